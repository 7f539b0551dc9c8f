/*
 * Shows an edict alert from a Bundle of fragment arguments. The open button starts MainActivity
 * with the edict's id and forwardTo set to "edicts", and MainActivity reads that value to show the
 * edicts list instead of the events list.
 */
package com.lorrelio.com.paiporta.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelio.com.paiporta.MainActivity;
import com.lorrelio.com.paiporta.R;

public class EdictNotificationDialog extends DialogFragment {

    /**
     * Expects the int "id" and the strings "title", "subtitle" and "body".
     */
    public static EdictNotificationDialog newInstance(Bundle args) {
        EdictNotificationDialog dialog = new EdictNotificationDialog();
        // The values go into arguments rather than fields because the framework rebuilds a
        // DialogFragment through its no-arg constructor and restores only its arguments.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The message joins subtitle and body with a blank line between them. A missing key
        // becomes the text "null" through string concatenation.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("subtitle") + "\n\n" + args.getString("body"))
                .setNegativeButton(R.string.dialog_close, null)
                .setPositiveButton(R.string.dialog_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same extras as the edict system notification.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // When "id" is absent, getInt returns 0, and that 0 is passed on as
                        // id_edict.
                        intent.putExtra("id_edict", args.getInt("id"));
                        intent.putExtra("forwardTo", "edicts");
                        startActivity(intent);
                    }
                })
                .create();
    }
}
