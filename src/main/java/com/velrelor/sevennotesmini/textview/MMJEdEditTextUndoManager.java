/*
 * Collects undo and redo records between startEditTextTask and endEditTextTask, processes stored
 * tasks, and supplies the paired record creator and executor.
 */
package com.velrelor.sevennotesmini.textview;

import java.util.List;

	public interface MMJEdEditTextUndoManager {

	    MMJEdEditTextUndoDataCreator getUndoDataCreator();

	    MMJEdEditTextUndoDataExecutor getUndoDataExecutor();

		void startEditTextTask(String actionName);

		void addUndoData(Object undoData);

		void addRedoData(Object redoData);

		void endEditTextTask();

		List<Object> processUndoTask(List<Object> processedTask);

		List<Object> processRedoTask(List<Object> processedTask);
	}
