/*
 * Copies settings, user dictionary words and learned word sequences from one Context's app data
 * into another's on a worker thread, and reports progress to a listener. run imports the
 * preferences first; then, for each language, it opens the source dictionary database read-only
 * and feeds its user words and learned words into a converter built for the target Context. Each
 * stage reports a START status and a FINISHED status, and FINISHED carries 0 or a negative error
 * code. A failure in one stage does not stop the next. Every status is posted to the Looper
 * captured by the constructor, so the listener runs on the creating thread.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConverterConstants;
import com.zenvitec.mazec.converter.MmjiWord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataImporter implements Runnable {
	/**
	 * Status codes follow the nesting: stages are in the tens, word-level steps inside the user
	 * dictionary stage in the hundreds, and 1000 marks the end.
	 */
	public static final int IMPORT_START = 0;
	public static final int IMPORT_FINISHED = 1000;
	public static final int IMPORT_PREFERENCE_START = 10;
	public static final int IMPORT_PREFERENCE_FINISHED = 11;
	public static final int IMPORT_USER_DICTS_START = 20;
	public static final int IMPORT_USER_DICTS_FINISHED = 21;
	public static final int IMPORT_USER_WORDS_START = 200;
	public static final int IMPORT_USER_WORDS_FINISHED = 201;
	public static final int IMPORT_LEARN_WORDS_START = 210;
	public static final int IMPORT_LEARN_WORDS_FINISHED = 211;
	
	/**
	 * Each error is the negative of its stage's FINISHED code, except -202, which means only some
	 * of the words fit.
	 */
	public static final int ERROR_IMPORT_PREFERENCE_FAILED = -11;
	public static final int ERROR_IMPORT_USER_DICTS_FAILED = -21;
	public static final int ERROR_IMPORT_USER_WORDS_FAILED = -201;
	public static final int ERROR_IMPORT_USER_WORDS_PARTIALLY = -202;
	public static final int ERROR_IMPORT_LEARN_WORDS_FAILED = -211;
	
	public static interface StatusListener {
		public void statusChanged(int status, int err);
	}
	
	Thread mThread;
	Context mContextImportFrom;
	Context mContextImportTo;
	StatusListener mStatusListener;
	Handler mListenerHandler;
	
	public DataImporter(Context ctxImportFrom, Context ctxImportTo, StatusListener statusListener) {
		mContextImportFrom = ctxImportFrom;
		mContextImportTo = ctxImportTo;
		mStatusListener = statusListener;
		
		// Looper.myLooper() must not be null here, so the importer has to be built on a thread
		// that has a Looper.
		mListenerHandler = new Handler(Looper.myLooper());
	}
	
	public void start() {
		// The lock turns a second start during a running import into a no-op; run clears mThread
		// at the end so the importer can be started again.
		synchronized (this) {
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
			}
		}
	}
	
	public void run() {
		notiryStatusChanged(IMPORT_START);
		
		imoprtPreference();
		importUserDictionary();
		
		notiryStatusChanged(IMPORT_FINISHED);
		
		synchronized (this) {
			mThread = null;
		}
	}

	private void imoprtPreference() {
		notiryStatusChanged(IMPORT_PREFERENCE_START);

		int err = 0;
		try {
			MazecPreferences prefs = new MazecPreferences();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContextImportFrom);
			// All settings are loaded from the source before any are written, so a failure while
			// loading leaves the target untouched.
			prefs.load(sp);
			
			sp = PreferenceManager.getDefaultSharedPreferences(mContextImportTo);
			prefs.save(sp);
		}
		catch (Exception e)
		{
			err = ERROR_IMPORT_PREFERENCE_FAILED;
		}
		
		notiryStatusChanged(IMPORT_PREFERENCE_FINISHED, err);
	}
	
	private void importUserDictionary() {
		notiryStatusChanged(IMPORT_USER_DICTS_START);
		
		int err = 0;
		SQLiteDatabase dbFrom = null;
		// Only these two languages are imported; a language whose source database file is missing,
		// or whose converter cannot be created, is skipped without an error.
		String[] langCodes = new String[] { "ja_JP", "en_US" };
		for (String langCode : langCodes) {
			try {
				dbFrom = getFromUserDictionaryDB(langCode);
				if (dbFrom == null)
					continue;	// DBが存在しない
				
				ConvertEngine converterTo = getToConverter(langCode);
				if (converterTo == null)
					continue;
				
				try {
					importUserWords(dbFrom, converterTo);
					importLearnWords(dbFrom, converterTo);
				}
				finally {
					// The converter is destroyed even when a word import throws, and the outer
					// finally closes the source database.
					converterTo.destroy();
				}
			}
			catch (Exception e) {
				// A failure in one language sets the error but the loop goes on to the next
				// language, so err only records that some language failed.
				err = ERROR_IMPORT_USER_DICTS_FAILED;
			}
			finally {
				if (dbFrom != null)
					dbFrom.close();
			}
		}
		
		notiryStatusChanged(IMPORT_USER_DICTS_FINISHED, err);
	}
	
	private SQLiteDatabase getFromUserDictionaryDB(String langCode) {
		SQLiteDatabase db = null;
		File dbFileFrom = MazecConfig.getConvertUserDictionary(mContextImportFrom, langCode);
		if (dbFileFrom.exists())
			db = SQLiteDatabase.openDatabase(dbFileFrom.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return db;
	}
	
	private ConvertEngine getToConverter(String langCode) {
		return ConvertEngine.createConverter(mContextImportTo, langCode);
	}
	
	private void importUserWords(SQLiteDatabase dbFrom, ConvertEngine converterTo) {
		notiryStatusChanged(IMPORT_USER_WORDS_START);

		int err = 0;
		SQLiteCursor cur = null;
		try {
			// Plain user words (type 0) are read newest first by rowid, so when space runs short
			// the newest words are the ones kept.
			cur = (SQLiteCursor)dbFrom.rawQuery("select distinct candidate, stroke from dic where type=0 order by rowid desc", null);
			int nWords = cur.getCount();
			// An empty result returns early, and the finally block still reports FINISHED with err
			// 0.
			if (nWords <= 0)
				return;
			
			List<MmjiWord> fromWords = new ArrayList<MmjiWord>();
			cur.moveToFirst();
			for (int i = 0; i < nWords; ++i) {
				fromWords.add(new MmjiWord(cur.getString(0), cur.getString(1)));
				cur.moveToNext();
			}
			
			//////////////////////////////////////////////////////////////////
			// まだユーザ辞書に存在しない単語を移行する。
			// 2000語が上限なので、まだ登録可能な単語数以下のデータのみ移行する。
			MmjiWord[] curUserWords = converterTo.userWords();
			// Free slots left in the target dictionary; for example, with a limit of 2000 and 1990
			// words present, nCanAdd is 10.
			int nCanAdd = ConverterConstants.MAX_WORDS_IN_USER_DICTIONARY - curUserWords.length;
			
			// Maps each stroke to the candidates already stored for it, so a source word is
			// skipped only when both its stroke and its candidate match an existing entry.
			HashMap<String, List<String>> userWordsMap = new HashMap<String, List<String>>();
			for (MmjiWord w : curUserWords) {
				List<String> candsList = userWordsMap.get(w.stroke);
				if (candsList == null) {
					candsList = new ArrayList<String>();
					userWordsMap.put(w.stroke, candsList);
				}
				candsList.add(w.candidate);
			}
			List<MmjiWord> addWords = new ArrayList<MmjiWord>();
			for (MmjiWord w : fromWords) {
				List<String> candsList = userWordsMap.get(w.stroke);
				if (candsList != null && candsList.contains(w.candidate))
					continue;
				addWords.add(w);
			}
			if (addWords.size() > 0) {
				// For example, 15 new words and 10 free slots keep the first 10 (the newest) and
				// report the partial error; a false result from addUserWords then replaces that
				// code with the failed code.
				if (nCanAdd < addWords.size()) {
					addWords = addWords.subList(0, nCanAdd);
					err = ERROR_IMPORT_USER_WORDS_PARTIALLY;
				}
				if (!converterTo.addUserWords(addWords))
					err = ERROR_IMPORT_USER_WORDS_FAILED;
			}
		}
		catch (Exception e) {
			err = ERROR_IMPORT_USER_WORDS_FAILED;
		}
		finally {
			if (cur != null)
				cur.close();
			notiryStatusChanged(IMPORT_USER_WORDS_FINISHED, err);
		}
	}
	
	private void importLearnWords(SQLiteDatabase dbFrom, ConvertEngine converterTo) {
		notiryStatusChanged(IMPORT_LEARN_WORDS_START);
		
		int err = 0;
		SQLiteCursor cur = null;
		try {
			// Learned words (type 1) are read oldest first, each row with the word that came
			// before it, so replaying the commits in this order rebuilds the learned sequences.
			cur = (SQLiteCursor)dbFrom.rawQuery("select distinct candidate, stroke, posLeft, posRight, prevCandidate, prevStroke, prevPosLeft, prevPosRight from dic where type=1 order by rowid", null);
			int nWords = cur.getCount();
			if (nWords <= 0)
				return;
			
			MmjiWord prevWord = null;
			cur.moveToFirst();
			for (int i = 0; i < nWords; ++i) {
				MmjiWord curWord = new MmjiWord(0, cur.getString(0), cur.getString(1), cur.getInt(2), cur.getInt(3), 0, 0);
				// A row with no previous word starts a new sequence.
				if (cur.isNull(4)) {
					converterTo.breakSequence();
				}
				else {
					String cand = cur.getString(4);
					String stroke = cur.getString(5);
					int left = cur.getInt(6);
					int right = cur.getInt(7);
					// If the last committed word is the one this row names as its predecessor, the
					// sequence just continues; otherwise the chain is broken and that predecessor
					// is committed first, so the converter learns the pair.
					if (prevWord == null || !prevWord.candidate.equals(cand) || !prevWord.stroke.equals(stroke) || prevWord.partOfSpeech.left != left || prevWord.partOfSpeech.right != right) {
						converterTo.breakSequence();
						
						MmjiWord prevWord2 = new MmjiWord(0, cand, stroke, left, right, 0, 0);
						converterTo.commit(prevWord2, true);
					}
				}
				converterTo.commit(curWord, true);
				
				prevWord = curWord;
				cur.moveToNext();
			}
		}
		catch (Exception e) {
			err = ERROR_IMPORT_LEARN_WORDS_FAILED;
		}
		finally {
			if (cur != null)
				cur.close();
			notiryStatusChanged(IMPORT_LEARN_WORDS_FINISHED, err);
		}
	}
	
	protected void notiryStatusChanged(int status) {
		// Reports a status with no error.
		notiryStatusChanged(status, 0);
	}
	
	protected void notiryStatusChanged(final int status, final int err) {
		// Posting keeps the listener off the worker thread, and the statuses arrive in the order
		// they were posted.
		mListenerHandler.post(new Runnable() {
			public void run() {
				mStatusListener.statusChanged(status, err);
			}
		});
	}
}
