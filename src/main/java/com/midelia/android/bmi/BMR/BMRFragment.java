/*
 * Runs a basal metabolic rate calculator screen. It loads gender, age, height, weight and activity
 * level from SettingPreferences into its fields and views. It then shows the BMR from
 * CalorieFunction.bmrFromWeight and a daily energy figure scaled by the activity level. Height and
 * weight are each held in two units at once: each confirmed edit converts to the other unit,
 * rewrites that field's text, and calls updateUI, which picks the visible fields and recomputes
 * both results. The activity level comes back from a ChooseActivityLevelWithCallBackFragment
 * dialog through onChooseActivityLevel. While the premium preference is unset, it loads a banner
 * and an interstitial ad, shows the interstitial after a weight entry, and offers an upgrade
 * dialog when that ad closes.
 */
package com.midelia.android.bmi.BMR;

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
import android.widget.RelativeLayout;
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
 * Implements the dialog's listener interface so the activity-level dialog, given this fragment as
 * its target, can report the chosen level back.
 */
public class BMRFragment extends Fragment implements ChooseActivityLevelWithCallBackFragment.ChooseActivityLevelDialogListener {
    private static final String TAG = "BMRFragment";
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
    private RadioButton mWeightkgRadioButton;
    private RadioButton mWeightlbsRadioButton;
    private EditText mWeightKgEditText;
    private EditText mWeightLbEditText;

    private RelativeLayout mActivityLevelRelativeLayout;

    private TextView mActivityLevelDetailTextView;
    private TextView mBMRDetailTextView;
    private TextView mEnergyDetailTextView;

    /**
     * Computation state read by updateUI; height and weight are kept in both units, and the edit
     * listeners and reloadValues keep the two sides in step.
     */
    private boolean mIsMale;
    private int mCurrentAge;
    /**
     * Holds "in" or "cm" once reloadValues has run and is empty before that; updateUI treats any
     * value other than "in" as centimetres when choosing visible fields.
     */
    private String mCurrentHeightUnit = "";
    private int mCurrentFeet;
    private double mCurrentIn;
    private double mCurrentCm;
    /**
     * Holds "lbs" or "Kg", compared case-sensitively in updateUI.
     */
    private String mCurrentWeightUnit = "";
    private double mCurrentKg;
    private double mCurrentLbs;
    /**
     * Index 0 to 4 into the text and multiplier tables in updateUI; any other value leaves the
     * shown text and the energy figure as they were.
     */
    private int mCurrentActivityLevel;
    private double mCurrentBMR;
    /**
     * Starts at 0 and keeps its last value whenever mCurrentActivityLevel falls outside 0 to 4.
     */
    private double mEnergyLevel;

