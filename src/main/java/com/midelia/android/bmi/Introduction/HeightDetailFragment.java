/*
 * Lets the user enter height during the introduction flow, either as feet plus inches or as
 * centimetres, and keeps it in SettingPreferences. Three preference values work together: the
 * display unit picked on the segmented control, the stored height number, and a sync unit that
 * names which unit that number is in. Each Done on a field first writes the current display unit
 * as the sync unit, then writes the height in that unit. updateUI reads the number back, converts
 * it by the sync unit into feet, inches and centimetres, and refills all three fields. Switching
 * units never rewrites the stored height; only the next Done does.
 */
package com.midelia.android.bmi.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.util.Locale;

import info.hoang8f.android.segmented.SegmentedGroup;

public class HeightDetailFragment extends Fragment{

    private static final String TAG = "HeightDetailFragment";
    private EditText mHeightftEditText;
    private EditText mHeightinEditText;
    private EditText mHeightcmEditText;

    private RadioButton mHeightftinRadioButton;
    private RadioButton mHeightcmRadioButton;

    private SegmentedGroup mHeightSegmentedGroup;
    private LinearLayout mFtInLinearLayout;

    /**
     * Working split of the height shown in the fields. updateUI recomputes all three from
     * preferences, and the feet and inch listeners each overwrite one, so a feet edit is combined
     * with the last known inches and the other way round.
     */
    private int mCurrentFeet;
    private double mCurrentIn;
    private double mCurrentCm;

    // Height is stored in inches (ft*12+in) for the "in" unit and in cm for the "cm" unit

