// Stand-in for the Titanium runtime's APIModule: Ti.API logging.
package ti.modules.titanium.api;

import android.util.Log;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class APIModule extends KrollModule {
	private static final String LCAT = "TiAPI";

	public APIModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public void debug(Object message) {
		Log.d(LCAT, String.valueOf(message));
	}

	@KrollApi
	public void info(Object message) {
		Log.i(LCAT, String.valueOf(message));
	}

	@KrollApi
	public void warn(Object message) {
		Log.w(LCAT, String.valueOf(message));
	}

	@KrollApi
	public void error(Object message) {
		Log.e(LCAT, String.valueOf(message));
	}

	@KrollApi
	public void log(String level, Object message) {
		// This stub always logs at info level with the level only as a prefix, while Titanium logs
		// at the given level.
		Log.i(LCAT, "[" + level + "] " + message);
	}
}
