/*
 * Converts rich text between two forms and saves one of them to disk. One form is nested KrollDict
 * maps and Object arrays keyed by the KEY_ constants: paragraphs hold parts, and parts hold text
 * runs, handwritten stroke groups and stroke attributes. The other is a flat list of
 * MMJEdUIStringWithStrokes holding text with per-character attributes and stroke groups.
 * makeStringWsArrayFromMmjEdRichTextParagraphs reads the map form through the private stroke and
 * attribute helpers and joins paragraphs with "\n". makeMmjEdRichTextParagraphsFromStringWsArray
 * walks the list back and starts a new paragraph at each "\n" in text-only items. Colours travel
 * as "#rrggbb" strings, and the list form is stored and loaded with Java object serialization at a
 * file URI.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponent;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStrokeAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdImmutableStringWithStrokes;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.velrelor.sevennotesmini.textview.stroke.MMJStrokeUtil;
import com.velrelor.sevennotesmini.textview.util.NSArrayUtil;
import com.velrelor.sevennotesmini.textview.util.NSStringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;

/**
 * Holds only constants and static methods, so there is no shared state and calls need no
 * particular order.
 */
public class TextViewUtil {

	/**
	 * Keys of the map form: a part has m_textWithAttr runs, m_handwriteStrokes groups,
	 * m_strokeAttributes parallel to those groups, and an m_renderStrokes flag written as 1 or 0.
	 */
	public final static String KEY_M_TEXT						= "m_text";
	public final static String KEY_M_ATTR						= "m_attr";

	public final static String KEY_M_TEXT_WITH_ATTR			= "m_textWithAttr";
	public final static String KEY_M_HANDWRITE_STROKES			= "m_handwriteStrokes";
	public final static String KEY_M_STROKE_ATTRIBUTES			= "m_strokeAttributes";
	public final static String KEY_M_RENDER_STROKES			= "m_renderStrokes";

	public final static String KEY_M_RICH_TEXT_PARTS			= "m_richTextParts";

	public final static String KEY_M_HANDWRITE_STROKE			= "m_handwriteStroke";
	public final static String KEY_M_BOUNDS					= "m_bounds";
	public final static String KEY_M_Y_BASE_LINE				= "m_yBaseLine";
	public final static String KEY_M_Y_TOP_LINE				= "m_yTopLine";

	/**
	 * Written only when a group's granularity type is not RAW; a missing key is read back as RAW.
	 */
	public final static String KEY_M_GRANULARITY_TYPE			= "g";

	public final static String KEY_M_POSITIONS					= "m_positions";
	/**
	 * Stroke points are read and written as one string under this key, encoded and decoded by
	 * MMJStrokeUtil.
	 */
	public final static String KEY_M_POSITIONS_STR				= "m_positionsStr";

	// MMJEdMutableStringAttributes
	public final static String KEY_DOC_FONT_FAMILY				= "fontFamily";
	public final static String KEY_DOC_FONT_SIZE				= "fontSize";
	public final static String KEY_LINE_HEIGHT					= "lineHeight";
	public final static String KEY_RULEDLINE_STYLE				= "ruledLineStyle";
	public final static String KEY_PADDING_LEFT				= "padding-left";
	public final static String KEY_PADDING_RIGHT				= "padding-right";
	public final static String KEY_PADDING_TOP					= "padding-top";
	public final static String KEY_PADDING_BOTTOM				= "padding-bottom";
	public final static String KEY_UNIT_PADDING_LEFT			= "unit-padding-left";
	public final static String KEY_UNIT_PADDING_RIGHT			= "unit-padding-right";
	public final static String KEY_UNIT_PADDING_TOP			= "unit-padding-top";
	public final static String KEY_UNIT_PADDING_BOTTOM			= "unit-padding-bottom";

	public final static String VALUE_RULEDLINE_STYLE_NONE		= "none";
	public final static String VALUE_RULEDLINE_STYLE_L10		= "line10";
	public final static String VALUE_RULEDLINE_STYLE_L11		= "line11";
	public final static String VALUE_RULEDLINE_STYLE_L12		= "line12";
	public final static String VALUE_RULEDLINE_STYLE_L13		= "line13";
	public final static String VALUE_RULEDLINE_STYLE_L14		= "line14";
	public final static String VALUE_RULEDLINE_STYLE_L15		= "line15";
	public final static String VALUE_RULEDLINE_STYLE_L16		= "line16";
	public final static String VALUE_RULEDLINE_STYLE_L17		= "line17";
	public final static String VALUE_RULEDLINE_STYLE_L20		= "line20";
	public final static String VALUE_RULEDLINE_STYLE_L22		= "line22";

	// MMJEdStringAttributes
	public final static String KEY_FONT_WEIGHT					= "font-weight";
	public final static String KEY_ITALIC						= "italic";
	public final static String KEY_FONT_SIZE					= "font-size";
	public final static String KEY_COLOR						= "color";
	public final static String KEY_UNDERLINE					= "underline";
	public final static String KEY_LINE_THROUGH				= "line-through";

	// MMJEdStrokeAttributes use the same keys as MMJEdStringAttributes.

	// MMJEdFontDictionary
	public final static String KEY_M_FONT_DICTIONARY			= "m_fontDictionary";
	public final static String KEY_FAMILY_NAME_INDEX			= "family-name-index";
	public final static String KEY_M_FONT_FAMILY_NAME			= "m_fontFamilyName";

	// MMJEdParagraphStyle
	public final static String KEY_PARAGRAPH_TEXT_ALIGN		= "text-align";
	/**
	 * These hold the same strings as KEY_PADDING_LEFT and KEY_PADDING_RIGHT, but they apply to a
	 * paragraph's m_attr dictionary.
	 */
	public final static String KEY_PARAGRAPH_PADDING_LEFT		= "padding-left";
	public final static String KEY_PARAGRAPH_PADDING_RIGHT		= "padding-right";
	/**
	 * Written as a number followed by "em", and read back by stripping the "em" suffix before
	 * parsing.
	 */
	public final static String KEY_PARAGRAPH_TEXT_INDENT		= "text-indent";

