/*
 * Static helpers that compute BMI from weight and height, invert that to the weight for a target
 * BMI, estimate resting energy from metric values, and estimate daily water intake. Unit strings
 * pick the formula: anything other than "Kg" takes the pound branch, which uses the factor 703,
 * and each branch converts height that is not in its own system before applying it.
 */
package com.midelia.android.bmi.Models.Calories;

public class CalorieFunction {
    public static double bmiFromWeight(float weight, String weightUnit, float height, String heightUnit){
        // The comparison is case-sensitive and calls equals on the argument, so a null unit throws
        // NullPointerException.
        if (weightUnit.equals("Kg")){
            if(heightUnit.equals("cm")){
                // Example: 70 kg and 175 cm give 175*175/10000 = 3.0625, and 70/3.0625 ≈ 22.86.
                return weight / (height * height / 10000.0f);
            } else{
                // In the Kg branch any height unit other than "cm" is taken as inches and turned
                // into centimetres with 2.54.
                return weight / (height*2.54*height*2.54/10000.0);
            }
        } else{
            if(heightUnit.equals("in")){
                // Example: 154 lb and 69 in give 154*703/4761 ≈ 22.74.
                return weight * 703.0f / (height * height);
            } else{
                // In the pound branch any height unit other than "in" is taken as centimetres and
                // turned into inches with 0.393701.
                return weight * 703.0f / (height*0.393701 * height*0.393701);
            }
        }
    }

    /**
     * This inverts bmiFromWeight: bmi is a target BMI, and the result is a weight in the same
     * unit system as the weight unit.
     */
    public static double idealWeightForBMI(float bmi, String weightUnit, float height, String heightUnit){
        if (weightUnit.equals("Kg")){
            if(heightUnit.equals("cm")) {
                return bmi * height * height/10000.0f;
            } else {
                return bmi * height * 2.54 * height * 2.54 / 10000.0;
            }
        } else{
            if(heightUnit.equals("in")){
                return bmi * height * height/703.0f;
            } else {
                return bmi * height * 0.393701 * height * 0.393701 / 703.0;
            }
        }
    }

    /**
     * Takes kilograms and centimetres only, with no unit conversion. Example: 70 kg, 175 cm, age
     * 30, male gives 700+1093.75-150+5 = 1648.75.
     */
    public static double bmrFromWeight(double kgWeight, double cmHeight, int age, boolean isMale){
        if (isMale){
            return 10.0 * kgWeight + 6.25 * cmHeight - 5 * age + 5.0;
        } else {
            return 10.0 * kgWeight + 6.25 * cmHeight - 5 * age - 161.0;
        }
    }

    public static int waterFromWeight(float weight, String weightUnit, String waterUnit){
        double retInOz;
        if (weightUnit.equals("Kg")){
            // Kilograms become pounds first, and two thirds of the pound figure is the ounce
            // target. For example, 70 kg gives about 102.88 oz.
            retInOz = weight * 2.20462 * 2.0 / 3.0;
        } else{
            retInOz = weight * 2.0 / 3.0;
        }
        if (waterUnit.equals("oz")){
            // The cast truncates, so 102.88 oz is returned as 102.
            return (int)retInOz;
        } else{
            // Any unit other than "oz" gets millilitres, at 29.5735 ml per fluid ounce, so 102.88
            // oz becomes 3042.
            return (int)(retInOz * 29.5735);
        }
    }
}
