/*
 * Runs the payment step of a bus booking. It reads the onward journey, plus the return journey
 * when the stored return flag is 2, shows the fares and, in coupon mode 1, builds an editable row
 * for each passenger. It then drives a chain of SOAP calls through FetchCouponTask. Typing a
 * ten-character mobile number or pressing Pay Now calls validateEmailAndFetchCoupon. Its
 * default-coupon answer sends ApplyDiscountCoupon, whose fares answer updates the totals and,
 * while bookingMode is 1, opens a confirmation that blocks seats and then inserts the order before
 * the payment screen opens. A separate path checks a prepaid card or pass by OTP and confirms a
 * pass booking directly. Each step hands its results to the next through shared fields, and
 * onPostExecute picks its handler by the action name sent with the request.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.galnofen.shivshaktitravels.R;
import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;
import app.util.NetworkChecker;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import android.text.Spanned;
import app.model.ContactDetail;
import java.util.List;
import java.util.regex.Pattern;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import app.travel.format.NumberFormatter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listeners, the text watcher and onPostExecute all run on the main thread, and they share these
 * fields. Only doInBackground runs elsewhere, and it reads just its parameters and the shared web
 * service client. Many fields are written by one answer handler and read by the next request or
 * handler. Their values therefore depend on which steps of the chain have already finished, and a
 * field may still hold a value from an earlier attempt when a later step reads it.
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
    private String blockStatus;
    private String pickupTime;
    TextView baseFareView;
    private int companyId;
    private String onwardJourneyName;
    TextView extraChargeView;
    private String[] seatNumbers;
    private String lastName;
    private String address;
    private String couponMessage;
    private String custMobile;
    private double totalBaseFare;
    private int bookingId;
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
    private double basePrice = 0.0;
    private String ccmBalance;
    ArrayAdapter<String> genderAdapter;
    private double extraFare;
    LinearLayout.LayoutParams nameLayoutParams;
    private String cardNumberSaved;
    double fareTotal;
    private String itineraryCode = "";
    LinearLayout.LayoutParams ageLayoutParams;
    /**
     * Only the coupon confirm button sets this to 1. While it is 1, the next ApplyDiscountCoupon
     * answer shows the server's coupon message in a dialog. Pressing OK in that dialog puts it
     * back to 0, and so does any failed request. It has no effect on whether the payment
     * confirmation opens; bookingMode decides that.
     */
    private int couponApplied = 0;
    double refundAmount;
    String fareType;
    LinearLayout.LayoutParams fareLayoutParams;
    private int passengerCount;
    String gatewayName;
    LinearLayout.LayoutParams buttonParams;
    private Button viewInfoButton;
    private int returnPassengerCount = 0;
    private int bookingStatus;
    private Button payNowButton;
    private Button generateOtpButton;

    private Button discardCardButton;
    private Button redeemCardButton;

    private String loginStatusFlag;
    LinearLayout cardDetailLayout;
    LinearLayout surchargeLayout;
    private Button bookCardButton;
    private int[] couponTypes;
    TextView messageView;
    EditText cardNumberField;
    private Button checkButton;
    private String[] baseFareList;
    private TextView infoView;
    EditText otpEntryField;
    private EditText couponCodeField;
    private double[] baseAmounts;

    /**
     * Rebuilt by every wallet answer. Only the first entry is read, and only for the balance shown
     * at the top of the screen and stored in preferences.
     */
    List<ContactDetail> walletTransactions;
    /**
     * Set to 0 when the card panel opens and to 1 when the card is discarded. A card check answer
     * can overwrite it with its IsPrepaidCard value. A missing or non-numeric tag leaves the
     * earlier value in place.
     */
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
    private double[] serviceTaxes;
    EditText[] nameInputs;
    /**
     * Holds the BaseFare text from the card check answer and is passed into both pass booking
     * requests. The first OTP request clears it, so a card checked earlier cannot leave its value
     * in a new booking.
     */
    private String cardReference = "";
    private TextView discountAmountView;
    private double[] baseFares;
    EditText[] ageInputs;
    private String cardExtra;
    private TextView walletBalanceView;
    private String[] idTypes;
    Spinner[] genderSpinners;
    private TextView couponCodeView;
    private String[] nationalities;
    EditText[] emailInputs;
    private TextView surchargeAmountView;
    private String[] genderValues;
    LinearLayout[] detailRows;
    private TextView ticketAmountRsView;
    private int[] discountStatuses;
    EditText[] phoneInputs;
    /**
     * One reference serves every request. Each request start assigns a new non-cancelable dialog
     * here, and the answer handlers dismiss whatever dialog this field holds when the answer
     * arrives.
     */
    private ProgressDialog progressDialog;
    public double couponAmount;
    EditText[] idNumberInputs;
    private Bundle extras;
    private double onwardDiscount = 0.0;
    Spinner[] idTypeSpinners;
    private Date bookingDate;
    private double returnDiscount = 0.0;
    EditText[] returnNameInputs;
    private SimpleDateFormat dateFormatter;
    public String paymentToken;
    private TextView onwardPassengerTitle;
    private String seatPriceSummary = "";
    public String journeyCodeData;
    private TextView discountView;
    private String totalAmountText;
    public String gatewayEntry;
    private TextView gstLabelView;
    private EditText editTextField;
    public double convenienceCharge;
    private Button payButton;
    public double grandTotal;
    private TextView termsView;
    public double netAmount;
    private NetworkChecker networkChecker;
    private Button cancelDialogButton;
    public double commissionAmount;
    /**
     * Holds the confirmation dialog of the discard-return and cancel-transaction buttons. Each
     * press replaces it, and the button listeners close the dialog through this field.
     */
    private Dialog dialog;
    public double netPayable;
    /**
     * Registered user id read once in onCreate. It is sent with the coupon, default coupon, seat
     * block and login requests. The card check and resend requests read the id from preferences
     * again instead.
     */
    private int userId;
    public String returnJourneyName;
    public String extraChargeText;
    private double refundRate;
    private String gatewayUrl = "";
    private PaymentStore paymentStore;
    private String description;
    public double totalDiscount;
    private AppPreferences appPreferences;
    private String alertMessage = "";
    private String header;
    private JourneyDetails journeyDetails;
    String selectedCouponIssuer;
    private String otp;
    double couponOnwardAmount;
    /**
     * Coupon code used when the coupon box is empty. After FetchDefaultDiscountCoupon it holds the
     * server's default code, or becomes empty when none came back. After every ApplyDiscountCoupon
     * answer that lists a journey, it takes the code that answer carried. The booking order
     * request sends this value, not the text in the coupon box.
     */
    private String couponCode = "";
    private String disclaimer;
    private String[] ageOptions;

    private String blockId;
    private Button confirmButton;
    private String[] infoParts;
    /**
     * 0 or 1, taken from the fourteenth setting in onCreate. Mode 1 builds name, age, gender and
     * seat rows for every passenger and sends seat strings that carry the chosen gender. Mode 0
     * shows the single name field and takes seat strings straight from the journey stores.
     */
    private int couponMode = 0;
    private String itineraryTag;
    SoapRequestBuilder soapRequestBuilder = new SoapRequestBuilder();
    /**
     * doInBackground sends through webServiceClient. Requests are built with apiRequestBuilder in
     * onCreate and requestBuilder in the task. Answers are parsed with paymentRequest.parseXml, so
     * the three request objects are not interchangeable at the call sites.
     */
    WebServiceClient webServiceClient = new WebServiceClient();
    private String onwardProductCode = "";
    private String returnProductCode = "";
    private String pendingTag = "";
    private String promoCode = "";
    String cardNumberConfirmed = "";
    private int blockCounter = 0;
    private double couponReturnAmount = 0.0;
    private double discountValue = 0.0;
    int blockCount = 0;
    private String inputName = "";
    private String inputAge = "";
    private String inputEmail = "";
    private String inputPhone = "";
    /**
     * The two options offered by every gender spinner. The selected item's text goes verbatim into
     * the seat detail and seat list strings sent to the server.
     */
    String[] genderOptions = {"M", "F"};
    private int genderIndex = 0;
    private final Context activityContext = this;
    // Accepts only letters, digits and spaces
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks each inserted character on its own against the allowed set. If any character
            // fails, the whole insertion is rejected, not just that character. Pasting "Ab#1"
            // therefore inserts nothing, while "Ab 1" goes in unchanged.
            for (; start < end; start++) {
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(sequence.charAt(start))).matches()) {
                    // An empty result replaces the inserted range with nothing, so the field keeps
                    // its previous text.
                    return "";
                }
            }
            // Returning null tells the framework to keep the inserted text as typed.
            return null;
        }
    };
    // Accepts only digits
    InputFilter numericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
            // Same scheme as the letters filter, but only digits pass. Pasting "12a" inserts
            // nothing, while "12" goes through. Age boxes pair this with a three-character limit,
            // so ages from 0 to 999 can be typed, and the input type asks for a numeric keyboard.
            for (; start < end; start++) {
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(sequence.charAt(start))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };
    private int bookingTotalCount = 0;
    private String pendingPassengerInfo = "";
    /**
     * Return seat list sent with the return block request and shown in the confirmation. In mode 1
     * it holds "seat,gender" pairs joined by '|'. Otherwise it is the return store's seat list as
     * stored. For a one-way trip it is empty.
     */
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
        finish();
        // Any exception from applyBackTransition is swallowed, so a back press never crashes the screen.
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }

    private String couponReference;
    private int returnRouteId;
    private int cardRequestCode;
    private String discountCategory;
    private String cardTokenAlt;
    private String passengerFullName;
    String onwardJourneyDateText;
    private String cardTokenValue;
    private String customerEmailField;
    String returnJourneyDateText;
    private String cardStepToken;
    private int cardOtpStatus;
    TextView serviceTaxAmountView;
    private String cardBookingToken;
    /**
     * Comma-separated settings read once in onCreate. Changing the stored settings later has no
     * effect on this screen until it is created again.
     */
    private String[] appSettings;
    private String cardDetailToken;
    private double onwardFare;
    private double returnFare;
    /**
     * Sum of the stores' total fares, set once in onCreate. Only the card check and pass booking
     * requests use it, and coupon answers do not change it.
     */
    private double payableAmount;
    private LinearLayout childContainer;
    private String cardLastField;
    String onwardRouteTimeId;
    private String cardHolderToken;
    private double baseFareAmount;
    String returnRouteTimeId;
    /**
     * Server total from the last fares answer, and 0 until one arrives. The confirmation, block
     * and booking order requests send this value.
     */
    private double totalAmount;
    int tripCount;
    String onwardOrderReference;
    String returnOrderReference;
    private String onwardSeatGenders;
    private String returnSeatGenders;
    private Button cancelButton2;
    private Button discardReturnButton;
    private EditText nameEditText;
    private EditText mobileEditText;
    private EditText emailEditText;
    private TextView amountView;
    private double[] seatFares;
    EditText[] onwardNameFields;
    private String[] seatCodes;
    EditText[] onwardAgeFields;
    Spinner[] onwardGenderSpinners;
    private TextView discountAmountRsView;
    EditText[] onwardSeatFields;
    private TextView ticketAmountView;
    private String[] seatTypes;
    LinearLayout[] returnPassengerRows;
    EditText[] returnNameFields;
    EditText[] returnAgeFields;
    Spinner[] returnGenderSpinners;
    public double onwardOfferDiscount;
    EditText[] returnSeatFields;
    public String onwardOfferName;
    public String onwardOfferCode;
    public String onwardOfferType;
    private TextView returnPassengerTitle;
    public double cardDiscountAmount;
    public double returnOfferDiscount;
    public double onwardOfferAmount;
    public double returnOfferAmount;
    private int couponId;
    public String returnOfferType;
    public String returnOfferCode;
    /**
     * Combined surcharge found in onCreate. It stays 0.0 unless the surcharge setting is "1" and
     * every journey of the trip has a nonzero surcharge. The fares handler adds it to the
     * displayed total.
     */
    private double surchargeAmount;
    public String returnOfferName;
    private AppPreferences bookingRepository;
    private JourneyDetails onwardStore;
    /**
     * Parsed with Double.parseDouble each time a coupon request is built. It is "0" for a round
     * trip and "0.0" for one-way, and both read as zero, so any new value must stay numeric text.
     */
    private String returnCouponFare;
    private String cardId = "";
    private PaymentStore returnStore;
    private String returnFareCategoryId;
    double walletBalance;
    String appliedCouponCode;
    private String onwardFareCategoryId;
    /**
     * Set in onCreate for every trip, while returnDateParts is set only on the round-trip path.
     * Any code that reads returnDateParts must therefore run only for a round trip.
     */
    private String[] onwardDateParts;
    private String onwardCouponFare;
    private String[] returnDateParts;
    private int onwardRouteId;
    private String cardBookingCode;
    SoapRequestBuilder apiRequestBuilder = new SoapRequestBuilder();
    WebServiceClient paymentRequest = new WebServiceClient();
    private String returnSeatPriceSummary = "";
    /**
     * Stays 0 until onCreate copies the onward passenger count. Every coupon request sends it.
     */
    private int onwardPassengerCount = 0;
    private double returnBasePrice = 0.0;
    private String onwardAges = "";
    private String returnAges = "";
    private String onwardNames = "";
    private String returnNames = "";
    private String onwardGenders = "";
    private String returnGenders = "";
    String logTag = "PaymentSelection Activity";
    /**
     * Card number echoed by the card check answer. Book Card accepts the typed number only when it
     * equals this one, ignoring case. The OTP button clears it before each new check.
     */
    private String cardNo = "";
    private String cardTransactionRef = "";

    /**
     * Builds the whole screen. It reads the settings and journey stores, sizes the passenger rows
     * for the display, wires every button, works out the fare fields and seat summaries for a one-
     * or two-way trip, and prefills the contact fields. When a ten-character mobile and a name are
     * already present, it starts the coupon fetch at once. The stores and date parts are read
     * before any listener can fire, and the passenger rows exist before the prefill check reads
     * the first name row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection_v);
        // Makes CrashHandler, tagged with this screen's log tag, the default handler for uncaught
        // exceptions on every thread of the process. It replaces any default handler installed
        // earlier.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));
        bookingRepository = new AppPreferences(this);
        // preferences and bookingRepository name the same AppPreferences object. onCreate reads
        // through the first name and the request handlers through the second, so a value written
        // through either is seen by both.
        preferences = bookingRepository;
        // Settings are read by index. Entry 1 gates the screen in onResume, entry 5 gates Pay Now
        // and Book Card, entry 13 picks the coupon mode, and entry 17 turns on the wallet balance.
        // The string must split into at least eighteen entries, or these reads throw.
        appSettings = bookingRepository.getActivityPrefs().split(",");
        // Any value other than "0", even an empty entry, selects mode 1.
        if (appSettings[13].equals("0")) {
            couponMode = 0;
        } else {
            couponMode = 1;
        }

        onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        childContainer = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);
        // Works out the screen diagonal in inches from the pixel size and the physical dpi. For
        // example, 1080 by 1920 pixels at 420 dpi on both axes gives 2.571 and 4.571 inches,
        // squares 6.61 and 20.90, and a diagonal of about 5.24. That falls in the up-to-six-inch
        // bucket and makes every passenger row 120 pixels tall.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double) width / (double) dm.xdpi;
        double hi = (double) height / (double) dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // screen diagonal in inches
        double screenInches = Math.sqrt(x + y);
        // Row heights are raw pixels, not dp. Inside a row the width is split by weight 4:2:3:2
        // for name, age, gender and seat, so the name cell takes 4 of 11 parts in every bucket.
        if (screenInches <= 4) {
            nameLayoutParams = new LinearLayout.LayoutParams(0, 60, 4f);
            ageLayoutParams = new LinearLayout.LayoutParams(0, 60, 2f);
            buttonParams = new LinearLayout.LayoutParams(0, 60, 3);
            fareLayoutParams = new LinearLayout.LayoutParams(0, 60, 2f);
        } else if (screenInches <= 5) {
            nameLayoutParams = new LinearLayout.LayoutParams(0, 80, 4f);
            ageLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);
            buttonParams = new LinearLayout.LayoutParams(0, 80, 3);
            fareLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);
        } else if (screenInches <= 6) {
            nameLayoutParams = new LinearLayout.LayoutParams(0, 120, 4f);
            ageLayoutParams = new LinearLayout.LayoutParams(0, 120, 2f);
            buttonParams = new LinearLayout.LayoutParams(0, 120, 3);
            fareLayoutParams = new LinearLayout.LayoutParams(0, 120, 2f);
        } else {
            // Screens over six inches go back to 80-pixel rows. They also get a 4-pixel left
            // margin before the age, gender and seat cells; the name cell has none.
            nameLayoutParams = new LinearLayout.LayoutParams(0, 80, 4f);
            ageLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);
            buttonParams = new LinearLayout.LayoutParams(0, 80, 3);
            fareLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);

            ageLayoutParams.setMargins(4, 0, 0, 0);
            buttonParams.setMargins(4, 0, 0, 0);
            fareLayoutParams.setMargins(4, 0, 0, 0);
        }
        // One adapter serves every gender spinner, onward and return. Each spinner starts on "M",
        // the first option, until the user picks another.
        genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardStore = new JourneyDetails(this);
        // onwardJourney and returnJourney are the same objects as onwardStore and returnStore. The
        // request handlers read them under these second names.
        onwardJourney = onwardStore;
        returnStore = new PaymentStore(this);
        returnJourney = returnStore;
        extras = getIntent().getExtras();
        bookingDate = new Date();
        // bookingDate is the moment this screen was created. The pass booking requests send it as
        // year-month-day, not the time of payment.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        bookingId = 0;
        totalAmount = 0;

        discountCategory = "General";
        bookingRepository.getVersionCode();
        bookingRepository.getVersionName();
        onwardPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailReturn);
        networkChecker = new NetworkChecker(this);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {

                finish();
                try {
                    ActivityUtils.applyBackTransition(PaymentSelectionActivityV3.this);
                } catch (Exception e) {
                }

            }
        });

        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.paymentselectionTitle));
        walletBalanceView = (TextView) findViewById(R.id.txt_wallet_balance);


        findViewById(R.id.view_Pay_PassengerName);
        nameEditText = (EditText) findViewById(R.id.et_Pay_PassengerName);
        mobileEditText = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        emailEditText = (EditText) findViewById(R.id.et_Pay_EmailID);

        amountView = (TextView) findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsView = (TextView) findViewById(R.id.btn_Pay_Terms);
        termsView.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."), TextView.BufferType.SPANNABLE);
        payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton2 = (Button) findViewById(R.id.btn_Pay_Cancel);

        acceptTermsBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        ticketAmountView = (TextView) findViewById(R.id.tv_ticket_amount);
        ticketAmountRsView = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        gstLabelView = (TextView) findViewById(R.id.tv_servicetax_amount);
        serviceTaxAmountView = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
        discountAmountRsView = (TextView) findViewById(R.id.tv_discount_amount_rs);
        couponCodeField = (EditText) findViewById(R.id.et_coupon_code);
        confirmButton = (Button) findViewById(R.id.btn_redeem_code);
        TextView couponAddLabel = (TextView) findViewById(R.id.tv_coupon_code_add);
        couponCodeView = (TextView) findViewById(R.id.tv_coupon_code);
        checkButton = (Button) findViewById(R.id.btn_redeem);
        discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);

        infoView = (TextView) findViewById(R.id.txtPassengerDetail);

        surchargeAmountView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);

        surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);
        redeemCardButton = (Button) findViewById(R.id.btnReedemCard);
        LinearLayout cardNumberLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
        cardNumberField = (EditText) findViewById(R.id.txtCardNo);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpEntryField = (EditText) findViewById(R.id.txtOtp);
        discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
        bookCardButton = (Button) findViewById(R.id.btnBookCard);

        userId = bookingRepository.getUserId();
        if (extras != null) {
            extras.getInt("JOURNEYID");
        }
        // couponId is 2 for a round trip and 1 otherwise. Every coupon request sends it, and Book
        // Card uses it to choose between the round-trip and one-way pass booking requests.
        couponId = 1;
        if (bookingRepository.getReturnTrip() == 2) {
            couponId = 2;
        } else if (bookingRepository.getReturnTrip() == 1) {
            couponId = 1;
        }

        // Devices older than Gingerbread get a random 16-character id of lowercase letters and
        // digits, made afresh each time this screen opens. Newer devices use the system
        // ANDROID_ID. Both pass booking requests and the booking order send deviceId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            int length = 16;
            char[] idChars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < length; i++) {
                char c = idChars[random.nextInt(idChars.length)];
                sb.append(c);
            }
            deviceId = sb.toString();
        } else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The eighteenth setting turns on the wallet line. When it is "1", the wallet request
        // starts before any coupon request.
        if (appSettings[17].equals("1")) {

            walletBalanceView.setVisibility(View.VISIBLE);
            AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
            // Runs on the thread-pool executor, so the wallet lookup can overlap the coupon
            // requests started later. On current Android versions those coupon requests go through
            // execute(), which runs tasks one after another.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ITSWalletDetails", apiRequestBuilder.buildItsWalletDetails(88, bookingRepository.getRegPhone(), bookingRepository.getRegEmail(), "YOUR_WALLET_API_KEY")});
        } else {
            walletBalanceView.setVisibility(View.GONE);
        }


        // Opens the card panel. The mobile field must be exactly ten characters and the email must
        // match the pattern. Then the OTP field and this button are hidden, Pay Now is disabled,
        // and ApplyDiscountCoupon is sent with the typed coupon code, or the default one when the
        // box is empty. Pay Now stays disabled until that answer reports a positive total.
        redeemCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customerEmailField = emailEditText.getText().toString().trim();
                contactNumber = mobileEditText.getText().toString().trim();
                // The discard button is shown before validation, so it appears even when the
                // mobile or email check then fails.
                discardCardButton.setVisibility(View.VISIBLE);
                if (contactNumber != null && contactNumber.length() > 0 && contactNumber.length() == 10) {
                    // These card buttons set customerContact only while it is still empty, so it
                    // keeps the first valid mobile they saw. The fares and block handlers
                    // overwrite it later with the registered phone or the typed mobile.
                    if (customerContact == null || customerContact.length() <= 0) {
                        customerContact = contactNumber;
                    }
                    if (customerEmailField != null && customerEmailField.length() > 0 && customerEmailField.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        otpEntryField.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        payNowButton.setEnabled(false);
                        redeemCardButton.setVisibility(View.GONE);
                        cardStatus = 0;

                        try {
                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Loading...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }

                        AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                        // onCreate set both coupon fare texts to numbers, so the two parseDouble
                        // calls succeed. The onward and return amounts sent are the raw total
                        // fares copied in onCreate, not a coupon result.
                        asyncTask.executeOnExecutor(executor, new String[]{"ApplyDiscountCoupon", apiRequestBuilder.buildApplyDiscountCoupon(userId, couponCodeField.getText().toString().trim().length() > 0 ? couponCodeField.getText().toString().trim() : couponCode, emailEditText.getText().toString(), onwardRouteId, returnRouteId, couponId, mobileEditText.getText().toString(), onwardPassengerCount, couponOnwardAmount, onwardRouteTimeId, returnRouteTimeId, customerContact, returnPassengerCount, couponReturnAmount, "", "", onwardSeatDetails, returnSeatDetails, Double.parseDouble(onwardCouponFare), Double.parseDouble(returnCouponFare), onwardFareCategoryId, returnFareCategoryId)});

                    } else {
                        emailEditText.setError(getString(R.string.PleaseEnterValidEmailAddress));
                    }
                } else {
                    mobileEditText.setError(getString(R.string.PleaseEnterValidMobileNumber));
                }

            }
        });
        // Closes the card panel and starts over. After the same mobile and email checks, it resets
        // the OTP button, clears the card number, OTP and cardValid, and shows Pay Now in place of
        // Book Card. It then refetches the default coupon, so the fares are worked out again
        // without the card. Pay Now is disabled here, and only a fares answer with a positive
        // total enables it again.
        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two visibility changes happen before validation, so a failed check still
                // leaves the redeem button showing and the card panel as it was.
                redeemCardButton.setVisibility(View.VISIBLE);
                discardCardButton.setVisibility(View.GONE);
                customerEmailField = emailEditText.getText().toString().trim();
                contactNumber = mobileEditText.getText().toString().trim();
                if (contactNumber != null && contactNumber.length() > 0 && contactNumber.length() == 10) {
                    if (customerContact == null || customerContact.length() <= 0) {
                        customerContact = contactNumber;
                    }
                    if (customerEmailField != null && customerEmailField.length() > 0 && customerEmailField.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        generateOtpButton.setEnabled(true);
                        generateOtpButton.setText(getString(R.string.generateotp));
                        cardNumberField.setText("");
                        otpEntryField.setText("");
                        cardValid = 0;
                        payNowButton.setVisibility(View.VISIBLE);
                        bookCardButton.setVisibility(View.GONE);
                        otpEntryField.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.GONE);
                        cardNumberField.setText("");
                        otpEntryField.setText("");
                        // Disabled until the coupon chain started just below brings back a
                        // positive total.
                        payNowButton.setEnabled(false);
                        cardStatus = 1;
                        validateEmailAndFetchCoupon();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The button's label decides the action. While it shows the resend text, a click asks the
        // server to resend the OTP for the typed card. Otherwise the click starts a fresh card
        // check. Both branches run the same checks in the same order and stop at the first failure
        // with a toast or a field error.
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared first, so a failed check never leaves the previous card number or name
                // in place for Book Card.
                cardNumberConfirmed = "";
                passengerFullName = "";
                if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
                    if (mobileEditText.getText().toString().length() <= 0) {
                        contactNumber = bookingRepository.getRegPhone();
                    } else {
                        contactNumber = mobileEditText.getText().toString();
                    }
                    if (emailEditText.getText().toString().length() <= 0) {
                        customerEmailField = bookingRepository.getRegEmail();
                    } else {
                        customerEmailField = emailEditText.getText().toString();
                    }
                    if (nameEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
                    } else if (nameEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
                    } else if (emailEditText.getText().toString().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                    } else if (mobileEditText.getText().toString().length() <= 0) {

                        Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!mobileEditText.getText().toString().matches("^[0-9]{10}$")) {

                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();

                    } else if (cardNumberField.getText().toString().trim().length() <= 0) {
                        cardNumberField.setError(getString(R.string.entervalidcardno));
                    } else {
                        // The button is disabled while the resend is sent. The
                        // GetCardCustomerResendOTP handler only shows the server's message, so the
                        // button stays disabled after that answer.
                        generateOtpButton.setEnabled(false);
                        try {
                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Sending info...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                        AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                        // The resend request carries the user id from preferences, the trimmed
                        // card number, and the email and mobile as typed.
                        asyncTask.execute(new String[]{"GetCardCustomerResendOTP", apiRequestBuilder.buildCardResendOtp(String.valueOf(bookingRepository.getUserId()), cardNumberField.getText().toString().trim(), emailEditText.getText().toString(), mobileEditText.getText().toString())});

                    }
                } else {
                    if (mobileEditText.getText().toString().length() <= 0) {
                        contactNumber = bookingRepository.getRegPhone();
                    } else {
                        contactNumber = mobileEditText.getText().toString();
                    }
                    if (emailEditText.getText().toString().length() <= 0) {
                        customerEmailField = bookingRepository.getRegEmail();
                    } else {
                        customerEmailField = emailEditText.getText().toString();
                    }
                    if (nameEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
                    } else if (nameEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
                    } else if (emailEditText.getText().toString().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                    } else if (mobileEditText.getText().toString().length() <= 0) {

                        Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!mobileEditText.getText().toString().matches("^[0-9]{10}$")) {

                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();

                    } else if (cardNumberField.getText().toString().trim().length() <= 0) {
                        cardNumberField.setError(getString(R.string.entervalidcardno));
                    } else {
                        // A new check records the typed card number and name, and shows the OTP
                        // field and Book Card in place of Pay Now. Every card value from an
                        // earlier answer is cleared, so the booking request cannot reuse it.
                        // cardValid goes back to 0, so an answer with no IsValid tag counts as an
                        // invalid card.
                        cardNumberConfirmed = cardNumberField.getText().toString();
                        passengerFullName = nameEditText.getText().toString();
                        otpEntryField.setVisibility(View.VISIBLE);
                        payNowButton.setVisibility(View.GONE);
                        bookCardButton.setVisibility(View.VISIBLE);
                        cardReference = "";
                        cardNo = "";
                        otp = "";
                        cardValid = 0;
                        cardOtpStatus = 0;
                        cardDetailToken = "";
                        cardBookingToken = "";
                        cardMobileOtp = "";
                        cardExtra = "";
                        cardLastField = "";
                        cardHolderToken = "";
                        cardNumberSaved = "";
                        cardTransactionRef = "";
                        try {
                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Sending info...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                        AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                        // The check sends the onward route time, passenger count and seat list
                        // with the base fare sum and payable total from onCreate. Its answer fills
                        // cardNo, otp, cardValid, ccmBalance and the other card fields that Book
                        // Card later reads.
                        asyncTask.execute(new String[]{"B2C_CheckValidConfirmPass", apiRequestBuilder.buildCheckValidConfirmPass(String.valueOf(bookingRepository.getUserId()), onwardRouteTimeId, cardNumberConfirmed, passengerFullName, mobileEditText.getText().toString(), emailEditText.getText().toString(), onwardStore.getPassengerCount(), onwardStore.getSeatList(), baseFareAmount, payableAmount)});
                    }
                }


            }
        });

        // Books with the checked card. The checks run in this order and the first failure stops:
        // setting 5 of "0" opens DisabledActivity, then the terms box, empty fields, a mobile that
        // is not ten digits, a bad email, a missing card number or one different from the card the
        // server checked, and a missing OTP or one different from the server's OTP. If everything
        // passes but cardValid is not 1, the click does nothing.
        bookCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local refund text hides the field of the same name. It stays "0" unless the
                // card balance covers the whole amount, and only the round-trip request sends it.
                String refundAmount = "0";
                if (appSettings[5].equals("0")) {
                    Intent in = new Intent(PaymentSelectionActivityV3.this, DisabledActivity.class);
                    startActivity(in);
                } else if (!acceptTermsBox.isChecked()) {
                    Toast.makeText(PaymentSelectionActivityV3.this, R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT).show();
                } else if (nameEditText.getText().toString().trim().length() > 0 && nameEditText.getText().toString().trim().length() > 0 && mobileEditText.getText().toString().length() > 0 && emailEditText.getText().toString().length() > 0) {

                    if (!mobileEditText.getText().toString().matches("^[0-9]{10}$")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!nameEditText.getText().toString().equals("") && !nameEditText.getText().toString().equals("")) {
                        if (cardNumberField.getText().toString().trim().length() <= 0) {
                            cardNumberField.setError(getString(R.string.entervalidcardno));
                        } else if (!cardNumberField.getText().toString().trim().equalsIgnoreCase(cardNo)) {
                            cardNumberField.setError(getString(R.string.entervalidcardno));
                        } else if (otpEntryField.getText().toString().trim().length() <= 0) {
                            otpEntryField.setError(getString(R.string.enterOTPno));
                        } else if (!otpEntryField.getText().toString().trim().equalsIgnoreCase(otp)) {
                            otpEntryField.setError(getString(R.string.validOTPno));
                        } else if (cardValid == 1) {

                            if (couponId == 2) {
                                cardNumberConfirmed = cardNumberField.getText().toString();
                                passengerFullName = nameEditText.getText().toString();
                                cardStepToken = "";
                                cardTokenValue = "";
                                cardTokenAlt = "";
                                cardRequestCode = 0;
                                cardBookingCode = "";
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Sending info...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                }

                                // the card pays at most its balance; the rest is left to pay
                                String discAmount;
                                // For example, payable 1200 with balance "1000" sends "1000" as
                                // the card amount and keeps refund "0". Payable 800 with the same
                                // balance sends "800.0" and refund "200.0". ccmBalance must hold
                                // numeric text from the last card answer, or parseDouble throws.
                                if (payableAmount > Double.parseDouble(ccmBalance)) {
                                    discAmount = ccmBalance;
                                } else {
                                    discAmount = String.valueOf(payableAmount);
                                    refundAmount = String.valueOf(Double.parseDouble(ccmBalance) - payableAmount);
                                }

                                AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                                // One round-trip request carries both journeys. First come the
                                // onward values from onwardStore with its date parts reversed,
                                // then the card values, then the return values from returnStore
                                // with returnDateParts.
                                asyncTask.execute(new String[]{"B2C_ConfirmPassBookingV2",
                                        apiRequestBuilder.buildPassBookingRequest("192.168.2.1", bookingId, couponCode, totalAmount, discountCategory, payableAmount, convenienceCharge, "1", 0, 0, 88,
                                                onwardStore.getFromCityId(), onwardStore.getFromCityName(), onwardStore.getToCityId(), onwardStore.getToCityName(), onwardStore.getCompanyId(),
                                                onwardStore.getBusTypeId(), onwardStore.getArrangementId(), onwardStore.getArrangementName(), onwardStore.getBusTypeName(), onwardStore.getRouteTimeId(), onwardStore.getDepartureTime(),
                                                onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0], onwardStore.getRouteTime(), "",
                                                onwardStore.getFromCityName() + " To " + onwardStore.getToCityName(), onwardStore.getBoardingPointId(), onwardStore.getBoardingPointName(), onwardStore.getOrderReference(),
                                                onwardStore.getSeatList(), onwardStore.getSeatList(), onwardStore.getSeatNames(), onwardStore.getSeatTypes(), onwardStore.getDroppingPointId(), onwardStore.getDroppingPointName(),
                                                onwardStore.getTotalFare(), onwardStore.getPassengerCount(), 0, 0, 0,
                                                onwardStore.getPickupTime(), onwardStore.getDropTime(), onwardStore.getBoardingAddress(), dateFormatter.format(bookingDate), onwardStore.getTotalFare(),
                                                basePrice, "", nameEditText.getText().toString(), emailEditText.getText().toString(), nameEditText.getText().toString(), 0,
                                                customerContact, mobileEditText.getText().toString(), grandTotal, netPayable, "", customerContact, onwardStore.getOrderReference(), "",
                                                deviceId, netPayable, seatPriceSummary, onwardOfferName, onwardOfferCode, onwardOfferType, onwardOfferAmount, onwardOfferDiscount, onwardOrderReference,
                                                "", String.valueOf(companyId), cardNo, cardReference, cardOtpStatus, cardDetailToken, cardBookingToken, cardMobileOtp,
                                                String.valueOf(payableAmount), discAmount, onwardStore.getTotalFare(), cardBookingCode, otp, cardExtra, cardLastField, cardHolderToken,
                                                nameEditText.getText().toString(), emailEditText.getText().toString(), returnOrderReference, returnOfferAmount, returnOfferDiscount,
                                                returnOfferName, returnOfferCode, returnOfferType, returnSeatPriceSummary, commissionAmount, deviceId, "", returnStore.getOrderReference(),
                                                customerContact, commissionAmount, cardMobileOtp, cardBookingToken, cardDetailToken, cardOtpStatus, cardBookingCode, otp, cardLastField,
                                                cardExtra, cardHolderToken, String.valueOf(payableAmount), refundAmount, returnStore.getTotalFare(), cardReference, cardNo,
                                                cardDiscountAmount, returnBasePrice, returnStore.getTotalFare(), returnStore.getBoardingAddress(), returnStore.getDropTime(),
                                                returnStore.getPickupTime(), 0, 0, 0,
                                                returnStore.getPassengerCount(), returnStore.getTotalFare(), returnStore.getDroppingPointName(), returnStore.getDroppingPointId(),
                                                returnStore.getSeatTypes(), returnStore.getSeatNames(), returnStore.getSeatList(), returnStore.getSeatList(),
                                                returnStore.getBoardingPointName(), returnStore.getBoardingPointId(),
                                                returnStore.getFromCityName() + " To " + returnStore.getToCityName(), "",
                                                returnStore.getRouteTime(), returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                                returnStore.getDepartureTime(), returnStore.getRouteTimeId(), returnStore.getBusTypeName(),
                                                returnStore.getArrangementName(), returnStore.getArrangementId(), returnStore.getBusTypeId(),
                                                returnStore.getCompanyId(), returnStore.getToCityName(), returnStore.getToCityId(),
                                                returnStore.getFromCityName(), returnStore.getFromCityId(), 88, 0, String.valueOf(companyId),
                                                companyId, 0, "1", convenienceCharge, payableAmount, discountCategory,
                                                totalAmount, couponCode, bookingId, mobileEditText.getText().toString(), mobileEditText.getText().toString())});

                            } else {
                                cardNumberConfirmed = cardNumberField.getText().toString();
                                passengerFullName = nameEditText.getText().toString();
                                cardStepToken = "";
                                cardTokenValue = "";
                                cardTokenAlt = "";
                                cardRequestCode = 0;
                                cardBookingCode = "";
                                try {
                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Sending info...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                }

                                AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                                // One-way request with only the onward values. This shorter
                                // argument list sends the payable amount as the fare and the card
                                // balance text exactly as the server returned it.
                                asyncTask.execute(new String[]{"B2C_ConfirmPassBookingV2",
                                        apiRequestBuilder.buildPassBookingRequest("192.168.2.1", bookingId, couponCode, totalAmount, discountCategory, payableAmount, convenienceCharge, "1", 0, 0, 88,
                                                onwardStore.getFromCityId(), onwardStore.getFromCityName(), onwardStore.getToCityId(), onwardStore.getToCityName(), onwardStore.getCompanyId(),
                                                onwardStore.getBusTypeId(), onwardStore.getArrangementId(), onwardStore.getArrangementName(), onwardStore.getBusTypeName(), onwardStore.getRouteTimeId(), onwardStore.getDepartureTime(),
                                                onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0], onwardStore.getRouteTime(), "",
                                                onwardStore.getFromCityName() + " To " + onwardStore.getToCityName(), onwardStore.getBoardingPointId(), onwardStore.getBoardingPointName(), onwardStore.getSeatFareDetails(),
                                                onwardStore.getSeatList(), onwardStore.getSeatList(), onwardStore.getSeatNames(), onwardStore.getSeatTypes(), onwardStore.getDroppingPointId(), onwardStore.getDroppingPointName(),
                                                payableAmount, onwardStore.getPassengerCount(), 0, 0, 0,
                                                onwardStore.getPickupTime(), onwardStore.getDropTime(), onwardStore.getBoardingAddress(), dateFormatter.format(bookingDate), onwardStore.getTotalFare(),
                                                basePrice, "", nameEditText.getText().toString(), emailEditText.getText().toString(), nameEditText.getText().toString(), 0,
                                                customerContact, mobileEditText.getText().toString(), grandTotal, netPayable, "", customerContact, onwardStore.getOrderReference(), "",
                                                deviceId, netPayable, seatPriceSummary, onwardOfferName, onwardOfferCode, onwardOfferType, onwardOfferAmount, onwardOfferDiscount, onwardOrderReference,
                                                "", String.valueOf(companyId), cardNo, cardReference, cardOtpStatus, cardDetailToken, cardBookingToken,
                                                cardMobileOtp, cardNumberSaved, ccmBalance, String.valueOf(payableAmount), cardBookingCode, otp, cardExtra, cardLastField,
                                                cardHolderToken)});

                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG).show();

                }
            }
        });

        // Round trip: the two totals are added. For example, onward "500.0" and return "450.0"
        // make payableAmount 950.0. Each journey's route id, route time id, passenger count and
        // seat fare string are copied into the fields every coupon request reads.
        if (bookingRepository.getReturnTrip() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            tripCount = 2;
            onwardCouponFare = "0";
            onwardFareCategoryId = "0";
            returnCouponFare = "0";
            returnFareCategoryId = "0";
            onwardRouteId = onwardStore.getRouteId();
            returnRouteId = returnStore.getRouteId();
            onwardRouteTimeId = String.valueOf(onwardStore.getRouteTimeId());
            returnRouteTimeId = String.valueOf(returnStore.getRouteTimeId());
            // Both total fare texts must parse as numbers here, or onCreate throws before any
            // listener is wired.
            payableAmount = Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(returnStore.getTotalFare());
            onwardPassengerCount = onwardStore.getPassengerCount();
            returnPassengerCount = returnStore.getPassengerCount();
            onwardFare = Double.parseDouble(onwardStore.getTotalFare());
            returnFare = Double.parseDouble(returnStore.getTotalFare());
            couponOnwardAmount = onwardFare;
            couponReturnAmount = returnFare;
            // The reversed date texts built from these parts go with the default coupon request in
            // validateEmailAndFetchCoupon.
            onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
            returnDateParts = bookingRepository.getReturnJourneyDate().split("-");
            onwardJourneyDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDateText = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            // The surcharge line appears only when the surcharge setting is "1" and both journeys
            // carry a nonzero surcharge. If the setting is on but either surcharge is missing or
            // "0", the amount text keeps the layout's value and surchargeAmount stays 0.0.
            if (bookingRepository.getSurcharge().equals("1")) {
                if (onwardStore.getSurcharge() != null && !onwardStore.getSurcharge().equals("") && !onwardStore.getSurcharge().equals("0") && returnStore.getSurcharge() != null && !returnStore.getSurcharge().equals("")
                        && !returnStore.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeAmount = Double.parseDouble(onwardStore.getSurcharge()) + Double.parseDouble(returnStore.getSurcharge());
                    surchargeAmountView.setText("" + surchargeAmount);
                    amountView.setText("" + (payableAmount + surchargeAmount));
                }
            } else {
                amountView.setText("" + payableAmount);
            }
            // Sum of both base fares. Only the card check request sends it.
            baseFareAmount = Double.parseDouble(onwardStore.getBaseFare()) + Double.parseDouble(returnStore.getBaseFare());
            onwardOrderReference = onwardStore.getOrderReference();
            onwardSeatDetails = onwardStore.getSeatFareDetails();
            returnOrderReference = returnStore.getOrderReference();
            returnSeatDetails = returnStore.getSeatFareDetails();
            // Mode 1 builds one row per onward passenger: a name box (letters, digits and spaces,
            // up to 30 characters), an age box (digits, up to 3), a gender spinner and a read-only
            // seat box. The seat list is split on '|' into seats and each seat on ','. The seat
            // box shows the first field, so "A1,x|A2,y" gives seats A1 and A2.
            if (couponMode == 1) {
                onwardPassengerTitle.setVisibility(View.VISIBLE);
                returnPassengerTitle.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardStore.getPassengerCount()];
                onwardNameFields = new EditText[onwardStore.getPassengerCount()];
                onwardAgeFields = new EditText[onwardStore.getPassengerCount()];
                onwardGenderSpinners = new Spinner[onwardStore.getPassengerCount()];
                onwardSeatFields = new EditText[onwardStore.getPassengerCount()];
                String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                // The loop runs to the passenger count, so the seat list needs at least that many
                // '|'-separated entries, or indexing throws.
                for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameFields[i] = new EditText(activityContext);
                    onwardNameFields[i].setLayoutParams(nameLayoutParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // Only the first row is prefilled, with the registered name when one is
                    // stored. The start-up fetch and the mobile watcher copy this row's name into
                    // the main name field before fetching.
                    if (bookingRepository.getRegName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(bookingRepository.getRegName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(activityContext);
                    onwardAgeFields[i].setLayoutParams(ageLayoutParams);
                    onwardAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardAgeFields[i].setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(activityContext);
                    onwardGenderSpinners[i].setLayoutParams(buttonParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatFields[i] = new EditText(activityContext);
                    onwardSeatFields[i].setLayoutParams(fareLayoutParams);
                    onwardSeatFields[i].setText(seatInfo[0]);
                    // The seat box cannot take focus, so the user cannot edit it.
                    onwardSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    // setText also passes through these filters. A seat name with a character
                    // other than letters, digits or spaces therefore shows as empty, and a longer
                    // one is cut to four characters; "ABCDE" shows as "ABCD".
                    onwardSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardSeatFields[i]);
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
                // The same row layout is built for the return journey inside the second container,
                // without the name prefill.
                childContainer.setVisibility(View.VISIBLE);
                returnPassengerRows = new LinearLayout[returnStore.getPassengerCount()];
                returnNameFields = new EditText[returnStore.getPassengerCount()];
                returnAgeFields = new EditText[returnStore.getPassengerCount()];
                returnGenderSpinners = new Spinner[returnStore.getPassengerCount()];
                returnSeatFields = new EditText[returnStore.getPassengerCount()];
                String[] returnSeats = returnStore.getSeatList().split("\\|");
                for (int i = 0; i < returnStore.getPassengerCount(); i++) {
                    String[] seatInfo = returnSeats[i].split(",");
                    returnPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    returnPassengerRows[i].setLayoutParams(rowParams);
                    returnPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    returnNameFields[i] = new EditText(activityContext);
                    returnNameFields[i].setLayoutParams(nameLayoutParams);
                    returnNameFields[i].setHint("Name");
                    returnNameFields[i].setSingleLine(true);
                    returnNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnNameFields[i].setGravity(Gravity.CENTER);
                    }
                    returnNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnNameFields[i]);
                    returnAgeFields[i] = new EditText(activityContext);
                    returnAgeFields[i].setLayoutParams(ageLayoutParams);
                    returnAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    returnAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnAgeFields[i].setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(3)});
                    returnAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    returnAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnAgeFields[i]);
                    returnGenderSpinners[i] = new Spinner(activityContext);
                    returnGenderSpinners[i].setLayoutParams(buttonParams);
                    returnGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    returnGenderSpinners[i].setAdapter(genderAdapter);
                    returnPassengerRows[i].addView(returnGenderSpinners[i]);
                    returnSeatFields[i] = new EditText(activityContext);
                    returnSeatFields[i].setLayoutParams(fareLayoutParams);
                    returnSeatFields[i].setText(seatInfo[0]);
                    returnSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnSeatFields[i].setGravity(Gravity.CENTER);
                    }
                    returnSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    returnSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnSeatFields[i]);
                    childContainer.addView(returnPassengerRows[i]);
                }
            }
            // per-seat summary: seat,base fare,service tax,total joined by "*"
            String[] returnSeats = returnStore.getSeatList().split("\\|");
            // substring(1) drops the first character before splitting, so ",400,380" gives
            // ["400","380"]. Entry i of the fare and tax lists pairs with seat entry i. For
            // example, seat "A1" with fare "400" and tax "20" gives "A1,400,20,420.0", with the
            // total printed as a double.
            String[] returnBaseFares = returnStore.getSeatFares().substring(1).split(",");
            String[] returnServiceTaxes = returnStore.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < returnSeats.length; i++) {
                // Both lists need at least as many numeric entries as the seat list; otherwise
                // this line throws while onCreate runs.
                double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnServiceTaxes[i]);
                if (i == 0) {
                    returnSeatPriceSummary = returnSeats[i] + "," + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                } else {
                    returnSeatPriceSummary = returnSeatPriceSummary + "*" + returnSeats[i] + "," + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                }
            }
            String[] onwardSeats = onwardStore.getSeatList().split("\\|");
            String[] onwardBaseFares = onwardStore.getSeatFares().substring(1).split(",");
            String[] onwardServiceTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                if (i == 0) {
                    seatPriceSummary = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                } else {
                    seatPriceSummary = seatPriceSummary + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                }
            }
        } else {
            // One-way: the return fields are set to empty text or zero, with returnRouteId 0 and
            // return fare 0.0, so coupon requests still carry a full set of values.
            tripCount = 1;
            onwardRouteId = onwardStore.getRouteId();
            returnRouteId = 0;
            onwardRouteTimeId = String.valueOf(onwardStore.getRouteTimeId());
            returnRouteTimeId = "";
            onwardOrderReference = onwardStore.getOrderReference();
            returnCouponFare = "0.0";
            returnFareCategoryId = "0";
            returnOrderReference = "";
            returnSeatDetails = "";
            onwardSeatDetails = onwardStore.getSeatFareDetails();
            onwardFare = Double.parseDouble(onwardStore.getTotalFare());
            couponOnwardAmount = onwardFare;
            returnFare = 0.0;
            couponReturnAmount = returnFare;
            onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
            onwardJourneyDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDateText = "";
            payableAmount = Double.parseDouble(onwardStore.getTotalFare());
            onwardPassengerCount = onwardStore.getPassengerCount();
            onwardCouponFare = "0";
            onwardFareCategoryId = "0";
            baseFareAmount = Double.parseDouble(onwardStore.getBaseFare());
            // Same surcharge rule as the round trip, but only the onward surcharge is checked.
            if (bookingRepository.getSurcharge().equals("1")) {
                if (onwardStore.getSurcharge() != null && !onwardStore.getSurcharge().equals("") && !onwardStore.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeAmount = Double.parseDouble(onwardStore.getSurcharge());
                    surchargeAmountView.setText("" + surchargeAmount);
                    amountView.setText("" + (payableAmount + surchargeAmount));
                }
            } else {
                amountView.setText("" + payableAmount);
            }
            // The one-way rows are built exactly like the onward rows of a round trip.
            if (couponMode == 1) {
                infoView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardStore.getPassengerCount()];
                onwardNameFields = new EditText[onwardStore.getPassengerCount()];
                onwardAgeFields = new EditText[onwardStore.getPassengerCount()];
                onwardGenderSpinners = new Spinner[onwardStore.getPassengerCount()];
                onwardSeatFields = new EditText[onwardStore.getPassengerCount()];
                String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameFields[i] = new EditText(activityContext);
                    onwardNameFields[i].setLayoutParams(nameLayoutParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (bookingRepository.getRegName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(bookingRepository.getRegName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(activityContext);
                    onwardAgeFields[i].setLayoutParams(ageLayoutParams);
                    onwardAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardAgeFields[i].setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(activityContext);
                    onwardGenderSpinners[i].setLayoutParams(buttonParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatFields[i] = new EditText(activityContext);
                    onwardSeatFields[i].setLayoutParams(fareLayoutParams);
                    onwardSeatFields[i].setText(seatInfo[0]);
                    onwardSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardSeatFields[i]);
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
            }
            // Only seatPriceSummary is built here, so returnSeatPriceSummary keeps its empty
            // starting value on a one-way trip.
            String[] onwardSeats = onwardStore.getSeatList().split("\\|");
            String[] onwardBaseFares = onwardStore.getSeatFares().substring(1).split(",");
            String[] onwardServiceTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                if (i == 0) {
                    seatPriceSummary = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                } else {
                    seatPriceSummary = seatPriceSummary + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                }
            }
        }
        // The contact fields start from the registered phone and email. The mobile watcher is
        // attached further down, so this prefill does not start a fetch by itself.
        mobileEditText.setText(bookingRepository.getRegPhone());
        emailEditText.setText(bookingRepository.getRegEmail());
        if (couponMode == 0) {
            nameEditText.setVisibility(View.VISIBLE);
        }
        if (bookingRepository.getRegName().length() > 0) {
            nameEditText.setText(bookingRepository.getRegName());
        }
        // If any of mobile, email or name is still empty and stored passenger details exist, all
        // three fields are replaced by those details, including any that were already filled.
        if ((mobileEditText.getText().toString().isEmpty() || emailEditText.getText().toString().isEmpty() || nameEditText.getText().toString().isEmpty())
                && bookingRepository.isPassenger()) {
            mobileEditText.setText(bookingRepository.getPasPhone());
            nameEditText.setText(bookingRepository.getPasName());
            emailEditText.setText(bookingRepository.getPasEmail());
        }
        // Start-up fetch. When a ten-character mobile is already present and a name is available,
        // the default coupon is requested at once. In mode 1 the name comes from the first
        // passenger row and is copied into the main name field, which later requests send.
        if (mobileEditText.getText().toString().length() > 0 && mobileEditText.getText().toString().length() == 10) {
            if (couponMode == 1) {
                if (onwardNameFields[0].getText().toString().length() <= 0) {
                    MessageUtil.showMessage(this, getString(R.string.PleaseEnterName));
                } else {
                    nameEditText.setText(onwardNameFields[0].getText().toString());
                    validateEmailAndFetchCoupon();
                }
            } else {
                if (nameEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(this, getString(R.string.PleaseEnterName));
                } else {
                    validateEmailAndFetchCoupon();
                }
            }
        }
        // Places the cursor after the prefilled name.
        nameEditText.setSelection(nameEditText.getText().length());
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        // Each time the trimmed mobile text reaches exactly ten characters, the keyboard is
        // hidden. Given a connection and a name, the coupon chain then restarts. Answer handlers
        // that clear the mobile field after a failure rely on this, because typing the number
        // again triggers a new fetch.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 10) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mobileEditText.getWindowToken(), 0);
                    if (!networkChecker.isConnected()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    if (couponMode == 1) {
                        if (onwardNameFields[0].getText().toString().length() <= 0) {
                            MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.PleaseEnterName));
                            return;
                        }
                        nameEditText.setText(onwardNameFields[0].getText().toString());
                        validateEmailAndFetchCoupon();
                    } else {
                        if (nameEditText.getText().toString().length() <= 0) {
                            MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.PleaseEnterName));
                            return;
                        }
                        validateEmailAndFetchCoupon();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Shows the journey summary read straight from the stores, before any coupon result. The
        // return section swaps the onward from and to city names. With the surcharge setting "1",
        // the total adds the surcharge, which must then be numeric text.
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tripType = bookingRepository.getReturnTrip();
                String onwardSeatList = "";
                if (tripType == 2) {
                    String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        // Display seat list made of the first field of each seat entry joined by
                        // '|'; "A1,x|A2,y" becomes "A1|A2".
                        onwardSeatList = i == 0 ? seatInfo[0] : onwardSeatList + "|" + seatInfo[0];
                    }
                    String[] returnSeats = returnStore.getSeatList().split("\\|");
                    String returnSeatList = "";
                    for (int i = 0; i < returnSeats.length; i++) {
                        String[] seatInfo = returnSeats[i].split(",");
                        returnSeatList = i == 0 ? seatInfo[0] : returnSeatList + "|" + seatInfo[0];
                    }
                    String onwardInfo = bookingRepository.getSurcharge().equals("1")
                            ? "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + onwardStore.getDepartureTime() + "\nArrival Time: \t"
                            + onwardStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + onwardStore.getPassengerCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                            + onwardStore.getBaseFare() + "\nGST: \t"
                            + onwardStore.getGst() + "\nSurcharge: \t"
                            + onwardStore.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(onwardStore.getSurcharge()))
                            : "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + onwardStore.getDepartureTime() + "\nArrival Time: \t"
                            + onwardStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + onwardStore.getPassengerCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                            + onwardStore.getBaseFare() + "\nGST: \t"
                            + onwardStore.getGst() + "\nTotal Amount: \t"
                            + onwardStore.getTotalFare();
                    String returnInfo = bookingRepository.getSurcharge().equals("1")
                            ? "\t*Return Journey*\n\n" + bookingRepository.getToCityName() + " To "
                            + bookingRepository.getFromCityName() + "\nJourney Date: \t"
                            + bookingRepository.getReturnJourneyDate() + "\nDeparture Time: \t"
                            + returnStore.getDepartureTime() + "\nArrival Time: \t"
                            + returnStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + returnStore.getPassengerCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                            + returnStore.getBaseFare() + "\nGST: \t"
                            + returnStore.getGst() + "\nSurcharge: \t"
                            + returnStore.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(returnStore.getTotalFare()) + Double.parseDouble(returnStore.getSurcharge()))
                            : "\t*Return Journey*\n\n" + bookingRepository.getToCityName() + " To "
                            + bookingRepository.getFromCityName() + "\nJourney Date: \t"
                            + bookingRepository.getReturnJourneyDate() + "\nDeparture Time: \t"
                            + returnStore.getDepartureTime() + "\nArrival Time: \t"
                            + returnStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + returnStore.getPassengerCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                            + returnStore.getBaseFare() + "\nGST: \t"
                            + returnStore.getGst() + "\nTotal Amount: \t"
                            + returnStore.getTotalFare();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infoDialog.setCancelable(true);
                        infoDialog.setContentView(R.layout.journeyinfo_dialog);
                        TextView seatDetailView = (TextView) infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okView = (TextView) infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardInfo + "\n\n" + returnInfo);
                        okView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The dialog is shown only while the activity is not finishing.
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                    String seatList = "";
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        seatList = i == 0 ? seatInfo[0] : seatList + "|" + seatInfo[0];
                    }
                    String onwardInfo = bookingRepository.getSurcharge().equals("1")
                            ? "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + onwardStore.getDepartureTime() + "\nArrival Time: \t"
                            + onwardStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + onwardStore.getPassengerCount() + "\nSeat List: \t" + seatList + "\nBase Fare: \t"
                            + onwardStore.getBaseFare() + "\nGST: \t"
                            + onwardStore.getGst() + "\nSurcharge: \t"
                            + onwardStore.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(onwardStore.getSurcharge()))
                            : "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + onwardStore.getDepartureTime() + "\nArrival Time: \t"
                            + onwardStore.getArrivalTime() + "\nTotal Passenger: \t"
                            + onwardStore.getPassengerCount() + "\nSeat List: \t" + seatList + "\nBase Fare: \t"
                            + onwardStore.getBaseFare() + "\nGST: \t"
                            + onwardStore.getGst() + "\nTotal Amount: \t"
                            + onwardStore.getTotalFare();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infoDialog.setCancelable(true);
                        infoDialog.setContentView(R.layout.journeyinfo_dialog);
                        TextView seatDetailView = (TextView) infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okView = (TextView) infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardInfo);
                        okView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Dropping the return leg stores return flag 0 and opens PaymentSelectionActivityV2 in
        // place of this screen, which finishes. The return journey store is not cleared here.
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(PaymentSelectionActivityV3.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exitdialog);
                // The dialog cannot be cancelled with back or an outside tap, so the user must
                // choose one of its two buttons.
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        bookingRepository.setReturnTrip(0);
                        Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
                        startActivity(intent);
                        finish();
                        try {
                            ActivityUtils.applyTransition(PaymentSelectionActivityV3.this);
                        } catch (Exception e) {
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        // Reveals the coupon box and its confirm button and hides itself. The box gets focus, so
        // the user can type at once.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponCodeField.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                couponCodeView.setText(R.string.RedeemYourCouponCode);
                couponCodeField.requestFocus();
            }
        });
        // Applies a typed coupon. The name, mobile and email values fall back to the registered
        // ones before the checks, but the checks read the raw fields, so empty fields still stop
        // the request. After a connection check, Pay Now is disabled and couponApplied is set so
        // the answer shows the coupon message. bookingMode is set to 0, so the answer only updates
        // the fares and does not open the payment confirmation.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEditText.getText().toString().length() <= 0) {
                    passengerFullName = bookingRepository.getRegName();
                } else {
                    passengerFullName = nameEditText.getText().toString();
                }
                if (mobileEditText.getText().toString().length() <= 0) {
                    contactNumber = bookingRepository.getRegPhone();
                } else {
                    contactNumber = mobileEditText.getText().toString();
                }
                if (emailEditText.getText().toString().length() <= 0) {
                    customerEmailField = bookingRepository.getRegEmail();
                } else {
                    customerEmailField = emailEditText.getText().toString();
                }
                // The checks run in order and only the first failure is reported: empty coupon,
                // then empty mobile and email together, empty email, empty mobile, a mobile that
                // is not ten digits, and last an email that fails the looser pattern.
                if (couponCodeField.getText().toString().trim().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterCouponCode));
                } else if (mobileEditText.getText().toString().length() <= 0 && emailEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.FillDetails));
                } else if (emailEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterEmail));
                } else if (mobileEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterMobail));
                } else if (!mobileEditText.getText().toString().matches("^[0-9]{10}$")) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validMobileNo));
                } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validEmail));
                } else {
                    if (!networkChecker.isConnected()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    payNowButton.setEnabled(false);
                    couponApplied = 1;
                    bookingMode = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    // Records the code that is sent. The fares answer then replaces couponCode
                    // with whatever code the server returns.
                    appliedCouponCode = couponCodeField.getText().toString().trim();
                    AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                    asyncTask.execute(new String[]{"ApplyDiscountCoupon", apiRequestBuilder.buildApplyDiscountCoupon(userId, appliedCouponCode, emailEditText.getText().toString(), onwardRouteId, returnRouteId, couponId, mobileEditText.getText().toString(), onwardPassengerCount, couponOnwardAmount, onwardRouteTimeId, returnRouteTimeId, customerContact, returnPassengerCount, couponReturnAmount, "", "", onwardSeatDetails, returnSeatDetails, Double.parseDouble(onwardCouponFare), Double.parseDouble(returnCouponFare), onwardFareCategoryId, returnFareCategoryId)});
                }
            }
        });
        // Pay Now first checks the connection. In mode 1 it requires a non-blank name and age in
        // every passenger row, gathers them into comma-joined lists and rebuilds the seat strings
        // with each row's gender. It then applies setting 5, the contact checks and the terms box.
        // Last, it sets bookingMode 1 and restarts the coupon chain, whose fares answer opens the
        // confirmation.
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkChecker.isConnected()) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                    return;
                }
                if (couponMode == 1) {
                    if (bookingRepository.getReturnTrip() == 2) {
                        // The first blank name or age stops the click, so the lists are complete
                        // only when every row passes. Two rows named "X" and "Y", aged 30 and 28,
                        // give names "X,Y" and ages "30,28".
                        for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
                            if (onwardNameFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validName));
                                return;
                            }
                            if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                onwardAges = onwardAgeFields[i].getText().toString();
                                onwardNames = onwardNameFields[i].getText().toString();
                            } else {
                                onwardAges = onwardAges + "," + onwardAgeFields[i].getText().toString();
                                onwardNames = onwardNames + "," + onwardNameFields[i].getText().toString();
                            }
                        }
                        for (int i = 0; i < returnStore.getPassengerCount(); i++) {
                            if (returnNameFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validName));
                                return;
                            }
                            if (returnAgeFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                returnAges = returnAgeFields[i].getText().toString();
                                returnNames = returnNameFields[i].getText().toString();
                            } else {
                                returnAges = returnAges + "," + returnAgeFields[i].getText().toString();
                                returnNames = returnNames + "," + returnNameFields[i].getText().toString();
                            }
                        }
                    } else {
                        for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
                            if (onwardNameFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validName));
                                return;
                            }
                            if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
                                MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                onwardAges = onwardAgeFields[i].getText().toString();
                                onwardNames = onwardNameFields[i].getText().toString();
                            } else {
                                onwardAges = onwardAges + "," + onwardAgeFields[i].getText().toString();
                                onwardNames = onwardNames + "," + onwardNameFields[i].getText().toString();
                            }
                        }
                    }
                    // Cleared first, so values from an earlier press never mix into the new
                    // strings.
                    onwardSeatDetails = "";
                    returnSeatDetails = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardGenders = "";
                    returnGenders = "";
                    // per seat: seat,gender,base fare,service tax,total joined by "#"
                    if (bookingRepository.getReturnTrip() == 2) {
                        // For two seats this yields "A1,M,400,20,420.0#A2,F,400,20,420.0", taking
                        // the first field of each seat entry and the spinner text of the matching
                        // row.
                        String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                        String[] onwardBaseFares = onwardStore.getSeatFares().substring(1).split(",");
                        String[] onwardServiceTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardSeats.length; i++) {
                            double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                            String[] seatInfo = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardSeatDetails = seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatDetails = onwardSeatDetails + "#" + seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                                // Seat and gender pairs are joined by '|', as in "A1,M|A2,F".
                                // Genders alone are joined by commas, as in "M,F".
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnStore.getSeatList().split("\\|");
                        String[] returnBaseFares = returnStore.getSeatFares().substring(1).split(",");
                        String[] returnServiceTaxes = returnStore.getServiceTaxList().substring(1).split(",");
                        // The return loop runs to the passenger count rather than the seat count,
                        // so the seat, fare and tax lists each need at least that many entries.
                        for (int i = 0; i < returnStore.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnServiceTaxes[i]);
                            String[] seatInfo = returnSeats[i].split(",");
                            if (i == 0) {
                                returnSeatDetails = seatInfo[0] + "," + returnGenderSpinners[i].getSelectedItem().toString() + ","
                                        + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                                returnSeatGenders = seatInfo[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
                                returnGenders = returnGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                returnSeatDetails = returnSeatDetails + "#" + seatInfo[0] + "," + returnGenderSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                                returnSeatGenders = returnSeatGenders + "|" + seatInfo[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
                                returnGenders = returnGenders + "," + returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnSeatDetails = "";
                        String[] onwardSeats = onwardStore.getSeatList().split("\\|");
                        String[] onwardBaseFares = onwardStore.getSeatFares().substring(1).split(",");
                        String[] onwardServiceTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                            String[] seatInfo = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardSeatDetails = seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatDetails = onwardSeatDetails + "#" + seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }
                // A "0" in setting 5 sends the user to DisabledActivity even after the passenger
                // rows passed their checks.
                if (appSettings[5].equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                    startActivity(intent);
                } else if (nameEditText.getText().toString().length() > 0 && mobileEditText.getText().toString().length() > 0
                        && emailEditText.getText().toString().length() > 0) {
                    if (!emailEditText.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        emailEditText.setError(getString(R.string.validEmail));
                    } else if (!mobileEditText.getText().toString().matches("^[0-9]{10}$")) {
                        mobileEditText.setError(getString(R.string.validMobileNo));
                    } else if (!acceptTermsBox.isChecked()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.agreeTandC));
                    } else {
                        // bookingMode 1 is what lets the coming fares answer go on to the
                        // confirmation dialog. Pay Now stays disabled until that answer enables
                        // it.
                        bookingMode = 1;
                        payNowButton.setEnabled(false);
                        // Records the typed code, or the current default when the box is empty.
                        if (couponCodeField.getText().toString().trim().length() > 0) {
                            appliedCouponCode = couponCodeField.getText().toString().trim();
                        } else {
                            appliedCouponCode = couponCode;
                        }
                        validateEmailAndFetchCoupon();
                    }
                } else {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.fillDetails));
                }
            }
        });
        // Confirms cancelling the whole transaction. On yes, the return flag is cleared and
        // NavigationDrawerActivity starts in a fresh task, which removes this screen and every
        // other screen in the task.
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(PaymentSelectionActivityV3.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exitdialog);
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        bookingRepository.setReturnTrip(0);
                        Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
    }
    public String extraCharge2;
    public double discountAmount2;
    public double extraAmount;

    private int custId;
    private String loginMobile;
    private String authToken;
    private String dialogTitleText;

    private String enteredMobile;
    private String gatewayOrderNo;
    private String orderNo;
    private String cardTotalNetAmount;
    String couponCode2 = "";
    private String firstEnteredMobile = "";
    /**
     * Tells parseBlockStatus which answer it is reading: 0 for the first and 1 for the second.
     * Each confirmation's Pay Now resets it to 0 before sending the blocks.
     */
    int blockIndex = 0;
    /**
     * 1 when the last card check said the card is valid. Any other value makes Book Card do
     * nothing. It is reset to 0 before each check and on discard.
     */
    private int cardValid = 0;

    EditText[] editTexts;

    private double[] baseFares2;

    /**
     * appSettings was read once in onCreate, so this check sees the value from creation. With
     * setting 1 at "0", the screen opens DisabledActivity and closes as soon as it first comes to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (appSettings[1].equals("0")) {
            Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Stores the Status text of each element with the given tag in loginStatusFlag. With several
     * elements the last one wins; with none, the flag keeps its earlier value.
     */
    public void parseStatusXml(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        String status;
        NodeList tags = doc.getElementsByTagName(tag);
        // The loop goes one index past the end. NodeList.item returns null there, and the null
        // check skips that pass.
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        status = e.getElementsByTagName("Status").item(0).getTextContent();
                        loginStatusFlag = status;
                    } catch (Exception ex) {
                    }

                }
            }
        }
    }

    /**
     * Copies the StatusMessage of each matching element into resendOtpMessage, so the last element
     * wins. There is no null check, so the pass past the end throws inside the try and is ignored.
     * With no matching element, the message keeps its previous value.
     */
    public void parseStatusMessage(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);

            try {
                resendOtpMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Starts the fare chain. The email goes into contactNumber and the mobile into enteredMobile.
     * When the email matches the strict pattern, Pay Now is disabled, a progress dialog opens and
     * FetchDefaultDiscountCoupon is sent. That dialog stays up through the ApplyDiscountCoupon
     * request that follows, and its answer dismisses it. A bad email shows a message and sends
     * nothing.
     */
    public void validateEmailAndFetchCoupon() {
        contactNumber = emailEditText.getText().toString();
        enteredMobile = mobileEditText.getText().toString();
        // Keeps the mobile from the first call; later calls do not change it.
        if (firstEnteredMobile == null || firstEnteredMobile.length() <= 0) {
            firstEnteredMobile = enteredMobile;
        }
        // The same strict email pattern as Pay Now. A '+' in the local part is allowed here but
        // not by the card buttons' pattern.
        if ((contactNumber != null) && (contactNumber.length() > 0) && contactNumber.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            payNowButton.setEnabled(false);
            try {

                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Loading,Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            // Sends the main name field, the reversed onward and return date texts from onCreate,
            // both route time ids and the trip count (1 or 2). In mode 1 the start-up fetch and
            // the watcher copy the first passenger's name into that field first; Pay Now does not.
            new FetchCouponTask().execute(new String[]{"FetchDefaultDiscountCoupon", apiRequestBuilder.buildDefaultDiscountCoupon(this.userId, this.emailEditText.getText().toString(), this.onwardJourneyDateText, this.mobileEditText.getText().toString(), this.nameEditText.getText().toString(), this.onwardRouteTimeId, this.returnJourneyDateText, this.returnRouteTimeId, this.tripCount)});
        } else {
            MessageUtil.showMessage(this, getString(R.string.validEmail));
        }
    }

    /**
     * Fills the login id, name, email and mobile from each matching element. Each tag is read in
     * its own try, so a missing or non-numeric CustID leaves the earlier id while the other fields
     * still update. The last matching element wins.
     */
    public void parseCustomerDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        loginCustomerId = Integer.parseInt(e.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        loginName = e.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        loginEmail = e.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        loginMobile = e.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Reads a booking answer: OrderNo, PGURL, a numeric Status and StatusMessage. There is no null
     * check, so the pass past the end throws in every try and is ignored. A missing tag leaves the
     * field unchanged, so the seat block path clears these fields before its booking request.
     */
    public void parseOrderDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);
            try {
                passOrderId = e.getElementsByTagName("OrderNo").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                e.getElementsByTagName("M_OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                passRedirectUrl = e.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                passBookingStatus = Integer.parseInt(e.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception ignored) {
            }

            try {
                passBookingMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Keeps the CouponCode text of the last matching element in defaultCouponCode. With no match
     * or no tag, the previous code stays, and the FetchDefaultDiscountCoupon handler then uses
     * that older value.
     */
    public void parseCouponCode(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        defaultCouponCode = e.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Reads BlockID, Status and Message of a seat block answer, then files Status and Message
     * under the onward or return journey by blockIndex. On current Android versions the block
     * tasks go through execute() and run one after another, so the onward answer, sent first, is
     * read first. When only the return journey has a reference number, its single answer lands in
     * the onward fields.
     */
    public void parseBlockStatus(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        blockId = e.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockResult = e.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        dialogTitleText = e.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    // the first response is the onward journey's block, the second the return journey's
                    if (blockIndex == 0) {
                        onwardBlockStatus = blockResult;
                        onwardBlockMessage = dialogTitleText;
                    } else if (blockIndex == 1) {
                        returnBlockStatus = blockResult;
                        returnBlockMessage = dialogTitleText;
                    }

                }

            }
        }
        // Incremented after every answer, even one with no matching element. A third answer in one
        // attempt therefore matches neither journey.
        blockIndex++;
    }

    /**
     * Reads the fares answer into parallel arrays with one slot per matching element. The coupon
     * id, coupon code and coupon message are single fields, so the last element wins. The loop's
     * extra pass gets null from item and is skipped, so the arrays are never indexed past their
     * length.
     */
    public void parseFareDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        // The arrays are replaced on every call, so slots from an earlier answer never survive. A
        // missing or non-numeric tag leaves 0 or null in its slot.
        this.journeyTypes = new int[tags.getLength()];
        this.baseFares = new double[tags.getLength()];
        this.taxesBeforeRoundUp = new double[tags.getLength()];
        this.gstAmounts = new double[tags.getLength()];
        this.totalAmounts = new double[tags.getLength()];
        this.discountAmounts = new double[tags.getLength()];
        this.otherCharges = new double[tags.getLength()];

        this.baseFareLists = new String[tags.getLength()];
        this.serviceTaxLists = new String[tags.getLength()];
        this.roundUpLists = new String[tags.getLength()];
        this.fareDetails = new String[tags.getLength()];
        this.discountStatuses = new int[tags.getLength()];

        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        // A slot whose JourneyType is missing or not a number stays 0, and the
                        // ApplyDiscountCoupon handler then ignores that slot's values.
                        journeyTypes[i] = Integer.parseInt(e.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        defaultDiscountId = Integer.parseInt(e.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        defaultCouponCode = e.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                    try {
                        baseFares[i] = Double.valueOf(e.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        taxesBeforeRoundUp[i] = Double.valueOf(e.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        gstAmounts[i] = Double.valueOf(e.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        totalAmounts[i] = Double.valueOf(e.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        discountAmounts[i] = Double.valueOf(e.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        otherCharges[i] = Double.valueOf(e.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }

                    try {
                        baseFareLists[i] = e.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        serviceTaxLists[i] = e.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        roundUpLists[i] = e.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponMessage = e.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                    try {
                        fareDetails[i] = e.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        discountStatuses[i] = Integer.parseInt(e.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Reads an order answer: OrderNo, PGURL and StatusMessage. A missing tag leaves the field as
     * it was. With several matching elements the last one wins.
     */
    public void parseGatewayResponse(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        ecommerceOrderId = e.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        paymentRedirectUrl = e.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        orderFailureMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        // This Password value is sent by the MyBookingLogin request and, when that
                        // login succeeds, stored in preferences.
                        loginPassword = e.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }


    /**
     * Builds a list of wallet entries, using ContactDetail only as a holder. Credit goes to
     * address, Debit to state name, DebitCreditStatus to contact number, TransDate to city name,
     * Details to city area name and JM_PayableAmount to email id. The JM_PayableAmount of the
     * first entry is saved as the wallet balance and shown. With no entries the line shows a zero
     * balance.
     */
    public void parseWalletTransactions(String xml, String tag) {

        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        this.walletTransactions = new ArrayList<>();


        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                ContactDetail passenger = new ContactDetail();
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        passenger.setAddress(e.getElementsByTagName("Credit").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setStateName(e.getElementsByTagName("Debit").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setContactNumber(e.getElementsByTagName("DebitCreditStatus").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setCityName(e.getElementsByTagName("TransDate").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setCityAreaName(e.getElementsByTagName("Details").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setEmailId(e.getElementsByTagName("JM_PayableAmount").item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                    // Only elements that exist are added. The holder made on the extra pass past
                    // the end is dropped.
                    this.walletTransactions.add(passenger);

                }
            }
        }

        if (walletTransactions != null && walletTransactions.size() > 0) {
            // The balance is written to preferences and then read back for the label, so the label
            // shows the stored value.
            this.bookingRepository.setWalletBalance(walletTransactions.get(0).getEmailId());
            this.walletBalanceView.setText("Your Wallet Balance is :- ₹ " + this.bookingRepository.getWalletBalance());
        } else {
            this.walletBalanceView.setText("Your Wallet Balance is :- ₹ 0");
        }
    }


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters. It returns null only when the MD5 algorithm is unavailable, and both payment
     * launches pass the result on as ORDER_ID.
     */
    public String md5(String value) {
        try {
            MessageDigest mdDigest = MessageDigest.getInstance("MD5");
            mdDigest.update(value.getBytes());
            byte[] byteData = mdDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : byteData) {
                // Masking with 255 turns a negative byte into 0 to 255 before it is printed. Byte
                // -1 gives "ff" rather than a sign-extended "ffffffff".
                String hex = Integer.toHexString(b & 255);
                // Pads one-digit values to two characters, so byte 10 gives "0a" and every byte
                // takes exactly two characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                stringBuffer.append(hex);
            }
            return String.valueOf(stringBuffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the card fields from a card check answer. The server's OTP is kept in otp and compared
     * locally with what the user types. BaseFare, ServiceTax, RoundUP, CardPayableAmount,
     * CardOriginalAmount and DiscountRechrgeWise go into cardReference, cardSecondaryToken,
     * cardDetailToken, cardExtra, cardMobileOtp and cardLastField, and CCM_Balance into
     * ccmBalance. There is no null check, so the extra pass throws in every try and is ignored.
     */
    public void parseCardDetails(String xml, String tag) {

        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);

        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);
            try {
                cardNo = e.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                cardId = e.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                // Book Card compares the typed OTP with this value, ignoring case. It is cleared
                // before each new check, so an OTP from an earlier card cannot pass.
                otp = e.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardValid = Integer.parseInt(e.getElementsByTagName("IsValid").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                cardStatus = Integer.parseInt(e.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                cardReference = e.getElementsByTagName("BaseFare").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardSecondaryToken = e.getElementsByTagName("ServiceTax").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardDetailToken = e.getElementsByTagName("RoundUP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardExtra = e.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardMobileOtp = e.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardLastField = e.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardTotalNetAmount = e.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                passMessage = e.getElementsByTagName("StatusMsg").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                // The card's balance text. Book Card parses it, so a check answer without this tag
                // leaves whatever value an earlier answer gave.
                ccmBalance = e.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }
    private String ecommerceOrderId;
    /**
     * 1 means the booking answer succeeded. The success branches also need a non-empty order id
     * before they open the payment screen.
     */
    private int passBookingStatus;
    private String passRedirectUrl;
    private String passengerName;
    private String passBookingReference;
    private String passengerEmail;
    private String passOrderId;
    private String passengerMobile;
    private String[] infoValues;
    private String onwardBlockMessage;
    private String returnBlockMessage;
    private double onwardTotalAmount;
    /**
     * Status text of the onward block answer, where "0" means that block failed. Each
     * confirmation's Pay Now sets it to null, so the round-trip checks can tell that an answer has
     * not arrived yet.
     */
    private String onwardBlockStatus;
    private double returnTotalAmount;
    private String returnBlockStatus;
    private double totalGst;
    String onwardFareDetail;
    String returnFareDetail;
    private int discountId;
    private int defaultDiscountId;
    /**
     * Onward seat list sent with the onward block request and shown in the confirmation. In mode 1
     * it holds "seat,gender" pairs joined by '|'; otherwise it is the store's seat list.
     */
    private String onwardSeatList;
    private Button cancelPaymentButton;
    private int[] journeyTypes;
    private double[] taxesBeforeRoundUp;
    private int loginCustomerId;
    private double[] gstAmounts;
    private String loginName;
    private double[] totalAmounts;
    private String loginEmail;
    private double[] otherCharges;
    EditText[] passengerNameInputs;
    private String[] baseFareLists;
    private String loginPassword;
    private String[] serviceTaxLists;
    private String[] roundUpLists;
    EditText[] onwardPassengerInputs;
    private String[] fareDetails;
    LinearLayout[] passengerRows;
    public double onwardBaseFare;
    public double onwardGst;
    public double onwardOtherCharge;
    EditText[] returnPassengerInputs;
    public String onwardFareCode;
    public String onwardFareType;
    /**
     * Status of the latest block answer, later replaced by the failure message when a block fails.
     * It is not cleared between attempts.
     */
    private String blockResult;
    public String onwardFareRemark;
    public double returnBaseFare;
    public double returnCommission;
    public double onwardCommission;
    public double returnGst;
    private Dialog messageDialog;
    public double returnOtherCharge;
    public String returnFareCode;
    public String returnFareType;
    public String returnFareRemark;
    private AppPreferences preferences;
    private JourneyDetails onwardJourney;
    private String offerText;
    private PaymentStore returnJourney;
    private String passBookingMessage;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    private String paymentRedirectUrl = "";
    private String orderFailureMessage = "";
    String defaultCouponCode = "";
    /**
     * Counts the block answers; set to 0 whenever the confirmation opens. The round-trip booking
     * step goes ahead only when it is 2.
     */
    int blockAnswerCount = 0;
    private String onwardRemarks = "";
    private String returnRemarks = "";
    private String onwardNotes = "";
    private String returnNotes = "";
    /**
     * Becomes 1 only on Pay Now. The fares answer opens the payment confirmation only while it is
     * 1. Failed requests, a zero total, the dialog's Cancel, a block failure, a failed order and
     * the coupon button set it back to 0.
     */
    private int bookingMode = 0;
    /**
     * StatusMsg of the last card check answer. The card check handler shows it as the card number
     * error and the Insert_ConfirmPassBooking failure dialog shows it as its message.
     */
    private String passMessage = "";
    private String resendOtpMessage = "";
    String cardNumber = "";

    // Runs one web service request; params[0] is the action name, params[1] the request body.
    public class FetchCouponTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask orders these two calls, so
         * each task's handler sees its own action even though every request uses this one class.
         */
        String requestAction;

        @Override
        protected String doInBackground(String... params) {
            requestAction = params[0];
            // Blocks on the network on a worker thread. The text it returns goes to onPostExecute
            // unchanged.
            return webServiceClient.callService(params[0], params[1]);
        }

        /**
         * Runs on the main thread and branches on the action name. Each branch parses the answer
         * into shared fields, updates the screen and may start the next request. This gives the
         * chain FetchDefaultDiscountCoupon, then ApplyDiscountCoupon, then BlockSeatV2, then
         * Insert_ConfirmPassBooking. The card check, resend, pass booking, login and wallet
         * actions are handled alongside.
         */
        @Override
        protected void onPostExecute(String response) {
            // An empty response means the call failed.
            if (response.equals("")) {
                // A failure ends any booking attempt and pending coupon message, so a later
                // successful fares answer neither opens the confirmation nor shows a coupon
                // dialog.
                bookingMode = 0;
                couponApplied = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // For the two coupon steps the mobile field is cleared with an error. Typing ten
                // characters again makes the text watcher restart the chain.
                if (requestAction.equals("FetchDefaultDiscountCoupon") || requestAction.equals("ApplyDiscountCoupon")) {
                    mobileEditText.setText("");
                    mobileEditText.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileEditText.requestFocus();
                }
                // Every failed action, coupon or not, also opens InternetErrorActivity with a
                // caller extra that names this screen.
                Intent intent = new Intent(PaymentSelectionActivityV3.this, InternetErrorActivity.class);
                intent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(intent);
                return;
            }
            if (requestAction.equals("FetchDefaultDiscountCoupon")) {
                // The default coupon comes inside a DefaultDiscountCoupon element, the same tag
                // the fares answer uses.
                parseCouponCode(response, "DefaultDiscountCoupon");
                try {
                    // A non-empty default becomes couponCode. A null default makes equals throw,
                    // and the catch clears both codes, so couponCode ends up as either the
                    // server's code or empty.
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
                // The seat strings are rebuilt from scratch for the fares request. In mode 1 they
                // come from the spinners, giving lists like "A1,M|A2,F" that later go into the
                // block requests and the confirmation text. Otherwise they come straight from the
                // journey stores.
                onwardSeatDetails = "";
                returnSeatDetails = "";
                onwardSeatList = "";
                returnSeatList = "";
                // Mode 1 reads a spinner for every seat index, so the spinner arrays built in
                // onCreate must cover every seat the loops visit.
                if (couponMode == 1) {
                    if (preferences.getReturnTrip() == 2) {
                        // In this round-trip branch the onward loop runs over the seat count and
                        // the return loop over the passenger count.
                        String[] seats = onwardJourney.getSeatList().split("\\|");
                        String[] baseFareValues = onwardJourney.getSeatFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getServiceTaxList().substring(1).split(",");
                        for (int i = 0; i < seats.length; i++) {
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
                        String[] returnSeats = returnJourney.getSeatList().split("\\|");
                        String[] returnBaseFareValues = returnJourney.getSeatFares().substring(1).split(",");
                        String[] returnTaxValues = returnJourney.getServiceTaxList().substring(1).split(",");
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
                        String[] baseFareValues = onwardJourney.getSeatFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getServiceTaxList().substring(1).split(",");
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
                } else if (preferences.getReturnTrip() == 2) {
                    // Mode 0: notes and remarks are cleared, and the product codes take each
                    // journey's seat types. The booking order sends all of these later.
                    onwardSeatDetails = onwardJourney.getSeatFareDetails();
                    returnSeatDetails = returnJourney.getSeatFareDetails();
                    onwardSeatList = onwardJourney.getSeatList();
                    returnSeatList = returnJourney.getSeatList();
                    onwardNotes = "";
                    returnNotes = "";
                    onwardRemarks = "";
                    returnRemarks = "";
                    onwardProductCode = onwardJourney.getSeatTypes();
                    returnProductCode = returnJourney.getSeatTypes();
                } else {
                    onwardSeatDetails = onwardJourney.getSeatFareDetails();
                    returnSeatDetails = "";
                    onwardSeatList = onwardJourney.getSeatList();
                    returnSeatList = "";
                    onwardNotes = "";
                    returnNotes = "";
                    onwardRemarks = "";
                    returnRemarks = "";
                    onwardProductCode = onwardJourney.getSeatTypes();
                    returnProductCode = "";
                }
                // The progress dialog from validateEmailAndFetchCoupon is left showing here; the
                // ApplyDiscountCoupon branch dismisses it. This request always sends couponCode,
                // the server's default or empty, not the text in the coupon box.
                FetchCouponTask couponTask = new FetchCouponTask();
                String[] couponRequest = new String[2];
                couponRequest[0] = "ApplyDiscountCoupon";
                // Double.parseDouble is applied to both discount values, so each must hold numeric
                // text, even the return one on a one-way trip. Otherwise this throws and the
                // request is never sent.
                couponRequest[1] = requestBuilder.buildApplyDiscountCoupon(userId, couponCode,
                        emailEditText.getText().toString(), onwardRouteId, returnRouteId, couponId,
                        mobileEditText.getText().toString(), onwardPassengerCount, couponOnwardAmount, onwardRouteTimeId,
                        returnRouteTimeId, customerContact, returnPassengerCount, couponReturnAmount, "", "",
                        onwardSeatDetails, returnSeatDetails,
                        Double.parseDouble(onwardCouponFare),
                        Double.parseDouble(returnCouponFare),
                        onwardFareCategoryId, returnFareCategoryId);
                couponTask.execute(couponRequest);
            } else if (requestAction.equals("ApplyDiscountCoupon")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // Fares come back under the same DefaultDiscountCoupon tag as the default coupon
                // answer.
                parseFareDetails(response, "DefaultDiscountCoupon");
                // The per-journey totals, discounts and GST are zeroed first. A journey missing
                // from this answer therefore adds 0 to totalAmount, totalDiscount and totalGst.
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
                    // couponCode and discountId take the code and id the server returned,
                    // replacing any code the user typed, and the category goes back to "General".
                    // These run once per slot, so with no slots they keep their old values.
                    couponCode = defaultCouponCode;
                    discountId = defaultDiscountId;
                    discountCategory = "General";
                    if (journeyTypes[i] == 1) {
                        // Field mapping for a journey: TotalBaseFare to base fare, TotalStax to
                        // GST, TotalStaxWithOutRoundUp to commission, Totalpayableamount to total,
                        // TotalDiscount to discount, STaxRoundUpAmount to other charge,
                        // BaseFareList to fare code, ServiceTaxList to fare type, RoundUpList to
                        // fare remark and SeatStringPara to fare detail.
                        onwardBaseFare = baseFares[i];
                        onwardGst = gstAmounts[i];
                        onwardCommission = taxesBeforeRoundUp[i];
                        onwardTotalAmount = totalAmounts[i];
                        onwardDiscount = discountAmounts[i];
                        onwardOtherCharge = otherCharges[i];
                        onwardFareCode = baseFareLists[i];
                        onwardFareType = serviceTaxLists[i];
                        onwardFareRemark = roundUpLists[i];
                        onwardFareDetail = fareDetails[i];
                    } else if (journeyTypes[i] == 2) {
                        returnBaseFare = baseFares[i];
                        returnCommission = taxesBeforeRoundUp[i];
                        returnGst = gstAmounts[i];
                        returnTotalAmount = totalAmounts[i];
                        returnDiscount = discountAmounts[i];
                        returnOtherCharge = otherCharges[i];
                        returnFareCode = baseFareLists[i];
                        returnFareType = serviceTaxLists[i];
                        returnFareRemark = roundUpLists[i];
                        returnFareDetail = fareDetails[i];
                    }
                }
                // For example, onward total 945.5 and return total 880.0 give totalAmount 1825.5.
                // The discount and GST sums go through NumberFormatter before they are shown and
                // sent.
                totalAmount = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = NumberFormatter.roundTwoDecimals(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = NumberFormatter.roundTwoDecimals(totalGst);
                totalBaseFare = onwardBaseFare + returnBaseFare;
                discountAmount = totalDiscount;
                // && binds tighter than ||, so the line shows when base fare and discount are both
                // positive, or whenever GST is positive. Base 900, discount 0 and GST 45 show it;
                // base 900, discount 0 and GST 0 hide it. The amount shown is base fare plus
                // discount.
                if (totalBaseFare > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    ticketAmountView.setVisibility(View.VISIBLE);
                    ticketAmountRsView.setVisibility(View.VISIBLE);
                    ticketAmountView.setText("Total Amount : ");
                    ticketAmountRsView.setText(String.valueOf(totalBaseFare + totalDiscount));
                } else {
                    ticketAmountView.setVisibility(View.GONE);
                    ticketAmountRsView.setVisibility(View.GONE);
                }
                // surchargeAmount is set only in onCreate. With the setting on, the surcharge
                // found there is added, or 0.0 when none was shown.
                if (preferences.getSurcharge().equals("1")) {
                    amountView.setText("" + (totalAmount + surchargeAmount));
                } else {
                    amountView.setText(String.valueOf(totalAmount));
                }
                if (totalDiscount > 0.0) {
                    discountAmountView.setVisibility(View.VISIBLE);
                    discountAmountRsView.setVisibility(View.VISIBLE);
                    discountAmountRsView.setText(String.valueOf(totalDiscount));
                } else {
                    discountAmountView.setVisibility(View.GONE);
                    discountAmountRsView.setVisibility(View.GONE);
                }
                // A zero or negative total clears the mobile with an error and resets bookingMode.
                // Pay Now stays disabled, because every caller disabled it before sending.
                // Retyping the number restarts the chain through the watcher.
                if (totalAmount <= 0.0) {
                    mobileEditText.setError(getString(com.galnofen.shivshaktitravels.R.string.pleaseReentermobilenumber));
                    mobileEditText.setText("");
                    mobileEditText.requestFocus();
                    bookingMode = 0;
                } else {
                    payNowButton.setEnabled(true);
                }
                // The GST line and its amount are shown together and hidden together.
                if (totalGst > 0.0) {
                    gstLabelView.setVisibility(View.VISIBLE);
                    serviceTaxAmountView.setVisibility(View.VISIBLE);
                    serviceTaxAmountView.setText(String.valueOf(totalGst));
                } else {
                    gstLabelView.setVisibility(View.GONE);
                    serviceTaxAmountView.setVisibility(View.GONE);
                }
                // Shown only after the coupon confirm button. The message is the CouponMsg of this
                // answer, or of an earlier answer when this one had none.
                if (couponApplied == 1) {
                    try {
                        messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                        messageDialog.setCancelable(false);
                        ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                .setText(couponMessage);
                        // Reuses the exit dialog layout: its positive button becomes OK and the
                        // negative button is hidden.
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
                        // Sets the shared animation style before show, so it applies from the
                        // dialog's first appearance.
                        messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.shivshaktitravels.R.style.DialogAnimation;
                        messageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The confirmation opens only for a Pay Now attempt (bookingMode 1) whose total is
                // positive. A fares answer started by the coupon button or the mobile watcher
                // stops here.
                if (totalAmount > 0.0 && payNowButton.isEnabled() && bookingMode == 1) {
                    blockAnswerCount = 0;
                    passengerName = nameEditText.getText().toString();
                    passengerMobile = mobileEditText.getText().toString();
                    // customerContact prefers the registered phone and falls back to the typed
                    // mobile.
                    if (preferences.getRegPhone().equals("")) {
                        customerContact = mobileEditText.getText().toString();
                    } else {
                        customerContact = preferences.getRegPhone();
                    }
                    passengerEmail = emailEditText.getText().toString();
                    // A round trip shows one message with an onward section and a return section.
                    // The combined payable amount, plus surchargeAmount when the setting is on,
                    // comes at the end of the return section.
                    if (preferences.getReturnTrip() == 2) {
                        String onwardAlertMsg;
                        // With a discount, each section shows base fare plus that journey's
                        // discount. With the surcharge setting on, both stores' surcharge texts
                        // must be numeric, because they are added to each journey's total.
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurcharge().equals("1")) {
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
                            onwardAlertMsg = preferences.getSurcharge().equals("1")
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
                        String returnAlertMsg;
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurcharge().equals("1")) {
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
                            returnAlertMsg = preferences.getSurcharge().equals("1")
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
                            // The dialog cannot be cancelled, so the user must choose Pay Now,
                            // which sends the seat blocks, or Cancel.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            dialogBuilder.setMessage(onwardAlertMsg + "\n\n" + returnAlertMsg).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                    if (!networkChecker.isConnected()) {
                                        MessageUtil.showMessage(PaymentSelectionActivityV3.this,
                                                "Check your network connection !");
                                        return;
                                    }
                                    // Clearing both statuses and blockIndex lets the block handler
                                    // tell which answers belong to this attempt and file the first
                                    // one under the onward journey.
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    blockIndex = 0;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(com.galnofen.shivshaktitravels.R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {}
                                    // A block request is sent only for a journey with a reference
                                    // number. Each request carries the combined totalAmount, and
                                    // the key constant is chosen by that journey's route flag: "1"
                                    // picks the first constant and anything else the second.
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeat(userId,
                                                String.valueOf(onwardJourney.getRouteTimeId()),
                                                nameEditText.getText().toString(), "0",
                                                onwardSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                onwardJourney.getRouteId(),
                                                totalAmount,
                                                onwardJourney.getPassengerCount(),
                                                preferences.getRouteApiCallOnwardFlag().equals("1")
                                                ? "YOUR_PRIMARY_API_KEY"
                                                : "YOUR_SECONDARY_API_KEY");
                                        blockTask.execute(blockRequest);
                                    }
                                    if (returnJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeat(userId,
                                                String.valueOf(returnJourney.getRouteTimeId()),
                                                nameEditText.getText().toString(), "0",
                                                returnSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                returnJourney.getRouteId(),
                                                totalAmount,
                                                returnJourney.getPassengerCount(),
                                                preferences.getRouteApiCallReturnFlag().equals("1")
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
                                    // Cancel sets bookingMode to 0, so later fares answers do not
                                    // reopen this dialog until Pay Now is pressed again.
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
                        // One-way confirmation. Its total is the server total, with the onward
                        // surcharge added when the setting is on.
                        String alertMsg;
                        // With a discount, the base fare shown is onwardBaseFare plus
                        // totalDiscount, and the discount is listed on its own line.
                        if (totalDiscount > 0.0) {
                            if (preferences.getSurcharge().equals("1")) {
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
                            alertMsg = preferences.getSurcharge().equals("1")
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
                                    blockIndex = 0;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {}
                                    // Only the onward seats are blocked, and the block handler
                                    // books as soon as this single answer succeeds.
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        FetchCouponTask blockTask = new FetchCouponTask();
                                        String[] blockRequest = new String[2];
                                        blockRequest[0] = "BlockSeatV2";
                                        blockRequest[1] = requestBuilder.buildBlockSeat(userId,
                                                String.valueOf(onwardJourney.getRouteTimeId()),
                                                nameEditText.getText().toString(), "0",
                                                onwardSeatList,
                                                emailEditText.getText().toString(),
                                                mobileEditText.getText().toString(),
                                                onwardJourney.getRouteId(),
                                                totalAmount,
                                                onwardJourney.getPassengerCount(),
                                                preferences.getRouteApiCallOnwardFlag().equals("1")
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
                // Each answer is parsed and counted. The progress dialog is dismissed at the first
                // answer, even when a second block answer is still pending.
                parseBlockStatus(response, "ITSBlockSeatV2");
                blockAnswerCount++;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // Nothing happens while blockResult is null, which holds only if no answer read so
                // far carried a Status.
                if (blockResult != null) {
                    passengerName = nameEditText.getText().toString();
                    passengerMobile = mobileEditText.getText().toString();
                    if (preferences.getRegPhone().equals("")) {
                        customerContact = mobileEditText.getText().toString();
                    } else {
                        customerContact = preferences.getRegPhone();
                    }
                    passengerEmail = emailEditText.getText().toString();
                    // The round-trip checks below depend on which answers have arrived. The
                    // one-way branch needs only the onward answer.
                    if (preferences.getReturnTrip() == 2) {
                        // First case: the onward block failed with status "0", its message is
                        // non-empty and no return answer has arrived. A failure dialog shows, and
                        // OK returns to the home screen in a fresh task.
                        if (onwardBlockMessage != null
                                && onwardBlockMessage.length() > 0
                                && onwardBlockStatus != null
                                && onwardBlockStatus.length() > 0
                                && onwardBlockStatus.equals("0")
                                && returnBlockStatus == null) {
                            bookingMode = 0;
                            if (onwardBlockStatus.equals("0")) {
                                // The failure message replaces blockResult. The dialog shows
                                // dialogTitleText, the Message of the latest answer, which here is
                                // the onward one.
                                blockResult = onwardBlockMessage;
                            }
                            messageDialog = new Dialog(PaymentSelectionActivityV3.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.shivshaktitravels.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.txtTitle))
                                    .setText(dialogTitleText);
                            ((Button) messageDialog.findViewById(com.galnofen.shivshaktitravels.R.id.btnNegative))
                                    .setVisibility(View.GONE);
                            // OK is the only button. It leaves for the home screen in a fresh
                            // task, and the blocks are not retried from here.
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
                            // Second case, reached once a return answer with a message exists and
                            // the onward block did not fail. A return status of "0" shows the
                            // failure dialog. Otherwise the booking order is sent once both
                            // answers are counted. For example, onward "1" then return "1" waits
                            // after the first answer and books after the second. Onward "0" first
                            // shows the dialog, and the later return answer matches neither case.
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
                            } else if (blockAnswerCount == 2) {
                                // The card number typed on screen is kept with the booking
                                // attempt, even when the card path was never used.
                                cardNumber = cardNumberField.getText().toString();
                                passengerName = nameEditText.getText().toString() + nameEditText.getText().toString();
                                // The booking answer fields are cleared, so the
                                // Insert_ConfirmPassBooking handler sees only what this request
                                // returns.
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
                                // This action name routes the answer to the
                                // Insert_ConfirmPassBooking branch. That branch reads the
                                // Insert_Order_Card element and opens payment on success.
                                String[] bookingRequest = new String[2];
                                bookingRequest[0] = "Insert_ConfirmPassBooking";
                                // Each date is sent with its three parts in reverse order, joined
                                // by '-': parts [x, y, z] give "z-y-x". Each parts array needs at
                                // least three entries. Names have '&' replaced with "&amp;" before
                                // they go into the SOAP body. The seat, sleeper and semi-sleeper
                                // fare texts must be numeric for Double.parseDouble.
                                bookingRequest[1] = requestBuilder.buildCardOrderRequest(
                                        String.valueOf(companyId), couponCode, discountId,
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
                                        onwardJourney.getPickupTime(), preferences.getFromCityId(),
                                        preferences.getFromCityName(), onwardFareDetail,
                                        onwardJourney.getDroppingPointId(),
                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                        onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                        couponOnwardAmount, onwardTotalAmount, onwardNotes,
                                        onwardJourney.getRouteId(),
                                        onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                        onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                        onwardFareRemark, onwardJourney.getRouteId(),
                                        onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                        onwardCommission, onwardOtherCharge,
                                        onwardJourney.getArrangementName(), onwardProductCode,
                                        onwardJourney.getReferenceNumber(), onwardSeatList, onwardGst,
                                        onwardFareType, onwardCouponFare, onwardFareCategoryId,
                                        preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                        onwardJourney.getSurcharge(), preferences.getToCityId(),
                                        preferences.getToCityName(), onwardJourney.getPassengerCount(),
                                        Double.parseDouble(onwardJourney.getSeatFare()),
                                        onwardJourney.getSleeperCount(),
                                        Double.parseDouble(onwardJourney.getSleeperFare()),
                                        onwardJourney.getSemiSleeperCount(),
                                        Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                        onwardJourney.getOtherSeatCount(),
                                        String.valueOf(onwardBaseFare), String.valueOf(onwardOtherCharge),
                                        String.valueOf(onwardGst), String.valueOf(totalAmount),
                                        "0", "1", "123", "1",
                                        String.valueOf(totalAmount), String.valueOf(totalAmount),
                                        deviceId, preferences.getRegPhone(),
                                        "0", "0", "0", "0",
                                        String.valueOf(totalAmount),
                                        "", "", "", "0",
                                        returnRemarks, returnJourney.getCompanyId(),
                                        returnJourney.getCompanyName(), returnBaseFare, returnFareCode,
                                        returnJourney.getBusTypeId(), returnJourney.getBusTypeName(),
                                        returnJourney.getDepartureTime(), totalDiscount, returnSeatDetails,
                                        returnJourney.getBoardingPointId(),
                                        returnJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                        returnJourney.getPickupTime(), preferences.getToCityId(),
                                        preferences.getToCityName(), returnFareDetail,
                                        returnJourney.getDroppingPointId(),
                                        returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                        returnJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                        couponReturnAmount, returnTotalAmount, returnNotes,
                                        returnJourney.getRouteId(),
                                        returnJourney.getRouteName().replaceAll("&", "&amp;"),
                                        returnJourney.getRouteTime(), returnJourney.getRouteTimeId(),
                                        returnFareRemark, returnJourney.getRouteId(),
                                        returnJourney.getRouteTime(), returnJourney.getRouteTimeId(),
                                        returnCommission, returnOtherCharge,
                                        returnJourney.getArrangementName(), returnProductCode,
                                        returnJourney.getReferenceNumber(), returnSeatList, returnGst,
                                        returnFareType, returnCouponFare, returnFareCategoryId,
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
                                        returnJourney.getOtherSeatCount(),
                                        String.valueOf(returnBaseFare),
                                        String.valueOf(returnOtherCharge),
                                        String.valueOf(returnGst),
                                        String.valueOf(totalAmount), "0", "1", "123", "1",
                                        String.valueOf(totalAmount),
                                        String.valueOf(totalAmount),
                                        deviceId,
                                        preferences.getRegPhone(), "0", "0", "0", "0",
                                        String.valueOf(totalAmount),
                                        "", "", "", "0");
                                bookingTask.execute(bookingRequest);
                            }
                        }
                    } else if (onwardBlockMessage != null
                            && onwardBlockMessage.length() > 0
                            && onwardBlockStatus != null
                            && onwardBlockStatus.length() > 0) {
                        // One-way: status "0" shows the failure dialog. Any other status sends the
                        // booking order at once, with no answer count to wait for. Both outcomes
                        // need a non-empty Message in the answer.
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
                            // Same preparation as the round-trip booking: the card number is kept
                            // and the booking answer fields are cleared before sending.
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
                            // Same request builder as the round trip, filled with only the onward
                            // journey's values.
                            bookingRequest[1] = requestBuilder.buildCardOrderRequest(
                                    String.valueOf(companyId), couponCode, discountId,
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
                                    onwardJourney.getPickupTime(), preferences.getFromCityId(),
                                    preferences.getFromCityName(), onwardFareDetail,
                                    onwardJourney.getDroppingPointId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                    couponOnwardAmount, onwardTotalAmount, onwardNotes,
                                    onwardJourney.getRouteId(),
                                    onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                    onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                    onwardFareRemark, onwardJourney.getRouteId(),
                                    onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(),
                                    onwardCommission, onwardOtherCharge,
                                    onwardJourney.getArrangementName(), onwardProductCode,
                                    onwardJourney.getReferenceNumber(), onwardSeatList, onwardGst,
                                    onwardFareType, onwardCouponFare, onwardFareCategoryId,
                                    preferences.getFromCityName() + " To "
                                    + preferences.getToCityName(), onwardJourney.getSurcharge(),
                                    preferences.getToCityId(), preferences.getToCityName(),
                                    onwardJourney.getPassengerCount(),
                                    Double.parseDouble(onwardJourney.getSeatFare()),
                                    onwardJourney.getSleeperCount(),
                                    Double.parseDouble(onwardJourney.getSleeperFare()),
                                    onwardJourney.getSemiSleeperCount(),
                                    Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                    onwardJourney.getOtherSeatCount(),
                                    String.valueOf(onwardBaseFare),
                                    String.valueOf(onwardOtherCharge),
                                    String.valueOf(onwardGst),
                                    String.valueOf(totalAmount), "0", "1", "123", "1",
                                    String.valueOf(totalAmount),
                                    String.valueOf(totalAmount),
                                    deviceId, preferences.getRegPhone(), "0",
                                    "0", "0", "0", String.valueOf(totalAmount),
                                    "", "", "", "0");
                            bookingTask.execute(bookingRequest);
                        }
                    }
                }
            } else if (requestAction.equals("Insert_Order")) {
                // Handles an order answer. With an order id other than "0" and a payment URL, it
                // logs the customer in when not already logged in, stores the typed contact and
                // opens the payment screen. Otherwise an alert shows the server's StatusMessage
                // and bookingMode returns to 0.
                parseGatewayResponse(response, "Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // The order id must be present, non-empty and not "0". A missing OrderNo tag
                // leaves the value from an earlier order answer.
                if (ecommerceOrderId != null && !ecommerceOrderId.equals("0")
                        && ecommerceOrderId.length() > 0) {
                    if (paymentRedirectUrl != null
                            && paymentRedirectUrl.length() > 0) {
                        try {
                            if (!preferences.isLoggedIn()) {
                                // The login request sends the typed email and the Password read
                                // from this answer. The MyBookingLogin branch handles its answer.
                                new FetchCouponTask().execute(new String[]{"MyBookingLogin",
                                        requestBuilder.buildLoginRequest(userId,
                                        emailEditText.getText().toString().trim(),
                                        loginPassword)});
                            }
                            // The order id with "|88" appended is hashed with md5; order "1234"
                            // hashes the text "1234|88". The payment screen gets this hex string
                            // as ORDER_ID and the plain id as EcommerceOrderId.
                            String keyStamp = ecommerceOrderId + "|88";
                            String encodedOrderId = md5(keyStamp);
                            // Stores the typed name, mobile and email together with a false
                            // passenger flag.
                            preferences.setPassenger(false,
                                    nameEditText.getText().toString(),
                                    mobileEditText.getText().toString(),
                                    emailEditText.getText().toString());
                            Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            intent.putExtra("RedirectURL", paymentRedirectUrl);
                            intent.putExtra("ORDER_ID", encodedOrderId);
                            intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                            intent.putExtra("IsReturnTrip", preferences.getReturnTrip());
                            // A round trip adds the return journey's amount, seat count, route
                            // text, bus type and a "route - route time" SKU next to the onward
                            // ones.
                            if (preferences.getReturnTrip() == 2) {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                intent.putExtra("OnwardProduct",
                                        onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU",
                                        String.valueOf(onwardJourney.getRouteId()) + " - "
                                        + String.valueOf(onwardJourney.getRouteTimeId()));
                                intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                                intent.putExtra("ReturnTotalSeat", returnJourney.getPassengerCount());
                                intent.putExtra("ReturnProduct",
                                        returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                intent.putExtra("ReturnProductSKU",
                                        String.valueOf(returnJourney.getRouteId()) + " - "
                                        + String.valueOf(returnJourney.getRouteTimeId()));
                            } else {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                intent.putExtra("OnwardProduct",
                                        onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU",
                                        String.valueOf(onwardJourney.getRouteId()) + " - "
                                        + String.valueOf(onwardJourney.getRouteTimeId()));
                            }
                            startActivity(intent);
                            ActivityUtils.applyTransition(PaymentSelectionActivityV3.this);
                        } catch (Exception e) {}
                    } else {
                        // The order id is valid but no payment URL came back, so the server's
                        // message is shown and the attempt ends.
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
                    // No usable order id: the server's message is shown and bookingMode goes back
                    // to 0, so Pay Now must be pressed again.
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
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                // Shows the server's resend message. When the answer has no StatusMessage, the
                // previous message is shown again.
                parseStatusMessage(response, "ResendOTP");
                Toast.makeText(PaymentSelectionActivityV3.this, "" + resendOtpMessage, Toast.LENGTH_LONG).show();
            } else if (requestAction.equals("B2C_CheckValidConfirmPass")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                // The card answer decides the next step. An invalid card shows the server's
                // message, or a default, under the card number.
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
                    // A valid card moves focus to the OTP box, relabels the button so its next
                    // click resends, and enables it again.
                    otpEntryField.requestFocus();
                    generateOtpButton.setText(getString(com.galnofen.shivshaktitravels.R.string.resend_otp));
                    generateOtpButton.setEnabled(true);
                }
            } else if (requestAction.equals("B2C_ConfirmPassBookingV2")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                // Success needs Status 1 and a non-empty order id. The payment screen then opens
                // with the hashed id and URL, and this screen finishes. Otherwise a toast shows
                // the server's message or asks to try again, and the user stays on this screen.
                parseOrderDetails(response, "ConfirmPassBooking");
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
                    generateOtpButton.setText(getString(com.galnofen.shivshaktitravels.R.string.resend_otp));
                    generateOtpButton.setEnabled(false);
                }
            } else if (requestAction.equals("Insert_ConfirmPassBooking")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                parseOrderDetails(response, "Insert_Order_Card");
                // Success needs Status 1 and a non-empty order id. The payment screen then opens
                // with the hashed id and redirect URL, and this screen finishes.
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
                    // A failure that carries a StatusMessage shows a non-cancelable dialog titled
                    // Booking, and the user stays on this screen to try again.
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
                // positive. The loginPassword saved is the one sent with the request.
                parseCustomerDetails(response, "LoginDetails");
                parseStatusXml(response, "StatusMessage");
                // Login details are stored only when both checks pass. Otherwise the answer is
                // ignored, and the customer stays logged out in preferences.
                if (loginStatusFlag.equals("1") && loginCustomerId > 0) {
                    preferences.setRegistration(true, loginName, loginMobile, loginEmail);
                    preferences.setUserId(loginCustomerId);
                    preferences.setUserPassword(loginPassword);
                    preferences.setLoggedIn(true);
                }
            } else if (requestAction.equals("ITSWalletDetails")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}
                // Wallet answers only update the balance line; Pay Now and the fares are left
                // unchanged.
                parseWalletTransactions(response, "ITSWalletTranscationDetail");
            }
        }
    }
}
