// Stand-in for the Titanium runtime's AnimationProxy: the end properties of an animation.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class AnimationProxy extends KrollProxy {
	public AnimationProxy(TiContext context) {
		super(context);
	}
}
