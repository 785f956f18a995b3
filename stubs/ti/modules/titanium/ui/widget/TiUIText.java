// Stand-in for the Titanium runtime's text field/area widget: an EditText bound to "value";
// fires "change".
package ti.modules.titanium.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUIText extends TiUIView implements TextWatcher {
	protected EditText tv;

	public TiUIText(TiViewProxy proxy, boolean field) {
		super(proxy);
		tv = new EditText(proxy.getContext());
		tv.setSingleLine(field);
		tv.addTextChangedListener(this);
		setNativeView(tv);
	}

	private void apply(String key, Object value) {
		if (key.equals("value")) {
			String text = value == null ? "" : value.toString();
			if (!text.equals(tv.getText().toString())) {
				tv.setText(text);
			}
		} else if (key.equals("hintText")) {
			tv.setHint(value == null ? null : value.toString());
		} else {
			TiUILabel.applyText(tv, key, value);
		}
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		// Only these keys are applied; Titanium's text fields also honor passwordMask,
		// keyboardType and editable, which this stub ignores.
		for (String key : new String[] { "value", "hintText", "color", "font", "textAlign" }) {
			if (d.containsKey(key)) {
				apply(key, d.get(key));
			}
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		apply(key, newValue);
		super.propertyChanged(key, oldValue, newValue, proxy);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (!text.equals(proxy.getProperty("value"))) {
			proxy.setProperty("value", text);
			KrollDict e = new KrollDict();
			e.put("value", text);
			proxy.fireEvent("change", e);
		}
	}
}
