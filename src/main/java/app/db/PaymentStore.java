/*
 * Return-leg storage: every JourneyDetails method, working on the separate PaymentStore file.
 */
package app.db;

import android.content.Context;

/** The return leg's choices: the same store as JourneyDetails under another file name. */
public class PaymentStore extends JourneyDetails {

    public PaymentStore(Context context) {
        super(context, "PaymentStore");
    }
}
