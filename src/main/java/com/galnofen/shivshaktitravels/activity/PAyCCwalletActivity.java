/*
 * Hosts a web payment page for a wallet recharge inside a WebView, starting from the URL passed in
 * the "RedirectURL" extra. The WebViewClient records each page's URL in currentUrl and shows or
 * hides one progress dialog as pages start and finish. When a loaded URL contains the recharge
 * success path, the screen switches to WalletActivity after a 10 second delay. onBackPressed uses
 * the same path check to choose between a success notice and a cancel prompt, and load errors
 * offer a reload of the starting URL or a return to NavigationDrawerActivity.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

public class PAyCCwalletActivity extends AppCompatActivity {
    Bundle extras;
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * Last URL reported by onPageStarted or onPageFinished; it stays null until the first page
     * starts loading.
     */
    String currentUrl;

    /**
     * Starting URL of the payment flow; it keeps its empty default when the intent carries no
     * extras and is reused by the retry button.
     */
    private String redirectUrl = "";

    @Override
    public void onBackPressed() {
        // This is a substring match, so a success URL followed by a query string still counts as
        // success.
        if (currentUrl.contains("Application/WalletRecharge/RechargeSuccess.aspx")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    PAyCCwalletActivity.this);
            builder.setMessage("Transaction SuccessFull").setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    Intent intent = new Intent(PAyCCwalletActivity.this, WalletActivity.class);
                                    // Clearing the task means that pressing back from the wallet
                                    // screen cannot return to this payment page.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    try {
                                        overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
                                    }catch (Exception e){}
                                }
                            }
                    );

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Any other page is treated as a payment still in progress, so leaving needs
            // confirmation.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    PAyCCwalletActivity.this);
            builder.setMessage("Are You Sure Want To Cancel this Transaction?").setCancelable(false)
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    Intent intent = new Intent(PAyCCwalletActivity.this, NavigationDrawerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    try {
                                        overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
                                    }catch (Exception e){}
                                }
                            }
                    );
            builder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ccwallet);

        // The crash handler is installed for the whole process, under the tag given here.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(PAyCCwalletActivity.this, "PayCCAvenueActivity"));
        extras = getIntent().getExtras();
        // The dialog is shown before the first load; onPageFinished or onReceivedError dismisses
        // it, and onPageStarted shows it again for each new page.
        progressDialog = ProgressDialog.show(PAyCCwalletActivity.this, null, "Please wait, your transaction is being processed...");

        if (extras != null) {
            // The key must match the one used by the screen that starts this activity.
            redirectUrl = extras.getString("RedirectURL");
        }


        ImageView back = findViewById(R.id.img_action_back);
        back.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // The toolbar back icon always asks for cancel confirmation, even on the success
                // page, unlike onBackPressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PAyCCwalletActivity.this);
                builder.setMessage("Are You Sure Want To Cancel this Transaction?").setCancelable(false)
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        Intent intent = new Intent(PAyCCwalletActivity.this, NavigationDrawerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        try {
                                            ActivityUtils.applyTransition(PAyCCwalletActivity.this);
                                        }catch (Exception e){}
                                    }
                                }
                        );
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText("Payment");

        webView = findViewById(R.id.web_CCAvenue);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript and DOM storage are turned on, so the page's scripts and web storage run
        // inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
// Enable passive mixed content (images, media) with WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page hides the dialog, including intermediate redirect pages.
                progressDialog.dismiss();

                // The URL is recorded before the success check, so onBackPressed judges by the
                // same page that was just checked.
                currentUrl = url;
                if (url.contains("Application/WalletRecharge/RechargeSuccess.aspx")) {


                    // The Handler is created on the main thread and bound to its looper, so the
                    // delayed run executes on the UI thread 10000 ms (10 seconds) later.
                    Handler handler = new Handler();

                    // Return to the wallet screen after a short delay on successful recharge
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (isFinishing()) {
                                return; // the user has left, or an earlier run has opened the wallet
                            }

                            Intent intent = new Intent(PAyCCwalletActivity.this, WalletActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            try {
                                overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
                            }catch (Exception e){}

                        }
                    }, 10000);

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The URL is also recorded at start, so a back press during a slow load is
                    // judged by the page being loaded.
                    currentUrl = url;
                    // Showing the dialog can fail if the window is gone; that failure is ignored.
                    progressDialog.show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The dialog is hidden before the error prompt so the two never overlap.
                progressDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PAyCCwalletActivity.this);
                builder.setMessage(getResources().getString(R.string.nointernetconnection))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.tryagain),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        // Retry reloads the starting URL rather than the failing
                                        // one, so the payment flow restarts from its first page.
                                        webView.loadUrl(redirectUrl);
                                    }
                                }
                        );
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Declining retry returns to the navigation screen and clears the
                                // task, so back cannot reach this page again.
                                Intent intent = new Intent(PAyCCwalletActivity.this, NavigationDrawerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            }
                        }
                );
                AlertDialog alert = builder.create();
                alert.show();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        // This first load starts the callback sequence that drives the dialog and the success
        // check.
        webView.loadUrl(redirectUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
