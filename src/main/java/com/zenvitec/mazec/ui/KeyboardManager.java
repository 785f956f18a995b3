/*
 * Drives the input method's on-screen keyboard and its composing text. setKeyboard picks a layout
 * XML from mKeyboardType and the shift state and loads it into the current KeyboardView. Taps
 * arrive through onKey, which switches layouts, forwards keys through keyPress, or turns printable
 * codes into text; that text is committed at once, or added to mComposingText when mConversionMode
 * is set. Hardware keys go through onKeyDown and handleKeyEvent, which look the key and its
 * modifiers up in the composing keymap (only while composing text exists) and then in the neutral
 * keymap, and run the named KeyAction. Each composing edit is redrawn in the editor by
 * updateComposingText and then handed to MazecIms by convertComposingText, in that order.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.ComposingText;
import com.zenvitec.mazec.MazecEventAdapter;
import com.zenvitec.mazec.MazecEventListener;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.StrSegment;
import com.zenvitec.mazec.converter.JAJP.Roman2KanaConverter;
import com.zenvitec.mazec.converter.LetterConverter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every KeyboardView it is attached to reports to this listener. It also owns the composing state
 * shared by the tap path, the hardware-key path and the editor's selection updates.
 */
public class KeyboardManager implements KeyboardView.OnKeyboardActionListener {
	
	/**
	 * Names read from the key-map XML resource: key-map elements carry a state of neutral or
	 * composing, and each binding element carries an action attribute and a key expression as its
	 * text.
	 */
	private static final String TAG_KEYMAP = "key-map";
	private static final String TAG_BINDING = "binding";
	
	private static final String ATTR_STATE = "state";
	private static final String ATTR_ACTION = "action";

	private static final String STATE_NEUTRAL = "neutral";
	private static final String STATE_COMPOSING = "composing";

	/**
	 * Action names serve both as keys of mActionMap and as values of the action attribute; a
	 * binding whose action is not in mActionMap is ignored when parsing.
	 */
	private static final String ACTION_TOGGLE_CONVERSION = "toggle-conversion";
	private static final String ACTION_INSERT_FULLWIDTH_SPACE = "insert-fullwidth-space";
	private static final String ACTION_INSERT_SPACE = "insert-space";
	private static final String ACTION_NEXT_CANDIDATE = "next-candidate";
	private static final String ACTION_DELETE_PREV_CHAR_FROM_COMPOSING_TEXT = "delete-prev-char-from-composing-text";
	private static final String ACTION_DELETE_NEXT_CHAR_FROM_COMPOSING_TEXT = "delete-next-char-from-composing-text";
	private static final String ACTION_SHRINK_CLAUSE = "shrink-clause";
	private static final String ACTION_EXPAND_CLAUSE = "expand-clause";
	private static final String ACTION_COMMIT_CLAUSE = "commit-clause";
	private static final String ACTION_COMMIT = "commit";
	private static final String ACTION_CANCEL = "cancel";
	
	/**
	 * These bits equal KeyEvent.META_SHIFT_ON, META_ALT_ON and META_CTRL_ON, so a masked event
	 * meta state can be compared directly with the modifiers parsed from the XML.
	 */
	private static final int META_SHIFT_MASK = 1;
	private static final int META_ALT_MASK   = 2;
	private static final int META_CTRL_MASK  = 1 << 12;
	
	/**
	 * 1 | 2 | 4096 = 4099. onKeyDown strips every other meta bit, such as side-specific shift or
	 * caps lock, so only these three modifiers take part in matching.
	 */
	private static final int META_MASK = META_SHIFT_MASK | META_ALT_MASK | META_CTRL_MASK;

	private static final String MOD_SHIFT_STR = "SHIFT";
	private static final String MOD_ALT_STR   = "ALT";
	private static final String MOD_CTRL_STR  = "CTRL";

	/**
	 * Key names allowed in a key expression besides numeric codes; filled once in the static block
	 * below and read-only afterwards.
	 */
	private static final Map<String, Integer> KEY_NAME_CODE_MAP;
	
	// Keyboard types
	public static final int KEYBOARD_QWERTY					= 0;
	public static final int KEYBOARD_SYMBOLS				= 1;
	public static final int KEYBOARD_NUMBERS_AND_SYMBOLS_1	= 2;
	public static final int KEYBOARD_NUMBERS_AND_SYMBOLS_2	= 3;
	public static final int KEYBOARD_DATETIME_NEXT			= 4;
	public static final int KEYBOARD_DATETIME_DONE			= 5;
	public static final int KEYBOARD_MONTH					= 6;
	/**
	 * Size of mKeyboardViews. The type constants above index that array, so a new type must stay
	 * below this count.
	 */
	public static final int KEYBOARD_COUNT					= KEYBOARD_MONTH + 1;
	
	// Spans
	private static final CharacterStyle SPAN_EXACT_BGCOLOR_HL  = new BackgroundColorSpan(0xff66cdaa);
	/**
	 * Spans are single shared instances; updateComposingText clears mDisplayText before
	 * reattaching them, so each span sits on the builder at most once.
	 */
	private static final CharacterStyle SPAN_REMAIN_BGCOLOR_HL = new BackgroundColorSpan(0xfff0ffff);
	private static final CharacterStyle SPAN_TEXTCOLOR         = new ForegroundColorSpan(0xff000000);
	private static final CharacterStyle SPAN_UNDERLINE         = new UnderlineSpan();

	// Key action codes
	private static final int KEYCODE_MENU			= -103;
	/**
	 * Custom key codes from the layout XML are negative so they cannot clash with the character
	 * codes accepted by onKey's default branch, which must be zero or more.
	 */
	private static final int KEYCODE_SPACE			= -104;
	private static final int KEYCODE_HIDE			= -107;
	private static final int KEYCODE_ENTER			= -101;
	private static final int KEYCODE_CONV			= -102;
	private static final int KEYCODE_NEXT			= -110;
	private static final int KEYCODE_CONVERT_MODE	= -109;
	private static final int KEYCODE_STROKE_MODE	= -108;
	private static final int KEYCODE_LEFT			= -106;
	private static final int KEYCODE_RIGHT			= -105;
	
