// Stand-in for the Titanium runtime's PersonProxy: one person of Android's contacts provider. The
// fields carry the names PersonProxyBindingGen reads and writes by reflection.
package ti.modules.titanium.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;

public class PersonProxy extends KrollProxy {
	long id;
	int kind = 1;
	String fullName, firstName, middleName, lastName, prefix, suffix, nickname;
	String firstPhonetic, middlePhonetic, lastPhonetic;
	String organization, jobTitle, department, note, birthday, created, modified;
	KrollDict phone = new KrollDict(), email = new KrollDict(), address = new KrollDict();
	private TiBlob image;
	private boolean imageRead;

	public PersonProxy(TiContext context) {
		super(context);
	}

	private static String label(int type, boolean phoneKind) {
		switch (type) {
		case 1:
			return "home";
		case 2:
			return phoneKind ? "mobile" : "work";
		case 3:
			return phoneKind ? "work" : "other";
		default:
			return "other";
		}
	}

	@SuppressWarnings("unchecked")
	private static void addTo(KrollDict dict, String label, Object value) {
		Object[] old = (Object[]) dict.get(label);
		ArrayList<Object> values = new ArrayList<Object>();
		if (old != null) {
			java.util.Collections.addAll(values, old);
		}
		values.add(value);
		dict.put(label, values.toArray());
	}

	/** Reads the person with the given contact id; null when there is none. */
	static PersonProxy read(TiContext context, ContentResolver resolver, long contactId, String displayName) {
		PersonProxy person = new PersonProxy(context);
		person.id = contactId;
		person.fullName = displayName;
		Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=?",
			new String[] { String.valueOf(contactId) }, null);
		if (c == null) {
			return person;
		}
		try {
			int mime = c.getColumnIndex(ContactsContract.Data.MIMETYPE);
			while (c.moveToNext()) {
				String type = c.getString(mime);
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
					person.firstName = get(c, CommonDataKinds.StructuredName.GIVEN_NAME);
					person.middleName = get(c, CommonDataKinds.StructuredName.MIDDLE_NAME);
					person.lastName = get(c, CommonDataKinds.StructuredName.FAMILY_NAME);
					person.prefix = get(c, CommonDataKinds.StructuredName.PREFIX);
					person.suffix = get(c, CommonDataKinds.StructuredName.SUFFIX);
					person.firstPhonetic = get(c, CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);
					person.middlePhonetic = get(c, CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME);
					person.lastPhonetic = get(c, CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
				} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
					addTo(person.phone, label(getInt(c, CommonDataKinds.Phone.TYPE), true), get(c, CommonDataKinds.Phone.NUMBER));
				} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
					addTo(person.email, label(getInt(c, CommonDataKinds.Email.TYPE), false), get(c, CommonDataKinds.Email.ADDRESS));
				} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
					KrollDict a = new KrollDict();
					a.put("Street", get(c, CommonDataKinds.StructuredPostal.STREET));
					a.put("City", get(c, CommonDataKinds.StructuredPostal.CITY));
					a.put("State", get(c, CommonDataKinds.StructuredPostal.REGION));
					a.put("ZIP", get(c, CommonDataKinds.StructuredPostal.POSTCODE));
					a.put("Country", get(c, CommonDataKinds.StructuredPostal.COUNTRY));
					addTo(person.address, label(getInt(c, CommonDataKinds.StructuredPostal.TYPE), false), a);
				} else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(type)) {
					person.organization = get(c, CommonDataKinds.Organization.COMPANY);
					person.jobTitle = get(c, CommonDataKinds.Organization.TITLE);
					person.department = get(c, CommonDataKinds.Organization.DEPARTMENT);
				} else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(type)) {
					person.note = get(c, CommonDataKinds.Note.NOTE);
				} else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(type)) {
					person.nickname = get(c, CommonDataKinds.Nickname.NAME);
				} else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(type)
						&& getInt(c, CommonDataKinds.Event.TYPE) == CommonDataKinds.Event.TYPE_BIRTHDAY) {
					person.birthday = get(c, CommonDataKinds.Event.START_DATE);
				}
			}
		} finally {
			c.close();
		}
		return person;
	}

	private static String get(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	private static int getInt(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? 0 : c.getInt(i);
	}

	/** The contact's photo, or null. */
	public TiBlob getImage() {
		if (!imageRead) {
			imageRead = true;
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getActivity().getContentResolver(), uri);
			if (in != null) {
				try {
					java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					image = TiBlob.blobFromData(context, out.toByteArray(), "image/jpeg");
				} catch (IOException e) {
					image = null;
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		}
		return image;
	}

	/** Keeps the image on this person (the provider is not written). */
	public void setImage(TiBlob image) {
		this.image = image;
		imageRead = true;
	}
}
