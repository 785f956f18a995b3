// Stand-in for the note-sharing API's parcel of stroke sets (outside library, no source in the
// tree): carries a list of Strokes through an Intent extra; getStrokesList() is what the app
// calls.
package com.zenvitec.mazecapi;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StrokesAndStyles implements Parcelable {
	private final List<Strokes> mStrokesList;

	public StrokesAndStyles(List<Strokes> strokesList) {
		mStrokesList = strokesList;
	}

	public List<Strokes> getStrokesList() {
		return mStrokesList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mStrokesList.size());
		for (Strokes strokes : mStrokesList) {
			out.writeFloat(strokes.mTopLine);
			out.writeFloat(strokes.mBaseLine);
			out.writeInt(strokes.mOuterBounds != null ? 1 : 0);
			if (strokes.mOuterBounds != null) {
				strokes.mOuterBounds.writeToParcel(out, flags);
			}
			out.writeInt(strokes.mStrokes.size());
			for (Stroke st : strokes.mStrokes) {
				out.writeDouble(st.mLineReduceDelta);
				float[] xy = new float[st.mPoints.size() * 2];
				for (int i = 0; i < st.mPoints.size(); i++) {
					xy[i * 2] = st.mPoints.get(i).x;
					xy[i * 2 + 1] = st.mPoints.get(i).y;
				}
				out.writeFloatArray(xy);
				out.writeByteArray(toArray(st.mSegmentAttr));
				out.writeByteArray(toArray(st.mPenAttr));
				StrokeStyle s = st.mStyle;
				out.writeInt(s.mPenType);
				out.writeInt(s.mInk != null ? s.mInk.getType() : -1);
				out.writeIntArray(s.mInk != null ? s.mInk.getColors() : null);
				out.writeInt(s.mLineColor);
				out.writeFloat(s.mLineWidthRatio);
				out.writeFloatArray(s.mLineDash);
				out.writeFloat(s.mCalliAngle);
				out.writeFloat(s.mCalliRate);
				out.writeInt(s.mCalliPaintType);
				out.writeDoubleArray(s.mFountainProperties != null ? s.mFountainProperties.mValues : null);
				out.writeInt(st.mPenInfo != null ? 1 : 0);
				if (st.mPenInfo != null) {
					out.writeString(st.mPenInfo.getPenID());
					out.writeString(st.mPenInfo.getInkID());
				}
			}
		}
	}

	public static final Parcelable.Creator<StrokesAndStyles> CREATOR = new Parcelable.Creator<StrokesAndStyles>() {
		@Override
		public StrokesAndStyles createFromParcel(Parcel in) {
			List<Strokes> list = new ArrayList<Strokes>();
			for (int n = in.readInt(); n > 0; n--) {
				Strokes strokes = new Strokes(in.readFloat(), in.readFloat());
				if (in.readInt() != 0) {
					strokes.mOuterBounds = new RectF();
					strokes.mOuterBounds.readFromParcel(in);
				}
				for (int m = in.readInt(); m > 0; m--) {
					Stroke st = new Stroke();
					double delta = in.readDouble();
					float[] xy = in.createFloatArray();
					List<PointF> points = new ArrayList<PointF>();
					for (int i = 0; i < xy.length; i += 2) {
						points.add(new PointF(xy[i], xy[i + 1]));
					}
					st.setPoints(delta, points, toList(in.createByteArray()), toList(in.createByteArray()));
					StrokeStyle s = new StrokeStyle();
					s.mPenType = in.readInt();
					int inkType = in.readInt();
					int[] colors = in.createIntArray();
					s.mInk = colors != null ? new StrokeInk(inkType, colors) : null;
					s.mLineColor = in.readInt();
					s.mLineWidthRatio = in.readFloat();
					s.mLineDash = in.createFloatArray();
					s.mCalliAngle = in.readFloat();
					s.mCalliRate = in.readFloat();
					s.mCalliPaintType = in.readInt();
					double[] v = in.createDoubleArray();
					s.mFountainProperties = v == null ? null : new StrokeFountainProperties(v[0], v[1], v[2], v[3], v[4],
							v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18]);
					st.mStyle = s;
					if (in.readInt() != 0) {
						st.mPenInfo = new StrokePenInfo(in.readString(), in.readString());
					}
					strokes.addStroke(st);
				}
				list.add(strokes);
			}
			return new StrokesAndStyles(list);
		}

		@Override
		public StrokesAndStyles[] newArray(int size) {
			return new StrokesAndStyles[size];
		}
	};

	private static byte[] toArray(List<Byte> bytes) {
		if (bytes == null) {
			return null;
		}
		byte[] a = new byte[bytes.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = bytes.get(i);
		}
		return a;
	}

	private static List<Byte> toList(byte[] a) {
		if (a == null) {
			return null;
		}
		List<Byte> bytes = new ArrayList<Byte>();
		for (byte b : a) {
			bytes.add(b);
		}
		return bytes;
	}
}
