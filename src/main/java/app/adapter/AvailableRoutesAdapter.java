/*
 * Fills each row of a list of bus routes from parallel arrays indexed by row position: route and
 * company name, departure and arrival times, a bus-type label, the positive fares one per line or
 * a sold-out text, the vacant seat count and a star marker. The constructor stores the arrays and
 * loads two asset fonts once. getView then reads the arrays for its position and styles the row's
 * views. Tapping the amenities text parses that row's amenity string into label and value pairs
 * and shows them in a dialog. The parsing keeps its intermediate results in adapter fields that
 * each tap overwrites.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.R;

import java.util.StringTokenizer;

/**
 * Item Adapter for List view item
 */

@SuppressLint("ViewHolder")
public class AvailableRoutesAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * Passed to the superclass as the item list, so its length sets the row count. Every other
     * per-route array is read at the same position and must be at least as long.
     */
    private String[] routeNames;
    private String[] departureTimes;
    /**
     * Fare arrays: a value above zero means that class is offered. Zero or less leaves the class
     * out of both the type label and the fare list.
     */
    private double[] seatFares;
    private double[] sleeperFares;
    private double[] slumberFares;
    private double[] acSeatFares;
    private double[] acSleeperFares;
    private double[] acSlumberFares;
    private int[] availableSeats;
    private int[] busTypes;
    private String[] arrivalTimes;
    /**
     * Only the value 1 shows the star view; any other value hides it.
     */
    private int[] starFlags;
    /**
     * Each entry is a set of '#'-separated records of the form key|label|value, where the value is
     * optional. An empty entry hides the amenities link.
     */
    private String[] amenities;
    private String[] companyNames;
    private int[] companyIds;
    /**
     * Created once per adapter and shared by every row, so the font files are not reloaded on each
     * getView call.
     */
    private Typeface tfRegular;
    private Typeface tfBold;
    private String tfRegularPath = "fonts/open_sans_regular.ttf";
    private String tfBoldPath = "fonts/open_sans_bold.ttf";
    private TextView amenityTextLeft;
    private TextView amenityTextRight;
    private Button amenitiesButton;
    private String amenitiesRaw = "";
    private String[] amenityEntries;
    private String[] amenityKeys;
    private String[] amenityLabels;
    private String[] amenityValues;
    private String currentAmenity = "";
    private StringTokenizer amenityTokenizer;
    private String labelsText = "";
    private String valuesText = "";

    public AvailableRoutesAdapter(Context context, String[] routeNames,
                                  String[] startPoints, String[] departureTimes,
                                  double[] seatFares, double[] slumberFares,
                                  double[] sleeperFares, double[] acSeatFares,
                                  double[] acSlumberFares, double[] acSleeperFares,
                                  int[] availableSeats, int[] busTypes,
                                  String[] arrivalTimes, String[] endPoints,
                                  int[] starFlags, String[] amenities,
                                  String[] companyNames, int[] companyIds, String routeUniqueId) {
        super(context, R.layout.list_availableroutes_items, routeNames);
        this.context = context;
        this.routeNames = routeNames;
        this.departureTimes = departureTimes;
        this.seatFares = seatFares;
        this.sleeperFares = sleeperFares;
        this.slumberFares = slumberFares;
        this.acSeatFares = acSeatFares;
        this.acSleeperFares = acSleeperFares;
        this.acSlumberFares = acSlumberFares;
        this.availableSeats = availableSeats;
        this.busTypes = busTypes;
        this.arrivalTimes = arrivalTimes;
        this.starFlags = starFlags;
        this.amenities = amenities;
        this.companyNames = companyNames;
        this.companyIds = companyIds;

        // Both font paths must exist under assets, because createFromAsset throws if a font cannot
        // be loaded, and adapter construction then fails.
        tfRegular = Typeface.createFromAsset(context.getAssets(), tfRegularPath);
        tfBold = Typeface.createFromAsset(context.getAssets(), tfBoldPath);
    }

    /**
     * The function called for every list item.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view argument is not used, so no
        // view state carries over between positions. attachToRoot is false so the list can attach
        // the row itself.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.list_availableroutes_items, parent, false);

        final TextView tvRouteName = rowView.findViewById(R.id.tv_RouteName);
        final TextView tvRouteType = rowView.findViewById(R.id.tv_bustype);
        TextView tvDeparture = rowView.findViewById(R.id.tv_Departure);
        TextView tvDeparture2 = rowView.findViewById(R.id.tv_Departure2);
        final TextView tvFares = rowView.findViewById(R.id.tv_Fare);
        TextView tvEmpty = rowView.findViewById(R.id.tv_Empty);
        final TextView tvStar = rowView.findViewById(R.id.tv_star);
        final TextView tvAminities = rowView.findViewById(R.id.img_RouteAminities);
        final TextView tvCMPName = rowView.findViewById(R.id.txt_cmpname);

        tvRouteName.setTypeface(tfBold);
        tvRouteType.setTypeface(tfRegular);
        tvDeparture.setTypeface(tfBold);
        tvDeparture2.setTypeface(tfBold);
        tvFares.setTypeface(tfBold);
        tvEmpty.setTypeface(tfBold);
        tvStar.setTypeface(tfRegular);
        tvAminities.setTypeface(tfRegular);
        tvCMPName.setTypeface(tfBold);

        // amenities link is shown only when the route has amenities
        if (amenities[position].length() > 0) {
            tvAminities.setVisibility(View.VISIBLE);
        } else {
            tvAminities.setVisibility(View.GONE);
        }
        // The listener captures position, so each row's tap reads its own amenity string even
        // though the parsing fields are shared.
        tvAminities.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (amenities[position].length() > 0 || (amenities[position] != null)) {

                    amenitiesRaw = amenities[position];
                    // Example: "1|WiFi|Yes#2|Blanket" splits into two records. They give keys 1
                    // and 2, labels WiFi and Blanket, and values Yes and an empty string, one
                    // dialog row each.
                    amenityEntries = amenitiesRaw.split("#");
                    amenityKeys = new String[amenityEntries.length];
                    amenityLabels = new String[amenityEntries.length];
                    amenityValues = new String[amenityEntries.length];

                    // Column widths derive from the display width. On a 1080-pixel display the
                    // factors 0.65 and 0.35 below give a 702-pixel label column and a 378-pixel
                    // value column.
                    int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    // Built fresh on each tap, so nothing from a previous dialog remains.
                    Dialog amenitiesDialog = new Dialog(rowView.getRootView().getContext());
                    amenitiesDialog.setContentView(R.layout.amenities_dialog);
                    amenitiesDialog.setTitle("Route Amenities");

                    LinearLayout llAmenities = amenitiesDialog.findViewById(R.id.ll_aminities);
                    // All amenity rows go into this vertical container, which is added to the
                    // dialog's layout once, after the loop.
                    LinearLayout labelparentLayout = new LinearLayout(getContext());
                    labelparentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    labelparentLayout.setOrientation(LinearLayout.VERTICAL);

                    for (int k = 0; k < amenityEntries.length; k++) {
                        LinearLayout curAmenity = new LinearLayout(getContext());
                        curAmenity.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        curAmenity.setOrientation(LinearLayout.HORIZONTAL);
                        curAmenity.setBackgroundResource(R.drawable.bg_textview);

                        currentAmenity = amenityEntries[k];
                        amenityTokenizer = new StringTokenizer(currentAmenity, "|");
                        // Each record needs at least a key and a label token, or nextToken throws
                        // NoSuchElementException. The third token is optional and falls back to an
                        // empty string.
                        amenityKeys[k] = amenityTokenizer.nextToken();
                        amenityLabels[k] = amenityTokenizer.nextToken() + "";
                        amenityValues[k] = amenityTokenizer.hasMoreElements() ? amenityTokenizer.nextToken() + "" : "";

                        labelsText += amenityLabels[k] + "\n\n";
                        valuesText += amenityValues[k] + "\n\n";
                        amenityTextLeft = new TextView(getContext());
                        amenityTextLeft.setId(k);
                        amenityTextLeft.setPadding(3, 3, 3, 3);
                        amenityTextLeft.setTextColor(Color.BLACK);
                        amenityTextLeft.setText(amenityLabels[k].trim() + "");
                        amenityTextLeft.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT));

                        amenityTextRight = new TextView(getContext());
                        amenityTextRight.setId(k);
                        amenityTextRight.setPadding(3, 3, 3, 3);
                        amenityTextRight.setTextColor(Color.BLACK);
                        amenityTextRight.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.35), ViewGroup.LayoutParams.WRAP_CONTENT));

                        amenityTextRight.setText(amenityValues[k].trim() + "");
                        // Clearing the dialog container does not touch the rows built so far,
                        // because they sit in labelparentLayout until it is added after the loop.
                        llAmenities.removeAllViews();
                        curAmenity.addView(amenityTextLeft);
                        curAmenity.addView(amenityTextRight);
                        labelparentLayout.addView(curAmenity);
                    }
                    llAmenities.addView(labelparentLayout);
                    amenitiesButton = amenitiesDialog.findViewById(R.id.btnok);
                    amenitiesButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            amenitiesDialog.cancel();
                        }
                    });
                    // The animation style is set on the window attributes before show, so the
                    // opening uses it.
                    amenitiesDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    amenitiesDialog.show();
                }
            }
        });

        String strSeat = "Seat";
        String strSleeper = "Sleeper";
        String strSlumber = "Slumber";
        // The prefix depends only on busTypes. The value 0 gives "A/C " with class names checked
        // against the first three fare arrays; any other value gives "Non A/C " with names checked
        // against the ac arrays. Omitted names leave empty strings between the spaces, so seats
        // alone in the first case read "A/C Seat  ".
        if (busTypes[position] == 0) {
            if (!(seatFares[position] > 0)) {
                strSeat = "";
            }
            if (!(sleeperFares[position] > 0)) {
                strSleeper = "";
            }
            if (!(slumberFares[position] > 0)) {
                strSlumber = "";
            }
            tvRouteType.setText("A/C " + strSeat + " " + strSleeper + " " + strSlumber);
        } else {
            if (!(acSeatFares[position] > 0)) {
                strSeat = "";
            }
            if (!(acSleeperFares[position] > 0)) {
                strSleeper = "";
            }
            if (!(acSlumberFares[position] > 0)) {
                strSlumber = "";
            }
            tvRouteType.setText("Non A/C " + strSeat + " " + strSleeper + " " + strSlumber);
        }
        tvRouteName.setText(routeNames[position]);
        // Company id 88 and a blank company name both put the route name, in black, into the
        // company-name view and hide the route-name view. Otherwise both views show, with the
        // company name in the company-name view.
        if (companyIds[position] != 88) {
            if (!TextUtils.isEmpty(companyNames[position])) {
                tvCMPName.setVisibility(View.VISIBLE);

                tvRouteName.setVisibility(View.VISIBLE);
                tvCMPName.setText(companyNames[position]);
            } else {
                tvCMPName.setVisibility(View.VISIBLE);
                tvCMPName.setText(routeNames[position]);
                tvCMPName.setTextColor(context.getResources().getColor(R.color.black));
                tvRouteName.setVisibility(View.GONE);
            }
        } else {
            tvCMPName.setText(routeNames[position]);
            tvCMPName.setTextColor(context.getResources().getColor(R.color.black));
            tvRouteName.setVisibility(View.GONE);
        }

        tvDeparture.setText(departureTimes[position]);
        tvDeparture2.setText(arrivalTimes[position]);
        // Fares join in a fixed order: seat, slumber, sleeper, then the three ac arrays. Any fare
        // not above zero is skipped, and the rest are separated by newlines. Doubles print with a
        // decimal, so a seat fare of 500 and a sleeper fare of 800 give "500.0\n800.0".
        String strFares = "";
        if (seatFares[position] > 0) {
            strFares = seatFares[position] + "";
        }
        if (slumberFares[position] > 0) {
            if (strFares.length() > 0) {
                strFares = strFares + "\n" + slumberFares[position];
            } else {
                strFares = strFares + slumberFares[position];
            }
        }
        if (sleeperFares[position] > 0) {
            if (strFares.length() > 0) {
                strFares = strFares + "\n" + sleeperFares[position];
            } else {
                strFares = strFares + sleeperFares[position];
            }
        }
        if (acSeatFares[position] > 0) {
            if (strFares.length() > 0) {
                strFares = strFares + "\n" + acSeatFares[position];
            } else {
                strFares = strFares + acSeatFares[position];
            }
        }
        if (acSlumberFares[position] > 0) {
            if (strFares.length() > 0) {
                strFares = strFares + "\n" + acSlumberFares[position];
            } else {
                strFares = strFares + acSlumberFares[position];
            }
        }
        if (acSleeperFares[position] > 0) {
            if (strFares.length() > 0) {
                strFares = strFares + "\n" + acSleeperFares[position];
            } else {
                strFares = strFares + acSleeperFares[position];
            }
        }
        // Zero vacant seats replace the fare list with the sold-out string. The vacancy line below
        // is still set and shows 0.
        if (availableSeats[position] == 0) {
            tvFares.setText(R.string.sold_out);
        } else {
            tvFares.setText(strFares);
        }
        tvEmpty.setText(availableSeats[position] + " " + context.getString(R.string.vacant));

        if (starFlags[position] == 1) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }
        return rowView;
    }
}