    AdView mAdView;
    /**
     * Stays null when the premium flag was set in onCreate; showInterstitial tests that flag
     * before touching it.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Takes no arguments; all starting input is read from SettingPreferences in reloadValues.
     */
    public static BMRFragment newInstance() {
        return new BMRFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ad setup happens only while the premium preference is unset.
        if( !SettingPreferences.getPrefIapPremium(getActivity())) {
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        }

        if( !SettingPreferences.getPrefIapPremium(getActivity())) {
            // Create the InterstitialAd and set it up.
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // When an interstitial is dismissed, a fresh one is requested so the next weight entry
            // can have one ready, and then the upgrade offer appears.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    askForUpgrade();
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "mInterstitialAd loaded");
                }
            });
            // First load; showInterstitial shows the ad only once isLoaded reports true.
            requestNewInterstitial();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_bmr, container, false);
        getActivity().setTitle(R.string.bmr_title);

        mAdView = (AdView) v.findViewById(R.id.fragment_bmr_ad_view);
        // The banner view is always looked up but only gets an ad request for non-premium users;
        // onResume hides it once the user is premium.
        if( !SettingPreferences.getPrefIapPremium(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        mGenderSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_bmr_gender_unit_segment);
        // Selecting a gender segment sets mIsMale and recomputes; an unexpected id leaves mIsMale
        // unchanged but still triggers updateUI.
        mGenderSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_bmr_unit_male_radio_button:
                        mIsMale = true;
                        break;
                    case R.id.fragment_bmr_unit_female_radio_button:
                        mIsMale = false;
                        break;
                }
                updateUI();
            }
        });
        mGenderMaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmr_unit_male_radio_button);
        mGenderFemaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmr_unit_female_radio_button);

        mAgeEditText = (EditText) v.findViewById(R.id.fragment_bmr_age_edit_text);
        // Age is committed only on the Done action with non-empty text; returning false leaves the
        // action unconsumed so the default handling still runs.
        mAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        mCurrentAge = Integer.parseInt(v.getText().toString());
                        updateUI();
                    }

                    return false;
                }
                return false;
            }
        });

        mHeightSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_bmr_height_unit_segment);
        // Switching the height segment only changes which fields are visible and which height
        // source updateUI uses; the stored feet, inches and centimetres already agree.
        mHeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_bmr_unit_ftin_radio_button:
                        mCurrentHeightUnit = "in";
                        break;
                    case R.id.fragment_bmr_unit_cm_radio_button:
                        mCurrentHeightUnit = "cm";
                        break;
                }
                updateUI();
            }
        });
        mHeightftinRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmr_unit_ftin_radio_button);
        mHeightcmRadioButton = (RadioButton) v.findViewById(R.id.fragment_bmr_unit_cm_radio_button);
        mFtInLinearLayout = (LinearLayout) v.findViewById(R.id.fragment_bmr_ftin_linear_layout);

        mHeightftEditText = (EditText) v.findViewById(R.id.fragment_bmr_height_ft_edit_text);
        // Feet combine with the current inches: 5 ft with 10.0 in gives (60 + 10) * 2.54 = 177.8
        // cm, written to the centimetre field.
        mHeightftEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        mCurrentFeet = Integer.parseInt(v.getText().toString());
                        mCurrentCm = (mCurrentFeet * 12 + mCurrentIn) * 2.54;
                        // Locale.US keeps a dot as the decimal separator, so Float.parseFloat can
                        // read the text back if the user later confirms that field.
                        mHeightcmEditText.setText(String.format(Locale.US, "%.1f", mCurrentCm));
                        updateUI();
                    }

                    return false;
                }
                return false;
            }
        });

        mHeightinEditText = (EditText) v.findViewById(R.id.fragment_bmr_height_in_edit_text);
        mHeightinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        // Unparseable text returns early and leaves every height value and field
                        // untouched.
                        try {
                            mCurrentIn = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        mCurrentCm = (mCurrentFeet * 12 + mCurrentIn) * 2.54;
                        mHeightcmEditText.setText(String.format(Locale.US, "%.1f", mCurrentCm));
                        updateUI();
                    }

                    return false;
                }
                return false;
            }
        });

        mHeightcmEditText = (EditText) v.findViewById(R.id.fragment_bmr_height_cm_edit_text);
        mHeightcmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() > 0) {
                        try {
                            mCurrentCm = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // Centimetres split into whole feet plus leftover inches: 180 cm is 70.87
                        // in, which gives 5 ft and 10.87 in, shown as 10.9.
                        mCurrentFeet = (int) (mCurrentCm * 0.393701 / 12);
                        mCurrentIn = mCurrentCm * 0.393701 - mCurrentFeet * 12;
                        mHeightftEditText.setText(String.format("%d", mCurrentFeet));
                        mHeightinEditText.setText(String.format(Locale.US, "%.1f", mCurrentIn));
                        updateUI();
                    }

                    return false;
                }
                return false;
            }
        });

        mWeightSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_weight_unit_segment);
        // Weight units are stored as "lbs" or "Kg", the exact strings updateUI and reloadValues
        // compare against.
        mWeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_weight_unit_lbs_radio_button:
                        mCurrentWeightUnit = "lbs";
                        break;
                    case R.id.fragment_weight_unit_kg_radio_button:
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
                        // 150 lb gives 150 * 0.453592 = 68.04 kg, shown as 68.0.
                        mCurrentKg = mCurrentLbs * 0.453592;
                        mWeightKgEditText.setText(String.format(Locale.US, "%.1f", mCurrentKg));
                        updateUI();

                        // The interstitial follows weight entries only, after the results have
                        // already been updated.
                        showInterstitial();
                    }

                    return false;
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
                        // 70 kg gives 70 * 2.20462 = 154.32 lb, shown as 154.3.
                        mCurrentLbs = mCurrentKg * 2.20462;
                        mWeightLbEditText.setText(String.format(Locale.US, "%.1f", mCurrentLbs));
                        updateUI();

                        showInterstitial();
                    }

                    return false;
                }
                return false;
            }
        });

        mActivityLevelRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_bmr_activity_level_relative_layout);
        mActivityLevelRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mActivityLevelRelativeLayout");
                // The dialog opens on the current level; setTargetFragment with request code 2
                // gives it this fragment to call back through onChooseActivityLevel.
                ChooseActivityLevelWithCallBackFragment dialog = ChooseActivityLevelWithCallBackFragment.newInstance(mCurrentActivityLevel);

                dialog.setTargetFragment(BMRFragment.this, 2);
                dialog.show(getFragmentManager(), "ChooseActivityLevelWithCallBackFragment");
            }
        });
        mActivityLevelDetailTextView = (TextView) v.findViewById(R.id.fragment_bmr_activity_level_value_text_view);
        mBMRDetailTextView = (TextView) v.findViewById(R.id.fragment_bmr_bmr_value_text_view);

        mEnergyDetailTextView = (TextView) v.findViewById(R.id.fragment_bmr_energy_value_text_view);

        // Runs last because it writes into every view found above, and its segment checks fire the
        // listeners registered above.
        reloadValues();

        // Writes 1 through setPrefRecentVc each time this view is created.
        SettingPreferences.setPrefRecentVc(getActivity(), 1);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the banner when the premium flag is set by the time the fragment resumes;
        // otherwise the banner stays as loaded.
        if( SettingPreferences.getPrefIapPremium(getActivity()) && mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the stored profile into the fields and views, and any gender other than "Male"
     * selects female. RadioGroup.check fires the change listeners, so updateUI can run several
     * times on partly loaded state; the final call at the end recomputes from the complete values.
     */
    private void reloadValues() {

        if( SettingPreferences.getPrefUserGender(getActivity()).equals("Male")) {
            mGenderSegmentedGroup.check(mGenderMaleRadioButton.getId());
            mIsMale = true;
        }else {
            mGenderSegmentedGroup.check(mGenderFemaleRadioButton.getId());
            mIsMale = false;
        }

        // An age of 0 or less counts as unset: the field stays empty and mCurrentAge keeps its
        // value.
        if( SettingPreferences.getPrefUserAge(getActivity()) > 0) {
            mAgeEditText.setText(String.format("%d",SettingPreferences.getPrefUserAge(getActivity())));
            mCurrentAge = SettingPreferences.getPrefUserAge(getActivity());
        }


        // The stored height is in inches or centimetres depending on the sync unit
        if( SettingPreferences.getPrefUserHeightUnit( getActivity()).equals("in")) {
            // Under display unit "in", any sync unit other than "in" is read as centimetres; under
            // any other display unit, a sync unit other than "cm" is read as inches.
            if( SettingPreferences.getPrefUserHeightUnitSync( getActivity()).equals("in") ) {
                // The cast applies before the division, so 70.5 stored inches give 70 / 12 = 5 ft
                // and 70.5 - 60 = 10.5 in.
                mCurrentFeet = (int) SettingPreferences.getPrefUserHeight( getActivity()) / 12;
                mCurrentIn = SettingPreferences.getPrefUserHeight( getActivity()) - mCurrentFeet * 12;
                mCurrentCm = SettingPreferences.getPrefUserHeight( getActivity()) * 2.54;
            }else {
                mCurrentFeet = (int)(SettingPreferences.getPrefUserHeight( getActivity()) * 0.393701 / 12 );
                mCurrentIn = SettingPreferences.getPrefUserHeight( getActivity()) * 0.393701 - mCurrentFeet * 12;
                mCurrentCm = SettingPreferences.getPrefUserHeight( getActivity());

                Log.d(TAG, "Feet: "+ mCurrentFeet + "cm: " + mCurrentCm);
            }
        }else {
            if( SettingPreferences.getPrefUserHeightUnitSync( getActivity()).equals("cm")) {
                mCurrentFeet = (int)(SettingPreferences.getPrefUserHeight( getActivity()) * 0.393701 / 12 );
                mCurrentIn = SettingPreferences.getPrefUserHeight( getActivity()) * 0.393701 - mCurrentFeet * 12;
                mCurrentCm = SettingPreferences.getPrefUserHeight( getActivity());
            } else {
                mCurrentFeet = (int) SettingPreferences.getPrefUserHeight( getActivity()) / 12;
                mCurrentIn = SettingPreferences.getPrefUserHeight( getActivity()) - mCurrentFeet * 12;
                mCurrentCm = SettingPreferences.getPrefUserHeight( getActivity()) * 2.54;
            }
        }
        // The segment is checked after mCurrentHeightUnit is set, so the listener it fires sees
        // the loaded unit.
        mCurrentHeightUnit = SettingPreferences.getPrefUserHeightUnit( getActivity());

        if( SettingPreferences.getPrefUserHeightUnit( getActivity()).equals("in")) {
            mHeightSegmentedGroup.check(mHeightftinRadioButton.getId());
        }else {
            mHeightSegmentedGroup.check(mHeightcmRadioButton.getId());
        }
        mHeightftEditText.setText(String.format("%d",mCurrentFeet));
        mHeightinEditText.setText(String.format(Locale.US, "%.1f",mCurrentIn));
        mHeightcmEditText.setText(String.format(Locale.US, "%.1f",mCurrentCm));


        // Same scheme as height: under display unit "lbs", a sync unit other than "lbs" means
        // kilograms; otherwise a sync unit other than "Kg" means pounds.
        if( SettingPreferences.getPrefUserWeightUnit( getActivity()).equals("lbs")) {
            if( SettingPreferences.getPrefUserWeightUnitSync( getActivity()).equals("lbs")) {
                mCurrentLbs = SettingPreferences.getPrefUserWeight( getActivity());
                mCurrentKg = SettingPreferences.getPrefUserWeight( getActivity()) * 0.453592;
            }else {
                mCurrentLbs = SettingPreferences.getPrefUserWeight( getActivity()) * 2.20462;
                mCurrentKg = SettingPreferences.getPrefUserWeight( getActivity());
            }
        }else {
            if( SettingPreferences.getPrefUserWeightUnitSync( getActivity()).equals("Kg")) {
                mCurrentLbs = SettingPreferences.getPrefUserWeight( getActivity()) * 2.20462;
                mCurrentKg = SettingPreferences.getPrefUserWeight( getActivity());
            } else {
                mCurrentLbs = SettingPreferences.getPrefUserWeight( getActivity());
                mCurrentKg = SettingPreferences.getPrefUserWeight( getActivity()) * 0.453592;
            }
        }
        mCurrentWeightUnit = SettingPreferences.getPrefUserWeightUnit( getActivity());

        if( SettingPreferences.getPrefUserWeightUnit( getActivity()).equals("Kg")) {
            mWeightSegmentedGroup.check(mWeightkgRadioButton.getId());
        }else {
            mWeightSegmentedGroup.check(mWeightlbsRadioButton.getId());
        }
        mWeightKgEditText.setText(String.format(Locale.US, "%.1f",mCurrentKg));
        mWeightLbEditText.setText(String.format(Locale.US, "%.1f",mCurrentLbs));



        // Read without a range check; updateUI only acts on values 0 to 4.
        mCurrentActivityLevel = SettingPreferences.getPrefUserActivityLevel( getActivity());

        updateUI();
    }

    /**
     * Reads only the fields, never the input text, so values must already be parsed into fields
     * before it runs.
     */
    private void updateUI() {
        if( mCurrentHeightUnit.equals("in") ) {
            mFtInLinearLayout.setVisibility(View.VISIBLE);
            mHeightcmEditText.setVisibility(View.GONE);
        }else {
            mFtInLinearLayout.setVisibility(View.GONE);
            mHeightcmEditText.setVisibility(View.VISIBLE);
        }

        if( mCurrentWeightUnit.equals("lbs")) {
            mWeightLbEditText.setVisibility(View.VISIBLE);
            mWeightKgEditText.setVisibility(View.GONE);
        }else {
            mWeightLbEditText.setVisibility(View.GONE);
            mWeightKgEditText.setVisibility(View.VISIBLE);
        }

        // All four branches pass kilograms and centimetres to the formula; for the ft/in unit,
        // height is rebuilt from feet and inches instead of being taken from mCurrentCm.
        if( mCurrentWeightUnit.equals("Kg") ) {
            if( mCurrentHeightUnit.equals("cm")) {
                //BMR
                mCurrentBMR = CalorieFunction.bmrFromWeight( mCurrentKg, mCurrentCm, mCurrentAge, mIsMale);
            }else {
                mCurrentBMR = CalorieFunction.bmrFromWeight( mCurrentKg, (mCurrentFeet* 12 + mCurrentIn) * 2.54, mCurrentAge, mIsMale);
            }
        }else {
            if( mCurrentHeightUnit.equals("in") ) {
                //BMR
                mCurrentBMR = CalorieFunction.bmrFromWeight( mCurrentLbs * 0.453592, (mCurrentFeet* 12 + mCurrentIn) * 2.54, mCurrentAge, mIsMale);
            }else {
                mCurrentBMR = CalorieFunction.bmrFromWeight( mCurrentLbs * 0.453592, mCurrentCm, mCurrentAge, mIsMale);
            }

        }

        Log.d(TAG, "BMR: " + mCurrentBMR);

        // Formatted without a locale, so the decimal separator follows the device locale.
        mBMRDetailTextView.setText(String.format("%.1f kcal/day", mCurrentBMR));


        switch( mCurrentActivityLevel ) {
            case 0:
                mActivityLevelDetailTextView.setText( "Little to no exercise" );
                break;
            case 1:
                mActivityLevelDetailTextView.setText( "Light exercise" );
                break;
            case 2:
                mActivityLevelDetailTextView.setText( "Moderate exercise" );
                break;
            case 3:
                mActivityLevelDetailTextView.setText( "Heavy exercise" );
                break;
            case 4:
                mActivityLevelDetailTextView.setText( "Very heavy exercise" );
                break;
        }
        mActivityLevelDetailTextView.setTextColor( getResources().getColor(R.color.grey_color));

        // Multipliers run from 1.2 to 1.9 by level: a BMR of 1500 at level 2 gives 1500 * 1.55 =
        // 2325.0 kcal/day.
        switch( mCurrentActivityLevel ) {
            case 0:
                mEnergyLevel = mCurrentBMR * 1.2;
                break;
            case 1:
                mEnergyLevel = mCurrentBMR * 1.375;
                break;
            case 2:
                mEnergyLevel = mCurrentBMR * 1.55;
                break;
            case 3:
                mEnergyLevel = mCurrentBMR * 1.725;
                break;
            case 4:
                mEnergyLevel = mCurrentBMR * 1.9;
                break;
        }

        mEnergyDetailTextView.setText(String.format("%.1f kcal/day",mEnergyLevel));
    }

    @Override
    public void onChooseActivityLevel(int pos) {
        mCurrentActivityLevel = pos;
        updateUI();
    }

    /**
     * Called only from onCreate and the close listener, both inside the non-premium path where
     * mInterstitialAd exists.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // The premium test comes first, so a premium user's null interstitial is never touched; an
        // ad that has not loaded yet is skipped, not queued.
        if ( ! SettingPreferences.getPrefIapPremium(getActivity()) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void askForUpgrade()
    {
        // The premium flag is checked again at show time, since this runs later from the ad close
        // callback.
        if( SettingPreferences.getPrefIapPremium(getActivity())) return;

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_pro_title)
                .setMessage(R.string.dialog_pro_message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_go_pro_button, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The positive button opens the purchase screen; the negative button has
                        // no listener and only dismisses.
                        Intent i = BuyAllActivity.newIntent(getActivity());
                        startActivity(i);
                    }
                })
                .create();
        // Button colours are set when the dialog shows, after its buttons exist.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        dialog.show();
    }


}
