package com.midelia.android.bmi;

import static com.midelia.android.bmi.Models.Calories.CalorieFunction.bmiFromWeight;
import static com.midelia.android.bmi.Models.Calories.CalorieFunction.bmrFromWeight;
import static com.midelia.android.bmi.Models.Calories.CalorieFunction.idealWeightForBMI;
import static com.midelia.android.bmi.Models.Calories.CalorieFunction.waterFromWeight;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The formulas the BMI, BMR, tracking and day screens use, one unit branch a line. */
public class CalorieFunctionTest {

    @Test
    public void bmiAndIdealWeightInEveryUnitPair() {
        assertEquals(22.857, bmiFromWeight(70f, "Kg", 175f, "cm"), 0.01);
        assertEquals(22.143, bmiFromWeight(70f, "Kg", 70f, "in"), 0.01);
        assertEquals(22.094, bmiFromWeight(154f, "lbs", 70f, "in"), 0.01);
        assertEquals(22.094, bmiFromWeight(154f, "lbs", 177.8f, "cm"), 0.01);

        assertEquals(76.563, idealWeightForBMI(25f, "Kg", 175f, "cm"), 0.01);
        assertEquals(79.032, idealWeightForBMI(25f, "Kg", 70f, "in"), 0.01);
        assertEquals(174.253, idealWeightForBMI(25f, "lbs", 70f, "in"), 0.01);
        assertEquals(174.253, idealWeightForBMI(25f, "lbs", 177.8f, "cm"), 0.01);
    }

    @Test
    public void bmrBySexAndWaterByUnits() {
        // Mifflin-St Jeor: 10 w + 6.25 h - 5 a, +5 for men, -161 for women.
        assertEquals(1648.75, bmrFromWeight(70, 175, 30, true), 0.001);
        assertEquals(1482.75, bmrFromWeight(70, 175, 30, false), 0.001);

        // Two thirds of the weight in lbs as ounces, 29.5735 ml an ounce, truncated.
        assertEquals(102, waterFromWeight(70f, "Kg", "oz"));
        assertEquals(3042, waterFromWeight(70f, "Kg", "ml"));
        assertEquals(102, waterFromWeight(154f, "lbs", "oz"));
        assertEquals(3036, waterFromWeight(154f, "lbs", "ml"));
    }
}
