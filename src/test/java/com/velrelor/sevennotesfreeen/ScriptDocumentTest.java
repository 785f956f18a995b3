/*
 * Starts the app scripts before each test and defines in their scope a 40x30 blue JPEG as a data
 * URL and two builders: textUnit, a unit with one styled paragraph holding a text run and a stroke
 * archive, and documentOf, a three-field sheet laying out the given units in the middle field. The
 * export tests write .7doc archives with MMJEdExportUtils and read them with MMJEdImportUtils,
 * whose result codes are 0 for success, 4 for an altered archive, 3 for a newer file format and
 * 100 for two text units. The task tests drive MMJEdChangeDocumentInfoTask on the fake controller
 * in SHEET and watch scheduled alarms through Robolectric's AlarmManager shadow.
 */
package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A document exported to a .7doc and imported back, and the undoable document-info change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptDocumentTest {
	/**
	 * Kept for its files folder and its alarm service.
	 */
	private TiRootActivity root;

	@Before
	public void start() throws Exception {
		root = Scripts.start();
		// In native graphics mode the bitmap is really encoded, so the round trip can later be
		// checked by decoding the image's width.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// NO_WRAP keeps the base64 on one line, so it fits inside the single-quoted script string.
		Scripts.eval("var image = 'data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP) + "';"
			+ "function textUnit(text) { return { type: MMJEdExportUtils.UNIT_TYPE_TEXT, productName: 'P', productVersion: '1.000', content: {"
			+ "  m_attr: {}, m_fontDictionary: { m_fontFamilyName: [] }, m_paragraphs: [{ m_attr: { 'text-align': 'left', 'text-indent': 1, 'padding-left': 2 },"
			+ "  m_richTextParts: [{ m_textWithAttr: [{ m_attr: { 'font-weight': 700, color: '#ff0000' }, m_text: text }] },"
			+ "    { m_handwriteStrokes: MMJEdExportUtils.STROKE_ARCHIVE_JSON_PREFIX + '[[1,2,3,4]]', m_strokeAttributes: '{}' }] }] } }; }"
			+ "function documentOf(units) { var layout = [], id; for (id in units) layout.push({ unitID: id, height: 100 });"
			+ "  return { meta: { title: 'Trip/Plan', template: false }, data: { sheet: { productName: 'P', productVersion: '1.000',"
			+ "  type: 'vertical-three-fields', style: { backgroundImage: image, backgroundImageResize: 1 }, fields: [{ width: 10 }, { width: 80 }, { width: 10 }],"
			+ "  editorStatus: { scale: 1, scrollCX: 0, scrollCY: 0, focusUnitID: 'U1' }, unitTemplates: [], layout: [[], layout, []], alignments: [] },"
			+ "  unit: units } }; }");
	}

	private static File file(Object nativePath) throws Exception {
		// nativePath is a file: URL; getFile gives its path part.
		return new File(new URL((String) nativePath).getFile());
	}

	@Test
	public void exportedDocumentImportsBackWithTextStrokesAndImage() throws Exception {
		Object path = Scripts.eval("var out = MMJEdExportUtils.exportToFile('D1', documentOf({ U1: textUnit('Hello <world>') })); out.nativePath");
		// The '/' in the title becomes a space and a 14-digit stamp is appended.
		assertTrue(file(path).getName().matches("Trip Plan_\\d{14}\\.7doc"));
		// Import succeeds with code 0 and keeps the title, the text with its markup characters,
		// weight 700, indent 1, padding 2, the stroke archive and the layout's unit id.
		assertEquals("0|Trip/Plan|Hello <world>|700|1|2|data:stroke/strk;json,[[1,2,3,4]]|U1", Scripts.eval(
			"var r = MMJEdImportUtils.importFromFile(out.nativePath), doc = r.data, p = doc.data.unit.U1.content.m_paragraphs[0];"
			+ "[r.resultCode, doc.meta.title, p.m_richTextParts[0].m_textWithAttr[0].m_text,"
			+ " p.m_richTextParts[0].m_textWithAttr[0].m_attr['font-weight'], p.m_attr['text-indent'], p.m_attr['padding-left'],"
			+ " p.m_richTextParts[1].m_handwriteStrokes, doc.data.sheet.layout[1][0].unitID].join('|')"));
		String image = (String) Scripts.eval("doc.data.sheet.style.backgroundImage");
		assertTrue(image.startsWith("data:image/jpeg;base64,"));
		// The background stays a JPEG data URL; its base64 after the comma decodes to an image
		// still 40 pixels wide.
		byte[] jpeg = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
		assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// taken in, the units get fresh temporary ids everywhere they are referred to
		assertEquals("U-1,true,true", Scripts.eval("new MMJEdIDConverter().renumberIDs(doc.data); var id; for (id in doc.data.unit) {}"
			+ "[id, doc.data.sheet.layout[1][0].unitID == id, doc.data.sheet.editorStatus.focusUnitID == id].join()"));

		// the manifest's create date is read back
		File manifest = new File(root.getFilesDir(), "manifest.xml");
		// The manifest is copied out of the archive into the files folder so readManifest can open
		// it as a Ti file.
		ZipFile zip = new ZipFile(file(path));
		Files.write(manifest.toPath(), zip.getInputStream(zip.getEntry("manifest.xml")).readAllBytes());
		zip.close();
		assertTrue(((String) Scripts.eval("MMJEdImportUtils.readManifest(Ti.Filesystem.getFile('file://" + manifest.getAbsolutePath() + "')).createDate"))
			.matches("\\d{4}-\\d\\d-\\d\\dT.*"));
	}

	@Test
	public void importRefusesAChangedArchiveANewerFormatAndASecondTextUnit() throws Exception {
		// Exported only to be rebuilt below with one entry altered.
		File exported = file(Scripts.eval("MMJEdExportUtils.exportToFile('D2', documentOf({ U1: textUnit('a') })).nativePath"));
		File changed = new File(exported.getParentFile(), "changed.7doc");
		ZipFile zip = new ZipFile(exported);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(changed));
		// Every entry is copied byte for byte except 1.xml, which gets one extra space, so only
		// that content differs.
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			zos.putNextEntry(new ZipEntry(entry.getName()));
			zos.write(zip.getInputStream(entry).readAllBytes());
			if (entry.getName().equals("1.xml")) {
				zos.write(' ');
			}
			zos.closeEntry();
		}
		zos.close();
		zip.close();
		// The altered archive is refused with code 4.
		assertEquals("4", Scripts.eval("'' + MMJEdImportUtils.importFromFile('file://" + changed.getAbsolutePath() + "').resultCode"));

		// (exports within one second share a file name, so each is imported before the next export)
		assertEquals("3|100", Scripts.eval("var current = MMJEdExportUtils.FILE_FORMAT_VERSION;"
			+ "MMJEdExportUtils.FILE_FORMAT_VERSION = new MMJCmVersion(2, 0);"
			+ "var newer = MMJEdExportUtils.exportToFile('D3', documentOf({ U1: textUnit('a') }));"
			+ "MMJEdExportUtils.FILE_FORMAT_VERSION = current;"
			+ "var codes = [MMJEdImportUtils.importFromFile(newer.nativePath).resultCode];"
			+ "var two = MMJEdExportUtils.exportToFile('D4', documentOf({ U1: textUnit('a'), U2: textUnit('b') }));"
			+ "codes.push(MMJEdImportUtils.importFromFile(two.nativePath).resultCode); codes.join('|')"));
	}

	/**
	 * Fake window controller with getter and setter pairs, starting as title Old, mark 0, no
	 * alarm; wc is a shortcut to it.
	 */
	private static final String SHEET = "var sheet = { windowController: { title: 'Old', mark: 0, alarmFlg: false, alarmDate: null,"
		+ " getDocumentTitle: function() { return this.title; }, setDocumentTitle: function(v) { this.title = v; },"
		+ " getDocumentMark: function() { return this.mark; }, setDocumentMark: function(v) { this.mark = v; },"
		+ " getDocumentAlarmFlg: function() { return this.alarmFlg; }, setDocumentAlarmFlg: function(v) { this.alarmFlg = v; },"
		+ " getDocumentAlarmDate: function() { return this.alarmDate; }, setDocumentAlarmDate: function(v) { this.alarmDate = v; } } };"
		+ "var wc = sheet.windowController;";

	@Test
	public void documentInfoChangeExecutesUndoesAndRedoesWithItsAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) root.getSystemService(Context.ALARM_SERVICE);
		// One hour ahead, so the alarm lies in the future.
		long when = System.currentTimeMillis() + 3600000;
		// Execute returns true and sets the title and mark; MARK_KEY_A reads back as 1.
		assertEquals("true|New|1", Scripts.eval(SHEET + "var task = MMJEdChangeDocumentInfoTask.createInstance();"
			+ "[task.execute(sheet, '42', 'New', MMJCmMarkDef.MARK_KEY_A, true, new Date(" + when + ")), wc.title, wc.mark].join('|')"));
		// The alarm for document 42 is scheduled at exactly that time.
		assertEquals(when, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

		// Undo restores the old title, mark and flag and removes the scheduled alarm.
		assertEquals("Old|0|false", Scripts.eval("task.undo(sheet); [wc.title, wc.mark, wc.alarmFlg].join('|')"));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Redo applies the change again and schedules the same alarm time.
		assertEquals("New|1|true", Scripts.eval("task.redo(sheet); [wc.title, wc.mark, wc.alarmFlg].join('|')"));
		assertEquals(when, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
		// Executing with the values already in place returns false.
		assertEquals("false", String.valueOf(Scripts.eval("task.execute(sheet, '42', 'New', MMJCmMarkDef.MARK_KEY_A, true, wc.alarmDate)")));
	}

	@Test
	public void savedChangeLoadsWithoutAVersionButNotFromANewerOne() throws Exception {
		// A saved change loaded with no version can be undone back to Old; loading it as data from
		// version 2.0 throws MMJEdUnsupportedVersionError.
		assertEquals("Old|MMJEdUnsupportedVersionError", Scripts.eval(SHEET
			+ "var task = MMJEdChangeDocumentInfoTask.createInstance(); task.execute(sheet, '7', 'New', 0, false, null);"
			+ "var copy = MMJEdChangeDocumentInfoTask.createInstance(); copy.load(sheet, task.save(sheet)); copy.undo(sheet);"
			+ "var error; try { copy.load(sheet, task.save(sheet), new MMJCmVersion(2, 0)); } catch (e) { error = e.name; }"
			+ "wc.title + '|' + error"));
	}
}
