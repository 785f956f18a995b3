// Stand-in for the Titanium runtime's UtilsModule: Ti.Utils base64.
package ti.modules.titanium.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;

public class UtilsModule extends KrollModule {
	public UtilsModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public TiBlob base64decode(String text) {
		return TiBlob.blobFromData(context, Base64.decode(text, Base64.DEFAULT));
	}

	@KrollApi
	public String base64encode(Object data) {
		byte[] bytes = data instanceof TiBlob ? ((TiBlob) data).getBytes() : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
