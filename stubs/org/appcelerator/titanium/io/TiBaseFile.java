// Stand-in for the Titanium runtime's TiBaseFile: a file of the app, either in its data folders
// (a java.io.File) or in its read-only assets (app://).
package org.appcelerator.titanium.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.appcelerator.titanium.TiApplication;

public class TiBaseFile {
	private final File file;
	private final String assetPath;

	TiBaseFile(File file, String assetPath) {
		this.file = file;
		this.assetPath = assetPath;
	}

	/** The file, or null for an asset. */
	public File getNativeFile() {
		return file;
	}

	public String nativePath() {
		return file != null ? "file://" + file.getAbsolutePath() : "app://" + assetPath;
	}

	public String name() {
		return file != null ? file.getName() : assetPath.substring(assetPath.lastIndexOf('/') + 1);
	}

	public boolean exists() {
		if (file != null) {
			return file.exists();
		}
		try {
			getInputStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isDirectory() {
		return file != null && file.isDirectory();
	}

	public InputStream getInputStream() throws IOException {
		if (file != null) {
			return new FileInputStream(file);
		}
		return TiApplication.getInstance().getAssets().open(assetPath);
	}

	public OutputStream getOutputStream(boolean append) throws IOException {
		if (file == null) {
			throw new IOException("read-only: " + nativePath());
		}
		return new FileOutputStream(file, append);
	}

	public byte[] read() throws IOException {
		InputStream in = getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public void write(byte[] data, boolean append) throws IOException {
		OutputStream out = getOutputStream(append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public boolean createDirectory(boolean recursive) {
		return file != null && (recursive ? file.mkdirs() : file.mkdir());
	}

	public boolean deleteDirectory(boolean recursive) {
		return file != null && file.isDirectory() && delete(file, recursive);
	}

	private static boolean delete(File f, boolean recursive) {
		File[] children = f.listFiles();
		if (children != null && children.length > 0) {
			if (!recursive) {
				return false;
			}
			for (File child : children) {
				delete(child, true);
			}
		}
		return f.delete();
	}

	public boolean deleteFile() {
		return file != null && file.isFile() && file.delete();
	}
}
