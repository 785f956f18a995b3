// Stand-in for the Titanium runtime's ActivityIndicatorProxy: a progress dialog with a message.
package ti.modules.titanium.ui;

import android.app.ProgressDialog;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class ActivityIndicatorProxy extends KrollProxy {
	private ProgressDialog dialog;

	public ActivityIndicatorProxy(TiContext context) {
		super(context);
	}

	@KrollApi
	public void show() {
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog == null) {
					dialog = new ProgressDialog(context.getRootActivity());
					dialog.setIndeterminate(true);
					dialog.setCancelable(false);
				}
				Object message = getProperty("message");
				dialog.setMessage(message == null ? null : message.toString());
				dialog.show();
			}
		});
	}

	@KrollApi
	public void hide() {
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
}
