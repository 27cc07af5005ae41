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
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.NetworkChecker;
import java.util.regex.Pattern;

public class PaymentSelectionActivityV2 extends AppCompatActivity {

    private String fromCityId;
    String passengerNames;
    private String orderId;
    private String toCityId;
    TextView totalFareView;
    String passengerAges;
    private String orderToken;
    private String journeyDate;
    TextView payableAmountView;
    private String customerName;
    private String returnUrl;
    private String returnJourneyDate;
    private String boardingPoint;
    private String callbackUrl;
    private String droppingPoint;
    private String cardType;
    private String routeId;
    private String boardingPointCode;
    private String cardBalance;
    private String[] seatNumbers;
    private String droppingPointCode;
    private String cardExpiry;
    private LinearLayout passengerContainer;
    private double baseFare;
    String journeyType;
    private LinearLayout returnPassengerContainer;
    private String cardIssuer;
    private double serviceTax;
    String journeyTime;
    private int cardStatus;
    private double discountAmount;
    int adultCount;
    ArrayAdapter<String> genderAdapter;
    private double netAmount;
    String bookingType;
    LinearLayout.LayoutParams rowLayoutParams;
    Button payButton;
    private double grandTotal;
    String blockId;
    LinearLayout.LayoutParams nameLayoutParams;
    Button cancelButton;
    private double returnBaseFare;
    String blockMessage;
    LinearLayout.LayoutParams ageLayoutParams;
    Button verifyOtpButton;
    double advanceAmount;
    String blockStatus;
    LinearLayout.LayoutParams genderLayoutParams;
    LinearLayout walletLayout;
    double combinedBaseFare;
    private String idProofType;
    LinearLayout otpLayout;
    private int totalSeats;
    private String idProofNumber;
    EditText cardNumberField;
    private int returnTotalSeats;
    private int[] discountTypes;
    LinearLayout passengerRow;
    EditText otpField;
    private Button applyCouponButton;
    private double[] baseFareArray;
    TextView passengerLabel;
    private int otpAttempts;
    private Button removeCouponButton;
    private double[] serviceTaxArray;
    private String cardNumber;
    private Button proceedButton;
    private double[] discountArray;
    private String cardPin;
    private Button backButton;
    private double[] discountPrices;
    private LinearLayout[] passengerRows;
    private String cardRequestMode;
    private EditText emailField;
    private double[] fareAmounts;
    EditText[] passengerNameFields;
    private String cardErrorMessage;
    private EditText mobileField;
    private double[] gstArray;
    EditText[] passengerAgeFields;
    private String expectedOtp;
    private EditText nameField;
    private String[] seatTypes;
    Spinner[] genderSpinners;
    private Dialog otpDialog;
    private CheckBox termsCheckBox;
    private String[] fareTypes;
    EditText[] idProofFields;
    private TextView baseFareView;
    private String[] boardingArray;
    LinearLayout[] returnPassengerRows;
    private TextView serviceTaxView;
    private String[] droppingArray;
    EditText[] returnNameFields;
    private TextView discountView;
    private int[] discountStatuses;
    EditText[] returnAgeFields;
    private TextView netAmountView;
    private String[] seatGenders;
    Spinner[] returnGenderSpinners;
    private TextView convenienceChargeView;
    public double couponAmount;
    EditText[] returnIdProofFields;
    private TextView grandTotalView;
    public double couponDiscount;
    private TextView walletBalanceView;
    private ProgressDialog progressDialog;
    public double couponNetAmount;
    private TextView cardHolderView;
    private Bundle intentExtras;
    public String couponMessage;
    private TextView otpMessageView;
    private String companyId;
    public String couponStatus;
    public String responseMessage;
    private EditText couponCodeField;
    public double returnCouponAmount;
    private NetworkChecker networkChecker;
    private Button verifyCouponButton;
    public double returnCouponDiscount;
    private TextView couponResultView;
    public double totalCouponAmount;
    private Button couponCancelButton;
    public double returnNetAmount;
    private Dialog couponDialog;
    public double totalNetAmount;
    private double cardBalanceAmount;
    private int couponApplied;
    public String discountText;
    public String returnDiscountText;
    private String bankName;
    public String couponType;
    private String transactionId;
    public double convenienceCharge;
    String customerId;
    private String contactNumber;
    private AppPreferences appPreferences;
    private String emailAddress;
    private Button walletPayButton;
    private JourneyDetails journeyDetails;
    private String address;
    private String walletStatus;
    private PaymentStore paymentStore;
    private String stateName;
    private int walletStatusCode;
    double totalAmount;
    private int onwardSeatCount;
    private String walletMessage;
    private String[] appSettings;
    private int returnSeatCount;
    private String walletTransactionId;
    private String[] returnSeatNumbers;
    private int passengerCount;
    private int paymentMode;
    SoapRequestBuilder soapRequestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    /**
     * The seat lists and the following string fields start empty rather than null, so appending to
     * them or comparing them works before any data arrives.
     */
    private String onwardSeatList = "";
    private String returnSeatList = "";
    private String couponCode = "";
    private String bookingIds = "";
    private String pnrNumber = "";
    String seatDetails = "";
    String returnSeatDetails = "";
    private String fromCityName = "";
    private String toCityName = "";
    /**
     * A service id of 0 stands until a real id is assigned.
     */
    private int onwardServiceId = 0;
    private int returnServiceId = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    int passengerDetailMode = 0;
    private String onwardFareString = "";
    private String returnFareString = "";
    private String onwardTaxString = "";
    private String returnTaxString = "";
    /**
     * Index 0 is "M" and index 1 is "F", so a selected position maps straight to the gender code
     * sent with a passenger.
     */
    String[] genderCodes = {"M", "F"};
    /**
     * A starting index of 0 means a passenger defaults to "M" until another gender is chosen.
     */
    private int selectedGenderIndex = 0;
    /**
     * This gives anonymous listeners and dialogs a reference to the activity, since inside them
     * "this" means the inner object.
     */
    private final Context context = this;

