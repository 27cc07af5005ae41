package com.galnofen.shivshaktitravels.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galnofen.shivshaktitravels.R;

import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.travel.format.NumberFormatter;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.MessageUtil;
import app.util.NetworkChecker;

public class PaymentSelectionActivityV2 extends AppCompatActivity {

    private String ecommerceOrderId;
    private String bookingType;
    TextView gstLabel;
    private String customerName;
    TextView gstValueView;
    private String blockMessage;
    private String email;
    private String blockId1;
    private String blockStatus1;
    private String confirmedMobile;
    private String blockId2;
    private String[] seatParts;
    private String blockStatus2;
    private double onwardTotal;
    String boardingPointCode;
    private double returnTotal;
    String droppingPointCode;
    private double grandTotal;
    private double totalGst;
    String onwardCouponRemark;
    private double totalBaseFare;
    String returnCouponRemark;
    Button resendOtpButton;
    private double discountAmount;
    String onwardPassengerSummary;
    double onwardServiceFee;
    String returnPassengerSummary;
    double returnServiceFee;
    private String onwardSeatList;
    private int adultCount;
    private String returnSeatList;
    EditText cardNumberEdit;
    private int previousAdultCount;
    private int[] couponJourneyTypes;
    EditText otpEdit;
    private Button cancelButton;
    private double[] couponBaseFares;
    private int customerId;
    private Button applyButton;
    private double[] couponNetFares;
    private String loginName;
    private Button backButton;
    private double[] couponGsts;
    private String loginEmail;
    private double[] couponTotals;
    private String loginContact;
    private EditText nameField;
    private double[] couponDiscounts;
    private String loginStatus;
    private EditText mobileField;
    private double[] couponCharges;
    private String loginPassword;
    private EditText emailField;
    private String[] couponCodes;
    Spinner[] onwardSeatSpinners;
    private String[] couponIds;
    private TextView payableAmountView;
    private String[] couponNames;
    LinearLayout[] passengerLayouts;
    private String[] couponRemarks;
    private TextView totalAmountView;
    private TextView discountValueView;
    private String[] couponSeatDetails;
    Spinner[] returnSeatSpinners;
    private TextView totalAmountLabel;
    public double onwardBaseFare;
    EditText[] passengerNameFields;
    private TextView discountLabel;
    public double onwardGst;
    private ProgressDialog loadingDialog;
    public double onwardCharge;
    public String onwardCouponCode;
    public String onwardCouponId;
    public String onwardCouponName;
    public double returnBaseFare;
    private NetworkChecker networkChecker;
    public double returnNetFare;
    public double onwardNetFare;
    public double returnGst;
    private Dialog dialog;
    public double returnCharge;
    private double surchargeTotal;
    private int passengerCount;
    public String returnCouponCode;
    public String returnCouponId;
    public String returnCouponName;
    public double totalDiscount;
    String couponMessage;
    private String returnFareText;
    private AppPreferences preferences;
    private String paymentKey;
    private JourneyDetails onwardJourney;
    private String merchantKey;
    private String passMessage;
    private PaymentStore returnJourney;
    private String onwardFareText;
    private int passStatus;
    double serviceCharge;
    private int onwardRouteId;
    private String passPgUrl;
    private String[] onwardDateParts;
    private int returnRouteId;
    private String passOrderId;
    private String[] returnDateParts;
    private int companyId;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    private String contactNumber = "";
    private String couponCode = "";
    private String blockStatus = "";
    private String pgUrl = "";
    private String orderMessage = "";
    String defaultCouponCode = "";
    private int onwardPassengerCount = 0;
    private int returnPassengerCount = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    int bookingStep = 0;
    private String onwardExtraInfo = "";
    private String returnExtraInfo = "";
    private String onwardBoardingPoint = "";
    private String returnBoardingPoint = "";
    private int passengerDetailMode = 0;
    private int openDialogFlag = 0;
    private int couponPending = 0;
    private String onwardSeatTypes = "";
    private String returnSeatTypes = "";
    private int cardStatus = 0;
    private String cardErrorMessage = "";
    private String otpMessage = "";
    private boolean cardVerifiedFlag = false;
    String onwardSeatDiscounts = "";
    String returnSeatDiscounts = "";

    public class PaymentTask extends AsyncTask<String, Void, String> {

        String action;

        @Override
        protected String doInBackground(String... operation) {
            // operation[0] is the action name, operation[1] the prepared request
            action = operation[0];
            return webServiceClient.call(operation[1]);
        }

