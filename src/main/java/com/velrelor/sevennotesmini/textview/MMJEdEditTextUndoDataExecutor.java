/*
 * Applies a previously created undo or redo record to the edited content.
 */
package com.velrelor.sevennotesmini.textview;

	public interface MMJEdEditTextUndoDataExecutor {

		void processUndoData(Object undoData);

		void processRedoData(Object redoData);
	}
