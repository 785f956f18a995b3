/*
 * Turns editor operations and their arguments into nested KrollDict maps, Titanium's dictionary
 * type for passing data to JavaScript. Each public create method returns a dict whose "name" key
 * identifies the operation and whose "param" dict holds the arguments. Private helpers convert
 * attributes, handwritten strokes and paragraph styles into dicts, Float arrays and six-digit hex
 * color strings. The attribute and paragraph-style helpers take an overwrite-flag set that decides
 * which fields are written, and the one-argument overloads pass every flag. The class has no
 * fields, so calls do not depend on one another and may come in any order.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoDataCreator;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.appcelerator.kroll.KrollDict;

/**
 * Each public method builds a fresh two-level dict: a "name" string, plus a "param" dict whose
 * keys must match what the reader of the record expects.
 */
public class MMJEdEditTextUndoDataCreatorImpl implements MMJEdEditTextUndoDataCreator {
	@Override
	public Object createInsertString( int arrayIndex, int index, String aString, ArrayList<MMJEdStringAttributes> stringAttrs ) {
		KrollDict data = new KrollDict();
		data.put( "name", "insertString" );
		
		KrollDict param = new KrollDict();
		// The param dict is stored before it is filled. The outer map keeps a reference to it, so
		// the later puts still appear under "param".
		data.put( "param", param );
		
		param.put( "arrayIndex", arrayIndex );
		param.put( "index", index );
		param.put( "aString", aString );
		
		// The array is sized from the list, so an empty list gives an empty array, while a null
		// list throws NullPointerException at size().
		KrollDict[] jsonAttrs = new KrollDict[stringAttrs.size()];
		for( int ni = 0; ni < stringAttrs.size(); ni++ ) {
			// The one-argument overload writes every attribute field, because an inserted run
			// needs its full attributes rather than a filtered subset.
			jsonAttrs[ni] = createJSONStringAttr( stringAttrs.get(ni) );
		}
		param.put( "stringAttrs", jsonAttrs );
		
		return data;
	}
	
	@Override
	public Object createRemoveString( int arrayIndex, int rangeStart, int rangeEnd ) {
		KrollDict data = new KrollDict();
		data.put( "name", "removeString" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );
		
		param.put( "arrayIndex", arrayIndex );
		param.put( "rangeStart", rangeStart );
		param.put( "rangeEnd", rangeEnd );
		
		return data;
	}
	
