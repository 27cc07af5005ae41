package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.ReturnJourneyDetails;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.travel.format.NumberFormatter;
import app.util.ActivityUtils;
import app.util.MessageUtil;
import app.util.NetworkChecker;

/**
 * Payment screen for one-way and round trips. Every web call goes through FetchCouponTask, and
 * each response changes shared fields that the next chained request reads. The order of those
 * calls therefore matters: the default coupon, then applying it, then blocking seats, then
 * creating the order.
 */
public class PaymentSelectionActivityV3 extends AppCompatActivity {
    private String ecommerceOrderId;
    private int adultCount;
    private int passBookingStatus;
    private String discountCategory;
    private int userId;
    private String passRedirectUrl;
    private String passengerName;
    private String passBookingReference;
    private String passengerEmail;
    private String passOrderId;
    TextView gstLabelView;
    private String dialogTitleText;
    private String passengerMobile;
    TextView gstAmountView;
    private String[] infoValues;
    private String onwardBlockMessage;
    private String returnBlockMessage;
    private double onwardTotalAmount;
    private String onwardBlockStatus;
    private double returnTotalAmount;
    private String returnBlockStatus;
    private double totalAmount;
    private double totalGst;
    String fullName;
    private double totalBaseFare;
    String dateOfBirth;
    private double discountAmount;
    double couponOnwardAmount;
    String onwardFareDetail;
    double couponReturnAmount;
    String returnFareDetail;
    private int discountId;
    String onwardSeatDetails;
    private int defaultDiscountId;
    String returnSeatDetails;
    Button resendOtpButton;
    private Button applyCouponButton;
    private String onwardSeatList;
    private Button payNowButton;
    private String returnSeatList;
    private Button cancelPaymentButton;
    private int[] journeyTypes;
    EditText cardNumberField;
    private double[] baseFares;
    EditText otpEntryField;
    private EditText nameEditText;
    private double[] commissionAmounts;
    private int loginCustomerId;
    private EditText mobileEditText;
    private double[] gstAmounts;
    private String loginName;
    private EditText emailEditText;
    private double[] totalAmounts;
    private String loginMobile;
    private double[] discountAmounts;
    private String loginEmail;
    private TextView totalPayableView;
    private double[] otherCharges;
    EditText[] passengerNameInputs;
    private String loginStatusFlag;
    private String[] fareCodes;
    private String loginKey;
    private TextView totalAmountView;
    private String[] fareTypes;
    Spinner[] onwardGenderSpinners;
    private TextView discountAmountView;
    private String[] fareRemarks;
    EditText[] onwardPassengerInputs;
    private TextView totalAmountLabel;
    private String[] fareDetails;
    LinearLayout[] passengerRows;
    private TextView discountLabelView;
    /**
     * A single progress dialog shared by all requests. Each Pay Now replaces it, and with two
     * block requests running, the first answer dismisses it.
     */
    private ProgressDialog progressDialog;
    public double onwardBaseFare;
    public double onwardGst;
    Spinner[] returnGenderSpinners;
    public double onwardOtherCharge;
    EditText[] returnPassengerInputs;
    public String onwardFareCode;
    public String onwardFareType;
    private String blockResult;
    public String onwardFareRemark;
    public double returnBaseFare;
    public double returnCommission;
    public double onwardCommission;
    private NetworkChecker networkChecker;
    public double returnGst;
    private Dialog messageDialog;
    public double returnOtherCharge;
    private int couponId;
    public String returnFareCode;
    public String returnFareType;
    private double surchargeAmount;
    public String returnFareRemark;
    private AppPreferences preferences;
    public double totalDiscount;
    private JourneyDetails onwardJourney;
    private String returnDiscountValue;
    private String offerText;
    private ReturnJourneyDetails returnJourney;
    String couponMessage;
    private String returnDiscountDetail;
    double fareTotal;
    private String onwardDiscountDetail;
    /**
     * Holds the onward date split into at least three parts. These are sent in reverse order in
     * the booking request.
     */
    private String[] onwardDateParts;
    private String onwardDiscountValue;
    private String[] returnDateParts;
    private int onwardSeatCount;
    private String passBookingMessage;
    /**
     * One builder and one client are shared by every task this screen starts.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    /**
     * These start as empty strings, so the equals calls and concatenations on them work before any
     * response assigns them.
     */
    private String contactMobile = "";
    private String couponCode = "";
    private String paymentRedirectUrl = "";
    private String orderFailureMessage = "";
    String defaultCouponCode = "";
    private int discountQuantity = 0;
    private int additionalPassengers = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    /**
     * Set to 0 whenever the confirmation opens. The round-trip booking step goes ahead only when
     * it is 2.
     */
    int paymentMode = 0;
    private String onwardRemarks = "";
    private String returnRemarks = "";
    private String onwardNotes = "";
    private String returnNotes = "";
    /**
     * A value of 1 rebuilds the seat strings from the fare lists and chosen genders before a
     * coupon is applied.
     */
    private int couponMode = 0;
    /**
     * A value of 1 lets an apply response continue into the booking confirmation. It is reset to 0
     * on failures and on Cancel.
     */
    private int bookingMode = 0;
    /**
     * A value of 1 shows couponMessage after the next apply response. Pressing OK in that dialog
     * sets it back to 0.
     */
    private int couponApplied = 0;
    private String onwardProductCode = "";
    private String returnProductCode = "";
    /**
     * After a card check, 0 means the card was rejected and any other value means it was accepted.
     */
    private int cardValid = 0;
    private String passMessage = "";
    private String resendOtpMessage = "";
    String cardNumber = "";

    // Runs one web service request; params[0] is the action name, params[1] the request body.
    public class FetchCouponTask extends AsyncTask<String, Void, String> {
        /**
         * The action name is kept so onPostExecute, which runs on the UI thread, knows which
         * response it holds. One task handles exactly one request.
         */
        String requestAction;

