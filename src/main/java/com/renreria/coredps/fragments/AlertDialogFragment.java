/*
 * Builds a yes/no or single-button alert dialog whose title, message and labels travel in the
 * fragment's argument Bundle, so onCreateDialog rebuilds them from the arguments each time.
 * Callers attach click listeners after create(). Each button runs its listener, if one is set, and
 * then dismisses the fragment. A null no-label leaves the negative button out.
 */
package com.renreria.coredps.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_YES_BUTTON_LABEL = "yes_button_label";
    private static final String ARG_NO_BUTTON_LABEL = "no_button_label";

    /**
     * Optional callbacks; null means the button only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mYesOnClickListener = null;
    private DialogInterface.OnClickListener mNoOnClickListener = null;

    public static AlertDialogFragment create(String title, String message, String yesButtonLabel, String noButtonLabel) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_YES_BUTTON_LABEL, yesButtonLabel);
        args.putString(ARG_NO_BUTTON_LABEL, noButtonLabel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Single-button variant: passing null as the no-label makes onCreateDialog skip the negative
     * button.
     */
    public static AlertDialogFragment create(String title, String message, String yesButtonLabel) {
        return create(title, message, yesButtonLabel, null);
    }

    public void setYesOnClickListener(DialogInterface.OnClickListener onClickListener) {
        mYesOnClickListener = onClickListener;
    }

    public void setNoOnClickListener(DialogInterface.OnClickListener onClickListener) {
        mNoOnClickListener = onClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_YES_BUTTON_LABEL), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mYesOnClickListener != null) {
                        mYesOnClickListener.onClick(dialog, whichButton);
                    }
                    // Dismissing through the fragment rather than the dialog lets the
                    // FragmentManager remove the fragment as well.
                    AlertDialogFragment.this.dismiss();
                }
            });
        // Bundle.getString returns the default both when the key is absent and when a null was
        // stored, so either case skips the negative button.
        String noButtonLabel = args.getString(ARG_NO_BUTTON_LABEL, null);
        if (noButtonLabel != null) {
            builder.setNegativeButton(noButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mNoOnClickListener != null) {
                        mNoOnClickListener.onClick(dialog, whichButton);
                    }
                    AlertDialogFragment.this.dismiss();
                }
            });
        }
        return builder.create();
    }
}
