/*
 * Opens a TimePicker set to the hour and minute of the Date passed to newInstance and, on OK,
 * reports the picker's hour and minute to the target fragment. The Date travels in the fragment
 * arguments as a Serializable, so it comes back with them after re-creation. The target fragment
 * must be set and implement IntervalPickerDialogListener, since the OK handler casts it without a
 * check.
 */
package com.midelia.android.bmi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Time picker opened at the given date's hour and minute. OK hands the picked time to the target
 * fragment, which must implement IntervalPickerDialogListener; Cancel does nothing.
 */
public class IntervalTimePickerDialogWithCallBackFragment extends DialogFragment {

    private static final String TAG = "IntervalTimePicker";
    private static final String ARG_DATE = "date";

    /**
     * Kept as a field so the OK handler reads the values shown when OK is pressed, not the ones
     * set at creation.
     */
    private TimePicker mTimePicker;

    public interface IntervalPickerDialogListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    public static IntervalTimePickerDialogWithCallBackFragment newInstance(Date date) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);

        IntervalTimePickerDialogWithCallBackFragment fragment = new IntervalTimePickerDialogWithCallBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date date = (Date) getArguments().getSerializable(ARG_DATE);
        // Only the hour and minute are read, in the default time zone; a date at 14:30 opens the
        // picker on 14:30, and its day is ignored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        mTimePicker = new TimePicker(getActivity());
        // HOUR_OF_DAY runs from 0 to 23, the range setHour takes; setHour and setMinute need API
        // level 23 or later.
        mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_start_time_title)
                .setView(mTimePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntervalPickerDialogListener listener = (IntervalPickerDialogListener) getTargetFragment();
                        // getHour returns 0 to 23 whether the picker shows a 12 or a 24 hour
                        // clock.
                        listener.onTimeSet(mTimePicker.getHour(), mTimePicker.getMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
