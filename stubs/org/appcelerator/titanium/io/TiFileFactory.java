// Stand-in for the Titanium runtime's TiFileFactory: turns app://, appdata://, file:// and plain
// paths into TiBaseFiles.
package org.appcelerator.titanium.io;

import java.io.File;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

public class TiFileFactory {
	public static TiBaseFile createTitaniumFile(TiContext context, String[] parts, boolean stream) {
		StringBuilder path = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.isEmpty()) {
				continue;
			}
			if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
				path.append('/');
			}
			path.append(path.length() > 0 ? part.replaceFirst("^/+", "") : part);
		}
		String p = path.toString();
		TiApplication app = TiApplication.getInstance();
		if (p.startsWith("app://")) {
			return new TiBaseFile(null, p.substring("app://".length()).replaceFirst("^/+", ""));
		}
		if (p.startsWith("appdata-private://")) {
			return new TiBaseFile(new File(app.getFilesDir(), p.substring("appdata-private://".length())), null);
		}
		if (p.startsWith("appdata://")) {
			return new TiBaseFile(new File(app.getExternalFilesDir(null), p.substring("appdata://".length())), null);
		}
		if (p.startsWith("file://")) {
			return new TiBaseFile(new File(p.substring("file://".length())), null);
		}
		if (p.startsWith("/")) {
			return new TiBaseFile(new File(p), null);
		}
		return new TiBaseFile(null, p);
	}
}
