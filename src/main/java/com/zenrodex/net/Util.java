/*
 * Builds and shows an AlertDialog with the message and one OK button; the null listener makes OK
 * simply dismiss it.
 */
package com.zenrodex.net;

import android.app.AlertDialog;
import android.content.Context;

public class Util {

    /**
     * 弹出提示框, 只有一个确定按钮
     */
    public static void alert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

}
