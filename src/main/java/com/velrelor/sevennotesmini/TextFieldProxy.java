package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Text field proxy whose view is this package's TextField.
 */
public class TextFieldProxy extends ti.modules.titanium.ui.TextFieldProxy {
    public TextFieldProxy(TiContext context) {
        super(context);
    }

    @Override
    public TiUIView createView(android.app.Activity activity) {
        return new TextField(this, true);
    }

    /**
     * These methods cast view directly, so they must only run after createView has produced the
     * TextField.
     */
    public int getSelectionStart() {
        TextField tf = (TextField)view;
        return tf.getSelectionStart();
    }

    public void setSelection(int index) {
        TextField tf = (TextField)view;
        tf.setSelection(index);
    }

    public void setMaxLength(int maxLength) {
        TextField tf = (TextField)view;
        tf.setMaxLength(maxLength);
    }
}
