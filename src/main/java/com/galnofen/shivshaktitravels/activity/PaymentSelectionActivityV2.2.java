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

public class PaymentSelectionActivityV2 extends AppCompatActivity {

	private String statusText;
	String onwardJourneyDate;
	private String cardHolderName;
	private String couponMessage;
	TextView serviceTaxAmountView;
	String returnJourneyDate;
	private String cardExpiry;
	private String customerName;
	TextView serviceTaxAmountRsView;
	private String cardCvv;
	private String email;
	private String cardType;
	private String cardIssuer;
	private String confirmedMobile;
	private String bankName;
	private String[] appSettings;
	private String cardAddress;
	private LinearLayout passengerContainer;
	private double onwardTotalFare;
	String boardingPointCode;
	private LinearLayout extraContainer;
	private double returnTotalFare;
	String returnBoardingPointCode;
	private int cardRequestMode;
	private double grandTotal;
	int journeyType;
	private double convenienceCharge;
	String onwardJourneyInfo;
	ArrayAdapter<String> genderAdapter;
	LinearLayout.LayoutParams fieldParams;
	Button redeemCardButton;
	private double combinedBaseFare;
	String returnJourneyInfo;
	LinearLayout.LayoutParams ageLayoutParams;
	Button generateOtpButton;
	private double discountAmount;
	String onwardPassengerDetail;
	LinearLayout.LayoutParams genderLayoutParams;
	Button bookCardButton;
	double onwardAmount;
	String returnPassengerDetail;
	LinearLayout.LayoutParams seatLayoutParams;
	LinearLayout cardNumberLayout;
	double returnAmount;
	private String onwardSeatGenders;
	LinearLayout cardDetailLayout;
	private int adultCount;
	private String returnSeatGenders;
	EditText cardNumberEdit;
	private int selectedIndex;
	LinearLayout surchargeLayout;
	EditText otpEdit;
	private Button viewInfoButton;
	TextView surchargeAmountView;
	private Button payNowButton;
	private Button cancelButton;
	private Button discardReturnTripButton;
	private LinearLayout[] onwardPassengerRows;
	private EditText nameField;
	EditText[] onwardNameFields;
	private EditText mobileField;
	EditText[] onwardAgeFields;
	private EditText emailField;
	Spinner[] onwardGenderSpinners;
	private Dialog journeyInfoDialog;
	private CheckBox acceptTermsCheck;
	EditText[] onwardSeatFields;
	private TextView payableAmountView;
	LinearLayout[] returnPassengerRows;
	private TextView termsView;
	EditText[] returnNameFields;
	private TextView ticketAmountRsView;
	EditText[] returnAgeFields;
	private TextView discountAmountRsView;
	Spinner[] returnGenderSpinners;
	private TextView ticketAmountView;
	public double totalPayable;
	EditText[] returnSeatFields;
	private TextView discountAmountView;
	private TextView passengerDetailTitle;
	private ProgressDialog loadingDialog;
	private TextView onwardPassengerTitle;
	private Bundle intentExtras;
	private TextView returnPassengerTitle;
	public String transactionId;
	private EditText couponCodeEdit;
	private NetworkChecker networkChecker;
	private Button redeemCodeButton;
	private TextView couponTitleView;
	private Button redeemButton;
	private Dialog exitDialog;
	private double surchargeTotal;
	private int tripCount;
	private String cardResponseCode;
	private String expectedOtp;
	public double paidAmount;
	private String returnExtraCharge;
	private AppPreferences bookingRepository;
	private String returnExtraChargeCode;
	private Button discardCardButton;
	private JourneyDetails apiClient;
	private String onwardExtraChargeCode;
	private String couponResult;
	private PaymentStore paymentRepository;
	private String onwardExtraCharge;
	double fareTotal;
	private int onwardRouteId;
	private String[] onwardDateParts;
	private int returnRouteId;
	private String[] returnDateParts;
	private int userId;
	private int cardResponseStep;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient apiHelper = new WebServiceClient();
	private String contactNumber = "";
	private String couponCode = "";
	String appliedCouponCode = "";
	private String onwardFareSummary = "";
	private String returnFareSummary = "";
	private int onwardPassengerCount = 0;
	private int returnPassengerCount = 0;
	private String onwardAges = "";
	private String returnAges = "";
	private String onwardNames = "";
	private String returnNames = "";
	String[] genderOptions = {"M", "F"};
	private int passengerDetailMode = 0;
	private final Context activityContext = this;
	private int openDialogFlag = 0; // 0 no dialog start 1 opening dialog
	private int couponPending = 0; // 0 no coupon start 1 coupon pending
	private String onwardGenders = "";
	private String returnGenders = "";
	String logTag = "PaymentSelection Activity";
	private String verifiedCardNo = "";
	private int cardVerifyStatus = 0;
	private String cardMessage = "";
	String cardNumberInput = "";
	private boolean cardVerifiedFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_selection_v);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));

		bookingRepository = new AppPreferences(this);

		appSettings = bookingRepository.getActivityPrefs().split(",");
		if (appSettings[13].equals("0"))
			passengerDetailMode = 0;
		else {
			passengerDetailMode = 1;
		}

		passengerContainer = (LinearLayout) findViewById(R.id.ll_passenger_detail);
		extraContainer = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		double wi = (double) width / (double) displayMetrics.xdpi;
		double hi = (double) height / (double) displayMetrics.ydpi;
		// screen diagonal in inches
		double screenInches = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));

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
		genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);

		apiClient = new JourneyDetails(this);
		paymentRepository = new PaymentStore(this);

		intentExtras = getIntent().getExtras();
		new Date();
		new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		adultCount = 0;
		bookingRepository.getVersionCode();
		bookingRepository.getVersionName();

		onwardPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailOnward);
		returnPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailReturn);

		networkChecker = new NetworkChecker(this);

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

		if (Build.VERSION.SDK_INT < 9) {
			String possibleChars = "abcdefghijklmnopqrstuvwxyz0123456789";
			int numberOfChar = 16;
			char[] buffer = possibleChars.toCharArray();
			StringBuilder sb = new StringBuilder();
			Random r = new Random();
			for (int i = 0; i < numberOfChar; i++) {
				char c = buffer[r.nextInt(buffer.length)];
				sb.append(c);
			}
			sb.toString();
		} else {
			Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// card payment is offered only when enabled and no route API call is pending
		if (appSettings[9].equals("1") && bookingRepository.getRouteApiCallOnwardFlag().equals("0") && bookingRepository.getRouteApiCallReturnFlag().equals("0"))
			cardNumberLayout.setVisibility(View.VISIBLE);
		else
			cardNumberLayout.setVisibility(View.GONE);

		redeemCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = emailField.getText().toString().trim();
				confirmedMobile = mobileField.getText().toString().trim();
				discardCardButton.setVisibility(View.VISIBLE);
				if (!(confirmedMobile == null) && confirmedMobile.length() > 0 && confirmedMobile.length() == 10) {
					if (contactNumber == null || contactNumber.length() <= 0)
						contactNumber = confirmedMobile;

					if (!(email == null) && email.length() > 0 && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						otpEdit.setVisibility(View.GONE);
						cardDetailLayout.setVisibility(View.VISIBLE);
						payNowButton.setEnabled(false);
						redeemCardButton.setVisibility(View.GONE);
						cardRequestMode = 0;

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

						generateOtpButton.setEnabled(true);
						generateOtpButton.setText(getString(R.string.generateotp));
						cardNumberEdit.setText("");
						otpEdit.setText("");

						cardVerifyStatus = 0;
						payNowButton.setVisibility(View.VISIBLE);
						bookCardButton.setVisibility(View.GONE);
						otpEdit.setVisibility(View.GONE);
						cardDetailLayout.setVisibility(View.GONE);
						cardNumberEdit.setText("");
						otpEdit.setText("");
						payNowButton.setEnabled(false);
						cardRequestMode = 1;
						fetchDefaultCoupon();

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
		generateOtpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardNumberInput = "";
				customerName = "";

				if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {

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

						cardNumberInput = cardNumberEdit.getText().toString();
						customerName = nameField.getText().toString() + nameField.getText().toString();
						otpEdit.setVisibility(View.VISIBLE);
						payNowButton.setVisibility(View.GONE);
						bookCardButton.setVisibility(View.VISIBLE);
						cardResponseCode = "";
						verifiedCardNo = "";
						expectedOtp = "";
						cardVerifyStatus = 0;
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

						new PaymentTask().execute(
								"B2C_CheckValidConfirmPass",
								requestBuilder.buildCheckValidConfirmPass(
										String.valueOf(bookingRepository.getUserId()),
										boardingPointCode,
										cardNumberInput,
										customerName,
										mobileField.getText().toString(),
										emailField.getText().toString(), apiClient.getPassengerCount(), apiClient.getSeatDetail(), combinedBaseFare, grandTotal
								));
					}
				}
			}
		}
		);

		bookCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (appSettings[5].equals("0")) {
					Intent intent = new Intent(PaymentSelectionActivityV2.this, DisabledActivity.class);
					startActivity(intent);
				} else if (!acceptTermsCheck.isChecked()) {
					Toast.makeText(PaymentSelectionActivityV2.this, R.string.PleasAgreeTotandc,
							Toast.LENGTH_SHORT).show();
				} else if (nameField.getText().toString().trim().length() > 0 && nameField.getText().toString().trim().length() > 0 && mobileField.getText().toString().length() > 0 && emailField.getText().toString().length() > 0) {

					if (!mobileField.getText().toString().matches("^[0-9]{10}$")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
					} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
						Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
					} else if (!(nameField.getText().toString().equals("")) && !(nameField.getText().toString().equals(""))) {
						if (cardNumberEdit.getText().toString().trim().length() <= 0) {
							cardNumberEdit.setError(getString(R.string.entervalidcardno));
						} else if (!cardNumberEdit.getText().toString().trim().equalsIgnoreCase(verifiedCardNo)) {
							cardNumberEdit.setError(getString(R.string.entervalidcardno));
						} else if (otpEdit.getText().toString().trim().length() <= 0) {
							otpEdit.setError(getString(R.string.enterOTPno));
						} else if (!otpEdit.getText().toString().trim().equalsIgnoreCase(expectedOtp)) {
							otpEdit.setError(getString(R.string.validOTPno));
						} else {
							cardVerifiedFlag = false;
							if (cardVerifyStatus == 1) {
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
		if (bookingRepository.getReturnTrip() == 2) {
			discardReturnTripButton.setVisibility(View.VISIBLE);
			journeyType = 2;
			onwardExtraCharge = String.valueOf(apiClient.getExtraCharge());
			onwardExtraChargeCode = String.valueOf(apiClient.getExtraChargeCode());
			returnExtraCharge = String.valueOf(paymentRepository.getExtraCharge());
			returnExtraChargeCode = String.valueOf(paymentRepository.getExtraChargeCode());
			onwardRouteId = apiClient.getRouteId();
			returnRouteId = paymentRepository.getRouteId();
			boardingPointCode = apiClient.getBoardingPointCode();
			returnBoardingPointCode = paymentRepository.getBoardingPointCode();
			grandTotal = Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(paymentRepository.getTotalFare());
			onwardPassengerCount = apiClient.getPassengerCount();
			returnPassengerCount = paymentRepository.getPassengerCount();
			onwardTotalFare = Double.parseDouble(apiClient.getTotalFare());
			returnTotalFare = Double.parseDouble(paymentRepository.getTotalFare());
			onwardAmount = onwardTotalFare;
			returnAmount = returnTotalFare;

			onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
			returnDateParts = bookingRepository.getReturnJourneyDate().split("-");

			onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
			returnJourneyDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];

			if (bookingRepository.getSurcharge().equals("1")) {
				if (apiClient.getSurcharge() != null && !apiClient.getSurcharge().equals("") && !apiClient.getSurcharge().equals("0") && paymentRepository.getSurcharge() != null && !paymentRepository.getSurcharge().equals("") && !paymentRepository.getSurcharge().equals("0")) {
					surchargeLayout.setVisibility(View.VISIBLE);
					surchargeTotal = Double.parseDouble(apiClient.getSurcharge()) + Double.parseDouble(paymentRepository.getSurcharge());
					surchargeAmountView.setText("" + surchargeTotal);
					payableAmountView.setText("" + (grandTotal + surchargeTotal));
				}
			} else {
				payableAmountView.setText("" + grandTotal);
			}
			combinedBaseFare = Double.parseDouble(apiClient.getBaseFare()) + Double.parseDouble(paymentRepository.getBaseFare());
			onwardJourneyInfo = apiClient.getJourneyInfo();
			onwardPassengerDetail = apiClient.getPassengerDetail();
			returnJourneyInfo = paymentRepository.getJourneyInfo();
			returnPassengerDetail = paymentRepository.getPassengerDetail();

			if (passengerDetailMode == 1) {
				onwardPassengerTitle.setVisibility(View.VISIBLE);
				returnPassengerTitle.setVisibility(View.VISIBLE);
				passengerDetailTitle.setVisibility(View.VISIBLE);
				passengerContainer.setVisibility(View.VISIBLE);

				onwardPassengerRows = new LinearLayout[apiClient.getPassengerCount()];
				onwardNameFields = new EditText[apiClient.getPassengerCount()];
				onwardAgeFields = new EditText[apiClient.getPassengerCount()];
				onwardGenderSpinners = new Spinner[apiClient.getPassengerCount()];
				onwardSeatFields = new EditText[apiClient.getPassengerCount()];

				String[] outerBrack = apiClient.getSeatDetail().split("\\|");
				for (int i = 0; i < apiClient.getPassengerCount(); i++) {
					String[] innerBrack = outerBrack[i].split(",");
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
					onwardNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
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
					onwardAgeFields[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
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
					onwardSeatFields[i].setText(innerBrack[0]);
					onwardSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardSeatFields[i].setGravity(Gravity.CENTER);
					}

					onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardSeatFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
					onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardSeatFields[i]);
					passengerContainer.addView(onwardPassengerRows[i]);
				}

				extraContainer.setVisibility(View.VISIBLE);

				returnPassengerRows = new LinearLayout[paymentRepository.getPassengerCount()];
				returnNameFields = new EditText[paymentRepository.getPassengerCount()];
				returnAgeFields = new EditText[paymentRepository.getPassengerCount()];
				returnGenderSpinners = new Spinner[paymentRepository.getPassengerCount()];
				returnSeatFields = new EditText[paymentRepository.getPassengerCount()];

				String[] returnOuterBrack = paymentRepository.getSeatDetail().split("\\|");

				//  Seats Fields Assignment
				for (int i = 0; i < paymentRepository.getPassengerCount(); i++) {
					String[] innerBrack = returnOuterBrack[i].split(",");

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
					returnNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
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
					returnAgeFields[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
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
					returnSeatFields[i].setText(innerBrack[0]);
					returnSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						returnSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						returnSeatFields[i].setGravity(Gravity.CENTER);
					}

					returnSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					returnSeatFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
					returnSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					returnPassengerRows[i].addView(returnSeatFields[i]);
					extraContainer.addView(returnPassengerRows[i]);

				}
			}
			String[] returnRoutes = paymentRepository.getSeatDetail().split("\\|");
			String[] returnFares = paymentRepository.getSeatFares().substring(1).split(",");
			String[] returnTaxes = paymentRepository.getSeatTaxes().substring(1).split(",");
			for (int i = 0; i < returnRoutes.length; i++) {
				double total2 = Double.valueOf(returnFares[i]) + Double.valueOf(returnTaxes[i]);
				if (i == 0)
					returnFareSummary = returnRoutes[i] + "," + returnFares[i] + "," + returnTaxes[i] + "," + total2;
				else
					returnFareSummary = returnFareSummary + "*" + returnRoutes[i] + "," + returnFares[i] + "," + returnTaxes[i] + "," + total2;
			}

			String[] onwardRoutes = apiClient.getSeatDetail().split("\\|");
			String[] onwardFares = apiClient.getSeatFares().substring(1).split(",");
			String[] onwardTaxes = apiClient.getSeatTaxes().substring(1).split(",");
			for (int i = 0; i < onwardRoutes.length; i++) {
				double total3 = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);
				if (i == 0)
					onwardFareSummary = onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + total3;
				else
					onwardFareSummary = onwardFareSummary + "*" + onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + total3;
			}

		} else {
			journeyType = 1;

			onwardRouteId = apiClient.getRouteId();
			returnRouteId = 0;
			boardingPointCode = apiClient.getBoardingPointCode();
			returnBoardingPointCode = "";
			onwardJourneyInfo = apiClient.getJourneyInfo();
			returnExtraCharge = "0.0";
			returnExtraChargeCode = "0";
			returnJourneyInfo = "";
			returnPassengerDetail = "";
			onwardPassengerDetail = apiClient.getPassengerDetail();
			onwardTotalFare = Double.parseDouble(apiClient.getTotalFare());
			onwardAmount = onwardTotalFare;

			returnTotalFare = 0.0;
			returnAmount = returnTotalFare;
			onwardDateParts = bookingRepository.getOnwardJourneyDate().split("-");
			onwardJourneyDate = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
			returnJourneyDate = "";
			grandTotal = Double.parseDouble(apiClient.getTotalFare());
			onwardPassengerCount = apiClient.getPassengerCount();
			onwardExtraCharge = String.valueOf(apiClient.getExtraCharge());
			onwardExtraChargeCode = String.valueOf(apiClient.getExtraChargeCode());
			combinedBaseFare = Double.parseDouble(apiClient.getBaseFare());
			if (bookingRepository.getSurcharge().equals("1")) {
				if (apiClient.getSurcharge() != null && !apiClient.getSurcharge().equals("") && !apiClient.getSurcharge().equals("0")) {
					surchargeLayout.setVisibility(View.VISIBLE);
					surchargeTotal = Double.parseDouble(apiClient.getSurcharge());
					surchargeAmountView.setText("" + surchargeTotal);
					payableAmountView.setText("" + (grandTotal + surchargeTotal));
				}
			} else {
				payableAmountView.setText("" + grandTotal);
			}

			if (passengerDetailMode == 1) {
				passengerDetailTitle.setVisibility(View.VISIBLE);
				passengerContainer.setVisibility(View.VISIBLE);
				onwardPassengerRows = new LinearLayout[apiClient.getPassengerCount()];
				onwardNameFields = new EditText[apiClient.getPassengerCount()];
				onwardAgeFields = new EditText[apiClient.getPassengerCount()];
				onwardGenderSpinners = new Spinner[apiClient.getPassengerCount()];
				onwardSeatFields = new EditText[apiClient.getPassengerCount()];

				String[] outerBrack = apiClient.getSeatDetail().split("\\|");
				for (int i = 0; i < apiClient.getPassengerCount(); i++) {
					String[] innerBrack = outerBrack[i].split(",");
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
					onwardNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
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
					onwardAgeFields[i].setFilters(new InputFilter[]{ageFilter, new InputFilter.LengthFilter(3)});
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
					onwardSeatFields[i].setText(innerBrack[0]);
					onwardSeatFields[i].setFocusable(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						onwardSeatFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					} else {
						onwardSeatFields[i].setGravity(Gravity.CENTER);
					}

					onwardSeatFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					onwardSeatFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
					onwardSeatFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
					onwardPassengerRows[i].addView(onwardSeatFields[i]);
					passengerContainer.addView(onwardPassengerRows[i]);
				}
			}
			String[] onwardRoutes = apiClient.getSeatDetail().split("\\|");
			String[] onwardFares = apiClient.getSeatFares().substring(1).split(",");
			String[] onwardTaxes = apiClient.getSeatTaxes().substring(1).split(",");
			for (int i = 0; i < onwardRoutes.length; i++) {

				double rowTotal;
				rowTotal = Double.valueOf(onwardFares[i]) + Double.valueOf(onwardTaxes[i]);

				if (i == 0)
					onwardFareSummary = onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;
				else
					onwardFareSummary = onwardFareSummary + "*" + onwardRoutes[i] + "," + onwardFares[i] + "," + onwardTaxes[i] + "," + rowTotal;

			}

		}

		mobileField.setText(bookingRepository.getRegPhone());
		emailField.setText(bookingRepository.getRegEmail());
		if (passengerDetailMode == 0) {
			nameField.setVisibility(View.VISIBLE);
		}
		if (bookingRepository.getRegName().length() > 0)
			nameField.setText(bookingRepository.getRegName());

		if ((mobileField.getText().toString() == null ||
				emailField.getText().toString() == null ||
				nameField.getText().toString() == null) && bookingRepository.isPassenger()) {
			mobileField.setText(bookingRepository.getPasPhone());
			nameField.setText(bookingRepository.getPasName());
			emailField.setText(bookingRepository.getPasEmail());
		}
		if (!(mobileField.getText().toString() == null) && mobileField.getText().toString().length() > 0 && mobileField.getText().toString().length() == 10) {
			if (passengerDetailMode == 1) {
				if (onwardNameFields[0].getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
				} else {
					nameField.setText(onwardNameFields[0].getText().toString());
					fetchDefaultCoupon();
				}
			} else {
				if (nameField.getText().toString().length() <= 0) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
				} else {
					fetchDefaultCoupon();
				}
			}
		}

		EditText text = nameField;
		text.setSelection(text.getText().length());

		termsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
				startActivity(intent);

			}
		});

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
						nameField.setText(onwardNameFields[0].getText().toString());
						fetchDefaultCoupon();
					} else {
						if (nameField.getText().toString().length() <= 0) {
							MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.PleaseEnterName)));
							return;
						}
						fetchDefaultCoupon();
					}
				}
			}
		});

		viewInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				journeyInfoDialog = new Dialog(PaymentSelectionActivityV2.this);
				journeyInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				journeyInfoDialog.setCancelable(true);
				journeyInfoDialog.setContentView(R.layout.dialog_journey_info);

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

					String[] rowData = apiClient.getSeatDetail().split("\\|");
					String seatList = "";

					for (int i = 0; i < rowData.length; i++) {
						String[] seatInfo = rowData[i].split(",");
						if (i == 0) {
							seatList = seatInfo[0];
						} else {
							seatList = seatList + "|" + seatInfo[0];
						}
					}
					String[] rowData1 = paymentRepository.getSeatDetail().split("\\|");
					String seatList2 = "";
					for (int i = 0; i < rowData1.length; i++) {
						String[] seatInfo = rowData1[i].split(",");
						if (i == 0) {
							seatList2 = seatInfo[0];
						} else {
							seatList2 = seatList2 + "|" + seatInfo[0];
						}
					}

					if (bookingRepository.getSurcharge().equals("1")) {

						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(apiClient.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(apiClient.getArrivalTime()));
						txtpassenger.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(apiClient.getBaseFare()));
						txtgst.setText(String.valueOf(apiClient.getGst()));
						txtsurcharge.setText(String.valueOf(apiClient.getSurcharge()));
						txttotalprice.setText(String.valueOf(Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(apiClient.getSurcharge())));
						ll_surcharge.setVisibility(View.VISIBLE);

					} else {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);

						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(apiClient.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(apiClient.getArrivalTime()));
						txtpassenger.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(apiClient.getBaseFare()));
						txtgst.setText(String.valueOf(apiClient.getGst()));
						txttotalprice.setText(String.valueOf(apiClient.getTotalFare()));
						ll_surcharge.setVisibility(View.GONE);
					}

					if (bookingRepository.getSurcharge().equals("1")) {

						ll.setVisibility(View.GONE);
						ll1.setVisibility(View.VISIBLE);
						txtcityname1.setText(bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName());
						txtdate1.setText(String.valueOf(bookingRepository.getReturnJourneyDate()));
						txtdeparturetime1.setText(String.valueOf(paymentRepository.getDepartureTime()));
						txtarrivaltime1.setText(String.valueOf(paymentRepository.getArrivalTime()));
						txtpassenger1.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat1.setText(String.valueOf(seatList2));
						txtbseprice1.setText(String.valueOf(paymentRepository.getBaseFare()));
						txtgst1.setText(String.valueOf(paymentRepository.getGst()));
						txtsurcharge1.setText(String.valueOf(paymentRepository.getSurcharge()));
						txttotalprice1.setText(String.valueOf(Double.parseDouble(paymentRepository.getTotalFare()) + Double.parseDouble(paymentRepository.getSurcharge())));
						txtpayabletotalprice1.setText(String.valueOf(Double.parseDouble(paymentRepository.getTotalFare()) + Double.parseDouble(paymentRepository.getSurcharge()) + Double.parseDouble(apiClient.getTotalFare())));
						ll_surcharge1.setVisibility(View.VISIBLE);
					} else {
						ll.setVisibility(View.GONE);
						ll1.setVisibility(View.VISIBLE);

						txtcityname1.setText(bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName());
						txtdate1.setText(String.valueOf(bookingRepository.getReturnJourneyDate()));
						txtdeparturetime1.setText(String.valueOf(paymentRepository.getDepartureTime()));
						txtarrivaltime1.setText(String.valueOf(paymentRepository.getArrivalTime()));
						txtpassenger1.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat1.setText(String.valueOf(seatList2));
						txtbseprice1.setText(String.valueOf(paymentRepository.getBaseFare()));
						txtgst1.setText(String.valueOf(paymentRepository.getGst()));
						txttotalprice1.setText(String.valueOf(paymentRepository.getTotalFare()));
						txtpayabletotalprice1.setText(String.valueOf(Double.parseDouble(paymentRepository.getTotalFare()) + Double.parseDouble(apiClient.getTotalFare())));
						ll_surcharge1.setVisibility(View.GONE);
					}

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
						if (!PaymentSelectionActivityV2.this.isFinishing()) {
							journeyInfoDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					String[] rowData = apiClient.getSeatDetail().split("\\|");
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
						txtdeparturetime.setText(String.valueOf(apiClient.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(apiClient.getArrivalTime()));
						txtpassenger.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(apiClient.getBaseFare()));
						txtgst.setText(String.valueOf(apiClient.getGst()));
						txtsurcharge.setText(String.valueOf(apiClient.getSurcharge()));
						txttotalprice.setText(String.valueOf(Double.parseDouble(apiClient.getTotalFare()) + Double.parseDouble(apiClient.getSurcharge())));
						ll_surcharge.setVisibility(View.VISIBLE);

					} else {
						ll.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						txtcityname.setText(bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName());
						txtdate.setText(String.valueOf(bookingRepository.getOnwardJourneyDate()));
						txtdeparturetime.setText(String.valueOf(apiClient.getDepartureTime()));
						txtarrivaltime.setText(String.valueOf(apiClient.getArrivalTime()));
						txtpassenger.setText(String.valueOf(apiClient.getPassengerCount()));
						txtseat.setText(String.valueOf(seatList));
						txtbseprice.setText(String.valueOf(apiClient.getBaseFare()));
						txtgst.setText(String.valueOf(apiClient.getGst()));
						txttotalprice.setText(String.valueOf(apiClient.getTotalFare()));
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

		discardReturnTripButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog = new Dialog(PaymentSelectionActivityV2.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exitdialog);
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

		payNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.checkyournetConnction)));
					return;
				}
				if (passengerDetailMode == 1) {
					if (bookingRepository.getReturnTrip() == 2) {
						for (int i = 0; i < apiClient.getPassengerCount(); i++) {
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
						for (int i = 0; i < paymentRepository.getPassengerCount(); i++) {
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
						for (int i = 0; i < apiClient.getPassengerCount(); i++) {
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

					onwardPassengerDetail = "";
					returnPassengerDetail = "";
					onwardSeatGenders = "";
					returnSeatGenders = "";
					onwardGenders = "";
					returnGenders = "";
					if (bookingRepository.getReturnTrip() == 2) {
						String[] onwardRoutesAgain = apiClient.getSeatDetail().split("\\|");
						String[] onwardFares = apiClient.getSeatFares().substring(1).split(",");
						String[] onwardTaxes = apiClient.getSeatTaxes().substring(1).split(",");
						for (int i = 0; i < onwardRoutesAgain.length; i++) {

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

						String[] returnRoutesAgain = paymentRepository.getSeatDetail().split("\\|");
						String[] returnFares = paymentRepository.getSeatFares().substring(1).split(",");
						String[] returnTaxes = paymentRepository.getSeatTaxes().substring(1).split(",");

						for (int i = 0; i < paymentRepository.getPassengerCount(); i++) {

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

						String[] onwardRoutesAgain = apiClient.getSeatDetail().split("\\|");
						String[] onwardFares = apiClient.getSeatFares().substring(1).split(",");
						String[] onwardTaxes = apiClient.getSeatTaxes().substring(1).split(",");
						for (int i = 0; i < apiClient.getPassengerCount(); i++) {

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
						openDialogFlag = 1;
						payNowButton.setEnabled(false);

						if (couponCodeEdit.getText().toString().trim().length() > 0)
							appliedCouponCode = couponCodeEdit.getText().toString().trim();
						else {
							appliedCouponCode = couponCode;
						}
						fetchDefaultCoupon();
					}
				} else {
					MessageUtil.showMessage(PaymentSelectionActivityV2.this, (getString(R.string.fillDetails)));
				}
			}
		});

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
}
