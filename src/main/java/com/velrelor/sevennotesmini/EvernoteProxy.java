/*
 * Exposes Evernote note operations to a Titanium JavaScript layer as one proxy object whose public
 * methods take and return KrollDict maps. init builds a static EvernoteSession that every other
 * call reads. login starts a separate OAuth activity and reports the outcome only through
 * callbacks. Each API call wraps its store request in a small EDAMInvoker class and runs it
 * through invokeEDAMApi, which checks login, maps EDAM exceptions to integer codes and retries
 * once after refreshing an expired token. The note and user store clients are created lazily,
 * cached per proxy, and cleared on logout.
 */
package com.velrelor.sevennotesmini;

import android.content.Intent;
import android.os.Environment;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.Tag;
import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.transport.TTransportException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.util.TiConvert;

/**
 * Results go back to script as KrollDict maps, usually with a "ret" code that is 0 on success, or
 * an "error" message when a local exception escapes.
 */
public class EvernoteProxy extends KrollProxy {

	public EvernoteProxy(TiContext context) {
		super(context);
	}

	/**
	 * These static values are set by init and shared by every proxy instance; APP_DATA_PATH is
	 * read only by getTempDir.
	 */
	private static String CONSUMER_KEY = null;
	private static String CONSUMER_SECRET = null;
	private static String APP_DATA_PATH = null;
    private static final String EVERNOTE_HOST = "www.evernote.com";
    private static final String USER_AGENT = "ZenviTec/7notes with mazec (Android) 1.23";

    /**
     * Both URLs are built from EVERNOTE_HOST, so changing the host moves both endpoints together.
     */
    private static final String USERSTORE_URL = "https://" + EVERNOTE_HOST + "/edam/user";
    private static final String NOTESTORE_URL_BASE = "https://" + EVERNOTE_HOST + "/edam/note/";

    /**
     * ENML header and opening en-note element; the note body, with text first and then any
     * en-media tags, is placed between this and NOTE_SUFFIX.
     */
    private static final String NOTE_PREFIX =
    		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    		"<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" +
    		"<en-note style=\"word-wrap: break-word; -webkit-nbsp-mode: space; " +
    		"-webkit-line-break: after-white-space;\">";
    private static final String NOTE_SUFFIX =
    		"</en-note>";

    // エラーコード
    public static final int ERR_SUCCESS               = 0;          // 正常終了
    /**
     * Local codes start at 100 so they cannot collide with the EDAM codes 1 to 13 below, which
     * share the same "ret" field.
     */
    public static final int ERR_UNKNOWN               = 100;        // 不明なエラー
    public static final int ERR_INVALID_API_VERSION   = 101;        // 無効なAPIバージョン
    public static final int ERR_FILE_MAKE_FAILED      = 102;        // ファイル作成に失敗

    // EDAMエラーコード
    public static final int EDAMERR_UNKNOWN             = 1; // Unknown error
    /**
     * Values 1 to 12 follow the order of the EDAMErrorCode enum cases mapped in
     * EDAMErrorCodeToInt; 13 is produced only when an EDAMNotFoundException is caught.
     */
    public static final int EDAMERR_BAD_DATA_FORMAT     = 2; // Format error
    public static final int EDAMERR_PERMISSION_DENIED   = 3; // Permission error
    public static final int EDAMERR_INTERNAL_ERROR      = 4; // Internal error
    public static final int EDAMERR_DATA_REQUIRED       = 5; // Data missing
    public static final int EDAMERR_LIMIT_REACHED       = 6; // Limit reached
    public static final int EDAMERR_QUOTA_REACHED       = 7; // Quota reached
    public static final int EDAMERR_INVALID_AUTH        = 8; // Auth token invalid
    public static final int EDAMERR_AUTH_EXPIRED        = 9; // Auth token expired
    public static final int EDAMERR_DATA_CONFLICT       = 10; // Conflicting data
    public static final int EDAMERR_ENML_VALIDATION     = 11; // ENML validation error
    public static final int EDAMERR_SHARD_UNAVAILABLE   = 12; // Misdirected note store
    public static final int EDAMERR_NOT_FOUND           = 13; // Not Found

    /* Evernoteセッション　*/
    public static EvernoteSession mEvernoteSession = null;

