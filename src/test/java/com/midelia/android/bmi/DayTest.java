/*
 * Opens one stored maintain day in DayActivity, the way the tracking list opens it. It checks the
 * day's figures, the water, weight, exercise and activity level edits, and when the day's row
 * survives the activity. Edits go to the stored DayItem, and weight and level also go to the
 * profile preferences, so assertions read back through stored() and SettingPreferences. Number
 * picker results are delivered by calling onDialogNumberSet directly, while the activity level
 * goes through the real dialog.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.DayStore;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.WeightTracking.Day.DayActivity;
import com.midelia.android.bmi.WeightTracking.Day.DayFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Job 7: one tracked day, opened as the tracking list opens it. */
public class DayTest extends AppTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private DayItem day;
    /**
     * Kept so that tests can re-create or destroy the activity after open.
     */
    private ActivityController<DayActivity> controller;
    /**
     * Refreshed only by open, so after recreate this field and root still refer to the destroyed
     * instance.
     */
    private DayFragment fragment;
    private View root;

    @Before
    public void storeDay() {
        // The day carries its own weight in lbs, while the Sync unit starts as Kg so that the
        // weight edit can be seen switching it to lbs.
        SettingPreferences.setPrefUserGender(ctx, "Male");
        SettingPreferences.setPrefUserWeightUnit(ctx, "lbs");
        SettingPreferences.setPrefUserWeightUnitSync(ctx, "Kg"); // the profile was stored in Kg
        day = new DayItem();
        day.setDayType("maintain");
        day.setDayWeight(154);
        day.setDayWeightUnit("lbs");
        day.setmDayHeight(70);
        day.setmDayHeightUnit("in");
        day.setMdayAge(30);
        day.setMdayActivityLevel(1);
        day.setDayWaterUnit("oz");
        // Stored before each test, so open finds the day by the id it puts in the intent.
        DayStore.getInstance(ctx).addDayItem(day);
    }

    private void open(boolean isNew) {
        controller = Robolectric.buildActivity(DayActivity.class,
                DayActivity.newIntent(ctx, day.getId().toString(), isNew)).setup();
        idle();
        // Read from the container only after idle, because the fragment transaction is posted.
        fragment = (DayFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        root = fragment.getView();
    }

    private DayItem stored() {
        return DayStore.getInstance(ctx).getDayItem(day.getId());
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The picker may be shown on the child fragment manager or on the fragment's own manager, so
     * both are searched for the number_dialog tag.
     */
    private boolean pickerShown() {
        Fragment p = fragment.getChildFragmentManager().findFragmentByTag("number_dialog");
        if (p == null) p = fragment.getFragmentManager().findFragmentByTag("number_dialog");
        return p instanceof NumberPickerDialogFragment;
    }

    @Test
    public void showsFiguresAndEditsWaterWeightExerciseAndLevel() {
        open(false);
        // 154 lbs, 70 in, male, 30 years, light exercise.
        assertEquals("22.1 - Normal (healthy weight)", text(root, R.id.fragment_day_bmi_value_text_view));
        assertEquals("128.9 lbs - 174.3 lbs", text(root, R.id.fragment_day_ideal_body_weight_text_view));
        assertEquals("1664.8 kcal/day", text(root, R.id.fragment_day_bmr_value_text_view));
        assertEquals("2289.1 kcal/day", text(root, R.id.fragment_day_energy_value_text_view));
        assertEquals("Water (102 oz)", text(root, R.id.fragment_day_water_title_text_view));
        assertEquals("154.0 lbs", text(root, R.id.fragment_day_weight_value_text_view));

        // One tap adds 2 oz and starts the player that the fragment holds, which is read by
        // reflection under the name mMediaPlayer.
        click(R.id.fragment_day_water_plus_button);
        assertEquals(2f, stored().getDayWater(), 0.001);
        assertEquals("2.00 oz", text(root, R.id.fragment_day_water_value_text_view));
        MediaPlayer player = ReflectionHelpers.getField(fragment, "mMediaPlayer");
        assertNotNull(player);
        assertTrue(player.isPlaying());
        // The first minus takes the 2 oz back to 0.
        click(R.id.fragment_day_water_minus_button);
        click(R.id.fragment_day_water_minus_button); // never below zero
        assertEquals(0f, stored().getDayWater(), 0.001);
        assertEquals("0.00 oz", text(root, R.id.fragment_day_water_value_text_view));

        click(R.id.fragment_day_weight_relative_layout);
        assertTrue(pickerShown());
        // Reference 1 is the weight picker; 160 lbs is saved to the day and to the profile, and
        // the profile's Sync unit turns from Kg to lbs.
        fragment.onDialogNumberSet(1, BigInteger.valueOf(160), 0, false, new BigDecimal(160));
        assertEquals(160f, stored().getDayWeight(), 0.001);
        assertEquals(160f, SettingPreferences.getPrefUserWeight(ctx), 0.001);
        assertEquals("lbs", SettingPreferences.getPrefUserWeightUnitSync(ctx));
        assertEquals("160.0 lbs", text(root, R.id.fragment_day_weight_value_text_view));
        // Water follows the new weight: two thirds of 160 is 106.67, shown as 106.
        assertEquals("Water (106 oz)", text(root, R.id.fragment_day_water_title_text_view));

        click(R.id.fragment_day_exercise_relative_layout);
        assertTrue(pickerShown());
        // Reference 2 is exercise minutes; the weight staying at 160 shows that this save does not
        // overwrite the earlier one.
        fragment.onDialogNumberSet(2, BigInteger.valueOf(25), 0, false, new BigDecimal(25));
        assertEquals(25f, stored().getDayExeMin(), 0.001);
        assertEquals(160f, stored().getDayWeight(), 0.001);
        assertEquals("25.00 Mins", text(root, R.id.fragment_day_exercise_value_text_view));

        click(R.id.fragment_day_activity_level_relative_layout);
        ListView levels = ((AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("ChooseActivityLevelWithCallBackFragment")).getDialog()).getListView();
        // Row 3 is heavy exercise; the tap is saved both to the day and to the profile preference.
        levels.performItemClick(levels.getAdapter().getView(3, null, levels), 3, 3);
        idle();
        assertEquals(3, stored().getMdayActivityLevel());
        assertEquals(3, SettingPreferences.getPrefUserActivityLevel(ctx));
        assertEquals("Heavy exercise", text(root, R.id.fragment_day_activity_level_value_text_view));
        // BMR at 160 lbs is 1692.0; heavy exercise is x1.725.
        assertEquals("2918.7 kcal/day", text(root, R.id.fragment_day_energy_value_text_view));
    }

    @Test
    public void saveKeepsNewDay() {
        open(true);
        // The save item finishes the activity with RESULT_OK and an intent that
        // DayFragment.isSaved accepts, and the stored row must then outlive destroy.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_save));
        Activity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(DayFragment.isSaved(Shadows.shadowOf(activity).getResultIntent()));
        controller.pause().stop().destroy();
        assertNotNull(stored());
    }

    @Test
    public void leavingUnsavedDropsNewDayButRotationAndExistingDayKeepIt() {
        open(true);
        // recreate mimics a rotation: the new day stays stored and the new fragment shows its
        // weight, read from the new activity because root belongs to the old one.
        controller.recreate();
        idle();
        assertNotNull(stored());
        assertEquals("154.0 lbs", text(controller.get().findViewById(R.id.fragment_container),
                R.id.fragment_day_weight_value_text_view));
        controller.pause().stop().destroy();
        // Destroying a new day without saving it deletes its row.
        assertNull(stored());

        // The row is added back and then opened as an existing day, which stays stored after
        // destroy.
        DayStore.getInstance(ctx).addDayItem(day);
        open(false);
        controller.pause().stop().destroy();
        assertNotNull(stored());
    }
}
