package com.galnofen.shivshaktitravels.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.model.ContactDetail;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.NetworkChecker;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Payment selection screen. Besides its fields, only the two input filters and back navigation
 * carry logic here.
 */
public class PaymentSelectionActivityV3 extends AppCompatActivity {
    private String fromCityName;
    private int fromCityId;
    private int routeId;
    private String toCityName;
    private int toCityId;
    private String journeyDate;
    private String returnJourneyDate;
    String returnSeatDetails;
    private String pickupPointName;
    private String dropPointName;
    String blockStatus;
    private String pickupTime;
    TextView baseFareView;
    private String fullName;
    private int companyId;
    private String onwardJourneyName;
    TextView extraChargeView;
    private String dateOfBirth;
    private String[] seatNumbers;
    private String lastName;
    private String address;
    private String couponMessage;
    private String custMobile;
    private double totalBaseFare;
    private String returnDate;
    private String bookingId;
    private double adjustedFare;
    private String custEmail;
    private LinearLayout onwardPassengerLayout;
    private String custName;
    private double serviceCharge;
    private LinearLayout returnPassengerLayout;
    private String onwardSeatDetails;
    private double discountAmount;
    String journeyCode;
    private String contactNumber;
    private double basePrice;
    String ccmBalance;
    ArrayAdapter<String> genderAdapter;
    private double extraFare;
    int journeyType;
    LinearLayout.LayoutParams nameLayoutParams;
    private String cardNumberSaved;
    double fareTotal;
    String itineraryCode;
    LinearLayout.LayoutParams ageLayoutParams;
    private int couponApplied;
    double refundAmount;
    String fareType;
    LinearLayout.LayoutParams fareLayoutParams;
    private int passengerCount;
    String gatewayName;
    LinearLayout.LayoutParams buttonParams;
    Button applyCouponButton;
    private int returnPassengerCount;
    String bookingStatus;
    Button payNowButton;
    private Button cancelButton;
    private String block0Status;
    Button discardCardButton;
    private Button proceedButton;
    private String loginStatusFlag;
    LinearLayout cardDetailLayout;
    LinearLayout summaryContainer;
    private Button backButton;
    private int[] couponTypes;
    TextView messageView;
    EditText cardNumberField;
    private Button checkButton;
    private double[] baseFareList;
    TextView infoView;
    EditText otpEntryField;
    private EditText couponCodeField;
    private double[] baseAmounts;
    List<ContactDetail> passengerList;
    private int cardStatus;
    private EditText emailField;
    private double[] seatDiscounts;
    private String cardSecondaryToken;
    private EditText mobileField;
    private double[] discountAmounts;
    private String deviceId;
    private CheckBox acceptTermsBox;
    private double[] fareArray;
    private LinearLayout[] onwardPassengerRows;
    private String bankName;
    private TextView totalAmountView;
    private double[] serviceTaxes;
    EditText[] nameInputs;
    private String cardReference;
    private TextView discountAmountView;
    private String[] baseFares;
    EditText[] ageInputs;
    private String cardExtra;
    private TextView walletBalanceView;
    private String[] idTypes;
    Spinner[] genderSpinners;
    private TextView couponCodeView;
    private String[] nationalities;
    EditText[] emailInputs;
    private TextView statusView;
    private String[] genderValues;
    LinearLayout[] detailRows;
    private TextView dateView;
    private int[] ageValues;
    EditText[] phoneInputs;
    private ProgressDialog progressDialog;
    public double couponAmount;
    EditText[] idNumberInputs;
    private Bundle extras;
    public double onwardDiscount;
    Spinner[] idTypeSpinners;
    private Date bookingDate;
    public double returnDiscount;
    EditText[] returnNameInputs;
    private SimpleDateFormat dateFormatter;
    public String paymentToken;
    private TextView returnHeaderView;
    private String seatPriceSummary;
    public String journeyCodeData;
    private TextView discountView;
    private String totalAmountText;
    public String gatewayEntry;
    private TextView gstLabelView;
    private EditText editTextField;
    public double convenienceCharge;
    private Button payButton;
    public double grandTotal;
    private TextView cityView;
    public double netAmount;
    private NetworkChecker networkChecker;
    private Button cancelDialogButton;
    public double commissionAmount;
    private Dialog dialog;
    public double netPayable;
    private int userId;
    public String returnJourneyName;
    public String extraChargeText;
    private double refundRate;
    public String gatewayUrl;
    private PaymentStore paymentStore;
    private String description;
    public double totalDiscount;
    private AppPreferences appPreferences;
    private String alertMessage;
    private String header;
    private JourneyDetails journeyDetails;
    String selectedCouponIssuer;
    private String otp;
    double couponOnwardAmount;
    String couponCode;
    private String disclaimer;
    private String[] ageOptions;
    private String blockId;
    private Button confirmButton;
    private String[] infoParts;
    private int couponMode;
    private String itineraryTag;
    SoapRequestBuilder soapRequestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    /**
     * These start as "" rather than null, so code reading them before assignment gets an empty
     * string.
     */
    private String onwardProductCode = "";
    private String returnProductCode = "";
    private String pendingTag = "";
    private String promoCode = "";
    String cardNumberConfirmed = "";
    private String block0Id = "";
    private String block1Id = "";
    private int blockCounter = 0;
    private int additionalPassengers = 0;
    private double couponReturnAmount = 0.0;
    private double discountValue = 0.0;
    int blockCount = 0;
    private String inputName = "";
    private String inputAge = "";
    private String inputEmail = "";
    private String inputPhone = "";
    /**
     * Position 0 is "M" and position 1 is "F".
     */
    String[] currentLanguage = {"M", "F"};
    private int genderIndex = 0;
    /**
     * This is the activity itself, taken once when the object is built.
     */
    private final Context activityContext = this;
    // Accepts only letters, digits and spaces
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks each character of the inserted range start..end in turn. dest and the
            // replaced span are never examined, so text already in the field is not re-checked.
            for (; start < end; start++) {
                // Only ASCII A-Z, a-z, 0-9 and the plain space pass. Accented letters, tabs and
                // punctuation fail. Each test is on a single character, so the trailing * only
                // lets that one character through.
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(sequence.charAt(start))).matches()) {
                    // Returning "" discards the whole inserted chunk, not just the bad character.
                    // Pasting "AB-1" inserts nothing rather than "AB1".
                    return "";
                }
            }
            // null tells Android to keep the source text as typed.
            return null;
        }
    };
    // Accepts only digits
    InputFilter numericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
            for (; start < end; start++) {
                // Each single character must be exactly one digit. A minus sign, decimal point or
                // space rejects the chunk.
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(sequence.charAt(start))).matches()) {
                    // As above, one bad character throws away the entire insertion.
                    return "";
                }
            }
            // Every inserted character was a digit, so the input is accepted unchanged.
            return null;
        }
    };
    private int otpAttempts = 0;
    private int bookingTotalCount = 0;
    private String pendingPassengerInfo = "";
    private String returnSeatList = "";
    String screenName = "PaymentSelection Activity";
    private String customerEmail = "";
    private String customerContact = "";
    private int discountPercent = 0;
    private String cardRequestId = "";
    private String cardMobileOtp = "";
    String loadingMessage = "";

    @Override
    public void onBackPressed() {
        // finish() runs first, so the activity is already finishing even if the cleanup below
        // throws.
        finish();
        // Any exception from closeAll is swallowed, so a back press never crashes the screen.
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }
}
