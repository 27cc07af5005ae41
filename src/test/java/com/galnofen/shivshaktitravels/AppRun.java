/*
 * Gives the screen tests their shared steps: typing, clicking, reading visible text, waiting on
 * Robolectric's main looper, and following the intent a screen fired into a newly built activity.
 * startStub reads service.url from the service.properties resource and starts BookingService on
 * its port, so the app's own requests reach it. stopStub frees the port after every test. Helpers
 * that need the running service are instance methods; the rest are static.
 */
package com.galnofen.shivshaktitravels;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.AppPreferences;

import com.galnofen.shivshaktitravels.activity.NavigationDrawerActivity;
import com.galnofen.shivshaktitravels.activity.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.AccountOperations;
import stub.BookingService;

/**
 * Runs the app under Robolectric against the booking service stand-in, started afresh for each
 * test on the port of the app's service setting. Replies arrive on AsyncTask threads, so a step
 * waits until its reply has come and the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /**
     * Replaced before every test. Subclasses read its log, rows, ledger and accounts, and override
     * its operations.
     */
    protected BookingService stub;

    @Before
    public void startStub() throws Exception {
        Properties settings = new Properties();
        // If the resource is missing, the stream is null, load throws, and the test errors before
        // any screen starts.
        try (InputStream in = AppRun.class.getResourceAsStream("/service.properties")) {
            settings.load(in);
        }
        // Only the port of the URL is used. The data file path is relative to the directory the
        // tests run in.
        stub = new BookingService(new File("stubs/data.xml")).start(new URL(settings.getProperty("service.url")).getPort());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline, because the replies are produced by real background threads
        // doing real work.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread messages that are already due, such as a task's posted result,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short sleep gives the background threads time between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup goes through create, start, resume and visible, so the screen is on show when it
        // is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Prints the screen's visible text to the test output as a trace of the run.
        System.out.println("screen " + screen.getSimpleName() + ": " + text(activity.getWindow().getDecorView()));
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Waits until the screen has started another one, then starts it as Android would. */
    public static Activity next(Activity from) {
        // Only peeks while waiting, so the intent is taken off the queue exactly once, on the next
        // line.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent without a component cannot be turned into a screen here.
        assertNotNull(intent.getComponent());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The same intent is handed on, so the new screen sees the extras the old one put in.
            return start(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen that from starts next must be of this class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Activity activity = next(from);
        if (!screen.isInstance(activity)) {
            fail("expected " + screen.getSimpleName() + " but got " + activity.getClass().getSimpleName());
        }
        return (T) activity;
    }

    /** The visible text under a view, one piece per line. */
    public static String text(View view) {
        // Views that are hidden or gone contribute nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become slashes and each piece ends with " | ", so a whole screen fits on
            // one line. For example, labels 07:00 and 10:30 give "07:00 | 10:30 | ".
            text.append(((TextView) view).getText().toString().replace('\n', '/')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Waits for a dialog other than a progress dialog to show and returns it. */
    public static Dialog dialog() {
        // Progress dialogs are skipped because they show while a request is still running, not as
        // its answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame lays lists out
    }

    /** Waits until the app's tasks have all replied and their replies have been handled. */
    public static void replied() {
        // The cast lets the active count and the queue of AsyncTask's shared pool be read.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both conditions are needed, because a task can sit queued without being active yet.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // A timed idle then runs the results the finished tasks posted back.
        idle();
    }

    /** Starts the app; it reaches home, which has loaded its cities. */
    public static NavigationDrawerActivity home() {
        // The splash screen decides by itself when to start home, and next waits for that.
        NavigationDrawerActivity home = next(start(SplashScreen.class), NavigationDrawerActivity.class);
        // The from-city spinner only gets an adapter once the city list has arrived.
        waitFor(() -> ((Spinner) home.findViewById(R.id.sp_from_city)).getAdapter() != null);
        return home;
    }

    /** Opens the home menu's entry with this label. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T menu(NavigationDrawerActivity home, int label) {
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // Items are compared with the label string, so this works while the menu's adapter
            // holds plain strings.
            if (menu.getItemAtPosition(i).equals(home.getString(label))) {
                // The item click passes a null view, with position and id both set to i.
                menu.performItemClick(null, i, i);
            }
        }
        return (T) next(home);
    }

    /** Signs the stub's demo customer in as the sign-in screen stores it. */
    public void signIn(Activity screen) {
        // Looks up the customer with this mobile among the service's accounts and writes the
        // preferences directly, without making any request.
        AccountOperations.Customer demo = stub.accounts.find("9876543210");
        AppPreferences prefs = new AppPreferences(screen);
        prefs.setRegistration(true, demo.name, demo.mobile, demo.email);
        prefs.setUserId(demo.id);
        prefs.setUserPassword(demo.password);
        prefs.setLoggedIn(true);
    }

    public static String page(String url) throws Exception {
        // Reads the whole body as UTF-8. Used to fetch pages from the running service.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The test's own call that marks the order of the screen's gateway page paid. */
    public void markPaid(Activity payment, int web) {
        String page = shadowOf((WebView) payment.findViewById(web)).getLastLoadedUrl();
        // Everything after the six characters of "order=" is the order id, so an address ending in
        // order=42 gives 42.
        stub.gateway.markPaid(page.substring(page.indexOf("order=") + 6));
    }

    /** Plays the browser: loads the screen's page and follows the redirects; the last URL and its page. */
    public static String[] browse(Activity payment, int id) throws Exception {
        WebView web = (WebView) payment.findViewById(id);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so each page is fetched here and the client is told
        // of its start and finish as a browser would report them.
        for (String url = shadowOf(web).getLastLoadedUrl(); ; ) {
            client.onPageStarted(web, url, null);
            String html = page(url);
            client.onPageFinished(web, url);
            // A redirect is a url= value running up to the next double quote. A page without one
            // ends the walk and is returned.
            Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(html);
            if (!next.find()) {
                return new String[] {url, html};
            }
            url = next.group(1);
        }
    }
}