    public static HeightDetailFragment newInstance() {
        return new HeightDetailFragment();
    }
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_height_detail_introduction, container, false);

        mHeightSegmentedGroup = (SegmentedGroup)v.findViewById(R.id.fragment_detail_height_unit_segment);
        // Choosing a segment only changes the display unit; the stored height and its sync unit
        // stay as they are, and updateUI converts them for the new layout. updateUI itself calls
        // check() on this group, which can run this listener again; that rewrites the same unit
        // and stops once the selection no longer changes.
        mHeightSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.fragment_detail_unit_ftin_radio_button: SettingPreferences.setPrefUserHeightUnit
                            (getActivity(),"in");
                        break;
                    case R.id.fragment_detai_unit_cm_radio_button: SettingPreferences.setPrefUserHeightUnit
                            (getActivity(),"cm");
                        break;
                }
                updateUI();
            }
        });
        mHeightftinRadioButton = (RadioButton)v.findViewById(R.id.fragment_detail_unit_ftin_radio_button);
        mHeightcmRadioButton = (RadioButton)v.findViewById(R.id.fragment_detai_unit_cm_radio_button);

        mFtInLinearLayout = (LinearLayout)v.findViewById(R.id.fragment_detail_ftin_linear_layout);

        mHeightftEditText = (EditText)v.findViewById(R.id.fragment_detail_height_ft_edit_text);
        mHeightftEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The length check keeps an empty field away from parseInt; the feet field is
                    // read as a whole number.
                    if (v.length()>0){
                        // The sync unit is written before the height and set to the current
                        // display unit, which is "in" whenever this field is visible, so the
                        // number stored next is marked as inches.
                        SettingPreferences.setPrefUserHeightUnitSync
                                (getActivity(), SettingPreferences.getPrefUserHeightUnit(getActivity()));
                        mCurrentFeet = Integer.parseInt(v.getText().toString());
                        // Stores total inches: feet 5 with mCurrentIn 10.0 gives 5*12+10.0 = 70.0.
                        SettingPreferences.setPrefUserHeight(getActivity(), (float)(mCurrentFeet*12+mCurrentIn));

                        Log.d(TAG,"height set: "+SettingPreferences.getPrefUserHeight(getActivity()));
                    }
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });
        mHeightinEditText = (EditText)v.findViewById(R.id.fragment_detail_height_in_edit_text);
        mHeightinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length()>0){
                        // Inches may be fractional. The parsed float is widened into the double
                        // field and added to the feet last entered or loaded, so 5 ft and 10.5 in
                        // store 70.5.
                        try {
                            mCurrentIn = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        SettingPreferences.setPrefUserHeightUnitSync
                                (getActivity(), SettingPreferences.getPrefUserHeightUnit(getActivity()));
                        Log.d(TAG,"height set: "+SettingPreferences.getPrefUserHeight(getActivity()));
                        SettingPreferences.setPrefUserHeight(getActivity(), (float)(mCurrentFeet*12+mCurrentIn));
                    }
                }
                return false;
            }
        });
        mHeightcmEditText = (EditText)v.findViewById(R.id.fragment_detail_height_cm_edit_text);
        mHeightcmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length()>0){
                        // Stores plain centimetres, with the sync unit set to the display unit,
                        // which is "cm" while this field is visible. Feet and inches are not
                        // touched until updateUI recomputes them.
                        try {
                            mCurrentCm = Float.parseFloat(v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        SettingPreferences.setPrefUserHeightUnitSync
                                (getActivity(), SettingPreferences.getPrefUserHeightUnit(getActivity()));
                        SettingPreferences.setPrefUserHeight(getActivity(), (float) mCurrentCm);
                    }
                }
                return false;
            }
        });
        // Fills the fields from the stored preferences before the view is returned, so the page
        // opens with the saved height in the saved unit.
        updateUI();

        return v;
    }
    /**
     * Reads the display unit and the sync unit on every call and derives all three values from the
     * one stored number, so it must run after any unit change. It also decides which input group
     * is visible and which segment is checked.
     */
    private void updateUI(){

        if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("in")){
            if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("in")){
                // Stored value is inches. The cast binds to the height before the division, so
                // 70.5 becomes 70 and 70/12 gives 5 feet. Inches keep the fraction, 70.5-60 =
                // 10.5, and cm is 70.5*2.54 = 179.07.
                mCurrentFeet = (int)SettingPreferences.getPrefUserHeight(getActivity())/12;
                mCurrentIn = SettingPreferences.getPrefUserHeight(getActivity()) - mCurrentFeet *12;
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity())* 2.54;
            }
            else {
                // Stored value is centimetres: 180 cm gives 70.87 in, which truncates to 5 feet
                // with 10.87 in left over, shown as 10.9.
                mCurrentFeet = (int)(SettingPreferences.getPrefUserHeight(getActivity())* 0.393701/12);
                mCurrentIn = SettingPreferences.getPrefUserHeight(getActivity())* 0.393701 - mCurrentFeet *12;
                // cm * 0.393701 = inches
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity());
                Log.d(TAG,"Feet: "+mCurrentFeet+"cm: "+mCurrentCm);
            }
        }
        else {
            // The same two conversions as above, chosen from the cm side: a stored cm value is
            // used directly, and any other sync unit is read as inches.
            if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("cm")){
                mCurrentFeet = (int)(SettingPreferences.getPrefUserHeight(getActivity())* 0.393701/12);
                mCurrentIn = SettingPreferences.getPrefUserHeight(getActivity())* 0.393701 - mCurrentFeet *12;
                // cm * 0.393701 = inches
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity());
            }
            else {
                mCurrentFeet = (int)SettingPreferences.getPrefUserHeight(getActivity())/12;
                mCurrentIn = SettingPreferences.getPrefUserHeight(getActivity()) - mCurrentFeet *12;
                mCurrentCm = SettingPreferences.getPrefUserHeight(getActivity())* 2.54;
            }
        }

        Log.d(TAG, "in"+ SettingPreferences.getPrefUserHeightUnitSync(getActivity()) + SettingPreferences.getPrefUserHeightUnit(getActivity()) +mCurrentIn);

        // The feet and inch fields share one container, which is swapped with the single cm field.
        if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("in")){
            mFtInLinearLayout.setVisibility(LinearLayout.VISIBLE);
            mHeightcmEditText.setVisibility(LinearLayout.GONE);
        }
        else {
            mFtInLinearLayout.setVisibility(LinearLayout.GONE);
            mHeightcmEditText.setVisibility(LinearLayout.VISIBLE);
        }
        if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("in")){
            mHeightSegmentedGroup.check(mHeightftinRadioButton.getId());
        }
        else {
            mHeightSegmentedGroup.check(mHeightcmRadioButton.getId());
        }

        // All three fields are refilled even when hidden, so switching units later shows already
        // converted values. Inches and cm show one decimal, and feet shows none.
        mHeightftEditText.setText(String.format("%d",mCurrentFeet));
        mHeightinEditText.setText(String.format(Locale.US, "%.1f",mCurrentIn));
        mHeightcmEditText.setText(String.format(Locale.US, "%.1f",mCurrentCm));
    }
}
