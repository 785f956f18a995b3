/*
 * Tracks which handwriting languages are supported, purchased and installed, and installs or
 * removes them under the app's private lang directory. A single lazily created instance caches a
 * list and a name-keyed map of LangInfo records. reloadLanguages rebuilds them from ALL_LANGS plus
 * a manifest check of each installed folder, and setNeedReload drops them after installs or
 * deletions. Installing unzips a package, checks each folder's major version against ranges read
 * once from the lang-resources.json asset, frees the language in the IMS, moves the folder into
 * place, then asks the IMS to reload. If English is missing, an AsyncTask installs the bundled
 * packages and then notifies listeners.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvitec.mazec.util.FileUtil;
import com.zenvitec.mazec.util.JSONUtil;
import com.zenvitec.mazec.util.LocaleUtil;
import com.zenvitec.mazec.util.ResourceUtil;
import com.zenvitec.mazec.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 言語リソースのマネージャークラス
 *
 */
public class LangResouceManager {

	/**
	 * Shared instance, created on the first getInstance call; later calls ignore their Context
	 * argument.
	 */
	private static LangResouceManager mInstance;

	private Context mCtx;
	/**
	 * Non-null only while the initial install task is pending; it is cleared on completion or
	 * cancellation so a later check can start a new task.
	 */
	private AsyncTask<Context,Void,Integer> mInitLangInstallTask;
	/**
	 * Head of a singly linked listener list with the newest first; null when no listener is
	 * registered.
	 */
	private Cons<Listener> mListeners;
	private File mLangDir;
	/**
	 * Cached unmodifiable views; null means stale, and the next getLanguageList or getLanguageMap
	 * rebuilds both through reloadLanguages.
	 */
	private List<LangInfo> mLangs;
	private Map<String,LangInfo> mName2LangMap;
	/**
	 * Supported major-version ranges keyed by language, read once from the asset; null until
	 * getSupportedVersion first succeeds.
	 */
	private Map<String,SupportedVersionInfo> mSupportedLangVerMap;

	public static LangResouceManager getInstance(Context ctx) {
		// ダブルチェックロック
		if (mInstance == null) {
			// The class-level lock keeps two threads from both running the constructor and its
			// native call.
			synchronized (LangResouceManager.class) {
				if (mInstance == null) {
					mInstance = new LangResouceManager(ctx);
				}
			}
		}
		return mInstance;
	}

	private LangResouceManager(Context ctx) {
		// Context
		mCtx = ctx;
		// ベースディレクトリ
		mLangDir = MazecConfig.getLanguageBaseDirectory(mCtx);

		// The native library is pointed at the same directory this class scans and installs into.
		MazecRACLibJNI.setIMResourceDirectory(mLangDir.getAbsolutePath());

	}

	/**
	 * 言語リストを取得する
	 * 
	 * @return 言語リスト
	 */
	protected List<LangInfo> getLanguageList() {
		if (mLangs == null) {
			reloadLanguages();
		}
		return mLangs;
	}

	/**
	 * 言語マップを取得する
	 * 全ての言語の情報が取得できます。
	 * 
	 * @return 言語マップ
	 */
	protected Map<String,LangInfo> getLanguageMap() {
		if (mName2LangMap == null) {
			reloadLanguages();
		}
		return mName2LangMap;
	}

	/**
	 * Marks both caches stale; nothing is read from disk until the next getter call.
	 */
	public void setNeedReload() {
		synchronized (this) {
			mLangs = null;
			mName2LangMap = null;
		}
	}

