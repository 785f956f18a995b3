package com.zenvitec.mazec.converter;

import com.zenvitec.mazec.ComposingText;

/**
 * 変換インターフェース(インタフェース)
 *
 */
public interface LetterConverter {
	
	/**
	 * 文字変換
	 * 
	 * @param text 変換対象の文字列
	 * @return 変換が行われたかどうかを戻します。
	 */
	boolean convert(ComposingText text);
	
}
