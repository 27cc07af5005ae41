/*
 * Shows the bus routes for one journey leg and lets the user step the date back or forward,
 * discard the return leg, or pick a route. onCreate, both date buttons and reloadRoutes each show
 * a progress dialog and start a RoutesFetchTask with a request body from requestBuilder. Its
 * onPostExecute calls parseRoutes, which refills parallel per-row arrays, and then builds the list
 * adapter from those arrays. The session's return-trip value decides the leg: 2 means the return
 * leg, which swaps the from and to city ids and uses the return date, and any other value uses the
 * onward date. Tapping a row with free seats copies that row's values into a store and opens the
 * seat layout.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnofen.shivshaktitravels.R;

import app.adapter.AvailableRoutesAdapter;
import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.db.TravelDatabaseHelper;
import app.model.ContextHolder;
import app.model.RecentSearch;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every array field below holds one slot per route row of the latest reply. The list adapter, the
 * item click handler and the stores all read those slots by the same position, so all the arrays
 * must be rebuilt together.
 */
public class AvailableRoutesActivity extends AppCompatActivity {

	private TextView sameDayBanner,dateTextView,noRouteText;
	private ImageView prevDateButton, nextDateButton;
	private Button discardButton;
	private ListView routeListView;
	private AvailableRoutesAdapter routesAdapter;
	/**
	 * The chosen route goes to onwardStore for the onward leg and to returnStore when the
	 * session's return-trip value is 2.
	 */
	private JourneyDetails onwardStore;
	private PaymentStore returnStore;
	private Dialog discardDialog;
	
	/**
	 * Counts the rows of the latest parse whose IsSameDay value is 1. parseRoutes resets it to 0,
	 * and any count above zero makes the same-day banner visible in onPostExecute.
	 */
	private int sameDayCount = 0;
	private SimpleDateFormat displayDateFormat, dateFormat, dayNameFormat;
	/**
	 * todayDate is taken with the current time of day, while parsed leg dates fall at midnight. A
	 * leg dated today is therefore before todayDate. For example, at 10:00 today's date parses to
	 * 00:00, so before() is true and the previous-date button is hidden.
	 */
	private Date selectedDate, todayDate, onwardDate, returnDate, previousDay,nextDay;
	private String selectedDateText = "", formattedDate, dayName;
	private Calendar calendar;
	private int userId;
	private AppPreferences session;
	/**
	 * The same client sends the request in the background and parses the XML reply in parseRoutes.
	 */
	WebServiceClient networkClient = new WebServiceClient();
	private ProgressDialog progressDialog;
	String screenTitleText = "Available Route Activity";
	String onwardDateText,dayAfterOnwardText,dayAfterReturnText,returnDateText;
	// set once the routes were requested again with the alternate key
	private boolean alternateRoutesRequested = false;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();

	/**
	 * Integer fields from the reply. A slot whose tag is missing or unparsable keeps 0 because the
	 * arrays are freshly allocated.
	 */
	private int[] companyIds, fromCityIds, toCityIds, routeIds, routeTimeIds,
			busTypes, arrangementIds, emptySeats, busSeatTypes, includeTaxFlags,
			isSameDay;
	private String[] companyNames, fromCityNames, toCityNames, routeNames,
			routeTimes, cityTimes, arrivalTimes, busTypeNames, bookingDates,
			arrangementNames, boardingPoints, droppingPoints,
			referenceNumbers, serviceTaxes, serviceTaxRoundUps, routeAmenities;
	/**
	 * Shared by both date buttons. A click within 1000 ms of the last accepted click on either
	 * button is ignored.
	 */
	private long lastClickTime = 0L;
	/**
	 * Rates and taxes are parsed as doubles and later handed to the stores as text via
	 * String.valueOf, so 450 becomes "450.0". A missing tag leaves 0.0.
	 */
	private double[] acSeatRate, acSleeperRate, acSlumberRate, nonAcSeatRate,
			nonAcSleeperRate, nonAcSlumberRate, acSeatServiceTax,
			acSleeperServiceTax, acSlumberServiceTax, nonAcSeatServiceTax,
			nonAcSleeperServiceTax, nonAcSlumberServiceTax,baseAcSeatRate,
	baseAcSleeperRate, baseAcSlumberRate,baseNonAcSeatRate, baseNonAcSleeperRate, baseNonAcSlumberRate;

	/**
	 * On the return leg, the return-trip value is set back from 2 to 1 before finishing, so the
	 * session no longer selects the return leg.
	 */
	@Override
	public void onBackPressed() {
		if (session.getReturnTrip() == 2) {
			session.setReturnTrip(1);

		}
		finish();
		try {
			// Any exception from the exit transition is ignored, because the activity is already
			// finishing.
			ActivityUtils.applyBackTransition(this);
		}catch (Exception e){}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_availableroutes);

		// Every thread's uncaught exceptions now go to CrashHandler, which is given this activity
		// and the screen title.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				AvailableRoutesActivity.this, screenTitleText));

		session = new AppPreferences(this);
		onwardStore = new JourneyDetails(this);
		returnStore = new PaymentStore(this);

