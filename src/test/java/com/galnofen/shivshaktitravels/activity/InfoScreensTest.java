/*
 * Robolectric tests that open the contact-us, feedback, gallery and about-us screens from the home
 * screen's menu and run them against a stub service. The tests edit the stub's rows before a
 * screen is opened, so each screen reads the changed data. The contact-us tests visit the screen
 * more than once to check that branches kept from an earlier visit stay in place, merge with
 * changed rows, and are still shown with no network. The feedback tests read toasts and dialogs,
 * and the gallery tests time its automatic page turns and check that they stop once the screen is
 * destroyed.
 */
package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppRun {

    /** Chooses a city and returns the branch text shown for it. */
    static String branches(Activity contact, String city) {
        // Finds the city by equality with each adapter item; with duplicates the last match is
        // selected, and with no match nothing changes, so the text returned belongs to whichever
        // city was already selected.
        Spinner cities = (Spinner) contact.findViewById(R.id.sp_contact_Us);
        waitFor(() -> cities.getAdapter() != null);
        for (int i = 0; i < cities.getCount(); i++) {
            if (cities.getItemAtPosition(i).equals(city)) {
                cities.setSelection(i);
            }
        }
        // The condition holds at once, so the call is made only so the detail text reflects the
        // new selection before it is read.
        waitFor(() -> true);
        return ((TextView) contact.findViewById(R.id.tv_contactUs_detail)).getText().toString();
    }

    @Test
    public void contactUsShowsCustomerCareAndTheChosenCitysBranches() {
        Activity contact = menu(home(), R.string.menu_contact_us);
        TextView care = (TextView) contact.findViewById(R.id.txtCustomerCare);
        waitFor(() -> care.getText().length() > 0);
        assertTrue(care.getText().toString().contains("Head Office, Dadar"));
        // The spinner must hold exactly four cities.
        assertEquals(4, ((Spinner) contact.findViewById(R.id.sp_contact_Us)).getCount());
        String mumbai = branches(contact, "Mumbai");
        assertTrue(mumbai.contains("Borivali") && mumbai.contains("022-28900000") && mumbai.contains("care@shivshaktitravels.example"));
        // Swargate is one of Pune's branches, so this checks that only the chosen city's branches
        // are shown.
        assertFalse(mumbai.contains("Swargate"));
    }

    @Test
    public void theCachedBranchesStayWhenNothingIsNewAndServeOffline() {
        NavigationDrawerActivity home = home();
        branches(menu(home, R.string.menu_contact_us), "Pune");
        // the stored date makes the stub send only the since-deactivated Shirdi branch
        assertTrue(branches(menu(home, R.string.menu_contact_us), "Pune").contains("Swargate"));
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so the Nashik branch can only come from
        // the branches kept by the earlier visits.
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(branches(menu(home, R.string.menu_contact_us), "Nashik").contains("Old Agra Road"));
    }

    @Test
    public void aBranchChangedSinceTheStoredDateJoinsTheCachedOnes() {
        NavigationDrawerActivity home = home();
        branches(menu(home, R.string.menu_contact_us), "Mumbai");
        stub.rows("branch").get(2).put("modified", "2024-07-01T10:00:00"); // Pune's, after Mumbai's stored date
        stub.rows("branch").get(2).put("phone", "020-24499999");
        Activity contact = menu(home, R.string.menu_contact_us);
        // The changed phone appears for Pune while Nashik, whose row did not change, is still
        // served from what the first visit kept.
        assertTrue(branches(contact, "Pune").contains("020-24499999"));
        assertTrue(branches(contact, "Nashik").contains("Old Agra Road"));
    }

    @Test
    public void aBranchWithoutAnEmailOrAnActiveFlagDoesNotStopTheList() {
        stub.rows("branch").get(0).remove("email"); // the head office
        stub.rows("branch").get(1).remove("active");
        Activity contact = menu(home(), R.string.menu_contact_us);
        TextView care = (TextView) contact.findViewById(R.id.txtCustomerCare);
        waitFor(() -> care.getText().length() > 0);
        // The head office has no e-mail, so the customer-care text must leave the field out rather
        // than print the word null.
        assertFalse(care.getText().toString().contains("null"));
        // The row with no active flag is Borivali's, which is skipped while the rest of the list
        // still loads.
        assertFalse(branches(contact, "Mumbai").contains("Borivali"));
    }

    @Test
    public void feedbackIsRecordedAndItsMessageShown() {
        Activity feedback = menu(home(), R.string.menu_feedback);
        type(feedback, R.id.fb_et_name, "Asha");
        type(feedback, R.id.fb_et_phone, "9876543210");
        type(feedback, R.id.fb_et_email, "asha@example.com");
        type(feedback, R.id.fb_et_comment, "Clean buses.");
        click(feedback, R.id.btn_submit_Feedback);
        Dialog reply = dialog();
        // The greeting uses the typed name, and feedback no. 1 is the first number the stub
        // assigns in this test.
        assertEquals("Thank you, Asha. Your feedback no. 1 has been received.", ((TextView) reply.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void eachFeedbackCheckRefusesItsField() {
        Activity feedback = menu(home(), R.string.menu_feedback);
        // Each row holds name, phone, e-mail and comment, then the name of the string resource
        // expected in the toast, with one bad field per row: an empty name, a phone with a space
        // and nine digits, an e-mail with no dot after the at sign, or an empty comment.
        String[][] cases = {
                {"", "9876543210", "asha@example.com", "Hi", "FillDetails"},
                {"Asha", "98765 4321", "asha@example.com", "Hi", "validMobileNo"},
                {"Asha", "9876543210", "asha@example", "Hi", "ValidMail"},
                {"Asha", "9876543210", "asha@example.com", "", "addCmt"}};
        for (String[] c : cases) {
            // All four fields are typed again on every pass, so the values of an earlier case
            // cannot carry into the next one.
            type(feedback, R.id.fb_et_name, c[0]);
            type(feedback, R.id.fb_et_phone, c[1]);
            type(feedback, R.id.fb_et_email, c[2]);
            type(feedback, R.id.fb_et_comment, c[3]);
            click(feedback, R.id.btn_submit_Feedback);
            // The resource is looked up by name at run time; a name that is not found gives 0, and
            // getString then throws.
            int id = feedback.getResources().getIdentifier(c[4], "string", feedback.getPackageName());
            assertEquals(feedback.getString(id), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void galleryTurnsThroughTheStubsImagesOncePerDuration() {
        // A duration of 1 for every banner makes each page wait about one second.
        stub.rows("banner").forEach(b -> b.put("duration", "1"));
        Activity gallery = menu(home(), R.string.menu_gallery);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(text(pager).contains(" < 1 / 2 >   Images "));
        // Waits for the first image to load before timing the turns.
        waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_pageImage)).getDrawable() != null);
        waitFor(() -> pager.getCurrentItem() == 1);
        pager.computeScroll(); // a frame of the smooth scroll, as a device draws it
        long turned = System.currentTimeMillis();
        waitFor(() -> pager.getCurrentItem() == 0);
        // The turn from the last page back to page 0 must come within 1500 ms, one 1-second
        // duration plus some margin.
        assertTrue(System.currentTimeMillis() - turned < 1500);
    }

    @Test
    public void theGalleryStopsTurningOnceClosed() throws Exception {
        stub.rows("banner").forEach(b -> b.put("duration", "1"));
        Activity gallery = menu(home(), R.string.menu_gallery);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        waitFor(() -> pager.getCurrentItem() == 1);
        click(gallery, R.id.img_action_back);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(gallery); // as Android ends a finished screen
        // Sleeping past one duration and then idling runs anything still queued, so a turn that
        // was still scheduled would move the pager off page 1.
        Thread.sleep(1500);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void galleryWithoutImagesSaysDataNotFound() {
        // Removes the rows of type 3, which leaves the gallery with no images.
        stub.data.removeIf(row -> "3".equals(row.get("type")));
        menu(home(), R.string.menu_gallery);
        assertEquals("Data Not Found.", shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void aGalleryReplyWithoutAStatusSaysDataNotFound() {
        NavigationDrawerActivity home = home();
        // A reply that is an empty data set has no status element at all.
        stub.operation("ApplicationSplashScreenList", args -> "<NewDataSet/>");
        menu(home, R.string.menu_gallery);
        assertEquals("Data Not Found.", shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void aboutUsShowsTheCompanyText() {
        AboutUsActivity about = menu(home(), R.string.menu_about_us);
        WebView web = (WebView) ((LinearLayout) about.findViewById(R.id.tv_AboutUs)).getChildAt(0);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // The web view must receive the stub's about text exactly as stored.
        assertEquals(stub.row("about").get("text"), shadowOf(web).getLastLoadData().data);
    }
}
