// Stand-in for the Titanium runtime's plain view: a container (FrameLayout) for child views.
package ti.modules.titanium.ui.widget;

import android.widget.FrameLayout;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiView extends TiUIView {
	public TiView(TiViewProxy proxy) {
		super(proxy);
		setNativeView(new FrameLayout(proxy.getContext()));
	}
}
