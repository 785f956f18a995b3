package com.velrelor.sevennotesmini;

import android.graphics.PointF;
import android.graphics.RectF;

import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponent;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoDataCreator;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoDataExecutor;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributesAccess;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStrokeAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;
import java.util.EnumSet;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;

/**
 * MMJEdEditTextUndoDataExecutor Implementation
 * Executes Undo/Redo data on a TextView
 * 
 * Undo/Redo data is <b> KrollDict </b> of JSON
 * those keys are
 * <ul>
 * <li> <b> name </b> : a name of method </li>
 * <li> <b> param </b> : parameters for the method </li>
 * </ul>
 * @see MMJEdEditTextUndoDataExecutor
 */
public class MMJEdEditTextUndoDataExecutorImpl implements MMJEdEditTextUndoDataExecutor {
	MMJTextView m_textView;
	boolean m_processingUndo;
	MMJEdEditTextUndoDataCreator m_undoDataCreator;
	
	/** initializer of the instance.<br>
	 * @param editView A TextView for executing data
	 * @param undoDataCreator A data creator for creating Undo/Redo data
	 */
	public MMJEdEditTextUndoDataExecutorImpl(MMJTextView editView, MMJEdEditTextUndoDataCreator undoDataCreator)
	{
		m_textView = editView;
		m_processingUndo = false;
		m_undoDataCreator = undoDataCreator;
	}

	/** Implement of MMJEdEditTextUndoDataExecutor.processUndoData */
	@Override
	public void processUndoData(Object undoData) {
		// Undo and redo share one dispatcher, so this flag alone decides which stack receives the
		// inverse data built while the operation runs.
		m_processingUndo = true;
		processData((KrollDict)undoData);
	}
	
	/** Implement of MMJEdEditTextUndoDataExecutor.processRedoData */
	@Override
	public void processRedoData(Object redoData) {
		// Running redo data records its inverse as undo data, so the same history can be stepped
		// back again.
		m_processingUndo = false;
		processData((KrollDict)redoData);
	}
	
	/**
	 * processes a data.
	 * @param data A data for executing
	 */
	private void processData(KrollDict data)
	{
		String name = data.getString("name");
		KrollDict params = data.getKrollDict("param");
		// Names not listed here are ignored, and nothing is applied or recorded for them.
		if (name.equals("insertString"))
			processInsertString(params);
		else if (name.equals("removeString"))
			processRemoveString(params);
		else if (name.equals("insertStrokes"))
			processInsertStrokes(params);
		else if (name.equals("removeStrokes"))
			processRemoveStrokes(params);
		else if (name.equals("insertStringWithStrokes"))
			processInsertStringWithStrokes(params);
		else if (name.equals("removeStringWithStrokes"))
			processRemoveStringWithStrokes(params);
		else if (name.equals("overwriteStringAttributes"))
			processOverwriteStringAttributes(params);
		else if (name.equals("overwriteStrokesAttributes"))
			processOverwriteStrokesAttributes(params);
		else if (name.equals("overwriteParagraphStyle"))
			processOverwriteParagraphStyle(params);
		else if (name.equals("setStrokesToInputView"))
			processSetStrokesToInputView(params);
		else if (name.equals("clearStrokesInInputView"))
			processClearStrokesInInputView(params);
	}

	/**
	 * adds a data to a redo data if now processing Undo data or
	 * adds a data to a Undo data otherwise 
	 * @param data A data for adding
	 */
	private void addUndoRedoData(Object data)
	{
		// The inverse of an undo goes to the redo stack, and the inverse of a redo goes to the
		// undo stack.
		if(m_processingUndo)
			m_textView.getEditTextUndoManager().addRedoData(data);
		else
			m_textView.getEditTextUndoManager().addUndoData(data);
	}

	/**
	 * Processes insertString data
	 * @param params parameters of the data
	 */
	private void processInsertString(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int index = params.getInt("index");
		String aString = params.getString("aString");

		Object[] jsonStringAttrs = (Object[])params.get("stringAttrs");
		ArrayList<MMJEdStringAttributes> stringAttrs = new ArrayList<MMJEdStringAttributes>(jsonStringAttrs.length);
		for(int ni = 0; ni < jsonStringAttrs.length; ni++)
		{
			KrollDict jsonStringAttr = (KrollDict)jsonStringAttrs[ni];
			stringAttrs.add(createMMJEdMutableStringAttributes(jsonStringAttr));
		}
		
		m_textView.getStringWsArrayObject().textsAt(arrayIndex).insertString(aString,stringAttrs,index,null,0);

		// The inverse range ends inclusively at the last inserted character. For index 5 and "abc"
		// it covers 5 to 7. An empty string yields an end one below the start.
		Object undoRedoData = m_undoDataCreator.createRemoveString(arrayIndex, index, index + aString.length() - 1);
		addUndoRedoData(undoRedoData);
	}

