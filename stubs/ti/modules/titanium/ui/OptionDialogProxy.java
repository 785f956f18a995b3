// Stand-in for the Titanium runtime's OptionDialogProxy: a list of options (or an androidView) with
// optional buttons; a choice fires "click" with index, button and cancel.
package ti.modules.titanium.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class OptionDialogProxy extends AlertDialogProxy {
	public OptionDialogProxy(TiContext context) {
		super(context);
	}

	@Override
	@KrollApi
	public void show() {
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context.getRootActivity());
				if (hasProperty("title")) {
					builder.setTitle(String.valueOf(getProperty("title")));
				}
				Object options = getProperty("options");
				if (options instanceof Object[]) {
					Object[] items = (Object[]) options;
					String[] labels = new String[items.length];
					for (int i = 0; i < items.length; i++) {
						labels[i] = String.valueOf(items[i]);
					}
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
							fireClick(which, false);
						}
					};
					Object selected = getProperty("selectedIndex");
					if (selected != null) {
						builder.setSingleChoiceItems(labels, KrollConverter.toInt(selected), listener);
					} else {
						builder.setItems(labels, listener);
					}
				}
				Object androidView = getProperty("androidView");
				if (androidView instanceof TiViewProxy) {
					View v = ((TiViewProxy) androidView).getView(context.getRootActivity()).getNativeView();
					if (v.getParent() instanceof ViewGroup) {
						((ViewGroup) v.getParent()).removeView(v);
					}
					builder.setView(v);
				}
				Object names = getProperty("buttonNames");
				if (names instanceof Object[]) {
					addButtons(builder, (Object[]) names);
				}
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						Object cancel = getProperty("cancel");
						fireClick(cancel == null ? -1 : KrollConverter.toInt(cancel), false);
					}
				});
				builder.show();
			}
		});
	}
}
