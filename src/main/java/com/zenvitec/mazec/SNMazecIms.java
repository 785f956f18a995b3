/*
 * Runs the input method as an in-app singleton: getInstance builds one instance, attaches the
 * caller's context, and drives the service lifecycle calls itself, then builds the input view for
 * a given editor view. Text goes through an InputConnection taken from that editor view, which
 * replaces the service's own connection, and hiding is routed to MazecUtil. mNeedRefreshView is
 * set when settings open and cleared when the view is rebuilt; it makes the next initInputView
 * start from a fresh EditorInfo and connection. Trial builds for one device vendor block or
 * downgrade input mode 2 once the trial has expired.
 */
package com.zenvitec.mazec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zenvitec.mazec.ui.MazecView;
import com.velrelor.sevennotesmini.textview.MazecUtil;

public class SNMazecIms extends MazecIms {
	
	private static final String URI_AMAZON_APPSTORE = "amzn://apps/android?p=com.velrelor.sevennotestabproduct.kf";
	
	/**
	 * Single shared instance; the constructor sets it and onDestroy clears it, so the next
	 * getInstance builds a new one.
	 */
	private static SNMazecIms mSelf = null;

	private InputConnection mInputConnection = null;
	
	private boolean mNeedRefreshView = false;
	
	private SNMazecIms(){
		mSelf = this;
	}

	/**
	 * Only the first call after creation or destroy uses context and editorView; later calls
	 * return the existing instance unchanged.
	 */
	public static SNMazecIms getInstance(Context context, View editorView){
		if(mSelf == null){
			mSelf = new SNMazecIms();
			mSelf.attachBaseContext(context);
			mSelf.onCreate();
			mSelf.initInputView(context, editorView);
		}
		return mSelf;
	}
	
	public void initInputView(Context context, View editorView){
		EditorInfo info = getEditorInfo();
		// With an existing EditorInfo and no refresh pending, input restarts on it. Otherwise a
		// new EditorInfo is filled by the editor view's onCreateInputConnection, whose connection
		// becomes the one getCurrentInputConnection returns.
		if(info != null && !mNeedRefreshView){
			onStartInput(info, true);
		}else{
			info = new EditorInfo();
			setInputConnection(editorView.onCreateInputConnection(info));
			onStartInput(info, false);
		}	
		onCreateInputView();
		onStartInputView(info, false);
	}
	
	public void setInputConnection(InputConnection ic){
		mInputConnection = ic;
	}
	
	public MazecView getMazecView(){
		return mInputView;
	}
	
	public boolean isNeedRefreshView(){
		return mNeedRefreshView;
	}
	
	public boolean backPressed(){
		boolean result = false;
		
		// Uses |= rather than ||, so every listener is called even after one has consumed the
		// press; the result is true if any did.
		for(OnBackListener listener : mOnBackListeners){
			result |= listener.onBackPressed();
		}
		return result;
	}
	
	public void startInputView(){
		onStartInputView(getEditorInfo(), false);
	}
	
	public void finishInputView(){
		onFinishInputView(false);
	}
	
	@Override
	public void destroy() {
		// Finishes the input view with finishingInput true before onDestroy, which also releases
		// the singleton.
		onFinishInputView(true);
		onDestroy();
	}
	
	@Override public View onCreateInputView(){
		mNeedRefreshView = false;
		super.onCreateInputView();
		return mInputView;
	}
	
	@Override
	public InputConnection getCurrentInputConnection(){
		return mInputConnection;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSelf = null;
	}
	
	@Override
	public void showSettings() {
		Intent intent = new Intent();
		
		intent.setClassName("com.velrelor.sevennotesfreeen", "com.velrelor.sevennotesfreeen.SNMazecPreferenceActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
		// Makes the next initInputView rebuild the connection and EditorInfo instead of reusing
		// the current ones.
		mNeedRefreshView = true;
	}
	
	@Override
	public void requestHideSelf(int flags){
		MazecUtil.hideEmbeddedMazec(false);
	}	
	
	@Override
	public int getInputMode() {
		int ret = super.getInputMode();
		
		// an expired trial on Amazon devices falls back from input mode 2 to 1
		if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL
				&& BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.AMAZON
				&& 2 == ret){
			// Reports mode 1 in place of 2 while the trial is expired, so callers never see the
			// blocked mode.
			if(isTrialExpired()){
				ret = 1;
			}
		}
		return ret;
	}
	
	@Override
	public void setInputMode(int newInputMode) {
		if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL
				&& BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.AMAZON
				&& 2 == newInputMode){
			// An expired trial keeps the current mode and shows the expiry dialog instead of
			// switching.
			if(isTrialExpired()){
				showKindleAlertDialog();
			}else{
				super.setInputMode(newInputMode);
			}
		}else{
			super.setInputMode(newInputMode);
		}
	}

	/**
	 * Builds the expiry dialog on the running input method instance. That context is not an
	 * activity, so the dialog window is given the input view's token and the attached-dialog type
	 * before it is shown.
	 */
	private static void showKindleAlertDialog(){
		final MazecIms ims = MazecIms.getInstance();
		AlertDialog.Builder dlgBuilder
			= new AlertDialog.Builder(ims)
		.setMessage(RHelper.getResource("string.msg_trial_expired_for_kindle"));
		
		int nButtons = 0;
		
		if(URI_AMAZON_APPSTORE != null){
			dlgBuilder.setPositiveButton(RHelper.getResource("string.dialog_button_to_amazon_app_store")
					, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(URI_AMAZON_APPSTORE));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ims.startActivity(intent);
							ims.requestHideSelf(0);
						}
			});
			nButtons ++;
		}
		
		if(nButtons <= 0){
			dlgBuilder.setPositiveButton(RHelper.getResource("string.dialog_button_ok"), null);
		}
		AlertDialog mAlertDialog = dlgBuilder.create();
		// Dismissing hides the input view at once, then checks again 300 ms later and hides it a
		// second time if it is still shown.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				ims.requestHideSelf(0);
				ims.getHandler().postDelayed(new Runnable() {	
					@Override
					public void run() {
						if (ims!=null && ims.isInputViewShown()) {
							ims.requestHideSelf(0);
						}
					}
				}, 300);
			}
			
		});
		
    	Window window = mAlertDialog.getWindow();
    	
    	WindowManager.LayoutParams layoutParam = window.getAttributes();
    	// Needs the input view attached to a window, since its token owns the dialog.
    	layoutParam.token = ims.getInputView().getWindowToken(); 
    	layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    	window.setAttributes(layoutParam);
    	window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	
    	mAlertDialog.show();
	}
}
