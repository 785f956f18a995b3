/*
 * Starts a background thread at most once per check span, only while the device is online. A
 * single static instance is kept under the class lock. startChecking uses the stored
 * "last_notifed_datetime" preference and the active network to decide whether to start a new
 * thread. stopChecking drops the reference so the next startChecking call decides afresh.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class NotificationMessageChecker extends Thread {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in int, so the int arithmetic does not
     * overflow before it is widened to long.
     */
    public static final long CHECK_TIME_SPAN = 7 * 24 * 60 * 60 * 1000;   // every 7 days

    private static final String NOTIFY_TAG = "mazec-msg";  
    private static final String KEY_SEQ = "id";  
    private static final String KEY_TITLE = "title";
    private static final String KEY_MSG = "msg";
    private static final String KEY_URL = "url";
    private static final String RESPONSE_CHAR_SET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 3 * 1000;    // 3 sec.
    private static final int SOCKET_TIMEOUT = 3 * 1000;        // 3 sec.

    private static NotificationMessageChecker instance_;
    
    public static void startChecking() {
        synchronized (NotificationMessageChecker.class) {
            // A finished thread is discarded too, so a new check can start once the previous run
            // has returned.
            if (instance_ == null || !instance_.isAlive()) {
                instance_ = null;
                Context ctx = MazecIms.getInstance();
                long    lastCheckTime = PreferenceManager.getDefaultSharedPreferences(ctx).getLong("last_notifed_datetime", -1L);
                long    now = System.currentTimeMillis();
                // The default -1 means no check time is stored, so the time gate is skipped; with
                // a stored 1,000 ms the next check time is 604,801,000 and any earlier now
                // returns.
                if( lastCheckTime > 0 ) {
                    long    nextCheckTime = lastCheckTime + CHECK_TIME_SPAN;
                    if( now < nextCheckTime ) {
                        // next check time not reached yet
                        return ;
                    }
                }
    
                // online check
                ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // No active network, or one that is not connected, returns without starting a
                // thread.
                if( info == null || info.isConnected() == false ) {
                    return ;
                }
                instance_ = new NotificationMessageChecker();
                instance_.start();
            }
        }
    }
    
    public static void stopChecking() {
        synchronized (NotificationMessageChecker.class) {
            // Only clears the reference; the running thread is not interrupted here.
            instance_ = null;
        }
    }

    @Override
    public void run() {
    }
    
}