	/**
	 * Processes removeString data
	 * @param params parameters of the data
	 */
	private void processRemoveString(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int rangeStart = params.getInt("rangeStart");
		int rangeEnd = params.getInt("rangeEnd");
		// rangeStart and rangeEnd are both inclusive, so rangeStart 3 and rangeEnd 7 give a range
		// of location 3 and length 5.
		NSRange range = new NSRange( rangeStart, rangeEnd - rangeStart + 1);
		MMJEdUIStringWithStrokes stringWs = m_textView.getStringWsArrayObject().textsAt(arrayIndex);
		// The text and its attributes must be read before the removal below, because the inverse
		// insert is rebuilt from them.
		String substr = stringWs.substring(range);
		ArrayList<MMJEdStringAttributes> subattrs = stringWs.getStringAttributes(range);
		Object undoRedoData = m_undoDataCreator.createInsertString(arrayIndex, rangeStart,substr, subattrs);
		addUndoRedoData(undoRedoData);

		// The removal uses the same inclusive span that was captured for the inverse data.
		stringWs.removeStringAndAttributes(new NSRange(rangeStart,rangeEnd - rangeStart + 1));
	}

	/**
	 * Processes insertStrokes data
	 * @param params parameters of the data
	 */
	private void processInsertStrokes(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int index = params.getInt("index");
		Object[] jsonStrokesArray = (Object[])params.get("strokesArray");
		ArrayList<MMJHandwriteStrokes> strokesArray = new ArrayList<MMJHandwriteStrokes>(jsonStrokesArray.length);
		for(int ni = 0; ni < jsonStrokesArray.length; ni++)
		{
			KrollDict jsonStrokes = (KrollDict)jsonStrokesArray[ni];
			strokesArray.add(createMMJHandwriteStrokes(jsonStrokes));
		}
		Object[] jsonStrokesAttrs = (Object[])params.get("strokesAttrs");
		ArrayList<MMJEdStrokeAttributes> strokesAttrs = new ArrayList<MMJEdStrokeAttributes>(jsonStrokesAttrs.length);
		for(int ni = 0; ni < jsonStrokesAttrs.length; ni++)
		{
			KrollDict jsonStrokesAttr = (KrollDict)jsonStrokesAttrs[ni];
			strokesAttrs.add(createMMJEdMutableStrokeAttributes(jsonStrokesAttr));
		}
		MMJEdUIStringWithStrokes stringWs = m_textView.getStringWsArrayObject().textsAt(arrayIndex);
		stringWs.insertStrokes(strokesArray, strokesAttrs, index);

		// Strokes are indexed like characters, so three strokes inserted at 4 give an inverse
		// removal of 4 to 6.
		Object undoRedoData = m_undoDataCreator.createRemoveStrokes(arrayIndex, index, index + strokesArray.size() - 1);
		
		addUndoRedoData(undoRedoData);
	}

	/**
	 * Processes removeStrokes data
	 * @param params parameters of the data
	 */
	private void processRemoveStrokes(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int rangeStart = params.getInt("rangeStart");
		int rangeEnd = params.getInt("rangeEnd");
		NSRange range = new NSRange( rangeStart, rangeEnd - rangeStart + 1);
		MMJEdUIStringWithStrokes stringWs = m_textView.getStringWsArrayObject().textsAt(arrayIndex);
		// The strokes and their attributes are captured before removal so the inverse insert can
		// restore them.
		ArrayList<MMJHandwriteStrokes> substrokes = stringWs.getStrokes(range);
		ArrayList<MMJEdStrokeAttributes> subattrs = stringWs.getStrokeAttributes(range);			
		Object undoRedoData = m_undoDataCreator.createInsertStrokes(arrayIndex, rangeStart,substrokes,subattrs);
		addUndoRedoData(undoRedoData);

		stringWs.removeStrokesAndAttributes(new NSRange(rangeStart,rangeEnd - rangeStart + 1));
	}
	
