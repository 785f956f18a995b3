/*
 * Hosts a custom rich text view inside a scroll view as a Titanium native view and exposes its
 * styling, selection, content, file storage, snapshot and undo operations to JavaScript as
 * KrollDict values. Document attributes from setDocAttr and unit attributes from setStylesOfUnit
 * are kept in m_docAttr and m_unitAttr, and each restyle reads both, with unit values overriding
 * document values. The text view reports edit tasks through startEditTextTask, addUndoData and
 * endEditTextTask, which gather undo records and fire numbered start and end events that stay
 * pending until JavaScript acknowledges or drains them. Undo and redo replay record lists back to
 * front and return the records gathered during the replay, while other editor callbacks are
 * forwarded as proxy events.
 */
package com.velrelor.sevennotesmini;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponent;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoDataCreator;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoDataExecutor;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoManager;
import com.velrelor.sevennotesmini.textview.MMJEdUITextPosition;
import com.velrelor.sevennotesmini.textview.MMJEdUITextRange;
import com.velrelor.sevennotesmini.textview.MMJEdUITextRuledLineStyle;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewEditingNotificationDelegate;
import com.velrelor.sevennotesmini.textview.MMJScrollView;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.UIEdgeInsets;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiDimension;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.mozilla.javascript.Context;

/**
 * Acts as the undo manager and editing delegate of its own MMJTextView, so the text view calls
 * back into this object during edits.
 */
