/*
 * Groups the pen and ink constants into nested classes: PENSTYLE has pen type names, property keys
 * and defaults, INKSTYLE has ink type names, and the two template classes have builtin
 * identifiers. None of them holds state or behavior. The pen preview picks its rendering path by
 * comparing a style's type with these strings, so changing a value changes which branch it takes.
 */
package com.zenvitec.nt.share;

import android.graphics.Color;

import java.util.List;

public class NtPenDefs {
	public static class PENSTYLE {
		// Following Pen Properties depends on pen type. Default value and available value depend on pen type.
		//   lineColor /
		//   lineAlpha /
		//   lineWidth /
		//   lineDash  /           for markerPen
		//   penAngle  / penRate   for calligraphy

		//----------------- Pen Style -----------------
		public static final String TYPE_STANDARD = "standard";
		public static final String TYPE_CALLIGRAPHY = "calligraphy";
		public static final String TYPE_MARKERPEN = "markerpen";
		public static final String TYPE_FOUNTAINPEN = "fountainpen";

		/**
		 * Same string as TYPE_STANDARD, so a style left at the default type matches every equals
		 * check against the standard type.
		 */
		public static final String DEFAULT_TYPE = TYPE_STANDARD;

		//----------------- Pen Properties -----------------
		public static final String PROPERTY_LINECOLOR = "lineColor";

		/**
		 * Alpha byte 0xff gives opaque black. The preview rebuilds the paint color with alpha
		 * taken from lineAlpha*255, so this alpha channel is replaced when drawing.
		 */
		public static final int DEFAULT_LINECOLOR = Color.argb(0xff, 0x00, 0x00, 0x00);


		public static final String PROPERTY_LINEALPHA = "lineAlpha";

		/**
		 * A fraction from 0 to 1 that becomes 0..255 when drawing; for example, 1.0 becomes 255
		 * and 0.5 becomes 127 after the int cast.
		 */
		public static final float DEFAULT_LINEALPHA = 1.0F;

		public static final String PROPERTY_LINEWIDTH = "lineWidth";

		public static final float DEFAULT_LINEWIDTH = 1.0F;

		public static final String PROPERTY_LINEDASH = "lineDash"; // list of float

		/**
		 * Callers must null-check before iterating, since null stands for a solid line rather than
		 * an empty dash list.
		 */
		public static final List<Float> DEFAULT_LINEDASH = null; // null means solid line


		/**
		 * Read as degrees; the preview converts it with PI*angle/180 before shifting the points by
		 * the pen's width.
		 */
		public static final String PROPERTY_PENANGLE = "penAngle";
		public static final String PROPERTY_PENRATE = "penRate";

		// In FOUNTAINPEN
		public static final String PROPERTY_FOUNTAIN_BEGIN_RUN = "beginRun";
		public static final String PROPERTY_FOUNTAIN_BEGIN_RUN_RATE = "beginRunRate";
		public static final String PROPERTY_FOUNTAIN_BEGIN_RUN_DELTA = "beginRunDelta";

		public static final String PROPERTY_FOUNTAIN_BEGIN_STAY = "beginStay";
		public static final String PROPERTY_FOUNTAIN_BEGIN_STAY_RATE = "beginStayRate";
		public static final String PROPERTY_FOUNTAIN_BEGIN_STAY_DELTA = "beginStayDelta";

		public static final String PROPERTY_FOUNTAIN_TAIL_RUN = "tailRun";
		public static final String PROPERTY_FOUNTAIN_TAIL_RUN_RATE = "tailRunRate";
		public static final String PROPERTY_FOUNTAIN_TAIL_RUN_DELTA = "tailRunDelta";

		public static final String PROPERTY_FOUNTAIN_TAIL_STAY = "tailStay";
		public static final String PROPERTY_FOUNTAIN_TAIL_STAY_RATE = "tailStayRate";
		public static final String PROPERTY_FOUNTAIN_TAIL_STAY_DELTA = "tailStayDelta";

		public static final String PROPERTY_FOUNTAIN_END_RUN = "endRun";
		public static final String PROPERTY_FOUNTAIN_END_RUN_RATE = "endRunRate";
		public static final String PROPERTY_FOUNTAIN_END_RUN_DELTA = "endRunDelta";

		public static final String PROPERTY_FOUNTAIN_END_STAY = "endStay";
		public static final String PROPERTY_FOUNTAIN_END_STAY_RATE = "endStayRate";
		public static final String PROPERTY_FOUNTAIN_END_STAY_DELTA = "endStayDelta";

		/**
		 * The preview sets its fatness to 1/trans only when trans is nonzero, which avoids
		 * dividing by zero.
		 */
		public static final String PROPERTY_FOUNTAIN_TRANS = "trans";

	}

	public static class INKSTYLE {
		public static final String TYPE_STANDARD = "standard";
		public static final String TYPE_2COLORS = "2colors";
		/**
		 * The preview's gradient check compares against the literal "gradation" instead of this
		 * constant, so the two must stay equal.
		 */
		public static final String TYPE_GRADATION = "gradation";
	}

	/**
	 * Although this class is not static, its members are compile-time constants and are read as
	 * NtPenDefs.PENTEMPLATE.X without an instance.
	 */
	public class PENTEMPLATE {
		public static final String BUILTIN1_ID = "com.zenvitec.pen.builtin.standard1";
		public static final String BUILTIN2_ID = "com.zenvitec.pen.builtin.standard2";
		public static final String BUILTIN3_ID = "com.zenvitec.pen.builtin.calligraphy1";
		public static final String BUILTIN4_ID = "com.zenvitec.pen.builtin.calligraphy2";
		public static final String BUILTIN10_ID = "com.zenvitec.pen.buildin.markerpen";
		public static final String BUILTIN5_ID = "com.zenvitec.pen.calligraphy.plus";
		public static final String BUILTIN6_ID = "com.zenvitec.pen.builtin.fountainpen1";
		public static final String BUILTIN7_ID = "com.zenvitec.pen.builtin.fountainpen2";
		public static final String BUILTIN8_ID = "com.zenvitec.pen.builtin.fountainpen3";
		public static final String BUILTIN9_ID = "com.zenvitec.pen.builtin.fountainpen4";

	}
	public class INKTEMPLATE {
		public static final String BUILTIN1_ID = "com.zenvitec.ink.builtin.standard1";
		public static final String BUILTIN2_ID = "com.zenvitec.ink.builtin.standard2";
		public static final String BUILTIN3_ID = "com.zenvitec.ink.builtin.standard3";
		public static final String BUILTIN4_ID = "com.zenvitec.ink.builtin.standard4";
		public static final String BUILTIN5_ID = "com.zenvitec.ink.gradation";
	}
}
