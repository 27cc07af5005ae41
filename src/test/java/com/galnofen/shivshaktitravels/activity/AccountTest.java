/*
 * Drives sign-in, registration with SMS verification, password recovery and the crash screen
 * through the real screens. Messages the service would send, such as codes and e-mails, appear as
 * lines in stub.log, and the tests read them back to type codes in. Each test checks either the
 * text of the alert a screen shows or which screen it starts next.
 */
package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.db.AppPreferences;

public class AccountTest extends AppRun {

    /** Waits for an alert (not a progress dialog), presses OK and returns its message. */
    private static String alert() {
        // ProgressDialog is itself an AlertDialog, so the type test alone would also accept the
        // loading spinner.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // Pressing the positive button dismisses the alert, so the next alert() call waits for a
        // newer dialog that is showing.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static String user(Activity home) {
        // Reads the label that shows who is signed in.
        return ((TextView) home.findViewById(R.id.txt_user)).getText().toString();
    }

    private void signIn(Activity login, String email, String password) {
        type(login, R.id.txtEmail_login, email);
        type(login, R.id.rg_login_password, password);
        click(login, R.id.btnlogin);
    }

    /** Registers from the registration screen and returns the verification screen. */
    private VerificationActivity register(String password) {
        // Home is started without an intent, then the register entry of its menu is opened.
        RegistrationActivity form = menu(start(NavigationDrawerActivity.class), R.string.menu_register);
        type(form, R.id.txtName, "Asha Patil");
        type(form, R.id.txtPhone, "9123456780");
        type(form, R.id.txtEmail, "asha@example.com");
        click(form, R.id.rb_female);
        type(form, R.id.rg_et_password, password);
        type(form, R.id.rg_et_confirmpassword, password);
        click(form, R.id.btn_Registration);
        return next(form, VerificationActivity.class);
    }

    private String lastCode() {
        // The newest log line must be the SMS to the registered mobile, and its last four
        // characters are the code.
        String sms = stub.log.get(stub.log.size() - 1);
        assertTrue(sms, sms.startsWith("SMS to 9123456780"));
        return sms.substring(sms.length() - 4);
    }

    @Test
    public void signInFromTheHomeMenu() {
        LoginActivity login = menu(start(NavigationDrawerActivity.class), R.string.menu_login);
        signIn(login, "demo@example.com", "demo123");
        assertEquals("Signed in as Demo User", user(next(login, NavigationDrawerActivity.class)));
    }

