/*
 * Input connection for a view; true makes BaseInputConnection act as a full editor.
 */
package com.velrelor.sevennotesmini.textview;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class MMJInputConnection extends BaseInputConnection {

	public MMJInputConnection(View view) {
		super(view, true);
	}
}
