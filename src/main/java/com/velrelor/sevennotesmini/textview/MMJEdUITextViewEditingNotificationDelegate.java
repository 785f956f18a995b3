/*
 * Callbacks a text view uses to report handwriting status, input-mode changes, command requests,
 * menu-state changes and show or hide requests; HandwritingStatus lists the reported handwriting
 * phases.
 */
package com.velrelor.sevennotesmini.textview;

	public interface MMJEdUITextViewEditingNotificationDelegate {
		
		public void	handwritingStatusChanged(	HandwritingStatus	status);
		public void	changedInputMode(int inputKind);
		public void	execCommandDecorations();
		public void	execCommandTextAlign();
		public void	menuItemStatusChanged();
		public void	showMazec();	// Mazec を　表示する
		public void hideMazec();
		
		
	    public static enum HandwritingStatus {
	    	None, Began, Ended, TouchDown, RecognizeEnded,
	    }
	}
