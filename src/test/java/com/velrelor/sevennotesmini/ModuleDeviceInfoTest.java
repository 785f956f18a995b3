package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.Surface;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ModuleDeviceInfoTest {
	private MmjmineditormoduleModule module(TiRootActivity root) {
		return new MmjmineditormoduleModule(root.getTiContext());
	}

	@Test
	@Config(qualifiers = "normal-port-mdpi")
	public void deviceInfoDescribesTheDisplay() {
		ModuleTestSupport.startApp();
		assertEquals("35,15," + Configuration.SCREENLAYOUT_SIZE_NORMAL + ",160,medium," + Surface.ROTATION_0 + ",true", ModuleTestSupport.eval("var m = editorModule;"
			+ "[m.getAndroidVersionSDK(), m.dipToPixel(15), m.getScreenSize(), m.getDensityDpi(), m.getDensityType(), m.getRotation(), m.isPortrait()].join()"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void densityTypeAndPixelsFollowTheDensity() {
		MmjmineditormoduleModule module = module(ModuleTestSupport.startApp());
		assertEquals("xxhigh", module.getDensityType());
		assertEquals(45, module.dipToPixel(15));
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void tvDensityHasItsOwnName() {
		assertEquals("tv", module(ModuleTestSupport.startApp()).getDensityType());
	}

	@Test
	public void scriptsReadTheModuleConstants() {
		ModuleTestSupport.startApp();
		assertEquals("18,0,0,0,1,2,3", ModuleTestSupport.eval("var m = editorModule; [m.MAZEC_GRANULARITY_FDI_HIGH, m.MAZEC_LINEWIDTHTYPE_NORMAL, m.MAZEC_RF_ALL,"
			+ " m.MAZEC_PANEL_SINGLE_ON_PORTRAIT, m.PARAGRAPH_ALIGN_LEFT, m.PARAGRAPH_ALIGN_CENTER, m.PARAGRAPH_ALIGN_RIGHT].join()"));
	}
}
