package com.velrelor.sevennotesmini;

import com.zenvitec.mazec.RHelper;

/**
 * Resource lookups for the module's own screens and receiver.
 */
public class Utils {
	/**
	 * Returns the application's resource id for a "type.name" path such as "layout.explorer",
	 * or 0 when there is none.
	 */
	public static int getAppResource(String path) {
		// Same lookup as TiRHelperWrapper, for callers that need no RHelper instance.
		return RHelper.getResource(path);
	}
}
