/*
 * Drives IntroductionActivity's pager under Robolectric. page() jumps straight to a page and
 * returns the window's decor view, so each lookup searches the whole window. Answers are entered
 * with typeDone or clicks and read back from SettingPreferences. The last page finishes
 * onboarding: with a full profile its button starts MainActivity and clears the first-time flag.
 * With weight or age missing, it shows a warning and a reminder dialog, and its button does
 * nothing.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.midelia.android.bmi.Introduction.IntroductionActivity;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The onboarding pager: filling every page and finishing, and the guards when data is missing. */
public class OnboardingTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private static View page(Activity intro, int n) {
        ((ViewPager) intro.findViewById(R.id.activity_intro_view_pager)).setCurrentItem(n, false);
        idle();
        return intro.getWindow().getDecorView();
    }

    @Test
    public void filledProfileStartsMainScreen() {
        Activity intro = launch(IntroductionActivity.class, IntroductionActivity.newIntent(context));

        // The page indices used are 1 gender, 2 age, 3 height, 4 weight, 5 activity level and 6
        // the final page.
        page(intro, 1).findViewById(R.id.fragment_age_detail_unit_female_radio_button).performClick();
        typeDone(page(intro, 2), R.id.fragment_age_edit_text, "30");
        View height = page(intro, 3);
        // 5 ft 10 in is stored as 70 inches (5 × 12 + 10), as asserted below.
        typeDone(height, R.id.fragment_detail_height_ft_edit_text, "5");
        typeDone(height, R.id.fragment_detail_height_in_edit_text, "10");
        typeDone(page(intro, 4), R.id.fragment_weight_lb_edit_text, "154");
        WheelPicker wheel = page(intro, 5).findViewById(R.id.fragment_activity_level_wheel_center);
        // This single step forward is what ends at activity level 1 in the assertions below.
        ReflectionHelpers.callInstanceMethod(wheel, "changeValueByOne", ClassParameter.from(boolean.class, true));
        for (int frame = 0; frame < 20; frame++) { // the wheel turns as frames are drawn
            // Twenty 50 ms steps advance the clock one second in all, and computeScroll after each
            // step lets the wheel's scroller move on and settle on the new value.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }

        assertEquals("Female", SettingPreferences.getPrefUserGender(context));
        assertEquals(30, SettingPreferences.getPrefUserAge(context));
        assertEquals(70f, SettingPreferences.getPrefUserHeight(context), 0.001);
        assertEquals("in", SettingPreferences.getPrefUserHeightUnitSync(context));
        assertEquals(154f, SettingPreferences.getPrefUserWeight(context), 0.001);
        assertEquals("lbs", SettingPreferences.getPrefUserWeightUnitSync(context));
        assertEquals(1, SettingPreferences.getPrefUserActivityLevel(context));

        View last = page(intro, 6);
        // A complete profile brings up no reminder dialog on the final page.
        assertNull(ShadowDialog.getLatestDialog());
        last.findViewById(R.id.fragment_final_detail_intro_button).performClick();
        idle();

        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Clearing the first-time flag is what makes later runs show the skip button.
        assertFalse(SettingPreferences.getPrefIsFistTime(context));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void missingWeightOrAgeBlocksFinishAndBackStepsOnePage() {
        Activity intro = launch(IntroductionActivity.class, IntroductionActivity.newIntent(context));
        View last = page(intro, 6);

        // The final page shows the not-ready text as soon as it is reached with data missing.
        assertEquals(context.getString(R.string.intro_final_not_ready_message),
                text(last, R.id.fragment_final_detail_intro_text_view));
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals(context.getString(R.string.intro_final_dialog_message),
                ((TextView) reminder.findViewById(android.R.id.message)).getText().toString());

        last.findViewById(R.id.fragment_final_detail_intro_button).performClick();
        idle();
        // The finish button starts nothing, closes nothing and leaves the first-time flag set.
        assertNull(Shadows.shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
        assertTrue(SettingPreferences.getPrefIsFistTime(context));

        // Back from page 6 steps to page 5 instead of closing the activity.
        intro.onBackPressed();
        idle();
        assertEquals(5, ((ViewPager) intro.findViewById(R.id.activity_intro_view_pager)).getCurrentItem());
        assertFalse(intro.isFinishing());

        // With weight and height stored, an age never entered still blocks the last page.
        SettingPreferences.setPrefUserWeight(context, 154);
        SettingPreferences.setPrefUserHeight(context, 70);
        // A fresh launch rereads stored values, so weight and height are present while age was
        // never set.
        View again = page(launch(IntroductionActivity.class, IntroductionActivity.newIntent(context)), 6);
        assertEquals(context.getString(R.string.intro_final_not_ready_message),
                text(again, R.id.fragment_final_detail_intro_text_view));
    }

    @Test
    public void skipOnlyOnLaterRuns() {
        Activity first = launch(IntroductionActivity.class, IntroductionActivity.newIntent(context));
        // On the first run the skip button is hidden, so the pager must be completed.
        assertEquals(View.GONE, first.findViewById(R.id.fragment_first_detail_intro_button).getVisibility());

        SettingPreferences.setPrefIsFistTime(context, false);
        Activity later = launch(IntroductionActivity.class, IntroductionActivity.newIntent(context));
        View skip = later.findViewById(R.id.fragment_first_detail_intro_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(later.isFinishing());
        // Skip only finishes the pager; it starts no activity of its own.
        assertNull(Shadows.shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void commaLocalePrefillsAreTakenAsShown() {
        storeProfile(context);
        Locale given = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma. The previous default is restored in
        // finally so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY); // decimal comma
        View weight;
        try {
            Activity intro = launch(IntroductionActivity.class, IntroductionActivity.newIntent(context));
            // Done on the prefilled fields, unedited.
            View height = page(intro, 3);
            // Each field gets its own prefilled text back followed by done, which checks that the
            // comma-formatted values the fields show parse to the stored numbers.
            typeDone(height, R.id.fragment_detail_height_in_edit_text, text(height, R.id.fragment_detail_height_in_edit_text));
            weight = page(intro, 4);
            typeDone(weight, R.id.fragment_weight_lb_edit_text, text(weight, R.id.fragment_weight_lb_edit_text));
        } finally {
            Locale.setDefault(given);
        }
        assertEquals(70f, SettingPreferences.getPrefUserHeight(context), 0.001);
        assertEquals(154f, SettingPreferences.getPrefUserWeight(context), 0.001);

        // A lone dot in the kg field changes neither the weight nor its unit.
        weight.findViewById(R.id.fragment_weight_unit_kg_radio_button).performClick();
        // A lone "." is not taken as a weight, so the stored 154 lbs is kept despite the switch to
        // the kg field.
        typeDone(weight, R.id.fragment_weight_kg_edit_text, ".");
        assertEquals(154f, SettingPreferences.getPrefUserWeight(context), 0.001);
        assertEquals("lbs", SettingPreferences.getPrefUserWeightUnitSync(context));
    }
}
