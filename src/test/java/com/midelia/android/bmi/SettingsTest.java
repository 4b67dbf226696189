/*
 * Drives the settings screen through Robolectric. Each test launches the main activity, clicks its
 * settings button, then clicks rows and dialog buttons. It checks the outcome in stored
 * preferences, in the shadow alarm manager, in view visibility and shown text, and in the intents
 * the activity starts. Helpers click by view id and then call idle() from AppTestBase. Other
 * helpers look up dialog fragments by tag and search a dialog's view tree for a widget by class.
 * Settings open inside MainActivity itself, so openSettings returns the main activity after
 * checking its title.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

import com.midelia.android.bmi.Introduction.IntroductionActivity;
import com.midelia.android.bmi.Models.NotificationStore.NotificationService;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Settings (job 9), opened from the main screen's settings button. */
public class SettingsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system alarm manager, used to read the alarms the app scheduled. It is built
     * per test instance, since JUnit 4 creates a new instance for each test method.
     */
    private final ShadowAlarmManager alarms =
            Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Settings replace the main screen's content rather than starting a new activity. If the title
     * after the click is not the settings title, every test fails here before any row is touched.
     */
    private Activity openSettings() {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        main.findViewById(R.id.main_settings_button).performClick();
        idle();
        assertEquals(context.getString(R.string.settings_title), main.getTitle().toString());
        return main;
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Gives null when no fragment was added under that tag, and callers then fail with a
     * NullPointerException when they read its dialog.
     */
    private DialogFragment dialog(Activity a, String tag) {
        return (DialogFragment) ((MainActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search in child order. It returns the view itself if it has the type, otherwise
     * the first match among its descendants, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The cast assumes the fragment shows a support AlertDialog; the button constant picks
     * positive or negative.
     */
    private static void press(DialogFragment fragment, int button) {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void reminderRowCancelsAndArmsTheAlarm() {
        Activity a = openSettings();
        int row = R.id.fragment_settings_remind_relative_layout;

        click(a, row); // on (default) -> off
        assertFalse(SettingPreferences.getPrefIsRemindOn(context));
        assertFalse(NotificationService.isServiceAlarmOn(context));
        // Turning the reminder off must remove the scheduled alarm, not only clear the stored
        // flag.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(shown(a, R.id.fragment_settings_start_time_relative_layout));
        assertFalse(shown(a, R.id.fragment_settings_message_relative_layout));

        click(a, row); // off -> on
        assertTrue(NotificationService.isServiceAlarmOn(context));
        // Exactly one alarm, so switching back on must not leave a duplicate.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(shown(a, R.id.fragment_settings_start_time_relative_layout));
        assertTrue(shown(a, R.id.fragment_settings_message_relative_layout));

        click(a, row); // an armed alarm is really cancelled
        assertFalse(NotificationService.isServiceAlarmOn(context));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void startTimePickedShowsAndArmsAtThatTime() {
        Activity a = openSettings();
        click(a, R.id.fragment_settings_start_time_relative_layout);
        // A changed fragment tag would make dialog() return null here.
        DialogFragment picker = dialog(a, "InterValTimerDialog");
        TimePicker time = find(picker.getDialog().getWindow().getDecorView(), TimePicker.class);
        time.setHour(7);
        time.setMinute(30);
        press(picker, DialogInterface.BUTTON_POSITIVE);

        // The row shows the picked time as a zero-padded 12-hour clock with an AM/PM marker, so
        // hour 7 and minute 30 read 07:30 AM.
        assertEquals("07:30 AM", text(a.getWindow().getDecorView(), R.id.fragment_settings_start_time_value_text_view));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the local zone through Calendar, and only hour and
        // minute are compared, so the day the alarm falls on is not checked.
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void messageDialogOkStoresTextCancelKeepsIt() {
        Activity a = openSettings();
        int row = R.id.fragment_settings_message_relative_layout;
        click(a, row);
        DialogFragment ok = dialog(a, "MessageDialogFragment");
        find(ok.getDialog().getWindow().getDecorView(), EditText.class).setText("Drink water");
        press(ok, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Drink water", text(a.getWindow().getDecorView(), R.id.fragment_settings_message_value_text_view));
        assertEquals("Drink water", SettingPreferences.getPrefRemindMessage(context));

        // Reopening checks that the dialog starts from the stored text. Cancel must then discard
        // the edit "Other", leaving both the row and the preference unchanged.
        click(a, row);
        DialogFragment cancel = dialog(a, "MessageDialogFragment");
        EditText field = find(cancel.getDialog().getWindow().getDecorView(), EditText.class);
        assertEquals("Drink water", field.getText().toString());
        field.setText("Other");
        press(cancel, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Drink water", text(a.getWindow().getDecorView(), R.id.fragment_settings_message_value_text_view));
        assertEquals("Drink water", SettingPreferences.getPrefRemindMessage(context));
    }

    @Test
    public void soundRowTogglesAndWaterUnitStoresMl() {
        Activity a = openSettings();
        // Sound starts on, so the first click turns it off and the second turns it back on.
        click(a, R.id.fragment_settings_sound_relative_layout);
        assertFalse(SettingPreferences.getPrefIsSoundOn(context));
        click(a, R.id.fragment_settings_sound_relative_layout);
        assertTrue(SettingPreferences.getPrefIsSoundOn(context));

        click(a, R.id.fragment_settings_water_unit_ml_radio_button);
        assertEquals("ml", SettingPreferences.getPrefWaterUnit(context));
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity a = openSettings();
        // getNextStartedActivity removes intents from the shadow's queue in order, so each click
        // is checked against the intent that click started.
        ShadowActivity shadow = Shadows.shadowOf(a);

        click(a, R.id.fragment_settings_intro_relative_layout);
        assertEquals(IntroductionActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.fragment_settings_rate_us_relative_layout);
        assertView(shadow.getNextStartedActivity(), "market://details?id=com.midelia.android.bmi");

        click(a, R.id.fragment_settings_tell_friend_relative_layout);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(context.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));

        click(a, R.id.fragment_settings_website_relative_layout);
        assertView(shadow.getNextStartedActivity(), "http://www.examplestudio.example");

        click(a, R.id.fragment_settings_facebook_relative_layout);
        assertView(shadow.getNextStartedActivity(), "https://www.facebook.com/ExampleStudio");

        // Contact: nothing starts without a mail app; with one, a mailto: e-mail.
        click(a, R.id.fragment_settings_contact_us_relative_layout);
        // No activity resolves a mailto: SENDTO yet, so the contact row starts nothing.
        assertNull(shadow.getNextStartedActivity());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registering this resolve info makes the package manager report a mail app, so the same
        // click now starts the e-mail intent.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        click(a, R.id.fragment_settings_contact_us_relative_layout);
        Intent email = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[] {"support@examplestudio.example"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * Checks a VIEW intent for its action and its exact data URI string.
     */
    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
