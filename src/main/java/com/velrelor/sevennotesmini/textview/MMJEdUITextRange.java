/*
 * Range between two text positions with a cached empty flag. The two-position constructor computes
 * the flag; otherwise it is set through putEmpty. Start and end are held by reference, so later
 * changes to those position objects show up in the range, while clone copies both positions.
 */
package com.velrelor.sevennotesmini.textview;

public class MMJEdUITextRange implements Cloneable {

	private MMJEdUITextPosition m_start;
	private MMJEdUITextPosition m_end;
	private boolean m_isEmpty;
	
	
	public MMJEdUITextRange()
	{
		this.m_start = null;
		this.m_end = null;
		this.m_isEmpty = true;
	}

	public MMJEdUITextRange(final MMJEdUITextPosition position) {
		this.m_start = position;
		this.m_end = position;
		this.m_isEmpty = true;
	}
	
	public MMJEdUITextRange(final MMJEdUITextPosition start, final MMJEdUITextPosition end) {
		this.m_start = start;
		this.m_end = end;
		// Equal start and end make the range empty; start must be non-null here because compare is
		// called on it.
		if (NSOrdered.Same == this.m_start.compare(this.m_end)) {
			this.m_isEmpty = true;
		}
		else {
			this.m_isEmpty = false;
		}
	}
	
	@Override
	public Object clone() {
		MMJEdUITextRange obj = null;
		try {
			obj = (MMJEdUITextRange) super.clone();
			obj.m_start = (MMJEdUITextPosition)this.m_start.clone();
			obj.m_end = (MMJEdUITextPosition)this.m_end.clone();
			obj.m_isEmpty = this.m_isEmpty;
		} 
		catch(CloneNotSupportedException ex) {
			obj = null;
		}
		return obj;
	}
	
	@Override
	public boolean equals(final Object o) {
		MMJEdUITextRange other = (MMJEdUITextRange)o;
		return this.m_start.equals(other.m_start)  &&  this.m_end.equals(other.m_end)  &&  this.m_isEmpty == other.m_isEmpty;
	}

	public MMJEdUITextPosition getStart() {
		return m_start;
	}

	public MMJEdUITextPosition getEnd() {
		return m_end;
	}

	public boolean isEmpty() {
		return m_isEmpty;
	}
	
	/**
	 * putStart and putEnd do not recompute this flag, so a caller changing the ends must also set
	 * it here if emptiness changes.
	 */
	public void putEmpty(boolean inEmpty) {
		this.m_isEmpty = inEmpty;
	}

	public void putStart(MMJEdUITextPosition inStart) {
		this.m_start = inStart;
	}

	public void putEnd(MMJEdUITextPosition inEnd) {
		this.m_end = inEnd;
	}

	public MMJEdUITextRange normalize() {
		// Swaps only on Descending, so ends that are equal or already ordered stay put; returns
		// this so the call can be chained.
		if ( NSOrdered.Descending == this.m_start.compare(this.m_end) ) {
			MMJEdUITextPosition startOld = this.m_start;
			this.m_start = this.m_end;
			this.m_end = startOld;
		}
		return this;
	}
}
