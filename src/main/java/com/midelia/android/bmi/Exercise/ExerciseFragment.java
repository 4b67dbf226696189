/*
 * Shows the exercise menu and sets the activity title. Each of its two tappable rows launches the
 * exercise detail activity with a fixed location: 0 for the first row and 1 for the second. The
 * detail screen uses that location to pick its text, image and store link.
 */
package com.midelia.android.bmi.Exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midelia.android.bmi.Exercise.ExerciseDetail.ExerciseDetailActivity;
import com.midelia.android.bmi.R;

public class ExerciseFragment extends Fragment {

    private static final String TAG = "ExerciseFragment";

    private RelativeLayout mExerciseHIITRelativeLayout;
    private RelativeLayout mExerciseHIRTRelativeLayout;

    public static ExerciseFragment newInstance() {
        return new ExerciseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercise, container, false);
        getActivity().setTitle(R.string.exercise_title);

        // The row ids must exist in the inflated layout; otherwise findViewById returns null and
        // attaching the listener throws.
        mExerciseHIITRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_exercise_hiit_relative_layout);
        mExerciseHIITRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "HIIT");

                // Location 0 makes the detail fragment show the first exercise and open the first
                // store listing.
                Intent intent = ExerciseDetailActivity.newIntent(getActivity(), 0);
                startActivity(intent);
            }
        });

        mExerciseHIRTRelativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_exercise_hirt_relative_layout);
        mExerciseHIRTRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "HIRT");

                // Location 1 makes the detail fragment show the second exercise and open the
                // second store listing.
                Intent intent = ExerciseDetailActivity.newIntent(getActivity(), 1);
                startActivity(intent);
            }
        });
        return v;
    }
}
