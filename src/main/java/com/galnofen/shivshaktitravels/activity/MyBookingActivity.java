/*
 * Shows the signed-in user's bookings, fetched from a SOAP web service, and opens a details dialog
 * for a tapped booking. onCreate reads the user id and two credential strings from AppPreferences.
 * A user id of 0 gets a login prompt instead of a request. Otherwise a progress dialog is shown
 * and FetchBookingsTask sends the request off the main thread; onPostExecute either opens the
 * internet-error screen or calls parseBookings, which fills one array per booking field. These
 * parallel arrays share their index with the list rows, so the adapter and the click handler both
 * read position i from each array.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.MyBookingAdapter;
import app.db.AppPreferences;
import app.db.TravelDatabaseHelper;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import com.galnofen.shivshaktitravels.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyBookingActivity extends AppCompatActivity {
    ListView bookingList;
    String bookingDetails, pnrText;
    AppPreferences session;
    private int userId;
    private String sessionKey, sessionToken;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    MyBookingAdapter adapter;
    /**
     * One of the parallel arrays filled by parseBookings, with one slot per booking element in the
     * reply; index i in every such array belongs to the same booking and to list row i.
     */
    String[] custNames;
    int[] pnrNos;
    String[] subRoutes;
    int[] orderIds;
    String[] journeyDates;
    String[] seatLists;
    String[] custEmails;
    int[] fares;
    String[] cityTimes;
    String[] pickupTimes;
    /**
     * Copies of the tapped row's values, set by the item click handler just before the details
     * text is built from them.
     */
    int selectedPnr, selectedOrderId, selectedStatus, selectedFare;
    String[] pickupNames;
    String selectedCustName, selectedRoute, selectedSeats, selectedJourneyDate,selectedEmail;
    int[] orderStatuses;
    String selectedDateText, selectedCityTime, selectedPickupTime, selectedPickupName;
    ProgressDialog loadingDialog;
    TextView noDetailText;
     /**
      * Status wording from the reply, shown in the details dialog; the numeric orderStatuses value
      * decides whether that dialog opens at all.
      */
     private String[] orderStatusTexts;
    private Dialog loginDialog;
    /**
     * Tag handed to CrashHandler when it is installed in onCreate.
     */
    String logTag = "MyBooking_Activity";


    /**
     * The screen is finished before the back transition runs; any exception from the transition is
     * ignored so leaving never fails.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        finish();
        try {
            ActivityUtils.applyBackTransition(MyBookingActivity.this);

        } catch (Exception e) {
            }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        // setDefaultUncaughtExceptionHandler applies to every thread in the process, so this
        // handler stays in place after the screen closes until another screen replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));
        new TravelDatabaseHelper(this);

        session = new AppPreferences(this);
        noDetailText = findViewById(R.id.tv_noDetail);
        bookingList = findViewById(R.id.li_MyBookings);
        ImageView backImg = findViewById(R.id.img_action_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View arg0) {
                finish();
                try {
                    ActivityUtils.applyBackTransition(MyBookingActivity.this);
                } catch (Exception e) {
                    }
            }
        });


        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(getString(R.string.mybookingTitle));
        userId = session.getUserId();
        sessionKey = session.getRegEmail();
        sessionToken = session.getUserPassword();
        // A stored user id of 0 counts as not signed in: the empty-state text is shown and no
        // request is sent.
        if (userId == 0) {
            noDetailText.setVisibility(View.VISIBLE);
            loginDialog = new Dialog(MyBookingActivity.this);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.setContentView(R.layout.exitdialog);
            // The dialog cannot be dismissed by back or outside taps, so the user must pick login
            // or leave.
            loginDialog.setCancelable(false);
            TextView tv = loginDialog.findViewById(R.id.txtTitle);
            tv.setText(getResources().getString(R.string.bookinglogindialog));
            Button positive = loginDialog.findViewById(R.id.btnPositive);
            positive.setText(getResources().getString(R.string.login));
            Button negative = loginDialog.findViewById(R.id.btnNegative);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.cancel();
                    // Stored registration and login flags are cleared before the login screen
                    // opens, so the next sign-in starts from an empty session.
                    session.setCoded(false);

                    session.setRegistration(false, "", "", "");


                    session.setLoggedIn(false);
                    Intent intent = new Intent(MyBookingActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it from
                    // the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    ActivityUtils.applyTransition(MyBookingActivity.this);


                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.cancel();
                    // Choosing not to log in simply closes this screen.
                    finish();
                }
            });
            loginDialog.show();

        } else {
            try {
                // The dialog is dismissed in onPostExecute on both the empty-reply path and the
                // success path.
                loadingDialog = new ProgressDialog(MyBookingActivity.this);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage(getString(R.string.pdgetDetailsBooking));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } catch (Exception e) {
            }

            try {
                // The first parameter is the action name that onPostExecute checks; the second is
                // the request body built from the user id and the two stored strings.
                new FetchBookingsTask().execute("Fetch_MyBookings", requestBuilder.buildMyBookings(userId, sessionKey, sessionToken));
            } catch (Exception e) {
            }
        }

        // Rows exist only after setAdapter, which runs after parseBookings, so every array is
        // filled by the time a click arrives.
        bookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes every parallel array; tapping the third row, for example, reads
                // index 2 from each one.
                selectedPnr = pnrNos[position];
                pnrText = selectedPnr + "";
                selectedOrderId = orderIds[position];
                selectedCustName = custNames[position];
                selectedRoute = subRoutes[position];
                selectedStatus = orderStatuses[position];
                selectedSeats = seatLists[position];
                selectedJourneyDate = journeyDates[position];
                selectedEmail = custEmails[position];
                selectedFare = fares[position];
                // Holds the same value as selectedJourneyDate.
                selectedDateText = journeyDates[position];
                selectedCityTime = cityTimes[position];
                selectedPickupTime = pickupTimes[position];
                selectedPickupName = pickupNames[position];

                String selectedStatusText = orderStatusTexts[position];
                // String slots that parsing left null appear as the text "null" through
                // concatenation, and int slots that failed to parse appear as 0.
                bookingDetails = "Order Id : " + selectedOrderId + "\n\nPNR No :\t" + selectedPnr + "\n\nCustomer Name :\t" + selectedCustName + "\n\nCustomer Email :\t" + selectedEmail +
                        "\n\nRoute :\t" + selectedRoute + "\n\nJourneyDate :\t" + selectedJourneyDate + "\n\nSeatList :\t" + selectedSeats + "\n\nCity Time :\t" + selectedCityTime +
                        "\n\nPick up :\t" + selectedPickupTime + " @ " + selectedPickupName + "\n\nTotal Fare :\t" + selectedFare + "\n\nStatus :\t" + selectedStatusText;

                // Details are only shown for bookings with order status 2 or 3
                if (selectedStatus == 3 || selectedStatus == 2) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MyBookingActivity.this);
                    builder.setTitle(R.string.BookingDetails);

                    builder.setMessage(bookingDetails)
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            dialog.cancel();


                                        }
                                    }
                            );

                    AlertDialog alert = builder.create();
                    alert.show();
                }


            }
        });
    }

    /**
     * Runs the web service call on a background thread and handles the reply on the main thread,
     * where it dismisses the progress dialog and either fills the list or shows an error screen.
     */
    public class FetchBookingsTask extends AsyncTask<String, Void, String> {

        String action;
        @Override
        protected String doInBackground(String... param) {


            // The action is stored here so onPostExecute can pick how to handle the reply.
            action = param[0];
            return webServiceClient.callService(param[0],param[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated as a connection failure and opens InternetErrorActivity
            // instead of parsing.
            if (result.equals("")) {

                try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                } catch (Exception ex) {
                    }
                Intent callInternetErrorPage = new Intent(MyBookingActivity.this, InternetErrorActivity.class);
                startActivity(callInternetErrorPage);
            } else {

                if (action.equals("Fetch_MyBookings")) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }
                    // parseBookings must run before the adapter is built, because the adapter
                    // receives the arrays that it assigns.
                    parseBookings(result, "MyBookingData");
                    // The adapter receives only the fields that the list rows show; the email,
                    // fare and time arrays are read later by the click handler.
                    adapter = new MyBookingAdapter(MyBookingActivity.this, custNames, orderIds, pnrNos,
                            journeyDates, pickupTimes, subRoutes, seatLists, orderStatuses,pickupNames);

                    // The count is zero when the reply contains no MyBookingData elements, since
                    // every array then has length 0.
                    if (adapter.getCount() != 0) {
                        try {
                            bookingList.setAdapter(adapter);
                        } catch (Exception ex) {
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MyBookingActivity.this);
                        builder.setMessage(R.string.NodetailsAvailable)
                                .setTitle("Alert!!..")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();

                                            }
                                        }
                                );
                        AlertDialog alert = builder.create();
                        alert.show();
                        // The empty-state text is shown alongside the alert so the screen stays
                        // explained after the alert is closed.
                        noDetailText.setVisibility(View.VISIBLE);
                    }
                    }
                }
            }
        }

    // Fills the parallel booking arrays from every node with the given tag name
    public void parseBookings(String response, String tagName) {



        // getElementsByTagName searches all descendants of the parsed document, so booking
        // elements are found at any depth.
        NodeList nList = webServiceClient.parseXml(response).getElementsByTagName(tagName);

        // Every array is sized to the node count before any slot is filled, so an empty reply
        // produces zero-length arrays rather than null ones.
        pnrNos = new int[nList.getLength()];
        custNames = new String[nList.getLength()];
        subRoutes = new String[nList.getLength()];
        orderStatuses = new int[nList.getLength()];
        seatLists = new String[nList.getLength()];
        journeyDates = new String[nList.getLength()];
        orderIds = new int[nList.getLength()];

        custEmails = new String[nList.getLength()];
        fares = new int[nList.getLength()];
        cityTimes = new String[nList.getLength()];
        pickupTimes = new String[nList.getLength()];
        pickupNames = new String[nList.getLength()];
        orderStatusTexts = new String[nList.getLength()];

        if (nList.getLength() > 0) {

            for (int i = 0; i <= nList.getLength(); i++) {

                Element booking = (Element) nList.item(i);
                // A null item is skipped, and that index keeps its default values.
                if(booking!=null){
                    // Each field is read in its own try block, so a missing tag or a value that is
                    // not a number leaves only that slot at its default: 0 for int arrays and null
                    // for String arrays. For example, an OrderID of "A12" keeps orderIds[i] at 0
                    // while the other fields still load.
                    try {

                        // item(0) takes the first matching tag inside this booking.
                        orderIds[i] = Integer.parseInt(booking.getElementsByTagName("OrderID").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {

                        pnrNos[i] = Integer.parseInt(booking.getElementsByTagName("PNRNo").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        orderStatuses[i] = Integer.parseInt(booking.getElementsByTagName("OrderStatus").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {

                        custNames[i] = booking.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    try {

                        custEmails[i] = booking.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {

                        // The amount is parsed as a whole number, so a value such as "450.00"
                        // fails parseInt and leaves the fare at 0.
                        fares[i] = Integer.parseInt(booking.getElementsByTagName("PNRAmount").item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                    try {
                        subRoutes[i] = booking.getElementsByTagName("SubRoute").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        seatLists[i] = booking.getElementsByTagName("SeatList").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    try {
                        journeyDates[i] = booking.getElementsByTagName("JourneyDate").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        cityTimes[i] = booking.getElementsByTagName("CityTime").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        pickupTimes[i] = booking.getElementsByTagName("PickupTime").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        pickupNames[i] = booking.getElementsByTagName("PickupName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        // The textual status is stored separately from the numeric OrderStatus
                        // read above.
                        orderStatusTexts[i] = booking.getElementsByTagName("strOrderStatus").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }

        }
    }
}
