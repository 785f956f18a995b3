/*
 * Titanium text widget that exposes the selection start, cursor placement and a maximum length on
 * its underlying text view tv.
 */
package com.velrelor.sevennotesmini;

import android.text.InputFilter;

import org.appcelerator.titanium.proxy.TiViewProxy;

import ti.modules.titanium.ui.widget.TiUIText;

public class TextField extends TiUIText {

    public TextField(TiViewProxy proxy, boolean field) {
        super(proxy, field);
    }

    public int getSelectionStart() {
        return tv.getSelectionStart();
    }

    public void setSelection(int index) {
        tv.setSelection(index);
    }

    public void setMaxLength(int maxLength) {
        // setFilters replaces any existing input filters with this one length filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        tv.setFilters(FilterArray);
    }
}
