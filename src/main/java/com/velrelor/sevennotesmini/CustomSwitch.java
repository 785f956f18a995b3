/*
 * A switch view that can replace its native widget with a CheckBox or a ToggleButton according to
 * the style, and applies the proxy's properties to whichever widget is current.
 */
package com.velrelor.sevennotesmini;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConfig;

import ti.modules.titanium.ui.widget.TiUISwitch;

public class CustomSwitch extends TiUISwitch {
	private static final String LCAT = "CustomSwitch";
	private static final boolean DBG = TiConfig.LOGD;
	
	public CustomSwitch(TiViewProxy proxy) {
		super(proxy);
	}
    /**
     * Detaches this view from the previous proxy before attaching it to the new one, so only the
     * current proxy delivers model changes here.
     */
    public void setProxy(TiViewProxy proxy)
    {
        if (this.proxy != null)
        {
            this.proxy.setModelListener(null);
        }
        this.proxy = proxy;
        if (this.proxy != null)
        {
            this.proxy.setModelListener(this);
        }
    }
    
	@Override
	protected void setStyle(int style) {
		CompoundButton currentButton = (CompoundButton) getNativeView();
		CompoundButton button = currentButton;
		switch (style) {
		case 0: // check box
			if (!(currentButton instanceof CheckBox)) {
				button = new CheckBox(proxy.getContext());
			}
			break;
		case 1: // toggle button
			if (!(currentButton instanceof ToggleButton)) {
				button = new ToggleButton(proxy.getContext());
			}
			break;
		default:
			// Any style other than 0 or 1 leaves the current widget as it is.
			return;
		}
		if (button != null) {
			setNativeView(button);
			// The listener is cleared while updateButton applies the stored properties and then
			// set again, so any checked state applied here does not reach this view's listener.
			button.setOnCheckedChangeListener(null);
			updateButton(button, proxy.getProperties());
			button.setOnCheckedChangeListener(this);
		}
	}
}
