/*
 * A word whose elements hold its component words; ConvertEngine.commit sends the sentence and each
 * element together in one native call.
 */
package com.zenvitec.mazec.converter;

/**
 * 文
 *
 */
public class MmjiSentence extends MmjiWord {
	public MmjiWord[] elements;

	public MmjiSentence(int	_id, String _cand, String _stroke, int leftContext, int rightContext, int _freq, int _attr, int _type, MmjiWord[] _elements) {
		super(_id, _cand, _stroke, leftContext, rightContext, _freq, _attr, _type);
		elements = _elements;
	}
}
