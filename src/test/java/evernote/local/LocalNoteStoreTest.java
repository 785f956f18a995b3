package evernote.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import java.security.MessageDigest;
import org.junit.Test;

/** The endpoint answers the Thrift calls the app's Evernote proxy makes. */
public class LocalNoteStoreTest {

    private static NoteStore.Client noteStore() throws Exception {
        return new NoteStore.Client(new TBinaryProtocol(new THttpClient(LocalNoteStore.get().getUrl() + "/edam/note/s1")));
    }

    @Test
    public void notesGoInAndComeBackWithTheirResources() throws Exception {
        NoteStore.Client store = noteStore();
        String notebook = store.listNotebooks("t").get(0).getGuid();
        byte[] body = {1, 2, 3};
        Data data = new Data();
        data.setBody(body);
        data.setBodyHash(MessageDigest.getInstance("MD5").digest(body));
        Resource resource = new Resource();
        resource.setData(data);
        resource.setMime("application/7doc");
        Note note = new Note();
        note.setTitle("endpoint");
        note.setNotebookGuid(notebook);
        note.setContent("<en-note><en-media type=\"application/7doc\" hash=\"5289df737df57326fcdd22597afb1fac\"/></en-note>");
        note.addToResources(resource);
        String guid = store.createNote("t", note).getGuid();

        NoteFilter filter = new NoteFilter();
        filter.setNotebookGuid(notebook);
        NoteList list = store.findNotes("t", filter, 0, 100);
        assertEquals(guid, list.getNotes().get(list.getTotalNotes() - 1).getGuid());
        Note got = store.getNote("t", guid, true, true, false, false);
        assertArrayEquals(body, got.getResources().get(0).getData().getBody());
        got.setTitle("changed");
        store.updateNote("t", got);
        assertEquals("changed", store.getNote("t", guid, false, false, false, false).getTitle());
        try {
            store.getNote("t", "nope", true, true, false, false);
            fail();
        } catch (EDAMNotFoundException expected) {
        }
    }

    @Test
    public void expiredTokenFailsUntilRefreshed() throws Exception {
        LocalNoteStore.get().expire("old");
        try {
            noteStore().listTags("old");
            fail();
        } catch (EDAMUserException e) {
            assertEquals(EDAMErrorCode.AUTH_EXPIRED, e.getErrorCode());
        }
        UserStore.Client users = new UserStore.Client(new TBinaryProtocol(new THttpClient(LocalNoteStore.get().getUrl() + "/edam/user")));
        noteStore().listTags(users.refreshAuthentication("old").getAuthenticationToken());
    }
}
