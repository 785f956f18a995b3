/*
 * Stand-in for the host's TabActivity behaviour under Robolectric, registered in
 * robolectric.properties: Robolectric's own TabActivity shadow hands out a detached TabHost,
 * where Android's TabActivity hands out the layout's tabhost, as FileExplorerActivity expects.
 */
package com.velrelor.sevennotesmini.explorer;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowLayoutTabActivity extends ShadowActivityGroup {
	@RealObject
	private TabActivity realTabActivity;

	@Implementation
	protected TabHost getTabHost() {
		// Null until a layout with a tabhost is set, whereas Android's getTabHost then sets its
		// own default tab layout.
		return (TabHost) realTabActivity.findViewById(android.R.id.tabhost);
	}
}
