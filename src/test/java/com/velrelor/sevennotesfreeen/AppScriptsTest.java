/*
 * Runs JavaScript snippets through Scripts.eval in a started app and compares each snippet's last
 * value, checking version parsing and comparison, date formatting, saved system options, temporary
 * id generation and listener bookkeeping. Snippets within one test share the script scope, so
 * later ones read variables such as view, store and hits declared earlier.
 */
package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scripts' own jobs, run in the started app's scope. */
@RunWith(RobolectricTestRunner.class)
public class AppScriptsTest {
	@Before
	public void start() throws Exception {
		// Runs before every test so each one evaluates in a started app.
		Scripts.start();
	}

	@Test
	public void versionsParseCompareAndRange() throws Exception {
		// '1.020' is above the current 1.000 (1, then -1) and equal to version 1.20 (0); 1.000
		// lies in the range 1.000 to current, 1.020 does not, and '2' parses to null.
		assertEquals("1.020,1,-1,0,1.000,true,false,null,AndroidS-Edit-E-F", Scripts.eval(
			"var v = MMJCmVersion.parseVersion('1.020'), cur = MMJCmVersion.PRODUCT_VERSION_CURRENT;"
			+ "[v.toString(), v.compareVersion(cur), cur.compareVersion(v), v.compareVersion(new MMJCmVersion(1, 20)), cur.toString(),"
			+ " MMJCmVersion.parseVersion('1.000').isInRange(MMJCmVersion.PRODUCT_VERSION_1_000, cur), v.isInRange(MMJCmVersion.PRODUCT_VERSION_1_000, cur),"
			+ " String(MMJCmVersion.parseVersion('2')), MMJCmVersion.getProductName()].join()"));
	}

	@Test
	public void dateFormatPadsEachField() throws Exception {
		// Month 4 is May in a JavaScript Date; two-letter fields pad to two digits (7 to 07), SSS
		// pads 42 to 042, 'at' is literal, and single M and d do not pad (5, 8).
		assertEquals("2011-05-18 07:05:09.042 at|11/5/8", Scripts.eval(
			"var d = new Date(2011, 4, 18, 7, 5, 9, 42);"
			+ "new MMJDateFormat(\"yyyy-MM-dd HH:mm:ss.SSS 'at'\").format(d) + '|' + new MMJDateFormat('yy/M/d').format(new Date(2011, 4, 8))"));
	}

	@Test
	public void systemOptionsAreSavedAndReadBack() throws Exception {
		// Search marks are null before any save; filterMark '3' reads back as the number 3, so
		// adding 1 gives 4, and unset input settings read back as mode 2 and colour [0,0,0,1].
		assertEquals("null|4|true|2|[0,0,0,1]", Scripts.eval(
			"var changed = false; Ti.App.addEventListener('mmjinputViewWorkSettingsDidChange', function() { changed = true; });"
			+ "var none = MMJCmSystemOptionUtils.getSearchMarkInfo();"
			+ "MMJCmSystemOptionUtils.setSearchMarkInfo({ filterMark: '3' });"
			+ "var s = MMJCmSystemOptionUtils.getInputViewSettings(); s.MMJWorkSettingsAutoInsert = true;"
			+ "MMJCmSystemOptionUtils.setInputViewSettings(s);"
			+ "var back = MMJCmSystemOptionUtils.getInputViewSettings();"
			+ "[String(none), MMJCmSystemOptionUtils.getSearchMarkInfo().filterMark + 1, back.MMJWorkSettingsAutoInsert, back.MMJWorkSettingsInputMode,"
			+ " JSON.stringify(back.MMJWorkSettingsStrokeColor)].join('|')"));
		// Saving input view settings fired mmjinputViewWorkSettingsDidChange on Ti.App.
		assertEquals(true, Scripts.eval("changed"));
	}

	@Test
	public void tempIdsCountDownAcrossGeneratorsAndListenersAreRemoved() throws Exception {
		// The global generator and a new one share one counter: three calls give -1, -2, -3.
		assertEquals("-1,-2,-3", Scripts.eval(
			"[g_tempIDGenerator.generate(), g_tempIDGenerator.generate(), new MMJCmTempIDGenerator().generate()].join()"));
		// a stored id that doesn't parse starts them again at -1
		assertEquals("-1", Scripts.eval("g_tempIDGenerator.file.write('');"
			+ "new MMJCmTempIDGenerator().generate()"));
		// listeners run on the script thread after the snippet that fired them, before the next one
		Scripts.eval("var hits = []; var view = Ti.UI.createView(); var store = new MMJCmListenerStore();"
			+ "store.addEventListener(view, 'a', function() { hits.push('a'); }); store.addEventListener(view, 'b', function() { hits.push('b'); });"
			+ "view.fireEvent('a'); view.fireEvent('b');");
		Scripts.eval("store.removeEventListeners(view, 'a'); view.fireEvent('a'); view.fireEvent('b');"
			+ "store.removeAllEventListeners(); view.fireEvent('b');");
		// The first snippet records a and b; after 'a' is removed only b fires, and after
		// removeAll nothing fires, leaving a,b,b and no stored listeners.
		assertEquals("a,b,b|0", Scripts.eval("hits.join() + '|' + store.listeners.length"));
	}
}
