/*
 * Checks the editor module's image helpers with real bitmap decoding, in native graphics mode.
 * pngBlob encodes a solid red PNG of a given size as a TiBlob, which is passed into script under
 * the name png. The results are read back as proxies and decoded with BitmapFactory to check their
 * format and size.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
	private static TiBlob pngBlob(TiContext ctx, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return TiBlob.blobFromData(ctx, bos.toByteArray(), "image/png");
	}

	private static Bitmap decode(TiBlob blob) {
		return BitmapFactory.decodeByteArray(blob.getBytes(), 0, blob.getBytes().length);
	}

	@Test
	public void imageShrunkMeasuredAndConvertedToJpeg() {
		TiRootActivity root = ModuleTestSupport.startApp();
		// Shrinking 200×100 to maxWidth 50 keeps the aspect ratio: the scale is 50/200 = 0.25, so
		// the height becomes 100 × 0.25 = 25.
		ModuleTestSupport.eval("var jpeg = editorModule.createPrinter().shrinkImage({ image: png, maxWidth: 50 })", "png", pngBlob(root.getTiContext(), 200, 100));
		TiBlob jpeg = (TiBlob) ModuleTestSupport.proxy("jpeg");
		assertEquals("image/jpeg", jpeg.getMimeType());
		Bitmap shrunk = decode(jpeg);
		assertEquals(50, shrunk.getWidth());
		assertEquals(25, shrunk.getHeight());
		// kept at its size as a view's background, which marks its last pixel
		ModuleTestSupport.eval("var background = editorModule.createPrinter().shrinkImage({ image: png, useAsBackgroundForTiView: true })", "png", pngBlob(root.getTiContext(), 200, 100));
		// With useAsBackgroundForTiView and no maxWidth, the image keeps its full 200-pixel width.
		assertEquals(200, decode((TiBlob) ModuleTestSupport.proxy("background")).getWidth());

		// ImageUtil measures, the module converts to JPEG
		assertEquals("40,30", ModuleTestSupport.eval("var size = editorModule.createImageUtil().getImageSize(png),"
			+ " jpeg = editorModule.getJPEGRepresentationData(png, 0.5); [size.width, size.height].join()", "png", pngBlob(root.getTiContext(), 40, 30)));
		jpeg = (TiBlob) ModuleTestSupport.proxy("jpeg");
		// The blob starts with the JPEG start-of-image marker, so the image was really re-encoded,
		// not just given a new MIME type.
		assertEquals((byte) 0xFF, jpeg.getBytes()[0]);
		assertEquals((byte) 0xD8, jpeg.getBytes()[1]);
		assertEquals(40, decode(jpeg).getWidth());
	}

	@Test
	public void imageFileDecodedCroppedAndShrunk() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		File file = new File(root.getCacheDir(), "my sketch.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(pngBlob(root.getTiContext(), 200, 100).getBytes());
		}
		// The file's name contains a space, so this also exercises a file URL built from a raw
		// path.
		ModuleTestSupport.eval("var jpeg = editorModule.createPrinter().shrinkImage({ image: Ti.Filesystem.getFile('file://"
			+ file.getAbsolutePath() + "'), maxWidth: 50, cropWidth: 100, cropHeight: 100 })");
		Bitmap shrunk = decode((TiBlob) ModuleTestSupport.proxy("jpeg"));
		// Cropping 200×100 to 100×100 and then shrinking to maxWidth 50 gives 50×50.
		assertEquals(50, shrunk.getWidth());
		assertEquals(50, shrunk.getHeight());
		// The centre pixel must still be red within 8 levels, which allows for JPEG loss.
		assertEquals(255, Color.red(shrunk.getPixel(25, 25)), 8);
	}
}
