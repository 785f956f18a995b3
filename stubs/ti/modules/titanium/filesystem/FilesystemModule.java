// Stand-in for the Titanium runtime's FilesystemModule: Ti.Filesystem.
package ti.modules.titanium.filesystem;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class FilesystemModule extends KrollModule {
	public FilesystemModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public FileProxy getFile(String... parts) {
		String[] resolved = parts.clone();
		if (resolved.length > 0) {
			resolved[0] = context.resolveUrl(null, resolved[0]);
		}
		return new FileProxy(context, resolved);
	}

	@KrollApi(property = true)
	public String getApplicationDataDirectory() {
		return "appdata-private:///";
	}
}
