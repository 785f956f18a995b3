/*
 * Titanium slider proxy that creates this module's Slider view in place of the base class's view.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

public class SliderProxy extends ti.modules.titanium.ui.SliderProxy {
    public SliderProxy(TiContext context) {
        super(context);
    }

    @Override
    public TiUIView createView(android.app.Activity activity) {
        return new Slider(this);
    }}
