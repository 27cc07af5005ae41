/*
 * Checks app start-up against the version, city and banner data the tests can change through stub:
 * the home spinner and banner text, and the splash screen's optional and forced update dialogs. It
 * also covers the disabled screen when the home flag is off, and how a short activity list is
 * stored. Finally it checks a version reply that arrives after Back, and no reply at all. Each
 * test edits the version row or stops the service before starting a screen.
 */
package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import app.db.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppRun {

    /** Also the README's start: it prints each screen the app reaches. */
    @Test
    public void appStartsAtHomeWithTheStubsCitiesAndMessages() {
        NavigationDrawerActivity home = home();
        Spinner from = (Spinner) home.findViewById(R.id.sp_from_city);
        // Five spinner entries, with Pune at position 2; the loop below starts at 1, so position 0
        // is left out of the printed list.
        assertEquals(5, from.getAdapter().getCount());
        assertEquals("Pune", from.getAdapter().getItem(2));
        String banners = ((TextView) home.findViewById(R.id.txt_banners)).getText().toString();
        assertTrue(banners.contains("Book early") && banners.contains("Carry a photo ID"));
        // Only current banners reach the text view, and no image path shows up as text.
        assertFalse(banners.contains("Old offer") || banners.contains("/images/"));
        StringBuilder cities = new StringBuilder();
        for (int i = 1; i < from.getAdapter().getCount(); i++) {
            cities.append(from.getAdapter().getItem(i)).append(' ');
        }
        System.out.println("screen NavigationDrawerActivity, cities: " + cities);
    }

    @Test
    public void anOptionalUpdateCanBePutOff() {
        // A versionCode of 2 in the version row makes the splash screen raise the update dialog.
        stub.row("version").put("versionCode", "2");
        SplashScreen splash = start(SplashScreen.class);
        Dialog update = dialog();
        // Optional update: the negative button is shown and lets the app go on home.
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnNegative).getVisibility());
        update.findViewById(R.id.btnNegative).performClick();
        next(splash, NavigationDrawerActivity.class);
    }

    @Test
    public void aForcedUpdateLeavesNoWayOn() {
        stub.row("version").put("versionCode", "2");
        // downloadType 2 forces the update: no negative button, the dialog can't be cancelled, and
        // the splash screen starts nothing.
        stub.row("version").put("downloadType", "2");
        SplashScreen splash = start(SplashScreen.class);
        Dialog update = dialog();
        assertEquals(View.GONE, update.findViewById(R.id.btnNegative).getVisibility());
        assertFalse(org.robolectric.Shadows.shadowOf(update).isCancelable());
        assertEquals(null, org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void theHomeFlagOffOpensTheDisabledScreen() {
        // Flag 1 off, all the others on.
        stub.row("version").put("activity", "1:0,2:1,3:1,4:1,5:1,6:1,7:1,8:1,9:1,10:1,11:1,12:1,13:1,14:1,15:1,16:1,17:1,18:1");
        DisabledActivity disabled = next(start(SplashScreen.class), DisabledActivity.class);
        // The disabled screen shows the version row's uploadingMessage, and Retry goes back
        // through the splash screen.
        assertEquals(stub.row("version").get("uploadingMessage"), ((TextView) disabled.findViewById(R.id.tv_ErrorMsg)).getText().toString());
        click(disabled, R.id.btn_Retry);
        next(disabled, SplashScreen.class);
    }

    @Test
    public void aShortActivityListSetsTheFlagsItHoldsAndLeavesTheRestOn() {
        stub.row("version").put("activity", "1:1,2:1,3:0");
        LoginActivity login = menu(home(), R.string.menu_login); // the sign-in screen checks the version too
        replied();
        // Flags 1 to 3 come from the list (1, 1, 0); flags 4 to 18, which it doesn't name, stay 1,
        // giving 18 entries.
        assertEquals("1,1,0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1", new AppPreferences(login).getActivityPrefs());
    }

    @Test
    public void aReplyAfterBackShowsNoUpdate() {
        stub.row("version").put("versionCode", "2");
        SplashScreen splash;
        synchronized (stub) { // the stub answers under its lock: the reply waits until Back is pressed
            splash = start(SplashScreen.class);
            splash.onBackPressed();
        }
        replied();
        // Once the late reply is handled, no update dialog appears and nothing is started.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void noReplyOpensTheErrorScreenWhoseRetryStartsOver() throws Exception {
        // With the service stopped, the splash screen lands on InternetErrorActivity. The service
        // is started again before Retry, so the retry's new splash screen reaches home.
        stub.stop();
        InternetErrorActivity error = next(start(SplashScreen.class), InternetErrorActivity.class);
        startStub();
        click(error, R.id.btn_Retry);
        next(next(error, SplashScreen.class), NavigationDrawerActivity.class);
    }
}
