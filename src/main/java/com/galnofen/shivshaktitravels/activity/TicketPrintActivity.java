/*
 * Shows the ticket page whose address is stored in AppPreferences inside a WebView, and sends
 * every exit back to NavigationDrawerActivity. onCreate reads the address, shows a progress dialog
 * and loads the page. It then hands the dialog, the shared header map and the activity itself to
 * TicketWebViewClient, which dismisses the dialog, tracks the current address in ticketUrl and
 * shows errorDialog. The fields are package-visible because that client reads and writes them
 * directly.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;

import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import java.util.HashMap;
import java.util.Map;

public class TicketPrintActivity extends AppCompatActivity {

	/**
	 * Last non-blank address seen by the WebView; TicketWebViewClient overwrites it on each page
	 * start and finish, and its retry button reloads it.
	 */
	String ticketUrl;
	NetworkChecker networkChecker;
	AppPreferences userSession;
	Dialog errorDialog;
	WebView webView;
	String loadedUrl;

	@Override
	public void onBackPressed() {
		// Going back restarts the drawer screen with NEW_TASK and CLEAR_TASK, so this screen and
		// everything under it leave the back stack instead of returning to an earlier page.
		// Transition errors are ignored.
		Intent intent = new Intent(TicketPrintActivity.this,
				NavigationDrawerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		try {
			ActivityUtils
					.applyTransition(TicketPrintActivity.this);
		} catch (Exception ex) {

		}
	}

	// The page this screen opens: the ticket kept in preferences.
	String startUrl() {
		return userSession.getTicket();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_print);
		// From here on, uncaught exceptions on any thread of the process go to CrashHandler,
		// tagged with this screen's name.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
				"TicketPrintActivity"));
		ImageView action_back = (ImageView) findViewById(R.id.img_action_back);
		action_back.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketPrintActivity.this,
						NavigationDrawerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				try {
					ActivityUtils
							.applyTransition(TicketPrintActivity.this);
				} catch (Exception ex) {

				}
			}
		});

		TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_title);
		txt_toolbar_title.setText("Ticket Print");
		getIntent().getExtras();
		userSession = new AppPreferences(TicketPrintActivity.this);
		networkChecker = new NetworkChecker(TicketPrintActivity.this);
		webView = (WebView) TicketPrintActivity.this.findViewById(R.id.web_ticket);

		ticketUrl = startUrl();
		// Indeterminate dialog shown before the load; TicketWebViewClient dismisses it when a page
		// finishes and shows it again on each page start.
		ProgressDialog progressDialog = ProgressDialog.show(TicketPrintActivity.this, "",
				"loading, please wait...", true);
		// Never filled. The same map goes to the client, so a retry loads with the same headers as
		// the first load.
		final Map<String, String> headers = new HashMap<>();
		// Setting javascripts enabled
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		loadedUrl = ticketUrl;

		WebSettings webSettings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 on, compatibility mode lets a secure page load some insecure
			// subresources rather than blocking every one.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.loadUrl(loadedUrl,headers);
		webView.setWebViewClient(new TicketWebViewClient(TicketPrintActivity.this,progressDialog,headers));
	}
}
