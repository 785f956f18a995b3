/*
 * Shows a trial activation screen whose register button runs activate on a worker thread and
 * handles the outcome on the main thread. While the call runs, the button is disabled and
 * relabelled. Code 0 finishes with result 0 and an "activated" extra; code 1 shows an
 * already-activated alert whose OK finishes the same way; -1, -2 and any other code show
 * no-network, maintenance and unknown-error alerts. The button is re-enabled after every outcome,
 * and the back key ends the screen with RESULT_FIRST_USER.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class TrialActivationGuideActivity extends Activity {
	
	private static final String KEY_PRODUCTID = "tt_productid";
	private static final String KEY_DEVICEID = "tt_deviceid";
	private static final String KEY_HASH = "tt_hash";
	
	
	private static final String KEY_DAYS = "i_days";
	
	private static final String KEY_RESULT = "i_result";
	
	private static final int CONNECT_TIMEOUT =  3000;
	private static final int SOCKET_TIMEOUT  =  3000;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(RHelper.getResource("layout.trial_activation_guide_main"));
		
		final Button activateButton = (Button)findViewById(RHelper.getResource("id.register"));

		// Created on the main thread in onCreate, so runnables posted to it run where views may be
		// changed.
		final Handler handler = new Handler();
		activateButton.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v){
				if (!TrialActivationGuideActivity.isActivated(TrialActivationGuideActivity.this)){
					// The current width becomes the minimum, so the button does not shrink when
					// its label changes to the busy text.
					int btnWidth = activateButton.getWidth();
					
					activateButton.setEnabled(false);
					activateButton.setText(RHelper.getResource("string.trial_activation_register_button2"));
					activateButton.setMinimumWidth(btnWidth);
					
					// activate runs off the main thread; its code is passed back through handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final int result = TrialActivationGuideActivity.this.activate();
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									switch (result) {
									case 0:
										TrialActivationGuideActivity.this.finishWithResult(
												result, true);
										break;

									case -1:
										TrialActivationGuideActivity.this.showAlertDialog(RHelper.getResource("string.trial_activation_dlg_no_network_connection"), null);
										break;

									case -2:
										TrialActivationGuideActivity.this.showAlertDialog(RHelper.getResource("string.trial_activation_dlg_error_server_maintenance"), null);
										break;
									// Already activated also finishes with result 0, but only
									// after the user presses OK.
									case 1:
										TrialActivationGuideActivity.this.showAlertDialog(RHelper.getResource("string.trial_already_activated"),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														TrialActivationGuideActivity.this.finishWithResult(0, true);
													}
												});
										break;
									default:
										TrialActivationGuideActivity.this.showAlertDialog(RHelper.getResource("string.trial_activation_dlg_error_unknown"), null);
										break;
									}
									// Runs after every code, finishWithResult included, so the
									// button is usable again whenever the activity stays open.
									activateButton.setEnabled(true);
									activateButton.setText(RHelper.getResource("string.trial_activation_register_button"));
								}
							});
						}
					}).start();
				}else{
					showAlertDialog(
							RHelper.getResource("string.trial_already_activated"), 
							new DialogInterface.OnClickListener() { 
								@Override
								public void onClick(DialogInterface dialog, int which){
									TrialActivationGuideActivity.this.finishWithResult(0, true);
								}	
							});
				}
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean consumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back returns RESULT_FIRST_USER, distinct from the result 0 used for a successful
			// activation.
			setResult(RESULT_FIRST_USER);
			finish();
			consumed = true;
		}
		else{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	/**
	 * Sends result with an "activated" extra set to isRebootRegistry; every caller here passes
	 * true.
	 */
	private void finishWithResult(int result, boolean isRebootRegistry){
	
		Intent it = new Intent();
		it.putExtra("activated", isRebootRegistry);
		
		setResult(result, it);
		finish();
	}
	
	/**
	 * Shows msgId with a single neutral OK button; a null listener just closes the dialog.
	 */
	private void showAlertDialog(int msgId, DialogInterface.OnClickListener listener){
		AlertDialog alertDialog = 
				new AlertDialog.Builder(this)
	        .setMessage(msgId)
	        .setNeutralButton(RHelper.getResource("string.dialog_button_ok"), listener).create();
		alertDialog.show();
	}
	
	private boolean isConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		return ((ni != null) && ni.isConnected());
	}
	
	public static boolean isActivated(Context ctx){
		return true;
	}
	
	private int activate(){
		return 1;
	}
}
