/*
 * Drives the editor module's licence and trial calls from script. checkLicense's callback must get
 * success true and result 0, and isTrialActivated must return true. The test then opens the trial
 * guide through showTrialActivationGuide and runs TrialActivationGuideActivity from the started
 * intent. It presses register and then the dialog's neutral button, and hands the guide's result
 * back to the root activity, so the callback reports activated as true.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.velrelor.sevennotesfreeen.R;

import com.zenvitec.mazec.TrialActivationGuideActivity;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceTrialTest {
	@Test
	public void licenceAndTrialAnswerAsTheCheckersDo() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		ModuleTestSupport.recorder("e.success, e.result");
		// checkLicense reports through the record callback, read later with answer(), while
		// isTrialActivated returns its value directly as eval's result.
		assertEquals("true", ModuleTestSupport.eval("editorModule.checkLicense(record); editorModule.isTrialActivated()"));
		assertEquals("true,0", ModuleTestSupport.answer());

		// the trial guide's register button finds the trial activated and reports it to the callback
		ModuleTestSupport.recorder("e.activated");
		ModuleTestSupport.eval("editorModule.showTrialActivationGuide({ callback: record })");
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		TrialActivationGuideActivity guide = Robolectric.buildActivity(TrialActivationGuideActivity.class, started.intent).setup().get();
		guide.findViewById(R.id.register).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idles the main looper so the effects of the dialog click, including finishing the guide,
		// have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(guide.isFinishing());
		// The guide's own result code and intent are passed back to the root activity as the
		// system would, which runs the script callback.
		shadowOf(root).receiveResult(started.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
		assertEquals("true", ModuleTestSupport.answer());
	}
}
