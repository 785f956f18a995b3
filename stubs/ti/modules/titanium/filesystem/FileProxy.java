// Stand-in for the Titanium runtime's FileProxy: a file as scripts see it (Ti.Filesystem.getFile).
package ti.modules.titanium.filesystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;

public class FileProxy extends TiFileProxy {
	public FileProxy(TiContext context, String[] parts) {
		super(context, parts);
	}

	@KrollApi(property = true, name = "nativePath")
	public String nativePath() {
		return getNativePath();
	}

	@KrollApi(property = true)
	public String getName() {
		return tbf.name();
	}

	@KrollApi
	public boolean exists() {
		return tbf.exists();
	}

	@KrollApi
	public boolean isDirectory() {
		return tbf.isDirectory();
	}

	@KrollApi
	public boolean createDirectory(boolean recursive) {
		return tbf.createDirectory(recursive);
	}

	@KrollApi
	public boolean deleteDirectory(boolean recursive) {
		return tbf.deleteDirectory(recursive);
	}

	@KrollApi
	public boolean deleteFile() {
		return tbf.deleteFile();
	}

	@KrollApi
	public TiBlob read() {
		return tbf.exists() ? TiBlob.blobFromFile(context, tbf) : null;
	}

	/** Writes a string, a blob or another file's content; append adds to the end. */
	@KrollApi
	public boolean write(Object data, boolean append) {
		try {
			byte[] bytes;
			if (data instanceof TiBlob) {
				bytes = ((TiBlob) data).getBytes();
			} else if (data instanceof TiFileProxy) {
				bytes = ((TiFileProxy) data).getBaseFile().read();
			} else {
				bytes = String.valueOf(data).getBytes(StandardCharsets.UTF_8);
			}
			tbf.write(bytes, append);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
