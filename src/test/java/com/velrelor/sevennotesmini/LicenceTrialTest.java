package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvitec.mazec.TrialActivationGuideActivity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenceTrialTest {
	/** A script function that stores its argument's fields, joined, in the global "answer". */
	static KrollCallback recorder(String fields) {
		ModuleTestSupport.eval("var answer = 'none'; function record(e) { answer = [" + fields + "].join(); } ''");
		return new KrollCallback((Function) KrollBridge.getScope().get("record", KrollBridge.getScope()), KrollBridge.getScope());
	}

	static String answer() throws Exception {
		ModuleTestSupport.waitFor(() -> !"none".equals(ModuleTestSupport.eval("answer")));
		return ModuleTestSupport.eval("answer");
	}

	@Test
	public void licenceAndTrialAnswerAsTheCheckersDo() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		MmjmineditormoduleModule module = new MmjmineditormoduleModule(root.getTiContext());
		module.checkLicense(recorder("e.success, e.result"));
		assertEquals("true,0", answer());
		assertTrue(module.isTrialActivated());
	}

	@Test
	public void trialGuideReportsActivationToTheCallback() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		MmjmineditormoduleModule module = new MmjmineditormoduleModule(root.getTiContext());
		KrollDict options = new KrollDict();
		options.put("callback", recorder("e.activated"));
		module.showTrialActivationGuide(new KrollInvocation(root.getTiContext(), null, module, "showTrialActivationGuide"), options);
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(TrialActivationGuideActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(root).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
		assertEquals("false", answer());
	}
}
