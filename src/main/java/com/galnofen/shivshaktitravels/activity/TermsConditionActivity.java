/*
 * Shows the server's terms and conditions as HTML in a WebView. onCreate builds the view, shows a
 * blocking progress dialog and starts TermsRequestTask. The task's onPostExecute dismisses the
 * dialog and parses the terms text and the status from the reply. It then either loads the HTML or
 * shows the server's status message in an alert. An empty reply opens the internet error screen
 * instead.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Using this class user can see terms and conditions content
 */

public class TermsConditionActivity extends AppCompatActivity {
    private WebView webView;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webService = new WebServiceClient();
    AppPreferences preferences;
    /**
     * Starts empty, so there is still a value to load when the reply lacks the terms tag.
     */
    private String termsText = "";
    private int userId;
    private ProgressDialog progressDialog;
    /**
     * Set by parseStatus; only "1", in any letter case, counts as success.
     */
    private String status;
    private String statusMessage;
    String screenName = "Terms Condition Activity";

    @Override
    public void onBackPressed() {
        // Finishes first and then runs the back animation; a failure in the animation is ignored.
        finish();
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termscondition);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));
        // The WebView is created in code and added to the bText container; an alpha of 0.80 lets
        // the background show through slightly.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.setAlpha(0.80f);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bText);
        layout.addView(webView);
        ImageView imgActionBack = (ImageView) findViewById(R.id.img_action_back);
        imgActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                finish();
                try {
                    ActivityUtils.applyBackTransition(TermsConditionActivity.this);
                } catch (Exception ex) {
                }
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        txtTitle.setText(getString(R.string.TermsAndConditions));
        preferences = new AppPreferences(this);
        userId = preferences.getUserId();
        try {
            // Not cancelable, so the user waits until the reply arrives; both reply branches
            // dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
        }
        // The terms request carries the stored user id.
        new TermsRequestTask("GetTermsAndConditions")
                .execute(new String[]{"GetTermsAndConditions",
                        requestBuilder.buildTermsAndConditions(userId)});

    }

    /**
     * Reads Status and StatusMessage from each matching element, and the last match wins. A
     * missing Status leaves status null, which fails the success check.
     */
    public void parseStatus(String data, String elementName) {
        NodeList nl = webService.parseXml(data).getElementsByTagName(elementName);
        if (nl.getLength() > 0) {
            for (int i = 0; i <= nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                if (e != null) {
                    try {
                        status = e.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ey) {
                    }
                    try {
                        statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ey) {
                    }
                }
            }
        }
    }

    /**
     * getElementsByTagName searches only descendants, so the text comes from a TermsAndConditions
     * element nested inside the matched one. If there is none, the exception leaves termsText as
     * it was.
     */
    public void parseTermsAndConditions(String data, String elementName) {
        NodeList nl = webService.parseXml(data).getElementsByTagName(elementName);
        if (nl.getLength() > 0) {
            for (int i = 0; i <= nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                if (e != null) {
                    try {
                        termsText = e.getElementsByTagName("TermsAndConditions").item(0).getTextContent();
                    } catch (Exception ey1) {
                    }
                }
            }
        }
    }


    public class TermsRequestTask extends AsyncTask<String, Void, String> {
        String taskName;

        public TermsRequestTask(String name) {
            taskName = name;

        }

        @Override
        protected String doInBackground(String... params) {
            // Overwrites the constructor's name with params[0], which is the same string here;
            // AsyncTask makes this write visible to onPostExecute.
            taskName = params[0];
            return webService.callService(params[0],
                    params[1]);

        }

        @Override
        protected void onPostExecute(String str) {
            // Dismisses the progress dialog before opening the error screen, which is told which
            // screen called it.
            if (str.equals("")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ey1) {
                    }
                }
                Intent intent = new Intent(TermsConditionActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller", "TermsConditionActivity");
                startActivity(intent);
            } else {
                if (taskName.equals("GetTermsAndConditions")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ey1) {
                        }
                    }
                    parseTermsAndConditions(str, "TermsAndConditions");
                    parseStatus(str, "StatusMessage");
                    if ("1".equalsIgnoreCase(status)) {

                        webView.setVerticalScrollBarEnabled(true);
                        // termsText is passed as an HTML string with UTF-8 encoding.
                        webView.loadData(termsText, "text/html", "utf-8");
                    } else {
                        // On a non-success status, the server's message is shown; OK only closes
                        // the alert, and the screen stays open with nothing loaded.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                TermsConditionActivity.this);
                        builder.setMessage(statusMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        }
    }
}
