/*
 * A preference dialog that keeps its Listener objects in a singly linked chain of cells and tells
 * all of them when the languages are updated. addListener pushes a new cell onto the head,
 * removeListener unlinks the first matching cell, and subclasses call fireUpdateEvent to walk the
 * chain from head to tail.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class UpdateLangDialogPreference extends DialogPreference {
	/**
	 * イベントリスナ
	 */
	public interface Listener {
		public void languagesUpdated();
	}
	private ListenerConsCell mListeners = null;
	public UpdateLangDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public UpdateLangDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	/**
	 * リスナーを追加する
	 * @param l 追加するリスナ
	 */
	public void addListener(Listener l) {
		// New listeners go to the head, so the listener added most recently is called first.
		mListeners = new ListenerConsCell(l, mListeners);
	}
	/**
	 * リスナを削除する
	 * @param l 削除するリスナ
	 */
	public void removeListener(Listener l) {
		mListeners = mListeners.removeListener(l);
	}
	protected void fireUpdateEvent() {
		if (mListeners != null) {
			// The head cell calls its own listener and then passes the call to the next cell, so
			// one call reaches every listener in the chain.
			mListeners.languagesUpdated();
		}
	}
	/**
	 * リスナを入れるcons cell
	 */
	private class ListenerConsCell implements Listener {
		Listener mCur;
		ListenerConsCell mCdr;
		protected ListenerConsCell(Listener cur, ListenerConsCell cdr) {
			this.mCur = cur;
			this.mCdr = cdr;
		}
		@Override
		public void languagesUpdated() {
			if (mCur != null) {
				mCur.languagesUpdated();
			}
			if (mCdr != null) {
				mCdr.languagesUpdated();
			}
		}
		/**
		 * 指定のリスナを削除する。リスナが自分自身である場合、cdrを返す。
		 * @param l 削除するリスナ
		 * @return 削除後のリストの先頭
		 */
		public ListenerConsCell removeListener(Listener l) {
			// Matches by identity, not equals. Only the first matching cell is unlinked, so a
			// listener added twice is still called once after one removal.
			if (mCur == l) {
				return mCdr;
			} else {
				mCdr = mCdr.removeListener(l);
				return this;
			}
		}
	}

}
