/*
 * Shows company branch contacts, chosen by city. When online, onCreate calls the
 * ContactDetailsList service and sends the stored modify date; when offline, it fills the city
 * spinner straight from the TravelDatabaseHelper cache. FetchContactsTask parses the reply with
 * parseContacts into parallel arrays and the contacts list, and builds the customer care text from
 * active head-office branches. It then writes the branches to the cache, rebuilds the spinner from
 * the cached cities and appends status entries with parseStatus; an empty reply falls back to the
 * cache. Selecting a city reads active contacts back from the cache and shows those for that city
 * as HTML in detailText.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.db.TravelDatabaseHelper;
import app.model.BranchInfo;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.util.NetworkChecker;

import com.galnofen.shivshaktitravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Activity_ContactUs extends AppCompatActivity {

    ArrayAdapter<String> cityAdapter;
    Spinner citySpinner;
    ImageView spinnerIcon;
    /**
     * Spinner entries: index 0 holds a prompt and index k (k ≥ 1) holds the k-th cached city, so
     * three cached cities give a four-element array. onItemSelected indexes this array by spinner
     * position.
     */
    String[] items;
    TextView detailText;
    private TravelDatabaseHelper branchDb;
    /**
     * Filled from the parsed reply, then replaced by a fresh cache read on each city selection.
     * parseContacts and parseStatus only ever append to it.
     */
    private List<BranchInfo> contacts;
    AppPreferences session;
    /**
     * Parallel arrays built by parseContacts, one slot per ContactDetailsList element. Slot ab of
     * every array describes the same branch, and the customer care text is built by walking them
     * together.
     */
    private String[] cityNames;
    private String[] cityAreaNames;
    private String[] addresses;
    private String[] states;
    private String[] contactNumbers;
    private String[] emails;
    private int[] hoOfficeFlags;
    private int[] branchIds;
    private int[] activeFlags;
    private String[] detailCityNames;
    private String[] detailAreaNames;
    private String[] detailAddresses;
    private String[] detailStates;
    private String[] detailPhones;
    private String[] detailEmails;
    private NetworkChecker networkChecker;
    WebServiceClient webServiceClient = new WebServiceClient();
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    TextView customerCareText;
    private int userId;
    BranchInfo currentContact;
    /**
     * Collects the head-office text. A "<br/>" is put between branches, so none appears before the
     * first one.
     */
    String htmlAddresses = "";


    @Override
    public void onBackPressed() {
        // Finishes before applying the back transition, and ignores any failure of the transition
        // so that leaving the screen still works.
        this.finish();
        try {
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        customerCareText = findViewById(R.id.txtCustomerCare);
        detailText = findViewById(R.id.tv_contactUs_detail);
        citySpinner = findViewById(R.id.sp_contact_Us);

        networkChecker = new NetworkChecker(Activity_ContactUs.this);

        // Replaces the process-wide default uncaught exception handler for every thread, tagged
        // with this screen's label.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "ContactUs Activity"));

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                finish();
                try {
                    ActivityUtils.applyBackTransition(Activity_ContactUs.this);
                } catch (Exception e) {
                }
            }
        });

        TextView titleTextView = findViewById(R.id.txt_toolbar_title);
        titleTextView.setText(getString(R.string.contactUsTitle));

        spinnerIcon = findViewById(R.id.img_view_spinner);
        // Tapping the arrow icon opens the spinner's list, the same as tapping the spinner itself.
        spinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citySpinner.performClick();
            }
        });



        session = new AppPreferences(Activity_ContactUs.this);
        session.getActivityPrefs().split(",");
        branchDb = new TravelDatabaseHelper(Activity_ContactUs.this);
        // Modify dates are stored as year-month-day but sent to the service as day-month-year, so
        // the stored value is parsed with the first pattern and formatted with the second.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat sentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        contacts = new ArrayList<BranchInfo>();
        userId = session.getUserId();
        // The wait text stays until a reply arrives. When offline it is cleared at once.
        detailText.setText(R.string.PleaseWait);
        detailText.setVisibility(View.VISIBLE);
        if (networkChecker.isConnected()) {

            // A stored modify date asks the service only for changes since that date; with none
            // stored, a single space is sent instead. If the stored value cannot be parsed, date
            // stays null and is passed on as null.
            String modifyDate = session.getModifyDate();
            String date = null;
            if (modifyDate != null && !modifyDate.equals("")) {
                try {
                    Date storedDate = storedFormat.parse(modifyDate);
                    date = sentFormat.format(storedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                date = " ";
            }

            // From API 11 the task runs on the shared thread pool rather than the serial default
            // executor. The parameters are the method name and then the request body.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new FetchContactsTask("ContactDetailsList").executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "ContactDetailsList",
                        requestBuilder.buildContactDetailsList(userId, date));
            } else {
                new FetchContactsTask("ContactDetailsList").execute("ContactDetailsList",
                        requestBuilder.buildContactDetailsList(userId, date));
            }
        } else {

            detailText.setText("");
            // Offline path: the spinner is built only from cities already cached, with the
            // SelectBranchCity prompt first. An empty cache gives a spinner holding only the
            // prompt.
            Cursor cities = branchDb.getContactCityCursor();

            items = new String[cities.getCount() + 1];
            items[0] = getString(R.string.SelectBranchCity);

            // i starts at 1 because slot 0 holds the prompt; each cursor row fills the next slot.
            if (cities.getCount() > 0 && cities.moveToFirst()) {
                int i = 1;
                do {
                    items[i] = cities.getString(cities.getColumnIndex("City_Name"));
                    i++;
                }
                while (cities.moveToNext());
            }
            cities.close();
            cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
            cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
            citySpinner.setAdapter(cityAdapter);
        }// end of else


        citySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // The loop acts only when i equals position, or on every pass when
                        // position is 0, which just shows the select-a-city hint. position is
                        // always below items.length, so items[i] is read only at a valid index,
                        // and the chosen city is rendered once.
                        for (int i = 0; i <= items.length; i++) {

                            String selectedCity = "";
                            if (position == 0) {
                                selectedCity = getString(R.string.PleaseSelectAnyCity);
                                detailText.setText(selectedCity);
                                selectedCity = "";
                            } else if (position == i) {
                                selectedCity = items[i];
                                // saving last fetched data with respect of city in session
                                session = new AppPreferences(Activity_ContactUs.this);
                                // Stores the chosen city's cached modify date, so the next
                                // onCreate sends it and asks only for branches changed since then.
                                session.setModifyDate(branchDb.getContactModifyDate(selectedCity));
                                // Contacts are read again from the cache rather than taken from
                                // the last reply, so the online and offline paths show the same
                                // data.
                                contacts = branchDb.getActiveContactInfos();
                                detailCityNames = new String[contacts.size()];
                                detailAreaNames = new String[contacts.size()];
                                detailAddresses = new String[contacts.size()];
                                detailStates = new String[contacts.size()];
                                detailPhones = new String[contacts.size()];
                                detailEmails = new String[contacts.size()];
                                String data = "";
                                int flag = 0;
                                // Every active cached contact is checked, and those whose cityName
                                // exactly equals the selected entry are rendered in order; the
                                // first sets data and the rest append to it. For example, two
                                // branches in the chosen city give two underlined area headings,
                                // each followed by address, "city, state", phone and email.
                                for (int c = 0; c < contacts.size(); c++) {
                                    currentContact = contacts.get(c);
                                    String cityName = currentContact.cityName;
                                    if (cityName != null && cityName.equals(selectedCity)) {
                                        detailText.setVisibility(View.VISIBLE);
                                        if (flag == 0) {
                                            String contactCity = currentContact.cityName;
                                            String contactArea = currentContact.cityAreaName;
                                            String contactAddress = currentContact.address;
                                            String contactState = currentContact.stateName;
                                            String contactPhone = currentContact.contactNumber;
                                            String contactEmail = currentContact.emailId;

                                            // A null email leaves an empty paragraph where the
                                            // email would go.
                                            if (contactEmail == null) {
                                                data = "<p><h2><u><b>" + contactArea + "</u></b></h2></p>" +
                                                        "<p>" + contactAddress + "</p><p> " + contactCity + ", " + contactState + "</p>" + contactPhone + "<p></p>";

                                            } else {
                                                data = "<p><h2><u><b>" + contactArea + "</u ></b></h2></p>" +
                                                        "<p>" + contactAddress + "</p><p> " + contactCity + ", " + contactState + "</p>" + contactPhone + "<p>" + contactEmail + "</p>";
                                            }
                                            flag++;
                                        } else {

                                            String contactCity = currentContact.cityName;
                                            String contactArea = currentContact.cityAreaName;
                                            String contactAddress = currentContact.address;
                                            String contactState = currentContact.stateName;
                                            String contactPhone = currentContact.contactNumber;
                                            String contactEmail = currentContact.emailId;

                                            if (contactEmail == null) {
                                                data += "<p><h2><u><b>" + contactArea + "</u></b></h2></p>"
                                                        + "  <p>" + contactAddress + "</p><p> " + contactCity + ", " + contactState + "</p>" + contactPhone + "<p></p>";

                                            } else {
                                                data += "<p><h2><u><b>" + contactArea + "</u></b></h2></p>"
                                                        + " <p>" + contactAddress + "</p><p> " + contactCity + ", " + contactState + "</p>" + contactPhone + "<p>" + contactEmail + "</p>";
                                            }
                                        }
                                    }//end of if
                                }//end of for
                                // Wraps the text in body and paragraph tags for Html.fromHtml.
                                // When no contact matches, only the empty wrapper is rendered, so
                                // the detail area looks blank.
                                data = "<body><p>\n" + data + "\n</p></body>";
                                detailText.setText(Html.fromHtml(data));
                            }// end of else if (position == i)
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
    }

    public class FetchContactsTask extends AsyncTask<String, Void, String> {
        String taskName = null;

        public FetchContactsTask(String task) {
            taskName = task;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] names the service method and params[1] is the request body built in
            // onCreate.
            return webServiceClient.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty reply is treated like no network: the spinner falls back to the
            // cached cities with the same prompt and layout as the offline path.
            if ((result == null) || (result != null && result.length() <= 0) || (result.equals(""))) {

                detailText.setText("");
                Cursor cities = branchDb.getContactCityCursor();
                items = new String[cities.getCount() + 1];
                items[0] = getString(R.string.SelectBranchCity);
                if (cities.getCount() > 0 && cities.moveToFirst()) {
                    int i = 1;
                    do {
                        items[i] = cities.getString(cities.getColumnIndex("City_Name"));
                        i++;
                    }
                    while (cities.moveToNext());
                }
                cities.close();
                cityAdapter = new ArrayAdapter<String>(Activity_ContactUs.this, R.layout.spinner_item, items);
                cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                citySpinner.setAdapter(cityAdapter);
            } else {

                if (taskName.equals("ContactDetailsList")) {
                    detailText.setText("");

                    // Order matters: parseContacts rebuilds the parallel arrays and appends
                    // branches to contacts; parseStatus appends status-only entries to the same
                    // list only after it has been cached.
                    parseContacts(result, "ContactDetailsList");
                    if (branchIds != null) {
                        if (branchIds.length > 0) {
                            for (int ab = 0; ab < branchIds.length; ab++) {
                                // Only branches whose head-office flag and active flag are both 1
                                // go into the customer care text. A flag that failed to parse
                                // stays 0 and so leaves the branch out.
                                if (hoOfficeFlags[ab] == 1 && activeFlags[ab] == 1) {
                                    if (!htmlAddresses.equals("")) {
                                        htmlAddresses = htmlAddresses + "<br/>";
                                    }
                                    // Escaped "&lt;" in a field is turned back into "<" so markup
                                    // sent inside the values is rendered as tags.
                                    htmlAddresses = htmlAddresses + cityAreaNames[ab].replaceAll("&lt;", "<") + "<br/>" +
                                            addresses[ab].replaceAll("&lt;", "<") + "<br/>" + cityNames[ab].replaceAll("&lt;", "<") + "<br/>"
                                            + states[ab].replaceAll("&lt;", "<") + "<br/>" +
                                            contactNumbers[ab].replaceAll("&lt;", "<") + "<br>" + emails[ab].replaceAll("&lt;", "<");
                                }
                            }
                            // The whole head-office text is rendered as HTML in a single call,
                            // after every slot has been appended.
                            customerCareText.setText(Html.fromHtml("<body><p>\n" + htmlAddresses + "\n</p></body>"));

                        }
                    }
                    // The cache is changed only when the response produced branches: a reply to a
                    // stored modify date holds only the branches changed since, which replace their
                    // rows by id; a full reply clears the old rows first. The city list is copied
                    // before its cursor is read for the spinner.
                    if (contacts != null && contacts.size() > 0) {
                        if (session.getModifyDate() == null || session.getModifyDate().equals("")) {
                            branchDb.clearContactInfos();
                        }
                        branchDb.saveContactInfos(contacts);
                        branchDb.copyContactCities();
                        Cursor cities = branchDb.getContactCityCursor();
                        items = new String[cities.getCount() + 1];
                        // The online path uses the sp_branchCity prompt and feedback_item rows,
                        // unlike the offline and failure paths, which use SelectBranchCity and
                        // spinner_item.
                        items[0] = getString(R.string.sp_branchCity);
                        // moveToFirst returns false on an empty cursor, so an empty city table
                        // leaves only the prompt.
                        if (cities.moveToFirst()) {
                            int i = 1;
                            do {
                                items[i] = cities.getString(cities.getColumnIndex("City_Name"));
                                i++;
                            }
                            while (cities.moveToNext());
                        }
                        cities.close();

                        cityAdapter = new ArrayAdapter<String>(Activity_ContactUs.this, R.layout.feedback_item, items);
                        cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                        citySpinner.setAdapter(cityAdapter);
                    } else {

                        Cursor cities = branchDb.getContactCityCursor();
                        items = new String[cities.getCount() + 1];
                        items[0] = getString(R.string.sp_branchCity);
                        if (cities.getCount() > 0 && cities.moveToFirst()) {
                            int i = 1;
                            do {
                                items[i] = cities.getString(cities.getColumnIndex("City_Name"));
                                i++;
                            }
                            while (cities.moveToNext());
                        }
                        cities.close();
                        cityAdapter = new ArrayAdapter<String>(Activity_ContactUs.this, R.layout.feedback_item, items);
                        cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                        citySpinner.setAdapter(cityAdapter);


                    }
                    // Runs only after the cache and spinner updates above, so status entries never
                    // reach saveContactInfos; they stay only in the in-memory list.
                    parseStatus(result, "StatusMessage");
                    branchDb.close();
                }
            }
        }
    }

    /**
     * For each StatusMessage element, appends to contacts a BranchInfo that carries only its
     * Status text. When the Status child is missing, the exception is swallowed and the entry is
     * still added without a status.
     */
    public void parseStatus(String xml, String tagName) {
        Document doc = webServiceClient.parseXml(xml);
        NodeList list = doc.getElementsByTagName(tagName);

        if (list.getLength() > 0) {
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                BranchInfo contact = new BranchInfo();
                if (e != null) {
                    try {
                        contact.status = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    contacts.add(contact);
                }
            }
        }
    }

    /**
     * All arrays are sized to the number of ContactDetailsList elements and indexed by element
     * position. A missing child leaves a string entry "" and a number entry 0. A BranchInfo is
     * added only when the rule below holds.
     */
    public void parseContacts(String xml, String tagName) {
        Document doc = webServiceClient.parseXml(xml);
        NodeList list = doc.getElementsByTagName(tagName);
        cityNames = new String[list.getLength()];
        cityAreaNames = new String[list.getLength()];
        addresses = new String[list.getLength()];
        states = new String[list.getLength()];
        contactNumbers = new String[list.getLength()];
        emails = new String[list.getLength()];
        hoOfficeFlags = new int[list.getLength()];
        branchIds = new int[list.getLength()];
        activeFlags = new int[list.getLength()];

        if (list.getLength() > 0) {
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                BranchInfo contact = new BranchInfo();
                if (e != null) {
                    try {
                        // getElementsByTagName searches all descendants, not just direct children,
                        // and item(0) takes the first match in document order. A missing child
                        // makes item(0) null, so getTextContent throws and the catch keeps the
                        // fallback.
                        branchIds[i] = Integer.parseInt(list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("id").item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                    try {
                        cityNames[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("CityName").item(0).getTextContent();

                    } catch (Exception ex) {
                        cityNames[i] = "";
                    }
                    try {
                        cityAreaNames[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("CityAreaName").item(0).getTextContent();

                    } catch (Exception ex) {
                        cityAreaNames[i] = "";
                    }

                    try {
                        addresses[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("Address").item(0).getTextContent();

                    } catch (Exception ex) {
                        addresses[i] = "";
                    }

                    try {
                        states[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("StateName").item(0).getTextContent();
                    } catch (Exception ex) {
                        states[i] = "";
                    }

                    try {
                        contactNumbers[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("ContactNumber").item(0).getTextContent();
                    } catch (Exception ex) {
                        contactNumbers[i] = "";
                    }

                    try {
                        emails[i] = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("EmailID").item(0).getTextContent();
                    } catch (Exception ex) {
                        emails[i] = "";
                    }


                    try {
                        // IsHoOffice and IsActive must be plain integers to parse. Any other text,
                        // for example "true", leaves the flag at 0.
                        hoOfficeFlags[i] = Integer.parseInt(list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("IsHoOffice").item(0).getTextContent());

                    } catch (Exception ex) {
                    }


                    try {
                        activeFlags[i] = Integer.parseInt(list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("IsActive").item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                    try {
                        // Unlike the string arrays, the BranchInfo fields get no fallback value
                        // when a child is missing; the failed assignment is simply skipped.
                        contact.id = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("id").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    try {
                        contact.orderBy = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("OrderBy").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    try {
                        contact.status = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.cityName = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("CityName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.cityAreaName = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("CityAreaName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.address = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("Address").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.stateName = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("StateName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.contactNumber = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("ContactNumber").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.emailId = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("EmailID").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.isActive = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("IsActive").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.createDate = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("CreateDate").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        contact.modifyDate = list.item(i) == null ? "" : ((Element) list.item(i)).getElementsByTagName("ModifyDate").item(0).getTextContent();
                    } catch (Exception ex) {
                    }

                    // only ordered, active branches are kept
                    if (contact.orderBy != null && contact.orderBy.length() > 0 && "1".equals(contact.isActive)) {

                        // Branches that are filtered out still take a slot in the arrays, so array
                        // index ab and position in contacts can differ. For example, with three
                        // elements where the second is inactive, contacts gains entries only for
                        // slots 0 and 2.
                        contacts.add(contact);
                    }
                }
            }
        }
    }

}
