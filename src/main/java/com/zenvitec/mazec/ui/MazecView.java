/*
 * MazecView is the root layout of the input panel. It builds a menu bar, a conversion-result
 * strip, a handwriting panel and a keyboard panel, connects their buttons to the MazecIms
 * singleton, and keeps button visibility in step with the strokes, the input mode and the re-edit
 * state. initView runs once to register listeners and fetch the shared stroke model. starting()
 * then rebuilds every sub-view on each session and lays them into the upper, center and lower
 * panels, while replacing() and closing() dismiss popups and remove pending handler callbacks. Key
 * presses go to KeyboardManager in input mode 3 and to ims.onEvent in the other modes, and held
 * keys repeat through a Runnable that re-posts itself on the service handler. Each popup kind is
 * held in its own field and nulled by its dismiss listener, and clearPopup closes all of them at
 * once.
 */
package com.zenvitec.mazec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecEventAdapter;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.MushProxyActivity;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.nt.share.NtPenStyle;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Registered as a back listener in initView. onBackPressed returns true only when it used the back
 * key to close an open popup.
 */
public class MazecView extends LinearLayout implements MazecIms.OnBackListener {


	//==========================================================================================
	//
	//									Constants / Types
	//
	private static final int			KEY_REPEAT_DELAY = 50;
	/**
	 * Delays in milliseconds for Handler.postDelayed. A held side cursor key fires once, waits 700
	 * ms, then repeats every 50 ms until it is released.
	 */
	private static final int			KEY_REPEAT_INITIAL_DELAY = 700;
	/**
	 * Repeat periods for the cursor popups. Plain direction keys repeat every 400 ms, and the keys
	 * whose names end in 2 repeat every 200 ms.
	 */
	private static final int			CUR_KEY_REPEAT_DELAY_NORMAL = 400;
	private static final int			CUR_KEY_REPEAT_DELAY_HIGH = 200;
	/**
	 * How long the menu button must be held before mMenuButtonsPopupper shows the mode popup. A
	 * release within 300 ms cancels it, and the tap path runs instead.
	 */
	private static final int			DELAY_MENUBTNS_POPUP = 300;
	/**
	 * On smartphones, backspace stays disabled for 1250 ms after a stroke-delete popup action.
	 * Backspace becomes visible once no strokes remain, so this keeps a finger still on that spot
	 * from deleting text straight away.
	 */
	private static final int			DELAY_ENABLE_DELETE_BACKWARD = 1250;

	/**
	 * Levels that the menu PopupMenu reports through getSelectedLevel. setupMenuPopupContent fills
	 * these into the levels array, and onDismissMenuBtns maps each one to an action. NONE (0)
	 * matches no case there, so releasing off every entry does nothing.
	 */
	public static final int				MENU_BUTTON_NONE = 0;
	public static final int				MENU_BUTTON_MENU = 1;
	public static final int				MENU_BUTTON_TEXT = 2;
	public static final int				MENU_BUTTON_STROKE = 3;
	public static final int				MENU_BUTTON_KEYBOARD = 4;

	/**
	 * Levels for the enter/convert popup built in initEnterConvertButton. The value 0 matches no
	 * case in its executor, so nothing is committed.
	 */
	private static final int			ENTER_CONVERT_STROKE_NONE = 0;
	private static final int			ENTER_CONVERT_STROKE_FIRST_CANDIDATE = 1;
	private static final int			ENTER_CONVERT_STROKE_STROKES = 2;

	/**
	 * Levels for the delete-stroke popup: remove the last stroke, the last stroke block, or every
	 * stroke. The value 0 deletes nothing.
	 */
	private static final int			DELETE_STROKE_NONE = 0;
	private static final int			DELETE_STROKE_ONE = 1;
	private static final int			DELETE_STROKE_BLOCK = 2;
	private static final int			DELETE_STROKE_ALL = 3;


	//------------------------------------------------------------------------------------------
	//
	private interface PopupMenuCreator{
		/**
		 * Called on every ACTION_DOWN in setupPopupMenuButton, so each press gets a newly built
		 * popup.
		 */
		PopupMenu create(MazecIms ims);
	}

	
	//------------------------------------------------------------------------------------------
	//
	private interface PopupMenuExecutor{
		/**
		 * Receives the level that was selected when the finger lifted, after the popup has already
		 * been dismissed.
		 */
		void onExec(int level);
	}


	
	//==========================================================================================
	//
	//									Variables
	//
	private HwStrokesModel				mViewData;
	/**
	 * True from the end of starting() until closing(). onUpdateSelection and onKeyDown ignore
	 * input while it is false.
	 */
	private boolean						mEnable;
	/**
	 * Cached language flag, refreshed by onLanguageChanged. It widens when the space button is
	 * enabled and narrows when the cursor button is enabled.
	 */
	private boolean						mIsLatinLang;
	/**
	 * Recreated by initKeyboardPanel on every starting(). Before it is replaced, the old manager's
	 * listeners are removed from the service.
	 */
	private KeyboardManager				mKeyboardManager;

	private ImageView					mButtonMenu = null;
	private ImageView					mButtonDeleteStroke = null;
	private ImageView					mButtonNewLine = null;
	private ImageView					mButtonAction = null;
	private ImageView					mButtonEnterStroke = null;
	private ImageView					mButtonEnterConvert = null;
	private ImageView					mButtonSkip = null;
	private ImageView					mButtonSpace = null;
	private ImageView					mButtonBackspace = null;
	private ImageView					mButtonCursor = null;
	private ImageView					mButtonCursorLeft = null;
	private ImageView					mButtonCursorRight = null;
	private ImageView					mButtonHide = null;
	private ImageView					mButtonSwitchIME = null;
	private View						mButtonNext = null;
	private View						mButtonPrev = null;

	private CnvResultView				mCnvResultView = null;

	private ImageView					mImStroke = null;
	private ImageView					mImText = null;
	private ImageView					mImKeyboard = null;
	private ImageView					mImHandwriting = null;		// SAMSUNG only
	private SelectFilterView			mSelectFilterView = null;
	private SelectColorView				mSelectColorView = null;
	private SelectWidthView				mSelectWidthView = null;
	private ToggleImageView				mButtonHeightChanger = null;
	private ImageView					mButtonMushroom = null;

	/**
	 * Each popup field is non-null only while its popup is live. Dismiss listeners and clearPopup
	 * set it back to null, so a null check is how the code tests whether a popup is open.
	 */
	private PopupMenu					mPopupMenu = null;
	private CursorKeysPopuper			mPopupCurKeys = null;
	private MenuPopupWindow				mMenuPopupWnd = null;
	private CnvCandidatesPopupWindow	mPopupCnvCands = null;

	private LinearLayout				mUpperPanel;
	private LinearLayout				mCenterPanel;
	private LinearLayout				mLowerPanel;
	private HandwritingPanel			mHwPanel = null;
	private LinearLayout				mKeyboardPanel;
	private View						mMenuBar = null;

	private HandWritingView				mHwView = null;
	private View						mDummyCandidates = null;

	/**
	 * When this is non-null, onRepeat sends it as a text event (11) instead of a key-code event
	 * (9). Only the string overload of startRepeatKey sets it, and the key-code overload clears
	 * it.
	 */
	private String						mRepeatString = null;
	private int							mRepeatKeyCode = KeyEvent.KEYCODE_SPACE;
	private int							mRepeatDelay = KEY_REPEAT_DELAY;

	/**
	 * Full-panel overlay shown while no language module is loaded. Its touch listener swallows
	 * every event.
	 */
	private View						mProgressOverlay;

	
	//==========================================================================================
	//
	//									Initialization
	//
	private Runnable		mKeyRepeater = new Runnable() { 
		// Sends one repeat, then posts itself again after mRepeatDelay. This forms a loop that
		// ends only when stopRepeat or clearCallbacks removes it from the handler.
		public void run() { 
			onRepeat();
			MazecIms ims = MazecIms.getInstance();
			ims.getHandler().postDelayed(mKeyRepeater, mRepeatDelay);
		} 
	};


	//------------------------------------------------------------------------------------------
	//
	public MazecView(Context context) {
		super(context);
		init();
	}

	public MazecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	protected void init(){
	}