    // Allows only letters, digits and spaces
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The loop advances the start parameter itself, checking each inserted character in
            // [start, end) one at a time. A deletion has start equal to end, so it is always
            // accepted.
            for (; start < end; start++) {
                // Only ASCII letters, digits and the space pass, so accented letters and
                // punctuation are rejected. The pattern is compiled again for every character of
                // every edit.
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(source.charAt(start))).matches()) {
                    // Returning an empty string drops the whole inserted chunk, not just the bad
                    // character. Pasting "ab-c" therefore inserts nothing, while typing "abc"
                    // keeps all three.
                    return "";
                }
            }
            // Null means the change is accepted as typed, with its spans left intact.
            return null;
        }
    };

    // Allows only digits
    InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (; start < end; start++) {
                // Only the ASCII digits 0 to 9 pass; a minus sign, decimal point, space or plus
                // sign rejects the whole insertion.
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                    // As with the alphanumeric filter, one bad character discards everything
                    // pasted in the same edit.
                    return "";
                }
            }
            return null;
        }
    };
    private int blockRetryCount = 0;
    private int returnBlockRetryCount = 0;
    private String blockKey = "";
    private String returnBlockKey = "";
    String logTag = "PaymentSelection Activity";
    private String paymentGateway = "";
    private int gatewayStatus = 0;
    private String gatewayMessage = "";
    private String cardOtp = "";
    String walletPhoneNumber = "";
    private boolean otpVerified = false;
    String referenceNumber = "";
    String referenceMessage = "";

    @Override
    public void onBackPressed() {
        // Closing directly here replaces the default back handling, and any other back behaviour
        // of the superclass is skipped.
        finish();
        // finish() has already run, so the activity still closes if the transition call throws;
        // that exception is discarded.
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }
}
