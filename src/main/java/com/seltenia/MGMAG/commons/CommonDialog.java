package com.seltenia.MGMAG.commons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The alert dialogs that MyCallback shows on the screen that made a request.
 */
public class CommonDialog {

    public static void myDialog(Context context, String title, String message) {
        // A single "ok" button that only closes the dialog.
        myDialog(context, title, message, "ok", null, null, null);
    }

    /**
     * Both buttons only close the dialog, and the dialog is not returned.
     */
    public static void myDialog(Context context, String title, String message, String positive, String negative) {
        myDialog(context, title, message, positive, negative, null, null);
    }

    /**
     * A null button text leaves that button out; a null listener lets the button just close the
     * dialog.
     */
    public static Dialog myDialog(Context context, String title, String message, String positive, String negative,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        // Without a button text, the button is left out, not shown empty.
        if (positive != null) builder.setPositiveButton(positive, positiveListener);
        if (negative != null) builder.setNegativeButton(negative, negativeListener);
        // show() builds and displays the dialog. The returned dialog lets the caller dismiss it.
        return builder.show();
    }

    /**
     * Shows the message; onDismiss runs once the dialog is closed, whichever way.
     */
    public static void dismissDialog(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        // The dismiss listener also runs when the dialog is closed by back or an outside touch,
        // not only by "ok".
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("ok", null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * The request did not reach the server or its answer could not be read.
     */
    public static void onFailure(Context context, Throwable throwable) {
        // A throwable without a message shows as "null" in the text.
        myDialog(context, "Request failed", "Could not reach the server: " + throwable.getMessage()
                + "\n\nPlease check your connection and try again");
    }
}
