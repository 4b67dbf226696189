/*
 * Drives the BMR screen, reached through MainActivity's BMR button, with the stored profile of a
 * 30-year-old male at 154 lbs and 70 in. It checks the BMR, the daily energy for each activity
 * level chosen in the dialog, the female formula, and that a comma locale and unit switches leave
 * the figures unchanged. Energy is the BMR times a factor: 1.2, 1.375, 1.55, 1.725 and 1.9 for
 * rows 0 to 4.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The BMR calculator: BMR, daily energy by activity level chosen in a dialog, and the sexes. */
public class BMRTest extends AppTestBase {

    /**
     * The BMR screen must show the activity level dialog under this tag, because chooseLevel finds
     * the dialog by it.
     */
    private static final String DIALOG_TAG = "ChooseActivityLevelWithCallBackFragment";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void profile() {
        storeProfile(context);
    }

    private static AppCompatActivity openBmr() {
        AppCompatActivity main = launch(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.main_bmr_button).performClick();
        idle();
        return main;
    }

    /** Opens the activity level dialog from the BMR screen and picks the given row. */
    private static void chooseLevel(AppCompatActivity main, int row) {
        main.findViewById(R.id.fragment_bmr_activity_level_relative_layout).performClick();
        idle();
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        // The idle above lets the posted show transaction run, so the dialog and its list exist
        // before they are read.
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        // performItemClick on a row view built by the adapter runs the dialog's click handler for
        // that row, which reports it to the BMR fragment and dismisses; the assertNull below
        // checks that the dismissal removed the fragment.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
    }

    private static void assertEnergy(View root, String level, String energy) {
        assertEquals(level, text(root, R.id.fragment_bmr_activity_level_value_text_view));
        assertEquals(energy, text(root, R.id.fragment_bmr_energy_value_text_view));
    }

    @Test
    public void bmrAndEnergyWithChosenActivityLevel() {
        AppCompatActivity main = openBmr();
        View root = main.getWindow().getDecorView();
        assertEquals(context.getString(R.string.bmr_title), main.getTitle().toString());
        // 10*69.85 kg + 6.25*177.8 cm - 5*30 + 5 = 1664.8; level 0 energy is BMR*1.2.
        assertEquals("1664.8 kcal/day", text(root, R.id.fragment_bmr_bmr_value_text_view));
        // 1664.78 * 1.2 = 1997.7; the level text and the energy are read together.
        assertEnergy(root, "Little to no exercise", "1997.7 kcal/day");

        chooseLevel(main, 3);
        // Row 3 uses 1.725: 1664.78 * 1.725 = 2871.7.
        assertEnergy(root, "Heavy exercise", "2871.7 kcal/day");
    }

    @Test
    public void activityFactorsAndFemaleFormula() {
        AppCompatActivity main = openBmr();
        View root = main.getWindow().getDecorView();
        chooseLevel(main, 1);
        // Rows 1, 2 and 4: 1664.78 times 1.375, 1.55 and 1.9 gives 2289.1, 2580.4 and 3163.1.
        assertEnergy(root, "Light exercise", "2289.1 kcal/day");
        chooseLevel(main, 2);
        assertEnergy(root, "Moderate exercise", "2580.4 kcal/day");
        chooseLevel(main, 4);
        assertEnergy(root, "Very heavy exercise", "3163.1 kcal/day");

        // Female: -161 instead of +5, so 166 less.
        root.findViewById(R.id.fragment_bmr_unit_female_radio_button).performClick();
        idle();
        // 1664.8 - 166 = 1498.8; the chosen activity level does not enter the BMR.
        assertEquals("1498.8 kcal/day", text(root, R.id.fragment_bmr_bmr_value_text_view));
    }

    @Test
    public void commaLocalePrefillsAndUnitSwitchKeepTheEnteredValues() {
        Locale given = Locale.getDefault();
        // The finally block restores the default locale even when an assertion fails, so later
        // tests run in their usual locale.
        Locale.setDefault(Locale.GERMANY); // decimal comma
        View root;
        try {
            root = openBmr().getWindow().getDecorView();
            String bmr = text(root, R.id.fragment_bmr_bmr_value_text_view);
            // Done on the prefilled fields, unedited.
            typeDone(root, R.id.fragment_bmr_height_in_edit_text, text(root, R.id.fragment_bmr_height_in_edit_text));
            typeDone(root, R.id.fragment_weight_lb_edit_text, text(root, R.id.fragment_weight_lb_edit_text));
            // Under the German locale the prefilled values are written with a decimal comma; the
            // BMR staying the same shows that the comma forms are read back as the same numbers.
            assertEquals(bmr, text(root, R.id.fragment_bmr_bmr_value_text_view));
        } finally {
            Locale.setDefault(given);
        }

        root.findViewById(R.id.fragment_bmr_unit_cm_radio_button).performClick();
        root.findViewById(R.id.fragment_weight_unit_kg_radio_button).performClick();
        typeDone(root, R.id.fragment_bmr_height_cm_edit_text, "180");
        typeDone(root, R.id.fragment_weight_kg_edit_text, "80");
        // 10*80 + 6.25*180 - 5*30 + 5
        assertEquals("1780.0 kcal/day", text(root, R.id.fragment_bmr_bmr_value_text_view));
        root.findViewById(R.id.fragment_weight_unit_lbs_radio_button).performClick();
        root.findViewById(R.id.fragment_bmr_unit_ftin_radio_button).performClick();
        idle();
        // 80 Kg is about 176.37 lbs, shown as 176.4; reading 176.4 back would give about 1780.2,
        // so the unchanged 1780.0 shows that the BMR is not recomputed from the shown figure.
        assertEquals("176.4", text(root, R.id.fragment_weight_lb_edit_text));
        assertEquals("1780.0 kcal/day", text(root, R.id.fragment_bmr_bmr_value_text_view));
    }
}
