/*
 * Checks the main screen's navigation. Each of five buttons swaps in a screen whose title becomes
 * the activity title, and a newly launched MainActivity comes up on the last screen recorded. tap
 * idles the main looper after each click, so the swap has been applied before the title is read.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen's five buttons, and reopening on the screen last recorded. */
public class MainScreenTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void assertTitle(int title, Activity activity) {
        assertEquals(context.getString(title), activity.getTitle().toString());
    }

    @Test
    public void buttonsReachEveryScreen() {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        assertTitle(R.string.bmi_title, main);

        // The list ends with the BMI button, so the loop also proves the starting screen can be
        // reached again after every other one.
        int[][] buttonAndTitle = {
                {R.id.main_bmr_button, R.string.bmr_title},
                {R.id.main_maintain_button, R.string.maintain_title},
                {R.id.main_exercise_button, R.string.exercise_title},
                {R.id.main_settings_button, R.string.settings_title},
                {R.id.main_bmi_button, R.string.bmi_title},
        };
        for (int[] pair : buttonAndTitle) {
            tap(main, pair[0]);
            assertTitle(pair[1], main);
        }
    }

    @Test
    public void reopensOnLastRecordedScreen() {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        tap(main, R.id.main_bmr_button);
        // This second launch happens while the first activity is still alive, so its title shows
        // that the BMR tap was recorded at once.
        assertTitle(R.string.bmr_title, launch(MainActivity.class, MainActivity.newIntent(context)));

        tap(main, R.id.main_maintain_button);
        // The reopened activity, not the first one, is used from here on, so later taps record
        // from the screen it came up on.
        Activity reopened = launch(MainActivity.class, MainActivity.newIntent(context));
        assertTitle(R.string.maintain_title, reopened);

        // Exercise and settings are not recorded: tracking stays the screen to reopen.
        tap(reopened, R.id.main_exercise_button);
        tap(reopened, R.id.main_settings_button);
        assertTitle(R.string.maintain_title, launch(MainActivity.class, MainActivity.newIntent(context)));
    }
}
