/*
 * Image view proxy that builds the module's own ImageView widget and passes a null bitmap after
 * every change of image sources. It also adds setImage2 and release, which the binding class
 * exposes to JavaScript.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;

import java.util.ArrayList;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiDrawableReference;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIImageView;

public class ImageViewProxy extends ti.modules.titanium.ui.ImageViewProxy {
    private static final String LCAT = "ImageViewProxy";
    private static final boolean DBG = TiConfig.LOGD;
    private static final String PROPERTY_INTERNAL_BITMAP = "_internalBitmap";
    private static final String PROPERTY_INTERNAL_SOURCES = "_internalSources";

	public ImageViewProxy(TiContext tiContext) {
		super(tiContext);
	}

	@SuppressWarnings("unused")
	@Override
	public TiUIView createView(Activity activity) {
		TiUIView theView = new ImageView(this);
		return theView;
	}

	@Override
	public void onImageSourcesChanged(TiUIImageView imageView, ArrayList<TiDrawableReference> imageSources) {
		super.onImageSourcesChanged(imageView, imageSources);
		// After the base class has handled the new sources, onBitmapChanged is called with a null
		// bitmap each time.
		onBitmapChanged(imageView, null);
	}
	
	public void setImage2(Object image) {
        if (view == null) {
        	// When no view exists yet, setImage2 creates one itself, so the property change that
        	// follows reaches a widget.
        	view = forceCreateView(null);
        }
        // The true argument asks for change notification, which reaches ImageView.propertyChanged
        // and its _internalSources reset.
        super.setProperty("image", image, true);
	}
	
	public void release() {
		// Removes the internal bitmap and sources entries straight from the properties map; an
		// entry that is absent is skipped.
		if (super.hasProperty(PROPERTY_INTERNAL_BITMAP)) {
			properties.remove(PROPERTY_INTERNAL_BITMAP);
		}
		if (super.hasProperty(PROPERTY_INTERNAL_SOURCES)) {
			properties.remove(PROPERTY_INTERNAL_SOURCES);
		}
	}
}
