/*
 * Robolectric tests that drive the started app's scripts through Scripts.eval and then check both
 * script state and the native views and dialogs. They cover an option dialog and the option menu,
 * the window stack with its back-key close handler, and a web window. Script calls show their UI
 * asynchronously, so each check waits on a dialog, a child count of the root layout or a script
 * condition before asserting.
 */
package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dialogs, the option menu and the window stack of the scripts, in the started app. */
@RunWith(RobolectricTestRunner.class)
public class ScriptWindowsTest {
	/**
	 * Set by Scripts.start before each test and used to send back presses and menu calls.
	 */
	private TiRootActivity root;

	@Before
	public void start() throws Exception {
		root = Scripts.start();
	}

	private void idle() throws Exception {
		// Evaluates a no-op script; it is called after each native event and before script state
		// is read.
		Scripts.eval("0");
	}

	private void until(String condition) throws Exception {
		// Only a Boolean true result ends the wait; any other value counts as not yet.
		Scripts.waitFor(() -> Boolean.TRUE.equals(Scripts.eval(condition)));
	}

	@Test
	public void optionDialogReportsTheChoiceAndMenuItemsItsClick() throws Exception {
		Scripts.eval("var picked = []; MMJCmDialog.showOptionDialog('Colour', ['Red', 'Blue'], 0,"
			+ " function(i) { picked.push('sel' + i); }, function() { picked.push('cancel'); });");
		Scripts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Choosing item 1 runs the selection callback with index 1, so picked holds "sel1" and the
		// cancel callback is not called.
		shadowOf(dialog).clickOnItem(1);
		idle();
		assertEquals("sel1", Scripts.eval("picked.join()"));

		// Defines a menu controller subclass bound to the root window whose createMenu adds one
		// "Export" item with a click listener.
		Scripts.eval("function Menu(win) { MMJCmMenuController.call(this, win); }"
			+ "MMJCmUtils.extend(Menu.prototype, MMJCmMenuController.prototype);"
			+ "Menu.prototype.createMenu = function(e) { e.menu.add({ title: 'Export' }).addEventListener('click', function() { picked.push('export'); }); };"
			+ "new Menu(rootWindowController.window);");
		RoboMenu menu = new RoboMenu(root);
		root.onCreateOptionsMenu(menu);
		assertEquals("Export", menu.getItem(0).getTitle().toString());
		root.onOptionsItemSelected(menu.getItem(0));
		idle();
		// picked keeps the earlier "sel1", so the menu click appends after it.
		assertEquals("sel1,export", Scripts.eval("picked.join()"));
	}

	@Test
	public void backKeyAsksTheCloseHandlerAndClosingUnwindsTheStack() throws Exception {
		Scripts.eval("var asked = 0, allow = false; var second = new MMJCmWindowController(); second.openWindow(false);"
			+ "var third = new MMJCmWindowController(); third.openWindow(false);"
			+ "third.setCloseHandler(function(e) { asked++; return allow; });");
		// Three layout children: the root window plus the two opened windows.
		Scripts.waitFor(() -> root.getLayout().getChildCount() == 3);
		// The close handler returns false, so it is asked once and all three windows stay.
		root.onBackPressed();
		idle();
		assertEquals("1,3", Scripts.eval("[asked, MMJCmWindowController.windows.length].join()"));

		Scripts.eval("allow = true;");
		// Now the handler allows it, third closes, and second is back on top at index 1.
		root.onBackPressed();
		until("MMJCmWindowController.windows.length == 2");
		assertEquals("2,true", Scripts.eval("[asked, MMJCmWindowController.windows[1] === second].join()"));

		// closing a lower window closes those above it first; the root stays
		Scripts.eval("new MMJCmWindowController().openWindow(false);");
		Scripts.waitFor(() -> root.getLayout().getChildCount() == 3);
		// Closing second while a newer window is above it closes both, leaving only the root.
		Scripts.eval("second.closeWindow();");
		until("MMJCmWindowController.windows.length == 1");
		assertEquals(true, Scripts.eval("MMJCmWindowController.windows[0] === rootWindowController && MMJCmWindowController.rootWindow === rootWindowController.window"));
		Scripts.waitFor(() -> root.getLayout().getChildCount() == 1);

		// a window made but never opened closes without taking another off the stack
		Scripts.eval("var unopened = new MMJCmWindowController(); unopened.createWindow(); unopened.closeWindow();");
		assertEquals(true, Scripts.eval("MMJCmWindowController.windows.length == 1 && MMJCmWindowController.windows[0] === rootWindowController"));
	}

	@Test
	public void webWindowShowsItsPageAndTellsWhenClosedByBack() throws Exception {
		Scripts.eval("var webClosed = false; new MMJEdWebWindowController('Help', 'app://html/privacy_policy_brief.html')"
			+ ".openWindow(function() { webClosed = true; });");
		Scripts.waitFor(() -> root.getLayout().getChildCount() == 2);
		WebView web = (WebView) ((ViewGroup) root.getTopWindow().peekView().getNativeView()).getChildAt(0);
		assertEquals("file:///android_asset/html/privacy_policy_brief.html", shadowOf(web).getLastLoadedUrl());
		// Back closes the web window and runs the callback given to openWindow.
		root.onBackPressed();
		Scripts.waitFor(() -> root.getLayout().getChildCount() == 1);
		assertEquals(true, Scripts.eval("webClosed && MMJCmWindowController.windows.length == 1"));
	}
}
