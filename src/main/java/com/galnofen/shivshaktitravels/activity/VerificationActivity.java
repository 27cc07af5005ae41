/*
 * Drives the phone-verification step after sign-up: it shows the number passed in from
 * registration, lets the user resend the code behind a locally generated captcha, and submits the
 * typed code to the web service. Every server call goes through ServerRequestTask, which runs
 * WebServiceClient.callService off the main thread and picks a handler in onPostExecute by request
 * name. A successful verification chains a login request, and a successful login chains a
 * wallet-verification request before NavigationDrawerActivity opens. The parse methods write into
 * shared fields that onPostExecute reads right after calling them, so each handler depends on its
 * parser having run first.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnofen.shivshaktitravels.R;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.db.AppPreferences;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VerificationActivity extends AppCompatActivity {

    private Button submitButton;
    private EditText codeInput;
    private TextView smsMessageView;
    private TextView mobileNumberView;
    private TextView changeMobileView;
    private TextView captchaView;
    private EditText captchaInput;
    private ProgressDialog progressDialog;
    /**
     * Registration details copied from the launching intent's extras in onCreate; they are reused
     * to resend registration, to verify the code and to log in afterwards.
     */
    String email;
    String gender;
    String password;
    String mobile;
    /**
     * Set by parseVerifyResponse and shown as the dialog text for both outcomes of a verify
     * request.
     */
    String verifyMessage;
    private Button resendButton;
    Bundle extras;
    /**
     * Display-only halves of the mobile number, split after the fifth character in onCreate.
     */
    String mobilePrefix;
    String mobileSuffix;
    /**
     * Shared by parseRegistrationResponse and parseLoginStatus, so it holds the message from
     * whichever reply was parsed last.
     */
    String statusMessage;
    /**
     * Kept as text and compared with "1" in the login branch rather than parsed as a number.
     */
    String loginStatus;
    /**
     * Tag handed to CrashHandler when it is installed in onCreate.
     */
    String crashTag = "Verification Activity";
    private LinearLayout captchaLayout;
    /**
     * Any non-zero value read from the verify reply's Status counts as an accepted code; zero,
     * including the reset value, counts as rejected.
     */
    private int verifyStatus;
    /**
     * Filled from CustID by parseCustomerDetails; a login only counts as successful when it is
     * greater than zero.
     */
    private int customerId;
    AppPreferences sessionManager;
    String customerName;
    String customerMobile;
    String customerEmail;
    private Button captchaButton;
    private Button editMobileButton;
    /**
     * Read from the registration reply's Status; zero or below triggers the error dialog after a
     * resend.
     */
    private int registrationStatus;
    String fullName;
    /**
     * Recreated on every back request; kept as a field so the button listeners created with it can
     * cancel it.
     */
    private Dialog exitDialog;
    private int registrationAttempt;
    private int userRole;
    /**
     * Wallet reply values from parseWalletResponse; passWalletId is saved to preferences only when
     * walletStatus is "1".
     */
    String walletStatusMessage;
    String walletStatus;
    String passWalletId;

    /**
     * super is never called, so back never closes this screen directly; it opens a non-cancelable
     * confirm dialog where the positive button returns to RegistrationActivity and finishes this
     * activity, and the negative button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(VerificationActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exitdialog);
        // Non-cancelable so back presses and outside touches cannot dismiss it; the user has to
        // pick one of the two buttons.
        exitDialog.setCancelable(false);
        Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitDialog.cancel();
                Intent intent = new Intent(VerificationActivity.this,
                        RegistrationActivity.class);
                startActivity(intent);
                finish();
                // The transition runs after startActivity and finish, inside an empty catch, so a
                // failure to animate never stops the navigation already started.
                try {
                    ActivityUtils.applyTransition(VerificationActivity.this);
                } catch (Exception ex) {
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitDialog.cancel();
            }
        });
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification);

        // Installs CrashHandler as the default handler for uncaught exceptions on every thread of
        // the process, not only this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, crashTag));
        // Preferences store that receives the session values once login succeeds in the
        // MyBookingLogin branch.
        sessionManager = new AppPreferences(this);

        smsMessageView = (TextView) findViewById(R.id.tv_sms);
        codeInput = (EditText) findViewById(R.id.et_VarificationCode);
        captchaView = (TextView) findViewById(R.id.tv_captcha);

        captchaInput = (EditText) findViewById(R.id.et_captcha);
        resendButton = (Button) findViewById(R.id.btn_Resend);
        captchaButton = (Button) findViewById(R.id.tv_click);

        mobileNumberView = (TextView) findViewById(R.id.tv_mob_num);
        editMobileButton = (Button) findViewById(R.id.tv_click_mo);

        changeMobileView = (TextView) findViewById(R.id.tv_change_mobile);

        submitButton = (Button) findViewById(R.id.btn_Submit);
        captchaLayout = (LinearLayout) findViewById(R.id.et_ll_captcha);

        ImageView imgToolbarActionBack = (ImageView) findViewById(R.id.img_action_back);
        // Toolbar back arrow builds the same confirm dialog as onBackPressed, with identical
        // button behaviour.
        imgToolbarActionBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                exitDialog = new Dialog(VerificationActivity.this);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setContentView(R.layout.exitdialog);
                exitDialog.setCancelable(false);
                Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
                Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        exitDialog.cancel();
                        Intent intent = new Intent(VerificationActivity.this,
                                RegistrationActivity.class);
                        startActivity(intent);
                        finish();
                        try {
                            ActivityUtils.applyTransition(VerificationActivity.this);
                        } catch (Exception ex) {
                        }
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        exitDialog.cancel();
                    }
                });
                exitDialog.show();

            }
        });

        TextView txtToolbarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(getString(R.string.UserVerification));

        // Extras may be absent, in which case the registration fields stay null and the number
        // line is left unset.
        extras = getIntent().getExtras();
        if (extras != null) {
            fullName = extras.getString("REG_NAME");
            mobile = extras.getString("REG_PHONE");
            email = extras.getString("REG_EMAIL");
            gender = extras.getString("REG_GENDER");
            password = extras.getString("REG_PASSWORD");
            // Example: "1234567890" gives prefix "12345" and suffix "67890", displayed as "+91
            // 12345 67890".
            if (mobile != null && mobile.length() > 0) {
                mobilePrefix = mobile.substring(0, 5);
                mobileSuffix = mobile.substring(5);
                String numberText = "+91 " + mobilePrefix + " " + mobileSuffix;
                mobileNumberView.setText(numberText);
            }
        }
        // The SMS hint is two string resources joined with no separator between them.
        smsMessageView.setText((getString(R.string.vrifymsg1))+(getString(R.string.verifymsg)));
        // Shows a fresh captcha the user must retype before the code is sent again
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the idle controls for the captcha row and resend button; the submit button
                // stays visible throughout.
                captchaView.setVisibility(View.VISIBLE);
                captchaLayout.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                captchaButton.setVisibility(View.GONE);
                editMobileButton.setVisibility(View.GONE);
                changeMobileView.setVisibility(View.GONE);
                // Builds a five-character code by drawing each character independently from the
                // 32-character pool; nextInt(32) picks an index from 0 to 31, giving 32^5 =
                // 33,554,432 possible codes.
                int CAPTCHA_LENGTH = 5;
                char[] chars = "abcdefghjkmnpqrstuvwxyz123456789".toCharArray();
                StringBuilder sb = new StringBuilder();
                Random random = new Random();
                for (int i = 0; i < CAPTCHA_LENGTH; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                String output = sb.toString();
                captchaView.setText(output);
            }
        });
        // Tapping the captcha text runs the same steps as the captcha button, so a new code
        // replaces the shown one and any typed input must then match the new code.
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaView.setVisibility(View.VISIBLE);
                captchaLayout.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                captchaButton.setVisibility(View.GONE);
                editMobileButton.setVisibility(View.GONE);
                changeMobileView.setVisibility(View.GONE);
                int CAPTCHA_LENGTH = 5;
                char[] chars = "abcdefghjkmnpqrstuvwxyz123456789".toCharArray();
                StringBuilder sb = new StringBuilder();
                Random random = new Random();
                for (int i = 0; i < CAPTCHA_LENGTH; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                String output = sb.toString();
                captchaView.setText(output);
            }
        });
        editMobileButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VerificationActivity.this,
                                RegistrationActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task so RegistrationActivity
                        // becomes its only activity and back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        try {
                            ActivityUtils.applyTransition(VerificationActivity.this);
                        } catch (Exception ex) {
                        }
                    }
                });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The match is exact and case-sensitive: shown "ab3kd" against typed "AB3KD" fails
                // and clears the input.
                String captchaText = captchaView.getText().toString();
                String enteredText = captchaInput.getText().toString();
                if (captchaText.equals(enteredText)) {
                    try {
                        progressDialog = new ProgressDialog(
                                VerificationActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.Sendinguserinfo));
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    } catch (Exception ex) {
                    }

                    // Resets the fields the registration parser writes, because a missing tag in
                    // the reply leaves a field untouched; the reset makes such a reply read as
                    // status 0 with an empty message.
                    registrationStatus = 0;
                    statusMessage = "";
                    // The request name is both the constructor argument, which selects the
                    // onPostExecute branch, and params[0], which doInBackground passes to
                    // callService together with the built body in params[1].
                    new ServerRequestTask(
                            "ApplicationRegistration")
                            .execute(
                                    "ApplicationRegistration",
                                    requestBuilder
                                            .buildApplicationRegistration(
                                                    userRole,
                                                    email.toString(),
                                                    gender.toString(),
                                                    mobile.toString(),
                                                    fullName.toString(),
                                                    password.toString(),
                                                    mobile.toString()));
                    // The idle layout is restored right after the request is queued, without
                    // waiting for the reply, and the input is cleared so another resend needs a
                    // fresh captcha.
                    editMobileButton.setVisibility(View.VISIBLE);
                    changeMobileView.setVisibility(View.VISIBLE);
                    captchaButton.setVisibility(View.VISIBLE);
                    captchaView.setVisibility(View.GONE);
                    captchaLayout.setVisibility(View.GONE);
                    resendButton.setVisibility(View.GONE);
                    captchaInput.setText("");
                } else if (!captchaText.equals(enteredText) || captchaText.equals(null)) {
                    // Mismatch path: shows the captcha error and clears only the typed text,
                    // leaving the shown code in place so the user can retry against it.
                    MessageUtil.showMessage(VerificationActivity.this,
                            getString(R.string.ValidCaptchacode));
                    captchaInput.setText("");

                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // trim means a code made only of spaces is treated as empty and never sent.
                if (codeInput.getText().toString().trim().length() <= 0) {
                    MessageUtil
                            .showMessage(VerificationActivity.this,
                                    getString(R.string.VerificationCode));
                } else {
                    // Resets the verify result fields so a reply lacking StatusMessage or Status
                    // is handled as a rejection with an empty message rather than as the previous
                    // outcome.
                    verifyMessage = "";
                    verifyStatus = 0;
                    try {
                        progressDialog = new ProgressDialog(
                                VerificationActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.pdverify));
                        // Unlike the resend dialog, this one cannot be cancelled, keeping the user
                        // from acting while the code is checked.
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    } catch (Exception ex) {
                    }
                    new ServerRequestTask(
                            "ApplicationVerifyVerificationCode")
                            .execute(
                                    "ApplicationVerifyVerificationCode",
                                    requestBuilder
                                            .buildVerifyVerificationCode(
                                                    userRole,
                                                    email,
                                                    mobile,
                                                    codeInput.getText()
                                                            .toString()));
                }
            }
        });

    }



    /**
     * Parses the reply and reads StatusMessage and Status from each element named root into
     * verifyMessage and verifyStatus; with several such elements, the last one read wins.
     */
    public void parseVerifyResponse(String xml, String root) {
        Document doc = webService.parseXml(xml);
        NodeList nodeList = doc
                .getElementsByTagName(root);
        if (nodeList.getLength() > 0) {
            for (int s = 0; s <= nodeList.getLength(); s++) {
                Element element = (Element) nodeList.item(s);
                if (element != null) {
                    try {
                        // Each value sits in its own try, so a missing tag or, for Status, text
                        // such as "abc" that fails Integer.parseInt leaves the field at its
                        // earlier value instead of aborting the other reads.
                        verifyMessage = element
                                .getElementsByTagName("StatusMessage")
                                .item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        verifyStatus = Integer
                                .parseInt(element
                                        .getElementsByTagName("Status")
                                        .item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fills customerId, customerName, customerEmail and customerMobile from the CustID, CustName,
     * CustEmail and CustMobile children of each root element; these feed the session store and the
     * wallet request.
     */
    public void parseCustomerDetails(String xml, String root) {
        Document doc = webService.parseXml(xml);
        NodeList nodeList = doc.getElementsByTagName(root);
        if (nodeList.getLength() > 0) {
            for (int s = 0; s <= nodeList.getLength(); s++) {
                Element element = (Element) nodeList.item(s);
                if (element != null) {
                    try {
                        // A non-numeric CustID leaves customerId unchanged, and the login branch
                        // then needs it above zero to proceed.
                        customerId = Integer.parseInt(element
                                .getElementsByTagName("CustID").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        customerName = element
                                .getElementsByTagName("CustName").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        customerEmail = element
                                .getElementsByTagName("CustEmail").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        customerMobile = element
                                .getElementsByTagName("CustMobile").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage and the numeric Status of each root element into statusMessage and
     * registrationStatus for the ApplicationRegistration branch.
     */
    public void parseRegistrationResponse(String xml, String root) {
        Document doc = webService.parseXml(xml);
        NodeList nodeList = doc.getElementsByTagName(root);
        if (nodeList.getLength() > 0) {
            for (int s = 0; s <= nodeList.getLength(); s++) {
                Element element = (Element) nodeList.item(s);
                if (element != null) {
                    try {
                        statusMessage = element
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        Integer
                                .parseInt(element
                                        .getElementsByTagName("Verification")
                                        .item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        // Status is parsed separately from StatusMessage so an unparseable number
                        // keeps the reset value 0, which the caller reports as a failure.
                        registrationStatus = Integer.parseInt(element
                                .getElementsByTagName("Status").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Called with root "StatusMessage", so it reads StatusMessage and Status children of elements
     * carrying that tag name, storing Status as text in loginStatus.
     */
    public void parseLoginStatus(String xml, String root) {
        Document doc = webService.parseXml(xml);
        NodeList nodeList = doc.getElementsByTagName(root);
        if (nodeList.getLength() > 0) {
            for (int s = 0; s <= nodeList.getLength(); s++) {
                Element element = (Element) nodeList.item(s);
                if (element != null) {
                    try {
                        statusMessage = element
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        loginStatus = element
                                .getElementsByTagName("Status").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Reads StatusMessage, Status and PassWalletID of each VerifyWalletAccount element into the
     * three wallet fields used by the GetVerifyWalletAccount branch.
     */
    public void parseWalletResponse(String xml, String root) {
        Document doc = webService.parseXml(xml);
        NodeList nodeList = doc.getElementsByTagName(root);
        if (nodeList.getLength() > 0) {
            for (int s = 0; s <= nodeList.getLength(); s++) {
                Element element = (Element) nodeList.item(s);
                if (element != null) {
                    try {
                        walletStatusMessage = element
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        walletStatus = element
                                .getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        passWalletId = element
                                .getElementsByTagName("PassWalletID").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so both
     * helpers exist by the time any click listener or task uses them.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();

    WebServiceClient webService = new WebServiceClient();

    /**
     * Runs one server call per instance: the call happens off the main thread and the reply is
     * handled on the UI thread, where each request name chains the next step.
     */
    public class ServerRequestTask extends AsyncTask<String, Void, String> {

        /**
         * Selects which branch of onPostExecute handles the reply; every caller passes the same
         * string here and as params[0].
         */
        String requestName;

        public ServerRequestTask(String requestName) {
            this.requestName = requestName;
        }

        @Override
        protected String doInBackground(String... params) {

            return webService.callService(params[0], params[1]);
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated as a connectivity failure: the progress dialog is closed
            // and InternetErrorActivity opens on top, while this activity stays in place
            // underneath.
            if (result.equals("")) {
                try {
                    if ((progressDialog != null)
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                Intent internetActivity = new Intent(
                        VerificationActivity.this,
                        InternetErrorActivity.class);
                startActivity(internetActivity);

            } else {
                // Verify reply: the progress dialog is closed before parsing, then the server
                // message is shown in a non-cancelable alert whose OK action depends on
                // verifyStatus.
                if (requestName.equals("ApplicationVerifyVerificationCode")) {
                    try {
                        if ((progressDialog != null)
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                    parseVerifyResponse(result,
                            "ApplicationVerifyVerificationCode");
                    // Example: Status 1 makes OK start the login step; Status 0, or a reply
                    // without a readable Status, only closes the alert.
                    if (verifyStatus != 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                VerificationActivity.this);
                        dialogBuilder
                                .setMessage(verifyMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                                try {
                                                    // A fresh progress dialog covers the login and
                                                    // wallet calls; it is shown only while the activity
                                                    // is not finishing, so no window is opened for a
                                                    // screen that is going away.
                                                    progressDialog = new ProgressDialog(
                                                            VerificationActivity.this);
                                                    progressDialog
                                                            .setIndeterminate(true);
                                                    progressDialog
                                                            .setMessage(getString(R.string.PleaseWait));
                                                    progressDialog
                                                            .setCancelable(true);
                                                } catch (Exception ex) {
                                                }
                                                if (!VerificationActivity.this
                                                        .isFinishing()) {
                                                    progressDialog.show();
                                                }
                                                // Logs in with the mobile number and password
                                                // received from registration; the reply comes back
                                                // to the MyBookingLogin branch.
                                                new ServerRequestTask(
                                                        "MyBookingLogin")
                                                        .execute(
                                                                "MyBookingLogin",
                                                                requestBuilder
                                                                        .buildLoginRequest(
                                                                                userRole,
                                                                                mobile,
                                                                                password));

                                            }
                                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                VerificationActivity.this);
                        dialogBuilder
                                .setMessage(verifyMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    }

                }

                // Registration reply after a resend: only a status of zero or below produces an
                // alert; a positive status just closes the progress dialog and leaves the user to
                // enter the new code.
                if (requestName.equals("ApplicationRegistration")) {
                    try {
                        if ((progressDialog != null)
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                    parseRegistrationResponse(result, "ApplicationRegistration");
                    if (registrationStatus <= 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                VerificationActivity.this);
                        dialogBuilder
                                .setMessage(statusMessage)
                                .setTitle(getString(R.string.Alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    }

                }
                // On success the progress dialog is left open on purpose, so it stays up until the
                // wallet reply closes it; it is closed here only on the failure path.
                if (requestName.equals("MyBookingLogin")) {
                    // Both parsers read the same reply: customer fields from LoginDetails elements
                    // and the outcome from StatusMessage elements.
                    parseCustomerDetails(result, "LoginDetails");
                    parseLoginStatus(result, "StatusMessage");

                    // Both conditions must hold; a Status of "1" with a CustID that is missing or
                    // zero still shows the failure alert.
                    if ("1".equals(loginStatus) && customerId > 0) {
                        // Session values are written before the wallet request, so the user stays
                        // logged in even when wallet verification later fails.
                        sessionManager.setRegistration(true, customerName,
                                customerMobile, customerEmail);
                        sessionManager.setUserId(customerId);
                        sessionManager.setUserPassword(password);
                        sessionManager.setLoggedIn(true);
                        // Wallet verification sends the customer values just parsed plus the
                        // password kept from registration; its reply is handled in the
                        // GetVerifyWalletAccount branch.
                        new ServerRequestTask("GetVerifyWalletAccount").execute(
                                "GetVerifyWalletAccount",
                                requestBuilder.buildVerifyWalletAccount(customerEmail, String.valueOf(customerId),
                                        customerMobile, customerName, password, customerMobile, userRole));

                    } else {
                        try {
                            if ((progressDialog != null)
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                        }
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                VerificationActivity.this);
                        dialogBuilder
                                .setMessage(statusMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    }

                }
                if (requestName.equals("GetVerifyWalletAccount")) {
                    try {
                        if ((progressDialog != null)
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                    parseWalletResponse(result, "VerifyWalletAccount");
                    // The comparison ignores case; only on success is PassWalletID saved, and any
                    // other status shows walletStatusMessage first.
                    if ("1".equalsIgnoreCase(walletStatus)) {
                         sessionManager.setPassWalletId(passWalletId);

                        Intent myIntent = new Intent(VerificationActivity.this,
                                NavigationDrawerActivity.class);
                        // Clearing the task leaves NavigationDrawerActivity as the only activity,
                        // so back cannot return to verification or registration.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                        finish();
                        try {
                            ActivityUtils.applyTransition(VerificationActivity.this);
                        } catch (Exception ex) {
                        }
                    } else {
                        // A failed wallet check still ends at NavigationDrawerActivity once OK is
                        // pressed, with the login session already saved but no wallet id stored.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                VerificationActivity.this);
                        dialogBuilder
                                .setMessage(walletStatusMessage)
                                .setTitle("Wallet Verification")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                                Intent intent = new Intent(
                                                        getApplicationContext(),
                                                        NavigationDrawerActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                                try {
                                                    ActivityUtils.applyTransition(VerificationActivity.this);
                                                } catch (Exception ex) {
                                                }

                                            }
                                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    }

                }
            }
        }
    }


}
