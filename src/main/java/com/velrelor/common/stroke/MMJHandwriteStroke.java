/*
 * One handwritten stroke: an ordered list of points, a bounding box kept up to date as points are
 * added, a color, a line width type, a granularity type and a reduced flag. A stroke is built by
 * calling setStartPoint once and then addPoint for each further point, up to STROKE_POINT_MAX
 * points. Java serialization writes the enum, color and flag fields by default and the transient
 * points and bounds by hand. Parcel transport flattens the points into one float array and writes
 * the other fields in a fixed order that the private Parcel constructor reads back.
 */
package com.velrelor.common.stroke;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrelor.common.SerializableUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMJHandwriteStroke implements Parcelable,Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int LINEWIDTHTYPE_NORMAL = 0;

	public static final int LINEWIDTHTYPE_THIN = 1;

	public static final int LINEWIDTHTYPE_SEMIBOLD = 2;

	public static final int LINEWIDTHTYPE_BOLD = 3;

	public static final int GRANULARITY_RAW = 0;

	public static final int GRANULARITY_FDI_HIGH = 18;

	private static final int REDUCE_METHOD_FDI = 16;

	/**
	 * Limit on points per stroke: addPoint drops points once the list holds this many, and
	 * readObject uses it to bound the list's starting capacity.
	 */
	private static final int STROKE_POINT_MAX = 10000;

	public static enum LineWidthType
	{
		NORMAL(MMJHandwriteStroke.LINEWIDTHTYPE_NORMAL),
		THIN(MMJHandwriteStroke.LINEWIDTHTYPE_THIN),
		SEMIBOLD(MMJHandwriteStroke.LINEWIDTHTYPE_SEMIBOLD),
		BOLD(MMJHandwriteStroke.LINEWIDTHTYPE_BOLD);

		private final int value;

		private LineWidthType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}

		/**
		 * Linear search over the constants; an unknown code such as 7 returns null, and the Parcel
		 * constructor stores that null as the line width type.
		 */
		public static LineWidthType createByValue(int value)
		{
			LineWidthType[] arr = values();
			for(LineWidthType p: arr)
			{
				if(p.getValue() == value)
				{
					return p;
				}
			}
			return null;
		}
	}

	public static enum StrokePointsGranularityType
	{
		RAW(MMJHandwriteStroke.GRANULARITY_RAW),
		FDI_HIGH(MMJHandwriteStroke.GRANULARITY_FDI_HIGH);

		private final int value;

		private StrokePointsGranularityType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}

		public static StrokePointsGranularityType createByValue(int value)
		{
			StrokePointsGranularityType[] arr = values();
			for(StrokePointsGranularityType p: arr)
			{
				if(p.getValue() == value)
				{
					return p;
				}
			}
			return null;
		}
	}

	private LineWidthType mLineWidthType;

	private StrokePointsGranularityType mGranularityType;

	private int mColor;

	/**
	 * Transient so default serialization skips it; writeObject writes the count and each point,
	 * and readObject rebuilds the list.
	 */
	private transient ArrayList<PointF> mPoints;

	private transient RectF mBounds;

	/**
	 * True exactly when the granularity is not RAW; the constructor and setGranularityType both
	 * derive it, while parcels carry it as its own byte.
	 */
	private boolean mIsReduced;

	public MMJHandwriteStroke()
	{
		this(Color.BLACK,LineWidthType.NORMAL,StrokePointsGranularityType.RAW);
	}

	public MMJHandwriteStroke(int color,LineWidthType lineWidthType,StrokePointsGranularityType granularityType)
	{
		super();
		this.mLineWidthType = lineWidthType;
		this.mColor = color;
		this.mGranularityType = granularityType;
		this.mIsReduced = (granularityType != StrokePointsGranularityType.RAW);
		this.mPoints = new ArrayList<PointF>();
		this.mBounds = new RectF();
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Must come first so that readObject's defaultReadObject consumes the same bytes before
		// the hand-written points and bounds.
		out.defaultWriteObject();
		//write points
		out.writeInt(this.mPoints.size());
		for(PointF pt: this.mPoints)
		{
			SerializableUtil.writePointF(out,pt);
		}
		//bounds
		SerializableUtil.writeRectF(out,this.mBounds);
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException
	{
		in.defaultReadObject();
		//read points
		int ptCount = in.readInt();
		// A negative count cannot come from writeObject, so the stream is rejected instead of
		// building an empty list.
		if(ptCount < 0)
		{
			throw new InvalidObjectException("invalid point count: " + ptCount);
		}
		// Capacity is capped so that a huge count from the stream does not preallocate a huge
		// list; the loop still tries to read ptCount points and ends in an EOFException if the
		// stream runs out.
		this.mPoints = new ArrayList<PointF>(Math.min(ptCount,MMJHandwriteStroke.STROKE_POINT_MAX));
		for(int ni = 0;ni < ptCount;ni++)
		{
			PointF pt = new PointF();
			SerializableUtil.readPointF(in,pt);
			this.mPoints.add(pt);
		}
		//bounds
		this.mBounds = new RectF();
		SerializableUtil.readRectF(in,this.mBounds);
	}

	public RectF bounds()
	{
		// Returns the internal RectF itself, so changes made by the caller change this stroke's
		// bounds.
		return this.mBounds;
	}

	public int color()
	{
		return this.mColor;
	}

	public void setColor(int color)
	{
		this.mColor = color;
	}

	public LineWidthType lineWidthType()
	{
		return this.mLineWidthType;
	}

	public void setLineWidthType(LineWidthType lwt)
	{
		this.mLineWidthType = lwt;
	}

	public StrokePointsGranularityType granularityType()
	{
		return this.mGranularityType;
	}

	public void setGranularityType(StrokePointsGranularityType granularityType)
	{
		this.mGranularityType = granularityType;
		this.mIsReduced = (granularityType != StrokePointsGranularityType.RAW);
	}

	public boolean reduced()
	{
		return this.mIsReduced;
	}

	public List<PointF> points()
	{
		// Returns the live list; adding to it directly skips both the bounds update and the point
		// cap in addPoint.
		return this.mPoints;
	}

	public int countOfPoints()
	{
		return this.mPoints.size();
	}

	/**
	 * Resets the bounds to this single point but leaves earlier points in the list, so call it
	 * first on an empty stroke; with addPoint alone the zeroed RectF keeps (0,0) in the bounds,
	 * e.g. a first addPoint of (5,7) gives bounds (0,0,5,7).
	 */
	public void setStartPoint(PointF pt)
	{
		//set bounds
		this.mBounds.set(pt.x,pt.y,pt.x,pt.y);
		//add point
		this.mPoints.add(pt);
	}

	public void addPoint(PointF pt)
	{
		// strokes must have limit at maximum
		if(this.mPoints.size() == MMJHandwriteStroke.STROKE_POINT_MAX)
		{
			return;
		}

		//update bounds
		float left = this.mBounds.left;
		float top = this.mBounds.top;
		float right = this.mBounds.right;
		float bottom = this.mBounds.bottom;
		// Each side grows independently, e.g. bounds (2,3,8,9) and point (10,1) give (2,1,10,9).
		if(pt.x < left)
		{
			left = pt.x;
		}
		if(pt.y < top)
		{
			top = pt.y;
		}
		if(pt.x > right)
		{
			right = pt.x;
		}
		if(pt.y > bottom)
		{
			bottom = pt.y;
		}
		this.mBounds.set(left,top,right,bottom);
		//add point
		this.mPoints.add(pt);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out,int flags)
	{
		// points(array of PointF)
		final ArrayList<PointF> points = this.mPoints;
		// Write order is count, interleaved coordinates, bounds, color, line width, granularity,
		// reduced byte; the Parcel constructor must read in exactly this order.
		final int n = points.size();
		out.writeInt(n);
		// Layout is x0, y0, x1, y1, and so on, two floats per point.
		final float[] buf = new float[n * 2];
		for(int i = 0,j = 0;i < n;++i)
		{
			final PointF p = points.get(i);
			buf[j++] = p.x;
			buf[j++] = p.y;
		}
		out.writeFloatArray(buf);
		// bounds
		out.writeParcelable(this.mBounds,flags);
		// color
		out.writeInt(this.mColor);
		// line width type
		out.writeInt(this.mLineWidthType.getValue());
		// granularity type
		out.writeInt(this.mGranularityType.getValue());
		// reduced
		out.writeByte((byte)(this.mIsReduced ? 1 : 0));
	}

	/**
	 * Parcelable requires this static CREATOR; createFromParcel hands off to the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<MMJHandwriteStroke> CREATOR = new Parcelable.Creator<MMJHandwriteStroke>()
			{
		@Override
		public MMJHandwriteStroke createFromParcel(Parcel in)
		{
			return new MMJHandwriteStroke(in);
		}

		@Override
		public MMJHandwriteStroke[] newArray(int size)
		{
			return new MMJHandwriteStroke[size];
		}
			};

			private MMJHandwriteStroke(Parcel in)
			{
				super();
				// points(array of PointF)
				final ArrayList<PointF> points = new ArrayList<PointF>();
				final int n = in.readInt();
				// Each point takes two 4-byte floats, so a count larger than the remaining bytes
				// could hold is rejected before allocating, e.g. with 80 bytes left at most 10
				// points pass; this count is not limited to STROKE_POINT_MAX.
				if(n < 0 || n > in.dataAvail() / 8)
				{
					throw new BadParcelableException("invalid point count: " + n);
				}
				final float[] buf = new float[n * 2];
				in.readFloatArray(buf);
				for(int i = 0,j = 0;i < n;++i)
				{
					final float x = buf[j++];
					final float y = buf[j++];
					final PointF p = new PointF(x,y);
					points.add(p);
				}
				this.mPoints = points;
				// bounds
				this.mBounds = (RectF)in.readParcelable(RectF.class.getClassLoader());
				// color
				this.mColor = in.readInt();
				// line width type
				this.mLineWidthType = LineWidthType.createByValue(in.readInt());
				// granularity type
				this.mGranularityType = StrokePointsGranularityType.createByValue(in.readInt());
				// reduced
				this.mIsReduced = in.readByte() == (byte)1;
			}

}
