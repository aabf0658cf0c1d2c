/*
 * Shows an error alert with the wrong-format message and a single OK button; the caller's listener
 * runs when OK is pressed.
 */
package se.altevel.sensation.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import se.altevel.sensation.R;

public class DialogUtil {

    /**
     * Display a alert dialog with the "wrong format" message on error
     */
    public static void displayWrongFormattingQrCode(Context context, DialogInterface.OnClickListener positiveButtonClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_wrong_format)
                .setPositiveButton(R.string.ok, positiveButtonClickListener)
                .show();
    }

}
