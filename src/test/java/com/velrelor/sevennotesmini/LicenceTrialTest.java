package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenvitec.mazec.TrialActivationGuideActivity;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenceTrialTest {
	@Test
	public void licenceAndTrialAnswerAsTheCheckersDo() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		ModuleTestSupport.recorder("e.success, e.result");
		assertEquals("true", ModuleTestSupport.eval("editorModule.checkLicense(record); editorModule.isTrialActivated()"));
		assertEquals("true,0", ModuleTestSupport.answer());

		// the trial guide reports to the callback
		ModuleTestSupport.recorder("e.activated");
		ModuleTestSupport.eval("editorModule.showTrialActivationGuide({ callback: record })");
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(TrialActivationGuideActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(root).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
		assertEquals("false", ModuleTestSupport.answer());
	}
}
