package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void moduleSharesTextAndFile() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		ModuleTestSupport.eval("editorModule.sendText('a note')");
		Intent text = chosen(shadowOf(root).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("a note", text.getStringExtra(Intent.EXTRA_TEXT));

		File file = new File(root.getFilesDir(), "note.7doc");
		Files.write(file.toPath(), new byte[] { 7 });
		ModuleTestSupport.eval("editorModule.sendData(Ti.Filesystem.getFile('file://" + file.getAbsolutePath() + "'), 'application/7doc')");
		Intent data = chosen(shadowOf(root).getNextStartedActivity());
		assertEquals("application/7doc", data.getType());
		assertEquals(Uri.fromFile(file), data.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void scriptSendsMailWithAttachmentAndHearsCompletion() throws Exception {
		final TiRootActivity root = ModuleTestSupport.startApp();
		TiBlob blob = TiBlob.blobFromData(root.getTiContext(), new byte[] { 1, 2 }, "application/7doc");
		assertEquals("", ModuleTestSupport.eval("var done = 'none', dialog = editorModule.createEmailDialog();"
			+ "dialog.toRecipients = ['a@example.com']; dialog.subject = 'Memo'; dialog.messageBody = 'Hello';"
			+ "dialog.addAttachmentWithName(blob, 'memo.7doc');"
			+ "dialog.addEventListener('complete', function(e) { done = e.result + '/' + e.success; });"
			+ "dialog.open(); ''", "blob", blob));
		ModuleTestSupport.waitFor(() -> shadowOf(root).peekNextStartedActivityForResult() != null);
		Intent chooser = shadowOf(root).getNextStartedActivityForResult().intent;
		Intent mail = chosen(chooser);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "a@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Memo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
		Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("memo.7doc", attachment.getLastPathSegment());
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(attachment.getPath()).toPath()));

		shadowOf(root).receiveResult(chooser, Activity.RESULT_OK, null);
		ModuleTestSupport.waitFor(() -> !"none".equals(ModuleTestSupport.eval("done")));
		assertEquals(EmailDialogProxy.SENT + "/true", ModuleTestSupport.eval("done"));
	}
}
