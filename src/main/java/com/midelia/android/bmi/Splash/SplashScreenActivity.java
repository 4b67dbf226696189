/*
 * Routes the app launch without a layout of its own. It arms the reminder alarm when the setting
 * is on and the alarm is not yet set, then starts the introduction on a first run or the main
 * screen otherwise. It finishes itself so that Back from the next screen does not return here.
 */
package com.midelia.android.bmi.Splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midelia.android.bmi.Introduction.IntroductionActivity;
import com.midelia.android.bmi.MainActivity;
import com.midelia.android.bmi.Models.NotificationStore.NotificationService;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;

/**
 * The launcher: arms the daily reminder when it is on, then opens the introduction on the first
 * run and the main screen afterwards.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, SplashScreenActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isServiceAlarmOn check keeps an alarm that is already set from being armed again on
        // every launch.
        if (SettingPreferences.getPrefIsRemindOn(this) && !NotificationService.isServiceAlarmOn(this)) {
            NotificationService.setServiceAlarm(this, true);
        }

        if (SettingPreferences.getPrefIsFistTime(this)) {
            startActivity(IntroductionActivity.newIntent(this));
        } else {
            startActivity(MainActivity.newIntent(this));
        }
        finish();
    }
}
