// Stand-in for the Titanium runtime's WindowProxy: a window shown in the root activity's layout,
// with its own activity proxy (option-menu hooks, "destroy" when closed).
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.ActivityProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiView;

public class WindowProxy extends TiViewProxy {
	private ActivityProxy activityProxy;
	private boolean opened;

	public WindowProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiView(this);
	}

	@KrollApi(property = true, name = "activity")
	public synchronized ActivityProxy getActivityProxy() {
		if (activityProxy == null) {
			activityProxy = new ActivityProxy(context, context.getRootActivity());
		}
		return activityProxy;
	}

	private TiBaseActivity host() {
		return context.getRootActivity();
	}

	/** Shows the window on top of the open ones; options (animation, animated) are taken as given. */
	@KrollApi
	public void open(Object options) {
		if (opened) {
			return;
		}
		opened = true;
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				host().addWindow(WindowProxy.this);
				fireEvent("open", new KrollDict());
			}
		});
	}

	@KrollApi
	public void close(Object options) {
		if (!opened) {
			return;
		}
		opened = false;
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				host().removeWindow(WindowProxy.this);
				fireEvent("close", new KrollDict());
				getActivityProxy().fireEvent("destroy", new KrollDict());
				setView(null);
				if (KrollConverter.toBoolean(getProperty("exitOnClose"))) {
					host().finish();
				}
			}
		});
	}
}
