/*
 * Drives the ticket cancellation screen for a one-way booking or an onward-plus-return pair.
 * onCreate reads the booking from the launching intent, fills the detail rows and wires every
 * button, and the rest of the class runs in callbacks. A full cancellation goes from Confirm to a
 * yes/no dialog to a ConfirmCancellation SOAP call, and the reply replaces the form with a status
 * message. A partial cancellation builds one checkbox per seat and asks the server for the refund
 * of the chosen seats with PartialCancellationDetails; when that request came from Confirm, a
 * second dialog sends PartialConfirmCancellation with the ids that reply returned. Every call goes
 * through the inner ServiceTask, whose onPostExecute dispatches by action name to parse methods
 * that write shared fields, and the next UI step reads those fields.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Almost all state lives in fields because each step runs in its own listener or task callback on
 * the main thread. A parse method fills fields and its caller reads them right afterwards, so the
 * order of parse calls in onPostExecute decides which values a step sees.
 */
public class ConfirmCancelActivity extends AppCompatActivity {
    /**
     * Shown after a full cancellation reply, holding either the refund and ticket status or the
     * failure text; hidden again after a successful partial cancellation.
     */
    TextView messageText;
    /**
     * Wrapper around the seat checkbox areas. It is shown only while partial cancellation is
     * ticked, and it is hidden when that box is unticked or when any cancellation reply arrives.
     */
    private LinearLayout seatLayout;
    TextView pnrLabel;
    /**
     * Onward PNR as text, built from the int extra PNRNo, so a missing extra gives "0". It is
     * displayed, hashed, and sent in full cancellation requests.
     */
    String pnrNumber;
    /**
     * Receives the one-pixel spacer views that createReturnSeatBoxes adds. Its visibility follows
     * the partial box: visible for two-way bookings and gone for one-way bookings.
     */
    private LinearLayout returnSeatCheckLayout;
    TextView routeLabel;
    /**
     * Holds the return seat checkboxes. Unticking partial cancellation calls removeAllViews on it,
     * so the next tick does not stack a second set of boxes on the old ones.
     */
    private LinearLayout returnSeatListLayout;
    TextView journeyDateLabel;
    CheckBox termsCheckBox;
    /**
     * Activity preferences from AppPreferences, split on commas. Only index 12 is read, and the
     * value "0" there hides partial cancellation; the split must yield at least 13 entries or
     * onCreate throws.
     */
    String[] configValues;
    TextView seatNamesLabel;
    TextView termsLink;
    AppPreferences sessionStore;
    TextView totalFareLabel;
    /**
     * Created in code, not found in the layout. The policy button adds it to policyContainer and
     * the close button removes it again; this is needed because Android refuses to add a view that
     * already has a parent.
     */
    WebView policyWebView;
    Button loadButton;
    TextView refundAmountLabel;
    LinearLayout policyContainer;
    /**
     * Onward seat names, split on commas from ITS_SeatString11 for one-way bookings or from
     * ITS_SeatString0 for two-way bookings. Its length sets how many onward checkboxes are built,
     * and each entry becomes one box label; for example, "A1,A2" gives two boxes.
     */
    String[] onwardSeatNames;
    TextView paxLabel;
    private double orderAmount;
    /**
     * Return seat names split from ITS_SeatString1. They are used the same way as onwardSeatNames,
     * but for the return trip.
     */
    String[] returnSeatNames;
    TextView returnPnrView;
    private String orderDetailId;
    TextView returnPaxLabel;
    private String pnrAmount;
    TextView returnRouteView;
    private String onwardPnrAmount;
    /**
     * This array and its siblings (pnrNumbers, mOrderIds, orderIds, orderDetailIds, custIds,
     * refundAmounts, refundPercents) are filled by parseCancellationDetails, one slot per
     * CancellationDetails element in reply order. Slot 0 is the first trip in the request and slot
     * 1 the second. When only return seats were requested, slot 0 therefore holds the return trip.
     */
    String[] cancelSeatLists;
    TextView returnJourneyDateView;
    private String returnPnrAmount;
    /**
     * Refund per trip as text from the server. It is displayed as sent, and it is parsed with
     * Double.parseDouble when both trips are summed, so it must be numeric in that case.
     */
    String[] refundAmounts;
    TextView returnSeatNamesView;
    /**
     * Onward refund percentage as text from RefundPer. When present, it is parsed and shown after
     * the amount; for example, amount 150 with "75" displays as "150 ( 75% )".
     */
    private String refundPercent;
    String[] mOrderIds;
    TextView returnTotalFareView;
    private TextView paxView;
    String[] refundPercents;
    TextView returnRefundView;
    private String custName;
    /**
     * Customer id per result, parsed as an int, so a missing or non-numeric CustID leaves 0 in its
     * slot. Only slot 0 is ever sent, even for a two-trip request.
     */
    int[] custIds;
    TextView returnPnrLabel;
    private String custMobile;
    String[] pnrNumbers;
    TextView returnRouteLabel;
    private String orderId;
    String[] orderIds;
    TextView returnJourneyDateLabel;
    String dialogTitle;
    String[] orderDetailIds;
    TextView returnSeatNamesLabel;
    /**
     * Refund text from the first ConfirmCancellation result of a partial confirm reply. When only
     * return seats were chosen, the reply has one result, so this field holds the return refund.
     */
    String refundAmountText;
    /**
     * HTML from the TicketPrint element of a partial confirm reply. A non-empty value makes the
     * success dialog offer View Ticket instead of a plain OK.
     */
    String ticketPrintHtml;
    TextView returnTotalFareLabel;
    /**
     * Refund text from the second result of a partial confirm reply. It is used only when both
     * trips had seats chosen.
     */
    String returnRefundText;
    TextView returnRefundLabel;
    // 1 = single journey, 2 = onward and return journey
    int journeyType;
    private View dividerLine;
    TextView returnPaxView;
    int returnSourceCityId;
    TextView totalRefundView;
    int returnDestinationCityId;
    TextView totalRefundLabel;
    /**
     * Full refund for the return trip, from r_RefundAmount. It is added to refundAmount for the
     * totals, and it is hashed and sent when the whole return trip is cancelled.
     */
    double returnRefundAmount;
    /**
     * Title text for the partial confirm result dialog, assembled element by element in
     * parsePartialConfirmResult. It is also cleared when the user agrees to a partial
     * cancellation.
     */
    private String dialogMessage;
    TextView returnTripButton;
    String returnJourneyDate;
    /**
     * Parses the yyyy-MM-dd journey dates from the extras; displayDateFormat then renders them as
     * dd-MM-yyyy. Both use the device's default locale.
     */
    private SimpleDateFormat isoDateFormat;
    TextView onwardTripButton;
    String returnRouteText;
    private SimpleDateFormat displayDateFormat;
    /**
     * One field is reused for every custom dialog: the full confirm, the partial confirm and the
     * result dialog. Each creation overwrites it, and the button listeners cancel whichever dialog
     * is current.
     */
    private Dialog confirmDialog;
    String returnSeatNamesText;
    TextView cancelMessageView;
    Bundle extras;
    String returnRefundPercent;
    private int totalPax;
    /**
     * Full refund for the onward trip, from RefundAmount. It is displayed, summed with the return
     * refund, and hashed and sent as the refund figure of a full cancellation.
     */
    double refundAmount;
    private int returnTotalPax;
    double refundCharges;
    /**
     * Holds the MD5 hex of the onward fields, the return fields, or both digests joined by a
     * comma, depending on which trip boxes were ticked when the user said yes.
     */
    String cancelRequestData;
    String seatNames;
    String journeyDate;
    CheckBox returnTripCheckBox;
    String subRoute;
    CheckBox onwardTripCheckBox;
    String extraInfo;
    CheckBox partialCancelCheckBox;
    String email;
    String cancelPnrs;
    /**
     * PNR text from et_Pay_PNR. This value, not pnrNumber, is what the partial cancellation detail
     * requests send for the onward trip.
     */
    String payPnr;
    String cancelOrderId;
    /**
     * Comma-separated onward seats for a one-way booking. onwardSeatNames is split from it only
     * when it is present.
     */
    String seatString;
    String cancelOrderDetailId;
    String returnSeatString;
    /**
     * Refund sent with ConfirmCancellation, produced by String.valueOf of a double. So 150 becomes
     * "150.0", and a two-trip sum of 150 and 100.5 becomes "250.5".
     */
    String cancelRefundAmount;
    /**
     * Onward seat list for a two-way booking. Its presence also gates the split of
     * returnSeatString, which must then be present as well.
     */
    String onwardSeatString;
    private String cancelRequestOnward;
    /**
     * Status of a partial confirm reply. parsePartialConfirmStatus sets it first, then
     * parsePartialConfirmResult overwrites it from each ConfirmCancellation element, so the last
     * element's Status chooses between the success dialog (1) and the other-result dialog.
     */
    int responseStatus;
    private String cancelRequestReturn;
    int destinationCityId;
    int sourceCityId;
    private int userId;
    /**
     * New PNR from the first partial confirm result. An empty value or "0" means there is none,
     * and the New PNR line is left out of the message. Whether it is still empty also decides if
     * the next result is read as onward or return.
     */
    String newPnrOnward;
    private AppPreferences userPrefs;
    String newPnrReturn;
    Button confirmButton;
    /**
     * Text shared by the policy reply and the partial confirm reply. Each parse overwrites it, and
     * it is shown when the matching status reports a failure.
     */
    private String statusMessage;
    Button policyButton;
    private String onwardMessage;
    TextView pnrView;
    Button policyCloseButton;
    private String returnMessage;
    TextView routeView;
    /**
     * Single shared progress dialog. Each request start overwrites it, and each reply dismisses
     * whichever one is current after checking that it is non-null and showing.
     */
    ProgressDialog progressDialog;
    /**
     * Status text of the policy reply. Only "1", compared ignoring case, lets the policy HTML
     * reach the WebView.
     */
    private String policyStatus;
    TextView journeyDateView;
    /**
     * Status of a PartialCancellationDetails reply; zero or less stops that flow. It keeps its old
     * value if a later reply carries no parseable Status.
     */
    private int cancelStatusValue;
    /**
     * Built by createOnwardSeatBoxes when partial cancellation is ticked. Load and Confirm read
     * the box labels, and they walk the array only while the partial box is checked.
     */
    CheckBox[] onwardSeatBoxes;
    TextView seatNamesView;
    private String cancelStatusMessage;
    CheckBox[] returnSeatBoxes;
    TextView totalFareView;
    private LinearLayout onwardSeatLayout;
    TextView refundView;
    private LinearLayout onwardSeatListLayout;
    /**
     * Builds the SOAP request bodies that ServiceTask hands to soapClient. soapClient both
     * performs the call and parses each reply into the DOM that the parse methods walk.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient soapClient = new WebServiceClient();
    /**
     * StatusMessage text of a full cancellation reply. When it comes back empty, the
     * ticketnotcancel string resource is shown instead.
     */
    String statusText = "";
    /**
     * Formats amounts with at most two decimals and no trailing zeros: 150.0 gives "150", 150.5
     * gives "150.5", and 150.456 gives "150.46".
     */
    DecimalFormat amountFormatter = new DecimalFormat("#.##");
    /**
     * Status of the last full cancellation reply; 1 means cancelled. Both back paths then go to
     * NavigationDrawerActivity in a cleared task instead of back to the booking list.
     */
    int ticketStatus = 0;
    /**
     * Name of the launching screen, from the FromActivity extra. The back handlers compare against
     * it to pick where to go, and it stays "" unless the extras set it.
     */
    String fromActivity = "";
    String returnOrderDetailId = "";
    String returnPnrNumber = "";
    /**
     * Cancellation policy HTML. It is empty until the first GetCancellationPolicy reply, so the
     * first opening of the policy view renders this empty text until the reply loads the real
     * text.
     */
    private String policyText = "";
    /**
     * Set after a policy reply with status "1". While it is false, every opening of the policy
     * view sends another request.
     */
    private boolean policyLoaded = false;
    /**
     * Comma-joined labels of the ticked onward seat boxes, rebuilt by Load and Confirm. Besides
     * choosing the request, whether it is empty later decides how the details reply is shown,
     * which confirm request is built and how the result message is labelled.
     */
    String selectedOnwardSeats = "";
    String selectedReturnSeats = "";
    // set to 1 while a partial cancellation waits for the user's confirmation
    private int partialCancelMode = 0;
    /**
     * Together with statusMsg below, taken from the CancellationDetails element of a full
     * cancellation reply; both are shown together when ticketStatus is 1.
     */
    private String refundStatusMsg = "";
    private String statusMsg = "";
    /**
     * Passed to CrashHandler together with this activity when the handler is installed.
     */
    String logTag = "ConfirmCancelActivity";

