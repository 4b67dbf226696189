/*
 * Shows one tracked day of a weight plan and lets the user edit its weight, water intake, exercise
 * minutes and activity level, each written back to the DayStore at once. It reads a DayItem by id
 * from the fragment arguments in onCreateView and re-reads it in onResume. From the item's weight,
 * height, age and units plus the user's preferences, updateUI works out BMI, ideal weight range,
 * BMR, daily energy, water target and display text. Number pickers call back into
 * onDialogNumberSet and the activity-level dialog calls onChooseActivityLevel; both then refresh
 * the screen through updateUI. A new item is kept only if the save menu action ran before the view
 * is destroyed.
 */
package com.midelia.android.bmi.WeightTracking.Day;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.midelia.android.bmi.BMR.ChooseActivityLevelWithCallBackFragment;
import com.midelia.android.bmi.Models.Calories.CalorieFunction;
import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.DayStore;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.UUID;

public class DayFragment extends Fragment
    implements NumberPickerDialogFragment.NumberPickerDialogHandlerV2,
        ChooseActivityLevelWithCallBackFragment.ChooseActivityLevelDialogListener{
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_IS_NEW = "ARG_IS_NEW";
    private static final String EXTRA_IS_SAVED = "com.midelia.android.keto.day_item_is_saved";
    /**
     * Reference codes passed to the number pickers and checked in onDialogNumberSet to tell which
     * picker returned a value, since both pickers share this fragment as target.
     */
    private static final int WEIGHT_REFERENCE = 1;
    private static final int EXE_REFERENCE = 2;
    private static final String TAG = "DayFragment";

    private DayItem mDayItem;
    private boolean mIsNew;
    /**
     * Set only by saveAction and read in onDestroyView, where a new item is deleted from the store
     * unless this is true.
     */
    private boolean mIsSaved;
    private TextView mWeightValueTextView;
    private RelativeLayout mWeightRelativeLayout;
    private TextView mBMIValueTextView;
    private TextView mIdealBodyWeightTextView;
    private TextView mBMRValueTextView;
    private RelativeLayout mActivityLevelRelativeLayout;
    private TextView mActivityLevelValueTextView;
    private TextView mEnergyValueTextView;
    private TextView mWaterTitleTextView;
    private TextView mWaterValueTextView;
    private Button mWaterPlusButton;
    private RelativeLayout mExeRelativeLayout;
    private TextView mExeTypeTextView;
    private TextView mExeValueTextView;
    private double mCurrentBMI;
    private double mIdealBodyWeightHighest;
    private double mIdealBodyWeightLowest;
    private double mCurrentBMR;
    private double mEnergyLevel;
    /**
     * Water drunk, expressed in the user's preferred water unit; updateUI recomputes it from the
     * stored item each time, and the plus/minus buttons change it before saving.
     */
    private double mWaterValue;
    private Button mWaterMinusButton;
    /**
     * Daily water target from CalorieFunction.waterFromWeight, already in the preferred water
     * unit; shown in the water title.
     */
    private int mReqWater;
    private String mExeName;
    private boolean mIsMale;
    MediaPlayer mMediaPlayer;
    AdView mAdView;

    public DayFragment() {
        // Required empty public constructor
    }

    /**
     * Id and new-item flag go into the arguments Bundle rather than fields so they survive the
     * fragment being recreated by the system.
     */
    public static DayFragment newInstance(String id, boolean isNew) {

        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putBoolean(ARG_IS_NEW, isNew);

        DayFragment fragment = new DayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mIsNew = getArguments().getBoolean(ARG_IS_NEW, false);
            // The options menu, which holds the save item, only appears for a new item; existing
            // items are edited in place and need no explicit save.
            setHasOptionsMenu(mIsNew);
        }
        // Ads are set up only for users without the premium purchase.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_day, container, false);
        getActivity().setTitle(R.string.day_title);

        if (getArguments() != null) {

            String id = getArguments().getString(ARG_ID);
            // The id string must be a valid UUID that the store knows; every later method reads
            // mDayItem without a null check.
            mDayItem = DayStore.getInstance(getActivity()).getDayItem(UUID.fromString(id));
        }
        mAdView = (AdView) v.findViewById(R.id.fragment_day_ad_view);
        // The ad stays hidden until it has actually loaded, so no empty ad space is shown.
        mAdView.setVisibility(View.GONE);
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            // Start loading the ad in the background.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The load finishes asynchronously, so the listener re-checks that the
                    // fragment is still attached and that premium is still off before showing the
                    // ad.
                    if (getActivity() != null) {
                        if (!SettingPreferences.getPrefIapPremium(getActivity().getApplicationContext())) {
                            if (mAdView != null) {

                                mAdView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            mAdView.loadAd(adRequest);

        }

        mWeightValueTextView = (TextView) v.findViewById(R.id.fragment_day_weight_value_text_view);
        mWeightRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_day_weight_relative_layout);
        mWeightRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weight picker is limited to 20 to 400 in the user's preferred weight unit and
                // labelled with that unit.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setReference(WEIGHT_REFERENCE)
                        .setMinNumber(new BigDecimal(20))
                        .setMaxNumber(new BigDecimal(400))
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment)
                        .setTargetFragment(DayFragment.this)
                        .setLabelText(SettingPreferences.getPrefUserWeightUnit(getActivity()));
                // Pre-fills the picker in the preferred unit, converting the stored weight when
                // its unit differs and truncating to an int; for example 150 lbs shown to a Kg
                // user becomes (int) 68.04 = 68.
                if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg")) {
                    if (mDayItem.getDayWeightUnit().equals("Kg")) {
                        npb.setCurrentNumber((int) mDayItem.getDayWeight());
                    } else {
                        npb.setCurrentNumber((int) (mDayItem.getDayWeight() * 0.453592));
                    }
                } else {
                    if (mDayItem.getDayWeightUnit().equals("Kg")) {
                        npb.setCurrentNumber((int) (mDayItem.getDayWeight() * 2.20462));
                    } else {
                        npb.setCurrentNumber((int) mDayItem.getDayWeight());
                    }
                }

                npb.show();
            }
        });
        mBMIValueTextView = (TextView) v.findViewById(R.id.fragment_day_bmi_value_text_view);
        mIdealBodyWeightTextView = (TextView) v.findViewById(R.id.fragment_day_ideal_body_weight_text_view);
        mBMRValueTextView = (TextView) v.findViewById(R.id.fragment_day_bmr_value_text_view);
        mActivityLevelRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_day_activity_level_relative_layout);
        mActivityLevelRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mActivityLevelRelativeLayout");
                // Opens the dialog on the current level; the target fragment is set so the choice
                // comes back through onChooseActivityLevel.
                ChooseActivityLevelWithCallBackFragment dialog = ChooseActivityLevelWithCallBackFragment.newInstance(mDayItem.getMdayActivityLevel());
                dialog.setTargetFragment(DayFragment.this, 2);
                dialog.show(getFragmentManager(), "ChooseActivityLevelWithCallBackFragment");
            }
        });
        mActivityLevelValueTextView = (TextView) v.findViewById(R.id.fragment_day_activity_level_value_text_view);
        mEnergyValueTextView = (TextView) v.findViewById(R.id.fragment_day_energy_value_text_view);

        mWaterTitleTextView = (TextView) v.findViewById(R.id.fragment_day_water_title_text_view);
        mWaterValueTextView = (TextView) v.findViewById(R.id.fragment_day_water_value_text_view);

        mWaterPlusButton = (Button) v.findViewById(R.id.fragment_day_water_plus_button);
        mWaterPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releasing any previous player before creating a new one keeps rapid taps from
                // piling up MediaPlayer instances.
                stopSound();
                playSound();
                //update view
                if (SettingPreferences.getPrefWaterUnit(getActivity()).equals("ml")) {
                    // Step is 100 in ml, otherwise 2 in the other water unit.
                    mWaterValue += 100;
                } else {
                    mWaterValue += 2;
                }
                //update database
                mDayItem.setDayWater((float) mWaterValue);
                // The amount is saved together with the current preference unit, so updateUI reads
                // it back without converting it again; for example 8 oz shown as 236.59 ml becomes
                // 336.59 stored as ml after one tap.
                mDayItem.setDayWaterUnit(SettingPreferences.getPrefWaterUnit(getActivity()));
                DayStore.getInstance(getActivity()).updateDayItem(mDayItem);

                updateUI();
            }
        });

        mWaterMinusButton = (Button) v.findViewById(R.id.fragment_day_water_minus_button);
        mWaterMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent display negative value
                if (mWaterValue > 0) {
                    //update view
                    if (SettingPreferences.getPrefWaterUnit(getActivity()).equals("ml")) {
                        // Only runs when the amount is above zero; the same 100 or 2 step as the
                        // plus button is used and the result is saved with the preference unit.
                        mWaterValue = Math.max(0, mWaterValue - 100);
                    } else {
                        mWaterValue = Math.max(0, mWaterValue - 2);
                    }

                    //update database
                    mDayItem.setDayWater((float) mWaterValue);
                    mDayItem.setDayWaterUnit(SettingPreferences.getPrefWaterUnit(getActivity()));
                    DayStore.getInstance(getActivity()).updateDayItem(mDayItem);
                    stopSound();
                    playSound();

                    updateUI();
                }

            }
        });

        mExeRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_day_exercise_relative_layout);
        mExeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exercise picker has no min or max and is labelled in minutes.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setReference(EXE_REFERENCE)
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment)
                        .setTargetFragment(DayFragment.this)
                        .setLabelText(getResources().getString(R.string.day_minute));
                // Only pre-fills when minutes were already logged, so a fresh day opens with an
                // empty picker.
                if (mDayItem.getDayExeMin() > 0) {
                    npb.setCurrentNumber(new BigDecimal((int) mDayItem.getDayExeMin()));
                }

                npb.show();
            }
        });

        mExeTypeTextView = (TextView) v.findViewById(R.id.fragment_day_exercise_type_text_view);
        mExeValueTextView = (TextView) v.findViewById(R.id.fragment_day_exercise_value_text_view);

        // Fills every field from mDayItem before the view is returned.
        updateUI();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_save, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the item by id so changes written to the store while this screen was in the
        // background are shown; relies on onCreateView having set mDayItem first.
        mDayItem = DayStore.getInstance(getActivity()).getDayItem(mDayItem.getId());
        if (SettingPreferences.getPrefIapPremium(getActivity())) {
            if (mAdView != null) {
                // Hides the ad if premium was bought while the screen was away.
                mAdView.setVisibility(View.GONE);
            }
        }
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                saveAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopSound();
        // A new item that was never saved through the menu is removed from the store, so backing
        // out of creation leaves nothing behind; a rotation keeps it for the recreated screen.
        if (mIsNew) {
            if (!mIsSaved && !getActivity().isChangingConfigurations()) {
                DayStore.getInstance(getActivity()).removeDayItem(mDayItem);
            }
        } else {
            // For existing items of type "maintain", the activity result is set to OK with the
            // saved flag true.
            if (mDayItem.getDayType().equals("maintain")) {
                Intent data = new Intent();
                data.putExtra(EXTRA_IS_SAVED, true);
                getActivity().setResult(Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Plays the button sound only when the sound preference is on; the created player is kept in
     * mMediaPlayer so stopSound can release it.
     */
    private void playSound() {
        if (SettingPreferences.getPrefIsSoundOn(getActivity())) {
            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.button);
            mMediaPlayer.start();
        }

    }

    /**
     * Resets, releases and clears the player; safe to call when nothing is playing because of the
     * null check.
     */
    private void stopSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Recomputes every derived value from mDayItem and the preferences and writes it to the views;
     * called after each edit and on resume, so it must only read the item, never change it.
     */
    private void updateUI() {

        mReqWater = CalorieFunction.waterFromWeight(
                mDayItem.getDayWeight(), mDayItem.getDayWeightUnit(), SettingPreferences.getPrefWaterUnit(getActivity()));
        if (mDayItem.getDayOrder() % 2 == 0) {
            mExeName = "HIIT";
        } else {
            mExeName = "HIRT";
        }


        //Display BMI
        mCurrentBMI = CalorieFunction.bmiFromWeight(mDayItem.getDayWeight(), mDayItem.getDayWeightUnit(),
                mDayItem.getmDayHeight(), mDayItem.getmDayHeightUnit());
        // Bands are checked in order; for example BMI 24.9 falls in 18.5 to below 25 and is shown
        // green as normal, while exactly 40 still counts as class II and only above 40 is class
        // III. A NaN BMI matches no band and leaves the old text.
        if (mCurrentBMI < 15.0) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.red_color));
            mBMIValueTextView.setText(String.format("%.1f" + " - Very severely underweight", mCurrentBMI));
        } else if ((mCurrentBMI >= 15) && (mCurrentBMI < 16.0)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255128));
            mBMIValueTextView.setText(String.format("%.1f" + " - Severely underweight", mCurrentBMI));
        } else if ((mCurrentBMI >= 16) && (mCurrentBMI < 18.5)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255187));
            mBMIValueTextView.setText(String.format("%.1f" + " - Underweight", mCurrentBMI));
        } else if ((mCurrentBMI >= 18.5) && (mCurrentBMI < 25)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.green_color));
            mBMIValueTextView.setText(String.format("%.1f" + " - Normal (healthy weight)", mCurrentBMI));
        } else if ((mCurrentBMI >= 25) && (mCurrentBMI < 30)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255187));
            mBMIValueTextView.setText(String.format("%.1f" + " - Overweight", mCurrentBMI));
        } else if ((mCurrentBMI >= 30) && (mCurrentBMI < 35)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_255128));
            mBMIValueTextView.setText(String.format("%.1f" + " - Obese Class I (moderately)", mCurrentBMI));
        } else if ((mCurrentBMI >= 35) && (mCurrentBMI <= 40)) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.color_25560));
            mBMIValueTextView.setText(String.format("%.1f" + " - Obese Class II (Severely)", mCurrentBMI));
        } else if (mCurrentBMI > 40) {
            mBMIValueTextView.setTextColor(getResources().getColor(R.color.red_color));
            mBMIValueTextView.setText(String.format("%.1f" + " - Obese Class III (Very severely)", mCurrentBMI));
        }

        //display Ideal Body Weight
        mIdealBodyWeightLowest = CalorieFunction.idealWeightForBMI(18.5f, mDayItem.getDayWeightUnit(),
                mDayItem.getmDayHeight(), mDayItem.getmDayHeightUnit());
        mIdealBodyWeightHighest = CalorieFunction.idealWeightForBMI(25.0f, mDayItem.getDayWeightUnit(),
                mDayItem.getmDayHeight(), mDayItem.getmDayHeightUnit());
        mIsMale = SettingPreferences.getPrefUserGender(getActivity()).equals("Male");

        //display BMR
        if (mDayItem.getDayWeightUnit().equals("Kg")) {
            if (mDayItem.getmDayHeightUnit().equals("cm")) {
                mCurrentBMR = CalorieFunction.bmrFromWeight(mDayItem.getDayWeight(), mDayItem.getmDayHeight(), mDayItem.getMdayAge(),
                        mIsMale);
            } else {
                mCurrentBMR = CalorieFunction.bmrFromWeight(mDayItem.getDayWeight(), mDayItem.getmDayHeight() * 2.54, mDayItem.getMdayAge(),
                        mIsMale);
            }

        } else {
            if (mDayItem.getmDayHeightUnit().equals("in")) {
                mCurrentBMR = CalorieFunction.bmrFromWeight(mDayItem.getDayWeight() * 0.453592, mDayItem.getmDayHeight() * 2.54, mDayItem.getMdayAge(),
                        mIsMale);
            } else {
                mCurrentBMR = CalorieFunction.bmrFromWeight(mDayItem.getDayWeight() * 0.453592, mDayItem.getmDayHeight(), mDayItem.getMdayAge(),
                        mIsMale);
            }

        }

        mBMRValueTextView.setText(String.format("%.1f kcal/day", mCurrentBMR));

        //display activity level
        switch (mDayItem.getMdayActivityLevel()) {
            case 0:
                mActivityLevelValueTextView.setText("Little to no exercise");
                break;
            case 1:
                mActivityLevelValueTextView.setText("Light exercise");
                break;
            case 2:
                mActivityLevelValueTextView.setText("Moderate exercise");
                break;
            case 3:
                mActivityLevelValueTextView.setText("Heavy exercise");
                break;
            case 4:
                mActivityLevelValueTextView.setText("Very heavy exercise");
                break;
        }

        //display daily energy level
        switch (mDayItem.getMdayActivityLevel()) {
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
        mEnergyValueTextView.setText(String.format("%.1f kcal/day", mEnergyLevel));
        //display water amount
        if (SettingPreferences.getPrefWaterUnit(getActivity()).equals("ml")) {
            if (mDayItem.getDayWaterUnit().equals("ml")) {
                mWaterValue = mDayItem.getDayWater();
            } else {
                mWaterValue = mDayItem.getDayWater() * 29.5735;
            }
        } else {
            if (mDayItem.getDayWaterUnit().equals("oz")) {
                mWaterValue = mDayItem.getDayWater();
            } else {
                mWaterValue = mDayItem.getDayWater() * 0.033814;
            }
        }

        //display
        String waterTitle = "Water (" + mReqWater + " " + SettingPreferences.getPrefWaterUnit(getActivity()) + ")";
        mWaterTitleTextView.setText(waterTitle);
        String waterValueString = (String.format("%.2f ", mWaterValue)) + SettingPreferences.getPrefWaterUnit(getActivity());
        mWaterValueTextView.setText(waterValueString);
        // The amount is grey until it reaches the target computed from the same weight and
        // preferred unit, then switches to the primary colour.
        if (mWaterValue < CalorieFunction.waterFromWeight(
                mDayItem.getDayWeight(), mDayItem.getDayWeightUnit(), SettingPreferences.getPrefWaterUnit(getActivity()))) {
            mWaterValueTextView.setTextColor(getResources().getColor(R.color.grey_color));
        } else {

            mWaterValueTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        //**  Display for Exercise ***//
        mExeValueTextView.setText(minuteText(mDayItem));
        // Twenty minutes or more marks the exercise as done by colouring its label.
        if (mDayItem.getDayExeMin() >= 20) {
            mExeTypeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mExeTypeTextView.setTextColor(getResources().getColor(R.color.grey_color));
        }
        // Days alternate between the two exercise types; for example order 1 gives (1 + 1) % 2 ==
        // 0 and shows HIIT, order 2 shows HIRT.
        if ((mDayItem.getDayOrder() + 1) % 2 == 0) {
            mExeTypeTextView.setText(R.string.day_hiit);
        } else {
            mExeTypeTextView.setText(R.string.day_hirt);
        }

        //**  Display weight ***//
        mWeightValueTextView.setText(weightText(mDayItem));

        //**  Display for Ideal Weight ***//
        if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg")) {
            if (mDayItem.getDayWeightUnit().equals("Kg")) {
                mIdealBodyWeightTextView.setText(String.format("%.1f %s - %.1f %s",
                        mIdealBodyWeightLowest, "Kg", mIdealBodyWeightHighest, "Kg"));
            } else {
                mIdealBodyWeightTextView.setText(String.format("%.1f %s - %.1f %s",
                        mIdealBodyWeightLowest * 0.453592, "Kg", mIdealBodyWeightHighest * 0.453592, "Kg"));
            }
        } else {
            if (mDayItem.getDayWeightUnit().equals("lbs")) {
                mIdealBodyWeightTextView.setText(String.format("%.1f %s - %.1f %s",
                        mIdealBodyWeightLowest, "lbs", mIdealBodyWeightHighest, "lbs"));
            } else {
                mIdealBodyWeightTextView.setText(String.format("%.1f %s - %.1f %s",
                        mIdealBodyWeightLowest * 2.20462, "lbs", mIdealBodyWeightHighest * 2.20462, "lbs"));
            }
        }


    }

    /**
     * Formats minutes with two decimals, so 30 becomes "30.00 Mins".
     */
    private String minuteText(DayItem dayItem) {
        return String.format("%.2f ", dayItem.getDayExeMin()) + "Mins";
    }

    /**
     * Formats the weight in the preferred unit, converting from the item's stored unit when it
     * differs; for example 70 Kg shown to an lbs user gives 70 × 2.20462 = "154.3 lbs".
     */
    private String weightText(DayItem dayItem) {
        String s = "";
        String weightUnit = SettingPreferences.getPrefUserWeightUnit(getActivity());
        if (weightUnit.equals("Kg")) {
            if (mDayItem.getDayWeightUnit().equals("Kg")) {
                s = (String.format("%.1f ", dayItem.getDayWeight()) + "Kg");
            } else {
                s = (String.format("%.1f ", dayItem.getDayWeight() * 0.453592) + "Kg");
            }

        } else {
            if (mDayItem.getDayWeightUnit().equals("Kg")) {
                s = (String.format("%.1f ", dayItem.getDayWeight() * 2.20462) + "lbs");
            } else {
                s = (String.format("%.1f ", dayItem.getDayWeight()) + "lbs");
            }
        }

        return s;
    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal,
                                  boolean isNegative, BigDecimal fullNumber) {
        // A new weight is taken to be in the user's preferred unit and stored with that unit, so
        // no conversion happens here.
        if (reference == WEIGHT_REFERENCE) {
            // For a "30-day" item the weight is also copied to every store list entry from the
            // index equal to this item's day order to the end of the list.
            if (mDayItem.getDayType().equals("30-day")) {
                for (int i = mDayItem.getDayOrder(); i < DayStore.getInstance(getActivity()).getDayList().size(); i++) {
                    DayItem dayItem = DayStore.getInstance(getActivity()).getDayList().get(i);
                    dayItem.setDayWeight(fullNumber.floatValue());
                    dayItem.setDayWeightUnit(SettingPreferences.getPrefUserWeightUnit(getActivity()));
                    DayStore.getInstance(getActivity()).updateDayItem(dayItem);
                }
            }
            mDayItem.setDayWeight(fullNumber.floatValue());
            mDayItem.setDayWeightUnit(SettingPreferences.getPrefUserWeightUnit(getActivity()));
            DayStore.getInstance(getActivity()).updateDayItem(mDayItem);

            // The latest entered weight also becomes the user's weight preference, tagged with the
            // unit it was picked in.
            SettingPreferences.setPrefUserWeightUnitSync(getActivity(),
                    SettingPreferences.getPrefUserWeightUnit(getActivity()));
            SettingPreferences.setPrefUserWeight(getActivity(), fullNumber.floatValue());
        } else if (reference == EXE_REFERENCE) {

            // Exercise minutes are stored as entered; the unit is always minutes.
            mDayItem.setDayExeMin(fullNumber.floatValue());
            DayStore.getInstance(getActivity()).updateDayItem(mDayItem);


        }
        updateUI();
    }

    /**
     * Marks the item as saved before finishing, so onDestroyView keeps it instead of deleting it,
     * and hands the flag back to the caller through the activity result.
     */
    private void saveAction() {
        Log.d(TAG, "saveAction");
        mIsSaved = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_IS_SAVED, mIsSaved);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }



    /**
     * Lets the calling activity read the saved flag from the result Intent; false when the extra
     * is absent.
     */
    public static boolean isSaved(Intent result) {
        return result.getBooleanExtra(EXTRA_IS_SAVED, false);
    }

    @Override
    public void onChooseActivityLevel(int pos) {
        mDayItem.setMdayActivityLevel(pos);
        DayStore.getInstance(getActivity()).updateDayItem(mDayItem);
        SettingPreferences.setPrefUserActivityLevel(getActivity(), pos);
        updateUI();
    }
}
