/*
 * Exercises the Titanium host under Robolectric. Each test first starts the launcher activity with
 * Scripts.start and then drives scripts with Scripts.eval, which posts the source to the
 * KrollBridge's script thread and idles the main looper until the script has run. The tests cover
 * module boot and require, a proxy method reached from script (backed by the Contacts provider
 * below), events fired from Java into a script listener, a proxy method bound to the UI thread,
 * and the filesystem API. The tests share the TiApplication instance and the KrollBridge scope, so
 * every test calls start before any eval.
 */
package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelor.sevennotesmini.TextFieldProxy;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ti.modules.titanium.ui.UIModule;

@RunWith(RobolectricTestRunner.class)
public class TitaniumHostTest {

	@Test
	public void appStartsBootsModulesAndRunsAppJs() throws Exception {
		TiRootActivity activity = Scripts.start();
		TiApplication app = TiApplication.getInstance();
		assertTrue(app instanceof _7notesMiniForAndroidApplication);
		// the booted modules and the editor module app.js requires
		assertEquals(17, app.getModules().size());
		assertTrue(app.getModuleByClass(UIModule.class) instanceof UIModule);
		// Takes the first child of the top window's native ViewGroup and casts it to TextView, so
		// the test fails here if that layout changes.
		TextView label = (TextView) ((android.view.ViewGroup) activity.getTopWindow().peekView().getNativeView()).getChildAt(0);
		assertEquals("Notes", label.getText().toString());
	}

	@Test
	public void requireByIdOrNameGivesTheOneModuleInstance() throws Exception {
		Scripts.start();
		// The count is taken after boot so the next assertions can check that two requires under
		// different names add exactly one module.
		int booted = TiApplication.getInstance().getModules().size();
		// In JavaScript, === compares objects by identity, so this is true only if both names
		// resolve to the same module instance.
		assertEquals(true, Scripts.eval("require('ti.inappbilling') === require('inappbilling')"));
		assertEquals(booted + 1, TiApplication.getInstance().getModules().size());
		// An unknown id must throw into the script, and the try/catch turns that throw into a
		// string, so eval returns a value instead of failing.
		assertEquals("not found", Scripts.eval("try { require('no.such.module'); 'found' } catch (e) { 'not found' }"));
	}

	/** A read-only contacts provider with one person, id 7. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Queries on the Data URI get one structured-name row, with given name Ada and family
			// name Lovelace, whatever the selection is.
			if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Data.MIMETYPE, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME });
				c.addRow(new Object[] { StructuredName.CONTENT_ITEM_TYPE, "Ada", "Lovelace" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			// Any other URI is answered from the contacts columns: with no selection args, or when
			// the first arg is "7", the row with id 7 comes back, and otherwise the cursor is
			// empty.
			if (args == null || args[0].equals("7")) {
				c.addRow(new Object[] { 7L, "Ada Lovelace" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void scriptCallsProxyMethodThroughItsBinding() throws Exception {
		// Registers the stub under the contacts authority, so Ti.Contacts queries in the app reach
		// the Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Scripts.start();
		// The person combines both cursors: the names come from the Data row and the id from the
		// contacts row, giving "Ada" + " " + "Lovelace" + " " + 7.
		assertEquals("Ada Lovelace 7", Scripts.eval("var p = Ti.Contacts.getPersonByID('7'); p.firstName + ' ' + p.lastName + ' ' + p.id"));
		// The constant comes back as some Number, so it is compared through intValue rather than
		// as a particular boxed type.
		assertEquals(1, ((Number) Scripts.eval("Ti.Contacts.CONTACTS_KIND_PERSON")).intValue());
		// A constant the proxy does not have reads as undefined in script; it does not throw.
		assertEquals("undefined", Scripts.eval("typeof Ti.Contacts.NO_SUCH_CONSTANT"));
	}

	@Test
	public void eventFiredFromJavaReachesScriptListener() throws Exception {
		TiRootActivity activity = Scripts.start();
		// The listener stores the event's type and mode in a global, so a later eval can read what
		// it heard.
		Scripts.eval("var heard = null; Ti.Android.currentActivity.addEventListener('mmjedInputModeChanged', function(e) { heard = e.type + ':' + e.mode; });");
		KrollDict data = new KrollDict();
		data.put("mode", 2);
		// fireEvent must return true here. The result is then read through another eval, so the
		// read runs on the script thread where the listener ran.
		assertTrue(activity.getActivityProxy().fireEvent("mmjedInputModeChanged", data));
		assertEquals("mmjedInputModeChanged:2", Scripts.eval("heard"));
	}

	@Test
	public void runOnUiThreadMethodRunsOnTheUiThread() throws Exception {
		TiRootActivity activity = Scripts.start();
		TextFieldProxy field = new TextFieldProxy(activity.getTiContext());
		// The value is set before getView, so the EditText is created holding "hello", and
		// setSelection(3) has a valid offset to move to.
		field.getProperties().put("value", "hello");
		EditText editText = (EditText) field.getView(activity).getNativeView();
		final Thread[] selectedOn = new Thread[1];
		// The watcher covers offsets 0 to 5 of "hello" and is told when spans change, such as the
		// selection moving, and it records the thread that made the change.
		editText.getText().setSpan(new SpanWatcher() {
			public void onSpanAdded(Spannable text, Object what, int start, int end) {
			}

			public void onSpanRemoved(Spannable text, Object what, int start, int end) {
			}

			public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
				selectedOn[0] = Thread.currentThread();
			}
		}, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// Exposes the Java proxy to scripts as the global "field", so the script can call its
		// methods directly.
		ScriptableObject.putProperty(KrollBridge.getScope(), "field", KrollObject.wrap(KrollBridge.getScope(), field));
		// setSelection is called from the script thread, and getSelectionStart returns 3 only once
		// the selection change has been applied.
		assertEquals(3, ((Number) Scripts.eval("field.setSelection(3); field.getSelectionStart()")).intValue());
		// Proves the selection change ran on the main looper's thread, not on the script thread
		// that called setSelection.
		assertSame(Looper.getMainLooper().getThread(), selectedOn[0]);
	}

	@Test
	public void scriptFileApiWritesAndReadsBack() throws Exception {
		Scripts.start();
		// Writes "one", then appends " two" (the second argument true), then reads the file back;
		// an answer of 'missing' would mean the file was never created.
		assertEquals("one two", Scripts.eval("var d = Ti.Filesystem.getFile(Ti.Filesystem.applicationDataDirectory, 'notes');"
			+ "d.createDirectory();"
			+ "var f = Ti.Filesystem.getFile(d.nativePath, 'a.txt');"
			+ "f.write('one'); f.write(' two', true);"
			+ "f.exists() ? f.read().text : 'missing'"));
	}
}
