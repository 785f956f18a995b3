// Stand-in for the Titanium runtime's TiDrawableReference: an image source (file, blob or URL)
// that can be measured and decoded.
package org.appcelerator.titanium.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFileFactory;

public class TiDrawableReference {
	public static class Bounds {
		private final int width, height;

		Bounds(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	private final TiBaseFile file;
	private final byte[] data;

	private TiDrawableReference(TiBaseFile file, byte[] data) {
		this.file = file;
		this.data = data;
	}

	public static TiDrawableReference fromFile(TiContext context, TiBaseFile file) {
		return new TiDrawableReference(file, null);
	}

	/** From a file proxy, a blob or a URL/path string; null for anything else. */
	public static TiDrawableReference fromObject(TiContext context, Object object) {
		if (object instanceof TiFileProxy) {
			return fromFile(context, ((TiFileProxy) object).getBaseFile());
		}
		if (object instanceof TiBlob) {
			return new TiDrawableReference(null, ((TiBlob) object).getBytes());
		}
		// Every string, a network URL too, is turned into a file here, whereas Titanium's own
		// TiDrawableReference fetches a remote image over the network.
		if (object instanceof String) {
			return fromFile(context, TiFileFactory.createTitaniumFile(context, new String[] { context.resolveUrl(null, (String) object) }, false));
		}
		return null;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		try {
			InputStream in = file.getInputStream();
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public Bounds peekBounds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		return new Bounds(options.outWidth, options.outHeight);
	}

	public Bitmap getBitmap() {
		return decode(new BitmapFactory.Options());
	}

	public Bitmap getBitmap(int width, int height) {
		Bitmap bitmap = getBitmap();
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
