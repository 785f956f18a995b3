// Stand-in for the Titanium runtime's TiActivitySupport: an activity that starts others for a
// result and hands the result to a handler.
package org.appcelerator.titanium;

import android.content.Intent;

public interface TiActivitySupport {
	int getUniqueResultCode();

	void launchActivityForResult(Intent intent, int requestCode, TiActivityResultHandler handler);
}
