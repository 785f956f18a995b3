// Stand-in for the Titanium runtime's web view widget: loads "url" (app:// from the assets) or
// "html".
package ti.modules.titanium.ui.widget.webview;

import android.webkit.WebView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class TiUIWebView extends TiUIView {
	public TiUIWebView(TiViewProxy proxy) {
		super(proxy);
		setNativeView(new WebView(proxy.getContext()));
	}

	public WebView getWebView() {
		return (WebView) getNativeView();
	}

	private void apply(String key, Object value) {
		if (key.equals("url") && value != null) {
			String url = getProxy().getTiContext().resolveUrl(null, value.toString());
			getWebView().loadUrl(url.startsWith("app://") ? "file:///android_asset/" + url.substring("app://".length()) : url);
		} else if (key.equals("html") && value != null) {
			getWebView().loadDataWithBaseURL("file:///android_asset/", value.toString(), "text/html", "utf-8", null);
		}
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		for (String key : new String[] { "url", "html" }) {
			if (d.containsKey(key)) {
				apply(key, d.get(key));
			}
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		apply(key, newValue);
		super.propertyChanged(key, oldValue, newValue, proxy);
	}
}
