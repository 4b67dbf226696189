/*
 * Shows the activity levels from ActivityLevelDetailFragment.LEVELS as a single-choice list with
 * the row at the given index checked, then reports the tapped row's index to the target fragment
 * and closes. A target fragment that implements ChooseActivityLevelDialogListener must be set
 * before the dialog is shown, because the click handler casts getTargetFragment without a check.
 */
package com.midelia.android.bmi.BMR;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.midelia.android.bmi.Introduction.ActivityLevelDetailFragment;
import com.midelia.android.bmi.R;

/**
 * Single-choice list of the onboarding wheel's activity levels. The picked position is handed to the target
 * fragment, which must implement ChooseActivityLevelDialogListener.
 */
public class ChooseActivityLevelWithCallBackFragment extends DialogFragment {

    private static final String TAG = "ChooseActivityLevel";
    /**
     * Key under which newInstance stores the checked index; the arguments outlive re-creation, so
     * a rotated dialog opens on the same row.
     */
    private static final String ARG_LEVEL = "level";

    public interface ChooseActivityLevelDialogListener {
        void onChooseActivityLevel(int pos);
    }

    public static ChooseActivityLevelWithCallBackFragment newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);

        ChooseActivityLevelWithCallBackFragment fragment = new ChooseActivityLevelWithCallBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An index into LEVELS, so 3 checks the fourth level; Bundle.getInt gives 0 when the key
        // is absent.
        int level = getArguments().getInt(ARG_LEVEL);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_activity_level_title)
                .setSingleChoiceItems(ActivityLevelDetailFragment.LEVELS.toArray(new String[0]), level, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in LEVELS; there is no OK button, so
                        // one tap both reports the row and, through dismiss, closes the dialog.
                        ChooseActivityLevelDialogListener listener = (ChooseActivityLevelDialogListener) getTargetFragment();
                        listener.onChooseActivityLevel(which);
                        dismiss();
                    }
                })
                .create();
    }
}