    /* 内部用  */
    private UserStore.Client userStore;
    /**
     * Per-instance caches filled on first use by getUserStore and getNoteStore, and cleared by
     * logout so that a later session builds fresh clients.
     */
    private NoteStore.Client noteStore;

    /**
     * Must run before login or any API call, because isLoggedIn, getAuthToken and the store
     * getters all treat a null session as not logged in.
     */
    public void init(String consumerKey, String consumerSecret, String tempFolderPath) {
		CONSUMER_KEY = consumerKey;
		CONSUMER_SECRET = consumerSecret;
		APP_DATA_PATH = tempFolderPath;
        mEvernoteSession = EvernoteSession.init(context.getRootActivity(),
                CONSUMER_KEY, CONSUMER_SECRET,
                EVERNOTE_HOST,
                null);

    }

    //--------------------------------------------------------------------------------------------------------------------

    private int EDAMErrorCodeToInt(EDAMErrorCode ec){

    	int ret;
    	// Translates the library enum into this class's stable integers so that script code can
    	// compare plain numbers.
    	switch (ec) {
		// Placing default with UNKNOWN sends any enum value not listed here, including ones added
		// in a later library, to EDAMERR_UNKNOWN (1).
		default:
		case UNKNOWN:
			ret = EDAMERR_UNKNOWN;
			break;
		case BAD_DATA_FORMAT:
			ret = EDAMERR_BAD_DATA_FORMAT;						// Format error
			break;
		case PERMISSION_DENIED:
			ret = EDAMERR_PERMISSION_DENIED;					// Permission error
			break;
		case INTERNAL_ERROR:
			ret = EDAMERR_INTERNAL_ERROR;						// Internal error
			break;
		case DATA_REQUIRED:
			ret = EDAMERR_DATA_REQUIRED;						// Data missing
			break;
		case LIMIT_REACHED:
			ret = EDAMERR_LIMIT_REACHED;						// Limit reached
			break;
		case QUOTA_REACHED:
			ret = EDAMERR_QUOTA_REACHED;						// Quota reached
			break;
		case INVALID_AUTH:
			ret = EDAMERR_INVALID_AUTH;							// Auth token invalid
			break;
		case AUTH_EXPIRED:
			ret = EDAMERR_AUTH_EXPIRED;							// Auth token expired
			break;
		case DATA_CONFLICT:
			ret = EDAMERR_DATA_CONFLICT;						// Conflicting data
			break;
		case ENML_VALIDATION:
			ret = EDAMERR_ENML_VALIDATION;						// ENML validation error
			break;
		case SHARD_UNAVAILABLE:
			ret = EDAMERR_SHARD_UNAVAILABLE;					// Misdirected note store
			break;
    	}

    	return ret;

    }

    //--------------------------------------------------------------------------------------------------------------------

    // ログイン (OAuth用アクティビティを起動し、結果はコールバックで通知)
    public int login(KrollInvocation invocation, KrollDict properties) {
        // Returns at once with 0; the real login result arrives later through the success or error
        // callback taken from properties.
        Intent intent = new Intent();
        // 接続
        EvernoteOAuthProxyActivity.mSuccessCallback = getCallback(properties, "success");
        EvernoteOAuthProxyActivity.mErrorCallback = getCallback(properties, "error");
    	// Explicit component: package name first, then the fully qualified activity class, so the
    	// intent resolves without any intent filter.
    	intent.setClassName("com.velrelor.sevennotesfreeen", "com.velrelor.sevennotesmini.EvernoteOAuthProxyActivity");
    	// NEW_TASK allows starting from a context that may not be an activity task, and SINGLE_TOP
    	// avoids stacking a second copy if the activity is already on top.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        invocation.getTiContext().getActivity().startActivity(intent);

    	return 0;
    }

    private KrollCallback getCallback(KrollDict properties, String key) {
        // A missing key gives null, and a present key must hold a KrollCallback or the cast
        // throws.
        return properties.containsKey(key) ? (KrollCallback)properties.get(key) : null;
    }

    //--------------------------------------------------------------------------------------------------------------------

    public boolean isLoggedIn() {
    	// False both before init and after the session reports logout, so callers need no separate
    	// null check.
    	return mEvernoteSession != null && mEvernoteSession.isLoggedIn();
    }

    public void logout() {
    	// Dropping the cached clients first makes getNoteStore and getUserStore create new ones
    	// for the next session.
    	setUserStore(null);
    	setNoteStore(null);
    	if(mEvernoteSession != null)
    		mEvernoteSession.logOut(context.getRootActivity());
    }

