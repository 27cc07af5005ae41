/*
 * Shows a slideshow of banners fetched from the web service. onCreate measures the screen, shows a
 * progress dialog and starts SplashListTask with the user id, today's date and the screen size.
 * The task's onPostExecute parses the reply into slides and a status pair. A status of 0 shows the
 * server's message and closes the screen; otherwise the slides go into an ImagePagerAdapter, and a
 * Timer posts through a main-thread Handler to advance the pager. The timer runnable and the
 * page-change listener both write currentPage, an empty reply opens the internet-error screen, and
 * onDestroy cancels the timer.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.db.AppPreferences;
import app.model.Banner;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;

import com.galnofen.shivshaktitravels.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GalleryActivity extends AppCompatActivity {

    private int userId;
    AppPreferences prefs;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient serviceClient = new WebServiceClient();
    /**
     * Filled only by parseSlides, and only with banners that have a non-blank id and type 3.
     */
    List<Banner> slides;
    /**
     * Index of the next page to show; the slide runnable wraps it to 0 when it reaches
     * slides.size().
     */
    int currentPage = 0;
    /**
     * A value of "0" makes onPostExecute show statusMessage in an alert and close the screen
     * instead of showing slides.
     */
    private String status;
    private String statusMessage;
    private ProgressDialog progressDialog;
    ViewPager pager;
    PagerAdapter pagerAdapter;
    String screenName = "Gallary Activity";
    /**
     * Created only when at least one slide was loaded; otherwise it stays null, which onDestroy
     * checks.
     */
    Timer slideshowTimer;
    int screenHeight, screenWidth;

    /**
     * Finishes without calling super, then applies the back transition, ignoring any exception
     * from it.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        finish();
        try {
            ActivityUtils.applyBackTransition(GalleryActivity.this);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));
        ImageView ivBack = (ImageView) findViewById(R.id.img_action_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                GalleryActivity.this.finish();
                try {
                    ActivityUtils.applyBackTransition(GalleryActivity.this);
                } catch (Exception ee) {
                }
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        tvTitle.setText("Gallery");

        prefs = new AppPreferences(GalleryActivity.this);
        pager = (ViewPager) findViewById(R.id.pager);
        slides = new ArrayList<Banner>();
        // Today's date as year-month-day with dashes, sent with the request.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        userId = prefs.getUserId();
        String currDate = fmt.format(new Date());
        // Screen height and width in pixels are sent in the request alongside the date.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        try {
            // Not cancelable; onPostExecute dismisses it once the reply arrives.
            progressDialog = new ProgressDialog(GalleryActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ee) {
        }
        // On API 11 and above the task runs on the thread pool executor, so it is not queued
        // behind other AsyncTasks on the default serial executor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new SplashListTask("ApplicationSplashScreenList").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "ApplicationSplashScreenList", requestBuilder.buildSplashScreenList(userId, currDate, screenHeight, screenWidth));
        } else {
            new SplashListTask("ApplicationSplashScreenList").execute("ApplicationSplashScreenList", requestBuilder.buildSplashScreenList(userId, currDate, screenHeight, screenWidth));
        }
        // Registered after the task starts; it fires only once the adapter is set and pages
        // change.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with manual swipes, so the timer continues after the
                // page the user left.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The slideshow timer's thread would keep posting to this screen's pager.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
        super.onDestroy();
    }

    public void parseSlides(String response, String tagName) {
        // Builds one Banner per element named tagName, reading each child in its own try so a
        // missing one leaves only that field unset. When i equals the list length item returns
        // null and the element is skipped.
        NodeList nodes = serviceClient.parseXml(response).getElementsByTagName(tagName);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {
                Element e = null;
                Banner b = new Banner();
                try {
                    e = (Element) nodes.item(i);
                } catch (Exception e1) {
                }
                if (e != null) {
                    try {
                        b.bannerId = e.getElementsByTagName("id").item(0).getTextContent();
                    } catch (Exception e1) {
                    }
                    try {
                        b.bannerType = e.getElementsByTagName("Type").item(0).getTextContent();
                    } catch (Exception e1) {
                    }
                    try {
                        b.message = e.getElementsByTagName("Details").item(0).getTextContent();
                    } catch (Exception e1) {
                    }
                    try {
                        b.fromDate = e.getElementsByTagName("StartDate").item(0).getTextContent();
                        // Replaces the date text with epoch milliseconds as text. The Z pattern
                        // needs an RFC 822 offset such as +0530; if parsing fails, the raw string
                        // from the line above stays in fromDate.
                        b.fromDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(b.fromDate).getTime() + "";
                    } catch (Exception e1) {
                    }
                    try {
                        b.toDate = e.getElementsByTagName("EndDate").item(0).getTextContent();
                        // Same conversion as fromDate, with the raw text kept when parsing fails.
                        b.toDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(b.toDate).getTime() + "";

                    } catch (Exception e1) {
                    }
                    try {
                        b.duration = e.getElementsByTagName("Duration").item(0).getTextContent();
                        // Empty or "0" durations become 5 seconds. If the Duration element is
                        // absent, the lookup throws first and this default is not applied.
                        if (b.duration == null || b.duration.equals("") || b.duration.equals("0")) {
                            b.duration = "5";
                        }
                    } catch (Exception e1) {
                    }
                    // Only banners with a non-blank id and a type of exactly "3" after trimming
                    // are kept.
                    if (b.bannerId != null && b.bannerId.trim().length() > 0 && b.bannerType != null && b.bannerType.trim().equals("3")) {

                        slides.add(b);
                    }
                }
            }

        }
    }

    public void parseStatus(String response, String tagName) {
        // Reads Status and StatusMessage from each element named tagName; the last match wins and
        // a missing child keeps the previous value.
        NodeList nodes = serviceClient.parseXml(response).getElementsByTagName(tagName);

        if (nodes.getLength() > 0) {
            for (int i = 0; i <= nodes.getLength(); i++) {
                Element e = null;

                try {
                    e = (Element) nodes.item(i);
                } catch (Exception e1) {
                }
                if (e != null) {
                    try {
                        status = e.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e1) {
                    }
                    try {
                        statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e1) {
                    }
                }
            }

        }
    }

    /**
     * Runs the list request off the UI thread; onPostExecute fills the pager or shows an alert on
     * the UI thread.
     */
    public class SplashListTask extends AsyncTask<String, Void, String> {
        String requestType;

        public SplashListTask(String requestType) {
            this.requestType = requestType;
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the method name and params[1] the request body, as given to execute.
            return serviceClient.callService(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated as a network failure and opens the internet-error screen,
            // leaving this screen in the back stack.
            if (result.equals("")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ee) {
                }
                Intent intInternet = new Intent(GalleryActivity.this, InternetErrorActivity.class);
                startActivity(intInternet);


            } else {
                if (requestType.equals("ApplicationSplashScreenList")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ee) {
                    }
                    // Both parsers read the same reply; slides are appended to the list created in
                    // onCreate.
                    parseSlides(result, "SplashScreenList");
                    parseStatus(result, "StatusMessage");
                    // Status 0 takes priority even when slides were parsed.
                    if ("0".equalsIgnoreCase(status)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                        builder.setMessage(statusMessage).setTitle(getString(R.string.alert))
                                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                GalleryActivity.this.finish();
                                try {
                                    ActivityUtils.applyBackTransition(GalleryActivity.this);
                                } catch (Exception ee) {
                                }
                            }
                        });
                        AlertDialog al = builder.create();
                        al.show();
                    } else {
                        if (slides != null && slides.size() > 0) {
                            pagerAdapter = new ImagePagerAdapter(GalleryActivity.this, slides);
                            pager.setAdapter(pagerAdapter);
                            Banner b = new Banner();
                            // Leaves b as the final slide; with durations 4, 6 and 8 in that
                            // order, b holds the one with 8.
                            for (int i = 0; i < slides.size(); i++) {
                                b = slides.get(i);
                            }
                            try {
                                // Created on the UI thread inside onPostExecute, so posted
                                // runnables run there; Timer ticks run on the Timer's own thread
                                // and only post, never touching the pager directly.
                                Handler handler = new Handler();
                                final Runnable showNextSlide = new Runnable() {
                                    public void run() {
                                        // With 3 slides, pages go 0, 1, 2, then currentPage
                                        // reaches 3 and resets to 0, so the show loops.
                                        if (currentPage == slides.size()) {
                                            currentPage = 0;
                                        }
                                        pager.setCurrentItem(currentPage++, true);
                                    }
                                };

                                // First tick after 500 ms, then repeating. A duration of "5"
                                // becomes "5000", i.e. 5000 ms. A null duration gives "null000",
                                // which parseInt rejects, and the catch leaves the pager without a
                                // timer.
                                slideshowTimer = new Timer();

                                // Slide period is the last slide's duration in seconds
                                slideshowTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(showNextSlide);
                                    }
                                }, 500, Integer.parseInt(b.duration + "000"));
                            } catch (Exception e) {
                            }
                        } else {
                            // Shown when no banner passed the filter; OK closes the screen without
                            // the back transition used on the other exit paths.
                            AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                            builder.setMessage("Data Not Found.").setTitle("Alert!!..")
                                    .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // Cancels the alert and finishes, with no further screen opened.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    GalleryActivity.this.finish();

                                }
                            });
                            AlertDialog al = builder.create();
                            al.show();

                        }
                    }
                }
            }
        }
    }
}
