/*
 * Lets the user choose a gender on a two-button segmented control and saves it at once as the
 * string "Male" or "Female". When the view is built, the control is set to match the stored value.
 */
package com.midelia.android.bmi.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class GenderDetailFragment extends Fragment {

    private static final String TAG = "GenderDetailFragment";

    private SegmentedGroup mGenderSegmentedGroup;
    private RadioButton mGenderMaleRadioButton;
    private RadioButton mGenderFemaleRadioButton;

    public static GenderDetailFragment newInstance() {
        return new GenderDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gender_detail_introduction, container, false);

        mGenderSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_age_detail_gender_unit_segment);
        // Any change of the checked button, from a tap or from updateUI, writes the preference.
        // Ids other than the two buttons are ignored.
        mGenderSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_age_detail_unit_male_radio_button:
                        // These exact strings are what updateUI compares against, so the two must
                        // stay in sync.
                        SettingPreferences.setPrefUserGender(getActivity(), "Male");
                        break;
                    case R.id.fragment_age_detail_unit_female_radio_button:
                        SettingPreferences.setPrefUserGender(getActivity(), "Female");
                        break;
                    default:
                        break;
                }
            }
        });

        // The buttons are looked up only so updateUI can pass their ids to check.
        mGenderMaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_age_detail_unit_male_radio_button);
        mGenderFemaleRadioButton = (RadioButton) v.findViewById(R.id.fragment_age_detail_unit_female_radio_button);

        updateUI();

        return v;
    }

    private void updateUI() {
        // Only an exact "Male" selects the male button, and any other stored string selects
        // female. The listener is already attached, so check writes the shown choice back to the
        // preferences; e.g. a stored "Female" checks the female button and stores "Female" again.
        if (SettingPreferences.getPrefUserGender(getActivity()).equals("Male"))
            mGenderSegmentedGroup.check(mGenderMaleRadioButton.getId());
        else
            mGenderSegmentedGroup.check(mGenderFemaleRadioButton.getId());
    }
}