        @Override
        protected String doInBackground(String... params) {
            requestAction = params[0];
            // Runs on a background thread, so no views may be touched here.
            return webServiceClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String response) {
            // An empty response means the call failed.
            if (response.equals("")) {
                // Both flags drop to 0 on failure, so a later successful response neither
                // continues a booking nor shows the coupon message from this attempt.
                bookingMode = 0;
                couponApplied = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // For the two coupon actions, the mobile field is cleared and marked with an
                // error, so the user has to enter it again.
                if (requestAction.equals("FetchDefaultDiscountCoupon") || requestAction.equals("ApplyDiscountCoupon")) {
                    mobileEditText.setText("");
                    mobileEditText.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileEditText.requestFocus();
                }
                Intent intent = new Intent(PaymentSelectionActivityV3.this, InternetErrorActivity.class);
                // The "caller" extra names this screen to InternetErrorActivity.
                intent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(intent);
                return;
            }
            // Default-coupon step: picks the coupon, rebuilds the seat strings and then chains
            // ApplyDiscountCoupon. The progress dialog is not dismissed in this branch; only the
            // ApplyDiscountCoupon branch that follows dismisses it.
            if (requestAction.equals("FetchDefaultDiscountCoupon")) {
                parseCouponCode(response, "DefaultDiscountCoupon");
                // If reading defaultCouponCode throws, both coupon fields fall back to empty and
                // no coupon is applied.
                try {
                    if (!defaultCouponCode.equals("") && (defaultCouponCode != null || defaultCouponCode.length() > 0)) {
                        couponCode = defaultCouponCode;
                    } else {
                        couponCode = "";
                        defaultCouponCode = "";
                    }
                } catch (Exception e) {
                    couponCode = "";
                    defaultCouponCode = "";
                }
                // The seat strings are cleared before they are rebuilt, so values from an earlier
                // pass or another trip type never reach the coupon request.
                onwardSeatDetails = "";
                returnSeatDetails = "";
                onwardSeatList = "";
                returnSeatList = "";
                // A couponMode of 1 rebuilds the seat strings from the fare lists and the chosen
                // genders. Any other value sends the journey's ready-made seat strings unchanged.
                if (couponMode == 1) {
                    if (preferences.getTripType() == 2) {
                        // Seat list entries are separated by '|' and only the first comma field of
                        // each entry is used. The base fare and tax lists drop one leading
                        // character, then split on commas. For example, seat list "A1,x|A2,y",
                        // base fares ",500,450", taxes ",25,22.5" and genders M, F give
                        // onwardSeatDetails "A1,M,500,25,525.0#A2,F,450,22.5,472.5" and
                        // onwardSeatList "A1,M|A2,F".
                        String[] seats = onwardJourney.getSeatList().split("\\|");
                        String[] baseFareValues = onwardJourney.getBaseFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getServiceTaxes().substring(1).split(",");
                        // In the round trip this loop runs over every seat in the list. The fare
                        // list, tax list and gender spinners must each have at least as many
                        // entries as there are seats, or the index goes out of bounds.
                        for (int i = 0; i < seats.length; i++) {
                            // Each seat's total is its base fare plus its tax. Double.valueOf
                            // throws on a non-numeric entry, and then nothing after it in this
                            // callback runs, so ApplyDiscountCoupon is never sent.
                            double seatTotal = Double.valueOf(baseFareValues[i]) + Double.valueOf(taxValues[i]);
                            String[] seatParts = seats[i].split(",");
                            if (i == 0) {
                                // The first seat starts each string. Later seats are joined with
                                // '#' in the detail string and with '|' in the seat list, matching
                                // the two formats the requests carry.
                                onwardSeatDetails = seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + baseFareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardSeatList = seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatDetails = onwardSeatDetails + "#" + seatParts[0]
                                        + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardSeatList = onwardSeatList + "|" + seatParts[0]
                                        + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnJourney.getSeatList().split("\\|");
                        String[] returnBaseFareValues = returnJourney.getBaseFares().substring(1).split(",");
                        String[] returnTaxValues = returnJourney.getServiceTaxes().substring(1).split(",");
                        // The return loop is bounded by the passenger count, not by the seat list
                        // length. The return seat list, fare lists and spinners must have at least
                        // that many entries, and any extra seats are left out.
                        for (int i = 0; i < returnJourney.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(returnBaseFareValues[i]) + Double.valueOf(returnTaxValues[i]);
                            String[] seatParts = returnSeats[i].split(",");
                            if (i == 0) {
                                returnSeatDetails = seatParts[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString() + ","
                                        + returnBaseFareValues[i] + "," + returnTaxValues[i] + "," + seatTotal;
                                returnSeatList = seatParts[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                returnSeatDetails = returnSeatDetails + "#" + seatParts[0]
                                        + "," + returnGenderSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFareValues[i] + "," + returnTaxValues[i] + "," + seatTotal;
                                returnSeatList = returnSeatList + "|" + seatParts[0]
                                        + "," + returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnSeatDetails = "";
                        String[] seats = onwardJourney.getSeatList().split("\\|");
                        String[] baseFareValues = onwardJourney.getBaseFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getServiceTaxes().substring(1).split(",");
                        // The one-way loop is also bounded by the passenger count, so any seats
                        // beyond that count are not sent.
                        for (int i = 0; i < onwardJourney.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(baseFareValues[i]) + Double.valueOf(taxValues[i]);
                            String[] seatParts = seats[i].split(",");
                            if (i == 0) {
                                onwardSeatDetails = seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + baseFareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardSeatList = seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatDetails = onwardSeatDetails + "#" + seatParts[0]
                                        + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardSeatList = onwardSeatList + "|" + seatParts[0]
                                        + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                } else if (preferences.getTripType() == 2) {
                    // Round trip without a rebuild: both journeys' ready-made strings and product
                    // codes are used, and notes and remarks are cleared.
                    onwardSeatDetails = onwardJourney.getSeatDetails();
                    returnSeatDetails = returnJourney.getSeatDetails();
                    onwardSeatList = onwardJourney.getSeatList();
                    returnSeatList = returnJourney.getSeatList();
                    onwardNotes = "";
                    returnNotes = "";
                    onwardRemarks = "";
                    returnRemarks = "";
                    onwardProductCode = onwardJourney.getProductCode();
                    returnProductCode = returnJourney.getProductCode();
                } else {
                    // One-way: every return field is blanked, so the requests carry empty return
                    // values.
                    onwardSeatDetails = onwardJourney.getSeatDetails();
                    returnSeatDetails = "";
                    onwardSeatList = onwardJourney.getSeatList();
                    returnSeatList = "";
                    onwardNotes = "";
                    returnNotes = "";
                    onwardRemarks = "";
                    returnRemarks = "";
                    onwardProductCode = onwardJourney.getProductCode();
                    returnProductCode = "";
                }
                // Each step uses a new task because an AsyncTask instance can be executed only
                // once.
                FetchCouponTask couponTask = new FetchCouponTask();
                String[] couponRequest = new String[2];
                couponRequest[0] = "ApplyDiscountCoupon";
                // Double.valueOf is applied to both discount values, so each must hold numeric
                // text, even the return one on a one-way trip. Otherwise this throws and the
                // request is never sent.
                couponRequest[1] = requestBuilder.buildApplyDiscountCouponRequest(userId, couponCode,
                        emailEditText.getText().toString(), onwardSeatCount, adultCount, couponId,
                        mobileEditText.getText().toString(), discountQuantity, couponOnwardAmount, fullName,
                        dateOfBirth, contactMobile, additionalPassengers, couponReturnAmount, "", "",
                        onwardSeatDetails, returnSeatDetails,
                        Double.valueOf(onwardDiscountValue).doubleValue(),
                        Double.valueOf(returnDiscountValue).doubleValue(),
                        onwardDiscountDetail, returnDiscountDetail);
                couponTask.execute(couponRequest);
            } else if (requestAction.equals("ApplyDiscountCoupon")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // The parse fills the parallel arrays (journeyTypes, baseFares, gstAmounts and the
                // rest), with one entry per journey at the same index. All of those arrays must be
                // at least as long as journeyTypes.
                parseFareDetails(response, "DefaultDiscountCoupon");
                // Totals are zeroed before re-summing, so a journey missing from this response
                // adds 0 rather than a figure left over from an earlier response.
                totalAmount = 0.0;
                fareTotal = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardTotalAmount = 0.0;
                returnTotalAmount = 0.0;
                onwardGst = 0.0;
                returnGst = 0.0;
                totalBaseFare = 0.0;
                // Journey type 1 is the onward journey, 2 the return journey.
                for (int i = 0; i < journeyTypes.length; i++) {
                    // Every pass puts the default coupon, the default discount id and the
                    // "General" category back, whatever the response held for that journey.
                    couponCode = defaultCouponCode;
                    discountId = defaultDiscountId;
                    discountCategory = "General";
                    // Types other than 1 and 2 are ignored. If the same type appears twice, the
                    // later entry overwrites the earlier one.
                    if (journeyTypes[i] == 1) {
                        onwardBaseFare = baseFares[i];
                        onwardGst = gstAmounts[i];
                        onwardCommission = commissionAmounts[i];
                        onwardTotalAmount = totalAmounts[i];
                        onwardDiscount = discountAmounts[i];
                        onwardOtherCharge = otherCharges[i];
                        onwardFareCode = fareCodes[i];
                        onwardFareType = fareTypes[i];
                        onwardFareRemark = fareRemarks[i];
                        onwardFareDetail = fareDetails[i];
                    } else if (journeyTypes[i] == 2) {
                        returnBaseFare = baseFares[i];
                        returnCommission = commissionAmounts[i];
                        returnGst = gstAmounts[i];
                        returnTotalAmount = totalAmounts[i];
                        returnDiscount = discountAmounts[i];
                        returnOtherCharge = otherCharges[i];
                        returnFareCode = fareCodes[i];
                        returnFareType = fareTypes[i];
                        returnFareRemark = fareRemarks[i];
                        returnFareDetail = fareDetails[i];
                    }
                }
                // Example: onward 1050 and return 980 give totalAmount 2030. Discounts of 50 and
                // 30 give totalDiscount 80. Only the discount and GST totals go through
                // roundTwoDecimals.
                totalAmount = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = NumberFormatter.roundTwoDecimals(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = NumberFormatter.roundTwoDecimals(totalGst);
                totalBaseFare = onwardBaseFare + returnBaseFare;
                discountAmount = totalDiscount;
                // Because && binds tighter than ||, this reads as (base > 0 and discount > 0) or
                // GST > 0. The figure shown is the base fare plus the discount, the amount before
                // the discount: base 900 and discount 100 show "1000.0".
                if (totalBaseFare > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    totalAmountLabel.setVisibility(View.VISIBLE);
                    totalAmountView.setVisibility(View.VISIBLE);
                    totalAmountLabel.setText("Total Amount : ");
                    totalAmountView.setText(String.valueOf(totalBaseFare + totalDiscount));
                } else {
                    totalAmountLabel.setVisibility(View.GONE);
                    totalAmountView.setVisibility(View.GONE);
                }
                // With the surcharge flag "1", the payable figure adds surchargeAmount: 2030 plus
                // 40 shows "2070.0". Any other flag value shows totalAmount alone.
                if (preferences.getSurchargeFlag().equals("1")) {
                    totalPayableView.setText("" + (totalAmount + surchargeAmount));
                } else {
                    totalPayableView.setText(String.valueOf(totalAmount));
                }
                if (totalDiscount > 0.0) {
                    discountLabelView.setVisibility(View.VISIBLE);
                    discountAmountView.setVisibility(View.VISIBLE);
                    discountAmountView.setText(String.valueOf(totalDiscount));
                } else {
                    discountLabelView.setVisibility(View.GONE);
                    discountAmountView.setVisibility(View.GONE);
                }
                // A total of zero or less counts as a failed fare lookup. The mobile number is
                // cleared, bookingMode drops to 0, and the Pay Now button keeps whatever state it
                // already had.
                if (totalAmount <= 0.0) {
                    mobileEditText.setError(getString(com.galnofen.shivshaktitravels.R.string.pleaseReentermobilenumber));
                    mobileEditText.setText("");
                    mobileEditText.requestFocus();
                    bookingMode = 0;
                } else {
                    payNowButton.setEnabled(true);
                }
                if (totalGst > 0.0) {
                    gstLabelView.setVisibility(View.VISIBLE);
                    gstAmountView.setVisibility(View.VISIBLE);
                    gstAmountView.setText(String.valueOf(totalGst));
                } else {
                    gstLabelView.setVisibility(View.GONE);
                    gstAmountView.setVisibility(View.GONE);
                }
                // The coupon message appears once after an apply while couponApplied is 1.
                // Pressing OK sets it back to 0, so the next apply does not show it again.
                if (couponApplied == 1) {
                    try {
                        messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                        messageDialog.setCancelable(false);
                        ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                .setText(couponMessage);
                        Button okButton = (Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnPositive);
                        okButton.setText("OK");
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.cancel();
                                couponApplied = 0;
                            }
                        });
                        ((Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnNegative))
                                .setVisibility(View.GONE);
                        messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                        messageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The confirmation opens straight from this response only when the total is
                // positive, Pay Now is enabled and bookingMode is 1. With any other bookingMode,
                // applying a coupon only updates the figures on screen.
                if (totalAmount > 0.0 && payNowButton.isEnabled() && bookingMode == 1) {
                    paymentMode = 0;
                    passengerName = nameEditText.getText().toString();
                    passengerMobile = mobileEditText.getText().toString();
                    // A non-empty login contact takes priority over the typed mobile number as the
                    // contact number.
                    if (preferences.getLoginContact().equals("")) {
                        contactMobile = mobileEditText.getText().toString();
                    } else {
                        contactMobile = preferences.getLoginContact();
                    }
                    passengerEmail = emailEditText.getText().toString();
                    if (preferences.getTripType() == 2) {
                        String onwardAlertMsg;
                        // When there is a discount, the base fare shown adds back that journey's
                        // own discount: 900 plus 100 shows "1000.0". The surcharge lines run
                        // Double.parseDouble on the journey's surcharge text, so it must be
                        // numeric whenever the flag is "1".
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurchargeFlag().equals("1")) {
                                onwardAlertMsg = "\n\n\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                        + preferences.getToCityName() + "\nJourney Date: \t" + preferences.getOnwardJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getPassengerCount()
                                        + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                                        + (onwardBaseFare + onwardDiscount) + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Amount: \t" + (onwardTotalAmount
                                        + Double.parseDouble(onwardJourney.getSurcharge()));
                            } else {
                                onwardAlertMsg = "\n\n\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                        + preferences.getToCityName() + "\nJourney Date: \t" + preferences.getOnwardJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getPassengerCount()
                                        + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                                        + (onwardBaseFare + onwardDiscount) + "\nGST: \t" + onwardGst
                                        + "\nTotal Amount: \t" + onwardTotalAmount;
                            }
                        } else {
                            onwardAlertMsg = preferences.getSurchargeFlag().equals("1")
                                    ? "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                    + preferences.getToCityName() + "\nJourney Date: \t"
                                    + preferences.getOnwardJourneyDate() + "\nDeparture Time: \t"
                                    + onwardJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + onwardJourney.getPassengerCount() + "\nSeat List: \t"
                                    + onwardSeatList + "\nBase Fare: \t"
                                    + onwardBaseFare + "\nGST: \t"
                                    + onwardGst + "\nSurcharge: \t"
                                    + onwardJourney.getSurcharge() + "\nTotal Amount: \t"
                                    + (onwardTotalAmount + Double.parseDouble(onwardJourney.getSurcharge()))
                                    : "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                    + preferences.getToCityName() + "\nJourney Date: \t"
                                    + preferences.getOnwardJourneyDate() + "\nDeparture Time: \t"
                                    + onwardJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + onwardJourney.getPassengerCount() + "\nSeat List: \t"
                                    + onwardSeatList + "\nBase Fare: \t"
                                    + onwardBaseFare + "\nGST: \t"
                                    + onwardGst + "\nTotal Amount: \t"
                                    + onwardTotalAmount;
                        }
                        // The return summary carries the combined figures for the whole booking.
                        // Total Payable is totalAmount, plus surchargeAmount when the flag is "1".
                        // Each journey's own Total Amount instead adds that journey's surcharge
                        // text.
                        String returnAlertMsg;
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurchargeFlag().equals("1")) {
                                returnAlertMsg = "\t*Return Journey*\n\n" + preferences.getToCityName() + " To "
                                        + preferences.getFromCityName() + "\nJourney Date: \t" + preferences.getReturnJourneyDate()
                                        + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + returnJourney.getPassengerCount()
                                        + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                                        + (returnBaseFare + returnDiscount) + "\nGST: \t" + returnGst
                                        + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                        + "\n\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (returnTotalAmount
                                        + Double.parseDouble(returnJourney.getSurcharge()))
                                        + "\n\nTotal Payable Amount : \t"
                                        + (totalAmount + surchargeAmount);
                            } else {
                                returnAlertMsg = "\t*Return Journey*\n\n" + preferences.getToCityName() + " To "
                                        + preferences.getFromCityName() + "\nJourney Date: \t" + preferences.getReturnJourneyDate()
                                        + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + returnJourney.getPassengerCount()
                                        + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                                        + (returnBaseFare + returnDiscount) + "\nGST: \t" + returnGst
                                        + "\nTotal Amount: \t" + returnTotalAmount
                                        + "\n\nTotal Discount Amount: \t" + totalDiscount
                                        + "\n\nTotal Payable Amount : \t" + totalAmount;
                            }
                        } else {
                            returnAlertMsg = preferences.getSurchargeFlag().equals("1")
                                    ? "\t*Return Journey*\n\n" + preferences.getToCityName() + " To "
                                    + preferences.getFromCityName() + "\nJourney Date: \t"
                                    + preferences.getReturnJourneyDate() + "\nDeparture Time: \t"
                                    + returnJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + returnJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + returnJourney.getPassengerCount() + "\nSeat List: \t"
                                    + returnSeatList + "\nBase Fare: \t"
                                    + returnBaseFare + "\nGST: \t"
                                    + returnGst + "\nSurcharge: \t"
                                    + returnJourney.getSurcharge() + "\nTotal Amount: \t"
                                    + (returnTotalAmount + Double.parseDouble(returnJourney.getSurcharge()))
                                    + "\n\nTotal Payable Amount : \t"
                                    + (totalAmount + surchargeAmount)
                                    : "\t*Return Journey*\n\n" + preferences.getToCityName() + " To "
                                    + preferences.getFromCityName() + "\nJourney Date: \t"
                                    + preferences.getReturnJourneyDate() + "\nDeparture Time: \t"
                                    + returnJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + returnJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + returnJourney.getPassengerCount() + "\nSeat List: \t"
                                    + returnSeatList + "\nBase Fare: \t"
                                    + returnBaseFare + "\nGST: \t"
                                    + returnGst + "\nTotal Amount: \t"
                                    + returnTotalAmount + "\n\nTotal Payable Amount : \t"
                                    + totalAmount;
                        }
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            dialogBuilder.setMessage(onwardAlertMsg + "\n\n" + returnAlertMsg).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    // Pay Now clears both block statuses to null before any block
                                    // request goes out. The BlockSeatV2 handler uses null to tell
                                    // a journey that has not answered yet from one that has.
                                    di.cancel();
                                    if (!networkChecker.isConnected()) {
                                        MessageUtil.showMessage(PaymentSelectionActivityV3.this,
                                                "Check your network connection !");
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(com.galnofen.shivshaktitravels.R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {}
                                    // One BlockSeatV2 request is sent for each journey whose
                                    // reference number is not null. The two requests run at the
                                    // same time, and each answer arrives separately in
                                    // onPostExecute. Each request carries the combined
                                    // totalAmount.
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeatRequest(userId,
                                                onwardJourney.getRouteTimeId(),
                                                nameEditText.getText().toString(), "0",
                                                onwardSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                onwardJourney.getRouteId(),
                                                totalAmount,
                                                onwardJourney.getPassengerCount(),
                                                preferences.getOnwardKeyFlag().equals("1")
                                                ? "YOUR_PRIMARY_API_KEY"
                                                : "YOUR_SECONDARY_API_KEY");
                                        blockTask.execute(blockRequest);
                                    }
                                    if (returnJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeatRequest(userId,
                                                returnJourney.getRouteTimeId(),
                                                nameEditText.getText().toString(), "0",
                                                returnSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                returnJourney.getRouteId(),
                                                totalAmount,
                                                returnJourney.getPassengerCount(),
                                                preferences.getReturnKeyFlag().equals("1")
                                                ? "YOUR_PRIMARY_API_KEY"
                                                : "YOUR_SECONDARY_API_KEY");
                                        blockTask.execute(blockRequest);
                                    }
                                }
                            });
                            // Cancel sets bookingMode back to 0, so a later ApplyDiscountCoupon
                            // response does not reopen this confirmation.
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                    bookingMode = 0;
                                }
                            });
                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String alertMsg;
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurchargeFlag().equals("1")) {
                                // On a one-way trip the return discount stays at the 0 set before
                                // the loop, so totalDiscount equals the onward discount. Adding it
                                // back gives the fare before the discount.
                                alertMsg = "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                        + preferences.getToCityName() + "\nJourney Date: \t" + preferences.getOnwardJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getPassengerCount()
                                        + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                                        + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (totalAmount
                                        + Double.parseDouble(onwardJourney.getSurcharge()));
                            } else {
                                alertMsg = "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                        + preferences.getToCityName() + "\nJourney Date: \t" + preferences.getOnwardJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getPassengerCount()
                                        + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                                        + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + totalAmount;
                            }
                        } else {
                            alertMsg = preferences.getSurchargeFlag().equals("1")
                                    ? "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                    + preferences.getToCityName() + "\nJourney Date: \t"
                                    + preferences.getOnwardJourneyDate() + "\nDeparture Time: \t"
                                    + onwardJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + onwardJourney.getPassengerCount() + "\nSeat List: \t"
                                    + onwardSeatList + "\nBase Fare: \t"
                                    + onwardBaseFare + "\nGST: \t"
                                    + onwardGst + "\nSurcharge: \t"
                                    + onwardJourney.getSurcharge() + "\nTotal Amount: \t"
                                    + (totalAmount + Double.parseDouble(onwardJourney.getSurcharge()))
                                    : "\t*Onward Journey*\n\n" + preferences.getFromCityName() + " To "
                                    + preferences.getToCityName() + "\nJourney Date: \t"
                                    + preferences.getOnwardJourneyDate() + "\nDeparture Time: \t"
                                    + onwardJourney.getDepartureTime() + "\nArrival Time: \t"
                                    + onwardJourney.getArrivalTime() + "\nTotal Passenger: \t"
                                    + onwardJourney.getPassengerCount() + "\nSeat List: \t"
                                    + onwardSeatList + "\nBase Fare: \t"
                                    + onwardBaseFare + "\nGST: \t"
                                    + onwardGst + "\nTotal Amount: \t"
                                    + totalAmount;
                        }
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            dialogBuilder.setMessage(alertMsg).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                    if (!networkChecker.isConnected()) {
                                        Activity activity = PaymentSelectionActivityV3.this;
                                        MessageUtil.showMessage(activity,
                                                activity.getString(com.galnofen.shivshaktitravels.R.string.checkyournetConnction));
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {}
                                    // The one-way Pay Now blocks only the onward journey and never
                                    // reads returnJourney.
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeatRequest(userId,
                                                onwardJourney.getRouteTimeId(),
                                                nameEditText.getText().toString(), "0",
                                                onwardSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                onwardJourney.getRouteId(),
                                                totalAmount,
                                                onwardJourney.getPassengerCount(),
                                                preferences.getOnwardKeyFlag().equals("1")
                                                ? "YOUR_PRIMARY_API_KEY"
                                                : "YOUR_SECONDARY_API_KEY");
                                        blockTask.execute(blockRequest);
                                    }
                                }
                            });
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                    bookingMode = 0;
                                }
                            });
                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestAction.equals("BlockSeatV2")) {
                // The parse sets blockResult together with the onward and return block statuses
                // and messages read below. A status of "0" counts as a failed block.
                parseBlockStatus(response, "ITSBlockSeatV2");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // Nothing happens for a block answer unless blockResult is set. The progress
                // dialog has already been dismissed above either way.
                if (blockResult != null) {
                    passengerName = nameEditText.getText().toString();
                    passengerMobile = mobileEditText.getText().toString();
                    if (preferences.getLoginContact().equals("")) {
                        contactMobile = mobileEditText.getText().toString();
                    } else {
                        contactMobile = preferences.getLoginContact();
                    }
                    passengerEmail = emailEditText.getText().toString();
                    if (preferences.getTripType() == 2) {
                        // In a round trip, an onward failure is reported only while the return
                        // answer is still null. Once the return journey has answered, this branch
                        // is skipped.
                        if (onwardBlockMessage != null
                                && onwardBlockMessage.length() > 0
                                && onwardBlockStatus != null
                                && onwardBlockStatus.length() > 0
                                && onwardBlockStatus.equals("0")
                                && returnBlockStatus == null) {
                            bookingMode = 0;
                            if (onwardBlockStatus.equals("0")) {
                                blockResult = onwardBlockMessage;
                            }
                            // A failed block shows dialogTitleText with a single OK button. OK
                            // clears the task stack and opens NavigationDrawerActivity, so the
                            // user cannot return to this screen.
                            messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                    .setText(dialogTitleText);
                            ((Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnNegative))
                                    .setVisibility(View.GONE);
                            Button okButton = (Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageDialog.cancel();
                                    Intent intent = new Intent(PaymentSelectionActivityV3.this,
                                            NavigationDrawerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                            messageDialog.show();
                        } else if (returnBlockMessage != null
                                && returnBlockMessage.length() > 0
                                && returnBlockStatus != null
                                && returnBlockStatus.length() > 0
                                && !onwardBlockStatus.equals("0")) {
                            if (returnBlockStatus.equals("0") && !onwardBlockStatus.equals("0")) {
                                bookingMode = 0;
                                if (returnBlockStatus.equals("0")) {
                                    blockResult = returnBlockMessage;
                                }
                                messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                                messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                                messageDialog.setCancelable(false);
                                ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                        .setText(dialogTitleText);
                                ((Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnNegative))
                                        .setVisibility(View.GONE);
                                Button okButton = (Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnPositive);
                                okButton.setText("OK");
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        messageDialog.cancel();
                                        Intent intent = new Intent(PaymentSelectionActivityV3.this,
                                                NavigationDrawerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                                messageDialog.show();
                            } else if (paymentMode == 2) {
                                cardNumber = cardNumberField.getText().toString();
                                passengerName = nameEditText.getText().toString() + nameEditText.getText().toString();
                                // The fields for the pass booking result are cleared before the
                                // request. This way a result left from an earlier attempt cannot
                                // pass the success check in the Insert_ConfirmPassBooking handler.
                                passOrderId = "";
                                passBookingReference = "";
                                passRedirectUrl = "";
                                passBookingStatus = 0;
                                passBookingMessage = "";
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Sending info...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {}
                                FetchCouponTask bookingTask = new FetchCouponTask();
                                String[] bookingRequest = new String[2];
                                bookingRequest[0] = "Insert_ConfirmPassBooking";
                                // Each date is sent with its three parts in reverse order, joined
                                // by '-': parts [x, y, z] give "z-y-x". Each parts array needs at
                                // least three entries. Names have '&' replaced with "&amp;" before
                                // they go into the SOAP body. The seat, sleeper and semi-sleeper
                                // fare texts must be numeric for Double.parseDouble.
                                bookingRequest[1] = requestBuilder.buildReturnConfirmPassBookingRequest(
                                        preferences.getCompanyId(), couponCode, discountId,
                                        emailEditText.getText().toString().trim(),
                                        mobileEditText.getText().toString().trim(),
                                        nameEditText.getText().toString(), totalAmount, totalDiscount,
                                        mobileEditText.getText().toString().trim(),
                                        String.valueOf(surchargeAmount), onwardRemarks,
                                        onwardJourney.getCompanyId(), onwardJourney.getCompanyName(),
                                        onwardBaseFare, onwardFareCode, onwardJourney.getBusTypeId(),
                                        onwardJourney.getBusTypeName(), onwardJourney.getDepartureTime(),
                                        totalDiscount, onwardSeatDetails, onwardJourney.getBoardingPointId(),
                                        onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                        onwardJourney.getBoardingPointTime(), preferences.getFromCityId(),
                                        preferences.getFromCityName(), onwardFareDetail,
                                        onwardJourney.getDroppingPointId(),
                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                        onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                        couponOnwardAmount, onwardTotalAmount, onwardNotes,
                                        onwardJourney.getRouteId(),
                                        onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                        onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                        onwardFareRemark, onwardJourney.getServiceId(),
                                        onwardJourney.getServiceName(), onwardJourney.getTripId(),
                                        onwardCommission, onwardOtherCharge,
                                        onwardJourney.getSeatArrangement(), onwardProductCode,
                                        onwardJourney.getReferenceNumber(), onwardSeatList, onwardGst,
                                        onwardFareType, onwardDiscountValue, onwardDiscountDetail,
                                        preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                        onwardJourney.getSurcharge(), preferences.getToCityId(),
                                        preferences.getToCityName(), onwardJourney.getPassengerCount(),
                                        Double.parseDouble(onwardJourney.getSeatFare()),
                                        onwardJourney.getSleeperCount(),
                                        Double.parseDouble(onwardJourney.getSleeperFare()),
                                        onwardJourney.getSemiSleeperCount(),
                                        Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                        onwardJourney.getBerthCount(),
                                        String.valueOf(onwardBaseFare), String.valueOf(onwardOtherCharge),
                                        String.valueOf(onwardGst), String.valueOf(totalAmount),
                                        "0", "1", "123", "1",
                                        String.valueOf(totalAmount), String.valueOf(totalAmount),
                                        preferences.getReferenceCode(), preferences.getLoginContact(),
                                        "0", "0", "0", "0",
                                        String.valueOf(totalAmount),
                                        String.valueOf(onwardJourney.getFareCode()), "", "", "0",
                                        returnRemarks, returnJourney.getCompanyId(),
                                        returnJourney.getCompanyName(), returnBaseFare, returnFareCode,
                                        returnJourney.getBusTypeId(), returnJourney.getBusTypeName(),
                                        returnJourney.getDepartureTime(), totalDiscount, returnSeatDetails,
                                        returnJourney.getBoardingPointId(),
                                        returnJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                        returnJourney.getBoardingPointTime(), preferences.getFromCityId(),
                                        preferences.getFromCityName(), returnFareDetail,
                                        returnJourney.getDroppingPointId(),
                                        returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                        returnJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                        couponReturnAmount, returnTotalAmount, returnNotes,
                                        returnJourney.getRouteId(),
                                        returnJourney.getRouteName().replaceAll("&", "&amp;"),
                                        returnJourney.getRouteTime(), returnJourney.getRouteTimeId(),
                                        returnFareRemark, returnJourney.getServiceId(),
                                        returnJourney.getServiceName(), returnJourney.getTripId(),
                                        returnCommission, returnOtherCharge,
                                        returnJourney.getSeatArrangement(), returnProductCode,
                                        returnJourney.getReferenceNumber(), returnSeatList, returnGst,
                                        returnFareType, returnDiscountValue, returnDiscountDetail,
                                        preferences.getToCityName() + " To " + preferences.getFromCityName(),
                                        returnJourney.getSurcharge(),
                                        preferences.getFromCityId(),
                                        preferences.getFromCityName(),
                                        returnJourney.getPassengerCount(),
                                        Double.parseDouble(returnJourney.getSeatFare()),
                                        returnJourney.getSleeperCount(),
                                        Double.parseDouble(returnJourney.getSleeperFare()),
                                        returnJourney.getSemiSleeperCount(),
                                        Double.parseDouble(returnJourney.getSemiSleeperFare()),
                                        returnJourney.getBerthCount(),
                                        String.valueOf(returnBaseFare),
                                        String.valueOf(returnOtherCharge),
                                        String.valueOf(returnGst),
                                        String.valueOf(totalAmount), "0", "1", "123", "1",
                                        String.valueOf(totalAmount),
                                        String.valueOf(totalAmount),
                                        preferences.getReferenceCode(),
                                        preferences.getLoginContact(), "0", "0", "0", "0",
                                        String.valueOf(totalAmount),
                                        String.valueOf(returnJourney.getFareCode()), "", "", "0");
                                bookingTask.execute(bookingRequest);
                            }
                        }
                    } else if (onwardBlockMessage != null
                            && onwardBlockMessage.length() > 0
                            && onwardBlockStatus != null
                            && onwardBlockStatus.length() > 0) {
                        if (onwardBlockStatus.equals("0")) {
                            bookingMode = 0;
                            blockResult = onwardBlockMessage;
                            messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                    .setText(dialogTitleText);
                            ((Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnNegative))
                                    .setVisibility(View.GONE);
                            Button okButton = (Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageDialog.cancel();
                                    Intent intent = new Intent(PaymentSelectionActivityV3.this,
                                            NavigationDrawerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            try {
                                if (messageDialog != null && messageDialog.isShowing()) {
                                    messageDialog.dismiss();
                                }
                            } catch (Exception e) {}
                            messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                            messageDialog.show();
                        } else {
                            cardNumber = cardNumberField.getText().toString();
                            passengerName = nameEditText.getText().toString() + nameEditText.getText().toString();
                            passOrderId = "";
                            passBookingReference = "";
                            passRedirectUrl = "";
                            passBookingStatus = 0;
                            passBookingMessage = "";
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {}
                            FetchCouponTask bookingTask = new FetchCouponTask();
                            String[] bookingRequest = new String[2];
                            bookingRequest[0] = "Insert_ConfirmPassBooking";
                            // The one-way booking uses the same order of onward arguments as the
                            // round-trip builder, without the return block.
                            bookingRequest[1] = requestBuilder.buildConfirmPassBookingRequest(
                                    preferences.getCompanyId(), couponCode, discountId,
                                    emailEditText.getText().toString().trim(),
                                    mobileEditText.getText().toString().trim(),
                                    nameEditText.getText().toString(), totalAmount, totalDiscount,
                                    mobileEditText.getText().toString().trim(),
                                    String.valueOf(surchargeAmount), onwardRemarks,
                                    onwardJourney.getCompanyId(), onwardJourney.getCompanyName(),
                                    onwardBaseFare, onwardFareCode, onwardJourney.getBusTypeId(),
                                    onwardJourney.getBusTypeName(), onwardJourney.getDepartureTime(),
                                    totalDiscount, onwardSeatDetails, onwardJourney.getBoardingPointId(),
                                    onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                    onwardJourney.getBoardingPointTime(), preferences.getFromCityId(),
                                    preferences.getFromCityName(), onwardFareDetail,
                                    onwardJourney.getDroppingPointId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                    couponOnwardAmount, onwardTotalAmount, onwardNotes,
                                    onwardJourney.getRouteId(),
                                    onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                    onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                    onwardFareRemark, onwardJourney.getServiceId(),
                                    onwardJourney.getServiceName(), onwardJourney.getTripId(),
                                    onwardCommission, onwardOtherCharge,
                                    onwardJourney.getSeatArrangement(), onwardProductCode,
                                    onwardJourney.getReferenceNumber(), onwardSeatList, onwardGst,
                                    onwardFareType, onwardDiscountValue, onwardDiscountDetail,
                                    preferences.getFromCityName() + " To "
                                    + preferences.getToCityName(), onwardJourney.getSurcharge(),
                                    preferences.getToCityId(), preferences.getToCityName(),
                                    onwardJourney.getPassengerCount(),
                                    Double.parseDouble(onwardJourney.getSeatFare()),
                                    onwardJourney.getSleeperCount(),
                                    Double.parseDouble(onwardJourney.getSleeperFare()),
                                    onwardJourney.getSemiSleeperCount(),
                                    Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                    onwardJourney.getBerthCount(),
                                    String.valueOf(onwardBaseFare),
                                    String.valueOf(onwardOtherCharge),
                                    String.valueOf(onwardGst),
                                    String.valueOf(totalAmount), "0", "1", "123", "1",
                                    String.valueOf(totalAmount),
                                    String.valueOf(totalAmount),
                                    preferences.getReferenceCode(), preferences.getLoginContact(), "0",
                                    "0", "0", "0", String.valueOf(totalAmount),
                                    String.valueOf(onwardJourney.getFareCode()), "", "", "0");
                            bookingTask.execute(bookingRequest);
                        }
                    }
                }
            } else if (requestAction.equals("Insert_Order")) {
                // Creating the order succeeds only with an order id that is non-empty and not "0",
                // and a non-empty redirect URL. Every other case shows orderFailureMessage and
                // sets bookingMode back to 0.
                parseGatewayResponse(response, "Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                if (ecommerceOrderId != null && !ecommerceOrderId.equals("0")
                        && ecommerceOrderId.length() > 0) {
                    if (paymentRedirectUrl != null
                            && paymentRedirectUrl.length() > 0) {
                        // Any exception while building or starting the payment screen is caught
                        // silently, and this screen stays as it is.
                        try {
                            // When the user is not logged in, a MyBookingLogin request is sent
                            // without waiting for it. The payment screen opens whatever the login
                            // result turns out to be.
                            if (!preferences.isLoggedIn()) {
                                new FetchCouponTask().execute(new String[]{"MyBookingLogin",
                                        requestBuilder.buildLoginRequest(userId,
                                        emailEditText.getText().toString().trim(),
                                        loginKey)});
                            }
                            // ORDER_ID is md5 of the order id followed by "|88": id "1234" hashes
                            // "1234|88". The unhashed id travels separately as EcommerceOrderId.
                            String keyStamp = ecommerceOrderId + "|88";
                            String encodedOrderId = md5(keyStamp);
                            preferences.savePassengerDetails(false,
                                    nameEditText.getText().toString(),
                                    mobileEditText.getText().toString(),
                                    emailEditText.getText().toString());
                            Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            intent.putExtra("RedirectURL", paymentRedirectUrl);
                            intent.putExtra("ORDER_ID", encodedOrderId);
                            intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                            // IsReturnTrip carries the trip type number itself, 2 for a round
                            // trip, rather than a boolean.
                            intent.putExtra("IsReturnTrip", preferences.getTripType());
                            // Round trips also pass the return journey's amount, seat count,
                            // product and SKU. One-way trips pass only the onward set.
                            if (preferences.getTripType() == 2) {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                intent.putExtra("OnwardProduct",
                                        onwardJourney.getFromCity() + " To " + onwardJourney.getToCity());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU",
                                        String.valueOf(onwardJourney.getServiceId()) + " - "
                                        + String.valueOf(onwardJourney.getTripId()));
                                intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                                intent.putExtra("ReturnTotalSeat", returnJourney.getPassengerCount());
                                intent.putExtra("ReturnProduct",
                                        returnJourney.getFromCity() + " To " + returnJourney.getToCity());
                                intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                intent.putExtra("ReturnProductSKU",
                                        String.valueOf(returnJourney.getServiceId()) + " - "
                                        + String.valueOf(returnJourney.getTripId()));
                            } else {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                intent.putExtra("OnwardProduct",
                                        onwardJourney.getFromCity() + " To " + onwardJourney.getToCity());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU",
                                        String.valueOf(onwardJourney.getServiceId()) + " - "
                                        + String.valueOf(onwardJourney.getTripId()));
                            }
                            startActivity(intent);
                            ActivityUtils.applyTransition(PaymentSelectionActivityV3.this);
                        } catch (Exception e) {}
                    } else {
                        bookingMode = 0;
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                        alertBuilder.setMessage(orderFailureMessage)
                                .setTitle(getString(com.galnofen.shivshaktitravels.R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.cancel();
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                        alert.show();
                    }
                } else {
                    bookingMode = 0;
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                    alertBuilder.setMessage(orderFailureMessage)
                            .setTitle(getString(com.galnofen.shivshaktitravels.R.string.alert))
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                    alert.show();
                }
            } else if (requestAction.equals("GetCardCustomerResendOTP")) {
                // dismiss() is wrapped in a try, so a dialog that was never created is absorbed by
                // the catch. Concatenating with "" makes a null message show as "null".
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseStatusMessage(response, "ResendOTP");
                Toast.makeText(PaymentSelectionActivityV3.this, "" + resendOtpMessage, Toast.LENGTH_LONG).show();
            } else if (requestAction.equals("B2C_CheckValidConfirmPass")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseCardDetails(response, "CheckValidConfirmPass");
                // A cardValid of 0 means the card was rejected. The server's message is preferred
                // over the default error text. Any other value moves focus to the OTP field.
                if (cardValid == 0) {
                    try {
                        cardNumberField.requestFocus();
                        if (passMessage != null && passMessage.length() > 0) {
                            cardNumberField.setError(passMessage);
                        } else {
                            cardNumberField.setError(getString(com.galnofen.shivshaktitravels.R.string.invalidcardno));
                        }
                    } catch (Exception e) {}
                } else {
                    otpEntryField.requestFocus();
                    resendOtpButton.setText(getString(com.galnofen.shivshaktitravels.R.string.resend_otp));
                    resendOtpButton.setEnabled(true);
                }
            } else if (requestAction.equals("B2C_ConfirmPassBookingV2")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseOrderDetails(response, "ConfirmPassBooking");
                // Success needs status 1 and a non-empty order id. finish() removes this screen,
                // so going back from payment does not return here.
                if (passBookingStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                    String keyStamp = passOrderId + "|88";
                    String encodedOrderId = md5(keyStamp);
                    try {
                        Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                        intent.putExtra("ORDER_ID", encodedOrderId);
                        intent.putExtra("RedirectURL", passRedirectUrl);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {}
                } else if (passBookingMessage != null && passBookingMessage.length() > 0) {
                    Toast.makeText(PaymentSelectionActivityV3.this, passBookingMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PaymentSelectionActivityV3.this, "Try Again !", Toast.LENGTH_LONG).show();
                }
            } else if (requestAction.equals("GetCardCustomerResendOTP")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseStatusMessage(response, "ResendOTP");
                Toast.makeText(PaymentSelectionActivityV3.this, "" + resendOtpMessage, Toast.LENGTH_LONG).show();
            } else if (requestAction.equals("B2C_CheckValidConfirmPass")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseCardDetails(response, "CheckValidConfirmPass");
                if (cardValid == 0) {
                    try {
                        cardNumberField.requestFocus();
                        if (passMessage != null && passMessage.length() > 0) {
                            cardNumberField.setError(passMessage);
                        } else {
                            cardNumberField.setError(getString(com.galnofen.shivshaktitravels.R.string.invalidcardno));
                        }
                    } catch (Exception e) {}
                } else {
                    otpEntryField.requestFocus();
                    resendOtpButton.setText(getString(com.galnofen.shivshaktitravels.R.string.resend_otp));
                    resendOtpButton.setEnabled(false);
                }
            } else if (requestAction.equals("Insert_ConfirmPassBooking")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseOrderDetails(response, "Insert_Order_Card");
                // This response is parsed under "Insert_Order_Card". Success leads to payment with
                // the same md5 of "id|88" as ORDER_ID.
                if (passBookingStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                    String keyStamp = passOrderId + "|88";
                    String encodedOrderId = md5(keyStamp);
                    try {
                        Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                        intent.putExtra("ORDER_ID", encodedOrderId);
                        intent.putExtra("RedirectURL", passRedirectUrl);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {}
                } else if (passBookingMessage != null && passBookingMessage.length() > 0) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                    alertBuilder.setTitle("Booking");
                    alertBuilder.setMessage(passMessage);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                    alert.show();
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                    alertBuilder.setTitle("Booking");
                    alertBuilder.setMessage("Try Again !");
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                    alert.show();
                }
            } else if (requestAction.equals("MyBookingLogin")) {
                // Login details are saved only when the status flag is "1" and the customer id is
                // positive. The loginKey saved is the one sent with the request.
                parseCustomerDetails(response, "LoginDetails");
                parseStatusXml(response, "StatusMessage");
                // loginStatusFlag must be set by the parse, because equals is called on it
                // directly.
                if (loginStatusFlag.equals("1") && loginCustomerId > 0) {
                    preferences.saveLoginDetails(true, loginName, loginMobile, loginEmail);
                    preferences.setCustomerId(loginCustomerId);
                    preferences.setLoginKey(loginKey);
                    preferences.setLoggedIn(Boolean.valueOf(true));
                }
            } else if (requestAction.equals("ITSWalletDetails")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // This action only parses the wallet transactions. The only UI change here is
                // dismissing the progress dialog.
                parseWalletTransactions(response, "ITSWalletTranscationDetail");
            }
        }
    }
}
