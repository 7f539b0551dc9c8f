/*
 * Shows an incidence's title and text, and its open button starts SentIncidenceActivity for that
 * incidence. The code travels as a String argument and becomes the int id_incidence extra that
 * SentIncidenceActivity reads.
 */
package com.lorrelio.com.paiporta.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelio.com.paiporta.Incidences.SentIncidenceActivity;
import com.lorrelio.com.paiporta.R;

public class IncidenceDialog extends DialogFragment {

    public static IncidenceDialog newInstance(String cod, String title, String content) {
        Bundle args = new Bundle();
        args.putString("cod", cod);
        args.putString("title", title);
        args.putString("content", content);
        IncidenceDialog dialog = new IncidenceDialog();
        // The values are kept as arguments so they survive the framework recreating the fragment
        // through its no-arg constructor.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setNegativeButton(R.string.dialog_close, null)
                .setPositiveButton(R.string.dialog_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SentIncidenceActivity.class);
                        // cod must be a decimal integer string such as "42". parseInt throws
                        // NumberFormatException for anything else, including null, and it does so
                        // when the button is tapped, not when the dialog is built.
                        intent.putExtra("id_incidence", Integer.parseInt(args.getString("cod")));
                        startActivity(intent);
                    }
                })
                .create();
    }
}
