/*
 * A callback interface that takes an int code, a long time value and an object payload.
 */
package com.zenvitec.mazec.util;

/**
 * メッセージ処理機能を抽象化したインタフェース
 * 
 */
public interface MessageHandler {
	public void handleMessage(int what, long time, Object obj);
}
