/*
 * Collects a feedback form (contact details, a comment, and a type and a subject from fixed
 * lists), checks it, and sends it as one web-service request on a background task. onCreate fills
 * the contact fields from stored preferences and builds the version string. The two spinner
 * listeners turn the chosen labels into the numeric typeId and subjectId, which the submit handler
 * passes to the request builder. The task's onPostExecute opens the internet-error screen on an
 * empty reply. Otherwise it reads StatusMessage into the shared statusMessage field and shows it
 * in a one-button dialog that closes the screen. The submit handler creates the progress dialog
 * and the task dismisses it, so both use the same field.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.db.TravelDatabaseHelper;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FeedbackActivity extends AppCompatActivity {

    AppPreferences prefs;
    /**
     * Reset to empty before each send and filled by parseStatusMessage; if the reply holds no
     * StatusMessage it stays empty and the result dialog shows a blank title.
     */
    String statusMessage;
    EditText nameField, phoneField, emailField, commentField;
    /**
     * messageBody is the comment prefixed with the device ID and version lines; it, not the raw
     * comment, is what gets sent.
     */
    String comment, messageBody;
    Button submitButton;
    Spinner typeSpinner, subjectSpinner;
    ArrayAdapter<String> typeAdapter;
    ArrayAdapter<String> subjectAdapter;
    TextView versionText;
    /**
     * Copied from SplashScreen in onCreate, with null replaced by an empty string so the message
     * body never contains the word null for it.
     */
    String androidId = "";
    String versionName;
    String versionCode;
    String appVersion;
    private int userId;
    String selectedSubject, selectedType;
    ProgressDialog progressDialog;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient serviceClient = new WebServiceClient();
    /**
     * These labels are matched case-insensitively in the type listener; renaming one here without
     * changing the listener makes its id fall to 0.
     */
    public String[] typeOptions = {
            "Suggestions", "Complaints", "Inquiry", "Compliments"
    };
    /**
     * Matched case-insensitively in the subject listener the same way, giving ids 1 to 5 in this
     * order.
     */
    public String[] subjectOptions = {
            "Bus Service", "Web Site", "Schedule", "Mobile Site", "Android Application"
    };
    ImageView typeArrow, subjectArrow;
    String screenName = "Feedback Activity";
    private Dialog dialog;
    /**
     * Both ids stay 0 until a spinner listener runs; 0 is also what an unmatched label produces.
     */
    private int subjectId = 0;
    private int typeId = 0;

    /**
     * Finishes without calling super and then applies the back transition; an exception from the
     * transition is swallowed so leaving the screen cannot fail because of it.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {

        finish();
        try {
            ActivityUtils.applyBackTransition(FeedbackActivity.this);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Installed as the process-wide default handler, tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,screenName));

        ImageView ivBack=(ImageView) findViewById(R.id.img_action_back);
        // The toolbar back arrow takes the same exit path as onBackPressed.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
                try {
                    ActivityUtils.applyBackTransition(FeedbackActivity.this);
                } catch (Exception ee) {
                }
            }
        });

        TextView tvTitle=(TextView) findViewById(R.id.txt_toolbar_title);
        tvTitle.setText(getString(R.string.feedbackTitle));

        new TravelDatabaseHelper(this);
        prefs = new AppPreferences(FeedbackActivity.this);
        subjectArrow = (ImageView) findViewById(R.id.ivSubSpinner);
        // Tapping the arrow icon opens the spinner's list as if the spinner were tapped;
        // subjectSpinner is assigned further down, but a click can only arrive after onCreate
        // returns, so the reference is set by then.
        subjectArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                subjectSpinner.performClick();
            }
        });

        typeArrow = (ImageView) findViewById(R.id.ivTypeSpinner);
        typeArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typeSpinner.performClick();
            }
        });
        prefs.getActivityPrefs().split(",");

        String deviceId = SplashScreen.androidId;
        if (deviceId == null) {
            deviceId = "";
        }
        androidId = deviceId;
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package to read its version fields.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userId = prefs.getUserId();
        versionName = pInfo.versionName;
        versionCode = pInfo.versionCode + "";
        // For example versionName 2.1 and versionCode 14 give 2.1(14), which is shown in
        // versionText and sent in the message body.
        appVersion = versionName + "(" + versionCode + ")";
        versionText = (TextView) findViewById(R.id.tv_currentVersion);
        typeSpinner = (Spinner) findViewById(R.id.sp_feedbackType);
        subjectSpinner = (Spinner) findViewById(R.id.sp_subject);
        nameField = (EditText) findViewById(R.id.fb_et_name);
        phoneField = (EditText) findViewById(R.id.fb_et_phone);
        emailField = (EditText) findViewById(R.id.fb_et_email);
        commentField = (EditText) findViewById(R.id.fb_et_comment);
        submitButton = (Button) findViewById(R.id.btn_submit_Feedback);
        versionText.setText(appVersion);
        // Prefills contact fields from the registration values kept in preferences so the user
        // need not retype them.
        phoneField.setText(prefs.getRegPhone());
        nameField.setText(prefs.getRegName());
        emailField.setText(prefs.getRegEmail());
        // Adapter for Type Spinner
        typeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.feedback_item, typeOptions);
        typeAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Label to id: Suggestions 1, Complaints 2, Inquiry 3, Compliments 4, anything
                // else 0.
                selectedType = typeAdapter.getItem(position);
                if (selectedType.equalsIgnoreCase("Suggestions")) {
                    typeId = 1;
                } else if (selectedType.equalsIgnoreCase("Complaints")) {
                    typeId = 2;
                } else if (selectedType.equalsIgnoreCase("Inquiry")) {
                    typeId = 3;
                } else if (selectedType.equalsIgnoreCase("Compliments")) {
                    typeId = 4;
                } else {
                    typeId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Adapter for Subject Spinner
        subjectAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.feedback_item, subjectOptions);
        subjectAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Label to id: Bus Service 1, Web Site 2, Schedule 3, Mobile Site 4, Android
                // Application 5, anything else 0.
                selectedSubject = subjectAdapter.getItem(position);
                if (selectedSubject.equalsIgnoreCase("Bus Service")) {
                    subjectId = 1;
                } else if (selectedSubject.equalsIgnoreCase("Web Site")) {
                    subjectId = 2;
                } else if (selectedSubject.equalsIgnoreCase("Schedule")) {
                    subjectId = 3;
                } else if (selectedSubject.equalsIgnoreCase("Mobile Site")) {
                    subjectId = 4;
                } else if (selectedSubject.equalsIgnoreCase("Android Application")) {
                    subjectId = 5;
                } else {
                    subjectId = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Let the comment box scroll without the parent intercepting the touch
        commentField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.fb_et_comment) {
                    // While a gesture is in progress the parent may not take the touch stream, so
                    // the comment box scrolls its own text; on ACTION_UP the parent gets control
                    // back. Returning false keeps the normal EditText handling such as focus and
                    // cursor placement.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so multi-touch events compare as
                    // their base action.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Submit button’s event
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When data are provided properly
                if (nameField.getText().toString().length() > 0 && phoneField.getText().toString().length() > 0 && emailField.getText().toString().length() > 0) {
                    // Validate mobile number
                    if (!phoneField.getText().toString().matches("^[0-9]{10}$")) {
                        MessageUtil.showMessage(FeedbackActivity.this, getString(R.string.validMobileNo));
                    }
                    // Validate email address
                    else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        MessageUtil.showMessage(FeedbackActivity.this, getString(R.string.ValidMail));
                    }
                    // If comment box is empty
                    else if (commentField.getText().toString().length() <= 0) {
                        MessageUtil.showMessage(FeedbackActivity.this, getString(R.string.addCmt));
                    }
                    // For valid data send the feedback and display message
                    // according to server return message
                    else {
                        comment = commentField.getText().toString();
                        // Produces three lines, for example "Android ID: x", "Application Version:
                        // 2.1(14)" and "Comment: text"; the server receives this combined text.
                        messageBody = "Android ID: " + androidId + "\n" + "Application Version: " + appVersion + "\n" + "Comment: " + comment;
                        statusMessage = "";
                        try {
                            // Not cancelable, so the user cannot interact with the form while the
                            // request runs; onPostExecute dismisses it. A failure to show it is
                            // ignored and the request is still sent.
                            progressDialog = new ProgressDialog(FeedbackActivity.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage(getString(R.string.Sendinginfo));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception ee) {
                        }
                        // The first argument is the service method name and the second the request
                        // built from the current field values and ids; doInBackground hands both
                        // to callService. The constructor's requestType must equal the string
                        // onPostExecute checks, or a non-empty reply is ignored.
                        new SendFeedbackTask("Send_Feedback").execute("Send_Feedback", requestBuilder.buildSendFeedback(userId, emailField.getText().toString(), phoneField.getText().toString(), nameField.getText().toString(), messageBody, subjectId, typeId));
                    }
                } else {
                    MessageUtil.showMessage(FeedbackActivity.this, getString(R.string.FillDetails));
                }
            }

        });
    }

    // Get status message from server response

    public void parseStatusMessage(String response, String tagName) {
        // Takes the text of the first StatusMessage child of each element named tagName; with
        // several matches the last one wins, and a failed lookup leaves statusMessage unchanged.
        // When i equals the list length item returns null, and the null check skips it.
        NodeList nodes = serviceClient.parseXml(response).getElementsByTagName(tagName);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {
                Element e = null;
                try {
                    e = (Element) nodes.item(i);
                } catch (Exception e1) {
                }
                if (e != null) {
                    try {
                        statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e1) {

                    }

                }
            }
        }
    }

    /**
     * Runs the service call off the UI thread and handles the reply back on it; as an inner class
     * it uses the activity's progressDialog, statusMessage and dialog fields.
     */
    public class SendFeedbackTask extends AsyncTask<String, Void, String> {
        String requestType;

        public SendFeedbackTask(String requestType) {
            this.requestType = requestType;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the method name and params[1] the request body, in the order given to
            // execute.
            return serviceClient.callService(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated as a network failure: the progress dialog closes and the
            // internet-error screen opens on top, with this screen left in the back stack.
            if (result.equals("")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ee) {
                }
                Intent intInternet = new Intent(FeedbackActivity.this, InternetErrorActivity.class);
                startActivity(intInternet);

            } else {
                if (requestType.equals("Send_Feedback")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ee) {
                    }
                    // SendFeedBack is the element in the reply that wraps the status text.
                    parseStatusMessage(result, "SendFeedBack");
                    // Reuses the exitdialog layout with its negative button hidden, so OK is the
                    // only way out; not cancelable, so back does not dismiss it.
                    dialog = new Dialog(FeedbackActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exitdialog);
                    dialog.setCancelable(false);
                    TextView txtTitle = ((TextView) dialog.findViewById(R.id.txtTitle));
                    txtTitle.setText(statusMessage);
                    Button btnNegative = ((Button) dialog.findViewById(R.id.btnNegative));
                    btnNegative.setVisibility(View.GONE);
                    Button btnPositive = ((Button) dialog.findViewById(R.id.btnPositive));
                    btnPositive.setText("OK");
                    btnPositive.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            // OK closes the feedback screen too, so the user returns to the
                            // previous screen after reading the result.
                            FeedbackActivity.this.finish();
                            try {
                                ActivityUtils.applyBackTransition(FeedbackActivity.this);
                            } catch (Exception ee) {
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }
}
