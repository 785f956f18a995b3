/*
 * Turns an alarm broadcast into a notification that opens the app's launcher activity, then sends
 * a follow-up broadcast naming the fired alarm. The activity class is found by reflection, and the
 * notification id is taken from a data URI of the form "7notesalarm:<n>". The same id is used to
 * cancel and repost the notification and is sent as the "docId" extra, so one notification exists
 * per id.
 */
package com.velrelor.sevennotesmini;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import org.appcelerator.titanium.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String LCAT = "AlarmReceiver";
	private static final String CHANNEL_ID = "alarm";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// When neither candidate activity class exists in the app package, no notification is
		// shown and no broadcast is sent.
		Class<?> activityClass = getRootActivityClass(ctx);
		if (activityClass == null) {
			Log.d(LCAT, "root activity class not found");
			return;
		}

		NotificationManager mgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// The intent must carry both a data URI and extras, because both are dereferenced without
		// checks.
		String data = intent.getDataString();
		Bundle extras = intent.getExtras();
		String title = extras.getString("contentTitle");
		String text = extras.getString("contentText");
		// The id falls back to 1 when the URI has another scheme; "7notesalarm:42" gives 42, and a
		// non-numeric suffix makes parseInt throw.
		int notifyId = 1;
		if (data.startsWith("7notesalarm:")) {
			notifyId = Integer.parseInt(data.substring("7notesalarm:".length()));
		}

		Intent i = new Intent(ctx, activityClass);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setData(Uri.parse(data));
		// Request code 0, so alarms differ from each other only by the data URI set above.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_IMMUTABLE);

		// Create Notification Object
		mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification;
		notification = new Notification.Builder(ctx, CHANNEL_ID).setSmallIcon(Utils.getAppResource("drawable.alarmicon"))
				.setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
		// Assigning rather than OR-ing replaces any flags the builder set, leaving only
		// auto-cancel, so a tap both opens the activity and dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Play sound and light; vibrate only in vibrate or normal ringer mode.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND; // Default allows the user to set a personal sound
			AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
			if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
					|| (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

		// Cancelling first clears any notification already posted under this id before the new one
		// is posted.
		mgr.cancel(notifyId);
		mgr.notify(notifyId, notification);

		// broadcast that the alarm for this document fired
		Intent soundIntent = new Intent();
		soundIntent.setAction("com.velrelor.sevennotesmini.ALARM");
		// The id goes out as a string, for example "42", or "1" under the fallback.
		soundIntent.putExtra("docId", String.valueOf(notifyId));
		ctx.sendBroadcast(soundIntent);
	}

	/**
	 * The first name that loads wins, and null means neither class is present.
	 */
	private Class<?> getRootActivityClass(Context ctx) {
		Class<?> clazz = null;
		String packageName = ctx.getApplicationInfo().packageName;
		try {
			clazz = Class.forName(packageName + "._7notesMiniForAndroidActivity");
		} catch (ClassNotFoundException e1) {
			try {
				clazz = Class.forName(packageName + ".MmjminieditorActivity");
			} catch (ClassNotFoundException e2) {
				clazz = null;
			}
		}

		return clazz;
	}

}
