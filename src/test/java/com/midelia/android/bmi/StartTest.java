/*
 * Launches the splash activity, follows it to the screen it opens and prints that screen, in two
 * cases. A first run with default preferences must reach the introduction and arm the reminder
 * alarm. A later run, with the first-time flag and the reminder turned off, must reach the main
 * screen titled for BMI with no alarm armed.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.midelia.android.bmi.Introduction.IntroductionActivity;
import com.midelia.android.bmi.Models.NotificationStore.NotificationService;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.Splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher and prints the screen it opens: a first and a later run. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunOpensOnboardingAndArmsReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = launch(SplashScreenActivity.class, SplashScreenActivity.newIntent(context));
        // The splash must already be finishing right after launch, handing over at once instead of
        // staying on screen.
        assertTrue(splash.isFinishing());
        Activity screen = follow(splash);
        System.out.println("== First run\n" + screen(screen));

        assertTrue(screen instanceof IntroductionActivity);
        assertTrue(NotificationService.isServiceAlarmOn(context));
    }

    @Test
    public void laterRunOpensMainScreenWithBmi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both preferences are written before launch so the splash reads them at start. Turning
        // the reminder off is what makes the final no-alarm check meaningful.
        SettingPreferences.setPrefIsFistTime(context, false);
        SettingPreferences.setPrefIsRemindOn(context, false);
        Activity screen = follow(launch(SplashScreenActivity.class, SplashScreenActivity.newIntent(context)));
        System.out.println("== Later run\n" + screen(screen));

        assertTrue(screen instanceof MainActivity);
        assertEquals(context.getString(R.string.bmi_title), screen.getTitle().toString());
        assertTrue(!NotificationService.isServiceAlarmOn(context));
    }
}
