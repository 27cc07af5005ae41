/*
 * Plays the app's slide animations for moving forward and back between screens.
 * overridePendingTransition affects only the transition just requested, so each call must come
 * straight after startActivity or finish.
 */
package app.util;

import android.app.Activity;

import com.galnofen.shivshaktitravels.R;

public class ActivityUtils {

    // Forward: called after startActivity; the new screen slides in from the right.
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    // Back: called after finish; the screen below slides down into place.
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_left);
    }
}
