// Stand-in for the Titanium runtime's UIModule: Ti.UI, the factories of windows, views and dialogs.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class UIModule extends KrollModule {
	public UIModule(TiContext context) {
		super(context);
	}

	private static <T extends KrollProxy> T create(T proxy, KrollDict options) {
		if (options != null) {
			proxy.getProperties().putAll(options);
		}
		return proxy;
	}

	@KrollApi
	public WindowProxy createWindow(KrollDict options) {
		return create(new WindowProxy(context), options);
	}

	@KrollApi
	public ViewProxy createView(KrollDict options) {
		return create(new ViewProxy(context), options);
	}

	@KrollApi
	public LabelProxy createLabel(KrollDict options) {
		return create(new LabelProxy(context), options);
	}

	@KrollApi
	public ImageViewProxy createImageView(KrollDict options) {
		return create(new ImageViewProxy(context), options);
	}

	@KrollApi
	public TableViewRowProxy createTableViewRow(KrollDict options) {
		return create(new TableViewRowProxy(context), options);
	}

	@KrollApi
	public AlertDialogProxy createAlertDialog(KrollDict options) {
		return create(new AlertDialogProxy(context), options);
	}

	@KrollApi
	public OptionDialogProxy createOptionDialog(KrollDict options) {
		return create(new OptionDialogProxy(context), options);
	}

	@KrollApi
	public ActivityIndicatorProxy createActivityIndicator(KrollDict options) {
		return create(new ActivityIndicatorProxy(context), options);
	}

	@KrollApi
	public AnimationProxy createAnimation(KrollDict options) {
		return create(new AnimationProxy(context), options);
	}

	/** Ti.UI.iPhone, read on Android too for its ActivityIndicatorStyle values. */
	@KrollApi(property = true, name = "iPhone")
	public KrollDict getIPhone() {
		KrollDict style = new KrollDict();
		style.put("PLAIN", 0);
		style.put("BIG", 1);
		style.put("DARK", 2);
		KrollDict iPhone = new KrollDict();
		iPhone.put("ActivityIndicatorStyle", style);
		return iPhone;
	}
}
