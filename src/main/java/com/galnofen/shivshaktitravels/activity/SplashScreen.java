/*
 * Launch screen that resets cached data, records device and version details, then asks the server
 * whether an update is needed before it fetches splash banners and moves on. onCreate fills
 * preferences and static fields, clears four local tables and starts a ServerRequestTask for the
 * version check. That task's onPostExecute parses the reply into this activity's fields and stores
 * them in preferences. It then either shows an update dialog or starts a second ServerRequestTask
 * for the splash list. The second reply is filtered into splashScreens and saved, and the first
 * stored activity flag decides whether the disabled screen or the main drawer screen opens.
 */
package com.galnofen.shivshaktitravels.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.db.AppPreferences;
import app.db.TravelDatabaseHelper;
import app.model.Banner;
import app.travel.format.NumberFormatter;
import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Splash screen that checks for app updates and loads the splash screen list
 */

public class SplashScreen extends Activity {
    /**
     * Device identifier read in onCreate; it is public and static, so other code can read it after
     * the splash has run.
     */
    public static String androidId;
    /**
     * Banners accepted by parseSplashScreenList; they are written to the database only when the
     * list is not empty.
     */
    List<Banner> splashScreens;
    /**
     * The fields from here through apiCallFlag are filled by parseAppVersion from the
     * version-check reply and then written to preferences in onPostExecute; a tag missing from the
     * reply leaves its field at the previous or default value.
     */
    private int displayFlag;
    private String whatsNew;
    private int uploadingFlag;
    private String uploadingMessage;
    private String isSurcharge;
    private int userId;
    /**
     * latestVersionCode is compared with currentVersionCode; updateType 1 offers an optional
     * update, 2 forces one, and any other value skips the dialog.
     */
    private int latestVersionCode, updateType;
    AppPreferences preferences;
    TravelDatabaseHelper dbHelper;
    /**
     * Version code of the installed package, read from PackageInfo in onCreate.
     */
    int currentVersionCode;
    /**
     * Comma-separated activity preferences, split after the splash-list reply; an entry 0 equal to
     * "0" sends the user to the disabled screen.
     */
    String[] settings;
    /**
     * Kept as a field so the button listeners can cancel the same dialog they belong to.
     */
    private Dialog updateDialog;
    private Date currentDate;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webService = new WebServiceClient();
    /**
     * Raw Activity text from the server; its length decides both whether activityFlags is rebuilt
     * and whether the flags are written to preferences.
     */
    private String activityString = "";
    /**
     * Server activity flags, always 18 entries long when set, so indexes 0 to 17 in onPostExecute
     * exist.
     */
    private String[] activityFlags;
    /**
     * Day-only format used for todayDate, which is sent with the splash-list request.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private String todayDate;
    String screenName = "Splash Activity";
    /**
     * Size bucket from 1 to 4, taken from the diagonal computed in onCreate; it is 0 until then.
     */
    private int screenSizeClass = 0;
    /**
     * Defaults to "0", so a reply without IsAPICall still stores a value.
     */
    private String apiCallFlag = "0";

