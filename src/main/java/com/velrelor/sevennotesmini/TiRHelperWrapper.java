package com.velrelor.sevennotesmini;

import com.zenvitec.titanium.util.RHelper;

/**
 * Looks up the application's resources by "type.name" for the text view; 0 when not found.
 */
public class TiRHelperWrapper implements RHelper {

	@Override
	public int getResource(String name) {
		// Adapts the module's lookup to the RHelper interface that MMJTextView.g_RHelper is
		// declared with.
		return com.zenvitec.mazec.RHelper.getResource(name);
	}
}