    //--------------------------------------------------------------------------------------------------------------------

    interface EDAMInvoker {
    	/**
    	 * Each public API method declares a local class implementing this, keeping its result in a
    	 * field that it reads after invokeEDAMApi returns 0.
    	 */
    	public void invoke() throws EDAMUserException, EDAMSystemException, EDAMNotFoundException, Throwable;
    }

    /**
     * Returns 0 on success, an EDAM code from 1 to 13, or ERR_UNKNOWN (100). For example an
     * expired token first maps to 9, refreshAuthToken gives 0, and a successful retry leaves ret
     * at 0.
     */
    public int invokeEDAMApi(EDAMInvoker inv) {
    	int ret = 0;

        // Not being logged in is reported as an invalid token (8) without touching the network.
        if(!isLoggedIn())
            ret = EDAMERR_INVALID_AUTH;

        if(ret == 0) {
            try {
                inv.invoke();
            } catch(EDAMUserException e) {
                ret = EDAMErrorCodeToInt(e.getErrorCode());
                // Only an expired token from a user exception triggers the refresh; system
                // exceptions and other user errors return their mapped code with no retry.
                if(EDAMERR_AUTH_EXPIRED == ret) {
                    ret = refreshAuthToken();

                    // The retry happens at most once; if it fails with an expired token again, 9
                    // is returned rather than looping.
                    if(ret == 0) {
                        // ret == 0ならば、トークンを更新できたと判断して処理再実行
                        try {
                            inv.invoke();
                        } catch(EDAMUserException e2) {
                            ret = EDAMErrorCodeToInt(e2.getErrorCode());
                        } catch(EDAMSystemException e2) {
                            ret = EDAMErrorCodeToInt(e2.getErrorCode());
                        } catch(EDAMNotFoundException e2) {
                        	// Returning here skips the final return, but the result matches what
                        	// the outer catch clauses would give.
                        	return EDAMERR_NOT_FOUND;
                        } catch(Throwable e2) {
                            return ERR_UNKNOWN;
                        }
                    }
                }
            } catch(EDAMSystemException e) {
                ret = EDAMErrorCodeToInt(e.getErrorCode());
            } catch(EDAMNotFoundException e) {
            	// Not-found has no enum code of its own, so it maps straight to 13 instead of
            	// going through EDAMErrorCodeToInt.
            	return EDAMERR_NOT_FOUND;
            } catch(Throwable e) {
                // Catches anything else thrown inside invoke, for example a runtime exception, and
                // turns it into 100.
                return ERR_UNKNOWN;
            }
        }

        return ret;
    }

    //--------------------------------------------------------------------------------------------------------------------

