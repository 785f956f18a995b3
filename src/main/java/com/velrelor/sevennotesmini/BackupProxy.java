/*
 * Builds and restores a backup archive holding a manifest, a copy of the "cache.1" directory, and
 * the converter's user words and learned words, each stored as UTF-8 JSON. init must run first so
 * the manifest records the product name and version. createBackupFile writes everything into a
 * temporary directory, compresses it with ExportUtilProxy, and deletes the temporary directory on
 * every path. extractBackupFile decompresses with ImportUtilProxy, checks the manifest's major
 * version, and replays the words into InstallGuideActivity and a ConvertEngine, deleting the
 * target directory on any failure. copyFile, copyDir and deleteFile are recursive file helpers
 * that report the first failure as false.
 */
package com.velrelor.sevennotesmini;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.InstallGuideActivity;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiPOS;
import com.zenvitec.mazec.converter.MmjiWord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackupProxy extends KrollProxy
{
	/**
	 * Set only by init; org.json drops a key whose value is null, so without init the manifest
	 * lacks these keys and a later extract of that archive fails.
	 */
	String mProductName = null;
	String mProductVersion = null;

	// specifications for manifest
	private static final String MANIFEST_FILENAME = "manifest";
	/**
	 * Only the major part is compared on import, so any archive whose fileVersion has major number
	 * 1 or lower is accepted.
	 */
	private static final String CUR_MANIFEST_FILE_VERSION = "1.0";
	private static final String MANIFEST_FILE_VERSION = "fileVersion";
	private static final String MANIFEST_PRODUCT_VERSION = "productVersion";
	private static final String MANIFEST_PRODUCT_NAME = "productName";

	// specifications for word file
	private static final String WORDS_FILENAME = "words";
	private static final String WORDS_KEY_WORDS = "words";
	private static final String WORDS_KEY_CANDIDATE = "candidate";
	private static final String WORDS_KEY_ATTRIBUTE = "attribute";
	private static final String WORDS_KEY_STROKE = "stroke";

	// specifications for learn word file
	private static final String LEARN_WORDS_FILENAME = "learnwords";
	private static final String WORDS_KEY_ID = "id";
	private static final String WORDS_KEY_POS_LEFT = "partOfSpeechLeft";
	private static final String WORDS_KEY_POS_RIGHT = "partOfSpeechRight";
	private static final String WORDS_KEY_FREQUENCY = "frequency";
	private static final String WORDS_KEY_PREV_CANDIDATE = "prevCandidate";
	private static final String WORDS_KEY_PREV_STROKE = "prevStroke";
	private static final String WORDS_KEY_PREV_POS_LEFT = "prevPartOfSpeechLeft";
	private static final String WORDS_KEY_PREV_POS_RIGHT = "prevPartOfSpeechRight";

	/**
	 * Subdirectory of the source directory that is copied whole into the archive.
	 */
	private static final String CACHE_DIRNAME = "cache.1";

	public BackupProxy(TiContext tiContext){
		super(tiContext);
	}

	public void init(String productName, String productVersion){
		mProductName = productName;
		mProductVersion = productVersion;
	}

	public boolean createBackupFile(String srcDirPath, String tempDirPath, String dstFilePath)
	{
		boolean ret = false;
		File srcDir = null;
		File tempDir = null;
		File dstFile = null;

		try {
			try {
				srcDir = new File(new java.net.URL(srcDirPath).getFile());
			} catch (Exception e) {
				return false;
			}

			try {
				tempDir = new File(new java.net.URL(tempDirPath).getFile());
			} catch (Exception e) {
				return false;
			}
			// The temporary directory is reused if it exists, but the finally block removes it
			// entirely afterwards.
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}

			try {
				dstFile = new File(new java.net.URL(dstFilePath).getFile());
				File dstFileDir = dstFile.getParentFile();
				if (dstFileDir != null) {
					dstFileDir.mkdirs();
				}
			} catch (Exception e) {
				return false;
			}

			// manifest
			JSONObject manifestObj = new JSONObject();
			manifestObj.put(MANIFEST_FILE_VERSION, CUR_MANIFEST_FILE_VERSION);
			manifestObj.put(MANIFEST_PRODUCT_VERSION, mProductVersion);
			manifestObj.put(MANIFEST_PRODUCT_NAME, mProductName);
			// The manifest is written as single-line JSON, e.g.
			// {"fileVersion":"1.0","productVersion":…,"productName":…}.
			PrintWriter manifestFile = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(new File(tempDir, MANIFEST_FILENAME)), "UTF-8"));
			manifestFile.print(manifestObj);
			manifestFile.close();

			// cache dir
			if (!copyDir(new File(srcDir, CACHE_DIRNAME), new File(tempDir, CACHE_DIRNAME))) {
				return false;
			}

			// user words in another package
			List<MmjiWord> wordList = InstallGuideActivity.getUserWordsInAnotherPackage(context.getRootActivity());
			JSONArray wordArray = new JSONArray();
			for (MmjiWord mmjiWord : wordList) {
				JSONObject word = new JSONObject();
				word.put(WORDS_KEY_CANDIDATE, mmjiWord.candidate);
				word.put(WORDS_KEY_STROKE, mmjiWord.stroke);
				wordArray.put(word);
			}
			JSONObject wordsObj = new JSONObject();
			wordsObj.put(WORDS_KEY_WORDS, wordArray);

			PrintWriter wordsFile = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(new File(tempDir, WORDS_FILENAME)), "UTF-8"));
			wordsFile.print(wordsObj);
			wordsFile.close();

			// learn words in another package, stored as (word, previous word) pairs
			List<MmjiWord> learnWordList = InstallGuideActivity.getLearnWordsInAnotherPackage(context.getRootActivity());
			JSONArray learnWordArray = new JSONArray();
			// Each pass consumes two list entries, so the list must alternate word and previous
			// word with an even length. A null previous word leaves the four "prev" keys out, and
			// the import then treats the entry as the start of a sequence.
			for (Iterator<MmjiWord> it = learnWordList.iterator(); it.hasNext();) {
				MmjiWord word = it.next();
				MmjiWord prevWord = it.next();
				JSONObject newWord = new JSONObject();
				newWord.put(WORDS_KEY_CANDIDATE, word.candidate);
				newWord.put(WORDS_KEY_STROKE, word.stroke);
				newWord.put(WORDS_KEY_POS_LEFT, word.partOfSpeech.left);
				newWord.put(WORDS_KEY_POS_RIGHT, word.partOfSpeech.right);
				if (prevWord != null) {
					newWord.put(WORDS_KEY_PREV_CANDIDATE, prevWord.candidate);
					newWord.put(WORDS_KEY_PREV_STROKE, prevWord.stroke);
					newWord.put(WORDS_KEY_PREV_POS_LEFT, prevWord.partOfSpeech.left);
					newWord.put(WORDS_KEY_PREV_POS_RIGHT, prevWord.partOfSpeech.right);
				}
				learnWordArray.put(newWord);
			}
			JSONObject learnWordsObj = new JSONObject();
			learnWordsObj.put(WORDS_KEY_WORDS, learnWordArray);

			PrintWriter learnWordsFile = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(new File(tempDir, LEARN_WORDS_FILENAME)), "UTF-8"));
			learnWordsFile.print(learnWordsObj);
			learnWordsFile.close();

			// The temporary directory is passed in its original URL form, and any nonzero result
			// code gives false.
			int retExportUtil = ExportUtilProxy.doCompressDocument(tempDirPath, dstFilePath, true);
			if (retExportUtil == 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			// Removes a partially written archive so a failed backup leaves no output file.
			if (dstFile != null && dstFile.exists()) {
				deleteFile(dstFile);
			}
			ret = false;
		} finally {
			// Runs on every exit, including the early returns once tempDir is set.
			if (tempDir != null && tempDir.exists()) {
				deleteFile(tempDir);
			}
		}

		return ret;
	}

	// 1.2 等は [1, 2] に。
	private int[] getVersion(String version) {
		// A version without a dot throws ArrayIndexOutOfBoundsException, and a non-numeric part
		// throws NumberFormatException; inside extractBackupFile either one makes the import fail.
		int[] ret = new int[2];
		String[] versions = version.split("\\.");
		ret[0] = Integer.parseInt(versions[0]);
		ret[1] = Integer.parseInt(versions[1]);
		return ret;
	}

	private String readStringFromFile(File file) throws Exception {
		BufferedReader buffer = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line = null;
		String ret = "";
		// readLine drops line terminators, so lines are joined with no separator; this is harmless
		// for JSON, where line breaks are only whitespace.
		while ((line = buffer.readLine()) != null) {
			ret += line;
		}
		return ret;
	}

	/**
	 * Returns true only if decompression returns 0 and the manifest's major version is accepted.
	 * On any other outcome the whole destination directory, including the unpacked cache, is
	 * deleted in the finally block.
	 */
	public boolean extractBackupFile(String srcFilePath, String dstDirPath) {
		boolean ret = false;

		File dstDir = null;
		try {
			dstDir = new File(new java.net.URL(dstDirPath).getFile());
			dstDir.mkdirs();

			int retImportUtil = ImportUtilProxy.doUncompressDocument(srcFilePath, dstDirPath);
			if (retImportUtil == 0) {
				File manifestFile = new File(new java.net.URL(dstDirPath).getFile(), MANIFEST_FILENAME);
				String manifestString = readStringFromFile(manifestFile);
				JSONObject manifestObject = new JSONObject(manifestString);
				// get throws when a key is missing and the casts require strings, so a manifest
				// without all three string fields fails the import.
				String fileVer = (String)manifestObject.get(MANIFEST_FILE_VERSION);
				String prductVer = (String)manifestObject.get(MANIFEST_PRODUCT_VERSION);
				String productName = (String)manifestObject.get(MANIFEST_PRODUCT_NAME);

				// "1.5" gives major 1, which is not above 1, so it is accepted; "2.0" is rejected,
				// ret stays false and the extracted files are deleted.
				if (getVersion(fileVer)[0] <= getVersion(CUR_MANIFEST_FILE_VERSION)[0]) {
					// User words import
					if (BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE) {
						File wordsFile = new File(new java.net.URL(dstDirPath).getFile(), WORDS_FILENAME);
						String wordsString = readStringFromFile(wordsFile);
						JSONObject wordsObject = new JSONObject(wordsString);
						JSONArray wordsArray = (JSONArray)wordsObject.get(WORDS_KEY_WORDS);
						List<MmjiWord> wordList = new ArrayList<MmjiWord>();
						for (int idx = 0; idx < wordsArray.length(); ++idx) {
							JSONObject wordObject = (JSONObject)wordsArray.get(idx);
							String candidate = (String)wordObject.get(WORDS_KEY_CANDIDATE);
							String stroke = (String)wordObject.get(WORDS_KEY_STROKE);
							MmjiWord word = new MmjiWord(candidate, stroke);
							wordList.add(word);
						}
						// Words are added in one call only after the whole array has parsed, so a
						// malformed entry adds none.
						InstallGuideActivity.addUserWords(wordList, context.getRootActivity());
					}

					// User learn words import
					if (BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE) {
						ConvertEngine converter = ConvertEngine.createConverter(context.getRootActivity(), MazecConfig.DEFAULT_LANG);
						File learnWordsFile = new File(new java.net.URL(dstDirPath).getFile(), LEARN_WORDS_FILENAME);
						String learnWordsString = readStringFromFile(learnWordsFile);
						JSONObject learnWordsObject = new JSONObject(learnWordsString);
						JSONArray learnWordsArray = (JSONArray)learnWordsObject.get(WORDS_KEY_WORDS);
						MmjiWord lastWord = null;
						for (int idx = 0; idx < learnWordsArray.length(); ++idx) {
							JSONObject wordObject = (JSONObject)learnWordsArray.get(idx);
							String candidate = (String)wordObject.get(WORDS_KEY_CANDIDATE);
							String stroke = (String)wordObject.get(WORDS_KEY_STROKE);
							// The casts require integer JSON values; any other number type throws
							// ClassCastException and ends the import, with earlier commits already
							// made.
							int left = ((Integer)wordObject.get(WORDS_KEY_POS_LEFT)).intValue();
							int right = ((Integer)wordObject.get(WORDS_KEY_POS_RIGHT)).intValue();
							MmjiWord word = new MmjiWord(0, candidate, stroke, new MmjiPOS(left, right), 0, 0, 0);
							if (!wordObject.isNull(WORDS_KEY_PREV_CANDIDATE)
									&& !wordObject.isNull(WORDS_KEY_PREV_STROKE)
									&& !wordObject.isNull(WORDS_KEY_PREV_POS_LEFT)
									&& !wordObject.isNull(WORDS_KEY_PREV_POS_RIGHT)) {
								String prevCandidate = (String)wordObject.get(WORDS_KEY_PREV_CANDIDATE);
								String prevStroke = (String)wordObject.get(WORDS_KEY_PREV_STROKE);
								int prevLeft = ((Integer)wordObject.get(WORDS_KEY_PREV_POS_LEFT)).intValue();
								int prevRight = ((Integer)wordObject.get(WORDS_KEY_PREV_POS_RIGHT)).intValue();
								// lastWord と比較
								if (lastWord == null
										|| !lastWord.candidate.equals(prevCandidate)
										|| !lastWord.stroke.equals(prevStroke)) {
									// When the stored previous word differs from the last word
									// committed, the chain is broken and the previous word is
									// committed first. Entries (B, prev A) then (C, prev B) commit
									// A, B, then only C, because B already matches lastWord, which
									// rebuilds the sequence A→B→C.
									converter.breakSequence();
									MmjiWord prevWord = new MmjiWord(0, prevCandidate, prevStroke, new MmjiPOS(prevLeft, prevRight), 0, 0, 0);
									converter.commit(prevWord, true);
								}
							} else {
								// An entry with no previous word starts a fresh sequence.
								converter.breakSequence();
							}
							converter.commit(word, true);
							lastWord = word;
						}
					}

					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (!ret && dstDir != null && dstDir.exists()) {
				deleteFile(dstDir);
			}
		}

		return ret;
	}

	/**
	 * Returns false when the source is a directory or the destination is an existing directory.
	 * Any exception is swallowed and also yields false.
	 */
	public static boolean copyFile(File srcFile, File dstFile)
	{
		boolean ret = false;

		try {
			if (!srcFile.isDirectory()) {
				if (!dstFile.exists() || !dstFile.isDirectory()) {
					File dstDir = dstFile.getParentFile();
					// A destination with no parent path makes getParentFile return null; the
					// exception this causes is caught, and the copy reports false.
					dstDir.mkdirs();

					final int BUF_SIZE = 8192;
					InputStream sis = new FileInputStream(srcFile);
					OutputStream sos = new FileOutputStream(dstFile);
					byte[] buf = new byte[BUF_SIZE];
					// Copies in 8 KiB chunks until read returns -1, writing only the n bytes
					// actually read each time.
					while (true) {
						final int n = sis.read(buf);
						if (-1 == n) { break; }
						sos.write(buf, 0, n);
					}
					sis.close();
					sos.close();

					ret = true;

				} else {
					// actually dstFile is directory
					ret = false;
				}
			} else {
				// actually srcFile is directory
				ret = false;
			}

		} catch (Exception e) {
		}

		return ret;
	}

	public static boolean copyDir(File srcDir, File dstDir)
	{
		boolean ret = true;

		// Copying a directory onto itself does nothing and returns true.
		if (!srcDir.equals(dstDir))
		{
			dstDir.mkdirs();

			// listFiles returns null when the source is missing or not a directory, which leaves
			// an empty destination and a true result.
			File[] files = srcDir.listFiles();
			trycopy: if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						boolean retTmp = copyDir(f, new File(dstDir.getPath() + File.separator + f.getName()));
						if (!retTmp) {
							ret = false;
							// The labeled break stops at the first failed entry and leaves a
							// partial copy in place.
							break trycopy;
						}

					} else {
						boolean retTmp = copyFile(f, new File(dstDir.getPath() + File.separator + f.getName()));
						if (!retTmp) {
							ret = false;
							break trycopy;
						}
					}
				}
			}
		}

		return ret;
	}

	public static boolean deleteFile(File dir)
	{
		boolean ret = true;

		// Children are deleted depth-first before the directory itself, since File.delete fails on
		// a non-empty directory.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean retTmp = deleteFile(new File(dir, children[i]));
				// The first failed child stops the walk, and the parent is then left undeleted.
				if (!retTmp) {
					ret = false;
					break;
				}
			}
		}

		if (ret) {
			ret = dir.delete();
		}

		return ret;
	}

}