	protected void reloadLanguages() {
		synchronized (this) {
			List<LangInfo> langs = new ArrayList<LangInfo>();
			Map<String,LangInfo> map = new HashMap<String,LangInfo>();
			// Every supported language gets an entry even when not installed, so map lookups
			// separate supported (entry present) from installed (mVersion non-null).
			for (String l : ALL_LANGS)
			{
				// 全言語を対応言語リストに追加
				LangInfo li = new LangInfo(l);
				langs.add(li);
				map.put(l, li);
			}
			// 英語は常に購入済みとして扱う
			LangInfo li = map.get("en_US");
			// mPurchased is set only here, and only for en_US.
			if (li != null) {
				li.mPurchased = true;
			}
			if (!mLangDir.exists()) {
				// 言語パッケージが未展開の場合は何もしない
			} else if (!mLangDir.isDirectory()) {
				// 意図しないファイルが存在する場合は何もしない
			} else {
				// Folders whose names are not in ALL_LANGS are ignored; a listed language without
				// a valid manifest keeps a null version.
				for (File f : mLangDir.listFiles()) {
					// 各言語について、
					LangInfo info = map.get(f.getName());
					if (info != null) {
						// リソースが存在するか？
						info.mVersion = checkLanguageResource(f);
					}
				}
			}
			mLangs = Collections.unmodifiableList(langs);
			mName2LangMap = Collections.unmodifiableMap(map);
		}
	}

	/**
	 * Returns the major.minor version of an installed language folder, or null when the path is
	 * not a directory, lacks manifest.json, has fewer than two version parts, or has a major
	 * version outside the supported range. Read and parse errors are logged and also give null.
	 */
	protected VersionInfo checkLanguageResource(File langDir) {
		VersionInfo info = null;
		if (langDir.isDirectory()) {
			// マニュフェストファイルで判定
			File manifest = new File(langDir, "manifest.json");
			if (manifest.exists()) {
				try {
					JSONObject json = JSONUtil.load(manifest);
					String ver = json.getString("version");
					// Example: "3.12" splits into [3, 12], giving major 3 and minor 12, which is
					// accepted if the range is 2 to 4; "3" alone gives one part and is rejected.
					String[] vers = ver.split("\\.");
					if (2 <= vers.length) {
						int verMajor = Integer.parseInt(vers[0], 10);
						int verMinor = Integer.parseInt(vers[1], 10);
						// The folder name is the language key, such as en_US.
						SupportedVersionInfo verInfo = getSupportedVersion(langDir.getName());
						if (verInfo.mVerMin <= verMajor && verMajor <= verInfo.mVerMax) {
							// この$Majorバージョンはサポートされている
							info = new VersionInfo(verMajor, verMinor);
						}
					}
				} catch (Exception e) {
					Log.w("Mazec", "cannot read language resource manifest file", e);
				}
			}
		}
		return info;
	}
	
	/**
	 * The asset is parsed only on the first call. On failure the error is logged and rethrown, the
	 * map stays null, and the next call retries. Returns null for a language with no entry.
	 */
	public SupportedVersionInfo getSupportedVersion(String lang) throws Exception {
		if (mSupportedLangVerMap == null) {
			synchronized (this) {
				InputStream is;
				try {
					Map<String,SupportedVersionInfo> map = new HashMap<String,SupportedVersionInfo>();
					is = mCtx.getResources().getAssets().open("lang-resources.json");
					try {
						JSONObject json = JSONUtil.load(is);
						for (String l : ALL_LANGS)
						{
							// Languages that are absent or null in the asset get no range.
							if (!json.isNull(l)) {
								JSONObject lvi = json.getJSONObject(l);
								map.put(l, new SupportedVersionInfo(
										lvi.getInt("version"),
										lvi.getInt("version-min"),
										lvi.getInt("version-max")));
							}
						}
						mSupportedLangVerMap = Collections.unmodifiableMap(map);
					} finally {
						// The stream is closed even when parsing fails.
						is.close();
					}
				} catch (Exception e) {
					Log.w("Mazec", "cannot read language resource version resource", e);
					throw e;
				}
			}
		}
		return mSupportedLangVerMap.get(lang);
	}
	
	/**
	 * Null when the language is unsupported or has no valid installed resource.
	 */
	public VersionInfo getVersion(String lang) throws Exception {
		LangInfo li = getLanguageMap().get(lang);
		return li == null ? null : li.mVersion;
	}