	/**
	 * Processes insertStringWithStrokes data
	 * @param params parameters of the data
	 */
	private void processInsertStringWithStrokes(KrollDict params)
	{
		int index = params.getInt("index");
		KrollDict jsonStringWs = params.getKrollDict("strWs");
		MMJEdUIStringWithStrokes s = createMMJEdUIStringWithStrokes(jsonStringWs);

		m_textView.getStringWsArrayObject().insertStringWs(s, index, false);
		
		// The inverse removes the whole element at the same array index it was inserted into.
		Object undoRedoData = m_undoDataCreator.createRemoveStringWithStrokes(index);
		addUndoRedoData(undoRedoData);
	}

	/**
	 * Processes removeStringWithStrokes data
	 * @param params parameters of the data
	 */
	private void processRemoveStringWithStrokes(KrollDict params)
	{
		int index = params.getInt("index");
		// The element is handed to the creator while it is still in the array, before it is
		// removed below.
		Object  undoRedoData = m_undoDataCreator.createInsertStringWithStrokes(index, m_textView.getStringWsArrayObject().textsAt(index));
		addUndoRedoData(undoRedoData);
		
		m_textView.getStringWsArrayObject().removeStringWs(index, false);
	}

	/**
	 * Processes overwriteStringAttributes data
	 * @param params parameters of the data
	 */
	void processOverwriteStringAttributes(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int index = params.getInt("index");
		Object[] jsonAttrs = (Object[])params.get("stringAttrs");
		int owFlagInt = params.getInt("overwriteFlag");
		EnumSet<MMJEdAttributes.OverwriteFlag> owFlag = MMJEdAttributes.OverwriteFlag.enumSetFromInt(owFlagInt);
		
		MMJEdUIStringWithStrokes stringWs = m_textView.getStringWsArrayObject().textsAt(arrayIndex);
		// The range length comes from the number of attribute entries, so each entry maps to one
		// character from index onward.
		NSRange range = new NSRange( index, jsonAttrs.length);
		
		// The current attributes are captured before they are overwritten, and become the inverse
		// with the same flags.
		ArrayList<MMJEdStringAttributes> targetAttrs = stringWs.getStringAttributes(range);
		Object undoRedoData = m_undoDataCreator.createOverwriteStringAttributes(arrayIndex, index,targetAttrs,owFlag);
		addUndoRedoData(undoRedoData);

		for(int ni=0; ni < range.length; ni++)
		{
			KrollDict jsonAttr = (KrollDict)jsonAttrs[ni];
			MMJEdStringAttributes attr  = createMMJEdMutableStringAttributes(jsonAttr);
			// Attributes are written one character at a time because each JSON entry may differ
			// from its neighbours.
			stringWs.putStringAttributes(attr, new NSRange(range.location + ni, 1), owFlag, null, arrayIndex);
		}
	}
	
	/**
	 * Processes overwriteStrokesAttributes data
	 * @param params parameters of the data
	 */
	private void processOverwriteStrokesAttributes(KrollDict params)
	{
		int arrayIndex = params.getInt("arrayIndex");
		int index = params.getInt("index");
		Object[] jsonAttrs = (Object[])params.get("strokesAttrs");
		int owFlagInt = params.getInt("overwriteFlag");
		EnumSet<MMJEdAttributes.OverwriteFlag> owFlag = MMJEdAttributes.OverwriteFlag.enumSetFromInt(owFlagInt);
		
		MMJEdUIStringWithStrokes stringWs = m_textView.getStringWsArrayObject().textsAt(arrayIndex);
		NSRange range = new NSRange( index, jsonAttrs.length);
		
		// The current stroke attributes are captured before they are overwritten, and become the
		// inverse with the same flags.
		ArrayList<MMJEdStrokeAttributes> targetAttrs = stringWs.getStrokeAttributes(range);
		Object undoRedoData = m_undoDataCreator.createOverwriteStrokesAttributes(arrayIndex, index, targetAttrs,owFlag);
		addUndoRedoData(undoRedoData);
		
		for(int ni=0; ni < range.length; ni++)
		{
			KrollDict jsonAttr = (KrollDict)jsonAttrs[ni];
			MMJEdStrokeAttributes attr  = createMMJEdMutableStrokeAttributes(jsonAttr);
			// Stroke attributes are written one position at a time, one JSON entry per stroke.
			stringWs.putStrokeAttributes(attr, new NSRange(range.location + ni, 1), owFlag, null, arrayIndex);
		}
	}

