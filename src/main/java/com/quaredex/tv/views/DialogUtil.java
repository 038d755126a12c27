/*
 * Builds a two-button dialog from a DialogAbstract and keeps the latest one in a static field, so
 * cancleChoiceDialog can close it from anywhere. Showing another dialog replaces that reference,
 * so only the most recent dialog can be closed that way.
 */
package com.quaredex.tv.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {
    private static AlertDialog choiceDialog;

    public static class DialogAbstract {
        public Context context;
        public View view;
        public String positiveButtonText;
        public String negativeButtonText;
        public DialogInterface.OnClickListener positiveButtonClickListener;
        public DialogInterface.OnClickListener negativeButtonClickListener;
    }

    /**
     * The context is not used. The listener just dismisses whichever dialog it is attached to.
     */
    public static DialogInterface.OnClickListener getNewCancelOption(Context context) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /** The positive button leaves the dialog open; its listener closes it with cancleChoiceDialog. */
    public static void showChoiceDialog(final DialogAbstract ab) {
        final AlertDialog dialog = new AlertDialog.Builder(ab.context)
                .setView(ab.view)
                .setPositiveButton(ab.positiveButtonText, null)
                .setNegativeButton(ab.negativeButtonText, ab.negativeButtonClickListener)
                .create();
        choiceDialog = dialog;
        // show must come before getButton, which returns null until the dialog is shown. The click
        // listener is then replaced on the button itself, so the default dismiss-on-click never
        // runs.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positiveButtonClickListener must be set, or a tap on the positive button throws
                // NullPointerException.
                ab.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public static void cancleChoiceDialog() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
    }
}
