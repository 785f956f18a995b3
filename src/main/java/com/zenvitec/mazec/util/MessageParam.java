/*
 * Carries what one message needs when work is passed to another thread: the RACContext to process
 * in, the MessageHandler that gets the result, an optional payload object and a message time. The
 * integer MSG_ constants are the message codes. The shorter constructors chain to the
 * four-argument one and fill in null for the payload and -1 for the time. Through MonitorTarget
 * the same object also holds a cancel flag: one side sets it with cancel() and the processing side
 * polls it with isCanceled().
 */
package com.zenvitec.mazec.util;

import com.zenvitec.mazec.RACContext;

/**
 * MessageParamクラスです。
 * 内部でスレッドを渡すときにパラメータを渡すために使用します。
 *
 */
public class MessageParam implements MonitorTarget {

	public static final int MSG_INIT_HANDLER		= 11;	// メッセージハンドラの初期化を行う
	public static final int MSG_DESTROY_HANDLER		= 12;
	public static final int MSG_ACTIVATE_CONTEXT	= 21;
	public static final int MSG_DEACTIVATE_CONTEXT	= 22;
	public static final int MSG_CLOSE				= 1;

	public static final int MSG_HW_RECOGNIZED		= 2;
	public static final int MSG_CNV_CONVERTED		= 3;
	public static final int MSG_CNV_PREDICTED		= 4;
	public static final int MSG_DIC_DOWNLOAD		= 5;
	public static final int MSG_CNV_INPUT_CHAR		= 101;
	public static final int MSG_CNV_PREDICT			= 102;
	public static final int MSG_CNV_ENTER			= 103;
	public static final int MSG_CNV_CONVERT			= 104;
	public static final int MSG_CNV_CLEAR			= 105;
	public static final int MSG_CNV_COMMIT_WORD		= 106;
	public static final int MSG_CNV_BREAK_SEQUENCE	= 107;
	public static final int MSG_CNV_RESET_CONVERTER	= 109;
	public static final int MSG_CNV_ENABLE_LEARNING
														= 110;
	public static final int MSG_CNV_ENABLE_CONVERSION
														= 111;

	/**
	 * These MSG_HW_ request codes are not in numeric order (63, 62 and 55 follow below), so check
	 * the whole list for a free value before adding one; every constant in the class currently has
	 * a distinct value.
	 */
	public static final int MSG_HW_RECOGNIZE_STRING = 53;
	public static final int MSG_HW_SET_LANG = 58;
	public static final int MSG_HW_SET_CAND_LETTER_SELECTION = 60;
	public static final int MSG_HW_SET_CAND_BLOCK_SELECTION = 61;
	public static final int MSG_HW_LEARN_SELECTED_RECOG_CAND = 64;
	public static final int MSG_HW_CLEAR_RECOGNITION_LEARNING = 65;
	public static final int MSG_HW_GET_RECOGNITION_LEARNING_COUNT = 66;
	public static final int MSG_HW_LEARN_CHAR_RECOGNITION = 67;
	public static final int MSG_HW_DELETE_LEARNED_ENTRY = 68;
	public static final int MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES = 69;
	
	public static final int MSG_HW_SET_WORDSPACING_COEF = 63;
	public static final int MSG_HW_CLEAR_CANDIDATE_SELECTIONS = 62;
	public static final int MSG_HW_CLEAR_STROKES = 55;
	
	/**
	 * Each result code is its request code plus 200, e.g. MSG_HW_DELETE_LEARNED_ENTRY 68 pairs
	 * with MSG_HW_DELETE_LEARNED_ENTRY_RESULT 268.
	 */
	public static final int MSG_HW_CLEAR_RECOGNITION_LEARNING_RESULT = 265;
	public static final int MSG_HW_GET_RECOGNITION_LEARNING_COUNT_RESULT = 266;
	public static final int MSG_HW_LEARN_CHAR_RECOGNITION_RESULT = 267;
	public static final int MSG_HW_DELETE_LEARNED_ENTRY_RESULT = 268;
	public static final int MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES_RESULT = 269;

	/**
	 * 処理を行うRACContext
	 */
	public RACContext racContext;
	/**
	 * Message payload; null when the object is built with the two-argument constructor or the one
	 * taking only a time.
	 */
	public Object obj;
	public MessageHandler replyTo;
	/**
	 * -1 when the constructor used takes no time value.
	 */
	public long msgTime;

	/**
	 * コンストラクタ。
	 * 処理を行うRACContext、結果を返すMessageHandlerは設定しなければなりません。
	 * @param racContext
	 * @param replyTo
	 * @param obj
	 */
	public MessageParam(RACContext racContext, MessageHandler replyTo, Object obj, long msgTime) {
		this.racContext = racContext;
		this.replyTo = replyTo;
		this.obj = obj;
		this.msgTime = msgTime;
	}
	public MessageParam(RACContext racContext, MessageHandler replyTo, Object obj) {
		this( racContext, replyTo, obj, -1 );
	}
	public MessageParam(RACContext racContext, MessageHandler replyTo) {
		this( racContext, replyTo, null, -1 );
	}
	public MessageParam(RACContext racContext, MessageHandler replyTo, long msgTime) {
		this( racContext, replyTo, null, msgTime );
	}

	
	// キャンセル機能
	private boolean mIsCanceled = false;
	
	/**
	 * Only sets the flag and interrupts nothing, so the processing side must call isCanceled() to
	 * stop.
	 */
	@Override
	public void cancel() {
		// キャンセルを要求
		mIsCanceled = true;
	}
	
	/**
	 * Returns true from the first cancel() on; the flag is never reset, so a canceled MessageParam
	 * stays canceled.
	 */
	@Override
	public synchronized boolean isCanceled() {
		// キャンセルを検査
		return mIsCanceled;
	}
}
