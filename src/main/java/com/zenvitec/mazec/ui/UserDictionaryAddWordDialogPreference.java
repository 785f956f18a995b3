/*
 * A dialog preference that adds one word and its reading to the user dictionary of the current
 * input language. onBindDialogView reads the language from the default shared preferences and
 * finds the two edit fields. showDialog then replaces the positive button's click handler, so
 * addWord runs first and the dialog closes only when addWord returns true. A successful add tells
 * the listeners through the inherited fireUpdateEvent.
 */
package com.zenvitec.mazec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;

public class UserDictionaryAddWordDialogPreference extends UpdateLangDialogPreference {
	private EditText mEditTextWord;
	private EditText mEditTextReading;
	private String mLang;
	
	public UserDictionaryAddWordDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDialog();
	}
	public UserDictionaryAddWordDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDialog();
	}
	
	/**
	 * ダイアログの初期化
	 */
	private void initDialog()
    {
        setDialogLayoutResource(RHelper.getResource("layout.user_dictionary_add_word_dialog"));
        setPositiveButtonText(RHelper.getResource("string.dialog_button_add"));
        setNegativeButtonText(RHelper.getResource("string.dialog_button_cancel"));
    }
	
	/**
	 * ダイアログのバインド
	 */
	@Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        mLang = sp.getString("input_language", MazecConfig.DEFAULT_LANG);
        // If the chosen language has no user-word support, the word is stored under DEFAULT_LANG
        // instead.
        if (!MazecConfig.isUserWordAvailable(mLang)) {
        	mLang = MazecConfig.DEFAULT_LANG;
        }
        
        // 候補/ユーザ辞書: 単語追加、入力欄
        TextView   m_tvImUserDictLabel = ((TextView) (view.findViewById(RHelper.getResource("id.im_user_dict_label"))));			// ユーザ辞書ラベル
        m_tvImUserDictLabel.setVisibility(View.GONE);
        
        mEditTextWord = ((EditText)(view.findViewById(RHelper.getResource("id.edit_text_user_word"))));			// ユーザ辞書: 単語の編集欄
        // Each field is capped at 50 characters by the filter, so longer input is cut off while
        // typing.
        mEditTextWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEditTextReading = ((EditText)(view.findViewById(RHelper.getResource("id.edit_text_user_reading"))));	// ユーザ辞書: 読み仮名の編集欄
        mEditTextReading.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
	} 	

	/**
	 * ダイアログを表示する。
	 */
	@Override
	protected void showDialog(Bundle params) {
		super.showDialog(params);
		// The button can only be fetched after super.showDialog, because the AlertDialog and its
		// buttons exist only once it is shown. Setting a listener directly on the button replaces
		// the default handler, which would close the dialog even when the input is rejected.
		Button positive = ((AlertDialog)(getDialog())).getButton(DialogInterface.BUTTON_POSITIVE);	// OKボタン
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addWord()) {
					getDialog().dismiss();
				}
			}});
	}
	
	/**
	 * 単語を登録する。入力が不正な場合、ダイアログを出力する。
	 * @return 正常に登録された場合
	 */
	private boolean addWord() {
		String word = mEditTextWord.getText().toString();
		String reading = mEditTextReading.getText().toString();
		// 単語または読み仮名の編集欄は空文字列であってはいけない
		// 同音異義語の追加は可とする
		int messageId = -1;	// 初期値は未定義
		if (word.length() == 0) {
			// 単語が空文字列
			messageId = RHelper.getResource("string.msg_word_not_input");
		}
		else if (reading.length() == 0) {
			// 読み仮名が空文字列
			messageId = RHelper.getResource("string.msg_reading_not_input");
		}
		if (messageId != -1) {
			AlertDialog alertDialog = new AlertDialog.Builder(getDialog().getContext())
			.setMessage(messageId)
			.setNeutralButton(RHelper.getResource("string.dialog_button_ok"), null)
			.create();
			
			alertDialog.show();
		} else {
			ConvertEngine conv = ConvertEngine.createConverter(getContext(), mLang);
			// The entry limit is 2000. With 2000 words already stored, the add is refused and the
			// message is formatted with the number 2000.
			if (conv.userWords().length >= 2000) {
				// 単語は2000を超えてはいけない
				Context ctx = getDialog().getContext();
				Resources res = ctx.getResources();
				String msg = res.getString(RHelper.getResource("string.msg_too_many_user_words"));
				AlertDialog alertDialog = new AlertDialog.Builder(ctx)
					.setMessage(String.format(msg, 2000))
					.setNeutralButton(RHelper.getResource("string.dialog_button_ok"), null)
					.create();
				
				alertDialog.show();
				conv.destroy();
			} else {
				// The converter is destroyed on both branches once it has been used.
				conv.addUserWord(new MmjiWord(word, reading));
				conv.destroy();
				
				// Listeners are told only after the word has been written.
				fireUpdateEvent();
				return true;
			}
		}
		// Returning false keeps the dialog open after a validation message or a limit message.
		return false;
	}
}
