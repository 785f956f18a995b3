/*
 * Integer command IDs for the editor's buttons, with menu and export at 0 and 1 and the decoration
 * and alignment buttons at 100 and 101.
 */
package com.velrelor.sevennotesmini;

public class MMJEdCommandID {

    // ボタンの識別コマンドID
    public static final int MENU          = 0; //! 操作メニュー
    public static final int EXPORT        = 1; //! 保存
	public static final int DECORATIONS	  = 100;// 装飾ボタン
	public static final int ALIGN	  	  = 101;// 文字配置ボタン

}
