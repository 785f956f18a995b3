// Stand-in for the Titanium runtime's TiDimension: a size or position given as number, px, dp, sp,
// % or auto.
package org.appcelerator.titanium;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class TiDimension {
	public static final int TYPE_UNDEFINED = 0;
	public static final int TYPE_WIDTH = 1;
	public static final int TYPE_HEIGHT = 2;

	private final int type;
	private final boolean auto;
	private final double value;
	private final int unit;
	private final boolean percent;

	public TiDimension(String spec, int type) {
		this.type = type;
		String s = spec == null ? "auto" : spec.trim().toLowerCase();
		auto = s.equals("auto") || s.isEmpty();
		percent = s.endsWith("%");
		if (s.endsWith("dp") || s.endsWith("dip")) {
			unit = TypedValue.COMPLEX_UNIT_DIP;
		} else if (s.endsWith("sp")) {
			unit = TypedValue.COMPLEX_UNIT_SP;
		} else {
			unit = TypedValue.COMPLEX_UNIT_PX;
		}
		double v = 0;
		if (!auto) {
			try {
				v = Double.parseDouble(s.replaceAll("[a-z%]+$", ""));
			} catch (NumberFormatException e) {
				v = 0;
			}
		}
		value = v;
	}

	public boolean isUnitAuto() {
		return auto;
	}

	public int getAsPixels(View view) {
		if (auto) {
			return -1;
		}
		if (percent) {
			View parent = view != null && view.getParent() instanceof View ? (View) view.getParent() : null;
			int whole = parent == null ? 0 : (type == TYPE_HEIGHT ? parent.getHeight() : parent.getWidth());
			return (int) Math.round(whole * value / 100);
		}
		DisplayMetrics metrics = (view != null ? view.getContext() : TiApplication.getInstance()).getResources().getDisplayMetrics();
		return (int) Math.round(TypedValue.applyDimension(unit, (float) value, metrics));
	}
}
