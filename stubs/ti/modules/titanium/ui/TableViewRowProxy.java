// Stand-in for the Titanium runtime's TableViewRowProxy: a table row showing its title and child
// views.
package ti.modules.titanium.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUILabel;
import ti.modules.titanium.ui.widget.TiView;

public class TableViewRowProxy extends TiViewProxy {
	public TableViewRowProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiView(this) {
			private TextView title;

			private void setTitle(Object value) {
				if (title == null) {
					title = new TextView(getProxy().getContext());
					((FrameLayout) getNativeView()).addView(title, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
				}
				TiUILabel.applyText(title, "title", value);
			}

			@Override
			public void processProperties(KrollDict d) {
				// Only title and height are handled here; Titanium's row also draws hasChild,
				// leftImage and rightImage, which this stub ignores.
				super.processProperties(d);
				if (d.containsKey("title")) {
					setTitle(d.get("title"));
				}
				int height = d.containsKey("height") ? getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
				getNativeView().setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			}

			@Override
			public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
				if (key.equals("title")) {
					setTitle(newValue);
				} else {
					super.propertyChanged(key, oldValue, newValue, proxy);
				}
			}
		};
	}
}
