/*
 * Lets the user enter weight during the introduction flow in pounds or kilograms and keeps it in
 * SettingPreferences. Three preference values work together: the display unit picked on the
 * segmented control, the stored weight number, and a sync unit that names the unit the number was
 * entered in. A Done on either field records the display unit as the sync unit and stores the
 * typed value unchanged. updateUI then converts the stored number for both fields using the sync
 * unit. Changing the unit never converts or rewrites the stored weight.
 */
package com.midelia.android.bmi.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.util.Locale;

import info.hoang8f.android.segmented.SegmentedGroup;

public class WeightDetailFragment extends Fragment {

  private static final String TAG = "WeightDetailFragment";
  private EditText mWeightLbEditText;
  private EditText mWeightKgEditText;

  private RadioButton mWeightlbsRadioButton;
  private RadioButton mWeightkgRadioButton;

  private SegmentedGroup mWeightSegmentedGroup;

  /**
   * Both figures are derived only in updateUI; the edit listeners write preferences directly and
   * do not update these fields.
   */
  private double mCurrentLbs;
  private double mCurrentKg;

  public static WeightDetailFragment newInstance() {
    return new WeightDetailFragment();
  }

  @Override
  public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_weight_detail_introduction, container, false);

    mWeightSegmentedGroup = (SegmentedGroup) v.findViewById(R.id.fragment_weight_unit_segment);
    // The unit strings are exactly "lbs" and "Kg". updateUI compares against them with equals, so
    // the case matters.
    mWeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
          case R.id.fragment_weight_unit_lbs_radio_button:
            SettingPreferences.setPrefUserWeightUnit(getActivity(), "lbs");
            break;
          case R.id.fragment_weight_unit_kg_radio_button:
            SettingPreferences.setPrefUserWeightUnit(getActivity(), "Kg");
            break;
        }
        updateUI();
      }
    });
    mWeightkgRadioButton = (RadioButton) v.findViewById(R.id.fragment_weight_unit_kg_radio_button);
    mWeightlbsRadioButton =
        (RadioButton) v.findViewById(R.id.fragment_weight_unit_lbs_radio_button);
    mWeightLbEditText = (EditText) v.findViewById(R.id.fragment_weight_lb_edit_text);
    mWeightLbEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // An empty field is ignored, so the stored weight and its sync unit are kept.
          if (v.length() > 0) {
            float weight;
            try {
              weight = Float.parseFloat(v.getText().toString());
            } catch (NumberFormatException e) {
              return false;
            }
            // The sync unit is set before the weight, so the stored number is always tagged with
            // the unit it was typed in, which is "lbs" while this field is visible.
            SettingPreferences.setPrefUserWeightUnitSync(getActivity(),
                SettingPreferences.getPrefUserWeightUnit(getActivity()));
            SettingPreferences.setPrefUserWeight(getActivity(), weight);
          }
        }
        return false;
      }
    });
    mWeightKgEditText = (EditText) v.findViewById(R.id.fragment_weight_kg_edit_text);
    mWeightKgEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Same as the pound field, with the value stored as kilograms under the "Kg" display
          // unit.
          if (v.length() > 0) {
            float weight;
            try {
              weight = Float.parseFloat(v.getText().toString());
            } catch (NumberFormatException e) {
              return false;
            }
            SettingPreferences.setPrefUserWeightUnitSync(getActivity(),
                SettingPreferences.getPrefUserWeightUnit(getActivity()));
            SettingPreferences.setPrefUserWeight(getActivity(), weight);
          }
        }
        return false;
      }
    });
    // Loads the stored weight into both fields and sets the visible field and the segment before
    // the view is shown.
    updateUI();
    return v;
  }

  /**
   * Derives pounds and kilograms from the single stored weight, choosing the conversion by the
   * sync unit. It must rerun after any unit change.
   */
  private void updateUI() {

    if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("lbs")) {
      if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("lbs")) {
        // Stored in pounds: 150 lbs gives 150*0.453592 = 68.04 kg, shown as 68.0.
        mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity());
        mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity()) * 0.453592;
      } else {
        // Stored in kilograms: 70 Kg gives 70*2.20462 = 154.32 lbs, shown as 154.3.
        mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity()) * 2.20462;
        mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity());
      }
    } else {
      // Mirror of the branch above, keyed on "Kg": a stored kilogram value is used directly, and
      // any other sync unit is read as pounds.
      if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("Kg")) {
        mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity()) * 2.20462;
        mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity());
      } else {
        mCurrentLbs = SettingPreferences.getPrefUserWeight(getActivity());
        mCurrentKg = SettingPreferences.getPrefUserWeight(getActivity()) * 0.453592;
      }
    }
    // Only one field is visible at a time. Both are refilled below, so the hidden one already
    // holds the converted value when the unit is switched.
    if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("lbs")) {
      mWeightLbEditText.setVisibility(LinearLayout.VISIBLE);
      mWeightKgEditText.setVisibility(LinearLayout.GONE);
    } else {
      mWeightLbEditText.setVisibility(LinearLayout.GONE);
      mWeightKgEditText.setVisibility(LinearLayout.VISIBLE);
    }
    // check() can run the segment listener again, which rewrites the same unit and calls updateUI
    // once more until the selection stops changing.
    if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg")) {
      mWeightSegmentedGroup.check(mWeightkgRadioButton.getId());
    } else {
      mWeightSegmentedGroup.check(mWeightlbsRadioButton.getId());
    }

    mWeightKgEditText.setText(String.format(Locale.US, "%.1f", mCurrentKg));
    mWeightLbEditText.setText(String.format(Locale.US, "%.1f", mCurrentLbs));
  }
}
