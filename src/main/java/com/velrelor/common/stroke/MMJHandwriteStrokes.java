/*
 * A group of strokes with a top guide line and a base guide line, an outer bounds rectangle and a
 * granularity type. The outer bounds are set by the caller through setOuterBounds and are never
 * computed from the strokes. Java serialization stores the stroke list, guide lines and
 * granularity by default, with each stroke serializing itself, and writes the transient outer
 * bounds by hand. Parcel transport writes the strokes as a typed list and then the scalar fields,
 * in the order the private Parcel constructor reads them.
 */
package com.velrelor.common.stroke;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrelor.common.SerializableUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMJHandwriteStrokes implements Parcelable,Serializable
{

	private static final long serialVersionUID = 1L;

	public static final float LINEWIDTH_RATIO_NORMAL = 0.033f;

	public static final float LINEWIDTH_RATIO_THIN = 0.025f;

	public static final float LINEWIDTH_RATIO_SEMIBOLD = 0.045f;

	public static final float LINEWIDTH_RATIO_BOLD = 0.065f;

	private float mTopLine;

	private float mBaseLine;

	private ArrayList<MMJHandwriteStroke> mStrokes;

	/**
	 * Transient, so writeObject and readObject store it as four raw floats after the default
	 * fields.
	 */
	private transient RectF mOuterBounds;
	
	/**
	 * Neither constructor sets this, so it stays null until setGranularityType is called;
	 * writeToParcel calls getValue on it, so it must be set before the group is parcelled.
	 */
	MMJHandwriteStroke.StrokePointsGranularityType mGranularityType;

	public MMJHandwriteStrokes()
	{
		this(0.0f,0.0f);
	}

	public MMJHandwriteStrokes(float topLine,float baseLine)
	{
		super();
		this.mTopLine = topLine;
		this.mBaseLine = baseLine;
		this.mStrokes = new ArrayList<MMJHandwriteStroke>();
		this.mOuterBounds = new RectF();
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		//outer bounds
		SerializableUtil.writeRectF(out,this.mOuterBounds);
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException
	{
		in.defaultReadObject();
		//outer bounds
		this.mOuterBounds = new RectF();
		SerializableUtil.readRectF(in,this.mOuterBounds);
	}

	public float yTopLine()
	{
		return this.mTopLine;
	}

	public float yBaseLine()
	{
		return this.mBaseLine;
	}

	public void setGuideLine(float yTop,float yBase)
	{
		this.mTopLine = yTop;
		this.mBaseLine = yBase;
	}

	/**
	 * Builds a new list that joins each stroke's points in stroke order; the list is new, but it
	 * holds the strokes' own PointF objects.
	 */
	public List<PointF> points()
	{
		final ArrayList<PointF> points = new ArrayList<PointF>();
		for(MMJHandwriteStroke s: this.mStrokes)
		{
			points.addAll(s.points());
		}
		return points;
	}

	public RectF bounds()
	{
		// Returns the internal RectF, so changes made by the caller change the stored outer
		// bounds.
		return this.mOuterBounds;
	}

	public void setOuterBounds(RectF bounds)
	{
		// Copies the four values into the held rectangle, so the caller's RectF stays independent
		// of this group.
		this.mOuterBounds.set(bounds);
	}

	public int strokeCount()
	{
		return this.mStrokes.size();
	}

	public MMJHandwriteStroke strokeAtIndex(int index)
	{
		return this.mStrokes.get(index);
	}

	public List<MMJHandwriteStroke> getStrokes()
	{
		// Returns the live list, so strokes added here bypass addStroke.
		return this.mStrokes;
	}

	public void addStroke(MMJHandwriteStroke stroke)
	{
		this.mStrokes.add(stroke);
	}
	
	public MMJHandwriteStroke.StrokePointsGranularityType getGranularityType()
	{
		return this.mGranularityType;
	}

	public void setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType granularityType)
	{
		this.mGranularityType = granularityType;
	}
	

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out,int flags)
	{
		// strokes
		out.writeTypedList(this.mStrokes);
		// top line
		out.writeFloat(this.mTopLine);
		// base line
		out.writeFloat(this.mBaseLine);
		// outer bounds
		out.writeParcelable(this.mOuterBounds,flags);
		// granularity type
		out.writeInt(this.mGranularityType.getValue());
	}

	public static final Parcelable.Creator<MMJHandwriteStrokes> CREATOR = new Parcelable.Creator<MMJHandwriteStrokes>()
			{
		@Override
		public MMJHandwriteStrokes createFromParcel(Parcel in)
		{
			return new MMJHandwriteStrokes(in);
		}

		@Override
		public MMJHandwriteStrokes[] newArray(int size)
		{
			return new MMJHandwriteStrokes[size];
		}
			};

			private MMJHandwriteStrokes(Parcel in)
			{
				super();
				// strokes
				this.mStrokes = new ArrayList<MMJHandwriteStroke>();
				in.readTypedList(this.mStrokes,MMJHandwriteStroke.CREATOR);
				// top line
				this.mTopLine = in.readFloat();
				// base line
				this.mBaseLine = in.readFloat();
				// outer bounds
				this.mOuterBounds = (RectF)in.readParcelable(RectF.class.getClassLoader());
				// granularity type
				this.mGranularityType = MMJHandwriteStroke.StrokePointsGranularityType.createByValue(in.readInt());
			}

}