	/**
	 * Processes overwriteParagraphStyle data
	 * @param params parameters of the data
	 */
	private void processOverwriteParagraphStyle(KrollDict params)
	{
		int lineIndex = params.getInt("lineIndex");
		int lineLength = params.getInt("lineLength");
		KrollDict jsonParagStyle = params.getKrollDict("paragraphStyle");
		int owFlagInt = params.getInt("overwriteFlag");
		EnumSet<MMJEdParagraphStyle.OverwriteFlag> owFlag = MMJEdParagraphStyle.OverwriteFlag.enumSetFromInt(owFlagInt);
		
		boolean remakeLineTableFlag = false;
		// Any nonzero value turns the rebuild on.
		if (params.getInt("remakeLineTable") != 0)
			remakeLineTableFlag = true;

		// remake the line table before reading paragraph styles of the lines
		if(remakeLineTableFlag)
			m_textView.remakeLineTableFromPosition(null);

		MMJEdParagraphStyle paragStyleOfPrevLine = null;// paragraph style of the previously checked line
		int runStart = lineIndex;// first line of the run sharing paragStyleOfPrevLine
		
		for(int lineNo = lineIndex; lineNo <= lineIndex + lineLength; lineNo++)
		{
			MMJEdParagraphStyle paragStyle = (lineNo < lineIndex + lineLength) ? m_textView.getParagraphStyleAtLine(lineNo) : null;
			// This compares references, so consecutive lines that share one style object produce a
			// single inverse entry. Each entry carries only the lines of its own run.
			if(lineNo > lineIndex && (lineNo == lineIndex + lineLength || paragStyleOfPrevLine != paragStyle))
			{
				// The rebuild flag is kept in the inverse, so replaying it remakes the line table
				// the same way.
				Object undoRedoData = m_undoDataCreator.createOverwriteParagraphStyle(paragStyleOfPrevLine,new NSRange(runStart,lineNo - runStart), owFlag, remakeLineTableFlag);
					
				addUndoRedoData(undoRedoData);
				
				runStart = lineNo;
			}
			paragStyleOfPrevLine = paragStyle;
		}
		MMJEdParagraphStyle paragStyle = this.createMMJEdMutableParagraphStyle(jsonParagStyle);
		// The new style is applied only after the old styles have been recorded for the inverse.
		m_textView.putParagraphStyle(paragStyle, new NSRange(lineIndex, lineLength), owFlag);
	}

	/**
	 * Processes setStrokesToInputView data
	 * @param params parameters of the data
	 */
	private void processSetStrokesToInputView(KrollDict params)
	{
		// The inverse is built from these whole params, and processClearStrokesInInputView later
		// reads them back under "setStrokesToInputViewParams".
		Object undoRedoData = m_undoDataCreator.createClearStrokesInInputView(params);
		addUndoRedoData(undoRedoData);
		
		int arrayIndex = params.getInt("arrayIndex");
		m_textView.setStrokesToInputView(arrayIndex);
	}
	
