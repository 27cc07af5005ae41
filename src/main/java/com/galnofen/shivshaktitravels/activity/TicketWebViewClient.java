/*
 * Follows the ticket WebView's page loads and reacts to where each one lands. Each start and
 * finish records the address in the activity's ticketUrl unless it is about:blank, and toggles the
 * shared progress dialog. On finish it either re-saves the passenger details when the stored
 * address names a ticket or, on an error, cancel or home page, blanks the view and shows a
 * one-button dialog back to NavigationDrawerActivity. A load error blanks the view and offers to
 * retry ticketUrl or leave, while certificate errors cancel the load.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.R;

import java.util.Map;

/**
 * Custom WebViewClient for TicketPrintActivity. Handles page loading,
 * errors, and SSL.
 */
class TicketWebViewClient extends WebViewClient {

	/**
	 * Reads and writes the activity's package-visible fields (ticketUrl, errorDialog, webView,
	 * userSession, networkChecker) directly.
	 */
	private final TicketPrintActivity activity;
	private final ProgressDialog progressDialog;
	private final Map headers;

	TicketWebViewClient(TicketPrintActivity activity,
						ProgressDialog progressDialog, Map headers) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.headers = headers;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {
		}
		try {
			if (!url.contains("about:blank")) {
				// Skipping about:blank keeps the last real address, so the blank page loaded after
				// an error or cancel does not replace the address the retry button reloads.
				activity.ticketUrl = url;
			}
		} catch (Exception ex) {
		}
		// Tests the stored address, not url: when url is about:blank, the decision uses the
		// previous page. Any address containing "ticket" or "Ticket" counts as a ticket page.
		if (activity.ticketUrl.contains("Ticket") || activity.ticketUrl.contains("ticket")) {
			// Update passenger info
			String passengerName = activity.userSession.getPasName();
			String passengerMobile = activity.userSession.getPasPhone();
			String passengerEmail = activity.userSession.getPasEmail();
			// Writes the same name, phone and email back with the first argument true.
			activity.userSession.setPassenger(true, passengerName, passengerMobile, passengerEmail);
			activity.networkChecker.isConnected();
		} else if (url.contains("Error.aspx") || url.contains("error.aspx") || url.contains("LatestNews.aspx")
				|| url.contains("Index.aspx") || url.contains("transtatus.aspx") || url.contains("index.aspx")
				|| url.contains("Cancel_txn.jsp") || url.contains("cancel_txn.jsp") || url.contains("Cancel") || url.contains("cancel")) {
			// Reached only for addresses that are not ticket pages. "Cancel" and "cancel" also
			// match Cancel_txn.jsp, so any address holding either word lands here. The view is
			// blanked before the dialog appears.
			activity.webView.loadUrl("about:blank");
			activity.errorDialog = new Dialog(activity);
			activity.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.errorDialog.setContentView(R.layout.exitdialog);
			// Not cancelable, so the only way out is the OK button, which restarts the drawer
			// screen with a cleared task.
			activity.errorDialog.setCancelable(false);
			TextView txtTitle = (TextView) activity.errorDialog.findViewById(R.id.txtTitle);
			txtTitle.setText(activity.getResources().getString(R.string.cancelerror));
			Button btnPositive = (Button) activity.errorDialog.findViewById(R.id.btnPositive);
			btnPositive.setText(activity.getResources().getString(R.string.ok));
			Button btnNegative = (Button) activity.errorDialog.findViewById(R.id.btnNegative);
			btnNegative.setVisibility(View.GONE);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.errorDialog.cancel();
					Intent intent = new Intent(activity,
							NavigationDrawerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					activity.finish();
				}
			});
			activity.errorDialog.show();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			if (!url.contains("about:blank")) {
				activity.ticketUrl = url;
			}
		} catch (Exception ex) {
		}
		try {
			// The same dialog instance is shown again for each new page, including redirects and
			// about:blank loads, and onPageFinished dismisses it.
			progressDialog.show();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
		try {
			// Blanking replaces the failed page. onPageStarted then sees about:blank and leaves
			// ticketUrl at the failed address it recorded earlier.
			view.stopLoading();
			view.loadUrl("about:blank");
		} catch (Exception ex) {
		}
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		activity.errorDialog = new Dialog(activity);
		activity.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.errorDialog.setContentView(R.layout.exitdialog);
		activity.errorDialog.setCancelable(false);
		TextView txtTitle = (TextView) activity.errorDialog.findViewById(R.id.txtTitle);
		txtTitle.setText(activity.getResources().getString(R.string.nointernetconnection));
		Button btnPositive = (Button) activity.errorDialog.findViewById(R.id.btnPositive);
		btnPositive.setText(activity.getResources().getString(R.string.tryagain));
		Button btnNegative = (Button) activity.errorDialog.findViewById(R.id.btnNegative);
		btnPositive
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.errorDialog.cancel();
						// Retries the address recorded in ticketUrl with the same header map as
						// the first load.
						activity.webView
								.loadUrl(activity.ticketUrl,headers);
					}
				});
		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Give-up path: leaves for the drawer screen and clears the task.
				activity.errorDialog.cancel();
				Intent intent = new Intent(activity,
						NavigationDrawerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		activity.errorDialog.show();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
								   SslError error) {
		super.onReceivedSslError(view, handler, error);
		// Cancelling the handler aborts the load for every certificate error instead of
		// proceeding.
		handler.cancel();
	}
}
