/*
 * Offers script a dip-to-pixel converter and two image helpers, using the screen density read once
 * in the constructor. Both image methods resolve their argument the same way, a FileProxy through
 * its base file and anything else through TiDrawableReference.fromObject, read its bounds, and log
 * and return null if anything throws.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Bitmap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiDrawableReference;

import ti.modules.titanium.filesystem.FileProxy;

public class ImageUtilProxy extends KrollProxy{
	private static final String LCAT = "ImageUtilProxy";
	private static final boolean DBG = TiConfig.LOGD;
	private float density;
	public ImageUtilProxy(TiContext tiContext) {
		super(tiContext);
		density = tiContext.getRootActivity().getResources().getDisplayMetrics().density;
	}
	
    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: 3 dip at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5 pixels.
     */
    public int convDipToPixel(int val){
    	return (int) (val * density + 0.5f);
    }
	
	public KrollDict getImageSize(Object obj) {
		try {
			TiDrawableReference tidrawableref;
			if (obj instanceof FileProxy) {
				tidrawableref = TiDrawableReference.fromFile(getTiContext(), ((FileProxy) obj).getBaseFile());
			} else {
				tidrawableref = TiDrawableReference.fromObject(getTiContext(), obj);
			}
			TiDrawableReference.Bounds size = tidrawableref.peekBounds();
			int imgw = size.getWidth();
			int imgh = size.getHeight();
			KrollDict retVal = new KrollDict();
			retVal.put("width", imgw);
			retVal.put("height", imgh);
			return retVal;
		} catch (Exception e) {
			Log.d(LCAT, "getImageSize error:" + e.getMessage());
			return null;
		}
	}

	public TiBlob imageFileToBlob(Object obj,int targetWidth, int targetHeight) {
		try {
			TiDrawableReference tidrawableref;
			if (obj instanceof FileProxy) {
				tidrawableref = TiDrawableReference.fromFile(getTiContext(), ((FileProxy) obj).getBaseFile());
			} else {
				tidrawableref = TiDrawableReference.fromObject(getTiContext(), obj);
			}
			TiDrawableReference.Bounds size = tidrawableref.peekBounds();
			int imgw = size.getWidth();
			int imgh = size.getHeight();
			int sw = 0;
			int sh = 0;
			// Keeps the image's aspect ratio and scales so it covers the target box. Example:
			// target 100x100, image 200x400: 1.0 > 0.5, so width 100 and height 100 / 200 * 400 =
			// 200.
			if ((double)targetWidth / targetHeight > (double)imgw / imgh) {
				sw = targetWidth;
				sh = (int) ((double)targetWidth / imgw * imgh);
			} else {
				sw = (int) ((double)targetHeight / imgh * imgw);
				sh = targetHeight;
			}
			Bitmap bitmap = tidrawableref.getBitmap(sw, sh);
			TiBlob tiblob = TiBlob.blobFromImage(getTiContext(), bitmap);
			return tiblob;
		} catch (Exception e) {
			Log.d(LCAT, "imageFileToBlob error:" + e.getMessage());
			return null;
		}
	}
}
