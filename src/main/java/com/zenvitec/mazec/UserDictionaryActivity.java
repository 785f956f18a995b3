/*
 * Shows the user-dictionary words of the converter for the current input language and lets the
 * user edit or delete them. onCreate loads the language and word list, then binds mWordList to the
 * list view; tapping a row opens an edit dialog whose Update and Delete buttons change the
 * dictionary through mConverter and reload the list. The converter exists only between onResume
 * and onPause, because onPause frees its native resources. If the initial languages are not
 * installed yet, the activity waits as a listener and reloads everything in
 * initialLanguagesInstalled.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConverterConstants;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.ui.UserDictionaryWordListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class UserDictionaryActivity extends Activity implements LangResouceManager.Listener {
	
	/**
	 * Stays null during the first updateWordList call from onCreate, which is why updateWordList
	 * checks it before notifying.
	 */
	UserDictionaryWordListAdapter mAdapter;

	ConvertEngine mConverter = null;
	/**
	 * Shared with the adapter, so updateWordList refills this same list in place instead of
	 * replacing it; a new list would not be seen by the adapter.
	 */
	ArrayList<MmjiWord> mWordList = new ArrayList<MmjiWord>();
	/**
	 * Both edit fields are overwritten each time createEditWordDialog runs; onUpdate reads the
	 * fields of the most recently built dialog.
	 */
	EditText mEditWordText;
	EditText mEditWordRead;
	/**
	 * Kept so onResume can recreate the converter for the same language after onPause freed it.
	 */
	String mLang;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		boolean langInstalled = lrm.checkInitialLanguages();
		if(!langInstalled){
			// Registers for initialLanguagesInstalled, which later removes the listener and calls
			// updateLanguage again.
			lrm.addListener(this); // インストールされてなかったらここで待機
		}
		
		// Runs before the adapter exists, so the word list is already filled when the adapter is
		// built over it below.
		updateLanguage();
		
		setContentView(RHelper.getResource("layout.user_dictionary_word_list"));
		
		// UserDictionaryWordList
		ListView list = (ListView)findViewById(RHelper.getResource("id.user_dictionary_word_list"));
		
		// label
		TextView label = (TextView)findViewById(RHelper.getResource("id.im_user_dict_label"));
		label.setVisibility(View.GONE);
		
		// word list
		mAdapter = new UserDictionaryWordListAdapter(this, mWordList);
		list.setAdapter(mAdapter);
		
		list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				ListView listView = (ListView)parent;
				// The cast assumes the adapter returns MmjiWord items, as built from mWordList.
				MmjiWord w = (MmjiWord)listView.getItemAtPosition(pos);
				
				AlertDialog dlg = createEditWordDialog(UserDictionaryActivity.this, w);
				dlg.show();
			}
			
		});
		
	}
	
	/**
	 * Reads the "input_language" preference and falls back to MazecConfig.DEFAULT_LANG when that
	 * language has no user-word support. It then creates a converter and reloads the word list
	 * from it.
	 */
	private void updateLanguage(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		mLang = sp.getString("input_language", MazecConfig.DEFAULT_LANG);
		if(!MazecConfig.isUserWordAvailable(mLang)){
			mLang = MazecConfig.DEFAULT_LANG;
		}
		// createConverter returns null when the native side gives no handle; updateWordList then
		// leaves the list empty.
		mConverter = ConvertEngine.createConverter(this, mLang);
		updateWordList();
	}
	
	/**
	 * Frees the native converter whenever the activity leaves the foreground; mLang is kept so
	 * onResume can rebuild it.
	 */
	protected void onPause() {
		if(mConverter!=null){
			mConverter.destroy();
			mConverter = null;
		}
		super.onPause();
	}
	
	protected void onResume() {
		super.onResume();

		// The word list is not reloaded here, so it keeps the words read when the converter was
		// last created in updateLanguage.
		if(mConverter==null){
			mConverter = ConvertEngine.createConverter(this, mLang);
		}
	}
	
	/**
	 * w is final so the button callbacks can pass the tapped word to onUpdate or onDelete. The
	 * reading and candidate fields start with the word's current values. Cancel has no listener
	 * and only closes the dialog.
	 */
	private AlertDialog createEditWordDialog(Context ctx, final MmjiWord w){
		View dlgView = LayoutInflater.from(ctx).inflate(RHelper.getResource("layout.user_dictionary_edit_word_dialog"), null);
		final AlertDialog dlg = new AlertDialog.Builder(ctx)
        .setView(dlgView)
        .setTitle(RHelper.getResource("string.dialog_title_edit_user_dictionary_word"))
        .setPositiveButton(RHelper.getResource("string.dialog_button_update"),
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                	onUpdate(dialog, w);
                                }
                        }
        )
        .setNeutralButton(RHelper.getResource("string.dialog_button_delete"),
                new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	onDelete(dialog, w);
                        }
                }
        )
        .setNegativeButton(RHelper.getResource("string.dialog_button_cancel"), null)
        .create();

		// label
		TextView label = (TextView)dlgView.findViewById(RHelper.getResource("id.im_user_dict_label"));
		label.setVisibility(View.GONE);

		mEditWordText = (EditText)dlgView.findViewById(RHelper.getResource("id.edit_text_user_word"));
		// Caps typed text at ConverterConstants.MAX_CANDIDATE_LENGTH (50 characters); the reading
		// field below uses MAX_STROKE_LENGTH (50).
		mEditWordText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ConverterConstants.MAX_CANDIDATE_LENGTH)});
		mEditWordText.setText(w.candidate);

		mEditWordRead = (EditText)dlgView.findViewById(RHelper.getResource("id.edit_text_user_reading"));
		mEditWordRead.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ConverterConstants.MAX_STROKE_LENGTH)});
		mEditWordRead.setText(w.stroke);
		
		return dlg;
	}

	/**
	 * Clears first, so with no converter the list ends up empty rather than stale.
	 */
	private void updateWordList(){
		mWordList.clear();
		if(mConverter!=null){
			mWordList.addAll(Arrays.asList(mConverter.userWords()));
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	// update user word
	private void onUpdate(DialogInterface dlg, MmjiWord w){
       	    // Checks the word and then the reading; if either is empty, an OK-only alert shows the
       	    // matching message. Otherwise the old entry is replaced and the list is reloaded.
       	    String word = mEditWordText.getText().toString();
    		String reading = mEditWordRead.getText().toString();
    		// -1 means no error. The word is checked first, so when both fields are empty, only
    		// the missing-word message is shown.
    		int msgId = -1;
    		if (word.length() == 0)
    			msgId = RHelper.getResource("string.msg_word_not_input");
    		else if (reading.length() == 0)
    			msgId = RHelper.getResource("string.msg_reading_not_input");
    		if (msgId != -1) {
    			AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(msgId)
                        .setNeutralButton(RHelper.getResource("string.dialog_button_ok"), null)
                        .create();
    			alertDialog.show();
    		} else {
    			dlg.dismiss();
    			// An update is a removal of the old candidate/stroke pair followed by adding a new
    			// MmjiWord, which gets id 0 and a default MmjiPOS.
    			mConverter.removeUserWord(w);
    			mConverter.addUserWord(new MmjiWord(word, reading));

    			updateWordList();
    		}
	}
	
	/**
	 * Asks for confirmation with a message formatted with the word's candidate and stroke. It
	 * deletes only on OK.
	 */
	private void onDelete(final DialogInterface dlg, final MmjiWord w){
		String message = getString(RHelper.getResource("string.msg_confirm_delete_user_dictionary_word"));
        message = String.format(message, w.candidate, w.stroke);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(RHelper.getResource("string.dialog_button_ok"),
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    		// On OK, removes the word and reloads the list, then
                                    		// closes both the confirmation and the edit dialog it
                                    		// came from.
                                    		mConverter.removeUserWord(w);
                                    		updateWordList();
                                            dialog.dismiss();
                                            dlg.dismiss();
                                    }
                            }
            )
            .setNegativeButton(RHelper.getResource("string.dialog_button_cancel"),
                            new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling closes only the confirmation; the edit
                                            // dialog stays open.
                                            dialog.cancel();
                                    }
                            }
            )
            .create();
        alertDialog.show();
	}

	@Override
	public void initialLanguagesInstalled() {
		// Removing the listener first means this reload runs once per registration.
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		lrm.removeListener(this);
		updateLanguage();
	}
}
