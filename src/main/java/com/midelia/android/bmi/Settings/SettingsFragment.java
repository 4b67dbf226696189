/*
 * Shows and edits the app's settings screen: reminder on or off, reminder start time and message,
 * sound, water unit, and links to the intro, rating, email, sharing, website and social page. Each
 * control writes straight to SettingPreferences, and updateUI rereads those preferences to set the
 * switches, labels, row visibility and unit selection, so the preferences are the state every
 * handler shares. Time and message edits come back through the two dialog listener callbacks,
 * which store the value, call updateUI and, when reminders are on, cancel and restart the
 * NotificationService alarm so it uses the new values. Every view field is looked up in
 * onCreateView before its closing updateUI call, which needs them.
 */
package com.midelia.android.bmi.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.midelia.android.bmi.IntervalTimePickerDialogWithCallBackFragment;
import com.midelia.android.bmi.Introduction.IntroductionActivity;
import com.midelia.android.bmi.Models.NotificationStore.NotificationService;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.codechimp.apprater.AppRater;

/**
 * Receives the time picker's onTimeSet and the message dialog's onDialogPositiveClick because it
 * registers itself as the target fragment of both dialogs.
 */
public class SettingsFragment extends Fragment implements IntervalTimePickerDialogWithCallBackFragment.IntervalPickerDialogListener, MessageDialogFragment.MessageDialogListener {

    private static final String TAG = "SettingsFragment";
    private RelativeLayout mRemindRelativeLayout;
    private Switch mRemindSwitch;
    private RelativeLayout mStartRelativeLayout;
    private RelativeLayout mMessageRelativeLayout;
    private RelativeLayout mIntroRelativeLayout;
    private TextView mStartTextView;
    private TextView mMessageTextView;
    private SegmentedGroup mWaterUnitSegmentedGroup;
    private RadioButton mWaterUnitOzRadioButton;
    private RadioButton mWaterUnitMlRadioButton;
    private RelativeLayout mSoundRelativeLayout;
    private RelativeLayout mRateUsRelativeLayout;
    private RelativeLayout mContactUsRelativeLayout;
    private RelativeLayout mTellFriendRelativeLayout;
    private RelativeLayout mWebsiteRelativeLayout;
    private RelativeLayout mFacebookRelativeLayout;

    private Switch mSoundSwitch;

    /**
     * Request code handed to the time picker through setTargetFragment; the message dialog is
     * given 0 instead.
     */
    private static final int REQUEST_START = 2;

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // create a View from a Layout XML file
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        getActivity().setTitle(R.string.settings_title);

        mRemindRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_remind_relative_layout);
        // The listener reads mRemindSwitch only when clicked, so it is safe to attach it before
        // the switch field is assigned just below.
        mRemindRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch opposite to the stored value. When this changes the switch's
                // state, the listener attached in updateUI runs, which saves the new value and
                // resets the alarm; updateUI then redraws from the saved value.
                if (SettingPreferences.getPrefIsRemindOn(getActivity()) == true){
                    mRemindSwitch.setChecked(false);
                }
                else {
                    mRemindSwitch.setChecked(true);
                }
                updateUI();
            }
        });

        mRemindSwitch = (Switch)v.findViewById(R.id.fragment_settings_remind_switch);

        mStartRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_start_time_relative_layout);
        mStartRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the currently stored start time, and its result comes back
                // through onTimeSet.
                IntervalTimePickerDialogWithCallBackFragment dialog = IntervalTimePickerDialogWithCallBackFragment.newInstance(SettingPreferences.getPrefRemindStartTime(getActivity()));
                dialog.setTargetFragment(SettingsFragment.this, REQUEST_START);
                dialog.show(getFragmentManager(), "InterValTimerDialog");
            }
        });

        mStartTextView = (TextView)v.findViewById(R.id.fragment_settings_start_time_value_text_view);

        mMessageRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_message_relative_layout);
        mMessageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens showing the stored message, and a confirmed edit comes back
                // through onDialogPositiveClick.
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(SettingPreferences.getPrefRemindMessage(getActivity()));
                dialog.setTargetFragment(SettingsFragment.this, 0);
                dialog.show(getFragmentManager(), "MessageDialogFragment");
            }
        });

        mMessageTextView = (TextView)v.findViewById(R.id.fragment_settings_message_value_text_view);

        mIntroRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_intro_relative_layout);
        mIntroRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntroductionActivity.newIntent(getActivity());
                startActivity(intent);
            }
        });

        mSoundSwitch = (Switch)v.findViewById(R.id.fragment_settings_sound_switch);

        mSoundRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_sound_relative_layout);
        mSoundRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles the switch; saving is done by the switch's own listener from
                // updateUI, which fires when the checked state changes.
                if (SettingPreferences.getPrefIsSoundOn(getActivity()) == true){
                    mSoundSwitch.setChecked(false);
                }
                else {
                    mSoundSwitch.setChecked(true);
                }
            }
        });

        mWaterUnitSegmentedGroup = (SegmentedGroup)v.findViewById(R.id.fragment_settings_water_unit_segment);
        // Saves "oz" or "ml" whenever the selection changes. This also fires when updateUI calls
        // check(), which just saves the value already stored. Any other checked id is ignored.
        mWaterUnitSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.fragment_settings_water_unit_oz_radio_button:
                        SettingPreferences.setPrefWaterUnit(getActivity(), "oz");
                        break;
                    case R.id.fragment_settings_water_unit_ml_radio_button:
                        SettingPreferences.setPrefWaterUnit(getActivity(), "ml");
                        break;
                }

            }
        });

        mWaterUnitOzRadioButton = (RadioButton)v.findViewById(R.id.fragment_settings_water_unit_oz_radio_button);
        mWaterUnitMlRadioButton = (RadioButton)v.findViewById(R.id.fragment_settings_water_unit_ml_radio_button);

        mRateUsRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_rate_us_relative_layout);
        mRateUsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.rateNow(getActivity());
            }
        });

        mContactUsRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_contact_us_relative_layout);
        mContactUsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                composeEmail();
            }
        });

        mTellFriendRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_tell_friend_relative_layout);
        mTellFriendRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction();
            }
        });

        mWebsiteRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_website_relative_layout);
        mWebsiteRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplestudio.example"));
                startActivity(browserIntent);
            }
        });

        mFacebookRelativeLayout = (RelativeLayout)v.findViewById(R.id.fragment_settings_facebook_relative_layout);
        mFacebookRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebookPage(getActivity());
            }
        });


        // Runs after every view field above is assigned, because it sets the state of all of them.
        updateUI();

        return v;
    }

    /**
     * Pushes the stored preferences into the views. It runs on creation and after each dialog
     * result. Each switch is set before its listener is attached, so on the first run setting the
     * stored state does not write back to preferences.
     */
    private void updateUI() {
        mRemindSwitch.setChecked(SettingPreferences.getPrefIsRemindOn(getActivity()));
        // A new listener replaces the old one on every updateUI call, so only one is ever
        // attached.
        mRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves first, so the reads below and NotificationService see the new value.
                SettingPreferences.setPrefIsRemindOn(getActivity(), isChecked);

                if (SettingPreferences.getPrefIsRemindOn(getActivity()) == true ) {
                    mStartRelativeLayout.setVisibility(View.VISIBLE);
                    mMessageRelativeLayout.setVisibility(View.VISIBLE);

                    // first cancel
                    NotificationService.setServiceAlarm(getActivity(), false);

                    // then restart
                    NotificationService.setServiceAlarm(getActivity(), true);

                }
                else{
                    mStartRelativeLayout.setVisibility(View.GONE);
                    mMessageRelativeLayout.setVisibility(View.GONE);

                }

                // With reminders off this is the call that cancels the alarm. With reminders on it
                // passes true once more after the restart above.
                NotificationService.setServiceAlarm(getActivity(), SettingPreferences.getPrefIsRemindOn(getActivity()));
            }
        });

        // Twelve-hour format with the AM/PM marker: a stored time of 14:05 shows as "02:05 PM".
        String startString = new SimpleDateFormat("hh:mm a").format(SettingPreferences.getPrefRemindStartTime(getActivity()));
        mStartTextView.setText(startString);

        mMessageTextView.setText(SettingPreferences.getPrefRemindMessage(getActivity()));


        // The start time and message rows are shown only while reminders are on; GONE also removes
        // the space they take.
        if (SettingPreferences.getPrefIsRemindOn(getActivity()) == true ){
            mStartRelativeLayout.setVisibility(View.VISIBLE);
            mMessageRelativeLayout.setVisibility(View.VISIBLE);
        }
        else{
            mStartRelativeLayout.setVisibility(View.GONE);
            mMessageRelativeLayout.setVisibility(View.GONE);
        }



        mSoundSwitch.setChecked(SettingPreferences.getPrefIsSoundOn(getActivity()));
        mSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingPreferences.setPrefIsSoundOn(getActivity(), isChecked);
            }
        });

        // Any stored unit other than exactly "oz" selects ml.
        if (SettingPreferences.getPrefWaterUnit(getActivity()).equals("oz")){
            mWaterUnitSegmentedGroup.check(mWaterUnitOzRadioButton.getId());
        }
        else{
            mWaterUnitSegmentedGroup.check(mWaterUnitMlRadioButton.getId());
        }
    }

    /**
     * Picks how to open the page from the installed app's versionCode. At or above 3002850 it
     * opens the page URL through the app's facewebmodal link; below that it opens the app's page
     * link by name. If the package is not installed, getPackageInfo throws NameNotFoundException
     * and the plain https URL is opened instead, usually in a browser.
     */
    private void openFacebookPage(Context context) {

        String facebookUrl = "https://www.facebook.com/ExampleStudio";

        int versionCode=3002850;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCodeInPackageManager = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCodeInPackageManager >= versionCode) {
                String URL = "fb://facewebmodal/f?href=" + facebookUrl;
                Uri uri = Uri.parse(URL);
                startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
            }
            else{
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "fb://page/" + "ExampleStudio" ) ) );
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(facebookUrl) ) );
        }
    }

    /**
     * Sends a plain-text share with the app name as subject and the store listing link as body.
     * The chooser lets the user pick the target app each time.
     */
    private void shareAction() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = getString(R.string.app_name);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
        String shareBody = "https://play.google.com/store/apps/details?id=com.midelia.android.bmi";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Opens a mail app with the support address, subject and a device-info body prefilled. The
     * mailto: data limits matches to email handlers.
     */
    private void composeEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("*/*");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@examplestudio.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.settings_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, feedbackRelatedInfo(getActivity()));

        // If no activity can handle the intent, nothing happens, because calling startActivity
        // without a handler would throw.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Builds the opening text of a feedback email from the app version, device maker and model,
     * screen diagonal, resolution and API level.
     */
    private String feedbackRelatedInfo(Context context) {
        // Stays "dev" if the app's own package lookup fails.
        String versionName = "dev";

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "NameNotFound", e);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // display size and metrics pixels can differ, so the resolution is taken from the display size
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        String resolution = "" + width + "x" + height;


        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // The diagonal in inches comes from each side's pixels divided by that axis's dpi, using
        // Pythagoras. For example, 1080 px at 400 xdpi gives 2.7, and 1920 px at 400 ydpi gives
        // 4.8. The square root of 7.29 + 23.04 is about 5.507, which is formatted as "5.51".
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x+y);
        // Formats with the default locale, so the decimal separator can be a comma.
        String screenSize = String.format("%.2f", screenInches);

        int apiLevel = Build.VERSION.SDK_INT;

        String model = Build.MODEL;
        String manufacturer  = Build.MANUFACTURER;

        String feedbackInfo = "Hi Example Studio Support Team, \n\n " +
                "I'm using " + getResources().getString(R.string.settings_email_subject) + ", build "+ versionName +" on: " +  manufacturer + " " + model +
                " device (screen size: " + screenSize + " inches, resolution: " + resolution +
                " API level: " + apiLevel +
                ", " + feedbackAndroidVersionForAPILevel(apiLevel) +
                ")."  + " I have something to tell you guys. Let me describe it:\n \n \n";

        return feedbackInfo;
    }

    /**
     * Maps an API level to a release label for the email. Levels below 16 share one label, 16 to
     * 25 each get their own, and anything above 25 gets "Android > 7". For example, 23 gives
     * "Android 6.0" and 28 gives "Android > 7".
     */
    private String feedbackAndroidVersionForAPILevel(int apiLevel) {
        String desc = "";
        String below4_0 = "Android 4.0 or Lower";
        if (apiLevel < 16) {
            desc = below4_0;
        } else if (apiLevel == 16){
            desc = "Android 4.1/4.1.1";
        } else if (apiLevel == 17) {
            desc = "Android 4.2/4.2.2";
        } else if (apiLevel == 18) {
            desc = "Android 4.3";
        } else if (apiLevel == 19) {
            desc = "Android 4.4";
        } else if (apiLevel == 20) {
            desc = "Android 4.4 Wearable";
        } else if (apiLevel == 21) {
            desc = "Android 5.0";
        }  else if (apiLevel == 22) {
            desc = "Android 5.1";
        }  else if (apiLevel == 23) {
            desc = "Android 6.0";
        }  else if (apiLevel == 24) {
            desc = "Android 7.0";
        }  else if (apiLevel == 25) {
            desc = "Android 7.1";
        } else {
            desc = "Android > 7";
        }


        return desc;
    }


    /**
     * Stores the picked hour and minute on today's date with seconds and milliseconds zeroed:
     * picking 7 and 30 stores today at 07:30:00.000. The label is refreshed, and a running
     * reminder is rescheduled from the new time.
     */
    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SettingPreferences.setPrefRemindStartTime(getContext(), calendar.getTime());
        updateUI();

        if (SettingPreferences.getPrefIsRemindOn(getActivity()) == true ) {

            // first cancel
            NotificationService.setServiceAlarm(getActivity(), false);

            // then restart
            NotificationService.setServiceAlarm(getActivity(), true);

        }
    }

    /**
     * Stores the confirmed message, refreshes its label and, if reminders are on, cancels and
     * restarts the alarm so later notifications use the new text.
     */
    @Override
    public void onDialogPositiveClick(String message) {
        SettingPreferences.setPrefRemindMessage(getContext(), message);
        updateUI();

        if (SettingPreferences.getPrefIsRemindOn(getActivity()) == true ) {

            // first cancel
            NotificationService.setServiceAlarm(getActivity(), false);

            // then restart
            NotificationService.setServiceAlarm(getActivity(), true);
        }
    }
}
