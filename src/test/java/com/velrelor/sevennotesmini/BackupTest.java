/*
 * Drives the editor module's backup object from script: createBackupFile packs an app-data folder
 * into a backup file, using a temporary folder on the way, and extractBackupFile unpacks it into
 * another folder. The test then checks that both calls returned true, that the temporary folder is
 * gone, that the note file came back unchanged, and that the manifest holds the name and version
 * given to init.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.appcelerator.titanium.TiRootActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private static String url(File f) {
		return "file://" + f.getAbsolutePath();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** A script backs up the notes' cache with a manifest and the word files, and extracts it again. */
	@Test
	public void scriptBacksUpNotesAndExtractsThem() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		File data = new File(root.getFilesDir(), "appdata");
		File cache = new File(data, "cache.1");
		cache.mkdirs();
		Files.write(new File(cache, "note.xml").toPath(), "<note/>".getBytes("UTF-8"));
		File temp = new File(root.getCacheDir(), "backup");
		File out = new File(root.getFilesDir(), "notes.backup");
		File back = new File(root.getFilesDir(), "restored");

		// join() renders the two booleans as "true,true", so one eval reports both results at
		// once.
		String result = ModuleTestSupport.eval("var backup = editorModule.createBackup(); backup.init('Notes', '1.14.9');"
			+ "[backup.createBackupFile('" + url(data) + "', '" + url(temp) + "', '" + url(out) + "'),"
			+ " backup.extractBackupFile('" + url(out) + "', '" + url(back) + "')].join()");
		assertEquals("true,true", result);
		assertFalse(temp.exists());
		assertEquals("<note/>", read(new File(back, "cache.1/note.xml")));
		JSONObject manifest = new JSONObject(read(new File(back, "manifest")));
		assertEquals("Notes", manifest.getString("productName"));
		assertEquals("1.14.9", manifest.getString("productVersion"));
		// the free product carries no words of another app
		assertEquals(0, new JSONObject(read(new File(back, "words"))).getJSONArray("words").length());
	}
}
