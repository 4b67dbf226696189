/*
 * Lets the user pick an activity level on a wheel and stores the choice at once. The wheel is
 * filled from LEVELS and set to the stored level when created. Each selection writes the selected
 * index back to the setting preferences.
 */
package com.midelia.android.bmi.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.WheelPicker;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityLevelDetailFragment extends Fragment implements WheelPicker.OnItemSelectedListener {

    private static final String TAG = "ActiveLevelFragment";

    /** The levels in stored order; the activity-level dialog lists the same. */
    public static final List<String> LEVELS = Arrays.asList("Little to no exercise", "Light exercise (1–3 day/wk)", "Moderate exercise (3–5 day/wk)", "Heavy exercise (6–7 day/wk)", "Very heavy exercise (twice/day)");

    private WheelPicker wheelCenter;
    private ArrayList<String> mData;

    public static ActivityLevelDetailFragment newInstance() {
        return new ActivityLevelDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_level_detail_introduction, container, false);

        // A mutable copy of the five labels. The stored level is an index into this list, from 0
        // for the first label to 4 for the last.
        mData = new ArrayList<String>(LEVELS);

        wheelCenter = (WheelPicker) v.findViewById(R.id.fragment_activity_level_wheel_center);
        // The stored level and the wheel position share the same 0-based index, so LEVELS must
        // keep its order or saved values would point at other labels.
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setData(mData);

        updateUI();
        return v;
    }

    private void updateUI() {
        // Restores the stored index, which is expected to lie within 0–4.
        wheelCenter.setSelectedItemPosition(SettingPreferences.getPrefUserActivityLevel(getActivity()));
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        Log.d(TAG, "pos: " + position);
        // Saves the raw position; e.g. picking the third label stores 2.
        SettingPreferences.setPrefUserActivityLevel(getActivity(), position);
    }
}
