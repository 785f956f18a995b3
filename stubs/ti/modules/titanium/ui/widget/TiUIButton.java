// Stand-in for the Titanium runtime's button widget: an android Button showing the title.
package ti.modules.titanium.ui.widget;

import android.view.View;
import android.widget.Button;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUIButton extends TiUIView {
	public TiUIButton(final TiViewProxy proxy) {
		super(proxy);
		Button button = new Button(proxy.getContext());
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getProxy().fireEvent("click", new KrollDict());
			}
		});
		setNativeView(button);
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		// Only title, color and font are applied here; Titanium's button also takes image and
		// backgroundImage, which this stub ignores.
		for (String key : new String[] { "title", "color", "font" }) {
			if (d.containsKey(key)) {
				TiUILabel.applyText((Button) getNativeView(), key, d.get(key));
			}
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		TiUILabel.applyText((Button) getNativeView(), key, newValue);
		super.propertyChanged(key, oldValue, newValue, proxy);
	}
}