    public KrollDict createNewNote(final KrollDict params) {
        // The returned map holds "ret" when the API call was attempted, or only "error" when a
        // file read, cast or other local step throws first.
        KrollDict ret = new KrollDict();
        try {
            final Note note = new Note();
            // Each field is set only when its parameter is present, so omitted ones are left unset
            // on the Note.
            String notebookGuid = (String)getParam(params, "notebookGUID", null);
            if (notebookGuid != null) {
            	note.setNotebookGuid(notebookGuid);
            }
            String title = (String)getParam(params, "sendTitle", null);
            if (title != null) {
            	note.setTitle(title );
            }
            // The tags parameter arrives as an Object array, and each element goes through
            // TiConvert.toString, so numbers become their string form.
            Object[] tagParams = (Object[])getParam(params, "tags", null);
            if (tagParams != null) {
                String[] emptyTags = {};
                List<String> tags = new ArrayList<String>(Arrays.asList(emptyTags));
                for(int i = 0; i < tagParams.length; ++i) {
                    Object atag = tagParams[i];
                    tags.add(TiConvert.toString(atag));
                }
            	note.setTagNames(tags);
            }
            StringBuffer buf = new StringBuffer(64);
            // Content must be a complete ENML document, so the prefix comes first, then text, then
            // one en-media element per attached file, then the suffix.
            buf.append(NOTE_PREFIX);
            String text = (String)getParam(params, "sendText", null);
            if (text != null) {
                // The text is appended as is, so it must already be valid ENML markup.
                buf.append(text);
            }

            String imagePath = (String)getParam(params, "imagePath", null);
            if (imagePath != null) {
                Resource imageResource = new Resource();
                // readFileAsData expects a file URI string and fills size, MD5 hash and body; a
                // read failure throws to the outer catch and no note is created.
                imageResource.setData(readFileAsData(imagePath));
                imageResource.setMime("image/png");
                ResourceAttributes attsImage = new ResourceAttributes();
                attsImage.setFileName(new File(imagePath).getName());
                imageResource.setAttributes(attsImage);
                note.addToResources(imageResource);
                String hashImage = bytesToHex(imageResource.getData().getBodyHash());
                // The en-media hash has to be the same MD5 as the resource body, in lowercase hex,
                // so the content points at this attachment.
                buf.append("<en-media type=\"image/png\" hash=\"" + hashImage + "\"/>");
            }

            String docPath = (String)getParam(params, "docPath", null);
            if (docPath != null) {
                Resource docResource = new Resource();
                docResource.setData(readFileAsData(docPath));
                // Image, document and PDF each become their own resource, in that fixed order,
                // with MIME type and file name taken from the path.
                docResource.setMime("application/7doc");
                ResourceAttributes attsDoc = new ResourceAttributes();
                attsDoc.setFileName(new File(docPath).getName());
                docResource.setAttributes(attsDoc);
                note.addToResources(docResource);
                String hashDoc = bytesToHex(docResource.getData().getBodyHash());
                buf.append("<en-media type=\"application/7doc\" hash=\"" + hashDoc + "\"/>");
            }

            String pdfPath = (String)getParam(params, "pdfPath", null);
            if (pdfPath != null) {
                Resource pdfResource = new Resource();
                pdfResource.setData(readFileAsData(pdfPath));
                pdfResource.setMime("application/pdf");
                ResourceAttributes attsPdf = new ResourceAttributes();
                attsPdf.setFileName(new File(pdfPath).getName());
                pdfResource.setAttributes(attsPdf);
                note.addToResources(pdfResource);
                String hashPdf = bytesToHex(pdfResource.getData().getBodyHash());
                buf.append("<en-media type=\"application/pdf\" hash=\"" + hashPdf + "\"/>");
            }

            // The suffix closes en-note, so it is appended only after every en-media tag.
            buf.append(NOTE_SUFFIX);
            note.setContent(buf.toString());

            // API 実行
            class CreateInvoker implements EDAMInvoker {
            	public String retData;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					// Runs inside invokeEDAMApi, so a token refresh and retry resend the same Note
					// object.
					Note cret = getNoteStore().createNote(getAuthToken(), note);
                    if(cret != null) {
                    	retData = cret.getGuid();
                    }
				}
            };

            CreateInvoker createInvoker = new CreateInvoker();
            // The new note's GUID is kept in retData but is not put into the result map; only the
            // code goes back.
            int retCode = invokeEDAMApi(createInvoker);
            if(retCode == 0) {
            	String retGuid = createInvoker.retData;
            }
            ret.put("ret", retCode);

        } catch(Exception e) {
            // Only the exception message goes back, and "ret" is absent because the failure came
            // before the API call.
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    //--------------------------------------------------------------------------------------------------------------------

    public KrollDict updateNote(final KrollDict params) {
    	KrollDict ret = new KrollDict();
        try {
            // The whole note is fetched first so that the update changes the server copy, with its
            // notebook and other fields, rather than a blank note.
            final String noteGuid = (String) getParam(params, "noteGuid", null);

            // Note 取得
            class NoteInvoker implements EDAMInvoker {
            	public Note noteData;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					// The four true flags ask for content, resource data, recognition data and
					// alternate data, so resources come back with their bodies.
					noteData = getNoteStore().getNote(getAuthToken(), noteGuid, true, true, true, true);
				}
            };

            // Note再取得（更新のため）
            NoteInvoker noteInvoker = new NoteInvoker();
            int retCode = invokeEDAMApi(noteInvoker);
            Note retnote = null;
            // A failed fetch ends here with just its code; nothing is changed on the server.
            if(retCode == 0)
            	retnote = noteInvoker.noteData;
            else {
            	ret.put("ret", retCode);
            	return ret;
            }

            final Note note = retnote;
            // A missing title keeps the fetched title, unlike content, which is always rebuilt.
            String title = (String)getParam(params, "sendTitle", null);
            if (title != null) {
            	note.setTitle(title);
            }
            // 以前のリソースを削除
            Iterator<Resource> iter = note.getResourcesIterator();

            // Every existing attachment is removed, so after the update the note holds only the
            // files passed in this call; the iterator is null when the note had none.
            if (iter != null) {
                while (iter.hasNext()) {
                    Resource resource = iter.next();
                    iter.remove();
                }
            }
            // The content is built from scratch the same way as in createNewNote, so old body text
            // is replaced, not merged; with no sendText and no files it becomes an empty en-note.
            StringBuffer buf = new StringBuffer(64);
            buf.append(NOTE_PREFIX);
            String text = (String) getParam(params, "sendText", null);
            if (text != null) {
                buf.append(text);
            }

            String imagePath = (String)getParam(params, "imagePath", null);
            if (imagePath != null) {
                Resource imageResource = new Resource();
                imageResource.setData(readFileAsData(imagePath));
                imageResource.setMime("image/png");
                ResourceAttributes attsImage = new ResourceAttributes();
                attsImage.setFileName(new File(imagePath).getName());
                imageResource.setAttributes(attsImage);
                note.addToResources(imageResource);
                String hashImage = bytesToHex(imageResource.getData().getBodyHash());
                buf.append("<en-media type=\"image/png\" hash=\"" + hashImage + "\"/>");
            }

            String docPath = (String)getParam(params, "docPath", null);
            if (docPath != null) {
                Resource docResource = new Resource();
                docResource.setData(readFileAsData(docPath));
                docResource.setMime("application/7doc");
                ResourceAttributes attsDoc = new ResourceAttributes();
                attsDoc.setFileName(new File(docPath).getName());
                docResource.setAttributes(attsDoc);
                note.addToResources(docResource);
                String hashDoc = bytesToHex(docResource.getData().getBodyHash());
                buf.append("<en-media type=\"application/7doc\" hash=\"" + hashDoc + "\"/>");
            }

            String pdfPath = (String)getParam(params, "pdfPath", null);
            if (pdfPath != null) {
                Resource pdfResource = new Resource();
                pdfResource.setData(readFileAsData(pdfPath));
                pdfResource.setMime("application/pdf");
                ResourceAttributes attsPdf = new ResourceAttributes();
                attsPdf.setFileName(new File(pdfPath).getName());
                pdfResource.setAttributes(attsPdf);
                note.addToResources(pdfResource);
                String hashPdf = bytesToHex(pdfResource.getData().getBodyHash());
                buf.append("<en-media type=\"application/pdf\" hash=\"" + hashPdf + "\"/>");
            }

            buf.append(NOTE_SUFFIX);
            note.setContent(buf.toString());
            // The updated time is set locally to the current time in milliseconds since the epoch.
            note.setUpdated(System.currentTimeMillis());

            // API 実行
            class UpdateInvoker implements EDAMInvoker {
            	public String retData;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					Note uret = getNoteStore().updateNote(getAuthToken(), note);
                    if(uret != null) {
                    	retData = uret.getGuid();
                    }
				}
            };

            UpdateInvoker updateInvoker = new UpdateInvoker();
            // retCode is reused from the fetch, so the map reports the result of the update call
            // itself.
            retCode = invokeEDAMApi(updateInvoker);
            if(retCode == 0) {
            	String retGuid = updateInvoker.retData;
            }

            ret.put("ret", retCode);

        } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    //--------------------------------------------------------------------------------------------------------------------

