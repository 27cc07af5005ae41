/*
 * Looks up a booking by PNR and e-mail through the FetchTicketDetails operation. It then hands
 * each returned leg to the confirmation screen as intent extras. The request runs in TicketTask,
 * which checks the reply's status block first. A failed call opens the internet error screen, a
 * non-"1" status shows the service's message, and success builds the intent.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cancel a ticket: the PNR and e-mail of a booking. The service answers with the ticket's legs and
 * the refund its cancellation policy gives, which ConfirmCancelActivity shows and cancels.
 */
public class CancellationActivity extends AppCompatActivity {
    EditText pnrInput, emailInput;
    AppPreferences session;
    ProgressDialog progressDialog;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    /**
     * Shared by the task's background call and its result handling on the main thread.
     */
    WebServiceClient webService = new WebServiceClient();

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.applyBackTransition(CancellationActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        // Replaces the process-wide handler so crash reports name this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "CancellationActivity"));
        session = new AppPreferences(this);
        pnrInput = (EditText) findViewById(R.id.et_Pay_PNR);
        emailInput = (EditText) findViewById(R.id.et_email);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.menu_cancellation));
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btn_fetch_ticket)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed in onPostExecute once the reply arrives.
                progressDialog = ProgressDialog.show(CancellationActivity.this, "", getString(R.string.Pleasewaitfetchticketdetails), true);
                new TicketTask().execute("FetchTicketDetails", requestBuilder.buildTicketDetails(session.getUserId(),
                        pnrInput.getText().toString().trim(), emailInput.getText().toString().trim()));
            }
        });
    }

    /**
     * Takes the first descendant with that tag; each tag read here is expected to be present.
     */
    private static String value(Element row, String tag) {
        return row.getElementsByTagName(tag).item(0).getTextContent();
    }

    /** The extras ConfirmCancelActivity reads: one leg, or the onward leg and the return leg (r_...). */
    private Intent confirmIntent(NodeList legs) {
        Intent intent = new Intent(this, ConfirmCancelActivity.class);
        // One leg for a single journey, two for onward and return.
        intent.putExtra("NojourneyType", legs.getLength());
        intent.putExtra("FromActivity", "CancellationActivity");
        intent.putExtra("et_Pay_PNR", pnrInput.getText().toString().trim());
        intent.putExtra("et_email", emailInput.getText().toString().trim());
        for (int i = 0; i < legs.getLength(); i++) {
            Element leg = (Element) legs.item(i);
            // Leg 0 writes plain keys and leg 1 writes "r_" keys, so a trip with a return yields
            // both "OrderAmount" and "r_OrderAmount".
            String p = i == 0 ? "" : "r_";
            intent.putExtra(p + "sel_SourceCityID", Integer.parseInt(value(leg, "FromCityID")));
            intent.putExtra(p + "sel_DestinationCityID", Integer.parseInt(value(leg, "ToCityID")));
            intent.putExtra(p + "OrderAmount", Double.parseDouble(value(leg, "OrderAmount")));
            // This key is named differently from the others: PNRAmount for leg 0, PNRAmount1 for
            // leg 1.
            intent.putExtra(i == 0 ? "PNRAmount" : "PNRAmount1", value(leg, "PNRAmount"));
            intent.putExtra(p + "RefundAmount", Double.parseDouble(value(leg, "RefundAmount")));
            intent.putExtra(p + "RefundCharges", Double.parseDouble(value(leg, "RefundCharges")));
            intent.putExtra(p + "RefundPer", value(leg, "RefundPer"));
            intent.putExtra(p + "SeatNames", value(leg, "SeatNames"));
            // With one leg the key is ITS_SeatString11; with two it is ITS_SeatString0, then
            // ITS_SeatString1.
            intent.putExtra(legs.getLength() == 1 ? "ITS_SeatString11" : "ITS_SeatString" + i, value(leg, "SeatNames"));
            intent.putExtra(p + "journeyDate", value(leg, "JourneyDate"));
            intent.putExtra(p + "subRoute", value(leg, "SubRoute"));
            // Non-numeric text throws NumberFormatException here, which reaches the crash handler.
            intent.putExtra(p + "PNRNo", Integer.parseInt(value(leg, "PNRNo")));
            intent.putExtra(p + "OrderDetailID", value(leg, "OrderDetailID"));
            intent.putExtra(p + "OrderID", value(leg, "OrderID"));
            intent.putExtra(p + "TotalPax", Integer.parseInt(value(leg, "TotalPax")));
            // Unprefixed, so with two legs the second leg's name and mobile are the ones kept.
            intent.putExtra("CustName", value(leg, "CustName"));
            intent.putExtra("CustMobile", value(leg, "CustMobile"));
        }
        return intent;
    }

    public class TicketTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return webService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Swallowed so that a failed dismiss cannot stop the reply from being handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // WebServiceClient gives "" for every failure, so this check covers network errors and
            // missing results.
            if (result.equals("")) {
                startActivity(new Intent(CancellationActivity.this, InternetErrorActivity.class));
                return;
            }
            // The outer StatusMessage element comes first in document order. value then finds its
            // nested Status and StatusMessage children.
            Element status = (Element) webService.parseXml(result).getElementsByTagName("StatusMessage").item(0);
            if (!value(status, "Status").equals("1")) {
                MessageUtil.showMessage(CancellationActivity.this, value(status, "StatusMessage"));
                return;
            }
            // Each TicketDetails element is one leg, in the order confirmIntent numbers them.
            startActivity(confirmIntent(webService.parseXml(result).getElementsByTagName("TicketDetails")));
            ActivityUtils.applyTransition(CancellationActivity.this);
        }
    }
}