public class TextView extends TiUIView 
implements MMJEdEditTextUndoManager, MMJEdUITextViewEditingNotificationDelegate {
	
	/**
	 * Read by saveContentToFile, which writes nothing while this is Began; set by
	 * handwritingStatusChanged and reset to None by clearContent and after a successful save.
	 */
	private HandwritingStatus m_handwritingStatus = HandwritingStatus.None;

	protected MMJTextView tv = null;
	/**
	 * Holds only the seven keys copied in setDocAttr; it is replaced as a whole on each call.
	 */
	private KrollDict m_docAttr;
	/**
	 * The "m_attr" dictionary of the last unit passed to setStylesOfUnit; it is returned as a copy
	 * by getContentsWithoutParagraphs.
	 */
	private KrollDict m_unitAttr;
	
	static {
		// Runs once when the class loads, so the helper is installed before the first MMJTextView
		// is built in the constructor.
		MMJTextView.g_RHelper = new TiRHelperWrapper();
	}
	
	public TextView(TiViewProxy proxy) {
		super(proxy);
		
		tv = new MMJTextView(getProxy().getContext());
		// The creator is built before the executor because the executor takes it as an argument;
		// both must exist before the text view is told to use this object as its undo manager.
		m_undoDataCreator = new MMJEdEditTextUndoDataCreatorImpl();
		m_undoDataExecutor = new MMJEdEditTextUndoDataExecutorImpl(tv, m_undoDataCreator);
		tv.setEditTextUndoManager(this);
		tv.editingNotificationDelegate = this;

		// コンテンツのサイズが変化した場合、キャレット位置が画面外に移
		// 動するのを防ぐため、onSizeChanged()の先頭で、サイズ
		// が変化する前のビューの サイズに基づきキャレット位置の座標を設定
		// し直す
		MMJScrollView sv = new MMJScrollView(getProxy().getContext()) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				tv.requestCaretOnScreen(false);
				super.onSizeChanged(w, h, oldw, oldh);
			}
		};
		// Fill-viewport stretches the text view to at least the scroll view's height even when the
		// content is shorter.
		sv.setFillViewport(true);
		
		sv.addView(tv);
		
		// The scroll view, not the text view, becomes the native view; toImageEx and
		// propertyChanged rely on getNativeView returning this MMJScrollView.
		setNativeView(sv);
	}
	
	/**
	 * Copies only keys that are present, so a missing key stays missing in dest, while a key
	 * present with a null value is copied as null.
	 */
	private void copyProp(KrollDict src, KrollDict dest, String key) {
		if(src.containsKey(key)){
			dest.put(key, src.get(key));
		}
	}
	
	/**
	 * Keys other than the seven copied here are dropped. The Rhino context is entered for the
	 * whole update and exited in finally even if one of the setters throws.
	 */
	public void setDocAttr(KrollDict docAttr) {
		Context.enter();
		try {
			m_docAttr = new KrollDict();
			
			copyProp(docAttr, m_docAttr, "fontSize");
			
			copyProp(docAttr, m_docAttr, "unit-padding-top");
			copyProp(docAttr, m_docAttr, "unit-padding-left");
			copyProp(docAttr, m_docAttr, "unit-padding-bottom");
			copyProp(docAttr, m_docAttr, "unit-padding-right");
			
			copyProp(docAttr, m_docAttr, "lineHeight");
			copyProp(docAttr, m_docAttr, "ruledLineStyle");
			
			// フォントサイズの設定する
			float fontSize = getMMJEdUITextViewDefaultFontSize();
			// Computed after the copy, so the new document values and any current unit values are
			// both taken into account.
			tv.setDefaultFontSize(fontSize);

			setMMJEdUITextViewContentBackgroundColor();
			setMMJEdUITextViewPadding();
			setMMJEdUITextViewLineSpacing();
			setMMJEdUITextViewRuledLineStyle();
			
		} finally {
			Context.exit();
		}
	}
	
	/**
	 * Starts from a fresh EditText's text size in pixels divided by the system scaled density,
	 * e.g. 24 px at 1.5 gives 16. A document "fontSize" then replaces it and a unit "font-size"
	 * replaces that; note the two key spellings differ.
	 */
	private float getMMJEdUITextViewDefaultFontSize() {
		// 優先順位：ユニット > ドキュメント > テキストビューのデフォルト値
		
		EditText et = new EditText(getProxy().getContext());
		float res = Resources.getSystem().getDisplayMetrics().scaledDensity;
		float fontSize = et.getTextSize()/res;
		

		Object docFontSize = (m_docAttr != null) ? m_docAttr.get("fontSize") : null;
		if (docFontSize != null) {
			fontSize = KrollConverter.toFloat(docFontSize);
		}
		
		Object unitFontSize = (m_unitAttr != null) ? m_unitAttr.get("font-size") : null;
		if (unitFontSize != null) {
			fontSize = KrollConverter.toFloat(unitFontSize);
		}
		return fontSize;
	}
	
	/**
	 * Unit keys are "padding-*" while document keys are "unit-padding-*". Each side falls back
	 * separately: unit top 8 with document top 4 and left 6 gives top 8, left 6, bottom 0, right
	 * 0, since a side set in neither becomes 0.
	 */
	private void setMMJEdUITextViewPadding() {
		Object paddingTop = null, paddingLeft = null;
		Object paddingBottom = null, paddingRight = null;
		
		if (m_unitAttr != null) {
			paddingTop = m_unitAttr.get("padding-top");
			paddingLeft = m_unitAttr.get("padding-left");
			paddingBottom = m_unitAttr.get("padding-bottom");
			paddingRight = m_unitAttr.get("padding-right");
		}
		
		Object docPaddingTop = null, docPaddingLeft = null;
		Object docPaddingBottom = null, docPaddingRight = null;
		if (m_docAttr != null) {
			docPaddingTop = m_docAttr.get("unit-padding-top");
			docPaddingLeft = m_docAttr.get("unit-padding-left");
			docPaddingBottom = m_docAttr.get("unit-padding-bottom");
			docPaddingRight = m_docAttr.get("unit-padding-right");
		}
		
		if (paddingTop == null) paddingTop = docPaddingTop;
		if (paddingLeft == null) paddingLeft = docPaddingLeft;
		if (paddingBottom == null) paddingBottom = docPaddingBottom;
		if (paddingRight == null) paddingRight = docPaddingRight;
		
		UIEdgeInsets paddingRect = new UIEdgeInsets(
				(paddingTop != null) ? KrollConverter.toFloat(paddingTop) : 0,
				(paddingLeft != null) ? KrollConverter.toFloat(paddingLeft) : 0,
				(paddingBottom != null) ? KrollConverter.toFloat(paddingBottom) : 0,
				(paddingRight != null) ? KrollConverter.toFloat(paddingRight) : 0);
		
		tv.setPaddingRect(paddingRect);
	}
	
	/**
	 * The unit lineHeight wins over the document one, and the text view receives the value minus
	 * 1, so 1.5 becomes 0.5. When neither is set, setLineSpacing is not called and the earlier
	 * spacing stays.
	 */
	private void setMMJEdUITextViewLineSpacing() {
		Object docLineHeight = null;
		if (m_docAttr != null) {
			docLineHeight = m_docAttr.get("lineHeight");
		}
		
		Object unitLineHeight = null;
		if (m_unitAttr != null) {
			unitLineHeight = m_unitAttr.get("lineHeight");
		}
		
		if (unitLineHeight == null) {
			unitLineHeight = docLineHeight;
		}
		
		if (unitLineHeight != null) {
			tv.setLineSpacing(KrollConverter.toFloat(unitLineHeight) - 1);
		}
	}
	
	/**
	 * The unit style wins over the document style. Recognised strings are "none" and "line10" to
	 * "line22" as listed; any other string still calls setRuledLineStyle with the style the new
	 * object starts with, and when neither dictionary has a style nothing is set.
	 */
	private void setMMJEdUITextViewRuledLineStyle() {
		String styleStr = null;
		if (m_unitAttr != null) {
			styleStr = m_unitAttr.getString("ruledLineStyle");
		}
		String docStyleStr = null;
		if (m_docAttr != null) {
			docStyleStr = m_docAttr.getString("ruledLineStyle");
		}
		if (styleStr == null) {
			styleStr = docStyleStr;
		}
		
		if (styleStr != null) {
			MMJEdUITextRuledLineStyle ruledLineStyle = new MMJEdUITextRuledLineStyle();
			
			if (styleStr.equals("none")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.None;
			} else if (styleStr.equals("line10")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L10;
			} else if (styleStr.equals("line11")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L11;
			} else if (styleStr.equals("line12")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L12;
			} else if (styleStr.equals("line13")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L13;
			} else if (styleStr.equals("line14")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L14;
			} else if (styleStr.equals("line15")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L15;
			} else if (styleStr.equals("line16")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L16;
			} else if (styleStr.equals("line17")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L17;
			} else if (styleStr.equals("line20")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L20;
			} else if (styleStr.equals("line22")) {
				ruledLineStyle.style = MMJEdUITextRuledLineStyle.Style.L22;
			}
			
			tv.setRuledLineStyle(ruledLineStyle);
		}
	}
	
	/**
	 * Passes a fixed white color string to the proxy on every restyle from setDocAttr or
	 * applyStylesOfUnit.
	 */
	private void setMMJEdUITextViewContentBackgroundColor() {
		TextViewProxy tvp = (TextViewProxy) getProxy();
		tvp.setColor("#ffffff");
	}
	
	public void setStylesOfUnit(KrollDict mmjEdRichTextParagraphs) {
		Context.enter();
		try {
			applyStylesOfUnit(mmjEdRichTextParagraphs);
			
		} finally {
			Context.exit();
		}
	}
	
	/**
	 * A null argument changes nothing and keeps the previous unit attributes. m_unitAttr is
	 * assigned before the setters run because each of them reads it; a missing "m_attr" leaves it
	 * null so only document values apply.
	 */
	private void applyStylesOfUnit(KrollDict mmjEdRichTextParagraphs) {
		if (mmjEdRichTextParagraphs != null) {
			m_unitAttr = mmjEdRichTextParagraphs.getKrollDict("m_attr");
			
			tv.setDefaultFontSize(getMMJEdUITextViewDefaultFontSize());
			
			setMMJEdUITextViewContentBackgroundColor();
			setMMJEdUITextViewPadding();
			setMMJEdUITextViewLineSpacing();
			setMMJEdUITextViewRuledLineStyle();
		}
	}
	
	public void setColor(String colorStr) {
		MMJEdColorComponent mmjColor = TextViewUtil.createMMJEdColorComponent(colorStr);
		// When the color string cannot be turned into a color component, the background is left
		// unchanged.
		if (mmjColor != null) {
			tv.setBackgroundColor(mmjColor.getColor());
		}
	}
	
	public void setBackgroundImage(TiBlob imageBlob, boolean tile) {
		// Cleared first so that, if the blob does not decode to a bitmap, the view ends with no
		// background drawable rather than the previous image.
		resetBackgroundImage();
		
		byte[] srcData = imageBlob.getBytes();
		Bitmap srcBmp = BitmapFactory.decodeByteArray(srcData, 0, srcData.length, null);
		if (srcBmp != null) {
			BitmapDrawable bmpDrawable = new BitmapDrawable(srcBmp);
			// Targeting the bitmap's own density keeps the drawable from being rescaled for the
			// screen density.
			bmpDrawable.setTargetDensity(srcBmp.getDensity());
			bmpDrawable.setGravity(Gravity.TOP | Gravity.LEFT);
			if (tile) {
				bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			// A white layer sits under the image so transparent parts of the image show white.
			ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
			
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, bmpDrawable});
			tv.setBackgroundDrawable(layerDrawable);
		}
	}
	
	private void resetBackgroundImage() {
		tv.setBackgroundDrawable(null);
	}
	
	public void setContents(ArrayList<MMJEdUIStringWithStrokes> stringWsArray) {
		setMMJEdRichTextParagraphsToMMJEdUITextView(stringWsArray);
	}
	
	private void setMMJEdRichTextParagraphsToMMJEdUITextView(
			ArrayList<MMJEdUIStringWithStrokes> stringWsArray) {
		
		// A null list is ignored and the current contents stay.
		if (stringWsArray != null) {
			tv.setStringWsArray(stringWsArray);
		}
	}
	
	public KrollDict getContents() {
		return getContentsWithoutParagraphs(false);
	}
	
	/**
	 * Returns "m_attr" as a copy of the unit attributes (empty when none), "m_paragraphs" unless
	 * withoutParagraphs is true, and "m_fontDictionary" with "m_fontFamilyName". The family name
	 * list is only handed to the paragraph conversion, so when paragraphs are skipped it stays
	 * empty.
	 */
	public KrollDict getContentsWithoutParagraphs(boolean withoutParagraphs) {
		KrollDict dic = new KrollDict();
		// ユニット属性をセット
		KrollDict unitAttr = (m_unitAttr != null) ? new KrollDict(m_unitAttr) : new KrollDict();
		dic.put("m_attr", unitAttr);
		
		//フォント辞書とフォント名配列作成
		KrollDict fontDictionary = new KrollDict();
		// フォント名配列
		ArrayList<String> familyNameArray = new ArrayList<String>();
		
		if (!withoutParagraphs) {
			dic.put("m_paragraphs", TextViewUtil.makeMmjEdRichTextParagraphsFromStringWsArray(tv.getStringWsArray(), familyNameArray));
		}
		
		// フォントセットを作成
		fontDictionary.put("m_fontFamilyName", familyNameArray.toArray(new String[0]));
		dic.put("m_fontDictionary", fontDictionary);
		return dic;
	}
	
	/**
	 * Resets text, zoom to 1.0, handwriting status, the buffered bitmap and the background image;
	 * m_docAttr, m_unitAttr and tv.modified are left as they are.
	 */
	public void clearContent() {
		tv.setStringWsArray(null);
		tv.setContentZoomScale(1.0f);
		m_handwritingStatus = HandwritingStatus.None;
		tv.disposeBufferedBmp();
		resetBackgroundImage();
	}
	
	public void loadContentFromFile(String uriStr) {
		// An empty string is ignored; a null string throws from length().
		if (uriStr.length() > 0) {
			tv.setStringWsArray(TextViewUtil.readStringWsDataFromFile(uriStr));
		}
	}
	
	/**
	 * Writes only when there is no composing text, handwriting has not just begun, and the text
	 * view reports a modification; after writing it clears the modified flag and resets the
	 * handwriting status.
	 */
	public void saveContentToFile(String uriStr, boolean ignoreIfComposingTextExist) {
		if (tv.getComposingSpans().isEmpty()) {
			if (HandwritingStatus.Began != m_handwritingStatus) {
				if (tv.modified) {
					TextViewUtil.writeStringWsData(tv.getStringWsArray(), uriStr);
					tv.modified = false;
					m_handwritingStatus = HandwritingStatus.None;
				}
			}
		}
	}
	
	
	// テキストビュークラスとJavaScriptとのインタフェースのためのメソッド群
	
	private KrollDict dictionaryOfTextPosition(MMJEdUITextPosition pos) {
		// A position travels to JavaScript as two ints, swsaOffset and textOffset;
		// textPositionFromDictionary reads the same keys back.
		KrollDict dict = new KrollDict();
		dict.put("swsaOffset", pos.swsaOffset);
		dict.put("textOffset", pos.textOffset);
		return dict;
		
	}
	
	private MMJEdUITextPosition textPositionFromDictionary(KrollDict posDic) {
		int swsaOffset = KrollConverter.toInt(posDic, "swsaOffset");
		int textOffset = KrollConverter.toInt(posDic, "textOffset");
		
		return new MMJEdUITextPosition(swsaOffset, textOffset);
	}
	
	/**
	 * Result shape is {start:{swsaOffset,textOffset}, end:{swsaOffset,textOffset}}; the edit task
	 * events and undo/redo results embed this same shape.
	 */
	public KrollDict getSelectedTextRange() {
		MMJEdUITextRange selectedTextRange = tv.getSelectedTextRange();
		MMJEdUITextPosition start = selectedTextRange.getStart();
		MMJEdUITextPosition end = selectedTextRange.getEnd();
		
		KrollDict dict = new KrollDict();
		dict.put("start",  dictionaryOfTextPosition(start));
		dict.put("end", dictionaryOfTextPosition(end));
		
		return dict;
	}
	
	public void setSelectedTextRange(KrollDict rangeDic) {
		// A null dictionary leaves the selection unchanged.
		if (rangeDic != null) {
			MMJEdUITextPosition start = textPositionFromDictionary(rangeDic.getKrollDict("start"));
			MMJEdUITextPosition end = textPositionFromDictionary(rangeDic.getKrollDict("end"));
			
			MMJEdUITextRange selectedTextRange = new MMJEdUITextRange(start, end);
			
			tv.setSelectedTextRange(selectedTextRange, true);
		}
	}
	
	public boolean isSelectedTextRangeEmpty() {
		boolean bRet = tv.getSelectedTextRange().isEmpty();
		return bRet;
	}
	
	public String getSelectedText() {
		String strText = tv.getSelectedText();
		return strText;
	}
	
	/**
	 * The flag set is cleared first, so it names only keys present in this call. Italic, underline
	 * and line-through become true only for a non-null non-zero value. For font-weight, font-size
	 * and color a null value turns the attribute off; a color string that cannot be parsed sets
	 * nothing and adds no flag. Example: {"font-size":null,"underline":1} flags FontSize and
	 * Underline, with font size unused and underline on.
	 */
	private MMJEdStringAttributes createStringAttributes(
			KrollDict inAttr, EnumSet<MMJEdAttributes.OverwriteFlag> outOverwriteFlag) {
		
		MMJEdMutableStringAttributes outAttr = new MMJEdMutableStringAttributes();
		outOverwriteFlag.clear();
		
		if (inAttr.containsKey("italic")) {
			Object italic = inAttr.get("italic");
			outAttr.putItalic(italic != null && KrollConverter.toInt(italic) != 0);
			outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.Italic);
		}
		
		if (inAttr.containsKey("font-weight")) {
			Object fontWeight = inAttr.get("font-weight");
			if (fontWeight == null) {
				outAttr.putUseFontWeight(false);
			} else {
				outAttr.putFontWeight(KrollConverter.toInt(fontWeight));
			}
			outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.FontWeight);
		}
		
		if (inAttr.containsKey("font-size")) {
			Object fontSize = inAttr.get("font-size");
			if (fontSize == null) {
				outAttr.putUseFontSize(false);
			} else {
				outAttr.putFontSize(KrollConverter.toFloat(fontSize));
			}
			outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.FontSize);
		}
		
		if (inAttr.containsKey("color")) {
			String colorStr = inAttr.getString("color");
			if (colorStr == null) {
				outAttr.putUseColor(false);
				outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.Color);
			} else {
				MMJEdColorComponent color = TextViewUtil.createMMJEdColorComponent(colorStr);
				if (color != null) {
					outAttr.putColor(color);
					outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.Color);
				}
			}
		}
		
		if (inAttr.containsKey("underline")) {
			Object underline = inAttr.get("underline");
			outAttr.putUnderline(underline != null && KrollConverter.toInt(underline) != 0);
			
			outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.Underline);
		}
		
		if (inAttr.containsKey("line-through")) {
			Object linethrough = inAttr.get("line-through");
			outAttr.putStrikeout(linethrough != null && KrollConverter.toInt(linethrough) != 0);
			
			outOverwriteFlag.add(MMJEdAttributes.OverwriteFlag.Strikeout);
		}
		
		return outAttr;
	}
	
	public void applyTextStyle(KrollDict inAttrDic) {
		// Starts empty so that only the flags added by createStringAttributes reach
		// putStringAttributes.
		EnumSet<MMJEdAttributes.OverwriteFlag> attrOverwriteFlag = EnumSet.<MMJEdAttributes.OverwriteFlag>noneOf(MMJEdAttributes.OverwriteFlag.class);
		MMJEdStringAttributes attr = createStringAttributes(inAttrDic, attrOverwriteFlag);
		tv.putStringAttributes(attr, null, attrOverwriteFlag);
	}
	
	/**
	 * Mirrors createStringAttributes so the result can be passed back to applyTextStyle: unused
	 * size, weight or color become null, booleans become 1 or 0, and italic is added only when the
	 * attributes are string attributes.
	 */
	private KrollDict createTextStyleDictionary(MMJEdAttributes attr) {
		KrollDict jsonAttr = new KrollDict();
		jsonAttr.put("font-size", (attr.getUseFontSize()) ? Float.valueOf(attr.getFontSize()) : null);
		jsonAttr.put("font-weight", (attr.getUseFontWeight()) ? Integer.valueOf(attr.getFontWeight()) : null);
		jsonAttr.put("underline", (attr.getUnderline() ? 1 : 0));
		jsonAttr.put("line-through", (attr.getStrikeout() ? 1 : 0));
		jsonAttr.put("color", (attr.getUseColor()) ? TextViewUtil.createCSSColorString(attr.getColor()) : null);
		if (attr instanceof MMJEdStringAttributes) {
			jsonAttr.put("italic", (((MMJEdStringAttributes) attr).getItalic() ? 1 : 0));
		}
		return jsonAttr;
	}
	
	public KrollDict getTextStyle() {
		MMJEdAttributes attr = tv.getAttributes(null);
		// Null when the text view returns no attributes.
		return (attr != null) ? createTextStyleDictionary(attr) : null;
	}
	
	public void applyParagraphAlign(int align) {
		// Only the Align flag is passed, so other paragraph style fields of the affected
		// paragraphs are meant to stay as they are.
		MMJEdMutableParagraphStyle paragStyle 
		= new MMJEdMutableParagraphStyle();

		MMJEdParagraphStyle.AlignStyle alignStyle = MMJEdParagraphStyle.AlignStyle.createByValue(align);
		paragStyle.putAlign(alignStyle);
		
		tv.putParagraphStyle(paragStyle,
				EnumSet.<MMJEdParagraphStyle.OverwriteFlag>of(
				MMJEdParagraphStyle.OverwriteFlag.Align));
	}
	
	public void insertSpace() {
		tv.insertText(" ");
	}
	
	public void deleteBackward() {
		tv.deleteBackward();
	}
	
	/**
	 * Unlike the other editing helpers this has package access.
	 */
	void newLine() {
		tv.insertText("\n");
	}
	
	public KrollDict toImageEx(KrollDict params) {
		// Casting the native view is valid because the constructor installs an MMJScrollView as
		// the native view.
		KrollDict image = viewToImageEx(proxy.getTiContext(),
				proxy.getProperties(),
				(MMJScrollView)getNativeView(),
				tv,
				params);
		
		return image;
	}
	
	/**
	 * Draws the content into a PNG and temporarily resizes, unzooms and scrolls the views,
	 * restoring them afterwards. Width defaults to the text view width divided by the zoom scale
	 * (1200 at zoom 2 gives 600) and height to the total line height; params may override these
	 * and add margins, a minimum height, a scale, "showRuledLinde" and "useAsBackgroundForTiView".
	 */
	public KrollDict viewToImageEx(TiContext context, KrollDict proxyDict, MMJScrollView scrollView, MMJTextView textView, KrollDict params) {
		View view = scrollView;
		float scale = 1.0f;
		Object value = params.get("scale");
		if (value != null)
			scale = KrollConverter.toFloat(value);
		
		int newWidth = (int)(textView.getWidth()/textView.getContentZoomScale());
		value = params.get("width");
		if (value != null)
			newWidth = KrollConverter.toInt(value);
		
		int newHeight = (int)textView.totalLineHeight();
		value = params.get("height");
		if (value != null)
			newHeight = KrollConverter.toInt(value);
		
		int leftMargin = 0;
		value = params.get("leftMargin");
		if (value != null)
			leftMargin = KrollConverter.toInt(value);
		
		int topMargin = 0;
		value = params.get("topMargin");
		if (value != null)
			topMargin = KrollConverter.toInt(value);
		
		int rightMargin = 0;
		value = params.get("rightMargin");
		if (value != null)
			rightMargin = KrollConverter.toInt(value);
		
		int bottomMargin = 0;
		value = params.get("bottomMargin");
		if (value != null)
			bottomMargin = KrollConverter.toInt(value);
		
		int minHeight = 0;
		value = params.get("minHeight");
		if (value != null)
			minHeight = KrollConverter.toInt(value);
		
		boolean showRuledLine = true;
		value = params.get("showRuledLinde");
		if (value != null)
			showRuledLine = KrollConverter.toBoolean(value);
		
		boolean addDummyPixed = false;
		value = params.get("useAsBackgroundForTiView");
		if (value != null)
			addDummyPixed = KrollConverter.toBoolean(value);
		
		KrollDict image = new KrollDict();
		if (view != null) {
			int width = view.getWidth();
			int height = view.getHeight();
			
			// Not laid out yet: fall back to the proxy's declared size
			if(view.getWidth() == 0) {
				if (proxyDict != null && proxyDict.containsKey("width")) {
					TiDimension widthDimension = new TiDimension(proxyDict.getString("width"), TiDimension.TYPE_WIDTH);
					width = widthDimension.getAsPixels(view);
				}
			}
			
			
			if (view.getHeight() == 0) {
				if (proxyDict != null && proxyDict.containsKey("height")) {
					TiDimension heightDimension = new TiDimension(proxyDict.getString("height"), TiDimension.TYPE_HEIGHT);
					height = heightDimension.getAsPixels(view);
				}
			}
			
			// Fading edge, caret and scroll bars are hidden so the snapshot holds only content;
			// the end of the method turns them back on, and also forces caret and ruled lines
			// visible whatever they were before.
			view.setVerticalFadingEdgeEnabled(false);
			textView.setVisibleCaret(false);
			textView.setVisibleRuledLine(showRuledLine);
			view.setVerticalScrollBarEnabled(false);
			view.setHorizontalScrollBarEnabled(false);
					
			int orgWidth = width;
			// A zero or negative requested size keeps the view's own size.
			if (newWidth > 0)
				width = newWidth;
			
			int orgHeight = height;
			if (newHeight > 0)
				height = newHeight;
			
			height = Math.max(height, minHeight);
			
			// Saved so the text view can be measured and laid out back at its own size after
			// drawing.
			int textViewOrgWidth = textView.getWidth();
			int textViewOrgHeight = textView.getHeight();
			
			textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			textView.layout(0, 0, width, height);
			
			float orgZoomScale = textView.getContentZoomScale();
			// Drawn at zoom 1 so the image is unzoomed; the earlier zoom is restored after
			// drawing.
			textView.setContentZoomScale(1);
			
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
			
			// Scrolled to the top so drawing starts at the content origin; the earlier offsets are
			// restored after drawing.
			int orgScrollX = scrollView.getScrollX();
			int orgScrollY = scrollView.getScrollY();
			view.scrollTo(0, 0);
			
			// Margins are added around the measured size: 600 by 800 with 10 on each side gives
			// 620 by 820, and a scale of 0.5 then yields a 310 by 410 bitmap.
			width = view.getMeasuredWidth() + leftMargin + rightMargin;
			height = view.getMeasuredHeight() + topMargin + bottomMargin;
			
			// Avoid creating an empty bitmap
			if (width == 0)
				width = 100;
			if (height == 0)
				height = 100;
			
			final float scaledWidth = width*scale;
			
			Bitmap bitmap = null;
			
			try {
				// RGB_565 has no alpha channel, so the white fill below is the background the
				// margins keep.
				bitmap = Bitmap.createBitmap(Math.round(scaledWidth),
						Math.round(height*scale),
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.WHITE);
				// The clip keeps the drawing inside the margins in scaled pixels; translating
				// before scaling puts the content at the scaled margin offset.
				canvas.clipRect(Math.round(leftMargin*scale),
						Math.round(topMargin*scale),
						Math.round((width - rightMargin)*scale),
						Math.round((height - bottomMargin)*scale)
						);
				canvas.translate(leftMargin*scale, topMargin*scale);
				canvas.scale(scale, scale);
				
				view.draw(canvas);
				
				if (addDummyPixed)
					bitmap.setPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1, Color.WHITE);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The returned width and height are the unscaled sizes, not the bitmap's scaled
				// pixel size; if compression fails the empty dictionary is kept.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
					image = createDictForImage(context, width, height, bos.toByteArray());
				}
				
			} catch (Exception e) {
				
			} catch (OutOfMemoryError e) {
				
			} finally {
				if (bitmap != null) {
					// Safe to release here because the PNG bytes have already been copied out of
					// the bitmap.
					bitmap.recycle();
				}
			}
			view.scrollTo(orgScrollX, orgScrollY);
			
			view.measure(View.MeasureSpec.makeMeasureSpec(orgWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(orgHeight, View.MeasureSpec.EXACTLY));
			view.layout(view.getLeft(), view.getTop(), view.getLeft() + orgWidth, view.getTop() + orgHeight);
			
			textView.setContentZoomScale(orgZoomScale);
			textView.measure(View.MeasureSpec.makeMeasureSpec(textViewOrgWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(textViewOrgHeight, View.MeasureSpec.EXACTLY));
			textView.layout(0, 0, textViewOrgWidth, textViewOrgHeight);
			
			view.setVerticalScrollBarEnabled(true);
			view.setHorizontalScrollBarEnabled(true);
			
			textView.setVisibleRuledLine(true);
			textView.setVisibleCaret(true);
			view.setVerticalFadingEdgeEnabled(true);
		}
		return image;
	}
	
	/**
	 * The media blob is PNG data; cropRect repeats the same origin and size as the outer
	 * rectangle.
	 */
	public static KrollDict createDictForImage(TiContext context, int width, int height, byte[] data) {
		KrollDict dict = new KrollDict();
		dict.put("x", 0);
		dict.put("y", 0);
		dict.put("width", width);
		dict.put("height", height);
		KrollDict cropRect = new KrollDict();
		cropRect.put("x", 0);
		cropRect.put("y", 0);
		cropRect.put("width", width);
		cropRect.put("height", height);
		
		dict.put("cropRect", cropRect);
		
		dict.put("media", TiBlob.blobFromData(context, data, "image/png"));
		
		return dict;
	}
	
	// Catch start/end edit text task
	private static final String EVENT_NAME_START_EDIT_TEXT_TASK = "startEditTextTask";
	
	private static final String EVENT_NAME_END_EDIT_TEXT_TASK = "endEditTextTask";
	
	/**
	 * One counter numbers start and end events alike, so a task's start gets 0, its end 1, and the
	 * next start 2; it begins at 0 and wraps on int overflow.
	 */
	private int m_nextEditTextTaskID;
	
	/**
	 * Created on first use; holds every fired task event until editTextTaskReceived removes it or
	 * getUnreceivedEditTextTask hands the list over.
	 */
	private ArrayList<KrollDict> m_unreceivedEditTextTaskEvents;
	
	/**
	 * The event is queued even when there is no listener, so JavaScript can still collect it
	 * later; evParam itself gains the taskEventName and taskID keys.
	 */
	private void fireStartEditTextTaskEvent(KrollDict evParam) {
		if (null == m_unreceivedEditTextTaskEvents) {
			m_unreceivedEditTextTaskEvents = new ArrayList<KrollDict>(16);
		}
		
		evParam.put("taskEventName", EVENT_NAME_START_EDIT_TEXT_TASK);
		evParam.put("taskID", m_nextEditTextTaskID);
		m_nextEditTextTaskID++;
		
		m_unreceivedEditTextTaskEvents.add(evParam);
		if (getProxy().hasListeners(EVENT_NAME_START_EDIT_TEXT_TASK)) {
			getProxy().fireEvent(EVENT_NAME_START_EDIT_TEXT_TASK, evParam);
		}
	}
	
	private void fireEndEditTextTaskEvent(KrollDict evParam) {
		if (null == m_unreceivedEditTextTaskEvents) {
			m_unreceivedEditTextTaskEvents = new ArrayList<KrollDict>(16);
		}
		
		evParam.put("taskEventName", EVENT_NAME_END_EDIT_TEXT_TASK);
		evParam.put("taskID", m_nextEditTextTaskID);
		m_nextEditTextTaskID++;
		
		m_unreceivedEditTextTaskEvents.add(evParam);
		if (getProxy().hasListeners(EVENT_NAME_END_EDIT_TEXT_TASK)) {
			getProxy().fireEvent(EVENT_NAME_END_EDIT_TEXT_TASK, evParam);
		}
	}
	
	/**
	 * Removes only the first pending event with that ID and reports whether one was found; false
	 * when the list is missing or the ID was already acknowledged or drained.
	 */
	public boolean editTextTaskReceived(int taskID) {
		boolean isFound = false;
		if (null != m_unreceivedEditTextTaskEvents) {
			for (int i = 0; i < m_unreceivedEditTextTaskEvents.size(); i++) {
				KrollDict evParam = m_unreceivedEditTextTaskEvents.get(i);
				int evParamTaskID = evParam.getInt("taskID");
				if (evParamTaskID == taskID) {
					isFound = true;
					m_unreceivedEditTextTaskEvents.remove(i);
					break;
				}
			}
		}
		return isFound;
	}
	
	/**
	 * Hands over the live list and forgets it, so the caller owns it and the next event starts a
	 * new list; null when nothing is pending.
	 */
	public ArrayList<KrollDict> getUnreceivedEditTextTask() {
		ArrayList<KrollDict> ret = null;
		if (null != m_unreceivedEditTextTaskEvents) {
			ret = m_unreceivedEditTextTaskEvents;
			m_unreceivedEditTextTaskEvents = null;
		}
		return ret;
	}
	
	private MMJEdEditTextUndoDataCreator m_undoDataCreator;
	private MMJEdEditTextUndoDataExecutor m_undoDataExecutor;
	
	/**
	 * Non-null only between startEditTextTask and endEditTextTask or during an undo or redo
	 * replay; outside those times added records are dropped.
	 */
	private ArrayList<Object> m_editTextUndoDatas = null;
	
	@Override
	public void startEditTextTask(String taskName) {
		
		// Any list still in progress is replaced; the event carries the task name and the
		// selection before the edit.
		m_editTextUndoDatas = new ArrayList<Object>();
		
		KrollDict evParam = new KrollDict();
		evParam.put("taskName", taskName);
		evParam.put("selectedTextRange", getSelectedTextRange());
		fireStartEditTextTaskEvent(evParam);
	}
	
	@Override
	public void endEditTextTask() {
		// Must follow startEditTextTask, because the record list is dereferenced here; afterwards
		// the list is dropped and the proxy is told the content changed.
		KrollDict evParam = new KrollDict();
		evParam.put("undoDatas", m_editTextUndoDatas.toArray());
		evParam.put("selectedTextRange", getSelectedTextRange());
		fireEndEditTextTaskEvent(evParam);
		
		m_editTextUndoDatas = null;
		((TextViewProxy)getProxy()).ensureModified();
	}
	
	@Override
	public void addUndoData(Object data) {
		if (m_editTextUndoDatas != null) {
			// Records must be KrollDicts; anything else fails the cast.
			m_editTextUndoDatas.add((KrollDict)data);
		}
	}
	
	@Override
	public void addRedoData(Object data) {
		if (m_editTextUndoDatas != null) {
			m_editTextUndoDatas.add((KrollDict)data);
		}
	}
	
	/**
	 * Wraps the list version in a Rhino context and returns the records gathered during the replay
	 * as "redoDatas", together with the selection after undoing.
	 */
	public KrollDict processUndoTask(Object[] undoDatas) {
		Context.enter();
		KrollDict retDatas = null;
		try {		
			List<Object> redoDatas;
			
			redoDatas = processUndoTask(Arrays.asList(undoDatas));
			
			retDatas = new KrollDict();
			retDatas.put("redoDatas", redoDatas.toArray());
			retDatas.put("selectedTextRange", getSelectedTextRange());
		} finally {
			Context.exit();
		}
		
		return retDatas;
	}
	
	@Override
	public List<Object> processUndoTask(List<Object> datas) {
		tv.clearComposingSpan();
		
		m_editTextUndoDatas = new ArrayList<Object>();
		
		// Undo data is applied in reverse order
		ListIterator<Object> listIterator = datas.listIterator(datas.size());
		while (listIterator.hasPrevious()) {
			Object data = listIterator.previous();
			tv.processUndoData(data);
		}
		
		tv.needsRemakeLineTableFromPosition(null);
		
		List<Object> ret = m_editTextUndoDatas;
		// Reset so records arriving after the replay are not added to the returned list.
		m_editTextUndoDatas = null;
		
		return ret;
	}
	
	
	/**
	 * Same as processUndoTask, but the gathered records come back as "undoDatas".
	 */
	public KrollDict processRedoTask(Object[] redoDatas) {
		Context.enter();
		KrollDict retDatas = null;
		try {		
			List<Object> undoDatas;
			
			undoDatas = processRedoTask(Arrays.asList(redoDatas));
			
			retDatas = new KrollDict();
			retDatas.put("undoDatas", undoDatas.toArray());
			retDatas.put("selectedTextRange", getSelectedTextRange());
		} finally {
			Context.exit();
		}
		
		return retDatas;
	}
	
	@Override
	public List<Object> processRedoTask(List<Object> datas) {
		tv.clearComposingSpan();
		
		m_editTextUndoDatas = new ArrayList<Object>();
		
		// Redo also replays back to front, like undo.
		ListIterator<Object> listIterator = datas.listIterator(datas.size());
		while (listIterator.hasPrevious()) {
			Object data = listIterator.previous();
			tv.processRedoData(data);
		}
		
		tv.needsRemakeLineTableFromPosition(null);
		
		List<Object> ret = m_editTextUndoDatas;
		m_editTextUndoDatas = null;
		
		return ret;
	}

	@Override
	public MMJEdEditTextUndoDataCreator getUndoDataCreator() {
		return m_undoDataCreator;
	}

	@Override
	public MMJEdEditTextUndoDataExecutor getUndoDataExecutor() {
		return m_undoDataExecutor;
	}
	
	@Override
	public void showMazec() {
		// Fired without a payload and only when a listener is registered; hideMazec works the same
		// way.
		String strEvent = "showMazec";
		if (getProxy().hasListeners(strEvent)) {
			getProxy().fireEvent(strEvent, null);
		}
	}
	
	@Override
	public void hideMazec() {
		String strEvent = "hideMazec";
		if (getProxy().hasListeners(strEvent)) {
			getProxy().fireEvent(strEvent, null);
		}
	}
	
	/**
	 * Forwards a command as "commandFromMazec" with its ID; the two methods below choose the IDs.
	 */
	private void execCommandFromMazec(int commandId) {
		String eventName = "commandFromMazec";
		if (getProxy().hasListeners(eventName)) {
			KrollDict data = new KrollDict();
			data.put("commandID", commandId);
			getProxy().fireEvent(eventName, data);
		}
	}
	
	@Override
	public void execCommandDecorations() {
		execCommandFromMazec(MMJEdCommandID.DECORATIONS);
	}
	
	@Override
	public void execCommandTextAlign() {
		execCommandFromMazec(MMJEdCommandID.ALIGN);
	}
	
	@Override
	public void changedInputMode(int inputMode) {
		String strEvent = "changedInputMode";
		
		if (getProxy().hasListeners(strEvent)) {
			KrollDict evParam = new KrollDict();
			evParam.put("inputMode", new Integer(inputMode));
			getProxy().fireEvent(strEvent, evParam);
		}
	}
	
	public void setAutoCommitSettings(boolean enable, int delay) {
		tv.setAutoCommitSettings(enable, delay);
	}
	
	public void setInputMode(int inputMode) {
		tv.setInputMode(inputMode);
	}
	
	public void removeComposingSpans() {
		tv.removeComposingSpans();
	}
	
	@Override
	public void menuItemStatusChanged() {
		String strEvent = "menuItemStatusChanged";
		
		if (getProxy().hasListeners(strEvent)) {
			KrollDict evParam = new KrollDict();
			// Undo and redo availability are read at the moment the event fires.
			evParam.put("undoStatus", new Boolean(tv.canUndo()));
			evParam.put("redoStatus", new Boolean(tv.canRedo()));
			getProxy().fireEvent(strEvent, evParam);
		}
	}
	
	public void clearInputViewStrokes() {
		tv.clearStrokesInInputView(false);
	}
	
	public void leaveStrokeReeditMode() {
		tv.leaveStrokeReeditMode();
	}
	
	public void showSoftInput(boolean isShow) {
		if (isShow) {
			tv.showSoftInput();
		} else {
			tv.hideSoftInput();
		}
	}
	
	public int getTotalLineHeight() {
		// The float height is truncated, so 812.7 becomes 812.
		int totalLineHeight = (int)tv.totalLineHeight();
		
		return totalLineHeight;
	}

	@Override
	public void handwritingStatusChanged(HandwritingStatus status) {
		// Stored before the switch so saveContentToFile sees the new status; Ended and TouchDown
		// restart the proxy's delayed save timer, and other statuses only update the field.
		m_handwritingStatus = status;
		switch (status) {
		case Ended:
		case TouchDown:
			((TextViewProxy) getProxy()).resetSaveContentToFileDelayedTimer();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		super.propertyChanged(key, oldValue, newValue, proxy);
		
		// For any layout key the text view is measured at exactly the scroll view's current size;
		// it is measured only, not laid out.
		if (key.equals("bottom") || key.equals("top") || key.equals("right") || key.equals("left") || key.equals("size") || key.equals("width") || key.equals("height")) {
			View view = getNativeView();
			final int width = view.getWidth();
			final int height = view.getHeight();
			tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		}
	}

}