	/**
	 * Processes clearStrokesInInputView data
	 * @param params parameters of the data
	 */
	private void processClearStrokesInInputView(KrollDict params)
	{
		// The array index comes from the nested params saved when the set operation was recorded.
		int sstivArrayIndex = params.getKrollDict("setStrokesToInputViewParams").getInt("arrayIndex");
		Object undoRedoData = m_undoDataCreator.createSetStrokesToInputView(sstivArrayIndex);
		addUndoRedoData(undoRedoData);
		
		// The set data is recorded first, so a later replay can put the strokes back into the
		// input view.
		m_textView.clearStrokesInInputView();
	}

	
	/**
	 * creates MMJEdUIStringWithStrokes from JSON data
	 * @param jsonStringWs information of the MMJEdUIStringWithStrokes in JSON data
	 * @return a MMJEdUIStringWithStrokes converted from the JSON data
	 */
	private MMJEdUIStringWithStrokes createMMJEdUIStringWithStrokes(KrollDict jsonStringWs)
	{
		String aString = jsonStringWs.getString("string");

		Object[] jsonStringAttrs = (Object[])jsonStringWs.get("stringAttrs");
        // Each list stays null when its key is absent, and that null selects the constructor
        // below.
        ArrayList<MMJEdStringAttributes> stringAttrs = null;
        if (jsonStringAttrs != null)
		{
			stringAttrs = new ArrayList<MMJEdStringAttributes>(jsonStringAttrs.length);
			for(int ni = 0; ni < jsonStringAttrs.length; ni++)
			{
				KrollDict jsonStringAttr = (KrollDict)jsonStringAttrs[ni];
				stringAttrs.add(createMMJEdMutableStringAttributes(jsonStringAttr));
			}
		}
		Object[] jsonStrokesArray = (Object[])jsonStringWs.get("strokesArray");
		ArrayList<MMJHandwriteStrokes> strokesArray = null;
		if (jsonStrokesArray != null)
		{
			strokesArray = new ArrayList<MMJHandwriteStrokes>(jsonStrokesArray.length);
			for(int ni = 0; ni < jsonStrokesArray.length; ni++)
			{
				KrollDict jsonStrokes = (KrollDict)jsonStrokesArray[ni];
				strokesArray.add(createMMJHandwriteStrokes(jsonStrokes));
			}
		}
		Object[] jsonStrokesAttrs = (Object[])jsonStringWs.get("strokesAttrs");
		ArrayList<MMJEdStrokeAttributes> strokesAttrs = null;
		if (jsonStrokesAttrs != null)
		{
			strokesAttrs = new ArrayList<MMJEdStrokeAttributes>(jsonStrokesAttrs.length);
			for(int ni = 0; ni < jsonStrokesAttrs.length; ni++)
			{
				KrollDict jsonStrokesAttr = (KrollDict)jsonStrokesAttrs[ni];
				strokesAttrs.add(createMMJEdMutableStrokeAttributes(jsonStrokesAttr));
			}
		}
		
		MMJEdUIStringWithStrokes retStringWs = null;
		// Strokes count only when strokesArray is present. Stroke attributes without strokes are
		// dropped.
		if (aString != null && strokesArray != null)
			retStringWs = new MMJEdUIStringWithStrokes(aString, stringAttrs, strokesArray, strokesAttrs);
		else if (aString != null)
	 		retStringWs = new MMJEdUIStringWithStrokes(aString, stringAttrs);
		else if (strokesArray != null)
	 		retStringWs = new MMJEdUIStringWithStrokes(strokesArray, strokesAttrs);
		else
			retStringWs = new MMJEdUIStringWithStrokes();
		

		KrollDict jsonParagStyle = jsonStringWs.getKrollDict("paragraphStyle");
		if (jsonParagStyle != null)
		{
			MMJEdMutableParagraphStyle paragStyle = createMMJEdMutableParagraphStyle(jsonParagStyle);
			// The paragraph style is applied only when the JSON contains one.
			if (paragStyle != null)
				retStringWs.putParagraphStyle(paragStyle);
		}
		
		return retStringWs;
	}

	/**
	 * creates MMJHandwriteStrokes from JSON data
	 * @param jsonStrokes information of the MMJHandwriteStrokes in JSON data
	 * @return a MMJHandwriteStrokes converted from the JSON data
	 */
	private MMJHandwriteStrokes createMMJHandwriteStrokes(KrollDict jsonStrokes)
	{
		MMJHandwriteStrokes strokes = new MMJHandwriteStrokes();

		// strokes
		Object[] jsonStrokeArray = (Object[])jsonStrokes.get("strokeArray");
		
		// The strokes are added in JSON order.
		for(int ni = 0; ni < jsonStrokeArray.length; ni++)
		{
			KrollDict jsonStroke = (KrollDict)jsonStrokeArray[ni];
			MMJHandwriteStroke stroke = createMMJHandwriteStroke(jsonStroke);
			strokes.addStroke(stroke);
		}
		
		// outer bounds
		Object[] boundsArray = (Object[]) jsonStrokes.get("bounds");
		// Bounds arrive as x, y, width, height and are turned into left, top, right, bottom. For
		// 10, 20, 30, 40 this gives a rect of 10, 20, 40, 60.
		float x      = KrollConverter.toFloat(boundsArray[0]);
		float y      = KrollConverter.toFloat(boundsArray[1]);
		float width  = KrollConverter.toFloat(boundsArray[2]);
		float height = KrollConverter.toFloat(boundsArray[3]);
		strokes.setOuterBounds(new RectF(x, y, x + width, y + height));

		// baseline and topline
		float yBaseLine = KrollConverter.toFloat(jsonStrokes.get("yBaseLine"));
		float yTopLine  = KrollConverter.toFloat(jsonStrokes.get("yTopLine"));
		// The setter takes the top line first, then the baseline.
		strokes.setGuideLine(yTopLine,yBaseLine);
		
		// granularity type
		Object granularityTypeObj = jsonStrokes.get("g");
		// When "g" is absent, the granularity is treated as RAW.
		if (granularityTypeObj == null)
			strokes.setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType.RAW);
		else 
		{
			MMJHandwriteStroke.StrokePointsGranularityType granularityType = MMJHandwriteStroke.StrokePointsGranularityType.createByValue(KrollConverter.toInt(granularityTypeObj));
			strokes.setGranularityType(granularityType);
		}

