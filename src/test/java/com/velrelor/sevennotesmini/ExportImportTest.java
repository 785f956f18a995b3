/*
 * Round-trips a document folder through the editor module's export and import utilities from
 * script: compressDocument packs the folder into a .7doc archive, and uncompressDocument unpacks
 * it into another folder. The test checks that the files come back byte for byte and the size of
 * the checksum entry. It also checks the failure code for a missing folder, and that importFile
 * passes the archive to the root activity as an ACTION_SEND intent.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
	private String url(File f) {
		return "file://" + f.getAbsolutePath();
	}

	@Test
	public void scriptExportsFolderAndImportsItBack() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		File doc = new File(root.getFilesDir(), "doc");
		doc.mkdirs();
		Files.write(new File(doc, "content.xml").toPath(), "<doc/>".getBytes("UTF-8"));
		Files.write(new File(doc, "unit1.dat").toPath(), new byte[] { 1, 2, 3 });
		File out = new File(root.getFilesDir(), "doc.7doc");
		File back = new File(root.getFilesDir(), "back");
		back.mkdirs();
		// One eval joins the export result, the import result and the SUCCESS constant, so "0,0,0"
		// means both calls returned SUCCESS's value.
		String result = ModuleTestSupport.eval("var importUtil = editorModule.createImportUtil();"
			+ "[editorModule.createExportUtil().compressDocument('" + url(doc) + "', '" + url(out) + "'), importUtil.uncompressDocument('" + url(out) + "', '" + url(back) + "'), importUtil.SUCCESS].join()");
		assertEquals("0,0,0", result);
		assertArrayEquals(Files.readAllBytes(new File(doc, "content.xml").toPath()), Files.readAllBytes(new File(back, "content.xml").toPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(back, "unit1.dat").toPath()));
		// the archive carries the encrypted checksum of its entries (16 bytes and a block of padding)
		ZipFile zip = new ZipFile(out);
		assertEquals(32, zip.getEntry(ExportUtilProxy.MD5CHECKSUM_FILENAME).getSize());
		zip.close();

		// a missing folder fails with its code
		assertEquals(String.valueOf(ExportUtilProxy.ExportResultFailForInvalidArgument), ModuleTestSupport.eval("editorModule.createExportUtil().compressDocument('"
			+ url(new File(doc, "none")) + "', '" + url(new File(root.getFilesDir(), "x.7doc")) + "')"));

		// a document file taken in is sent to the root activity
		ModuleTestSupport.eval("importUtil.importFile(Ti.Filesystem.getFile('" + url(out) + "'))");
		// importFile starts an activity, so the test reads the next started intent from the root
		// activity's shadow.
		Intent sent = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("application/7doc", sent.getType());
		assertEquals(url(out), sent.getDataString());
	}
}
