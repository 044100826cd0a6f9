/*
 * Wraps a server or app message so it can travel through a Callback and be shown later as an alert
 * with only an OK button, and addTitle chains an optional heading onto it.
 */
package br.com.dorlerel.dorlerel.Util;

import android.app.AlertDialog;
import android.content.Context;

public class MessageUtil {

    /**
     * Empty by default, so alerts built without addTitle have no heading.
     */
    private String title = "";

    private final String message;

    public MessageUtil(String message) {
        this.message = message;
    }

    public MessageUtil addTitle(String title) {
        this.title = title;
        return this;
    }

    public void showAlert(Context context) {
        showAlert(context, title, message);
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
