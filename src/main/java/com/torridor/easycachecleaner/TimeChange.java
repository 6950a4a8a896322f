/*
 * Posts a notification whenever it receives a broadcast (the alarms set in MainScreenFragment
 * target it), with the default notification sound, and opens MainActivity when tapped.
 */
package com.torridor.easycachecleaner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

public class TimeChange extends BroadcastReceiver {

	private NotificationManager mManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent launchIntent = new Intent(context, MainActivity.class);

		Notification notification = new Notification(R.drawable.ic_launcher, " Clean up Junk!", System.currentTimeMillis()); 
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one on
		// tap.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound=soundUri;
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity( context,0,launchIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, "Clean up Junk!", "You have extra junk files in your cache (storage). Click here to remove now!",pendingNotificationIntent);

		// The fixed id 0 makes each broadcast replace the previous notification rather than add
		// another; FLAG_AUTO_CANCEL removes it once tapped.
		mManager.notify(0,notification);
	}

}
