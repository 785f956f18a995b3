/*
 * Stand-in for the Evernote service, which can't be had here: an HTTP endpoint on 127.0.0.1 that
 * reads the NoteStore/UserStore Thrift calls the app makes (with evernote-api's own *_args,
 * *_result classes and binary protocol) and answers them from one account kept in memory.
 */
package evernote.local;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.Tag;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.TBase;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalNoteStore implements HttpHandler {

	private static final Pattern EN_MEDIA_HASH = Pattern.compile("<en-media[^>]*\\shash=\"([0-9a-f]+)\"");

	/**
	 * Only these seven calls are answered; any other NoteStore or UserStore method, which the
	 * Evernote service does offer, gets an UNKNOWN_METHOD application exception here instead.
	 */
	private static final List<String> CALLS = Arrays.asList("refreshAuthentication",
			"listNotebooks", "listTags", "createNote", "updateNote", "getNote", "findNotes");

	private static LocalNoteStore instance;

	/** The one store of this process, started on first use. */
	public static synchronized LocalNoteStore get() throws IOException {
		if (instance == null) {
			instance = new LocalNoteStore();
		}
		return instance;
	}

	private final HttpServer server;
	private final Map<String, Notebook> notebooks = new LinkedHashMap<String, Notebook>();
	private final Map<String, Note> notes = new LinkedHashMap<String, Note>();
	private final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
	private final Set<String> expiredTokens = new HashSet<String>();
	private int updateCount;

	private LocalNoteStore() throws IOException {
		// The account only ever holds this one default notebook, since none of the answered calls
		// creates notebooks.
		Notebook notebook = new Notebook();
		notebook.setGuid(UUID.randomUUID().toString());
		notebook.setName("My Notebook");
		notebook.setDefaultNotebook(true);
		notebook.setServiceCreated(System.currentTimeMillis());
		notebook.setServiceUpdated(notebook.getServiceCreated());
		notebook.setUpdateSequenceNum(++updateCount);
		notebooks.put(notebook.getGuid(), notebook);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/edam/", this);
		server.start();
	}

	/** Base URL; the note store answers under /edam/note, the user store under /edam/user. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** From now on calls with this token fail with AUTH_EXPIRED; refreshAuthentication gives a new one. */
	public synchronized void expire(String token) {
		expiredTokens.add(token);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		copy(exchange.getRequestBody(), request);
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		TBinaryProtocol protocol = new TBinaryProtocol(new StreamTransport(new ByteArrayInputStream(request.toByteArray()), response));
		int status = 200;
		try {
			answer(exchange.getRequestURI().getPath().startsWith("/edam/user") ? UserStore.class : NoteStore.class, protocol);
		} catch (Exception e) {
			status = 400;
			response.reset();
		}
		exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
		exchange.sendResponseHeaders(status, response.size() == 0 ? -1 : response.size());
		OutputStream out = exchange.getResponseBody();
		response.writeTo(out);
		out.close();
	}

	private void answer(Class<?> service, TProtocol protocol) throws Exception {
		TMessage message = protocol.readMessageBegin();
		TBase args = struct(service, message.name + "_args");
		if (args != null) {
			args.read(protocol);
		} else {
			TProtocolUtil.skip(protocol, TType.STRUCT);
		}
		protocol.readMessageEnd();

		TBase result = struct(service, message.name + "_result");
		try {
			setField(result, "success", call(message.name, args));
		} catch (EDAMUserException e) {
			setField(result, "userException", e);
		} catch (EDAMSystemException e) {
			setField(result, "systemException", e);
		} catch (EDAMNotFoundException e) {
			setField(result, "notFoundException", e);
		} catch (TApplicationException e) {
			protocol.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
			e.write(protocol);
			protocol.writeMessageEnd();
			return;
		}
		protocol.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
		result.write(protocol);
		protocol.writeMessageEnd();
	}

	private synchronized Object call(String method, TBase args) throws Exception {
		if (!CALLS.contains(method)) {
			throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + method + "'");
		}
		String token = (String) field(args, "authenticationToken");
		if (method.equals("refreshAuthentication")) {
			return refreshAuthentication(token);
		}
		checkAuth(token);
		if (method.equals("listNotebooks")) {
			return new ArrayList<Notebook>(notebooks.values());
		} else if (method.equals("listTags")) {
			return new ArrayList<Tag>(tags.values());
		} else if (method.equals("createNote")) {
			return createNote((Note) field(args, "note"));
		} else if (method.equals("updateNote")) {
			return updateNote((Note) field(args, "note"));
		} else if (method.equals("getNote")) {
			return getNote((String) field(args, "guid"), (Boolean) field(args, "withContent"), (Boolean) field(args, "withResourcesData"));
		}
		return findNotes((NoteFilter) field(args, "filter"), (Integer) field(args, "offset"), (Integer) field(args, "maxNotes"));
	}

	/**
	 * Any non-empty token that was not passed to expire is accepted, whereas the Evernote service
	 * rejects tokens it did not issue with INVALID_AUTH.
	 */
	private void checkAuth(String token) throws EDAMUserException {
		if (token == null || token.length() == 0) {
			throw userException(EDAMErrorCode.INVALID_AUTH, "authenticationToken");
		}
		if (expiredTokens.contains(token)) {
			throw userException(EDAMErrorCode.AUTH_EXPIRED, "authenticationToken");
		}
	}

	private AuthenticationResult refreshAuthentication(String token) throws EDAMUserException {
		if (token == null || token.length() == 0) {
			throw userException(EDAMErrorCode.INVALID_AUTH, "authenticationToken");
		}
		AuthenticationResult result = new AuthenticationResult();
		result.setCurrentTime(System.currentTimeMillis());
		result.setAuthenticationToken("local-" + UUID.randomUUID());
		result.setExpiration(result.getCurrentTime() + 365L * 24 * 60 * 60 * 1000);
		return result;
	}

	private Note createNote(Note note) throws Exception {
		if (!note.isSetNotebookGuid()) {
			for (Notebook notebook : notebooks.values()) {
				if (notebook.isDefaultNotebook()) {
					note.setNotebookGuid(notebook.getGuid());
				}
			}
		}
		note.setGuid(UUID.randomUUID().toString());
		long now = System.currentTimeMillis();
		note.setCreated(now);
		note.setUpdated(now);
		note.setActive(true);
		return store(note);
	}

	private Note updateNote(Note note) throws Exception {
		Note old = notes.get(note.getGuid());
		if (old == null) {
			throw notFound("Note.guid", note.getGuid());
		}
		note.setCreated(old.getCreated());
		if (!note.isSetUpdated()) {
			note.setUpdated(System.currentTimeMillis());
		}
		return store(note);
	}

	/** Checks the note as the service would, files its tags and resources and keeps a copy. */
	private Note store(Note note) throws Exception {
		if (!notebooks.containsKey(note.getNotebookGuid())) {
			throw notFound("Note.notebookGuid", note.getNotebookGuid());
		}
		Set<String> hashes = new HashSet<String>();
		if (note.getResources() != null) {
			for (Resource resource : note.getResources()) {
				byte[] body = resource.getData().getBody();
				if (!MessageDigest.isEqual(MessageDigest.getInstance("MD5").digest(body), resource.getData().getBodyHash())) {
					throw userException(EDAMErrorCode.BAD_DATA_FORMAT, "Resource.data.bodyHash");
				}
				hashes.add(hex(resource.getData().getBodyHash()));
				if (resource.getGuid() == null) {
					resource.setGuid(UUID.randomUUID().toString());
				}
				resource.setNoteGuid(note.getGuid());
				resource.setUpdateSequenceNum(updateCount + 1);
			}
		}
		// Only the en-media hashes are checked against the note's resources here; the Evernote
		// service validates the whole ENML content against its DTD, which this stub does not.
		Matcher media = EN_MEDIA_HASH.matcher(note.getContent() != null ? note.getContent() : "");
		while (media.find()) {
			if (!hashes.contains(media.group(1))) {
				throw userException(EDAMErrorCode.ENML_VALIDATION, "en-media hash " + media.group(1));
			}
		}
		if (note.getTagNames() != null) {
			for (String name : note.getTagNames()) {
				note.addToTagGuids(tagNamed(name).getGuid());
			}
			note.unsetTagNames();
		}
		note.setUpdateSequenceNum(++updateCount);
		notes.put(note.getGuid(), note.deepCopy());
		return note;
	}

	private Tag tagNamed(String name) {
		for (Tag tag : tags.values()) {
			if (tag.getName().equalsIgnoreCase(name)) {
				return tag;
			}
		}
		Tag tag = new Tag();
		tag.setGuid(UUID.randomUUID().toString());
		tag.setName(name);
		tag.setUpdateSequenceNum(++updateCount);
		tags.put(tag.getGuid(), tag);
		return tag;
	}

	/**
	 * The withResourcesRecognition and withResourcesAlternateData arguments of the Evernote
	 * getNote call are never read, so recognition and alternate data come back exactly as they
	 * were stored.
	 */
	private Note getNote(String guid, boolean withContent, boolean withResourcesData) throws EDAMNotFoundException {
		Note note = notes.get(guid);
		if (note == null) {
			throw notFound("Note.guid", guid);
		}
		return strip(note, withContent, withResourcesData);
	}

	private Note strip(Note stored, boolean withContent, boolean withResourcesData) {
		Note note = stored.deepCopy();
		if (!withContent) {
			note.unsetContent();
		}
		if (!withResourcesData && note.getResources() != null) {
			for (Resource resource : note.getResources()) {
				resource.getData().unsetBody();
			}
		}
		return note;
	}

	/**
	 * Only the filter's notebookGuid is applied, and only UPDATED and CREATED orders sort, any
	 * other order keeping insertion order; the Evernote service also honours words, tagGuids and
	 * the other NoteFilter fields.
	 */
	private NoteList findNotes(final NoteFilter filter, int offset, int maxNotes) {
		List<Note> found = new ArrayList<Note>();
		for (Note note : notes.values()) {
			if (filter.getNotebookGuid() == null || filter.getNotebookGuid().equals(note.getNotebookGuid())) {
				found.add(note);
			}
		}
		if (filter.getOrder() == NoteSortOrder.UPDATED.getValue() || filter.getOrder() == NoteSortOrder.CREATED.getValue()) {
			Collections.sort(found, new Comparator<Note>() {
				@Override
				public int compare(Note a, Note b) {
					boolean byUpdated = filter.getOrder() == NoteSortOrder.UPDATED.getValue();
					int order = Long.compare(byUpdated ? a.getUpdated() : a.getCreated(), byUpdated ? b.getUpdated() : b.getCreated());
					return filter.isAscending() ? order : -order;
				}
			});
		}
		NoteList list = new NoteList();
		list.setStartIndex(offset);
		list.setTotalNotes(found.size());
		list.setNotes(new ArrayList<Note>());
		for (int i = offset; i < found.size() && i < offset + maxNotes; i++) {
			list.addToNotes(strip(found.get(i), false, false));
		}
		list.setUpdateCount(updateCount);
		return list;
	}

	private static EDAMUserException userException(EDAMErrorCode code, String parameter) {
		EDAMUserException e = new EDAMUserException(code);
		e.setParameter(parameter);
		return e;
	}

	private static EDAMNotFoundException notFound(String identifier, String key) {
		EDAMNotFoundException e = new EDAMNotFoundException();
		e.setIdentifier(identifier);
		e.setKey(key);
		return e;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The *_args and *_result classes are package-private with private fields, so they are reached by reflection. */
	private static TBase struct(Class<?> service, String name) throws Exception {
		try {
			Constructor<?> constructor = Class.forName(service.getName() + "$" + name).getDeclaredConstructor();
			constructor.setAccessible(true);
			return (TBase) constructor.newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static Object field(Object struct, String name) throws Exception {
		Field field = struct.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(struct);
	}

	private static void setField(Object struct, String name, Object value) throws Exception {
		Field field = struct.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(struct, value);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}

	private static class StreamTransport extends TTransport {
		private final InputStream in;
		private final OutputStream out;

		StreamTransport(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		@Override
		public boolean isOpen() {
			return true;
		}

		@Override
		public void open() {
		}

		@Override
		public void close() {
		}

		@Override
		public int read(byte[] buf, int off, int len) throws TTransportException {
			try {
				int n = in.read(buf, off, len);
				if (n < 0) {
					throw new TTransportException(TTransportException.END_OF_FILE);
				}
				return n;
			} catch (IOException e) {
				throw new TTransportException(e);
			}
		}

		@Override
		public void write(byte[] buf, int off, int len) throws TTransportException {
			try {
				out.write(buf, off, len);
			} catch (IOException e) {
				throw new TTransportException(e);
			}
		}
	}
}
