// Stand-in for the Titanium runtime's TiBlob: binary data (bytes, a file or an image) handed
// between scripts and Java.
package org.appcelerator.titanium;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.io.TiBaseFile;

public class TiBlob extends KrollProxy {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_DATA = 2;

	private final int type;
	private final Object data;
	private final String mimeType;

	private TiBlob(TiContext context, int type, Object data, String mimeType) {
		super(context);
		this.type = type;
		this.data = data;
		this.mimeType = mimeType;
	}

	public static TiBlob blobFromData(TiContext context, byte[] data) {
		return blobFromData(context, data, "application/octet-stream");
	}

	public static TiBlob blobFromData(TiContext context, byte[] data, String mimeType) {
		return new TiBlob(context, TYPE_DATA, data, mimeType);
	}

	public static TiBlob blobFromFile(TiContext context, TiBaseFile file) {
		return new TiBlob(context, TYPE_FILE, file, "application/octet-stream");
	}

	public static TiBlob blobFromImage(TiContext context, Bitmap image) {
		return new TiBlob(context, TYPE_IMAGE, image, "image/png");
	}

	public int getType() {
		return type;
	}

	public byte[] getBytes() {
		switch (type) {
		case TYPE_FILE:
			try {
				return ((TiBaseFile) data).read();
			} catch (IOException e) {
				return null;
			}
		case TYPE_IMAGE:
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			((Bitmap) data).compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		default:
			return (byte[]) data;
		}
	}

	@KrollApi(property = true)
	public int getLength() {
		byte[] bytes = getBytes();
		return bytes == null ? 0 : bytes.length;
	}

	@KrollApi(property = true)
	public String getText() {
		byte[] bytes = getBytes();
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	@KrollApi(property = true)
	public String getMimeType() {
		return mimeType;
	}

	@KrollApi(property = true)
	public String getNativePath() {
		return type == TYPE_FILE ? ((TiBaseFile) data).nativePath() : null;
	}

	@KrollApi
	public String toBase64() {
		byte[] bytes = getBytes();
		return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	@KrollApi(name = "toString")
	public String text() {
		return getText();
	}
}