		return strokes;
	}

	/**
	 * creates MMJHandwriteStroke from JSON data
	 * @param jsonStroke information of the MMJHandwriteStroke in JSON data
	 * @return a MMJHandwriteStroke converted from the JSON data
	 */
	private MMJHandwriteStroke createMMJHandwriteStroke(KrollDict jsonStroke)
	{
		MMJHandwriteStroke stroke = new MMJHandwriteStroke();
		
		String jsonColor = jsonStroke.getString("color");
		stroke.setColor(createMMJEdColorComponent(jsonColor).getColor());
		
		MMJHandwriteStroke.LineWidthType lineWidthType = MMJHandwriteStroke.LineWidthType.createByValue(jsonStroke.getInt("lineWidthType"));
		stroke.setLineWidthType(lineWidthType);
		
		Object[] jsonPoints = (Object[])jsonStroke.get("points");
		// The first point becomes the start point, and the rest are appended. An empty array
		// leaves the stroke without a start point.
		if (jsonPoints.length > 0)
		{
			Object[] jsonPt = (Object[])jsonPoints[0];
			PointF pt = createPointF(jsonPt);
			stroke.setStartPoint(pt);
		}
		
		for (int ptIndex=1; ptIndex < jsonPoints.length; ptIndex++)
		{
			Object[] jsonPt = (Object[])jsonPoints[ptIndex];
			PointF pt = createPointF(jsonPt);
			stroke.addPoint(pt);
		}
		
		return stroke;
	}

	/**
	 * sets properties of MMJEdAttributesAccess from JSON data
	 * @param attr MMJEdAttributesAccess instance to set from JSON
	 * @param jsonAttr information of the attributes in JSON data
	 */
	private void setMMJEdAttributesProperty(MMJEdAttributesAccess attr, KrollDict jsonAttr)
	{
		Object fontSize = jsonAttr.get("fontSize");
		// A missing fontSize marks the size as unused rather than setting it to zero.
		if (fontSize != null)
			attr.putFontSize(KrollConverter.toFloat(fontSize));
		else
			attr.putUseFontSize(false);

		Object fontWeight = jsonAttr.get("fontWeight");
		if (fontWeight != null)
			attr.putFontWeight(KrollConverter.toInt(fontWeight));
		else
			attr.putUseFontWeight(false);

		Object underline = jsonAttr.get("underline");
		// Only the key's presence matters, so any value, even false, turns underline on.
		attr.putUnderline(underline != null);
		
		Object strikout = jsonAttr.get("strikeout");
		// Strikeout is also set by presence alone.
		attr.putStrikeout(strikout != null);
		
		MMJEdColorComponent mmjColor = null;
		String color = jsonAttr.getString("color");
		if (color != null)
			mmjColor = createMMJEdColorComponent(color);
		// A missing or unparsable color marks the color as unused.
		if (mmjColor != null)
			attr.putColor(mmjColor);
		else
			attr.putUseColor(false);
		
	}

	/**
	 * creates MMJEdMutableStringAttributes from JSON data
	 * @param jsonStringAttr information of the MMJEdMutableStringAttributes in JSON data
	 * @return a MMJEdMutableStringAttributes converted from the JSON data
	 */
	private MMJEdMutableStringAttributes createMMJEdMutableStringAttributes(KrollDict jsonStringAttr)
	{
		MMJEdMutableStringAttributes stringAttr = new MMJEdMutableStringAttributes();
		
		setMMJEdAttributesProperty(stringAttr, jsonStringAttr);
		
		String fontName = jsonStringAttr.getString("fontName");
		stringAttr.putFontName(fontName);
		
		Object italicFlag = jsonStringAttr.get("italic");
		// Italic is set by presence alone, like underline.
		stringAttr.putItalic(italicFlag != null);
		
		return stringAttr;
	}

	/**
	 * creates MMJEdMutableStrokeAttributes from JSON data
	 * @param jsonStrokesAttr information of the MMJEdMutableStrokeAttributes in JSON data
	 * @return a MMJEdMutableStrokeAttributes converted from the JSON data
	 */
	private MMJEdMutableStrokeAttributes createMMJEdMutableStrokeAttributes(KrollDict jsonStrokesAttr)
	{
		MMJEdMutableStrokeAttributes strokesAttr = new MMJEdMutableStrokeAttributes();

		this.setMMJEdAttributesProperty(strokesAttr, jsonStrokesAttr);

		return strokesAttr;
	}

	/**
	 * creates MMJEdMutableParagraphStyle from JSON data
	 * @param jsonData information of the MMJEdMutableParagraphStyle in JSON data
	 * @return a MMJEdMutableParagraphStyle converted from the JSON data
	 */
	private MMJEdMutableParagraphStyle createMMJEdMutableParagraphStyle(KrollDict jsonData)
	{
		MMJEdMutableParagraphStyle paragStyle = new MMJEdMutableParagraphStyle();
		
		Object leftIndentNum = jsonData.get("leftIndent");
		Object leftIndentExcept1stLineNum = jsonData.get("leftIndent2nd");
		Object rightIndentNum = jsonData.get("rightIndent");
		
		// Each missing indent defaults to 0.
		paragStyle.putLeftIndent((leftIndentNum != null) ? KrollConverter.toFloat(leftIndentNum) : 0);
		paragStyle.putLeftIndentExcept1stLine((leftIndentExcept1stLineNum != null) ? KrollConverter.toFloat(leftIndentExcept1stLineNum) : 0);
		paragStyle.putRightIndent((rightIndentNum != null) ? KrollConverter.toFloat(rightIndentNum) : 0);
		
		Object alignNum = jsonData.get("pragraphAlign");
		// Alignment defaults to Left when the key is absent.
		MMJEdParagraphStyle.AlignStyle alignValue = MMJEdParagraphStyle.AlignStyle.Left;
		if(alignNum != null) 
		{
			alignValue = MMJEdParagraphStyle.AlignStyle.createByValue(KrollConverter.toInt(alignNum));
		}
		paragStyle.putAlign(alignValue);
		
		return paragStyle;
	}
	
	/**
	 * creates MMJEdColorComponent from a String of JSON
	 * @param jsonColor The color string of JSON
	 * @return a MMJEdColorComponent converted from the JSON string, null if could not convert
	 */
	private MMJEdColorComponent createMMJEdColorComponent(String jsonColor)
	{

		MMJEdColorComponent color;
		
		// Only six hex digits in RRGGBB form are accepted. Each channel is divided by 255 and
		// alpha is always 1, so "FF8000" gives 1.0, about 0.502 and 0. Any other length, or
		// non-hex digits, returns null.
		if(jsonColor != null && jsonColor.length() == 6) {
			try {
				final float DIVISOR = (float)255;
				String subStr;
				subStr = jsonColor.substring(0, 2);
				float ir = (float)Integer.parseInt(subStr, 16);
				subStr = jsonColor.substring(2, 4);
				float ig = (float)Integer.parseInt(subStr, 16);
				subStr = jsonColor.substring(4, 6);
				float ib = (float)Integer.parseInt(subStr, 16);
				float r = ir / DIVISOR;
				float g = ig / DIVISOR;
				float b = ib / DIVISOR;
				color = new MMJEdColorComponent(r, g, b, 1);
			}
			catch (NumberFormatException e) {
				color = null;
			}
		}
		else {
			color = null;
		}
		return color;
	}

	/**
	 * creates PointF from JSON data
	 * @param jsonPt JSON data of the PointF
	 * @return a PointF converted from the JSON data
	 */
	private PointF createPointF(Object[] jsonPt) {
		
		// A point arrives as a two-element array of x, then y.
		float x = KrollConverter.toFloat(jsonPt[0]);
		float y = KrollConverter.toFloat(jsonPt[1]);
		return new PointF(x, y);
	}
}
