package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ti.modules.titanium.filesystem.FileProxy;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
	private TiRootActivity root;
	private File doc;

	@Before
	public void setUp() throws Exception {
		root = ModuleTestSupport.startApp();
		doc = new File(root.getFilesDir(), "doc");
		doc.mkdirs();
		Files.write(new File(doc, "content.xml").toPath(), "<doc/>".getBytes("UTF-8"));
		Files.write(new File(doc, "unit1.dat").toPath(), new byte[] { 1, 2, 3 });
	}

	private String url(File f) {
		return "file://" + f.getAbsolutePath();
	}

	@Test
	public void scriptExportsFolderAndImportsItBack() throws Exception {
		File out = new File(root.getFilesDir(), "doc.7doc");
		File back = new File(root.getFilesDir(), "back");
		back.mkdirs();
		String result = ModuleTestSupport.eval("var importUtil = editorModule.createImportUtil();"
			+ "[editorModule.createExportUtil().compressDocument('" + url(doc) + "', '" + url(out) + "'), importUtil.uncompressDocument('" + url(out) + "', '" + url(back) + "'), importUtil.SUCCESS].join()");
		assertEquals("0,0,0", result);
		assertArrayEquals(Files.readAllBytes(new File(doc, "content.xml").toPath()), Files.readAllBytes(new File(back, "content.xml").toPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(back, "unit1.dat").toPath()));
		// the archive carries the encrypted checksum of its entries (16 bytes and a block of padding)
		ZipFile zip = new ZipFile(out);
		assertEquals(32, zip.getEntry(ExportUtilProxy.MD5CHECKSUM_FILENAME).getSize());
		zip.close();
	}

	@Test
	public void exportOfMissingFolderFailsWithCode() {
		assertEquals(ExportUtilProxy.ExportResultFailForInvalidArgument,
			new ExportUtilProxy(root.getTiContext()).compressDocument(url(new File(doc, "none")), url(new File(root.getFilesDir(), "x.7doc"))));
	}

	@Test
	public void importOfChangedArchiveFailsChecksum() throws Exception {
		File out = new File(root.getFilesDir(), "doc.7doc");
		ExportUtilProxy.doCompressDocument(url(doc), url(out), false);
		File changed = new File(root.getFilesDir(), "changed.7doc");
		ZipFile zip = new ZipFile(out);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(changed));
		for (String name : new String[] { "content.xml", ExportUtilProxy.MD5CHECKSUM_FILENAME }) {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(name.equals("content.xml") ? "<changed/>".getBytes("UTF-8") : zip.getInputStream(zip.getEntry(name)).readAllBytes());
			zos.closeEntry();
		}
		zos.close();
		zip.close();
		assertEquals(ImportUtilProxy.ImportResultFailChecksum,
			new ImportUtilProxy(root.getTiContext()).uncompressDocument(url(changed), url(root.getFilesDir())));
	}

	@Test
	public void importFileSendsTheDocumentToTheRootActivity() {
		File file = new File(doc, "content.xml");
		new ImportUtilProxy(root.getTiContext()).importFile(new FileProxy(root.getTiContext(), new String[] { url(file) }));
		Intent sent = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("application/7doc", sent.getType());
		assertEquals(url(file), sent.getDataString());
	}
}
