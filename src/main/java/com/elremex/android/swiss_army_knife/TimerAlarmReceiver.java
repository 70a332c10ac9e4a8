package com.elremex.android.swiss_army_knife;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm of an expired timer (extra timer_num) and posts the
 * notification timer_num + 100, which opens the timer. TimerActivity cancels
 * it when the timer is acknowledged or cancelled.
 */
public class TimerAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int num = intent.getIntExtra("timer_num", 0);
        String label = context.getString(R.string.timer_name_label).replace("[n]", "" + num);

        Notification notification = new Notification(R.drawable.notification_icon_timer, label,
                System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(context, num,
                new Intent(context, TimerActivity.class), 0);
        notification.setLatestEventInfo(context, context.getString(R.string.timer_expired_title), label,
                contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(num + 100,
                notification);
    }
}
