// Stand-in for the Titanium runtime's ImageViewProxy: an image.
package ti.modules.titanium.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiDrawableReference;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIImageView;

public class ImageViewProxy extends TiViewProxy {
	public ImageViewProxy(TiContext context) {
		super(context);
	}

	@Override
	public TiUIView createView(Activity activity) {
		return new TiUIImageView(this);
	}

	/** Called with the image sources when "image" changes, before the bitmap is decoded. */
	public void onImageSourcesChanged(TiUIImageView imageView, ArrayList<TiDrawableReference> imageSources) {
		properties.put("_internalSources", imageSources);
	}

	public void onBitmapChanged(TiUIImageView imageView, Bitmap bitmap) {
		properties.put("_internalBitmap", bitmap);
	}
}
