/*
 * Runs the input method's recognition, conversion and learning requests one at a time on a single
 * background thread, so the sender never blocks on them. startHandler creates the one shared
 * instance and queues an init message that lowers the thread's priority. quitHandler queues a
 * destroy message that stops the looper. Each Message carries a MessageParam naming the target
 * RACContext; handleMessage sends it to the method for its kind, and most of those methods answer
 * through reply. join lets another thread wait until the messages queued before the call have run.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.recognizer.HwRecognizer;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Handler on a background HandlerThread, reached through static startHandler, quitHandler and
 * getHandler; results go back through the given resultHandler to the MessageHandler of each
 * request (or of its RACContext), with the request's time.
 */
public class BackgroundTaskHandler extends Handler {
	
	/**
	 * getHandler reads this without a lock, so volatile makes a handler set by startHandler on one
	 * thread visible to others; it is written only inside the synchronized start and quit methods.
	 */
	private static volatile BackgroundTaskHandler sHandler = null;

	/**
	 * Kept so that quit can stop this thread's looper.
	 */
	private final HandlerThread mThread;
	/**
	 * The thread of this handler runs every reply, so each MessageHandler.handleMessage call
	 * happens there and not on the background thread.
	 */
	private final Handler mResultHandler;
	/**
	 * Set by startHandler before the first message is queued; every RACContext gets it, and the
	 * recognition learning handler reads the device tag from it.
	 */
	private Context mCtx;
	/**
	 * True only while handleMessageHwRecognizeString runs; volatile because
	 * isHandlingRecognizeString reads it from other threads.
	 */
	private volatile boolean mHandlingRecognizeString = false;

	//************************************************************************//
	// public

	
	// バックグランドスレッドを起動する。
	public static synchronized void startHandler(MazecIms ims, String langCode, Handler resultHandler) {
		// A second call while a handler exists does nothing, so the language code and result
		// handler of the first call stay in force.
		if (sHandler == null) {
			HandlerThread bgT = new HandlerThread("MazecBackground");
			bgT.start();
			BackgroundTaskHandler h = new BackgroundTaskHandler(bgT, resultHandler);
			h.mCtx = ims;
			h.sendMessage(h.obtainMessage(MessageParam.MSG_INIT_HANDLER, new MessageParam(null, null, langCode)));
			// sHandler is published only after the init message is queued, so any request sent
			// through getHandler lands behind it.
			sHandler = h;
		}
	}
	
	// スレッド終了
	public static synchronized void quitHandler() {
		if (sHandler != null) {
			// The destroy message goes behind all pending requests, so those still run before the
			// looper stops; clearing sHandler means getHandler no longer hands out this instance.
			sHandler.sendMessage(sHandler.obtainMessage(MessageParam.MSG_DESTROY_HANDLER, new MessageParam(null, null)));
			sHandler = null;
		}
	}
	
	// スレッド呼び出しハンドラ取得
	public static BackgroundTaskHandler getHandler() {
		// Returns null before startHandler and after quitHandler, so callers must check.
		return sHandler;
	}

	private BackgroundTaskHandler(HandlerThread bgT, Handler resultHandler) {
		// Binds the handler to the background thread's looper, so handleMessage and every
		// handleMessage... method run on that thread.
		super(bgT.getLooper());
		mThread = bgT;
		mResultHandler = resultHandler;
	}
	
	private void quit()
	{
		// HandlerThread.quit ends the looper at once, and messages still queued behind the destroy
		// message are discarded.
		mThread.quit();
	}

	// コンテキストを作成する。
	public RACContext createContext(String langCode, MessageHandler resultHandler){
		// Passes the service Context stored by startHandler; the given handler is where reply
		// sends answers for requests that carry no replyTo.
		return new RACContext(mCtx, langCode, resultHandler);
	}

