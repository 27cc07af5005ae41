package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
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

public class PaymentSelectionActivityV3 extends AppCompatActivity {

    private String couponReference;
    private int returnRouteId;
    private int cardRequestCode;
    private String discountCategory;
    private int userId;
    private String cardTokenAlt;
    private String passengerFullName;
    String onwardJourneyDateText;
    private String cardTokenValue;
    private String customerEmailField;
    String returnJourneyDateText;
    private String cardStepToken;
    TextView gstLabelView;
    private int cardOtpStatus;
    private String contactNumber;
    TextView serviceTaxAmountView;
    private String cardBookingToken;
    private String[] appSettings;
    private String cardDetailToken;
    private String cardMobileOtp;
    private double onwardFare;
    private String cardNumberSaved;
    private double returnFare;
    private LinearLayout onwardPassengerLayout;
    private String cardExtra;
    private double payableAmount;
    private LinearLayout childContainer;
    private String cardLastField;
    private double adjustedFare;
    String onwardRouteTimeId;
    private String cardHolderToken;
    private double baseFareAmount;
    String returnRouteTimeId;
    ArrayAdapter<String> genderAdapter;
    private double totalAmount;
    int tripCount;
    LinearLayout.LayoutParams nameLayoutParams;
    private String cardNoValue;
    double couponOnwardAmount;
    String onwardOrderReference;
    LinearLayout.LayoutParams ageLayoutParams;
    private int cardStatus;
    double couponReturnAmount;
    String returnOrderReference;
    LinearLayout.LayoutParams buttonParams;
    private int bookingId;
    String onwardSeatDetails;
    LinearLayout.LayoutParams fareLayoutParams;
    Button proceedButton;
    private int bookingStatus;
    String returnSeatDetails;
    Button cancelButton;
    private Button applyCouponButton;
    private String onwardSeatGenders;
    Button backButton;
    private Button payNowButton;
    private String returnSeatGenders;
    LinearLayout summaryContainer;
    LinearLayout cardDetailLayout;
    private Button cancelButton2;
    TextView statusView;
    EditText cardNumberField;
    private Button discardReturnButton;
    TextView walletBalanceView;
    EditText otpEntryField;
    private EditText mobileEditText;
    private EditText ageInput;
    private EditText emailEditText;
    private CheckBox acceptTermsBox;
    private LinearLayout[] onwardPassengerRows;
    private TextView amountView;
    private double[] seatFares;
    EditText[] onwardNameFields;
    private TextView cityView;
    private String[] seatCodes;
    EditText[] onwardAgeFields;
    private TextView dateView;
    Spinner[] onwardGenderSpinners;
    private TextView discountAmountRsView;
    EditText[] onwardSeatFields;
    private TextView ticketAmountView;
    private String[] seatTypes;
    LinearLayout[] returnPassengerRows;
    private TextView discountAmountView;
    EditText[] returnNameFields;
    private ProgressDialog progressDialog;
    public double grandTotal;
    EditText[] returnAgeFields;
    private Bundle extras;
    public double netPayable;
    Spinner[] returnGenderSpinners;
    private Date bookingDate;
    public double onwardOfferDiscount;
    EditText[] returnSeatFields;
    private SimpleDateFormat dateFormatter;
    public String onwardOfferName;
    private TextView infoView;
    public String onwardOfferCode;
    private TextView returnHeaderView;
    public String onwardOfferType;
    private TextView footerView;
    private EditText couponCodeField;
    public double cardDiscountAmount;
    private Button confirmButton;
    public double returnOfferDiscount;
    private TextView couponCodeView;
    public double onwardOfferAmount;
    private NetworkChecker networkChecker;
    private Button checkButton;
    public double commissionAmount;
    private Dialog dialog;
    public double returnOfferAmount;
    private int couponId;
    public String returnOfferType;
    public String returnOfferCode;
    private double surchargeAmount;
    public String returnOfferName;
    private AppPreferences bookingRepository;
    private String deviceId;
    public double convenienceCharge;
    private JourneyDetails apiClient;
    private String returnCouponFare;
    private String cardId;
    private PaymentStore paymentRepository;
    private String returnFareCategoryId;
    double walletBalance;
    String appliedCouponCode;
    private String onwardFareCategoryId;
    private String[] onwardDateParts;
    private String onwardCouponFare;
    private Button discardCardButton;
    private String[] returnDateParts;
    private int onwardRouteId;
    private String cardBookingCode;
    SoapRequestBuilder apiRequestBuilder = new SoapRequestBuilder();
    WebServiceClient paymentRequest = new WebServiceClient();
    private String customerContact = "";
    private String couponCode = "";
    private String seatPriceSummary = "";
    private String returnSeatPriceSummary = "";
    private int onwardPassengerCount = 0;
    private int returnPassengerCount = 0;
    private double basePrice = 0.0;
    private double returnBasePrice = 0.0;
    private String onwardAges = "";
    private String returnAges = "";
    private String onwardNames = "";
    private String returnNames = "";
    String[] currentLanguage = {"M", "F"};
    private int couponMode = 0;
    private final Context activityContext = this;
    private int payNowRequested = 0;
    private int couponRequested = 0;
    private String onwardGenders = "";
    private String returnGenders = "";
    String logTag = "PaymentSelection Activity";
    private String cardNo = "";
    private String cardReference = "";
    private int otpAttempts = 0;
    private String cardTransactionRef = "";
    String cardNumberConfirmed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection_v);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));
        bookingRepository = new AppPreferences(this);
        appSettings = bookingRepository.getAppSettings().split(",");
        if (appSettings[13].equals("0")) {
            couponMode = 0;
        } else {
            couponMode = 1;
        }

        onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        childContainer = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);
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
            nameLayoutParams = new LinearLayout.LayoutParams(0, 80, 4f);
            ageLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);
            buttonParams = new LinearLayout.LayoutParams(0, 80, 3);
            fareLayoutParams = new LinearLayout.LayoutParams(0, 80, 2f);

            ageLayoutParams.setMargins(4, 0, 0, 0);
            buttonParams.setMargins(4, 0, 0, 0);
            fareLayoutParams.setMargins(4, 0, 0, 0);
        }
        genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, currentLanguage);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        apiClient = new JourneyDetails(this);
        paymentRepository = new PaymentStore(this);
        extras = getIntent().getExtras();
        bookingDate = new Date();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        bookingId = 0;
        totalAmount = 0;

        discountCategory = "General";
        bookingRepository.getBranchId();
        bookingRepository.getCompanyId();
        returnHeaderView = (TextView) findViewById(R.id.txtPassengerDetailOnward);
        footerView = (TextView) findViewById(R.id.txtPassengerDetailReturn);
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
        mobileEditText = (EditText) findViewById(R.id.et_Pay_PassengerName);
        ageInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        emailEditText = (EditText) findViewById(R.id.et_Pay_EmailID);

        amountView = (TextView) findViewById(R.id.tv_Pay_Amount);
        applyCouponButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        cityView = (TextView) findViewById(R.id.btn_Pay_Terms);
        cityView.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."), TextView.BufferType.SPANNABLE);
        payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton2 = (Button) findViewById(R.id.btn_Pay_Cancel);

        acceptTermsBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        ticketAmountView = (TextView) findViewById(R.id.tv_ticket_amount);
        dateView = (TextView) findViewById(R.id.tv_ticket_amount_rs);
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

        statusView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);

        summaryContainer = (LinearLayout) findViewById(R.id.ll_surcharge);
        proceedButton = (Button) findViewById(R.id.btnReedemCard);
        LinearLayout cardNumberLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
        cardNumberField = (EditText) findViewById(R.id.txtCardNo);
        cancelButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpEntryField = (EditText) findViewById(R.id.txtOtp);
        discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
        backButton = (Button) findViewById(R.id.btnBookCard);

        userId = bookingRepository.getUserId();
        if (extras != null) {
            extras.getInt("JOURNEYID");
        }
        couponId = 1;
        if (bookingRepository.getTripType() == 2) {
            couponId = 2;
        } else if (bookingRepository.getTripType() == 1) {
            couponId = 1;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            int length = 16;
            char[] deviceID = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < length; i++) {
                char c = deviceID[random.nextInt(deviceID.length)];
                sb.append(c);
            }
            deviceId = sb.toString();
        } else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (appSettings[17].equals("1")) {

            walletBalanceView.setVisibility(View.VISIBLE);
            AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ITSWalletDetails", apiRequestBuilder.buildItsWalletDetails(88, bookingRepository.getMobileNo(), bookingRepository.getEmail(), "YOUR_WALLET_API_KEY")});
        } else {
            walletBalanceView.setVisibility(View.GONE);
        }


        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customerEmailField = emailEditText.getText().toString().trim();
                contactNumber = ageInput.getText().toString().trim();
                discardCardButton.setVisibility(View.VISIBLE);
                if (contactNumber != null && contactNumber.length() > 0 && contactNumber.length() == 10) {
                    if (customerContact == null || customerContact.length() <= 0) {
                        customerContact = contactNumber;
                    }
                    if (customerEmailField != null && customerEmailField.length() > 0 && customerEmailField.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        otpEntryField.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        payNowButton.setEnabled(false);
                        proceedButton.setVisibility(View.GONE);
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
                        asyncTask.executeOnExecutor(executor, new String[]{"ApplyDiscountCoupon", apiRequestBuilder.buildApplyCouponRequest(userId, appliedCouponCode, emailEditText.getText().toString(), onwardRouteId, returnRouteId, couponId, ageInput.getText().toString(), onwardPassengerCount, couponOnwardAmount, onwardRouteTimeId, returnRouteTimeId, customerContact, returnPassengerCount, couponReturnAmount, "", "", onwardSeatDetails, returnSeatDetails, Double.valueOf(onwardCouponFare).doubleValue(), Double.valueOf(returnCouponFare).doubleValue(), onwardFareCategoryId, returnFareCategoryId)});

                    } else {
                        emailEditText.setError(getString(R.string.PleaseEnterValidEmailAddress));
                    }
                } else {
                    ageInput.setError(getString(R.string.PleaseEnterValidMobileNumber));
                }

            }
        });
        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedButton.setVisibility(View.VISIBLE);
                discardCardButton.setVisibility(View.GONE);
                customerEmailField = emailEditText.getText().toString().trim();
                contactNumber = ageInput.getText().toString().trim();
                if (contactNumber != null && contactNumber.length() > 0 && contactNumber.length() == 10) {
                    if (customerContact == null || customerContact.length() <= 0) {
                        customerContact = contactNumber;
                    }
                    if (customerEmailField != null && customerEmailField.length() > 0 && customerEmailField.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        cancelButton.setEnabled(true);
                        cancelButton.setText(getString(R.string.generateotp));
                        cardNumberField.setText("");
                        otpEntryField.setText("");
                        otpAttempts = 0;
                        payNowButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                        otpEntryField.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.GONE);
                        cardNumberField.setText("");
                        otpEntryField.setText("");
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

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cardNumberConfirmed = "";
                passengerFullName = "";
                if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
                    if (ageInput.getText().toString().length() <= 0) {
                        contactNumber = bookingRepository.getMobileNo();
                    } else {
                        contactNumber = ageInput.getText().toString();
                    }
                    if (emailEditText.getText().toString().length() <= 0) {
                        customerEmailField = bookingRepository.getEmail();
                    } else {
                        customerEmailField = emailEditText.getText().toString();
                    }
                    if (mobileEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
                    } else if (mobileEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
                    } else if (emailEditText.getText().toString().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                    } else if (ageInput.getText().toString().length() <= 0) {

                        Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!ageInput.getText().toString().matches("^[0-9]{10}$")) {

                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();

                    } else if (cardNumberField.getText().toString().trim().length() <= 0) {
                        cardNumberField.setError(getString(R.string.entervalidcardno));
                    } else {
                        cancelButton.setEnabled(false);
                        try {
                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Sending info...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                        AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                        asyncTask.execute(new String[]{"GetCardCustomerResendOTP", apiRequestBuilder.buildResendOtpRequest(String.valueOf(bookingRepository.getUserId()), cardNumberField.getText().toString().trim(), emailEditText.getText().toString(), ageInput.getText().toString())});

                    }
                } else {
                    if (ageInput.getText().toString().length() <= 0) {
                        contactNumber = bookingRepository.getMobileNo();
                    } else {
                        contactNumber = ageInput.getText().toString();
                    }
                    if (emailEditText.getText().toString().length() <= 0) {
                        customerEmailField = bookingRepository.getEmail();
                    } else {
                        customerEmailField = emailEditText.getText().toString();
                    }
                    if (mobileEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
                    } else if (mobileEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
                    } else if (emailEditText.getText().toString().length() <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
                    } else if (ageInput.getText().toString().length() <= 0) {

                        Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!ageInput.getText().toString().matches("^[0-9]{10}$")) {

                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();

                    } else if (cardNumberField.getText().toString().trim().length() <= 0) {
                        cardNumberField.setError(getString(R.string.entervalidcardno));
                    } else {
                        cardNumberConfirmed = cardNumberField.getText().toString();
                        passengerFullName = mobileEditText.getText().toString() + mobileEditText.getText().toString();
                        otpEntryField.setVisibility(View.VISIBLE);
                        payNowButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        cardReference = "";
                        cardNo = "";
                        cardId = "";
                        otpAttempts = 0;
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
                        asyncTask.execute(new String[]{"B2C_CheckValidConfirmPass", apiRequestBuilder.buildCheckValidPassRequest(String.valueOf(bookingRepository.getUserId()), onwardRouteTimeId, cardNumberConfirmed, passengerFullName, ageInput.getText().toString(), emailEditText.getText().toString(), apiClient.getSeatCount(), apiClient.getSeatList(), baseFareAmount, payableAmount)});
                    }
                }


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String refundAmount = "0";
                if (appSettings[5].equals("0")) {
                    Intent in = new Intent(PaymentSelectionActivityV3.this, DisabledActivity.class);
                    startActivity(in);
                } else if (!acceptTermsBox.isChecked()) {
                    Toast.makeText(PaymentSelectionActivityV3.this, R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT).show();
                } else if (mobileEditText.getText().toString().trim().length() > 0 && mobileEditText.getText().toString().trim().length() > 0 && ageInput.getText().toString().length() > 0 && emailEditText.getText().toString().length() > 0) {

                    if (!ageInput.getText().toString().matches("^[0-9]{10}$")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                    } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                    } else if (!mobileEditText.getText().toString().equals("") && !mobileEditText.getText().toString().equals("")) {
                        if (cardNumberField.getText().toString().trim().length() <= 0) {
                            cardNumberField.setError(getString(R.string.entervalidcardno));
                        } else if (!cardNumberField.getText().toString().trim().equalsIgnoreCase(cardNo)) {
                            cardNumberField.setError(getString(R.string.entervalidcardno));
                        } else if (otpEntryField.getText().toString().trim().length() <= 0) {
                            otpEntryField.setError(getString(R.string.enterOTPno));
                        } else if (!otpEntryField.getText().toString().trim().equalsIgnoreCase(cardId)) {
                            otpEntryField.setError(getString(R.string.validOTPno));
                        } else if (otpAttempts == 1) {

                            if (couponId == 1) {
                                cardNumberConfirmed = cardNumberField.getText().toString();
                                passengerFullName = mobileEditText.getText().toString() + mobileEditText.getText().toString();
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
                                if (payableAmount > Double.parseDouble(cardNoValue)) {
                                    discAmount = cardNoValue;
                                } else {
                                    discAmount = String.valueOf(payableAmount);
                                    refundAmount = String.valueOf(Double.parseDouble(cardNoValue) - payableAmount);
                                }

                                AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                                asyncTask.execute(new String[]{"B2C_ConfirmPassBookingV2",
                                        apiRequestBuilder.buildPassBookingRequestWithReturn("192.168.2.1", bookingId, couponCode, totalAmount, discountCategory, payableAmount, convenienceCharge, "1", 0, 0, 88,
                                                apiClient.getFromCityId(), apiClient.getFromCityName(), apiClient.getToCityId(), apiClient.getToCityName(), apiClient.getCompanyId(),
                                                apiClient.getBusTypeId(), apiClient.getArrangementId(), apiClient.getArrangementName(), apiClient.getBusTypeName(), apiClient.getRouteTimeId(), apiClient.getDepartureTime(),
                                                onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0], apiClient.getRouteTime(), apiClient.getServiceNo(),
                                                apiClient.getFromCityName() + " To " + apiClient.getToCityName(), apiClient.getPickupPointId(), apiClient.getPickupPointName(), apiClient.getOrderReference(),
                                                apiClient.getSeatList(), apiClient.getSeatList(), apiClient.getSeatLabels(), apiClient.getSeatIds(), apiClient.getDropPointId(), apiClient.getDropPointName(),
                                                apiClient.getTotalFare(), apiClient.getSeatCount(), apiClient.getAdultCount(), apiClient.getSeniorCount(), apiClient.getChildCount(),
                                                apiClient.getPickupTime(), apiClient.getDropTime(), apiClient.getPickupAddress(), dateFormatter.format(bookingDate), apiClient.getTotalFare(),
                                                basePrice, "", mobileEditText.getText().toString(), emailEditText.getText().toString(), mobileEditText.getText().toString(), 0,
                                                customerContact, ageInput.getText().toString(), grandTotal, netPayable, apiClient.getReportingTime(), customerContact, apiClient.getOrderReference(), "",
                                                deviceId, netPayable, seatPriceSummary, onwardOfferName, onwardOfferCode, onwardOfferType, onwardOfferAmount, onwardOfferDiscount, onwardOrderReference,
                                                bookingRepository.getReferenceId(), bookingRepository.getCompanyId(), cardNo, cardReference, cardOtpStatus, cardDetailToken, cardBookingToken, cardMobileOtp,
                                                String.valueOf(payableAmount), discAmount, apiClient.getTotalFare(), cardBookingCode, cardId, cardExtra, cardLastField, cardHolderToken,
                                                mobileEditText.getText().toString(), emailEditText.getText().toString(), returnOrderReference, returnOfferAmount, returnOfferDiscount,
                                                returnOfferName, returnOfferCode, returnOfferType, returnSeatPriceSummary, commissionAmount, deviceId, "", paymentRepository.getOrderReference(),
                                                customerContact, commissionAmount, cardMobileOtp, cardBookingToken, cardDetailToken, cardOtpStatus, cardBookingCode, cardId, cardLastField,
                                                cardExtra, cardHolderToken, String.valueOf(payableAmount), refundAmount, paymentRepository.getTotalFare(), cardReference, cardNo,
                                                cardDiscountAmount, returnBasePrice, paymentRepository.getTotalFare(), paymentRepository.getPickupAddress(), paymentRepository.getDropTime(),
                                                paymentRepository.getPickupTime(), paymentRepository.getChildCount(), paymentRepository.getSeniorCount(), paymentRepository.getAdultCount(),
                                                paymentRepository.getSeatCount(), paymentRepository.getTotalFare(), paymentRepository.getDropPointName(), paymentRepository.getDropPointId(),
                                                paymentRepository.getSeatIds(), paymentRepository.getSeatLabels(), paymentRepository.getSeatList(), paymentRepository.getSeatList(),
                                                paymentRepository.getPickupPointName(), paymentRepository.getPickupPointId(),
                                                paymentRepository.getFromCityName() + " To " + paymentRepository.getToCityName(), paymentRepository.getServiceNo(),
                                                paymentRepository.getRouteTime(), onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                paymentRepository.getDepartureTime(), paymentRepository.getRouteTimeId(), paymentRepository.getBusTypeName(),
                                                paymentRepository.getArrangementName(), paymentRepository.getArrangementId(), paymentRepository.getBusTypeId(),
                                                paymentRepository.getCompanyId(), paymentRepository.getToCityName(), paymentRepository.getToCityId(),
                                                paymentRepository.getFromCityName(), paymentRepository.getFromCityId(), 88, 0, bookingRepository.getCompanyId(),
                                                Integer.parseInt(bookingRepository.getCompanyId()), 0, "1", convenienceCharge, payableAmount, discountCategory,
                                                totalAmount, couponCode, bookingId, ageInput.getText().toString(), ageInput.getText().toString())});

                            } else {
                                cardNumberConfirmed = cardNumberField.getText().toString();
                                passengerFullName = mobileEditText.getText().toString() + mobileEditText.getText().toString();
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
                                asyncTask.execute(new String[]{"B2C_ConfirmPassBookingV2",
                                        apiRequestBuilder.buildPassBookingRequest("192.168.2.1", bookingId, couponCode, totalAmount, discountCategory, payableAmount, convenienceCharge, "1", 0, 0, 88,
                                                apiClient.getFromCityId(), apiClient.getFromCityName(), apiClient.getToCityId(), apiClient.getToCityName(), apiClient.getCompanyId(),
                                                apiClient.getBusTypeId(), apiClient.getArrangementId(), apiClient.getArrangementName(), apiClient.getBusTypeName(), apiClient.getRouteTimeId(), apiClient.getDepartureTime(),
                                                onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0], apiClient.getRouteTime(), apiClient.getServiceNo(),
                                                apiClient.getFromCityName() + " To " + apiClient.getToCityName(), apiClient.getPickupPointId(), apiClient.getPickupPointName(), apiClient.getSeatFareDetails(),
                                                apiClient.getSeatList(), apiClient.getSeatList(), apiClient.getSeatLabels(), apiClient.getSeatIds(), apiClient.getDropPointId(), apiClient.getDropPointName(),
                                                payableAmount, apiClient.getSeatCount(), apiClient.getAdultCount(), apiClient.getSeniorCount(), apiClient.getChildCount(),
                                                apiClient.getPickupTime(), apiClient.getDropTime(), apiClient.getPickupAddress(), dateFormatter.format(bookingDate), apiClient.getTotalFare(),
                                                basePrice, "", mobileEditText.getText().toString(), emailEditText.getText().toString(), mobileEditText.getText().toString(), 0,
                                                customerContact, ageInput.getText().toString(), grandTotal, netPayable, apiClient.getReportingTime(), customerContact, apiClient.getOrderReference(), "",
                                                deviceId, netPayable, seatPriceSummary, onwardOfferName, onwardOfferCode, onwardOfferType, onwardOfferAmount, onwardOfferDiscount, onwardOrderReference,
                                                bookingRepository.getReferenceId(), bookingRepository.getCompanyId(), cardNo, cardReference, cardOtpStatus, cardDetailToken, cardBookingToken,
                                                cardMobileOtp, cardNumberSaved, cardNoValue, String.valueOf(payableAmount), cardBookingCode, cardId, cardExtra, cardLastField,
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

        if (bookingRepository.getTripType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            tripCount = 2;
            onwardCouponFare = String.valueOf(apiClient.getDiscountableFare());
            onwardFareCategoryId = String.valueOf(apiClient.getFareCategoryId());
            returnCouponFare = String.valueOf(paymentRepository.getDiscountableFare());
            returnFareCategoryId = String.valueOf(paymentRepository.getFareCategoryId());
            onwardRouteId = apiClient.getRouteId();
            returnRouteId = paymentRepository.getRouteId();
            onwardRouteTimeId = apiClient.getRouteTimeId();
            returnRouteTimeId = paymentRepository.getRouteTimeId();
            payableAmount = Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(paymentRepository.getTotalFare());
            onwardPassengerCount = apiClient.getSeatCount();
            returnPassengerCount = paymentRepository.getSeatCount();
            onwardFare = Double.parseDouble(apiClient.getTotalFare());
            returnFare = Double.parseDouble(paymentRepository.getTotalFare());
            couponOnwardAmount = onwardFare;
            couponReturnAmount = returnFare;
            onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
            returnDateParts = bookingRepository.getReturnJourneyDate().split("-");
            onwardJourneyDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDateText = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            if (bookingRepository.getSurchargeFlag().equals("1")) {
                if (apiClient.getSurcharge() != null && !apiClient.getSurcharge().equals("") && !apiClient.getSurcharge().equals("0") && paymentRepository.getSurcharge() != null && !paymentRepository.getSurcharge().equals("")
                        && !paymentRepository.getSurcharge().equals("0")) {
                    summaryContainer.setVisibility(View.VISIBLE);
                    surchargeAmount = Double.parseDouble(apiClient.getSurcharge()) + Double.parseDouble(paymentRepository.getSurcharge());
                    statusView.setText("" + surchargeAmount);
                    amountView.setText("" + (payableAmount + surchargeAmount));
                }
            } else {
                amountView.setText("" + payableAmount);
            }
            baseFareAmount = Double.parseDouble(apiClient.getBaseFare()) + Double.parseDouble(paymentRepository.getBaseFare());
            onwardOrderReference = apiClient.getOrderReference();
            onwardSeatDetails = apiClient.getSeatFareDetails();
            returnOrderReference = paymentRepository.getOrderReference();
            returnSeatDetails = paymentRepository.getSeatFareDetails();
            if (couponMode == 1) {
                returnHeaderView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[apiClient.getSeatCount()];
                onwardNameFields = new EditText[apiClient.getSeatCount()];
                onwardAgeFields = new EditText[apiClient.getSeatCount()];
                onwardGenderSpinners = new Spinner[apiClient.getSeatCount()];
                onwardSeatFields = new EditText[apiClient.getSeatCount()];
                String[] onwardSeats = apiClient.getSeatList().split("\\|");
                for (int i = 0; i < apiClient.getSeatCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(0);
                    onwardNameFields[i] = new EditText(activityContext);
                    onwardNameFields[i].setLayoutParams(nameLayoutParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardNameFields[i].setTextAlignment(4);
                    } else {
                        onwardNameFields[i].setGravity(17);
                    }
                    onwardNameFields[i].setTextSize(2, 15.0F);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (bookingRepository.getPassengerName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(bookingRepository.getPassengerName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(activityContext);
                    onwardAgeFields[i].setLayoutParams(ageLayoutParams);
                    onwardAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardAgeFields[i].setTextAlignment(4);
                    } else {
                        onwardAgeFields[i].setGravity(17);
                    }
                    onwardAgeFields[i].setTextSize(2, 15.0F);
                    onwardAgeFields[i].setFilters(new InputFilter[]{ageInputFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(2);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(activityContext);
                    onwardGenderSpinners[i].setLayoutParams(buttonParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardGenderSpinners[i].setTextAlignment(4);
                    } else {
                        onwardGenderSpinners[i].setGravity(17);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatFields[i] = new EditText(activityContext);
                    onwardSeatFields[i].setLayoutParams(fareLayoutParams);
                    onwardSeatFields[i].setText(seatInfo[0]);
                    onwardSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardSeatFields[i].setTextAlignment(4);
                    } else {
                        onwardSeatFields[i].setGravity(17);
                    }
                    onwardSeatFields[i].setTextSize(2, 15.0F);
                    onwardSeatFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardSeatFields[i]);
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
                childContainer.setVisibility(View.VISIBLE);
                returnPassengerRows = new LinearLayout[paymentRepository.getSeatCount()];
                returnNameFields = new EditText[paymentRepository.getSeatCount()];
                returnAgeFields = new EditText[paymentRepository.getSeatCount()];
                returnGenderSpinners = new Spinner[paymentRepository.getSeatCount()];
                returnSeatFields = new EditText[paymentRepository.getSeatCount()];
                String[] returnSeats = paymentRepository.getSeatList().split("\\|");
                for (int i = 0; i < paymentRepository.getSeatCount(); i++) {
                    String[] seatInfo = returnSeats[i].split(",");
                    returnPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.setMargins(0, 2, 0, 0);
                    returnPassengerRows[i].setLayoutParams(rowParams);
                    returnPassengerRows[i].setOrientation(0);
                    returnNameFields[i] = new EditText(activityContext);
                    returnNameFields[i].setLayoutParams(nameLayoutParams);
                    returnNameFields[i].setHint("Name");
                    returnNameFields[i].setSingleLine(true);
                    returnNameFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        returnNameFields[i].setTextAlignment(4);
                    } else {
                        returnNameFields[i].setGravity(17);
                    }
                    returnNameFields[i].setTextSize(2, 15.0F);
                    returnNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnNameFields[i]);
                    returnAgeFields[i] = new EditText(activityContext);
                    returnAgeFields[i].setLayoutParams(ageLayoutParams);
                    returnAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        returnAgeFields[i].setTextAlignment(4);
                    } else {
                        returnAgeFields[i].setGravity(17);
                    }
                    returnAgeFields[i].setTextSize(2, 15.0F);
                    returnAgeFields[i].setFilters(new InputFilter[]{ageInputFilter, new InputFilter.LengthFilter(3)});
                    returnAgeFields[i].setInputType(2);
                    returnAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnAgeFields[i]);
                    returnGenderSpinners[i] = new Spinner(activityContext);
                    returnGenderSpinners[i].setLayoutParams(buttonParams);
                    returnGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        returnGenderSpinners[i].setTextAlignment(4);
                    } else {
                        returnGenderSpinners[i].setGravity(17);
                    }
                    returnGenderSpinners[i].setAdapter(genderAdapter);
                    returnPassengerRows[i].addView(returnGenderSpinners[i]);
                    returnSeatFields[i] = new EditText(activityContext);
                    returnSeatFields[i].setLayoutParams(fareLayoutParams);
                    returnSeatFields[i].setText(seatInfo[0]);
                    returnSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        returnSeatFields[i].setTextAlignment(4);
                    } else {
                        returnSeatFields[i].setGravity(17);
                    }
                    returnSeatFields[i].setTextSize(2, 15.0F);
                    returnSeatFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(4)});
                    returnSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnSeatFields[i]);
                    childContainer.addView(returnPassengerRows[i]);
                }
            }
            // per-seat summary: seat,base fare,service tax,total joined by "*"
            String[] returnSeats = paymentRepository.getSeatList().split("\\|");
            String[] returnBaseFares = paymentRepository.getBaseFareList().substring(1).split(",");
            String[] returnServiceTaxes = paymentRepository.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < returnSeats.length; i++) {
                double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnServiceTaxes[i]);
                if (i == 0) {
                    returnSeatPriceSummary = returnSeats[i] + "," + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                } else {
                    returnSeatPriceSummary = returnSeatPriceSummary + "*" + returnSeats[i] + "," + returnBaseFares[i] + "," + returnServiceTaxes[i] + "," + seatTotal;
                }
            }
            String[] onwardSeats = apiClient.getSeatList().split("\\|");
            String[] onwardBaseFares = apiClient.getBaseFareList().substring(1).split(",");
            String[] onwardServiceTaxes = apiClient.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                if (i == 0) {
                    seatPriceSummary = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                } else {
                    seatPriceSummary = seatPriceSummary + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                }
            }
        } else {
            tripCount = 1;
            onwardRouteId = apiClient.getRouteId();
            returnRouteId = 0;
            onwardRouteTimeId = apiClient.getRouteTimeId();
            returnRouteTimeId = "";
            onwardOrderReference = apiClient.getOrderReference();
            returnCouponFare = "0.0";
            returnFareCategoryId = "0";
            returnOrderReference = "";
            returnSeatDetails = "";
            onwardSeatDetails = apiClient.getSeatFareDetails();
            onwardFare = Double.parseDouble(apiClient.getTotalFare());
            couponOnwardAmount = onwardFare;
            returnFare = 0.0;
            couponReturnAmount = returnFare;
            onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
            onwardJourneyDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnJourneyDateText = "";
            payableAmount = Double.parseDouble(apiClient.getTotalFare());
            onwardPassengerCount = apiClient.getSeatCount();
            onwardCouponFare = String.valueOf(apiClient.getDiscountableFare());
            onwardFareCategoryId = String.valueOf(apiClient.getFareCategoryId());
            baseFareAmount = Double.parseDouble(apiClient.getBaseFare());
            if (bookingRepository.getSurchargeFlag().equals("1")) {
                if (apiClient.getSurcharge() != null && !apiClient.getSurcharge().equals("") && !apiClient.getSurcharge().equals("0")) {
                    summaryContainer.setVisibility(View.VISIBLE);
                    surchargeAmount = Double.parseDouble(apiClient.getSurcharge());
                    statusView.setText("" + surchargeAmount);
                    amountView.setText("" + (payableAmount + surchargeAmount));
                }
            } else {
                amountView.setText("" + payableAmount);
            }
            if (couponMode == 1) {
                infoView.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[apiClient.getSeatCount()];
                onwardNameFields = new EditText[apiClient.getSeatCount()];
                onwardAgeFields = new EditText[apiClient.getSeatCount()];
                onwardGenderSpinners = new Spinner[apiClient.getSeatCount()];
                onwardSeatFields = new EditText[apiClient.getSeatCount()];
                String[] onwardSeats = apiClient.getSeatList().split("\\|");
                for (int i = 0; i < apiClient.getSeatCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(0);
                    onwardNameFields[i] = new EditText(activityContext);
                    onwardNameFields[i].setLayoutParams(nameLayoutParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardNameFields[i].setTextAlignment(4);
                    } else {
                        onwardNameFields[i].setGravity(17);
                    }
                    onwardNameFields[i].setTextSize(2, 15.0F);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (bookingRepository.getPassengerName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(bookingRepository.getPassengerName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(activityContext);
                    onwardAgeFields[i].setLayoutParams(ageLayoutParams);
                    onwardAgeFields[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardAgeFields[i].setTextAlignment(4);
                    } else {
                        onwardAgeFields[i].setGravity(17);
                    }
                    onwardAgeFields[i].setTextSize(2, 15.0F);
                    onwardAgeFields[i].setFilters(new InputFilter[]{ageInputFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(2);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(activityContext);
                    onwardGenderSpinners[i].setLayoutParams(buttonParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardGenderSpinners[i].setTextAlignment(4);
                    } else {
                        onwardGenderSpinners[i].setGravity(17);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatFields[i] = new EditText(activityContext);
                    onwardSeatFields[i].setLayoutParams(fareLayoutParams);
                    onwardSeatFields[i].setText(seatInfo[0]);
                    onwardSeatFields[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardSeatFields[i].setTextAlignment(4);
                    } else {
                        onwardSeatFields[i].setGravity(17);
                    }
                    onwardSeatFields[i].setTextSize(2, 15.0F);
                    onwardSeatFields[i].setFilters(new InputFilter[]{nameInputFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardSeatFields[i]);
                    onwardPassengerLayout.addView(onwardPassengerRows[i]);
                }
            }
            String[] onwardSeats = apiClient.getSeatList().split("\\|");
            String[] onwardBaseFares = apiClient.getBaseFareList().substring(1).split(",");
            String[] onwardServiceTaxes = apiClient.getServiceTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardServiceTaxes[i]);
                if (i == 0) {
                    seatPriceSummary = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                } else {
                    seatPriceSummary = seatPriceSummary + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardServiceTaxes[i] + "," + seatTotal;
                }
            }
        }
        ageInput.setText(bookingRepository.getMobileNo());
        emailEditText.setText(bookingRepository.getEmail());
        if (couponMode == 0) {
            mobileEditText.setVisibility(View.VISIBLE);
        }
        if (bookingRepository.getPassengerName().length() > 0) {
            mobileEditText.setText(bookingRepository.getPassengerName());
        }
        if ((ageInput.getText().toString() == null || emailEditText.getText().toString() == null || mobileEditText.getText().toString() == null)
                && bookingRepository.hasSavedProfile()) {
            ageInput.setText(bookingRepository.getSavedMobileNo());
            mobileEditText.setText(bookingRepository.getSavedName());
            emailEditText.setText(bookingRepository.getSavedEmail());
        }
        if (ageInput.getText().toString().length() > 0 && ageInput.getText().toString().length() == 10) {
            if (couponMode == 1) {
                if (onwardNameFields[0].getText().toString().length() <= 0) {
                    MessageUtil.showMessage(this, getString(R.string.PleaseEnterName));
                    return;
                }
                mobileEditText.setText(onwardNameFields[0].getText().toString());
                validateEmailAndFetchCoupon();
            } else {
                if (mobileEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(this, getString(R.string.PleaseEnterName));
                    return;
                }
                validateEmailAndFetchCoupon();
            }
        }
        mobileEditText.setSelection(mobileEditText.getText().length());
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 10) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ageInput.getWindowToken(), 0);
                    if (!networkChecker.isConnected()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    if (couponMode == 1) {
                        if (onwardNameFields[0].getText().toString().length() <= 0) {
                            MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.PleaseEnterName));
                            return;
                        }
                        mobileEditText.setText(onwardNameFields[0].getText().toString());
                        validateEmailAndFetchCoupon();
                    } else {
                        if (mobileEditText.getText().toString().length() <= 0) {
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
        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tripType = bookingRepository.getTripType();
                String onwardSeatList = "";
                if (tripType == 2) {
                    String[] onwardSeats = apiClient.getSeatList().split("\\|");
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        onwardSeatList = i == 0 ? seatInfo[0] : onwardSeatList + "|" + seatInfo[0];
                    }
                    String[] returnSeats = paymentRepository.getSeatList().split("\\|");
                    String returnSeatList = "";
                    for (int i = 0; i < returnSeats.length; i++) {
                        String[] seatInfo = returnSeats[i].split(",");
                        returnSeatList = i == 0 ? seatInfo[0] : returnSeatList + "|" + seatInfo[0];
                    }
                    String onwardInfo = bookingRepository.getSurchargeFlag().equals("1")
                            ? "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + apiClient.getDepartureTime() + "\nArrival Time: \t"
                            + apiClient.getArrivalTime() + "\nTotal Passenger: \t"
                            + apiClient.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                            + apiClient.getBaseFare() + "\nGST: \t"
                            + apiClient.getGst() + "\nSurcharge: \t"
                            + apiClient.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(apiClient.getSurcharge()))
                            : "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + apiClient.getDepartureTime() + "\nArrival Time: \t"
                            + apiClient.getArrivalTime() + "\nTotal Passenger: \t"
                            + apiClient.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t"
                            + apiClient.getBaseFare() + "\nGST: \t"
                            + apiClient.getGst() + "\nTotal Amount: \t"
                            + apiClient.getTotalFare();
                    String returnInfo = bookingRepository.getSurchargeFlag().equals("1")
                            ? "\t*Return Journey*\n\n" + bookingRepository.getToCityName() + " To "
                            + bookingRepository.getFromCityName() + "\nJourney Date: \t"
                            + bookingRepository.getReturnJourneyDate() + "\nDeparture Time: \t"
                            + paymentRepository.getDepartureTime() + "\nArrival Time: \t"
                            + paymentRepository.getArrivalTime() + "\nTotal Passenger: \t"
                            + paymentRepository.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                            + paymentRepository.getBaseFare() + "\nGST: \t"
                            + paymentRepository.getGst() + "\nSurcharge: \t"
                            + paymentRepository.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(paymentRepository.getTotalFare()) + Double.parseDouble(paymentRepository.getSurcharge()))
                            : "\t*Return Journey*\n\n" + bookingRepository.getToCityName() + " To "
                            + bookingRepository.getFromCityName() + "\nJourney Date: \t"
                            + bookingRepository.getReturnJourneyDate() + "\nDeparture Time: \t"
                            + paymentRepository.getDepartureTime() + "\nArrival Time: \t"
                            + paymentRepository.getArrivalTime() + "\nTotal Passenger: \t"
                            + paymentRepository.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t"
                            + paymentRepository.getBaseFare() + "\nGST: \t"
                            + paymentRepository.getGst() + "\nTotal Amount: \t"
                            + paymentRepository.getTotalFare();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(1);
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
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        }
                        infoDialog.getWindow().setLayout(-1, -2);
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String[] onwardSeats = apiClient.getSeatList().split("\\|");
                    String seatList = "";
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        seatList = i == 0 ? seatInfo[0] : seatList + "|" + seatInfo[0];
                    }
                    String onwardInfo = bookingRepository.getSurchargeFlag().equals("1")
                            ? "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + apiClient.getDepartureTime() + "\nArrival Time: \t"
                            + apiClient.getArrivalTime() + "\nTotal Passenger: \t"
                            + apiClient.getSeatCount() + "\nSeat List: \t" + seatList + "\nBase Fare: \t"
                            + apiClient.getBaseFare() + "\nGST: \t"
                            + apiClient.getGst() + "\nSurcharge: \t"
                            + apiClient.getSurcharge() + "\nTotal Amount: \t"
                            + (Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(apiClient.getSurcharge()))
                            : "\t*Onward Journey*\n\n" + bookingRepository.getFromCityName() + " To "
                            + bookingRepository.getToCityName() + "\nJourney Date: \t"
                            + bookingRepository.getOnwardJourneyDate() + "\nDeparture Time: \t"
                            + apiClient.getDepartureTime() + "\nArrival Time: \t"
                            + apiClient.getArrivalTime() + "\nTotal Passenger: \t"
                            + apiClient.getSeatCount() + "\nSeat List: \t" + seatList + "\nBase Fare: \t"
                            + apiClient.getBaseFare() + "\nGST: \t"
                            + apiClient.getGst() + "\nTotal Amount: \t"
                            + apiClient.getTotalFare();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(1);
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
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        }
                        infoDialog.getWindow().setLayout(-1, -2);
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(PaymentSelectionActivityV3.this);
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.exitdialog);
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        bookingRepository.setTripType(0);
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
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileEditText.getText().toString().length() <= 0) {
                    passengerFullName = bookingRepository.getPassengerName();
                } else {
                    passengerFullName = mobileEditText.getText().toString();
                }
                if (ageInput.getText().toString().length() <= 0) {
                    contactNumber = bookingRepository.getMobileNo();
                } else {
                    contactNumber = ageInput.getText().toString();
                }
                if (emailEditText.getText().toString().length() <= 0) {
                    customerEmailField = bookingRepository.getEmail();
                } else {
                    customerEmailField = emailEditText.getText().toString();
                }
                if (couponCodeField.getText().toString().trim().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterCouponCode));
                } else if (ageInput.getText().toString().length() <= 0 && emailEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.FillDetails));
                } else if (emailEditText.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterEmail));
                } else if (ageInput.getText().toString().length() <= 0) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.enterMobail));
                } else if (!ageInput.getText().toString().matches("^[0-9]{10}$")) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validMobileNo));
                } else if (!emailEditText.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validEmail));
                } else {
                    if (!networkChecker.isConnected()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    payNowButton.setEnabled(false);
                    couponRequested = 1;
                    payNowRequested = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    appliedCouponCode = couponCodeField.getText().toString().trim();
                    AsyncTask<String, Void, String> asyncTask = new FetchCouponTask();
                    asyncTask.execute(new String[]{"ApplyDiscountCoupon", apiRequestBuilder.buildApplyCouponRequest(userId, appliedCouponCode, emailEditText.getText().toString(), onwardRouteId, returnRouteId, couponId, ageInput.getText().toString(), onwardPassengerCount, couponOnwardAmount, onwardRouteTimeId, returnRouteTimeId, customerContact, returnPassengerCount, couponReturnAmount, "", "", onwardSeatDetails, returnSeatDetails, Double.valueOf(onwardCouponFare).doubleValue(), Double.valueOf(returnCouponFare).doubleValue(), onwardFareCategoryId, returnFareCategoryId)});
                }
            }
        });
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkChecker.isConnected()) {
                    MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                    return;
                }
                if (couponMode == 1) {
                    if (bookingRepository.getTripType() == 2) {
                        for (int i = 0; i < apiClient.getSeatCount(); i++) {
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
                        for (int i = 0; i < paymentRepository.getSeatCount(); i++) {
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
                        for (int i = 0; i < apiClient.getSeatCount(); i++) {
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
                    onwardSeatDetails = "";
                    returnSeatDetails = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardGenders = "";
                    returnGenders = "";
                    // per seat: seat,gender,base fare,service tax,total joined by "#"
                    if (bookingRepository.getTripType() == 2) {
                        String[] onwardSeats = apiClient.getSeatList().split("\\|");
                        String[] onwardBaseFares = apiClient.getBaseFareList().substring(1).split(",");
                        String[] onwardServiceTaxes = apiClient.getServiceTaxList().substring(1).split(",");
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
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = paymentRepository.getSeatList().split("\\|");
                        String[] returnBaseFares = paymentRepository.getBaseFareList().substring(1).split(",");
                        String[] returnServiceTaxes = paymentRepository.getServiceTaxList().substring(1).split(",");
                        for (int i = 0; i < paymentRepository.getSeatCount(); i++) {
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
                        String[] onwardSeats = apiClient.getSeatList().split("\\|");
                        String[] onwardBaseFares = apiClient.getBaseFareList().substring(1).split(",");
                        String[] onwardServiceTaxes = apiClient.getServiceTaxList().substring(1).split(",");
                        for (int i = 0; i < apiClient.getSeatCount(); i++) {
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
                if (appSettings[5].equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                    startActivity(intent);
                } else if (mobileEditText.getText().toString().length() > 0 && ageInput.getText().toString().length() > 0
                        && emailEditText.getText().toString().length() > 0) {
                    if (!emailEditText.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        emailEditText.setError(getString(R.string.validEmail));
                    } else if (!ageInput.getText().toString().matches("^[0-9]{10}$")) {
                        ageInput.setError(getString(R.string.validMobileNo));
                    } else if (!acceptTermsBox.isChecked()) {
                        MessageUtil.showMessage(PaymentSelectionActivityV3.this, getString(R.string.agreeTandC));
                    } else {
                        payNowRequested = 1;
                        payNowButton.setEnabled(false);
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
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(PaymentSelectionActivityV3.this);
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.exitdialog);
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        bookingRepository.setTripType(0);
                        Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
                        intent.setFlags(268468224);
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
}
