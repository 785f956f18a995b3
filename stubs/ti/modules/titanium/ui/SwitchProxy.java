// Stand-in for the Titanium runtime's SwitchProxy: a check box or toggle button.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUISwitch;

public class SwitchProxy extends TiViewProxy {
	public SwitchProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUISwitch(this);
	}
}