    @Test
    public void aFailedVersionCheckOnSignInIsTriedOnceMoreAndKeepsTheStoredVersion() throws Exception {
        // Home loads first, so its cities and version details are stored before the service goes
        // away.
        NavigationDrawerActivity home = home();
        // With the service stopped, the version check made when the sign-in screen opens fails.
        stub.stop();
        LoginActivity login = menu(home, R.string.menu_login);
        // Two toasts mark the failed call and its single retry, and replied then confirms that no
        // third attempt follows.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        replied();
        assertEquals(2, ShadowToast.shownToastCount());
        // The what's-new text stored while home loaded is not overwritten by the failure.
        assertEquals("Faster seat selection.", new AppPreferences(login).getWhatsNew());
        // Restarted so that stopStub has a running service to stop after the test.
        startStub();
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServicesMessage() {
        LoginActivity login = start(LoginActivity.class);
        signIn(login, "demo@example.com", "wrong");
        assertEquals("Invalid e-mail or password.", alert());
        // No screen was started, so a refused sign-in keeps the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aMalformedEmailOrEmptyPasswordIsRefusedBeforeAnyCall() {
        AtomicInteger calls = new AtomicInteger();
        // Counts every sign-in request the service receives; the reply is just the count.
        stub.operation("MyBookingLogin", args -> calls.incrementAndGet() + "");
        LoginActivity login = start(LoginActivity.class);
        // "demo@example" has no domain suffix, so the screen rejects it before any request.
        signIn(login, "demo@example", "demo123");
        assertEquals(login.getString(R.string.ValidMail), ShadowToast.getTextOfLatestToast());
        signIn(login, "demo@example.com", "");
        assertEquals(login.getString(R.string.validPwd), ShadowToast.getTextOfLatestToast());
        // Neither invalid attempt reached the service.
        assertEquals(0, calls.get());
    }

    /** The password ends in a space: registration and the automatic sign-in must use the same one. */
    @Test
    public void registerThenTheSmsCodeSignsIn() {
        VerificationActivity verify = register("secret7 ");
        // The code comes from the SMS line that registration logged.
        type(verify, R.id.et_VarificationCode, lastCode());
        click(verify, R.id.btn_Submit);
        assertEquals("Your mobile number is verified.", alert());
        assertEquals("Signed in as Asha Patil", user(next(verify, NavigationDrawerActivity.class)));
    }

    @Test
    public void aSignInReplyWithoutAStatusAfterTheCodeShowsTheServicesMessage() {
        VerificationActivity verify = register("secret7");
        // The reply carries only a status message, with no status element.
        stub.operation("MyBookingLogin", args -> "<NewDataSet><StatusMessage><StatusMessage>Please sign in later.</StatusMessage></StatusMessage></NewDataSet>");
        type(verify, R.id.et_VarificationCode, lastCode());
        click(verify, R.id.btn_Submit);
        // The first alert is the verification success, and the second carries the service's
        // message.
        alert();
        assertEquals("Please sign in later.", alert());
    }

    @Test
    public void aRefusalAfterLeavingTheRegistrationShowsNoAlert() {
        RegistrationActivity form = menu(start(NavigationDrawerActivity.class), R.string.menu_register);
        type(form, R.id.txtName, "Demo User");
        type(form, R.id.txtPhone, "9876543210");
        type(form, R.id.txtEmail, "demo@example.com");
        click(form, R.id.rb_male);
        type(form, R.id.rg_et_password, "demo123");
        type(form, R.id.rg_et_confirmpassword, "demo123");
        click(form, R.id.btn_Registration);
        // The demo customer's mobile and e-mail are already registered, so the service refuses
        // them. The newest dialog at this point is the request's progress dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Leaves the form before the reply arrives.
        form.onBackPressed();
        replied();
        // The progress dialog is still the latest one, so no alert appeared after the screen was
        // left.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void aWrongCodeIsRefused() {
        VerificationActivity verify = register("secret7");
        // Types a code that always differs from the one sent: 1000, unless the real code is 1000.
        type(verify, R.id.et_VarificationCode, lastCode().equals("1000") ? "1001" : "1000");
        click(verify, R.id.btn_Submit);
        assertEquals("Invalid verification code.", alert());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void resendAfterTheCaptchaSendsANewCode() {
        VerificationActivity verify = register("secret7");
        int sent = stub.log.size();
        click(verify, R.id.tv_click);
        // Types back the captcha text shown on screen, so the check before resending passes.
        type(verify, R.id.et_captcha, ((TextView) verify.findViewById(R.id.tv_captcha)).getText().toString());
        click(verify, R.id.btn_Resend);
        // Waits for a new log line, so lastCode reads the resent code and not the first one.
        waitFor(() -> stub.log.size() > sent);
        type(verify, R.id.et_VarificationCode, lastCode());
        click(verify, R.id.btn_Submit);
        alert();
        next(verify, NavigationDrawerActivity.class);
    }

    @Test
    public void forgotPasswordSendsOnlyForOneCustomersEmailAndMobile() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_forgetpassword);
        Activity_ForgotPassword forgot = next(login, Activity_ForgotPassword.class);
        type(forgot, R.id.et_EmailAddress, "demo@example.com");
        type(forgot, R.id.et_MobileNo, "9123456780");
        click(forgot, R.id.btn_submit);
        // One customer's e-mail paired with another mobile is refused.
        assertEquals("E-mail and mobile number do not match a customer.", alert());
        // Nothing was sent for the refused pair.
        assertTrue(stub.log.isEmpty());
        type(forgot, R.id.et_MobileNo, "9876543210");
        click(forgot, R.id.btn_submit);
        assertEquals("Your password has been sent to your e-mail.", alert());
        assertEquals("E-mail to demo@example.com: your password is demo123", stub.log.get(0));
        // After success the screen finishes itself.
        waitFor(forgot::isFinishing);
    }

    @Test
    public void aCrashIsReportedAndRetryStartsAtTheSplash() {
        LoginActivity login = start(LoginActivity.class);
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Calls the handler the screen installed directly, as an uncaught exception would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The handler kills the process after starting the report screen; Robolectric only records
        // the kill.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Only peeks, so the intent stays queued for the next call below.
        Intent report = shadowOf(login).peekNextStartedActivity();
        assertEquals("LoginActivity", report.getStringExtra("ACTIVITY_NAME"));
        for (String extra : new String[] {"DNT_REPORT", "STACKTRACE_REPORT", "DEVICEINFO_REPORT", "VERSIONNAME_REPORT"}) {
            assertFalse(extra, report.getStringExtra(extra).isEmpty());
        }
        ExceptionHandlerActivity error = next(login, ExceptionHandlerActivity.class);
        // The error screen sends the report to the service, which logs it.
        waitFor(() -> !stub.log.isEmpty());
        assertTrue(stub.log.get(0), stub.log.get(0).startsWith("exception report from LoginActivity: java.lang.IllegalStateException: boom"));
        click(error, R.id.btn_Retry);
        // Retry starts the app again from the splash screen.
        next(error, SplashScreen.class);
    }
}
