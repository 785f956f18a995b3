/*
 * Script-facing proxy for the rich text editor view: it creates a TextView and forwards most calls
 * to it. Calls that change the view first check whether they already run on the UI thread. If not,
 * they send a blocking UI message, and the handleMessage case unpacks the argument, calls the
 * matching private handle method and sets a result that releases the waiting caller. Read calls
 * reach the view directly and return null, false or 0 when no view exists. The proxy also keeps a
 * modified flag and a single timer field for a save that runs two seconds after the last delayed
 * request.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.os.Message;

import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.AsyncResult;
import org.appcelerator.titanium.view.TiUIView;

public class TextViewProxy extends TiViewProxy {
	
	/**
	 * Message codes for handleMessage; each one selects a case there, and any other code is passed
	 * to the parent handler.
	 */
	private static final int MSG_SET_CONTENTS = 0;
	private static final int MSG_SET_SELECTED_TEXT_RANGE = 1;
	private static final int MSG_TOIMAGE_EX = 2;
	private static final int MSG_SET_COLOR = 3;
	private static final int MSG_SET_DOC_ATTR = 4;
	private static final int MSG_SET_STYLES_OF_UNIT = 5;
	private static final int MSG_SAVE_CONTENT_TO_FILE = 6;
	private static final int MSG_GET_UNRECEIVED_EDIT_TEXT_TASK = 7;
	
	/**
	 * Carries the toImageEx arguments across the thread hop, because the blocking message carries
	 * the activity instead; handleToImageEx reads it and then clears it.
	 */
	KrollDict toImageExArgs = null;

	/**
	 * Set by ensureModified before each undo or redo, and otherwise only changed through
	 * setModified; nothing here clears it on its own.
	 */
	private boolean m_modified = false;
	/**
	 * Pending delayed save, or null; it is replaced on each delayed request and cleared when it
	 * fires or when a direct save runs.
	 */
	private SaveContentToFileTimer m_saveContentToFileTimer;
	
	public TextViewProxy(TiContext tiContext) {
		super(tiContext);
	}
	
	public TiUIView createView(Activity activity) {
		return new TextView(this);
	}
	
	public TextView getTextView()
	{
		TiContext tiContext = getTiContext();
		// Null when the proxy has no context; the cast assumes getView returns the TextView made
		// by createView.
		return tiContext == null ? null : (TextView)getView(tiContext.getActivity());
	}
	
	public void setDocAttr(KrollDict docAttr) {
		if (getTiContext().isUIThread()) {
			handleSetDocAttr(docAttr);
		}
		else {
			// Blocks until the MSG_SET_DOC_ATTR case sets its result, so the attributes have been
			// applied by the time this returns.
			sendBlockingUiMessage(MSG_SET_DOC_ATTR, docAttr);
		}		
	}

	private void handleSetDocAttr(KrollDict docAttr) {
		TextView tv = getTextView();
		if (tv != null) {
			tv.setDocAttr(docAttr);
		}
	}
	
	public void setStylesOfUnit(KrollDict mmjEdRichTextParagraphs) {
		if (getTiContext().isUIThread()) {
			handleSetStylesOfUnit(mmjEdRichTextParagraphs);
		}
		else {
			sendBlockingUiMessage(MSG_SET_STYLES_OF_UNIT, mmjEdRichTextParagraphs);
		}
	}

	private void handleSetStylesOfUnit(KrollDict mmjEdRichTextParagraphs) {
		TextView tv = getTextView();
		if (tv != null) {
			tv.setStylesOfUnit(mmjEdRichTextParagraphs);
		}
	}
	
	public void setColor(String colorStr) {
		if (getTiContext().isUIThread()) {
			handleSetColor(colorStr);
		}
		else {
			sendBlockingUiMessage(MSG_SET_COLOR, colorStr);
		}		
	}

	private void handleSetColor(String colorStr) {
		TextView tv = getTextView();
		if (tv != null) {
			tv.setColor(colorStr);
		}
	}	

	/**
	 * Unlike the setters above, this calls the view on the current thread without a UI hop.
	 */
	public void setBackgroundImage(TiBlob bgImgBlob, boolean tile) {
		TextView tv = getTextView();
		if (tv != null) {
			tv.setBackgroundImage(bgImgBlob, tile);
		}
	}

	public void setContents(KrollDict mmjEdRichTextParagraphs){
		// The paragraph dictionary is turned into stroke strings on the calling thread, so only
		// the finished list crosses to the UI thread; the m_paragraphs entry must be an Object
		// array.
		ArrayList<MMJEdUIStringWithStrokes> stringWsArray = TextViewUtil.makeStringWsArrayFromMmjEdRichTextParagraphs((Object[])mmjEdRichTextParagraphs.get("m_paragraphs"));
		if (getTiContext().isUIThread()) {
			handleSetContents(stringWsArray);
		}
		else {
			sendBlockingUiMessage(MSG_SET_CONTENTS, stringWsArray);		
		}		
	}
	
	private void handleSetContents(ArrayList<MMJEdUIStringWithStrokes> stringWsArray){
		TextView tv = getTextView();
		if (tv != null)	{
			tv.setContents(stringWsArray);
		}
	}
	
	public KrollDict getContents(){
		TextView tv = getTextView();
		return tv != null ? tv.getContents() : null;		
	}

	public KrollDict getContentsWithoutParagraphs(){
		TextView tv = getTextView();
		return tv != null ? tv.getContentsWithoutParagraphs(true) : null;		
	}	

	public void clearContent(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.clearContent();
		}
	}

	public void loadContentFromFile(String uriStr){
		TextView tv = getTextView();
		if (tv != null) {
			tv.loadContentFromFile(uriStr);
		}
	}
	
	public void saveContentToFile(String uriStr){
		saveContentToFile(uriStr, false);
	}

	/**
	 * A direct save cancels any pending delayed save first, so the timer does not fire a second
	 * save after this one.
	 */
	public void saveContentToFile(String uriStr, boolean ignoreIfComposingTextExist){
		if (m_saveContentToFileTimer != null) {
			m_saveContentToFileTimer.cancel();
			m_saveContentToFileTimer = null;			
		}

		if (getTiContext().isUIThread()) {
			handleSaveContentToFile(uriStr, ignoreIfComposingTextExist);
		}
		else {
			// The path and the flag travel together in one SaveContentToFileArg because the
			// message carries a single argument.
			sendBlockingUiMessage(MSG_SAVE_CONTENT_TO_FILE, new SaveContentToFileArg(uriStr, ignoreIfComposingTextExist));		
		}		
	}

	private void handleSaveContentToFile(String uriStr, boolean ignoreIfComposingTextExist){
		TextView tv = getTextView();
		if (tv != null) {
			tv.saveContentToFile(uriStr, ignoreIfComposingTextExist);
		}		
	}
		
	/**
	 * Created as a daemon timer through super(true), so its thread does not keep the JVM running;
	 * it remembers the uri so the countdown can be restarted.
	 */
	class SaveContentToFileTimer extends Timer{
		public String uri;
		public SaveContentToFileTimer(String uriStr) {
			super(true);
			this.uri = uriStr;
		}
		
		public void schedule(){
			// After 2000 ms it saves with ignoreIfComposingTextExist set to true; that call
			// cancels this same timer and nulls the field, and the task then nulls it again.
			this.schedule(new TimerTask(){
							  public void run(){
								  saveContentToFile(uri, true);	
								  m_saveContentToFileTimer = null;
							  }
						  }, 2000);			
		}
	}

	/**
	 * Each call cancels the previous timer and starts a fresh two-second countdown, so a burst of
	 * calls ending at time t saves once, at about t plus 2 seconds, to the last uri given.
	 */
	public void saveContentToFileDelayed(String uriStr){
		if (m_saveContentToFileTimer != null) {
			m_saveContentToFileTimer.cancel();
		}
		
		m_saveContentToFileTimer = new SaveContentToFileTimer(uriStr);
		m_saveContentToFileTimer.schedule();
	}
		
	/**
	 * Only restarts a countdown that already exists, reusing its uri; with no pending save it does
	 * nothing.
	 */
	public void resetSaveContentToFileDelayedTimer(){
		if (m_saveContentToFileTimer != null) {
			m_saveContentToFileTimer.cancel();
			m_saveContentToFileTimer = new SaveContentToFileTimer(m_saveContentToFileTimer.uri);
			m_saveContentToFileTimer.schedule();	
		}		
	}
	
	public KrollDict getSelectedTextRange() {
		TextView tv = getTextView();
		return tv != null ? tv.getSelectedTextRange() : null;
	}
	
	public void setSelectedTextRange(KrollDict rangeDic) {
		if (getTiContext().isUIThread()) {
			handleSetSelectedTextRange(rangeDic);
		}
		else {
			sendBlockingUiMessage(MSG_SET_SELECTED_TEXT_RANGE, rangeDic);
		}		
	}
	
	private void handleSetSelectedTextRange(KrollDict rangeDic) {
		TextView tv = getTextView();
		if (tv != null) {
			tv.setSelectedTextRange(rangeDic);
		}		
	}

	public boolean isSelectedTextRangeEmpty(){
		TextView tv = getTextView();
		// Reports false, not empty, when there is no view.
		return tv != null ? tv.isSelectedTextRangeEmpty() : false;
	}

	public String getSelectedText(){
		String ret = null;
		TextView tv = getTextView();
		if (tv != null) {
			ret = tv.getSelectedText();
		}		
		return ret;		
	}

	public void applyTextStyle(KrollDict inAttrDic){
		TextView tv = getTextView();
		if (tv != null) {
			tv.applyTextStyle(inAttrDic);
		}
	}
	
	public KrollDict getTextStyle(){
		TextView tv = getTextView();
		return tv != null ? tv.getTextStyle(): null;
	}
	
	public void applyParagraphAlign(int align){
		TextView tv = getTextView();
		if (tv != null) {
			tv.applyParagraphAlign(align);
		}
	}
	
	public void insertSpace(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.insertSpace();
		}
	}

	public void deleteBackward(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.deleteBackward();
		}
	}

	void newLine(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.newLine();
		}		
	}
		
	public boolean getModified()
	{
		return m_modified;
	}
	
	public void setModified(boolean modified)
	{
		m_modified = modified;
	}
	
	public void ensureModified()
	{
		m_modified = true;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;

		// Each case below unpacks the AsyncResult, runs the handler on the UI thread and sets a
		// result, which releases the thread blocked in sendBlockingUiMessage.
		switch (msg.what) {
			case MSG_SET_CONTENTS:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				ArrayList<MMJEdUIStringWithStrokes> stringWsArray = (ArrayList<MMJEdUIStringWithStrokes>)result.getArg();
				handleSetContents(stringWsArray);
				// The 0 only signals completion; the setters that send this message ignore the
				// returned value.
				result.setResult(0);		

				break;
			}
			
			case MSG_SET_SELECTED_TEXT_RANGE:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				KrollDict rangeDic = (KrollDict) result.getArg();
				handleSetSelectedTextRange(rangeDic);
				result.setResult(0);		

				break;
			}
			
			case MSG_TOIMAGE_EX:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				// Here the result is the image dictionary itself, which toImageEx returns.
				result.setResult(handleToImageEx());	
				break;
			}
			
			case MSG_SET_COLOR:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				String colorStr = (String) result.getArg();
				handleSetColor(colorStr);
				result.setResult(0);		

				break;
			}			
			
			case MSG_SET_DOC_ATTR:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				KrollDict docAttr = (KrollDict) result.getArg();
				handleSetDocAttr(docAttr);
				result.setResult(0);		

				break;
			}			
			
			case MSG_SET_STYLES_OF_UNIT:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				KrollDict mmjEdRichTextParagraphs = (KrollDict)result.getArg();
				handleSetStylesOfUnit(mmjEdRichTextParagraphs);
				result.setResult(0);		

				break;
			}			
			
			case MSG_SAVE_CONTENT_TO_FILE:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				SaveContentToFileArg arg = (SaveContentToFileArg)result.getArg();
				handleSaveContentToFile(arg.path, arg.ignoreIfComposingTextExist);
				result.setResult(0);		

				break;
			}
			
			case MSG_GET_UNRECEIVED_EDIT_TEXT_TASK:
			{
				AsyncResult result = (AsyncResult) msg.obj;
				result.setResult(handleGetUnreceivedEditTextTask());	
				break;
			}
			
			default: {
				ret = super.handleMessage(msg);
				break;
			}
		}

		return ret;
	}

	public KrollDict toImageEx(KrollDict args) {
		// Stored before the thread check because both paths read it through handleToImageEx.
		toImageExArgs = args;
		KrollDict dict = null;

		if (getTiContext().isUIThread()) {
			dict = handleToImageEx();
		}
		else {
			dict = (KrollDict) sendBlockingUiMessage(MSG_TOIMAGE_EX, getTiContext().getActivity());
		}
		
		return dict;
	}

	protected KrollDict handleToImageEx() {
		// Uses getView directly rather than getTextView, and clears the stored arguments after one
		// use.
		TextView tv = (TextView)getView(getTiContext().getActivity());
		KrollDict ret = tv.toImageEx(toImageExArgs);
		toImageExArgs = null;
		return ret;
	}
	
	public KrollDict processUndoTask(Object[] undoDatas, KrollDict selectedTextRangeOnStart, KrollDict selectedTextRangeOnEnd)
	{
		// Sets the modified flag, selects selectedTextRangeOnEnd, applies the undo data, then
		// selects selectedTextRangeOnStart; processRedoTask applies the two ranges in the opposite
		// order.
		KrollDict retData = null;
		
		ensureModified();
		
		TextView tv = getTextView();
		if (tv != null) {
			tv.setSelectedTextRange(selectedTextRangeOnEnd);
			retData = tv.processUndoTask(undoDatas);
			tv.setSelectedTextRange(selectedTextRangeOnStart);			
		}
				
		return retData;
	}

	public KrollDict processRedoTask(Object[] redoDatas, KrollDict selectedTextRangeOnStart, KrollDict selectedTextRangeOnEnd)
	{
		KrollDict retData = null;

		// The modified flag is set even when there is no view and nothing is redone.
		ensureModified();
		
		TextView tv = getTextView();
		if (tv != null) {
			tv.setSelectedTextRange(selectedTextRangeOnStart);
			retData = tv.processRedoTask(redoDatas);
			tv.setSelectedTextRange(selectedTextRangeOnEnd);			
		}
				
		return retData;
	}

	public void setAutoCommitSettings(boolean backupBasedOnTextUnit, int commitThreshold){
		TextView tv = getTextView();
		if (tv != null) {
			tv.setAutoCommitSettings(backupBasedOnTextUnit, commitThreshold);		
		}
	}
	
	public void setInputMode(int inputMode){
		TextView tv = getTextView();
		if (tv != null) {
			tv.setInputMode(inputMode);		
		}
	}
	
	public void removeComposingSpans(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.removeComposingSpans();		
		}		
	}

	public void clearInputViewStrokes(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.clearInputViewStrokes();		
		}
	}

	public void leaveStrokeReeditMode(){
		TextView tv = getTextView();
		if (tv != null) {
			tv.leaveStrokeReeditMode();
		}
	}
	
	public void showSoftInput(boolean isShow){
		TextView tv = getTextView();
		if (tv != null) {
			tv.showSoftInput(isShow);
		}
	}
	
	public int getTotalLineHeight(){
		int ret = 0;
		
		TextView tv = getTextView();
		if (tv != null) {
			ret = tv.getTotalLineHeight();
		}
		return ret;		
	}
		
	public Boolean editTextTaskReceived(int taskID){
		TextView tv = getTextView();
		// Returns a null Boolean, not false, when there is no view.
		return tv != null ? tv.editTextTaskReceived(taskID) : null;
	}
		
	public KrollDict[] getUnreceivedEditTextTask(){
		ArrayList<KrollDict> unreceivedEditTextTaskEvents;
		KrollDict[] param = null;
		
		if (getTiContext().isUIThread()) {
			unreceivedEditTextTaskEvents = handleGetUnreceivedEditTextTask();
		}
		else {
			// Sends no argument; the handler reads the pending events from the view on the UI
			// thread.
			unreceivedEditTextTaskEvents = (ArrayList<KrollDict>) sendBlockingUiMessage(MSG_GET_UNRECEIVED_EDIT_TEXT_TASK, null);
		}		

		if (unreceivedEditTextTaskEvents != null){
			// A null list, which comes from a missing view, yields null; an empty list yields an
			// empty array.
			param = unreceivedEditTextTaskEvents.toArray(new KrollDict[0]);
		}
				
		return param;
	}
	
	private ArrayList<KrollDict> handleGetUnreceivedEditTextTask() {
		TextView tv = getTextView();
		return tv != null ? tv.getUnreceivedEditTextTask() : null;
	}	
	
	
	
	/**
	 * Bundles the two save parameters so they fit the single argument of MSG_SAVE_CONTENT_TO_FILE.
	 */
	class SaveContentToFileArg{
		String path;
		boolean ignoreIfComposingTextExist;
		
		public SaveContentToFileArg(String path, boolean ignoreIfComposingTextExist) {
			this.path = path;
			this.ignoreIfComposingTextExist = ignoreIfComposingTextExist;
		}
	}
}
