// Stand-in for the Titanium runtime's ContactsModule: reads people from Android's contacts provider
// and shows the system contact picker.
package ti.modules.titanium.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiActivityResultHandler;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;

public class ContactsModule extends KrollModule {
	public ContactsModule(TiContext context) {
		super(context);
	}

	private ContentResolver resolver() {
		return context.getActivity().getContentResolver();
	}

	private Object[] query(String selection, String[] args) {
		ArrayList<Object> people = new ArrayList<Object>();
		Cursor c = resolver().query(ContactsContract.Contacts.CONTENT_URI,
			new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, selection, args,
			ContactsContract.Contacts.DISPLAY_NAME);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					people.add(PersonProxy.read(context, resolver(), c.getLong(0), c.getString(1)));
				}
			} finally {
				c.close();
			}
		}
		return people.toArray();
	}

	public Object[] getAllPeople(KrollDict options) {
		return query(null, null);
	}

	public PersonProxy getPersonByID(long id) {
		Object[] found = query(ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(id) });
		return found.length == 0 ? null : (PersonProxy) found[0];
	}

	public Object[] getPeopleWithName(String name) {
		return query(ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + name + "%" });
	}

	/** Opens the contact picker; calls options.selectedPerson({person}) or options.cancel(). */
	public void showContacts(KrollInvocation invocation, KrollDict options) {
		final KrollDict d = options == null ? new KrollDict() : options;
		final TiBaseActivity activity = context.getRootActivity();
		final Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		TiContext.runOnUiThread(new Runnable() {
			public void run() {
				activity.launchActivityForResult(pick, activity.getUniqueResultCode(), new TiActivityResultHandler() {
					public void onError(Activity a, int requestCode, Exception e) {
						if (d.get("cancel") instanceof KrollCallback) {
							((KrollCallback) d.get("cancel")).callAsync(new KrollDict());
						}
					}

					public void onResult(Activity a, int requestCode, int resultCode, Intent data) {
						Uri uri = data == null ? null : data.getData();
						if (resultCode == Activity.RESULT_OK && uri != null && d.get("selectedPerson") instanceof KrollCallback) {
							KrollDict e = new KrollDict();
							e.put("person", getPersonByID(Long.parseLong(uri.getLastPathSegment())));
							((KrollCallback) d.get("selectedPerson")).callAsync(e);
						} else if (d.get("cancel") instanceof KrollCallback) {
							((KrollCallback) d.get("cancel")).callAsync(new KrollDict());
						}
					}
				});
			}
		});
	}
}
