package com.zenvitec.mazec;

/**
 * A string with an optional range; from and to are -1 when no range is set.
 */
public class StrSegment{
	public String string;
	
	public int from;
	
	public int to;	
	
	public StrSegment(String str){
		this(str, -1, -1);
	}
	
	public StrSegment(String str, int from, int to){
		this.string = str;
		this.from = from;
		this.to   = to;
	}
}
