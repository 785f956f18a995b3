/*
 * Changes how a Titanium button applies its image property. A String image is resolved to a URL,
 * read as a file, decoded to a bitmap and set as the native button's background, and the URL is
 * logged through the API module. Every other property goes to TiUIButton unchanged.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFileFactory;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiUIHelper;

import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.ui.widget.TiUIButton;

public class Button extends TiUIButton{
	public Button(TiViewProxy proxy) {
		super(proxy);
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		android.widget.Button btn = (android.widget.Button) getNativeView();
		if (key.equals("image")) {
			// Only String values are handled; any other image value is neither applied nor passed
			// to the superclass.
			if (newValue instanceof String) {
				APIModule apiModule = (APIModule) getProxy().getTiContext().getTiApp()
						.getModuleByClass(APIModule.class);

				try {					
					String url = getProxy().getTiContext().resolveUrl(null, (String) newValue);
					TiBaseFile file = TiFileFactory.createTitaniumFile(getProxy().getTiContext(), new String[] {url}, false);
					Bitmap bitmap;
					bitmap = TiUIHelper.createBitmap(file.getInputStream());
					btn.setBackgroundDrawable(new BitmapDrawable(bitmap));
					apiModule.log("Button", String.format("image url=%s", url));
	            } catch (IOException e) {
	            	Log.e("[Button]", "Error setting button image", e);
					apiModule.log("Button", e);
	            }
			}
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}
}