    @Override
    public void onBackPressed() {
        // Back closes the splash right away. A request that is already running delivers its result
        // to a finished screen, which drops it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = new AppPreferences(this);
        dbHelper = new TravelDatabaseHelper(this);
        // Resets the discount flag on every launch, before later screens read preferences.
        preferences.setDiscount(false);

        // Installs the crash handler for every thread in the process, not just this screen, and
        // labels it with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        splashScreens = new ArrayList<Banner>();
        userId = preferences.getUserId();
        // Both the version code and the version name are saved, so later screens can read them
        // from preferences.
        currentVersionCode = pinfo.versionCode;
        preferences.setVersion(pinfo.versionCode, pinfo.versionName);

        currentDate = new Date();
        // If formatting fails, todayDate stays null and is still passed to the splash-list
        // request.
        try {
            todayDate = dateFormat.format(currentDate);
        } catch (Exception ex) {
        }

        try {
            // These static NumberFormatter fields carry device and version details to other code;
            // each assignment has its own try, so one failure does not stop the rest.
            NumberFormatter.deviceId = androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NumberFormatter.versionCode = pinfo.versionCode;
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            NumberFormatter.versionName = pinfo.versionName;
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            NumberFormatter.deviceInfo = Build.MODEL + " :: "
                    + Build.VERSION.RELEASE;
        } catch (Exception e) {

            e.printStackTrace();
        }
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place with the display's pixel size and its dots per inch on each
        // axis.
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // Compute the actual physical device size (in inches) using the screen size and screen density (dpi)
        double screenSize = Math.sqrt(Math.pow((double) widthPixels / dm.xdpi, 2) + Math.pow((double) heightPixels / dm.ydpi, 2));

        // Buckets the diagonal: up to 4 inches is 1, up to 5 is 2, up to 6 is 3, and anything
        // larger is 4. Example: 1080x1920 at 420 dpi on both axes gives 2.571 and 4.571 inches, a
        // diagonal of about 5.25, so the class is 3.
        if (screenSize <= 4) {
            screenSizeClass = 1;
        } else if (screenSize > 4 && screenSize <= 5) {
            screenSizeClass = 2;
        } else if (screenSize > 5 && screenSize <= 6) {
            screenSizeClass = 3;
        } else {
            screenSizeClass = 4;
        }
        // Clears cached source cities, banners, contact details and seat layouts, so this launch
        // starts from server data; a failure here is ignored and startup continues.
        try {
            dbHelper.clearSourceCities();
            dbHelper.clearBanners();
            dbHelper.clearContactInfos();
            dbHelper.clearSeatLayouts();

        } catch (Exception ex) {
        }


        // First of two chained requests; its reply handler decides whether the splash-list request
        // is ever sent.
        new ServerRequestTask("ApplicationVersionCheck").execute(new String[]{
                "ApplicationVersionCheck",
                requestBuilder.buildApplicationVersionCheck(0)});

    }

    public void parseStatus(String data, String elementName) {
        // The parsed reply is searched for every element named elementName, in document order;
        // when there are none, nothing happens.
        NodeList nl = webService.parseXml(data).getElementsByTagName(elementName);
        if (nl.getLength() > 0) {
            for (int i = 0; i <= nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                if (e != null) {
                    try {
                        e.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ey) {
                    }
                    try {
                        e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ey) {
                    }

                }
            }
        }
    }