	// 処理が完了するまで待つ
	public void join() {
		// Called on the background thread itself, it returns at once, because waiting there for
		// its own queued Runnable would block forever.
		if (Looper.myLooper() == getLooper()) {
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		// The Runnable is queued behind every message already sent, so its countdown means all of
		// them have been handled.
		boolean posted = post(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// post returns false once the looper has quit; join then has nothing to wait for and
		// returns at once instead of blocking.
		if (posted) {
			try {
				done.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can see it; join then returns before
				// the queue has drained.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Posts the result to the result handler's thread; it goes to the request's replyTo, or else to
	 * the MessageHandler its RACContext was created with.
	 */
	private void reply(final MessageParam param, final int what, final Object result) {
		MessageHandler to = param.replyTo;
		if (to == null && param.racContext != null) {
			to = param.racContext.getResultHandler();
		}
		// With neither a replyTo nor a context handler, the result is dropped with no notice.
		if (to != null) {
			final MessageHandler target = to;
			// The result object goes to the receiving thread as the same reference the background
			// thread built.
			mResultHandler.post(new Runnable() {
				public void run() {
					target.handleMessage(what, param.msgTime, result);
				}
			});
		}
	}

	private void handleMessageInitHandler(MessageParam param){
		// This runs on the looper thread, so only the background thread's priority drops.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	}
	private void handleMessageDestroyHandler(MessageParam param){
		quit();
	}
	private void handleMessageActivateContext(RACContext ctx,MessageParam param){
		// Reactivates with the context's current language, and the reply carries that language as
		// MSG_HW_SET_LANG's reply does.
		ctx.activate(ctx.getLang());
		reply(param, MessageParam.MSG_ACTIVATE_CONTEXT, ctx.getLang());
	}
	private void handleMessageDeactivateContext(RACContext ctx,MessageParam param){
		// No reply is sent for deactivation.
		ctx.delete();
	}
	private void handleMessageHwSetLang(RACContext ctx,MessageParam param){
		// obj is the new language code; the reply uses the MSG_ACTIVATE_CONTEXT code, not a code
		// of its own, so receivers handle it like an activation.
		ctx.activate((String)param.obj);
		reply(param, MessageParam.MSG_ACTIVATE_CONTEXT, ctx.getLang());
	}
	private void handleMessageHwSetGuideLines(RACContext racctx, MessageParam param) {
	}
	private void handleMessageHwSetFilter(RACContext racctx, MessageParam param) {
	}
	/**
	 * obj holds the result, the candidates' index and the chosen text; the choice is kept by the
	 * recognition context too, so a later recognition of more strokes keeps it.
	 */
	private void handleMessageHwSetCandidateLetterSelection(RACContext racctx, MessageParam param) {
		Object[] args = (Object[])param.obj;
		HwRecognitionResult result = (HwRecognitionResult)args[0];
		int index = (Integer)args[1];
		String text = (String)args[2];
		// An index with no candidates leaves both selections unchanged, yet the result is still
		// sent back.
		HwCandidates candidates = result.getCandidates(index);
		if (candidates != null) {
			racctx.getRecognitionContext().setHwCandidateSelection(candidates, text);
			result.selectCandidate(index, text);
		}
		// The top string is read here on the background thread, as in
		// handleMessageHwRecognizeString; the return value itself is not used.
		result.getTopCandidateString();
		reply(param, MessageParam.MSG_HW_RECOGNIZED, result);
	}
	@SuppressWarnings("unchecked")
	private void handleMessageHwSetCandidateBlockSelection(RACContext racctx, MessageParam param) {
		Object[] args = (Object[])param.obj;
		HwRecognitionResult result = (HwRecognitionResult)args[0];
		List<HwCandidates> blocks = (List<HwCandidates>)args[1];
		// The block choice goes to the recognition context, for later recognitions, and also to
		// the result being returned.
		racctx.getRecognitionContext().setHwBlockSelection(blocks);
		result.setActive(blocks);
		result.getTopCandidateString();
		reply(param, MessageParam.MSG_HW_RECOGNIZED, result);
	}
	private void handleMessageHwClearCandidateSelections(RACContext racctx, MessageParam param) {
		// No reply is sent.
		racctx.getRecognitionContext().clearHwSelection();
	}
	/**
	 * obj holds the input text, the recognition result it came from (or null) and the execution
	 * context that cancels it.
	 */
	private void handleMessageCnvPredict(RACContext ctx,MessageParam param){
		Object[] args = (Object[])param.obj;
		ConvertEngine converter = ctx.getConverter();
		ConvertResult result = null;
		// A canceled request or a context without a converter still replies, with a null result.
		if (converter != null && !param.isCanceled()) {
			result = converter.predict((String)args[0], (HwRecognitionResult)args[1], (RACExecContext)args[2]);
		}
		((RACExecContext)args[2]).dispose();
		reply(param, MessageParam.MSG_CNV_PREDICTED, result);
	}
	private void handleMessageCnvConvert(RACContext ctx,MessageParam param){
		ConvertEngine converter = ctx.getConverter();
		ConvertResult result = null;
		if (converter != null && !param.isCanceled()) {
			// obj is the text to convert.
			result = converter.convert((String)param.obj);
		}
		reply(param, MessageParam.MSG_CNV_CONVERTED, result);
	}
	/**
	 * obj holds the committed word and whether the converter learns it.
	 */
	private void handleMessageCnvCommitWord(RACContext ctx,MessageParam param){
		Object[] args = (Object[])param.obj;
		ConvertEngine converter = ctx.getConverter();
		// No reply; without a converter the commit is skipped.
		if (converter != null) {
			converter.commit((MmjiWord)args[0], (Boolean)args[1]);
		}
	}
	private void handleMessageCnvBreakSequence(RACContext ctx,MessageParam param){
		ConvertEngine converter = ctx.getConverter();
		if (converter != null) {
			converter.breakSequence();
		}
	}
	private void handleMessageCnvSetInputType(RACContext ctx,MessageParam param){
	}
	/**
	 * The result is read in here, so the main thread only sees what is already fetched.
	 */
	private void handleMessageHwRecognizeString(RACContext ctx,MessageParam param){
		// obj is the recognition parameter, which also holds the exec context disposed below.
		HwRecognitionContext.RecognitionParam rp = (HwRecognitionContext.RecognitionParam)param.obj;
		HwRecognitionResult result = null;
		// Set before the try so that the finally block always clears it.
		mHandlingRecognizeString = true;
		try {
			if (!param.isCanceled()) {
				result = ctx.getRecognitionContext().recognize(rp);
			}
			if (result != null) {
				result.getTopCandidateString();
			}
		} finally {
			// Disposing and clearing the flag in finally keeps them paired even if recognition
			// throws; in that case no reply is sent, because reply comes after the try.
			rp.execContext().dispose();
			mHandlingRecognizeString = false;
		}
		reply(param, MessageParam.MSG_HW_RECOGNIZED, result);
	}
	private void handleMessageHwClearStrokes(RACContext ctx,MessageParam param){
		ctx.getRecognitionContext().clearStrokes();
	}
	private void handleMessageHwSetWordspacingCoef(RACContext ctx, MessageParam param) {
		ctx.getRecognitionContext().setWordspacingCoef((Float)param.obj);
	}
	private void handleMessageCnvResetConverter(RACContext ctx, MessageParam param) {
	}
	private void handleMessageHwLearnSelectedRecogCand(RACContext ctx, MessageParam param) {
		// Learns the candidate choice held in the recognition context, tagged with the device tag
		// read through mCtx.
		ctx.getRecognizer().learnSelectedRecogCand(ctx.getRecognitionContext(), MazecConfig.getRecogLearningDeviceTag(mCtx));
	}

	/**
	 * Requests 65 to 69 come from RecognitionUserDictionary; each replies with its code plus 200,
	 * also when no recognizer is active (-1, null, or an empty list).
	 */
	private void handleMessageHwRecognitionLearning(int what, RACContext ctx, MessageParam param) {
		// An inactive context counts as a missing recognizer, so each case falls to its failure
		// value instead of skipping the reply.
		HwRecognizer recog = ctx.isActive() ? ctx.getRecognizer() : null;
		Object result = null;
		switch (what) {
		case MessageParam.MSG_HW_CLEAR_RECOGNITION_LEARNING:
			// -1 marks that nothing was reset; otherwise the recognizer's own return value is
			// sent.
			result = recog != null ? recog.resetLearning((Integer)param.obj) : -1;
			break;
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNING_COUNT:
			if (recog != null) {
				// With a recognizer, the list has two items in this order: the implicit count,
				// then the explicit count.
				List<Integer> counts = new ArrayList<Integer>();
				counts.add(recog.getLearingCount(HwRecognizerConstants.LT_IMPLICIT));
				counts.add(recog.getLearingCount(HwRecognizerConstants.LT_EXPLICIT));
				result = counts;
			}
			break;
		case MessageParam.MSG_HW_LEARN_CHAR_RECOGNITION:
			if (recog != null) {
				result = recog.learnCharacter((HwRecognizer.LearnCharacterParam)param.obj);
			}
			break;
		case MessageParam.MSG_HW_DELETE_LEARNED_ENTRY: {
			HwRecognitionLearningInfo info = (HwRecognitionLearningInfo)param.obj;
			// A missing recognizer and a nonzero status both mark the same info object with -1; it
			// is returned either way so the caller can read the error.
			if (recog == null || recog.deleteLearnedEntry(info) != 0) {
				info.setError(-1);
			}
			result = info;
			break;
		}
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES: {
			int learningType = (Integer)param.obj;
			List<HwRecognitionLearningInfo> entries = new ArrayList<HwRecognitionLearningInfo>();
			if (recog != null) {
				int n = recog.getLearingCount(learningType);
				// Entries are fetched by index from 0 to count minus 1, so a count of 0 gives an
				// empty list, the same as having no recognizer.
				for (int i = 0; i < n; i++) {
					entries.add(recog.getLearnedEntry(learningType, i));
				}
			}
			result = entries;
			break;
		}
		}
		// For example, a request with code 65 is answered with code 265.
		reply(param, what + 200, result);
	}

	/**
	 * Sends each message to the handleMessage method for its kind, with the RACContext it targets.
	 * Requests for a context that is not active are dropped, except activation and the learning
	 * requests, which always reply.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Every message must carry a MessageParam in obj; the init and destroy messages carry one
		// with no context.
		MessageParam param = (MessageParam)msg.obj;
		RACContext ctx = param.racContext;
		// This first switch takes the requests that work without an active context and returns;
		// all other codes go on to the check below.
		switch (msg.what) {
		case MessageParam.MSG_INIT_HANDLER:
			handleMessageInitHandler(param);
			return;
		case MessageParam.MSG_DESTROY_HANDLER:
			handleMessageDestroyHandler(param);
			return;
		case MessageParam.MSG_ACTIVATE_CONTEXT:
			handleMessageActivateContext(ctx, param);
			return;
		case MessageParam.MSG_DEACTIVATE_CONTEXT:
			handleMessageDeactivateContext(ctx, param);
			return;
		case MessageParam.MSG_HW_SET_LANG:
			handleMessageHwSetLang(ctx, param);
			return;
		case MessageParam.MSG_HW_CLEAR_RECOGNITION_LEARNING:
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNING_COUNT:
		case MessageParam.MSG_HW_LEARN_CHAR_RECOGNITION:
		case MessageParam.MSG_HW_DELETE_LEARNED_ENTRY:
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES:
			handleMessageHwRecognitionLearning(msg.what, ctx, param);
			return;
		}
		// Other requests for a null or inactive context are dropped here with no reply, including
		// recognition and prediction, whose senders then get no answer.
		if (ctx == null || !ctx.isActive()) {
			return;
		}
		switch (msg.what) {
		case MessageParam.MSG_HW_RECOGNIZE_STRING:
			handleMessageHwRecognizeString(ctx, param);
			break;
		case MessageParam.MSG_HW_SET_CAND_LETTER_SELECTION:
			handleMessageHwSetCandidateLetterSelection(ctx, param);
			break;
		case MessageParam.MSG_HW_SET_CAND_BLOCK_SELECTION:
			handleMessageHwSetCandidateBlockSelection(ctx, param);
			break;
		case MessageParam.MSG_HW_CLEAR_CANDIDATE_SELECTIONS:
			handleMessageHwClearCandidateSelections(ctx, param);
			break;
		case MessageParam.MSG_HW_CLEAR_STROKES:
			handleMessageHwClearStrokes(ctx, param);
			break;
		case MessageParam.MSG_HW_SET_WORDSPACING_COEF:
			handleMessageHwSetWordspacingCoef(ctx, param);
			break;
		case MessageParam.MSG_HW_LEARN_SELECTED_RECOG_CAND:
			handleMessageHwLearnSelectedRecogCand(ctx, param);
			break;
		case MessageParam.MSG_CNV_PREDICT:
			handleMessageCnvPredict(ctx, param);
			break;
		case MessageParam.MSG_CNV_CONVERT:
			handleMessageCnvConvert(ctx, param);
			break;
		case MessageParam.MSG_CNV_COMMIT_WORD:
			handleMessageCnvCommitWord(ctx, param);
			break;
		case MessageParam.MSG_CNV_BREAK_SEQUENCE:
			handleMessageCnvBreakSequence(ctx, param);
			break;
		}
	}
	
	/**
	 * Lets other threads see whether a recognition is running right now; the value can change as
	 * soon as it is read.
	 */
	public boolean isHandlingRecognizeString() {
		return mHandlingRecognizeString;
	}
}
