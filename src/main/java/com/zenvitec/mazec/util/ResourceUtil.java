/*
 * Copies bundled asset files to storage and reads a plist-like XML resource into nested maps.
 * copyAssetDirectory walks the asset tree recursively and calls copyAssestsResource for each file
 * not yet present. loadMapXML finds the first dict element and hands the parser to loadDict, which
 * calls itself for nested dict elements and loadList for array elements. All of them share one
 * parser. Each nested reader stops on its own closing tag, and the caller's next() moves past it.
 */
package com.zenvitec.mazec.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceUtil {
	/**
	 * Element names of the format: a key element followed by a string, real, array or dict value.
	 */
	private static final String TAG_ARRAY = "array";
	private static final String TAG_KEY = "key";
	private static final String TAG_STRING = "string";
	private static final String TAG_REAL = "real";
	private static final String TAG_DICT = "dict";
	
	/**
	 * An existing target file is never overwritten, even if it is stale; a copy that fails is
	 * removed.
	 */
	public static void copyAssestsResource(Context context, String assetFolder, String resource, File targetFolder) {
		if ( targetFolder.exists() == false ) {
			targetFolder.mkdirs();
		}
		File f = new File(targetFolder, resource);

		// すでにコピー済みの場合は何もしない
		if (f.exists()) {
			return;
		}
		
		try {
			final Resources res = context.getResources();
			final AssetManager as = res.getAssets();
			// Folder and name are joined with no separator, so assetFolder must end with one;
			// copyAssetDirectory passes it with File.separator appended.
			java.io.InputStream is = as.open(assetFolder + resource);

			FileOutputStream fos = new FileOutputStream(f);
			InputStream in = new BufferedInputStream(is);
			OutputStream out = new BufferedOutputStream(fos);
			try {
				int len;
				final byte[] buffer = new byte[1024];
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// If the copy fails, the partly written file is removed in the catch below so that
				// a later call copies it again.
				if (in != null) in.close();
				if (out != null) out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		}
	}
	
	public static void copyAssetDirectory(final Context context, final String sourcePath, final String destPath) throws IOException {
		final Resources res = context.getResources();
		final AssetManager as = res.getAssets();
		// as.list gives names only; an entry that lists no children is treated as a file, so an
		// empty asset folder also takes the file path.
		for (String path : as.list(sourcePath)) {
			final String newPath = sourcePath + File.separator + path;
			final String[] files = as.list(newPath);
			if (files.length == 0) { // -- ファイル
				final String assetFolder = sourcePath + File.separator;
				final File dstFile = new File(destPath + File.separator + path);
				// Existing files are skipped here as well as inside copyAssestsResource.
				if (!dstFile.exists()) {
					final File toDir = new File(destPath);
					copyAssestsResource(context, assetFolder, path, toDir);
				}
			} else { // -- フォルダ
				final String dstPath = destPath + File.separator + path;
				copyAssetDirectory(context, newPath, dstPath);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static HashMap<String, ?> loadMapXML(final String res) {
		HashMap<String, ?> values;
		final Context context = MazecIms.getInstance();
		// The resource is looked up as "xml." + res through RHelper and read from the IME
		// instance's resources.
		final int resId = RHelper.getResource("xml." + res);
		final XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) { // 最後まで処理
				if (eventType == XmlPullParser.START_TAG) {
					final String tag = parser.getName();
					// Only the first dict is read and everything after it is ignored; a document
					// with no dict gives an empty map.
					if (TAG_DICT.equals(tag)) {
						// The parser moves past the dict start tag so that loadDict does not see
						// it and read it as a nested, keyless dict.
						parser.next();
						values = (HashMap<String, ?>) loadDict(parser);
						return values; // 一番最初のノード以外は無視する
					}
				}
				eventType = parser.next();
			}
			values = new HashMap<String, Object>();
		} catch (XmlPullParserException e) {
			// A parse or read error also gives an empty map, so the caller cannot tell a broken
			// file from one with no dict.
			values = new HashMap<String, Object>();
		} catch (IOException e) {
			values = new HashMap<String, Object>();
		} finally {
			// Also runs after the early return, so the parser is closed in every case.
			parser.close();
		}
		return values;
	}
	
	private static HashMap<String, ?> loadDict(XmlResourceParser parser) {
		final HashMap<String, Object> values = new HashMap<String, Object>();
		// key holds the last key text until a value element uses it, and each value clears it; a
		// value with no key before it is dropped, and of two keys in a row only the second is
		// kept.
		String key = null;
		try {
			int eventType = parser.getEventType();			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					final String tag = parser.getName();
					if (TAG_KEY.equals(tag)) { // キー取得
						key = parser.nextText();
					} else if (TAG_STRING.equals(tag)) { // 値取得(String)
						final String value = parser.nextText();
						if (key != null && value != null) {
							// キーと値を登録
							if (key.length() == 0) {
								// キーが空文字の場合、スペースがセットされる
								key = " ";
							}
							if (value.length() == 0) {
								// 値が空文字の場合、スペースがセットされる
								values.put(key, " ");
							}
							else {
								values.put(key, value);
							}
						}
						key = null;
					} else if (TAG_REAL.equals(tag)) { // 値取得(Float)
						// Float.parseFloat throws NumberFormatException on non-numeric text; it is
						// not caught here or in loadMapXML, so it leaves loadMapXML after the
						// parser is closed.
						final String value = parser.nextText();
						if (key != null && value != null) {
							// キーと値を登録
							values.put(key, Float.parseFloat(value));
						}
						key = null;
					} else if (TAG_ARRAY.equals(tag)) { // 配列取得
						// Skips the array start tag so that loadList starts inside the array.
						parser.next();
						final ArrayList<String> list = loadList(parser);
						if (key != null && list != null) {
							// キーと値のセットを登録
							values.put(key, list);
						}
						key = null;
					} else if (TAG_DICT.equals(tag)) { // ディクショナリ取得
						parser.next();
						// The recursive call consumes everything up to its own closing dict tag,
						// so this loop goes on with the next sibling.
						final HashMap<String, ?> dict = loadDict(parser);
						if (key != null && dict != null) {
							// キーと値のセットを登録
							values.put(key, dict);
						}
						key = null;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					final String tag = parser.getName();
					if (TAG_DICT.equals(tag)) { // ディクショナリの終端を検出
						// Nested dict end tags are consumed by the recursive calls, so the first
						// one seen here belongs to this level.
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		// On a parse error the entries read so far are returned.
		return values;
	}
	
	private static ArrayList<String> loadList(XmlResourceParser parser) {
		final ArrayList<String> values = new ArrayList<String>();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					final String tag = parser.getName();
					// Only string items are collected; other elements inside the array are passed
					// over.
					if (TAG_STRING.equals(tag)) {
						final String value = parser.nextText();
						if (value != null) {
							values.add(value); // 文字列取得
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					final String tag = parser.getName();
					if (TAG_ARRAY.equals(tag)) { // 記述の終端を検出
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return values;
	}
}
