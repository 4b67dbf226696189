/*
 * Exercises the weight-tracking list shown inside MainActivity, with a profile stored before each
 * test. Days are written straight into the DayStore singleton with day(). open() fetches the list
 * fragment from the activity's container, and adding goes through the fragment's menu handler.
 * Rows are read from the RecyclerView's view holders, and swipes are replayed through the list's
 * ItemTouchHelper callback. Started day screens are matched by their extras, and the free-user
 * cap, banner and premium flag are checked against the stored day count.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.DayStore;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.WeightTracking.Day.DayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

/** Job 6: the tracking list, opened from the main screen with a stored profile. */
public class MaintainTest extends AppTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * main and list are reassigned by every open(), so the helpers below always act on the latest
     * launch.
     */
    private MainActivity main;
    private Fragment list;

    @Before
    public void profile() {
        storeProfile(ctx);
        // The recorded screen value is what makes MainActivity come up on the tracking list, which
        // open() expects to find in fragment_container.
        SettingPreferences.setPrefRecentVc(ctx, 2);
    }

    private void open() {
        main = launch(MainActivity.class, MainActivity.newIntent(ctx));
        list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void add() {
        // Calls the fragment's menu handler directly with a RoboMenuItem carrying the add id, as a
        // toolbar tap would, then idles so any dialog or started activity is recorded.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_fragment_maintain_add));
        idle();
    }

    private RecyclerView recycler() {
        return (RecyclerView) list.getView().findViewById(R.id.fragment_maintain_recycler_view);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder,
        // and that would fail here with a NullPointerException.
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    private static DayItem day(long daysAgo, float weight, String wUnit, float height, String hUnit, float water, float exeMin) {
        DayItem d = new DayItem();
        // The date is set back by whole days. For example, daysAgo 3 gives now minus 259,200,000
        // ms, so a larger daysAgo is an older day.
        d.setDate(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        d.setDayWeight(weight);
        d.setDayWeightUnit(wUnit);
        d.setmDayHeight(height);
        d.setmDayHeightUnit(hUnit);
        d.setDayWater(water);
        // Water is always stored in ounces, the unit of the 102 oz target the row test relies on.
        d.setDayWaterUnit("oz");
        d.setDayExeMin(exeMin);
        // The item is stored before any list is opened, so open() shows it with no further step.
        DayStore.getInstance(RuntimeEnvironment.getApplication()).addDayItem(d);
        return d;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one is dismissed,
        // which lets tests assert that nothing is on screen.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private void assertOpens(DayItem day, boolean isNew, Intent started) {
        Intent expected = DayActivity.newIntent(ctx, day.getId().toString(), isNew);
        assertEquals(expected.getComponent(), started.getComponent());
        // Only the keys of the expected intent are compared, so the day id and the is-new flag
        // must match, while any further extras in the started intent are not checked.
        for (String key : expected.getExtras().keySet()) {
            assertEquals(key, expected.getExtras().get(key), started.getExtras().get(key));
        }
    }

    private void assertListShown(boolean shown) {
        // The empty-state scroll view and the recycler swap visibility, so exactly one of them
        // shows.
        assertEquals(shown ? View.GONE : View.VISIBLE, visibility(R.id.fragment_maintain_scroll_view));
        assertEquals(shown ? View.VISIBLE : View.GONE, visibility(R.id.fragment_maintain_recycler_view));
    }

    private int visibility(int id) {
        return list.getView().findViewById(id).getVisibility();
    }

    @Test
    public void addFromEmptyListStoresProfileDayAndSavedDayAppearsInList() {
        open();
        assertListShown(false);
        // The banner is visible for a free user. The premium test at the end sees it gone.
        assertEquals(View.VISIBLE, visibility(R.id.fragment_maintain_ad_view));

        add();
        List<DayItem> days = DayStore.getInstance(ctx).getDayList();
        assertEquals(1, days.size());
        DayItem stored = days.get(0); // from the profile
        // Weight 154 and height 70 match the profile written before the test, which shows that the
        // new day copies the profile.
        assertEquals(154f, stored.getDayWeight(), 0.01);
        assertEquals(70f, stored.getmDayHeight(), 0.01);

        // The day screen is started for a result, which is how the list learns to refresh when it
        // returns.
        Intent started = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertOpens(stored, true, started);

        // Save in the day screen and hand its result back: the list shows the new row.
        DayActivity dayScreen = launch(DayActivity.class, started);
        Fragment dayFragment = dayScreen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Saving through the menu sets the day activity's result code and intent, and
        // receiveResult hands both to main as the system would.
        dayFragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_save));
        Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(dayScreen).getResultCode(),
                Shadows.shadowOf(dayScreen).getResultIntent());
        idle();
        assertListShown(true);
        assertEquals(1, recycler().getAdapter().getItemCount());
        // A saved day shows the interstitial, whose closing offers the upgrade.
        assertEquals(ctx.getString(R.string.dialog_pro_title), dialogTitle());
    }

    @Test
    public void rowsNewestFirstWithBandColourAndIconThenOpenAndSwipe() {
        // BMI 22.1 green; water at the 102 oz target and 30 min: done.
        DayItem oldest = day(3, 154, "lbs", 70, "in", 102, 30);
        // BMI 31.6 orange, shown in lbs; no water: not done.
        day(2, 100, "Kg", 178, "cm", 0, 30);
        // BMI 14.3 red; enough water but 19 min: not done.
        DayItem newest = day(1, 100, "lbs", 70, "in", 80, 19);
        open();
        assertNull(dialogTitle());
        assertListShown(true);

        // Rows run newest first. Row 0 is the day one day ago at 100 lbs, and row 1 is the 100 Kg
        // day shown as 220.46 lbs (100 × 2.2046). Row 2 is the oldest at 154 lbs.
        String[] details = {"100.00 lbs", "220.46 lbs", "154.00 lbs"};
        // The colours follow the BMI values in the comments above: 14.3 is red, 31.6 is orange and
        // 22.1 is green.
        int[] colours = {R.color.red_color, R.color.color_255128, R.color.green_color};
        // Only the oldest day meets both the water and the exercise targets, so only it gets the
        // check icon.
        int[] icons = {R.drawable.ic_chevron_right, R.drawable.ic_chevron_right, R.drawable.ic_check};
        for (int i = 0; i < 3; i++) {
            TextView detail = (TextView) row(i).findViewById(R.id.list_item_day_detail_text_view);
            assertEquals(details[i], detail.getText().toString());
            assertEquals(ctx.getResources().getColor(colours[i]), detail.getCurrentTextColor());
            ImageView icon = (ImageView) row(i).findViewById(R.id.list_item_day_image_view);
            // getCreatedFromResId identifies the drawable by the resource it was inflated from.
            assertEquals(icons[i], Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        row(0).findViewById(R.id.list_item_day_relative_layout).performClick();
        assertOpens(newest, false, Shadows.shadowOf(main).getNextStartedActivityForResult().intent);

        // Swiping position 1 removes the day from two days ago. The store keeps the rest oldest
        // first while the list still shows newest first, so row 1 is now the oldest at 154.00 lbs.
        swipe(1);
        List<DayItem> left = DayStore.getInstance(ctx).getDayList();
        assertEquals(2, left.size());
        assertEquals(oldest.getId(), left.get(0).getId());
        assertEquals(newest.getId(), left.get(1).getId());
        assertEquals(2, recycler().getAdapter().getItemCount());
        assertEquals("154.00 lbs", text(row(1), R.id.list_item_day_detail_text_view));

        // Its view rebuilt, the list shows the rows again.
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        idle();
        assertEquals(2, recycler().getAdapter().getItemCount());
    }

    private void swipe(int position) {
        RecyclerView rv = recycler();
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found. Its
        // mCallback field is read by reflection, and onSwiped is called with LEFT, as a finished
        // left swipe would call it.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ItemTouchHelper.Callback callback = ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
                callback.onSwiped(rv.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
        // Idling lets the removal and any posted adapter updates run before the caller checks the
        // store and the list.
        idle();
    }

    @Test
    public void swipeHintWithExactlyOneRowAndSwipingItEmptiesTheList() {
        day(1, 154, "lbs", 70, "in", 0, 0);
        open();
        // The swipe hint appears when exactly one row is stored. It is dismissed before the swipe
        // is replayed.
        assertEquals(ctx.getString(R.string.maintain_swipe_to_delete_title), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        swipe(0);
        assertTrue(DayStore.getInstance(ctx).getDayList().isEmpty());
        // Removing the last row brings back the empty-state view.
        assertListShown(false);
    }

    @Test
    public void freeUsersCappedAfterThreeDaysPremiumLiftsCapAndBanner() {
        day(2, 154, "lbs", 70, "in", 0, 0);
        day(1, 154, "lbs", 70, "in", 0, 0);
        open();
        add(); // two stored: still allowed
        assertEquals(3, DayStore.getInstance(ctx).getDayList().size());
        // A started activity shows that the add went through to a new day screen.
        assertTrue(Shadows.shadowOf(main).getNextStartedActivityForResult() != null);

        add(); // three stored: the upgrade prompt, nothing stored or opened
        assertEquals(ctx.getString(R.string.dialog_pro_title), dialogTitle());
        assertEquals(3, DayStore.getInstance(ctx).getDayList().size());
        // A null result shows that no day screen was started for the refused add.
        assertNull(Shadows.shadowOf(main).getNextStartedActivityForResult());

        SettingPreferences.setPrefIapPremium(ctx, true);
        // Reopening rereads the premium flag, so the banner is hidden and a fourth day can be
        // added.
        open();
        assertEquals(View.GONE, visibility(R.id.fragment_maintain_ad_view));
        add();
        assertEquals(4, DayStore.getInstance(ctx).getDayList().size());
    }
}
