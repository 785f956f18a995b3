/*
 * Invisible activity that sends a text to another app handling the intercept action and replace
 * category, then hands the returned text to the running MazecIms and closes. onCreate sends the
 * REPLACE_KEY extra with startActivityForResult. onActivityResult passes the reply to
 * setMushResult, or an empty string when the request was cancelled or the request code differs.
 */
package com.zenvitec.mazec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class MushProxyActivity extends Activity {
    public static final int RESULT_CODE = 0;
    public static final String MUSH_ACTION = "com.adamrocker.android.simeji.ACTION_INTERCEPT";
    public static final String MUSH_CATEGORY = "com.adamrocker.android.simeji.REPLACE";
    public static final String REPLACE_KEY = "replace_key";

    /**
     * Uses the same action, category and flag as onCreate, so a true result means onCreate will
     * find a target.
     */
    public static boolean hasMushIntents(Context ctx) {
        Intent mushIntent = new Intent();
        mushIntent.setAction(MUSH_ACTION);
        mushIntent.addCategory(MUSH_CATEGORY);
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(mushIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);
        String input = getIntent().getStringExtra(REPLACE_KEY);
        Intent mushIntent = new Intent();
        mushIntent.setAction(MUSH_ACTION);
        mushIntent.addCategory(MUSH_CATEGORY);
        mushIntent.putExtra(REPLACE_KEY, input);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(mushIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // With no matching activity nothing is started, so onActivityResult is not reached from
        // here.
        if (list.size() > 0) {
            startActivityForResult(mushIntent, RESULT_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String output = "";
        if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
            output = data.getStringExtra(REPLACE_KEY);
        }
        // If no input method instance exists, the reply is dropped but the activity still
        // finishes.
        MazecIms ims = MazecIms.getInstance();
        if (ims != null) {
            ims.setMushResult(output);
        }
        finish();
    }
}
