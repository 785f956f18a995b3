// Stand-in for the Titanium runtime's TextAreaProxy: a multi-line text input.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIText;

public class TextAreaProxy extends TiViewProxy {
	public TextAreaProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUIText(this, false);
	}
}
