/*
 * Tests the Evernote proxy from script against LocalNoteStore. Before each test the app starts and
 * a proxy named ev is initialised in the script scope. login plays both ends of the sign-in flow:
 * it starts EvernoteOAuthProxyActivity from the intent the app sent, then feeds it either
 * SignInActivity's real result or a cancel. Each call returns an object whose ret field is a
 * status code, read back as a string such as "0", "8", "13" or "102". createNote writes three
 * small attachment files into the temporary folder and finds the new note's guid by its title in
 * the default notebook's list.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.evernote.client.oauth.android.SignInActivity;
import evernote.local.LocalNoteStore;
import java.io.File;
import java.nio.file.Files;
import org.appcelerator.titanium.TiRootActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Send to Evernote from script: the proxy against the local note store. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteProxyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in startScripts; login reads the activities this root has started.
     */
    private TiRootActivity root;

    @Before
    public void startScripts() throws Exception {
        root = ModuleTestSupport.startApp();
        // Every test uses the global ev created here.
        js("var ev = editorModule.createEvernote(); ev.init('key', 'secret', 'temp');");
    }

    @Test
    public void loginCallsErrorWhenCancelledAndSuccessWhenSignedIn() throws Exception {
        // A cancelled login must call the error callback and leave isLoggedIn false, and a second
        // login on the same proxy can then succeed.
        login(false);
        assertEquals("error", js("loginResult"));
        assertEquals("false", js("ev.isLoggedIn()"));
        login(true);
        assertEquals("success", js("loginResult"));
        assertEquals("true", js("ev.isLoggedIn()"));
    }

    @Test
    public void callsBeforeLoginAndAfterLogoutReturnNotLoggedIn() throws Exception {
        // Before any login, calls answer ret "8", and the same code comes back after a logout.
        assertEquals("8", js("ev.getNotebooks({mode: '0'}).ret"));
        assertEquals("8", js("ev.createNewNote({sendTitle: 'x', sendText: 'x'}).ret"));
        login(true);
        js("ev.logout();");
        assertEquals("8", js("ev.getTags().ret"));
    }

    @Test
    public void listsNotebooksWithNoteCounts() throws Exception {
        login(true);
        js("var nbs = ev.getNotebooks({mode: '1'});");
        assertEquals("0", js("nbs.ret"));
        assertEquals("My Notebook", js("nbs.notebooks[0].name"));
        assertEquals("true", js("nbs.notebooks[0].defaultNotebook"));
        // The count is checked against the length of the notebook's own note list, not a fixed
        // number, so the test holds whatever notes the local store starts with.
        assertEquals(js("ev.getNoteList({notebookGuid: nbs.notebooks[0].guid}).noteList.length"), js("nbs.notebooks[0].notecount"));
    }

    @Test
    public void createsNoteWithDocImageAndPdf() throws Exception {
        login(true);
        String guid = createNote("with three");
        js("var info = ev.getNoteInfo({noteGuid: '" + guid + "'});");
        assertEquals("0", js("info.ret"));
        assertEquals("with three", js("info.title"));
        // Three en-media tags are expected, one for each attachment (document, image and PDF) that
        // createNote passes.
        assertEquals("3", js("info.body.match(/<en-media /g).length"));
    }

    /** A fresh proxy lists notes without any earlier call having built its note store. */
    @Test
    public void listsTheNewNote() throws Exception {
        login(true);
        String guid = createNote("listed");
        // A second proxy is created and asked for the list at once, while ev supplies only the
        // notebook guid.
        js("var list = editorModule.createEvernote().getNoteList({notebookGuid: ev.getNotebooks({mode: '0'}).notebooks[0].guid});");
        assertEquals("0", js("list.ret"));
        assertEquals("listed", js("list.noteList.filter(function(n) { return n.guid == '" + guid + "'; })[0].title"));
    }

    @Test
    public void updatesTheNote() throws Exception {
        login(true);
        String guid = createNote("before");
        js("var up = ev.updateNote({noteGuid: '" + guid + "', sendTitle: 'after', sendText: 'new text'});");
        assertEquals("0", js("up.ret"));
        js("var info = ev.getNoteInfo({noteGuid: '" + guid + "'});");
        assertEquals("after", js("info.title"));
        // After the update the body holds the new text and no en-media tag, since updateNote was
        // given no attachment paths.
        assertEquals("true", js("info.body.indexOf('new text') > 0 && info.body.indexOf('<en-media') < 0"));
    }

    @Test
    public void updateOfAMissingNoteReturnsNotFound() throws Exception {
        login(true);
        // An unknown guid answers ret "13".
        assertEquals("13", js("ev.updateNote({noteGuid: 'no-such-note', sendText: 'x'}).ret"));
    }

    @Test
    public void fetchesTheDocResourceIntoAFile() throws Exception {
        login(true);
        String guid = createNote("fetched");
        File out = new File(tmp.getRoot(), "fetched.7doc");
        // filePath is a file URI. The note's document resource is written there and must match,
        // byte for byte, the note.7doc file that createNote attached.
        assertEquals("0", js("ev.getResourceInfo({noteGuid: '" + guid + "', filePath: '" + out.toURI() + "'}).ret"));
        assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "note.7doc").toPath()), Files.readAllBytes(out.toPath()));
        // a note with nothing attached has no document to fetch
        assertEquals("102", js("ev.createNewNote({sendTitle: 'plain', sendText: '<div>text</div>'});"
                + " var plain = ev.getNoteList({notebookGuid: ev.getNotebooks({mode: '0'}).notebooks[0].guid}).noteList.filter(function(n) { return n.title == 'plain'; })[0];"
                + " ev.getResourceInfo({noteGuid: plain.guid, filePath: '" + new File(tmp.getRoot(), "none.7doc").toURI() + "'}).ret"));
    }

    /** An expired token is refreshed once and the call made again. */
    @Test
    public void expiredAuthIsRefreshedAndRetried() throws Exception {
        login(true);
        String token = js("ev.getAuthToken()");
        // Marks the current token expired in the local store, so the next call hits an expired
        // token before it succeeds.
        LocalNoteStore.get().expire(token);
        assertEquals("0", js("ev.getTags().ret"));
        // A different token afterwards shows a refresh really happened, rather than the old token
        // still being accepted.
        assertNotEquals(token, js("ev.getAuthToken()"));
    }

    private String createNote(String title) throws Exception {
        // Each attachment is a few bytes written into the temporary folder, and the doc bytes are
        // later compared with what getResourceInfo fetches.
        File doc = write("note.7doc", new byte[] {'P', 'K', 3, 4, 7});
        File png = write("note.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        File pdf = write("note.pdf", "%PDF-1.4".getBytes("US-ASCII"));
        js("var created = ev.createNewNote({sendTitle: '" + title + "', sendText: '<div>text</div>', tags: ['t1'],"
                + " docPath: '" + doc.toURI() + "', imagePath: '" + png.toURI() + "', pdfPath: '" + pdf.toURI() + "'});");
        assertEquals("0", js("created.ret"));
        // If several notes share the title, the last one listed is taken as the note just created.
        js("var found = ev.getNoteList({notebookGuid: ev.getNotebooks({mode: '0'}).notebooks[0].guid}).noteList"
                + ".filter(function(n) { return n.title == '" + title + "'; });");
        return js("found[found.length - 1].guid");
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Logs in from script and plays the system's part in passing the sign-in results back; signIn false: the user backs out of the sign-in screen. */
    private void login(boolean signIn) throws Exception {
        js("var loginResult = null; ev.login({success: function() { loginResult = 'success'; },"
                + " error: function() { loginResult = 'error'; }});");
        // The login call may start other activities first, so the queue is read until the intent
        // for the OAuth proxy activity appears.
        Intent start = shadowOf(root).getNextStartedActivity();
        while (!start.getComponent().getClassName().equals(EvernoteOAuthProxyActivity.class.getName())) {
            start = shadowOf(root).getNextStartedActivity();
        }
        // setup takes the activity through create, start and resume, after which it has started
        // the sign-in screen for a result.
        ActivityController<EvernoteOAuthProxyActivity> oauth = Robolectric.buildActivity(EvernoteOAuthProxyActivity.class, start).setup();
        Intent screen = shadowOf(oauth.get()).getNextStartedActivityForResult().intent;
        if (signIn) {
            // On sign-in, SignInActivity is really run from that intent, and its own result code
            // and intent are handed back to the OAuth activity, as the system would.
            Activity done = Robolectric.buildActivity(SignInActivity.class, screen).setup().get();
            shadowOf(oauth.get()).receiveResult(screen, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } else {
            // Backing out of the sign-in screen is modelled as RESULT_CANCELED with no data.
            shadowOf(oauth.get()).receiveResult(screen, Activity.RESULT_CANCELED, null);
        }
        // An empty eval lets script work that is already queued, such as the success or error
        // callback, run before the caller reads loginResult.
        js("");
    }

    /**
     * Results come back as strings, which is why numbers and booleans are compared as "0" or
     * "true".
     */
    private static String js(String source) {
        return ModuleTestSupport.eval(source);
    }
}
