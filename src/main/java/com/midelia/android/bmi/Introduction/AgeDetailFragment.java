/*
 * Edits the user's age. The field is prefilled from the stored age when that age is positive. A
 * new age is saved only when the keyboard's Done action fires on a non-empty field.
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
import android.widget.TextView;

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

public class AgeDetailFragment extends Fragment {

    private static final String TAG = "AgeDetailFragment";

    private EditText mAgeEditText;

    public static AgeDetailFragment newInstance() {
        return new AgeDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_age_detail_introduction, container, false);

        mAgeEditText = (EditText) v.findViewById(R.id.fragment_age_edit_text);
        mAgeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field saves nothing, so clearing the text keeps the previous age.
                    // Text typed but left without pressing Done is not saved either.
                    if (v.length() > 0) {
                        SettingPreferences.setPrefUserAge(getActivity(), Integer.parseInt(v.getText().toString()));
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs after the save.
                return false;
            }
        });

        updateUI();

        return v;
    }

    private void updateUI() {
        // A stored age of 0 or less leaves the field empty instead of showing 0; a stored 34 shows
        // as "34".
        if (SettingPreferences.getPrefUserAge(getActivity()) > 0) {
            mAgeEditText.setText(String.format("%d", SettingPreferences.getPrefUserAge(getActivity())));
        }
    }
}