    /**
     * Picks the back target. After a successful full cancellation (ticketStatus 1) it always goes
     * home in a cleared task. Otherwise it goes to MyBookingActivity in a cleared task when
     * launched from CancellationActivityAuto, simply finishes when launched from
     * CancellationActivity, and goes home for any other origin.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {
        if (this.ticketStatus == 1) {
            Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing back
            // from the home screen cannot return to this finished cancellation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (this.fromActivity.equals("CancellationActivityAuto")) {
            Intent intent2 = new Intent(getApplicationContext(), MyBookingActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
            finish();
        } else if (this.fromActivity.equals("CancellationActivity")) {
            // Finishing alone returns to whatever screen sits below this one in the task.
            finish();
        } else {
            Intent intent3 = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent3);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_confirmcancel);
        // Replaces the process-wide default uncaught exception handler, so from this point on,
        // crashes on any thread, not only in this screen, go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.logTag));
        // Extras are null when the activity starts without any; every read below is guarded by a
        // null check on them.
        this.extras = getIntent().getExtras();
        this.sessionStore = new AppPreferences(this);
        this.configValues = this.sessionStore.getActivityPrefs().split(",");
        TableRow tableRow = (TableRow) findViewById(R.id.r_ll7_total);
        this.dividerLine = findViewById(R.id.dr_line);
        this.onwardSeatListLayout = (LinearLayout) findViewById(R.id.llHorizontalul);
        this.seatLayout = (LinearLayout) findViewById(R.id.llseat);
        this.onwardSeatLayout = (LinearLayout) findViewById(R.id.llcheckcancleseat);
        this.returnSeatListLayout = (LinearLayout) findViewById(R.id.llHorizontalul_r);
        this.returnSeatCheckLayout = (LinearLayout) findViewById(R.id.llcheckcancleseat_r);
        this.returnTripCheckBox = (CheckBox) findViewById(R.id.chk_return_trip);
        this.onwardTripCheckBox = (CheckBox) findViewById(R.id.chk_onward_trip);
        this.partialCancelCheckBox = (CheckBox) findViewById(R.id.chk_Partial_Cancel);
        this.loadButton = (Button) findViewById(R.id.btnload);
        this.cancelMessageView = (TextView) findViewById(R.id.tv_cancelmsg);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed with two differences: the CancellationActivityAuto path
                // starts MyBookingActivity without the clear-task flags, and the
                // CancellationActivity path also plays the back transition, ignoring any failure
                // from it.
                if (ConfirmCancelActivity.this.ticketStatus == 1) {
                    Intent intent = new Intent(ConfirmCancelActivity.this.getApplicationContext(), NavigationDrawerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ConfirmCancelActivity.this.startActivity(intent);
                    ConfirmCancelActivity.this.finish();
                } else if (ConfirmCancelActivity.this.fromActivity.equals("CancellationActivityAuto")) {
                    Intent intent2 = new Intent(ConfirmCancelActivity.this.getApplicationContext(), MyBookingActivity.class);
                    ConfirmCancelActivity.this.startActivity(intent2);
                    ConfirmCancelActivity.this.finish();
                } else if (ConfirmCancelActivity.this.fromActivity.equals("CancellationActivity")) {
                    ConfirmCancelActivity.this.finish();
                    try {
                        ActivityUtils.applyBackTransition(ConfirmCancelActivity.this);
                    } catch (Exception e) {
                    }
                } else {
                    Intent intent3 = new Intent(ConfirmCancelActivity.this.getApplicationContext(), NavigationDrawerActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ConfirmCancelActivity.this.startActivity(intent3);
                    ConfirmCancelActivity.this.finish();
                }
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.confirm_cancel));
        Date returnDate = null;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        String versionName = packageInfo.versionName;
        String versionCode = "" + packageInfo.versionCode;
        this.userPrefs = new AppPreferences(this);
        // User id from AppPreferences. It is sent with the policy, cancellation-detail and
        // full-cancellation requests built below.
        this.userId = this.userPrefs.getUserId();
        this.pnrView = (TextView) findViewById(R.id.tv_PNR);
        this.paxLabel = (TextView) findViewById(R.id.tv_Pax_Fix);
        this.paxView = (TextView) findViewById(R.id.tv_Pax);
        this.routeView = (TextView) findViewById(R.id.tv_subRoute);
        this.journeyDateView = (TextView) findViewById(R.id.tv_journeyDate);
        this.seatNamesView = (TextView) findViewById(R.id.tv_seatNames);
        this.totalFareView = (TextView) findViewById(R.id.tv_totalFare);
        this.refundView = (TextView) findViewById(R.id.tv_refundAmount);
        this.pnrLabel = (TextView) findViewById(R.id.tv_PNR_Fix);
        this.routeLabel = (TextView) findViewById(R.id.tv_subRoute_Fix);
        this.journeyDateLabel = (TextView) findViewById(R.id.tv_journeyDate_Fix);
        this.seatNamesLabel = (TextView) findViewById(R.id.tv_seatNames_Fix);
        this.totalFareLabel = (TextView) findViewById(R.id.tv_totalFare_Fix);
        this.refundAmountLabel = (TextView) findViewById(R.id.tv_refundAmount_Fix);
        this.termsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms_Confirm);
        this.onwardTripButton = (TextView) findViewById(R.id.btn_onward_trip);
        this.termsLink = (TextView) findViewById(R.id.btn_Pay_Terms_Confirm);
        this.policyButton = (Button) findViewById(R.id.btn_policy);
        this.policyCloseButton = (Button) findViewById(R.id.btn_policy_close);
        this.policyContainer = (LinearLayout) findViewById(R.id.bTextconfirm);
        this.confirmButton = (Button) findViewById(R.id.btn_confirmCancel);
        this.policyWebView = new WebView(this);
        this.totalRefundView = (TextView) findViewById(R.id.r_tv_refundAmount_total);
        this.totalRefundLabel = (TextView) findViewById(R.id.r_tv_refundAmount_Fix_total);
        this.returnPnrView = (TextView) findViewById(R.id.r_tv_PNR);
        this.returnPaxLabel = (TextView) findViewById(R.id.r_tv_Pax_Fix);
        this.returnPaxView = (TextView) findViewById(R.id.r_tv_Pax);
        this.returnRouteView = (TextView) findViewById(R.id.r_tv_subRoute);
        this.returnJourneyDateView = (TextView) findViewById(R.id.r_tv_journeyDate);
        this.returnSeatNamesView = (TextView) findViewById(R.id.r_tv_seatNames);
        this.returnTotalFareView = (TextView) findViewById(R.id.r_tv_totalFare);
        this.returnRefundView = (TextView) findViewById(R.id.r_tv_refundAmount);
        this.returnPnrLabel = (TextView) findViewById(R.id.r_tv_PNR_Fix);
        this.returnRouteLabel = (TextView) findViewById(R.id.r_tv_subRoute_Fix);
        this.returnJourneyDateLabel = (TextView) findViewById(R.id.r_tv_journeyDate_Fix);
        this.returnSeatNamesLabel = (TextView) findViewById(R.id.r_tv_seatNames_Fix);
        this.returnTotalFareLabel = (TextView) findViewById(R.id.r_tv_totalFare_Fix);
        this.returnRefundLabel = (TextView) findViewById(R.id.r_tv_refundAmount_Fix);
        this.returnTripButton = (TextView) findViewById(R.id.btn_return_trip);
        this.policyWebView = new WebView(this);
        this.termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmCancelActivity.this.startActivity(new Intent(ConfirmCancelActivity.this.getApplicationContext(), TermsConditionActivity.class));
            }
        });
        this.messageText = (TextView) findViewById(R.id.tv_Message);
        TextView textView = (TextView) findViewById(R.id.tv_strMsg);
        // At this point the trip boxes still hold their layout state; the partial option is
        // enabled here only if one of them starts ticked.
        if (this.onwardTripCheckBox.isChecked() || this.returnTripCheckBox.isChecked()) {
            this.partialCancelCheckBox.setEnabled(true);
        }
        // journeyType has to be read first because it decides which of the two blocks below copies
        // the extras. Any value other than 1 or 2, including the 0 from a missing key, leaves
        // every booking field at its default.
        if (this.extras != null) {
            try {
                this.journeyType = this.extras.getInt("NojourneyType");
            } catch (Exception e) {
            }
        }
        // One-way booking. Each extra is read in its own try, so a problem with one key leaves
        // only that field at its default and the rest still load.
        if (this.journeyType == 1 && this.extras != null) {
            try {
                this.fromActivity = this.extras.getString("FromActivity");
            } catch (Exception e) {
            }
            try {
                this.sourceCityId = this.extras.getInt("sel_SourceCityID");
            } catch (Exception e) {
            }
            try {
                this.destinationCityId = this.extras.getInt("sel_DestinationCityID");
            } catch (Exception e) {
            }
            try {
                this.orderAmount = this.extras.getDouble("OrderAmount");
            } catch (Exception e) {
            }
            try {
                this.pnrAmount = this.extras.getString("PNRAmount");
            } catch (Exception e) {
            }
            try {
                this.refundAmount = this.extras.getDouble("RefundAmount");
            } catch (Exception e) {
            }
            try {
                this.refundCharges = this.extras.getDouble("RefundCharges");
            } catch (Exception e) {
            }
            try {
                this.seatNames = this.extras.getString("SeatNames");
            } catch (Exception e) {
            }
            try {
                this.journeyDate = this.extras.getString("journeyDate");
            } catch (Exception e) {
            }
            try {
                this.subRoute = this.extras.getString("subRoute");
            } catch (Exception e) {
            }
            try {
                // PNRNo arrives as an int while the rest of the class handles PNRs as text, so a
                // missing key shows and sends "0".
                this.pnrNumber = String.valueOf(this.extras.getInt("PNRNo"));
            } catch (Exception e) {
            }
            try {
                this.refundPercent = this.extras.getString("RefundPer");
            } catch (Exception e) {
            }
            try {
                this.orderDetailId = this.extras.getString("OrderDetailID");
            } catch (Exception e) {
            }
            try {
                this.orderId = this.extras.getString("OrderID");
            } catch (Exception e) {
            }
            try {
                this.custName = this.extras.getString("CustName");
            } catch (Exception e) {
            }
            try {
                this.custMobile = this.extras.getString("CustMobile");
            } catch (Exception e) {
            }
            try {
                this.email = this.extras.getString("et_email");
            } catch (Exception e) {
            }
            try {
                this.payPnr = this.extras.getString("et_Pay_PNR");
            } catch (Exception e) {
            }
            try {
                this.seatString = this.extras.getString("ITS_SeatString11");
            } catch (Exception e) {
            }
            try {
                this.totalPax = this.extras.getInt("TotalPax");
            } catch (Exception e) {
            }
        }
        // Two-way booking. The onward fields use the same keys as the one-way case, the return
        // fields use the r_ prefix, and the two fares come from PNRAmount and PNRAmount1.
        // pnrAmount is not read here, which is why the fare row is rewritten further down.
        if (this.journeyType == 2 && this.extras != null) {
            try {
                this.onwardPnrAmount = this.extras.getString("PNRAmount");
            } catch (Exception e) {
            }
            try {
                this.returnPnrAmount = this.extras.getString("PNRAmount1");
            } catch (Exception e) {
            }
            try {
                this.fromActivity = this.extras.getString("FromActivity");
            } catch (Exception e) {
            }
            try {
                this.sourceCityId = this.extras.getInt("sel_SourceCityID");
            } catch (Exception e) {
            }
            try {
                this.destinationCityId = this.extras.getInt("sel_DestinationCityID");
            } catch (Exception e) {
            }
            try {
                this.orderAmount = this.extras.getDouble("OrderAmount");
            } catch (Exception e) {
            }
            try {
                this.refundAmount = this.extras.getDouble("RefundAmount");
            } catch (Exception e) {
            }
            try {
                this.refundCharges = this.extras.getDouble("RefundCharges");
            } catch (Exception e) {
            }
            try {
                this.seatNames = this.extras.getString("SeatNames");
            } catch (Exception e) {
            }
            try {
                this.journeyDate = this.extras.getString("journeyDate");
            } catch (Exception e) {
            }
            try {
                this.subRoute = this.extras.getString("subRoute");
            } catch (Exception e) {
            }
            try {
                this.pnrNumber = String.valueOf(this.extras.getInt("PNRNo"));
            } catch (Exception e) {
            }
            try {
                this.refundPercent = this.extras.getString("RefundPer");
            } catch (Exception e) {
            }
            try {
                this.orderDetailId = this.extras.getString("OrderDetailID");
            } catch (Exception e) {
            }
            try {
                this.orderId = this.extras.getString("OrderID");
            } catch (Exception e) {
            }
            try {
                this.custName = this.extras.getString("CustName");
            } catch (Exception e) {
            }
            try {
                this.custMobile = this.extras.getString("CustMobile");
            } catch (Exception e) {
            }
            try {
                this.totalPax = this.extras.getInt("TotalPax");
            } catch (Exception e) {
            }
            try {
                this.returnSourceCityId = this.extras.getInt("r_sel_SourceCityID");
            } catch (Exception e) {
            }
            try {
                this.returnDestinationCityId = this.extras.getInt("r_sel_DestinationCityID");
            } catch (Exception e) {
            }
            try {
                this.extras.getDouble("r_OrderAmount");
            } catch (Exception e) {
            }
            try {
                this.returnRefundAmount = this.extras.getDouble("r_RefundAmount");
            } catch (Exception e) {
            }
            try {
                this.refundCharges = this.extras.getDouble("RefundCharges");
            } catch (Exception e) {
            }
            try {
                this.returnSeatNamesText = this.extras.getString("r_SeatNames");
            } catch (Exception e) {
            }
            try {
                this.returnJourneyDate = this.extras.getString("r_journeyDate");
            } catch (Exception e) {
            }
            try {
                this.returnRouteText = this.extras.getString("r_subRoute");
            } catch (Exception e) {
            }
            try {
                // As with PNRNo, a missing r_PNRNo yields "0", which is then displayed and sent as
                // the return PNR.
                this.returnPnrNumber = String.valueOf(this.extras.getInt("r_PNRNo"));
            } catch (Exception e) {
            }
            try {
                this.returnRefundPercent = this.extras.getString("r_RefundPer");
            } catch (Exception e) {
            }
            try {
                this.returnOrderDetailId = this.extras.getString("r_OrderDetailID");
            } catch (Exception e) {
            }
            try {
                this.extras.getString("r_OrderID");
            } catch (Exception e) {
            }
            try {
                this.email = this.extras.getString("et_email");
            } catch (Exception e) {
            }
            try {
                this.onwardSeatString = this.extras.getString("ITS_SeatString0");
            } catch (Exception e) {
            }
            try {
                this.returnSeatString = this.extras.getString("ITS_SeatString1");
            } catch (Exception e) {
            }
            try {
                this.payPnr = this.extras.getString("et_Pay_PNR");
            } catch (Exception e) {
            }
            try {
                this.returnTotalPax = this.extras.getInt("r_TotalPax");
            } catch (Exception e) {
            }
        }
        // Splits the seat list and starts with the seat checkboxes hidden. The partial option is
        // hidden when the booking has exactly one passenger, because there is then a single seat
        // to pick.
        if (this.journeyType == 1 && this.seatString != null) {
            this.onwardSeatNames = this.seatString.split(",");
            // 8 is View.GONE and 0 is View.VISIBLE wherever setVisibility takes a literal in this
            // class.
            this.onwardSeatLayout.setVisibility(8);
            this.totalFareView.setText(this.pnrAmount);
            if (this.totalPax == 1) {
                this.partialCancelCheckBox.setVisibility(8);
            }
        }
        if (this.journeyType == 2 && this.onwardSeatString != null) {
            this.onwardSeatNames = this.onwardSeatString.split(",");
            this.onwardSeatLayout.setVisibility(8);
            this.returnSeatNames = this.returnSeatString.split(",");
            this.onwardSeatLayout.setVisibility(8);
            this.totalFareView.setText(this.onwardPnrAmount);
            this.returnTotalFareView.setText(this.returnPnrAmount);
            // For a pair, both trips must have one passenger before the option is hidden; the
            // return-row setup further down applies the same rule again.
            if (this.totalPax == 1 && this.returnTotalPax == 1) {
                this.partialCancelCheckBox.setVisibility(8);
            }
        }
        // The partial box gets its listener only when preference index 12 is not "0". Otherwise
        // the box is hidden and partial cancellation is never offered.
        if (this.configValues[12].equals("0")) {
            this.partialCancelCheckBox.setVisibility(8);
        } else {
            this.partialCancelCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticking builds one checkbox per seat name and forces the matching trip boxes
                    // on, because the later requests are chosen from those trip boxes. The
                    // per-trip refund rows read 0 until Load fetches the figures for the chosen
                    // seats.
                    if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                        if (ConfirmCancelActivity.this.journeyType == 1) {
                            ConfirmCancelActivity.this.onwardTripCheckBox.setChecked(true);
                            // The array is rebuilt on every tick, so boxes ticked before an untick
                            // and re-tick start unticked again.
                            ConfirmCancelActivity.this.createOnwardSeatBoxes(ConfirmCancelActivity.this.onwardSeatNames.length);
                            ConfirmCancelActivity.this.onwardSeatLayout.setVisibility(0);
                            ConfirmCancelActivity.this.returnSeatCheckLayout.setVisibility(8);
                            ConfirmCancelActivity.this.seatLayout.setVisibility(0);
                            ConfirmCancelActivity.this.refundView.setText("0");
                        }
                        if (ConfirmCancelActivity.this.journeyType == 2) {
                            ConfirmCancelActivity.this.onwardTripCheckBox.setChecked(true);
                            ConfirmCancelActivity.this.returnTripCheckBox.setChecked(true);
                            ConfirmCancelActivity.this.createOnwardSeatBoxes(ConfirmCancelActivity.this.onwardSeatNames.length);
                            ConfirmCancelActivity.this.createReturnSeatBoxes(ConfirmCancelActivity.this.returnSeatNames.length);
                            ConfirmCancelActivity.this.onwardSeatLayout.setVisibility(0);
                            ConfirmCancelActivity.this.returnSeatCheckLayout.setVisibility(0);
                            ConfirmCancelActivity.this.seatLayout.setVisibility(0);
                            ConfirmCancelActivity.this.refundView.setText("0");
                            ConfirmCancelActivity.this.returnRefundView.setText("0");
                        }
                        // The total still shows the full-trip refunds here; only a Load reply
                        // replaces it with the seat-level figure.
                        if (ConfirmCancelActivity.this.journeyType == 2) {
                            ConfirmCancelActivity.this.totalRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount + ConfirmCancelActivity.this.returnRefundAmount));
                        } else {
                            ConfirmCancelActivity.this.totalRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount));
                        }
                        return;
                    }
                    // Unticking restores the full-trip refund rows with their percentage. For
                    // example, refundAmount 150 and refundPercent "75" show "150( 75% )"; the
                    // total is the sum for a pair or the onward refund alone.
                    if (ConfirmCancelActivity.this.journeyType == 1) {
                        ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount) + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercent)) + "% )");
                    }
                    if (ConfirmCancelActivity.this.journeyType == 2) {
                        ConfirmCancelActivity.this.totalRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount + ConfirmCancelActivity.this.returnRefundAmount));
                        ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount) + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercent)) + "% )");
                        ConfirmCancelActivity.this.returnRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount) + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.returnRefundPercent)) + "% )");
                    } else {
                        ConfirmCancelActivity.this.totalRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount));
                    }
                    // Clearing the seat lists here is what keeps the next tick from adding a
                    // second set of boxes below the old ones.
                    ConfirmCancelActivity.this.onwardSeatLayout.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatCheckLayout.setVisibility(8);
                    ConfirmCancelActivity.this.seatLayout.setVisibility(8);
                    ConfirmCancelActivity.this.onwardSeatListLayout.removeAllViews();
                    ConfirmCancelActivity.this.returnSeatListLayout.removeAllViews();
                }
            });
        }
        // Recomputes the total from the full-trip refunds of whichever trip boxes are ticked: both
        // give the sum, one gives its own refund, and none gives "--". For example, refunds 150
        // and 100.5 with both ticked give "250.5".
        findViewById(R.id.chk_onward_trip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While partial cancellation is on, the total shows "----", because seat-level
                // figures come only from a Load reply.
                if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("----");
                    return;
                }
                if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount + ConfirmCancelActivity.this.refundAmount));
                }
                if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && !ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount));
                }
                if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount));
                }
                if (!ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("--");
                }
            }
        });
        // Same rule as the onward trip box, so the total is correct whichever of the two boxes was
        // clicked last.
        findViewById(R.id.chk_return_trip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("----");
                    return;
                }
                if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount + ConfirmCancelActivity.this.refundAmount));
                }
                if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && !ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount));
                }
                if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount));
                }
                if (!ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.totalRefundView.setText("--");
                }
            }
        });
        // Return rows are made visible only for two-way bookings; one-way bookings leave them in
        // their layout state.
        if (this.journeyType == 2) {
            this.returnPnrView.setVisibility(0);
            this.returnPaxView.setVisibility(0);
            this.returnPaxLabel.setVisibility(0);
            this.returnRouteView.setVisibility(0);
            this.returnJourneyDateView.setVisibility(0);
            this.returnSeatNamesView.setVisibility(0);
            this.returnTotalFareView.setVisibility(0);
            this.returnRefundView.setVisibility(0);
            this.returnPnrLabel.setVisibility(0);
            this.returnRouteLabel.setVisibility(0);
            this.returnJourneyDateLabel.setVisibility(0);
            this.returnSeatNamesLabel.setVisibility(0);
            this.returnTotalFareLabel.setVisibility(0);
            this.returnRefundLabel.setVisibility(0);
            this.returnTripCheckBox.setVisibility(0);
            this.returnTripButton.setVisibility(0);
            // For a pair, the partial box stays hidden only when both trips have a single
            // passenger; otherwise it is shown here.
            if (this.totalPax == 1 && this.returnTotalPax == 1) {
                this.partialCancelCheckBox.setVisibility(8);
            } else {
                this.partialCancelCheckBox.setVisibility(0);
            }
            this.onwardTripCheckBox.isChecked();
        }
        // Each opening adds the WebView and shows whatever policyText currently holds. On the
        // first opening, or after a failed reply, it also fetches the policy, and the reply
        // handler reloads the WebView once the text arrives.
        this.policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmCancelActivity.this.policyContainer.setVisibility(0);
                ConfirmCancelActivity.this.policyButton.setVisibility(8);
                ConfirmCancelActivity.this.policyCloseButton.setVisibility(0);
                ConfirmCancelActivity.this.policyWebView.setVerticalScrollBarEnabled(true);
                ConfirmCancelActivity.this.policyContainer.addView(ConfirmCancelActivity.this.policyWebView);
                if (!ConfirmCancelActivity.this.policyLoaded) {
                    try {
                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                        ConfirmCancelActivity.this.progressDialog.setMessage("Loading...");
                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                        ConfirmCancelActivity.this.progressDialog.show();
                    } catch (Exception e) {
                    }
                    // The request runs asynchronously, so the loadData call just below still uses
                    // the old, possibly empty, policyText.
                    new ServiceTask("GetCancellationPolicy").execute(new String[]{"GetCancellationPolicy", ConfirmCancelActivity.this.requestBuilder.buildCancellationPolicy(ConfirmCancelActivity.this.userId)});
                }
                ConfirmCancelActivity.this.policyWebView.loadData(ConfirmCancelActivity.this.policyText, "text/html", "utf-8");
            }
        });
        // Removing the WebView here is what lets the next opening add it again without the view
        // already having a parent.
        this.policyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmCancelActivity.this.policyContainer.removeAllViews();
                ConfirmCancelActivity.this.policyContainer.setVisibility(8);
                ConfirmCancelActivity.this.policyButton.setVisibility(0);
                ConfirmCancelActivity.this.policyCloseButton.setVisibility(8);
            }
        });
        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        this.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load asks for the refund only; a refused confirm must not turn its reply into one.
                ConfirmCancelActivity.this.partialCancelMode = 0;
                // Labels of the ticked boxes are trimmed and joined with commas in box order. For
                // example, boxes A1, A2 and B3 with A1 and B3 ticked give "A1,B3". The return
                // boxes are read only for two-way bookings.
                if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                    ConfirmCancelActivity.this.selectedOnwardSeats = "";
                    ConfirmCancelActivity.this.selectedReturnSeats = "";
                    // The boxes exist at this point because ticking the partial box built them.
                    for (int i = 0; i < ConfirmCancelActivity.this.onwardSeatBoxes.length; i++) {
                        if (ConfirmCancelActivity.this.onwardSeatBoxes[i].isChecked()) {
                            if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                ConfirmCancelActivity.this.selectedOnwardSeats = ConfirmCancelActivity.this.selectedOnwardSeats + "," + ConfirmCancelActivity.this.onwardSeatBoxes[i].getText().toString().trim();
                            } else {
                                ConfirmCancelActivity.this.selectedOnwardSeats = ConfirmCancelActivity.this.onwardSeatBoxes[i].getText().toString().trim();
                            }
                        }
                    }
                    if (ConfirmCancelActivity.this.journeyType == 2) {
                        for (int i2 = 0; i2 < ConfirmCancelActivity.this.returnSeatBoxes.length; i2++) {
                            if (ConfirmCancelActivity.this.returnSeatBoxes[i2].isChecked()) {
                                if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                    ConfirmCancelActivity.this.selectedReturnSeats = ConfirmCancelActivity.this.selectedReturnSeats + "," + ConfirmCancelActivity.this.returnSeatBoxes[i2].getText().toString().trim();
                                } else {
                                    ConfirmCancelActivity.this.selectedReturnSeats = ConfirmCancelActivity.this.returnSeatBoxes[i2].getText().toString().trim();
                                }
                            }
                        }
                    }
                }
                // A non-empty selection ticks the matching trip box, so the full-trip total rules
                // and the confirm handler see that trip as chosen.
                if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                    ConfirmCancelActivity.this.onwardTripCheckBox.setChecked(true);
                }
                if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                    ConfirmCancelActivity.this.returnTripCheckBox.setChecked(true);
                }
                // Nothing is sent unless at least one seat is chosen. A one-way booking always
                // sends the onward seats with payPnr. A two-way booking sends the pair request
                // when both sides have seats; otherwise it sends a single request with either the
                // onward fields or the return fields (the r_ city ids, date and returnPnrNumber).
                if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0 || ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                    try {
                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                        ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitfetchticketdetails));
                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                        ConfirmCancelActivity.this.progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ConfirmCancelActivity.this.journeyType == 1) {
                        new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId)});
                    }
                    if (ConfirmCancelActivity.this.journeyType == 2) {
                        if (ConfirmCancelActivity.this.selectedOnwardSeats.length() <= 0 || ConfirmCancelActivity.this.selectedReturnSeats.length() <= 0) {
                            if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId)});
                            } else if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.returnSourceCityId, ConfirmCancelActivity.this.returnJourneyDate, ConfirmCancelActivity.this.selectedReturnSeats, ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.returnDestinationCityId)});
                            }
                        } else {
                            new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetailsPair(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.returnSourceCityId, ConfirmCancelActivity.this.returnJourneyDate, ConfirmCancelActivity.this.selectedReturnSeats, ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.returnDestinationCityId)});
                        }
                    }
                } else {
                    MessageUtil.showMessage(ConfirmCancelActivity.this, "Please, Select seats.");
                }
            }
        });
        // The detail rows are filled once, here, from the extras; later replies change only the
        // refund, total and message views.
        this.pnrView.setText("" + this.pnrNumber);
        this.paxView.setText(this.custName + " - " + this.custMobile);
        this.routeView.setText(this.subRoute);
        // Reformats the yyyy-MM-dd journey date as dd-MM-yyyy for the date row.
        Date date = null;
        try {
            date = this.isoDateFormat.parse(this.journeyDate.toString());
        } catch (Exception e) {
        }
        this.journeyDateView.setText(this.displayDateFormat.format(date));
        this.seatNamesView.setText(this.seatNames);
        this.totalFareView.setText("" + this.pnrAmount);
        // With no RefundPer only the amount is shown; otherwise the amount and percentage are
        // shown, so 150 with "75" gives "150 ( 75% )".
        if (this.refundPercent == null || this.refundPercent.length() <= 0) {
            this.refundView.setText("" + this.amountFormatter.format(this.refundAmount));
        } else {
            this.refundView.setText(this.amountFormatter.format(this.refundAmount) + " ( " + this.amountFormatter.format(Double.parseDouble(this.refundPercent)) + "% )");
        }
        // For a pair, pnrAmount was never read, so the onward fare set just above reads "null"; it
        // is rewritten here from onwardPnrAmount, and the return rows are filled the same way.
        if (this.journeyType == 2) {
            this.returnPnrView.setText("" + this.returnPnrNumber);
            this.returnPaxView.setText(this.custName + " - " + this.custMobile);
            this.returnRouteView.setText(this.returnRouteText);
            try {
                returnDate = this.isoDateFormat.parse(this.returnJourneyDate.toString());
            } catch (Exception e) {
            }
            this.returnJourneyDateView.setText(this.displayDateFormat.format(returnDate));
            this.returnSeatNamesView.setText(this.returnSeatNamesText);
            this.returnTotalFareView.setText("" + this.returnPnrAmount);
            this.totalFareView.setText("" + this.onwardPnrAmount);
            if (this.returnRefundPercent == null || this.returnRefundPercent.length() <= 0) {
                this.returnRefundView.setText("" + this.amountFormatter.format(this.returnRefundAmount));
            } else {
                this.returnRefundView.setText(this.amountFormatter.format(this.returnRefundAmount) + " ( " + this.amountFormatter.format(Double.parseDouble(this.returnRefundPercent)) + "% )");
            }
        }
        // Two paths. With partial cancellation ticked, it collects seats as Load does, checks
        // seats, terms and trip, sets partialCancelMode to 1 and asks for seat-level details; the
        // cancel itself is offered only when that reply arrives. Without it, it checks terms and
        // trip and opens a yes/no dialog for a full cancellation.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                    // Set before the request goes out, so the details reply knows it must open the
                    // confirm dialog and not just show refunds.
                    ConfirmCancelActivity.this.partialCancelMode = 1;
                    ConfirmCancelActivity.this.selectedOnwardSeats = "";
                    ConfirmCancelActivity.this.selectedReturnSeats = "";
                    for (int i = 0; i < ConfirmCancelActivity.this.onwardSeatBoxes.length; i++) {
                        if (ConfirmCancelActivity.this.onwardSeatBoxes[i].isChecked()) {
                            if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                ConfirmCancelActivity.this.selectedOnwardSeats = ConfirmCancelActivity.this.selectedOnwardSeats + "," + ConfirmCancelActivity.this.onwardSeatBoxes[i].getText().toString().trim();
                            } else {
                                ConfirmCancelActivity.this.selectedOnwardSeats = ConfirmCancelActivity.this.onwardSeatBoxes[i].getText().toString().trim();
                            }
                        }
                    }
                    if (ConfirmCancelActivity.this.journeyType == 2) {
                        for (int i2 = 0; i2 < ConfirmCancelActivity.this.returnSeatBoxes.length; i2++) {
                            if (ConfirmCancelActivity.this.returnSeatBoxes[i2].isChecked()) {
                                if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                    ConfirmCancelActivity.this.selectedReturnSeats = ConfirmCancelActivity.this.selectedReturnSeats + "," + ConfirmCancelActivity.this.returnSeatBoxes[i2].getText().toString().trim();
                                } else {
                                    ConfirmCancelActivity.this.selectedReturnSeats = ConfirmCancelActivity.this.returnSeatBoxes[i2].getText().toString().trim();
                                }
                            }
                        }
                    }
                    // The checks run in this order: seats chosen, then terms accepted, then at
                    // least one trip ticked. Each failure shows its own message and sends nothing.
                    if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0 || ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                        if (!ConfirmCancelActivity.this.termsCheckBox.isChecked()) {
                            MessageUtil.showMessage(ConfirmCancelActivity.this, "Please Agree To Terms and Condition !!!");
                        } else if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() || ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                            try {
                                ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitfetchticketdetails));
                                ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                ConfirmCancelActivity.this.progressDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ConfirmCancelActivity.this.journeyType == 1) {
                                new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId)});
                            }
                            if (ConfirmCancelActivity.this.journeyType == 2) {
                                if (ConfirmCancelActivity.this.selectedOnwardSeats.length() <= 0 || ConfirmCancelActivity.this.selectedReturnSeats.length() <= 0) {
                                    if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                        new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId)});
                                    } else if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                        new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetails(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.returnSourceCityId, ConfirmCancelActivity.this.returnJourneyDate, ConfirmCancelActivity.this.selectedReturnSeats, ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.returnDestinationCityId)});
                                    }
                                } else {
                                    new ServiceTask("PartialCancellationDetails").execute(new String[]{"PartialCancellationDetails", ConfirmCancelActivity.this.requestBuilder.buildPartialCancellationDetailsPair(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.sourceCityId, ConfirmCancelActivity.this.journeyDate, ConfirmCancelActivity.this.selectedOnwardSeats, ConfirmCancelActivity.this.payPnr, ConfirmCancelActivity.this.destinationCityId, ConfirmCancelActivity.this.email, ConfirmCancelActivity.this.returnSourceCityId, ConfirmCancelActivity.this.returnJourneyDate, ConfirmCancelActivity.this.selectedReturnSeats, ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.returnDestinationCityId)});
                                }
                            }
                        } else {
                            MessageUtil.showMessage(ConfirmCancelActivity.this, "Please Select Valid Trip !!!");
                        }
                    } else {
                        MessageUtil.showMessage(ConfirmCancelActivity.this, "Please, Select seats.");
                    }
                } else if (!ConfirmCancelActivity.this.termsCheckBox.isChecked()) {
                    MessageUtil.showMessage(ConfirmCancelActivity.this, ConfirmCancelActivity.this.getString(R.string.agreeTandC));
                } else if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() || ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                    // The dialog is not cancelable, so only its two buttons close it.
                    ConfirmCancelActivity.this.confirmDialog = new Dialog(ConfirmCancelActivity.this);
                    ConfirmCancelActivity.this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ConfirmCancelActivity.this.confirmDialog.setContentView(R.layout.exitdialog);
                    ConfirmCancelActivity.this.confirmDialog.setCancelable(false);
                    ((TextView) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.txtTitle)).setText(ConfirmCancelActivity.this.getResources().getString(R.string.cancelticket));
                    Button button = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnPositive);
                    Button button2 = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnNegative);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Works out the PNRs, order detail ids and refund figure for the
                            // ticked trips, hashes each trip's fields, shows progress and then
                            // sends ConfirmCancellation.
                            ConfirmCancelActivity.this.confirmDialog.cancel();
                            // signed hashes of the cancellation data
                            try {
                                if (ConfirmCancelActivity.this.journeyType == 1) {
                                    ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.pnrNumber);
                                    ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                    ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId;
                                    ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount);
                                    // The hash input is PNR, order id, order detail id and refund
                                    // joined by "|", with the literal suffix from the last append,
                                    // and then MD5 hex. PNR "1234", order "55", detail "77" and
                                    // refund 150 start the input as "1234|55|77|150.0|", because a
                                    // double appends as "150.0".
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(ConfirmCancelActivity.this.pnrNumber);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.orderId);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.orderDetailId);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.refundAmount);
                                    sb.append("|HASH_KEY_PLACEHOLDER");
                                    ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb.toString());
                                    ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward;
                                }
                                if (ConfirmCancelActivity.this.journeyType == 2) {
                                    // For a pair, each ticked-box combination is tested
                                    // separately. With both ticked, each trip is hashed on its
                                    // own, the two digests are joined by a comma, and the refund
                                    // sent is the sum of both trips; both trips share the same
                                    // orderId.
                                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = ConfirmCancelActivity.this.pnrNumber + "," + ConfirmCancelActivity.this.returnPnrNumber;
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId + "," + ConfirmCancelActivity.this.returnOrderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount + ConfirmCancelActivity.this.returnRefundAmount);
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append(ConfirmCancelActivity.this.pnrNumber);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.orderId);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.orderDetailId);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.refundAmount);
                                        sb2.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb2.toString());
                                        StringBuilder sb3 = new StringBuilder();
                                        sb3.append(ConfirmCancelActivity.this.returnPnrNumber);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.orderId);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.returnOrderDetailId);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.returnRefundAmount);
                                        sb3.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestReturn = ConfirmCancelActivity.this.md5Hex(sb3.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward + "," + ConfirmCancelActivity.this.cancelRequestReturn;
                                    }
                                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && !ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.returnPnrNumber);
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.returnOrderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.returnRefundAmount);
                                        StringBuilder sb5 = new StringBuilder();
                                        sb5.append(ConfirmCancelActivity.this.returnPnrNumber);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.orderId);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.returnOrderDetailId);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.returnRefundAmount);
                                        sb5.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestReturn = ConfirmCancelActivity.this.md5Hex(sb5.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestReturn;
                                    }
                                    if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.pnrNumber);
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount);
                                        StringBuilder sb6 = new StringBuilder();
                                        sb6.append(ConfirmCancelActivity.this.pnrNumber);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.orderId);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.orderDetailId);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.refundAmount);
                                        sb6.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb6.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            try {
                                ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitticketcancel));
                                ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                ConfirmCancelActivity.this.progressDialog.show();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // The request carries both trips' ids when both boxes are ticked, and
                            // blank strings for the unticked trip otherwise; the
                            // cancelRefundAmount set above goes with it.
                            if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                new ServiceTask("ConfirmCancellation").execute(new String[]{"ConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildConfirmCancellation(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.orderDetailId, ConfirmCancelActivity.this.returnOrderDetailId, ConfirmCancelActivity.this.orderId, ConfirmCancelActivity.this.pnrNumber, ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.cancelRefundAmount)});
                            } else if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                new ServiceTask("ConfirmCancellation").execute(new String[]{"ConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildConfirmCancellation(ConfirmCancelActivity.this.userId, ConfirmCancelActivity.this.orderDetailId, "", ConfirmCancelActivity.this.orderId, ConfirmCancelActivity.this.pnrNumber, "", ConfirmCancelActivity.this.cancelRefundAmount)});
                            } else if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                                new ServiceTask("ConfirmCancellation").execute(new String[]{"ConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildConfirmCancellation(ConfirmCancelActivity.this.userId, "", ConfirmCancelActivity.this.returnOrderDetailId, ConfirmCancelActivity.this.orderId, "", ConfirmCancelActivity.this.returnPnrNumber, ConfirmCancelActivity.this.cancelRefundAmount)});
                            }
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConfirmCancelActivity.this.confirmDialog.cancel();
                        }
                    });
                    ConfirmCancelActivity.this.confirmDialog.show();
                } else {
                    MessageUtil.showMessage(ConfirmCancelActivity.this, ConfirmCancelActivity.this.getString(R.string.validTrip));
                }
            }
        });
    }

    /**
     * Reads each ConfirmCancellation element of a partial confirm reply into onward or return
     * fields and rebuilds dialogMessage after every element, so the text left after the last
     * element is what the result dialog shows. Which sections appear follows the seat selection,
     * not the number of results.
     */
    public void parsePartialConfirmResult(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        // Only these three are reset. The refund and message fields keep earlier text if a result
        // lacks those children.
        this.newPnrOnward = "";
        this.newPnrReturn = "";
        this.dialogMessage = "";
        if (elementsByTagName.getLength() > 0) {
            // NodeList.item returns null for an index past the end, so the last pass of this loop
            // is skipped by the null check; every parse method below loops the same way.
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // Status is read again here, overwriting the value that
                        // parsePartialConfirmStatus stored just before.
                        this.responseStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    // the first result belongs to the onward journey, the next one to the return journey
                    if (!this.newPnrOnward.equals("")) {
                        // The split depends on newPnrOnward still being empty. If the first result
                        // has no NewPNRNO, or an empty one, the next result is also read into the
                        // onward fields.
                        try {
                            this.newPnrReturn = element.getElementsByTagName("NewPNRNO").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            this.returnRefundText = element.getElementsByTagName("RefundAmount").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            this.returnMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            this.newPnrOnward = element.getElementsByTagName("NewPNRNO").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            this.refundAmountText = element.getElementsByTagName("RefundAmount").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            this.onwardMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                        } catch (Exception e) {
                        }
                    }
                    // For example, onward message "Cancelled", refund "120" and new PNR "9876"
                    // give the lines Onward Journey, Cancelled, Refund Amount :120 and New PNR
                    // No:9876. A new PNR of "" or "0" drops the last line.
                    if (this.selectedOnwardSeats.length() > 0 && this.selectedReturnSeats.length() > 0) {
                        if (this.newPnrOnward.length() <= 0 || this.newPnrOnward.equals("0")) {
                            this.dialogMessage = "Onward Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText;
                        } else {
                            this.dialogMessage = "Onward Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText + "\nNew PNR No:" + this.newPnrOnward;
                        }
                        if (this.newPnrReturn.length() <= 0 || this.newPnrReturn.equals("0")) {
                            this.dialogMessage += "\n\n Return Journey \n" + this.returnMessage + "\nRefund Amount :" + this.returnRefundText;
                        } else {
                            this.dialogMessage += "\n\nReturn Journey \n" + this.returnMessage + "\nRefund Amount :" + this.returnRefundText + "\nNew PNR No:" + this.newPnrReturn;
                        }
                    } else if (this.selectedOnwardSeats.length() > 0) {
                        if (this.newPnrOnward.length() <= 0 || this.newPnrOnward.equals("0")) {
                            this.dialogMessage = "Onward Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText;
                        } else {
                            this.dialogMessage = "Onward Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText + "\nNew PNR No:" + this.newPnrOnward;
                        }
                    } else if (this.selectedReturnSeats.length() > 0) {
                        // Return-only selection: the reply's single result was read into the
                        // onward fields, so those fields are used here under the Return Journey
                        // label.
                        if (this.newPnrOnward.length() <= 0 || this.newPnrOnward.equals("0")) {
                            this.dialogMessage = "Return Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText;
                        } else {
                            this.dialogMessage = "Return Journey \n" + this.onwardMessage + "\nRefund Amount :" + this.refundAmountText + "\nNew PNR No:" + this.newPnrOnward;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads Status and StatusMessage from each StatusMessage element, and the last element wins. A
     * missing or non-numeric Status leaves responseStatus at its previous value.
     */
    public void parsePartialConfirmStatus(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.responseStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        this.statusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Stores the text of the TicketPrint child of each TicketPrint element. When the reply has
     * none, ticketPrintHtml keeps its previous value.
     */
    public void parseTicketPrint(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.ticketPrintHtml = element.getElementsByTagName("TicketPrint").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads Status and StatusMessage of the policy reply into policyStatus and statusMessage.
     * onPostExecute calls it after the policy text is parsed and then tests policyStatus.
     */
    public void parsePolicyStatus(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.policyStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.statusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * For a full cancellation reply, copies the StatusMessage text into statusText and Status into
     * ticketStatus. ticketStatus 1 then drives both the result text and the back navigation.
     */
    public void parseCancelStatus(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.statusText = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.ticketStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        element.getElementsByTagName("RefundStatus").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads RefundStatusMsg and StatusMsg from each CancellationDetails element of a full
     * cancellation reply. Missing children leave the fields at their last values, which start as
     * "".
     */
    public void parseCancelMessages(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.refundStatusMsg = element.getElementsByTagName("RefundStatusMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.statusMsg = element.getElementsByTagName("StatusMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Allocates every parallel array to the number of CancellationDetails elements and fills slot
     * i from element i. A missing child leaves null in that slot, or 0 for custIds. It runs on
     * every details reply, so the arrays always reflect the latest Load or Confirm request.
     */
    public void parseCancellationDetails(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        this.cancelSeatLists = new String[elementsByTagName.getLength()];
        this.pnrNumbers = new String[elementsByTagName.getLength()];
        this.mOrderIds = new String[elementsByTagName.getLength()];
        this.orderIds = new String[elementsByTagName.getLength()];
        this.orderDetailIds = new String[elementsByTagName.getLength()];
        this.custIds = new int[elementsByTagName.getLength()];
        this.refundAmounts = new String[elementsByTagName.getLength()];
        this.refundPercents = new String[elementsByTagName.getLength()];
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.cancelSeatLists[i] = element.getElementsByTagName("Cancel_SeatList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.pnrNumbers[i] = element.getElementsByTagName("PNRNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.mOrderIds[i] = element.getElementsByTagName("M_OrderID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.orderIds[i] = element.getElementsByTagName("OrderID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.orderDetailIds[i] = element.getElementsByTagName("OrderDetailID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.custIds[i] = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        this.refundAmounts[i] = element.getElementsByTagName("RefundAmount").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        this.refundPercents[i] = element.getElementsByTagName("RefundPer").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads Status and StatusMessage of a PartialCancellationDetails reply. onPostExecute tests
     * cancelStatusValue before parsing the details themselves.
     */
    public void parsePartialDetailsStatus(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.cancelStatusValue = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        this.cancelStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the MD5 digest of the message bytes, taken in the platform default charset, as 32
     * lowercase hex characters built two per byte. Returns null if the MD5 algorithm is
     * unavailable.
     */
    public String md5Hex(String message) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(message.getBytes());
            byte[] amd5 = md5.digest();
            StringBuffer hexString = new StringBuffer();
            String loopHexStr;
            for (int i = 0; i < amd5.length; i++) {
                // Masking with 255 maps a signed byte to 0–255 before conversion, so -1 becomes
                // "ff" and not a sign-extended value. The padding loop turns a single digit such
                // as "a" for 10 into "0a".
                loopHexStr = Integer.toHexString(amd5[i] & 255);
                while (loopHexStr.length() < 2) {
                    loopHexStr = "0" + loopHexStr;
                }
                hexString.append(loopHexStr);
            }
            return String.valueOf(hexString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces onwardSeatBoxes with seatCount new checkboxes labelled from onwardSeatNames, so
     * seatCount must not exceed that array's length. Each box goes into a padded LinearLayout
     * appended to onwardSeatListLayout, and a one-pixel-high spacer view is appended to
     * onwardSeatLayout. The box label is the exact seat name that Load and Confirm later send.
     */
    public void createOnwardSeatBoxes(int seatCount) {
        this.onwardSeatBoxes = new CheckBox[seatCount];
        for (int i = 0; i < seatCount; i++) {
            this.onwardSeatBoxes[i] = new CheckBox(this);
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            layoutParams.height = 1;
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout2.setPadding(2, 2, 2, 2);
            View view = new View(this);
            view.setLayoutParams(layoutParams);
            // TableLayout params with weight 1 make each box fill the width of its wrapper row.
            this.onwardSeatBoxes[i].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            this.onwardSeatBoxes[i].setTextSize(16.0f);
            this.onwardSeatBoxes[i].setTypeface(Typeface.DEFAULT_BOLD);
            this.onwardSeatBoxes[i].setGravity(Gravity.LEFT);
            this.onwardSeatBoxes[i].setText(this.onwardSeatNames[i]);
            this.onwardSeatBoxes[i].setTextColor(Color.BLACK);
            final int index = i;
            // Unticking a box sets its label colour back to black.
            this.onwardSeatBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (ConfirmCancelActivity.this.onwardSeatBoxes[index].isChecked()) {
                        CheckBox[] boxes = ConfirmCancelActivity.this.onwardSeatBoxes;
                        if (boxes.length > 1) {
                            boxes[index].setChecked(true);
                        }
                    } else if (!ConfirmCancelActivity.this.onwardSeatBoxes[index].isChecked()) {
                        ConfirmCancelActivity.this.onwardSeatBoxes[index].setTextColor(Color.BLACK);
                    }
                }
            });
            linearLayout2.addView(this.onwardSeatBoxes[i]);
            this.onwardSeatListLayout.addView(linearLayout2);
            this.onwardSeatLayout.addView(view);
        }
    }

    /**
     * Copies the CancellationPolicy text of each GetCancellationPolicy element into policyText. If
     * none is found, policyText keeps its previous value.
     */
    public void parseCancellationPolicy(String response, String root) {
        NodeList elementsByTagName = this.soapClient.parseXml(response).getElementsByTagName(root);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        this.policyText = element.getElementsByTagName("CancellationPolicy").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same construction as createOnwardSeatBoxes, for the return trip: labels come from
     * returnSeatNames, boxes go into returnSeatListLayout and spacers go into
     * returnSeatCheckLayout.
     */
    public void createReturnSeatBoxes(int seatCount) {
        this.returnSeatBoxes = new CheckBox[seatCount];
        for (int i = 0; i < seatCount; i++) {
            this.returnSeatBoxes[i] = new CheckBox(this);
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            layoutParams.height = 1;
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout2.setPadding(2, 2, 2, 2);
            View view = new View(this);
            view.setLayoutParams(layoutParams);
            this.returnSeatBoxes[i].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            this.returnSeatBoxes[i].setTextSize(16.0f);
            this.returnSeatBoxes[i].setTypeface(Typeface.DEFAULT_BOLD);
            this.returnSeatBoxes[i].setGravity(Gravity.LEFT);
            this.returnSeatBoxes[i].setText(this.returnSeatNames[i]);
            this.returnSeatBoxes[i].setTextColor(Color.BLACK);
            final int index = i;
            this.returnSeatBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (ConfirmCancelActivity.this.returnSeatBoxes[index].isChecked()) {
                        CheckBox[] boxes = ConfirmCancelActivity.this.returnSeatBoxes;
                        if (boxes.length > 1) {
                            boxes[index].setChecked(true);
                        }
                    } else if (!ConfirmCancelActivity.this.returnSeatBoxes[index].isChecked()) {
                        ConfirmCancelActivity.this.returnSeatBoxes[index].setTextColor(Color.BLACK);
                    }
                }
            });
            linearLayout2.addView(this.returnSeatBoxes[i]);
            this.returnSeatListLayout.addView(linearLayout2);
            this.returnSeatCheckLayout.addView(view);
        }
    }

    /**
     * Runs one SOAP call off the main thread and handles its reply on the main thread. params[0]
     * is the action name and params[1] the request body built by requestBuilder.
     */
    public class ServiceTask extends AsyncTask<String, Void, String> {
        String actionName;

        public ServiceTask(String action) {
            this.actionName = action;
        }

        @Override
        protected String doInBackground(String... params) {
            // Overwrites actionName with params[0], so onPostExecute dispatches on the array's
            // first element rather than on the constructor argument; the two are kept equal at
            // every call site.
            this.actionName = params[0];
            // The blocking network call runs here on the background thread; its string result is
            // passed unchanged to onPostExecute.
            return ConfirmCancelActivity.this.soapClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String str) {
            // An empty reply is treated as a connection failure. The progress dialog is dismissed
            // and InternetErrorActivity is opened on top of this screen.
            if (str.equals("")) {
                try {
                    if (ConfirmCancelActivity.this.progressDialog != null && ConfirmCancelActivity.this.progressDialog.isShowing()) {
                        ConfirmCancelActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Clearing partialCancelMode means a later details reply will not open the confirm
                // dialog on the strength of this failed attempt.
                ConfirmCancelActivity.this.partialCancelMode = 0;
                ConfirmCancelActivity.this.startActivity(new Intent(ConfirmCancelActivity.this, InternetErrorActivity.class));
                return;
            }
            if (this.actionName.equals("ConfirmCancellation")) {
                try {
                    if (ConfirmCancelActivity.this.progressDialog != null && ConfirmCancelActivity.this.progressDialog.isShowing()) {
                        ConfirmCancelActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // The status is parsed before the messages, and the branch below depends only on
                // ticketStatus.
                ConfirmCancelActivity.this.parseCancelStatus(str, "StatusMessage");
                ConfirmCancelActivity.this.parseCancelMessages(str, "CancellationDetails");
                if (ConfirmCancelActivity.this.ticketStatus == 1) {
                    // messageText takes the place of the form. The long list below hides every
                    // detail row, trip box, policy control and the confirm button, so no second
                    // request can be started from this screen.
                    ConfirmCancelActivity.this.messageText.setVisibility(0);
                    ConfirmCancelActivity.this.messageText.setText("Refund Status : " + ConfirmCancelActivity.this.refundStatusMsg + "  \n\n Ticket Status : " + ConfirmCancelActivity.this.statusMsg);
                    ConfirmCancelActivity.this.termsCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.termsLink.setVisibility(8);
                    ConfirmCancelActivity.this.pnrView.setVisibility(8);
                    ConfirmCancelActivity.this.paxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.paxView.setVisibility(8);
                    ConfirmCancelActivity.this.routeView.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.refundView.setVisibility(8);
                    ConfirmCancelActivity.this.pnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.routeLabel.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.refundAmountLabel.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteView.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyCloseButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyContainer.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.dividerLine.setVisibility(8);
                    ConfirmCancelActivity.this.confirmButton.setVisibility(8);
                    ConfirmCancelActivity.this.partialCancelCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardSeatListLayout.setVisibility(8);
                    ConfirmCancelActivity.this.onwardSeatListLayout.setVisibility(8);
                    ConfirmCancelActivity.this.seatLayout.setVisibility(8);
                } else {
                    // An empty StatusMessage falls back to the ticketnotcancel resource, so the
                    // user always sees some text.
                    if (ConfirmCancelActivity.this.statusText == null || ConfirmCancelActivity.this.statusText.length() <= 0) {
                        ConfirmCancelActivity.this.statusText = ConfirmCancelActivity.this.getResources().getString(R.string.ticketnotcancel);
                    }
                    ConfirmCancelActivity.this.messageText.setVisibility(0);
                    ConfirmCancelActivity.this.messageText.setText(ConfirmCancelActivity.this.statusText);
                    ConfirmCancelActivity.this.termsCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.termsLink.setVisibility(8);
                    ConfirmCancelActivity.this.pnrView.setVisibility(8);
                    ConfirmCancelActivity.this.paxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.paxView.setVisibility(8);
                    ConfirmCancelActivity.this.routeView.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.refundView.setVisibility(8);
                    ConfirmCancelActivity.this.pnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.routeLabel.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.refundAmountLabel.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteView.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyCloseButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyContainer.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.dividerLine.setVisibility(8);
                    ConfirmCancelActivity.this.confirmButton.setVisibility(8);
                    ConfirmCancelActivity.this.partialCancelCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardSeatListLayout.setVisibility(8);
                    ConfirmCancelActivity.this.onwardSeatListLayout.setVisibility(8);
                    ConfirmCancelActivity.this.seatLayout.setVisibility(8);
                }
            } else if (this.actionName.equals("GetCancellationPolicy")) {
                try {
                    if (ConfirmCancelActivity.this.progressDialog != null && ConfirmCancelActivity.this.progressDialog.isShowing()) {
                        ConfirmCancelActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // The policy text is parsed before the status, and it reaches the WebView only
                // when policyStatus is "1". Otherwise an alert shows statusMessage and
                // policyLoaded stays false, so the next opening retries.
                ConfirmCancelActivity.this.parseCancellationPolicy(str, "GetCancellationPolicy");
                ConfirmCancelActivity.this.parsePolicyStatus(str, "StatusMessage");
                if (ConfirmCancelActivity.this.policyStatus.equalsIgnoreCase("1")) {
                    ConfirmCancelActivity.this.policyWebView.loadData(ConfirmCancelActivity.this.policyText, "text/html", "utf-8");
                    ConfirmCancelActivity.this.policyLoaded = true;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmCancelActivity.this);
                    builder.setMessage(ConfirmCancelActivity.this.statusMessage).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                }
            } else if (this.actionName.equals("PartialCancellationDetails")) {
                try {
                    if (ConfirmCancelActivity.this.progressDialog != null && ConfirmCancelActivity.this.progressDialog.isShowing()) {
                        ConfirmCancelActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // The status is checked first. Zero or less shows the server message, sets the
                // total to 0.0 and returns before the details are parsed, so no confirm dialog
                // follows even when partialCancelMode is 1.
                ConfirmCancelActivity.this.parsePartialDetailsStatus(str, "StatusMessage");
                if (ConfirmCancelActivity.this.cancelStatusValue <= 0) {
                    MessageUtil.showMessage(ConfirmCancelActivity.this, ConfirmCancelActivity.this.cancelStatusMessage);
                    ConfirmCancelActivity.this.totalRefundView.setText("0.0");
                    return;
                }
                ConfirmCancelActivity.this.parseCancellationDetails(str, "CancellationDetails");
                // With partial cancellation ticked, the displayed refunds come from this reply's
                // arrays; without it, they fall back to the full-trip amounts from the extras for
                // whichever trip boxes are ticked.
                if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked()) {
                    if (ConfirmCancelActivity.this.journeyType == 1) {
                        ConfirmCancelActivity.this.onwardTripCheckBox.setChecked(true);
                        if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                            // A one-way booking has a single result in slot 0. Its refund text is
                            // shown as sent, with the percentage reformatted, so "120" and "50"
                            // give "120( 50% )".
                            ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.refundAmounts[0] + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercents[0])) + "% )");
                            ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.refundAmounts[0]);
                        } else {
                            ConfirmCancelActivity.this.refundView.setText("-*-");
                        }
                    }
                    if (ConfirmCancelActivity.this.journeyType == 2) {
                        ConfirmCancelActivity.this.onwardTripCheckBox.setChecked(true);
                        ConfirmCancelActivity.this.returnTripCheckBox.setChecked(true);
                        if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                            // Slots follow the request. With both sides chosen, slot 0 is onward
                            // and slot 1 is return; for example, refunds "120" and "80" give a
                            // total of 200, formatted as "200". With one side chosen, the single
                            // result is in slot 0.
                            if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0 && ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundAmounts[0]) + Double.parseDouble(ConfirmCancelActivity.this.refundAmounts[1])));
                                ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.refundAmounts[0] + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercents[0])) + "% )");
                                ConfirmCancelActivity.this.returnRefundView.setText(ConfirmCancelActivity.this.refundAmounts[1] + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercents[1])) + "% )");
                            } else if (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.refundAmounts[0]);
                                ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.refundAmounts[0] + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercents[0])) + "% )");
                                ConfirmCancelActivity.this.returnRefundView.setText("0");
                            } else if (ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                // Return-only selection: the reply has one result, so slot 0
                                // carries the return refund and the onward row shows 0.
                                ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.refundAmounts[0]);
                                ConfirmCancelActivity.this.refundView.setText("0");
                                ConfirmCancelActivity.this.returnRefundView.setText(ConfirmCancelActivity.this.refundAmounts[0] + "( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercents[0])) + "% )");
                            } else {
                                ConfirmCancelActivity.this.totalRefundView.setText("-*-");
                            }
                        } else {
                            Toast.makeText(ConfirmCancelActivity.this, R.string.PleasecheckOnwardandReturntrip, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Full-trip figures: both ticked gives the sum of refundAmount and
                    // returnRefundAmount, and a single ticked trip shows its own refund with 0 on
                    // the other row.
                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                        ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount + ConfirmCancelActivity.this.refundAmount));
                        ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount) + " ( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercent)) + "% )");
                        ConfirmCancelActivity.this.returnRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount) + "(" + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.returnRefundPercent)) + "%)");
                    }
                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && !ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                        ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount));
                        ConfirmCancelActivity.this.refundView.setText("0");
                        ConfirmCancelActivity.this.returnRefundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.returnRefundAmount) + " ( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.returnRefundPercent)) + "% )");
                    }
                    if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                        ConfirmCancelActivity.this.totalRefundView.setText("" + ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount));
                        ConfirmCancelActivity.this.refundView.setText(ConfirmCancelActivity.this.amountFormatter.format(ConfirmCancelActivity.this.refundAmount) + " ( " + ConfirmCancelActivity.this.amountFormatter.format(Double.parseDouble(ConfirmCancelActivity.this.refundPercent)) + "% )");
                        ConfirmCancelActivity.this.returnRefundView.setText("0");
                    }
                    // With neither trip box ticked, both the total and the onward row show 0.
                    if (!ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                        ConfirmCancelActivity.this.totalRefundView.setText("0");
                        ConfirmCancelActivity.this.refundView.setText("0");
                    }
                }
                // partialCancelMode 1 means this reply answers the Confirm button, so the final
                // yes/no dialog opens now, using the ids just parsed.
                if (ConfirmCancelActivity.this.partialCancelMode == 1) {
                    ConfirmCancelActivity.this.confirmDialog = new Dialog(ConfirmCancelActivity.this);
                    ConfirmCancelActivity.this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ConfirmCancelActivity.this.confirmDialog.setContentView(R.layout.exitdialog);
                    ConfirmCancelActivity.this.confirmDialog.setCancelable(false);
                    ((TextView) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.txtTitle)).setText(ConfirmCancelActivity.this.getResources().getString(R.string.cancelticket));
                    Button button = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnPositive);
                    Button button2 = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnNegative);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same hashes as on the full cancellation path are computed from
                            // the full-trip fields; the request sent below is built from the
                            // arrays that parseCancellationDetails filled.
                            ConfirmCancelActivity.this.confirmDialog.cancel();
                            // Cleared so the result dialog starts from text that the coming reply
                            // builds.
                            ConfirmCancelActivity.this.dialogMessage = "";
                            // signed hashes of the cancellation data
                            try {
                                if (ConfirmCancelActivity.this.journeyType == 1) {
                                    ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.pnrNumber);
                                    ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                    ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId;
                                    ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(ConfirmCancelActivity.this.pnrNumber);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.orderId);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.orderDetailId);
                                    sb.append("|");
                                    sb.append(ConfirmCancelActivity.this.refundAmount);
                                    sb.append("|HASH_KEY_PLACEHOLDER");
                                    ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb.toString());
                                    ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward;
                                }
                                if (ConfirmCancelActivity.this.journeyType == 2) {
                                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = ConfirmCancelActivity.this.pnrNumber + "," + ConfirmCancelActivity.this.returnPnrNumber;
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId + "," + ConfirmCancelActivity.this.returnOrderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount + ConfirmCancelActivity.this.returnRefundAmount);
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append(ConfirmCancelActivity.this.pnrNumber);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.orderId);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.orderDetailId);
                                        sb2.append("|");
                                        sb2.append(ConfirmCancelActivity.this.refundAmount);
                                        sb2.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb2.toString());
                                        StringBuilder sb3 = new StringBuilder();
                                        sb3.append(ConfirmCancelActivity.this.returnPnrNumber);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.orderId);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.returnOrderDetailId);
                                        sb3.append("|");
                                        sb3.append(ConfirmCancelActivity.this.returnRefundAmount);
                                        sb3.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestReturn = ConfirmCancelActivity.this.md5Hex(sb3.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward + "," + ConfirmCancelActivity.this.cancelRequestReturn;
                                    }
                                    if (ConfirmCancelActivity.this.returnTripCheckBox.isChecked() && !ConfirmCancelActivity.this.onwardTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.returnPnrNumber);
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.returnOrderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.returnRefundAmount);
                                        StringBuilder sb5 = new StringBuilder();
                                        sb5.append(ConfirmCancelActivity.this.returnPnrNumber);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.orderId);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.returnOrderDetailId);
                                        sb5.append("|");
                                        sb5.append(ConfirmCancelActivity.this.returnRefundAmount);
                                        sb5.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestReturn = ConfirmCancelActivity.this.md5Hex(sb5.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestReturn;
                                    }
                                    if (ConfirmCancelActivity.this.onwardTripCheckBox.isChecked() && !ConfirmCancelActivity.this.returnTripCheckBox.isChecked()) {
                                        ConfirmCancelActivity.this.cancelPnrs = String.valueOf(ConfirmCancelActivity.this.pnrNumber);
                                        ConfirmCancelActivity.this.cancelOrderId = ConfirmCancelActivity.this.orderId;
                                        ConfirmCancelActivity.this.cancelOrderDetailId = ConfirmCancelActivity.this.orderDetailId;
                                        ConfirmCancelActivity.this.cancelRefundAmount = String.valueOf(ConfirmCancelActivity.this.refundAmount);
                                        StringBuilder sb6 = new StringBuilder();
                                        sb6.append(ConfirmCancelActivity.this.pnrNumber);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.orderId);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.orderDetailId);
                                        sb6.append("|");
                                        sb6.append(ConfirmCancelActivity.this.refundAmount);
                                        sb6.append("|HASH_KEY_PLACEHOLDER");
                                        ConfirmCancelActivity.this.cancelRequestOnward = ConfirmCancelActivity.this.md5Hex(sb6.toString());
                                        ConfirmCancelActivity.this.cancelRequestData = ConfirmCancelActivity.this.cancelRequestOnward;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // PartialConfirmCancellation is sent only while the partial box is
                            // still ticked and seats are chosen. One-way and single-side two-way
                            // requests use slot 0 of every array; a both-sides request uses slot 0
                            // for onward and slot 1 for return, with the single customer id from
                            // slot 0.
                            if (ConfirmCancelActivity.this.partialCancelCheckBox.isChecked() && (ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0 || ConfirmCancelActivity.this.selectedReturnSeats.length() > 0)) {
                                if (ConfirmCancelActivity.this.journeyType == 1) {
                                    try {
                                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                        ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitticketcancel));
                                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                        ConfirmCancelActivity.this.progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // On HONEYCOMB and later, the task runs on AsyncTask's shared
                                    // thread-pool executor instead of through plain execute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new ServiceTask("PartialConfirmCancellation").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    } else {
                                        new ServiceTask("PartialConfirmCancellation").execute(new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    }
                                }
                                // The both-sides branch is tested first, so the single-side
                                // branches below are reached only when exactly one side has seats.
                                if (ConfirmCancelActivity.this.journeyType == 2 && ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0 && ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                    try {
                                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                        ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitticketcancel));
                                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                        ConfirmCancelActivity.this.progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new ServiceTask("PartialConfirmCancellation").execute(new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellationPair(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0], ConfirmCancelActivity.this.orderDetailIds[1], ConfirmCancelActivity.this.orderIds[1], ConfirmCancelActivity.this.mOrderIds[1], ConfirmCancelActivity.this.refundAmounts[1], ConfirmCancelActivity.this.cancelSeatLists[1], ConfirmCancelActivity.this.pnrNumbers[1])});
                                    } else {
                                        new ServiceTask("PartialConfirmCancellation").execute(new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellationPair(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[1], ConfirmCancelActivity.this.mOrderIds[1], ConfirmCancelActivity.this.refundAmounts[1], ConfirmCancelActivity.this.cancelSeatLists[1], ConfirmCancelActivity.this.pnrNumbers[1])});
                                    }
                                } else if (ConfirmCancelActivity.this.journeyType == 2 && ConfirmCancelActivity.this.selectedOnwardSeats.length() > 0) {
                                    try {
                                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                        ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitticketcancel));
                                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                        ConfirmCancelActivity.this.progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new ServiceTask("PartialConfirmCancellation").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    } else {
                                        new ServiceTask("PartialConfirmCancellation").execute(new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    }
                                } else if (ConfirmCancelActivity.this.journeyType == 2 && ConfirmCancelActivity.this.selectedReturnSeats.length() > 0) {
                                    try {
                                        ConfirmCancelActivity.this.progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                        ConfirmCancelActivity.this.progressDialog.setIndeterminate(true);
                                        ConfirmCancelActivity.this.progressDialog.setMessage(ConfirmCancelActivity.this.getString(R.string.Pleasewaitticketcancel));
                                        ConfirmCancelActivity.this.progressDialog.setCancelable(false);
                                        ConfirmCancelActivity.this.progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new ServiceTask("PartialConfirmCancellation").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    } else {
                                        new ServiceTask("PartialConfirmCancellation").execute(new String[]{"PartialConfirmCancellation", ConfirmCancelActivity.this.requestBuilder.buildPartialConfirmCancellation(ConfirmCancelActivity.this.custIds[0], ConfirmCancelActivity.this.orderDetailIds[0], ConfirmCancelActivity.this.orderIds[0], ConfirmCancelActivity.this.mOrderIds[0], ConfirmCancelActivity.this.refundAmounts[0], ConfirmCancelActivity.this.cancelSeatLists[0], ConfirmCancelActivity.this.pnrNumbers[0])});
                                    }
                                }
                            }
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saying no clears partialCancelMode, so a later Load reply only shows
                            // figures and does not reopen this dialog.
                            ConfirmCancelActivity.this.partialCancelMode = 0;
                            ConfirmCancelActivity.this.confirmDialog.cancel();
                        }
                    });
                    ConfirmCancelActivity.this.confirmDialog.show();
                }
            } else if (this.actionName.equals("PartialConfirmCancellation")) {
                try {
                    if (ConfirmCancelActivity.this.progressDialog != null && ConfirmCancelActivity.this.progressDialog.isShowing()) {
                        ConfirmCancelActivity.this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // A status of zero or less shows statusMessage in a toast and returns, leaving the
                // form as it was so the user can try again.
                ConfirmCancelActivity.this.parsePartialConfirmStatus(str, "StatusMessage");
                if (ConfirmCancelActivity.this.responseStatus <= 0) {
                    Toast.makeText(ConfirmCancelActivity.this, "" + ConfirmCancelActivity.this.statusMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result text is built before the ticket HTML is read, and
                // parsePartialConfirmResult may overwrite responseStatus, which the branch below
                // then tests.
                ConfirmCancelActivity.this.parsePartialConfirmResult(str, "ConfirmCancellation");
                ConfirmCancelActivity.this.parseTicketPrint(str, "TicketPrint");
                if (ConfirmCancelActivity.this.responseStatus == 1) {
                    // Status 1 with ticket HTML offers View Ticket. Status 1 without HTML offers
                    // OK, which leads home. Any other positive status shows the message with OK
                    // leading home.
                    if (ConfirmCancelActivity.this.ticketPrintHtml.length() > 0) {
                        ConfirmCancelActivity.this.confirmDialog = new Dialog(ConfirmCancelActivity.this);
                        ConfirmCancelActivity.this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        ConfirmCancelActivity.this.confirmDialog.setContentView(R.layout.exitdialog);
                        ConfirmCancelActivity.this.confirmDialog.setCancelable(false);
                        ((TextView) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.txtTitle)).setText(ConfirmCancelActivity.this.dialogMessage);
                        Button button = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnPositive);
                        ((Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnNegative)).setVisibility(8);
                        button.setText("View Ticket");
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConfirmCancelActivity.this.confirmDialog.cancel();
                                // The ticket HTML goes both into the intent and into sessionStore.
                                // finish runs before startActivity, and the clear-task flags make
                                // TicketPrintActivity the only screen in its new task.
                                Intent intent = new Intent(ConfirmCancelActivity.this, TicketPrintActivity.class);
                                intent.putExtra("TicketPrint", ConfirmCancelActivity.this.ticketPrintHtml);
                                ConfirmCancelActivity.this.sessionStore.setTicket(ConfirmCancelActivity.this.ticketPrintHtml);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ConfirmCancelActivity.this.finish();
                                ConfirmCancelActivity.this.startActivity(intent);
                            }
                        });
                        ConfirmCancelActivity.this.confirmDialog.show();
                    } else if (ConfirmCancelActivity.this.ticketPrintHtml.equals("")) {
                        ConfirmCancelActivity.this.confirmDialog = new Dialog(ConfirmCancelActivity.this);
                        ConfirmCancelActivity.this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        ConfirmCancelActivity.this.confirmDialog.setContentView(R.layout.exitdialog);
                        ConfirmCancelActivity.this.confirmDialog.setCancelable(false);
                        ((TextView) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.txtTitle)).setText(ConfirmCancelActivity.this.dialogMessage);
                        Button button2 = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnPositive);
                        ((Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnNegative)).setVisibility(8);
                        button2.setText("Ok");
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConfirmCancelActivity.this.confirmDialog.cancel();
                                Intent intent = new Intent(ConfirmCancelActivity.this, NavigationDrawerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ConfirmCancelActivity.this.startActivity(intent);
                                ConfirmCancelActivity.this.finish();
                            }
                        });
                        ConfirmCancelActivity.this.confirmDialog.show();
                    }
                } else {
                    // A positive status other than 1 still shows the message built from the reply,
                    // and OK leads home in a cleared task.
                    ConfirmCancelActivity.this.confirmDialog = new Dialog(ConfirmCancelActivity.this);
                    ConfirmCancelActivity.this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ConfirmCancelActivity.this.confirmDialog.setContentView(R.layout.exitdialog);
                    ConfirmCancelActivity.this.confirmDialog.setCancelable(false);
                    ((TextView) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.txtTitle)).setText(ConfirmCancelActivity.this.dialogMessage);
                    Button button3 = (Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnPositive);
                    ((Button) ConfirmCancelActivity.this.confirmDialog.findViewById(R.id.btnNegative)).setVisibility(8);
                    button3.setText("OK");
                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConfirmCancelActivity.this.confirmDialog.cancel();
                            Intent intent = new Intent(ConfirmCancelActivity.this, NavigationDrawerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ConfirmCancelActivity.this.startActivity(intent);
                            ConfirmCancelActivity.this.finish();
                        }
                    });
                    ConfirmCancelActivity.this.confirmDialog.show();
                }
                // Success hides the whole form, messageText included. Any other status also toasts
                // that the ticket was not cancelled and hides the same views, but leaves
                // messageText untouched.
                if (ConfirmCancelActivity.this.responseStatus == 1) {
                    ConfirmCancelActivity.this.messageText.setVisibility(8);
                    ConfirmCancelActivity.this.seatLayout.setVisibility(8);
                    ConfirmCancelActivity.this.cancelMessageView.setVisibility(8);
                    ConfirmCancelActivity.this.termsCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.termsLink.setVisibility(8);
                    ConfirmCancelActivity.this.pnrView.setVisibility(8);
                    ConfirmCancelActivity.this.paxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.paxView.setVisibility(8);
                    ConfirmCancelActivity.this.routeView.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.refundView.setVisibility(8);
                    ConfirmCancelActivity.this.pnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.routeLabel.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.refundAmountLabel.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteView.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyCloseButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyContainer.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.dividerLine.setVisibility(8);
                    ConfirmCancelActivity.this.confirmButton.setVisibility(8);
                    ConfirmCancelActivity.this.partialCancelCheckBox.setVisibility(8);
                } else {
                    Toast.makeText(ConfirmCancelActivity.this, "Ticket not Cancled", Toast.LENGTH_SHORT).show();
                    ConfirmCancelActivity.this.seatLayout.setVisibility(8);
                    ConfirmCancelActivity.this.cancelMessageView.setVisibility(8);
                    ConfirmCancelActivity.this.termsCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.termsLink.setVisibility(8);
                    ConfirmCancelActivity.this.pnrView.setVisibility(8);
                    ConfirmCancelActivity.this.paxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.paxView.setVisibility(8);
                    ConfirmCancelActivity.this.routeView.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.refundView.setVisibility(8);
                    ConfirmCancelActivity.this.pnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.routeLabel.setVisibility(8);
                    ConfirmCancelActivity.this.journeyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.seatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.refundAmountLabel.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.onwardTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPaxLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteView.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateView.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesView.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareView.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.returnPnrLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRouteLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnJourneyDateLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnSeatNamesLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTotalFareLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripCheckBox.setVisibility(8);
                    ConfirmCancelActivity.this.returnTripButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyCloseButton.setVisibility(8);
                    ConfirmCancelActivity.this.policyContainer.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundLabel.setVisibility(8);
                    ConfirmCancelActivity.this.totalRefundView.setVisibility(8);
                    ConfirmCancelActivity.this.dividerLine.setVisibility(8);
                    ConfirmCancelActivity.this.confirmButton.setVisibility(8);
                    ConfirmCancelActivity.this.partialCancelCheckBox.setVisibility(8);
                }
            }
        }
    }
}