	public final static String TEXT_ALIGN_VALUE_LEFT			= "left";
	public final static String TEXT_ALIGN_VALUE_CENTER			= "center";
	public final static String TEXT_ALIGN_VALUE_RIGHT			= "right";
	public final static String TEXT_ALIGN_VALUE_DEFAULT		= "default";

	// MMJEdTextData
	public final static String KEY_M_CONENT_FILE_PATH			= "m_contentFilePath";

	public final static String KEY_M_PARAGRAPHS				= "m_paragraphs";

	/**
	 * Two lower-case hex digits per channel: red 255, green 128, blue 0 gives "#ff8000". This
	 * 7-character form is the only one createMMJEdColorComponent accepts.
	 */
	public final static String FORMAT_COLOR_VALUE				= "#%02x%02x%02x";

	/**
	 * Produces one list entry per part, in paragraph order, plus separator entries where needed.
	 * Every paragraph must have an m_richTextParts array, because it is cast and iterated without
	 * a null check.
	 */
	static public ArrayList<MMJEdUIStringWithStrokes> makeStringWsArrayFromMmjEdRichTextParagraphs(Object[] mmjEdRichTextParagraphArray) {

		ArrayList<MMJEdUIStringWithStrokes> stringWsArray = new ArrayList<MMJEdUIStringWithStrokes>();

		// Holds the style of the current paragraph's first part. Later parts receive it through
		// putParagraphStyle, and the paragraph's align and indents are set on it after all parts
		// are built.
		MMJEdMutableParagraphStyle paragStyle;

		for (int paragIndex = 0;
				paragIndex < mmjEdRichTextParagraphArray.length;
				paragIndex++) {

			KrollDict mmjEdRichTextParagraph = (KrollDict)mmjEdRichTextParagraphArray[paragIndex];

			// Reset for each paragraph so that a paragraph never takes the previous paragraph's
			// style.
			paragStyle = null;

			Object[] mmjEdRichTextPartsArray = (Object[])mmjEdRichTextParagraph.get(KEY_M_RICH_TEXT_PARTS);

			for (Object mmjEdRichTextPart_ : mmjEdRichTextPartsArray) {

				KrollDict mmjEdRichTextPart	= (KrollDict)mmjEdRichTextPart_;

				// handwrite stroke
				ArrayList<MMJHandwriteStrokes> handwriteStrokesArray			= makeHandwriteStrokesArray((Object[])mmjEdRichTextPart.get(KEY_M_HANDWRITE_STROKES));

				ArrayList<MMJEdStrokeAttributes> outStrokesAttrArray			= null;

				Object[] inStrokesAttrArray = (Object[])mmjEdRichTextPart.get(KEY_M_STROKE_ATTRIBUTES);

				// A part without stroke attributes passes null to the constructor below.
				if (null != inStrokesAttrArray) {

					outStrokesAttrArray 	= new ArrayList<MMJEdStrokeAttributes>();

					for (Object inStrokesAttr_ : inStrokesAttrArray) {

						KrollDict inStrokeAttr = (KrollDict)inStrokesAttr_;

						MMJEdStrokeAttributes strokeAttr = createStrokeAttributesWithMMJEdRichTextWithStrokesPartStrokeAttributes(inStrokeAttr);

						outStrokesAttrArray.add(strokeAttr);
					}
				}

				// Check
				if( (null != handwriteStrokesArray && null != outStrokesAttrArray) && handwriteStrokesArray.size() != outStrokesAttrArray.size() ) {
					outStrokesAttrArray = null;
				}

				// string
				StringBuilder strings										= null;
				ArrayList<MMJEdStringAttributes> outStringsAttrArray 		= null;

				// Each entry is one run with its m_text and an optional m_attr dictionary. The
				// runs are joined into a single buffer.
				Object[] richTextDataArray = (Object[])mmjEdRichTextPart.get(KEY_M_TEXT_WITH_ATTR);
				if (null != richTextDataArray) {

					strings 	= new StringBuilder();
					outStringsAttrArray = new ArrayList<MMJEdStringAttributes>();

					for (Object richTextData_ : richTextDataArray) {

						KrollDict richTextData = (KrollDict)richTextData_;

						String text								= richTextData.getString(KEY_M_TEXT);

						strings.append(text);

						KrollDict inAttr								= (KrollDict)richTextData.get(KEY_M_ATTR);

						MMJEdStringAttributes outAttr					= null;

						if (null != inAttr) {
							// A run without m_attr gets fresh default attributes.
							outAttr =  createStringAttributesWithMMJEdRichTextDataAttr(inAttr);
						}
						else {
							outAttr =  new MMJEdMutableStringAttributes();
						}

						// Adds one attribute reference per UTF-16 unit of the run, so "abc" adds
						// the same object three times and the list length keeps pace with the text
						// length.
						for (int kk=0; kk < text.length(); ++kk) {
							outStringsAttrArray.add(outAttr);
						}

					}
				}

				// Check
				if( (null != strings && null != outStringsAttrArray) && strings.length() != outStringsAttrArray.size() ) {
					outStringsAttrArray = null;
				}

				// make stringWithStrokes.
				MMJEdUIStringWithStrokes stringWithStrokes = null;

				// Picks the constructor by which pieces the part has: text and strokes, text only,
				// or strokes only.
				if (null != strings && null != handwriteStrokesArray) {
					stringWithStrokes =  new MMJEdUIStringWithStrokes(strings, outStringsAttrArray, handwriteStrokesArray, outStrokesAttrArray);
				}
				else if (null != strings) {
					stringWithStrokes =  new MMJEdUIStringWithStrokes(strings, outStringsAttrArray);
				}
				else if (null != handwriteStrokesArray) {
					stringWithStrokes =  new MMJEdUIStringWithStrokes(handwriteStrokesArray, outStrokesAttrArray);
				}

				stringWsArray.add(stringWithStrokes);

				// The first part fixes the paragraph's style object; the other parts are handed
				// that same object.
				if (null == paragStyle) {
					paragStyle = stringWithStrokes.getParagraphStyle();
				}
				else {
					stringWithStrokes.putParagraphStyle(paragStyle);
				}

			}

			// Every paragraph except the last gets a "\n" after its last entry. If that entry
			// renders strokes, the newline goes in a new text-only entry; otherwise it is appended
			// to the entry's own text.
			if (paragIndex != (mmjEdRichTextParagraphArray.length - 1)) {

				MMJEdUIStringWithStrokes stringWithStrokes = NSArrayUtil.lastObject(stringWsArray);

				if (stringWithStrokes.renderStrokes()) {
					stringWithStrokes = new MMJEdUIStringWithStrokes("\n");
					stringWsArray.add(stringWithStrokes);
				}
				else {
					stringWithStrokes.appendString("\n", null, 0);
				}
			}

			// Reads the paragraph's m_attr into the shared style. When there is no dictionary, the
			// align falls to Left and the indents are left as they were.
			if (null != paragStyle) {

				KrollDict inAttr	= mmjEdRichTextParagraph.getKrollDict(KEY_M_ATTR);// RichTextParagraphAttr
				// A missing align becomes "" so that equals() works. Then "", "left", "default"
				// and any unknown value all select Left.
				String alignValue	= (null != inAttr && null != inAttr.getString(KEY_PARAGRAPH_TEXT_ALIGN)) ? inAttr.getString(KEY_PARAGRAPH_TEXT_ALIGN) : "";

				if (alignValue.equals(TEXT_ALIGN_VALUE_CENTER)) {
					paragStyle.putAlign(MMJEdParagraphStyle.AlignStyle.Centering);
				}
				else if (alignValue.equals(TEXT_ALIGN_VALUE_RIGHT)) {
					paragStyle.putAlign(MMJEdParagraphStyle.AlignStyle.Right);
				}
				else {
					paragStyle.putAlign(MMJEdParagraphStyle.AlignStyle.Left);
				}

				String paddingLeftStr	= (null != inAttr) ? inAttr.getString(KEY_PARAGRAPH_PADDING_LEFT) : null;
				String textIndentStr	= (null != inAttr) ? inAttr.getString(KEY_PARAGRAPH_TEXT_INDENT) : null;
				String paddingRightStr	= (null != inAttr) ? inAttr.getString(KEY_PARAGRAPH_PADDING_RIGHT) : null;

				// If the value does not parse, the right indent stays as it was.
				if (null != paddingRightStr) {
					try {
						float paddingRight = Float.parseFloat(paddingRightStr);
						paragStyle.putRightIndent(paddingRight);
					}
					catch (NumberFormatException e) {
						// pass
					}
				}

				// Left indents are set only when both keys are present. Both values are parsed
				// before either put, so a bad value leaves both indents unchanged. With
				// padding-left "2.0" and text-indent "1.0em", other lines get 2.0 and the first
				// line gets 3.0.
				if (null != textIndentStr && null != paddingLeftStr) {
					try {
						float paddingLeft = Float.parseFloat(paddingLeftStr);

						if (textIndentStr.endsWith("em")) {
							textIndentStr = textIndentStr.substring(0, textIndentStr.length()-2);
						}

						float textIndent = Float.parseFloat(textIndentStr);

						paragStyle.putLeftIndentExcept1stLine(paddingLeft);
						paragStyle.putLeftIndent(textIndent + paddingLeft);
					}
					catch (NumberFormatException e) {
						// pass
					}
				}

			}

		}

		return stringWsArray;
	}

