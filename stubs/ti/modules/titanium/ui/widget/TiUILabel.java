// Stand-in for the Titanium runtime's label widget: text, color, font size and alignment.
package ti.modules.titanium.ui.widget;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiDimension;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUILabel extends TiUIView {
	public TiUILabel(TiViewProxy proxy) {
		super(proxy);
		setNativeView(new TextView(proxy.getContext()));
	}

	/** Applies text, title, color, font and textAlign to a TextView. */
	public static void applyText(TextView tv, String key, Object value) {
		if ((key.equals("text") || key.equals("title")) && value != null) {
			tv.setText(value.toString());
		} else if (key.equals("color") && value != null) {
			tv.setTextColor(toColor(value.toString()));
		} else if (key.equals("font") && value instanceof KrollDict && ((KrollDict) value).containsKey("fontSize")) {
			// Only fontSize is read from font; Titanium also applies fontWeight and fontFamily,
			// which this stub ignores.
			int px = new TiDimension(((KrollDict) value).getString("fontSize"), TiDimension.TYPE_HEIGHT).getAsPixels(tv);
			if (px > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			}
		} else if (key.equals("textAlign") && value != null) {
			String align = value.toString();
			tv.setGravity((align.equals("center") ? Gravity.CENTER_HORIZONTAL : align.equals("right") ? Gravity.RIGHT : Gravity.LEFT)
				| Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		for (String key : new String[] { "text", "color", "font", "textAlign" }) {
			if (d.containsKey(key)) {
				applyText((TextView) getNativeView(), key, d.get(key));
			}
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		applyText((TextView) getNativeView(), key, newValue);
		super.propertyChanged(key, oldValue, newValue, proxy);
	}
}