	// Notebook取得
    public KrollDict getNotebooks(KrollDict params)
    {
        // Read outside the invoker, so an absent mode is null, and its equals call then throws
        // inside invoke, which invokeEDAMApi reports as ERR_UNKNOWN.
        final String mode = (String)getParam(params, "mode", null);
    	KrollDict ret = new KrollDict();
        try {
            // API 実行
            class NotebookInvoker implements EDAMInvoker {
            	public ArrayList<KrollDict> retNotebooks = new ArrayList<KrollDict>();

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					// ノートブックリスト取得
	                boolean appendRecordCount = mode.equals("1");
	                // Mode "1" also counts each notebook's notes and finds its latest update, at
	                // the cost of paging through every note; any other value lists only guid, name
	                // and default flag.
	                if (appendRecordCount) {
	                    List<Notebook> tempNotebooks = getNoteStore().listNotebooks(getAuthToken());
	                    for (Notebook tempNotebook : tempNotebooks) {
	                        String guid = tempNotebook.getGuid();
	                        String name = tempNotebook.getName();
	                        KrollDict data = new KrollDict();
	                        data.put("guid", guid);
	                        data.put("name", name);
	                        data.put("defaultNotebook", tempNotebook.isDefaultNotebook());
	                        List<Note>  allNotes = new ArrayList<Note>();
	                        int offset = 0;
	                        NoteList list;
	                        do {
	                             NoteFilter filter = new NoteFilter();
	                             filter.setOrder(NoteSortOrder.UPDATED.getValue());
	                             filter.setAscending(false);
	                             filter.setNotebookGuid(tempNotebook.getGuid());
	                             // The noteStore field is used directly here because getNoteStore
	                             // was already called on the listNotebooks line above, which
	                             // filled it.
	                             list = noteStore.findNotes(getAuthToken(), filter, offset, 10000);
	                             List<Note>  notes = list.getNotes();
	                             allNotes.addAll(notes);
	                             // Paging goes by how many notes came back, not by the 10000
	                             // requested: if the first page returns 250 of 600, the next call
	                             // starts at offset 250, and so on until offset reaches the total.
	                             offset += notes.size();
	                        } while(offset < list.getTotalNotes());
	                        data.put("notecount", allNotes.size());
                            // Notes are sorted newest first, so element 0 carries the notebook's
                            // latest note update; an empty notebook falls back to the notebook's
                            // own service update time.
                            if(allNotes.size() > 0)
                                data.put("notebookUpdated", allNotes.get(0).getUpdated());
                            else
                                data.put("notebookUpdated", tempNotebook.getServiceUpdated());

	                        retNotebooks.add(data);
	                    }
	                } else {
	                    List<Notebook> notebooks = getNoteStore().listNotebooks(getAuthToken());
	                    for (Notebook notebook : notebooks) {
	                        String guid = notebook.getGuid();
	                        String name = notebook.getName();
	                        KrollDict data = new KrollDict();
	                        data.put("guid", guid);
	                        data.put("name", name);
	                        data.put("defaultNotebook", notebook.isDefaultNotebook());
	                        retNotebooks.add(data);
	                    }
	                }
				}
            };

            NotebookInvoker notebookInvoker = new NotebookInvoker();
            int retCode = invokeEDAMApi(notebookInvoker);
            if(retCode == 0) {
                // The list becomes a KrollDict array so that it reaches script as a JavaScript
                // array.
                KrollDict notebooks[] = notebookInvoker.retNotebooks.toArray(new KrollDict[0]);
            	ret.put("notebooks", notebooks);
            }

            ret.put("ret", retCode);

         } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    // ノート一覧取得
    public KrollDict getNoteList(KrollDict params) {
        // A null guid leaves the filter's notebook unset, which searches all notebooks.
        final String notebookGuid = (String)getParam(params, "notebookGuid", null);
    	KrollDict ret = new KrollDict();

        try
        {
            // API 実行
            class NoteListInvoker implements EDAMInvoker {
            	public List<Note> allNotes = new ArrayList<Note>();

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					// 1ノートブック分のノートのGuidとタイトルだけを取得
                    int offset = 0;
                    NoteList list;
                    // Same paging as in getNotebooks: notes come newest first, and the loop stops
                    // once the running offset reaches getTotalNotes.
                    do {
                         NoteFilter filter = new NoteFilter();
                         filter.setOrder(NoteSortOrder.UPDATED.getValue());
                         filter.setAscending(false);
                         filter.setNotebookGuid(notebookGuid);
                         list = getNoteStore().findNotes(getAuthToken(), filter, offset, 10000);
                         List<Note>  notes = list.getNotes();
                         allNotes.addAll(notes);
                         offset += notes.size();
                    } while(offset < list.getTotalNotes());
				}
            };

            NoteListInvoker notelistInvoker = new NoteListInvoker();
            int retCode = invokeEDAMApi(notelistInvoker);
            if(retCode == 0) {
                ArrayList<KrollDict> retNotes = new ArrayList<KrollDict>();
                // Only guid and title are copied out for each note, in the same newest-first
                // order.
                for(Note note : notelistInvoker.allNotes) {
                    String guid = note.getGuid();
                    String title = note.getTitle();
                    KrollDict data = new KrollDict();
                    data.put("guid", guid);
                    data.put("title", title);
                    retNotes.add(data);
                }
                KrollDict noteLists[] = retNotes.toArray(new KrollDict[0]);
            	ret.put("noteList", noteLists);
            }
	        ret.put("ret", retCode);
	         } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    // タグ取得
    public KrollDict getTags()
    {
    	KrollDict ret = new KrollDict();

        try
        {
            // No parameters are needed; every tag in the account is listed, and only its name is
            // returned.
            class TagInvoker implements EDAMInvoker {
            	public List<Tag> tags;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					tags = getNoteStore().listTags(getAuthToken());

				}
            };

            TagInvoker tagInvoker = new TagInvoker();
            int retCode = invokeEDAMApi(tagInvoker);
            if(retCode == 0) {
                ArrayList<KrollDict> retTags = new ArrayList<KrollDict>();
                // tags is set only by a successful invoke, and this loop runs only when the code
                // is 0.
                for(Tag tag : tagInvoker.tags) {
                    KrollDict rtag = new KrollDict();
                    rtag.put("name", tag.getName());
                	retTags.add(rtag);
                }

                KrollDict tags[] = retTags.toArray(new KrollDict[0]);
            	ret.put("tags", tags);
            }

	        ret.put("ret", retCode);
	         } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    //--------------------------------------------------------------------------------------------------------------------

