/*
 * Holds string constants: key names that mostly repeat field names with an m_ prefix or look like
 * CSS property names, two task event names, text-align and ruled-line style values, and a hex
 * color format pattern. There are no methods and no mutable state. Each field is a compile-time
 * constant String that other code reads directly.
 */
package com.velrelor.sevennotesmini;

/**
 * All fields are public static final Strings initialised with literals, so Java copies their
 * values into every class that references them; after changing a value, recompile those classes
 * too or they keep the old string.
 */
public class MMJEdKeyDefine {
    public final static String KEY_M_HANDWRITE_STROKES = "m_handwriteStrokes";
    public final static String KEY_M_HANDWRITE_STROKE = "m_handwriteStroke";
    public final static String KEY_M_RICH_TEXT_PARTS = "m_richTextParts";
    public final static String EVENTSTR_START_EDIT_TEXT_TASK = "startEditTextTask";
    public final static String EVENTSTR_END_EDIT_TEXT_TASK = "endEditTextTask";
    public final static String KEY_TASKNAME = "taskName";
    public final static String KEY_TASKEVENTNAME = "taskEventName";
    public final static String KEY_COMMAND_ID = "commandID";
    public final static String KEY_SELECTEDTEXTRANGE = "selectedTextRange";
    public final static String KEY_REDOSTATUS = "redoStatus";
    public final static String KEY_UNDOSTATUS = "undoStatus";
    public final static String KEY_REDODATAS = "redoDatas";
    public final static String KEY_UNDODATAS = "undoDatas";
    public final static String KEY_M_RENDER_STROKES = "m_renderStrokes";
    public final static String KEY_M_TEXT = "m_text";
    public final static String KEY_M_PARAGRAPHS = "m_paragraphs";
    public final static String KEY_M_Y_BASE_LINE = "m_yBaseLine";
    public final static String KEY_M_Y_TOP_LINE = "m_yTopLine";
    public final static String KEY_M_TEXT_WITH_ATTR = "m_textWithAttr";
    public final static String KEY_M_BOUNDS = "m_bounds";
    public final static String KEY_M_ATTR = "m_attr";
    public final static String KEY_M_STROKE_ATTRIBUTES = "m_strokeAttributes";
    public final static String KEY_M_POSITIONS = "m_positions";
    public final static String KEY_M_POSITIONS_STR = "m_positionsStr";
    /**
     * The value is the single letter "g" rather than an m_-prefixed form like its neighbours, so
     * code must go through this constant and not spell out the field's name.
     */
    public final static String KEY_M_GRANULARITY_TYPE = "g";
    public final static String KEY_M_CONENT_FILE_PATH = "m_contentFilePath";
    public final static String KEY_RULEDLINE_STYLE = "ruledLineStyle";
    public final static String KEY_START = "start";
    public final static String KEY_END = "end";
    public final static String KEY_M_FONT_DICTIONARY = "m_fontDictionary";
    public final static String KEY_M_FONT_FAMILY_NAME = "m_fontFamilyName";
    public final static String KEY_FAMILY_NAME_INDEX = "family-name-index";
    public final static String KEY_FONT_WEIGHT = "font-weight";
    public final static String KEY_FONT_SIZE = "font-size";
    public final static String KEY_ITALIC = "italic";
    public final static String KEY_LINE_THROUGH = "line-through";
    public final static String KEY_UNDERLINE = "underline";
    public final static String KEY_COLOR = "color";
    public final static String KEY_UNIT_PADDING_LEFT = "unit-padding-left";
    public final static String KEY_UNIT_PADDING_RIGHT = "unit-padding-right";
    public final static String KEY_UNIT_PADDING_TOP = "unit-padding-top";
    public final static String KEY_UNIT_PADDING_BOTTOM = "unit-padding-bottom";
    /**
     * The padding keys here have the same values as the two paragraph padding keys below. Lookups
     * through either constant therefore reach the same entry, and renaming one value without the
     * other splits them apart.
     */
    public final static String KEY_PADDING_LEFT = "padding-left";
    public final static String KEY_PADDING_RIGHT = "padding-right";
    public final static String KEY_PADDING_TOP = "padding-top";
    public final static String KEY_PADDING_BOTTOM = "padding-bottom";
    public final static String KEY_PARAGRAPH_TEXT_ALIGN = "text-align";
    public final static String KEY_PARAGRAPH_TEXT_INDENT = "text-indent";
    /**
     * Same strings as KEY_PADDING_LEFT and KEY_PADDING_RIGHT above. Only the constant names
     * differ.
     */
    public final static String KEY_PARAGRAPH_PADDING_LEFT = "padding-left";
    public final static String KEY_PARAGRAPH_PADDING_RIGHT = "padding-right";
    /**
     * The alignment values are lowercase literals, so an exact string comparison against "Left" or
     * "CENTER" would not match them.
     */
    public final static String TEXT_ALIGN_VALUE_DEFAULT = "default";
    public final static String TEXT_ALIGN_VALUE_LEFT = "left";
    public final static String TEXT_ALIGN_VALUE_CENTER = "center";
    public final static String TEXT_ALIGN_VALUE_RIGHT = "right";
    /**
     * Used with String.format and three ints, each as two lowercase hex digits: 255, 128, 0 gives
     * "#ff8000". Only values 0 to 255 stay two digits. 256 gives "100", and a negative int gives
     * its eight-digit two's complement form, which breaks the fixed seven-character shape.
     */
    public final static String FORMAT_COLOR_VALUE = "#%02x%02x%02x";
    public final static String KEY_TEXTOFFSET = "textOffset";
    public final static String KEY_SWSAOFFSET = "swsaOffset";
    public final static String KEY_TASKID = "taskID";
    /**
     * The digits belong to the string values, and the constants are not declared in numeric order,
     * so no ordering among the styles follows from this list.
     */
    public final static String VALUE_RULEDLINE_STYLE_NONE = "none";
    public final static String VALUE_RULEDLINE_STYLE_L22 = "line22";
    public final static String VALUE_RULEDLINE_STYLE_L10 = "line10";
    public final static String VALUE_RULEDLINE_STYLE_L12 = "line12";
    public final static String VALUE_RULEDLINE_STYLE_L14 = "line14";
    public final static String VALUE_RULEDLINE_STYLE_L16 = "line16";
    public final static String VALUE_RULEDLINE_STYLE_L11 = "line11";
    public final static String VALUE_RULEDLINE_STYLE_L13 = "line13";
    public final static String VALUE_RULEDLINE_STYLE_L15 = "line15";
    public final static String VALUE_RULEDLINE_STYLE_L17 = "line17";
    public final static String VALUE_RULEDLINE_STYLE_L20 = "line20";
    /**
     * These keys are camelCase, so "fontSize" stays distinct from the hyphenated "font-size" used
     * by KEY_FONT_SIZE.
     */
    public final static String KEY_DOC_FONT_FAMILY = "fontFamily";
    public final static String KEY_DOC_FONT_SIZE = "fontSize";
    public final static String KEY_LINE_HEIGHT = "lineHeight";
}
