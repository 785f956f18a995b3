package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		TiRootActivity root = ModuleTestSupport.startApp();
		MmjmineditormoduleModule module = module(root);
		assertEquals(35, module.getAndroidVersionSDK());
		assertEquals(15, module.dipToPixel(15));
		assertEquals(Configuration.SCREENLAYOUT_SIZE_NORMAL, module.getScreenSize());
		assertEquals(160, module.getDensityDpi());
		assertEquals("medium", module.getDensityType());
		assertEquals(Surface.ROTATION_0, module.getRotation());
		assertTrue(module.isPortrait());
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
		MmjmineditormoduleModule module = module(ModuleTestSupport.startApp());
		assertEquals("18,0,0,0", ModuleTestSupport.eval(
			"[m.MAZEC_GRANULARITY_FDI_HIGH, m.MAZEC_LINEWIDTHTYPE_NORMAL, m.MAZEC_RF_ALL, m.MAZEC_PANEL_SINGLE_ON_PORTRAIT].join()", "m", module));
		assertEquals(1, MmjmineditormoduleModule.PARAGRAPH_ALIGN_LEFT);
		assertEquals(2, MmjmineditormoduleModule.PARAGRAPH_ALIGN_CENTER);
		assertEquals(3, MmjmineditormoduleModule.PARAGRAPH_ALIGN_RIGHT);
	}
}
