package com.velrelor.sevennotesmini.textview;

/**
 * Position and size of one column (character slot) in a line.
 */
public class MMJEdUITextViewColumnInfo {
	
	public final CGPoint origin = new CGPoint();
	public final CGSize size = new CGSize();
	
	public void set(MMJEdUITextViewColumnInfo colInfo) {
		this.origin.set(colInfo.origin);
		this.size.set(colInfo.size);
	}

}
