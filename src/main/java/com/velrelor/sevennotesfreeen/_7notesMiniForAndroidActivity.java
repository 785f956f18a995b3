/*
 * Launch activity that inherits all of its startup behavior unchanged from TiRootActivity.
 */
package com.velrelor.sevennotesfreeen;

import org.appcelerator.titanium.TiRootActivity;

public final class _7notesMiniForAndroidActivity extends TiRootActivity {
}
