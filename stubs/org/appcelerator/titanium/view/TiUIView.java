// Stand-in for the Titanium runtime's TiUIView: owns a proxy's native View, lays it out from the
// proxy's top/left/right/bottom/width/height and applies its common properties.
package org.appcelerator.titanium.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyListener;
import org.appcelerator.titanium.TiDimension;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class TiUIView implements KrollProxyListener {
	private static final String[] LAYOUT_KEYS = { "top", "left", "right", "bottom", "width", "height" };

	protected TiViewProxy proxy;
	private View nativeView;

	public TiUIView(TiViewProxy proxy) {
		this.proxy = proxy;
	}

	public TiViewProxy getProxy() {
		return proxy;
	}

	public void setProxy(TiViewProxy proxy) {
		this.proxy = proxy;
	}

	public View getNativeView() {
		return nativeView;
	}

	/** Sets the native view; one already shown is swapped in place. */
	protected void setNativeView(View view) {
		View old = nativeView;
		nativeView = view;
		if (old != null && old != view && old.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) old.getParent();
			int index = parent.indexOfChild(old);
			ViewGroup.LayoutParams params = old.getLayoutParams();
			parent.removeViewAt(index);
			parent.addView(view, index, params);
		}
	}

	public void add(TiUIView child) {
		if (nativeView instanceof ViewGroup && child != null && child.getNativeView() != null) {
			View v = child.getNativeView();
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			((ViewGroup) nativeView).addView(v, child.getLayoutParams());
		}
	}

	public void remove(TiUIView child) {
		if (nativeView instanceof ViewGroup && child != null && child.getNativeView() != null) {
			((ViewGroup) nativeView).removeView(child.getNativeView());
		}
	}

	private static int size(Object spec, int type, View view, boolean stretch) {
		if (spec == null) {
			return stretch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		TiDimension d = new TiDimension(spec.toString(), type);
		return d.isUnitAuto() ? ViewGroup.LayoutParams.WRAP_CONTENT : d.getAsPixels(view);
	}

	private static int offset(Object spec, int type, View view) {
		return spec == null ? 0 : Math.max(0, new TiDimension(spec.toString(), type).getAsPixels(view));
	}

	/** FrameLayout parameters from the proxy's position and size. */
	public FrameLayout.LayoutParams getLayoutParams() {
		KrollDict d = proxy.getProperties();
		Object left = d.get("left"), right = d.get("right"), top = d.get("top"), bottom = d.get("bottom");
		int w = size(d.get("width"), TiDimension.TYPE_WIDTH, nativeView, left != null && right != null);
		int h = size(d.get("height"), TiDimension.TYPE_HEIGHT, nativeView, top != null && bottom != null);
		int gravity = (left != null ? Gravity.LEFT : right != null ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
			| (top != null ? Gravity.TOP : bottom != null ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, gravity);
		params.setMargins(offset(left, TiDimension.TYPE_WIDTH, nativeView), offset(top, TiDimension.TYPE_HEIGHT, nativeView),
			offset(right, TiDimension.TYPE_WIDTH, nativeView), offset(bottom, TiDimension.TYPE_HEIGHT, nativeView));
		return params;
	}

	/**
	 * Only #rgb or what Color.parseColor reads (#rrggbb, #aarrggbb, color names) parses, and
	 * anything else throws IllegalArgumentException. Titanium also reads rgb() forms.
	 */
	public static int toColor(String color) {
		String c = color.trim();
		if (c.matches("#[0-9a-fA-F]{3}")) {
			c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
		}
		return Color.parseColor(c);
	}

	private void apply(String key, Object value) {
		if (nativeView == null) {
			return;
		}
		if (key.equals("backgroundColor") && value != null) {
			nativeView.setBackgroundColor(toColor(value.toString()));
		} else if (key.equals("visible")) {
			nativeView.setVisibility(value == null || Boolean.TRUE.equals(value) || "true".equals(value) ? View.VISIBLE : View.GONE);
		} else if (key.equals("opacity") && value instanceof Number) {
			nativeView.setAlpha(((Number) value).floatValue());
		}
	}

	public void processProperties(KrollDict d) {
		for (String key : new String[] { "backgroundColor", "visible", "opacity" }) {
			if (d.containsKey(key)) {
				apply(key, d.get(key));
			}
		}
	}

	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		for (String layoutKey : LAYOUT_KEYS) {
			if (layoutKey.equals(key) && nativeView != null && nativeView.getParent() instanceof FrameLayout) {
				nativeView.setLayoutParams(getLayoutParams());
				return;
			}
		}
		apply(key, newValue);
	}
}
