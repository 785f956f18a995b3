// Stand-in for the Titanium runtime's TextFieldProxy: a single-line text input.
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIText;

public class TextFieldProxy extends TiViewProxy {
	public TextFieldProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUIText(this, true);
	}
}
