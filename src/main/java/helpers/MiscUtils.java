/*
 * Applies a colour resource, resolved through ContextCompat against the activity, as the text
 * colour of a TextView.
 */
package helpers;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class MiscUtils {

    public static void setTextColorRes(Activity activity, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(activity, colorRes));
    }
}
