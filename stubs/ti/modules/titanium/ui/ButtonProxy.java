// Stand-in for the Titanium runtime's ButtonProxy: a button.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIButton;

public class ButtonProxy extends TiViewProxy {
	public ButtonProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUIButton(this);
	}
}
