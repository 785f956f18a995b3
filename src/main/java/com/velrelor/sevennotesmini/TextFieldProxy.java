package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Text field proxy whose view is this package's TextField.
 */
public class TextFieldProxy extends ti.modules.titanium.ui.TextFieldProxy {
    private Integer pendingMaxLength;
    private Integer pendingSelection;

    public TextFieldProxy(TiContext context) {
        super(context);
    }

    @Override
    public TiUIView createView(android.app.Activity activity) {
        return new TextField(this, true);
    }

    /**
     * Setters called before the TextField existed are applied once its properties are in place.
     */
    @Override
    public TiUIView getView(android.app.Activity activity) {
        TextField tf = (TextField)super.getView(activity);
        if (pendingMaxLength != null) {
            tf.setMaxLength(pendingMaxLength);
            pendingMaxLength = null;
        }
        if (pendingSelection != null) {
            tf.setSelection(pendingSelection);
            pendingSelection = null;
        }
        return tf;
    }

    /**
     * getSelectionStart casts view directly, so it must only run after createView has produced the
     * TextField. The setters keep their value until the TextField exists.
     */
    public int getSelectionStart() {
        TextField tf = (TextField)view;
        return tf.getSelectionStart();
    }

    public void setSelection(int index) {
        if (view == null) {
            pendingSelection = index;
            return;
        }
        TextField tf = (TextField)view;
        tf.setSelection(index);
    }

    public void setMaxLength(int maxLength) {
        if (view == null) {
            pendingMaxLength = maxLength;
            return;
        }
        TextField tf = (TextField)view;
        tf.setMaxLength(maxLength);
    }
}
