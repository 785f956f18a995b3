/*
 * Packs stroke points into a string with one char per coordinate, stored as the coordinate plus
 * 0x8000, and unpacks them; (5,-2) becomes 0x8005, 0x7FFE.
 */
package com.velrelor.sevennotesmini.textview.stroke;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MMJStrokeUtil {

	static private final int MAX_STROKE_ENCODE_BUF = 256;

	static public List<PointF> decodePointsFromString(String str) {
		int len = str.length();
		List<PointF> points = new ArrayList<PointF>(len/2);
		// A trailing odd char is ignored.
		for (int ii = 0; ii < len/2; ii++) {
			char chx = str.charAt(ii*2+0);
			char chy = str.charAt(ii*2+1);
			PointF pt = new PointF(chx - 0x8000,  chy - 0x8000);
			points.add(pt);
		}
		return points;
	}

	static public String encodeToStringFromPoints(List<PointF> points) {
		
		StringBuilder str = new StringBuilder(points.size()*2);
		
		if (str == null) {
			return null;
		}

		int c = 0;
		char[] buf = new char[MAX_STROKE_ENCODE_BUF+1];
		int maxii = points.size();
		for (int ii = 0; ii <maxii; ii++) {
			PointF pt = points.get(ii);
			char x = 0;
			// Only -20480..20479 is accepted, so valid chars lie in 0x3000..0xCFFF and 0xFFFF can
			// mark a rejected coordinate; the whole point is then dropped.
			if(pt.x < -0x5000 || 0x4FFF < pt.x) {
				x = 0xFFFF;
				Log.e("MMJStrokeUtil", "Error in encodeToUnichar. x is larger than 20480" );
			}
			else {
				// The int cast truncates toward zero: 3.7 and -3.7 become 3 and -3.
				x = (char)((int)pt.x + 0x8000);
			}
			char y = 0;
			if(pt.y < -0x5000 || 0x4FFF < pt.y) {
				y = 0xFFFF;
				Log.e("MMJStrokeUtil", "Error in encodeToUnichar. y is larger than 20480" );
			}
			else {
				y = (char)((int)pt.y + 0x8000);
			}

			if( x != 0xFFFF && y != 0xFFFF) {
				buf[c+0] = x;
				buf[c+1] = y;
				c += 2;
			}
			
			// Flushes when the buffer fills or at the last point, even if that point was dropped.
			if (c == MAX_STROKE_ENCODE_BUF || ii == maxii - 1) {
				str.append(buf, 0, c);
				c = 0;
			}
		}
		return str.toString();
	}	
}
