/*
 * Runs a BMI screen that keeps height and weight in both imperial and metric, shows the BMI with a
 * colour-coded category, and shows the weight range for BMI 18.5 to 25. reloadValues seeds every
 * field from SettingPreferences. Each Done key on a height or weight field parses that field,
 * recomputes the paired unit, rewrites the hidden field and calls updateUI. updateUI switches
 * which fields are visible and passes the values to CalorieFunction. For non-premium users a
 * banner and an interstitial ad are loaded, and closing the interstitial leads to an upgrade
 * dialog.
 */
package com.midelia.android.bmi.BMI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.midelia.android.bmi.BuyAll.BuyAllActivity;
import com.midelia.android.bmi.Models.Calories.CalorieFunction;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.util.Locale;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Holds each measurement in both unit systems at once, so switching the unit segment only changes
 * which field is shown and never converts anything itself.
 */
public class BMIFragment extends Fragment {

    private static final String TAG = "BMIFragment";

    private SegmentedGroup mGenderSegmentedGroup;

    private RadioButton mGenderMaleRadioButton;
    private RadioButton mGenderFemaleRadioButton;

    private EditText mAgeEditText;
    private SegmentedGroup mHeightSegmentedGroup;

    private RadioButton mHeightftinRadioButton;
    private RadioButton mHeightcmRadioButton;

    private LinearLayout mFtInLinearLayout;

    private EditText mHeightftEditText;
    private EditText mHeightinEditText;
    private EditText mHeightcmEditText;
    private SegmentedGroup mWeightSegmentedGroup;

    private RadioButton mWeightlbsRadioButton;
    private RadioButton mWeightkgRadioButton;

    private EditText mWeightLbEditText;
    private EditText mWeightKgEditText;

    private TextView mBMIValueTextView;
    private TextView mIdealBodyWeightTextView;

    /**
     * Results of the last updateUI pass, kept so the text views can be formatted from them.
     */
    private double mCurrentBMI;
    private double mIdealBodyWeightHighest;
    private double mIdealBodyWeightLowest;

    /**
     * The height is held as feet plus inches and as centimetres, and the weight as pounds and
     * kilograms; every edit handler updates both sides of its pair before calling updateUI.
     */
    private int mCurrentFeet;
    private double mCurrentIn;
    private double mCurrentCm;
    private double mCurrentLbs;
    private double mCurrentKg;

    /**
     * Holds "in" or "cm", and "lbs" or "Kg"; the comparisons below are case-sensitive. Each stays
     * empty until reloadValues or a segment listener sets it.
     */
    private String mCurrentHeightUnit = "";
    private String mCurrentWeightUnit = "";

    //ads
    AdView mAdView;
    /**
     * Stays null for premium users, because it is only created in onCreate when premium is not
     * set.
     */
    InterstitialAd mInterstitialAd;


    /**
     * Builds the fragment with no arguments; all of its state comes from SettingPreferences in
     * onCreateView.
     */
    public static BMIFragment newInstance() {
        return new BMIFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is only initialised when the premium flag is off.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        }

