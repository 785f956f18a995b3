/*
 * Empty stylesheet subclass that adds nothing to TiStylesheet; the application creates it during
 * onCreate.
 */
package com.velrelor.sevennotesfreeen;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet {
	public ApplicationStylesheet() {
		super();
	}
}