	/**
	 * Each month key commits a string resource looked up by name in onKey.
	 */
	private static final int KEYCODE_MONTH_JAN = -200;
	private static final int KEYCODE_MONTH_FEB = -201;
	private static final int KEYCODE_MONTH_MAR = -202;
	private static final int KEYCODE_MONTH_APR = -203;
	private static final int KEYCODE_MONTH_MAY = -204;
	private static final int KEYCODE_MONTH_JUN = -205;
	private static final int KEYCODE_MONTH_JUL = -206;
	private static final int KEYCODE_MONTH_AUG = -207;
	private static final int KEYCODE_MONTH_SEP = -208;
	private static final int KEYCODE_MONTH_OCT = -209;
	private static final int KEYCODE_MONTH_NOV = -210;
	private static final int KEYCODE_MONTH_DEC = -211;
	
	
	// Keyboard objects
	private KeyboardView		mKeyboardView;
	/**
	 * One view per keyboard type. The constructor fills every slot with the same view, and
	 * setKeyboardView(v, type) can replace single slots.
	 */
	private KeyboardView [] 	mKeyboardViews;
	/**
	 * The first key of the loaded layout whose primary code is KEYCODE_CONV, and its position in
	 * Keyboard.getKeys(). Both are refreshed by setKeyboard, and the index keeps its old value
	 * when no such key exists.
	 */
	private Keyboard.Key		mConvKey                 = null;
	private int					mConvKeyIndex            = -1;
	/**
	 * Index into mKeyboardViews; setKeyboard also switches on it to choose the layout resource.
	 */
	private int					mKeyboardType            = KEYBOARD_QWERTY;
	/**
	 * Notified from onKey only for keys that set its dirty flag.
	 */
	private ArrayList<OnKeyboardListener> mOnKeyboardListeners = new ArrayList<OnKeyboardListener>();

	/**
	 * Gates the composing path: most actions and the printable-key branch of onKeyDown act only
	 * while this is true.
	 */
	private boolean						mConversionMode   = false;
	
	/**
	 * Every query and edit on it passes 1 as the first argument; size(1) above zero is what the
	 * code treats as composing text existing.
	 */
	private ComposingText				mComposingText;
	protected LetterConverter			mPreConverter     = null;
	protected SpannableStringBuilder	mDisplayText;
	private CnvResultView				mCnvResultView;
	private AudioManager mAudioManager = null;
	
	/**
	 * Zero until setKeyboardWidth receives a positive width; only the AMAZON branch of setKeyboard
	 * reads it.
	 */
	private int mKeyboardWidth;
	
	/**
	 *  キーコードとアクションのマップ.
	 */
	private Map<KeyCombination, String> mKeymapNeutral;
	/**
	 * Built by loadKeymaps and unmodifiable once set; excecAction treats a null map as having no
	 * bindings.
	 */
	private Map<KeyCombination, String> mKeymapComposing;
	
	/**
	 * アクションの列挙.
	 */
	private Map<String, KeyAction> mActionMap;
	
	/**
	 * アクションのインタフェース.
	 */
	private interface KeyAction {
		/**
		 * Returns true when the key was consumed. False lets handleKeyEvent try the neutral keymap
		 * and lets keyPress fall back to its default handling.
		 */
		boolean execute();
	}
	
	/**
	 * Immutable hash key for the keymaps: a key code plus the masked modifier bits.
	 */
	private static final class KeyCombination {
		private final int mKeyCode;
		private final int mMetaState;

		protected KeyCombination(int keyCode, int metaState) {
			mKeyCode   = keyCode;
			mMetaState = metaState;
		}

		@Override
		public boolean equals(Object obj) {
			boolean ret = false;
			if (obj instanceof KeyCombination) {
				KeyCombination comp = (KeyCombination) obj;
				if ((mKeyCode == comp.mKeyCode) && (mMetaState == comp.mMetaState)) {
					ret = true;
				}
			}
			return ret;
		}

		@Override
		public int hashCode() {
			// XOR can collide: code 62 with SHIFT gives 62 ^ 1 = 63, the same as code 63 with no
			// modifier. equals compares both fields, so lookups stay exact.
			return mKeyCode ^ mMetaState;
		}
	}
		
	// ================================
	// Static
	// ================================
	static {
		// Names map to the standard KeyEvent codes, e.g. "DEL" to KeyEvent.KEYCODE_DEL.
		HashMap<String, Integer> keyNameCodeMap = new HashMap<String, Integer>();
		keyNameCodeMap.put("SPACE",          KeyEvent.KEYCODE_SPACE);
		keyNameCodeMap.put("DEL", 			 KeyEvent.KEYCODE_DEL	);
		keyNameCodeMap.put("FORWARD_DEL",    KeyEvent.KEYCODE_FORWARD_DEL);
		keyNameCodeMap.put("DPAD_LEFT", 	 KeyEvent.KEYCODE_DPAD_LEFT);
		keyNameCodeMap.put("DPAD_RIGHT",	 KeyEvent.KEYCODE_DPAD_RIGHT);
		keyNameCodeMap.put("DPAD_DOWN", 	 KeyEvent.KEYCODE_DPAD_DOWN);
		keyNameCodeMap.put("DPAD_UP", 		 KeyEvent.KEYCODE_DPAD_UP);
		keyNameCodeMap.put("ENTER", 		 KeyEvent.KEYCODE_ENTER);
		keyNameCodeMap.put("ESCAPE",		 KeyEvent.KEYCODE_ESCAPE);
		KEY_NAME_CODE_MAP = Collections.unmodifiableMap(keyNameCodeMap);
	}
	
