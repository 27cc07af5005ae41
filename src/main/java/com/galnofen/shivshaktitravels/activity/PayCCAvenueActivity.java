/*
 * Reuses the ticket screen for payment. The start address comes from the launching intent instead
 * of a ticket, the toolbar reads Payment, and DOM storage is turned on for the page. The toolbar
 * arrow and the system back key both go through onBackPressed, so each one asks before leaving a
 * page that is not yet the ticket.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

/**
 * Hosts a booking's payment gateway page, started with the "RedirectURL" extra, in the ticket
 * screen's WebView and its TicketWebViewClient: the ticket page is the success, a cancel or error
 * page brings its failure dialog and home. Back asks before abandoning the payment.
 */
public class PayCCAvenueActivity extends TicketPrintActivity {

	@Override
	String startUrl() {
		return getIntent().getStringExtra("RedirectURL");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed after super.onCreate, so it replaces any handler the parent set and crash
		// reports name this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "PayCCAvenueActivity"));
		// webView belongs to the parent and is read here, so this line must stay after
		// super.onCreate.
		webView.getSettings().setDomStorageEnabled(true);
		((TextView) findViewById(R.id.txt_toolbar_title)).setText("Payment");
		findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the toolbar arrow through the same confirmation as the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// On the ticket page the payment is done: back goes home as from the ticket screen.
		if (ticketUrl.contains("Ticket") || ticketUrl.contains("ticket")) {
			super.onBackPressed();
			return;
		}
		// Any page other than the ticket means the payment may still be open, so leaving needs a
		// yes.
		AlertDialog.Builder builder = new AlertDialog.Builder(PayCCAvenueActivity.this);
		// Because the dialog cannot be cancelled, it closes only through YES or NO.
		builder.setMessage("Are You Sure Want To Cancel this Transaction?").setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(PayCCAvenueActivity.this, NavigationDrawerActivity.class);
						// NEW_TASK with CLEAR_TASK drops the payment and booking screens beneath,
						// so back from home cannot return to the gateway page.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
						try {
							ActivityUtils.applyTransition(PayCCAvenueActivity.this);
						} catch (Exception e) {
						}
					}
				});
		// NO only closes the dialog, and the payment page stays loaded.
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
