// Stand-in for the Titanium runtime's ViewProxy: a plain container view.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiView;

public class ViewProxy extends TiViewProxy {
	public ViewProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiView(this);
	}
}
