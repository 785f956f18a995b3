package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvitec.mazec.TrialActivationGuideActivity;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenceTrialTest {
	/** Defines the script function record, which stores its argument's fields, joined, in the global "answer". */
	static void recorder(String fields) {
		ModuleTestSupport.eval("var answer = 'none'; function record(e) { answer = [" + fields + "].join(); } ''");
	}

	static String answer() throws Exception {
		ModuleTestSupport.waitFor(() -> !"none".equals(ModuleTestSupport.eval("answer")));
		return ModuleTestSupport.eval("answer");
	}

	@Test
	public void licenceAndTrialAnswerAsTheCheckersDo() throws Exception {
		ModuleTestSupport.startApp();
		recorder("e.success, e.result");
		assertEquals("true", ModuleTestSupport.eval("editorModule.checkLicense(record); editorModule.isTrialActivated()"));
		assertEquals("true,0", answer());
	}

	@Test
	public void trialGuideReportsActivationToTheCallback() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		recorder("e.activated");
		ModuleTestSupport.eval("editorModule.showTrialActivationGuide({ callback: record })");
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(TrialActivationGuideActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(root).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
		assertEquals("false", answer());
	}
}