	// ================================
	// Constructors
	// ================================
	public KeyboardManager(KeyboardView keyboard, CnvResultView cnvResultView) {
		// MazecIms.getInstance() must already return the running service, since the audio manager
		// and, through setKeyboardView, the first layout are obtained from it here.
		mCnvResultView = cnvResultView;
		mAudioManager = (AudioManager) MazecIms.getInstance().getSystemService(MazecIms.AUDIO_SERVICE);

		// Initialize components
		mComposingText    = new ComposingText();
		mPreConverter     = new Roman2KanaConverter();
		mDisplayText      = new SpannableStringBuilder();
		// Set up keyboard
		mKeyboardViews = new KeyboardView[KEYBOARD_COUNT];
		for (int idx = 0; idx < KEYBOARD_COUNT; idx++) {
			mKeyboardViews[idx] = keyboard;
		}
		
		// Attaches this listener and loads the default QWERTY layout, so it must come after the
		// array above is filled.
		setKeyboardView(keyboard);
	}
	
	/**
	 * Builds the action-name table. Each entry wraps one of the editing methods below, and those
	 * return false when their preconditions fail, so the key is left unconsumed.
	 */
	private Map<String, KeyAction> createActionMap() {
		HashMap<String, KeyAction> actionMap = new HashMap<String, KeyAction>();
		actionMap.put(ACTION_TOGGLE_CONVERSION, new KeyAction() {
			@Override
			public boolean execute() {
				toggleConversionMode();
				return true;
			}
		});
		actionMap.put(ACTION_INSERT_FULLWIDTH_SPACE, new KeyAction() {
			@Override
			public boolean execute() {
				boolean ret = true;
				// Applies only with no composing text in conversion mode: the U+3000 space is sent
				// to MazecIms as event 11. Otherwise the action declines the key.
				if (mConversionMode && mComposingText.size(1) == 0) {
					String inputStr     = "　";      // U+3000 IDEOGRAPHIC SPACE
					MazecIms.getInstance().onEvent(11, inputStr, null);
				} else {
					ret = false;
				}
				return ret;
			}
		});
		actionMap.put(ACTION_INSERT_SPACE, new KeyAction() {
			@Override
			public boolean execute() {
				boolean ret = true;
				if (mConversionMode && mComposingText.size(1) == 0) {
					String inputStr     = "　";      // U+3000 IDEOGRAPHIC SPACE
					MazecIms.getInstance().onEvent(11, inputStr, null);
				} else {
					ret = false;
				}
				return ret;
			}
		});
		actionMap.put(ACTION_NEXT_CANDIDATE, new KeyAction() {
			@Override
			public boolean execute() {
				return selectNextCandidate();
			}
		});
		actionMap.put(ACTION_DELETE_PREV_CHAR_FROM_COMPOSING_TEXT, new KeyAction() {
			@Override
			public boolean execute() {
				return deleteCharacterFromComposingText(false);
			}
		});
		actionMap.put(ACTION_DELETE_NEXT_CHAR_FROM_COMPOSING_TEXT, new KeyAction() {
			@Override
			public boolean execute() {
				return deleteCharacterFromComposingText(true);
			}
		});
		actionMap.put(ACTION_SHRINK_CLAUSE, new KeyAction() {
			@Override
			public boolean execute() {
				return shrinkComposingClause();
			}
		});
		actionMap.put(ACTION_EXPAND_CLAUSE, new KeyAction() {
			@Override
			public boolean execute() {
				return expandComposingClause();
			}
		});
		actionMap.put(ACTION_COMMIT_CLAUSE, new KeyAction() {
			@Override
			public boolean execute() {
				return commitCurrentClause();
			}
		});
		actionMap.put(ACTION_COMMIT, new KeyAction() {
			@Override
			public boolean execute() {
				return commitConversionText();
			}
		});
		actionMap.put(ACTION_CANCEL, new KeyAction() {
			@Override
			public boolean execute() {
				return cancelConversion();
			}
		});
		// Wrapped read-only before being stored as mActionMap.
		return Collections.unmodifiableMap(actionMap);
	}

	/**
	 * キー設定をXMLファイルから読み込む.
	 */
	private void loadKeymaps() {
		// Both maps are filled locally and published at the end even when parsing fails, so the
		// fields always receive maps, possibly partial or empty.
		HashMap<KeyCombination, String> keymapNeutral = new HashMap<KeyCombination, String>();
		HashMap<KeyCombination, String> keymapComposing = new HashMap<KeyCombination, String>();

		try {
			final Resources res = MazecIms.getInstance().getResources();
			XmlResourceParser parser = res.getXml(RHelper.getResource("xml.key_maps"));
			try {
				// Walks top-level events until END_DOCUMENT. Each key-map element is handed to
				// parseKeymap, which consumes it up to its end tag.
				loop: {
					while (true) {
						switch (parser.getEventType()) {
						case XmlPullParser.START_TAG:
							if (parser.getName().equals(TAG_KEYMAP)) {
								// A key-map without a state attribute gives null here; the
								// resulting exception is caught below and stops parsing with
								// whatever was gathered so far. Key-maps with any other state are
								// skipped.
								String state = parseAttribute(parser, ATTR_STATE); 
								if (state.equals(STATE_NEUTRAL)) {
									parseKeymap(keymapNeutral, parser);
								} else if (state.equals(STATE_COMPOSING)) {
									parseKeymap(keymapComposing, parser);
								}
							}
							break;
						case XmlPullParser.END_DOCUMENT:
							break loop;
						}
						// Also runs after parseKeymap returns, stepping past the key-map end tag
						// it stopped on.
						parser.next();
					}
				}
			} catch (Exception e) {
				Log.e("Mazec", "key map parse failed", e);
			} finally {
				// Closes the parser whether parsing finished or failed.
				parser.close();
			}
		} catch (Resources.NotFoundException e) {
			Log.e("Mazec", "key map resource not found", e);
		}
		mKeymapNeutral = Collections.unmodifiableMap(keymapNeutral);
		mKeymapComposing = Collections.unmodifiableMap(keymapComposing);
	}