	/**
	 * indicate all supported language names
	 */
	private static final List<String> ALL_LANGS;
	static
	{
		List<String> langs = new ArrayList<String>();
		langs.add("en_US");
		langs.add("fr_FR");
		langs.add("de_DE");
		langs.add("it_IT");
		langs.add("es_ES");
		langs.add("ru_RU");
		langs.add("pt_BR");
		langs.add("nl_NL");
		langs.add("pl_PL");
		langs.add("ja_JP");
		langs.add("zh_CN");
		langs.add("zh_TW");
		langs.add("ko_KR");
		ALL_LANGS = Collections.unmodifiableList(langs);
	}

	/**
	 * Returns names in ALL_LANGS order, keeping those that pass the enabled filters; with both
	 * flags false all 13 names are returned.
	 */
	public List<String> getAvailableLanguages(boolean checkPurchased, boolean checkResource) {
		List<String> langs = new ArrayList<String>();
		for (LangInfo li : getLanguageList()) {
			if (checkPurchased && !li.mPurchased) {
				continue;
			}
			if (checkResource && !li.hasResource()) {
				continue;
			}
			langs.add(li.mName);
		}
		return langs;
	}

	public boolean isAvailable(String lang, boolean checkPurchased, boolean checkResource) {
		// In the free product type every name passes, including unsupported ones.
		if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
			// 無料版はチェックせずに有効とする
			return true;
		}
		LangInfo li = getLanguageMap().get(lang);
		if (li == null) {
			// 対応していない言語です
			return false;
		}
		if (checkPurchased && !li.mPurchased) {
			// 購入していません
			return false;
		}
		if (checkResource && !li.hasResource()) {
			// リソースがありません
			return false;
		}
		return true;
	}
	
	/**
	 * True as soon as one Latin-script language passes the same filters as getAvailableLanguages.
	 */
	public boolean isLatinAvailable(boolean checkPurchased, boolean checkResource) {
		for (LangInfo li : getLanguageList()) {
			if (LocaleUtil.isLatinLanguage(li.mName)) {
				if (checkPurchased && !li.mPurchased) {
					continue;
				}
				if (checkResource && !li.hasResource()) {
					continue;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the number of language folders moved into place. Folders that fail the version check
	 * or the move are skipped, and the unzip work directory is deleted even when an exception
	 * escapes.
	 */
	public int installLanguagePackage(File packageFile) throws IOException {
		// IMSインスタンス取得
		MazecIms ims = MazecIms.getInstance();
		// 手書きリソースリロードフラグ
		boolean needReload = false;
		// パッケージ展開先用の作業ディレクトリ
		File unpackedDir = ZipUtil.unzip(mCtx, packageFile);
		// 展開された言語パッケージをインストール
		int nLang = 0;	// パッケージに含まれる言語の数
		try {
			// 各言語リソースファイルのインストール
			for (File f : unpackedDir.listFiles()) {
				// バージョンチェック
				VersionInfo ver = checkLanguageResource(f);
				if (ver != null) {
					// この言語をインストールします

					// ディレクトリ名は言語名
					String langName = f.getName();

					// この言語を解放
					if (ims != null) {
						// The language is freed before its folder is replaced.
						needReload |= ims.freeLanguageResource(langName);
					}

					// 展開されたこの言語フォルダの移動先
					File dest = new File(mLangDir, langName);

					// 言語フォルダの移動
					if (FileUtil.move(mCtx, f, dest)) {
						// 移動成功
						// パッケージに含まれる言語数カウント
						nLang++;
					} else {
						// 移動失敗
					}
				} else {
					// この言語は実装されていないか、バージョン範囲外
				}
			}
		} finally {
			// Caches are invalidated and the IMS reloaded inside finally, so a partial install
			// still becomes visible.
			if (0 < nLang) {
				// 言語リスト更新
				setNeedReload();
			}
			if (needReload) {
				// 手書きリソースをリロードします
				ims.reloadLanguageResource();
			}
			// パッケージの展開に使用したワークディレクトリの削除
			FileUtil.delete(unpackedDir);
		}
		return nLang;
	}

	/**
	 * Frees and deletes every entry in the lang directory, including names outside ALL_LANGS, then
	 * invalidates the caches and reloads the IMS.
	 */
	public void deleteInstalledLanguagePackages() {
		// IMSインスタンス取得
		MazecIms ims = MazecIms.getInstance();
		// 各言語フォルダを削除
		for (File f : mLangDir.listFiles()) {
			if (ims != null) {
				// 言語リソース解放
				ims.freeLanguageResource(f.getName());
			}
			FileUtil.delete(f);
		}
		// 言語リスト更新
		setNeedReload();
		if (ims != null) {
			// 手書きリソースをリロードします
			ims.reloadLanguageResource();
		}
	}
	
	/**
	 * check if English is installed, and install initial languages if need
	 * 
	 * <p>インストール済みの言語を確認し、<b>必要な場合は</b>以下を開始して<b>すぐにリターンする</b>。
	 * <ol>
	 * <li>初期言語のインストール処理 --- <code>installInitialLanguages(MazecIms)</code>
	 * </ol>
	 * </p>
	 */
	public boolean checkInitialLanguages()
	{
		// 英語インストール済みか？
		boolean installed = false;
		// Checks only that the en_US resource is installed, not that it is purchased; in the free
		// product type isAvailable returns true, so no install starts.
		if (isAvailable("en_US", false, true)) {
			// 英語はインストール済み
			installed = true;
		}

		
		// インストールされていなければ、インストール処理を開始する
		if (!installed) {
			// Returns at once; the work runs on a background thread, so the result false means
			// installation has started, not finished.
			installInitialLanguages(MazecIms.getInstance());
		}
		
		return installed;
	}

	/**
	 * インストール処理
	 * 
	 * <p>アセット内の全ての言語を一時ディレクトリにコピーし、インストールまでを非同期処理で実行。</p>
	 * 
	 * @param ims IMSインスタンス
	 * @see MazecIms#reloadLanguageResource()
	 * @see #onInstallInitialLanguagesDone()
	 */
	private void installInitialLanguages(final MazecIms ims)
	{
		// 言語のインストールタスク --- 二重インスタンス作成を回避
		if (mInitLangInstallTask == null) {
			// Checked again under the lock so two callers cannot create two tasks.
			synchronized (this) {
				if (mInitLangInstallTask == null) {
					mInitLangInstallTask = new AsyncTask<Context,Void,Integer>() {
						@Override
						protected Integer doInBackground(Context... params) {
							// インストールされた言語の数
							int result = 0;
							// コンテキスト
							Context ctx = params[0];

							try {
								// 一時ディレクトリ作成
								File workDir = FileUtil.createWorkingDirectory(ctx);
								try {

									// アセットを一時ディレクトリにコピー
									ResourceUtil.copyAssetDirectory(ctx, "lang", workDir.getAbsolutePath());

									// 各言語パッケージについて、インストールを実行
									for (File dir : workDir.listFiles()) {
										// Each item copied from the lang asset folder is treated
										// as a package file; result sums the languages installed
										// from all of them.
										result += installLanguagePackage(dir);
									}
								} finally {
									// 一時ディレクトリ削除
									FileUtil.delete(workDir);
								}
							} catch (IOException e) {
								// On a copy failure the count so far is returned, and the work
								// directory has already been removed in finally.
								Log.e("mazec", "Failed to copy assets lang directory.");
							}
							return result;
						}
						@Override
						protected void onCancelled() {
							// Cancellation takes the same completion path, so the task reference
							// is cleared and listeners are still notified.
							onInstallInitialLanguagesDone();
						}
						@Override
						protected void onPostExecute(Integer result) {
							onInstallInitialLanguagesDone();
						}
					};
					mInitLangInstallTask.execute(mCtx);
				}
			}
		}
	}
	/**
	 * インストール完了したことを伝える
	 * 
	 * <p>(1)インストールタスク参照をクリアし、<br>
	 * (2)IMSに対し言語リソースの再読込を依頼し、<br>
	 * (3)登録して来たリスナーに対しイベントを通知。</p>
	 * 
	 * @see #installInitialLanguages(MazecIms)
	 */
	private void onInstallInitialLanguagesDone()
	{
		// Clearing the reference under the same lock used for creation lets a later
		// checkInitialLanguages start a fresh task.
		synchronized (this) {
			// タスク参照を破棄
			mInitLangInstallTask = null;
		}

		// 言語リソースの再読込を依頼する
		MazecIms ims = MazecIms.getInstance();
		if (ims != null) {
			ims.reloadLanguageResource();
		}

		// イベント通知
		if (mListeners != null) {
			// Listeners are called newest first, because addListener prepends.
			for (Cons<Listener> ls = mListeners; ls != null; ls=ls.cdr()) {
				ls.car().initialLanguagesInstalled();
			}
		}
		
	}

	/**
	 * add listener if is not null
	 */
	public void addListener(Listener l)
	{
		if (l != null) {
			// Prepending means a listener added twice is stored and notified twice.
			mListeners = new Cons<Listener>(l, mListeners);
		}
	}
	/**
	 * remove specified listener
	 */
	public void removeListener(Listener l)
	{
		if (mListeners != null) {
			mListeners = mListeners.remove(l);
		}
	}

	/**
	 * リスナイベント通知用のインターフェイス
	 */
	public static interface Listener
	{
		/**
		 * initial languages have been installed
		 */
		void initialLanguagesInstalled();
	}

	/**
	 * Singly linked list node; lists grow by creating a new head in front of the old one.
	 */
	static class Cons<T>
	{
		private T mCar;
		private Cons<T> mCdr;

		public Cons(T car, Cons<T> cdr)
		{
			mCar = car;
			mCdr = cdr;
		}

		public T car() {
			return mCar;
		}
		
		public Cons<T> cdr() {
			return mCdr;
		}

		/**
		 * Removes the first node whose element is identical (==, not equals) and returns the new
		 * head. Example: for B->A, remove(A) sets B's cdr to null and returns B; removing the only
		 * node returns null; no match returns this unchanged.
		 */
		public Cons<T> remove(T node) {
			// リストの最初が対象か？
			if (mCar == node) {
				// 最初を削除
				return mCdr;
			}

			// 次を削除
			if (mCdr != null) {
				mCdr = mCdr.remove(node);
			}

			return this;
		}
	}

	/**
	 * 言語情報
	 */
	static class LangInfo {
		final String mName;
		boolean mPurchased;
		/**
		 * Null means no valid installed resource; set from checkLanguageResource on each reload.
		 */
		VersionInfo mVersion;

		LangInfo(String name) {
			mName = name;
		}
		
		/**
		 * 言語リソースが有効かどうかを判定
		 */
		boolean hasResource() {
			return mVersion != null;
		}
	}
	
	/**
	 * 言語バージョンクラス
	 */
	public static class VersionInfo {
		public final int mVerMajor;
		public final int mVerMinor;
		
		VersionInfo(int verMajor, int verMinor) {
			mVerMajor = verMajor;
			mVerMinor = verMinor;
		}
	}

	public static class SupportedVersionInfo {
		/**
		 * mVerMin and mVerMax bound the accepted installed major version inclusively; mVer holds
		 * the asset's version field.
		 */
		public final int mVer;
		public final int mVerMin;
		public final int mVerMax;
		
		SupportedVersionInfo(int ver, int verMin, int verMax) {
			mVer = ver;
			mVerMin = verMin;
			mVerMax = verMax;
		}
	}
}