        // The interstitial is built and its first load is requested in onCreate, so it can be
        // ready by the time the user first confirms a weight.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Each interstitial can be shown only once, so the next one is loaded as soon
                    // as this one closes, and then the upgrade dialog appears.
                    requestNewInterstitial();
                    askForUpgrade();
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "mInterstitialAd loaded");
                }
            });
            requestNewInterstitial();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bmi, container, false);
        // Sets the activity title for this screen each time the view is created.
        getActivity().setTitle(R.string.bmi_title);


        mAdView = (AdView) v.findViewById(R.id.fragment_bmi_ad_view);
        // The banner view is always bound so that onResume can hide it, but a request is only
        // loaded for non-premium users.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        mGenderSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_bmi_gender_unit_segment);

        mGenderMaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmi_unit_male_radio_button);
        mGenderFemaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmi_unit_female_radio_button);
        mAgeEditText = (EditText) v.findViewById(R.id.fragment_bmi_age_edit_text);

        mHeightSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_bmi_height_unit_segment);
        // This listener also fires when reloadValues calls check() on this group, so updateUI can
        // run during the initial load as well as on user taps.
        mHeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the two known button IDs change the unit. Any other ID keeps the previous
                // unit, but updateUI still runs.
                switch (checkedId) {
                    case R.id.fragment_bmi_unit_ftin_radio_button:
                        mCurrentHeightUnit = "in";
                        break;
                    case R.id.fragment_bmi_unit_cm_radio_button:
                        mCurrentHeightUnit = "cm";
                        break;
                }
                updateUI();
            }
        });
        mHeightftinRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmi_unit_ftin_radio_button);
        mHeightcmRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmi_unit_cm_radio_button);

        mFtInLinearLayout = (LinearLayout) v.findViewById(R.id.fragment_bmi_ftin_linear_layout);
        mHeightftEditText = (EditText) v.findViewById(R.id.fragment_bmi_height_ft_edit_text);
        // The feet field has no try/catch of its own: it reads a whole number, and the shared
        // inches value is added to it.
        mHeightftEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        // After the feet value is parsed, the centimetre total is rebuilt from the
                        // current inches, for example 5 ft with 10 in gives (60 + 10) * 2.54 =
                        // 177.8, shown as "177".
                        mCurrentFeet = Integer.parseInt(v.getText().toString());
                        mCurrentCm = (mCurrentFeet * 12 + mCurrentIn) * 2.54;
                        mHeightcmEditText.setText(String.format("%d", (int) mCurrentCm));
                        updateUI();
                    }
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // Done handling still runs.
                return false;
            }
        });
        mHeightinEditText = (EditText) v.findViewById(R.id.fragment_bmi_height_in_edit_text);
        mHeightinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        try {
                            // If the text cannot be parsed, nothing else in the handler runs, so
                            // the centimetre value and the displayed result keep their previous
                            // values.
                            mCurrentIn = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        mCurrentCm = (mCurrentFeet * 12 + mCurrentIn) * 2.54;
                        mHeightcmEditText.setText(String.format("%d", (int) mCurrentCm));
                        updateUI();
                    }
                }
                return false;
            }
        });
        mHeightcmEditText = (EditText) v.findViewById(R.id.fragment_bmi_height_cm_edit_text);
        mHeightcmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        try {
                            // A centimetre value that cannot be parsed is ignored in the same way
                            // as an unparseable inches value.
                            mCurrentCm = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // Splits the centimetres into whole feet and leftover inches, for example
                        // 180 cm * 0.393701 = 70.87 in, which gives 5 ft and 10.87 in, shown as
                        // "10.9".
                        mCurrentFeet = (int) (mCurrentCm * 0.393701 / 12);
                        mCurrentIn = mCurrentCm * 0.393701 - mCurrentFeet * 12;
                        mHeightftEditText.setText(String.format("%d", mCurrentFeet));
                        // Locale.US keeps a '.' decimal point, which Float.parseFloat needs when
                        // the inches field is later read back. The "%d" fields hold only digits,
                        // so they do not need a locale.
                        mHeightinEditText.setText(String.format(Locale.US, "%.1f", mCurrentIn));
                        updateUI();
                    }
                }
                return false;
            }
        });
        mWeightSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_weight_unit_segment);
        // Like the height group, this listener also fires when reloadValues calls check(), and it
        // then recomputes through updateUI.
        mWeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_weight_unit_lbs_radio_button:
                        mCurrentWeightUnit = "lbs";
                        break;
                    case R.id.fragment_weight_unit_kg_radio_button:
                        // "Kg" with a capital K is the value that updateUI and reloadValues
                        // compare against, so the spelling must stay consistent everywhere.
                        mCurrentWeightUnit = "Kg";
                        break;
                }
                updateUI();
            }
        });

        mWeightkgRadioButton = (RadioButton) v.findViewById(R.id.fragment_weight_unit_kg_radio_button);
        mWeightlbsRadioButton = (RadioButton) v.findViewById(R.id.fragment_weight_unit_lbs_radio_button);
        mWeightLbEditText = (EditText) v.findViewById(R.id.fragment_weight_lb_edit_text);
        mWeightLbEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        try {
                            mCurrentLbs = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // For example 150 lbs * 0.453592 = 68.04 kg, which is shown as "68". The
                        // cast truncates rather than rounds.
                        mCurrentKg = mCurrentLbs * 0.453592;
                        mWeightKgEditText.setText(String.format("%d", (int) mCurrentKg));
                        updateUI();

                        //ads
                        showInterstitial();
                    }
                }
                return false;
            }
        });
        mWeightKgEditText = (EditText) v.findViewById(R.id.fragment_weight_kg_edit_text);
        mWeightKgEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        try {
                            mCurrentKg = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // For example 70 kg * 2.20462 = 154.32 lbs, which is shown as "154".
                        mCurrentLbs = mCurrentKg * 2.20462;
                        mWeightLbEditText.setText(String.format("%d", (int) mCurrentLbs));
                        updateUI();

                        //ads
                        showInterstitial();

                    }
                }
                return false;
            }
        });

        // reloadValues must run after every view above has been bound, because the check() calls
        // it makes fire listeners that reach updateUI, and updateUI touches all of these views.
        mBMIValueTextView = (TextView) v.findViewById(R.id.fragment_bmi_bmi_value_text_view);
        mIdealBodyWeightTextView = (TextView) v.findViewById(R.id.fragment_bmi_ideal_body_weight_text_view);

        // Records 0 as the recent-view preference each time this view is built.
        reloadValues();

        // Set recent view controller
        SettingPreferences.setPrefRecentVc(getActivity(), 0);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The premium flag can change while this fragment is in the background, for example after
        // the purchase screen opened from askForUpgrade. Hiding the banner here covers that case
        // without recreating the view.
        if (SettingPreferences.getPrefIapPremium(getActivity()) && mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Only gender and age are shown directly. Height and weight are read as one stored number each
     * and then expanded into both unit systems. The cast and the division order matter: (int)
     * applies to the stored height before the division, so the division by 12 is an integer
     * division.
     */
    private void reloadValues() {
        //gender
        if (SettingPreferences.getPrefUserGender(getActivity()).equals("Male"))
            mGenderSegmentedGroup.check(mGenderMaleRadioButton.getId());
        else
            mGenderSegmentedGroup.check(mGenderFemaleRadioButton.getId());

        //age
        if (SettingPreferences.getPrefUserAge(getActivity()) > 0)
            mAgeEditText.setText(String.format("%d", SettingPreferences.getPrefUserAge(getActivity())));

        //height
        if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("in")) {//ft
            // When the unit and the sync preference agree on "in", the stored number is treated as
            // total inches, for example 70.5 gives 5 ft, 10.5 in and 179.07 cm.
            if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("in")) { //co sync
                mCurrentFeet = (int) SettingPreferences.getPrefUserHeight(getActivity()) / 12;
                mCurrentIn = (SettingPreferences.getPrefUserHeight(getActivity()) - mCurrentFeet * 12);
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity()) * 2.54;
            } else {   //ko sync
                // Here the stored number is treated as centimetres even though the chosen unit is
                // ft/in, so it is converted down into feet and inches.
                mCurrentFeet = (int) (SettingPreferences.getPrefUserHeight(getActivity()) * 0.393701 / 12);
                mCurrentIn = (SettingPreferences.getPrefUserHeight(getActivity()) * 0.393701 - mCurrentFeet * 12);
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity());
                Log.d(TAG, "Feet: " + mCurrentFeet + "cm: " + mCurrentCm);
            }
        } else {     //cm
            // In the cm branch the same rule is mirrored: a sync value of "cm" means the stored
            // number is centimetres, and anything else means it is inches.
            if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("cm")) {
                mCurrentFeet = (int) (SettingPreferences.getPrefUserHeight(getActivity()) * 0.393701 / 12);
                mCurrentIn = (SettingPreferences.getPrefUserHeight(getActivity()) * 0.393701 - mCurrentFeet * 12);
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity());
            } else { //ko sync
                mCurrentFeet = (int) SettingPreferences.getPrefUserHeight(getActivity()) / 12;
                mCurrentIn = (SettingPreferences.getPrefUserHeight(getActivity()) - mCurrentFeet * 12);
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity()) * 2.54;
            }
        }
        // The unit is set before check() runs, so that updateUI, when triggered by the listener,
        // already sees the right unit. The listener then sets the unit again from the button ID.
        mCurrentHeightUnit = SettingPreferences.getPrefUserHeightUnit(getActivity());

        // This check() fires the height listener and therefore updateUI, while the weight fields
        // still hold their old or zero values. The updateUI call at the end of this method
        // recomputes once everything is loaded.
        if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("in"))
            mHeightSegmentedGroup.check(mHeightftinRadioButton.getId());
        else
            mHeightSegmentedGroup.check(mHeightcmRadioButton.getId());

        mHeightftEditText.setText(String.format("%d", mCurrentFeet));
        mHeightinEditText.setText(String.format(Locale.US, "%.1f", mCurrentIn));
        mHeightcmEditText.setText(String.format("%d", (int) mCurrentCm));

        //weight
        if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("lbs")) {
            // Weight uses the same sync rule as height: when the sync value matches the unit, the
            // stored number is in that unit, and otherwise it is in the other unit.
            if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("lbs")) {
                mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity());
                mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity()) * 0.453592;

            } else {
                mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity()) * 2.20462;
                mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity());
            }
        } else {
            // Any weight unit other than "lbs" takes this branch, and only a sync value of exactly
            // "Kg" means the stored number is in kilograms.
            if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("Kg")) {
                mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity()) * 2.20462;
                mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity());
            } else {
                mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity());
                mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity()) * 0.453592;
            }
        }
        // A unit other than "Kg" selects the lbs button, so an empty or unexpected stored value
        // shows pounds.
        mCurrentWeightUnit = SettingPreferences.getPrefUserWeightUnit(getActivity());
        if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg"))
            mWeightSegmentedGroup.check(mWeightkgRadioButton.getId());
        else
            mWeightSegmentedGroup.check(mWeightlbsRadioButton.getId());

        // Both weight fields are filled, even though only one of them is visible, so that
        // switching the unit segment shows a ready value.
        mWeightKgEditText.setText(String.format("%d", (int) mCurrentKg));
        mWeightLbEditText.setText(String.format("%d", (int) mCurrentLbs));
        // This is the final recompute, made with the height and weight both loaded.
        updateUI();
    }

    /**
     * Any height unit other than "in" shows the cm field, and any weight unit other than "lbs"
     * shows the kg field. The BMI and ideal-weight steps pick values from the unit strings
     * instead: inches are passed as feet * 12 + in, and the unit strings are passed along so that
     * CalorieFunction can interpret the numbers.
     */
    private void updateUI() {

        //visible height
        if (mCurrentHeightUnit.equals("in")) {
            mFtInLinearLayout.setVisibility(View.VISIBLE);
            mHeightcmEditText.setVisibility(View.GONE);
        } else {
            mFtInLinearLayout.setVisibility(View.GONE);
            mHeightcmEditText.setVisibility(View.VISIBLE);
        }

        //visible weight
        if (mCurrentWeightUnit.equals("lbs")) {
            mWeightLbEditText.setVisibility(View.VISIBLE);
            mWeightKgEditText.setVisibility(View.GONE);
        } else {
            mWeightLbEditText.setVisibility(View.GONE);
            mWeightKgEditText.setVisibility(View.VISIBLE);
        }

        //tinh BMI
        if (mCurrentWeightUnit.equals("Kg")) {
            // Four unit combinations are possible. Each one passes the weight in the current
            // weight unit and the height in the current height unit.
            if (mCurrentHeightUnit.equals("cm")) {
                mCurrentBMI = CalorieFunction.bmiFromWeight((float) mCurrentKg, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
                Log.d(TAG, "BMI: " + mCurrentBMI);
            } else {
                mCurrentBMI = CalorieFunction.bmiFromWeight((float) mCurrentKg, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
            }
        } else {
            if (mCurrentHeightUnit.equals("in")) {
                mCurrentBMI = CalorieFunction.bmiFromWeight((float) mCurrentLbs, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
            } else {
                mCurrentBMI = CalorieFunction.bmiFromWeight((float) mCurrentLbs, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
            }
        }
        // The bands are half-open, [lower, upper), except for Obese Class II, which includes 40
        // exactly. For example 24.99 shows "Normal (healthy weight)", 25.0 shows "Overweight", and
        // 40.0 shows "Obese Class II".
        if (mCurrentBMI < 15) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.red_color));
            mBMIValueTextView.setText(String.format("%.1f - Very severely underweight", mCurrentBMI));
        } else if (mCurrentBMI >= 15 && mCurrentBMI < 16) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255128));
            mBMIValueTextView.setText(String.format("%.1f - Severely underweight", mCurrentBMI));
        } else if (mCurrentBMI >= 16 && mCurrentBMI < 18.5) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255187));
            mBMIValueTextView.setText(String.format("%.1f - Underweight", mCurrentBMI));
        } else if (mCurrentBMI >= 18.5 && mCurrentBMI < 25) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.green_color));
            mBMIValueTextView.setText(String.format("%.1f - Normal (healthy weight)", mCurrentBMI));
        } else if (mCurrentBMI >= 25 && mCurrentBMI < 30) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255187));
            mBMIValueTextView.setText(String.format("%.1f - Overweight", mCurrentBMI));
        } else if (mCurrentBMI >= 30 && mCurrentBMI < 35) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255128));
            mBMIValueTextView.setText(String.format("%.1f - Obese Class I (moderately)", mCurrentBMI));
        } else if (mCurrentBMI >= 35 && mCurrentBMI <= 40) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_25560));
            mBMIValueTextView.setText(String.format("%.1f - Obese Class II (Severely)", mCurrentBMI));
        } else if (mCurrentBMI > 40) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.red_color));
            mBMIValueTextView.setText(String.format("%.1f - Obese Class III (Very severely)", mCurrentBMI));
        }

        //ideal body weight
        if (mCurrentWeightUnit.equals("Kg")) {
            // The range uses the lower and upper bounds of the Normal band, 18.5 and 25, with the
            // same unit selection as the BMI step above.
            if (mCurrentHeightUnit.equals("cm")) {
                mIdealBodyWeightLowest = CalorieFunction.idealWeightForBMI(18.5f, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
                mIdealBodyWeightHighest = CalorieFunction.idealWeightForBMI(25, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
            } else {
                mIdealBodyWeightLowest = CalorieFunction.idealWeightForBMI(18.5f, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
                mIdealBodyWeightHighest = CalorieFunction.idealWeightForBMI(25, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
            }
        } else {
            if (mCurrentHeightUnit.equals("in")) {
                mIdealBodyWeightLowest = CalorieFunction.idealWeightForBMI(18.5f, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
                mIdealBodyWeightHighest = CalorieFunction.idealWeightForBMI(25, mCurrentWeightUnit, (float) (mCurrentFeet * 12 + mCurrentIn), mCurrentHeightUnit);
            } else {
                mIdealBodyWeightLowest = CalorieFunction.idealWeightForBMI(18.5f, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
                mIdealBodyWeightHighest = CalorieFunction.idealWeightForBMI(25, mCurrentWeightUnit, (float) mCurrentCm, mCurrentHeightUnit);
            }
        }
        // Both bounds are labelled with the current weight unit string, for example "56.2 Kg -
        // 75.9 Kg".
        mIdealBodyWeightTextView.setText(String.format("%.1f %s - %.1f %s",
                mIdealBodyWeightLowest, mCurrentWeightUnit, mIdealBodyWeightHighest, mCurrentWeightUnit));
    }

    /**
     * This can only be called while mInterstitialAd exists; onCreate and onAdClosed are the only
     * callers, and both run only on non-premium paths.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The premium check comes first so that the null interstitial of a premium user is never
     * touched. An ad that has not finished loading is simply skipped, not queued.
     */
    private void showInterstitial() {
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Runs after an interstitial closes, and checks premium again so that a user who upgraded
     * meanwhile sees no dialog. Cancel only dismisses the dialog, while the positive button opens
     * BuyAllActivity.
     */
    private void askForUpgrade() {
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_pro_title)
                    .setMessage(R.string.dialog_pro_message)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_go_pro_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = BuyAllActivity.newIntent(getActivity());
                            startActivity(intent);
                        }
                    }).create();

            // Button colours can only be set in onShow, because getButton has nothing to return
            // until the dialog has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                }


            });

            // The dialog is created anew on each call; this method keeps no reference to it after
            // it is shown.
            dialog.show();
        }
    }
}
