/*
 * Runs a sign-up screen. It collects name, phone, email, gender and a password, checks them in a
 * fixed order, and sends a SOAP registration request on a background task. It then reads the XML
 * reply and either opens the verification screen with the entered data or shows the server's
 * message. The click handler and parseResponse share state through the status, statusMessage and
 * gender fields, which onPostExecute reads once the call returns. At creation the screen also
 * derives a device id, and it leaves straight away when a session is already logged in.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.db.AppPreferences;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RegistrationActivity extends AppCompatActivity {
    private RadioGroup genderGroup;
    private RadioButton selectedGender;
    private Button registerButton;
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private String statusMessage;
    /**
     * userRole is passed to the request builder but is never assigned in this class, so it is sent
     * as the int default 0.
     */
    private int statusCode,status,userRole;
    String gender,deviceId;
    private NetworkChecker networkChecker;
    TextView loginLink;
    private ProgressDialog progressDialog;
    WebServiceClient webServiceClient
            = new WebServiceClient();
    AppPreferences session = new AppPreferences(this);

    SoapRequestBuilder requestBuilder=new SoapRequestBuilder();

    /**
     * Back goes to NavigationDrawerActivity rather than the previous task entry, and finish()
     * removes this form from the stack. Any failure in the transition animation is ignored so
     * navigation still completes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent( RegistrationActivity.this,NavigationDrawerActivity.class);
        startActivity(intent);
        finish();
        try {  ActivityUtils.applyTransition(RegistrationActivity.this);   } catch (Exception e) {}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Replaces the process-wide default handler, so an uncaught exception on any thread from
        // here on is reported through CrashHandler tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(RegistrationActivity.this,"RegistrationActivity"));
        networkChecker= new NetworkChecker(this);


        // The toolbar back icon repeats the onBackPressed path, so both ways out land on the same
        // screen.
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent( RegistrationActivity.this,NavigationDrawerActivity.class);
                RegistrationActivity.this.startActivity(intent);
                RegistrationActivity.this.finish();
                try {  ActivityUtils.applyTransition(RegistrationActivity.this);   } catch (Exception e) {}
            }
        });
        ((TextView) (findViewById(R.id.txt_toolbar_title))).setText(getString(R.string.userRegtitle));

        genderGroup=(RadioGroup)findViewById(R.id.rg_gender);
        registerButton=(Button)findViewById(R.id.btn_Registration);
        nameField=(EditText)findViewById(R.id.txtName);
        phoneField=(EditText)findViewById(R.id.txtPhone);
        emailField=(EditText)findViewById(R.id.txtEmail);
        etPassword=(EditText)findViewById(R.id.rg_et_password);
        etConfirmPassword=(EditText)findViewById(R.id.rg_et_confirmpassword);
        loginLink=(TextView)findViewById(R.id.txt_login);

        // From GINGERBREAD on, the id is the platform ANDROID_ID. Older devices get a random
        // 16-character token instead, built fresh on every onCreate. Each of the 16 positions
        // takes index rand.nextInt(36), 0 to 35, into the 26 letters plus 10 digits. An index of
        // 27, for example, gives '1'.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        else {
            String allowedChars="abcdefghijklmnopqrstuvwxyz0123456789";
            String token="";
            {
                StringBuilder alphabet=new StringBuilder();{
                    for(char c:allowedChars.toCharArray())
                    {
                        alphabet.append(c);

                    }
                }
                int length=16;
                StringBuilder tokenBuilder = new StringBuilder();
                Random rand;
                {
                    rand = new Random();
                    for (int i = 0; i < length; i++) {
                        tokenBuilder.append(alphabet.charAt(rand.nextInt(alphabet.length())));
                    }
                }
                token = tokenBuilder.toString();
            }
            deviceId=token;
        }
        // Publishes the id on a static field of SplashScreen so it is reachable outside this
        // activity.
        SplashScreen.androidId=deviceId;

        // A stored login sends the user to the drawer screen with NEW_TASK|CLEAR_TASK, which
        // empties the back stack. The listeners below are then never attached.
        if(session.isLoggedIn())
        {
            Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            try {  ActivityUtils.applyTransition(RegistrationActivity.this);   } catch (Exception e) {}
        }
        else
            {
                loginLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RegistrationActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                        try {  ActivityUtils.applyTransition(RegistrationActivity.this);   } catch (Exception e) {}
                    }
                });
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With nothing checked, getCheckedRadioButtonId returns -1 and
                        // findViewById(-1) yields null, which the gender check below turns into
                        // the "Select Gender" message.
                        int selectedId = genderGroup.getCheckedRadioButtonId();
                        selectedGender=(RadioButton)findViewById(selectedId);
                        // Checks run in order: non-blank name, phone and email, then phone format,
                        // email format, gender, password length, password match and network. The
                        // first failure shows one message and stops.
                        if (nameField.getText().toString().trim().length() > 0 && phoneField.getText().toString().trim().length() > 0 && emailField.getText().toString().trim().length() > 0) {

                                // The regex is applied to the untrimmed text, so exactly ten
                                // digits are required. " 9876543210" passes the blank check above
                                // but fails here because of the leading space.
                                if (phoneField.getText().toString().matches("^[0-9]{10}$")) {
                                    if (emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                        if(selectedGender!=null)
                                        {
                                            // The six-character minimum counts the raw text,
                                            // spaces included. The confirmation must then match
                                            // exactly, character for character.
                                            if (etPassword.getText().toString()!=null && etPassword.getText().toString().length() >= 6) {

                                                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {

                                                    MessageUtil.showMessage(RegistrationActivity.this, getString(R.string.validConfirmPwd));
                                                } else {
                                                    if (networkChecker.isConnected())
                                                    {

                                                        gender=selectedGender.getText().toString();
                                                        // Resets the shared result fields before each
                                                        // request. parseResponse only overwrites what it
                                                        // finds in the reply, so a value left from an
                                                        // earlier attempt could otherwise decide this one.
                                                        status = 0;
                                                        statusMessage = "";

                                                        try {
                                                            // The dialog is kept in a field so onPostExecute can
                                                            // dismiss it. Errors while creating or showing it
                                                            // are swallowed so the request is still sent.
                                                            progressDialog = new ProgressDialog(RegistrationActivity.this);
                                                            progressDialog.setIndeterminate(true);
                                                            progressDialog.setMessage(getString(R.string.Sendinguserinfo));
                                                            progressDialog.setCancelable(true);
                                                            // Showing a dialog on a finishing activity would
                                                            // fail, so it is skipped then.
                                                            if (!isFinishing())
                                                                progressDialog.show();
                                                        } catch (Exception e) {
                                                        }

                                                        // From HONEYCOMB on, the task is put on the
                                                        // thread-pool executor instead of the serial
                                                        // default. The builder receives the phone text
                                                        // twice, as its fourth and last arguments, and its
                                                        // result becomes the request body in params[1].
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                            new RegistrationTask("ApplicationRegistration")
                                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                                            "ApplicationRegistration",
                                                                            requestBuilder.buildApplicationRegistration(userRole, emailField.getText().toString(), gender, phoneField.getText().toString(),
                                                                                    nameField.getText().toString(),
                                                                                    etPassword.getText().toString(), phoneField.getText().toString()));
                                                        } else {
                                                            new RegistrationTask("ApplicationRegistration")
                                                                    .execute("ApplicationRegistration",
                                                                            requestBuilder.buildApplicationRegistration(userRole, emailField.getText().toString(), gender, phoneField.getText().toString(),
                                                                                    nameField.getText().toString(),
                                                                                    etPassword.getText().toString(), phoneField.getText().toString()));
                                                        }

                                                    } else {
                                                        // Without a connection nothing is sent. A
                                                        // non-cancelable alert is shown and its OK button
                                                        // only closes it, leaving the form as filled.
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                                                        builder.setMessage(getString(R.string.nointernetconnection)).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        AlertDialog alert = builder.create();
                                                        alert.show();
                                                    }
                                                }
                                            }else
                                            {
                                                MessageUtil.showMessage(RegistrationActivity.this,getString(R.string.sixCharPwd));
                                            }

                                        } else
                                        {
                                            MessageUtil.showMessage(RegistrationActivity.this, "Select Gender");
                                        }

                                    } else {
                                        MessageUtil.showMessage(RegistrationActivity.this, getString(R.string.validEmail));
                                    }

                                } else {
                                    MessageUtil.showMessage(RegistrationActivity.this, getString(R.string.Tendegitphoneno));
                                }

                        } else {
                            MessageUtil.showMessage(RegistrationActivity.this, getString(R.string.fillDetails));
                        }
                    }
                });
            }
    }

    /**
     * Runs one web-service call off the UI thread and handles the reply on it. action is fixed at
     * construction and picks the reply handling in onPostExecute.
     */
    public class RegistrationTask extends AsyncTask<String, Void, String> {
        String action;
        public RegistrationTask(String action){
            this.action=action;
        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the operation name and params[1] the request body, matching the two
            // arguments passed to execute.
            return webServiceClient.callService(params[0], params[1]);
        }
        @Override
        protected void onPostExecute(String result){
            // An empty reply is treated as a transport failure and opens InternetErrorActivity.
            // This screen is not finished, so the form is still there on return.
            if(result.equals("")){
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
                Intent intent=new Intent(RegistrationActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
            else
            {
                // Only the "ApplicationRegistration" action is handled; any other action tag
                // leaves the dialog up and does nothing.
                if (this.action.equals("ApplicationRegistration")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {

                    }

                    // Sets status and statusMessage from the reply. A status of 1 means the
                    // registration was accepted; 0, the reset value, covers a reply with no usable
                    // Status.
                    parseResponse(result, "ApplicationRegistration");
                    if (status == 1) {
                        Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                        // Name, phone and email go to verification trimmed. Gender is passed as
                        // read from the button, and the password untrimmed, the same value that
                        // was sent.
                        intent.putExtra("REG_NAME", nameField.getText().toString().trim());
                        intent.putExtra("REG_PHONE", phoneField.getText().toString().trim());
                        intent.putExtra("REG_EMAIL", emailField.getText().toString().trim());
                        intent.putExtra("REG_GENDER", gender);
                        intent.putExtra("REG_PASSWORD", etPassword.getText().toString());
                        // Clearing the task means back from verification cannot return to this
                        // form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        try {  ActivityUtils.applyTransition(RegistrationActivity.this);   } catch (Exception e) {}
                    } else {
                        // The alert shows whatever StatusMessage the server sent. It stays empty
                        // when the reply had none, because of the reset before sending.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setMessage(statusMessage).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        // The activity may have closed while the call was running, and an alert
                        // cannot be shown on a finishing window.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Parses the reply with webServiceClient.parseXml and visits every element named nodeName.
     * Each child lookup is wrapped in its own try, so a missing tag or a non-numeric value leaves
     * the field as it was. For example, <Status>1</Status> sets status to 1, while
     * <Status>ok</Status> throws NumberFormatException, which is caught and leaves status at 0.
     */
    public void parseResponse(String xml, String nodeName) {
        Document doc = webServiceClient.parseXml(xml);
        NodeList nodes = doc.getElementsByTagName(nodeName);
        if (nodes.getLength() > 0) {
            // With several matching elements, the last one holding a given child tag decides that
            // field's value.
            for (int i = 0; i <= nodes.getLength(); i++) {

                Element nd = (Element) nodes.item(i);
                // Entries for which item(i) gives null are skipped by this check.
                if (nd != null) {
                    try {
                        statusMessage = nd.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        Integer.parseInt(nd.getElementsByTagName("Verification").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        status = Integer.parseInt(nd.getElementsByTagName("Status").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
