/*
 * Shows an EditText prefilled with the given message and, on OK, reports the field's current text
 * to the target fragment. The message travels in the fragment arguments. The target must be set
 * and implement MessageDialogListener, because the OK handler casts it without a check.
 */
package com.midelia.android.bmi.Settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.midelia.android.bmi.R;

/**
 * Lets the user edit the reminder message. OK hands the text to the target fragment, which must
 * implement MessageDialogListener; Cancel changes nothing.
 */
public class MessageDialogFragment extends DialogFragment {

    private static final String TAG = "MessageDialogFragment";
    private static final String ARG_MESSAGE = "message";

    /**
     * Held as a field so the OK handler reads what the user typed, not the starting text.
     */
    private EditText mMessageEditText;

    public interface MessageDialogListener {
        void onDialogPositiveClick(String message);
    }

    public static MessageDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null when the argument is absent or was passed as null; TextView.setText shows null as
        // an empty field.
        String message = getArguments().getString(ARG_MESSAGE);

        mMessageEditText = new EditText(getActivity());
        mMessageEditText.setText(message);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_message_title)
                .setView(mMessageEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageDialogListener listener = (MessageDialogListener) getTargetFragment();
                        // The text is passed on as typed, so an empty string can reach the
                        // listener.
                        listener.onDialogPositiveClick(mMessageEditText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
