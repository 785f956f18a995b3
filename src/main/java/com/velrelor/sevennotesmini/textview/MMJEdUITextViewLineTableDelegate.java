/*
 * Callback a line table calls to rebuild its lines when flagged stale.
 */
package com.velrelor.sevennotesmini.textview;

public interface MMJEdUITextViewLineTableDelegate	
{
	public void reconstructLineTable();

}
