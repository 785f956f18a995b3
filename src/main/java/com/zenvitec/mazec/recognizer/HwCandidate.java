/*
 * Immutable pair of a candidate string and its recognition score.
 */
package com.zenvitec.mazec.recognizer;

public class HwCandidate {
	public HwCandidate(String l_str, float l_cost) {
		text = l_str;
		score = l_cost;
	}
	
    public final String text;
    public final float score;
 
}
