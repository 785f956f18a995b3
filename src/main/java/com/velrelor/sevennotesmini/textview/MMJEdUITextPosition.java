/*
 * Mutable text position ordered first by swsaOffset and then by textOffset. The lineEndPosition
 * flag takes no part in ordering or equality. compare drives equals, and MMJEdUITextRange uses it
 * to detect empty ranges and to normalize their ends.
 */
package com.velrelor.sevennotesmini.textview;

public class MMJEdUITextPosition implements Cloneable {

	public int  swsaOffset;
	public int  textOffset;
	public boolean  lineEndPosition;
	
	
	public MMJEdUITextPosition() {
		this.swsaOffset  = 0;
		this.textOffset = 0;
		this.lineEndPosition = false;
	}
	
	public MMJEdUITextPosition(int swsaOffset, int textOffset) {
		this.textOffset = textOffset;
		this.swsaOffset  = swsaOffset;
		this.lineEndPosition = false;
	}
	
	@Override
	public Object clone() {
		MMJEdUITextPosition obj = null;
		try {
			obj = (MMJEdUITextPosition) super.clone();
			obj.swsaOffset  = swsaOffset;
			obj.textOffset = textOffset;
			obj.lineEndPosition = lineEndPosition;
		} 
		catch(CloneNotSupportedException ex) {
			obj = null;
		}
		return obj;
	}
	
	public boolean isFirstPosition() {
		if (this.swsaOffset == 0  &&  this.textOffset == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean equals(final Object anObject) {
		// Casts directly, so the argument must be a non-null MMJEdUITextPosition, and positions
		// that differ only in lineEndPosition are equal.
		return (NSOrdered.Same == this.compare((MMJEdUITextPosition)anObject));
	}
	
	NSOrdered compare(final MMJEdUITextPosition other)
	{
		NSOrdered result = NSOrdered.Ascending;

		// Example: (2,5) against (2,9) is Ascending, (3,0) against (2,9) is Descending, and (2,9)
		// against (2,9) is Same.
		if (this.swsaOffset < other.swsaOffset) {
			result = NSOrdered.Ascending;
		}
		else if (this.swsaOffset == other.swsaOffset) {
			if (this.textOffset < other.textOffset) {
				result = NSOrdered.Ascending;
			}
			else if (this.textOffset == other.textOffset) {
				result = NSOrdered.Same;
			}
			else if (this.textOffset > other.textOffset) {
				result = NSOrdered.Descending;
			}
		}
		else if (this.swsaOffset > other.swsaOffset) {
			result = NSOrdered.Descending;
		}

		return result;
	}
}