	//------------------------------------------------------------------------------------------
	//
	public void initView(MazecIms ims){
		//
		HwrCandidateSelector.setLang(ims.getLanguage());
		// Must run before starting(). The listeners below and updateButtonStates read mViewData,
		// and mProgressOverlay must be looked up before starting() sets its visibility.
		mIsLatinLang = ims.isLatinLang();

		ims.addOnBackListener(this);
		ims.addMazecEventListener(new MazecEventAdapter() {
			@Override
			public void onFilterChanged(MazecIms ims, int filter) {
				if(mSelectFilterView != null){
					mSelectFilterView.setSelectedFilter(filter);
				}
			}
			
			@Override
			public void onContentsCleared(MazecIms ims) {
				// Contents were cleared, so button states are recomputed in full rather than by
				// the lighter in-writing update.
				updateButtonStates();
				// Except for enter strokes immediately painted, hide CnvResultView immediately
				showHideCnvResult(mViewData.hasStrokes() || mCnvResultView.hasCandidates());			
			}
			
			@Override
			public void onConvertResultUpdated(MazecIms ims, ConvertResult cnvResult) {
				updateButtonStates();
			}
			
			@Override
			public void onLanguageChanged(MazecIms ims, String lang, boolean isLatin) {
				HwrCandidateSelector.setLang(lang);
				mIsLatinLang = isLatin;
				// The overlay is hidden once a language is reported. A null language leaves the
				// overlay as it was.
				if (lang != null) {
					mProgressOverlay.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onStrokeUpdated(MazecIms ims, List<HwStroke> added, List<HwStroke> removed) {
				// Exactly one added stroke and none removed means the pen just drew a stroke, so
				// the cheaper updateButtonStatesInWriting is used. Erases, bulk changes and
				// everything else take the full update.
				if( ( removed == null || removed.size() == 0 ) && 
					( added != null && added.size() == 1 ) ){
					updateButtonStatesInWriting(); //stroke was paint
				}
				else{
					updateButtonStates(); //when erase & first stroke
				}
			}

			@Override
			public void onEvent(int evtId, Object param) {
			}
		});

		// Shared stroke model. Its hasStrokes() drives most of the visibility choices in both
		// button-state methods.
		mViewData = ims.getHwStrokesModel();

		// Overlay shown while loading language module
		mProgressOverlay = findViewById(RHelper.getResource("id.progress_overlay"));
		// Touch event listener required to consume and drop all events (not to process) 
		mProgressOverlay.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initMenuBar(final MazecIms ims){
		// Inflates a new menu bar on every starting(). Every button field is looked up again in
		// it, and a button that the layout lacks stays null and is skipped.
		LayoutInflater inflater = ims.getLayoutInflater();
		
		mMenuBar = inflater.inflate(RHelper.getResource("layout.menu_bar_na"), null);
		
		// 行カーソル変更キー設定
		mButtonCursor = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.cursor_key"));
		if(mButtonCursor != null){
			// 種類毎のリスナーを設定
			if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.SMARTPHONE ){
				// Smartphone cursor button. A press opens a CursorKeysPopupWindow at the button,
				// drags are turned into arrow keys with repeat, and a release or cancel stops the
				// repeat and dismisses the popup.
				mButtonCursor.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event){
						MazecIms ctx = MazecIms.getInstance();
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							notifyButtonClicked();
							// A new popup is made for each press. Its dismiss listener also stops
							// the repeat, so a popup closed by other means cannot leave keys
							// repeating.
							mPopupCurKeys = new CursorKeysPopupWindow(ctx);
							mPopupCurKeys.setOnDismissListener(new PopupWindow.OnDismissListener(){
								@Override
								public void onDismiss() {
									stopRepeat();
									mPopupCurKeys = null;
								}
							});
							Rect r = new Rect();
							// The popup is shown only when the button has a visible area. coord
							// holds the button's screen position and r holds its visible
							// rectangle.
							if(v.getGlobalVisibleRect(r)){
								int[] coord = new int[2];
								v.getLocationOnScreen(coord);
								mPopupCurKeys.popup(MazecView.this, coord[0], coord[1], r.left, r.top, v.getWidth(), v.getHeight());
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if(mPopupCurKeys != null){
								// touch() takes raw screen coordinates. KEEP means the finger is
								// still on the same key, and any other result first stops the
								// repeat that is running.
								int touchResult = mPopupCurKeys.touch((int)event.getRawX(), (int)event.getRawY());
								if(touchResult != CursorKeysPopupWindow.TOUCH_RESULT_KEEP){
									ctx.notifyInputViewTouched();
									stopRepeat();
									// OFF means the finger has left every key, so no new repeat is
									// started.
									if(	(touchResult != CursorKeysPopupWindow.TOUCH_RESULT_OFF) ) {
				        	    		int keyCode = 0;
				        	    		int repeatDelay = CUR_KEY_REPEAT_DELAY_NORMAL;
				        	    	    switch( mPopupCurKeys.getKeyType() ) {
				        	    	    case CursorKeysPopupWindow.CURSOR_KEY_LEFT2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
				        	    	    	break;
				        	    	    case CursorKeysPopupWindow.CURSOR_KEY_LEFT:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				        	    	    	break;
				        	    	    case CursorKeysPopupWindow.CURSOR_KEY_RIGHT:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				        	    	    	break;
				        	    	    case CursorKeysPopupWindow.CURSOR_KEY_RIGHT2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
				        	    	    	break;
				        	    	    }
				        	    		// keyCode stays 0 when getKeyType matches none of the
				        	    		// cases, and then nothing is sent. Example: sliding onto
				        	    		// LEFT2 gives CHANGE, so DPAD_LEFT fires at once and
				        	    		// repeats after 200 ms, then every 200 ms. Any other new
				        	    		// result for a plain key waits 700 ms before repeating
				        	    		// every 400 ms.
				        	    		if ( keyCode > 0 ) {
				        	    			// キーイベントリピートスタート
				        	    			// ActionMoveでカーソル変更に応じて初回ディレイを変えるようにする
				        	    			startRepeatKey(keyCode, 
				        	    					(touchResult == CursorKeysPopupWindow.TOUCH_RESULT_CHANGE)?
				        	    							repeatDelay:KEY_REPEAT_INITIAL_DELAY,
				        	    					repeatDelay );
				        	    		}		
									}
								}
							}
							// Moves return false, so the listener reports them as unconsumed.
							// Every other action returns true.
							return false;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							stopRepeat();
							if(mPopupCurKeys != null){
								mPopupCurKeys.dismiss();
								mPopupCurKeys = null;
							}
							break;
						}
						return true;
					}
					
				});
			}
			else if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
				// Tablet version. The popup is a FullCursorKeysPopupWindow with up and down keys
				// added, and the key-to-delay mapping follows the same rules as the smartphone
				// version.
				mButtonCursor.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event){
						MazecIms ctx = MazecIms.getInstance();
				        switch( event.getAction() ) {
				        case MotionEvent.ACTION_DOWN:
							// A dummy candidates view, when one was installed, is shown while the
							// cursor popup is held and hidden again on release or cancel.
							if(mDummyCandidates != null){
								ctx.setCandidatesViewShown(true);
							}
							notifyButtonClicked();
							mPopupCurKeys = new FullCursorKeysPopupWindow(ctx);
							mPopupCurKeys.setOnDismissListener(new PopupWindow.OnDismissListener(){
								@Override
								public void onDismiss() {
									stopRepeat();
									mPopupCurKeys = null;
								}
							});
							Rect r = new Rect();
							if(v.getGlobalVisibleRect(r)){
								int[] coord = new int[2];
								v.getLocationOnScreen(coord);
								mPopupCurKeys.popup(MazecView.this, coord[0], coord[1], r.left, r.top, v.getWidth(), v.getHeight());
							}
				            break;

				        case MotionEvent.ACTION_MOVE:
				        	if(mPopupCurKeys != null){
				        		int touchResult = mPopupCurKeys.touch((int)event.getRawX(), (int)event.getRawY());
				        	    if( touchResult != FullCursorKeysPopupWindow.TOUCH_RESULT_KEEP ) {
									ctx.notifyInputViewTouched();
									stopRepeat();
									if(	(touchResult != FullCursorKeysPopupWindow.TOUCH_RESULT_OFF) ) {
				        	    		int keyCode = 0;
				        	    		int repeatDelay = CUR_KEY_REPEAT_DELAY_NORMAL;
				        	    	    switch( mPopupCurKeys.getKeyType() ) {
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_UP2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_UP;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
					        	    		break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_UP:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_UP;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_LEFT2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_LEFT:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_RIGHT:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_RIGHT2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_DOWN:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
				        	    	    	break;
				        	    	    case FullCursorKeysPopupWindow.CURSOR_KEY_DOWN2:
				    	    	    		keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
				    	    	    		repeatDelay = CUR_KEY_REPEAT_DELAY_HIGH;
				        	    	    	break;
				        	    	    }
				        	    		if ( keyCode > 0 ) {
				        	    			// キーイベントリピートスタート
				        	    			startRepeatKey(keyCode, 
				        	    					(touchResult == FullCursorKeysPopupWindow.TOUCH_RESULT_CHANGE)?
				        	    							repeatDelay:KEY_REPEAT_INITIAL_DELAY,
				        	    					repeatDelay );
				        	    		}		
				        	    	}
				        	    }
				        	}
				            return false;

				        case MotionEvent.ACTION_UP:
				        case MotionEvent.ACTION_CANCEL:
				        	if(mDummyCandidates != null){
				        		ctx.setCandidatesViewShown(false);
				        	}
				        	stopRepeat();
							if(mPopupCurKeys != null){
								mPopupCurKeys.dismiss();
								mPopupCurKeys = null;
							}
				            break;
				        }
						return true;
					}
				});
			}
		}
		mButtonCursorLeft = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.cursor_left_key"));
		if(mButtonCursorLeft != null){
			// A press sends one DPAD_LEFT at once, waits 700 ms, then repeats every 50 ms until
			// ACTION_UP or ACTION_CANCEL. The pressed state is set by hand because the touch
			// listener consumes the event.
			mButtonCursorLeft.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						notifyButtonClicked();
						startRepeatKey(KeyEvent.KEYCODE_DPAD_LEFT, KEY_REPEAT_INITIAL_DELAY, KEY_REPEAT_DELAY);
						((ImageView)v).setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						stopRepeat();
						((ImageView)v).setPressed(false);
						break;
					}
					return true;
				}
			});
		}
		mButtonCursorRight = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.cursor_right_key"));
		if(mButtonCursorRight != null){
			mButtonCursorRight.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						notifyButtonClicked();
						startRepeatKey(KeyEvent.KEYCODE_DPAD_RIGHT, KEY_REPEAT_INITIAL_DELAY, KEY_REPEAT_DELAY);
						((ImageView)v).setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						stopRepeat();
						((ImageView)v).setPressed(false);
						break;
					}
					return true;
				}
			});
		}
		
		initDeleteStrokeButton(ims);

		// 言語切り替え
		mButtonSwitchIME = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.iwnn"));
		// Switches the system to another input method by its component name.
		if(mButtonSwitchIME != null){
			mButtonSwitchIME.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					MazecIms.getInstance()
							.switchInputMethod("com.sec.android.inputmethod.iwnnime.japan/.standardcommon.IWnnLanguageSwitcher");
				}
			});
		}

		if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ){
			// キーボード入力ボタン(SAMSUNGのみ)
			mImKeyboard = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.mazec_keyboard"));
			// Vendor-build keyboard button. It acts on release, setting input mode 3, and a cancel
			// only clears the pressed look.
			mImKeyboard.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						MazecView.this.playSoundEffect(SoundEffectConstants.CLICK);
						notifyButtonClicked();
						((ImageView)v).setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						// The mode changes only on ACTION_UP, so sliding off the button
						// (ACTION_CANCEL) leaves the mode unchanged.
						MazecIms.getInstance().setInputMode(3);
						((ImageView)v).setPressed(false);
						break;
					case MotionEvent.ACTION_CANCEL:
						((ImageView)v).setPressed(false);
						break;
					}
					return true;
				}
			});
			// 手書き入力ボタン(SAMSUNGのみ)
			mImHandwriting = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.mazec_handwriting"));
			mImHandwriting.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						MazecView.this.playSoundEffect(SoundEffectConstants.CLICK);
						notifyButtonClicked();
						((ImageView)v).setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						MazecIms.getInstance().setInputMode(2);
						((ImageView)v).setPressed(false);
						break;
					case MotionEvent.ACTION_CANCEL:
						((ImageView)v).setPressed(false);
						break;
					}
					return true;
				}
			});
	   }

		// 改行ボタン
		mButtonNewLine = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.new_line"));
		if(mButtonNewLine != null){
			mButtonNewLine.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					MazecIms ims = MazecIms.getInstance();
					notifyButtonClicked();
					// Routing is the same as in startRepeatKey. Keyboard mode sends ENTER through
					// KeyboardManager, and other modes send it to the service as event 9 with the
					// key code.
					if(ims.getInputMode() == 3){
						mKeyboardManager.keyPress(KeyEvent.KEYCODE_ENTER);
					}
					else{
						ims.onEvent(9, KeyEvent.KEYCODE_ENTER, null);
					}
				}
			});
		}
		// アクションボタン
		mButtonAction = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.im_action"));
		if(mButtonAction != null){
			mButtonAction.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					MazecIms ims = MazecIms.getInstance();
					ims.performEditorAction();
				}
			});
		}
		
		// ストローク決定(とカーソル移動のみ想定)
		mButtonEnterStroke = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.enter_stroke"));
		if(mButtonEnterStroke != null){
			mButtonEnterStroke.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					MazecIms ims = MazecIms.getInstance();
					ims.commitStrokes();
				}
			});
		}
		
		// 変換確定 or ストローク確定
		initEnterConvertButton(ims);

		// 再編集スキップ
		mButtonSkip = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.skip_reedit"));
		if(mButtonSkip != null){
			mButtonSkip.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					// Disabled right away so that repeated taps cannot skip several targets.
					// updateButtonStates enables it again whenever re-edit is still active.
					v.setEnabled(false);
					MazecIms ims = MazecIms.getInstance();
					ims.skipToNextReeditingTarget();
				}
			});
		}

		// スペース
		mButtonSpace = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.enter_space"));
		if(mButtonSpace != null){
			mButtonSpace.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					MazecIms ims = MazecIms.getInstance();
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Force-commit candidate if spacebar key is pressed
						if( ims.getInputMode()==2
								&& ims.hasComposingText()) {
								// Auto-space is switched off only around the forced commit and
								// then restored. The commit therefore adds no automatic space of
								// its own, and the space key then types the single space.
								boolean autospace = ims.isEnableAutoSpace();
								ims.setEnableAutoSpace(false);
								mCnvResultView.commitCurrentCandidate();
								ims.setEnableAutoSpace(autospace);		
						}
					
						// While re-editing, space is sent once without repeat and the button keeps
						// image level 0.
						boolean isInReedit = ims.isInReedit();
						notifyButtonClicked();
						// String overload, so outside keyboard mode the space is sent as text
						// event 11 carrying " ".
						startRepeatKey(KeyEvent.KEYCODE_SPACE, " ", !isInReedit, KEY_REPEAT_INITIAL_DELAY, KEY_REPEAT_DELAY);
						if(!isInReedit){
							((ImageView)v).setImageLevel(1);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						stopRepeat();
						((ImageView)v).setImageLevel(0);
						break;
					}
					return true;
				}
			});
		}
		
		// バックスペース
		mButtonBackspace = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.delete_backward"));
		if(mButtonBackspace != null){
			mButtonBackspace.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						notifyButtonClicked();
						// Backspace follows the same repeat timing as the side cursor keys (700
						// ms, then every 50 ms) and shows image level 1 while held.
						startRepeatKey(KeyEvent.KEYCODE_DEL, KEY_REPEAT_INITIAL_DELAY, KEY_REPEAT_DELAY);
						((ImageView)v).setImageLevel(1);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						stopRepeat();
						((ImageView)v).setImageLevel(0);
						break;
					}
					return true;
				}
			});
		}

		// 機能メニューボタン
		initMenuButton(ims);
		
		// クリップボードボタン(SAMSUNGのみ)
		if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ){
			ImageView buttonClipboard = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.clipboard"));
			if(buttonClipboard != null){
				buttonClipboard.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						notifyButtonClicked();
						MazecIms.getInstance().handleClipboardButton();
					}
				});
			}
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initMenuButton(MazecIms ims) {
		//
		mButtonMenu = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.menu"));
		// On smartphones and the vendor build, the menu button uses press-and-hold: a hold shows
		// the mode-switch popup and a short tap opens the menu window. On tablets, a plain click
		// opens settings.
		if(mButtonMenu != null){
			//
			if(BuildOption.DEVICE_TYPE==BuildOption.DeviceType.SMARTPHONE
				||BuildOption.DEVICE_VENDOR==BuildOption.DeviceVendor.SAMSUNG){
				//
				mButtonMenu.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event){
	                	boolean	consumed = false;
	            		//
						switch(event.getAction()){
							case MotionEvent.ACTION_DOWN:{
								//
								notifyButtonClicked();
								((ImageView)v).setPressed(true);
								// After DELAY_MENUBTNS_POPUP, mMenuButtonsPopupper tries to show
								// the popup. A release before then removes it, so mPopupMenu stays
								// null and the tap branch below runs.
								ims.getHandler().postDelayed(mMenuButtonsPopupper, DELAY_MENUBTNS_POPUP);
								break;
							}
							case MotionEvent.ACTION_MOVE:
								if(mPopupMenu != null){
									ims.notifyInputViewTouched();
									mPopupMenu.onTouch((int)event.getRawX(), (int)event.getRawY());
								}
								// Moves are not consumed, just as in the other popup buttons.
								return consumed;
							case MotionEvent.ACTION_UP:{
								((ImageView)v).setPressed(false);
								ims.getHandler().removeCallbacks(mMenuButtonsPopupper);
								//
								if(mPopupMenu != null){
									// One last touch at the release point selects the level under
									// the finger before it is read.
									mPopupMenu.onTouch((int)event.getRawX(), (int)event.getRawY());
									int	menuType = mPopupMenu.getSelectedLevel();
									
									mPopupMenu.dismiss();
									mPopupMenu = null;
									// The popup is dismissed and its field cleared before the
									// choice is acted on, so onDismissMenuBtns can open the menu
									// window without a leftover popup.
									onDismissMenuBtns(menuType);
								}
								else if(	BuildOption.DEVICE_VENDOR==BuildOption.DeviceVendor.SAMSUNG
											&& ims.getInputMode()==3){
									//
									ims.setInputMode(2);
								}
								else{
									//
									showMenuPopupWindow("");
								}
								break;
							}
							case MotionEvent.ACTION_CANCEL:
								((ImageView)v).setPressed(false);
								ims.getHandler().removeCallbacks(mMenuButtonsPopupper);
								//
								if(mPopupMenu != null){
									mPopupMenu.dismiss();
									mPopupMenu = null;
								}
								break;
						}
	            		return true;
					}
				});
			}
            else if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
				// Tablets skip the hold popup entirely. They switch modes with the dedicated
				// buttons set up in initTabletOnlyUIParts.
				mButtonMenu.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						notifyButtonClicked();
						MazecIms.getInstance().showSettings();
					}
				});
            }
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private PopupMenu createMenuPopup(MazecIms ims) {
		//
		if(mButtonMenu != null){
			//
	    	int[] 	levels = new int[3];
			// levels[0] is always MENU, and nLevel counts it. The method returns null when no
			// popup applies.
			int 	nLevel = setupMenuPopupContent(ims, levels);
    
			// With fewer than 2 entries only MENU is left, so there is nothing to switch to and no
			// popup is built.
			if(nLevel < 2){
				return null;
			}
        	else{
	    		String 	imgRes = null;
	    		String	layRes = "layout.menu_buttons_popup_na";
				String	hRes = "dimen.menu_buttons_image_na_h";
				String	wRes;
				int 	expandTo = 3;
			
				// With 2 entries the image follows the single extra choice. With 3 the extra
				// choices are fixed by the current mode, so the image follows the mode; for
				// example mode 1 offers text and keyboard and uses the "_ck" image. A mode outside
				// 1 to 3 leaves imgRes null.
				if(nLevel == 2){
					switch(levels[1]){
						case MENU_BUTTON_TEXT:
							imgRes = "drawable.menu_expanded_image_na_c";
							break;
						case MENU_BUTTON_STROKE:
							imgRes = "drawable.menu_expanded_image_na_s";
							break;
						case MENU_BUTTON_KEYBOARD:
							imgRes = "drawable.menu_expanded_image_na_k";
							break;
					}
					wRes = "dimen.menu_buttons_image_na_w2";
				}
				else{
					switch(ims.getInputMode()){
						case 1:
							imgRes = "drawable.menu_expanded_image_na_ck";
							break;
						case 2:
							imgRes = "drawable.menu_expanded_image_na_sk";
							break;
						case 3:
							imgRes = "drawable.menu_expanded_image_na_cs";
							break;
					}
					wRes = "dimen.menu_buttons_image_na_w3";
				}
	        	
				// Having no image for the combination means no popup, and the hold then does
				// nothing.
				if(imgRes == null){
					return null;
				}
				else{
					Resources r = ims.getResources();
					// The popup gets the width resource for two or three slots, the shared height
					// and offsets, and the levels array with its count.
					PopupMenu	MenuCont = new PopupMenu(
						ims, layRes, imgRes,
						r.getDimensionPixelSize(RHelper.getResource(wRes)),
						r.getDimensionPixelSize(RHelper.getResource(hRes)),
						r.getDimensionPixelSize(RHelper.getResource("dimen.menu_buttons_image_offset_x")),
						r.getDimensionPixelSize(RHelper.getResource("dimen.menu_buttons_image_offset_y")),
						expandTo, levels, nLevel, 0
					);
					//
					MenuCont.setOnDismissListener(new PopupWindow.OnDismissListener(){
						@Override
						public void onDismiss(){
							mPopupMenu = null;
						}
					});
					return MenuCont;
				}
	        }
		}
	    else{
	    	return null;
	    }
	}

	
	//------------------------------------------------------------------------------------------
	//
	private int setupMenuPopupContent(MazecIms ims, int[] levels){
		//
		int nLevel = 1;
		//
		levels[0] = MENU_BUTTON_MENU;
		//
		int		inputMode = ims.getInputMode();
		// Appends only the choices that leave the current mode. Text is offered unless in mode 2
		// or the product is FREE. Stroke is offered unless in mode 1, and only if strokes are
		// allowed. Keyboard is offered unless in mode 3, while re-editing, or on the vendor build.
		// Example: mode 2, strokes allowed, not re-editing, on another vendor build gives [MENU,
		// STROKE, KEYBOARD].
		boolean	inReedit = ims.isInReedit();
		//
		if(	inputMode != 2
			&& BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE){
			//
			levels[nLevel++] = MENU_BUTTON_TEXT;
		}
		//
		if(inputMode != 1
			&& ims.canInputStroke()){
			//
			levels[nLevel++] = MENU_BUTTON_STROKE;
		}
		//
		if(inputMode != 3
			&& !inReedit
			&& BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
			//
			levels[nLevel++] = MENU_BUTTON_KEYBOARD;
		}
		// The returned count includes MENU, so it is between 1 and the number of slots filled.
		return nLevel;
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initDeleteStrokeButton(final MazecIms ims){
		//
		mButtonDeleteStroke = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.delete_stroke"));
		// Delete-stroke button, using the shared press-drag-release popup protocol from
		// setupPopupMenuButton.
		if(mButtonDeleteStroke != null){
			//
			setupPopupMenuButton(
				ims, mButtonDeleteStroke,
				new PopupMenuCreator(){
					public PopupMenu create(MazecIms ims) {
						Resources r = ims.getResources();
						
						// Latin languages use a different popup layout. Both layouts carry the
						// same three levels.
						return new PopupMenu(
								ims,
								ims.isLatinLang() ?
										"layout.delete_stroke_popup_e_na" :
										"layout.delete_stroke_popup_na",
								r.getDimensionPixelSize(RHelper.getResource("dimen.delete_stroke_image_na_w")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.delete_stroke_image_na_h")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.delete_stroke_image_offset_x")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.delete_stroke_image_offset_y")),
								2, new int[] { DELETE_STROKE_ONE, DELETE_STROKE_BLOCK, DELETE_STROKE_ALL }, 0);
					}
				},
				new PopupMenuExecutor(){
					public void onExec(int level) {
						switch(level){
							case DELETE_STROKE_ONE:
								ims.deleteLastStroke();
								disableDeleteBackward();
								break;
							case DELETE_STROKE_BLOCK:
								ims.deleteLastStrokeBlock();
								disableDeleteBackward();
								break;
							case DELETE_STROKE_ALL:
								ims.clearStrokes();
								disableDeleteBackward();
								break;
						}
					}
					private void disableDeleteBackward(){
						//
						if(BuildOption.DEVICE_TYPE==BuildOption.DeviceType.SMARTPHONE){
							// Smartphones only. Removing the restorer before posting it again
							// makes each delete restart the 1250 ms window instead of queueing
							// several restores.
							mButtonBackspace.setEnabled(false);
							//
							Handler handler = ims.getHandler();
							//
							handler.removeCallbacks(mDeleteBackwardRestorer);
							handler.postDelayed(mDeleteBackwardRestorer, DELAY_ENABLE_DELETE_BACKWARD);
						}
					}
				}
			);
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initEnterConvertButton(final MazecIms ims){
		//
		mButtonEnterConvert = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.enter_convert"));
		// When stroke input is allowed, this button opens a popup that chooses between committing
		// the first candidate and committing the raw strokes. Otherwise a plain click commits the
		// current candidate.
		if(mButtonEnterConvert != null){
			//
			if(ims.canInputStroke()){
				// The executor maps FIRST_CANDIDATE to the conversion view's commit and STROKES to
				// ims.commitStrokes.
				setupPopupMenuButton(
					ims, mButtonEnterConvert,
					new PopupMenuCreator(){
						public PopupMenu create(MazecIms ims){
							Resources r = ims.getResources();
	    					
	    					return new PopupMenu(
	    						ims, "layout.enter_convert_stroke_popup_na",
								r.getDimensionPixelSize(RHelper.getResource("dimen.enter_convert_stroke_image_na_w")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.enter_convert_stroke_image_na_h")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.enter_convert_stroke_image_offset_x")),
								r.getDimensionPixelSize(RHelper.getResource("dimen.enter_convert_stroke_image_offset_y")),
								2, new int[] { ENTER_CONVERT_STROKE_FIRST_CANDIDATE, ENTER_CONVERT_STROKE_STROKES }, 0);
						}
					},
					new PopupMenuExecutor(){
						public void onExec(int level){
							switch(level){
								case ENTER_CONVERT_STROKE_FIRST_CANDIDATE:
			                        mCnvResultView.commitCurrentCandidate();
				                    break;
				                case ENTER_CONVERT_STROKE_STROKES:
				                    ims.commitStrokes();
				                    break;
							}
						}
					}
				);
			}
			else{
			    mButtonEnterConvert.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						notifyButtonClicked();
						mCnvResultView.commitCurrentCandidate();
					}
				});
			}
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void setupPopupMenuButton(final MazecIms ims, final ImageView targetView, final PopupMenuCreator creator, final PopupMenuExecutor executor){
		//
		targetView.setOnTouchListener(new OnTouchListener(){
			// Shared protocol for popup buttons. DOWN shows the popup, MOVE passes raw screen
			// coordinates to it, and UP passes the final point, reads the selected level,
			// dismisses, runs the executor and clicks. CANCEL dismisses without running anything.
			public boolean onTouch(View v, MotionEvent event){
            	boolean	consumed = false;
                //
            	switch(event.getAction()){
	           		// clearPopup first dismisses any other popup and the barrier, so only this
	           		// popup is open.
	           		case MotionEvent.ACTION_DOWN:
	           			//
	           			clearPopup();
	           			//
	           			notifyButtonClicked();
						mPopupMenu	= creator.create(ims);
						//
						mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener(){
								@Override
								public void onDismiss(){
									mPopupMenu = null;
								}
							});
						mPopupMenu.popup(MazecView.this, v);
						((ImageView)v).setPressed(true);
	   					break;
	   				case MotionEvent.ACTION_MOVE:
						if(mPopupMenu != null){
	    					ims.notifyInputViewTouched();
	    					// Moves are passed on but reported as unconsumed.
	    					mPopupMenu.onTouch((int)event.getRawX(), (int)event.getRawY());
						}
	   					return consumed;
	           		case MotionEvent.ACTION_UP:
						if(mPopupMenu != null){
	    					ims.notifyInputViewTouched();
							// The final touch at the lift point fixes the selected level before it
							// is read.
							mPopupMenu.onTouch((int)event.getRawX(), (int)event.getRawY());
							//
							int	level = mPopupMenu.getSelectedLevel();
							//
							mPopupMenu.dismiss();
							// The field is cleared before onExec, so any code the executor
							// triggers sees no open popup.
							mPopupMenu = null;
							//
							executor.onExec(level);
							//
							MazecView.this.playSoundEffect(SoundEffectConstants.CLICK);
						}
						((ImageView)v).setPressed(false);
	   					break;
	           		case MotionEvent.ACTION_CANCEL:
						// A cancelled gesture dismisses the popup without running the executor, so
						// nothing is deleted or committed.
						if(mPopupMenu != null){
							mPopupMenu.dismiss();
							mPopupMenu = null;
						}
						((ImageView)v).setPressed(false);
	   					break;
            	}
                return true;
			}
		});
	}

	//------------------------------------------------------------------------------------------
	//
	private void initSmartPhoneOnlyUIParts(MazecIms ims){
		//
        // 閉じるボタン設定
		mButtonHide = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.hide_key"));
		// The smartphone hide button closes the input view. starting() shows it only when
		// useButtonType is not 1.
		if(mButtonHide != null){
			mButtonHide.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v){
					notifyButtonClicked();
	                MazecIms.getInstance().requestHideSelf(0);
	            }
	        });
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initTabletOnlyUIParts(MazecIms ims){
		//
        // 閉じるボタン設定
        ImageView hideButton = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.hide_key"));
		if(hideButton != null){
			hideButton.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v){
					notifyButtonClicked();
	                MazecIms.getInstance().requestHideSelf(0);
	            }
	        });
		}
		// 直接ストローク入力に切り替え
		mImStroke = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.im_stroke"));
        if(mImStroke != null){
        	mImStroke.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
					notifyButtonClicked();
                    // The tablet mode buttons map directly to input modes: stroke is 1, text is 2
                    // and keyboard is 3.
                    MazecIms.getInstance().setInputMode(1);
                }
            });
        }
		// 文字変換に切り替え
		mImText = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.im_text"));
        if(mImText != null){
        	mImText.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
					notifyButtonClicked();
                    MazecIms.getInstance().setInputMode(2);
                }
            });
        }
        // キーボード入力に切り替え
        if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
        	// On the vendor build, mImKeyboard was already taken from a different id in
        	// initMenuBar, so here only other builds look it up and get a click listener.
        	mImKeyboard = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.im_keyboard"));
        }
        if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG && mImKeyboard != null){
        	mImKeyboard.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
					notifyButtonClicked();
                    MazecIms.getInstance().setInputMode(3);
                }
            });
        }
        //
		View centerView = mMenuBar.findViewById(RHelper.getResource("id.center_pos"));
		if(centerView != null){
			// INVISIBLE rather than GONE, so the placeholder still takes up its space in the bar.
			centerView.setVisibility(View.INVISIBLE);
		}
		// 入力エリア変更ボタン設定
		mButtonHeightChanger = (ToggleImageView)mMenuBar.findViewById(RHelper.getResource("id.panel_height_changer"));
        if(mButtonHeightChanger != null &&
           mHwPanel != null){
        	mButtonHeightChanger.setOnChangeListener(new ToggleImageView.OnChangeListener(){
                @Override
                public void onChange(ToggleImageView v){
					notifyButtonClicked();
                	boolean		isChecked = v.isChecked();
                	MazecIms		ims = MazecIms.getInstance();
                	//
                	SharedPreferences	sp = PreferenceManager.getDefaultSharedPreferences(ims);
                	// The taller-panel choice is saved to shared preferences, copied into the
                	// in-memory prefs and applied to the panel at once, so the three always agree.
                	sp.edit().putBoolean("is_higher_hw_panel", isChecked).commit();
                	ims.getPrefs().isHigherHwPanel = isChecked;
                	mHwPanel.changePanelHeight(isChecked);
                }
            });
        }
		// フィルタ選択
        mSelectFilterView = (SelectFilterView)mMenuBar.findViewById(RHelper.getResource("id.select_filter_view"));
        if(mSelectFilterView != null){
            MazecPreferences pref = ims.getPrefs();
        	// The filter selector starts with the saved filter for the current language and the
        	// saved list-display flag.
        	mSelectFilterView.initView(pref.getFilter(ims.getLanguage()), pref.dispFilterList);
        	mSelectFilterView.setOnSelectFilterListener(new SelectFilterView.OnSelectFilterListener(){
				@Override
				public void onSelect(int f) {
					notifyButtonClicked();
					MazecIms.getInstance().setRecognizeFilter(f);
				}
				@Override
				public void onDispChange(boolean isDispList) {
					notifyButtonClicked();
					MazecIms ims = MazecIms.getInstance();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ims);
					MazecPreferences pref = ims.getPrefs();
					sp.edit().putBoolean("is_disp_filter_list", isDispList).commit();
					pref.dispFilterList = isDispList;
					// Showing the filter list calls setDispSelected on the color and width
					// selectors. Hiding it leaves them as they are, and the color and width
					// listeners below do the same in turn.
					if(isDispList){
						if(mSelectColorView != null){
							mSelectColorView.setDispSelected();
						}
						if(mSelectWidthView != null){
							mSelectWidthView.setDispSelected();
						}
					}
				}
        	});
        }
		// 色選択
        mSelectColorView = (SelectColorView)mMenuBar.findViewById(RHelper.getResource("id.select_color_view"));
        if(mSelectColorView != null){
            MazecPreferences pref = ims.getPrefs();
        	mSelectColorView.initView(pref.lineColor, pref.dispColorList);
        	mSelectColorView.setOnSelectColorListener(new SelectColorView.OnSelectColorListener(){
				@Override
				public void onSelect(int color) {
					notifyButtonClicked();
					MazecIms.getInstance().setLineColor(color);
				}
				@Override
				public void onDispChange(boolean isDispColorList) {
					notifyButtonClicked();
					MazecIms ims = MazecIms.getInstance();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ims);
					sp.edit().putBoolean("is_disp_color_list", isDispColorList).commit();
					MazecPreferences pref = ims.getPrefs();
					pref.dispColorList = isDispColorList;
					if(isDispColorList){
						if(mSelectWidthView != null){
							mSelectWidthView.setDispSelected();
						}
						if(mSelectFilterView != null){
							mSelectFilterView.setDispSelected();
						}
					}
				}
        	});
        }
		// 線幅選択
        mSelectWidthView = (SelectWidthView)mMenuBar.findViewById(RHelper.getResource("id.select_width_view"));
        if(mSelectWidthView != null){
            MazecPreferences pref = ims.getPrefs();
        	mSelectWidthView.initView(pref.lineWidthType, pref.dispWidthList);
        	mSelectWidthView.setOnSelectWidthListener(new SelectWidthView.OnSelectWidthListener(){
				@Override
				public void onSelect(int lwt) {
					notifyButtonClicked();
					MazecIms.getInstance().setLineWidthType(lwt);
				}
				@Override
				public void onDispChange(boolean isDispWidthList) {
					notifyButtonClicked();
					MazecIms ims = MazecIms.getInstance();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ims);
					MazecPreferences pref = ims.getPrefs();
					sp.edit().putBoolean("is_disp_width_list", isDispWidthList).commit();
					pref.dispWidthList = isDispWidthList;
					if(isDispWidthList){
						if(mSelectColorView != null){
							mSelectColorView.setDispSelected();
						}
						if(mSelectFilterView != null){
							mSelectFilterView.setDispSelected();
						}
					}
				}
        	});
        }
		// マッシュクリップボード起動
        mButtonMushroom = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.mushroom"));
        if(mButtonMushroom != null){
            mButtonMushroom.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
                	MazecIms ims = MazecIms.getInstance();
					notifyButtonClicked();
                	HwRecognitionResult hwrr = ims.getHwrResult();
                    // Starts with the top recognition candidate, or an empty string when there is
                    // no recognition result.
                    ims.startMushroom((hwrr == null) ? "" : hwrr.getTopCandidateString());
                }
            });
        }
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initEnterpriseOnlyUIParts(MazecIms ims){
		//
		mButtonNext = mMenuBar.findViewById(RHelper.getResource("id.next_ctrl"));
		// The next and previous buttons move focus with TAB and shift-TAB key events. The shift
		// variant sets the generic, left and right shift meta bits together.
		View buttonNext = mMenuBar.findViewById(RHelper.getResource("id.input_next"));
		if(buttonNext != null){
			buttonNext.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					MazecIms.getInstance().sendKeyEvent(KeyEvent.KEYCODE_TAB, 0);
				}
			});
		}
		mButtonPrev = mMenuBar.findViewById(RHelper.getResource("id.prev_ctrl"));
		ImageView buttonPrev = (ImageView)mMenuBar.findViewById(RHelper.getResource("id.input_prev"));
		if(buttonPrev != null){
			buttonPrev.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					notifyButtonClicked();
					MazecIms.getInstance().sendKeyEvent(KeyEvent.KEYCODE_TAB, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
				}
			});
		}

		// Any dummy candidates view from an earlier call is removed from the service before a new
		// one is inflated.
		if(mDummyCandidates != null){
			ims.setCandidatesView(null);
			mDummyCandidates = null;
		}
		//
		LayoutInflater inflater = ims.getLayoutInflater();
		mDummyCandidates = inflater.inflate(RHelper.getResource("layout.dummy_candidates_view"), null);
		if(mDummyCandidates != null){
			// The dummy view is installed hidden. The tablet cursor popup shows it only while
			// held.
			ims.setCandidatesView(mDummyCandidates);
			ims.setCandidatesViewShown(false);
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initCnvResultView(MazecIms ims){
		//
		if(mCnvResultView != null){
			//
			if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG){
				// The previous conversion view is unregistered first. On the vendor build its
				// candidates view is also cleared, because the new one replaces it.
				ims.setCandidatesView(null);
			}
			mCnvResultView.unregisterFromLister(ims);
			mCnvResultView = null;
		}
		//
		ViewGroup candidatesView = (ViewGroup)ims.getLayoutInflater().inflate(RHelper.getResource("layout.cnv_result_view_na"), null);
		//
		if(candidatesView != null){
			//
			mCnvResultView = (CnvResultView)candidatesView.findViewById(RHelper.getResource("id.cnv_result_view"));
			// The vendor build hosts the whole inflated layout as the service's candidates view.
			// Other builds detach CnvResultView from its inflated parent, because a view can have
			// only one parent, and setupUpperPanel then adds it to mUpperPanel.
			if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG){
				ims.setCandidatesView(candidatesView);
			}
			else{
				candidatesView.removeView(mCnvResultView);
			}
			//
			mCnvResultView.registerAsLister(ims);
			mCnvResultView.setListener(new CnvResultView.CnvResultViewListener(){
				// Only when the candidates window is open is it closed and reopened with the new
				// result, and only if the new result has at least one candidate. A null or empty
				// result leaves it closed. Button states are refreshed in every case.
				public void onConvertResultUpdate(ConvertResult cnvResult){
					//
					if(mPopupCnvCands != null){
						//
						closeCandidatesWindow();
						if(cnvResult != null){
	                		MazecIms ims = MazecIms.getInstance();
	                		//
							int cnt = cnvResult.getCount((ims.isInReedit())?
								1324:
								1234
							);
							// The count is asked for with one of two codes chosen by re-edit
							// state. onSelectIndex and openCandidatesWindow use the same pair.
							if(cnt > 0){
								openCandidatesWindow(cnvResult);
							}
						}
					}
                    updateButtonStates();
				}
				public void onSelect(MmjiWord w) {
					// A null word asks for the full candidates window for the current result
					// rather than a commit.
					if(w == null){
						MazecIms ims = MazecIms.getInstance();
						openCandidatesWindow(ims.getCnvResult());
					}
					else{
						selectConvertCandidate(w);
					}
				}
				public void onSelectIndex(int index) {
					MazecIms ims = MazecIms.getInstance();
					ConvertResult convResult = ims.getCnvResult();
					MmjiWord[] candidates = convResult.getCandidates(ims.isInReedit()?
							1324:
							1234
					);
					// An index outside the candidate array becomes null, which only closes the
					// candidates window without committing.
					selectConvertCandidate((index >= 0 && index < candidates.length)?candidates[index]:null);
				}
				public void onCurrentCandidateChanged(int index) {
					// Keeps the open window's highlight in step with the strip's current
					// candidate.
					if(mPopupCnvCands != null){
						mPopupCnvCands.setCurrentCandidateIndex(index);
					}
				}
				public boolean onRequestCandidatesWindowClose() {
					return closeCandidatesWindow();
				}
			});
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initHandwritingPanel(MazecIms ims){
		//
		if(mHwPanel != null){
			//
			mHwPanel.disposeView(ims);
			// The old panel is disposed before a new one is inflated. mHwView is cleared with it
			// and re-read from the new panel, and notifyButtonClicked depends on it.
			mHwPanel = null;
			mHwView = null;
		}
		//
		mHwPanel = (HandwritingPanel)ims.getLayoutInflater().inflate(RHelper.getResource("layout.handwriting_panel"), null);
		if(mHwPanel != null){
			// The panel must be initialized before getHwView returns its drawing view.
			mHwPanel.initView(ims);
			mHwView = mHwPanel.getHwView();
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void initKeyboardPanel(MazecIms ims){
		//
		if(mKeyboardManager != null){
			// The old manager's listeners are removed before the field is dropped, so the service
			// does not keep calling a manager it no longer uses.
			mKeyboardManager.removeOnKeyboardListener(ims);
			mKeyboardManager.unregisterFromLister(ims);
			mKeyboardManager = null;
		}
		mKeyboardPanel = (LinearLayout)ims.getLayoutInflater().inflate(RHelper.getResource("layout.keyboard_panel"), null);
		if(mKeyboardPanel != null){
			KeyboardView kbdView = (KeyboardView)mKeyboardPanel.findViewById(RHelper.getResource("id.keyboard"));
			if(kbdView != null){
				// The manager is given mCnvResultView, so initCnvResultView must run before this
				// method, as it does in starting().
				mKeyboardManager = new KeyboardManager(kbdView, mCnvResultView);
				mKeyboardManager.registerAsLister(ims);
				mKeyboardManager.addOnKeyboardListener(ims);
				//
				KeyboardView kbdViewDt = (KeyboardView)mKeyboardPanel.findViewById(RHelper.getResource("id.keyboard_dt"));
				if(kbdViewDt != null){
					// Extra keyboard views are registered under the manager's slot numbers. The dt
					// view serves two slots and the mt view serves one, and each is used only if
					// present in the layout.
					mKeyboardManager.setKeyboardView(kbdViewDt, 4);
					mKeyboardManager.setKeyboardView(kbdViewDt, 5);
				}
				//
				KeyboardView kbdViewMt = (KeyboardView)mKeyboardPanel.findViewById(RHelper.getResource("id.keyboard_mt"));
				if(kbdViewMt != null){
					mKeyboardManager.setKeyboardView(kbdViewMt, 6);
				}
			}
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// For one vendor build, every measure pass gives the keyboard manager the width offered by
		// the parent.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//
		if(	BuildOption.DEVICE_VENDOR==BuildOption.DeviceVendor.AMAZON
			&& mKeyboardManager != null){
			//
			mKeyboardManager.setKeyboardWidth(MeasureSpec.getSize(widthMeasureSpec));
		} 
	}

	private void setupUpperPanel(MazecIms ims){
		Resources	res;

		// The first call finds the panel. Later calls empty it, so that adding the newly inflated
		// menu bar and strip does not stack them on the old ones.
		if(mUpperPanel == null){
			mUpperPanel = (LinearLayout)findViewById(RHelper.getResource("id.upper_panel"));
		}
		else{
			mUpperPanel.removeAllViews();
		}

		res = ims.getResources();
		if(mMenuBar != null){
			mUpperPanel.addView(mMenuBar, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
			));
		}
		if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
			//
			if(mCnvResultView != null){
				// Outside the vendor build the conversion strip sits under the menu bar with its
				// preferred height. The vendor build shows it as the system candidates view
				// instead.
				int	h = mCnvResultView.getPreferableHeight(res);
				mUpperPanel.addView(mCnvResultView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, h
				));
			}
		}
	}


    //------------------------------------------------------------------------------------------
    private void setupCenterPanel(MazecIms ims){

        if(mCenterPanel == null){
        	mCenterPanel = (LinearLayout)findViewById(RHelper.getResource("id.center_panel"));
        }
        else{
        	mCenterPanel.removeAllViews();
        }

        // Both center panels are added here. onUIModeChanged then makes only one of them visible,
        // depending on whether the mode is 3.
        if(mHwPanel != null){
        	mCenterPanel.addView(mHwPanel,
        		new LinearLayout.LayoutParams(
        			LayoutParams.MATCH_PARENT, mHwPanel.getPanelHeight()
        		)
        	);
        }
        if(mKeyboardPanel != null){
        	mCenterPanel.addView(mKeyboardPanel,
        		new LinearLayout.LayoutParams(
	        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        		)
        	);
        }
    }

    //------------------------------------------------------------------------------------------
    private void setupLowerPanel(MazecIms ims){

        if(mLowerPanel == null){
        	mLowerPanel = (LinearLayout)findViewById(RHelper.getResource("id.lower_panel"));
        }
        else{
        	mLowerPanel.removeAllViews();
        }
        // The lower panel is emptied and kept GONE in every configuration.
        mLowerPanel.setVisibility(GONE);
    }


    //------------------------------------------------------------------------------------------
    // Shows or hides the barrier view (Samsung tablets only)
    protected void showBarrierView(boolean show){
        if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG &&
           BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET){
            TextView barrier = (TextView)findViewById(RHelper.getResource("id.barrier_view"));
            if(barrier != null){
            	int visibility = barrier.getVisibility();
            	// Acts only when the requested state differs from the current one. When shown, the
            	// barrier takes the view's full height; when hidden, its height drops to 1 px.
            	if((show && visibility != View.VISIBLE) || (!show && visibility == View.VISIBLE)){
	                barrier.setVisibility(show ? View.VISIBLE : View.GONE);
	                // getHeight() is this view's current laid-out height, so a barrier shown
	                // before the first layout pass gets 0.
	                barrier.getLayoutParams().height = show ? getHeight() : 1;
	                barrier.requestLayout();
            	}
            }
        }
    }


	//------------------------------------------------------------------------------------------
	//
	protected void showMenuPopupWindow(String curText){
		//
    	MazecIms		ims = MazecIms.getInstance();
		//
		showBarrierView(true);
		// Client type 2 gets the NA menu window variant, and every other client type gets the 7N
		// variant.
		if(ims.getClientType() == 2){
			mMenuPopupWnd = new MenuPopupWindowNA(ims, curText);
		}
		else{
			mMenuPopupWnd = new MenuPopupWindow7N(ims, curText);
		}
		//
        mMenuPopupWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The barrier shown with the window is removed when the window closes, however it
                // was closed.
                showBarrierView(false);
                mMenuPopupWnd = null;
            }
        });
		//
		playSoundEffect(SoundEffectConstants.CLICK);
        //
		mMenuPopupWnd.popup(this);
	}

	
	//------------------------------------------------------------------------------------------
	//
	protected void onDismissMenuBtns(int menuType) {
		//
    	MazecIms		ims = MazecIms.getInstance();
		//
		switch(menuType){
			// MENU opens the menu window unless one is already open. In text mode with a
			// recognition result, the top candidate string is passed to it.
			case MENU_BUTTON_MENU:{
				//
				if(mMenuPopupWnd == null){
					//
					HwRecognitionResult hwrr = ims.getHwrResult();
					//
					showMenuPopupWindow((	ims.getInputMode() == 2
											&& hwrr != null)
										? hwrr.getTopCandidateString()
										: "");
				}
				break;
			}
			case MENU_BUTTON_TEXT:{
				//
				playSoundEffect(SoundEffectConstants.CLICK);
				ims.setInputMode(2);
				break;
			}
			case MENU_BUTTON_STROKE:{
				playSoundEffect(SoundEffectConstants.CLICK);
				ims.setInputMode(1);
				break;
			}
			case MENU_BUTTON_KEYBOARD:{
				//
				playSoundEffect(SoundEffectConstants.CLICK);
				ims.setInputMode(3);
				break;
			}
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	public void onUIModeChanged(MazecIms ims){
		//
		int	inputMode = ims.getInputMode();
		//
		if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
			// Tablets hide the whole menu bar in keyboard mode. Other device types leave it as it
			// is here.
			mMenuBar.setVisibility((inputMode == 3) ? View.GONE : View.VISIBLE);
		}
		if(mCnvResultView != null){
			//
			if(BuildOption.DEVICE_VENDOR!=BuildOption.DeviceVendor.SAMSUNG){
				//
				int	 visibility = View.GONE;
				//		
				switch(inputMode){
					case 2:{
						//
						visibility = View.VISIBLE;
						break;
					}
				}
				// Outside the vendor build, the conversion strip is visible only in text mode (2).
				mCnvResultView.setVisibility(visibility);
			}
			//
			mCnvResultView.onUIModeChanged(ims);
		}
		// The handwriting panel shows in modes other than 3 and hears about the mode change only
		// while visible.
		if(mHwPanel != null){
			//
			if(inputMode != 3){
				//
				mHwPanel.setVisibility(VISIBLE);
				mHwPanel.onUIModeChanged(ims);
			}
			else{
				mHwPanel.setVisibility(GONE);
			}
		}
		if(mKeyboardPanel != null){
			//
			if(inputMode == 3){
				mKeyboardPanel.setVisibility(VISIBLE);
				// The keyboard panel shows only in mode 3, and the manager is told the mode only
				// then.
				mKeyboardManager.onUIModeChanged(inputMode);
			}
			else{
				mKeyboardPanel.setVisibility(GONE);
			}
		}
		updateButtonStates();
	}
	public void onPenStyleChanged(List<NtPenStyle> PenStyleSet, int CurrentPenStyleIndex){
		//
        if(mHwView != null){
        	// The index must be valid for the given list, because get() is called without a range
        	// check.
        	mHwView.setPenStyle(PenStyleSet.get(CurrentPenStyleIndex));
        }
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void updateButtonStates() {
		MazecIms ims = MazecIms.getInstance();
		//
        int inputMode = ims.getInputMode();
        // Every decision below comes from four inputs: input mode, whether strokes exist, re-edit
        // state, and the editor's IME action.
        boolean has_strokes = mViewData.hasStrokes();
        
        boolean isReedit = ims.isInReedit();
        
        boolean isEmpty = !has_strokes;
        // Keyboard mode counts as empty, so the text-editing keys stay usable even if strokes
        // remain in the model.
        boolean isEmptyOrKeyboard = isEmpty || inputMode == 3;

        if(mButtonDeleteStroke != null){
        	// Delete-stroke and backspace are always in opposite states. Strokes outside keyboard
        	// mode show delete-stroke and hide backspace; otherwise backspace shows.
        	mButtonDeleteStroke.setVisibility(isEmptyOrKeyboard ? View.INVISIBLE : View.VISIBLE);
        }
        if(mButtonBackspace != null){
        	mButtonBackspace.setVisibility(isEmptyOrKeyboard ? View.VISIBLE : View.INVISIBLE);
        }
        int ime_action = ims.getEditorAction();
        if(mButtonNewLine != null){
            // At most one of newline and action is visible, chosen by whether the editor action is
            // NONE. Both are hidden while re-editing or in stroke mode with strokes. Example: text
            // mode with strokes and action NONE shows newline but disabled.
            if((isReedit == false &&
                (isEmpty || inputMode != 1)) &&
            	ime_action == EditorInfo.IME_ACTION_NONE){
            	mButtonNewLine.setEnabled(isEmptyOrKeyboard);
            	mButtonNewLine.setVisibility(View.VISIBLE);
            }
            else{
                mButtonNewLine.setVisibility(View.INVISIBLE);
            }
        }
        if(mButtonAction != null){
            if((isReedit == false &&
                (isEmpty || inputMode != 1)) &&
            	ime_action != EditorInfo.IME_ACTION_NONE){
                mButtonAction.setVisibility(View.VISIBLE);

                // The image level is set to the IME action value, which selects the matching icon.
                mButtonAction.setImageLevel(ime_action);
                mButtonAction.setEnabled(isEmptyOrKeyboard);
            }
            else{
                mButtonAction.setVisibility(View.INVISIBLE);
            }
        }

        if(mButtonEnterStroke != null){
            mButtonEnterStroke.setVisibility(
            		has_strokes && inputMode == 1 ?
            				View.VISIBLE : View.INVISIBLE);
        }
        if(mButtonEnterConvert != null){
        	// Enter/convert is visible only in text mode when the strip has a current candidate.
        	mButtonEnterConvert.setVisibility(
        			inputMode == 2 && mCnvResultView.hasCurrentCandidate() ?
        					View.VISIBLE : View.INVISIBLE);
        }
        if(mButtonSkip != null){
        	// While re-editing, skip is enabled again (its click disables it). It always shows in
        	// text mode, and in other modes only when no strokes exist.
        	if(isReedit == true){
        		mButtonSkip.setEnabled(true);
                if(inputMode == 2){
                	mButtonSkip.setVisibility(View.VISIBLE);
                }
                else{
                    mButtonSkip.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                }
        	}
        	else{
        		mButtonSkip.setVisibility(View.INVISIBLE);
        	}
        }
        if(mButtonSpace != null){
        	if(mIsLatinLang){
        		// For Latin languages, space also works in text mode while strokes exist. Other
        		// languages need empty or keyboard mode.
        		mButtonSpace.setEnabled(isEmptyOrKeyboard || inputMode == 2);
        	}
        	else{
            	mButtonSpace.setEnabled(isEmptyOrKeyboard);
        	}
        }
        if(mButtonCursor != null){
        	if(mIsLatinLang){
            	// For Latin languages the cursor key is disabled only in text mode with strokes
            	// present. Other languages always allow it.
            	mButtonCursor.setEnabled(isEmpty || inputMode != 2);
        	}
        	else{
            	mButtonCursor.setEnabled(true);
        	}
        }
        // タブレットのみ
        if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
        	// キーボード入力は再編集中は不可
            if(mImKeyboard != null){
            	mImKeyboard.setVisibility(isReedit ? View.GONE: View.VISIBLE);
            }
            //
            switch(inputMode){
	            // Tablet mode controls. Outside the vendor build, the current mode's own button is
	            // disabled and the others are enabled. Stroke mode shows the color and width
	            // selectors, text mode shows the filter selector, and keyboard mode hides all
	            // three and the height changer.
	            case 1:
	            	if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
		            	mImStroke.setEnabled(false);
		            	mImText.setEnabled(true);
		            	mImKeyboard.setEnabled(true);
		            	mSelectFilterView.setDispSelected();
		            	mSelectFilterView.setVisibility(View.INVISIBLE);
		            	// 色選択コントロールの表示非表示可
		            	mSelectColorView.setEnabled(true);
		            	mSelectColorView.setVisibility(View.VISIBLE);
		            	// 線幅選択コントロールの表示非表示可
		            	mSelectWidthView.setEnabled(true);
		            	mSelectWidthView.setVisibility(View.VISIBLE);
	            	}
	            	mButtonHeightChanger.setVisibility(View.VISIBLE);
	                break;
	            case 2:
	            	if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
		            	mImStroke.setEnabled(true);
		            	mImText.setEnabled(false);
		            	mImKeyboard.setEnabled(true);
		            	mSelectColorView.setEnabled(true);

		            	mSelectFilterView.setVisibility(View.VISIBLE);

		            	// 色選択コントロールは暗く
		            	mSelectColorView.setDispSelected();
		            	mSelectColorView.setEnabled(false);
		            	mSelectColorView.setVisibility(View.INVISIBLE);
		            	// 線幅選択コントロールは暗く
		            	mSelectWidthView.setDispSelected();
		            	mSelectWidthView.setEnabled(false);
		            	mSelectWidthView.setVisibility(View.INVISIBLE);
	            	}
	            	mButtonHeightChanger.setVisibility(View.VISIBLE);
	            	break;
	            case 3:
	            	if(BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.SAMSUNG){
	            		mImStroke.setEnabled(true);
		            	mImText.setEnabled(true);
		            	mImKeyboard.setEnabled(false);
		            	// フィルタ選択コントロールは暗く
		            	mSelectFilterView.setDispSelected();
		            	mSelectFilterView.setVisibility(View.INVISIBLE);
		            	// 色選択コントロールは暗く
		            	mSelectColorView.setDispSelected();
		            	mSelectColorView.setVisibility(View.INVISIBLE);
		            	// 線幅選択コントロールは暗く
		            	mSelectWidthView.setDispSelected();
		            	mSelectWidthView.setVisibility(View.INVISIBLE);
	            	}
	            	mButtonHeightChanger.setVisibility(View.INVISIBLE);
	            	break;
	        }
        }
        // Samsungのみ、モード切替
        if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ){
            // Vendor build mode switch. Modes 1 and 2 show the keyboard button (disabled while
            // re-editing) and enable the menu. Mode 3 shows the handwriting button and disables
            // the menu.
            switch(inputMode){
	            case 1:
	            case 2:
	            	// キーボード入力ボタン表示可
	            	mImKeyboard.setVisibility(View.VISIBLE);
	            	// キーボード入力ボタン再編集中でなければ有効
	                mImKeyboard.setEnabled(!isReedit);
	                // 手書き入力ボタン非表示
	                mImHandwriting.setVisibility(View.GONE);
	                // 手書き入力無効
	                mImHandwriting.setEnabled(false);
	                mButtonMenu.setEnabled(true);
	                mButtonMenu.setPressed(false);
	            	break;
	            case 3:
	            	// キーボード入力ボタン非表示
	            	mImKeyboard.setVisibility(View.GONE);
	                mImKeyboard.setEnabled(false);
	                // 手書き入力ボタン表示可
	                mImHandwriting.setVisibility(View.VISIBLE);
	                // 手書き入力有効
	                mImHandwriting.setEnabled(true);
	                mButtonMenu.setEnabled(false);
	                mButtonMenu.setPressed(false);
	                break;
            }
        }
	}
	
	/**
	 * Reduced update run after a single stroke is drawn. Keyboard mode is not treated as empty,
	 * enter-stroke is touched only in mode 1, and skip changes only while re-editing outside mode
	 * 2. The tablet and vendor mode controls are not touched.
	 */
	private void updateButtonStatesInWriting(){
		MazecIms ims = MazecIms.getInstance();
		//
        int inputMode = ims.getInputMode();
        boolean has_strokes = mViewData.hasStrokes();
        
        boolean isReedit = ims.isInReedit();
        
        boolean isEmpty = !has_strokes;
        // Unlike the full update, keyboard mode is not counted here, so only the stroke count
        // decides.
        boolean isEmptyOrKeyboard = isEmpty;

        if(mButtonDeleteStroke != null){
        	mButtonDeleteStroke.setVisibility(isEmptyOrKeyboard ? View.INVISIBLE : View.VISIBLE);
        }
        if(mButtonBackspace != null){
        	mButtonBackspace.setVisibility(isEmptyOrKeyboard ? View.VISIBLE : View.INVISIBLE);
        }
        int ime_action = ims.getEditorAction();
        if(mButtonNewLine != null){
            if((isReedit == false &&
                (isEmpty || inputMode != 1)) &&
            	ime_action == EditorInfo.IME_ACTION_NONE){
                mButtonNewLine.setVisibility(View.VISIBLE);
            	mButtonNewLine.setEnabled(isEmptyOrKeyboard);
            }else{
                mButtonNewLine.setVisibility(View.INVISIBLE);
            }
        }
        if(mButtonAction != null){
            if((isReedit == false &&
                (isEmpty || inputMode != 1)) &&
            	ime_action != EditorInfo.IME_ACTION_NONE){
                mButtonAction.setVisibility(View.VISIBLE);
                mButtonAction.setImageLevel(ime_action);
                mButtonAction.setEnabled(isEmptyOrKeyboard);
            }
            else{
                mButtonAction.setVisibility(View.INVISIBLE);
            }
        }

        if(mButtonEnterStroke != null){
            // In other modes enter-stroke keeps whatever state the last full update gave it.
            if(inputMode == 1){
            	mButtonEnterStroke.setVisibility(has_strokes ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if(mButtonEnterConvert != null){
        	mButtonEnterConvert.setVisibility(
        			inputMode == 2 && mCnvResultView.hasCurrentCandidate() ?
        					View.VISIBLE : View.INVISIBLE);
        }
        if(mButtonSkip != null){
        	// Skip's enabled state is not reset here, so a skip disabled by its own click stays
        	// disabled until the next full update.
        	if(isReedit == true  && inputMode != 2){
                mButtonSkip.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        	}
        }
        if(mButtonSpace != null){
        	if(mIsLatinLang){
        		mButtonSpace.setEnabled(isEmptyOrKeyboard || inputMode == 2);
        	}
        	else{
            	mButtonSpace.setEnabled(isEmptyOrKeyboard);
        	}
        }
        if(mIsLatinLang && mButtonCursor != null){
           	mButtonCursor.setEnabled(isEmpty || inputMode != 2);
        }
	}
	
	//------------------------------------------------------------------------------------------
	//
	public void starting(MazecIms ims) {
		// Order matters. The menu bar is built first, then the conversion view, which the keyboard
		// manager needs, then the handwriting panel, which the tablet height changer needs, then
		// the keyboard panel. Device parts look up buttons in the new menu bar before the panels
		// are laid out.
		MazecPreferences prefs = ims.getPrefs();
		//
		initMenuBar(ims);
		// The conversion view must exist before initKeyboardPanel, which passes it to the new
		// KeyboardManager.
		initCnvResultView(ims);
		initHandwritingPanel(ims);
		// Runs after the handwriting panel, since initTabletOnlyUIParts connects the height
		// changer only when mHwPanel is set.
		initKeyboardPanel(ims);
		//
		if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.SMARTPHONE ){
			initSmartPhoneOnlyUIParts(ims);
		}
		if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
			initTabletOnlyUIParts(ims);
		}
		// タブレットと共通の処理
		
		setupUpperPanel(ims);
		// Laying out happens only after every sub-view has been inflated, so each panel is rebuilt
		// from the new instances.
		setupCenterPanel(ims);
		setupLowerPanel(ims);
        //
		clearCallbacks();
		// Repeat and menu-hold callbacks, popups and any alert left over from the previous session
		// are removed before the new session starts.
		clearPopup();
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		//
		if(mCnvResultView != null){
			mCnvResultView.onStarting();
		}
		if(mButtonHide != null){
			// useButtonType 1 swaps the hide button for the three cursor buttons; any other value
			// does the reverse.
			mButtonHide.setVisibility(prefs.useButtonType == 1 ? View.GONE : View.VISIBLE);
		}
		if(mButtonCursor != null){
			// Cursor, left and right buttons share one rule: visible only when useButtonType is 1.
			mButtonCursor.setVisibility(1 == prefs.useButtonType ? View.VISIBLE : View.GONE);
		}
		if(mButtonCursorLeft != null){
			mButtonCursorLeft.setVisibility(1 == prefs.useButtonType ? View.VISIBLE : View.GONE);
		}
		if(mButtonCursorRight != null){
			mButtonCursorRight.setVisibility(1 == prefs.useButtonType ? View.VISIBLE : View.GONE);
		}
		if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET ){
			if(mImStroke != null){
				// The tablet stroke-mode button shows only when stroke input is allowed.
				mImStroke.setVisibility(ims.canInputStroke() ? View.VISIBLE : View.GONE);
			}
	        if(mButtonHeightChanger != null){
	        	mButtonHeightChanger.setChecked(prefs.isHigherHwPanel);
	        }
		}
		if(mHwPanel != null){
			mHwPanel.onStarting(ims);
		}
		// The keyboard manager is started after the panels are placed and before onUIModeChanged
		// picks which panel is visible.
		if(mKeyboardManager != null){
			mKeyboardManager.onStarting();
		}
		//
		onUIModeChanged(ims);
		//
       	EditorInfo editorInfo = ims.getEditorInfo();
		//
		if(	mKeyboardManager != null
			&& MazecIms.isInputAlphaNum(editorInfo)){
			//
			if(	BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG){
				//SAMSUNGのみ、入力欄にフォーカスがあるときは常に表示
				mMenuBar.setVisibility(View.VISIBLE);
			}
		}
		else if(mKeyboardManager != null
			&& MazecIms.isInputDateTime(editorInfo)){
			//
			mMenuBar.setVisibility(View.GONE);
		}
		else if (	mKeyboardManager != null
					&& MazecIms.isInputMonth(editorInfo)) {
			//
			mMenuBar.setVisibility(View.GONE);
		}
		else{
			// Reached when there is no keyboard manager or the editor matches none of the
			// alpha-num, date/time or month checks. Date/time and month editors hide the menu bar.
			// The vendor build forces it visible here and in the alpha-num branch, overriding the
			// keyboard-mode hiding in onUIModeChanged.
			if(	BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG){
				//SAMSUNGのみ、入力欄にフォーカスがあるときは常に表示
				mMenuBar.setVisibility(View.VISIBLE);
			}
		}
        // Reset button states
        if(mButtonSpace != null){
        	// Pressed-image levels are reset in case a session ended during a press, before
        	// ACTION_UP could restore level 0.
        	mButtonSpace.setImageLevel(0);
        }
        if(mButtonBackspace != null){
        	mButtonBackspace.setImageLevel(0);
        }
        if(mButtonMenu != null){
        	mButtonMenu.setImageLevel(0);
        }
        if(BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET){
            if(mButtonMushroom != null){
                // On tablets this button shows only when matching external intents exist.
                mButtonMushroom.setVisibility(
                		MushProxyActivity.hasMushIntents(ims) ?
                				View.VISIBLE : View.GONE);
            }
                
        	if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL){
        		if(ims.isTrialExpired()){
        			// A TRIAL build hides the text-mode button once the trial has expired.
        			if(mImText != null){
        				mImText.setVisibility(View.GONE);
        			}
        		}
        	}
        }
        // Loading progress overlay
		mProgressOverlay.setVisibility(
			ims.getLanguage() != null ||
			BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE ?
				View.GONE : View.VISIBLE);
        //
        mEnable = true;
	}

	
	//------------------------------------------------------------------------------------------
	//
	public void replacing() {
		//
		clearCallbacks();
		// Keeps mEnable and the built views, and only clears transient callbacks, popups and
		// dialogs before the handwriting panel handles the replacement.
		clearPopup();
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		if(mHwPanel != null){
			mHwPanel.onReplacing();
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	public void closing() {
		// Cleared first, so selection and key events stop being routed before teardown.
		mEnable = false;
		//
		clearCallbacks();
		clearPopup();
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		// Calls mHwPanel.onClosing() without a null check, so it expects starting() to have
		// created the handwriting panel.
		mHwPanel.onClosing();
	}

	
	//------------------------------------------------------------------------------------------
	//
	private void clearCallbacks() {
		//
		Handler handler = MazecIms.getInstance().getHandler();
		//
		handler.removeCallbacks(mKeyRepeater);
		// Both Runnables are fields, so removeCallbacks with the same instances removes exactly
		// what was posted.
		handler.removeCallbacks(mMenuButtonsPopupper);
	}
	

	//------------------------------------------------------------------------------------------
	//
	public void clearPopup() {
		//
		if(mPopupMenu != null){
			//
			if(mPopupMenu.isShowing() == true){
				// Dismisses only popups still showing. The field is cleared either way, so a popup
				// already closed is not dismissed twice.
				mPopupMenu.dismiss();
			}
			mPopupMenu = null;
		}
		if(mPopupCurKeys != null){
			//
			if(mPopupCurKeys.isShowing() == true){
				mPopupCurKeys.dismiss();
			}
			mPopupCurKeys = null;
		}
		if(mPopupCnvCands != null){
			//
			if(mPopupCnvCands.isShowing() == true){
				mPopupCnvCands.dismiss();
			}
			mPopupCnvCands = null;
		}
		if(mMenuPopupWnd != null){
			//
			if(mMenuPopupWnd.isShowing() == true){
				mMenuPopupWnd.dismiss();
			}
			mMenuPopupWnd = null;
		}
		// The barrier is always removed, even when no popup was open.
		showBarrierView(false);
	}
	
	
	//------------------------------------------------------------------------------------------
	//
	@Override
	protected void onWindowVisibilityChanged(final int visibility){
		//
		super.onWindowVisibilityChanged(visibility);
		// Checks run only when the window becomes visible. A failed device check or an expired
		// trial returns early and skips checkLangResourcesUpdate.
		if(visibility == VISIBLE){
		    if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL ||
		       BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.ONKYO ||
		       BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ||
		       BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET){
		    	//
		        MazecIms ims = MazecIms.getInstance();
		        if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.ONKYO){
		        	String modelDev = Build.MODEL;
		        	String modelPat = ims.getString(RHelper.getResource("string.model_pattern"));
		        	if (null != modelPat) {
			        	try
			        	{
			        		// Pattern.matches needs the whole Build.MODEL string to match the
			        		// pattern. A mismatch shows an alert that has no switch-IME button.
			        		if (!Pattern.matches(modelPat, modelDev)) {
			        			showAlertDialog(
			        					RHelper.getResource("string.msg_invalid_device"),
			        					null, false);
			        			return;
			        		}
			        	}
			        	catch(Exception e)
			        	{
			        		// An invalid pattern is logged and treated as a pass, so the trial
			        		// check and checkLangResourcesUpdate still run.
			        		Log.e("Mazec", "invalid model pattern", e);
			        	}
		        	}
		        }
		        if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL){
		            // An expired trial shows a long toast each time the window becomes visible and
		            // stops further checks.
		            if(ims.isTrialExpired()){
		        	    Toast.makeText(
		        	            ims,
		        	        RHelper.getResource("string.msg_trial_expired"),
		        	        Toast.LENGTH_LONG)
		        	        .show();
		        	    return;
		            }
		        }
			}

			checkLangResourcesUpdate();
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	public void showTrialExpiredAlert() {
		//
		if(BuildOption.PRODUCT_TYPE == BuildOption.ProductType.TRIAL){
			//
			String url = "market://details?id=@app-package-name-product@";
			// TRIAL builds only. The dialog gets a store button for the given address and a
			// switch-IME button.
			showAlertDialog(RHelper.getResource("string.msg_trial_expired"), url);
		}
	}


	private void showAlertDialog(int msgID, String androidMarketUrl){
		// This two-argument form always adds the switch-IME button.
		showAlertDialog(msgID, androidMarketUrl, true);		
	}


	private void showAlertDialog(int msgID, final String androidMarketUrl, boolean switchIME) {
		//
		final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(MazecIms.getInstance())
														.setMessage(msgID);
		// Counts the buttons added. A plain OK button is added only when neither the store nor the
		// switch button was added.
		int nButtons = 0;										
		//
		if(androidMarketUrl != null){
			//
			dlgBuilder.setPositiveButton(
					RHelper.getResource("string.dialog_button_to_android_market"),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id){
							//
							Intent intent = new Intent(Intent.ACTION_VIEW);
						
							// The store button opens the address as a new task, because it is
							// started from the service and not from an activity, and then hides
							// the input view.
							intent.setData(Uri.parse(androidMarketUrl));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
							MazecIms ims = MazecIms.getInstance();
							ims.startActivity(intent);
							ims.requestHideSelf(0);
						}
					}
				);
			nButtons++;
		}
		if(switchIME){
			dlgBuilder.setNeutralButton(
					RHelper.getResource("string.dialog_button_switch_ime"),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id){
							//
							MazecIms ims = MazecIms.getInstance();
							
							ims.switchInputMethod();
							ims.requestHideSelf(0);
						}
					}
				);
			nButtons++;
		}
		// With no store address and no switch button, the dialog still gets an OK button so it can
		// be closed.
		if(nButtons <= 0){
			dlgBuilder.setPositiveButton(
					RHelper.getResource("string.dialog_button_ok"),
					null
				);
		}
		//
		if(mAlertDialog != null){
			// The old dialog's dismiss listener runs here too. It clears the field and hides the
			// IME before the new dialog is stored.
			mAlertDialog.dismiss();
		}
		// Any dismissal nulls the field, hides the input view, and posts the closer to check again
		// 300 ms later.
		mAlertDialog = dlgBuilder.create();
		
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				//
				mAlertDialog = null;
				
				MazecIms ims = MazecIms.getInstance();
				
				ims.requestHideSelf(0);
				// The delayed closer hides the input view again only if it is still shown after
				// 300 ms.
				ims.getHandler().postDelayed(getImeCloser(), 300);
			}
		});
		//
		Window window = mAlertDialog.getWindow();
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		
		// The dialog is attached to this view's window token as an attached-dialog window, because
		// a service context has no activity window to own it.
		layoutParam.token = getWindowToken();
		layoutParam.type  = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(layoutParam);
		// FLAG_ALT_FOCUSABLE_IM sets how the dialog window interacts with the input method for
		// focus.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		// A closer still pending from an earlier dismissal is cancelled, so it cannot hide the IME
		// right after this dialog shows.
		MazecIms.getInstance().getHandler().removeCallbacks(getImeCloser());
		mAlertDialog.show();
	}

	/**
	 * Created once and reused, so removeCallbacks in showAlertDialog matches the same instance
	 * that was posted.
	 */
	private Runnable getImeCloser(){
		//
		if(mImeCloser == null){
			//
			mImeCloser = new Runnable(){
				public void run(){
					//
					MazecIms ims = MazecIms.getInstance();
					
					// Checks for a null service and hides the IME only while the input view is
					// still shown.
					if(	ims != null
						&& ims.isInputViewShown()){
						//
						ims.requestHideSelf(0);
					}
				}
			};
		}
		return mImeCloser;
	}
	/**
	 * Only one alert exists at a time. starting, replacing and closing dismiss it, and its dismiss
	 * listener nulls this field.
	 */
	private AlertDialog mAlertDialog = null;
	private Runnable mImeCloser = null;

	
	//------------------------------------------------------------------------------------------
	//
	private Runnable mMenuButtonsPopupper = new Runnable(){
		// Runs DELAY_MENUBTNS_POPUP after a menu press. When createMenuPopup returns null, nothing
		// shows and the release takes the tap path.
		public void run(){
			//
			if(	BuildOption.DEVICE_TYPE==BuildOption.DeviceType.SMARTPHONE
				||BuildOption.DEVICE_VENDOR==BuildOption.DeviceVendor.SAMSUNG){
		    	MazecIms	ims = MazecIms.getInstance();
				//
				PopupMenu	menu = createMenuPopup(ims);
				//
				if(menu != null){
					//
					clearPopup();
					// Other popups are cleared before this one is stored, so only the menu popup
					// is open. Its own dismiss listener nulls the field.
					mPopupMenu = menu;
					mPopupMenu.popup(MazecView.this, mButtonMenu);
				}
			}
		}
	};

	
	//------------------------------------------------------------------------------------------
	//
	private Runnable mDeleteBackwardRestorer = new Runnable(){
		// Runs DELAY_ENABLE_DELETE_BACKWARD after a stroke delete and enables backspace again.
		public void run(){
	    	MazecIms	ims = MazecIms.getInstance();
			Handler		handler;
			//
			handler = ims.getHandler();
			//
			handler.removeCallbacks(mDeleteBackwardRestorer);
			if(mButtonBackspace != null){
				// Only enabled state is restored. Backspace visibility stays under
				// updateButtonStates.
				mButtonBackspace.setEnabled(true);
			}
		}
	};

	
	//------------------------------------------------------------------------------------------
	//
	private void checkLangResourcesUpdate(){
	}


	//------------------------------------------------------------------------------------------
	//
	//	Notify button event occurrence
	//
	private void notifyButtonClicked(){
		//
		MazecIms ims = MazecIms.getInstance();
		//
		ims.notifyInputViewTouched();
		// Every button press cancels the handwriting view's pending automatic actions. It depends
		// on mHwView, which is set in initHandwritingPanel.
		mHwView.cancelAutoActions();
	}


	//------------------------------------------------------------------------------------------
	//
	//	Back key handling
	//
	@Override
	public boolean onBackPressed() {
		//
		// 開いているのがメニューならクローズします
		if(	mMenuPopupWnd != null
			&& mMenuPopupWnd.isShowing() == true){
			//
			mMenuPopupWnd.dismiss();
			// Each back press closes one popup: the menu window first, then the candidates window.
			// Returning true consumes the key.
			return true;
		}
		else if(	mPopupCnvCands != null
					&& mPopupCnvCands.isShowing() == true	){
			mPopupCnvCands.dismiss();
			return true;
		}
		// With nothing to close, the barrier is still removed and false lets back key handling
		// continue.
		showBarrierView(false);
		return false;
	}


	//------------------------------------------------------------------------------------------
	//
	public void showHideCnvResult(boolean isShow) {
		//
		if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
			// Vendor build only. The candidates view can be shown only in text mode, whatever the
			// caller asked for.
			isShow = isShow && (MazecIms.getInstance().getInputMode() == 2);
			MazecIms.getInstance().setCandidatesViewShown(isShow);
		}
	}
		
	//------------------------------------------------------------------------------------------
	//
	//	Key repeats handling
	//
	protected void startRepeatKey(int keyCode, int initDelay, int repeatDelay) {
		//
		playSoundEffect(SoundEffectConstants.CLICK);
		//
    	MazecIms	ims = MazecIms.getInstance();
		//
		if(ims.getInputMode() == 3){
			//
			mKeyboardManager.keyPress(keyCode);
		}
		else{
			//
			ims.onEvent(9, keyCode, null);
		}
		//
		mRepeatString = null;
		// The first key is sent at once. The state onRepeat reads is stored before the repeater is
		// posted, and a null string makes the repeats send key code events.
		mRepeatKeyCode = keyCode;
		mRepeatDelay = repeatDelay;
		//
		ims.getHandler().postDelayed(mKeyRepeater, initDelay);
	}
	/**
	 * Text variant. With repeat false, the key is sent once and the repeat fields and handler are
	 * left as they were.
	 */
	protected void startRepeatKey(int keyCode, String keyStr, boolean repeat, int initDelay, int repeatDelay){
		//
		playSoundEffect(SoundEffectConstants.CLICK);
		//
    	MazecIms	ims = MazecIms.getInstance();
		//
		if(ims.getInputMode() == 3){
			//
			mKeyboardManager.keyPress(keyCode);
		}
		else{
			//
			ims.onEvent(11, keyStr, null);
		}
		//
		if(repeat){
			//
			mRepeatString = keyStr;
			// Keyboard mode repeats the key code through KeyboardManager. Other modes repeat
			// mRepeatString as event 11.
			mRepeatKeyCode = keyCode;
			mRepeatDelay = repeatDelay;
			//
			ims.getHandler().postDelayed(mKeyRepeater, initDelay);
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	protected void stopRepeat() {
		//
		MazecIms.getInstance().getHandler().removeCallbacks(mKeyRepeater);
	}

	
	//------------------------------------------------------------------------------------------
	//
	protected void onRepeat() {
		//
    	MazecIms	ims = MazecIms.getInstance();
		//
		if(ims.getInputMode() == 3){
			//
			mKeyboardManager.keyPress(mRepeatKeyCode);
		}
		else if(mRepeatString != null){
			//
			ims.onEvent(11, mRepeatString, null);
		}
		else{
			//
			ims.onEvent(9, mRepeatKeyCode, null);
		}
	}


	//------------------------------------------------------------------------------------------
	//
	public void onUpdateSelection(int lastSelectionStart, int lastSelectionEnd, int candidatesStart, int candidatesEnd) {
		//
		if(mEnable){
			// Selection updates are passed on only while enabled and in keyboard mode.
			if(MazecIms.getInstance().getInputMode() == 3){
				mKeyboardManager.onUpdateSelection(lastSelectionStart, lastSelectionEnd, candidatesStart, candidatesEnd);
			}
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	public boolean onKeyDown(KeyEvent event) {
		//
		if(mEnable){
			// Key handling goes to KeyboardManager only while enabled and in keyboard mode.
			if(MazecIms.getInstance().getInputMode() == 3){
				return mKeyboardManager.onKeyDown(event);
			}
		}
		// Returning false leaves the key event to the caller.
		return false;
	}

	
	//------------------------------------------------------------------------------------------
	//	
	protected void openCandidatesWindow(ConvertResult cnvResult){
        //
		if(mPopupCnvCands == null){
			//
			showBarrierView(true);
			//
			mPopupCnvCands = new CnvCandidatesPopupWindow(MazecIms.getInstance());
	    	// No-op when a window is already open. The barrier goes up and the popup is shown with
	    	// the same re-edit-dependent code used for counting candidates.
	    	mPopupCnvCands.setOnDismissListener(new PopupWindow.OnDismissListener() {
          		public void onDismiss() {
          			showBarrierView(false);
              		// The field is still set only when the window closed itself, for example by
              		// back or an outside touch. Then its selected word is committed.
              		// closeCandidatesWindow clears the field first, so closing from code commits
              		// nothing here.
              		if (mPopupCnvCands != null) {
              			MmjiWord w = mPopupCnvCands.getSelectedWord();
          				mPopupCnvCands = null;
						selectConvertCandidate(w);
              		}
        			// Runs on every dismissal. The strip's current candidate is reset and the
        			// buttons are refreshed.
        			mCnvResultView.resetCurrentCandidate();
              		//
                    updateButtonStates();
        		}
    		});
            // The re-edit state picks which of the two candidate codes the popup uses.
            mPopupCnvCands.popup(this, cnvResult, MazecIms.getInstance().isInReedit() ? 1324 : 1234);
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	protected boolean closeCandidatesWindow() {
		//
		if(mPopupCnvCands != null){
			//
			CnvCandidatesPopupWindow popupCnvCands = mPopupCnvCands;
			//
			mPopupCnvCands = null;
			// The field is cleared before dismiss so the dismiss listener skips its commit.
			// Returns true only if a window was open.
			popupCnvCands.dismiss();
			//
			return true;
		}
		else{
			//
			return false;
		}
	}

	
	//------------------------------------------------------------------------------------------
	//
	protected void selectConvertCandidate(MmjiWord cand){
		//
        closeCandidatesWindow();
        //
        if(cand != null){
            // Closes any candidates window first. A null candidate does nothing more.
            MazecIms.getInstance().commitConvertCandidate(cand);
        }
	}

	
	//------------------------------------------------------------------------------------------
	//
	public void onUpdateAutoCommitSetting(boolean enable, int commitDelay) {
		//
		if(mHwView != null){
			// Passes the auto-commit setting to the handwriting view if one exists.
			mHwView.onUpdateAutoCommitSetting(enable, commitDelay);
		}
	}

}