        @Override
        protected void onPostExecute(String response) {

            if (response.equals("")) {
                openDialogFlag = 0;
                couponPending = 0;
                try {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception ignored) {
                }
                if (action.equals("FetchDefaultDiscountCoupon")
                        || action.equals("ApplyDiscountCoupon")) {
                    mobileField.setText("");
                    mobileField.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileField.requestFocus();
                }

                Intent mNotificationIntent = new Intent(PaymentSelectionActivityV2.this,
                        InternetErrorActivity.class);
                mNotificationIntent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(mNotificationIntent);
            } else {
                if (action.equals("FetchDefaultDiscountCoupon")) {
                    parseCouponCode(response, "DefaultDiscountCoupon");
                    try {
                        if (TextUtils.isEmpty(defaultCouponCode)) {
                            couponCode = "";
                            defaultCouponCode = "";
                        } else {
                            couponCode = defaultCouponCode;
                        }
                    } catch (Exception e) {
                        couponCode = "";
                        defaultCouponCode = "";
                    }
                    onwardPassengerSummary = "";
                    returnPassengerSummary = "";
                    onwardSeatList = "";
                    returnSeatList = "";
                    if (passengerDetailMode == 1) {
                        if (preferences.getReturnTrip() == 2) {
                            String[] onward_seat = onwardJourney.getSeatDetails().split("\\|");
                            String[] onward_fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] onward_gst = onwardJourney.getSeatGsts().substring(1).split(",");
                            for (int i3 = 0; i3 < onward_seat.length; i3++) {
                                double total1 = Double.valueOf(onward_fare[i3]) + Double.valueOf(onward_gst[i3]);
                                String[] seat_d = onward_seat[i3].split(",");
                                if (i3 == 0) {
                                    onwardPassengerSummary = seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + total1;
                                    onwardSeatList = seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString();
                                } else {
                                    onwardPassengerSummary = onwardPassengerSummary + "#" + seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + total1;
                                    onwardSeatList = onwardSeatList + "|" + seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString();
                                }
                            }
                            String[] return_seat = returnJourney.getSeatDetails().split("\\|");
                            String[] return_fare = returnJourney.getSeatFares().substring(1).split(",");
                            String[] return_gst = returnJourney.getSeatGsts().substring(1).split(",");
                            for (int i3 = 0; i3 < returnJourney.getTotalSeats(); i3++) {
                                double total1 = Double.valueOf(return_fare[i3]) + Double.valueOf(return_gst[i3]);
                                String[] seat_d = return_seat[i3].split(",");
                                if (i3 == 0) {
                                    returnPassengerSummary = seat_d[0] + "," + returnSeatSpinners[i3].getSelectedItem().toString() + "," + return_fare[i3] + "," + return_gst[i3] + "," + total1;
                                    returnSeatList = seat_d[0] + "," + returnSeatSpinners[i3].getSelectedItem().toString();
                                } else {
                                    returnPassengerSummary = returnPassengerSummary + "#" + seat_d[0] + "," + returnSeatSpinners[i3].getSelectedItem().toString() + "," + return_fare[i3] + "," + return_gst[i3] + "," + total1;
                                    returnSeatList = returnSeatList + "|" + seat_d[0] + "," + returnSeatSpinners[i3].getSelectedItem().toString();
                                }
                            }
                        } else {
                            returnPassengerSummary = "";
                            String[] onward_seat = onwardJourney.getSeatDetails().split("\\|");
                            String[] onward_fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] onward_gst = onwardJourney.getSeatGsts().substring(1).split(",");
                            for (int i3 = 0; i3 < onwardJourney.getTotalSeats(); i3++) {
                                double total1 = Double.valueOf(onward_fare[i3]) + Double.valueOf(onward_gst[i3]);
                                String[] seat_d = onward_seat[i3].split(",");
                                if (i3 == 0) {
                                    onwardPassengerSummary = seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + total1;
                                    onwardSeatList = seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString();
                                } else {
                                    onwardPassengerSummary = onwardPassengerSummary + "#" + seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + total1;
                                    onwardSeatList = onwardSeatList + "|" + seat_d[0] + "," + onwardSeatSpinners[i3].getSelectedItem().toString();
                                }
                            }
                        }
                    } else {
                        if (preferences.getReturnTrip() == 2) {
                            onwardPassengerSummary = onwardJourney.getPassengerDetails();
                            returnPassengerSummary = returnJourney.getPassengerDetails();
                            onwardSeatList = onwardJourney.getSeatDetails();
                            returnSeatList = returnJourney.getSeatDetails();
                            onwardBoardingPoint = "";
                            returnBoardingPoint = "";
                            onwardExtraInfo = "";
                            returnExtraInfo = "";
                            onwardSeatTypes = onwardJourney.getSeatTypes();
                            returnSeatTypes = returnJourney.getSeatTypes();
                        } else {
                            onwardPassengerSummary = onwardJourney.getPassengerDetails();
                            returnPassengerSummary = "";
                            onwardSeatList = onwardJourney.getSeatDetails();
                            returnSeatList = "";
                            onwardBoardingPoint = "";
                            returnBoardingPoint = "";
                            onwardExtraInfo = "";
                            returnExtraInfo = "";
                            onwardSeatTypes = onwardJourney.getSeatTypes();
                            returnSeatTypes = "";
                        }
                    }
                    new PaymentTask().execute("ApplyDiscountCoupon",
                            requestBuilder.buildApplyDiscountCoupon(
                                    companyId,
                                    couponCode,
                                    emailField.getText().toString(),
                                    onwardRouteId,
                                    returnRouteId,
                                    passengerCount,
                                    mobileField.getText().toString(),
                                    onwardPassengerCount,
                                    onwardServiceFee,
                                    boardingPointCode,
                                    droppingPointCode,
                                    contactNumber,
                                    returnPassengerCount,
                                    returnServiceFee,
                                    "",
                                    "",
                                    onwardPassengerSummary,
                                    returnPassengerSummary,
                                    Double.valueOf(onwardFareText), Double.valueOf(returnFareText), merchantKey, paymentKey));
                } else if (action.equals("ApplyDiscountCoupon")) {
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    parseFareDetails(response, "DefaultDiscountCoupon");
                    grandTotal = 0.00;
                    serviceCharge = 0.00;
                    onwardDiscount = 0.00;
                    returnDiscount = 0.00;
                    onwardTotal = 0.00;
                    returnTotal = 0.00;
                    onwardGst = 0.00;
                    returnGst = 0.00;
                    totalBaseFare = 0.00;

                    if (couponJourneyTypes != null) {
                        if (couponJourneyTypes.length > 0) {
                            for (int i = 0; i < couponJourneyTypes.length; i++) {
                                couponCode = defaultCouponCode;
                                adultCount = previousAdultCount;
                                bookingType = "General";

                                if (couponJourneyTypes[i] == 1) {

                                    onwardBaseFare = couponBaseFares[i];
                                    onwardGst = couponGsts[i];
                                    onwardNetFare = couponNetFares[i];
                                    onwardTotal = couponTotals[i];
                                    onwardDiscount = couponDiscounts[i];
                                    onwardCharge = couponCharges[i];
                                    onwardCouponCode = couponCodes[i];
                                    onwardCouponId = couponIds[i];
                                    onwardCouponName = couponNames[i];
                                    onwardCouponRemark = couponRemarks[i];
                                    onwardSeatDiscounts = couponSeatDetails[i];

                                } else if (couponJourneyTypes[i] == 2) {

                                    returnBaseFare = couponBaseFares[i];
                                    returnNetFare = couponNetFares[i];
                                    returnGst = couponGsts[i];
                                    returnTotal = couponTotals[i];
                                    returnDiscount = couponDiscounts[i];
                                    returnCharge = couponCharges[i];
                                    returnCouponCode = couponCodes[i];
                                    returnCouponId = couponIds[i];
                                    returnCouponName = couponNames[i];
                                    returnCouponRemark = couponRemarks[i];
                                    returnSeatDiscounts = couponSeatDetails[i];

                                }
                            }
                        }
                    }

                    grandTotal = onwardTotal + returnTotal;
                    totalDiscount = onwardDiscount + returnDiscount;
                    totalDiscount = NumberFormatter.roundTwoDecimals(totalDiscount);
                    totalGst = onwardGst + returnGst;
                    totalGst = NumberFormatter.roundTwoDecimals(totalGst);
                    totalBaseFare = onwardBaseFare + returnBaseFare;
                    discountAmount = totalDiscount;
                    if (totalBaseFare > 0 && totalDiscount > 0 || totalGst > 0) {
                        totalAmountLabel.setVisibility(View.VISIBLE);
                        totalAmountView.setVisibility(View.VISIBLE);
                        totalAmountLabel.setText("Total Amount : ");
                        totalAmountView.setText(String.valueOf(totalBaseFare + totalDiscount));
                    } else {
                        totalAmountLabel.setVisibility(View.GONE);
                        totalAmountView.setVisibility(View.GONE);
                    }
                    if (preferences.getSurcharge().equals("1")) {
                        payableAmountView.setText("" + (grandTotal + surchargeTotal));
                    } else {
                        payableAmountView.setText("" + grandTotal);
                    }
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_journey_info, null);
                    LinearLayout ll_onward = dialogView.findViewById(R.id.ll_onwardjourneyinfo);
                    LinearLayout ll_return = dialogView.findViewById(R.id.ll_returnjourneyinfo);
                    TextView cityName_info = dialogView.findViewById(R.id.city_names);
                    TextView jDate_info = dialogView.findViewById(R.id.tv_jdate);
                    TextView dTime_info = dialogView.findViewById(R.id.tv_dtime);
                    TextView aTime_info = dialogView.findViewById(R.id.tv_arrivaltime);
                    TextView passenger = dialogView.findViewById(R.id.tv_passenger);
                    TextView seatList = dialogView.findViewById(R.id.tv_seatlist);
                    TextView baseFare_info = dialogView.findViewById(R.id.tv_baseFare);
                    TextView gst_info = dialogView.findViewById(R.id.tv_gst);
                    TextView totalAmount_info = dialogView.findViewById(R.id.tv_totalamount);
                    TextView surcharg_info = dialogView.findViewById(R.id.tv_surcharge);
                    LinearLayoutCompat ll_surcharge = dialogView.findViewById(R.id.ll_surcharge);
                    AppCompatTextView tv_onward = dialogView.findViewById(R.id.tv_title);
                    TextView cityName_info1 = dialogView.findViewById(R.id.city_names1);
                    TextView jDate_info1 = dialogView.findViewById(R.id.tv_jdate1);
                    TextView dTime_info1 = dialogView.findViewById(R.id.tv_dtime1);
                    TextView aTime_info1 = dialogView.findViewById(R.id.tv_arrivaltime1);
                    TextView passenger1 = dialogView.findViewById(R.id.tv_passenger1);
                    TextView seatList1 = dialogView.findViewById(R.id.tv_seatlist1);
                    TextView baseFare_info1 = dialogView.findViewById(R.id.tv_baseFare1);
                    TextView gst_info1 = dialogView.findViewById(R.id.tv_gst1);
                    TextView totalAmount_info1 = dialogView.findViewById(R.id.tv_totalamount1);
                    TextView surcharg_info1 = dialogView.findViewById(R.id.tv_surcharge1);
                    LinearLayoutCompat ll_surcharge1 = dialogView.findViewById(R.id.ll_surcharge1);
                    AppCompatTextView tv_return = dialogView.findViewById(R.id.tv_title1);
                    TextView tv_payabletotal = dialogView.findViewById(R.id.tv_payabletotalamount);
                    TextView tv_total_disamount = dialogView.findViewById(R.id.tv_total_discount_amount);
                    LinearLayoutCompat ll_total_discount_amount = dialogView.findViewById(R.id.ll_total_discount_amount);
                    if (totalDiscount > 0) {
                        discountLabel.setVisibility(View.VISIBLE);
                        discountValueView.setVisibility(View.VISIBLE);
                        discountValueView.setText(String.valueOf(totalDiscount));
                    } else {
                        discountLabel.setVisibility(View.GONE);
                        discountValueView.setVisibility(View.GONE);
                    }
                    if (grandTotal <= 0.00) {
                        mobileField.setError(getString(R.string.pleaseReentermobilenumber));
                        mobileField.setText("");
                        mobileField.requestFocus();
                        openDialogFlag = 0;

                    } else {
                        applyButton.setEnabled(true);
                    }

