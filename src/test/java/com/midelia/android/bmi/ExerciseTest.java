/*
 * Drives the exercise guide under Robolectric. From the main screen's exercise button, checkRow
 * taps one guide row and follows the detail activity it starts. It checks the detail's title and
 * message against string resources, then taps the image and checks the store link that tap fires.
 * Both rows are tapped on the same main activity, so each check starts from the guide list.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midelia.android.bmi.Exercise.ExerciseDetail.ExerciseDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The exercise guide: each row opens its detail page, whose image opens its store page. */
public class ExerciseTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private void checkRow(Activity main, int row, int title, int message, String store) throws Exception {
        main.findViewById(row).performClick();
        idle();
        // follow(main) yields the activity the row tap started, and the class check below confirms
        // it is the detail screen.
        Activity detail = follow(main);
        assertEquals(ExerciseDetailActivity.class, detail.getClass());
        assertEquals(context.getString(title), detail.getTitle().toString());
        assertEquals(context.getString(message), text(detail.getWindow().getDecorView(),
                R.id.fragment_exe_detail_message_text_view));

        detail.findViewById(R.id.fragment_exe_detail_image_view).performClick();
        // The image tap is judged only by the intent it recorded, an ACTION_VIEW whose data is the
        // market URI built from the given store id.
        Intent market = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + store, market.getDataString());
    }

    @Test
    public void hiitAndHirtPagesOpenTheirStorePages() throws Exception {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        main.findViewById(R.id.main_exercise_button).performClick();
        idle();

        checkRow(main, R.id.fragment_exercise_hiit_relative_layout, R.string.exe_detail_hiit_title,
                R.string.exe_detail_hiit, "com.midelia.android.hiit");
        checkRow(main, R.id.fragment_exercise_hirt_relative_layout, R.string.exe_detail_hirt_title,
                R.string.exe_detail_hirt, "com.midelia.android.sevenworkout");
    }
}