    /**
     * Copies the version-check values from each ApplicationVersion element into this activity's
     * fields. Each field has its own try, so a missing or non-numeric tag leaves only that field
     * unchanged. When several elements match, the last one's values win.
     */
    public void parseAppVersion(String data, String elementName) {
        NodeList nl = webService.parseXml(data).getElementsByTagName(elementName);
        if (nl.getLength() > 0) {
            for (int i = 0; i <= nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                if (e != null) {
                    try {
                        e.getElementsByTagName("AppName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        e.getElementsByTagName("VersionName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        // A VersionCode that is missing or not an integer leaves latestVersionCode
                        // at its previous value, 0 on first use, so no update dialog appears.
                        latestVersionCode = Integer.parseInt(e.getElementsByTagName("VersionCode").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }

                    try {
                        // Example: AppDownloadType 1 makes the update optional and 2 makes it
                        // mandatory, provided the server version is newer.
                        updateType = Integer.parseInt(e.getElementsByTagName("AppDownloadType").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        activityString = e.getElementsByTagName("Activity").item(0)
                                .getTextContent();
                        // Only a value longer than one character is split, so an empty or
                        // one-character Activity leaves activityFlags as it was. A list of fewer
                        // than 18 entries is padded with nulls, which leave those flags at their
                        // defaults.
                        if (activityString != null && activityString.length() > 1) {
                            activityFlags = Arrays.copyOf(activityString.split(","), 18);
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        whatsNew = e.getElementsByTagName("WhatsNew").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        // Integer flags that fail to parse because of non-numeric text keep their
                        // prior values.
                        displayFlag = Integer.parseInt(e.getElementsByTagName("IsDisplayDisplay").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        uploadingFlag = Integer.parseInt(e.getElementsByTagName("IsApplicationUploading").item(0)
                                .getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        uploadingMessage = e.getElementsByTagName("UploadingMessage").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        isSurcharge = e.getElementsByTagName("IsSurcharge").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }

                    try {
                        // Stored as text, so whatever string the server sends reaches preferences
                        // unchanged.
                        apiCallFlag = e.getElementsByTagName("IsAPICall").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        activityString = e.getElementsByTagName("Activity").item(0)
                                .getTextContent();
                        if (activityString != null && activityString.length() > 1) {
                            activityFlags = Arrays.copyOf(activityString.split(","), 18);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Turns each matching splash element into a Banner and appends the acceptable ones to
     * splashScreens. The list is not cleared here, so each call adds to it.
     */
    public void parseSplashScreenList(String data, String elementName) {
        NodeList nl = webService.parseXml(data).getElementsByTagName(elementName);
        if (nl.getLength() > 0) {
            for (int i = 0; i <= nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // A Banner is created for every index, including the last one, where item returns
                // null; only banners with an element reach the checks below.
                Banner splashScreen = new Banner();
                if (e != null) {
                    try {
                        splashScreen.bannerId = e.getElementsByTagName("id").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        splashScreen.bannerType = e.getElementsByTagName("Type").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }

                    try {
                        splashScreen.message = e.getElementsByTagName("Details").item(0)
                                .getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        // fromDate first holds the raw text, and the raw text stays if parsing
                        // fails. The pattern needs a numeric zone such as +0000 after the seconds;
                        // a value in that form becomes epoch milliseconds, written back as a
                        // decimal string.
                        splashScreen.fromDate = e.getElementsByTagName("StartDate").item(0).getTextContent();
                        Date results = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(splashScreen.fromDate);
                        splashScreen.fromDate = String.valueOf(results.getTime());
                    } catch (Exception ex) {
                    }
                    try {
                        // Converts the end date to epoch milliseconds in the same way, with the
                        // same fallback to the raw text.
                        splashScreen.toDate = e.getElementsByTagName("EndDate").item(0).getTextContent();
                        Date results = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(splashScreen.toDate);
                        splashScreen.toDate = String.valueOf(results.getTime());
                    } catch (Exception ex) {
                    }
                    try {
                        splashScreen.duration = e.getElementsByTagName("Duration").item(0).getTextContent();
                        // A null, empty or "0" duration becomes "5"; if the Duration tag is
                        // absent, the exception leaves duration as the Banner already had it.
                        if (splashScreen.duration == null || splashScreen.duration.equals("") || splashScreen.duration.equals("0")) {
                            splashScreen.duration = "5";
                        }
                    } catch (Exception ex) {
                    }
                    // Keeps only banners with a non-blank id and a trimmed type of 1, 2 or 4; for
                    // example, type " 2 " is kept and type "3" is dropped.
                    if (splashScreen.bannerId.trim() != null && splashScreen.bannerId.trim().length() > 0 && splashScreen.bannerType.trim() != null
                            && (splashScreen.bannerType.trim().equals("1") || splashScreen.bannerType.trim().equals("2") || splashScreen.bannerType.trim().equals("4")))
                        splashScreens.add(splashScreen);
                }
            }
        }
    }

    /**
     * Runs one web-service call off the UI thread and routes the reply by taskName, which callers
     * set to the same value as params[0].
     */
    public class ServerRequestTask extends AsyncTask<String, Void, String> {
        String taskName;

        public ServerRequestTask(String name) {
            taskName = name;
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] names the remote method and params[1] is the request body built by
            // requestBuilder; an empty reply string is treated as a connection failure.
            return webService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String str) {
            // Drops the reply when the splash has already been closed, for example by Back.
            if (isFinishing()) {
                return;
            }
            // On an empty reply, the error screen opens on top, and this screen stays unfinished
            // underneath.
            if (str.equals("")) {
                Intent intent = new Intent(SplashScreen.this, InternetErrorActivity.class);
                intent.putExtra("caller", "SplashScreen");
                startActivity(intent);
            } else {
                if (taskName.equals("ApplicationVersionCheck")) {
                    // Parsing must finish before the preference writes below, because they store
                    // whatever the fields hold at that point.
                    parseAppVersion(str, "ApplicationVersion");
                    parseStatus(str, "StatusMessage");
                    // The latest version code is passed as both of the first two arguments.
                    preferences.setPrefVersion(latestVersionCode, latestVersionCode, updateType);
                    preferences.setDisplayInfo(displayFlag, whatsNew, uploadingFlag, uploadingMessage, isSurcharge);
                    preferences.setIsApiCall(apiCallFlag);
                    // This is the same length test as in parseAppVersion, so activityFlags has
                    // just been rebuilt to 18 entries from this text.
                    if (activityString != null && activityString.length() > 1) {
                        preferences.setActivityPrefs(activityFlags[0], activityFlags[1], activityFlags[2], activityFlags[3], activityFlags[4], activityFlags[5], activityFlags[6], activityFlags[7], activityFlags[8], activityFlags[9], activityFlags[10], activityFlags[11], activityFlags[12], activityFlags[13], activityFlags[14], activityFlags[15], activityFlags[16], activityFlags[17]);
                    }
                    // Example: installed version 12 and server version 14 with type 1 give the
                    // optional dialog, and type 2 gives the forced one; a server version of 12, or
                    // type 0, goes straight to the splash list.
                    if (currentVersionCode < latestVersionCode && updateType == 1) {
                        updateDialog = new Dialog(SplashScreen.this);
                        updateDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                        updateDialog.setContentView(R.layout.exitdialog);
                        // Not cancelable, so Back and outside taps cannot dismiss it; one of the
                        // buttons must be used.
                        updateDialog.setCancelable(false);
                        TextView textTitle = (TextView) updateDialog.findViewById(R.id.txtTitle);
                        textTitle.setText(getResources().getString(R.string.newversionavailable));
                        Button btnPositive = (Button) updateDialog.findViewById(R.id.btnPositive);
                        btnPositive.setText(getResources().getString(R.string.updatenow));
                        Button btnNegative = (Button) updateDialog.findViewById(R.id.btnNegative);
                        btnNegative.setText(getResources().getString(R.string.notnow));

                        // Opens the store listing through the market scheme and falls back to the
                        // web page when no app handles that scheme; either way, the splash
                        // finishes.
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.cancel();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.busbooking")));
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.busbooking")));
                                    finish();
                                }
                            }
                        });
                        // "Not now" skips the update and sends the same splash-list request as the
                        // no-update branch.
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.cancel();
                                new ServerRequestTask("ApplicationSplashScreenList").execute(new String[]{
                                        "ApplicationSplashScreenList",
                                        requestBuilder.buildSplashScreenList(userId, todayDate, screenSizeClass, screenSizeClass)});

                            }
                        });
                        updateDialog.show();
                    } else if (currentVersionCode < latestVersionCode && updateType == 2) {
                        updateDialog = new Dialog(SplashScreen.this);
                        updateDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                        updateDialog.setContentView(R.layout.exitdialog);
                        updateDialog.setCancelable(false);
                        TextView textTitle = (TextView) updateDialog.findViewById(R.id.txtTitle);
                        textTitle.setText(getResources().getString(R.string.newversionavailable));
                        Button btnPositive = (Button) updateDialog.findViewById(R.id.btnPositive);
                        btnPositive.setText(getResources().getString(R.string.updatenow));
                        Button btnNegative = (Button) updateDialog.findViewById(R.id.btnNegative);
                        // With the negative button hidden, updating is the only way out of this
                        // non-cancelable dialog.
                        btnNegative.setVisibility(View.GONE);

                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.cancel();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.busbooking")));
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.busbooking")));
                                    finish();
                                }
                            }
                        });
                        updateDialog.show();
                    } else {
                        // No update is needed, so the flow moves straight to the second request.
                        new ServerRequestTask("ApplicationSplashScreenList").execute(new String[]{
                                "ApplicationSplashScreenList",
                                requestBuilder.buildSplashScreenList(userId, todayDate, screenSizeClass, screenSizeClass)});

                    }
                } else if (taskName.equals("ApplicationSplashScreenList")) {
                    // Appends the accepted banners before routing; settings is read from the flags
                    // that the version-check step stored.
                    parseSplashScreenList(str, "SplashScreenList");
                    settings = preferences.getActivityPrefs().split(",");
                    if (splashScreens != null && splashScreens.size() > 0) {

                        // A first activity flag of "0" sends the user to DisabledActivity, and the
                        // banners are not saved.
                        if (settings[0].equals("0")) {
                            dbHelper.close();
                            Intent intent = new Intent(SplashScreen.this, DisabledActivity.class);
                            intent.putExtra("Activity", "SplashScreen");
                            startActivity(intent);
                            finish();
                        } else {
                            // Banners are saved before the database helper is closed. The
                            // clear-task flags remove the splash from the back stack, so Back from
                            // the drawer screen does not return here.
                            dbHelper.saveBanners(splashScreens);
                            dbHelper.close();
                            Intent intent = new Intent(SplashScreen.this, NavigationDrawerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            ActivityUtils.applyTransition(SplashScreen.this);
                        }
                    } else {
                        // With no banners nothing is saved, so the banner table stays empty after
                        // the clear in onCreate; routing follows the same flag rule.
                        settings = preferences.getActivityPrefs().split(",");
                        dbHelper.close();
                        if (settings[0].equals("0")) {
                            Intent intent = new Intent(SplashScreen.this, DisabledActivity.class);
                            intent.putExtra("Activity", "SplashScreen");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashScreen.this, NavigationDrawerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            ActivityUtils.applyTransition(SplashScreen.this);
                        }
                    }
                }
            }
        }
    }
}
