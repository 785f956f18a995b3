/*
 * Tests the file explorer in two separate halves. First, FileExplorerActivity runs directly with
 * an extension filter, and choosing a file and then confirming returns its path and name. Second,
 * the editor module's showFileExplorer is called, and its callback gets the path, name and
 * new-file flag from a result handed back to the root activity. The two halves meet only through
 * the PATH, NAME and NEWFILE extras.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.velrelor.sevennotesfreeen.R;
import com.velrelor.sevennotesmini.explorer.FileExplorerActivity;
import com.velrelor.sevennotesmini.explorer.FileListItem;

import java.io.File;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
	@Test
	public void explorerReturnsTheChosenFile() throws Exception {
		// The files are created in a 7notes folder on Robolectric's external storage, where the
		// explorer's list is expected to show them.
		File folder = new File(Environment.getExternalStorageDirectory(), "7notes");
		folder.mkdirs();
		File memo = new File(folder, "memo.7doc");
		memo.createNewFile();
		new File(folder, "other.txt").createNewFile();
		// The extstr value ".7doc" is why other.txt must not appear in the list below.
		Intent start = new Intent().putExtra("extstr", ".7doc").putExtra("saveflg", false);
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, start).setup().get();
		ListView list = (ListView) explorer.findViewById(R.id.listView1);
		// Stays -1 if memo.7doc is not listed, in which case the item click below has no valid
		// position.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FileListItem item = (FileListItem) list.getAdapter().getItem(i);
			assertFalse(item.getFile().getName().equals("other.txt"));
			if (item.getFile().equals(memo)) {
				position = i;
			}
		}
		list.performItemClick(null, position, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so anything the confirm click queued has run before the result is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) explorer).getResultCode());
		assertEquals(memo.getAbsolutePath(), shadowOf((Activity) explorer).getResultIntent().getStringExtra("PATH"));
		assertEquals("memo.7doc", shadowOf((Activity) explorer).getResultIntent().getStringExtra("NAME"));
	}

	@Test
	public void moduleHandsTheChosenPathToTheCallback() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		// The recorder's expression names the three callback fields, and answer() later returns
		// them joined with commas, as the expected string shows.
		ModuleTestSupport.recorder("e.path, e.name, e.newfile");
		ModuleTestSupport.eval("editorModule.showFileExplorer({ extstr: '.7doc', callback: record })");
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(FileExplorerActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(".7doc", started.intent.getStringExtra("extstr"));
		// The explorer's result is built by hand here, so this test covers only how the module
		// turns those extras into callback fields.
		Intent result = new Intent().putExtra("PATH", "/sdcard/7notes/a.7doc").putExtra("NAME", "a").putExtra("NEWFILE", true);
		// Delivering the result to the root activity is what makes the script callback run.
		shadowOf(root).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("/sdcard/7notes/a.7doc,a,true", ModuleTestSupport.answer());
	}
}
