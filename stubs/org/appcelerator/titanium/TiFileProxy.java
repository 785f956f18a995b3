// Stand-in for the Titanium runtime's TiFileProxy: a proxy that holds one TiBaseFile.
package org.appcelerator.titanium;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFileFactory;

public class TiFileProxy extends KrollProxy {
	protected final TiBaseFile tbf;

	public TiFileProxy(TiContext context, String[] parts) {
		super(context);
		tbf = TiFileFactory.createTitaniumFile(context, parts, false);
	}

	public TiBaseFile getBaseFile() {
		return tbf;
	}

	public String getNativePath() {
		return tbf.nativePath();
	}
}
