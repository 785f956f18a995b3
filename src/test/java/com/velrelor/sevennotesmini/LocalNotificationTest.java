/*
 * Follows a local notification through scheduling, firing and clearing. entryLocalNotification
 * schedules an alarm whose intent targets AlarmReceiver, and the test calls that receiver itself.
 * The receiver then shows a notification whose id is the docId, with the given title and text, and
 * the script's mmjedAlarm listener receives the docId. Clearing removes both the alarm and the
 * notification, and after prepareForFinish no receiver for ACTION_ALARM is left registered.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	@Test
	public void notificationIsScheduledFiresAndIsCleared() throws Exception {
		TiRootActivity root = ModuleTestSupport.startApp();
		AlarmManager alarms = (AlarmManager) root.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
		// One minute ahead, so the alarm lies in the future; the time is passed to the script as a
		// decimal string.
		long when = System.currentTimeMillis() + 60000;
		ModuleTestSupport.eval("var alarmDoc = 'none'; Ti.Android.currentActivity.addEventListener('mmjedAlarm', function(e) { alarmDoc = e.docId; });"
			+ "editorModule.registerReceiverToRoot(); editorModule.entryLocalNotification('42', '" + when + "', 'Meeting', 'Room 3')");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm triggers at exactly the millisecond that was passed in.
		assertEquals(when, alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// Invoked directly with the alarm's saved intent, in place of the system delivering it.
		new AlarmReceiver().onReceive(root.getApplicationContext(), fired);
		Notification shown = shadowOf(notifications).getNotification(42);
		assertEquals("Meeting", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Room 3", shown.extras.getString(Notification.EXTRA_TEXT));
		// The event reaches the script asynchronously, so the test polls until the listener has
		// stored the docId.
		ModuleTestSupport.waitFor(() -> "42".equals(ModuleTestSupport.eval("alarmDoc")));
		assertEquals("42", ModuleTestSupport.eval("alarmDoc"));

		// clearing what was never scheduled leaves the others
		ModuleTestSupport.eval("editorModule.clearLocalNotification('7')");
		// Clearing an unknown id '7' must leave the alarm and the notification for 42 in place.
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertNotNull(shadowOf(notifications).getNotification(42));

		ModuleTestSupport.eval("editorModule.clearLocalNotification('42')");
		// Clearing '42' removes both its alarm and its notification.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertNull(shadowOf(notifications).getNotification(42));
		ModuleTestSupport.eval("editorModule.prepareForFinish()");
		// Counts the registered receivers whose filter has ACTION_ALARM, which must be none after
		// prepareForFinish.
		assertEquals(0, shadowOf(root.getApplication()).getRegisteredReceivers().stream()
			.filter(r -> r.getIntentFilter().hasAction(MmjmineditormoduleModule.ACTION_ALARM)).count());
	}
}
