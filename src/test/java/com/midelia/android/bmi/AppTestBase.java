/*
 * Base class for the Robolectric tests, holding helpers they share: storing a known profile,
 * launching activities and following the ones they start, typing into fields, and reading the
 * texts on a screen. Before each test it registers media info for every data source. After each
 * test it clears the DayStore singleton so that rows do not carry over between tests.
 */
package com.midelia.android.bmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.midelia.android.bmi.Models.DayStore.DayStore;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Host set-up shared by the tests: the media the host holds, and a fresh DayStore per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpHost() {
        // MediaInfo is given a duration of 100 ms and a preparation delay of 0 for any data
        // source, so a MediaPlayer that a screen creates has a known duration and prepares at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void dropDayStore() throws Exception {
        // DayStore keeps one database per process; each test gets a new one.
        Field field = DayStore.class.getDeclaredField("sDayStore");
        // setAccessible lets the write through whatever the field's modifier is, and set with a
        // null target writes the static field, so the next getInstance builds a new store;
        // renaming sDayStore makes getDeclaredField throw NoSuchFieldException.
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A stored profile: male, 30 years, 70 in, 154 lbs. */
    protected static void storeProfile(Context context) {
        // Each unit is set together with its Sync counterpart so that both read in and lbs; 70 in
        // is 177.8 cm and 154 lbs is about 69.85 Kg, the figures the BMR expectations use.
        SettingPreferences.setPrefUserGender(context, "Male");
        SettingPreferences.setPrefUserAge(context, 30);
        SettingPreferences.setPrefUserHeightUnit(context, "in");
        SettingPreferences.setPrefUserHeightUnitSync(context, "in");
        SettingPreferences.setPrefUserHeight(context, 70);
        SettingPreferences.setPrefUserWeightUnit(context, "lbs");
        SettingPreferences.setPrefUserWeightUnitSync(context, "lbs");
        SettingPreferences.setPrefUserWeight(context, 154);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible; idle
        // then runs the tasks posted to the main looper, such as fragment transactions, before the
        // activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The next activity that the given one started, launched with its intent. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call follows
        // a later start; if nothing was started, next is null and getComponent throws a
        // NullPointerException.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    protected static void typeDone(View root, int id, String text) {
        TextView field = (TextView) root.findViewById(id);
        field.setText(text);
        // Sends Done as the keyboard would, so the field's OnEditorActionListener runs after the
        // new text is set.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title and every visible text of a screen, one line each. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getTitle() + "]\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A GONE or INVISIBLE view drops its whole subtree, so no text inside a hidden layout is
        // listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so their labels are listed too; an empty text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