	/**
	 * アクションとキーコードのマップを作成する.
	 * @param keymap
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseKeymap(Map<KeyCombination, String> keymap, XmlResourceParser parser) throws XmlPullParserException, IOException {
		// The parser must sit on a key-map start tag; otherwise nothing is read.
		if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(TAG_KEYMAP)) {
			loop: {
				while (true) {
					switch (parser.getEventType()) {
					// 要素の開始部
					case XmlPullParser.START_TAG:
						if (parser.getName().equals(TAG_BINDING)) {
							final String action = parseAttribute(parser, ATTR_ACTION);
							if (mActionMap.get(action) != null) {
								// nextText reads the binding's text and leaves the parser on the
								// binding's end tag, which the loop then steps past.
								final String keyDef = parser.nextText();
								final KeyCombination key = parseKey(keyDef);
								if (key != null) {
									// If the same key combination appears twice in one key-map,
									// the binding read last wins.
									keymap.put(key, action);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Stops on the key-map end tag without advancing, leaving the caller to
						// move on.
						if (parser.getName().equals(TAG_KEYMAP)) {
							break loop;
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						break loop;
					}
					parser.next();
				}
			}
		}
	}

	/**
	 * XMLの要素から指定した属性を取り出す.
	 * @param parser
	 * @param name
	 * @return
	 */
	private String parseAttribute(XmlResourceParser parser, String name) {
		// Returns the value of the first attribute with that name, or null when the element has
		// none.
		String ret = null;
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attr = parser.getAttributeName(i);
			if (attr.equals(name)) {
				ret = parser.getAttributeValue(i);
				break;
			}
		}
		return ret;
	}

	/**
	 * キーの説明部を解析する.
	 * @param expr
	 * @return
	 */
	private KeyCombination parseKey(String expr) {
		// Parts are joined by '+', with spaces allowed around them: "CTRL + SHIFT + DEL" yields
		// KEYCODE_DEL with meta 4096 | 1 = 4097. Modifiers may come in any order and may repeat
		// without effect.
		String[] elms = expr.split("\\+");
		int keyCode = 0;
		int metaState = 0;
		for (String elm : elms) {
			elm = elm.trim();
			if (elm.equals(MOD_ALT_STR)) {
				metaState |= META_ALT_MASK;
			} else if (elm.equals(MOD_CTRL_STR)) {
				metaState |= META_CTRL_MASK;
			} else if (elm.equals(MOD_SHIFT_STR)) {
				metaState |= META_SHIFT_MASK;
			} else if (keyCode == 0) {
				// Try to convert keycode name to code
				if (KEY_NAME_CODE_MAP.containsKey(elm)) {
					// Only the first non-modifier part sets the key code, and a name from
					// KEY_NAME_CODE_MAP is tried before numeric parsing.
					keyCode = KEY_NAME_CODE_MAP.get(elm);
				} else {
					// Try to parse it as an integer value
					try {
						// Integer.decode accepts decimal, 0x hex and leading-zero octal, so "0x3E"
						// gives 62. An empty part, as from an empty expression or a leading '+',
						// throws and rejects the expression.
						keyCode = Integer.decode(elm);
					} catch (NumberFormatException nfe) {
						Log.w("Mazec", "invalid keycode", nfe);
						return null;
					}
				}
			} else {
				// A second non-modifier part, as in "DEL+ENTER", rejects the whole binding.
				Log.w("Mazec", String.format("invalid key '%s'", elm));
				return null;
			}
		}
		// An expression made only of modifiers yields key code 0.
		return new KeyCombination(keyCode, metaState);
	}

	// ================================
	// Public
	// ================================
	/**
	 * 	キーボードビューを設定する.
	 * 
	 *  @param v キーボードビュー
	 */
	public void setKeyboardView(KeyboardView v) {
		// setKeyboard then replaces mKeyboardView with mKeyboardViews[mKeyboardType], so the view
		// given here stays current only while it is also that array slot, as it is right after
		// construction.
		mKeyboardView = v;
		v.setOnKeyboardActionListener(this);
		setKeyboard();
	}

	/**
	 * Registers a view for one type without reloading. keyboardType must be 0 to KEYBOARD_COUNT -
	 * 1, and updateKeyboard or setKeyboardType is needed before the view shows the layout.
	 */
	public void setKeyboardView(KeyboardView v, int keyboardType) {
		mKeyboardViews[keyboardType] = v;
		v.setOnKeyboardActionListener(this);
	}
	
	public void setKeyboardType(int keyboardType) {
		mKeyboardType = keyboardType;
		// Shift is cleared on the current view before setKeyboard reads the shift state, so
		// switching to QWERTY this way loads the unshifted layout.
		mKeyboardView.setShifted(false);
		setKeyboard();
	}
	
	/**
	 * Reloads the layout, e.g. after setKeyboardWidth changes the width.
	 */
	public void updateKeyboard() {
		setKeyboard();
	}
	
	public void showKeyboard() {
		mKeyboardView.setVisibility(View.VISIBLE);
		// Redraws every key of the view just made visible.
		mKeyboardView.invalidateAllKeys();
		setConversionMode(mConversionMode);
	}
	
	public void hideKeyboard() {
		// Composing text is committed before hiding, so nothing is left pending in the editor.
		commitConversionText();
		mKeyboardView.setVisibility(View.GONE);
	}
	
	public void keyPress(int keyCode) {
		// Keymap actions get the first chance, with no modifiers. Failing that, a space is sent to
		// MazecIms as event 11 with an ASCII space, and any other key as event 9 with its key
		// code.
		if (!handleKeyEvent(keyCode, 0)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_SPACE:
				MazecIms.getInstance().onEvent(11, " ", null);
				break;
				
			default:
				MazecIms.getInstance().onEvent(9, keyCode, null);
				break;
			}
		}
	}

	private void toggleShift() {
		// The shifted QWERTY state has its own layout file, so flipping shift needs a reload.
		mKeyboardView.setShifted(!mKeyboardView.isShifted());
		setKeyboard();
	}

	// ================================
	// Conversion mode
	// ================================
	public boolean getConversionMode() {
		return mConversionMode;
	}
	
	public void setConversionMode(boolean enableCnv) {
		mConversionMode = false;
	}
	
	public void toggleConversionMode() {
		setConversionMode(!mConversionMode);
	}

	// ================================
	// Keyboard
	// ================================
	private void setKeyboard() {
		int keyboardResourceId = -1;
		boolean previewEnabled = true;
		
		// The view for the new type becomes current before its shift state is read and the layout
		// is applied to it.
		mKeyboardView = mKeyboardViews[mKeyboardType];
		boolean isShifted = mKeyboardView.isShifted();
		
		// Determine keyboard resource ID
		switch(mKeyboardType) {
		case KEYBOARD_SYMBOLS:
			keyboardResourceId = RHelper.getResource("xml.keyboard_symbols");

			break;
		case KEYBOARD_NUMBERS_AND_SYMBOLS_1:
			keyboardResourceId = RHelper.getResource("xml.keyboard_numbers_and_symbols_1");
			break;
		case KEYBOARD_NUMBERS_AND_SYMBOLS_2:
			keyboardResourceId = RHelper.getResource("xml.keyboard_numbers_and_symbols_2");
			break;
		case KEYBOARD_QWERTY:
			// Shift picks between the two QWERTY files; every other type has a single layout.
			if (isShifted) {
				keyboardResourceId = RHelper.getResource("xml.keyboard_qwerty_shift");
			} else {
				keyboardResourceId = RHelper.getResource("xml.keyboard_qwerty");
			}
			break;
		case KEYBOARD_DATETIME_NEXT:
			keyboardResourceId = RHelper.getResource("xml.keyboard_datetime_1");
			// Key previews are off for the date/time and month layouts and on for the rest.
			previewEnabled = false;
			break;
		case KEYBOARD_DATETIME_DONE:
			keyboardResourceId = RHelper.getResource("xml.keyboard_datetime_2");
			previewEnabled = false;
			break;
		case KEYBOARD_MONTH:
			keyboardResourceId = RHelper.getResource("xml.keyboard_month");
			previewEnabled = false;
			break;
		}
		// Load keyboard
		Keyboard keyboard = null;
		// On AMAZON builds with a positive width, the five-argument Keyboard constructor (context,
		// layout, mode 0, width, screen height) sizes the layout to mKeyboardWidth. It is looked
		// up by reflection, and any failure leaves keyboard null.
		if (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.AMAZON && mKeyboardWidth > 0) {
			final DisplayMetrics dm = MazecIms.getInstance().getResources().getDisplayMetrics();
			try {
				final Constructor<? extends Keyboard> kctor = Keyboard.class.getConstructor(Context.class, int.class, int.class, int.class, int.class);
				keyboard = kctor.newInstance(MazecIms.getInstance(), keyboardResourceId, 0, mKeyboardWidth, dm.heightPixels);
			} catch (Exception e) {
				keyboard = null;		// fall back to the default constructor below
			}
		}
		// All other cases, including a failed reflective call, use the layout's default sizing.
		if (keyboard == null) {
			keyboard = new Keyboard(MazecIms.getInstance(), keyboardResourceId);
		}
		// Find key references
		List<Keyboard.Key> keys = keyboard.getKeys();
		// Reset first, so a layout without a conversion key leaves mConvKey null.
		mConvKey       = null;
		int index      = 0;
		for (Keyboard.Key k : keys) {
			if (k.codes[0] == KEYCODE_CONV) {
				mConvKey       = k;
				mConvKeyIndex  = index;
				break;
			} else {
				index++;
			}
		}
		// Update new keyboard
		mKeyboardView.setKeyboard(keyboard);
		mKeyboardView.setShifted(isShifted);
		mKeyboardView.setPreviewEnabled(previewEnabled);
		setConversionMode(mConversionMode);
		// Hiding every slot and then showing the current one leaves exactly one view visible.
		// Slots may hold the same view, so the show must come last.
		for(int i = 0 ; i < KEYBOARD_COUNT; i++){
			mKeyboardViews[i].setVisibility(View.GONE);
		}
		
		mKeyboardViews[mKeyboardType].setVisibility(View.VISIBLE);
	}

	// ================================
	// KeyboardView.OnKeyboardActionListener
	// ================================
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		
		// Set only for keys that produce input; it decides whether OnKeyboardListeners hear about
		// the key.
		boolean dirty = false;
		switch(primaryCode) {
		case KEYCODE_HIDE:
			MazecIms.getInstance().requestHideSelf(0);
			break;
		case KEYCODE_MENU:
			MazecIms.getInstance().showSettings();
			break;
		case KEYCODE_CONVERT_MODE:
			MazecIms.getInstance().setInputMode(2);
			break;
		case KEYCODE_STROKE_MODE:
			MazecIms.getInstance().setInputMode(1);
			break;

		// The next key is sent as a Tab through keyPress, so keymap bindings for Tab run first.
		case KEYCODE_NEXT:
			keyPress(KeyEvent.KEYCODE_TAB);
			dirty = true;
			break;
		case KEYCODE_ENTER:
			keyPress(KeyEvent.KEYCODE_ENTER);
			dirty = true;
			break;
		case KEYCODE_SPACE:
			keyPress(KeyEvent.KEYCODE_SPACE);
			dirty = true;
			break;
		case KEYCODE_CONV:
			toggleConversionMode();
			break;
		case Keyboard.KEYCODE_DELETE:
			keyPress(KeyEvent.KEYCODE_DEL);
			dirty = true;
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			// QWERTY goes to SYMBOLS, and the two numbers-and-symbols layouts swap with each
			// other. Any other type, SYMBOLS included, returns to QWERTY.
			if (mKeyboardType == KEYBOARD_QWERTY) {
				mKeyboardType = KEYBOARD_SYMBOLS;
			} else if (mKeyboardType == KEYBOARD_NUMBERS_AND_SYMBOLS_1) {
				mKeyboardType = KEYBOARD_NUMBERS_AND_SYMBOLS_2;
			} else if (mKeyboardType == KEYBOARD_NUMBERS_AND_SYMBOLS_2) {
				mKeyboardType = KEYBOARD_NUMBERS_AND_SYMBOLS_1;
			} else {
				mKeyboardType = KEYBOARD_QWERTY;
			}
			setKeyboard();
			break;
		case Keyboard.KEYCODE_SHIFT:
			toggleShift();
			break;
		// commitResString returns false, so month keys never notify the listeners.
		case KEYCODE_MONTH_JAN:
			dirty = commitResString("key_str_january");
			break;
		case KEYCODE_MONTH_FEB:
			dirty = commitResString("key_str_februrary");
			break;
		case KEYCODE_MONTH_MAR:
			dirty = commitResString("key_str_march");
			break;
		case KEYCODE_MONTH_APR:
			dirty = commitResString("key_str_april");
			break;
		case KEYCODE_MONTH_MAY:
			dirty = commitResString("key_str_may");
			break;
		case KEYCODE_MONTH_JUN:
			dirty = commitResString("key_str_june");
			break;
		case KEYCODE_MONTH_JUL:
			dirty = commitResString("key_str_july");
			break;
		case KEYCODE_MONTH_AUG:
			dirty = commitResString("key_str_august");
			break;
		case KEYCODE_MONTH_SEP:
			dirty = commitResString("key_str_september");
			break;
		case KEYCODE_MONTH_OCT:
			dirty = commitResString("key_str_october");
			break;
		case KEYCODE_MONTH_NOV:
			dirty = commitResString("key_str_november");
			break;
		case KEYCODE_MONTH_DEC:
			dirty = commitResString("key_str_december");
			break;
			default:
			if(primaryCode>=0){
				// Character.toChars handles code points above U+FFFF, turning 0x1F600 into a
				// two-char surrogate pair. Negative codes with no case above do nothing.
				String inputStr = new String(Character.toChars(primaryCode));
				if (mConversionMode) {
					insertStringToComposingText(inputStr);
				} else {
					MazecIms.getInstance().commitText(inputStr);
				}
				dirty = true;
			}
		}
		// Each listener is called in registration order with the original codes.
		if (dirty) {
			for (OnKeyboardListener l : mOnKeyboardListeners) {
				l.onKey(primaryCode, keyCodes);
			}
		}
	}
	/**
	 * RHelper maps "string." plus the key to a resource id. The text goes to the composing text in
	 * conversion mode and straight to the editor otherwise.
	 */
	protected boolean commitResString(String key){
		int resid = RHelper.getResource("string."+key);
		String inputStr = MazecIms.getInstance().getString(resid);
		if (mConversionMode) {
			insertStringToComposingText(inputStr);
		} else {
			MazecIms.getInstance().commitText(inputStr);
		}
		return false;
	}

	/**
	 * Plays the standard key click on every press; KeyboardView calls this before onKey.
	 */
	@Override
	public void onPress(int primaryCode) {
		// 音は流す.
		mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	@Override
	public void onRelease(int primaryCode) {
		
	}

	@Override
	public void onText(CharSequence text) {
		
	}

	@Override
	public void swipeDown() {
		
	}

	@Override
	public void swipeLeft() {
		
	}

	@Override
	public void swipeRight() {
		
	}

	@Override
	public void swipeUp() {
		
	}

	// ================================
	// Key event listener
	// ================================
	public interface OnKeyboardListener {
		/**
		 * Called by onKey with the same arguments it received.
		 */
		public void onKey(int primaryCode, int[] keyCodes);
	}
	
	public void addOnKeyboardListener(OnKeyboardListener l) {
		mOnKeyboardListeners.add(l);
	}
	
	public void removeOnKeyboardListener(OnKeyboardListener l) {
		mOnKeyboardListeners.remove(l);
	}
	
	public void clearOnKeyboardListeners() {
		mOnKeyboardListeners.clear();
	}
	
	// ================================
	// Event processing
	// ================================

	protected void insertStringToComposingText(String inputStr) {
		// A candidate still shown in mCnvResultView is committed before the new string is added.
		if (mCnvResultView.hasCurrentCandidate()) {
			mCnvResultView.commitCurrentCandidate();
		}
		// 最大入力文字数以上だと処理しない.
		if (mComposingText.size(1) < LIMIT_INPUT_NUMBER) {
			// Input is dropped silently once size(1) reaches LIMIT_INPUT_NUMBER (30).
			StrSegment strSegment = new StrSegment(inputStr);
			mComposingText.insertStrSegment(0, 1, strSegment);
			// mPreConverter rewrites the composing text before it is shown and sent for
			// conversion.
			mPreConverter.convert(mComposingText);
			updateComposingText();
			convertComposingText();
		}
	}
	private static final int LIMIT_INPUT_NUMBER = 30;

	protected boolean deleteCharacterFromComposingText(boolean forward) {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0) {
			// Returns true whenever the key was applicable, even when delete reports nothing
			// removed, so the key is still consumed.
			boolean result = mComposingText.delete(1, forward);
			if (result) {
				// Removing the last character goes through clear(true), which also blanks the
				// editor's composing region. Otherwise the rest is redrawn and converted again.
				if (mComposingText.size(1) > 0) {
					updateComposingText();
					convertComposingText();
				} else {
					clear(true);
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Consumes the key only while composing text exists in conversion mode.
	 */
	protected boolean selectNextCandidate() {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0) {
			mCnvResultView.setCurrentCandidateToNext();
		} else {
			ret = false;
		}
		return ret;
	}

	protected boolean shrinkComposingClause() {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0) {
			// Moves the cursor one step left, shortening the range that getCurretnClauseString
			// returns. Redraw and reconversion happen only when the move succeeds.
			boolean result = mComposingText.moveCursor(1, -1);
			if (result) {
				updateComposingText();
				convertComposingText();
			}
		} else {
			ret = false;
		}
		return ret;
	}

	protected boolean expandComposingClause() {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0) {
			// Same as shrinkComposingClause, with the cursor moving one step right.
			boolean result = mComposingText.moveCursor(1, 1);
			if (result) {
				updateComposingText();
				convertComposingText();
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private void updateComposingText() {
		// Rebuilt from scratch on each call, so spans from the previous state never linger.
		mDisplayText.clear();
		// Prepare text
		int composingTextLen = mComposingText.size(1);
		int cursorPos        = 0;
		if (composingTextLen > 0) {
			mDisplayText.insert(0, mComposingText.toString(1));
			int cursorHead = mComposingText.getCursor(1);
			// Highlights appear only when the cursor lies strictly inside the text. With length 5
			// and cursor 2, [0,2) gets the exact color, [2,5) gets the remaining color, and all
			// five chars get black text; at cursor 0 or 5 only the underline is applied.
			if (cursorHead > 0 && cursorHead < composingTextLen) {
				mDisplayText.setSpan(SPAN_EXACT_BGCOLOR_HL, 0, cursorHead, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDisplayText.setSpan(SPAN_REMAIN_BGCOLOR_HL, cursorHead, composingTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDisplayText.setSpan(SPAN_TEXTCOLOR, 0, composingTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mDisplayText.setSpan(SPAN_UNDERLINE, 0, composingTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			cursorPos = cursorHead;
		}
		
		// Set
		InputConnection inputConnection = MazecIms.getInstance().getCurrentInputConnection();
		// newCursorPosition 1 puts the editor cursor just after the composing text and 0 puts it
		// at its start; an empty mDisplayText removes the composing text from the editor.
		inputConnection.setComposingText(mDisplayText, cursorPos != 0 ? 1 : 0);
	}
	
	protected void convertComposingText() {
		// The current clause runs from index 0 to cursorHead - 1 of the composing text.
		String curClauseStr = getCurretnClauseString();
		int composingLen = mComposingText.size(1);
		if (curClauseStr != null && curClauseStr.length() > 0) {
			// Event 14 is sent when the clause covers only part of the composing text and event 13
			// when it covers all of it; a clause of 2 out of 5 characters gives 14.
			if (curClauseStr.length() < composingLen) {
				MazecIms.getInstance().onEvent(14, curClauseStr, null);
			} else {
				MazecIms.getInstance().onEvent(13, curClauseStr, null);
			}
		} else {
			// A null or empty clause cancels the conversion and sends event 21, the same event
			// clear sends.
			MazecIms ims = MazecIms.getInstance();
			ims.cancelConversion();
			ims.onEvent(21, null, null);
		}
	}
	
	
	protected boolean commitConversionText() {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0) {
			// If mCnvResultView commits a candidate, nothing else is done; otherwise the raw
			// composing text is committed.
			boolean selected = mCnvResultView.commitCurrentCandidate();
			if (!selected) {
				String text = mComposingText.toString(1);
				if (text != null && text.length() > 0) {
					// The composing state is cleared and the editor's composing region blanked
					// before the text is sent as event 11.
					clear(true);
					MazecIms.getInstance().onEvent(11, text, null);
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	protected boolean commitCurrentClause() {
		boolean ret = true;
		if (mConversionMode && mComposingText.size(1) > 0 ) {
			// Commits a pending candidate if there is one. Otherwise the current clause is sent as
			// event 11 and then removed, which reconverts whatever remains.
			boolean selected = mCnvResultView.commitCurrentCandidate();
			if (!selected) {
				String clauseStr = getCurretnClauseString();
				if (clauseStr != null && clauseStr.length() > 0) {
					MazecIms.getInstance().onEvent(11, clauseStr, null);
					clearCurrentClause();
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	protected boolean cancelConversion() {
		boolean ret = true;
		if ( mConversionMode && mComposingText.size(1) > 0 ) {
			// The composing text is cleared only when closeCandidatesWindow returns false.
			boolean candidatesWindowShow = mCnvResultView.closeCandidatesWindow();
			if ( !candidatesWindowShow) {
				clear(true);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Always resets the composing text and sends event 21. clearClause also pushes the empty text
	 * to the editor; onUpdateSelection passes false because the editor has already dropped its
	 * composing region there.
	 */
	public void clear(boolean clearClause) {

		mComposingText.clear();
		MazecIms.getInstance().onEvent(21, null, null);
		if (clearClause) {
			updateComposingText();
		}
	}
	
	protected String getCurretnClauseString() {
		int cursorHead = mComposingText.getCursor(1);
		String ret = mComposingText.toString(1, 0, cursorHead - 1);
		return ret;
	}
	
	public void clearCurrentClause() {
		int composingTextLen = mComposingText.size(1);
		int cursorHead = mComposingText.getCursor(1);
		// A cursor at or past the end means the whole text is the clause, so everything is
		// cleared.
		if (composingTextLen <= cursorHead) {
			clear(true);
		} else if (cursorHead > 0) {
			// Deletes the committed clause (indexes 0 to cursorHead - 1) and moves the cursor to
			// the end, so the remainder becomes the next clause. With the cursor at 0 nothing
			// changes.
			mComposingText.deleteStrSegment(1, 0, cursorHead - 1);
			mComposingText.setCursor(1, mComposingText.size(1));
			updateComposingText();
			convertComposingText();
		}
	}
	
	public void onUpdateSelection(int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
		if (mConversionMode) {
			// Negative candidate bounds mean the editor has no composing region, so the state is
			// reset without touching the editor.
			if (candidatesStart < 0 && candidatesEnd < 0) {
				clear(false);
			} else {
				// A selection at the composing end is left alone. Any other selection is clamped
				// into the region and becomes the composing cursor: with candidates 10 to 15, a
				// selection at 8 gives cursor 0 and one at 13 gives cursor 3.
				if (newSelStart != candidatesEnd) {
					if (newSelStart < candidatesStart) {
						newSelStart = candidatesStart;
					} else if (candidatesEnd < newSelStart) {
						newSelStart = candidatesEnd;
					}
					mComposingText.setCursor(1, newSelStart - candidatesStart);
					updateComposingText();
					convertComposingText();
				}
			}
		}
	}
	
	public boolean onKeyDown(KeyEvent event) {
		boolean ret = true;
		switch (event.getKeyCode()) {
		// These keys are never consumed, so the system and the app still receive them.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			ret = false;
			break;
		default:
			// Only the shift, alt and ctrl bits take part in the keymap lookup.
			if (handleKeyEvent(event.getKeyCode(), event.getMetaState() & META_MASK)) {
				// handled by a key map action
			} else if (mConversionMode) {
				// In conversion mode, printable keys with a nonzero Unicode value are added to the
				// composing text.
				if (event.isPrintingKey()) {
					int uniChar = event.getUnicodeChar();
					if (uniChar != 0) {
						insertStringToComposingText(new String(Character.toChars(uniChar)));
						break;
					}
				}
				// Any other key is consumed only while composing text exists.
				ret = mComposingText.size(1) > 0;
			} else {
				ret = false;
			}
			break;
		}
		return ret;
	}
	
	/**
	 * キーダウンイベントを処理する.
	 * @param kCode
	 * @param mask
	 * @return
	 */
	protected boolean handleKeyEvent(int kCode, int mask) {
		// The composing keymap is tried only while composing text exists. If it has no binding, or
		// its action declines, the neutral keymap gets the same key.
		final KeyCombination key = new KeyCombination(kCode, mask);
		final int composingLen = mComposingText.size(1);
		boolean processed = false;
		if (composingLen > 0) {
			processed = excecAction(mKeymapComposing, key);
		}
		if (!processed) {
			processed = excecAction(mKeymapNeutral, key);
		}
		return processed;
	}

	/**
	 * 指定したキーマップとキーコードに対応するアクションを実行する.
	 * @param keyMap
	 * @param key
	 * @return
	 */
	private boolean excecAction(Map<KeyCombination, String> keyMap, KeyCombination key) {
		boolean ret = false;
		// A missing keymap, action table, binding or action each give false, leaving the key
		// unhandled.
		if (keyMap != null && mActionMap != null) {
			String action = keyMap.get(key);
			if (action != null) {
				KeyAction ka = mActionMap.get(action);
				if (ka != null) {
					ret = ka.execute();
				}
			}
		}
		return ret;
	}

	void onStarting() {
		MazecIms ims = MazecIms.getInstance();
		EditorInfo info = ims.getEditorInfo();
		if (MazecIms.isInputAlphaNum(info)) {
			setKeyboardType(KEYBOARD_QWERTY);
			setConversionMode(false);
		} else if (MazecIms.isInputDateTime(info)) {
			// IME_MASK_ACTION isolates the editor's action: DONE selects KEYBOARD_DATETIME_DONE,
			// and any other action selects KEYBOARD_DATETIME_NEXT.
			int actionId = info.imeOptions & EditorInfo.IME_MASK_ACTION;
			setKeyboardType(EditorInfo.IME_ACTION_DONE == actionId ? KEYBOARD_DATETIME_DONE : KEYBOARD_DATETIME_NEXT);
			setConversionMode(false);
		} else if (MazecIms.isInputMonth(info)) {
			setKeyboardType(KEYBOARD_MONTH);
			setConversionMode(false);
		} else {
			// SAMSUNG builds start the remaining fields on the first numbers-and-symbols layout;
			// other builds keep the current type.
			if (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
				setKeyboardType(KEYBOARD_NUMBERS_AND_SYMBOLS_1);
			}
			setConversionMode(false);
		}
	}

	void onUIModeChanged(int inputMode) {
		// Display event dispatch
		switch (inputMode) {
		// Mode 3 shows the keyboard and drops the composing state without touching the editor.
		// Every other mode hides the keyboard, which commits pending text first.
		case 3:
			showKeyboard();
			clear(false);
			// Reload the keyboard after a short delay
			if (BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.AMAZON) {
				// Except on AMAZON builds, the layout is reloaded once more 500 ms later through
				// the service's Handler.
				final Handler h = MazecIms.getInstance().getHandler();
				h.postDelayed(new Runnable() {
					@Override
	                public void run() {
	                    setKeyboard();
	                }
				}, 500);
			}
			break;
		default:
			hideKeyboard();
			break;
		}
	}

	/**
	 * Routes the service's events to this manager; pair with unregisterFromLister.
	 */
	public void registerAsLister(MazecIms ims) {
		ims.addMazecEventListener(mMazecEventListener);
	}

	public void unregisterFromLister(MazecIms ims) {
		ims.removeMazecEventListener(mMazecEventListener);
	}

	private MazecEventListener mMazecEventListener = new MazecEventAdapter() {
		@Override
		public void onContentsCleared(MazecIms ime) {
			// Clearing contents drops the current clause only in input mode 3.
			if (ime.getInputMode() == 3) {
				clearCurrentClause();
			}
		}
	};
	
	public void setKeyboardWidth(int newWidth) {
		// Recreate keyboard when the width has changed
		if (mKeyboardWidth != newWidth && newWidth > 0) {
			// Unchanged or non-positive widths are ignored; a new width reloads the layout at
			// once.
			mKeyboardWidth = newWidth;
			updateKeyboard();
		}
	}
}
