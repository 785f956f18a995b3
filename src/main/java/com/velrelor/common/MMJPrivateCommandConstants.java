/*
 * String and int constants for a private command protocol: action names, parameter keys, input
 * mode codes and an IME option string.
 */
package com.velrelor.common;

public class MMJPrivateCommandConstants
{
	//private command strings
	public static final String ACTION_SET_INPUT_MODE = "com.velrelor.mazec.action.set_input_mode";
	/**
	 * Each action string is the prefix com.velrelor.mazec.action. followed by the constant name
	 * without ACTION_, in lower case, e.g. ACTION_SET_FILTER gives
	 * com.velrelor.mazec.action.set_filter; new actions that follow this pattern keep the set
	 * consistent.
	 */
	public static final String ACTION_INPUT_MODE_CHANGED = "com.velrelor.mazec.action.input_mode_changed";
	public static final String ACTION_ENABLE_AUTO_COMMIT_STROKE = "com.velrelor.mazec.action.enable_auto_commit_stroke";
	public static final String ACTION_SET_AUTO_COMMIT_STROKE_DELAY = "com.velrelor.mazec.action.set_auto_commit_stroke_delay";
	public static final String ACTION_SET_FILTER = "com.velrelor.mazec.action.set_filter";
	public static final String ACTION_CURSOR_CHANGED = "com.velrelor.mazec.action.cursor_changed";
	public static final String ACTION_TEXT_CHANGED = "com.velrelor.mazec.action.text_changed";
	public static final String ACTION_MAZEC_START = "com.velrelor.mazec.action.mazec_start";
	public static final String ACTION_MAZEC_TOUCHED = "com.velrelor.mazec.action.mazec_touched";
	public static final String ACTION_MAZEC_FINISH = "com.velrelor.mazec.action.mazec_finish";
	public static final String ACTION_HANDWRITING_BEGAN = "com.velrelor.mazec.action.handwriting_began";
	public static final String ACTION_HANDWRITING_ENDED = "com.velrelor.mazec.action.handwriting_ended";
	public static final String ACTION_COMMIT_STROKES = "com.velrelor.mazec.action.commit_strokes";

	//reediting
	public static final String ACTION_REEDIT_SUPPORTED = "com.velrelor.mazec.action.reedit_supported";
	/**
	 * This differs from ACTION_REEDIT_SUPPORTED above only by the is_ part, so take care to pick
	 * the right one of the two.
	 */
	public static final String ACTION_IS_REEDIT_SUPPORTED = "com.velrelor.mazec.action.is_reedit_supported";
	public static final String ACTION_START_REEDIT = "com.velrelor.mazec.action.start_reedit";
	public static final String ACTION_END_REEDIT = "com.velrelor.mazec.action.end_reedit";
	public static final String ACTION_SKIP_REEDIT = "com.velrelor.mazec.action.skip_reedit";
	public static final String ACTION_SET_STROKES = "com.velrelor.mazec.action.set_strokes";
	public static final String ACTION_RESULT_OF_SET_STROKES = "com.velrelor.mazec.action.result_of_set_strokes";

	//keys of the parameters
	public static final String PARAM_INPUT_MODE = "input_mode";
	/**
	 * Apart from input_mode, these keys are short literals that do not follow the constant names,
	 * so take them from here rather than deriving them.
	 */
	public static final String PARAM_ENABLE_AUTO_COMMIT_STROKE = "acs";
	public static final String PARAM_AUTO_COMMIT_STYROKE_DELAY = "acs_delay";
	public static final String PARAM_FILTER = "filter";
	public static final String BUNDLE_DATA_NAME = "data";
	
	//input modes
	public static final int INPUT_MODE_STROKE = 1;
	/**
	 * The mode codes run 1, 2, 3, so 0 or any other int matches none of them.
	 */
	public static final int INPUT_MODE_TEXT = 2;
	public static final int INPUT_MODE_KEYBOARD = 3;
	
	//ime options
	public static final String MAZEC_IME_OPTION = "com.velrelor.mazec=0.8";
}
