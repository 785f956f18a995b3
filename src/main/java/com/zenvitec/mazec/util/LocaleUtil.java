/*
 * Sorts language codes into CJK and Latin and builds a language button image. isCJKLanguage
 * matches four exact codes, and isLatinLanguage accepts any other non-null code.
 * getLanguageButtonImage draws a frame drawable and then draws the language's symbol image, taken
 * from the dictionary directory, set inside it.
 */
package com.zenvitec.mazec.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocaleUtil {
	
	public static boolean isLatinLanguage(String language)
	{
		// Null is neither Latin nor CJK. Any code other than the four, including an unknown one,
		// counts as Latin.
		return language != null && !isCJKLanguage(language);
	}
	
	public static boolean isCJKLanguage(String language)
	{
		boolean result = false;
		if (language != null) {
			// The whole code must match exactly, case included, so 'ja' and 'ja_jp' are not CJK.
			if (language.equals("ja_JP")) {
				result = true;
			} else if (language.equals("zh_CN")) {
				result = true;
			} else if (language.equals("zh_TW")) {
				result = true;
			} else if (language.equals("ko_KR")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 言語ボタン画像のマスクの内側にシンボル画像を表示したBitmapを取得する。
	 * @param lang 言語
	 * @return 言語ボタン画像
	 * @throws IOException シンボル画像が読めない場合
	 */
	public static Bitmap getLanguageButtonImage(String lang) throws IOException
	{
		MazecIms ims = MazecIms.getInstance();
		Resources res = ims.getResources();
		Bitmap bmpPlate = BitmapFactory.decodeResource(res, RHelper.getResource("drawable.pen_preview_frame"));
		int width = bmpPlate.getWidth();
		int height = bmpPlate.getHeight();

		StringBuilder imgPath = new StringBuilder(ims.getLangDicDir())
		.append(File.separator)
		.append(lang)
		.append(File.separator)
		.append("images")
		.append(File.separator)
		.append("lang_symbol@2x.png");
		
		File srcFile = new File(imgPath.toString());
		// A missing file throws FileNotFoundException, which is an IOException, before anything is
		// drawn.
		FileInputStream fis = new FileInputStream(srcFile);
		try {
			
		    Bitmap bmpLangSymbol = BitmapFactory.decodeStream(fis);
		    
		    Bitmap bmpLangButton = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    
		    Canvas canvas = new Canvas(bmpLangButton);
		    // The frame is drawn first so that the symbol appears on top of it.
		    canvas.drawBitmap(bmpPlate,  null, new Rect(0, 0, width, height), (Paint) null);

		    // Each margin is an eighth of its side, rounded. A 100x60 frame gives margins of 13
		    // and 8, so the symbol is stretched into the rectangle from 13,8 to 87,52.
		    final int hMargin = (int)((float)width /8.0f + 0.5f);
		    final int vMargin = (int)((float)height/8.0f + 0.5f);
		    canvas.drawBitmap(bmpLangSymbol, null, new Rect(hMargin, vMargin, width - hMargin, height - vMargin), (Paint) null);
		    return bmpLangButton;
		} finally {
			fis.close();
		}
	}
}
