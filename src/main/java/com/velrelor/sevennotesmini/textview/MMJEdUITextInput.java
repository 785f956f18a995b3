/*
 * Converts between document positions and integer offsets, and gives the document's start and end
 * positions.
 */
package com.velrelor.sevennotesmini.textview;

public interface MMJEdUITextInput {

	MMJEdUITextPosition beginningOfDocument();
	
	MMJEdUITextPosition endOfDocument();

	MMJEdUITextPosition positionFromPosition(MMJEdUITextPosition position, int offset);

	int offsetFromPosition(MMJEdUITextPosition from, MMJEdUITextPosition toPosition);
}
