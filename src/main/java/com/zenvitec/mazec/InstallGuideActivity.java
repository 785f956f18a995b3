/*
 * Shows the keyboard setup guide screen and holds static helpers that move user dictionary words
 * between stores. onCreate starts installing the initial languages behind a progress dialog, wires
 * the guide's buttons, and hides or relabels views according to BuildOption's vendor, market and
 * product settings. An import button runs a DataImporter whose status callbacks become toasts and
 * re-enable the buttons at the end. checkUserWords moves words that are only in the system SQLite
 * dictionary into the ConvertEngine. It keeps a temp file so an interrupted run can resume, and a
 * marker file to record that the check has run. The other static helpers read user and learned
 * words from another package's database and register words with a size limit check; importFinished
 * swaps the static import dialog for a result dialog.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConverterConstants;
import com.zenvitec.mazec.converter.MmjiPOS;
import com.zenvitec.mazec.converter.MmjiWord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;

// マゼックキーボード設定ガイド画面を表示するActivity
public class InstallGuideActivity extends Activity implements LangResouceManager.Listener 
{
    /**
     * Set to true by the first construction and never reset in this class, so it stays true for
     * the rest of the process.
     */
    public static boolean isCreated = false;
    private static final String ONLINE_HOWTO_URI = "http://howto.example/en/";
	
	
	private static final String TWITTER_URI = "http://www.twitter.com/sample_account/";
	
    public InstallGuideActivity()
    {
        super();
        
        if (!isCreated) 
        {
	        isCreated = true;
		}
    }

    /**
     * The listeners are wired and views hidden in a fixed order. Later hideView calls can hide
     * views that earlier branches configured, so the final visibility is decided by the last call
     * that touches each id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    	// 初期言語が未インストールならインストールする
        LangResouceManager lrm = LangResouceManager.getInstance(this);
        // When the initial languages are not yet installed, a non-cancelable progress dialog
        // blocks the screen. This activity registers as a listener, and initialLanguagesInstalled
        // removes both the dialog and the listener.
        if (!lrm.checkInitialLanguages())
        {
        	mProgressDialog = new TransparentProgressDialog(this);
        	mProgressDialog.setCancelable(false);
        	mProgressDialog.show();
        	lrm.addListener(this);
        }


        // ソフトキーボードを常に非表示にするオプションを設定する
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // メインウィンドウを表示する。
    	setContentView(RHelper.getResource("layout.install_guide_main"));
        
        //画面タッチによる、強制IMEオと非表示化対策
        EditText et = (EditText)findViewById(RHelper.getResource("id.input_form"));
        // Requesting focus on touch lets the field take input even though the window hides the
        // soft keyboard. Returning false leaves the EditText's own touch handling in place.
        et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
        });

        // メニューの"言語"を選択したときに呼ばれるリスナを実装する
        View iv;
        
        iv = findViewById(RHelper.getResource("id.to_lang_setting_button"));
        iv.setOnClickListener(new View.OnClickListener() {
			// キーをクリックすると呼ばれる
			@Override
			public void onClick(View v)
			{
	    		// 入力方法の設定画面を表示する
	        	Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
	        	startActivity(intent);
			}
        });
        
        // 特定ベンダー版はウェブサイトへのボタンを非表示
        if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.ONKYO)
        {
        	// The website button is optional in the layout, so a missing view is skipped rather
        	// than dereferenced.
        	iv = findViewById(RHelper.getResource("id.button_to_website"));
        	if (iv != null)
        	{
        		iv.setOnClickListener(new View.OnClickListener() {
        			// キーをクリックすると呼ばれる
        			@Override
        			public void onClick(View v)
        			{
    					// The default how-to address is opened directly unless the market type
    					// needs a confirmation dialog first, or needs a different support address.
    					String url = ONLINE_HOWTO_URI;
    					if(BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS)
    					{
    		                showConfirmDialogToOuterService(url);
    		            }
    		            else
    		            {
    		            	if(BuildOption.MARKET_TYPE == BuildOption.MarketType.DOCOMO_SUGOTOKU)
    	                	{
    	                		url = "https://carrier-support.example/cs/cpsite.html?id=01cpn130001";
    	                	}
    						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
    						startActivity(intent);
    		            }
        			}
        		});
        	}
        }
        else
        {
        	// In this vendor branch the whole website row is removed. Unlike hideView, these
        	// direct lookups require all three ids to exist in the layout.
        	findViewById(RHelper.getResource("id.to_website_line")).setVisibility(View.GONE);
        	findViewById(RHelper.getResource("id.to_website_text")).setVisibility(View.GONE);
        	findViewById(RHelper.getResource("id.to_website_button")).setVisibility(View.GONE);
        }
        
        iv = findViewById(RHelper.getResource("id.use_7notes_button"));
        if (iv != null) {
	        iv.setOnClickListener(new View.OnClickListener() {
	        	// キーをクリックすると呼ばれる
	        	@Override
	        	public void onClick(View v)
	        	{
	        		// 画面を閉じる
	        		finish();
	        	}
	        });
        }
        
        iv = findViewById(RHelper.getResource("id.to_twitter_account_button"));
        if (iv != null) {
	        iv.setOnClickListener(new View.OnClickListener() {
	        	// キーをクリックすると呼ばれる
	        	@Override
	        	public void onClick(View v)
	        	{
	            	// Twitterウェブサイトを開く
	        		if(BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS)
	        		{
	        			showConfirmDialogToOuterService(TWITTER_URI);
	        		}
	        		else
	        		{
	        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_URI)); 
	        			startActivity(intent);
	        		}
	        	}
	        });
        }
        
        
        // Each click replaces the activity result with a HIDE extra holding the checkbox's current
        // state, so the caller sees only the last state when the screen finishes.
        CheckBox cbHide = (CheckBox)findViewById(RHelper.getResource("id.hide_checkbox"));
        if (cbHide != null) {
	        cbHide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	            	Intent intent = new Intent();
	            	intent.putExtra("HIDE", ((CheckBox)findViewById(RHelper.getResource("id.hide_checkbox"))).isChecked() );
	            	setResult(RESULT_OK,intent);
				}
			});
        }
        
        // These views are hidden in every build. hideView silently ignores ids that the layout
        // lacks.
        hideView("id.global_support_message");
        hideView("id.button_to_website");
        hideView("id.howto_line");
        hideView("id.twitter_line");
        hideView("id.twitter_message");
        hideView("id.to_twitter_account_button");
        
        // import_line stays visible only when one of these flags ends up true; in this method only
        // the package check below can set one.
        boolean importFromBeta = false;
        boolean importFromTrial = false;
        boolean importFromMazec2 = false;
        boolean importFromMazec2beta = false;
        boolean importFromMazec2trial = false;
 
        // All five button references are kept even when hidden, because importDataFrom disables
        // and re-enables every one of them. A missing view here would throw at setVisibility.
        iv = findViewById(RHelper.getResource("id.button_import_from_beta"));
        iv.setVisibility(View.GONE);        
        mBtnImportFromBeta = iv;
        
        iv = findViewById(RHelper.getResource("id.button_import_from_trial"));
        iv.setVisibility(View.GONE);        
        mBtnImportFromTrial = iv;

        iv = findViewById(RHelper.getResource("id.button_import_from_mazec2_beta"));
        
        iv.setVisibility(View.GONE);
        mBtnImportFromMazec2Beta = iv;
        
        iv = findViewById(RHelper.getResource("id.button_import_from_mazec2_trial"));
        
        iv.setVisibility(View.GONE);
        mBtnImportFromMazec2Trial = iv;

        iv = findViewById(RHelper.getResource("id.button_import_from_mazec2"));
        // The import button is offered only when the source package is installed and the build
        // type allows importing from another product.
        if (isInstalledPackage("com.zenvitec.mazecen") && canImportFromOtherProduct()) {
        	setupImportButtton(iv, "com.zenvitec.mazecen");
        	importFromMazec2 = true;
        }
        else {
        	iv.setVisibility(View.GONE);
        }
        mBtnImportFromMazec2 = iv;

        if(!importFromBeta && !importFromTrial && !importFromMazec2 && !importFromMazec2beta && !importFromMazec2trial)
        {
        	hideView("id.import_line");
        }
        
        final int strid;
        if(BuildOption.MARKET_TYPE == BuildOption.MarketType.AU_SMARTPASS)
        {
        	// Both notice views get the same outer-service string for this market. The other
        	// branches either do the same without images or hide the notices.
        	strid = RHelper.getResource("string.notice_outer_service");
	        ((TextView)findViewById(RHelper.getResource("id.global_support_message_notice"))).setText(strid);
	        ((TextView)findViewById(RHelper.getResource("id.twitter_message_notice"))).setText(strid);
	        
	        // Replaces the {0} placeholder in each text view with the keyboard icon image.
	        insertImageInTextView("tv_install_switch2",      "iga_install_guide_keyboard_icon");
	        insertImageInTextView("tv_install_switch3",      "iga_install_guide_keyboard_icon");
        }
        else if(BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS)
        {
        	strid = RHelper.getResource("string.notice_outer_service");
	        ((TextView)findViewById(RHelper.getResource("id.global_support_message_notice"))).setText(strid);
	        ((TextView)findViewById(RHelper.getResource("id.twitter_message_notice"))).setText(strid);
        }
        else
        {
        	hideView("id.global_support_message_notice");
        	hideView("id.twitter_message_notice");
        }
        
		// For this market the Twitter row is hidden a second time, even though it was already
		// hidden above.
		if(BuildOption.MARKET_TYPE == BuildOption.MarketType.DOCOMO_SUGOTOKU)
		{
        	hideView("id.twitter_line");
        	hideView("id.twitter_message");
        	hideView("id.to_twitter_account_button");
		}
		
		// One of two setup-instruction views is kept: the custom one, with a market-specific text,
		// or the general one.
		if(BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS)
        {
			final int strId = RHelper.getResource("string.install_switch_for_sb");
	        ((TextView)findViewById(RHelper.getResource("id.howToSetupCustom"))).setText(strId);
	        hideView("id.howToSetupForAll");
        }
        else
		{
			hideView("id.howToSetupCustom");
		}
		
		// Free builds swap the main text for the install message and drop the separate 7notes
		// message.
		if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE)
		{
			final int strId = RHelper.getResource("string.sevennotes_install_msg1");
	        ((TextView)findViewById(RHelper.getResource("id.textView1"))).setText(strId);
	        findViewById(RHelper.getResource("id.use_7notes_message")).setVisibility(View.GONE);
		}
    }
    
    
    /**
     * TextViewの指定位置に画像を挿入する。
     * 挿入位置は、指定されたTextViewの文字列を求め、その文字列中に{0}を含むものとする
     * (例えば、  "キーを押して入力 {0} のアイコンで切換可能です。" 等)
     * @param textViewId TextViewのresourceにあるid文字列
     * @param imageId drawableフォルダにある画像のid文字列
     */
    private void insertImageInTextView(final String textViewId, final String imageId) {
    	// The img src carries the drawable's resource id as decimal text, for example
    	// src="2130837504". The ImageGetter below parses it back with Integer.parseInt, so the
    	// source must stay a plain integer.
    	String imageTag = "<img src=\"" + RHelper.getResource("drawable." + imageId) + "\">";
    	
    	TextView textView = (TextView)findViewById(RHelper.getResource("id." + textViewId));
    	
    	// 指定されたTextViewから文字列を取得 "キーを押して入力 {0} のアイコンで切換可能です。" 等が返る
    	String msg = textView.getText().toString();
    	
    	// Object型引数のArrayListの作成
    	ArrayList<Object> param = new ArrayList<Object>();
    	param.add(imageTag);
    	
    	// 文字列をフォーマットする 例えば"キーを押して入力{0}のアイコンで切換可能です。"のような形式  
    	msg = MessageFormat.format(msg, param.toArray());
    	
    	// MessageFormat treats single quotes in the text as quoting, so a resource string with an
    	// apostrophe would lose it or leave {0} unreplaced.
    	Spanned spanned = Html.fromHtml(msg, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
		        int id = Integer.parseInt(source);
				Drawable d = getResources().getDrawable(id);
				// Html.fromHtml draws a drawable only within its bounds, so the intrinsic size is
				// set here. Without this the icon would take no space.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		}, null);
    	textView.setText(spanned);
    }
    
    /**
     * True only for a non-free product outside the three excluded market types.
     */
    private static boolean canImportFromOtherProduct() {
    	return ((BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE) && 
        		(BuildOption.MARKET_TYPE != BuildOption.MarketType.DOCOMO_SUGOTOKU) && 
        		(BuildOption.MARKET_TYPE != BuildOption.MarketType.SOFTBANK_AUS) &&
        		(BuildOption.MARKET_TYPE != BuildOption.MarketType.AMAZON_STORE));
    }
    
    /**
     * The marker file's existence is the only state. checkUserWords creates it, and nothing in
     * this class deletes it.
     */
    private static final String IS_USER_WORDS_CORRECTED_FILE = ".isUserWordCorrected";
    public static boolean isUserWordsCorrected(Context context) {
    	File isUserWordsCorrectedFile = new File(context.getFilesDir(), IS_USER_WORDS_CORRECTED_FILE);
    	return isUserWordsCorrectedFile.exists();
    }
    
    /**
     * One pending word to move, written to the temp file as part of a serialized List. Field
     * changes alter the serialized form that an earlier run's file may hold.
     */
    private static class UserWordsForConvert implements Serializable {
    	public String candidate;
    	public String stroke;

		public UserWordsForConvert(String candidate, String stroke) {
			this.candidate = candidate;
			this.stroke = stroke;
		}
    }
    private final static String USER_WORD_CONVERT_TEMP_FILE = ".userWordConvertTemp";
    /**
     * Collects the words to move in one of two ways. If the temp file exists, an earlier run's
     * list is reused; otherwise distinct type 0 rows from writableJAJP.dic that the ConvertEngine
     * does not already hold are computed and saved. The method then deletes those rows from
     * SQLite, adds them to the engine, toasts the counts, and writes the marker file.
     */
    public static void checkUserWords(Context context) {
    	boolean isCheckOK = true;
    	final ConvertEngine converter = ConvertEngine.createConverter(context, MazecConfig.DEFAULT_LANG);
    	File dbfile = context.getDatabasePath("writableJAJP.dic");
		List<UserWordsForConvert> words = new ArrayList<UserWordsForConvert>();
		File userWordsFile = new File(context.getFilesDir(), USER_WORD_CONVERT_TEMP_FILE);
		int sysSQLiteWordCnt = 0;
		if(userWordsFile.exists()) {
			ObjectInputStream stream = null;
			try {
				FileInputStream fis = new FileInputStream(userWordsFile);
				stream = new ObjectInputStream(fis);
				// If deserializing fails, the temp file is deleted and isCheckOK turns false, so
				// this call moves nothing. The next call recomputes the list from the databases.
				words = (List<UserWordsForConvert>)stream.readObject();
			}
			catch (Exception ex) {
				isCheckOK = false;
				userWordsFile.delete();
			}
			finally {
				if(stream != null) {
					try {
						stream.close();
					}
					catch (Exception ex) {}
				}
			}
		}
		else {
			MmjiWord[] wordsFromLibSQLite = converter.userWords();
			SQLiteCursor cur = null;
			try {
				// Read-only open. Any exception in this block skips the move phase and leaves no
				// temp file.
				SQLiteDatabase db = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				cur = (SQLiteCursor)db.rawQuery("select distinct candidate, stroke from dic where type=0", null);
				int nWords = cur.getCount();
				if (nWords > 0) {
					cur.moveToFirst();
					// Groups candidates by stroke so each engine word can be matched by stroke and
					// then by candidate.
					HashMap<String, List<String>> wordsFromSysSQLiteMap = new HashMap<String, List<String>>();
					for (int idx = 0; idx < nWords; ++idx) {
						String candidate = cur.getString(0);
						String stroke = cur.getString(1);
						List<String> candsList = wordsFromSysSQLiteMap.get(stroke);
						if (candsList == null) {
							candsList = new ArrayList<String>();
							wordsFromSysSQLiteMap.put(stroke, candsList);
						}
						candsList.add(candidate);
						cur.moveToNext();
					}
					cur.close(); cur = null;
					db.close();

					// Counts distinct strokes, not rows. For example, rows (a,x), (b,x), (c,y)
					// give 2, and that number is the second value in the toast.
					sysSQLiteWordCnt = wordsFromSysSQLiteMap.size();

					// Words the engine already has are dropped from the map. Since the query used
					// distinct, one remove clears each match.
					for (int idx = 0; idx < wordsFromLibSQLite.length; ++idx) {
						MmjiWord word = wordsFromLibSQLite[idx]; 
						List<String> candList = wordsFromSysSQLiteMap.get(word.stroke);
						if (candList != null) {
							if (candList.contains(word.candidate)) {
								candList.remove(word.candidate);
							}
						}
					}

					// What is left in the map is the set of words to move. Each word becomes one
					// UserWordsForConvert.
					for(String stroke : wordsFromSysSQLiteMap.keySet()) {
						List<String> candsList = wordsFromSysSQLiteMap.get(stroke);
						if (candsList != null) {
							for(String candidate : candsList) {
								words.add(new UserWordsForConvert(candidate, stroke));
							}
						}
					}
					// The list is saved before any row is deleted, so an interruption during the
					// move lets the next call resume with the same list. When the query returns no
					// rows, no file is written and words stays empty.
					FileOutputStream fos = new FileOutputStream(userWordsFile.getAbsolutePath());
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(words);
					os.close();
				}
			}
			catch (Exception ex) {
				isCheckOK = false;
			}
			finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		
		// The move phase runs only when the word list was read or computed without error.
		if(isCheckOK) {
			boolean isConvertOK = true;
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// All deletes share one transaction: either every matching row is removed or, after an
			// exception, none are.
			db.beginTransaction();
			try {
				SQLiteStatement stmt = db.compileStatement("delete from dic where candidate = ? and stroke = ?");
				for(UserWordsForConvert word : words) {
					stmt.bindString(1, word.candidate);
					stmt.bindString(2, word.stroke);
					stmt.execute();
				}
				db.setTransactionSuccessful();
			}
			catch (Exception ex) {
				isConvertOK = false;
			}
			finally {
				db.endTransaction();
			}
			db.close();
			
			// Words are added to the engine whether or not the SQLite deletes succeeded.
			List<MmjiWord> mmjiWords = new ArrayList<MmjiWord>();
			for (UserWordsForConvert word : words) {
				mmjiWords.add(new MmjiWord(word.candidate, word.stroke));
			}
    		converter.addUserWords(mmjiWords);
    		
    		String msg = context.getResources().getString(RHelper.getResource("string.message_verify_user_words"));
    		// {0} is the number of words moved and {1} is the distinct stroke count. On the resume
    		// path the second value is 0.
    		Object[] args = {words.size(), sysSQLiteWordCnt};
    		msg = MessageFormat.format(msg, args);
    		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    		
    		// The temp file is kept after a failed delete, so the next call retries the same list.
    		if (isConvertOK) {
    			if(userWordsFile.exists()) {
    				userWordsFile.delete();
    			}
    		}
    		
    		// The marker is written whenever the move phase ran, even if the deletes failed.
    		// Errors creating it are ignored.
    		try {
            	File isUserWordsCorrectedFile = new File(context.getFilesDir(), IS_USER_WORDS_CORRECTED_FILE);
            	if(!isUserWordsCorrectedFile.exists()) {
            		isUserWordsCorrectedFile.createNewFile();
            	}
    		}
    		catch (Exception ex) {}
		}
    }
    
    private void hideView(String id)
    {
        View view = findViewById(RHelper.getResource(id));
        if(view != null)
        {
        	view.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns false only when the package manager reports the name as unknown.
     */
    private boolean isInstalledPackage(String appPackageName) {
        boolean exist = false;
        PackageManager pm = getPackageManager();

        try {
            pm.getApplicationInfo(appPackageName,
                    PackageManager.GET_META_DATA);
            exist = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }
    
    /**
     * Builds a restore handler only when the other package's context can be created; otherwise the
     * button is hidden. The static importDlg guard lets a second click do nothing until
     * importFinished or onDestroy clears the dialog.
     */
    private void setupRestoreButtton(final View button, final String packageName) {
    	final Context context = getPackageContext(packageName);
        if (context != null) {
        	button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (importDlg == null)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(InstallGuideActivity.this);
						builder.setTitle(RHelper.getResource("string.install_import_dlg_title"));
						builder.setMessage(RHelper.getResource("string.install_import_dlg_message"));
						importDlg = builder.create();
						importDlg.setCancelable(false);
						importDlg.setOwnerActivity(InstallGuideActivity.this);
						importDlg.show();
						button.setEnabled(false);
						wordImported = true;
						// A null list means the read failed. Then no words are added and
						// wordImported stays true. A result of 1 (over limit) or -1 (error) marks
						// the import as failed for importFinished.
						List<MmjiWord> words = getUserWordsInAnotherPackage(context);
						if (words != null)
						{
							int result = addUserWords(words, InstallGuideActivity.this.getApplicationContext());
							if (result == 1)
							{
								wordImported = false;
							}
							else if (result == -1)
							{
								wordImported = false;
							}
						}

						// 移行元アプリのappdataフォルダパスをイベント通知する。
						KrollDict data = new KrollDict();
						// The source package's private appdata directory path is passed in the
						// event, so the Titanium side can copy its data.
						data.put("appdataPath", context.getDir("appdata", Context.MODE_PRIVATE).getPath());
						TiApplication app = TiApplication.getInstance();
						app.getRootActivity().getActivityProxy().fireEvent("mmjedRestoreFromOtherProduct", data);
					}
				}

			});
        }
        else {
        	button.setVisibility(View.GONE);
        }
    }

    /**
     * Each click calls importDataFrom. Clicks made while an import is running are ignored there.
     */
    private void setupImportButtton(final View button, final String packageName) {
    	button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // 他製品からデータを取り込む
                importDataFrom(packageName);
			}
		});
    }

    /**
     * Static, so it can be read without an activity instance. True from the start of an import
     * until the IMPORT_FINISHED status.
     */
    static boolean mIsImportingMazecData = false;
    /**
     * Holding the activity lock and a non-null mDataImporter together allow one import at a time.
     * Returns without any change when the package context cannot be created.
     */
    protected void importDataFrom(final String packageName) {
        synchronized (this) {
            if (mDataImporter == null) {
                Context ctx = getPackageContext(packageName);
                if (ctx == null) {
                    return;
                }

                mIsImportingMazecData = true;

                // 取り込み完了までボタンをグレーアウト
                mBtnImportFromBeta.setEnabled(false);
                mBtnImportFromTrial.setEnabled(false);
                mBtnImportFromMazec2Beta.setEnabled(false);
                mBtnImportFromMazec2Trial.setEnabled(false);
                mBtnImportFromMazec2.setEnabled(false);

                // データ取り込み開始
                mDataImporter = new DataImporter(ctx, this, new DataImporter.StatusListener() {
                    @Override
                    public void statusChanged(int status, int err) {
                        int msgId = 0;
                        switch (status) {
                        case DataImporter.IMPORT_START:
                            msgId = RHelper.getResource("string.import_start");
                            break;
                        case DataImporter.IMPORT_PREFERENCE_START:
                            msgId = RHelper.getResource("string.import_preference_start");
                            break;
                        case DataImporter.IMPORT_PREFERENCE_FINISHED:
                            msgId = RHelper.getResource((err == 0) ? "string.import_preference_finished" : "string.import_preference_failed");
                            break;
                        case DataImporter.IMPORT_USER_DICTS_START:
                            msgId = RHelper.getResource("string.import_user_dict_start");
                            break;
                        case DataImporter.IMPORT_USER_DICTS_FINISHED:
                            msgId = RHelper.getResource((err == 0) ? "string.import_user_dict_finished" : "string.import_user_dict_failed");
                            break;
                        case DataImporter.IMPORT_USER_WORDS_START:
                            msgId = RHelper.getResource("string.import_user_words_start");
                            break;
                        case DataImporter.IMPORT_USER_WORDS_FINISHED:
                        	// For user words, three outcomes are told apart: success, partial
                        	// import, and any other error.
                        	switch(err) {
                        		case 0:
                                    msgId = RHelper.getResource("string.import_user_words_finished");
                        			break;
                        		case DataImporter.ERROR_IMPORT_USER_WORDS_PARTIALLY:
                                    msgId = RHelper.getResource("string.import_user_words_partially");
                        			break;
                        		default:
                                    msgId = RHelper.getResource("string.import_user_words_failed");
                        			break;
                        	}
                            break;
                        case DataImporter.IMPORT_LEARN_WORDS_START:
                            msgId = RHelper.getResource("string.import_lean_words_start");
                            break;
                        case DataImporter.IMPORT_LEARN_WORDS_FINISHED:
                            msgId = RHelper.getResource((err == 0) ? "string.import_lean_words_finished" : "string.import_learn_words_failed");
                            break;
                        case DataImporter.IMPORT_FINISHED:
                            msgId = RHelper.getResource("string.import_finished");

                            // すべて終わったので選択肢を再度開放させる
                            if (mDataImporter != null) {
                                mBtnImportFromBeta.setEnabled(true);
                                mBtnImportFromTrial.setEnabled(true);
                                mBtnImportFromMazec2Beta.setEnabled(true);
                                mBtnImportFromMazec2Trial.setEnabled(true);
                                mBtnImportFromMazec2.setEnabled(true);

                                mIsImportingMazecData = false;
                                wordImported = true;
                                mDataImporter = null;
                            }
                            break;
                        }
                        if (msgId != 0) {
                            Toast.makeText(InstallGuideActivity.this, getString(msgId),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The listener is set before start, so no status is lost.
                mDataImporter.start();
            }
        }
    }
    

	/**
	 * Static, so it outlives the activity that created it. importFinished uses the dialog's owner
	 * activity to build the result dialog.
	 */
	static private AlertDialog importDlg = null;
	static private boolean wordImported = true;
    /**
     * Does nothing when no restore dialog is open. Otherwise it closes the dialog and shows a
     * result whose first line depends on wordImported and whose second line is always the
     * memo-done text.
     */
    static public void importFinished() {
    	if (importDlg != null) {
    		Activity owner = importDlg.getOwnerActivity();
    		importDlg.dismiss();
    		importDlg = null;
    		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
    		builder.setTitle(RHelper.getResource("string.install_import_dlg_title"));
    		
    		String message = owner.getResources().getString(RHelper.getResource(wordImported ? "string.install_import_word_done" : "string.install_import_word_failed"));
    		message = message + "\n" + owner.getResources().getString(RHelper.getResource("string.install_import_memo_done"));
    		
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, null);
			
			AlertDialog dlg = builder.create();
			dlg.show();
    	}
    }
    
    /**
     * The static dialog is dismissed and cleared here, so a later importFinished cannot use a
     * destroyed owner.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();

        if (importDlg != null)
        {
            importDlg.dismiss();
            importDlg = null;
        }
        disposeProgressDialog();
    }

    
    /**
     * CONTEXT_IGNORE_SECURITY lets the other package's files be opened through this context. The
     * method returns null when the package does not exist.
     */
    private Context getPackageContext(String packageName) {
        Context context = null;
        try {
            context =     createPackageContext(packageName, CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return context;    	
    }
    
    /**
     * Non-null while an import is running; importDataFrom checks it to refuse a second import.
     */
    DataImporter mDataImporter;
    View mBtnImportFromBeta, mBtnImportFromTrial, mBtnImportFromMazec2, mBtnImportFromMazec2Beta, mBtnImportFromMazec2Trial;
    
    /**
     * 他のパッケージにあるユーザ登録済みの単語を取得する。
     * @param ctx 他パッケージのコンテキスト
     * @return 成功時はMmjiWordのリストを返す。失敗時はnullを返す。
     */
    public static List<MmjiWord> getUserWordsInAnotherPackage(Context ctx) {
    	// Free builds and a missing database file both return an empty list, so callers can tell
    	// these cases from a read error, which returns null.
    	ArrayList<MmjiWord> words = new ArrayList<MmjiWord>();
    	if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
    		return words;
    	}
    	
    	SQLiteCursor cur = null;
    	SQLiteDatabase sqldb = null;
        try {
			File dbFile = ctx.getDatabasePath("writableEN.dic");
        	if (! dbFile.exists()) {
        		return words;
        	}

            // The existence check above keeps openOrCreateDatabase from creating a new file in the
            // other package.
            sqldb = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
            cur = (SQLiteCursor)sqldb.rawQuery(
                    "select candidate, stroke from dic where type=0", null);
            int numOfWords = cur.getCount();
            if (numOfWords > 0) {
            	cur.moveToFirst();
                for (int i = 0; i < numOfWords; i++) {
                	// One MmjiWord per type 0 row, with no distinct, so duplicate rows give
                	// duplicate words.
                	words.add(new MmjiWord(cur.getString(0), cur.getString(1)));
                	cur.moveToNext();
                }
            }
        }
        catch (SQLiteException e) {
        	return null;	// エラー発生、インポート失敗
        }
        finally {
            if (cur != null) {
            	cur.close();
            }
            if (sqldb != null) {
            	sqldb.close();
            }        	
        }
        
        return words;
    }

    /**
     * 指定した単語をキーボードに登録する。
     * @param words 登録する単語のリスト
     * @param ctx このキーボードアプリのコンテキスト
     * @return 0:成功、1:登録単語数超過、-1:その他エラー
     */
    public static int addUserWords(List<MmjiWord> words, Context ctx) {
        // Free builds report success without registering anything.
        if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
            // 無料版の場合何もしない
            return 0;
        }

        // 言語リソースの初期化
		LangResouceManager.getInstance(ctx).checkInitialLanguages();

        // Stays -1 only if the engine rejects the words; the limit check sets 1 and success sets
        // 0.
        int result = -1;
        ConvertEngine converter = ConvertEngine.createConverter(ctx, MazecConfig.DEFAULT_LANG);		// デフォルト言語で登録
        MmjiWord[] curWords = converter.userWords();

        // 現在登録されている単語数と取り込み単語数の合計が上限を超えてたらエラーを返す
        if ((curWords.length + words.size()) > ConverterConstants.MAX_WORDS_IN_USER_DICTIONARY) {
            // The check is all-or-nothing: if current words plus imported words would exceed the
            // limit, none are added.
            result = 1;		// error:   登録単語数超過
        } else {
            if (converter.addUserWords(words)) {
                result = 0; // success
            } else {
                result = -1;
            }
        }
        
        return result;
    }
    

    /**
     * Returns learned pairs as a flat list with two entries per type 1 row, in rowid order. Index
     * 2k is the word and 2k+1 is the word before it, or null. Free builds and a missing file give
     * an empty list; an SQLite error gives null.
     */
    public static List<MmjiWord> getLearnWordsInAnotherPackage(Context ctx) {
    	ArrayList<MmjiWord> words = new ArrayList<MmjiWord>();
    	if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
    		return words;		// 無料版の場合何もしない
    	}

    	SQLiteCursor cur = null;
    	SQLiteDatabase sqldb = null;
        try {
			File dbFile = ctx.getDatabasePath("writableEN.dic");
        	if (! dbFile.exists()) {
        		return words;
        	}

            sqldb = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
            cur = (SQLiteCursor)sqldb.rawQuery(
                    "select candidate, stroke, posLeft, posRight, prevCandidate, prevStroke, prevPosLeft, prevPosRight from dic where type=1 order by rowid asc", null);
            int numOfWords = cur.getCount();
            if (numOfWords > 0) {
        		cur.moveToFirst();
                for (int i = 0; i < numOfWords; i++) {
                	MmjiWord word = new MmjiWord(0, cur.getString(0), cur.getString(1), new MmjiPOS(cur.getInt(2), cur.getInt(3)), 0, 0, 0);
                	MmjiWord prevWord = null;
                	// A previous word is built only when all four of its columns are non-null.
                	// Otherwise a null keeps the pair positions aligned.
                	if (! cur.isNull(4) && ! cur.isNull(5) && ! cur.isNull(6) && ! cur.isNull(7)) {
                    	prevWord = new MmjiWord(0, cur.getString(4), cur.getString(5), new MmjiPOS(cur.getInt(6), cur.getInt(7)), 0, 0, 0);
                	}
                	words.add(word);
                	words.add(prevWord); 	// nullの場合もあるので、直接listへ追加
                	cur.moveToNext();
                }
            }
        }
        catch (SQLiteException e) {
        	return null;	// エラー発生、インポート失敗
        }
        finally {
            if (cur != null) {
            	cur.close();
            }
            if (sqldb != null) {
            	sqldb.close();
            }        	
        }
        
        return words;
    }

	/**
	 * Shown while the initial languages install, and cleared by disposeProgressDialog.
	 */
	Dialog mProgressDialog;
	
	/**
	 * A dialog whose style and layout come from RHelper resources. It holds only the progress
	 * layout and has no behaviour of its own.
	 */
	protected static class TransparentProgressDialog extends Dialog {
		public TransparentProgressDialog(Context context) {
	    	super(context,RHelper.getResource("style.transparent_progress_dialog"));
			this.setContentView(RHelper.getResource("layout.transparent_progress_dialog"));
		}
	}
	
	/**
	 * Can be called more than once; later calls do nothing.
	 */
	private void disposeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * LangResouceManager callback. It unregisters first so this activity is not notified again,
	 * then closes the progress dialog.
	 */
	@Override
	public void initialLanguagesInstalled() {
    	LangResouceManager lrm = LangResouceManager.getInstance(this);
    	lrm.removeListener(this);
    	disposeProgressDialog();
	}
	
    // 'outer service'に関する警告ダイアログを表示し、OKが押下されたらアドレスを開く
    private void showConfirmDialogToOuterService( final String uri) {
        // OK opens the address in a viewer activity. Cancel does nothing beyond the dialog closing
        // itself.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setMessage(RHelper.getResource("string.alert_outer_service"))
            .setPositiveButton(RHelper.getResource("string.dialog_button_ok"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    	startActivity(intent);
                    }
                }
            )
            .setNeutralButton(RHelper.getResource("string.dialog_button_cancel"), 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        	// 何もしない
                    }
                }
            )
            .create();
            alertDialog.show();
    }

}
