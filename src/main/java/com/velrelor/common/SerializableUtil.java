/*
 * Writes and reads RectF and PointF as raw floats on Java object streams, so that Serializable
 * classes can store these graphics values field by field inside their own writeObject and
 * readObject hooks.
 */
package com.velrelor.common;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil
{
	public static void writeRectF(ObjectOutputStream out,RectF obj) throws IOException
	{
		out.writeFloat(obj.left);
		out.writeFloat(obj.top);
		out.writeFloat(obj.right);
		out.writeFloat(obj.bottom);
	}

	/**
	 * Reads must follow the write order left, top, right, bottom; the caller passes the target,
	 * which is overwritten in place.
	 */
	public static void readRectF(ObjectInputStream in,RectF obj) throws IOException
	{
		obj.left = in.readFloat();
		obj.top = in.readFloat();
		obj.right = in.readFloat();
		obj.bottom = in.readFloat();

	}

	public static void writePointF(ObjectOutputStream out,PointF obj) throws IOException
	{
		out.writeFloat(obj.x);
		out.writeFloat(obj.y);
	}

	public static void readPointF(ObjectInputStream in,PointF obj) throws IOException
	{
		obj.x = in.readFloat();
		obj.y = in.readFloat();
	}

}