	@Override
	public Object createInsertStrokes( int arrayIndex, int index, ArrayList<MMJHandwriteStrokes> strokesArray, ArrayList<MMJEdStrokeAttributes> strokesAttrs ) {
		KrollDict data = new KrollDict();
		data.put( "name", "insertStrokes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );

		param.put( "arrayIndex", arrayIndex );
		param.put( "index", index );
		
		// Strokes and their attributes go into two separate parallel arrays, each filled in list
		// order. Nothing here checks that the two lists have the same length.
		KrollDict[] jsonStrokesArray = new KrollDict[strokesArray.size()];
		for( int ni = 0; ni < strokesArray.size(); ni++ ) {
			jsonStrokesArray[ni] = createJSONStrokes( strokesArray.get(ni) );
		}
		param.put( "strokesArray", jsonStrokesArray );
		
		KrollDict[] jsonAttrs = new KrollDict[strokesAttrs.size()];
		for( int ni = 0; ni < strokesAttrs.size(); ni++ ) {
			jsonAttrs[ni] = createJSONStrokesAttr( strokesAttrs.get(ni) );
		}
		param.put( "strokesAttrs", jsonAttrs );
		
		return data;
	}
	
	@Override
	public Object createRemoveStrokes( int arrayIndex, int rangeStart, int rangeEnd ) {
		KrollDict data = new KrollDict();
		data.put( "name", "removeStrokes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );
		
		param.put( "arrayIndex", arrayIndex );
		param.put( "rangeStart", rangeStart );
		param.put( "rangeEnd", rangeEnd );
		
		return data;
	}
	
	@Override
	public Object createInsertStringWithStrokes( int index, MMJEdUIStringWithStrokes stringWs ) {
		KrollDict data = new KrollDict();
		data.put( "name", "insertStringWithStrokes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );

		param.put( "index", index );
		param.put( "strWs", createJSONStringWithStrokes( stringWs ) );
		
		return data;
	}
	
	@Override
	public Object createRemoveStringWithStrokes( int index ) {
		KrollDict data = new KrollDict();
		data.put( "name", "removeStringWithStrokes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );

		param.put( "index", index );
		
		return data;
	}
	
	@Override
	public Object createOverwriteStringAttributes( int arrayIndex, int index, ArrayList<MMJEdStringAttributes> stringAttrs, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag ) {
		KrollDict data = new KrollDict();
		data.put( "name", "overwriteStringAttributes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );

		param.put( "arrayIndex", arrayIndex );
		param.put( "index", index );
		
		KrollDict[] jsonStringAttrs = new KrollDict[stringAttrs.size()];
		for( int ni = 0; ni < stringAttrs.size(); ni++ ) {
			// Only fields whose flag is in owFlag are written for each attribute. The same set is
			// also stored as an integer below, so the record carries both the filtered values and
			// which fields they cover.
			KrollDict jsonAttr = createJSONStringAttr( stringAttrs.get(ni), owFlag  );
			jsonStringAttrs[ni] = jsonAttr;
		}
		param.put( "stringAttrs", jsonStringAttrs );
		param.put( "overwriteFlag", MMJEdAttributes.OverwriteFlag.enumSetToInt( owFlag ) );
		
		return data;
	}
	
	@Override
	public Object createOverwriteStrokesAttributes( int arrayIndex, int index, ArrayList<MMJEdStrokeAttributes> strokesAttrs, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag ) {
		KrollDict data = new KrollDict();
		data.put( "name", "overwriteStrokesAttributes" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );

		param.put( "arrayIndex", arrayIndex );
		param.put( "index", index );
		
		KrollDict[] jsonStrokesAttrs = new KrollDict[strokesAttrs.size()];
		for( int ni = 0; ni < strokesAttrs.size(); ni++ ) {
			// This mirrors the string-attribute case, but stroke attributes are limited to the
			// fields in the shared base helper.
			KrollDict jsonAttr = createJSONStrokesAttr( strokesAttrs.get(ni), owFlag  );
			jsonStrokesAttrs[ni] = jsonAttr;
		}
		param.put( "strokesAttrs", jsonStrokesAttrs );
		param.put( "overwriteFlag", MMJEdAttributes.OverwriteFlag.enumSetToInt( owFlag ) );
		
		return data;
	}
	
	@Override
	public Object createOverwriteParagraphStyle( MMJEdParagraphStyle paragStyle, NSRange lineRange, EnumSet<MMJEdParagraphStyle.OverwriteFlag> owFlag, boolean remakeLineTableFlag ) {
		KrollDict data = new KrollDict();
		data.put( "name", "overwriteParagraphStyle" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );
		
		// The NSRange is flattened into two integer keys, lineIndex and lineLength, rather than
		// stored as an object.
		param.put( "lineIndex", lineRange.location );
		param.put( "lineLength", lineRange.length );
		
		KrollDict jsonParagStyle = createJSONParagraphStyle( paragStyle, owFlag );
		param.put( "paragraphStyle", jsonParagStyle );
		param.put( "overwriteFlag", MMJEdParagraphStyle.OverwriteFlag.enumSetToInt(owFlag) );
		// The boolean is stored as 1 or 0, matching how the other flag-like values in these
		// records are written as integers.
		param.put( "remakeLineTable", (remakeLineTableFlag ? 1 : 0) );
		
		return data;
	}
	
	@Override
	public Object createSetStrokesToInputView( int arrayIndex ) {
		KrollDict data = new KrollDict();
		data.put( "name", "setStrokesToInputView" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );
		
		param.put( "arrayIndex", arrayIndex );
		
		return data;
	}
	
	@Override
	public Object createClearStrokesInInputView( Object setStrokesToInputViewParams ) {
		KrollDict data = new KrollDict();
		data.put( "name", "clearStrokesInInputView" );
		
		KrollDict param = new KrollDict();
		data.put( "param", param );
		
		// The given object is nested unchanged as a value, so a record built by
		// createSetStrokesToInputView can be embedded whole inside this one.
		param.put( "setStrokesToInputViewParams", setStrokesToInputViewParams );
		
		return data;
	}
	
	private KrollDict createJSONStringWithStrokes( MMJEdUIStringWithStrokes stringWs ) {
		KrollDict data = new KrollDict();
		
		String aString = stringWs.getString();
		// Each part of the string-with-strokes is optional. When a getter returns null, its key is
		// left out of the dict rather than stored as null.
		if ( aString != null ) {
			data.put( "string", aString );
		}
		
		ArrayList<MMJEdStringAttributes> strAttrs = stringWs.getStringAttributes();
		if ( strAttrs != null ) {
			KrollDict[] jsonStrAttrs = new KrollDict[strAttrs.size()];
			for( int ni = 0; ni < strAttrs.size(); ni++ ) {
				KrollDict jsonAttr = createJSONStringAttr( strAttrs.get(ni) );
				jsonStrAttrs[ni] = jsonAttr;
			}
			data.put( "stringAttrs", jsonStrAttrs );
		}
		
		ArrayList<MMJHandwriteStrokes> strokesArray = stringWs.getStrokes();
		if ( strokesArray != null ) {
			KrollDict[] jsonStrokesArray = new KrollDict[strokesArray.size()];
			for( int ni = 0; ni < strokesArray.size(); ni++ ) {
				jsonStrokesArray[ni] = createJSONStrokes( strokesArray.get(ni) );
			}
			data.put( "strokesArray", jsonStrokesArray );
		}
		
		ArrayList<MMJEdStrokeAttributes> strokesAttrs = stringWs.getStrokeAttributes();
		if ( strokesAttrs != null ) {
			KrollDict[] jsonStrokesAttrs = new KrollDict[strokesAttrs.size()];
			for( int ni = 0; ni < strokesAttrs.size(); ni++ ) {
				jsonStrokesAttrs[ni] = createJSONStrokesAttr( strokesAttrs.get(ni) );
			}
			data.put( "strokesAttrs", jsonStrokesAttrs );
		}
		
		// The paragraph style is written with every flag set, so its indent and alignment keys are
		// all present.
		KrollDict jsonParagStyle = createJSONParagraphStyle( stringWs.getParagraphStyle(), EnumSet.allOf( MMJEdParagraphStyle.OverwriteFlag.class ) );
		if ( jsonParagStyle != null ) {
			data.put( "paragraphStyle", jsonParagStyle );
		}
		
		return data;
	}
	
	private KrollDict createJSONStrokes( MMJHandwriteStrokes strokes ) {
		KrollDict data = new KrollDict();
		
		// Bounds are stored as [left, top, width, height], not as the rect's right and bottom. For
		// example, a rect with left 10, top 20, right 110 and bottom 70 becomes [10, 20, 100, 50].
		Float[] boundsArray = new Float[4];
		RectF bounds = strokes.bounds();
		boundsArray[0] = bounds.left;
		boundsArray[1] = bounds.top;
		boundsArray[2] = bounds.width();
		boundsArray[3] = bounds.height();
		data.put( "bounds", boundsArray );
		data.put( "yBaseLine", strokes.yBaseLine() );
		data.put( "yTopLine", strokes.yTopLine() );
		
		MMJHandwriteStroke.StrokePointsGranularityType granularityType = strokes.getGranularityType();
		// The "g" key is written only for non-RAW granularity, so when the key is absent the
		// strokes are RAW.
		if ( MMJHandwriteStroke.StrokePointsGranularityType.RAW != granularityType ) {
			data.put( "g", granularityType.getValue() );
		}
		
		// Each stroke is converted in index order, from 0 up to strokeCount() minus one, so the
		// array order matches the order of strokeAtIndex.
		KrollDict[] jsonStrokeArray = new KrollDict[strokes.strokeCount()];
		for( int ni = 0; ni < strokes.strokeCount(); ni++ ) {
			jsonStrokeArray[ni] = createJSONStroke( strokes.strokeAtIndex(ni) );
		}
		data.put( "strokeArray", jsonStrokeArray );
		
		return data;
	}
	
	private KrollDict createJSONStroke( MMJHandwriteStroke stroke ) {
		KrollDict data = new KrollDict();
		
		// The stroke color is an int and goes through the int overload, so its alpha channel is
		// not kept.
		String color = createJSONColor( stroke.color() );
		data.put( "color", color );
		data.put( "lineWidthType", stroke.lineWidthType().getValue() );
		
		List<PointF> strokePoints = stroke.points();
		// Each point becomes a two-element Float array [x, y], and the points stay in their
		// original order. A stroke with no points gives an empty array.
		Object[] points = new Object[strokePoints.size()];
		for( int ni = 0; ni < strokePoints.size(); ni++ ) {
			PointF pt = strokePoints.get(ni);
			Float[] point = new Float[2];
			point[0] = pt.x;
			point[1] = pt.y;
			points[ni] = point;
		}
		data.put( "points", points );
		
		return data;
	}
	
	private KrollDict createJSONAttr( MMJEdAttributes attr, EnumSet<MMJEdAttributes.OverwriteFlag> outputFlag ) {
		KrollDict data = new KrollDict();
		
		// A field is written only when its flag is requested and the attribute says it is in use.
		// For Underline and Strikeout, a false value leaves the key out and a true value writes 1,
		// so an absent key stands for false.
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.FontSize ) ) {
			if ( attr.getUseFontSize() ) {
				data.put( "fontSize", attr.getFontSize() );
			}
		}
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.FontWeight ) ) {
			if ( attr.getUseFontWeight() ) {
				data.put( "fontWeight", attr.getFontWeight() );
			}
		}
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.Underline ) ) {
			if ( attr.getUnderline() ) {
				data.put( "underline", 1 );
			}
		}
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.Strikeout ) ) {
			if ( attr.getStrikeout() ) {
				data.put( "strikeout", 1 );
			}
		}
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.Color ) ) {
			if ( attr.getUseColor() ) {
				String colorValue = createJSONColor( attr.getColor() );
				data.put( "color", colorValue );
			}
		}
		
		return data;
	}
	
	private KrollDict createJSONStringAttr( MMJEdStringAttributes stringAttr, EnumSet<MMJEdAttributes.OverwriteFlag> outputFlag ) {
		// The shared base fields come first, then the string-only fields FontName and Italic,
		// under the same flag filter. A null font name leaves its key out.
		KrollDict data = createJSONAttr( stringAttr, outputFlag );
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.FontName ) ) {
			if ( stringAttr.getFontName() != null ) {
				data.put( "fontName", stringAttr.getFontName() );
			}
		}
		
		if ( outputFlag.contains( MMJEdAttributes.OverwriteFlag.Italic ) ) {
			if ( stringAttr.getItalic() ) {
				data.put( "italic", 1 );
			}
		}
		
		return data;
	}
	
	private KrollDict createJSONStringAttr( MMJEdStringAttributes stringAttr ) {
		// Every flag is requested, so the output is limited only by which values the attribute
		// actually has set.
		return createJSONStringAttr( stringAttr, EnumSet.allOf( MMJEdAttributes.OverwriteFlag.class ) );
	}
	
	private KrollDict createJSONStrokesAttr( MMJEdStrokeAttributes strokesAttr, EnumSet<MMJEdAttributes.OverwriteFlag> outputFlag ) {
		// Stroke attributes add no keys of their own, so their output is exactly the shared base
		// fields.
		KrollDict data = createJSONAttr( strokesAttr, outputFlag );
		return data;
	}
	
	private KrollDict createJSONStrokesAttr( MMJEdStrokeAttributes strokesAttr ) {
		return createJSONStrokesAttr( strokesAttr, EnumSet.allOf( MMJEdAttributes.OverwriteFlag.class ) );
	}
	
	private String createJSONColor( int color ) {
		// Only the red, green and blue bytes are formatted as two lowercase hex digits each, and
		// alpha is dropped. For example, 0xFF3366CC gives "3366cc".
		return String.format( "%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color) );
	}
	
	// Components are clamped to [0, 1] and scaled to 0-255
	private String createJSONColor( MMJEdColorComponentGetter inColor ) {
		// Math.round runs after scaling. For example, red 0.5 gives 127.5, which rounds to 128
		// ("80"); green 1.2 clamps to 1 and gives "ff"; blue -0.1 clamps to 0 and gives "00"; the
		// result is "80ff00".
		int r = Math.round( Math.min( Math.max( inColor.getRed(), 0.0f ), 1.0f ) * 255.0f );
		int g = Math.round( Math.min( Math.max( inColor.getGreen(), 0.0f ), 1.0f ) * 255.0f );
		int b = Math.round( Math.min( Math.max( inColor.getBlue(), 0.0f ), 1.0f ) * 255.0f );
		return String.format( "%02x%02x%02x", r, g, b );
	}
	
	private KrollDict createJSONParagraphStyle( MMJEdParagraphStyle paragStyle, EnumSet<MMJEdParagraphStyle.OverwriteFlag> outputFlag ) {
		KrollDict data = new KrollDict();
		
		if ( outputFlag.contains( MMJEdParagraphStyle.OverwriteFlag.Indent ) ) {
			// The Indent flag controls three keys together: the first-line left indent, the left
			// indent of the following lines, and the right indent.
			data.put( "leftIndent", paragStyle.getLeftIndent() );
			data.put( "leftIndent2nd", paragStyle.getLeftIndentExcept1stLine() );
			data.put( "rightIndent", paragStyle.getRightIndent() );
		}
		
		if ( outputFlag.contains( MMJEdParagraphStyle.OverwriteFlag.Align ) ) {
			// The key is written exactly as "pragraphAlign", and the value is the align enum's
			// integer from getValue(), so anything reading the record must use this same spelling.
			data.put( "pragraphAlign", paragStyle.getAlign().getValue() );
		}
		
		return data;
	}
}
