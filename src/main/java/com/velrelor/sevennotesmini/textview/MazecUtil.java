/*
 * Static helpers that send handwriting-input commands and fire app-level events. Each command
 * helper builds an action string and, where there is a payload, a Bundle under the key "data",
 * then hands both to sendAppPrivateCommand. That method delivers them to the given SNMazecIms
 * directly or, when it is null, through the system InputMethodManager to the input method serving
 * the view. The embedded-panel helpers instead fire named events on the root activity's proxy from
 * the Titanium application.
 */
package com.velrelor.sevennotesmini.textview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenvitec.mazec.SNMazecIms;
import com.velrelor.common.stroke.MMJHandwriteStrokes;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.ActivityProxy;

public class MazecUtil {
    /**
     * With ims set the command skips the system service and goes straight to onAppPrivateCommand;
     * otherwise it is dropped silently when the InputMethodManager is unavailable.
     */
    static void sendAppPrivateCommand(View view, String action, Bundle data, SNMazecIms ims) {
        if (null == ims) {
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.sendAppPrivateCommand(view, action, data);
            }
        } else {
            ims.onAppPrivateCommand(action,data);
        }
    }

    static void setStrokeReedit(View view, boolean reedit, SNMazecIms ims) {
        // The flag picks one of two actions, start_reedit or end_reedit; neither carries data.
        String action = "com.velrelor.mazec.action." + (reedit ? "start_reedit" : "end_reedit");
        sendAppPrivateCommand(view, action, null, ims);
    }

    static void setStrokes(View view, ArrayList<MMJHandwriteStrokes> stroke, SNMazecIms ims) {
        String action = "com.velrelor.mazec.action.set_strokes";
        // A null stroke list sends the action with null data rather than an empty list; the two
        // single-stroke helpers below do the same.
        Bundle data = null;
        if (stroke != null) {
            data = new Bundle();
            data.putParcelableArrayList("data", stroke);
        }
        sendAppPrivateCommand(view, action, data, ims);
    }

    static void textChanged(View view, MMJHandwriteStrokes stroke, SNMazecIms ims) {
        String action = "com.velrelor.mazec.action.text_changed";
        Bundle data = null;
        if (stroke != null) {
            data = new Bundle();
            data.putParcelable("data",stroke);
        }
        sendAppPrivateCommand(view, action, data, ims);
    }

    static void cursorChanged(View view, MMJHandwriteStrokes info, SNMazecIms ims) {
        String action = "com.velrelor.mazec.action.cursor_changed";
        Bundle data = null;
        if (info != null) {
            data = new Bundle();
            data.putParcelable("data", info);
        }
        sendAppPrivateCommand(view, action, data, ims);
    }

    static void setInputMode(View view, int mode, SNMazecIms ims) {
        String action = "com.velrelor.mazec.action.set_input_mode";
        // Unlike the stroke helpers, this always carries data: the mode as an int.
        Bundle data = new Bundle();
        data.putInt("data", mode);
        sendAppPrivateCommand(view, action, data, ims);
    }

    /**
     * Each setting goes as its own command and only when its argument is non-null, so one can
     * change without the other; both null sends nothing.
     */
    static void setAutoCommitSettings(View view, Boolean enableAutoCommit, Integer intervalMSec, SNMazecIms ims) {
        if (enableAutoCommit != null) {
            String action = "com.velrelor.mazec.action.enable_auto_commit_stroke";
            Bundle data = new Bundle();
            data.putBoolean("data", enableAutoCommit);
            sendAppPrivateCommand(view, action, data, ims);
        }
        if (intervalMSec != null) {
            String action = "com.velrelor.mazec.action.set_auto_commit_stroke_delay";
            Bundle data = new Bundle();
            data.putInt("data", intervalMSec);
            sendAppPrivateCommand(view, action, data, ims);
        }
    }

    /**
     * False when the service is missing or no enabled input method has the package name checked
     * below.
     */
    static boolean canUseIMEMazec(Context mazecContext) {
        boolean ret = false;
        InputMethodManager imm = (InputMethodManager) mazecContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> imes = imm.getEnabledInputMethodList();
            for (InputMethodInfo ime : imes) {
                if ("com.velrelor.sevennotesfreeen".equals(ime.getPackageName())) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Takes the root activity of the running Titanium application and returns its proxy, the
     * target of the event helpers.
     */
    static ActivityProxy getRootActivityProxy() {
    	TiApplication app = TiApplication.getInstance();
    	ActivityProxy proxy = app.getRootActivity().getActivityProxy();
    	return proxy;
    }
    
    static void showEmbeddedMazec() {
    	ActivityProxy proxy = getRootActivityProxy();
    	if (proxy != null) {
    		proxy.fireEvent("mmjedShowEmbeddedMazec", null);
    	}
    }
    
    /**
     * The flag reaches listeners under the key "destroy" in the event data.
     */
    public static void hideEmbeddedMazec(boolean destory) {
    	ActivityProxy proxy = getRootActivityProxy();
    	if (proxy != null) {
    		KrollDict data = new KrollDict();
            data.put("destroy", destory);
    		proxy.fireEvent("mmjedHideEmbeddedMazec", data);
    	}
    }

    public static void hideEmbeddedMazecDone() {
        ActivityProxy proxy = getRootActivityProxy();
        if (proxy != null) {
            proxy.fireEvent("mmjedHideEmbeddedMazecDone", null);
        }
    }

    static void fireInputModeChangedEvent() {
    	ActivityProxy proxy = getRootActivityProxy();
    	if (proxy != null) {
    		proxy.fireEvent("mmjedInputModeChanged",null);
    	}
    }
}
