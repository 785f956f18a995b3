/*
 * Checks that editorModule describes the display Robolectric sets up with its qualifiers. Each
 * test starts the app and evaluates one script expression whose results are joined with commas, so
 * a single string holds every value.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ModuleDeviceInfoTest {
	@Test
	@Config(qualifiers = "normal-port-mdpi")
	public void deviceInfoDescribesTheDisplay() {
		ModuleTestSupport.startApp();
		// At mdpi, 160 dpi, one dip is one pixel, so 15 dip stays 15. The path ends in an
		// upper-case .JPG and is still expected to give image/jpeg.
		assertEquals("35,15," + Configuration.SCREENLAYOUT_SIZE_NORMAL + ",160,medium," + Surface.ROTATION_0 + ",true,image/jpeg", ModuleTestSupport.eval("var m = editorModule;"
			+ "[m.getAndroidVersionSDK(), m.dipToPixel(15), m.getScreenSize(), m.getDensityDpi(), m.getDensityType(), m.getRotation(), m.isPortrait(),"
			+ " m.getMimeTypeFromPath('/sdcard/7notes/my sketch.JPG')].join()"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void densityTypeAndPixelsFollowTheDensity() {
		ModuleTestSupport.startApp();
		// At xxhdpi, 480 dpi, which is three times 160, 15 dip becomes 45 pixels.
		assertEquals("xxhigh,45", ModuleTestSupport.eval("[editorModule.getDensityType(), editorModule.dipToPixel(15)].join()"));
	}

	/** The tv density lies between medium and high, and has its own name. */
	@Test
	@Config(qualifiers = "tvdpi")
	public void tvDensityHasItsOwnName() {
		ModuleTestSupport.startApp();
		assertEquals("tv", ModuleTestSupport.eval("editorModule.getDensityType()"));
	}
}
