/*
 * Shows a title and text from its arguments with one close button, which only dismisses the
 * dialog.
 */
package com.lorrelio.com.paiporta.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lorrelio.com.paiporta.R;

public class NotificationDialog extends DialogFragment {

    /**
     * Expects the strings "title" and "contents".
     */
    public static NotificationDialog newInstance(Bundle args) {
        NotificationDialog dialog = new NotificationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The close label sits on the positive button, and a null listener there just dismisses
        // the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("contents"))
                .setPositiveButton(R.string.dialog_close, null)
                .create();
    }
}
