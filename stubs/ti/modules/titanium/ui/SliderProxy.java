// Stand-in for the Titanium runtime's SliderProxy: a slider.
package ti.modules.titanium.ui;

import android.app.Activity;
import android.widget.SeekBar;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class SliderProxy extends TiViewProxy {
	public SliderProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUIView(this) {
			{
				// Unlike Titanium's slider, this SeekBar ignores min, max and value and fires no
				// change event.
				setNativeView(new SeekBar(getContext()));
			}
		};
	}
}
