// Stand-in for the Titanium runtime's LabelProxy: a text label.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUILabel;

public class LabelProxy extends TiViewProxy {
	public LabelProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUILabel(this);
	}
}
