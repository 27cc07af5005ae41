/*
 * Shows one row per booking from parallel arrays indexed by position, with PNR, date, sub-route
 * and time. Rows with a positive PNR and status 2 or 3 also get a track button and a detail
 * toggle. The track button opens the tracking screen with that booking's details. The first time
 * the toggle opens an empty detail view, a JourneyDetailTask sends a journey-detail request built
 * from the user id, order number and PNR, under a shared progress dialog. Its result is parsed
 * into adapter fields and then either written to that row's text or answered with the returned
 * message.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.R;
import com.galnofen.shivshaktitravels.activity.InternetErrorActivity;
import com.galnofen.shivshaktitravels.activity.TrackMyBusActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.util.ActivityUtils;
import app.util.MessageUtil;

/**
 * Item Adapter for List view item
 *
 */

@SuppressLint("ViewHolder")
public class MyBookingAdapter extends ArrayAdapter<String>{
    private Context context;
    /**
     * Passed to the superclass, so its length is the row count. Every other array is read at the
     * same position.
     */
    private String[] custNames;
    private int[] orderNos;
    private int[] pnrNos;
    private String[] journeyDates;
    private String[] journeyTimes;
    private String[] subRoutes;
    private String[] seatLists;
    private int[] statuses;
    private String[] pickupNames;
    /**
     * Written by parseJourneyDetail and read straight after it in onPostExecute on the main
     * thread, so the results of tasks running in parallel are not interleaved.
     */
    int journeyStatus;
    String journeyDetail;
    String journeyMessage;
    app.remote.WebServiceClient soapClient = new app.remote.WebServiceClient();
    app.remote.SoapRequestBuilder requestBuilder = new app.remote.SoapRequestBuilder();
    app.db.AppPreferences session;
    ProgressDialog progressDialog;

    public MyBookingAdapter(Context context, String[] custNames,
                            int[] orderNos, int[] pnrNos,
                            String[] journeyDates, String[] journeyTimes,
                            String[] subRoutes, String[] seatLists,
                            int[] statuses, String[] pickupNames) {
        super(context, R.layout.list_mybooking_detail_new, custNames);
        this.context = context;
        this.custNames = custNames;
        this.orderNos = orderNos;
        this.pnrNos = pnrNos;
        this.journeyDates = journeyDates;
        this.journeyTimes = journeyTimes;
        this.subRoutes = subRoutes;
        this.seatLists = seatLists;
        this.statuses = statuses;
        this.pickupNames = pickupNames;
        // The context must be an Activity. This cast, the transition in openTrackBus and finish on
        // an empty result all rely on it.
        session = new app.db.AppPreferences((Activity) context);
        try {
            // One progress dialog serves every detail request from this adapter. A failure
            // creating it is ignored and leaves the field null.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setCancelable(false);
        } catch (Exception ex) {
        }
    }

