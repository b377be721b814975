/*
 * Shows a themed AlertDialog whose single OK button closes it, and a long Snackbar restyled with a
 * caller-chosen background and white, bold, centered text. Both methods are static and stateless;
 * a private constructor prevents instances.
 */
package net.fenvetec.harnest.hima_aa.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.fenvetec.harnest.hima_aa.R;

public class DialogUtils {

    /**
     * Shows a dialog with an OK button that dismisses it
     *
     * @param mContext Activity's context
     * @param title    Dialog title
     * @param message  Dialog message
     */
    public static void showDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        // The label is the platform's android.R.string.ok, so it follows the device language; the
        // listener only dismisses the dialog.
        builder.setPositiveButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void setSnackBar(@NonNull View view, @NonNull String message,int backColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();

        View sbView = snackbar.getView();
        // backColor must be a resolved color int, not a color resource id, because
        // setBackgroundColor uses the number directly.
        sbView.setBackgroundColor(backColor);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // setTextSize with one argument uses sp, so 15 scales with the user's font size setting.
        textView.setTextSize(15);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private DialogUtils() {
        // prevent instantiation of this class
    }
}
