// Stand-in for the Titanium runtime's UtilsModule: Ti.Utils base64 decoding.
package ti.modules.titanium.utils;

import android.util.Base64;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;

/**
 * Decodes base64 text into a blob and does nothing more.
 */
public class UtilsModule extends KrollModule {
	public UtilsModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public TiBlob base64decode(String text) {
		return TiBlob.blobFromData(context, Base64.decode(text, Base64.DEFAULT));
	}
}
