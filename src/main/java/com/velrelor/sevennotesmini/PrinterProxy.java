/*
 * Image helpers for script code. shrinkImage decodes an image from in-memory bytes or from a file
 * path, crops it from the top-left corner, scales it down and returns JPEG bytes as a blob.
 * changeBrightness blends an image over white and returns PNG. getImageSize reports the pixel
 * width and height, and getEncodedHash computes an MD5 digest and passes it with a fixed key to
 * ExportUtilProxy.encryptChecksum. The methods share no state except that constant key, and the
 * image methods each decode their own Bitmap and recycle it on their normal path.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;

import ti.modules.titanium.filesystem.FileProxy;

public class PrinterProxy extends KrollProxy {
	/**
	 * Key passed to ExportUtilProxy.encryptChecksum with every MD5 digest made by getEncodedHash.
	 */
	private static final byte[] SECRET_KEY_OF_ENCRYPT_MD5 = new byte[] {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
	
	public PrinterProxy(TiContext context) {
		super(context);
	}
	
	/**
	 * Reads optional keys from params: compression (JPEG quality, default 100), maxWidth and
	 * maxHeight (0 means no limit), cropWidth and cropHeight (0 means the full size), scale
	 * (default 1.0) and useAsBackgroundForTiView. Any exception or OutOfMemoryError, or a failed
	 * decode, gives null.
	 */
	public TiBlob shrinkImage(KrollDict params) {
		Bitmap bmp = null;
		Bitmap srcBmp = null;
		TiBlob ret = null;
		try {
			int compression = 100;
			Object compressionObj = params.get("compression");
			if (compressionObj != null) {
				compression = KrollConverter.toInt(compressionObj);
			}
			int maxWidth = 0;
			Object maxWidthObj = params.get("maxWidth");
			if (maxWidthObj != null) {
				maxWidth = KrollConverter.toInt(maxWidthObj);
			}
			int maxHeight = 0;
			Object maxHeightObj = params.get("maxHeight");
			if (maxHeightObj != null) {
				maxHeight = KrollConverter.toInt(maxHeightObj);
			}
			int cropWidth = 0;
			Object cropWidthObj = params.get("cropWidth");
			if (cropWidthObj != null) {
				cropWidth = KrollConverter.toInt(cropWidthObj);
			}
			int cropHeight = 0;
			Object cropHeightObj = params.get("cropHeight");
			if (cropHeightObj != null) {
				cropHeight = KrollConverter.toInt(cropHeightObj);
			}
			boolean addDummyPixed = false;
			Object addDummyPixedObj = params.get("useAsBackgroundForTiView");
			if (addDummyPixedObj != null) {
				addDummyPixed = KrollConverter.toBoolean(addDummyPixedObj);
			}

			Object origObj = params.get("image");
			// A value that is neither a FileProxy nor a file-backed blob is cast to TiBlob and
			// decoded whole from its bytes. A file is decoded through its path instead, so that it
			// can be subsampled.
			if (!(origObj instanceof FileProxy) &&
					!(origObj instanceof TiBlob && TiBlob.TYPE_FILE == ((TiBlob)origObj).getType())) {
				byte[] imageByteArray = ((TiBlob)origObj).getBytes();
				BitmapFactory.Options opt = new BitmapFactory.Options();				
				srcBmp = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, opt);
				if (srcBmp == null) {
					return null;
				}
				int srcWidth = srcBmp.getWidth();
				int srcHeight = srcBmp.getHeight();
				// Crop sizes are clamped to the decoded image. For example, cropWidth 0 on a 3000
				// px wide source becomes 3000, and cropWidth 5000 also becomes 3000.
				if (cropWidth > 0) {
					cropWidth = Math.min(cropWidth, srcWidth);
				} else {
					cropWidth = srcWidth;
				}
				if (cropHeight > 0) {
					cropHeight = Math.min(cropHeight, srcHeight);
				} else {
					cropHeight = srcHeight;
				}
			} else {
				String fileName = null;
				if (origObj instanceof FileProxy) {
					fileName = ((FileProxy)origObj).getNativePath();
				} else {
					fileName = ((TiBlob)origObj).getNativePath();
				}
				String fileScheme = "file://";
				if (fileName.startsWith(fileScheme)) {
					fileName = fileName.substring(fileScheme.length());
				}
				/*
				 * opt.outWidth, opt.outHeight を取得する.
				 */
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass reads only outWidth and outHeight, without allocating pixels, so
				// the sample size can be chosen before the full decode.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileName, opt);
				int srcWidth = opt.outWidth;
				int srcHeight = opt.outHeight;
				if (cropWidth <= 0) {
					cropWidth = srcWidth;
				}
				if (cropHeight <= 0) {
					cropHeight = srcHeight;
				}			

				int scale = 0;
				/*
				 * 縮小後も目標サイズ以上になる最大のサンプリング間隔を求める.
				 */
				if (maxWidth > 0) {
					int reducedWidth1 = Math.min(cropWidth, srcWidth);
					int reducedWidth2 = maxWidth > 0 ? Math.min(maxWidth, srcWidth) : srcWidth;
					if (reducedWidth1 >= 0 && reducedWidth2 >= 0) {
						int scale1;
						// Finds the largest step that still leaves at least the target width. With
						// a 4000 px crop and maxWidth 1000, 4000/4 = 1000 still passes and 4000/5
						// = 800 fails, so scale becomes 4. If the crop is already narrower than
						// the target, the loop stops at 1 and scale stays 0.
						for (scale1 = 1; (reducedWidth1 / scale1) >= reducedWidth2; scale1++) ;
						scale = scale1 - 1;
					} else {
						return null;
					}
				}
				if (maxHeight > 0) {
					int reducedHeight1 = Math.min(cropHeight, srcHeight);
					int reducedHeight2 = maxHeight > 0 ? Math.min(maxHeight, srcHeight) : srcHeight;
					if (reducedHeight1 >= 0 && reducedHeight2 >= 0) {
						int scale2;
						for (scale2 = 1; (reducedHeight1 / scale2) >= reducedHeight2; scale2++) ;
						// When both limits apply, the larger of the width and height sample steps
						// is used.
						if (scale > 0) {
							scale = Math.max(scale, scale2 - 1);
						} else {
							scale = scale2 - 1;
						}
					} else {
						return null;
					}
				}
				// Scale is 0 when no limit was set or the crop is already within the limits. An
				// inSampleSize of 1 decodes at full resolution.
				if (scale == 0) {
					/*
					 * Not Scaled.
					 */
					scale = 1;
				}

				opt.inJustDecodeBounds = false;
				opt.inSampleSize = scale;
				srcBmp = BitmapFactory.decodeFile(fileName, opt);
				if (srcBmp == null) {
					return null;
				}
				// The factor actually applied is measured from the decoded width, because the
				// decoder may not use inSampleSize exactly. For example, 4000 px decoded to 1000
				// px gives 4, so a 4000 px crop becomes 1000 and is then clamped to the decoded
				// size.
				double actualScale = Math.round((double)srcWidth / (double)opt.outWidth);
				srcWidth = opt.outWidth;
				srcHeight = opt.outHeight;
				cropWidth = (int)((double)cropWidth / actualScale);
				if (cropWidth > srcWidth) {
					cropWidth = srcWidth;
				}
				cropHeight = (int)((double)cropHeight / actualScale);
				if (cropHeight > srcHeight) {
					cropHeight = srcHeight;
				}
			}
			
			// Starts from the caller's scale and lowers it so the crop fits the limits. For
			// example, a 1000 px crop with maxWidth 800 gives min(1.0, 0.8) = 0.8. A caller scale
			// above 1 still enlarges when no limit is set.
			float sx = 1.0f;
			Object sxObj = params.get("scale");
			if (sxObj != null) {
				sx = KrollConverter.toFloat(sxObj);
			}
			if (maxWidth != 0) {
				sx = Math.min(sx, KrollConverter.toFloat(maxWidth) / (float)cropWidth);
			}
			if (maxHeight != 0) {
				sx = Math.min(sx, KrollConverter.toFloat(maxHeight) / (float)cropHeight);
			}
			Matrix m = new Matrix();
			m.postScale(sx, sx);
			// Cuts the region starting at (0,0) and applies the uniform scale with filtering in
			// one step.
			bmp = Bitmap.createBitmap(srcBmp, 0, 0, cropWidth, cropHeight, m, true);
			// setPixel needs a mutable bitmap, so an immutable result is copied first. The copy's
			// source is recycled only when it is not srcBmp, since createBitmap can return the
			// source itself.
			if (addDummyPixed) {
				if (!bmp.isMutable()) {
					Bitmap mutableBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					if (bmp != srcBmp) {
						bmp.recycle();
					}
					bmp = mutableBmp;
				}
				bmp.setPixel(bmp.getWidth()-1, bmp.getHeight()-1, 0xffffffff);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// If compression fails, ret stays null.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, compression, bos)) {
				ret = TiBlob.blobFromData(context, bos.toByteArray(), "image/jpeg");
			}
			return ret;
		} catch(Exception ex) {
		} catch(OutOfMemoryError ex) {
		} finally {
			// The returned blob holds the encoded bytes, so both bitmaps can be released here on
			// every path.
			if (srcBmp != null) {
				srcBmp.recycle();
				srcBmp = null;
			}
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		}
		return ret;
	}
 	
	/**
	 * Digests all getLength() bytes of data with MD5 and passes the result through
	 * encryptChecksum. Any exception gives null.
	 */
	public TiBlob getEncodedHash(TiBlob data) {
		byte[] digest = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(data.getBytes(), 0, data.getLength());
			digest = ExportUtilProxy.encryptChecksum(messageDigest.digest(), SECRET_KEY_OF_ENCRYPT_MD5);
		} catch (Exception e) {
		}
		return digest != null ? TiBlob.blobFromData(getTiContext(), digest) : null;
	}
	
	/**
	 * params.image must be a TiBlob of decodable image data. brightness is the opacity of the
	 * image drawn over white: 1.0 keeps the original, 0 gives plain white.
	 */
	public TiBlob changeBrightness(KrollDict params) {
		Bitmap dstBitmap = null;
		Bitmap srcBitmap = null;
		ByteArrayOutputStream bos = null;
		TiBlob ret = null;
		
		Object imageObj = params.get("image");
		TiBlob srcDataFile = null;
		if(imageObj != null) {
			srcDataFile = (TiBlob)imageObj;
		}

		Object brightnessObj = params.get("brightness");
		double brightness = 0.5;
		if(brightnessObj != null) {
			brightness = KrollConverter.toFloat(brightnessObj);
		}

		byte[] imageByteArray = srcDataFile.getBytes();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		srcBitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, opt);
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		
		// RGB_565 has no alpha channel, so the white fill shows through wherever the image is
		// translucent, and the PNG output is opaque.
		dstBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(dstBitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		// The default 0.5 gives alpha (int)127.5 = 127.
		paint.setAlpha((int)(255.0 * brightness));
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		bos = new ByteArrayOutputStream();
		if (dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
			ret = TiBlob.blobFromData(getTiContext(), bos.toByteArray(), "image/png");
		}

		srcBitmap.recycle();
		dstBitmap.recycle();
		return ret;
	}
	
	/**
	 * Fully decodes the bytes to read the size and returns {width, height}. The data must decode,
	 * because a null bitmap is not handled here.
	 */
	public int[] getImageSize(TiBlob dataBlob) {
		int[] ret = new int[2];
		byte[] imageByteArray = dataBlob.getBytes();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap srcBitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, opt);
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		
		ret[0] = srcBitmap.getWidth();
		ret[1] = srcBitmap.getHeight();
		srcBitmap.recycle();
		return ret;
	}
}
