/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no open registry serves: a success
 * message is shown as a plain toast.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // Ignores withIcon and Toasty's success styling.
        return Toast.makeText(context, message, duration);
    }
}
