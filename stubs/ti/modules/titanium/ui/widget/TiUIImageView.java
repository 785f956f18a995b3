// Stand-in for the Titanium runtime's image view widget: shows the "image" property (path, file or
// blob) in an android ImageView.
package ti.modules.titanium.ui.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiDrawableReference;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.ImageViewProxy;

public class TiUIImageView extends TiUIView {
	public TiUIImageView(TiViewProxy proxy) {
		super(proxy);
		ImageView image = new ImageView(proxy.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setNativeView(image);
	}

	private void setImage(Object image) {
		ArrayList<TiDrawableReference> sources = new ArrayList<TiDrawableReference>();
		TiDrawableReference source = TiDrawableReference.fromObject(getProxy().getTiContext(), image);
		if (source != null) {
			sources.add(source);
		}
		ImageViewProxy imageProxy = (ImageViewProxy) getProxy();
		imageProxy.onImageSourcesChanged(this, sources);
		// The bitmap is decoded at once and no load event fires, unlike Titanium's image view,
		// which fires load; an images array is also ignored.
		Bitmap bitmap = source == null ? null : source.getBitmap();
		((ImageView) getNativeView()).setImageBitmap(bitmap);
		imageProxy.onBitmapChanged(this, bitmap);
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		if (d.containsKey("image")) {
			setImage(d.get("image"));
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		if (key.equals("image")) {
			setImage(newValue);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}
}
