// Stand-in for the Facebook SDK's android.Util: a message alert without a title.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class Util {
    public static void showAlertNoTitle(Context context, String text, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, onOk).show();
    }
}