                    if (totalGst > 0) {
                        gstLabel.setVisibility(View.VISIBLE);
                        gstValueView.setVisibility(View.VISIBLE);
                        gstValueView.setText(String.valueOf(totalGst));
                    } else {
                        gstLabel.setVisibility(View.GONE);
                        gstValueView.setVisibility(View.GONE);
                    }
                    if (couponPending == 1) {
                        try {
                            dialog = new Dialog(PaymentSelectionActivityV2.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.exitdialog);
                            dialog.setCancelable(false);
                            TextView txtTtitle = dialog.findViewById(R.id.txtTitle);
                            txtTtitle.setText(couponMessage);
                            Button btn_Yes = dialog.findViewById(R.id.btnPositive);
                            btn_Yes.setText("OK");
                            btn_Yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    couponPending = 0;
                                }
                            });
                            Button btn_No = dialog.findViewById(R.id.btnNegative);
                            btn_No.setVisibility(View.GONE);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (grandTotal > 0.00 && applyButton.isEnabled() && openDialogFlag == 1) {
                        bookingStep = 0;
                        customerName = nameField.getText().toString();
                        confirmedMobile = mobileField.getText().toString();
                        if (preferences.getRegPhone().equals("")) {
                            contactNumber = mobileField.getText().toString();
                        } else {
                            contactNumber = preferences.getRegPhone();
                        }
                        email = emailField.getText().toString();
                        if (preferences.getReturnTrip() == 2) {
                            if (totalDiscount > 0) {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + onwardDiscount));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    surcharg_info.setText(String.valueOf(onwardJourney.getSurcharge()));
                                    totalAmount_info.setText(String.valueOf(onwardTotal + Double.parseDouble(onwardJourney.getSurcharge())));

                                } else {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + onwardDiscount));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(onwardTotal + Double.parseDouble(onwardJourney.getSurcharge())));
                                    ll_surcharge.setVisibility(View.GONE);
                                }

                            } else {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    surcharg_info.setText(String.valueOf(onwardJourney.getSurcharge()));
                                    totalAmount_info.setText(String.valueOf(onwardTotal + Double.parseDouble(onwardJourney.getSurcharge())));

                                } else {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(onwardTotal));
                                    ll_surcharge.setVisibility(View.GONE);
                                }

                            }
                            if (totalDiscount > 0) {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.VISIBLE);
                                    cityName_info1.setText(preferences.getToCityName() + " To " + preferences.getFromCityName());
                                    jDate_info1.setText(String.valueOf(preferences.getReturnJourneyDate()));
                                    dTime_info1.setText(String.valueOf(returnJourney.getDepartureTime()));
                                    aTime_info1.setText(String.valueOf(returnJourney.getArrivalTime()));
                                    passenger1.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList1.setText(String.valueOf(returnSeatList));
                                    baseFare_info1.setText(String.valueOf(returnBaseFare + returnDiscount));
                                    gst_info1.setText(String.valueOf(returnGst));
                                    surcharg_info1.setText(String.valueOf(returnJourney.getSurcharge()));
                                    totalAmount_info1.setText(String.valueOf(returnTotal + Double.parseDouble(returnJourney.getSurcharge())));
                                    tv_payabletotal.setText(String.valueOf(grandTotal + surchargeTotal));
                                    tv_total_disamount.setText(String.valueOf(totalDiscount));
                                    ll_surcharge1.setVisibility(View.VISIBLE);

                                } else {
                                    ll_onward.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.VISIBLE);
                                    cityName_info1.setText(preferences.getToCityName() + " To " + preferences.getFromCityName());
                                    jDate_info1.setText(String.valueOf(preferences.getReturnJourneyDate()));
                                    dTime_info1.setText(String.valueOf(returnJourney.getDepartureTime()));
                                    aTime_info1.setText(String.valueOf(returnJourney.getArrivalTime()));
                                    passenger1.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList1.setText(String.valueOf(returnSeatList));
                                    baseFare_info1.setText(String.valueOf(returnBaseFare + returnDiscount));
                                    gst_info1.setText(String.valueOf(returnGst));
                                    totalAmount_info1.setText(String.valueOf(returnTotal));
                                    tv_payabletotal.setText(String.valueOf(grandTotal));
                                    tv_total_disamount.setText(String.valueOf(totalDiscount));
                                    ll_surcharge1.setVisibility(View.GONE);
                                }

                            } else {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.VISIBLE);
                                    cityName_info1.setText(preferences.getToCityName() + " To " + preferences.getFromCityName());
                                    jDate_info1.setText(String.valueOf(preferences.getReturnJourneyDate()));
                                    dTime_info1.setText(String.valueOf(returnJourney.getDepartureTime()));
                                    aTime_info1.setText(String.valueOf(returnJourney.getArrivalTime()));
                                    passenger1.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList1.setText(String.valueOf(returnSeatList));
                                    baseFare_info1.setText(String.valueOf(returnBaseFare));
                                    gst_info1.setText(String.valueOf(returnGst));
                                    surcharg_info1.setText(String.valueOf(returnJourney.getSurcharge()));
                                    totalAmount_info1.setText(String.valueOf(returnTotal + Double.parseDouble(returnJourney.getSurcharge())));
                                    tv_payabletotal.setText(String.valueOf(grandTotal + surchargeTotal));
                                    ll_total_discount_amount.setVisibility(View.GONE);
                                    ll_surcharge1.setVisibility(View.VISIBLE);

                                } else {
                                    ll_onward.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.VISIBLE);
                                    cityName_info1.setText(preferences.getToCityName() + " To " + preferences.getFromCityName());
                                    jDate_info1.setText(String.valueOf(preferences.getReturnJourneyDate()));
                                    dTime_info1.setText(String.valueOf(returnJourney.getDepartureTime()));
                                    aTime_info1.setText(String.valueOf(returnJourney.getArrivalTime()));
                                    passenger1.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList1.setText(String.valueOf(returnSeatList));
                                    baseFare_info1.setText(String.valueOf(returnBaseFare));
                                    gst_info1.setText(String.valueOf(returnGst));
                                    totalAmount_info1.setText(String.valueOf(returnTotal));
                                    tv_payabletotal.setText(String.valueOf(grandTotal));
                                    ll_total_discount_amount.setVisibility(View.GONE);
                                    ll_surcharge1.setVisibility(View.GONE);
                                }

                            }
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);

                                ll_onward.setVisibility(View.VISIBLE);
                                ll_return.setVisibility(View.VISIBLE);
                                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                                btnOk.setVisibility(View.GONE);
                                builder.setView(dialogView)
                                        .setCancelable(false)
                                        .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                                if (!networkChecker.isConnected()) {
                                                    MessageUtil.showMessage(PaymentSelectionActivityV2.this, "Check your network connection !");
                                                    return;
                                                }
                                                blockId2 = null;
                                                blockStatus2 = null;
                                                try {
                                                    loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    loadingDialog.setIndeterminate(true);
                                                    loadingDialog.setMessage(getString(R.string.loading));
                                                    loadingDialog.setCancelable(false);
                                                    loadingDialog.show();
                                                } catch (Exception e) {

                                                }
                                                if ((onwardJourney.getBlockKey()) != null) {
                                                    new PaymentTask().execute("BlockSeatV2",
                                                            requestBuilder.buildBlockSeat(
                                                                    companyId,
                                                                    onwardJourney.getReferenceNumber(),
                                                                    nameField.getText().toString(),
                                                                    "0",
                                                                    onwardSeatList,
                                                                    emailField.getText().toString(),
                                                                    mobileField.getText().toString(),
                                                                    onwardJourney.getDroppingPointId(),
                                                                    grandTotal,
                                                                    onwardJourney.getTotalSeats(),
                                                                    preferences.getRouteApiCallOnwardFlag().equals("1") ? "YOUR_PRIMARY_API_KEY" : "YOUR_SECONDARY_API_KEY"));
                                                }
                                                if ((returnJourney.getBlockKey()) != null) {
                                                    new PaymentTask().execute("BlockSeatV2",
                                                            requestBuilder.buildBlockSeat(
                                                                    companyId,
                                                                    returnJourney.getReferenceNumber(),
                                                                    nameField.getText().toString(),
                                                                    "0",
                                                                    returnSeatList,
                                                                    emailField.getText().toString(),
                                                                    mobileField.getText().toString(),
                                                                    returnJourney.getDroppingPointId(),
                                                                    grandTotal,
                                                                    returnJourney.getTotalSeats(),
                                                                    preferences.getRouteApiCallReturnFlag().equals("1") ? "YOUR_PRIMARY_API_KEY" : "YOUR_SECONDARY_API_KEY"));
                                                }
                                            }
                                        });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        openDialogFlag = 0;
                                    }
                                });
                                AlertDialog mdialog = builder.create();
                                mdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                mdialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (totalDiscount > 0) {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + totalDiscount));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(grandTotal + Double.parseDouble(onwardJourney.getSurcharge())));
                                    ll_surcharge.setVisibility(View.GONE);
                                } else {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + totalDiscount));
                                    gst_info.setText(String.valueOf(onwardGst) + "\n(Total Discount) : \t" + totalDiscount);
                                    totalAmount_info.setText(String.valueOf(grandTotal));
                                    ll_surcharge.setVisibility(View.GONE);
                                }

                            } else {
                                if (preferences.getSurcharge().equals("1")) {
                                    String builder = "\t*Onward Journey*" +
                                            "\n\n" + preferences.getFromCityName() + " To " + preferences.getToCityName() +
                                            "\n" + "Journey Date: " + "\t" + preferences.getOnwardJourneyDate() +
                                            "\n" + "Departure Time: " + "\t" + onwardJourney.getDepartureTime() +
                                            "\n" + "Arrival Time: " + "\t" + onwardJourney.getArrivalTime() +
                                            "\n" + "Total Passenger: " + "\t" + onwardJourney.getTotalSeats() +
                                            "\n" + "Seat List: " + "\t" + onwardSeatList +
                                            "\n" + "Base Fare: " + "\t" + onwardBaseFare +
                                            "\n" + "GST: " + "\t" + onwardGst +
                                            "\n" + "Surcharge: " + "\t" + onwardJourney.getSurcharge() +
                                            "\n" + "Total Amount: " + "\t" + (grandTotal + Double.parseDouble(onwardJourney.getSurcharge()));

                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + totalDiscount));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    surcharg_info.setText(String.valueOf(onwardJourney.getSurcharge()));
                                    totalAmount_info.setText(String.valueOf(grandTotal + Double.parseDouble(onwardJourney.getSurcharge())));
                                    ll_surcharge.setVisibility(View.VISIBLE);
                                } else {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getTotalSeats()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(grandTotal));
                                    ll_surcharge.setVisibility(View.GONE);
                                }

                            }
                            try {
                                ll_onward.setVisibility(View.VISIBLE);
                                ll_return.setVisibility(View.GONE);
                                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                                btnOk.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                                builder.setView(dialogView)
                                        .setCancelable(false)
                                        .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                if (!networkChecker.isConnected()) {
                                                    MessageUtil.showMessage(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                                                    return;
                                                }
                                                blockId2 = null;
                                                blockStatus2 = null;
                                                try {
                                                    loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    loadingDialog.setIndeterminate(true);
                                                    loadingDialog.setMessage("Loading...");
                                                    loadingDialog.setCancelable(false);
                                                    loadingDialog.show();
                                                } catch (Exception e) {

                                                }
                                                if ((onwardJourney.getBlockKey()) != null) {
                                                    new PaymentTask().execute("BlockSeatV2",
                                                            requestBuilder.buildBlockSeat(
                                                                    companyId,
                                                                    onwardJourney.getReferenceNumber(),
                                                                    nameField.getText().toString(),
                                                                    "0",
                                                                    onwardSeatList,
                                                                    emailField.getText().toString(),
                                                                    mobileField.getText().toString(),
                                                                    onwardJourney.getDroppingPointId(),
                                                                    grandTotal,
                                                                    onwardJourney.getTotalSeats(),
                                                                    preferences.getRouteApiCallOnwardFlag().equals("1") ? "YOUR_PRIMARY_API_KEY" : "YOUR_SECONDARY_API_KEY"));
                                                }
                                            }
                                        });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        openDialogFlag = 0;
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (action.equals("BlockSeatV2")) {
                    parseBlockStatus(response, "ITSBlockSeatV2");
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(blockStatus)) {
                        customerName = nameField.getText().toString();
                        confirmedMobile = mobileField.getText().toString();
                        if (preferences.getRegPhone().equals("")) {
                            contactNumber = mobileField.getText().toString();
                        } else {
                            contactNumber = preferences.getRegPhone();
                        }
                        email = emailField.getText().toString();
                        if (preferences.getReturnTrip() == 2) {
                            if (blockId1 != null && blockId1.length() > 0
                                    && blockId2 != null && blockId2.length() > 0 && blockId2.equals("0")
                                    && blockStatus2 == null) {
                                openDialogFlag = 0;
                                if (blockId2.equals("0")) {

                                    blockStatus = blockId1;
                                }
                                dialog = new Dialog(PaymentSelectionActivityV2.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exitdialog);
                                dialog.setCancelable(false);
                                TextView txtTtitle = dialog.findViewById(R.id.txtTitle);
                                txtTtitle.setText(blockMessage);
                                Button btn_No = dialog.findViewById(R.id.btnNegative);
                                btn_No.setVisibility(View.GONE);
                                Button btn_Yes = dialog.findViewById(R.id.btnPositive);
                                btn_Yes.setText("OK");
                                btn_Yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                dialog.show();
                            } else if (blockStatus1 != null && blockStatus1.length() > 0
                                    && blockStatus2 != null && blockStatus2.length() > 0
                                    && !blockId2.equals("0")) {
                                if (blockStatus2.equals("0") && !blockId2.equals("0")) {
                                    openDialogFlag = 0;
                                    if (blockStatus2.equals("0")) {

                                        blockStatus = blockStatus1;
                                    }
                                    dialog = new Dialog(PaymentSelectionActivityV2.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.exitdialog);
                                    dialog.setCancelable(false);
                                    TextView txtTtitle = dialog.findViewById(R.id.txtTitle);
                                    txtTtitle.setText(blockMessage);
                                    Button btn_No = dialog.findViewById(R.id.btnNegative);
                                    btn_No.setVisibility(View.GONE);
                                    Button btn_Yes = dialog.findViewById(R.id.btnPositive);
                                    btn_Yes.setText("OK");
                                    btn_Yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    dialog.show();
                                } else {
                                    if (bookingStep == 2) {
                                        if (cardVerifiedFlag) {
                                            confirmReturnBooking();
                                        } else {
                                            try {
                                                loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                loadingDialog.setIndeterminate(true);
                                                loadingDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                                loadingDialog.setCancelable(false);
                                                loadingDialog.show();
                                            } catch (Exception e) {

                                            }

                                            new PaymentTask().execute("Insert_Order",
                                                    requestBuilder.buildReturnInsertOrder(
                                                            companyId,
                                                            couponCode,
                                                            adultCount,
                                                            emailField.getText().toString(),
                                                            mobileField.getText().toString(),
                                                            nameField.getText().toString(),
                                                            grandTotal,
                                                            totalDiscount,
                                                            mobileField.getText().toString(),
                                                            String.valueOf(surchargeTotal),
                                                            onwardExtraInfo,
                                                            onwardJourney.getCompanyId(),
                                                            onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                            onwardBaseFare,
                                                            onwardCouponCode,
                                                            onwardJourney.getBusTypeId(),
                                                            onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                            onwardJourney.getDepartureTime(),
                                                            onwardDiscount,
                                                            onwardPassengerSummary,
                                                            onwardJourney.getBoardingPointId(),
                                                            onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                                            onwardJourney.getBoardingTime(),
                                                            preferences.getFromCityId(),
                                                            preferences.getFromCityName(),
                                                            onwardCouponRemark,
                                                            onwardJourney.getArrangementId(),
                                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                            onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                                            onwardServiceFee,
                                                            onwardTotal,
                                                            onwardBoardingPoint,
                                                            onwardJourney.getDroppingPointId(),
                                                            onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                            onwardJourney.getDroppingTime(),
                                                            onwardJourney.getReferenceNumber(),
                                                            onwardCouponName,
                                                            onwardJourney.getRouteId(),
                                                            onwardJourney.getRouteTime(),
                                                            onwardJourney.getRouteTimeId(),
                                                            onwardNetFare,
                                                            onwardCharge,
                                                            onwardJourney.getSeatLayout(),
                                                            onwardSeatTypes,
                                                            onwardJourney.getBlockKey(),
                                                            onwardSeatList,
                                                            onwardGst,
                                                            onwardCouponId,
                                                            onwardFareText, merchantKey,
                                                            preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                                            onwardJourney.getSurcharge(),
                                                            preferences.getToCityId(),
                                                            preferences.getToCityName(),
                                                            onwardJourney.getTotalSeats(),
                                                            Double.parseDouble(onwardJourney.getSeatFare()),
                                                            onwardJourney.getSleeperCount(),
                                                            Double.parseDouble(onwardJourney.getSleeperFare()),
                                                            onwardJourney.getSemiSleeperCount(),
                                                            Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                                            onwardJourney.getOtherSeatCount(),
                                                            onwardSeatDiscounts,
                                                            preferences.getRouteApiCallOnwardFlag().equals("1") ? "0" : "1",
                                                            onwardJourney.getBoardingAddress().replaceAll("&", "&amp;"),
                                                            returnExtraInfo,
                                                            returnJourney.getCompanyId(),
                                                            returnJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                            returnBaseFare, returnCouponCode,
                                                            returnJourney.getBusTypeId(),
                                                            returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                            returnJourney.getDepartureTime(),
                                                            returnDiscount,
                                                            returnPassengerSummary,
                                                            returnJourney.getBoardingPointId(),
                                                            returnJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                                            returnJourney.getBoardingTime(),
                                                            preferences.getToCityId(),
                                                            preferences.getToCityName(),
                                                            returnCouponRemark,
                                                            returnJourney.getArrangementId(),
                                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                                            returnJourney.getRouteName().replaceAll("&", "&amp;"),
                                                            returnServiceFee,
                                                            returnTotal,
                                                            returnBoardingPoint,
                                                            returnJourney.getDroppingPointId(),
                                                            returnJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                            returnJourney.getDroppingTime(),
                                                            returnJourney.getReferenceNumber(),
                                                            returnCouponName,
                                                            returnJourney.getRouteId(),
                                                            returnJourney.getRouteTime(),
                                                            returnJourney.getRouteTimeId(),
                                                            returnNetFare, returnCharge, returnJourney.getSeatLayout(), returnSeatTypes,
                                                            returnJourney.getBlockKey(), returnSeatList, returnGst, returnCouponId,
                                                            returnFareText, paymentKey,
                                                            preferences.getToCityName() + " To " + preferences.getFromCityName(),
                                                            returnJourney.getSurcharge(),
                                                            preferences.getFromCityId(),
                                                            preferences.getFromCityName(),
                                                            returnJourney.getTotalSeats(),
                                                            Double.parseDouble(returnJourney.getSeatFare()),
                                                            returnJourney.getSleeperCount(),
                                                            Double.parseDouble(returnJourney.getSleeperFare()),
                                                            returnJourney.getSemiSleeperCount(),
                                                            Double.parseDouble(returnJourney.getSemiSleeperFare()),
                                                            returnJourney.getOtherSeatCount(),
                                                            returnSeatDiscounts,
                                                            preferences.getRouteApiCallReturnFlag().equals("1") ? "0" : "1",
                                                            returnJourney.getBoardingAddress().replaceAll("&", "&amp;")));
                                        }
                                    }
                                }
                            }
                        } else {
                            if (blockId1 != null && blockId1.length() > 0
                                    && blockId2 != null && blockId2.length() > 0) {
                                if (blockId2.equals("0")) {
                                    openDialogFlag = 0;

                                    blockStatus = blockId1;
                                    dialog = new Dialog(PaymentSelectionActivityV2.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.exitdialog);
                                    dialog.setCancelable(false);
                                    TextView txtTtitle = dialog.findViewById(R.id.txtTitle);
                                    txtTtitle.setText(blockMessage);
                                    Button btn_No = dialog.findViewById(R.id.btnNegative);
                                    btn_No.setVisibility(View.GONE);
                                    Button btn_Yes = dialog.findViewById(R.id.btnPositive);
                                    btn_Yes.setText("OK");
                                    btn_Yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    try {
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    dialog.show();
                                } else {
                                    if (cardVerifiedFlag) {
                                        confirmBooking();
                                    } else {
                                        try {
                                            loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                            loadingDialog.setIndeterminate(true);
                                            loadingDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.show();
                                        } catch (Exception e) {

                                        }

                                        new PaymentTask().execute("Insert_Order",
                                                requestBuilder.buildInsertOrder(
                                                        companyId,
                                                        couponCode,
                                                        adultCount,
                                                        emailField.getText().toString(),
                                                        mobileField.getText().toString(),
                                                        nameField.getText().toString(),
                                                        grandTotal,
                                                        totalDiscount,
                                                        mobileField.getText().toString(),
                                                        String.valueOf(surchargeTotal),
                                                        onwardExtraInfo,
                                                        onwardJourney.getCompanyId(),
                                                        onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                                        onwardBaseFare,
                                                        onwardCouponCode,
                                                        onwardJourney.getBusTypeId(),
                                                        onwardJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getDepartureTime(),
                                                        totalDiscount,
                                                        onwardPassengerSummary,
                                                        onwardJourney.getBoardingPointId(),
                                                        onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getBoardingTime(),
                                                        preferences.getFromCityId(),
                                                        preferences.getFromCityName(),
                                                        onwardCouponRemark,
                                                        onwardJourney.getArrangementId(),
                                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                        onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                                        onwardServiceFee,
                                                        onwardTotal,
                                                        onwardBoardingPoint,
                                                        onwardJourney.getDroppingPointId(),
                                                        onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getDroppingTime(),
                                                        onwardJourney.getReferenceNumber(),
                                                        onwardCouponName,
                                                        onwardJourney.getRouteId(),
                                                        onwardJourney.getRouteTime(),
                                                        onwardJourney.getRouteTimeId(),
                                                        onwardNetFare,
                                                        onwardCharge,
                                                        onwardJourney.getSeatLayout(),
                                                        onwardSeatTypes,
                                                        onwardJourney.getBlockKey(),
                                                        onwardSeatList,
                                                        onwardGst,
                                                        onwardCouponId,
                                                        onwardFareText, merchantKey,
                                                        preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                                        onwardJourney.getSurcharge(),
                                                        preferences.getToCityId(),
                                                        preferences.getToCityName(),
                                                        onwardJourney.getTotalSeats(),
                                                        Double.parseDouble(onwardJourney.getSeatFare()),
                                                        onwardJourney.getSleeperCount(),
                                                        Double.parseDouble(onwardJourney.getSleeperFare()),
                                                        onwardJourney.getSemiSleeperCount(),
                                                        Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                                        onwardJourney.getOtherSeatCount(),
                                                        onwardSeatDiscounts,
                                                        preferences.getRouteApiCallOnwardFlag().equals("1") ? "0" : "1",
                                                        onwardJourney.getBoardingAddress().replaceAll("&", "&amp;")));
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(PaymentSelectionActivityV2.this, "Unable to fetch server response !!!", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals("Insert_Order")) {
                    parseOrderDetails(response, "Insert_Order");
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(ecommerceOrderId) && !ecommerceOrderId.equals("0")) {
                        if (pgUrl == null || !(pgUrl.length() > 0)) {
                            openDialogFlag = 0;
                            if (TextUtils.isEmpty(orderMessage)) {
                                orderMessage = "Unable to fetch server response !!!";
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            builder.setMessage(orderMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                        } else {
                            try {
                                // Log the customer in to their profile when not logged in yet
                                if (!preferences.isLoggedIn()) {
                                    new PaymentTask().execute("MyBookingLogin",
                                            requestBuilder.buildLoginRequest(
                                                    companyId,
                                                    emailField.getText().toString().trim(),
                                                    loginPassword));
                                }

                                String order_str = ecommerceOrderId + "|88";
                                String orderid = md5Hex(order_str);

                                preferences.setPassenger(false, nameField.getText().toString(), mobileField.getText().toString(), emailField.getText().toString());

                                DroppingBoardingSelectionActivity.droppingPointIndex = 0;
                                DroppingBoardingSelectionActivity.boardingPointIndex = 0;
                                Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                                intent.putExtra("RedirectURL", pgUrl);
                                intent.putExtra("ORDER_ID", orderid);
                                intent.putExtra("EcommerceOrderId", ecommerceOrderId);

                                intent.putExtra("IsReturnTrip", preferences.getReturnTrip());
                                if (preferences.getReturnTrip() == 2) {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotal));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeats());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                    intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId()));
                                    intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotal));
                                    intent.putExtra("ReturnTotalSeat", returnJourney.getTotalSeats());
                                    intent.putExtra("ReturnProduct", returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                    intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                    intent.putExtra("ReturnProductSKU", String.valueOf(returnJourney.getRouteId()) + " - " + String.valueOf(returnJourney.getRouteTimeId()));
                                } else {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotal));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeats());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                    intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId()));
                                }
                                startActivity(intent);
                                ActivityUtils.applyTransition(PaymentSelectionActivityV2.this);
                            } catch (Exception e) {
                            }
                        }

                    } else {
                        openDialogFlag = 0;
                        if (TextUtils.isEmpty(orderMessage)) {
                            orderMessage = "Unable to fetch server response !!!";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                        builder.setMessage(orderMessage)
                                .setTitle(getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        alert.show();
                    }
                } else if (action.equals("GetCardCustomerResendOTP")) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    parseStatusMessage(response, "ResendOTP");

                    Toast.makeText(PaymentSelectionActivityV2.this, "" + otpMessage, Toast.LENGTH_LONG).show();

                } else if (action.equals("B2C_CheckValidConfirmPass")) {

                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    parseCardInfo(response, "CheckValidConfirmPass");
                    if (cardStatus == 0) {
                        try {
                            cardNumberEdit.requestFocus();
                            if (cardErrorMessage != null && cardErrorMessage.length() > 0) {
                                cardNumberEdit.setError(cardErrorMessage);
                            } else {
                                cardNumberEdit.setError(getString(R.string.invalidcardno));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        otpEdit.requestFocus();
                        resendOtpButton.setText(getString(R.string.resend_otp));
                        resendOtpButton.setEnabled(false);
                    }
                } else if (action.equals("B2C_ConfirmPassBookingV2")) {

                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseOrderId(response, "ConfirmPassBooking");
                    if (passStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                        String order_str = passOrderId + "|88";
                        String orderid = md5Hex(order_str);
                        try {
                            Intent intent = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);
                            intent.putExtra("ORDER_ID", orderid);
                            intent.putExtra("RedirectURL", passPgUrl);
                            startActivity(intent);
                            finish();

                        } catch (Exception e) {

                        }
                    } else {
                        if (passMessage != null && passMessage.length() > 0) {

                            Toast.makeText(PaymentSelectionActivityV2.this, passMessage, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PaymentSelectionActivityV2.this, "Try Again !", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (action.equals("MyBookingLogin")) {
                    parseCustomer(response, "LoginDetails");
                    parseStatus(response, "StatusMessage");
                    if (loginStatus.equals("1") && customerId > 0) {
                        preferences.setRegistration(true, loginName, loginEmail, loginContact);
                        preferences.setUserId(customerId);
                        preferences.setUserPassword(loginPassword);
                        preferences.setLoggedIn(Boolean.valueOf(true));
                    }

                }
            }
        }
    }

}