		// The helper and holder objects are created only for their constructors. The instances are
		// not kept.
		new TravelDatabaseHelper(this);
		new ContextHolder(this);

		ImageView img_action_back = (ImageView) findViewById(R.id.img_action_back);
		img_action_back.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View view) {

				if (session.getReturnTrip() == 2) {
					session.setReturnTrip(1);

				}
				finish();
				try {
					ActivityUtils.applyBackTransition(AvailableRoutesActivity.this);
				}catch (Exception e){}
			}
		});

		TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_title);
		txt_toolbar_title.setText(getString(R.string.SelectServices));

		// This calendar is reused by both date buttons to add or subtract one day from
		// selectedDate.
		calendar = Calendar.getInstance();
		todayDate = new Date();

		prevDateButton = (ImageView) findViewById(R.id.imgPrevDate);
		nextDateButton = (ImageView) findViewById(R.id.imgNextDate);

		sameDayBanner = (TextView) findViewById(R.id.tv_RouteName1);
		new SimpleDateFormat(
				"dd  MMMM  yyyy ", Locale.getDefault());

		dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		// dateFormat matches the session's stored leg dates and the date sent in requests.
		// displayDateFormat is used only for the text shown to the user, and dayNameFormat gives
		// the day name stored with a new date.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		displayDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());
		try{
			// returnDate and onwardDate hold the session's two journey dates. When the two are
			// equal the date buttons below stop the leg from moving past the other leg's date.
			returnDate= dateFormat.parse(session.getReturnJourneyDate());
		}catch (Exception e){ e.printStackTrace(); }
		try{
			onwardDate= dateFormat.parse(session.getOnwardJourneyDate());
		}catch (Exception e){ e.printStackTrace(); }

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String version = pInfo.versionCode + "(" + pInfo.versionName + ")";

		noRouteText = (TextView) findViewById(R.id.tv_noRoute);
		dateTextView = (TextView) findViewById(R.id.txtViewDate);
		discardButton = (Button) findViewById(R.id.btn_discardReturnTripAvail);

		routeListView = (ListView) findViewById(R.id.li_AvailableRoots);
		TextView routeNameAvailText = (TextView) findViewById(R.id.tv_RouteNameAvail);

		// userId is read once here and sent with every route request from this screen.
		userId = session.getUserId();

		// On the return leg, the city ids go to the builder as to-then-from, and the leg's route
		// flag is reset to "0" before fetching. The discard button is made visible only in this
		// branch.
		if (session.getReturnTrip() == 2) {
			session.setRouteApiCallReturnFlag("0");
			discardButton.setVisibility(View.VISIBLE);
			// Any earlier dialog is dismissed before a new one replaces the field, and show is
			// skipped while finishing. Any exception in this block is ignored; the same pattern
			// repeats before each fetch below.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
				if(!isFinishing()){
					progressDialog.show();
				}
			}catch (Exception e){}

			// The fetch runs asynchronously, so the date text and buttons below are set before any
			// reply arrives.
			new RoutesFetchTask().execute(new String[] {
					"GetAvailableRoutes_STax", requestBuilder.buildAvailableRoutes(
					userId,
					session.getToCityId(),
					session.getFromCityId(),
					session.getReturnJourneyDate(),"YOUR_ROUTES_API_KEY") });
			try{
				selectedDate = dateFormat.parse(session.getReturnJourneyDate());
				selectedDateText = displayDateFormat.format(selectedDate);
				dateTextView.setText(selectedDateText);

				// The previous-date button is hidden when the leg date is today or earlier.
				// Otherwise it is visible.
				if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)){

					prevDateButton.setVisibility(View.INVISIBLE);
				} else if (returnDate.equals(onwardDate)){
					prevDateButton.setVisibility(View.INVISIBLE);
				} else {
					prevDateButton.setVisibility(View.VISIBLE);
				}
			}catch (Exception e){ e.printStackTrace(); }
		} else {
			// The onward leg sends the cities in from-then-to order with the onward date, and
			// resets the onward route flag to "0".
			session.setRouteApiCallOnwardFlag("0");
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
				if(!isFinishing()){
					progressDialog.show();
				}
			}catch (Exception e){}

			new RoutesFetchTask().execute(new String[] {
					"GetAvailableRoutes_STax", requestBuilder.buildAvailableRoutes(
					userId,
					session.getFromCityId(),
					session.getToCityId(),
					session.getOnwardJourneyDate(),"YOUR_ROUTES_API_KEY") });
			try {
				selectedDate = dateFormat.parse(session.getOnwardJourneyDate());
				if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)) {
					prevDateButton.setVisibility(View.INVISIBLE);
				} else {
					prevDateButton.setVisibility(View.VISIBLE);
				}
				selectedDateText = displayDateFormat.format(selectedDate);
				dateTextView.setText(selectedDateText);

				// The next-date button is changed only when both session dates parsed. When they
				// are equal it is hidden, so the onward date cannot move past the return date.
				if (onwardDate!=null && returnDate!=null){
					if (onwardDate.equals(returnDate)) {
						nextDateButton.setVisibility(View.INVISIBLE);
					} else {
						nextDateButton.setVisibility(View.VISIBLE);
					}
				}

			}catch (Exception e){ e.printStackTrace(); }
		}

		// Builds a fresh confirmation dialog on every click from the shared exitdialog layout,
		// with only the title text changed.
		discardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discardDialog = new Dialog(AvailableRoutesActivity.this);
				discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				discardDialog.setContentView(R.layout.exitdialog);
				discardDialog.setCancelable(false);
				TextView txtTitle = (TextView) discardDialog
						.findViewById(R.id.txtTitle);
				txtTitle.setText(getResources().getString(R.string.discardreturntripdialog));
				Button positiveActionButton = (Button) discardDialog
						.findViewById(R.id.btnPositive);
				Button negativeActionButton = (Button) discardDialog
						.findViewById(R.id.btnNegative);
				positiveActionButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming sets the return-trip value to 0 and the return route
								// flag to "0", then opens the payment selection screen. This
								// activity is not finished.
								discardDialog.cancel();
								session.setReturnTrip(0);
								session.setRouteApiCallReturnFlag("0");
								Intent intent = new Intent(
										getApplicationContext(),
										PaymentSelectionActivityV2.class);
								startActivity(intent);
								try {
									ActivityUtils.applyTransition(AvailableRoutesActivity.this);
								}catch (Exception e){}
							}
						});
				negativeActionButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								discardDialog.cancel();
							}
						});
				discardDialog.show();
			}
		});

		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with 0 empty seats ignore taps. That includes rows whose EmptySeats tag was
				// missing or unparsable, since those slots stay 0.
				if(emptySeats[position] != 0){
					// Return-leg selections go to returnStore and onward selections go to
					// onwardStore. Both open the seat layout with the row's bus type.
					if (session.getReturnTrip() == 2) {
						// The argument order here must match storeJourney. Both branches pass the
						// same row values in the same order and differ only in the target store.
						returnStore.storeJourney(companyIds[position],
								companyNames[position], fromCityIds[position],
								fromCityNames[position], toCityIds[position],
								toCityNames[position], routeIds[position],
								routeTimeIds[position], routeNames[position],
								routeTimes[position], cityTimes[position],
								arrivalTimes[position], busTypes[position],
								busTypeNames[position], bookingDates[position],
								arrangementIds[position],
								arrangementNames[position],
								String.valueOf(acSeatRate[position]),
								String.valueOf(acSleeperRate[position]),
								String.valueOf(acSlumberRate[position]),
								String.valueOf(nonAcSeatRate[position]),
								String.valueOf(nonAcSleeperRate[position]),
								String.valueOf(nonAcSlumberRate[position]),
								boardingPoints[position],
								droppingPoints[position],
								emptySeats[position],
								referenceNumbers[position],
								String.valueOf(acSeatServiceTax[position]),
								String.valueOf(acSleeperServiceTax[position]),
								String.valueOf(acSlumberServiceTax[position]),
								String.valueOf(nonAcSeatServiceTax[position]),
								String.valueOf(nonAcSleeperServiceTax[position]),
								String.valueOf(nonAcSlumberServiceTax[position]),
								String.valueOf(baseAcSeatRate[position]),
								String.valueOf(baseAcSleeperRate[position]),
								String.valueOf(baseAcSlumberRate[position]),
								String.valueOf(baseNonAcSeatRate[position]),
								String.valueOf(baseNonAcSleeperRate[position]),
								String.valueOf(baseNonAcSlumberRate[position]),
								busSeatTypes[position],
								serviceTaxes[position],
								serviceTaxRoundUps[position],
								includeTaxFlags[position]);
						Intent intent = new Intent(getApplicationContext(),
								SeatArrangementActivity.class);
						// The seat layout screen gets the row's bus type as the BUSTYPE extra.
						intent.putExtra("BUSTYPE", busTypes[position]);
						startActivity(intent);
						try {
							ActivityUtils.applyTransition(AvailableRoutesActivity.this);
						}catch (Exception e){}
					} else {
						onwardStore.storeJourney(companyIds[position],
								companyNames[position], fromCityIds[position],
								fromCityNames[position], toCityIds[position],
								toCityNames[position], routeIds[position],
								routeTimeIds[position], routeNames[position],
								routeTimes[position], cityTimes[position],
								arrivalTimes[position], busTypes[position],
								busTypeNames[position], bookingDates[position],
								arrangementIds[position],
								arrangementNames[position],
								String.valueOf(acSeatRate[position]),
								String.valueOf(acSleeperRate[position]),
								String.valueOf(acSlumberRate[position]),
								String.valueOf(nonAcSeatRate[position]),
								String.valueOf(nonAcSleeperRate[position]),
								String.valueOf(nonAcSlumberRate[position]),
								boardingPoints[position],
								droppingPoints[position],
								emptySeats[position],
								referenceNumbers[position],
								String.valueOf(acSeatServiceTax[position]),
								String.valueOf(acSleeperServiceTax[position]),
								String.valueOf(acSlumberServiceTax[position]),
								String.valueOf(nonAcSeatServiceTax[position]),
								String.valueOf(nonAcSleeperServiceTax[position]),
								String.valueOf(nonAcSlumberServiceTax[position]),
								String.valueOf(baseAcSeatRate[position]),
								String.valueOf(baseAcSleeperRate[position]),
								String.valueOf(baseAcSlumberRate[position]),
								String.valueOf(baseNonAcSeatRate[position]),
								String.valueOf(baseNonAcSleeperRate[position]),
								String.valueOf(baseNonAcSlumberRate[position]),
								busSeatTypes[position],
								serviceTaxes[position],
								serviceTaxRoundUps[position],
								includeTaxFlags[position]);
						Intent intent = new Intent(getApplicationContext(),
								SeatArrangementActivity.class);
						intent.putExtra("BUSTYPE", busTypes[position]);
						startActivity(intent);
						try {
							ActivityUtils.applyTransition(AvailableRoutesActivity.this);
						}catch (Exception e){}
					}
				}

			}
		});

		prevDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// For example, an accepted click at 5000 ms means a click at 5600 ms returns
					// here (600 < 1000), and a click at 6100 ms is accepted.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}
					lastClickTime = SystemClock.elapsedRealtime();
				} catch (Exception e) {
				}

				// A new date may again fall back once to the alternate fetch if its first reply is
				// empty.
				alternateRoutesRequested = false;

				try {
					// Adding -1 to DAY_OF_YEAR moves to the previous calendar day, even across a
					// month or year boundary.
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_YEAR, -1);
					previousDay = calendar.getTime();
					// formattedDate uses the dd-MM-yyyy request format, and dayName is the full
					// day name in the default locale. Both are stored in the session with the leg.
					formattedDate = dateFormat.format(previousDay);
					dayName = dayNameFormat.format(previousDay);
					if (session.getReturnTrip() == 2) {

						// The leg's route flag is reset to "0" before the new date is written and
						// the request is built.
						session.setRouteApiCallReturnFlag("0");
						// The session is written before returnDate, onwardDate and selectedDate are
						// re-read from it, so the parse and button checks below see the new date.
						session.setReturnJourney(formattedDate, dayName);
						try{
							returnDate= dateFormat.parse(session.getReturnJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{
							onwardDate= dateFormat.parse(session.getOnwardJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try
						{	selectedDate = dateFormat.parse(session.getReturnJourneyDate());
							if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)) {
								prevDateButton.setVisibility(View.INVISIBLE);
							} else if (returnDate.equals(onwardDate)){
								prevDateButton.setVisibility(View.INVISIBLE);
							} else {
								prevDateButton.setVisibility(View.VISIBLE);
							}
							selectedDateText = displayDateFormat.format(selectedDate);
						}catch (Exception e){ e.printStackTrace(); }

						// This sits outside the parse try, so if parsing failed the previously
						// shown text stays.
						dateTextView.setText(selectedDateText);
						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
							progressDialog.setIndeterminate(true);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
							if(!isFinishing()){
								progressDialog.show();
							}
						}catch (Exception e){}
						// The request is built after the session write, so it carries the new
						// return date.
						new RoutesFetchTask()
								.execute(new String[] {
										"GetAvailableRoutes_STax",
										requestBuilder.buildAvailableRoutes(
												userId,
												session.getToCityId(),
												session.getFromCityId(),
												session.getReturnJourneyDate(),"YOUR_ROUTES_API_KEY") });
					} else {

						session.setRouteApiCallOnwardFlag("0");
						// Only the onward date changes here. The return date is re-read just to
						// compare the two dates for the next-date button.
						session.setOnwardJourney(formattedDate, dayName);
						try{
							returnDate= dateFormat.parse(session.getReturnJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{
							onwardDate= dateFormat.parse(session.getOnwardJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try {

							if (onwardDate != null && returnDate != null) {
								if (onwardDate.equals(returnDate)) {
									nextDateButton.setVisibility(View.INVISIBLE);
								} else {
									nextDateButton.setVisibility(View.VISIBLE);
								}
							}

							// selectedDate becomes the new onward date, and the next click steps
							// from it.
							selectedDate = dateFormat.parse(session.getOnwardJourneyDate());

							if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)) {

								prevDateButton.setVisibility(View.INVISIBLE);
							} else  {
								prevDateButton.setVisibility(View.VISIBLE);
							}

							selectedDateText = displayDateFormat.format(selectedDate);
							dateTextView.setText(selectedDateText);
						}catch (Exception e){ e.printStackTrace(); }
						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
							progressDialog.setIndeterminate(true);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
							if(!isFinishing()){
								progressDialog.show();
							}
						}catch (Exception e){}
						new RoutesFetchTask()
								.execute(new String[] {
										"GetAvailableRoutes_STax",
										requestBuilder.buildAvailableRoutes(
												userId,
												session.getFromCityId(),
												session.getToCityId(),
												session.getOnwardJourneyDate(),"YOUR_ROUTES_API_KEY") });
					}
				} catch (Exception e) {
					// If selectedDate is null, calendar.setTime throws. The exception is printed,
					// no date is written and no fetch starts.
					e.printStackTrace();
				}
			}
		});

		// Nothing here limits how far forward the date can go. Only the visibility checks below
		// hide this button.
		nextDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}
					lastClickTime = SystemClock.elapsedRealtime();
				} catch (Exception e) {
				}

				alternateRoutesRequested = false;

				try {
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					nextDay = calendar.getTime();
					formattedDate = dateFormat.format(nextDay);
					dayName = dayNameFormat.format(nextDay);
					if (session.getReturnTrip() == 2) {
						// The date is written before the flag here, the reverse of the
						// previous-date handler. Both are done before the request is built, so the
						// request is the same either way.
						session.setReturnJourney(formattedDate, dayName);
						session.setRouteApiCallReturnFlag("0");
						try{
							returnDate= dateFormat.parse(session.getReturnJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{
							onwardDate= dateFormat.parse(session.getOnwardJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{
							selectedDate = dateFormat.parse(session.getReturnJourneyDate());
							// After moving forward, the return leg's previous-date button stays
							// hidden only if the new return date equals the onward date or is not
							// after today.
							if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)) {
								prevDateButton.setVisibility(View.INVISIBLE);
							} else if (returnDate.equals(onwardDate)){
								prevDateButton.setVisibility(View.INVISIBLE);
							} else {
								prevDateButton.setVisibility(View.VISIBLE);
							}
							selectedDateText = displayDateFormat.format(selectedDate);
						}catch (Exception e){ e.printStackTrace(); }
						dateTextView.setText(selectedDateText);

						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
							progressDialog.setIndeterminate(true);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
							if(!isFinishing()){
								progressDialog.show();
							}
						}catch (Exception e){}
						new RoutesFetchTask()
								.execute(new String[] {
										"GetAvailableRoutes_STax",
										requestBuilder.buildAvailableRoutes(
												userId,
												session.getToCityId(),
												session.getFromCityId(),
												session.getReturnJourneyDate(),"YOUR_ROUTES_API_KEY") });
					} else {
						session.setOnwardJourney(formattedDate, dayName);
						session.setRouteApiCallOnwardFlag("0");
						try{
							returnDate= dateFormat.parse(session.getReturnJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{
							onwardDate= dateFormat.parse(session.getOnwardJourneyDate());
						}catch (Exception e){ e.printStackTrace(); }
						try{

							// Moving the onward date forward onto the return date hides this
							// button, so the next click cannot pass it.
							if (onwardDate!=null && returnDate!=null) {
								if (onwardDate.equals(returnDate)) {
									nextDateButton.setVisibility(View.INVISIBLE);
								} else {
									nextDateButton.setVisibility(View.VISIBLE);
								}
							}
							selectedDate = dateFormat.parse(session.getOnwardJourneyDate());
							if (selectedDate.equals(todayDate) || selectedDate.before(todayDate)) {
								prevDateButton.setVisibility(View.INVISIBLE);
							} else {
								prevDateButton.setVisibility(View.VISIBLE);
							}
							selectedDateText = displayDateFormat.format(selectedDate);
							dateTextView.setText(selectedDateText);
						}catch (Exception e){ e.printStackTrace(); }
						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
							progressDialog.setIndeterminate(true);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
							if(!isFinishing()){
								progressDialog.show();
							}
						}catch (Exception e){}
						new RoutesFetchTask()
								.execute(new String[] {
										"GetAvailableRoutes_STax",
										requestBuilder.buildAvailableRoutes(
												userId,
												session.getFromCityId(),
												session.getToCityId(),
												session.getOnwardJourneyDate(),"YOUR_ROUTES_API_KEY") });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the current leg again with the alternate key. onPostExecute calls this only when a
	 * reply had no rows and the session's api-call value is "1".
	 */
	private void reloadRoutes() {
		// Set before the fetch, so if the alternate reply is also empty, onPostExecute shows the
		// no-route text instead of calling this again. That allows one retry per date.
		alternateRoutesRequested = true;
		try {
			if (progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(
					AvailableRoutesActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
			if(!isFinishing()){
			progressDialog.show();
			}
		}catch (Exception e){}
		// The leg's route flag becomes "1" here. The city order and date follow the same leg rules
		// as the normal fetch.
		if(session.getReturnTrip() == 2) {
			session.setRouteApiCallReturnFlag("1");
			new RoutesFetchTask()
					.execute(new String[]{
							"GetAvailableRoutes_STax",
							requestBuilder.buildAvailableRoutes(
									userId,
									session.getToCityId(),
									session.getFromCityId(),
									session.getReturnJourneyDate(),"YOUR_ALTERNATE_ROUTES_API_KEY")});

		}else{
			session.setRouteApiCallOnwardFlag("1");
			new RoutesFetchTask()
					.execute(new String[]{
							"GetAvailableRoutes_STax",
							requestBuilder.buildAvailableRoutes(
									userId,
									session.getFromCityId(),
									session.getToCityId(),
									session.getOnwardJourneyDate(),"YOUR_ALTERNATE_ROUTES_API_KEY")});
		}
	}

	/**
	 * Takes two strings: index 0 is the service method name and index 1 is the request body.
	 * onPostExecute runs on the UI thread and updates the views and fields of the enclosing
	 * activity.
	 */
	public class RoutesFetchTask extends AsyncTask<String, Void, String> {

		String requestType;

		@Override
		protected String doInBackground(String... arg0) {
			// requestType is kept for onPostExecute, which handles only the routes method.
			requestType = arg0[0];
			// The network call runs on the background thread, and its string result is passed to
			// onPostExecute.
			return networkClient.callService(arg0[0], arg0[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty string from callService is treated as a network failure. The dialog is
			// dismissed and the internet error screen opens instead of any parsing.
			if (result.equals("")) {

				try {
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch (Exception e){}

				// The error screen opens on top, and this activity stays in place with its
				// previous list.
				Intent intent = new Intent(AvailableRoutesActivity.this,
						InternetErrorActivity.class);
				startActivity(intent);
			} else {

				// A non-empty reply for any other method name is ignored.
				if (requestType.equals("GetAvailableRoutes_STax")) {
					try {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}catch (Exception e){}

					// The no-route text is hidden first and shown again below only when the reply
					// has no rows.
					noRouteText.setVisibility(View.GONE);
					// This replaces the row arrays and sameDayCount, which everything below reads.
					parseRoutes(result, "AllRouteBusLists");

					onwardDateText =session.getOnwardJourneyDate();
					// This local calendar shadows the field, so the date buttons' calendar is left
					// untouched.
					SimpleDateFormat dateForInput = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
					Calendar calendar = Calendar.getInstance();
					try {
						Date date = dateForInput.parse(onwardDateText);
						calendar.setTime(date);
						// Calendar.DATE add rolls over month ends. dayAfterOnwardText is the onward
						// date plus one day and is used as the second date in the onward same-day
						// banner.
						calendar.add(Calendar.DATE, 1);
						Date dateNew = calendar.getTime();
						dayAfterOnwardText = dateForInput.format(dateNew);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					//For Same date Text
					returnDateText =session.getReturnJourneyDate();
					SimpleDateFormat dateForInputs = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
					Calendar calendars = Calendar.getInstance();
					try {
						Date date = dateForInputs.parse(returnDateText);
						calendars.setTime(date);
						// dayAfterReturnText is the return date plus one day and is used as the second
						// date in the return-leg same-day banner.
						calendars.add(Calendar.DATE, 1);
						Date dateNew = calendars.getTime();
						dayAfterReturnText = dateForInputs.format(dateNew);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The banner reads firststring, the leg date, laststring, then the day after
					// that date. It uses the return dates when the return-trip value is 2.
					if(sameDayCount>0){
						sameDayBanner.setVisibility(View.VISIBLE);
						if (session.getReturnTrip() == 2) {
							sameDayBanner.setText(getResources().getString(R.string.firststring)+returnDateText
									+getResources().getString(R.string.laststring)+dayAfterReturnText);
						}else {
							sameDayBanner.setText(getResources().getString(R.string.firststring)+onwardDateText
									+getResources().getString(R.string.laststring)+dayAfterOnwardText);
						}
					}else {
						sameDayBanner.setVisibility(View.GONE);
					}

					// The adapter receives the same parallel arrays, so its row positions match
					// the indexes used in onItemClick. The slumber rates come before the sleeper
					// rates in this argument list.
					if(routeNames != null && routeNames.length>0) {
						routesAdapter = new AvailableRoutesAdapter(
								getApplicationContext(), routeNames,
								toCityNames, cityTimes, baseAcSeatRate,
								baseAcSlumberRate, baseAcSleeperRate,
								baseNonAcSeatRate, baseNonAcSlumberRate,
								baseNonAcSleeperRate, emptySeats, busTypes,
								arrivalTimes, arrangementNames, isSameDay, routeAmenities,companyNames,companyIds,session.getIsApiCall());
					}
					if(routeNames != null && routeNames.length>0) {
						routeListView.setAdapter(routesAdapter);
					}else {
						// When the reply has no rows and the api-call value is "1", the first
						// empty reply for a date triggers reloadRoutes, and a second empty reply
						// clears the list. Any other api-call value clears the list at once and
						// shows the no-route text.
						if(!TextUtils.isEmpty(session.getIsApiCall()) && session.getIsApiCall().equals("1")) {
							if(alternateRoutesRequested){
									routeListView.setAdapter(null);
									noRouteText.setVisibility(View.VISIBLE);
							}else{
								reloadRoutes();
							}
						}else{
							routeListView.setAdapter(null);
							noRouteText.setVisibility(View.VISIBLE);
						}
					}

					// Nothing is done for an empty reply beyond the list handling above.
					if (routeNames == null || routeNames.length == 0) {

					} else {

						// A recent search is stored only when this reply has rows. It always
						// records the session's from and to cities and the onward date, even when
						// the return leg is shown.
						TravelDatabaseHelper dbHelper = new TravelDatabaseHelper(
								AvailableRoutesActivity.this);
						// A failed save is printed, and close below still runs because it sits
						// outside this try.
						try {
							RecentSearch recent = new RecentSearch();
							// The city ids are stored as strings.
							recent.fromId = String.valueOf(session.getFromCityId());
							recent.toId = String.valueOf(session.getToCityId());
							recent.fromCity = session.getFromCityName();
							recent.toCity = session.getToCityName();
							recent.travelDate = session.getOnwardJourneyDate();
							dbHelper.saveRecentSearch(recent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dbHelper.close();
					}
			}
				
				
			}

		}

	}

	/**
	 * Copies each parentTag element of the XML reply into the same index of every row array and
	 * counts same-day rows. Callers read the arrays and sameDayCount straight after it returns.
	 */
	public void parseRoutes(String result, String parentTag) {
		// Cleared first so that a response with no route rows leaves routeNames null, which sends
		// onPostExecute into the no-routes branch, and no same-day count. The other arrays keep
		// their previous contents in that case.
		routeNames = null;
		sameDayCount = 0;
		// If parseXml returns null, nothing is parsed and routeNames stays null.
		Document doc = networkClient.parseXml(result);
		if (doc != null) {
			NodeList nodeList = doc.getElementsByTagName(parentTag);

			// The arrays are allocated only when at least one row exists. New int and double slots
			// start at 0 and String slots at null, and those are the values a failed field leaves
			// behind.
			if (nodeList != null && nodeList.getLength() > 0) {
				companyIds = new int[nodeList.getLength()];
				companyNames = new String[nodeList.getLength()];
				fromCityIds = new int[nodeList.getLength()];
				fromCityNames = new String[nodeList.getLength()];
				toCityIds = new int[nodeList.getLength()];
				toCityNames = new String[nodeList.getLength()];
				routeIds = new int[nodeList.getLength()];
				routeTimeIds = new int[nodeList.getLength()];
				routeNames = new String[nodeList.getLength()];
				routeTimes = new String[nodeList.getLength()];
				cityTimes = new String[nodeList.getLength()];
				arrivalTimes = new String[nodeList.getLength()];
				busTypes = new int[nodeList.getLength()];
				busTypeNames = new String[nodeList.getLength()];
				bookingDates = new String[nodeList.getLength()];
				arrangementIds = new int[nodeList.getLength()];
				arrangementNames = new String[nodeList.getLength()];

				acSeatRate = new double[nodeList.getLength()];
				acSleeperRate = new double[nodeList.getLength()];
				acSlumberRate = new double[nodeList.getLength()];
				nonAcSeatRate = new double[nodeList.getLength()];
				nonAcSleeperRate = new double[nodeList.getLength()];
				nonAcSlumberRate = new double[nodeList.getLength()];

				boardingPoints = new String[nodeList.getLength()];
				droppingPoints = new String[nodeList.getLength()];
				emptySeats = new int[nodeList.getLength()];
				referenceNumbers = new String[nodeList.getLength()];
				acSeatServiceTax = new double[nodeList.getLength()];
				acSleeperServiceTax = new double[nodeList.getLength()];
				acSlumberServiceTax = new double[nodeList.getLength()];
				nonAcSeatServiceTax = new double[nodeList.getLength()];
				nonAcSleeperServiceTax = new double[nodeList.getLength()];
				nonAcSlumberServiceTax = new double[nodeList.getLength()];

				baseAcSeatRate = new double[nodeList.getLength()];
				baseAcSleeperRate = new double[nodeList.getLength()];
				baseAcSlumberRate = new double[nodeList.getLength()];
				baseNonAcSeatRate = new double[nodeList.getLength()];
				baseNonAcSleeperRate = new double[nodeList.getLength()];
				baseNonAcSlumberRate = new double[nodeList.getLength()];

				busSeatTypes = new int[nodeList.getLength()];
				serviceTaxes = new String[nodeList.getLength()];
				serviceTaxRoundUps = new String[nodeList.getLength()];
				includeTaxFlags = new int[nodeList.getLength()];
				isSameDay= new int[nodeList.getLength()];
				routeAmenities = new String[nodeList.getLength()];

			}
			if (nodeList != null && nodeList.getLength() > 0) {
				// The loop also visits index n. NodeList.item returns null for an index past the
				// end, so the null check skips that pass.
				for (int i = 0; i <= nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					if (element != null) {

						try {
							// Each field has its own try, so a missing tag (item(0) is null) or a
							// bad number only leaves that slot at its default. For example, a
							// CompanyID of "abc" keeps companyIds[i] at 0 while the other fields
							// still parse.
							companyIds[i] = Integer.parseInt(element
									.getElementsByTagName("CompanyID").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							companyNames[i] = element
									.getElementsByTagName("CompanyName")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							fromCityIds[i] = Integer.parseInt(element
									.getElementsByTagName("FromCityId").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							fromCityNames[i] = element
									.getElementsByTagName("FromCityName")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							toCityIds[i] = Integer.parseInt(element
									.getElementsByTagName("ToCityId").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							toCityNames[i] = element
									.getElementsByTagName("ToCityName").item(0)
									.getTextContent();
						} catch (Exception e) {
						}

						try {
							routeIds[i] = Integer.parseInt(element
									.getElementsByTagName("RouteID").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							routeTimeIds[i] = Integer.parseInt(element
									.getElementsByTagName("RouteTimeID")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							routeNames[i] = element
									.getElementsByTagName("RouteName").item(0)
									.getTextContent();
						} catch (Exception e) {
						}

						try {
							routeTimes[i] = element
									.getElementsByTagName("RouteTime").item(0)
									.getTextContent();
						} catch (Exception e) {
						}

						try {
							cityTimes[i] = element
									.getElementsByTagName("CityTime").item(0)
									.getTextContent();
						} catch (Exception e) {
						}

						try {
							arrivalTimes[i] = element
									.getElementsByTagName("ArrivalTime")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							busTypes[i] = Integer.parseInt(element
									.getElementsByTagName("BusType").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							busTypeNames[i] = element
									.getElementsByTagName("BusTypeName")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							bookingDates[i] = element
									.getElementsByTagName("BookingDate")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							arrangementIds[i] = Integer.parseInt(element
									.getElementsByTagName("ArrangementID")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							arrangementNames[i] = element
									.getElementsByTagName("ArrangementName")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							// Rates parse as doubles, so "450.50" gives 450.5.
							acSeatRate[i] = Double.parseDouble(element
									.getElementsByTagName("AcSeatRate")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							acSleeperRate[i] = Double.parseDouble(element
									.getElementsByTagName("AcSleeperRate")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							acSlumberRate[i] = Double.parseDouble(element
									.getElementsByTagName("AcSlumberRate")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSeatRate[i] = Double.parseDouble(element
									.getElementsByTagName("NonAcSeatRate")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSleeperRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"NonAcSleeperRate").item(0)
											.getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSlumberRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"NonAcSlumberRate").item(0)
											.getTextContent());
						} catch (Exception e) {
						}

						try {
							boardingPoints[i] = element
									.getElementsByTagName("BoardingPoints")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							droppingPoints[i] = element
									.getElementsByTagName("DroppingPoints")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							// This value decides whether a tap on the row does anything.
							emptySeats[i] = Integer.parseInt(element
									.getElementsByTagName("EmptySeats").item(0)
									.getTextContent());
						} catch (Exception e) {
						}

						try {
							referenceNumbers[i] = element
									.getElementsByTagName("ReferenceNumber")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							routeAmenities[i] = element
									.getElementsByTagName("RouteAmenities")
									.item(0).getTextContent();
						} catch (Exception e) {
						}

						try {
							acSeatServiceTax[i] = Double.parseDouble(element
									.getElementsByTagName("AcSeatServiceTax")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						// Several tax and base-rate tag names differ from the field names. They
						// must match the service's tags exactly, or the slot silently stays 0.0.
						try {
							acSleeperServiceTax[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"AcSlpServiceTax").item(0)
											.getTextContent());
						} catch (Exception e) {
						}

						try {
							acSlumberServiceTax[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"AcSlmbServiceTax").item(0)
											.getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSeatServiceTax[i] = Double.parseDouble(element
									.getElementsByTagName("NonAcSeatServiceTax")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSleeperServiceTax[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"NonAcSlpServiceTax")
											.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							nonAcSlumberServiceTax[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"NonAcSlmbServiceTax")
											.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							baseAcSeatRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"BaseAcSeat")
											.item(0).getTextContent());
						} catch (Exception e) {
						}
						try {
							baseAcSleeperRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"BaseAcSlp")
											.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							baseAcSlumberRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"BaseAcSlmb")
											.item(0).getTextContent());
						} catch (Exception e) {
						}
						try {
							baseNonAcSeatRate[i] = Double.parseDouble(element
									.getElementsByTagName("BaseNonAcSeat")
									.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							baseNonAcSleeperRate[i] = Double
									.parseDouble(element
											.getElementsByTagName(
													"BaseNonAcSlp")
											.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							baseNonAcSlumberRate[i] = Double
									.parseDouble(element
											.getElementsByTagName("BaseNonAcSlmb").item(0)
											.getTextContent());
						} catch (Exception e) {
						}


						// Both tax values stay as raw text and are passed to the stores unchanged.
						try {
							serviceTaxes[i] = element
									.getElementsByTagName("ServiceTax").item(0)
									.getTextContent();
						} catch (Exception e) {
						}

						try {
							serviceTaxRoundUps[i] = element
									.getElementsByTagName("ServiceTaxRoundUp")
									.item(0).getTextContent();
						} catch (Exception e) {
						}
						// A missing or non-numeric IsIncludeTax leaves 0 in includeTaxFlags.
						try {
							includeTaxFlags[i] = Integer.parseInt(
									element.getElementsByTagName("IsIncludeTax")
											.item(0).getTextContent());
						} catch (Exception e) {
						}
						try {
							busSeatTypes[i] = Integer.parseInt(
									element.getElementsByTagName("BusSeatType")
											.item(0).getTextContent());
						} catch (Exception e) {
						}

						try {
							// Only a value of exactly 1 is counted. For example, rows with
							// IsSameDay 1, 0 and 1 give sameDayCount 2, and the banner shows.
							isSameDay[i] = Integer.parseInt(
									element.getElementsByTagName("IsSameDay")
											.item(0).getTextContent());
							if(isSameDay[i] == 1){
								sameDayCount++;
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}

	}
}
