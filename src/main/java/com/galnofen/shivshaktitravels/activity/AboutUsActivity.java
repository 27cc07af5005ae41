/*
 * Shows the company's about text in a WebView. onCreate shows a blocking progress dialog and
 * starts FetchAboutTask with a SOAP request built for the stored user id. The task's reply goes
 * through parseAboutText into the aboutText field, and onPostExecute then loads that HTML into the
 * WebView. An empty reply opens InternetErrorActivity instead. Both the back key and the toolbar
 * arrow finish the activity and then apply the back transition.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AboutUsActivity extends AppCompatActivity {

    private String screenName = "AboutUsActivity";
    private WebView aboutWebView;
    AppPreferences session;
    private int userId;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();

    private ProgressDialog progressDialog;
    /**
     * Filled by parseAboutText. It stays empty when no Aboutus text is found, and in that case the
     * WebView is never loaded and stays blank white.
     */
    private String aboutText = "";

    @Override
    public void onBackPressed() {
        // Finishes first and then applies the back transition. Any exception from the transition
        // call is swallowed, so leaving the screen never fails because of it.
        this.finish();
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Makes the crash handler the default for every thread in the process, replacing any
        // handler set earlier, and tags it with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                finish();
                try {
                    ActivityUtils.applyBackTransition(AboutUsActivity.this);
                } catch (Exception e) {
                }
            }
        });

        TextView titleTextView = findViewById(R.id.txt_toolbar_title);
        titleTextView.setText(getString(R.string.about_us));

        // The WebView is created in code and added to the LinearLayout, so the layout only has to
        // supply an empty container. Alpha 0.8 lets the container's background show through
        // slightly.
        aboutWebView = new WebView(this);
        aboutWebView.setBackgroundColor(Color.WHITE);
        aboutWebView.setAlpha(0.8f);
        LinearLayout llayout = findViewById(R.id.tv_AboutUs);
        llayout.addView(aboutWebView);

        session = new AppPreferences(AboutUsActivity.this);
        userId = session.getUserId();
        session.getActivityPrefs().split(",");

        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it. If creating the dialog fails, the error is ignored and the fetch still
        // starts.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }

        // From API 11 the task runs on the shared thread pool rather than the default serial
        // executor, so it does not queue behind other AsyncTasks. The parameters are the service
        // method name, then the request body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new FetchAboutTask("GetCompanyAboutus").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "GetCompanyAboutus",
                    requestBuilder.buildCompanyAboutus(userId));

        } else {
            new FetchAboutTask("GetCompanyAboutus").execute("GetCompanyAboutus",
                    requestBuilder.buildCompanyAboutus(userId));
        }
    }

    public class FetchAboutTask extends AsyncTask<String, Void, String> {
        String taskName = null;

        public FetchAboutTask(String task) {
            taskName = task;
        }

        @Override
        protected String doInBackground(String... params) {
            // The method name overwrites the name given to the constructor, so onPostExecute
            // dispatches on the call that was actually made.
            taskName = params[0];
            return webServiceClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty string marks a failed call. The dialog is closed and the error screen is
            // opened, with the caller extra telling it which activity started it.
            if (result.equals("")) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(AboutUsActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller", "AboutUsActivity");
                startActivity(intent);
            } else if (taskName.equals("GetCompanyAboutus")) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The parse writes the aboutText field, which is checked afterwards, so the HTML
                // is loaded only when some text was extracted.
                parseAboutText(result, "CompanyAboutus");
                if (aboutText != null && aboutText.length() > 0) {
                    aboutWebView.setVerticalScrollBarEnabled(true);
                    aboutWebView.loadData(aboutText, "text/html", "utf-8");
                }
            }
        }
    }

    /**
     * Each element named tagName that has an Aboutus child overwrites aboutText, so when there are
     * several matches the last one wins. NodeList.item returns null for an index past the end, so
     * the e != null check skips the final loop pass. A missing Aboutus child throws inside the try
     * and leaves the earlier value unchanged.
     */
    public void parseAboutText(String xml, String tagName) {
        Document doc = webServiceClient.parseXml(xml);
        NodeList list = doc.getElementsByTagName(tagName);

        if (list.getLength() > 0) {
            for (int i = 0; i <= list.getLength(); i++) {
                Element e = (Element) list.item(i);
                if (e != null) {
                    try {
                        aboutText = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("Aboutus").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
