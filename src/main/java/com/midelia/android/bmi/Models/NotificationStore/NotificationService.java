/*
 * Schedules and shows a daily reminder notification. setServiceAlarm registers or cancels a
 * roughly daily alarm that wakes the device and starts this IntentService through a PendingIntent
 * built from newIntent, and isServiceAlarmOn looks up that same PendingIntent to report whether
 * the alarm is set. Each delivery runs onHandleIntent on the service's worker thread. It rebuilds
 * today's reminder time from the hour and minute stored in SettingPreferences and posts the
 * notification only once that time has been reached.
 */
package com.midelia.android.bmi.Models.NotificationStore;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;
import com.midelia.android.bmi.Splash.SplashScreenActivity;

import java.util.Calendar;
import java.util.Date;

public class NotificationService extends IntentService {

    private static final String TAG = "NotificationService";

    /**
     * The system creates services through a public no-argument constructor; the TAG passed up
     * names the IntentService worker thread.
     */
    public NotificationService() {
        super(TAG);
    }

    /**
     * Scheduling, cancelling and checking all build their PendingIntent from this one explicit
     * Intent, so the three lookups match each other.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationService.class);
    }

    public static void setServiceAlarm(Context context, boolean isOn) {
        Log.d(TAG, "setServiceAlarm");
        // Only the hour and minute of the stored time are kept and moved onto today's date, while
        // seconds and milliseconds stay those of the current moment: a stored 20:30 read at
        // 14:05:12 gives today at 20:30:12.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(SettingPreferences.getPrefRemindStartTime(context));
        int hour, min;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);

        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        Intent intent = NotificationService.newIntent(context);
        // Request code 0 with this Intent makes this the same PendingIntent that isServiceAlarmOn
        // looks for.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself, and not just the alarm, is what makes the
            // FLAG_NO_CREATE lookup in isServiceAlarmOn return null afterwards.
            pendingIntent.cancel();
        }
    }

    public static boolean isServiceAlarmOn(Context context) {
        Log.d(TAG, "isServiceAlarmOn");
        Intent intent = NotificationService.newIntent(context);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one is still registered from setServiceAlarm with isOn true.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(SettingPreferences.getPrefRemindStartTime(this));
        int hour, min;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);

        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        Date reminderTime = calendar.getTime();
        Date now = new Date();
        // A run before today's reminder time posts nothing: with 20:30 stored, a run at 20:25
        // shows no notification, while a run at 20:31 shows one.
        if (now.compareTo(reminderTime) >= 0) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Resources resources = getResources();
            Intent i = SplashScreenActivity.newIntent(this);
            // Tapping the notification opens the splash screen; FLAG_UPDATE_CURRENT refreshes any
            // existing PendingIntent with request code 0 for this Intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setTicker(resources.getString(R.string.app_name))
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(resources.getString(R.string.app_name))
                    .setContentText(SettingPreferences.getPrefRemindMessage(this))
                    .setContentIntent(pendingIntent)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .setAutoCancel(true);
            // The sound is addressed as an android.resource URI built from the package name and
            // the raw resource id.
            builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.button));
            Notification notification = builder.build();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // Fixed id 0 means a new reminder replaces one still showing instead of stacking
            // beside it.
            notificationManagerCompat.notify(0, notification);
        }
    }
}
