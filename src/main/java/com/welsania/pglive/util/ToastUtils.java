/*
 * Shows short toasts and prints a message instead when the context is null.
 */
package com.welsania.pglive.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context,CharSequence text){
        if(context==null){
            System.out.println("Toast Context is null");
        }else {
            // The toast is created with empty text, and the real text is applied through setText.
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }
}
