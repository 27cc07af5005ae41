/*
 * Shows the text briefly in a toast on the given context.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
