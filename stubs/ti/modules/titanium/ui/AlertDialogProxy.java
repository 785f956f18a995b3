// Stand-in for the Titanium runtime's AlertDialogProxy: a title, message and up to three buttons;
// a press fires "click" with index and cancel.
package ti.modules.titanium.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class AlertDialogProxy extends KrollProxy {
	public AlertDialogProxy(TiContext context) {
		super(context);
	}

	void fireClick(int index, boolean button) {
		Object cancel = getProperty("cancel");
		KrollDict e = new KrollDict();
		e.put("index", index);
		e.put("button", button);
		e.put("cancel", cancel != null && KrollConverter.toInt(cancel) == index);
		fireEvent("click", e);
	}

	/** Puts buttonNames on the dialog: the first positive, the second neutral, the third negative. */
	void addButtons(AlertDialog.Builder builder, Object[] names) {
		int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < Math.min(3, names.length); i++) {
			final int index = i;
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) {
					fireClick(index, true);
				}
			};
			String name = String.valueOf(names[i]);
			if (which[i] == DialogInterface.BUTTON_POSITIVE) {
				builder.setPositiveButton(name, listener);
			} else if (which[i] == DialogInterface.BUTTON_NEUTRAL) {
				builder.setNeutralButton(name, listener);
			} else {
				builder.setNegativeButton(name, listener);
			}
		}
	}

	@KrollApi
	public void show() {
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context.getRootActivity());
				if (hasProperty("title")) {
					builder.setTitle(String.valueOf(getProperty("title")));
				}
				if (hasProperty("message")) {
					builder.setMessage(String.valueOf(getProperty("message")));
				}
				Object names = getProperty("buttonNames");
				addButtons(builder, names instanceof Object[] ? (Object[]) names : new Object[] { "OK" });
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						Object cancel = getProperty("cancel");
						fireClick(cancel == null ? -1 : KrollConverter.toInt(cancel), true);
					}
				});
				builder.show();
			}
		});
	}
}
