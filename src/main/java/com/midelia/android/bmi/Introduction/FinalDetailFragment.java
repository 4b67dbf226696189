/*
 * Closes the introduction. On creation it records whether weight, age, height and gender are all
 * set and, for non-premium users, prepares an interstitial ad. The ready button does nothing until
 * those values are filled; after that it shows the ad if loaded and otherwise leaves at once. Both
 * paths, and the ad's close callback, share one exit: on the first run, clear the first-time flag
 * and start the main activity, then finish the hosting activity.
 */
package com.midelia.android.bmi.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.midelia.android.bmi.MainActivity;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

public class FinalDetailFragment extends Fragment {

    private static final String TAG = "FinalDetailFragment";

    private Button mReadyButton;
    private TextView mStatusTextView;
    InterstitialAd mInterstitialAd;

    /**
     * Computed once in onCreate, so values filled in after this fragment is created are not seen
     * until it is created again.
     */
    private boolean mNotFilled;

    public static FinalDetailFragment newInstance() {
        return new FinalDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero counts as unset for the numbers and null as unset for gender. Any one missing marks
        // the screen as not ready.
        if (SettingPreferences.getPrefUserWeight(getActivity()) == 0 ||
                SettingPreferences.getPrefUserAge(getActivity()) == 0 ||
                SettingPreferences.getPrefUserHeight(getActivity()) == 0 ||
                SettingPreferences.getPrefUserGender(getActivity()) == null) {
            mNotFilled = true;
        }

        if (!SettingPreferences.getPrefIapPremium(getActivity()))
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        // Premium users get no ad object, so mInterstitialAd stays null for them. Each later use
        // sits behind the same premium check.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the ad closes, the same exit as the no-ad path runs. On the first run
                    // the flag is cleared before the main activity starts, and this activity
                    // finishes either way.
                    if (SettingPreferences.getPrefIsFistTime(getActivity())) {
                        SettingPreferences.setPrefIsFistTime(getActivity(), false);
                        Intent intent = MainActivity.newIntent(getActivity());
                        startActivity(intent);
                    }
                    getActivity().finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "mInterstitialAd loaded");
                }
            });

            // Loading starts at creation, so the ad has time to arrive before the ready button is
            // tapped.
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            // An ad that has not loaded yet is skipped rather than awaited, so the user leaves
            // without seeing one.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (SettingPreferences.getPrefIsFistTime(getActivity())) {
                    SettingPreferences.setPrefIsFistTime(getActivity(), false);
                    Intent intent = MainActivity.newIntent(getActivity());
                    startActivity(intent);
                }
                getActivity().finish();
            }
        } else {
            if (SettingPreferences.getPrefIsFistTime(getActivity())) {
                SettingPreferences.setPrefIsFistTime(getActivity(), false);
                Intent intent = MainActivity.newIntent(getActivity());
                startActivity(intent);
            }
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_final_detail_introduction, container, false);

        mReadyButton = (Button) v.findViewById(R.id.fragment_final_detail_intro_button);
        mReadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any value is missing the tap is ignored, and the greyed text set below
                // signals this.
                if (!mNotFilled) {
                    showInterstitial();
                }
            }
        });

        mStatusTextView = (TextView) v.findViewById(R.id.fragment_final_detail_intro_text_view);
        // Only the not-ready state changes the layout's text and colours. The ready state keeps
        // what the layout defines.
        if (mNotFilled) {
            mStatusTextView.setText(R.string.intro_final_not_ready_message);
            mStatusTextView.setTextColor(getResources().getColor(R.color.grey_color));

            mReadyButton.setText(R.string.intro_final_not_ready_button_title);
            mReadyButton.setTextColor(getResources().getColor(R.color.grey_color));
        }

        return v;
    }
}
