/*
 * Shows one of two exercise descriptions, chosen by an integer location passed in the fragment
 * arguments. Location 0 gets the first title, image and message, and any other value gets the
 * second. Tapping the image opens a store listing picked by the same location, in the store app
 * or, failing that, in a browser.
 */
package com.midelia.android.bmi.Exercise.ExerciseDetail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.android.bmi.R;

public class ExerciseDetailFragment extends Fragment {

    private static final String TAG = "ExerciseDetailFragment";
    private static final String ARG_LOC = "ARG_LOC";

    private int mLoc;

    public static ExerciseDetailFragment newInstance(int location) {
        Bundle args = new Bundle();
        args.putInt(ARG_LOC, location);

        ExerciseDetailFragment fragment = new ExerciseDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercise_detail, container, false);
        // With no arguments bundle, mLoc keeps its default of 0. With a bundle that lacks the key,
        // it becomes 1, so the two missing cases show different exercises.
        if (getArguments() != null)
            mLoc = getArguments().getInt(ARG_LOC, 1);

        ImageView imageView = (ImageView) v.findViewById(R.id.fragment_exe_detail_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is chosen from mLoc at tap time: 1 selects the second package name,
                // and any other value, including 0, keeps the first.
                String appPackageName = "com.midelia.android.hiit";
                if (mLoc == 1) appPackageName = "com.midelia.android.sevenworkout";

                // Open the store app if installed, otherwise fall back to the web page
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Runs when no installed app handles the market: scheme, so the same package
                    // id opens on the Play Store web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        TextView textView = (TextView) v.findViewById(R.id.fragment_exe_detail_message_text_view);

        // Only 0 picks the first set of resources; any other location, e.g. 1 or an unexpected 5,
        // falls into the else branch. The activity title is set in each branch so it matches the
        // content shown.
        if ( mLoc == 0) {
            getActivity().setTitle(R.string.exe_detail_hiit_title);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hiit));
            textView.setText(R.string.exe_detail_hiit);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hirt));
            textView.setText(R.string.exe_detail_hirt);
            getActivity().setTitle(R.string.exe_detail_hirt_title);
        }

        return v;
    }
}