    public KrollDict getNoteInfo(KrollDict params) {
        // Fetches the full note and returns its raw ENML content with the title; resource bodies
        // are fetched but not returned.
        final String noteGuid = (String)getParam(params, "noteGuid", null);
    	KrollDict ret = new KrollDict();

        try
        {
            // Note情報取得
            class NoteInvoker implements EDAMInvoker {
            	public Note noteData;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
	                noteData = getNoteStore().getNote(getAuthToken(), noteGuid, true, true, true, true);
				}
            };

            NoteInvoker noteInvoker = new NoteInvoker();
            int retCode = invokeEDAMApi(noteInvoker);
            if(retCode == 0) {
            	// body is the ENML string as stored, with prefix, en-media tags and all.
            	ret.put("body", noteInvoker.noteData.getContent());
            	ret.put("title", noteInvoker.noteData.getTitle());
            }

	        ret.put("ret", retCode);
	         } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }

    //--------------------------------------------------------------------------------------------------------------------

    public KrollDict getResourceInfo(KrollDict params) {
        // filePath must be a file URI string, as the URI constructor below parses it.
        final String noteGuid = (String)getParam(params, "noteGuid", null);
        final String filePath = (String)getParam(params, "filePath", null);
    	KrollDict ret = new KrollDict();

        // Stays false unless a document resource is written, and that decides between ERR_SUCCESS
        // and ERR_FILE_MAKE_FAILED.
        boolean makeFile = false;
        try
        {
            // Note 取得
            class NoteInvoker implements EDAMInvoker {
            	public Note noteData;

				@Override
				public void invoke() throws EDAMUserException,
						EDAMSystemException, EDAMNotFoundException, Throwable {
					noteData = getNoteStore().getNote(getAuthToken(), noteGuid, true, true, true, true);
				}
            };

            NoteInvoker noteInvoker = new NoteInvoker();
            int retCode = invokeEDAMApi(noteInvoker);
            // A failed fetch is not passed on; it ends as ERR_FILE_MAKE_FAILED (102) like a note
            // with no document resource.
            if(retCode == 0) {

                Iterator<Resource> resourceIter = noteInvoker.noteData.getResourcesIterator();
                while(resourceIter != null && resourceIter.hasNext()) {
                    Resource resource = resourceIter.next();
                    String mime = resource.getMime();
                    // Only the first resource with the document MIME type is written; images and
                    // PDFs are skipped.
                    if(mime.equals("application/7doc")) {
                        // 7docファイル
                        byte body[] = resource.getData().getBody();

                    	// 指定されたパスにファイル作成
                        try {
                                 // Creates or overwrites the file at the given URI.
                                 File newfile = new File(new URI(filePath));           //"file://" + "...."
                                 FileOutputStream out = new FileOutputStream(newfile);

                                 // Writes the body one byte at a time to the stream.
                                 for(int i = 0; i < body.length; ++i) {
                                     out.write(body[i]);
                                 }

                                 out.flush();
                                 out.close();

                                 makeFile = true;
                                 // Leaves the loop after the first document so a later one cannot
                                 // overwrite the file.
                                 break;

                        } catch(Throwable e) {
                        	// The error is rethrown to the outer catch, so the map then holds only
                        	// "error" and no "ret".
                        	throw e;
                        }
                    }
                }
            }

            // A note that fetched fine but had no document resource also reports 102.
            if(makeFile)
            	ret.put("ret", ERR_SUCCESS);
            else
            	ret.put("ret", ERR_FILE_MAKE_FAILED);

	        } catch(Exception e) {
            ret.put("error", e.getMessage());
        }
    	return ret;
    }


    //--------------------------------------------------------------------------------------------------------------------
    // INTERNAL
    //--------------------------------------------------------------------------------------------------------------------

    private UserStore.Client getUserStore() throws TTransportException {
    	// With no session this returns null, and a caller that dereferences it then throws.
    	if(mEvernoteSession == null)
    		return null;
		// Created once and reused until setUserStore(null) clears it.
		if(userStore == null) {
			userStore = mEvernoteSession.createUserStore();
		}
		return userStore;
    }

    private void setUserStore(UserStore.Client userStore) {
    	this.userStore = userStore;
    }

    /**
     * Same lazy, cached pattern as getUserStore, cleared on logout.
     */
    private NoteStore.Client getNoteStore() throws TTransportException {
    	if(mEvernoteSession == null)
    		return null;
		// Creating the client can throw TTransportException, which inside an invoker ends as
		// ERR_UNKNOWN in invokeEDAMApi.
		if(noteStore == null) {
			noteStore = mEvernoteSession.createNoteStore();
		}
		return noteStore;
    }

    private void setNoteStore(NoteStore.Client noteStore) {
    	this.noteStore = noteStore;
    }

    // 認証トークン更新 (更新できれば0)
    private int refreshAuthToken() {
    	try {
    		// Sends the current token to the user store and saves the token it returns into the
    		// shared session, so later getAuthToken calls use the new one.
    		mEvernoteSession.setAuthToken(getUserStore().refreshAuthentication(getAuthToken()).getAuthenticationToken());
    		return ERR_SUCCESS;
    	} catch(Throwable e) {
    		// Any failure here, including a missing session or network error, returns 9, so
    		// invokeEDAMApi skips the retry and reports the token as expired.
    		return EDAMERR_AUTH_EXPIRED;
    	}
    }

    public String getAuthToken() {
		// Null before init; callers pass it straight into store calls.
		return mEvernoteSession != null ? mEvernoteSession.getAuthToken() : null;
    }

    private File getTempDir()
    {
        // Resolves APP_DATA_PATH under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), APP_DATA_PATH);
    }

	//--------------------------------------------------------------------------

  // パラメータがnullの場合defValueが返る
  private Object getParam(KrollDict params, String name, Object defValue) {
      Object aParam;

      // A missing key and a key mapped to null both yield defValue.
      aParam = params.get(name);

      if(aParam == null) {
        aParam = defValue;
      }
      return aParam;
  }

	// バイト読み込み
    private static Data readFileAsData(String fileName) throws Exception {
        File file = new File(new URI(fileName));   //"file://" + "...."
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        // Reads in 10240-byte blocks; a 25000-byte file takes reads of 10240, 10240 and 4520
        // bytes, then -1 ends the loop.
        byte[] block = new byte[10240];
        int len;
        while ((len = in.read(block)) >= 0) {
            byteOut.write(block, 0, len);
        }

        in.close();
        byte body[] = byteOut.toByteArray();

        Data data = new Data();
        data.setSize(body.length);
        // The MD5 body hash is stored with the data; bytesToHex on this same hash gives the
        // en-media hash attribute.
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] hash = md.digest(body);
        data.setBodyHash(hash);
        data.setBody(body);

        return data;
    }

    // バイト配列をStringに
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes exactly two lowercase hex digits, so a 16-byte MD5 gives a
        // 32-character string.
        StringBuilder sb = new StringBuilder();
        for (byte hashByte : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes 255 and prints
            // "ff" instead of a sign-extended value.
            int intVal = 0xff & hashByte;
            // Values below 16 get a leading zero, so 0x0A prints as "0a" and not "a", keeping each
            // byte two digits wide.
            if (intVal < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(intVal));
        }
        return sb.toString();
    }

}
