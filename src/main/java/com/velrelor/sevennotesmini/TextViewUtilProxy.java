/*
 * Script-facing helper that converts between editor paragraph dictionaries and stroke-string files
 * through TextViewUtil, without needing a view.
 */
package com.velrelor.sevennotesmini;

import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class TextViewUtilProxy extends KrollProxy {
	public TextViewUtilProxy(TiContext tiContext) {
		super(tiContext);
	}
	
	public KrollDict[] readTextUnitDataFromFile(String uriStr, Object[] familyNameArray)
	{
		KrollDict retValue[] = null;
		ArrayList<MMJEdUIStringWithStrokes> stringWsArray = TextViewUtil.readStringWsDataFromFile(uriStr);
		// A null result means nothing was read, and the method then returns null.
		if (stringWsArray != null)
		{
			ArrayList<String> familyNameList;
			// A null family name array becomes an empty list; each element is cast to String, so a
			// non-string entry throws ClassCastException.
			if (familyNameArray != null)
			{
				familyNameList = new ArrayList<String>();
				for (Object name : familyNameArray)
				{
					familyNameList.add((String)name);
				}
			}
			else
			{
				familyNameList = new ArrayList<String>();				
			}
			retValue = TextViewUtil.makeMmjEdRichTextParagraphsFromStringWsArray(stringWsArray, familyNameList);			
		}

		return retValue;
	}
	
	public void writeTextUnitDataToFile(KrollDict mmjEdRichTextParagraphs, String uriStr)
	{
		// Nothing is written when the dictionary is null or when its m_paragraphs entry converts
		// to null.
		if (mmjEdRichTextParagraphs != null)
		{
			ArrayList<MMJEdUIStringWithStrokes> stringWsArray = TextViewUtil.makeStringWsArrayFromMmjEdRichTextParagraphs((Object[])mmjEdRichTextParagraphs.get("m_paragraphs"));
			if (stringWsArray != null)
			{
				TextViewUtil.writeStringWsData(stringWsArray, uriStr);
			}
		}
	}
}
