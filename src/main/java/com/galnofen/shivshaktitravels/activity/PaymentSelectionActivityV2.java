/*
 * Runs the checkout screen of a bus booking. It shows the fares stored for the onward and, when
 * present, the return leg, collects contact details and, if enabled, one row of details per
 * passenger, and moves the booking through a chain of SOAP calls. Each call runs in the inner
 * PaymentTask, whose onPostExecute picks a branch by action name and often starts the next call.
 * The usual order is FetchDefaultDiscountCoupon, then ApplyDiscountCoupon, then one BlockSeatV2
 * per leg, then Insert_Order, after which the payment-gateway activity opens with an MD5-hashed
 * order id. A card path checks the card with B2C_CheckValidConfirmPass, compares the returned OTP
 * on the device and ends in Insert_ConfirmPassBooking; the steps pass state through fields such as
 * openDialogFlag, couponPending, blockIndex, bookingStep and cardVerifiedFlag.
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
import android.view.Window;
import android.view.WindowManager;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import app.travel.format.NumberFormatter;
import android.text.Spanned;
import java.util.regex.Pattern;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One activity holds every view, field and network step of checkout. Many fields are written by
 * one listener or reply branch and read by a later one, so the order in which they are assigned at
 * run time matters much more than the order in which they are declared here.
 */
public class PaymentSelectionActivityV2 extends AppCompatActivity {

    private String fromCityId;
    String passengerNames;
    private String orderId;
    private String toCityId;
    TextView totalFareView;
    String passengerAges;
    private String orderToken = "";
    private String journeyDate;
    private TextView payableAmountView;
    private String customerName;
    private String returnUrl;
    private String returnJourneyDate;

    private String boardingPoint = "";
    private String callbackUrl = "";
    private String droppingPoint;
    private String cardType;
    private String routeId;
    private String boardingPointCode;

    private String cardBalance;
    private String[] seatNumbers;
    private String cardExpiry;
    private LinearLayout passengerContainer;
    private double baseFare;
    int journeyType;
    private LinearLayout returnPassengerContainer;
    private String cardIssuer;
    private double serviceTax;

    String journeyTime;
    /**
     * Validity flag read from the IsValid tag of the card check reply. It is 0 until a card is
     * accepted; the Book with card button goes on to payment only when it is 1. The generate and
     * discard buttons reset it to 0.
     */
    private int cardStatus = 0;
    private double discountAmount;
    private int adultCount;
    ArrayAdapter<String> genderAdapter;
    private double netAmount;
    private String bookingType;
    LinearLayout.LayoutParams rowLayoutParams;
    Button payButton;

    /**
     * Payable total without surcharge. onCreate seeds it from the stored total fares (onward plus
     * return), and every ApplyDiscountCoupon reply replaces it with onwardTotal + returnTotal. The
     * same value is sent as the amount in block, order and card booking requests.
     */
    private double grandTotal;
    private String blockId;
    LinearLayout.LayoutParams nameLayoutParams;
    private Button cancelButton;
    private double returnBaseFare;
    private String blockMessage;
    LinearLayout.LayoutParams ageLayoutParams;
    Button verifyOtpButton;
    double advanceAmount;

    private String blockStatus = "";
    LinearLayout.LayoutParams genderLayoutParams;
    LinearLayout walletLayout;
	/**
	 * Sum of the stored base fares of the legs in this booking, parsed in onCreate and sent with
	 * the card validity check.
	 */
	private double combinedBaseFare;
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
    String cardNumber = "";
    private Button proceedButton;
    private double[] couponRoundedGsts;
    private String cardPin;
    private Button backButton;
    private double[] discountPrices;
    private LinearLayout[] passengerRows;
	private int cardRequestMode;
    private EditText emailField;
    private double[] fareAmounts;
    EditText[] passengerNameFields;
    private String cardErrorMessage = "";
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
    private String[] couponServiceTaxLists;
    LinearLayout[] returnPassengerRows;
    private TextView serviceTaxView;
    private String[] couponRoundUpLists;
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
    private int companyId;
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

    private String discountText = "";
    private String returnDiscountText = "";
    private String bankName;
    public String couponType;
    private String transactionId;
    private double convenienceCharge;
    private int customerId;
    private String contactNumber = "";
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

    /**
     * Comma-separated activity settings, split once in onCreate and then read by position. Index
     * 13 picks the passenger-detail mode, index 9 decides whether the card section is shown, and
     * indexes 5 and 1 send the user to DisabledActivity when they hold '0'. The array is filled
     * only in onCreate, which the platform always runs before onResume.
     */
    private String[] appSettings;
    private int returnSeatCount;
    private String walletTransactionId;
    private String[] returnSeatNumbers;
    private int paymentMode;
    /**
     * Request bodies are built with requestBuilder further down; webServiceClient sends them from
     * PaymentTask.doInBackground, and replies are parsed through apiHelper.
     */
    SoapRequestBuilder soapRequestBuilder = new SoapRequestBuilder();
    WebServiceClient webServiceClient = new WebServiceClient();
    private String onwardSeatList = "";
    private String returnSeatList = "";
    /**
     * Coupon code currently in effect. It is taken from the default coupon returned by
     * FetchDefaultDiscountCoupon, or set to empty when none comes back, and it is used whenever
     * the coupon box is blank.
     */
    private String couponCode = "";
    private String bookingIds = "";
    private String pnrNumber = "";
    String seatDetails = "";
    String returnSeatDetails = "";
    private String fromCityName = "";
    private String toCityName = "";
    private int onwardServiceId = 0;
    private int returnServiceId = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    /**
     * 0 shows only the single contact name field. 1 builds one editable row per passenger (name,
     * age, gender, seat) and copies the contact name from the first row.
     */
    private int passengerDetailMode = 0;
    private String onwardFareString = "";
    private String returnFareString = "";
    private String onwardTaxString = "";
    private String returnTaxString = "";
    String[] genderCodes = {"M", "F"};
    private int selectedGenderIndex = 0;
    private final Context context = this;

    // Allows only letters, digits and spaces
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each character of the inserted range is tested on its own. A single character
            // outside the set makes the method return the empty string, which drops the whole
            // insertion, so pasting 'ab-c' inserts nothing at all. Returning null at the end keeps
            // the input as typed. The destination arguments are not read, so text already in the
            // field is not checked again.
            for (; start < end; start++) {
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(source.charAt(start))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };

    // Allows only digits
    InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Works like the letter filter but with a one-character digit class, so a paste of
            // '4a' drops both characters. Age fields pair it with a three-character length filter,
            // so an age can be any text from 0 to 999.
            for (; start < end; start++) {
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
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
    /**
     * Tag given to the CrashHandler that onCreate installs as the default uncaught-exception
     * handler.
     */
    String logTag = "PaymentSelection Activity";
    private String paymentGateway = "";
    private int gatewayStatus = 0;
    private String gatewayMessage = "";
    private String cardOtp = "";
    String walletPhoneNumber = "";
    private boolean otpVerified = false;
    String referenceNumber = "";
    String referenceMessage = "";

    /**
     * The screen finishes first and only then applies the back transition. An exception from the
     * transition helper is swallowed, so it cannot stop the screen from closing.
     */
    @Override
    public void onBackPressed() {
        finish();
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }

	private String statusText;
	String onwardJourneyDate;
    private String cardHolderName;
	TextView serviceTaxAmountView;
	TextView serviceTaxAmountRsView;
	private String cardCvv;
    private String email;
    private String confirmedMobile;
	private String cardAddress;
	/**
	 * Stored total fare of the onward leg, parsed once in onCreate. onwardAmount starts as a copy
	 * of it and is the value that fare requests send.
	 */
	private double onwardTotalFare;
	private LinearLayout returnPassengerLayout;
	private double returnTotalFare;
	String returnBoardingPointCode;
	String onwardJourneyInfo;
	/**
	 * Layout params for the dynamic passenger rows, sized in onCreate from the screen diagonal.
	 * Every column has width 0 and a weight, so name, age, gender and seat share the row width in
	 * the ratio 4:2:3:2.
	 */
	LinearLayout.LayoutParams fieldParams;
	Button redeemCardButton;
	String returnJourneyInfo;
	Button generateOtpButton;
	/**
	 * Passenger string sent with ApplyDiscountCoupon by the coupon and card buttons. onCreate
	 * seeds it from the stored seat fare details; in passenger-detail mode Pay Now rebuilds it as
	 * 'seat,gender,fare,tax,total' entries joined by '#'.
	 */
	String onwardPassengerDetail;
	Button bookCardButton;
	double onwardAmount;
	String returnPassengerDetail;
	LinearLayout.LayoutParams seatLayoutParams;
	LinearLayout cardNumberLayout;
	double returnAmount;
	private String onwardSeatGenders;
	LinearLayout cardDetailLayout;
	private String returnSeatGenders;
    EditText cardNumberEdit;
	private int selectedIndex;
	LinearLayout surchargeLayout;
    EditText otpEdit;
	private Button viewInfoButton;
	TextView surchargeAmountView;
	private Button payNowButton;
	private Button discardReturnTripButton;
	/**
	 * Dynamic passenger rows, filled only when passengerDetailMode is 1. Index i of each of these
	 * arrays matches entry i of the stored seat list, fare list and tax list.
	 */
	private LinearLayout[] onwardPassengerRows;
	EditText[] onwardNameFields;
	EditText[] onwardAgeFields;
	Spinner[] onwardGenderSpinners;
	private Dialog journeyInfoDialog;
	private CheckBox acceptTermsCheck;
	EditText[] onwardSeatFields;
	private TextView termsView;
	private TextView ticketAmountRsView;
	private TextView discountAmountRsView;
	private TextView ticketAmountView;
	public double totalPayable;
	EditText[] returnSeatFields;
	private TextView discountAmountView;
	private TextView passengerDetailTitle;
    private ProgressDialog loadingDialog;
	private TextView onwardPassengerTitle;
	private TextView returnPassengerTitle;
	private EditText couponCodeEdit;
	private Button redeemCodeButton;
	private TextView couponTitleView;
	private Button redeemButton;
	private Dialog exitDialog;
    /**
     * Sum of the surcharges of the legs. It is set only when the surcharge setting is '1' and
     * every leg has a surcharge that is non-empty and not '0'; otherwise it stays 0.0, so adding
     * it to a total changes nothing.
     */
    private double surchargeTotal;
	/**
	 * 2 when the stored return-trip value is 2, otherwise 1; it is sent as the trip count in
	 * coupon requests.
	 */
	private int tripCount;
	private String cardResponseCode;
	public double paidAmount;
	private String returnExtraCharge;

    private AppPreferences bookingRepository;
	private String returnExtraChargeCode;
	private Button discardCardButton;
    private JourneyDetails onwardStore;
	private String onwardExtraChargeCode;
	private String couponResult;
    private PaymentStore returnStore;
	private String onwardExtraCharge;
	double fareTotal;
    private int onwardRouteId;

    /**
     * Stored journey date split on '-'. Requests put its three parts back together in reverse
     * order, so a yyyy-MM-dd value goes out as dd-MM-yyyy.
     */
    private String[] onwardDateParts;
    private int returnRouteId;
    private String[] returnDateParts;
	private int userId;
	private int cardResponseStep;

    /**
     * Builds the request bodies for every PaymentTask call. apiHelper on the next line parses the
     * XML replies.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient apiHelper = new WebServiceClient();
	/**
	 * Code sent with the latest coupon request: the typed code when the coupon box is not blank,
	 * otherwise couponCode.
	 */
	String appliedCouponCode = "";
	/**
	 * Groups of 'seat entry,fare,tax,total' joined by '*', built in onCreate from the stored
	 * lists.
	 */
	private String onwardFareSummary = "";
	private String returnFareSummary = "";
    private int onwardPassengerCount = 0;
    private int returnPassengerCount = 0;
	private String onwardAges = "";
	private String returnAges = "";
	private String onwardNames = "";
	private String returnNames = "";
	String[] genderOptions = {"M", "F"};
	private final Context activityContext = this;
    /**
     * Becomes 1 only after Pay Now passes its checks, so that the next ApplyDiscountCoupon reply
     * opens the pay confirmation dialog. It goes back to 0 on Cancel in that dialog, on an empty
     * network reply, on a total of zero or less, on a failed seat block and on a failed order.
     */
    private int openDialogFlag = 0;
    /**
     * While it is 1, the ApplyDiscountCoupon reply shows couponMessage in a dialog. The OK button
     * of that dialog and an empty network reply set it back to 0.
     */
    private int couponPending = 0; // 0 no coupon start 1 coupon pending
	private String onwardGenders = "";
	private String returnGenders = "";
	/**
	 * Card number sent back by the validity check. Book with card compares the typed number with
	 * it, ignoring case.
	 */
	private String verifiedCardNo = "";
	private String cardMessage = "";
	String cardNumberInput = "";
    /**
     * True only after Book with card has matched both card and OTP and the card is valid. After
     * seat blocking it sends the booking through confirmBooking or confirmReturnBooking instead of
     * Insert_Order. Discarding the card clears it, and so does the start of each Book with card
     * attempt.
     */
    private boolean cardVerifiedFlag = false;
    /**
     * Device id sent with card bookings: ANDROID_ID from Gingerbread on, otherwise a random string
     * made in onCreate.
     */
    private String deviceId;

	/**
	 * Builds the whole screen and wires every listener. The steps depend on each other: settings
	 * are read before the layout params, the layout params exist before any passenger row uses
	 * them, and the stored journeys are loaded before fares and fare summaries are worked out. The
	 * closing block may start a default coupon fetch right away when a ten-character mobile number
	 * and a name are already known.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_selection_v);

		// The default handler is process-wide, so from this point it catches uncaught exceptions
		// on every thread, not only on this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));

		bookingRepository = new AppPreferences(this);
		// preferences, onwardJourney and returnJourney are second names for the same objects as
		// bookingRepository, onwardStore and returnStore. PaymentTask reads through the second
		// names, so both sets of names always see the same data.
		preferences = bookingRepository;

		// Split with no bounds check; the settings string must hold at least 14 entries, or the
		// read of index 13 just below throws.
		appSettings = bookingRepository.getActivityPrefs().split(",");
		if (appSettings[13].equals("0"))
			passengerDetailMode = 0;
		else {
			passengerDetailMode = 1;
		}

		passengerContainer = (LinearLayout) findViewById(R.id.ll_passenger_detail);
		returnPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);

		// Pixel counts and dots per inch of the default display are used below to estimate the
		// screen diagonal in inches.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// Width and height in inches are pixels divided by dots per inch on each axis.
		double wi = (double) width / displayMetrics.xdpi;
		double hi = (double) height / displayMetrics.ydpi;
		// screen diagonal in inches
		double screenInches = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));

		// Worked example: 720 by 1280 pixels at 320 dpi on both axes gives 2.25 and 4.0 inches and
		// a diagonal of about 4.59, which falls into the second bucket with 80-pixel rows. Row
		// heights are raw pixels, not density-independent units.
		if (screenInches <= 4) {
			fieldParams = new LinearLayout.LayoutParams(0, 60, 4);
			ageLayoutParams = new LinearLayout.LayoutParams(0, 60, 2);
			genderLayoutParams = new LinearLayout.LayoutParams(0, 60, 3);
			seatLayoutParams = new LinearLayout.LayoutParams(0, 60, 2);
		} else if (screenInches <= 5) {
			fieldParams = new LinearLayout.LayoutParams(0, 80, 4);
			ageLayoutParams = new LinearLayout.LayoutParams(0, 80, 2);
			genderLayoutParams = new LinearLayout.LayoutParams(0, 80, 3);
			seatLayoutParams = new LinearLayout.LayoutParams(0, 80, 2);
		} else if (screenInches <= 6) {
			fieldParams = new LinearLayout.LayoutParams(0, 120, 4);
			ageLayoutParams = new LinearLayout.LayoutParams(0, 120, 2);
			genderLayoutParams = new LinearLayout.LayoutParams(0, 120, 3);
			seatLayoutParams = new LinearLayout.LayoutParams(0, 120, 2);
		} else {
			// Above 6 inches the rows drop back to 80 pixels, and the age, gender and seat columns
			// get a 4-pixel left margin to space them apart.
			fieldParams = new LinearLayout.LayoutParams(0, 80, 4);
			ageLayoutParams = new LinearLayout.LayoutParams(0, 80, 2);
			genderLayoutParams = new LinearLayout.LayoutParams(0, 80, 3);
			seatLayoutParams = new LinearLayout.LayoutParams(0, 80, 2);
			ageLayoutParams.setMargins(4, 0, 0, 0);
			genderLayoutParams.setMargins(4, 0, 0, 0);
			seatLayoutParams.setMargins(4, 0, 0, 0);
		}

		// Set up the ArrayAdapter
		genderAdapter = new ArrayAdapter<>(this,
				R.layout.item_genderspiner, genderOptions);
		// Spinners show the closed value with the gender item layout and the open list with the
		// dropdown item layout; the options are M and F.
		genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);

		// Stores for the onward and return legs. The return store is read only where the
		// return-trip value is 2.
		onwardStore = new JourneyDetails(this);
		onwardJourney = onwardStore;
		returnStore = new PaymentStore(this);
		returnJourney = returnStore;

		intentExtras = getIntent().getExtras();
		new Date();
		new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		adultCount = 0;
		bookingRepository.getVersionCode();
		bookingRepository.getVersionName();

		onwardPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailOnward);
		returnPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailReturn);

		// Checked before every fare fetch and before Pay Now; with no connection these steps only
		// show a message.
		networkChecker = new NetworkChecker(this);

		// The toolbar back image finishes the screen in the same way as the system back button.
		ImageView backButton = (ImageView) findViewById(R.id.img_action_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				PaymentSelectionActivityV2.this.finish();
				try {
					ActivityUtils.applyBackTransition(PaymentSelectionActivityV2.this);
				} catch (Exception e) {
					// transition failed, nothing to do
				}
			}
		});
		TextView tvTitleText = (TextView) findViewById(R.id.txt_toolbar_title);
		tvTitleText.setText(getString(R.string.paymentselectionTitle));
		findViewById(R.id.view_Pay_PassengerName);
		nameField = (EditText) findViewById(R.id.et_Pay_PassengerName);
		mobileField = (EditText) findViewById(R.id.et_Pay_PhoneNo);
		emailField = (EditText) findViewById(R.id.et_Pay_EmailID);
		payableAmountView = (TextView) findViewById(R.id.tv_Pay_Amount);
		viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
		termsView = (TextView) findViewById(R.id.btn_Pay_Terms);
		// The link text is HTML-styled (underlined, grey); tapping it opens
		// TermsConditionActivity.
		termsView.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."), TextView.BufferType.SPANNABLE);
		payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
		cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
		acceptTermsCheck = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);

		ticketAmountView = (TextView) findViewById(R.id.tv_ticket_amount);
		ticketAmountRsView = (TextView) findViewById(R.id.tv_ticket_amount_rs);
		discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
		serviceTaxAmountView = (TextView) findViewById(R.id.tv_servicetax_amount);
		serviceTaxAmountRsView = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
		discountAmountRsView = (TextView) findViewById(R.id.tv_discount_amount_rs);
		couponCodeEdit = (EditText) findViewById(R.id.et_coupon_code);
		redeemCodeButton = (Button) findViewById(R.id.btn_redeem_code);
		TextView couponCodeAdd = (TextView) findViewById(R.id.tv_coupon_code_add);
		couponTitleView = (TextView) findViewById(R.id.tv_coupon_code);
		redeemButton = (Button) findViewById(R.id.btn_redeem);
		discardReturnTripButton = (Button) findViewById(R.id.btn_discardReturnTrip);
		passengerDetailTitle = (TextView) findViewById(R.id.txtPassengerDetail);
		// surcharge
		surchargeAmountView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
		// The surcharge row stays hidden unless the surcharge setting and the stored leg
		// surcharges turn it on below.
		surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);
		// card fields
		redeemCardButton = (Button) findViewById(R.id.btnReedemCard);
		cardNumberLayout = (LinearLayout) findViewById(R.id.ll_cardno);
		cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
		cardNumberEdit = (EditText) findViewById(R.id.txtCardNo);
		generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
		otpEdit = (EditText) findViewById(R.id.txtOtp);
		discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
		bookCardButton = (Button) findViewById(R.id.btnBookCard);

		// Account id sent with coupon requests started by the Redeem buttons.
		userId = bookingRepository.getUserId();

		if (intentExtras != null) {
			intentExtras.getInt("JOURNEYID");
		}

		// 2 for a return trip, otherwise 1
		if (bookingRepository.getReturnTrip() == 2) {
			tripCount = 2;
		} else {
			if (bookingRepository.getReturnTrip() == 1) {
				tripCount = 1;
			} else {
				tripCount = 1;
			}
		}

		// Before Gingerbread, a random 16-character string of lowercase letters and digits is made
		// afresh on every onCreate. From Gingerbread on, the platform ANDROID_ID is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			String possibleChars = "abcdefghijklmnopqrstuvwxyz0123456789";
			int numberOfChar = 16;
			char[] buffer = possibleChars.toCharArray();
			StringBuilder sb = new StringBuilder();
			Random r = new Random();
			for (int i = 0; i < numberOfChar; i++) {
				char c = buffer[r.nextInt(buffer.length)];
				sb.append(c);
			}
			deviceId = sb.toString();
		} else {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// card payment is offered only when enabled and no route API call is pending
		if (appSettings[9].equals("1") && bookingRepository.getRouteApiCallOnwardFlag().equals("0") && bookingRepository.getRouteApiCallReturnFlag().equals("0"))
			cardNumberLayout.setVisibility(View.VISIBLE);
		else
			cardNumberLayout.setVisibility(View.GONE);

		// Opens the card section. After checking the mobile number and the loose e-mail pattern,
		// it hides the Redeem card button, disables Pay Now and refreshes the coupon fares. This
		// request runs on the thread-pool executor, so it can overlap other PaymentTasks instead
		// of waiting behind them on the default serial executor.
		redeemCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = emailField.getText().toString().trim();
				confirmedMobile = mobileField.getText().toString().trim();
				discardCardButton.setVisibility(View.VISIBLE);
				// Only the length is tested here: exactly ten characters. Other buttons also
				// require every character to be a digit.
				if (!(confirmedMobile == null) && confirmedMobile.length() > 0 && confirmedMobile.length() == 10) {
					// contactNumber keeps its first non-empty value; later edits to the mobile
					// field do not replace it here.
					if (contactNumber == null || contactNumber.length() <= 0)
						contactNumber = confirmedMobile;

					if (!(email == null) && email.length() > 0 && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						otpEdit.setVisibility(View.GONE);
						cardDetailLayout.setVisibility(View.VISIBLE);
						payNowButton.setEnabled(false);
						redeemCardButton.setVisibility(View.GONE);
						// Stays 0 while the card section is open; discarding the card sets it to
						// 1.
						cardRequestMode = 0;

						// A typed code takes priority; a blank box falls back to the default
						// coupon found earlier.
						if (couponCodeEdit.getText().toString().trim().length() > 0)
							appliedCouponCode = couponCodeEdit.getText().toString().trim();
						else {
							appliedCouponCode = couponCode;
						}
						cardNumberEdit.requestFocus();

						try {
							loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
							loadingDialog.setIndeterminate(true);
							loadingDialog.setMessage("Loading...");
							loadingDialog.setCancelable(false);
							loadingDialog.show();
						} catch (Exception e) {
							// do nothing
						}

						// Both extra charges come from strings set in onCreate ('0' or '0.0'), so
						// they parse to 0.0. The reply is handled by the ApplyDiscountCoupon
						// branch, which turns Pay Now back on when the total is positive.
						new PaymentTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								"ApplyDiscountCoupon",
								requestBuilder.buildApplyDiscountCoupon(
										userId,
										appliedCouponCode,
										emailField.getText().toString(), onwardRouteId, returnRouteId, tripCount,
										mobileField.getText().toString(),
										onwardPassengerCount, onwardAmount,
										boardingPointCode, returnBoardingPointCode, contactNumber,
										returnPassengerCount,
										returnAmount,
										"",
										"",
										onwardPassengerDetail,
										returnPassengerDetail,
										Double.valueOf(onwardExtraCharge), Double.valueOf(returnExtraCharge),
										onwardExtraChargeCode,
										returnExtraChargeCode
								)
						);
					} else
						emailField.setError(getString(R.string.PleaseEnterValidEmailAddress));
				} else
					mobileField.setError(getString(R.string.PleaseEnterValidMobileNumber));
			}
		});
		// Leaves the card path. It clears the verified flag, the card and OTP inputs and the card
		// status, shows Pay Now again but disabled, and refetches the default coupon. Pay Now is
		// enabled again only when that refetch comes back with a positive total.
		discardCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardVerifiedFlag = false;
				redeemCardButton.setVisibility(View.VISIBLE);
				discardCardButton.setVisibility(View.GONE);
				email = emailField.getText().toString().trim();
				confirmedMobile = mobileField.getText().toString().trim();

				if (!(confirmedMobile == null) && confirmedMobile.length() > 0 && confirmedMobile.length() == 10) {
					if (contactNumber == null || contactNumber.length() <= 0)
						contactNumber = confirmedMobile;

					if (!(email == null) && email.length() > 0 && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {

						// The button goes back to its first role, a fresh validity check, because
						// its label decides which request it sends.
						generateOtpButton.setEnabled(true);
						generateOtpButton.setText(getString(R.string.generateotp));
						cardNumberEdit.setText("");
						otpEdit.setText("");

						cardStatus = 0;
						payNowButton.setVisibility(View.VISIBLE);
						bookCardButton.setVisibility(View.GONE);
						otpEdit.setVisibility(View.GONE);
						cardDetailLayout.setVisibility(View.GONE);
						cardNumberEdit.setText("");
						otpEdit.setText("");
						payNowButton.setEnabled(false);
						// Records that the card section was discarded; the field is written here
						// and when the card section opens.
						cardRequestMode = 1;
						getDefaultCouponDetails();

					} else {
						Toast.makeText(getApplicationContext(),
								R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
				}
			}
		});
		// The button has two roles, chosen by its current label. When the label is the resend-OTP
		// string, it asks the server to resend the OTP for the typed card; otherwise it checks the
		// card with B2C_CheckValidConfirmPass.
		generateOtpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared on every tap so a rejected attempt does not leave the previous card
				// number or name behind.
				cardNumberInput = "";
				customerName = "";

				// The label is compared, ignoring case, with the localized resource string that
				// the card check reply sets.
				if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {

					// confirmedMobile and email fall back to the registered values when the fields
					// are empty, but the checks below still test the fields themselves.
					if (mobileField.getText().toString().length() <= 0)
						confirmedMobile = bookingRepository.getRegPhone();
					else
						confirmedMobile = mobileField.getText().toString();

					if (emailField.getText().toString().length() <= 0)
						email = bookingRepository.getRegEmail();
					else
						email = emailField.getText().toString();

					// Checks run in order, and the first failure shows its message and stops:
					// name, e-mail present, mobile present, e-mail pattern, ten-digit mobile, card
					// number. The name is tested twice in a row with the same condition.
					if (nameField.getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
					} else if (nameField.getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
					} else if (emailField.getText().toString().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
					} else if (mobileField.getText().toString().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
					} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
					} else if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
					} else if (cardNumberEdit.getText().toString().trim().length() <= 0) {
						cardNumberEdit.setError(getString(R.string.entervalidcardno));
					} else {

						// Disabled so a second tap cannot send another resend while this one is in
						// flight. The resend reply handler does not enable it again.
						generateOtpButton.setEnabled(false);

						try {
							loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
							loadingDialog.setIndeterminate(true);
							loadingDialog.setMessage("Sending info...");
							loadingDialog.setCancelable(false);
							loadingDialog.show();
						} catch (Exception e) {
							// do nothing
						}

						new PaymentTask().execute(
								"GetCardCustomerResendOTP",
								requestBuilder.buildCardResendOtp(
										String.valueOf(bookingRepository.getUserId()),
										cardNumberEdit.getText().toString().trim(),
										emailField.getText().toString(),
										mobileField.getText().toString()
								));

					}
				} else {

					// Same fallback values and the same order of checks as the resend branch.
					if (mobileField.getText().toString().length() <= 0)
						confirmedMobile = bookingRepository.getRegPhone();
					else
						confirmedMobile = mobileField.getText().toString();

					if (emailField.getText().toString().length() <= 0)
						email = bookingRepository.getRegEmail();
					else
						email = emailField.getText().toString();

					if (nameField.getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG).show();
					} else if (nameField.getText().toString().trim().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG).show();
					} else if (emailField.getText().toString().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG).show();
					} else if (mobileField.getText().toString().length() <= 0) {
						Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG).show();
					} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
					} else if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
					} else if (cardNumberEdit.getText().toString().trim().length() <= 0) {
						cardNumberEdit.setError(getString(R.string.entervalidcardno));
					} else {

						// The typed card number and name are kept for the request. Every card
						// field is cleared first, so an earlier card's number or OTP cannot match
						// in the later Book with card comparison. The reply refills
						// verifiedCardNo, expectedOtp, cardStatus, cardErrorMessage and
						// cardBalance when their tags are present.
						cardNumberInput = cardNumberEdit.getText().toString();
						customerName = nameField.getText().toString();
						// From here on, the OTP box and the Book with card button take the place
						// of Pay Now.
						otpEdit.setVisibility(View.VISIBLE);
						payNowButton.setVisibility(View.GONE);
						bookCardButton.setVisibility(View.VISIBLE);
						cardResponseCode = "";
						verifiedCardNo = "";
						expectedOtp = "";
						cardStatus = 0;
						cardResponseStep = 0;
						cardExpiry = "";
						cardHolderName = "";
						cardCvv = "";
						cardIssuer = "";
						bankName = "";
						cardAddress = "";
						cardType = "";
						cardMessage = "";

						try {
							loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
							loadingDialog.setIndeterminate(true);
							loadingDialog.setMessage("Sending info...");
							loadingDialog.setCancelable(false);
							loadingDialog.show();
						} catch (Exception e) {
							// do nothing
						}

						// Sends the card number, name and contact details together with the onward
						// passenger count, the onward seat list, the combined base fare and the
						// current grandTotal.
						new PaymentTask().execute(
								"B2C_CheckValidConfirmPass",
								requestBuilder.buildCheckValidConfirmPass(
										String.valueOf(bookingRepository.getUserId()),
										boardingPointCode,
										cardNumberInput,
										customerName,
										mobileField.getText().toString(),
										emailField.getText().toString(), onwardStore.getPassengerCount(), onwardStore.getSeatList(), combinedBaseFare, grandTotal
								));
					}
				}
			}
		}
		);

		// Final card step. After the booking-enabled setting, the terms box and the required
		// fields, it needs the trimmed card number to equal verifiedCardNo and the trimmed OTP to
		// equal expectedOtp, both ignoring case. Only then, and only when cardStatus is 1, does it
		// set cardVerifiedFlag and run Pay Now. The normal fare refresh, confirmation and seat
		// block follow, and they end in a card booking instead of an order.
		bookCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting index 5 equal to '0' means booking is switched off: the disabled screen
				// opens and nothing else is checked.
				if (appSettings[5].equals("0")) {
					Intent intent = new Intent(PaymentSelectionActivityV2.this, DisabledActivity.class);
					startActivity(intent);
				} else if (!acceptTermsCheck.isChecked()) {
					Toast.makeText(PaymentSelectionActivityV2.this, R.string.PleasAgreeTotandc,
							Toast.LENGTH_SHORT).show();
				} else if (nameField.getText().toString().trim().length() > 0 && nameField.getText().toString().trim().length() > 0 && mobileField.getText().toString().length() > 0 && emailField.getText().toString().length() > 0) {

					// Here the mobile must be exactly ten digits and the e-mail must match the
					// loose pattern.
					if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
					} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
					} else if (!(nameField.getText().toString().equals("")) && !(nameField.getText().toString().equals(""))) {
						// An empty card field and a field that no longer equals the verified
						// number get the same error.
						if (cardNumberEdit.getText().toString().trim().length() <= 0) {
							cardNumberEdit.setError(getString(R.string.entervalidcardno));
						} else if (!cardNumberEdit.getText().toString().trim().equalsIgnoreCase(verifiedCardNo)) {
							cardNumberEdit.setError(getString(R.string.entervalidcardno));
						} else if (otpEdit.getText().toString().trim().length() <= 0) {
							otpEdit.setError(getString(R.string.enterOTPno));
						} else if (!otpEdit.getText().toString().trim().equalsIgnoreCase(expectedOtp)) {
							otpEdit.setError(getString(R.string.validOTPno));
						} else {
							// Cleared first, so a status other than 1 cannot leave an earlier true
							// value in place.
							cardVerifiedFlag = false;
							if (cardStatus == 1) {
								cardVerifiedFlag = true;
								payNowButton.performClick();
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
		// Return-trip setup. Route ids, boarding points, totals and passenger counts of both legs
		// come from their stores. grandTotal starts as the sum of the two stored total fares, for
		// example 1050.0 + 980.0 = 2030.0, until a coupon reply replaces it.
		if (bookingRepository.getReturnTrip() == 2) {
			discardReturnTripButton.setVisibility(View.VISIBLE);
			journeyType = 2;
			// Extra charges are fixed at zero for both legs; they still go out as numbers and
			// codes in coupon and order requests.
			onwardExtraCharge = "0";
			onwardExtraChargeCode = "0";
			returnExtraCharge = "0";
			returnExtraChargeCode = "0";
			onwardRouteId = onwardStore.getRouteId();
			returnRouteId = returnStore.getRouteId();
			boardingPointCode = String.valueOf(onwardStore.getBoardingPointId());
			returnBoardingPointCode = String.valueOf(returnStore.getBoardingPointId());
			// Stored totals are strings; a value that is not a number throws here and stops
			// onCreate.
			grandTotal = Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(returnStore.getTotalFare());
			onwardPassengerCount = onwardStore.getPassengerCount();
			returnPassengerCount = returnStore.getPassengerCount();
			onwardTotalFare = Double.parseDouble(onwardStore.getTotalFare());
			returnTotalFare = Double.parseDouble(returnStore.getTotalFare());
			onwardAmount = onwardTotalFare;
			returnAmount = returnTotalFare;

			// Each stored date must hold two dashes, or reading part 2 throws. The parts are then
			// reversed, so yyyy-MM-dd becomes dd-MM-yyyy.
			onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
			returnDateParts = bookingRepository.getReturnJourneyDate().split("-");

			onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
			returnJourneyDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];

			// The surcharge row and the payable amount including surcharge appear only when the
			// setting is '1' and both legs have a surcharge that is not null, not empty and not
			// '0'. For example, 2030.0 plus 40.0 and 40.0 shows 2110.0. When the setting is '1'
			// but a leg has no surcharge, the payable text is left as the layout set it.
			if (bookingRepository.getSurcharge().equals("1")) {
				if (onwardStore.getSurcharge() != null && !onwardStore.getSurcharge().equals("") && !onwardStore.getSurcharge().equals("0") && returnStore.getSurcharge() != null && !returnStore.getSurcharge().equals("") && !returnStore.getSurcharge().equals("0")) {
					surchargeLayout.setVisibility(View.VISIBLE);
					surchargeTotal = Double.parseDouble(onwardStore.getSurcharge()) + Double.parseDouble(returnStore.getSurcharge());
					surchargeAmountView.setText("" + surchargeTotal);
					payableAmountView.setText("" + (grandTotal + surchargeTotal));
				}
			} else {
				payableAmountView.setText("" + grandTotal);
			}
			// Base fares are summed for the card check request; the combined value is not shown on
			// screen.
			combinedBaseFare = Double.parseDouble(onwardStore.getBaseFare()) + Double.parseDouble(returnStore.getBaseFare());
			onwardJourneyInfo = onwardStore.getOrderReference();
			onwardPassengerDetail = onwardStore.getSeatFareDetails();
			returnJourneyInfo = returnStore.getOrderReference();
			returnPassengerDetail = returnStore.getSeatFareDetails();

			// In passenger-detail mode, one horizontal row is added per passenger: a name box
			// (letters, digits and spaces, at most 30), an age box (digits, at most 3), a gender
			// spinner, and a seat box showing the first comma field of that passenger's seat
			// entry. Row i uses entry i of the '|'-separated seat list, so the list needs at least
			// as many entries as the passenger count.
			if (passengerDetailMode == 1) {
				onwardPassengerTitle.setVisibility(View.VISIBLE);
				returnPassengerTitle.setVisibility(View.VISIBLE);
				passengerDetailTitle.setVisibility(View.VISIBLE);
				passengerContainer.setVisibility(View.VISIBLE);

				onwardPassengerRows = new LinearLayout[onwardStore.getPassengerCount()];
				onwardNameFields = new EditText[onwardStore.getPassengerCount()];
				onwardAgeFields = new EditText[onwardStore.getPassengerCount()];
				onwardGenderSpinners = new Spinner[onwardStore.getPassengerCount()];
				onwardSeatFields = new EditText[onwardStore.getPassengerCount()];

				String[] seatRows = onwardStore.getSeatList().split("\\|");
				for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
					// A seat entry is itself comma-separated; only field 0, the seat label, is
					// shown.
					String[] seatInfo = seatRows[i].split(",");
					onwardPassengerRows[i] = new LinearLayout(activityContext);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 2, 0, 0);
					onwardPassengerRows[i].setLayoutParams(lp);
					onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);

					onwardNameFields[i] = new EditText(activityContext);
					onwardNameFields[i].setLayoutParams(fieldParams);
					onwardNameFields[i].setHint("Name");
					onwardNameFields[i].setSingleLine(true);
					// Letters, digits and spaces only, up to 30 characters; this also keeps commas
					// out of names, which are later joined with commas.
					onwardNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardNameFields[i].setGravity(Gravity.CENTER);
					}

					onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					// Only the first onward row is prefilled with the registered name, and that
					// row is later copied into the contact name field.
					if (bookingRepository.getRegName().length() > 0 && i == 0)
						onwardNameFields[0].setText(bookingRepository.getRegName());
					onwardPassengerRows[i].addView(onwardNameFields[i]);

					onwardAgeFields[i] = new EditText(activityContext);
					onwardAgeFields[i].setLayoutParams(ageLayoutParams);
					onwardAgeFields[i].setHint("Age");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardAgeFields[i].setGravity(Gravity.CENTER);
					}

					onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardAgeFields[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
					onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardAgeFields[i]);

					onwardGenderSpinners[i] = new Spinner(activityContext);
					onwardGenderSpinners[i].setLayoutParams(genderLayoutParams);
					onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardGenderSpinners[i].setGravity(Gravity.CENTER);
					}

					// Set up the adapter
					onwardGenderSpinners[i].setAdapter(genderAdapter);
					onwardPassengerRows[i].addView(onwardGenderSpinners[i]);

					onwardSeatFields[i] = new EditText(activityContext);
					onwardSeatFields[i].setLayoutParams(seatLayoutParams);
					onwardSeatFields[i].setText(seatInfo[0]);
					// Not focusable, so the seat label is shown but cannot be edited.
					onwardSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardSeatFields[i].setGravity(Gravity.CENTER);
					}

					onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
					onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardSeatFields[i]);
					passengerContainer.addView(onwardPassengerRows[i]);
				}

				// Return rows repeat the onward rows in returnPassengerLayout, without the
				// registered-name prefill.
				returnPassengerLayout.setVisibility(View.VISIBLE);

				returnPassengerRows = new LinearLayout[returnStore.getPassengerCount()];
				returnNameFields = new EditText[returnStore.getPassengerCount()];
				returnAgeFields = new EditText[returnStore.getPassengerCount()];
				returnGenderSpinners = new Spinner[returnStore.getPassengerCount()];
				returnSeatFields = new EditText[returnStore.getPassengerCount()];

				String[] returnSeatRows = returnStore.getSeatList().split("\\|");

				//  Seats Fields Assignment
				for (int i = 0; i < returnStore.getPassengerCount(); i++) {
					String[] seatInfo = returnSeatRows[i].split(",");

					returnPassengerRows[i] = new LinearLayout(activityContext);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 2, 0, 0);
					returnPassengerRows[i].setLayoutParams(lp);
					returnPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);

					returnNameFields[i] = new EditText(activityContext);
					returnNameFields[i].setLayoutParams(fieldParams);
					returnNameFields[i].setHint("Name");
					returnNameFields[i].setSingleLine(true);
					returnNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						returnNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						returnNameFields[i].setGravity(Gravity.CENTER);
					}

					returnNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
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

					returnAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					returnAgeFields[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
					returnAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					returnAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					returnPassengerRows[i].addView(returnAgeFields[i]);

					returnGenderSpinners[i] = new Spinner(activityContext);
					returnGenderSpinners[i].setLayoutParams(genderLayoutParams);
					returnGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						returnGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						returnGenderSpinners[i].setGravity(Gravity.CENTER);
					}

					// Set up the adapter
					returnGenderSpinners[i].setAdapter(genderAdapter);
					returnPassengerRows[i].addView(returnGenderSpinners[i]);

					returnSeatFields[i] = new EditText(activityContext);
					returnSeatFields[i].setLayoutParams(seatLayoutParams);
					returnSeatFields[i].setText(seatInfo[0]);
					returnSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						returnSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						returnSeatFields[i].setGravity(Gravity.CENTER);
					}

					returnSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					returnSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
					returnSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					returnPassengerRows[i].addView(returnSeatFields[i]);
					returnPassengerLayout.addView(returnPassengerRows[i]);

				}
			}
			// Fare summaries join seat entry i, fare i and tax i with their sum, and separate the
			// groups with '*'. The fare and tax lists lose their first character before splitting,
			// so ',500,450' yields 500 and 450. With seat entries 'A1|A2', fares ',500,450' and
			// taxes ',25,22.5' the result is 'A1,500,25,525.0*A2,450,22.5,472.5'.
			String[] returnRoutes = returnStore.getSeatList().split("\\|");
			String[] returnFares = returnStore.getSeatFares().substring(1).split(",");
			String[] returnTaxes = returnStore.getServiceTaxList().substring(1).split(",");
			// The loop length comes from the seat list, so the fare and tax lists must have at
			// least as many entries or the index goes out of range.
			for (int i = 0; i < returnRoutes.length; i++) {
				double rowTotal = Double.valueOf(returnFares[i]) + Double.valueOf(returnTaxes[i]);
				if (i == 0)
					returnFareSummary = returnRoutes[i] + "," + returnFares[i] + "," + returnTaxes[i] + "," + rowTotal;
				else
					returnFareSummary = returnFareSummary + "*" + returnRoutes[i] + "," + returnFares[i] + "," + returnTaxes[i] + "," + rowTotal;
			}

			String[] onwardRoutes = onwardStore.getSeatList().split("\\|");
			String[] onwardFares = onwardStore.getSeatFares().substring(1).split(",");
			String[] onwardTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
			for (int i = 0; i < onwardRoutes.length; i++) {
				double rowTotal = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);
				if (i == 0)
					onwardFareSummary = onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
				else
					onwardFareSummary = onwardFareSummary + "*" + onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
			}

		} else {
			// One-way setup. Return values are zeroed or emptied, because coupon and order
			// requests always carry return fields. grandTotal starts as the stored onward total.
			journeyType = 1;

			onwardRouteId = onwardStore.getRouteId();
			returnRouteId = 0;
			boardingPointCode = String.valueOf(onwardStore.getBoardingPointId());
			returnBoardingPointCode = "";
			onwardJourneyInfo = onwardStore.getOrderReference();
			// Written as '0.0' here and as '0' for the onward leg; both parse to 0.0 in coupon
			// requests.
			returnExtraCharge = "0.0";
			returnExtraChargeCode = "0";
			returnJourneyInfo = "";
			returnPassengerDetail = "";
			onwardPassengerDetail = onwardStore.getSeatFareDetails();
			onwardTotalFare = Double.parseDouble(onwardStore.getTotalFare());
			onwardAmount = onwardTotalFare;

			returnTotalFare = 0.0;
			returnAmount = returnTotalFare;
			onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
			onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
			returnJourneyDate = "";
			grandTotal = Double.parseDouble(onwardStore.getTotalFare());
			onwardPassengerCount = onwardStore.getPassengerCount();
			onwardExtraCharge = "0";
			onwardExtraChargeCode = "0";
			combinedBaseFare = Double.parseDouble(onwardStore.getBaseFare());
			// Same surcharge rule as for a return trip, with only the onward leg checked.
			if (bookingRepository.getSurcharge().equals("1")) {
				if (onwardStore.getSurcharge() != null && !onwardStore.getSurcharge().equals("") && !onwardStore.getSurcharge().equals("0")) {
					surchargeLayout.setVisibility(View.VISIBLE);
					surchargeTotal = Double.parseDouble(onwardStore.getSurcharge());
					surchargeAmountView.setText("" + surchargeTotal);
					payableAmountView.setText("" + (grandTotal + surchargeTotal));
				}
			} else {
				payableAmountView.setText("" + grandTotal);
			}

			// Same row building as for a return trip, onward leg only.
			if (passengerDetailMode == 1) {
				passengerDetailTitle.setVisibility(View.VISIBLE);
				passengerContainer.setVisibility(View.VISIBLE);
				onwardPassengerRows = new LinearLayout[onwardStore.getPassengerCount()];
				onwardNameFields = new EditText[onwardStore.getPassengerCount()];
				onwardAgeFields = new EditText[onwardStore.getPassengerCount()];
				onwardGenderSpinners = new Spinner[onwardStore.getPassengerCount()];
				onwardSeatFields = new EditText[onwardStore.getPassengerCount()];

				String[] seatRows = onwardStore.getSeatList().split("\\|");
				for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
					String[] seatInfo = seatRows[i].split(",");
					onwardPassengerRows[i] = new LinearLayout(activityContext);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 2, 0, 0);
					onwardPassengerRows[i].setLayoutParams(lp);
					onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);

					onwardNameFields[i] = new EditText(activityContext);
					onwardNameFields[i].setLayoutParams(fieldParams);
					onwardNameFields[i].setHint("Name");
					onwardNameFields[i].setSingleLine(true);
					onwardNameFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardNameFields[i].setGravity(Gravity.CENTER);
					}

					onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					if (bookingRepository.getRegName().length() > 0 && i == 0)
						onwardNameFields[0].setText(bookingRepository.getRegName());
					onwardPassengerRows[i].addView(onwardNameFields[i]);

					onwardAgeFields[i] = new EditText(activityContext);
					onwardAgeFields[i].setLayoutParams(ageLayoutParams);
					onwardAgeFields[i].setHint("Age");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardAgeFields[i].setGravity(Gravity.CENTER);
					}

					onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardAgeFields[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
					onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardAgeFields[i]);

					onwardGenderSpinners[i] = new Spinner(activityContext);
					onwardGenderSpinners[i].setLayoutParams(genderLayoutParams);
					onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardGenderSpinners[i].setGravity(Gravity.CENTER);
					}

					// Set up the adapter
					onwardGenderSpinners[i].setAdapter(genderAdapter);
					onwardPassengerRows[i].addView(onwardGenderSpinners[i]);

					onwardSeatFields[i] = new EditText(activityContext);
					onwardSeatFields[i].setLayoutParams(seatLayoutParams);
					onwardSeatFields[i].setText(seatInfo[0]);
					onwardSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardSeatFields[i].setGravity(Gravity.CENTER);
					}

					onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardSeatFields[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
					onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardSeatFields[i]);
					passengerContainer.addView(onwardPassengerRows[i]);
				}
			}
			// Builds the onward fare summary in the same '*'-joined format as the return-trip
			// branch.
			String[] onwardRoutes = onwardStore.getSeatList().split("\\|");
			String[] onwardFares = onwardStore.getSeatFares().substring(1).split(",");
			String[] onwardTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
			for (int i = 0; i < onwardRoutes.length; i++) {

				double rowTotal;
				rowTotal = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);

				if (i == 0)
					onwardFareSummary = onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
				else
					onwardFareSummary = onwardFareSummary + "*" + onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;

			}

		}

		// Contact fields start from the registered phone and e-mail.
		mobileField.setText(bookingRepository.getRegPhone());
		emailField.setText(bookingRepository.getRegEmail());
		// The single name field is shown only when per-passenger rows are off.
		if (passengerDetailMode == 0) {
			nameField.setVisibility(View.VISIBLE);
		}
		if (bookingRepository.getRegName().length() > 0)
			nameField.setText(bookingRepository.getRegName());

		// When any of the three fields is still empty and a stored passenger record exists, all
		// three are overwritten with the passenger's phone, name and e-mail.
		if ((mobileField.getText().toString().isEmpty() ||
				emailField.getText().toString().isEmpty() ||
				nameField.getText().toString().isEmpty()) && bookingRepository.isPassenger()) {
			mobileField.setText(bookingRepository.getPasPhone());
			nameField.setText(bookingRepository.getPasName());
			emailField.setText(bookingRepository.getPasEmail());
		}
		// Fetch at start-up: with exactly ten characters in the mobile field, the default coupon
		// is fetched as soon as a name is present. In passenger-detail mode the name comes from
		// the first passenger row and is copied into the contact field first. Without a name only
		// a prompt is shown.
		if (!(mobileField.getText().toString() == null) && mobileField.getText().toString().length() > 0 && mobileField.getText().toString().length() == 10) {
			if (passengerDetailMode == 1) {
				if (onwardNameFields[0].getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
				} else {
					nameField.setText(onwardNameFields[0].getText().toString());
					getDefaultCouponDetails();
				}
			} else {
				if (nameField.getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
				} else {
					getDefaultCouponDetails();
				}
			}
		}

		// Places the cursor after any prefilled name.
		nameField.setSelection(nameField.getText().length());

		termsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
				startActivity(intent);

			}
		});

		// Runs after every edit of the mobile field. Each time the trimmed text is exactly ten
		// characters, it hides the keyboard and, when online and a name is present, refreshes the
		// default coupon. Changing a digit passes back through ten characters, so it fetches
		// again.
		mobileField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				if (editable.toString().trim().length() == 10) {

					// Hides the keyboard once the tenth character is in, since the number is
					// complete at that point.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);

					if (!networkChecker.isConnected()) {
						MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.checkyournetConnction)));
						return;
					}
					if (passengerDetailMode == 1) {
						if (onwardNameFields[0].getText().toString().length() <= 0) {
							MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
							return;
						}
						// In row mode the contact name is copied from the first passenger row
						// before the fetch, because the coupon request reads the name field.
						nameField.setText(onwardNameFields[0].getText().toString());
						getDefaultCouponDetails();
					} else {
						if (nameField.getText().toString().length() <= 0) {
							MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
							return;
						}
						getDefaultCouponDetails();
					}
				}
			}
		});

		// Builds a journey summary dialog from the stored journeys, not from the last coupon
		// reply. Seat lists keep only the first comma field of each '|' entry, so 'A1,x|A2,y'
		// shows as 'A1|A2'. With the surcharge setting on, each leg's total shows its stored total
		// plus that leg's surcharge.
		viewInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				journeyInfoDialog = new Dialog(PaymentSelectionActivityV2.this);
				journeyInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				journeyInfoDialog.setCancelable(true);
				journeyInfoDialog.setContentView(R.layout.dialog_journey_info);

				// The dialog window starts as wrap-content; just before showing it is widened to
				// match the parent.
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.copyFrom(journeyInfoDialog.getWindow().getAttributes());
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				journeyInfoDialog.getWindow().setAttributes(layoutParams);

				LinearLayout ll = (LinearLayout) journeyInfoDialog.findViewById(R.id.ll_onwardjourneyinfo);
				LinearLayout ll1 = (LinearLayout) journeyInfoDialog.findViewById(R.id.ll_returnjourneyinfo);

				Button btnOk = (Button) journeyInfoDialog.findViewById(R.id.btn_ok);

				TextView txtcityname = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.city_names);
				TextView txtdate = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_jdate);
				TextView txtdeparturetime = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_dtime);
				TextView txtarrivaltime = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_arrivaltime);
				TextView txtpassenger = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_passenger);
				TextView txtseat = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_seatlist);
				TextView txtbseprice = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_baseFare);
				TextView txtgst = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_gst);
				TextView txttotalprice = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_totalamount);
				TextView txtsurcharge = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_surcharge);
				LinearLayoutCompat ll_surcharge = (LinearLayoutCompat) journeyInfoDialog.findViewById(R.id.ll_surcharge);
				AppCompatTextView surchargeLabelPay = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_title);

				TextView txtcityname1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.city_names1);
				TextView txtdate1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_jdate1);
				TextView txtdeparturetime1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_dtime1);
				TextView txtarrivaltime1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_arrivaltime1);
				TextView txtpassenger1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_passenger1);
				TextView txtseat1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_seatlist1);
				TextView txtbseprice1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_baseFare1);
				TextView txtgst1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_gst1);
				TextView txttotalprice1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_totalamount1);
				TextView txtsurcharge1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_surcharge1);
				LinearLayoutCompat ll_surcharge1 = (LinearLayoutCompat) journeyInfoDialog.findViewById(R.id.ll_surcharge1);
				AppCompatTextView surchargeLabelPay1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_title1);
				TextView txtpayabletotalprice1 = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_payabletotalamount);
				AppCompatTextView totalDiscountLabel = (AppCompatTextView) journeyInfoDialog.findViewById(R.id.tv_total_discount_amount);
				LinearLayoutCompat totalDiscountView = (LinearLayoutCompat) journeyInfoDialog.findViewById(R.id.ll_total_discount_amount);

				if (bookingRepository.getReturnTrip() == 2) {

					// Onward seat labels are joined with '|', in seat-list order.
					String[] rowData = onwardStore.getSeatList().split("\\|");
					String seatList = "";

					for (int i = 0; i < rowData.length; i++) {
						String[] seatInfo = rowData[i].split(",");
						if (i == 0) {
							seatList = seatInfo[0];
						} else {
							seatList = seatList + "|" + seatInfo[0];
						}
					}
					String[] rowData1 = returnStore.getSeatList().split("\\|");
					String seatList2 = "";
					for (int i = 0; i < rowData1.length; i++) {
						String[] seatInfo = rowData1[i].split(",");
						if (i == 0) {
							seatList2 = seatInfo[0];
						} else {
							seatList2 = seatList2 + "|" + seatInfo[0];
						}
					}

					// The visibility toggles inside these branches are overridden further down,
					// where both panels are made visible before showing.
					if (bookingRepository.getSurcharge().equals("1")) {

						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(onwardStore.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(onwardStore.getArrivalTime()));
						txtpassenger.setText(String.valueOf(onwardStore.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(onwardStore.getBaseFare()));
						txtgst.setText(String.valueOf(onwardStore.getGst()));
						txtsurcharge.setText(String.valueOf(onwardStore.getSurcharge()));
						txttotalprice.setText(String.valueOf(Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(onwardStore.getSurcharge())));
						ll_surcharge.setVisibility(View.VISIBLE);

					} else {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);

						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(onwardStore.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(onwardStore.getArrivalTime()));
						txtpassenger.setText(String.valueOf(onwardStore.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(onwardStore.getBaseFare()));
						txtgst.setText(String.valueOf(onwardStore.getGst()));
						txttotalprice.setText(String.valueOf(onwardStore.getTotalFare()));
						ll_surcharge.setVisibility(View.GONE);
					}

					if (bookingRepository.getSurcharge().equals("1")) {

						ll.setVisibility(View.GONE);
						ll1.setVisibility(View.VISIBLE);
						txtcityname1.setText(bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName());
						txtdate1.setText(String.valueOf(bookingRepository.getReturnJourneyDate()));
						txtdeparturetime1.setText(String.valueOf(returnStore.getDepartureTime()));
						txtarrivaltime1.setText(String.valueOf(returnStore.getArrivalTime()));
						txtpassenger1.setText(String.valueOf(returnStore.getPassengerCount()));
						txtseat1.setText(String.valueOf(seatList2));
						txtbseprice1.setText(String.valueOf(returnStore.getBaseFare()));
						txtgst1.setText(String.valueOf(returnStore.getGst()));
						txtsurcharge1.setText(String.valueOf(returnStore.getSurcharge()));
						txttotalprice1.setText(String.valueOf(Double.parseDouble(returnStore.getTotalFare()) + Double.parseDouble(returnStore.getSurcharge())));
						// The combined payable line adds the return total, the return surcharge
						// and the onward total.
						txtpayabletotalprice1.setText(String.valueOf(Double.parseDouble(returnStore.getTotalFare()) + Double.parseDouble(returnStore.getSurcharge()) + Double.parseDouble(onwardStore.getTotalFare())));
						ll_surcharge1.setVisibility(View.VISIBLE);
					} else {
						ll.setVisibility(View.GONE);
						ll1.setVisibility(View.VISIBLE);

						txtcityname1.setText(bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName());
						txtdate1.setText(String.valueOf(bookingRepository.getReturnJourneyDate()));
						txtdeparturetime1.setText(String.valueOf(returnStore.getDepartureTime()));
						txtarrivaltime1.setText(String.valueOf(returnStore.getArrivalTime()));
						txtpassenger1.setText(String.valueOf(returnStore.getPassengerCount()));
						txtseat1.setText(String.valueOf(seatList2));
						txtbseprice1.setText(String.valueOf(returnStore.getBaseFare()));
						txtgst1.setText(String.valueOf(returnStore.getGst()));
						txttotalprice1.setText(String.valueOf(returnStore.getTotalFare()));
						txtpayabletotalprice1.setText(String.valueOf(Double.parseDouble(returnStore.getTotalFare()) + Double.parseDouble(onwardStore.getTotalFare())));
						ll_surcharge1.setVisibility(View.GONE);
					}

					// Both panels are made visible here, whatever the branches above set, because
					// this is a return trip.
					try {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.VISIBLE);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								journeyInfoDialog.cancel();
							}
						});

						if (journeyInfoDialog.getWindow() != null) {
							journeyInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						}

						journeyInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// Skipped when the activity is finishing, since showing a dialog on a
						// finishing activity's window can fail.
						if (!PaymentSelectionActivityV2.this.isFinishing()) {
							journeyInfoDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// One-way variant: only the onward panel is filled and shown.
					String[] rowData = onwardStore.getSeatList().split("\\|");
					String seatList = "";

					for (int i = 0; i < rowData.length; i++) {
						String[] seatInfo = rowData[i].split(",");
						if (i == 0) {
							seatList = seatInfo[0];
						} else {
							seatList = seatList + "|" + seatInfo[0];
						}
					}

					if (bookingRepository.getSurcharge().equals("1")) {

						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(onwardStore.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(onwardStore.getArrivalTime()));
						txtpassenger.setText(String.valueOf(onwardStore.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(onwardStore.getBaseFare()));
						txtgst.setText(String.valueOf(onwardStore.getGst()));
						txtsurcharge.setText(String.valueOf(onwardStore.getSurcharge()));
						txttotalprice.setText(String.valueOf(Double.parseDouble(onwardStore.getTotalFare()) + Double.parseDouble(onwardStore.getSurcharge())));
						ll_surcharge.setVisibility(View.VISIBLE);

					} else {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(onwardStore.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(onwardStore.getArrivalTime()));
						txtpassenger.setText(String.valueOf(onwardStore.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(onwardStore.getBaseFare()));
						txtgst.setText(String.valueOf(onwardStore.getGst()));
						txttotalprice.setText(String.valueOf(onwardStore.getTotalFare()));
						ll_surcharge.setVisibility(View.GONE);
					}

					try {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (journeyInfoDialog != null) {
									journeyInfoDialog.cancel();
								}
							}

						});

						if (journeyInfoDialog != null) {
							if (journeyInfoDialog.getWindow() != null) {
								journeyInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							}
							journeyInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							if (!PaymentSelectionActivityV2.this.isFinishing()) {
								journeyInfoDialog.show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		// Asks for confirmation, then stores the trip as one-way (return-trip value 0, return
		// route flag '0') and starts a fresh copy of this screen, so onCreate works everything out
		// again without the return leg.
		discardReturnTripButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog = new Dialog(PaymentSelectionActivityV2.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exitdialog);
				// Not cancelable, so the user must choose one of the two buttons.
				exitDialog.setCancelable(false);
				TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
				text.setText(getResources().getString(R.string.discardreturntripdialog));
				Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
				Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);

				btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.cancel();
						bookingRepository.setReturnTrip(0);
						bookingRepository.setRouteApiCallReturnFlag("0");
						// reload this screen as a one-way booking
						Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
						startActivity(intent);

						finish();
						try {
							ActivityUtils.applyTransition(PaymentSelectionActivityV2.this);
						} catch (Exception e) {
							// transition failed, nothing to do
						}
					}
				});
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.cancel();
					}
				});
				exitDialog.show();
			}

		});

		// Shows the coupon box and its apply button in place of the redeem prompt.
		redeemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				couponCodeEdit.setVisibility(View.VISIBLE);
				redeemCodeButton.setVisibility(View.VISIBLE);
				redeemButton.setVisibility(View.GONE);
				couponTitleView.setText(R.string.RedeemYourCouponCode);
				couponCodeEdit.requestFocus();
			}
		});

		// Applies a typed coupon. Name, mobile and e-mail fall back to the registered values, but
		// the checks test the fields. On success it disables Pay Now, sets couponPending so the
		// reply shows the coupon message, and clears openDialogFlag so the reply does not open the
		// payment confirmation.
		redeemCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (nameField.getText().toString().length() <= 0)
					customerName = bookingRepository.getRegName();
				else
					customerName = nameField.getText().toString();

				if (mobileField.getText().toString().length() <= 0)
					confirmedMobile = bookingRepository.getRegPhone();
				else
					confirmedMobile = mobileField.getText().toString();

				if (emailField.getText().toString().length() <= 0)
					email = bookingRepository.getRegEmail();
				else
					email = emailField.getText().toString();

				// Checks run in order: coupon present, at least one contact field, e-mail present,
				// mobile present, ten-digit mobile, loose e-mail pattern.
				if (couponCodeEdit.getText().toString().trim().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.enterCouponCode)));
				} else if (mobileField.getText().toString().length() <= 0 &&
						emailField.getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.FillDetails)));
				} else if (emailField.getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.enterEmail)));
				} else if (mobileField.getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.enterMobail)));
				} else if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validMobileNo)));
				} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validEmail)));
				} else {
					if (!networkChecker.isConnected()) {
						MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.checkyournetConnction)));
						return;
					}

					// Pay Now stays off until the coupon reply comes back with a positive total.
					payNowButton.setEnabled(false);
					couponPending = 1;
					openDialogFlag = 0;

					try {
						loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
						loadingDialog.setIndeterminate(true);
						loadingDialog.setMessage(getString(R.string.LoadingPleaseWait));
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					} catch (Exception e) {
						// do nothing
					}

					appliedCouponCode = couponCodeEdit.getText().toString().trim();

					// Runs on the default serial executor, so it waits behind any other
					// PaymentTask already queued that way.
					new PaymentTask().execute(
							"ApplyDiscountCoupon",
							requestBuilder.buildApplyDiscountCoupon(
									userId,
									appliedCouponCode,
									emailField.getText().toString(), onwardRouteId, returnRouteId, tripCount,
									mobileField.getText().toString(),
									onwardPassengerCount, onwardAmount,
									boardingPointCode, returnBoardingPointCode, contactNumber,
									returnPassengerCount,
									returnAmount,
									"",
									"",
									onwardPassengerDetail,
									returnPassengerDetail,
									Double.valueOf(onwardExtraCharge), Double.valueOf(returnExtraCharge),
									onwardExtraChargeCode,
									returnExtraChargeCode
							)
					);
				}
			}

		});

		// Main path to payment. It checks the network; in passenger-detail mode it requires a name
		// and an age in every row and rebuilds the passenger strings from the rows and spinners.
		// After the booking-enabled setting, the strict e-mail, ten-digit mobile and terms checks,
		// it sets openDialogFlag and calls getDefaultCouponDetails. The confirmation dialog opens
		// only when the refreshed ApplyDiscountCoupon reply comes back with a positive total.
		payNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.checkyournetConnction)));
					return;
				}
				if (passengerDetailMode == 1) {
					if (bookingRepository.getReturnTrip() == 2) {
						// The first empty name or age stops the whole tap with a message; rows are
						// checked in order and the onward rows come first.
						for (int i = 0; i < onwardStore.getPassengerCount(); i++) {
							if (onwardNameFields[i].getText().toString().trim().length() <= 0) {
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validName)));
								return;
							}
							if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validAge)));
								return;
							}
							// Ages and names are joined with commas in row order, for example ages
							// '34,29' and names 'A,B'.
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
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validName)));
								return;
							}
							if (returnAgeFields[i].getText().toString().trim().length() <= 0) {
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validAge)));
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
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validName)));
								return;
							}
							if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
								MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.validAge)));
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

					// Every per-leg string is reset before rebuilding, so nothing from an earlier
					// tap survives.
					onwardPassengerDetail = "";
					returnPassengerDetail = "";
					onwardSeatGenders = "";
					returnSeatGenders = "";
					onwardGenders = "";
					returnGenders = "";
					if (bookingRepository.getReturnTrip() == 2) {
						String[] onwardRoutesAgain = onwardStore.getSeatList().split("\\|");
						// The fare and tax lists are read the same way as in onCreate: first
						// character dropped, then split on ','.
						String[] onwardFares = onwardStore.getSeatFares().substring(1).split(",");
						String[] onwardTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
						for (int i = 0; i < onwardRoutesAgain.length; i++) {

							double rowTotal = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);
							String[] rowData1 = onwardRoutesAgain[i].split(",");
							if (i == 0) {
								// Entry format 'seat,gender,fare,tax,total', for example
								// 'A1,M,500,25,525.0', with entries joined by '#'.
								// onwardSeatGenders keeps 'seat,gender' pairs joined by '|', and
								// onwardGenders only the genders joined by ','.
								onwardPassengerDetail = rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
								onwardSeatGenders = rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
								onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();

							} else {
								onwardPassengerDetail = onwardPassengerDetail + "#" + rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
								onwardSeatGenders = onwardSeatGenders + "|" + rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
								onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
							}

						}

						String[] returnRoutesAgain = returnStore.getSeatList().split("\\|");
						String[] returnFares = returnStore.getSeatFares().substring(1).split(",");
						String[] returnTaxes = returnStore.getServiceTaxList().substring(1).split(",");

						// This loop runs to the return passenger count rather than the seat list
						// length, so the seat, fare and tax lists must each have at least that
						// many entries.
						for (int i = 0; i < returnStore.getPassengerCount(); i++) {

							double rowTotal = Double.valueOf(returnFares[i]) + Double.valueOf(returnTaxes[i]);
							String[] rowData1 = returnRoutesAgain[i].split(",");
							if (i == 0) {
								returnPassengerDetail = rowData1[0] + "," + returnGenderSpinners[i].getSelectedItem().toString() + "," + returnFares[i] + "," + returnTaxes[i] + "," + rowTotal;
								returnSeatGenders = rowData1[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
								returnGenders = returnGenderSpinners[i].getSelectedItem().toString();

							} else {
								returnPassengerDetail = returnPassengerDetail + "#" + rowData1[0] + "," + returnGenderSpinners[i].getSelectedItem().toString() + "," + returnFares[i] + "," + returnTaxes[i] + "," + rowTotal;
								returnSeatGenders = returnSeatGenders + "|" + rowData1[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
								returnGenders = returnGenders + "," + returnGenderSpinners[i].getSelectedItem().toString();
							}

						}
					} else {
						returnPassengerDetail = "";

						String[] onwardRoutesAgain = onwardStore.getSeatList().split("\\|");
						String[] onwardFares = onwardStore.getSeatFares().substring(1).split(",");
						String[] onwardTaxes = onwardStore.getServiceTaxList().substring(1).split(",");
						for (int i = 0; i < onwardStore.getPassengerCount(); i++) {

							double rowTotal = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);
							String[] rowData1 = onwardRoutesAgain[i].split(",");
							if (i == 0) {
								onwardPassengerDetail = rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
								onwardSeatGenders = rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
								onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();

							} else {
								onwardPassengerDetail = onwardPassengerDetail + "#" + rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
								onwardSeatGenders = onwardSeatGenders + "|" + rowData1[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
								onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
							}

						}

					}
				}

				// Booking switched off (setting index 5 is '0') opens the disabled screen instead.
				if (appSettings[5].equals("0")) {
					Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
					startActivity(intent);
				} else if (nameField.getText().toString().length() > 0 &&
						mobileField.getText().toString().length() > 0 &&
						emailField.getText().toString().length() > 0) {

					if (!emailField.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
						emailField.setError(getString(R.string.validEmail));
					} else if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
						mobileField.setError(getString(R.string.validMobileNo));
					} else if (!acceptTermsCheck.isChecked()) {
						MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.agreeTandC)));
					} else {
						// Marks this refresh as started by Pay Now. Pay Now stays disabled until
						// the refreshed fares come back positive.
						openDialogFlag = 1;
						payNowButton.setEnabled(false);

						if (couponCodeEdit.getText().toString().trim().length() > 0)
							appliedCouponCode = couponCodeEdit.getText().toString().trim();
						else {
							appliedCouponCode = couponCode;
						}
						// The coupon fetch is what finally leads to the confirmation dialog;
						// nothing is sent to the booking service from this handler itself.
						getDefaultCouponDetails();
					}
				} else {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.fillDetails)));
				}
			}
		});

		// After confirmation, it resets the trip to one-way and the return route flag, then opens
		// the home drawer screen in a new task that clears the back stack, so the user cannot go
		// back to this checkout.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				exitDialog = new Dialog(PaymentSelectionActivityV2.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exitdialog);
				exitDialog.setCancelable(false);

				TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
				text.setText(getResources().getString(R.string.canceltransaction));
				Button btnPositive = (Button) exitDialog.findViewById(R.id.btnPositive);
				Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);

				btnPositive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.cancel();
						bookingRepository.setReturnTrip(0);
						bookingRepository.setRouteApiCallReturnFlag("0");
						Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();

					}
				});
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.cancel();
					}
				});
				exitDialog.show();
			}
		});
	}
    /**
     * Booking info sent with card confirmations; it starts empty.
     */
    private String bookingInfo = "";


    /**
     * These coupon fields are sent with FetchDefaultDiscountCoupon.
     */
    String couponOnwardJourney;
    String couponReturnJourney;
    String couponOnwardRoute;
    private int couponUserId;
    String returnJourneyTime;
    String onwardPassengerSummary;
    String dropTime;

    //------- Return details
    private String destinationName = "";
    public String onwardBoardingCode;
    public String returnBoardingCode;
    public String bookingRef;
    public String returnBookingRef;
    public String onwardCoachCode;
    public String returnCoachCode;

    public double walletAmount;
    public double convenienceFee;
    public double gstAmount;
    public double returnWalletAmount;
    public double returnConvenienceFee;
    public double returnGstAmount;
    public double convenienceFee2;

    private String ecommerceOrderId;

    private double serviceCharge;
    private String returnBoardingPoint = "";

    private String customerEmail;
    private String cityCode;
    private String returnBlockId;
    private String onwardBlockId;
    private String returnBlockStatus;
    private String onwardBlockStatus;
    /**
     * 0 before the first seat-block reply of a payment attempt and 1 before the second. It is
     * reset to 0 when the user confirms Pay Now in the fare dialog.
     */
    int blockIndex = 0;
    private String onwardExtraInfo = "";

    private String couponCode2;
    private String bookingDetails = "";

    /**
     * Gateway URL from the Insert_Order reply. When it is empty, the user stays on this screen and
     * sees an alert.
     */
    private String pgUrl = "";
    String couponCodeResult = "";
    String couponMsg;
    private double[] onwardFareArray;
    private String[] baseFareList;
    private String[] onwardFareTypeArray;
    private String[] apiSeatStrings;
    private int couponId;
    private String onwardBookingType;
    private String returnBookingType;
    private String dialogMessage;
    private String customerName2;
    private int bookingStatus;

    private String orderId2;
    private String bookingNote, bookingMessage;

    /**
     * onResume
     * <p/>
     * Redirects to DisabledActivity when online booking is disabled.
     */
    @Override
    protected void onResume() {
        // Runs after onCreate on first start and again on every return to the screen.
        super.onResume();

        // The value checked is the one read when this screen was created, because appSettings is
        // filled only in onCreate.
        if (appSettings[1].equals("0")) {
            Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(intent);
            // close this activity
            finish();
        }
    }

    /**
     * confirmBooking
     * <p/>
     * Method to call the Insert_ConfirmPassBooking Web API for the onward journey
     */
    private void confirmBooking() {
        // Card-path booking for a one-way trip, sent once the seat block has succeeded and
        // cardVerifiedFlag is set. The card number and name are captured from the fields at this
        // moment.
        cardNumber = cardNumberEdit.getText().toString();
        customerName = nameField.getText().toString();

        orderId2 = "";
        bookingNote = "";
        bookingStatus = 0;
        bookingMessage = "";
        /*
         * Displays a progress dialog to show that the details are being sent.
         */
        try {
            // Dismissed by the reply handler for Insert_ConfirmPassBooking. If the dialog fails to
            // show, the error is ignored and the request still goes out.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage("Sending info...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
        }
        // Route text runs from origin to destination, using the stored city names.
        String route = bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName();

        // Place names have '&' escaped as '&amp;', the XML entity, so a name like 'A & B' can go
        // into the request text. The onward date is sent reversed to dd-MM-yyyy, and grandTotal
        // fills several amount slots.
        new PaymentTask().execute("Insert_ConfirmPassBooking", requestBuilder.buildConfirmBookingRequest(companyId, bookingInfo, adultCount,
                emailField.getText().toString().trim(), mobileField.getText().toString().trim(),
                nameField.getText().toString(),
                grandTotal, convenienceFee2, mobileField.getText().toString().trim(), String.valueOf(netAmount), onwardExtraInfo, onwardStore.getRouteId(),
                onwardStore.getRouteTimeId(), walletAmount, onwardBoardingCode, onwardStore.getBusTypeId(), onwardStore.getArrangementId(), onwardStore.getPassengerCount(), convenienceFee2,
                onwardPassengerSummary, onwardStore.getBoardingPointId(), onwardStore.getBoardingPointName().replaceAll("&", "&amp;"), onwardStore.getPickupTime(), bookingRepository.getFromCityId(),
                bookingRepository.getFromCityName(), journeyTime, onwardStore.getDepartureTime(), onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                onwardStore.getRouteName().replaceAll("&", "&amp;"), onwardAmount, serviceCharge, boardingPoint, onwardStore.getDroppingPointId(),
                onwardStore.getDroppingPointName().replaceAll("&", "&amp;"), onwardStore.getDropTime(), onwardStore.getSeatNames(),
                onwardCoachCode, onwardStore.getSeatTypes(), onwardStore.getSeatGenders(),
                onwardStore.getSeatFares(), couponAmount, gstAmount, onwardStore.getTotalFare(), discountText, 0, onwardBookingType,
                convenienceFee, bookingRef, dialogMessage, onwardExtraChargeCode, route, 0,
                bookingRepository.getToCityId(), bookingRepository.getToCityName(),
                onwardStore.getSeatFares(), Double.parseDouble(onwardStore.getBaseFare()), onwardStore.getServiceTaxList(), Double.parseDouble(onwardStore.getGst()),
                "", 0.0, "", String.valueOf(walletAmount), String.valueOf(gstAmount),
                String.valueOf(convenienceFee), String.valueOf(grandTotal), cardBalance,
                "1", "123", "1", String.valueOf(grandTotal), String.valueOf(grandTotal),
                deviceId, cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), "", "", "", "0"));
    }

