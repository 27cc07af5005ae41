/*
 * Asks a SOAP service for the live location of one booked bus and shows the returned tracking page
 * in a WebView. onCreate calls setupScreen, which reads the booking numbers from the intent and
 * the user id from AppPreferences, shows a progress dialog and starts BusLocationTask with a
 * request built by SoapRequestBuilder. The task calls WebServiceClient off the main thread. Back
 * on the main thread, an empty reply sends the user to InternetErrorActivity; otherwise
 * parseBusLocation fills busUrl, busStatus and busMessage, and the screen either loads the URL or
 * shows a dialog whose OK leaves the screen.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import app.util.ActivityUtils;

import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrackMyBusActivity extends AppCompatActivity {

	WebView trackWebView;
	AppPreferences session;
	int userId, orderNo;
	private ProgressDialog progressDialog;
	int pnrNo;
	/**
	 * Used both to send the request in BusLocationTask and to parse the reply in parseBusLocation.
	 */
	WebServiceClient webService = new WebServiceClient();
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	/**
	 * Start empty so onPostExecute can test them with equals("") even when the reply has no usable
	 * BusLocation element.
	 */
	String busUrl = "", busStatus = "", busMessage = "";

	/**
	 * Of the intent extras only orderNo and pnrNo are kept, each defaulting to 0 when absent.
	 * userId comes from session.getUserId().
	 */
	public void setupScreen() {

		Intent i = getIntent();
		i.getStringExtra("custName");
		orderNo = i.getIntExtra("orderNo", 0);
		i.getStringExtra("journeyDate");
		i.getStringExtra("journeyTime");
		i.getStringExtra("subRoute");
		i.getStringExtra("seatList");
		i.getStringExtra("stauts");
		i.getStringExtra("pickupName");
		pnrNo = i.getIntExtra("pnrNo", 0);
		ImageView action_back = (ImageView) findViewById(R.id.img_action_back);
		action_back.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {

				finish();
				try {
					ActivityUtils
							.applyBackTransition(TrackMyBusActivity.this);
				} catch (Exception ex) {

				}
			}
		});
		TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_title);
		txt_toolbar_title.setText(getString(R.string.track_my_bus));
		session = new AppPreferences(this);
		userId = session.getUserId();
		// Replaces the listener set above with one that does the same.
		action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				try {
					ActivityUtils
							.applyBackTransition(TrackMyBusActivity.this);
				} catch (Exception ex) {

				}
			}
		});

		trackWebView = (WebView) findViewById(R.id.wvTrackMyBus);
		trackWebView.getSettings().setJavaScriptEnabled(true);
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
		} catch (Exception ex) {
		}
		// Shown before the request starts; onPostExecute dismisses it on both the empty-reply and
		// non-empty-reply paths.
		progressDialog.show();
		// The first argument is the SOAP method name and the second the request body;
		// doInBackground passes them to callService in that order.
		new BusLocationTask("GetBusLocation")
				.execute("GetBusLocation",
						requestBuilder
								.buildBusLocation(userId, orderNo, pnrNo));
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			ActivityUtils.applyBackTransition(TrackMyBusActivity.this);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_my_bus);
		setupScreen();
	}

	/**
	 * Copies the URL, STATUS and Message child texts of each element named node into the fields,
	 * so a later element overwrites an earlier one. Reading stops at the first missing child of an
	 * element: if URL is present but STATUS is absent, busUrl is set while busStatus and
	 * busMessage keep their old values.
	 */
	public void parseBusLocation(String response, String node) {
		Document responseDoc = webService.parseXml(response);
		NodeList nodeList = responseDoc.getElementsByTagName(node);
		if (nodeList.getLength() > 0) {
			// item(i) at i equal to getLength() returns null, which the null check skips.
			for (int i = 0; i <= nodeList.getLength(); i++) {
				Element element = ((Element) nodeList.item(i));
				if (element != null) {
					try {

						busUrl = element.getElementsByTagName(
								"URL").item(0).getTextContent();
						busStatus = element.getElementsByTagName(
								"STATUS").item(0).getTextContent();
						busMessage = element.getElementsByTagName(
								"Message").item(0).getTextContent();
					} catch (Exception e) {
					}
				}
			}
		}
	}


	public class BusLocationTask extends AsyncTask<String, Void, String> {
		String requestType;

		public BusLocationTask(String requestType) {
			this.requestType = requestType;

		}

		@Override
		protected String doInBackground(String... request) {
			// Takes the method name from the arguments, replacing the one given to the
			// constructor; onPostExecute compares it with "GetBusLocation".
			requestType = request[0];
			return webService.callService(request[0], request[1]);
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty reply is treated as no connection: InternetErrorActivity opens with this
			// screen's name as caller, and this screen finishes.
			if (result.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
				}
				Intent internetErrorIntent = new Intent(TrackMyBusActivity.this,
						InternetErrorActivity.class);
				internetErrorIntent.putExtra("caller", "TrackMyBusActivity");
				startActivity(internetErrorIntent);
				finish();
			} else {
				if (requestType.equals("GetBusLocation")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception ex) {
						}
					}
					// ------------------Bus
					// Location----------------
					parseBusLocation(result, "BusLocation");
					// Three outcomes. If all three fields are empty, the dialog says "No data
					// found". If there is no URL but there is a status or message, it shows
					// busMessage, which may be empty. If there is a URL, the page loads in the
					// WebView and no dialog appears.
					if (busUrl.equals("") && busMessage.equals("")
							&& busStatus.equals("")) {
						showErrorDialog("No data found");
					} else if (busUrl.equals("")) {
						showErrorDialog(busMessage);
					}
					if (!busUrl.equals("")) {
						trackWebView.loadUrl(busUrl);
					}
				}
			}
		}
	}

	/**
	 * Builds a non-cancelable alert whose OK closes it and then calls onBackPressed, so every
	 * error dialog ends this screen. The animation style is set on the window's attributes before
	 * show.
	 */
	public void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						onBackPressed();
					}
				});
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.show();
	}
}