    /**
     * The function called for every list item.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.list_mybooking_detail_new, parent, false);
        TextView tvPNR = rowView.findViewById(R.id.tvPNRNO);
        TextView tvDate = rowView.findViewById(R.id.tvDate);
        TextView tvSubRoute = rowView.findViewById(R.id.tvSubRoute);
        TextView tvTime = rowView.findViewById(R.id.tvTime);
        LinearLayout llMoreDetail = rowView.findViewById(R.id.llMoreDetail);
        LinearLayout llButtonContainer = rowView.findViewById(R.id.llButtonContainer);
        // Only a PNR above 0 with status 2 or 3 shows the buttons and the detail area; every other
        // combination hides both.
        if ((pnrNos[position] > 0) && (statuses[position] == 2 || statuses[position] == 3)) {
            llButtonContainer.setVisibility(View.VISIBLE);
            llMoreDetail.setVisibility(View.VISIBLE);
        } else {
            llButtonContainer.setVisibility(View.GONE);
            llMoreDetail.setVisibility(View.GONE);
        }
        final Button btnMoreDetail = rowView.findViewById(R.id.btnMoreDetail);
        Button btnTrackBuses = rowView.findViewById(R.id.btnTrackBuses);
        final TextView tvMoreDetail = rowView.findViewById(R.id.tvMoreDetail);



        btnTrackBuses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTrackBus(position);
            }
        });
        btnMoreDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view's visibility is the toggle state. A tap on a GONE view opens and
                // relabels it. A second tap hides it but keeps the loaded text, so reopening sends
                // no new request.
                if (tvMoreDetail.getVisibility() == View.GONE) {
                    tvMoreDetail.setVisibility(View.VISIBLE);
                    btnMoreDetail.setText("Hide Detail");
                    // load the journey detail only once
                    if (tvMoreDetail.getText().toString().equals("")) {
                        // From Honeycomb on, plain execute runs tasks one at a time, so the thread
                        // pool executor lets several rows load at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new JourneyDetailTask("GetPassengerJourneyDetail",tvMoreDetail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    "GetPassengerJourneyDetail",
                                    requestBuilder.buildPassengerJourneyDetail(session.getUserId(), orderNos[position], pnrNos[position]));
                        } else {
                            new JourneyDetailTask("GetPassengerJourneyDetail",tvMoreDetail).execute(
                                    "GetPassengerJourneyDetail",
                                    requestBuilder.buildPassengerJourneyDetail(session.getUserId(), orderNos[position], pnrNos[position]));
                        }
                    }
                } else {
                    tvMoreDetail.setVisibility(View.GONE);
                    btnMoreDetail.setText("More Detail");
                }
            }
        });

        // PNR numbers are ints, so a booking whose PNR is 0 shows "PNR No: 0".
        tvPNR.setText("PNR No: " + pnrNos[position]);
        tvDate.setText("Journey Date: " + journeyDates[position]);
        tvSubRoute.setText("Sub Route: " + subRoutes[position]);
        tvTime.setText("Time: " + journeyTimes[position]);
        return rowView;
    }

    /**
     * Copies every field of the booking at position into intent extras. The status goes under the
     * key "stauts", so any reader must use that exact spelling.
     */
    public void openTrackBus(int position) {
        Intent detailIntent = new Intent(context, TrackMyBusActivity.class);
        detailIntent.putExtra("custName", custNames[position]);
        detailIntent.putExtra("orderNo", orderNos[position]);
        detailIntent.putExtra("pnrNo", pnrNos[position]);
        detailIntent.putExtra("journeyDate", journeyDates[position]);
        detailIntent.putExtra("journeyTime", journeyTimes[position]);
        detailIntent.putExtra("subRoute", subRoutes[position]);
        detailIntent.putExtra("seatList", seatLists[position]);
        detailIntent.putExtra("stauts", statuses[position]);
        detailIntent.putExtra("pickupName", pickupNames[position]);
        context.startActivity(detailIntent);
        try {
            // Transition failures are ignored, so they cannot interrupt navigation that has
            // already started.
            ActivityUtils.applyTransition((Activity) context);
        } catch (Exception ex) {

        }
    }

    /**
     * Reads PassengerJourneyDetailString, STATUS and Message from each matching element, and a
     * later element overwrites an earlier one. A missing tag or a non-numeric STATUS throws and is
     * ignored. The results are adapter fields, so each parse first clears them: a missing value
     * then stays null, or 0 for the status, rather than another booking's.
     */
    public void parseJourneyDetail(String str, String tagName) {
        journeyDetail = null;
        journeyStatus = 0;
        journeyMessage = null;
        Document xmlDocument = soapClient.parseXml(str);
        NodeList nodeList = xmlDocument.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        journeyDetail = element.getElementsByTagName("PassengerJourneyDetailString").item(0).getTextContent();
                        journeyStatus = Integer.parseInt(element.getElementsByTagName("STATUS").item(0).getTextContent());
                        journeyMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
    // loads the passenger journey detail of a booking
    public class JourneyDetailTask extends AsyncTask<String, Void, String> {
        /**
         * Selects how onPostExecute handles the result. doInBackground resets it from the first
         * parameter, so the constructor argument and params[0] must name the same request.
         */
        String requestName;
        TextView tvMoreDetail;
        // constructor
        public JourneyDetailTask(String requestName,TextView tvMoreDetail) {
            this.requestName = requestName;
            this.tvMoreDetail = tvMoreDetail;
        }

        @Override
        protected String doInBackground(String... params) {
            requestName = params[0];
            // params[0] is the operation name and params[1] the request body from the builder. The
            // call runs off the main thread.
            return soapClient.callService(params[0], params[1]);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and dismissed in both result
            // branches.
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            // An empty result is treated as no connection. The dialog is dismissed, the error
            // screen opens and the host activity finishes, so the row is not updated.
            if (result.equals("")) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }

                }
                Intent intent = new Intent(context, InternetErrorActivity.class);
                intent.putExtra("caller", "MyBooking Adapter");
                context.startActivity(intent);
                ((Activity) context).finish();
            } else if (requestName.equals("GetPassengerJourneyDetail")) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }

                }
                // A status of 0, including the cleared value left when a tag was missing, shows
                // the server message. Any other status writes a non-empty detail into the row view
                // that started this task.
                parseJourneyDetail(result, "PassengerJourneyDetail");
                if (journeyStatus == 0) {
                    MessageUtil.showMessage(context, journeyMessage);
                } else {
                    if (journeyDetail != null) {
                        if (journeyDetail.length() > 0) {
                            tvMoreDetail.setText(journeyDetail);
                        }
                    }
                }
            }
        }
    }
}
