package com.zenvitec.mazec;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

/**
 * Handler on a background HandlerThread, reached through static startHandler, quitHandler and
 * getHandler; results go back through the given resultHandler.
 */
public class BackgroundTaskHandler extends Handler {
	
	//************************************************************************//
	// public

	
	// バックグランドスレッドを起動する。
	public static synchronized void startHandler(MazecIms ims, String langCode, Handler resultHandler) {
	}
	
	// スレッド終了
	public static synchronized void quitHandler() {
	}
	
	// スレッド呼び出しハンドラ取得
	public static BackgroundTaskHandler getHandler() {
		// Null here means no background thread is running, so callers must check it before sending
		// messages.
		return null;
	}

	private BackgroundTaskHandler(HandlerThread bgT, Handler resultHandler) {
	}
	
	private void quit()
	{
	}

	// コンテキストを作成する。
	public RACContext createContext(String langCode, MessageHandler resultHandler){
		return null;
	}

	// 処理が完了するまで待つ
	public void join() {
	}

	private void handleMessageInitHandler(MessageParam param){
	}
	private void handleMessageDestroyHandler(MessageParam param){
	}
	private void handleMessageActivateContext(RACContext ctx,MessageParam param){
	}
	private void handleMessageDeactivateContext(RACContext ctx,MessageParam param){
	}
	private void handleMessageHwSetLang(RACContext ctx,MessageParam param){
	}
	private void handleMessageHwSetGuideLines(RACContext racctx, MessageParam param) {
	}
	private void handleMessageHwSetFilter(RACContext racctx, MessageParam param) {
	}
	private void handleMessageHwSetCandidateLetterSelection(RACContext racctx, MessageParam param) {
	}
	private void handleMessageHwSetCandidateBlockSelection(RACContext racctx, MessageParam param) {
	}
	private void handleMessageHwClearCandidateSelections(RACContext racctx, MessageParam param) {
	}
	private void handleMessageCnvPredict(RACContext ctx,MessageParam param){
	}
	private void handleMessageCnvConvert(RACContext ctx,MessageParam param){
	}
	private void handleMessageCnvCommitWord(RACContext ctx,MessageParam param){
	}
	private void handleMessageCnvBreakSequence(RACContext ctx,MessageParam param){
	}
	private void handleMessageCnvSetInputType(RACContext ctx,MessageParam param){
	}
	private void handleMessageHwRecognizeString(RACContext ctx,MessageParam param){
	}
	private void handleMessageHwClearStrokes(RACContext ctx,MessageParam param){
	}
	private void handleMessageHwSetWordspacingCoef(RACContext ctx, MessageParam param) {
	}
	private void handleMessageCnvResetConverter(RACContext ctx, MessageParam param) {
	}

	/**
	 * Sends each message to the handleMessage method for its kind, with the RACContext it targets.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
	
	/**
	 * Reports whether a string recognition is being handled right now.
	 */
	public boolean isHandlingRecognizeString() {
		return false;
	}
}
