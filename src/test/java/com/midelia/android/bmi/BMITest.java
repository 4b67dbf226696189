/*
 * Drives the BMI screen inside MainActivity: the stored profile of 154 lbs and 70 in, each band at
 * its edges in metric units, and values carried across unit switches. Every check reads the BMI
 * text and its colour together through assertBmi, so a band with the right label but the wrong
 * colour also fails.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The BMI calculator, the main screen's default: value, band, colour, ideal weight and units. */
public class BMITest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void profile() {
        storeProfile(context);
    }

    /**
     * The expected text is also the message of the colour assertion, so a colour failure names the
     * band being checked.
     */
    private void assertBmi(View root, String expected, int colour) {
        TextView bmi = root.findViewById(R.id.fragment_bmi_bmi_value_text_view);
        assertEquals(expected, bmi.getText().toString());
        assertEquals(expected, context.getResources().getColor(colour), bmi.getCurrentTextColor());
    }

    /**
     * idle runs the work the clicks post before the next assertion reads the fields.
     */
    private static void switchToCmAndKg(View root) {
        root.findViewById(R.id.fragment_bmi_unit_cm_radio_button).performClick();
        root.findViewById(R.id.fragment_weight_unit_kg_radio_button).performClick();
        idle();
    }

    @Test
    public void storedProfileGivesBmiIdealWeightAndUnitSwitches() {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        View root = main.getWindow().getDecorView();
        assertEquals(context.getString(R.string.bmi_title), main.getTitle().toString());
        // 703 * 154 / 70² = 22.09, shown with one decimal as 22.1.
        assertBmi(root, "22.1 - Normal (healthy weight)", R.color.green_color);
        // These are the weights at BMI 18.5 and 25 for 70 in: 18.5 * 4900 / 703 = 128.9 and 25 *
        // 4900 / 703 = 174.3.
        assertEquals("128.9 lbs - 174.3 lbs", text(root, R.id.fragment_bmi_ideal_body_weight_text_view));

        switchToCmAndKg(root);
        // Each unit radio shows its own inputs and hides those of the other unit, so only one
        // height entry and one weight entry are visible at a time.
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_bmi_height_cm_edit_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_bmi_ftin_linear_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_weight_kg_edit_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_weight_lb_edit_text).getVisibility());
        // The same person in metric units: same BMI, ideal range in Kg.
        assertBmi(root, "22.1 - Normal (healthy weight)", R.color.green_color);
        // 177.8 cm is 1.778 m, and 18.5 * 1.778² = 58.5 while 25 * 1.778² = 79.0.
        assertEquals("58.5 Kg - 79.0 Kg", text(root, R.id.fragment_bmi_ideal_body_weight_text_view));
    }

    @Test
    public void bandsAtTheirEdges() {
        View root = launch(MainActivity.class, MainActivity.newIntent(context)).getWindow().getDecorView();
        switchToCmAndKg(root);
        typeDone(root, R.id.fragment_bmi_height_cm_edit_text, "100"); // 1 m: BMI equals the Kg

        // Each lower edge opens its band, so 15 is no longer very severely underweight and 18.5 is
        // already normal, while 40 still reads Class II and only 40.1 reaches Class III.
        Object[][] cases = {
                {"14.9", "14.9 - Very severely underweight", R.color.red_color},
                {"15", "15.0 - Severely underweight", R.color.color_255128},
                {"16", "16.0 - Underweight", R.color.color_255187},
                {"18.5", "18.5 - Normal (healthy weight)", R.color.green_color},
                {"25", "25.0 - Overweight", R.color.color_255187},
                {"30", "30.0 - Obese Class I (moderately)", R.color.color_255128},
                {"35", "35.0 - Obese Class II (Severely)", R.color.color_25560},
                {"40", "40.0 - Obese Class II (Severely)", R.color.color_25560},
                {"40.1", "40.1 - Obese Class III (Very severely)", R.color.red_color},
        };
        // Only the weight changes; the 100 cm height stays in place for every case, and a whole
        // number such as 15 shows as 15.0.
        for (Object[] c : cases) {
            typeDone(root, R.id.fragment_weight_kg_edit_text, (String) c[0]);
            assertBmi(root, (String) c[1], (Integer) c[2]);
        }
    }

    @Test
    public void unitSwitchCarriesEnteredValuesAndALoneDotIsIgnored() {
        View root = launch(MainActivity.class, MainActivity.newIntent(context)).getWindow().getDecorView();
        switchToCmAndKg(root);
        typeDone(root, R.id.fragment_bmi_height_cm_edit_text, "150");
        typeDone(root, R.id.fragment_weight_kg_edit_text, "60");
        // 60 / 1.5² = 26.67, shown as 26.7; the lone dot that follows leaves that result in place,
        // so the dot is not read as zero.
        typeDone(root, R.id.fragment_weight_kg_edit_text, ".");
        assertBmi(root, "26.7 - Overweight", R.color.color_255187);

        root.findViewById(R.id.fragment_weight_unit_lbs_radio_button).performClick();
        root.findViewById(R.id.fragment_bmi_unit_ftin_radio_button).performClick();
        idle();
        // 60 Kg is about 132.3 lbs, carried over as 132; 150 cm is 59.06 in, which is 4 ft and
        // 11.06 in, carried over as 11.1.
        assertEquals("132", text(root, R.id.fragment_weight_lb_edit_text));
        assertEquals("4", text(root, R.id.fragment_bmi_height_ft_edit_text));
        assertEquals("11.1", text(root, R.id.fragment_bmi_height_in_edit_text));
        assertBmi(root, "26.7 - Overweight", R.color.color_255187);

        // The lone dot in inches is ignored again, so 5 ft plus the carried inches, about 71.06
        // in, with 176 lbs gives 703 * 176 / 71.06² = 24.5.
        typeDone(root, R.id.fragment_bmi_height_in_edit_text, ".");
        typeDone(root, R.id.fragment_weight_lb_edit_text, "176");
        typeDone(root, R.id.fragment_bmi_height_ft_edit_text, "5");
        assertBmi(root, "24.5 - Normal (healthy weight)", R.color.green_color);
        switchToCmAndKg(root);
        // Back in metric both values show as whole numbers; 79 Kg and 180 cm would give 24.4, so
        // the unchanged 24.5 shows that the BMI is not recomputed from the shown figures.
        assertEquals("79", text(root, R.id.fragment_weight_kg_edit_text));
        assertEquals("180", text(root, R.id.fragment_bmi_height_cm_edit_text));
        assertBmi(root, "24.5 - Normal (healthy weight)", R.color.green_color);
    }
}
