/*
 * Image view widget that clears the proxy's _internalSources property whenever the image property
 * changes, and then lets TiUIImageView handle the change as usual.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConfig;

import ti.modules.titanium.ui.widget.TiUIImageView;

@SuppressWarnings("rawtypes")
public class ImageView extends TiUIImageView {
    private static final String LCAT = "ImageView";
    private static final boolean DBG = TiConfig.LOGD;

    public ImageView(TiViewProxy proxy) {
        super(proxy);
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        // The reset runs before the base class, so the base class processes the new image with
        // _internalSources already null.
        if (key.equals("image")) {
        	proxy.setProperty("_internalSources", null);
        }
        super.propertyChanged(key, oldValue, newValue, proxy);
    }
}
