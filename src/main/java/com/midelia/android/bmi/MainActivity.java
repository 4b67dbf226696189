/*
 * Hosts one screen fragment in R.id.fragment_container and swaps it when one of five buttons is
 * pressed. The buttons and the stored preference share the screen numbers 0 BMI, 1 BMR, 2
 * tracking, 3 exercise and 4 settings, and showScreen turns each number into a fragment. On a
 * fresh start it opens the screen number that getPrefRecentVc returns.
 */
package com.midelia.android.bmi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.midelia.android.bmi.BMI.BMIFragment;
import com.midelia.android.bmi.BMR.BMRFragment;
import com.midelia.android.bmi.Exercise.ExerciseFragment;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.Settings.SettingsFragment;
import com.midelia.android.bmi.WeightTracking.MaintainFragment;

/**
 * The main screen: a toolbar, the current screen, and a row of buttons that switch between BMI,
 * BMR, tracking, exercise and settings. It opens on the screen last recorded with setPrefRecentVc.
 */
public class MainActivity extends AppCompatActivity {

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These numbers must match the cases in showScreen; a button whose number has no case
        // there opens BMI.
        bindButton(R.id.main_bmi_button, 0);
        bindButton(R.id.main_bmr_button, 1);
        bindButton(R.id.main_maintain_button, 2);
        bindButton(R.id.main_exercise_button, 3);
        bindButton(R.id.main_settings_button, 4);

        // After re-creation the fragment manager restores the fragment that was shown, so the
        // stored screen is loaded only on a fresh start; without this check it would replace the
        // screen the user had open.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            showScreen(SettingPreferences.getPrefRecentVc(this));
        }
    }

    /**
     * The screen number is final so that each button's listener can capture its own value.
     */
    private void bindButton(int buttonId, final int screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(screen);
            }
        });
    }

    private void showScreen(int screen) {
        Fragment fragment;
        // Any number without a case, including 0 or a stored value such as 7, falls through to
        // BMI.
        switch (screen) {
            case 1: fragment = BMRFragment.newInstance();
                break;
            case 2: fragment = MaintainFragment.newInstance();
                break;
            case 3: fragment = ExerciseFragment.newInstance();
                break;
            case 4: fragment = SettingsFragment.newInstance();
                break;
            default: fragment = BMIFragment.newInstance();
                break;
        }
        // replace keeps a single screen in the container; the transaction is not added to the back
        // stack, so Back leaves the activity instead of stepping through earlier screens.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
