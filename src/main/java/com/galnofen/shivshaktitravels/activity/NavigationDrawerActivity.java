/*
 * The home screen holds the bus search form, the banners saved at start and the drawer menu.
 * onCreate reads comma-separated feature flags, fills the banners and menu, and sets up the date
 * pickers. It loads the source cities from the database, or fetches them first if the table holds
 * nothing past its first entry. It also fetches the seat colours in parallel. search checks the
 * form, writes the trip to preferences, resets the boarding and dropping indices and opens the
 * routes screen.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppPreferences;
import app.db.TravelDatabaseHelper;
import app.model.Banner;
import app.model.RecentSearch;
import app.model.SeatLayout;
import app.model.SourceCity;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The home screen: the bus search form, the operator's messages and a drawer menu to every screen
 * whose feature flag is on.
 */
public class NavigationDrawerActivity extends Activity {

    /**
     * The same pattern formats the shown dates and the stored journey date, and parses a recent
     * search's date, so all three must stay in step.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Full English weekday name, stored beside each journey date.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * menuLabels and menuScreens are parallel lists: a tapped row's position indexes both.
     */
    private final List<String> menuLabels = new ArrayList<String>();
    private final List<Class<?>> menuScreens = new ArrayList<Class<?>>();
    WebServiceClient webService = new WebServiceClient();
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    AppPreferences preferences;
    TravelDatabaseHelper dbHelper;
    DrawerLayout drawerLayout;
    Spinner fromSpinner, toSpinner;
    TextView onwardDateText, returnDateText;
    RadioButton roundTripButton;
    /**
     * Both start at the current moment. The return date is moved one day ahead in onCreate.
     */
    Calendar onwardDate = Calendar.getInstance();
    Calendar returnDate = Calendar.getInstance();
    /**
     * Indexed by addMenu up to 16, so the stored string needs at least 17 comma-separated entries.
     */
    String[] flags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "NavigationDrawerActivity"));
        preferences = new AppPreferences(this);
        dbHelper = new TravelDatabaseHelper(this);
        flags = preferences.getActivityPrefs().split(",");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fromSpinner = (Spinner) findViewById(R.id.sp_from_city);
        toSpinner = (Spinner) findViewById(R.id.sp_to_city);
        onwardDateText = (TextView) findViewById(R.id.txt_onward_date);
        returnDateText = (TextView) findViewById(R.id.txt_return_date);
        roundTripButton = (RadioButton) findViewById(R.id.rb_round_trip);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.txt_user)).setText(preferences.isLoggedIn()
                ? getString(R.string.signed_in_as, preferences.getRegName()) : getString(R.string.not_signed_in));
        findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        showBanners();
        buildMenu();

        // Tomorrow by default, so a round trip is valid without touching the return date.
        returnDate.add(Calendar.DAY_OF_MONTH, 1);
        onwardDateText.setOnClickListener(new DateClick(onwardDate, onwardDateText));
        returnDateText.setOnClickListener(new DateClick(returnDate, returnDateText));
        // The return date is shown only while round trip is checked.
        roundTripButton.setOnCheckedChangeListener((button, checked) -> returnDateText.setVisibility(checked ? View.VISIBLE : View.GONE));
        returnDateText.setVisibility(View.GONE);
        showDates();

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Entry 0 becomes the "select" placeholder, so at least two names mean at least one real
        // city is cached.
        if (dbHelper.getSourceCityNames().length > 1) {
            showCities();
        } else {
            // execute runs on the serial executor; the seat request below uses the thread pool so
            // it does not wait behind this one.
            new ServerRequestTask("GetSourceCityList").execute("GetSourceCityList", requestBuilder.buildSourceCityList(preferences.getUserId()));
        }
        // The seat map's colours (the splash screen empties their table at each start), beside the other requests.
        new ServerRequestTask("GetSeatLayoutColor").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetSeatLayoutColor",
                requestBuilder.buildSeatLayoutColor(preferences.getUserId()));
    }

    /** The messages of the banners of type 1, 2 and 4 that the splash screen saved. */
    private void showBanners() {
        StringBuilder text = new StringBuilder();
        List<Banner> banners = new ArrayList<Banner>(dbHelper.getType1Banners());
        banners.addAll(dbHelper.getType2Banners());
        banners.addAll(dbHelper.getType4Banners());
        for (Banner banner : banners) {
            // Banners of type 1, then 2, then 4, one message per line; no banners leaves the text
            // empty.
            text.append(text.length() > 0 ? "\n" : "").append(banner.message);
        }
        ((TextView) findViewById(R.id.txt_banners)).setText(text);
    }

    /** One entry per screen; flagIndex is its feature flag, -1 for none. */
    private void addMenu(int label, Class<?> screen, int flagIndex) {
        // A negative index always adds the entry; otherwise it is hidden only when its flag is
        // exactly "0". For example, "1,1,0,1" hides My bookings at index 2 and keeps Cancellation
        // at index 3.
        if (flagIndex < 0 || !flags[flagIndex].equals("0")) {
            menuLabels.add(getString(label));
            menuScreens.add(screen);
        }
    }

    private void buildMenu() {
        // Login and register are offered only to a signed-out user.
        if (!preferences.isLoggedIn()) {
            addMenu(R.string.menu_login, LoginActivity.class, -1);
            addMenu(R.string.menu_register, RegistrationActivity.class, -1);
        }
        // booking
        addMenu(R.string.menu_recent_searches, Activity_RecentSearchList.class, -1);

        // my bookings and cancellation
        addMenu(R.string.menu_my_bookings, MyBookingActivity.class, 2);
        addMenu(R.string.menu_cancellation, CancellationActivity.class, 3);

        // wallet
        addMenu(R.string.menu_wallet, WalletActivity.class, -1);

        // contact us, feedback, gallery, about us
        addMenu(R.string.menu_contact_us, Activity_ContactUs.class, 16);
        addMenu(R.string.menu_feedback, FeedbackActivity.class, 15);
        addMenu(R.string.menu_gallery, GalleryActivity.class, -1);
        addMenu(R.string.menu_about_us, AboutUsActivity.class, 14);

        ListView menu = (ListView) findViewById(R.id.lv_menu);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuLabels));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The position matches the index in menuScreens because both lists were filled
                // together in addMenu.
                startActivity(new Intent(NavigationDrawerActivity.this, menuScreens.get(position)));
                ActivityUtils.applyTransition(NavigationDrawerActivity.this);
            }
        });
    }

    private void showCities() {
        String[] cities = dbHelper.getSourceCityNames();
        fromSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cities));
        // Cloned so that changing entry 0 for the destination list leaves the source list and the
        // indexOf lookups below unchanged.
        String[] destinations = cities.clone();
        destinations[0] = getString(R.string.select_destination);
        toSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, destinations));

        // A recent search picked from its list fills the form.
        RecentSearch search = (RecentSearch) getIntent().getSerializableExtra("data");
        if (search != null) {
            // A city no longer in the list gives -1, which max turns into 0, the placeholder. Both
            // lookups use cities because it matches destinations at every index but 0.
            fromSpinner.setSelection(Math.max(0, Arrays.asList(cities).indexOf(search.fromCity)));
            toSpinner.setSelection(Math.max(0, Arrays.asList(cities).indexOf(search.toCity)));
            try {
                // A date that does not parse leaves the onward date at today.
                onwardDate.setTime(dateFormat.parse(search.travelDate));
                showDates();
            } catch (Exception e) {
            }
        }
    }

    private void showDates() {
        onwardDateText.setText(dateFormat.format(onwardDate.getTime()));
        returnDateText.setText(dateFormat.format(returnDate.getTime()));
    }

    /** Stores what the routes screen reads and opens it. */
    private void search() {
        String from = (String) fromSpinner.getSelectedItem();
        String to = (String) toSpinner.getSelectedItem();
        // Position 0 is the placeholder entry in both spinners.
        if (fromSpinner.getSelectedItemPosition() < 1 || toSpinner.getSelectedItemPosition() < 1) {
            MessageUtil.showMessage(this, getString(R.string.select_cities));
            return;
        }
        if (from.equals(to)) {
            MessageUtil.showMessage(this, getString(R.string.same_cities));
            return;
        }
        // before compares whole instants, time of day included. A parsed recent-search date is at
        // midnight, while the others keep the time they were created.
        if (roundTripButton.isChecked() && returnDate.before(onwardDate)) {
            MessageUtil.showMessage(this, getString(R.string.return_before_onward));
            return;
        }
        // Ids are looked up by city name, so the names must match the cached table.
        preferences.setFromCity(dbHelper.getSourceCityId(from), from);
        preferences.setToCity(dbHelper.getSourceCityId(to), to);
        preferences.setOnwardJourney(dateFormat.format(onwardDate.getTime()), dayFormat.format(onwardDate.getTime()));
        if (roundTripButton.isChecked()) {
            preferences.setReturnJourney(dateFormat.format(returnDate.getTime()), dayFormat.format(returnDate.getTime()));
            preferences.setReturnTrip(1);
        } else {
            // A one-way search clears any return date left from an earlier round trip.
            preferences.setReturnJourney("", "");
            preferences.setReturnTrip(0);
        }
        // These static selections belong to the next screens; resetting them makes a new search
        // start at the first boarding and dropping point.
        DroppingBoardingSelectionActivity.boardingPointIndex = 0;
        DroppingBoardingSelectionActivity.droppingPointIndex = 0;
        startActivity(new Intent(this, AvailableRoutesActivity.class));
        ActivityUtils.applyTransition(this);
    }

    private class DateClick implements View.OnClickListener {
        private final Calendar date;
        private final TextView view;

        DateClick(Calendar date, TextView view) {
            this.date = date;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            DatePickerDialog dialog = new DatePickerDialog(NavigationDrawerActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day) {
                    // Only the date fields change; the Calendar keeps its original time of day.
                    date.set(year, month, day);
                    showDates();
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            // Days before today cannot be picked; today stays selectable.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - DateUtils.SECOND_IN_MILLIS);
            dialog.show();
        }
    }

    /**
     * taskName chooses how onPostExecute reads the reply, since both requests share
     * doInBackground.
     */
    public class ServerRequestTask extends AsyncTask<String, Void, String> {
        String taskName;

        public ServerRequestTask(String name) {
            taskName = name;
        }

        @Override
        protected String doInBackground(String... params) {
            return webService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String str) {
            // "" from either request opens the error screen, and the caller extra names this
            // screen.
            if (str.equals("")) {
                Intent intent = new Intent(NavigationDrawerActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller", "NavigationDrawerActivity");
                startActivity(intent);
            } else if (taskName.equals("GetSourceCityList")) {
                List<SourceCity> cities = new ArrayList<SourceCity>();
                NodeList nodes = webService.parseXml(str).getElementsByTagName("SourceCity");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    SourceCity city = new SourceCity();
                    city.cityId = Integer.parseInt(e.getElementsByTagName("CM_CityID").item(0).getTextContent());
                    city.cityName = e.getElementsByTagName("CM_CityName").item(0).getTextContent();
                    city.orderBy = Integer.parseInt(e.getElementsByTagName("OrderBy").item(0).getTextContent());
                    cities.add(city);
                }
                // Saved first, because showCities reads the names back from the database, not from
                // this list.
                dbHelper.saveSourceCities(cities);
                showCities();
            } else if (taskName.equals("GetSeatLayoutColor")) {
                List<SeatLayout> layouts = new ArrayList<SeatLayout>();
                NodeList nodes = webService.parseXml(str).getElementsByTagName("SeatLayoutColor");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    SeatLayout layout = new SeatLayout();
                    layout.seatId = Integer.parseInt(e.getElementsByTagName("SeatID").item(0).getTextContent());
                    layout.availableColor = e.getElementsByTagName("SeatAvailable").item(0).getTextContent();
                    layout.bookedColor = e.getElementsByTagName("SeatBooked").item(0).getTextContent();
                    layout.ladiesColor = e.getElementsByTagName("SeatLadies").item(0).getTextContent();
                    layout.selectedColor = e.getElementsByTagName("SeatSelected").item(0).getTextContent();
                    layouts.add(layout);
                }
                // The colour strings are stored as received; the seat map reads them from the
                // database.
                dbHelper.saveSeatLayouts(layouts);
            }
        }
    }
}