	/**
	 * Returns null for null input; otherwise returns one MMJHandwriteStrokes per group, in input
	 * order. Each group must carry an m_handwriteStroke array and an m_bounds array of 4 numbers:
	 * x, y, width, height.
	 */
	private static ArrayList<MMJHandwriteStrokes> makeHandwriteStrokesArray(Object[] mmjEdRichTextHandwriteStrokesArray) {
		ArrayList<MMJHandwriteStrokes> handwriteStrokesArray = null;

		if (null != mmjEdRichTextHandwriteStrokesArray) {

			handwriteStrokesArray = new ArrayList<MMJHandwriteStrokes>();

			for (int strokesIndex=0; strokesIndex < mmjEdRichTextHandwriteStrokesArray.length; ++strokesIndex) {

				KrollDict mmjEdRichTextHandwriteStrokes = (KrollDict)mmjEdRichTextHandwriteStrokesArray[strokesIndex];

				MMJHandwriteStrokes handwriteStrokes = new MMJHandwriteStrokes();

				Object[] mmjEdRichTextHandwriteStrokeArray	= (Object[])mmjEdRichTextHandwriteStrokes.get(KEY_M_HANDWRITE_STROKE);

				for (Object mmjEdRichTextHandwriteStroke_ : mmjEdRichTextHandwriteStrokeArray) {

					KrollDict mmjEdRichTextHandwriteStroke		= (KrollDict)mmjEdRichTextHandwriteStroke_;

					MMJHandwriteStroke handwriteStroke			= createMMJHandwriteStrokeWithMMJEdRichTextHandwriteStroke(mmjEdRichTextHandwriteStroke);

					handwriteStrokes.addStroke(handwriteStroke);

				}

				// bounds
				Object[] boundsArray = (Object[])mmjEdRichTextHandwriteStrokes.get(KEY_M_BOUNDS);

				float x 		= KrollConverter.toFloat(boundsArray[0]);
				float y 		= KrollConverter.toFloat(boundsArray[1]);
				float width 	= KrollConverter.toFloat(boundsArray[2]);
				float height 	= KrollConverter.toFloat(boundsArray[3]);

				// Converts to left, top, right, bottom: bounds [10, 20, 30, 40] gives RectF(10,
				// 20, 40, 60). The writer emits width and height again.
				RectF bounds = new RectF(x, y, x+width, y+height);

				handwriteStrokes.setOuterBounds(bounds);

				// guide line
				Object baseLineNumber 		= mmjEdRichTextHandwriteStrokes.get(KEY_M_Y_BASE_LINE);
				Object topLinenumber 	= mmjEdRichTextHandwriteStrokes.get(KEY_M_Y_TOP_LINE);

				// The guide line is set only when both y values are present.
				if (null != baseLineNumber && null != topLinenumber) {

					float yTopLine	= KrollConverter.toFloat(topLinenumber);
					float yBaseLine	= KrollConverter.toFloat(baseLineNumber);

					handwriteStrokes.setGuideLine(yTopLine, yBaseLine);
				}

				// granularity type
				Object granularityType 	= mmjEdRichTextHandwriteStrokes.get(KEY_M_GRANULARITY_TYPE);

				// A missing g key means RAW, which matches the writer leaving g out for RAW.
				if (null == granularityType) {
					handwriteStrokes.setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType.RAW);
				}
				else {
					handwriteStrokes.setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType.createByValue(KrollConverter.toInt(granularityType)));
				}

				handwriteStrokesArray.add(handwriteStrokes);
			}

		}
		return handwriteStrokesArray;
	}

	/**
	 * Turns one stroke dictionary into a stroke. It expects an m_attr dictionary (the same key as
	 * KEY_M_ATTR) that carries a colour string.
	 */
	private static MMJHandwriteStroke createMMJHandwriteStrokeWithMMJEdRichTextHandwriteStroke(KrollDict mmjEdRichTextHandwriteStroke) {

		MMJHandwriteStroke handwriteStroke = new MMJHandwriteStroke();

		// points
		String encodedPositions = mmjEdRichTextHandwriteStroke.getString(KEY_M_POSITIONS_STR);
		List<PointF> positions  = MMJStrokeUtil.decodePointsFromString(encodedPositions);

		for (int ptIndex=0; ptIndex < positions.size(); ++ptIndex) {
			PointF pt = positions.get(ptIndex);

			// The first decoded point starts the stroke and the rest are appended. An empty
			// decoded list leaves a stroke with no points.
			if (0 == ptIndex) {
				handwriteStroke.setStartPoint(pt);
			}
			else {
				handwriteStroke.addPoint(pt);
			}
		}

		KrollDict strokeAttr = (KrollDict)(mmjEdRichTextHandwriteStroke.get("m_attr"));
		// color
		String colorPropValue = strokeAttr.getString(KEY_COLOR);

		MMJEdColorComponent color = TextViewUtil.createMMJEdColorComponent(colorPropValue);
		// A colour that is not in "#rrggbb" form keeps the stroke's default colour.
		if (null != color) {
			handwriteStroke.setColor(color.getColor());
		}

		// lineWidthType (fontWeight)
		Object fontWeightValue	= strokeAttr.get(KEY_FONT_WEIGHT);

		if (null != fontWeightValue) {

			// Maps the font weight to a line width type; createMMJEdRichTextHandwriteStroke uses
			// the reverse mapping.
			handwriteStroke.setLineWidthType(MMJEdStrokeAttributes.getStrokeLineWidthTypeFromFontWeight(KrollConverter.toInt(fontWeightValue)));
		}

		return handwriteStroke;
	}

	/**
	 * Each key that is present sets its "use" flag along with the value, so absent keys stay
	 * unset. Underline and line-through count as on for any non-zero integer.
	 */
	private static MMJEdStrokeAttributes createStrokeAttributesWithMMJEdRichTextWithStrokesPartStrokeAttributes(KrollDict inStrokesAttr) {

		MMJEdMutableStrokeAttributes outStrokesAttr = new MMJEdMutableStrokeAttributes();

		// font-size
		Object fontSizeValue	= inStrokesAttr.get(KEY_FONT_SIZE);

		if (null != fontSizeValue) {
			outStrokesAttr.putUseFontSize(true);

			outStrokesAttr.putFontSize(KrollConverter.toFloat(fontSizeValue));
		}

		// color
		String colorPropValue = inStrokesAttr.getString(KEY_COLOR);

		if (null != colorPropValue) {
			MMJEdColorComponent color = TextViewUtil.createMMJEdColorComponent(colorPropValue);

			if (null != color) {
				outStrokesAttr.putUseColor(true);
				outStrokesAttr.putColor(color);
			}
		}

		// font-weight
		Object fontWeightValue	= inStrokesAttr.get(KEY_FONT_WEIGHT);

		if (null != fontWeightValue) {
			outStrokesAttr.putUseFontWeight(true);
			outStrokesAttr.putFontWeight(KrollConverter.toInt(fontWeightValue));
		}

		// underline
		Object underlineValue	= inStrokesAttr.get(KEY_UNDERLINE);
		if (null != underlineValue && 0 != KrollConverter.toInt(underlineValue)) {
			outStrokesAttr.putUnderline(true);
		}

		// line-through
		Object linethroughValue	= inStrokesAttr.get(KEY_LINE_THROUGH);
		if (null != linethroughValue && 0 != KrollConverter.toInt(linethroughValue)) {
			outStrokesAttr.putStrikeout(true);
		}

		return outStrokesAttr;
	}

	/**
	 * Follows the same pattern as the stroke attributes and adds italic, which counts as on for
	 * any non-zero integer. No font family is read here.
	 */
	public static MMJEdStringAttributes createStringAttributesWithMMJEdRichTextDataAttr(KrollDict inAttr) {

		MMJEdMutableStringAttributes outAttr = new MMJEdMutableStringAttributes();

		// italic
		Object italicValue	= inAttr.get(KEY_ITALIC);
		if (null != italicValue && 0 != KrollConverter.toInt(italicValue)) {
			outAttr.putItalic(true);
		}

		// font-weight
		Object fontWeightValue	= inAttr.get(KEY_FONT_WEIGHT);

		if (null != fontWeightValue) {
			outAttr.putUseFontWeight(true);
			outAttr.putFontWeight(KrollConverter.toInt(fontWeightValue));
		}

		// font-size
		Object fontSizeValue	= inAttr.get(KEY_FONT_SIZE);

		if (null != fontSizeValue) {
			outAttr.putUseFontSize(true);
			outAttr.putFontSize(KrollConverter.toFloat(fontSizeValue));
		}

		// color
		String colorPropValue = inAttr.getString(KEY_COLOR);

		if (null != colorPropValue) {
			MMJEdColorComponent color = TextViewUtil.createMMJEdColorComponent(colorPropValue);

			if (null != color) {
				outAttr.putUseColor(true);
				outAttr.putColor(color);
			}
		}

		// underline
		Object underlineValue	= inAttr.get(KEY_UNDERLINE);
		if (null != underlineValue && 0 != KrollConverter.toInt(underlineValue)) {
			outAttr.putUnderline(true);
		}

		// line-through
		Object linethroughValue	= inAttr.get(KEY_LINE_THROUGH);
		if (null != linethroughValue && 0 != KrollConverter.toInt(linethroughValue)) {
			outAttr.putStrikeout(true);
		}

		return outAttr;
	}

	/**
	 * @param ArrayList<MMJEdUIStringWithStrokes> stringWsArray: array to convert to KrollDict[] object.
	 * @param ArrayList<String> familyNameArray: Contains style name font-family. The index corresponds to family-name-index.
	 * @returns KrollDict[]
	 */
	public static KrollDict[] makeMmjEdRichTextParagraphsFromStringWsArray(ArrayList<MMJEdUIStringWithStrokes> stringWsArray, ArrayList<String> familyNameArray) {

		// Paragraphs close only at "\n" found in text-only items. An item with strokes becomes a
		// single part, and any newline in its text starts no new paragraph.
		ArrayList<MMJEdRichTextParagraph> paragraphs = new ArrayList<MMJEdRichTextParagraph>();

		// The paragraph being filled. richTextParts aliases its list and must be reassigned
		// whenever the paragraph is replaced.
		MMJEdRichTextParagraph paragraph	= new MMJEdRichTextParagraph();
		ArrayList<KrollDict> richTextParts	= paragraph.richTextParts;

		for (MMJEdImmutableStringWithStrokes item : stringWsArray) {

			// paragraphStyle
			KrollDict paragraphStyleDic			= paragraph.attr;

			// The first item placed in a paragraph sets its style.
			// putStyleOfMMJEdRichTextParagraph always writes text-align, so the style is written
			// once per paragraph.
			if (paragraphStyleDic.get("text-align") == null) {
				putStyleOfMMJEdRichTextParagraph(item.getParagraphStyle(), paragraphStyleDic);
			}

			if (item.hasStrokes()) {

				ArrayList<KrollDict> outStrokesArray		= new ArrayList<KrollDict>();
				ArrayList<KrollDict> outStrokesAttrArray	= new ArrayList<KrollDict>();

				ArrayList<MMJHandwriteStrokes> strokesArray				= item.getStrokes();
				ArrayList<MMJEdStrokeAttributes> strokeAttributesArray	= item.getStrokeAttributes();

				// Reads strokeAttributesArray in step with strokesArray, so the item must hold one
				// stroke attribute per stroke group.
				for (int strokeIndex = 0; strokeIndex < strokesArray.size(); strokeIndex++) {

					MMJHandwriteStrokes strokes				= strokesArray.get(strokeIndex);
					MMJEdStrokeAttributes strokesAttr		= strokeAttributesArray.get(strokeIndex);

					KrollDict outStrokes						= createMMJEdRichTextHandwriteStrokes(strokes);
					outStrokesArray.add(outStrokes);

					KrollDict outStrokesAttr				= createMMJEdRichTextWithStrokesPartStrokeAttributesItem(strokesAttr);
					outStrokesAttrArray.add(outStrokesAttr);

				}

				ArrayList<KrollDict> richTextDataArray = null;

				if (item.hasString()) {

					ArrayList<NSRange> runRangeArray = item.getRunRangeArray();
					int count = (null != runRangeArray) ? runRangeArray.size() : 0;
					richTextDataArray = new ArrayList<KrollDict>(count);

					for (NSRange range : runRangeArray) {
						// Each run range becomes one m_textWithAttr entry, using the attributes at
						// the first position of the range.
						KrollDict richTextData = createMMJEdRichTextData(item.substring(range), item.getStringAttributes(range).get(0), familyNameArray);
						richTextDataArray.add(richTextData);
					}

				}

				// Stroke groups, their attributes and the renderStrokes flag all go into this one
				// part.
				KrollDict richTextPart	= createMMJEdRichTextWithStrokesPart(richTextDataArray, outStrokesArray, outStrokesAttrArray, item.renderStrokes());
				richTextParts.add(richTextPart);
			}
			else {
				if (item.hasString()) {

					ArrayList<NSRange> runRangeArray = item.getRunRangeArray();

					ArrayList<KrollDict> richTextDataArray = new ArrayList<KrollDict>();

					for (NSRange range : runRangeArray) {
						String str = item.substring(range);

						// split the run at each new line; every new line closes the current paragraph
						KDB:
						for (NSRange s = new NSRange(0, str.length());;) {

							int newLineCharIdx = NSStringUtil.indexOf(str, '\n', s);

							if (newLineCharIdx < 0) {

								String s2 = NSStringUtil.substringFrom(str, s.location);

								if (s2.length() > 0) {

									KrollDict richTextData = createMMJEdRichTextData(s2, item.getStringAttributes(range).get(0), familyNameArray);
									richTextDataArray.add(richTextData);
								}
								break KDB;
							}

							// Empty when the newline is the first remaining character; an entry
							// with text "" is still added before the paragraph closes.
							String s2 = str.substring(s.location, newLineCharIdx);

							KrollDict richTextData = createMMJEdRichTextData(s2, item.getStringAttributes(range).get(0), familyNameArray);
							richTextDataArray.add(richTextData);

							// Every run collected so far from this item becomes one part of the
							// paragraph being closed, including runs that came before this one.
							KrollDict	richTextPart	= createMMJEdRichTextWithStrokesPart(richTextDataArray, item.renderStrokes());
							richTextParts.add(richTextPart);

							paragraphs.add(paragraph);

							// A paragraph opened in the middle of an item gets its attr only when
							// a later item is processed.
							paragraph			 										= new MMJEdRichTextParagraph();
							richTextParts	= paragraph.richTextParts;
							richTextDataArray	= new ArrayList<KrollDict>();

							s.location			= newLineCharIdx + 1; // the number of the utf16 code units of new line character is only one, because assume the character is '\n'
							s.length			= str.length() - s.location;

							// Stops when the newline was the run's last character, leaving the new
							// paragraph open for later items.
							if (!(s.location <= (str.length() - 1))) {
								break KDB;
							}

						}


					}

					// Runs after the last newline form one part of the paragraph that is still
					// open.
					if (richTextDataArray.size() > 0) {

						KrollDict	richTextPart	= createMMJEdRichTextWithStrokesPart(richTextDataArray, item.renderStrokes());

						richTextParts.add(richTextPart);
					}
				}
			}
		}

		// The open paragraph is always added, so the result has at least one paragraph. Text
		// ending in "\n" with no later item gives a last paragraph whose parts and attr are both
		// empty.
		paragraphs.add(paragraph);

		KrollDict[] paragraphsArray = new KrollDict[paragraphs.size()];

		for (int index = 0; index < paragraphs.size(); index++) {
			MMJEdRichTextParagraph paragraph_ = paragraphs.get(index);
			paragraphsArray[index] = paragraph_.getAsKrollDict();
		}

		return paragraphsArray;
	}

	/**
	 * Writes one stroke group in the layout that makeHandwriteStrokesArray reads. Bounds become
	 * [left, top, width, height] as Float objects.
	 */
	public static KrollDict createMMJEdRichTextHandwriteStrokes(MMJHandwriteStrokes strokes) {

		KrollDict mmjEdRicthTextHandwriteStrokes 	= new KrollDict();

		// bounds
		Float[] boundsArray = new Float[4];

		RectF bounds		= strokes.bounds();
		boundsArray[0] 		= bounds.left;
		boundsArray[1] 		= bounds.top;
		boundsArray[2] 		= bounds.width();
		boundsArray[3] 		= bounds.height();

		mmjEdRicthTextHandwriteStrokes.put(KEY_M_BOUNDS, boundsArray);

		// guide line
		mmjEdRicthTextHandwriteStrokes.put(KEY_M_Y_BASE_LINE, 	strokes.yBaseLine());
		mmjEdRicthTextHandwriteStrokes.put(KEY_M_Y_TOP_LINE, 	strokes.yTopLine());

		// granularity type
		MMJHandwriteStroke.StrokePointsGranularityType granularityType = strokes.getGranularityType();

		// RAW is left out, and the reader restores it from the missing key.
		if (MMJHandwriteStroke.StrokePointsGranularityType.RAW != granularityType) {
			mmjEdRicthTextHandwriteStrokes.put(KEY_M_GRANULARITY_TYPE, granularityType.getValue());
		}

		KrollDict[] mmjEdRichTextHandwriteStrokeArray 			= new KrollDict[strokes.strokeCount()];

		for (int strokeIndex = 0; strokeIndex < strokes.strokeCount(); strokeIndex++) {

			MMJHandwriteStroke stroke 							= strokes.strokeAtIndex(strokeIndex);

			KrollDict mmjEdRichTextHandwriteStroke 				= createMMJEdRichTextHandwriteStroke(stroke);
			mmjEdRichTextHandwriteStrokeArray[strokeIndex]		= mmjEdRichTextHandwriteStroke;

		}

		mmjEdRicthTextHandwriteStrokes.put(KEY_M_HANDWRITE_STROKE, mmjEdRichTextHandwriteStrokeArray);

		return mmjEdRicthTextHandwriteStrokes;
	}

	/**
	 * Writes one stroke as its colour and font weight under m_attr, plus its points as an encoded
	 * string.
	 */
	public static KrollDict createMMJEdRichTextHandwriteStroke(MMJHandwriteStroke stroke) {

		KrollDict mmjEdRichTextHandwriteStroke	= new KrollDict();

		// m_attr
		KrollDict attr 			= new KrollDict();

		// color
		String colorValue = String.format(FORMAT_COLOR_VALUE, 	Color.red(stroke.color()), Color.green(stroke.color()), Color.blue(stroke.color()));
		attr.put(KEY_COLOR, 		colorValue);

		// font-weight
		long fontWeightValue = MMJEdStrokeAttributes.getFontWeightFromStrokeLineWidthType(stroke.lineWidthType());
		// The weight comes from the stroke's line width type through the reverse of the mapping
		// used when reading.
		attr.put(KEY_FONT_WEIGHT, 	new Long(fontWeightValue));

		mmjEdRichTextHandwriteStroke.put(KEY_M_ATTR, attr);

		// points
		String encodedPositions = MMJStrokeUtil.encodeToStringFromPoints(stroke.points());
		mmjEdRichTextHandwriteStroke.put(KEY_M_POSITIONS_STR, encodedPositions);

		return mmjEdRichTextHandwriteStroke;
	}

	/**
	 * Writes only the values whose "use" flag is set. Underline and line-through appear as 1 only
	 * when on, and the reader treats a missing key as off.
	 */
	public static KrollDict createMMJEdRichTextWithStrokesPartStrokeAttributesItem(MMJEdStrokeAttributes inAttr) {

		KrollDict	outAttr = new KrollDict();

		if (inAttr.getUseFontSize()) {
			outAttr.put(KEY_FONT_SIZE, inAttr.getFontSize());
		}

		if (inAttr.getUseColor()) {
			outAttr.put(KEY_COLOR, createCSSColorString(inAttr.getColor()));
		}

		if (inAttr.getUseFontWeight()) {
			outAttr.put(KEY_FONT_WEIGHT, inAttr.getFontWeight());
		}

		if (inAttr.getUnderline()) {
			outAttr.put(KEY_UNDERLINE, 1);
		}

		if (inAttr.getStrikeout()) {
			outAttr.put(KEY_LINE_THROUGH, 1);
		}

		return outAttr;
	}

	/**
	 * Produces one m_textWithAttr entry: the text and its attribute dictionary.
	 */
	public static KrollDict createMMJEdRichTextData(String text, MMJEdStringAttributes inAttr, ArrayList<String> familyNameArray) {
		KrollDict	mmjEdRichTextData					= new KrollDict();
		mmjEdRichTextData.put(KEY_M_TEXT, text);

		KrollDict	attr			= createStringAttributeDictionary(inAttr, familyNameArray);
		mmjEdRichTextData.put(KEY_M_ATTR, attr);

		return mmjEdRichTextData;
	}

	/**
	 * Used for text-only parts, so no stroke keys are written.
	 */
	public static KrollDict createMMJEdRichTextWithStrokesPart(ArrayList<KrollDict> richTextDataArray, boolean renderStrokes) {
		return createMMJEdRichTextWithStrokesPart(richTextDataArray, null, null, renderStrokes);
	}

	/**
	 * Each non-null list is stored as an Object array under its key; m_renderStrokes is always
	 * written.
	 */
	public static KrollDict createMMJEdRichTextWithStrokesPart(ArrayList<KrollDict> richTextDataArray, ArrayList<KrollDict> strokesArray,
														ArrayList<KrollDict> strokesAttrArray, boolean renderStrokes) {

		KrollDict	richTextPart	= new KrollDict();

		if (null != richTextDataArray) {
			
			richTextPart.put(KEY_M_TEXT_WITH_ATTR, 	richTextDataArray.toArray());
		}

		if (null != strokesArray) {
			
			richTextPart.put(KEY_M_HANDWRITE_STROKES, 	strokesArray.toArray());
		}

		if (null != strokesAttrArray) {
			
			richTextPart.put(KEY_M_STROKE_ATTRIBUTES, 	strokesAttrArray.toArray());
		}

		richTextPart.put(KEY_M_RENDER_STROKES, 	renderStrokes ? 1 : 0);

		return richTextPart;
	}

	/*
	 * familyNameArray: Contains style name font-family. The index corresponds to family-name-index.
	 */
	public static KrollDict createStringAttributeDictionary(MMJEdStringAttributes inAttr, ArrayList<String> familyNameArray) {

		KrollDict	outAttr = new KrollDict();

		if (inAttr.getUseFontWeight()) {
			outAttr.put(KEY_FONT_WEIGHT, inAttr.getFontWeight());
		}

		outAttr.put(KEY_ITALIC, inAttr.getItalic() ? 1 : 0);

		if (inAttr.getUseFontSize()) {
			outAttr.put(KEY_FONT_SIZE, inAttr.getFontSize());
		}

		if (inAttr.getUseColor()) {
			outAttr.put(KEY_COLOR, createCSSColorString(inAttr.getColor()));
		}

		if (inAttr.getUnderline()) {
			outAttr.put(KEY_UNDERLINE, 1);
		}

		if (inAttr.getStrikeout()) {
			outAttr.put(KEY_LINE_THROUGH, 1);
		}

		return outAttr;
	}

	/**
	 * cssColorStr must not be null. Only exactly 7 characters are parsed, and the first is not
	 * checked. "#ff8000" gives red 1.0, green 128/255 ≈ 0.502, blue 0.0, alpha 1.0. Other lengths,
	 * such as "#f80", or a non-hex pair return null.
	 */
	public static MMJEdColorComponent createMMJEdColorComponent(String cssColorStr) {

		MMJEdColorComponent inColorComponent = null;

		if (7 == cssColorStr.length()) {
			try {
			    int ir=Integer.parseInt(cssColorStr.substring(1,3),16);
			    int ig=Integer.parseInt(cssColorStr.substring(3,5),16);
			    int ib=Integer.parseInt(cssColorStr.substring(5,7),16);

			    float red	= ((float)ir) / 255.0f;
			    float gree	= ((float)ig) / 255.0f;
			    float blue	= ((float)ib) / 255.0f;

			    inColorComponent = new MMJEdColorComponent(red, gree, blue, 1.0f);
			}
			catch(NumberFormatException e) {
				// pass
			}
		}

		return inColorComponent;
	}

	/**
	 * Clamps each channel to [0, 1], scales it by 255 and rounds. Green 0.502 becomes 128 ("80"),
	 * and 1.3 clamps to 255 ("ff").
	 */
	public static String createCSSColorString(MMJEdColorComponentGetter inColor) {

		int ir = Math.round(Math.min(Math.max(inColor.getRed(), 0.0f), 1.0f) * 255.0f);
		int ig = Math.round(Math.min(Math.max(inColor.getGreen(), 0.0f), 1.0f) * 255.0f);
		int ib = Math.round(Math.min(Math.max(inColor.getBlue(), 0.0f), 1.0f) * 255.0f);

		return String.format(FORMAT_COLOR_VALUE, ir, ig, ib);
	}

	public static void putStyleOfMMJEdRichTextParagraph(MMJEdParagraphStyle inParagStyle, KrollDict paragraphStyleDic) {

		String outVal = null;

		// Left, Centering and Right map to their CSS words. Any other align writes "default",
		// which the reader treats as Left.
		switch (inParagStyle.getAlign()) {
			case Left:
				outVal = TEXT_ALIGN_VALUE_LEFT;
				break;
			case Centering:
				outVal = TEXT_ALIGN_VALUE_CENTER;
				break;
			case Right:
				outVal = TEXT_ALIGN_VALUE_RIGHT;
				break;
			default:
				outVal = TEXT_ALIGN_VALUE_DEFAULT;
				break;
		}

		if (null != outVal) {
			paragraphStyleDic.put(KEY_PARAGRAPH_TEXT_ALIGN, outVal);
		}

		// Indents are written when either is nonzero. The text indent is the first-line extra
		// in "em", for example a left indent of 3.0 and 2.0 for other lines gives "1.0em". This is
		// what the reader adds back.
		if (0.0 != inParagStyle.getLeftIndent() || 0.0 != inParagStyle.getLeftIndentExcept1stLine()) {

			// Locale.US keeps a dot as the decimal separator so that Float.parseFloat in the
			// reader accepts it. Values are rounded to one decimal place.
			outVal = String.format(Locale.US, "%.1f", inParagStyle.getLeftIndentExcept1stLine());
			paragraphStyleDic.put(KEY_PARAGRAPH_PADDING_LEFT, outVal);

			outVal = String.format(Locale.US, "%.1fem", inParagStyle.getLeftIndent() - inParagStyle.getLeftIndentExcept1stLine());
			paragraphStyleDic.put(KEY_PARAGRAPH_TEXT_INDENT, outVal);
		}

		// Written only when nonzero; when it is absent, the reader leaves the right indent as it
		// was.
		if (0.0 != inParagStyle.getRightIndent()) {
			outVal = String.format(Locale.US, "%.1f", inParagStyle.getRightIndent());
			paragraphStyleDic.put(KEY_PARAGRAPH_PADDING_RIGHT, outVal);
		}
	}

	/**
	 * uriStr must be a file URI. Returns null when the file does not exist and after any logged
	 * failure. The cast does not check the element types of the list.
	 */
	public static ArrayList<MMJEdUIStringWithStrokes> readStringWsDataFromFile(String uriStr) {
		final String FCN = "TextViewUtil.readStringWsData";
		ArrayList<MMJEdUIStringWithStrokes> stringWsArray = null;

		ObjectInputStream ois = null;

		try {
			try {
				File file = new File(new URI(uriStr));
				if (!file.exists()) {
					return null;
				}

				FileInputStream fis		= new FileInputStream(file);
				BufferedInputStream bis	= new BufferedInputStream(fis);
				ois						= new ObjectInputStream(bis);

				// Reads the single object that writeStringWsData wrote.
				stringWsArray = (ArrayList<MMJEdUIStringWithStrokes>)ois.readObject();
			}
			catch (ClassNotFoundException e) {
				Log.e(FCN, e.toString());
			}
			catch (URISyntaxException e) {
				Log.e(FCN, e.toString());
			}
			finally {
				// Closing the object stream closes the streams beneath it. An IOException from
				// close reaches the outer catch, and the method returns null.
				if (null != ois) {
					ois.close();
				}
			}
		}
		catch (IOException e) {
			Log.e(FCN, e.toString());
			return null;
		}

		return stringWsArray;
	}

	/**
	 * Replaces any existing file content with the serialized list. Failures are only logged, so
	 * the caller is not told whether the write succeeded.
	 */
	public static void writeStringWsData(ArrayList<MMJEdUIStringWithStrokes> stringWsArray, String uriStr) {
		final String FCN = "TextViewUtil.writeStringWsData";

		ObjectOutputStream oos = null;

		try {
			try {

				File file = new File(new URI(uriStr));
				FileOutputStream fos = new FileOutputStream(file);

				BufferedOutputStream bos = new BufferedOutputStream(fos);
				oos = new ObjectOutputStream(bos);

				oos.writeObject(stringWsArray);
			}
			catch (URISyntaxException e) {
				Log.e(FCN, e.toString());
			}
			finally {
				// Closing flushes the buffered stream; without it, the serialized bytes could stay
				// in memory and never reach the file.
				if (null != oos) {
					oos.close();
				}
			}
		}
		catch (IOException e) {
			Log.e(FCN, e.toString());
		}

		return;
	}

	/**
	 * Paragraph being built by makeMmjEdRichTextParagraphsFromStringWsArray: its parts list and
	 * its style dictionary.
	 */
	static class MMJEdRichTextParagraph {

		public ArrayList<KrollDict> richTextParts 	= new ArrayList<KrollDict>();
		public KrollDict attr 						= new KrollDict();

		public MMJEdRichTextParagraph() {
			// pass.
		}

		/**
		 * Emits the same keys the reader expects: the parts as an Object array under
		 * m_richTextParts and the style under m_attr.
		 */
		public KrollDict getAsKrollDict() {
			KrollDict dic = new KrollDict();

			dic.put(KEY_M_RICH_TEXT_PARTS, richTextParts.toArray());
			dic.put(KEY_M_ATTR, attr);

			return dic;
		}

	}

}
