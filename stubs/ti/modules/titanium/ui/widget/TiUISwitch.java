// Stand-in for the Titanium runtime's switch widget: a check box or toggle button bound to
// "value"; fires "change".
package ti.modules.titanium.ui.widget;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUISwitch extends TiUIView implements CompoundButton.OnCheckedChangeListener {
	public TiUISwitch(TiViewProxy proxy) {
		super(proxy);
		Object style = proxy.getProperties().get("style");
		setStyle(style == null ? 0 : KrollConverter.toInt(style));
	}

	/** 0: check box, 1: toggle button. */
	protected void setStyle(int style) {
		CompoundButton button = style == 1 ? new ToggleButton(proxy.getContext()) : new CheckBox(proxy.getContext());
		setNativeView(button);
		updateButton(button, proxy.getProperties());
		button.setOnCheckedChangeListener(this);
	}

	protected void updateButton(CompoundButton button, KrollDict d) {
		if (d.containsKey("title")) {
			button.setText(String.valueOf(d.get("title")));
		}
		if (button instanceof ToggleButton) {
			if (d.containsKey("titleOn")) {
				((ToggleButton) button).setTextOn(String.valueOf(d.get("titleOn")));
			}
			if (d.containsKey("titleOff")) {
				((ToggleButton) button).setTextOff(String.valueOf(d.get("titleOff")));
			}
		}
		if (d.containsKey("value")) {
			button.setChecked(KrollConverter.toBoolean(d.get("value")));
		}
		if (d.containsKey("enabled")) {
			button.setEnabled(KrollConverter.toBoolean(d.get("enabled")));
		}
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		CompoundButton button = (CompoundButton) getNativeView();
		button.setOnCheckedChangeListener(null);
		updateButton(button, d);
		button.setOnCheckedChangeListener(this);
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		if (key.equals("style")) {
			setStyle(KrollConverter.toInt(newValue));
		} else if (key.equals("value") || key.equals("title") || key.equals("titleOn") || key.equals("titleOff") || key.equals("enabled")) {
			KrollDict d = new KrollDict();
			d.put(key, newValue);
			CompoundButton button = (CompoundButton) getNativeView();
			button.setOnCheckedChangeListener(null);
			updateButton(button, d);
			button.setOnCheckedChangeListener(this);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		proxy.setProperty("value", isChecked);
		KrollDict e = new KrollDict();
		e.put("value", isChecked);
		proxy.fireEvent("change", e);
	}
}
