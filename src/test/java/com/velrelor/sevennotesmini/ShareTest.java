/*
 * Robolectric tests that run script through ModuleTestSupport and check the intents the editor
 * module starts. Each share is wrapped in a chooser, which is unwrapped before its action, type
 * and extras are checked. Shared files must arrive as content URIs with a read grant, and their
 * bytes are read back through the content resolver. The mail test also returns a result to the
 * chooser and waits for the script's complete listener to record it.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiRootActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Fails unless the intent is a chooser, then returns the intent it wraps in EXTRA_INTENT.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** FileProvider keeps each authority's folders for the process, and Robolectric gives each test other ones. */
	@Before
	public void forgetSharedFolders() throws Exception {
		// Reads FileProvider's private static cache by name, so the hook throws
		// NoSuchFieldException if the library renames that field.
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
	}

	/** Files leave the app as content URIs that the receiver may read, never as file URIs. */
	private static void assertSharedContent(Activity activity, Intent intent, byte[] expected) throws Exception {
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// Masking with the flag checks only that the read grant bit is set; other flags may be set
		// as well.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(expected, in.readAllBytes());
		}
	}

	@Test
	public void moduleSharesTextAndFile() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		ModuleTestSupport.eval("editorModule.sendText('a note')");
		// getNextStartedActivity takes the intent off the queue, so the call after sendData sees
		// the data share rather than this one.
		Intent text = chosen(shadowOf(root).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("a note", text.getStringExtra(Intent.EXTRA_TEXT));

		File file = new File(root.getFilesDir(), "note.7doc");
		Files.write(file.toPath(), new byte[] { 7 });
		ModuleTestSupport.eval("editorModule.sendData(Ti.Filesystem.getFile('file://" + file.getAbsolutePath() + "'), 'application/7doc')");
		Intent data = chosen(shadowOf(root).getNextStartedActivity());
		assertEquals("application/7doc", data.getType());
		assertSharedContent(root, data, new byte[] { 7 });
	}

	@Test
	public void scriptSendsMailWithAttachmentAndHearsCompletion() throws Exception {
		final TiRootActivity root = ModuleTestSupport.startApp();
		TiBlob blob = TiBlob.blobFromData(root.getTiContext(), new byte[] { 1, 2 }, "application/7doc");
		// The script ends with '' so eval returns an empty string; the listener stores
		// "result/success" in done.
		assertEquals("", ModuleTestSupport.eval("var done = 'none', dialog = editorModule.createEmailDialog();"
			+ "dialog.toRecipients = ['a@example.com']; dialog.subject = 'Memo'; dialog.messageBody = 'Hello';"
			+ "dialog.addAttachmentWithName(blob, 'memo.7doc');"
			+ "dialog.addEventListener('complete', function(e) { done = e.result + '/' + e.success; });"
			+ "dialog.open(); ''", "blob", blob));
		// The dialog is not started at once, so this polls until a start-for-result shows up.
		ModuleTestSupport.waitFor(() -> shadowOf(root).peekNextStartedActivityForResult() != null);
		Intent chooser = shadowOf(root).getNextStartedActivityForResult().intent;
		Intent mail = chosen(chooser);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "a@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Memo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The URI's last segment must equal the name given to addAttachmentWithName, not the
		// blob's own name.
		assertEquals("memo.7doc", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		assertSharedContent(root, mail, new byte[] { 1, 2 });

		shadowOf(root).receiveResult(chooser, Activity.RESULT_OK, null);
		// The listener sets done after the result comes in, so this polls until done is no longer
		// 'none'.
		ModuleTestSupport.waitFor(() -> !"none".equals(ModuleTestSupport.eval("done")));
		assertEquals(EmailDialogProxy.SENT + "/true", ModuleTestSupport.eval("done"));
	}
}
