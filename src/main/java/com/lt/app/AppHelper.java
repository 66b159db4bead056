package com.lt.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {

    /** An alert with the title (none when null), the message and OK. */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    public static void openUrl(Context context, String url) {
        // The result is dropped, so nothing happens when no app takes the url.
        tryOpenUrl(context, url, null, false);
    }

    /** Opens url in packageName's app (any when null), as a new task if asked; false when no app takes it. */
    public static boolean tryOpenUrl(Context context, String url, String packageName, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName);
        if (newTask) {
            // Needed when context is not an activity, such as the application, where Android
            // refuses a start without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checked first because startActivity throws when no app takes the intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