    /**
     * confirm return Booking
     * Method to call the Confirm Return Booking Web API
     */
    private void confirmReturnBooking() {
        // Same request as confirmBooking with the return leg's store details appended after the
        // onward ones.
        cardNumber = cardNumberEdit.getText().toString();
        customerName = nameField.getText().toString();

        orderId2 = "";
        bookingNote = "";
        bookingStatus = 0;
        bookingMessage = "";

        /**
         * Displays a progress dialog to show that the details are being sent.
         */
        try {
            // Dismissed by the same reply handler as the one-way card booking.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage("Sending info...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
        }

        if (cardBalance != null && !(grandTotal > Double.parseDouble(cardBalance))) {
            String.valueOf(grandTotal);
            String.valueOf(Double.parseDouble(cardBalance) - grandTotal);
        }
        String route = bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName();
        // The return route text runs from destination back to origin.
        String route2 = bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName();

        // The return date is reversed the same way as the onward date, and return place names are
        // escaped for XML in the same way.
        new PaymentTask().execute("Insert_ConfirmPassBooking", requestBuilder.buildConfirmBookingRequest(companyId, bookingInfo, adultCount,
                emailField.getText().toString().trim(), mobileField.getText().toString().trim(),
                nameField.getText().toString(),
                grandTotal, convenienceFee2, mobileField.getText().toString().trim(), String.valueOf(netAmount), onwardExtraInfo, onwardStore.getRouteId(),
                onwardStore.getRouteTimeId(), walletAmount, onwardBoardingCode, onwardStore.getBusTypeId(), onwardStore.getArrangementId(), onwardStore.getPassengerCount(), convenienceFee2,
                onwardPassengerSummary, onwardStore.getBoardingPointId(), onwardStore.getBoardingPointName().replaceAll("&", "&amp;"), onwardStore.getPickupTime(), bookingRepository.getFromCityId(), bookingRepository.getFromCityName(),
                journeyTime, onwardStore.getDepartureTime(), onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                onwardStore.getRouteName().replaceAll("&", "&amp;"), onwardAmount, serviceCharge, boardingPoint, onwardStore.getDroppingPointId(), onwardStore.getDroppingPointName().replaceAll("&", "&amp;"),
                onwardStore.getDropTime(), onwardStore.getSeatNames(), onwardCoachCode, onwardStore.getSeatTypes(), onwardStore.getSeatGenders(),
                onwardStore.getSeatFares(), couponAmount, gstAmount, onwardStore.getTotalFare(),
                discountText, 0, onwardBookingType, convenienceFee, bookingRef, dialogMessage, onwardExtraChargeCode, route,
                0, bookingRepository.getToCityId(), bookingRepository.getToCityName(), onwardStore.getSeatFares(), Double.parseDouble(onwardStore.getBaseFare()),
                onwardStore.getServiceTaxList(), Double.parseDouble(onwardStore.getGst()), "", 0.0, "",
                String.valueOf(walletAmount), String.valueOf(gstAmount), String.valueOf(convenienceFee),
                String.valueOf(grandTotal), cardBalance,
                "1", "123", "1", String.valueOf(grandTotal), String.valueOf(grandTotal), deviceId,
                cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), "", "", "", "0",
                destinationName, returnStore.getRouteId(), returnStore.getRouteTimeId(), returnWalletAmount, returnBoardingCode, returnStore.getBusTypeId(), returnStore.getArrangementId(),
                returnStore.getPassengerCount(), convenienceFee2, dropTime, returnStore.getBoardingPointId(), returnStore.getBoardingPointName().replaceAll("&", "&amp;"), returnStore.getPickupTime(),
                bookingRepository.getToCityId(), bookingRepository.getToCityName(), returnJourneyTime, returnStore.getDepartureTime(), returnDateParts[2] + "-" + returnDateParts[1] + "-" +
                        returnDateParts[0], returnStore.getRouteName().replaceAll("&", "&amp;"), advanceAmount, returnBaseFare, returnBoardingPoint,
                returnStore.getDroppingPointId(), returnStore.getDroppingPointName().replaceAll("&", "&amp;"), returnStore.getDropTime(), returnStore.getSeatNames(), returnCoachCode, returnStore.getSeatTypes(), returnStore.getSeatGenders(),
                returnStore.getSeatFares(), returnCouponAmount, returnGstAmount, returnStore.getTotalFare(), returnDiscountText, 0,
                returnBookingType, returnConvenienceFee, returnBookingRef, cardHolderName,
                returnExtraChargeCode, route2, 0, bookingRepository.getFromCityId(), bookingRepository.getFromCityName(), returnStore.getSeatFares(), Double.parseDouble(returnStore.getBaseFare()),
                returnStore.getServiceTaxList(), Double.parseDouble(returnStore.getGst()), "", 0.0,
                "", String.valueOf(returnWalletAmount), String.valueOf(returnGstAmount), String.valueOf(returnConvenienceFee),  String.valueOf(grandTotal), cardBalance, "1", "123", "1", String.valueOf(grandTotal),
                String.valueOf(grandTotal), deviceId, cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), "", "", "", "0"));
    }

    /**
     * Method to fetch the details from the soap call
     */
    public void parseStatusMessage(String result, String methodName) {

        // Only the resend-OTP reply uses this. Each element named after the method has its
        // StatusMessage copied into otpMessage, so the last element that has one wins. A missing
        // tag leaves otpMessage as it was.
        Document doc = apiHelper.parseXml(result);

        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;
            try {
                otpMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * getDefaultCouponDetails
     * <p/>
     * Validates the entered e-mail and fetches the default discount coupon
     * for the given journey detail.
     */
    public void getDefaultCouponDetails() {
        // Every fare refresh starts here. contactNumber is filled from the mobile field only if it
        // is still empty. With an e-mail that passes the strict pattern, it disables Pay Now,
        // shows a blocking progress dialog and sends FetchDefaultDiscountCoupon. The reply handler
        // then sends ApplyDiscountCoupon, and that reply enables Pay Now again when the total is
        // positive. An invalid e-mail only shows a message.
        email = emailField.getText().toString();
        confirmedMobile = mobileField.getText().toString();
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = confirmedMobile;
        }
        if (email != null && email.length() > 0
                && email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            payNowButton.setEnabled(false);
            try {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage("Loading,Please Wait...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } catch (Exception e) {
            }
            new PaymentTask().execute("FetchDefaultDiscountCoupon", requestBuilder
                    .buildDefaultDiscountCoupon(couponUserId, emailField.getText().toString(), couponOnwardJourney,
                            mobileField.getText().toString(), nameField.getText().toString(), couponOnwardRoute, couponReturnJourney,
                            returnBoardingPointCode, journeyType));
        } else {
            MessageUtil.showMessage(this, getString(R.string.validEmail));
        }
    }

    /**
     * Method to fetch the customer details from the soap call
     */
    public void parseCustomerDetails(String result, String methodName) {

        // Copies CustID, CustName, CustEmail and CustMobile into customerId and the login fields.
        // Each tag is read on its own, so a missing or non-numeric value keeps the previous one.
        // The MyBookingLogin branch then needs customerId above 0.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        if (nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);

                Element element = (Element) item;

                if (element != null) {

                    try {
                        customerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        loginName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        loginEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        loginContact = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception ignored) {

                    }

                }
            }
        }
    }

    /**
     * Method to fetch the status from the soap call.
     */
    public void parseStatusResponse(String result, String methodName) {
        // Keeps only the Status text, in loginStatus; the StatusMessage lookup result is not
        // stored.
        Document doc = apiHelper.parseXml(result);

        NodeList nList = doc.getElementsByTagName(methodName);

        if (nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);

                Element element = (Element) item;
                if (element != null) {
                    try {
                        element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        loginStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }


    /**
     * Method to fetch the coupon code detail from the soap call
     */
    public void parseCouponCode(String result, String methodName) {

        // defaultCouponCode takes the CouponCode of the last element that has one. With no match
        // it keeps its earlier value, which starts as empty.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);
        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;

                if (element != null) {
                    try {
                        defaultCouponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }

    /**
     * Method to fetch the seat block details from the soap call; the first response
     * is kept for the onward journey and the second for the return journey.
     */
    public void parseBlockDetails(String result, String methodName) {

        // blockId, blockStatus and blockMessage hold the last parsed reply. blockIndex picks the
        // leg: 0 copies id and status into the onward fields, 1 into the return fields. It moves
        // on after every call, even when no element matched, so the second reply still lands in
        // the return slot. The BlockSeatV2 requests go through execute(), whose default serial
        // executor keeps the replies in the order they were sent.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }


        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    if (blockIndex == 0) {
                        onwardBlockId = blockId;
                        onwardBlockStatus = blockStatus;
                    } else if (blockIndex == 1) {
                        returnBlockId = blockId;
                        returnBlockStatus = blockStatus;
                    }
                }
            }
        }
        blockIndex++;
    }

    /**
     * Method to fetch the discount coupon fare details.
     */
    public void parseDiscountCouponDetails(String result, String methodName) {

        // Whenever at least one element matches, fresh arrays sized to the number of elements are
        // made, so no value from an earlier reply carries over; slot i holds element i. Each tag
        // is parsed on its own, so a missing or non-numeric tag leaves that slot at 0, 0.0 or null
        // while the other slots still fill. couponMessage is a single value, and the last element
        // with a CouponMsg wins.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }
        if (nList != null && nList.getLength() > 0) {
            couponJourneyTypes = new int[nList.getLength()];
            couponBaseFares = new double[nList.getLength()];
            couponGsts = new double[nList.getLength()];
            couponRoundedGsts = new double[nList.getLength()];
            couponTotals = new double[nList.getLength()];
            couponDiscounts = new double[nList.getLength()];
            couponCharges = new double[nList.getLength()];
            baseFareList = new String[nList.getLength()];
            couponServiceTaxLists = new String[nList.getLength()];
            couponRoundUpLists = new String[nList.getLength()];
            couponSeatDetails = new String[nList.getLength()];
            discountStatuses = new int[nList.getLength()];
            apiSeatStrings = new String[nList.getLength()];
            couponCodes = new String[nList.getLength()];
            couponIds = new String[nList.getLength()];
            couponNetFares = new double[nList.getLength()];
            couponNames = new String[nList.getLength()];
            couponRemarks = new String[nList.getLength()];

            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        // JourneyType 1 marks the onward values and 2 the return values; the
                        // ApplyDiscountCoupon handler ignores any other value.
                        couponJourneyTypes[temp] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponIds[temp] = element.getElementsByTagName("CouponId").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponCodes[temp] = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponBaseFares[temp] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        // couponGsts holds the tax before round-up; the rounded tax goes into
                        // couponRoundedGsts. The fare handler shows and totals the unrounded
                        // figure.
                        couponGsts[temp] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponRoundedGsts[temp] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        // Totalpayableamount becomes the leg total; the two leg totals together
                        // make grandTotal.
                        couponTotals[temp] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponDiscounts[temp] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponCharges[temp] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        baseFareList[temp] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponServiceTaxLists[temp] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponRoundUpLists[temp] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponMessage = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponSeatDetails[temp] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        discountStatuses[temp] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        apiSeatStrings[temp] = element.getElementsByTagName("API_SeatString").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponNetFares[temp] = Double.valueOf(element.getElementsByTagName("NetFare").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponNames[temp] = element.getElementsByTagName("CouponName").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponRemarks[temp] = element.getElementsByTagName("CouponRemark").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Method to fetch the details from the soap call.
     */
    public void parseOrderDetails(String result, String methodName) {

        // ecommerceOrderId, pgUrl, orderMessage and loginPassword come from the Insert_Order
        // reply. The password is later used for the automatic login.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }
        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        ecommerceOrderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        pgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        orderMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        loginPassword = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Method to fetch the details
     */
    public void parsePaymentOrderDetails(String result, String methodName) {
        // Reads the ConfirmPassBooking reply: OrderID into passOrderId, PGURL into passPgUrl,
        // Status into passStatus and StrMsg into passMessage. A missing tag keeps the previous
        // value.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;

            try {
                passOrderId = element.getElementsByTagName("OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("M_OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                passPgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                passStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                passMessage = element.getElementsByTagName("StrMsg").item(0).getTextContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Method to calculate the MD5
     */
    public String md5(String input) {

        try {
            // Hashes the bytes of the input in the platform default charset and writes the 16-byte
            // digest as 32 lowercase hex characters. Returns null only when MD5 is not available.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());

            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff makes negative bytes format as two hex digits, and the loop
                // pads with a leading zero: byte -1 gives 'ff', and byte 10 gives 'a', padded to
                // '0a'.
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Method to fetch the card details from the soap call
     */
    public void parseCardDetails(String result, String methodName) {

        // Fills the card check state: CardNo into verifiedCardNo, OTP into expectedOtp, IsValid
        // into cardStatus, StatusMsg into cardErrorMessage and CCM_Balance into cardBalance. The
        // other tags are read and then dropped. When a tag is missing, the first three keep the
        // values the generate button cleared just before the request.
        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;
            try {
                verifiedCardNo = element.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                expectedOtp = element.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardStatus = Integer.parseInt(element.getElementsByTagName("IsValid").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                Integer.parseInt(element.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("BaseFare").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("ServiceTax").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("RoundUP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardErrorMessage = element.getElementsByTagName("StatusMsg").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardBalance = element.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }
    private String[] seatParts;
    private double onwardTotal;
    private double returnTotal;
    private double totalGst;
    String onwardCouponRemark;
    private double totalBaseFare;
    String returnCouponRemark;
    String returnPassengerSummary;
    private int previousAdultCount;
    /**
     * Per-element arrays of the latest coupon fare reply; the ApplyDiscountCoupon handler copies
     * slot i to the onward or return fields according to couponJourneyTypes[i].
     */
    private int[] couponJourneyTypes;
    private double[] couponBaseFares;
    private double[] couponNetFares;
    private String loginName;
    private double[] couponGsts;
    private String loginEmail;
    private double[] couponTotals;
    private String loginContact;
    private double[] couponDiscounts;
    private String loginStatus;
    private double[] couponCharges;
    private String loginPassword;
    private String[] couponCodes;
    private String[] couponIds;
    private String[] couponNames;
    LinearLayout[] passengerLayouts;
    private String[] couponRemarks;
    private String[] couponSeatDetails;
    public double onwardBaseFare;
    public double onwardGst;
    public double onwardCharge;
    public String onwardCouponCode;
    public String onwardCouponId;
    public String onwardCouponName;
    public double returnNetFare;
    public double onwardNetFare;
    public double returnGst;
    private Dialog dialog;
    public double returnCharge;
    public String returnCouponCode;
    public String returnCouponId;
    public String returnCouponName;
    public double totalDiscount;
    /**
     * The same object as bookingRepository, under the name PaymentTask uses.
     */
    private AppPreferences preferences;
    private JourneyDetails onwardJourney;
    private String passMessage;
    private PaymentStore returnJourney;
    private int passStatus;
    private String passPgUrl;
    private String passOrderId;
    private String orderMessage = "";
    /**
     * Default coupon code from the last FetchDefaultDiscountCoupon reply; empty when none was
     * found.
     */
    String defaultCouponCode = "";
    /**
     * Counts BlockSeatV2 replies since the fare dialog was built. A return trip goes on to booking
     * only when it reaches 2.
     */
    int bookingStep = 0;
    private String returnExtraInfo = "";
    private String onwardBoardingPoint = "";
    private String onwardSeatTypes = "";
    private String returnSeatTypes = "";
    private String otpMessage = "";
    String onwardSeatDiscounts = "";
    String returnSeatDiscounts = "";

    /**
     * Runs one SOAP call per instance. doInBackground sends the prepared request for the named
     * action off the UI thread, and onPostExecute, back on the UI thread, parses the reply and
     * often starts the next PaymentTask. The action name is both the service method and the key
     * that picks the branch.
     */
    public class PaymentTask extends AsyncTask<String, Void, String> {

        String action;

        @Override
        protected String doInBackground(String... operation) {
            // operation[0] is the action name, operation[1] the prepared request
            action = operation[0];
            // The action is stored on the instance because onPostExecute receives only the reply
            // and needs it to choose a branch.
            return webServiceClient.callService(operation[0], operation[1]);
        }

        @Override
        protected void onPostExecute(String response) {

            // An empty reply counts as a failed call. Both dialog flags are cleared and the
            // progress dialog closed. For fare calls the mobile field is emptied with an error, so
            // typing ten characters again starts a new fetch. The network error screen opens in
            // every case.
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

                Intent errorIntent = new Intent(PaymentSelectionActivityV2.this,
                        InternetErrorActivity.class);
                errorIntent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(errorIntent);
            } else {
                // Takes the default coupon code, rebuilds each leg's passenger summary and seat
                // list, then at once sends ApplyDiscountCoupon with the typed code, or the default
                // code when the box is blank. The progress dialog shown by getDefaultCouponDetails
                // stays up until that second reply.
                if (action.equals("FetchDefaultDiscountCoupon")) {
                    parseCouponCode(response, "DefaultDiscountCoupon");
                    try {
                        // A blank result clears both codes, so an old default coupon is not
                        // applied to this refresh.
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
                    // In passenger-detail mode the summaries come from the rows:
                    // 'seat,gender,fare,tax,total' joined by '#', and 'seat,gender' joined by '|'.
                    // These feed the coupon request now and the order later. Otherwise the stored
                    // seat fare details and seat list are used as they are, and the boarding and
                    // extra-info strings are emptied.
                    if (passengerDetailMode == 1) {
                        if (preferences.getReturnTrip() == 2) {
                            String[] onward_seat = onwardJourney.getSeatList().split("\\|");
                            String[] onward_fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] onward_gst = onwardJourney.getServiceTaxList().substring(1).split(",");
                            for (int i3 = 0; i3 < onward_seat.length; i3++) {
                                double rowTotal = Double.valueOf(onward_fare[i3]) + Double.valueOf(onward_gst[i3]);
                                String[] seat_d = onward_seat[i3].split(",");
                                if (i3 == 0) {
                                    onwardPassengerSummary = seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + rowTotal;
                                    onwardSeatList = seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString();
                                } else {
                                    onwardPassengerSummary = onwardPassengerSummary + "#" + seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + rowTotal;
                                    onwardSeatList = onwardSeatList + "|" + seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString();
                                }
                            }
                            String[] return_seat = returnJourney.getSeatList().split("\\|");
                            String[] return_fare = returnJourney.getSeatFares().substring(1).split(",");
                            String[] return_gst = returnJourney.getServiceTaxList().substring(1).split(",");
                            for (int i3 = 0; i3 < returnJourney.getPassengerCount(); i3++) {
                                double rowTotal = Double.valueOf(return_fare[i3]) + Double.valueOf(return_gst[i3]);
                                String[] seat_d = return_seat[i3].split(",");
                                if (i3 == 0) {
                                    returnPassengerSummary = seat_d[0] + "," + returnGenderSpinners[i3].getSelectedItem().toString() + "," + return_fare[i3] + "," + return_gst[i3] + "," + rowTotal;
                                    returnSeatList = seat_d[0] + "," + returnGenderSpinners[i3].getSelectedItem().toString();
                                } else {
                                    returnPassengerSummary = returnPassengerSummary + "#" + seat_d[0] + "," + returnGenderSpinners[i3].getSelectedItem().toString() + "," + return_fare[i3] + "," + return_gst[i3] + "," + rowTotal;
                                    returnSeatList = returnSeatList + "|" + seat_d[0] + "," + returnGenderSpinners[i3].getSelectedItem().toString();
                                }
                            }
                        } else {
                            returnPassengerSummary = "";
                            String[] onward_seat = onwardJourney.getSeatList().split("\\|");
                            String[] onward_fare = onwardJourney.getSeatFares().substring(1).split(",");
                            String[] onward_gst = onwardJourney.getServiceTaxList().substring(1).split(",");
                            for (int i3 = 0; i3 < onwardJourney.getPassengerCount(); i3++) {
                                double rowTotal = Double.valueOf(onward_fare[i3]) + Double.valueOf(onward_gst[i3]);
                                String[] seat_d = onward_seat[i3].split(",");
                                if (i3 == 0) {
                                    onwardPassengerSummary = seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + rowTotal;
                                    onwardSeatList = seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString();
                                } else {
                                    onwardPassengerSummary = onwardPassengerSummary + "#" + seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString() + "," + onward_fare[i3] + "," + onward_gst[i3] + "," + rowTotal;
                                    onwardSeatList = onwardSeatList + "|" + seat_d[0] + "," + onwardGenderSpinners[i3].getSelectedItem().toString();
                                }
                            }
                        }
                    } else {
                        // Without rows, seat types also come straight from the stores;
                        // Insert_Order sends them.
                        if (preferences.getReturnTrip() == 2) {
                            onwardPassengerSummary = onwardJourney.getSeatFareDetails();
                            returnPassengerSummary = returnJourney.getSeatFareDetails();
                            onwardSeatList = onwardJourney.getSeatList();
                            returnSeatList = returnJourney.getSeatList();
                            onwardBoardingPoint = "";
                            returnBoardingPoint = "";
                            onwardExtraInfo = "";
                            returnExtraInfo = "";
                            onwardSeatTypes = onwardJourney.getSeatTypes();
                            returnSeatTypes = returnJourney.getSeatTypes();
                        } else {
                            onwardPassengerSummary = onwardJourney.getSeatFareDetails();
                            returnPassengerSummary = "";
                            onwardSeatList = onwardJourney.getSeatList();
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
                                    couponCodeEdit.getText().toString().trim().length() > 0 ? couponCodeEdit.getText().toString().trim() : couponCode,
                                    emailField.getText().toString(),
                                    onwardRouteId,
                                    returnRouteId,
                                    tripCount,
                                    mobileField.getText().toString(),
                                    onwardPassengerCount,
                                    onwardAmount,
                                    boardingPointCode,
                                    returnBoardingPointCode,
                                    contactNumber,
                                    returnPassengerCount,
                                    returnAmount,
                                    "",
                                    "",
                                    onwardPassengerSummary,
                                    returnPassengerSummary,
                                    Double.valueOf(onwardExtraCharge), Double.valueOf(returnExtraCharge), onwardExtraChargeCode, returnExtraChargeCode));
                } else if (action.equals("ApplyDiscountCoupon")) {
                    // The progress dialog from the fetch or coupon button is closed first,
                    // whatever the reply holds.
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    parseDiscountCouponDetails(response, "DefaultDiscountCoupon");
                    // The per-leg totals, discounts and taxes are zeroed before the reply is read,
                    // so a leg missing from it contributes 0 instead of an old value.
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
                                // Inside the loop, the default code is copied into couponCode and
                                // adultCount is restored from previousAdultCount. These
                                // assignments repeat for each element with the same values.
                                couponCode = defaultCouponCode;
                                adultCount = previousAdultCount;
                                bookingType = "General";

                                // Slot values are copied as they are, so a slot left empty by a
                                // missing tag gives 0.0 or null here.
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

                    // Worked example: onward total 1050.0 and return 980.0 give grandTotal 2030.0.
                    // Discounts of 50.0 and 30.0 give totalDiscount 80.0, rounded to two decimals.
                    grandTotal = onwardTotal + returnTotal;
                    totalDiscount = onwardDiscount + returnDiscount;
                    totalDiscount = NumberFormatter.roundTwoDecimals(totalDiscount);
                    totalGst = onwardGst + returnGst;
                    totalGst = NumberFormatter.roundTwoDecimals(totalGst);
                    totalBaseFare = onwardBaseFare + returnBaseFare;
                    discountAmount = totalDiscount;
                    // && binds tighter than ||, so the ticket amount row shows when the base fare
                    // and the discount are both positive, or whenever tax is positive. It shows
                    // base plus discount, the amount before discount: 1900.0 + 80.0 = 1980.0.
                    if (totalBaseFare > 0 && totalDiscount > 0 || totalGst > 0) {
                        ticketAmountView.setVisibility(View.VISIBLE);
                        ticketAmountRsView.setVisibility(View.VISIBLE);
                        ticketAmountView.setText("Total Amount : ");
                        ticketAmountRsView.setText(String.valueOf(totalBaseFare + totalDiscount));
                    } else {
                        ticketAmountView.setVisibility(View.GONE);
                        ticketAmountRsView.setVisibility(View.GONE);
                    }
                    // Adds the surcharge total only when the surcharge setting is '1';
                    // surchargeTotal is 0.0 unless onCreate found surcharges on every leg.
                    if (preferences.getSurcharge().equals("1")) {
                        payableAmountView.setText("" + (grandTotal + surchargeTotal));
                    } else {
                        payableAmountView.setText("" + grandTotal);
                    }
                    // A fresh dialog view is inflated for every reply. It is filled below but
                    // shown only when this refresh came from Pay Now.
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
                        discountAmountView.setVisibility(View.VISIBLE);
                        discountAmountRsView.setVisibility(View.VISIBLE);
                        discountAmountRsView.setText(String.valueOf(totalDiscount));
                    } else {
                        discountAmountView.setVisibility(View.GONE);
                        discountAmountRsView.setVisibility(View.GONE);
                    }
                    // A total of zero or less is treated as a failed fare lookup: the mobile field
                    // is emptied with an error and the dialog flag cleared. Pay Now stays
                    // disabled, as it has been since the request started.
                    if (grandTotal <= 0.00) {
                        mobileField.setError(getString(R.string.pleaseReentermobilenumber));
                        mobileField.setText("");
                        mobileField.requestFocus();
                        openDialogFlag = 0;

                    } else {
                        payNowButton.setEnabled(true);
                    }

                    // The tax row shows only when the combined tax is positive.
                    if (totalGst > 0) {
                        serviceTaxAmountView.setVisibility(View.VISIBLE);
                        serviceTaxAmountRsView.setVisibility(View.VISIBLE);
                        serviceTaxAmountRsView.setText(String.valueOf(totalGst));
                    } else {
                        serviceTaxAmountView.setVisibility(View.GONE);
                        serviceTaxAmountRsView.setVisibility(View.GONE);
                    }
                    // Only coupon-button refreshes set couponPending, so only they show the coupon
                    // message.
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
                    // The confirmation dialog opens only for a refresh started by Pay Now that
                    // came back with a positive total and enabled Pay Now.
                    if (grandTotal > 0.00 && payNowButton.isEnabled() && openDialogFlag == 1) {
                        bookingStep = 0;
                        customerName = nameField.getText().toString();
                        confirmedMobile = mobileField.getText().toString();
                        // contactNumber prefers the registered phone and falls back to the typed
                        // mobile number.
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    // With a discount, the base fare line shows base plus that
                                    // leg's discount, that is the fare before discount.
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare + onwardDiscount));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(onwardTotal));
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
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
                                    passenger1.setText(String.valueOf(returnJourney.getPassengerCount()));
                                    seatList1.setText(String.valueOf(returnSeatList));
                                    baseFare_info1.setText(String.valueOf(returnBaseFare + returnDiscount));
                                    gst_info1.setText(String.valueOf(returnGst));
                                    surcharg_info1.setText(String.valueOf(returnJourney.getSurcharge()));
                                    totalAmount_info1.setText(String.valueOf(returnTotal + Double.parseDouble(returnJourney.getSurcharge())));
                                    // The payable line on the return panel covers both legs plus
                                    // all surcharges.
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
                                    passenger1.setText(String.valueOf(returnJourney.getPassengerCount()));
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
                                    passenger1.setText(String.valueOf(returnJourney.getPassengerCount()));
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
                                    passenger1.setText(String.valueOf(returnJourney.getPassengerCount()));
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

                                // Both panels are shown for a return trip, whatever the branches
                                // above set, and the dialog's own OK button is hidden in favour of
                                // the builder's buttons.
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
                                                // Block state is reset before the requests, so
                                                // parseBlockDetails maps the first reply to the
                                                // onward leg and the second to the return leg.
                                                onwardBlockStatus = null;
                                                returnBlockStatus = null;
                                                blockIndex = 0;
                                                try {
                                                    loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    loadingDialog.setIndeterminate(true);
                                                    loadingDialog.setMessage(getString(R.string.loading));
                                                    loadingDialog.setCancelable(false);
                                                    loadingDialog.show();
                                                } catch (Exception e) {

                                                }
                                                // One block request for each leg that has a
                                                // reference number. Both go through execute() and so
                                                // run one after the other. The onward route flag
                                                // decides which of the two key arguments is passed.
                                                if ((onwardJourney.getReferenceNumber()) != null) {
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
                                                                    onwardJourney.getPassengerCount(),
                                                                    preferences.getRouteApiCallOnwardFlag().equals("1") ? "YOUR_PRIMARY_API_KEY" : "YOUR_SECONDARY_API_KEY"));
                                                }
                                                if ((returnJourney.getReferenceNumber()) != null) {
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
                                                                    returnJourney.getPassengerCount(),
                                                                    preferences.getRouteApiCallReturnFlag().equals("1") ? "YOUR_PRIMARY_API_KEY" : "YOUR_SECONDARY_API_KEY"));
                                                }
                                            }
                                        });
                                // Cancel only closes the dialog and clears openDialogFlag; no seat
                                // is blocked.
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        openDialogFlag = 0;
                                    }
                                });
                                // The window animation is set on the created dialog before it is
                                // shown.
                                AlertDialog mdialog = builder.create();
                                mdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                mdialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // In the one-way dialog, the base fare line adds totalDiscount, and
                            // the total shows grandTotal, which for one leg equals onwardTotal.
                            if (totalDiscount > 0) {
                                if (preferences.getSurcharge().equals("1")) {
                                    ll_onward.setVisibility(View.VISIBLE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_onward.setText("*Onward Journey*");
                                    cityName_info.setText(preferences.getFromCityName() + " To " + preferences.getToCityName());
                                    jDate_info.setText(String.valueOf(preferences.getOnwardJourneyDate()));
                                    dTime_info.setText(String.valueOf(onwardJourney.getDepartureTime()));
                                    aTime_info.setText(String.valueOf(onwardJourney.getArrivalTime()));
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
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
                                            "\n" + "Total Passenger: " + "\t" + onwardJourney.getPassengerCount() +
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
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
                                    passenger.setText(String.valueOf(onwardJourney.getPassengerCount()));
                                    seatList.setText(String.valueOf(onwardSeatList));
                                    baseFare_info.setText(String.valueOf(onwardBaseFare));
                                    gst_info.setText(String.valueOf(onwardGst));
                                    totalAmount_info.setText(String.valueOf(grandTotal));
                                    ll_surcharge.setVisibility(View.GONE);
                                }

                            }
                            // Only the onward panel is shown for a one-way trip.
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
                                                // Same reset as for a return trip, although only one
                                                // block request follows.
                                                onwardBlockStatus = null;
                                                returnBlockStatus = null;
                                                blockIndex = 0;
                                                try {
                                                    loadingDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    loadingDialog.setIndeterminate(true);
                                                    loadingDialog.setMessage("Loading...");
                                                    loadingDialog.setCancelable(false);
                                                    loadingDialog.show();
                                                } catch (Exception e) {

                                                }
                                                if ((onwardJourney.getReferenceNumber()) != null) {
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
                                                                    onwardJourney.getPassengerCount(),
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
                    // Each reply is parsed into its leg slot and counted in bookingStep before
                    // anything is decided.
                    parseBlockDetails(response, "ITSBlockSeatV2");
                    bookingStep++;
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {

                    }
                    // blockStatus here is the status of the reply just parsed. An empty value
                    // means the reply held no usable status, and only a toast is shown.
                    if (!TextUtils.isEmpty(blockStatus)) {
                        customerName = nameField.getText().toString();
                        confirmedMobile = mobileField.getText().toString();
                        if (preferences.getRegPhone().equals("")) {
                            contactNumber = mobileField.getText().toString();
                        } else {
                            contactNumber = preferences.getRegPhone();
                        }
                        email = emailField.getText().toString();
                        // Return-trip decision. A status of '0' from either leg is treated as a
                        // failed block: its message is shown and openDialogFlag cleared. The first
                        // branch fires on the onward reply while the return status is still null.
                        // On the second reply, a non-'0' onward status with a non-'0' return
                        // status and bookingStep equal to 2 goes on to booking.
                        if (preferences.getReturnTrip() == 2) {
                            if (onwardBlockId != null && onwardBlockId.length() > 0
                                    && onwardBlockStatus != null && onwardBlockStatus.length() > 0 && onwardBlockStatus.equals("0")
                                    && returnBlockStatus == null) {
                                openDialogFlag = 0;
                                if (onwardBlockStatus.equals("0")) {

                                    blockStatus = onwardBlockId;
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
                            } else if (returnBlockId != null && returnBlockId.length() > 0
                                    && returnBlockStatus != null && returnBlockStatus.length() > 0
                                    && !onwardBlockStatus.equals("0")) {
                                if (returnBlockStatus.equals("0") && !onwardBlockStatus.equals("0")) {
                                    openDialogFlag = 0;
                                    if (returnBlockStatus.equals("0")) {

                                        blockStatus = returnBlockId;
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
                                    // Both legs are blocked. The card path books directly;
                                    // otherwise Insert_Order carries both legs' fares, coupons,
                                    // passengers, seat discounts and store details.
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

                                            // Each leg's route flag is sent inverted: '1' becomes
                                            // '0' and any other value becomes '1'. Names are
                                            // escaped for XML, and dates are reversed as
                                            // elsewhere.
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
                                                            onwardDiscount,
                                                            onwardPassengerSummary,
                                                            onwardJourney.getBoardingPointId(),
                                                            onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                                            onwardJourney.getPickupTime(),
                                                            preferences.getFromCityId(),
                                                            preferences.getFromCityName(),
                                                            onwardCouponRemark,
                                                            onwardJourney.getArrangementId(),
                                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                            onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                                            onwardAmount,
                                                            onwardTotal,
                                                            onwardBoardingPoint,
                                                            onwardJourney.getDroppingPointId(),
                                                            onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                            onwardJourney.getDropTime(),
                                                            onwardJourney.getReferenceNumber(),
                                                            onwardCouponName,
                                                            onwardJourney.getRouteId(),
                                                            onwardJourney.getRouteTime(),
                                                            onwardJourney.getRouteTimeId(),
                                                            onwardNetFare,
                                                            onwardCharge,
                                                            onwardJourney.getArrangementName(),
                                                            onwardSeatTypes,
                                                            onwardJourney.getReferenceNumber(),
                                                            onwardSeatList,
                                                            onwardGst,
                                                            onwardCouponId,
                                                            onwardExtraCharge, onwardExtraChargeCode,
                                                            preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                                            onwardJourney.getSurcharge(),
                                                            preferences.getToCityId(),
                                                            preferences.getToCityName(),
                                                            onwardJourney.getPassengerCount(),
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
                                                            returnJourney.getPickupTime(),
                                                            preferences.getToCityId(),
                                                            preferences.getToCityName(),
                                                            returnCouponRemark,
                                                            returnJourney.getArrangementId(),
                                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                                            returnJourney.getRouteName().replaceAll("&", "&amp;"),
                                                            returnAmount,
                                                            returnTotal,
                                                            returnBoardingPoint,
                                                            returnJourney.getDroppingPointId(),
                                                            returnJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                            returnJourney.getDropTime(),
                                                            returnJourney.getReferenceNumber(),
                                                            returnCouponName,
                                                            returnJourney.getRouteId(),
                                                            returnJourney.getRouteTime(),
                                                            returnJourney.getRouteTimeId(),
                                                            returnNetFare, returnCharge, returnJourney.getArrangementName(), returnSeatTypes,
                                                            returnJourney.getReferenceNumber(), returnSeatList, returnGst, returnCouponId,
                                                            returnExtraCharge, returnExtraChargeCode,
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
                                                            returnSeatDiscounts,
                                                            preferences.getRouteApiCallReturnFlag().equals("1") ? "0" : "1",
                                                            returnJourney.getBoardingAddress().replaceAll("&", "&amp;")));
                                        }
                                    }
                                }
                            }
                        } else {
                            // One-way decision: a block status of '0' shows the block message; any
                            // other status goes on to booking at once.
                            if (onwardBlockId != null && onwardBlockId.length() > 0
                                    && onwardBlockStatus != null && onwardBlockStatus.length() > 0) {
                                if (onwardBlockStatus.equals("0")) {
                                    openDialogFlag = 0;

                                    blockStatus = onwardBlockId;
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
                                    // The card path skips Insert_Order and sends the booking with
                                    // the card details.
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

                                        // For one leg, totalDiscount fills both the order-level
                                        // discount slot and the onward discount slot.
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
                                                        onwardJourney.getPickupTime(),
                                                        preferences.getFromCityId(),
                                                        preferences.getFromCityName(),
                                                        onwardCouponRemark,
                                                        onwardJourney.getArrangementId(),
                                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                                        onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                                        onwardAmount,
                                                        onwardTotal,
                                                        onwardBoardingPoint,
                                                        onwardJourney.getDroppingPointId(),
                                                        onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                                        onwardJourney.getDropTime(),
                                                        onwardJourney.getReferenceNumber(),
                                                        onwardCouponName,
                                                        onwardJourney.getRouteId(),
                                                        onwardJourney.getRouteTime(),
                                                        onwardJourney.getRouteTimeId(),
                                                        onwardNetFare,
                                                        onwardCharge,
                                                        onwardJourney.getArrangementName(),
                                                        onwardSeatTypes,
                                                        onwardJourney.getReferenceNumber(),
                                                        onwardSeatList,
                                                        onwardGst,
                                                        onwardCouponId,
                                                        onwardExtraCharge, onwardExtraChargeCode,
                                                        preferences.getFromCityName() + " To " + preferences.getToCityName(),
                                                        onwardJourney.getSurcharge(),
                                                        preferences.getToCityId(),
                                                        preferences.getToCityName(),
                                                        onwardJourney.getPassengerCount(),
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
                        // Shown when the reply had no Status value at all.
                        Toast.makeText(PaymentSelectionActivityV2.this, "Unable to fetch server response !!!", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals("Insert_Order")) {
                    // An order id that is present and not '0', together with a non-empty gateway
                    // URL, moves on to payment. Any other reply shows orderMessage, or a default
                    // text, in an alert and clears openDialogFlag.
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
                                    // The login uses the password returned by Insert_Order and
                                    // runs as a separate task. Its reply is handled in the
                                    // MyBookingLogin branch and does not hold up opening the
                                    // payment screen.
                                    new PaymentTask().execute("MyBookingLogin",
                                            requestBuilder.buildLoginRequest(
                                                    companyId,
                                                    emailField.getText().toString().trim(),
                                                    loginPassword));
                                }

                                // The order id plus a fixed suffix is MD5-hashed and sent as
                                // ORDER_ID, while the raw id goes out as EcommerceOrderId.
                                String order_str = ecommerceOrderId + "|88";
                                String orderid = md5(order_str);

                                // Saves the entered name, mobile and e-mail so that a later visit
                                // can prefill them through the stored passenger record.
                                preferences.setPassenger(false, nameField.getText().toString(), mobileField.getText().toString(), emailField.getText().toString());

                                // Resets the two static selection indexes of the boarding and
                                // dropping screen to 0 before leaving.
                                DroppingBoardingSelectionActivity.droppingPointIndex = 0;
                                DroppingBoardingSelectionActivity.boardingPointIndex = 0;
                                Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                                intent.putExtra("RedirectURL", pgUrl);
                                intent.putExtra("ORDER_ID", orderid);
                                intent.putExtra("EcommerceOrderId", ecommerceOrderId);

                                // The return-trip value decides whether per-leg amounts, seat
                                // counts, products and categories for the return leg are added to
                                // the extras.
                                intent.putExtra("IsReturnTrip", preferences.getReturnTrip());
                                if (preferences.getReturnTrip() == 2) {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotal));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                    intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId()));
                                    intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotal));
                                    intent.putExtra("ReturnTotalSeat", returnJourney.getPassengerCount());
                                    intent.putExtra("ReturnProduct", returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                    intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                    intent.putExtra("ReturnProductSKU", String.valueOf(returnJourney.getRouteId()) + " - " + String.valueOf(returnJourney.getRouteTimeId()));
                                } else {
                                    intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotal));
                                    intent.putExtra("OnwardTotalSeat", onwardJourney.getPassengerCount());
                                    intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                    intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                    intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getRouteId()) + " - " + String.valueOf(onwardJourney.getRouteTimeId()));
                                }
                                // This screen is not finished here, unlike the card path, so it
                                // stays in the back stack under the payment screen.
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
                    // The dismiss is wrapped in a try block, so an exception from it is ignored.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    // The server's resend status text, or empty when none came back, is shown as a
                    // toast.
                    parseStatusMessage(response, "ResendOTP");

                    Toast.makeText(PaymentSelectionActivityV2.this, "" + otpMessage, Toast.LENGTH_LONG).show();

                } else if (action.equals("B2C_CheckValidConfirmPass")) {

                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    parseCardDetails(response, "CheckValidConfirmPass");
                    // A cardStatus of 0 means the card was refused, and the server message, or a
                    // default, is shown on the card field. Otherwise focus moves to the OTP box,
                    // and the button becomes a disabled resend button.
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
                        generateOtpButton.setText(getString(R.string.resend_otp));
                        generateOtpButton.setEnabled(false);
                    }
                } else if (action.equals("B2C_ConfirmPassBookingV2") || action.equals("Insert_ConfirmPassBooking")) {

                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Reads the card booking reply into the pass fields before the success check.
                    parsePaymentOrderDetails(response, "ConfirmPassBooking");
                    // Success needs status 1 and a non-empty order id. The id is hashed in the
                    // same way as in the Insert_Order path, and this path finishes the screen
                    // after starting payment.
                    if (passStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                        String order_str = passOrderId + "|88";
                        String orderid = md5(order_str);
                        try {
                            Intent intent = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);
                            intent.putExtra("ORDER_ID", orderid);
                            intent.putExtra("RedirectURL", passPgUrl);
                            startActivity(intent);
                            finish();

                        } catch (Exception e) {

                        }
                    } else {
                        // Without a server message, a generic retry toast is shown.
                        if (passMessage != null && passMessage.length() > 0) {

                            Toast.makeText(PaymentSelectionActivityV2.this, passMessage, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PaymentSelectionActivityV2.this, "Try Again !", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (action.equals("MyBookingLogin")) {
                    // Status and customer details come from two different element names in the
                    // same reply.
                    parseCustomerDetails(response, "LoginDetails");
                    parseStatusResponse(response, "StatusMessage");
                    // With status '1' and a positive customer id, the login details and the
                    // password from the order reply are stored, and the user is marked as logged
                    // in.
                    if (loginStatus.equals("1") && customerId > 0) {
                        preferences.setRegistration(true, loginName, loginContact, loginEmail);
                        preferences.setUserId(customerId);
                        preferences.setUserPassword(loginPassword);
                        preferences.setLoggedIn(true);
                    }

                }
            }
        }
    }
}
