/*
 * Shows toasts through one shared Toast built on the application context. The first call creates
 * it; later calls replace its text and duration and show it again, so rapid calls update one toast
 * instead of queuing many. The resource-ID overloads resolve the string first and end in the
 * String form.
 */
package com.callelio.store.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class ToastUtils {

    private static Toast TOAST;

    public static void show(Context context, int resourceID) {
        // The int argument boxes to Integer, so this reaches the resource overload rather than the
        // String one.
        show(context.getApplicationContext(), resourceID, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }


    public static void show(Context context, Integer resourceID, int duration) {
        String text = context.getApplicationContext().getResources().getString(resourceID);
        show(context.getApplicationContext(), text, duration);
    }


    public static void show(@NonNull Context context, @NonNull String text, int duration) {
        if (TOAST == null) {
            TOAST = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            TOAST.setText(text);
            TOAST.setDuration(duration);

        }
        TOAST.show();
    }


}
