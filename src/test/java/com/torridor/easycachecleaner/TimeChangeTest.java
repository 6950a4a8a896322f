/*
 * Starts the main activity, then checks the daily alarm it sets up and the reminder notification
 * that the alarm's broadcast produces. The saved intent of the alarm's pending intent is sent by
 * hand to stand in for the alarm firing, and the notification manager's shadow is read for the
 * result; a second send shows that the reminders do not pile up.
 */
package com.torridor.easycachecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeTest {

	@Test
	public void mainScreenSchedulesDailyJunkReminder() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(MainActivity.class);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Exactly one alarm must exist after one launch.
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Reads the intent wrapped inside the alarm's pending intent, which names the TimeChange
		// receiver.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TimeChange.class.getName(), broadcast.getComponent().getClassName());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		app.sendBroadcast(broadcast);
		// Broadcasts are delivered through the main looper, so it is idled before the notification
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification reminder = notifications.getNotification(0);
		assertEquals("Clean up Junk!", shadowOf(reminder).getContentTitle());
		assertEquals("You have extra junk files in your cache (storage). Click here to remove now!",
				shadowOf(reminder).getContentText());
		// The auto-cancel flag makes a tap on the reminder also dismiss it.
		assertNotEquals(0, reminder.flags & Notification.FLAG_AUTO_CANCEL);
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// After a second delivery the manager still holds one notification, not two.
		assertEquals(1, notifications.size());
	}
}
