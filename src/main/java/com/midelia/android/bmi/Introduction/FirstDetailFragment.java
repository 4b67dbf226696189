/*
 * Shows the first introduction page. Its skip button finishes the hosting activity, and the button
 * is hidden during the first run so the introduction cannot be skipped then.
 */
package com.midelia.android.bmi.Introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

public class FirstDetailFragment extends Fragment {

    public static FirstDetailFragment newInstance() {
        return new FirstDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_first_detail_introduction, container, false);

        Button skipButton = (Button) v.findViewById(R.id.fragment_first_detail_intro_button);
        // The first-time flag is read once here, when the view is built. On later visits the
        // button stays visible, and skipping just finishes the activity; this page stores nothing.
        if (SettingPreferences.getPrefIsFistTime(getActivity())) {
            skipButton.setVisibility(View.GONE);
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        return v;
    }
}
