/*
 * Tests the reminder service and the alarm that runs it. fireWithStartIn pins the default time
 * zone to local noon and stores a reminder start time a minute away. It then calls the service's
 * handler directly, as the alarm would, and the tests read posted notifications from the
 * NotificationManager shadow. The launcher test starts SplashScreenActivity with reminders off and
 * then on, and reads the scheduled alarms from the AlarmManager shadow.
 */
package com.midelia.android.bmi.Models.NotificationStore;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.midelia.android.bmi.AppTestBase;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.Splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The daily reminder (job 10) and its arming from the launcher (job 1). */
public class NotificationTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These shadows record what the app posts and schedules, so the tests read them instead of the
     * real system services.
     */
    private final ShadowNotificationManager notifications =
            Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms =
            Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /** Runs the service as the alarm would, with the start time the given minutes from now. */
    private void fireWithStartIn(int minutes) {
        // A zone where it is now noon keeps both start times within today.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // The raw offset is noon minus the current UTC time of day, so local time becomes 12:00.
        // For example, at 03:00 UTC the offset is +9 h, and at 18:00 UTC it is −6 h. A start time
        // one minute either side then cannot cross midnight.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3_600_000L - now % 86_400_000L), "noon"));
        try {
            SettingPreferences.setPrefRemindStartTime(context, new Date(now + minutes * 60_000L));
            NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
            // onHandleIntent is called on the created service itself, so the work runs
            // synchronously on the test thread.
            service.onHandleIntent(NotificationService.newIntent(context));
        } finally {
            // The zone is restored even if the service throws, so later tests see the usual
            // default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void afterStartTimePostsStoredMessageOpeningLauncherWithSound() throws Exception {
        SettingPreferences.setPrefRemindMessage(context, "Weigh in now");
        // A start time one minute ago means today's reminder time has passed.
        fireWithStartIn(-1);

        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Weigh in now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PendingIntent open = n.contentIntent;
        // Tapping the notification opens the launcher activity, not the main screen.
        assertTrue(Shadows.shadowOf(open).isActivityIntent());
        assertEquals(SplashScreenActivity.class.getName(),
                Shadows.shadowOf(open).getSavedIntent().getComponent().getClassName());

        // The sound is a resource URI built from the package and a resource id. The next lines
        // check that this id names the entry "button" and that the resource holds data.
        assertEquals(Uri.parse("android.resource://com.midelia.android.bmi/2131165185"), n.sound);
        assertEquals("button", context.getResources().getResourceEntryName(2131165185));
        try (InputStream sound = context.getResources().openRawResource(2131165185)) {
            assertTrue(sound.read() >= 0);
        }
    }

    @Test
    public void beforeStartTimePostsNothing() {
        // A start time one minute ahead means today's reminder is still to come, so nothing is
        // posted.
        fireWithStartIn(1);
        assertEquals(0, notifications.size());
    }

    @Test
    public void launcherArmsDailyAlarmForTheServiceOnlyWhenRemindersOn() {
        SettingPreferences.setPrefIsRemindOn(context, false);
        launch(SplashScreenActivity.class, SplashScreenActivity.newIntent(context));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // isServiceAlarmOn agrees with the empty shadow: no alarm is armed while reminders are
        // off.
        assertFalse(NotificationService.isServiceAlarmOn(context));

        SettingPreferences.setPrefIsRemindOn(context, true);
        launch(SplashScreenActivity.class, SplashScreenActivity.newIntent(context));
        // With reminders on, exactly one alarm is scheduled: a wake-up alarm repeating daily whose
        // pending intent starts NotificationService.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(Shadows.shadowOf(alarm.operation).isServiceIntent());
        assertEquals(NotificationService.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
