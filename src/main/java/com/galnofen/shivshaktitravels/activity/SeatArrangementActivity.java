/*
 * Shows the seat map for one leg of a bus trip, onward or return, and lets the user pick up to ten
 * seats. The chosen seats are saved to a journey store as delimited strings before
 * DroppingBoardingSelectionActivity opens. onCreate reads colours, layout flags and route details,
 * fills the boarding and dropping spinners, and starts FetchSeatsTask. Its reply goes through
 * parseSeatLayout into parallel arrays for each deck, which drawLowerBerths and drawUpperBerths
 * turn into buttons whose view id is the array index. onClick uses that id to read the visible
 * deck's arrays and keeps selectedSeats and the summary in step, while the task chains a second
 * request that parsePickupPoints turns into the static pickup list.
 */
package com.galnofen.shivshaktitravels.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.db.TravelDatabaseHelper;
import app.model.BusTrip;
import app.model.SeatLayout;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.ActivityUtils;
import app.util.CrashHandler;
import app.common.PickupPoint;
import com.galnofen.shivshaktitravels.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the click listener for the view-selection button, the continue button and every seat
 * button it creates, so onClick tells them apart by view id.
 */
public class SeatArrangementActivity extends AppCompatActivity implements OnClickListener {
    
    private AppPreferences tripSession;
    private JourneyDetails onwardStore;
    private PaymentStore returnStore;
    private String couponCode;
    TextView fareTotalView;
    TextView seatNamesView;
    private Button lowerTabButton;
    private Button upperTabButton;
    /**
     * True while the lower-deck tab is showing. onClick and addSeatSelection use it to decide
     * whether a seat button's id indexes the lower or the upper arrays, because both decks number
     * their buttons from 0.
     */
    private boolean isLowerDeck = true;
    private ScrollView seatScrollView;
    private RelativeLayout seatArrangementLayout;
    private RelativeLayout upperLowerLayout;
    private Spinner droppingSpinner, boardingSpinner;
    private Button viewSelectionButton, continueButton, discardReturnButton;
    /**
     * Holds the UpLowBerth text of each response element, one slot per element. parseSeatLayout
     * reads it to send each element to the lower (LB) or upper (UB) arrays.
     */
    private String[] berthTypes;
    /**
     * The lower-deck arrays and their upper counterparts are parallel. Index i in every array
     * describes the berth drawn as the button with id i, and each array's length equals the LB or
     * UB count found by parseSeatLayout.
     */
    private String[] lowerLadiesFlags;
    private String[] lowerSeatNumbers;
    /**
     * Counts berths whose Available value is "Y" and is reset at the start of each draw.
     * upperAvailableCount does the same for the upper deck.
     */
    private int lowerAvailableCount;
    private int upperAvailableCount;
    private String[] upperSeatNumbers;
    private int[] lowerSeatCategories;
    private int[] upperSeatCategories;
    private int[] upperSeatIds;
    private int[] lowerSeatIds;
    private int[] upperSeatTypes;
    private int[] lowerSeatTypes;
    private int[] upperSeatRates;
    private int[] lowerSeatRates;
    private int[] upperRows;
    private int[] lowerRows;
    private int[] upperColumns;
    private int[] lowerColumns;
    private int[] upperRowSpans;
    private int[] lowerRowSpans;
    private int[] upperColumnSpans;
    private int[] lowerColumnSpans;
    private int[] upperBlockTypes;
    private int[] lowerBlockTypes;
    /**
     * Set from the fourteenth preference entry. It is 0 when that entry is "0", so each seat opens
     * a gender dialog. Any other entry makes it 1, where a tap selects or releases a seat directly
     * and stores an empty gender.
     */
    private int ticketMode = 0;
    private String[] upperUpLowBerths;
    private String[] upperAvailable;
    private String[] upperLadiesFlags;
    private String[] upperMessages;
    private int[] upperLowPrice;
    private String[] lowerUpLowBerths;
    private String[] lowerAvailability;
    private int[] lowerLowPrice;
    private String[] lowerSurcharges;
    private double[] upperServiceTax;
    private double[] upperTotalFares;
    private double[] upperBaseFares;
    private double[] lowerServiceTax;
    private double[] lowerTotalFares;
    private double[] lowerBaseFares;
    private String[] upperSurcharges;
    /**
     * Activity preferences split on commas. Entry 11 controls whether dropping points are shown
     * and entry 13 sets ticketMode, so the preference string needs at least fourteen entries or
     * onCreate fails on index 13.
     */
    private String[] layoutFlags;
    private String[] lowerMessages;
    /**
     * Colour rows read from the local database. The last row's colours fill the four colour fields
     * and the legend backgrounds.
     */
    private List<SeatLayout> seatColorList;
    private GradientDrawable bookedDrawable, selectedDrawable,availableDrawable, ladiesDrawable;
    /**
     * Tints for the seat states. A seat button shows one of them through a colour filter or tint,
     * and onClick swaps between selectedColor and availableColor as seats are chosen or released.
     */
    private int bookedColor, selectedColor, availableColor, ladiesColor;
    private View bookedLegend;
    private View selectedLegend;
    private View availableLegend;
    private View ladiesLegend;
    /**
     * Seats chosen so far, in tap order. onClick caps the list at ten entries, and it feeds the
     * summary line, the selection dialog and the strings built by Continue.
     */
    private List<BusTrip> selectedSeats;
    private TextView fromToView;
    private TextView routeNameView;
    private TextView journeyDateView;
    /**
     * Read from the trip preferences and sent with both the seat request and the boarding/drop
     * request.
     */
    private int userId;
    private String commissionList;
    private String taxList;
    private String genderCodeList;
    private String seatTypeList;
    private String detailList;
    private String passengerDetails;
    /**
     * This field and the ones below it, down to totalFare, are rebuilt from selectedSeats on every
     * Continue tap and handed together to saveSeatSelection.
     */
    private int selectedCount;
    private String seatNameList;
    private String seatGenderList;
    private String fareList;
    private int typeZeroCount;
    private int typeOneCount;
    private int typeTwoCount;
    private double typeZeroFare;
    private double typeOneFare;
    private double typeTwoFare;
    private double totalCommission;
    private double totalTax;
    private double totalFare;
    /**
     * Date and day of the leg being booked, taken from the onward or return preferences and shown
     * in the selection summary dialog.
     */
    private String journeyDate;

    /**
     * The boarding and dropping fields below are set by the spinner listeners from the array slot
     * that matches the chosen position. Position 0 gives an empty id and code and the time
     * "000000".
     */
    private String selectedBoardingId;
    /**
     * The BUSTYPE extra of the launching intent. It is written into every detailList entry built
     * on Continue.
     */
    private int busType;
    private double surchargeTotal;
    private String boardingName;
    private String selectedDroppingLabel;
    private String selectedDroppingTime;
    private String selectedDroppingCode;

    private String boardingCode;
    private String selectedBoardingTime;
    /**
     * Route of the current leg, taken from whichever store the return-trip flag selects. It is
     * sent with both web requests.
     */
    private int routeId;
    private String journeyDay;
    /**
     * Asset paths of the fonts. Only the bold one is kept, as typeface, and it is applied to the
     * seat labels.
     */
    private String regularFontPath = "fonts/open_sans_regular.ttf";
    private String boldFontPath = "fonts/open_sans_bold.ttf";
    private Typeface typeface;

    ImageView boardingIcon, droppingIcon;
    Bundle intentExtras;
    Button doneButton;
    /**
     * Confirmation dialog for discarding the return trip, built anew on each tap of the discard
     * button.
     */
    private Dialog seatDialog;


    /**
     * Parallel arrays for the spinners. Index 0 holds the prompt entry and index k holds the k-th
     * '#'-separated row, so a spinner position indexes them directly.
     */
    String selectedDroppingId;    String[] boardingPointIds;    String[] boardingTimes;
    String[] droppingIds;    String[] droppingTimes;
    /**
     * Raw '#'-separated point strings read from the journey store. drawLowerBerths and
     * drawUpperBerths show the dropping controls only when droppingRaw is non-empty.
     */
    String droppingRaw, boardingRaw;
    String[] droppingRows, boardingRows ;
    String currentRow;
    StringTokenizer lineTokenizer;
    /**
     * Labels shown by the boarding spinner, in the same order as the boarding arrays, so list
     * position and array index match.
     */
    List<String> boardingLabelList;    String[] boardingCodes;    String[] boardingLabels;
    private ArrayAdapter<String> boardingAdapter;
    List<String> droppingLabelList;    String[] droppingCodes;    String[] droppingLabels;
    private ArrayAdapter<String> droppingAdapter;
	LinearLayout spinnerLayout;
    /**
     * Shared by onCreate and FetchSeatsTask. Each request shows a new dialog here, and its
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    
    
    /**
     * Being static, this single list is shared by every instance of the activity and can be read
     * without a reference to one. onCreate empties it and parsePickupPoints replaces it with the
     * current route's boarding and drop points.
     */
    public static List<PickupPoint> pickupPoints;
    String logTag = "SeatArrangement Activity";

    /**
     * Builds the SOAP request bodies that FetchSeatsTask sends. webClient performs the calls and
     * also parses the XML replies for parseSeatLayout and parsePickupPoints.
     */
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient webClient = new WebServiceClient();    

    /**
     * Closes this screen without returning a result. The transition call runs after finish, and
     * any exception it throws is ignored.
     */
    @Override
    public void onBackPressed()
    {    
        finish();        
        try {
            ActivityUtils.applyBackTransition(this);
             
         } catch(Exception e) {}
    }
    
    /**
     * Handles three kinds of view. The view-selection button shows a summary dialog, and the
     * continue button builds and saves the booking strings. Any other view is a seat button whose
     * id is its index in the visible deck's arrays: a selected seat is released, or in gender mode
     * offered a gender change, while an unselected seat is added directly in ticket mode 1 or
     * through a Male/Female dialog, provided fewer than ten seats are held.
     */
    @Override
    public void onClick(View v)
    {    	
        if(v.getId() == R.id.btn_ViewSeatSelection)
        {
            // These locals shadow the totalFare field, so this summary leaves the totals kept for
            // Continue unchanged.
            double surcharge = 0;
                
            double totalFare = 0;
                
            String seatInformation = "";
            // Builds one line per seat: seat number, detail and fare, with the gender placed
            // before the fare when ticketMode is 0. Every line after the first starts with a
            // newline.
            for(int i = 0; i< selectedSeats.size(); i++)
            {                                
                BusTrip bt = selectedSeats.get(i);
                totalFare += bt.getFare();
                if(bt.getSurcharge() != null && !bt.getSurcharge().equals(""))
                {
                    // A null or empty surcharge counts as 0. A non-numeric one throws
                    // NumberFormatException, and nothing in this branch catches it.
                    surcharge += Double.parseDouble(bt.getSurcharge());
                }
                    // Ticket mode 1 stores no gender, so its lines read as seat number, detail and
                    // fare only.
                    if (ticketMode == 1)
                    {
                        if (i > 0)
                        {
                            seatInformation = seatInformation + "\n" + bt.getSeatNo() + " - " + bt.getSeatDetail() + " - " + bt.getFare();
                        }
                        else
                        {
                            seatInformation = seatInformation + bt.getSeatNo() + " - " + bt.getSeatDetail() + " - " + bt.getFare();
                        }
                    }
                    else
                    {
                        // Gender is part of the seat details when the gender dialog is used
                        if (i > 0)
                        {
                            seatInformation = seatInformation + "\n" + bt.getSeatNo() + " - " + bt.getSeatDetail() + " - " + bt.getGender() + " - " + bt.getFare();
                        }
                        else
                        {
                            seatInformation = seatInformation + bt.getSeatNo() + " - " + bt.getSeatDetail() + " - " + bt.getGender() + " - " + bt.getFare();
                        }
                    }
            }
            String message = "";
            // Surcharges are added to the shown total only when the surcharge preference is "1".
            // For example, fares 500 and 600 with surcharges 20 and 30 show Surcharge 50.0 and
            // Total Fare 1150.0; with the preference off, only Total Fare 1100.0 appears.
            if (tripSession.getSurcharge().equals("1"))
            {
                totalFare += surcharge;
                message = "Journey Date : " + journeyDate + "\n\nJourney Day : " + journeyDay + "\n\nSeat Details :\n" + seatInformation + "\n\nSurcharge : " + surcharge + "\n\nTotal Fare : " + totalFare;
            }
            else
            {
                message = "Journey Date : " + journeyDate + "\n\nJourney Day : " + journeyDay + "\n\nSeat Details :\n" + seatInformation + "\n\nTotal Fare : " + totalFare;
            }
            // The summary dialog can only be closed with OK, because it is not cancelable.
            AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
            builder.setTitle(R.string.YourSeatSelection);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog selectionConfirmAlert = builder.create();
            // The animation style is set on the window attributes before show so that it applies
            // to this dialog.
            selectionConfirmAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            selectionConfirmAlert.show();
        }
        else if(v.getId() == R.id.btn_Continue)
        {    
            // Reset the totals before collecting the selected seats
        	selectedCount = selectedSeats.size();
        	seatNameList = "";
        	totalFare = 0;
            totalCommission=0;
            totalTax=0;
            seatGenderList="";
            typeZeroCount= 0;
            typeOneCount=0;
            typeTwoCount=0;
            typeZeroFare=0;
            typeOneFare=0;
            typeTwoFare=0;
            surchargeTotal=0;
            fareList="";
            commissionList="";
            taxList="";
            genderCodeList="";
            seatTypeList="";
            detailList="";
            passengerDetails="";


            
            // With no seats selected, only this alert appears and nothing is saved or opened.
            if(selectedSeats.size() == 0)
            {
                 AlertDialog.Builder adb=new AlertDialog.Builder(SeatArrangementActivity.this);
                  adb.setMessage(R.string.Pleaseselectatleastseat)
                          .setTitle(getString(R.string.alert))
                 .setCancelable(false)
                 .setPositiveButton("OK",new DialogInterface.OnClickListener() 
                 {
                     public void onClick(DialogInterface dialog, int id) 
                     {
                          dialog.cancel();
                     }
                 });
                 AlertDialog ad=adb.create();
                 ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                 ad.show();
            }            
            else
            {
            	// A single pass over selectedSeats builds several parallel strings. For A1 (type
            	// 0, Male) then B2 (type 1, Female): seatNameList is A1,B2, seatGenderList is
            	// A1,M|B2,F, genderCodeList is M,F, fareList joins the two fares with a comma,
            	// detailList is A1,M,fare,busType,0*B2,F,fare,busType,1, and passengerDetails is
            	// A1,M,tax,commission,fare#B2,F,tax,commission,fare.
            	for(int i =0; i<selectedCount; i++)
                {    
            		BusTrip bt = selectedSeats.get(i);
                    // The first seat takes the else branch because seatNameList is still empty,
                    // and later seats append with separators. Any gender other than "Male",
                    // including the empty gender stored in ticket mode 1, is encoded as F.
                    if (seatNameList.length() > 0)
                    {
                        seatNameList = seatNameList + "," + bt.getSeatNo();
                        // seatTypeList, commissionList and taxList put a comma before every
                        // entry, the first one included. Two seats of types 0 and 1 give
                        // seatTypeList ",0,1".
                        seatTypeList = seatTypeList + "," + bt.getSeatType();
                        seatGenderList = seatGenderList + "|" + bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            seatGenderList = seatGenderList + "M";
                        }
                        else
                        {
                            seatGenderList = seatGenderList + "F";
                        }
                        fareList = fareList + "," + bt.getFare();
                        commissionList = commissionList + "," + bt.getCommission();
                        taxList += "," + bt.getTax();
                        if (bt.getGender().equals("Male"))
                        {
                            genderCodeList = genderCodeList + ",M";
                        }
                        else
                        {
                            genderCodeList = genderCodeList + ",F";
                        }
                        // detailList entries are separated by '*' and passengerDetails entries by
                        // '#'. Within an entry the fields are joined by commas.
                        detailList += "*" + bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            detailList += "M,";
                        }
                        else
                        {
                            detailList += "F,";
                        }
                        // Each detailList entry lists seat number, gender letter, fare, bus type
                        // and seat type, in that order.
                        detailList += bt.getFare() + "," + busType + "," + bt.getSeatType();
                        passengerDetails += "#" + bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            passengerDetails += "M,";
                        }
                        else
                        {
                            passengerDetails += "F,";
                        }
                        // Each passengerDetails entry lists seat number, gender letter, tax,
                        // commission and fare, in that order.
                        passengerDetails += bt.getTax() + "," + bt.getCommission() + "," + bt.getFare();
                    }
                    else
                    {
                        seatNameList = seatNameList + bt.getSeatNo();
                        seatTypeList += "," + bt.getSeatType();

                        seatGenderList = bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            seatGenderList = seatGenderList + "M";
                        }
                        else
                        {
                            seatGenderList = seatGenderList + "F";
                        }
                        fareList += bt.getFare();
                        commissionList += "," + bt.getCommission();
                        taxList += "," + bt.getTax();
                        if (bt.getGender().equals("Male"))
                        {
                            genderCodeList += "M";
                        }
                        else
                        {
                            genderCodeList += "F";
                        }
                        // For the first seat, detailList, passengerDetails and seatGenderList are
                        // assigned rather than appended, so each starts with that seat's own
                        // entry.
                        detailList = bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            detailList += "M,";
                        }
                        else
                        {
                            detailList += "F,";
                        }
                        detailList += bt.getFare() + "," + busType + "," + bt.getSeatType();
                        passengerDetails = bt.getSeatNo() + ",";
                        if (bt.getGender().equals("Male"))
                        {
                            passengerDetails += "M,";
                        }
                        else
                        {
                            passengerDetails += "F,";
                        }
                        passengerDetails += bt.getTax() + "," + bt.getCommission() + "," + bt.getFare();
                    }
					// Per-type counts and fare sums cover seat types 0, 1 and 2 only. A seat of
					// any other type still adds to the fare, commission and tax totals below.
					if(bt.getSeatType() == 0)
                    {
                        typeZeroCount++;
                        typeZeroFare = typeZeroFare + bt.getFare();
                    }
					else if(bt.getSeatType() == 1)
                    {
                        typeOneCount++;
                        typeOneFare = typeOneFare + bt.getFare();
                    }
					else if(bt.getSeatType() == 2)
                    {
                        typeTwoCount++;
                        typeTwoFare = typeTwoFare + bt.getFare();
                    }
					totalFare += bt.getFare();
                    totalCommission += bt.getCommission();
                    totalTax += bt.getTax();
                    // Unlike the summary dialog, this branch keeps surchargeTotal apart from
                    // totalFare and saves it as its own value. As there, an empty surcharge adds
                    // nothing.
                    if(bt.getSurcharge() != null && !bt.getSurcharge().equals(""))
                    {
                        surchargeTotal += Double.parseDouble(bt.getSurcharge());
                    }
                }
                // The return-trip flag picks the store. Flag 1 saves to the onward store and opens
                // the next screen without a coupon extra; flag 2 saves to the return store, and
                // any other value saves to the onward store, both passing couponCode. In every
                // case this activity stays on the back stack.
                if(tripSession.getReturnTrip() == 1)
                {

                    onwardStore.saveSeatSelection(selectedCount, seatNameList, String.valueOf(totalFare), String.valueOf(totalCommission), String.valueOf(totalTax), seatGenderList, typeZeroCount, typeOneCount, typeTwoCount, String.valueOf(typeZeroFare), String.valueOf(typeOneFare), String.valueOf(typeTwoFare), seatTypeList,genderCodeList,commissionList,taxList,detailList,passengerDetails, String.valueOf(surchargeTotal));
                    Intent i = new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class);                    
                    startActivity(i);
                    try {
                        ActivityUtils.applyTransition(this);
                         
                     } catch(Exception e) {}
                }
                else if(tripSession.getReturnTrip() == 2) // Return Journey
                {
                	returnStore.saveSeatSelection(selectedCount, seatNameList, String.valueOf(totalFare), String.valueOf(totalCommission), String.valueOf(totalTax), seatGenderList, typeZeroCount, typeOneCount, typeTwoCount, String.valueOf(typeZeroFare), String.valueOf(typeOneFare), String.valueOf(typeTwoFare), seatTypeList,genderCodeList,commissionList,taxList,detailList,passengerDetails, String.valueOf(surchargeTotal));

                    Intent i = new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class);
                    i.putExtra("COUPONCODE",couponCode);
                    startActivity(i);
                    try {
                        ActivityUtils.applyTransition(this);
                         
                     } catch(Exception e) {}
	             }else {
						
						onwardStore.saveSeatSelection(selectedCount, seatNameList, String.valueOf(totalFare), String.valueOf(totalCommission), String.valueOf(totalTax), seatGenderList, typeZeroCount, typeOneCount, typeTwoCount, String.valueOf(typeZeroFare), String.valueOf(typeOneFare), String.valueOf(typeTwoFare), seatTypeList,genderCodeList,commissionList,taxList,detailList,passengerDetails, String.valueOf(surchargeTotal));

                    	Intent i = new Intent(getApplicationContext(), DroppingBoardingSelectionActivity.class);
                        i.putExtra("COUPONCODE",couponCode);
                        startActivity(i);
                        try {
                            ActivityUtils.applyTransition(this);
                             
                         } catch(Exception e) {}
                }
            }
        }
        else
        {    
            // All seat handling runs inside this try. An exception, such as one from a non-numeric
            // surcharge string, is only printed, and the rest of the tap is skipped.
            try
            {
                // isSelected marks a seat this activity has already added; it is set to true only
                // after the seat enters selectedSeats.
                if(v.isSelected())
            	{
                    if (ticketMode == 1)
                    {
                        // On API 21 and later the existing background is tinted with a colour
                        // filter. Older versions wrap it with DrawableCompat, tint it and set the
                        // unwrapped drawable back. Every seat recolouring below follows this same
                        // pattern.
                        if (android.os.Build.VERSION.SDK_INT >= 21)
                        {
                            (v.getBackground()).setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                        }
                        else
                        {
                            Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                            DrawableCompat.setTint(wrappedDrawable, availableColor);
                            v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                        }
                        v.setSelected(false);
                        // Removes the entry whose seat number matches the tapped button in the
                        // visible deck's arrays, then refreshes the summary.
                        for(int j = 0; j< selectedSeats.size(); j++)
                        {                                
                            BusTrip bt = selectedSeats.get(j);
                            if(isLowerDeck)
                            {
                                if(lowerSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                {
                                    selectedSeats.remove(j);
                                }
                            }
                            else
                            {
                                if(upperSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                {
                                    selectedSeats.remove(j);
                                }
                            }
                        }
                        refreshSelectionSummary();
                    }
                    else
                    {
                        // In gender mode a selected seat reopens the fare dialog with Male, Female
                        // and Deselect buttons, so the user can change the stored gender or
                        // release the seat.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                        
                        LayoutInflater inflater = getLayoutInflater();
                        builder.setTitle(R.string.SeatSelection);
                        if(isLowerDeck)
                        {
                            // The fare dialog shows the seat number, base fare, service tax and
                            // total. With the surcharge preference at "1", the surcharge row is
                            // shown and the total is the seat rate plus the surcharge: rate 500
                            // with surcharge "25.5" gives 525.5. Otherwise the row is hidden and
                            // the total is the rate alone.
                            if (tripSession.getSurcharge().equals("1"))
                            {
                                View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                builder.setView(view);
                                AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                ll_surcharge.setVisibility(View.VISIBLE);
                                seatNoTxt.setText(lowerSeatNumbers[v.getId()]);
                                baseFareTxt.setText(String.valueOf(lowerBaseFares[v.getId()]));
                                serviceTaxTxt.setText(String.valueOf(lowerServiceTax[v.getId()]));
                                surcharge.setText(String.valueOf(lowerSurcharges[v.getId()]));
                                serviceChargeTxt.setText(String.valueOf(lowerSeatRates[v.getId()] + Double.parseDouble(lowerSurcharges[v.getId()])));
                            }
                            else
                            {
                                View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                builder.setView(view);
                                AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                ll_surcharge.setVisibility(View.GONE);
                                seatNoTxt.setText(lowerSeatNumbers[v.getId()]);
                                baseFareTxt.setText(String.valueOf(lowerBaseFares[v.getId()]));
                                serviceTaxTxt.setText(String.valueOf(lowerServiceTax[v.getId()]));
                                serviceChargeTxt.setText(String.valueOf(lowerSeatRates[v.getId()]));
                            }
                        }
                        else
                        {
                            if (tripSession.getSurcharge().equals("1"))
                            {
                                View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                builder.setView(view);
                                AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                ll_surcharge.setVisibility(View.VISIBLE);
                                seatNoTxt.setText(upperSeatNumbers[v.getId()]);
                                baseFareTxt.setText(String.valueOf(upperBaseFares[v.getId()]));
                                serviceTaxTxt.setText(String.valueOf(upperServiceTax[v.getId()]));
                                surcharge.setText(String.valueOf(upperSurcharges[v.getId()]));
                                serviceChargeTxt.setText(String.valueOf(upperSeatRates[v.getId()] + Double.parseDouble(upperSurcharges[v.getId()])));
                            }
                            else
                            {
                                View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                builder.setView(view);
                                AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                ll_surcharge.setVisibility(View.GONE);
                                seatNoTxt.setText(upperSeatNumbers[v.getId()]);
                                baseFareTxt.setText(String.valueOf(upperBaseFares[v.getId()]));
                                serviceTaxTxt.setText(String.valueOf(upperServiceTax[v.getId()]));
                                serviceChargeTxt.setText(String.valueOf(upperSeatRates[v.getId()]));
                            }
                        }
                        // Male and Female only relabel the existing selectedSeats entries that
                        // match this seat; they add nothing. They then tint the seat as selected,
                        // refresh the summary and scroll to the bottom of the seat area.
                        builder.setPositiveButton("Male",new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                for(int j = 0; j< selectedSeats.size(); j++)
                                {    
                                    BusTrip bt = selectedSeats.get(j);
                                    if(isLowerDeck)
                                    {
                                        if(lowerSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                        {
                                            selectedSeats.get(j).setGender("Male");
                                        }
                                    }
                                    else
                                    {
                                        if(upperSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                        {
                                            selectedSeats.get(j).setGender("Male");
                                        }
                                    }
                                }
                                if (android.os.Build.VERSION.SDK_INT >= 21)
                                {
                                    (v.getBackground()).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                }
                                else
                                {
                                    Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                    DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                    v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                                }
                                v.setSelected(true);
                                refreshSelectionSummary();                            
                                // Scrolling to the bottom brings the area below the seat map into
                                // view after a choice.
                                seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        builder.setNegativeButton("Female",new DialogInterface.OnClickListener()
                        {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    for(int j = 0; j< selectedSeats.size(); j++)
                                    {    
                                        BusTrip bt = selectedSeats.get(j);
                                        if(isLowerDeck)
                                        {
                                            if(lowerSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                            {
                                                selectedSeats.get(j).setGender("Female");
                                            }
                                        }
                                        else
                                        {
                                            if(upperSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                            {
                                                selectedSeats.get(j).setGender("Female");
                                            }
                                        }
                                    }
                                    if (android.os.Build.VERSION.SDK_INT >= 21)
                                    {
                                        (v.getBackground()).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                    }
                                    else
                                    {
                                        Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                        DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                        v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                                    }
                                    v.setSelected(true);
                                    refreshSelectionSummary();
                                    seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                        });
                        
                        // Deselect removes the matching entry, returns the seat to the available
                        // colour and marks it unselected.
                        builder.setNeutralButton("Deselect",new DialogInterface.OnClickListener() 
                        {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    for(int j = 0; j< selectedSeats.size(); j++)
                                    {                                
                                        BusTrip bt = selectedSeats.get(j);
                                        if(isLowerDeck)
                                        {
                                            if(lowerSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                            {
                                                selectedSeats.remove(j);
                                            }
                                        }
                                        else
                                        {
                                            if(upperSeatNumbers[v.getId()].equals(bt.getSeatNo()))
                                            {    
                                                selectedSeats.remove(j);
                                            }                                        
                                        }
                                    }    
                                    if (android.os.Build.VERSION.SDK_INT >= 21)
                                    {
                                        (v.getBackground()).setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                                    }
                                    else
                                    {
                                        Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                        DrawableCompat.setTint(wrappedDrawable, availableColor);
                                        v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                                    }
                                    v.setSelected(false);
                                    refreshSelectionSummary();
                                }
                           });
                        
                        builder.show();
                    }
            	}
            	else
     			{
            		// With ten seats already held, the tap only shows an alert, so at most ten
            		// seats can be selected.
            		if(selectedSeats.size() > 9)
                    {
            			AlertDialog.Builder adb=new AlertDialog.Builder(SeatArrangementActivity.this);
                        
                         adb.setMessage(R.string.YoucannotselectmorethanTenSeats)
                         .setTitle("Alert!!..")
                         .setCancelable(false)
                         .setPositiveButton("OK",new DialogInterface.OnClickListener() 
                         {
                             public void onClick(DialogInterface dialog, int id) 
                             {
                                  dialog.cancel();
                             }
                           });
                        AlertDialog ad=adb.create();
                        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        ad.show();
                    }
					else
                    {
                        if (ticketMode == 1)
                        {
                            // Ticket mode 1 adds the seat at once with an empty gender, then tints
                            // it and shows the view-selection button.
                            addSeatSelection(v.getId(), "");
                            if (android.os.Build.VERSION.SDK_INT >= 21)
                            {
                                (v.getBackground()).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                            }
                            else
                            {
                                Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                            }
                            v.setSelected(true);
                            refreshSelectionSummary();
                            viewSelectionButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {

                            // In gender mode the seat is added only when Male or Female is
                            // pressed; Cancel closes the dialog and changes nothing.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SeatArrangementActivity.this);
                            
                            LayoutInflater inflater = getLayoutInflater();
                            builder.setTitle(getString(R.string.SeatSelection));
                            if(isLowerDeck)
                            {
                                if (tripSession.getSurcharge().equals("1"))
                                {
                                    View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                    builder.setView(view);
                                    AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                    AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                    AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                    AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                    AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                    LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                    ll_surcharge.setVisibility(View.VISIBLE);
                                    seatNoTxt.setText(lowerSeatNumbers[v.getId()]);
                                    baseFareTxt.setText(String.valueOf(lowerBaseFares[v.getId()]));
                                    serviceTaxTxt.setText(String.valueOf(lowerServiceTax[v.getId()]));
                                    surcharge.setText(String.valueOf(lowerSurcharges[v.getId()]));
                                    serviceChargeTxt.setText(String.valueOf(lowerSeatRates[v.getId()] + Double.parseDouble(lowerSurcharges[v.getId()])));
                                }
                                else
                                {
                                    View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                    builder.setView(view);
                                    AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                    AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                    AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                    AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                    AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                    LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                    ll_surcharge.setVisibility(View.GONE);
                                    seatNoTxt.setText(lowerSeatNumbers[v.getId()]);
                                    baseFareTxt.setText(String.valueOf(lowerBaseFares[v.getId()]));
                                    serviceTaxTxt.setText(String.valueOf(lowerServiceTax[v.getId()]));
                                    serviceChargeTxt.setText(String.valueOf(lowerSeatRates[v.getId()]));
                                }
                            }
                            else
                            {
                                if (tripSession.getSurcharge().equals("1"))
                                {
                                    View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                    builder.setView(view);
                                    AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                    AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                    AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                    AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                    AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                    LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                    ll_surcharge.setVisibility(View.VISIBLE);
                                    seatNoTxt.setText(upperSeatNumbers[v.getId()]);
                                    baseFareTxt.setText(String.valueOf(upperBaseFares[v.getId()]));
                                    serviceTaxTxt.setText(String.valueOf(upperServiceTax[v.getId()]));
                                    surcharge.setText(String.valueOf(upperSurcharges[v.getId()]));
                                    serviceChargeTxt.setText(String.valueOf(upperSeatRates[v.getId()] + Double.parseDouble(upperSurcharges[v.getId()])));
                                }
                                else
                                {
                                    View view = inflater.inflate(R.layout.dialog_seat_selection, null);
                                    builder.setView(view);
                                    AppCompatTextView baseFareTxt = view.findViewById(R.id.tv_baseFare);
                                    AppCompatTextView serviceTaxTxt = view.findViewById(R.id.tv_gst);
                                    AppCompatTextView serviceChargeTxt = view.findViewById(R.id.tv_totalFare);
                                    AppCompatTextView seatNoTxt = view.findViewById(R.id.tv_seatNo);
                                    AppCompatTextView surcharge = view.findViewById(R.id.tv_surcharge);
                                    LinearLayoutCompat ll_surcharge = view.findViewById(R.id.ll_surcharge);
                                    ll_surcharge.setVisibility(View.GONE);
                                    seatNoTxt.setText(upperSeatNumbers[v.getId()]);
                                    baseFareTxt.setText(String.valueOf(upperBaseFares[v.getId()]));
                                    serviceTaxTxt.setText(String.valueOf(upperServiceTax[v.getId()]));
                                    serviceChargeTxt.setText(String.valueOf(upperSeatRates[v.getId()]));
                                }
                            }
                            // addSeatSelection reads isLowerDeck at the moment the button is
                            // pressed and uses the seat's id as the index into that deck's arrays.
                            builder.setPositiveButton("Male",new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    addSeatSelection(v.getId(), "Male");
                                    if (android.os.Build.VERSION.SDK_INT >= 21)
                                    {
                                        (v.getBackground()).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                    }
                                    else
                                    {
                                        Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                        DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                        v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                                    }
                                    v.setSelected(true);
                                    refreshSelectionSummary();                            
                                    seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                            builder.setNegativeButton("Female",new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    addSeatSelection(v.getId(), "Female");
                                    if (android.os.Build.VERSION.SDK_INT >= 21)
                                    {
                                        (v.getBackground()).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                                    }
                                    else
                                    {
                                        Drawable wrappedDrawable = DrawableCompat.wrap(v.getBackground());
                                        DrawableCompat.setTint(wrappedDrawable, selectedColor);
                                        v.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                                    }
			                        v.setSelected(true);
                                    refreshSelectionSummary();
                                    seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                            
                            builder.setNeutralButton("Cancel",new DialogInterface.OnClickListener() 
                               {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        
                                    }
                               });
                            
                            builder.show();
                            // builder.show does not wait for a choice, so the view-selection
                            // button appears even if the user then cancels.
                            viewSelectionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
			} 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Views, colours, flags and spinner data are prepared before the seat request starts, because
     * the drawing code that runs on the task's result reads the colour fields, layoutFlags,
     * droppingRaw and the views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_arrangement);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread of
        // the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, logTag));
        ImageView side_menu =  findViewById(R.id.ib_menuButton);
        side_menu.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {
                finish();
                try {
                    ActivityUtils.applyBackTransition(SeatArrangementActivity.this);
                     
                 } catch(Exception e) {}
            }
        });
        // Replaces any list left by an earlier instance with an empty one until parsePickupPoints
        // fills it.
        pickupPoints = new ArrayList<PickupPoint>();
        Typeface.createFromAsset(getAssets(), regularFontPath);
        typeface = Typeface.createFromAsset(getAssets(), boldFontPath);
        tripSession = new AppPreferences(this);    
        selectedSeats = new LinkedList<BusTrip>();
        onwardStore = new JourneyDetails(this);
        // Onward-leg details come from JourneyDetails and return-leg details from PaymentStore.
        // The return-trip flag decides which of the two this screen reads and, on Continue,
        // writes.
        returnStore = new PaymentStore(this);
        spinnerLayout = (LinearLayout) findViewById(R.id.sp_Linear);
        fromToView = (TextView) findViewById(R.id.tv_FromTo);
        routeNameView = (TextView) findViewById(R.id.tv_RouteNameSeat);
        journeyDateView = (TextView) findViewById(R.id.tv_Seat_JDate);
        seatScrollView = (ScrollView) findViewById(R.id.scrollView1);
        seatArrangementLayout = (RelativeLayout) findViewById(R.id.li_Arrangement);
        upperLowerLayout = (RelativeLayout) findViewById(R.id.li_UpLower);        
        droppingSpinner = (Spinner) findViewById(R.id.sp_DropingPoint);
        boardingSpinner = (Spinner) findViewById(R.id.sp_BoardingPoint);        
        viewSelectionButton = (Button) findViewById(R.id.btn_ViewSeatSelection);
        discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTripSeat);
        continueButton = (Button) findViewById(R.id.btn_Continue);
        lowerTabButton = (Button) findViewById(R.id.btn_lower);
        boardingIcon= (ImageView) findViewById(R.id.ivBoardingPoint);
        doneButton=(Button) findViewById(R.id.btn_done);
        fareTotalView=(TextView) findViewById(R.id.fare_total);
        seatNamesView=(TextView) findViewById(R.id.txt_Seatname_list);
        // Done only triggers the continue button, so it runs the same onClick branch.
        doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
            public void onClick(View v) {
				continueButton.performClick();
			}
		});
        // The boarding and dropping icons open their spinners' drop-down lists.
        boardingIcon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boardingSpinner.performClick();
            }
        });
       
        droppingIcon=(ImageView) findViewById(R.id.ivDropPoint);
        droppingIcon.setOnClickListener(new OnClickListener() {
        	
			@Override
            public void onClick(View v) {
            	droppingSpinner.performClick();
			}
		});
        
        lowerTabButton.setBackgroundResource(R.drawable.tab_selected);
    	upperTabButton = (Button) findViewById(R.id.btn_upper);
        
    	availableLegend = findViewById(R.id.viewAvailable);
    	bookedLegend = findViewById(R.id.viewBooked);
    	ladiesLegend = findViewById(R.id.viewLadies);
    	selectedLegend = findViewById(R.id.viewSelected);
    	
        TravelDatabaseHelper seatDatabaseHelper = new TravelDatabaseHelper(this);
        seatColorList = seatDatabaseHelper.getSeatLayouts();
        seatDatabaseHelper.close();
        // Each row overwrites the four colours, drawables and legend backgrounds, so the last row
        // wins; with no rows the colour fields stay 0. Color.parseColor throws
        // IllegalArgumentException on an unparseable string, and that exception leaves onCreate.
        for(int i = 0; i< seatColorList.size(); i++)
        {    
            SeatLayout seatLayout = seatColorList.get(i);
            availableColor = Color.parseColor(seatLayout.availableColor);
            int[] ac = new int[] {availableColor, availableColor};
            // A two-stop gradient of a single colour renders as a solid fill, with a 2-pixel
            // border in the same colour.
            availableDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, ac);
            availableDrawable.setStroke(2, availableColor);
            availableLegend.setBackground(availableDrawable);
            bookedColor = Color.parseColor(seatLayout.bookedColor);
            int[] bc = new int[] {bookedColor, bookedColor};
            bookedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bc);
            bookedDrawable.setStroke(2, bookedColor);
            bookedLegend.setBackground(bookedDrawable);
            ladiesColor = Color.parseColor(seatLayout.ladiesColor);
            int[] lc = new int[] {ladiesColor, ladiesColor};
            ladiesDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lc);
            ladiesDrawable.setStroke(2, ladiesColor);
            ladiesLegend.setBackground(ladiesDrawable);
            selectedColor = Color.parseColor(seatLayout.selectedColor);
            int[] sc = new int[] {selectedColor, selectedColor};
            selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, sc);
            selectedDrawable.setStroke(2, selectedColor);
            selectedLegend.setBackground(selectedDrawable);
        }
        
        tripSession = new AppPreferences(this);    
        String layoutSettings = tripSession.getActivityPrefs();
        layoutFlags = layoutSettings.split(",");
        if(layoutFlags[13].equals("0"))  // Ticket mode flag
        {
            ticketMode = 0;
        }
        else
        {
        	ticketMode = 1;
        }
        // All point controls, Continue and View Selection start hidden. After seats are drawn, the
        // draw methods show the boarding icon, the dropping controls when there is a dropping
        // string, and View Selection.
        boardingSpinner.setVisibility(View.GONE);
        droppingSpinner.setVisibility(View.GONE);
        boardingIcon.setVisibility(View.GONE);
        droppingIcon.setVisibility(View.GONE);
        
        spinnerLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        viewSelectionButton.setVisibility(View.GONE);
        
        // The activity itself handles these two buttons. Seat buttons receive the same listener
        // when they are drawn.
        continueButton.setOnClickListener(this);
        viewSelectionButton.setOnClickListener(this);
        userId = tripSession.getUserId();
        intentExtras = getIntent().getExtras();
    	// busType is read here only when extras exist, but both branches below read it again
    	// without that check, so the BUSTYPE extra must be present.
    	if(intentExtras != null)
    	{
    		busType = intentExtras.getInt("BUSTYPE");    			
    	}
		// Return-trip flag 2 loads the return leg from returnStore and shows the discard button.
		// Any other value loads the onward leg from onwardStore.
		if(tripSession.getReturnTrip() == 2)  // Return Journey
		{    			
			busType = intentExtras.getInt("BUSTYPE");
			routeId = returnStore.getRouteId();
        	journeyDate = tripSession.getReturnJourneyDate();
        	journeyDay = tripSession.getReturnJourneyDay();
            returnStore.getArrivalTime();
            returnStore.getDepartureTime();            
            discardReturnButton.setVisibility(View.VISIBLE);
            journeyDateView.setText(tripSession.getReturnJourneyDay() + " " + tripSession.getReturnJourneyDate() + "  " + returnStore.getDepartureTime());
	        fromToView.setText(returnStore.getFromCityName() + " To " + returnStore.getToCityName());
	        routeNameView.setText("" + returnStore.getRouteName());            
            
            droppingRaw = returnStore.getDroppingPoints();
            boardingRaw = returnStore.getBoardingPoints();                
 
        	if(boardingRaw != null && boardingRaw.length()>0)
            {
                // Each row is "id|code|time..." separated by '#'
                boardingRows = boardingRaw.split("#");
                
                // Each array has one more slot than there are rows, so slot 0 can hold the prompt
                // and spinner position p maps to slot p. For "11|Stand A|06:30#12|Stand B|07:00",
                // slot 2 holds id 12 and the label "07:00 @ Stand B". A trailing '#' adds no row,
                // because String.split drops trailing empty strings.
                boardingLabelList = new ArrayList<String>();
                boardingPointIds = new String[boardingRows.length + 1];
                boardingCodes = new String[boardingRows.length + 1];
                boardingTimes = new String[boardingRows.length + 1]; 
                boardingLabels = new String[boardingRows.length + 1];
                boardingPointIds[0] = "";
                boardingCodes[0] = "";
                boardingTimes[0] = "000000";
                boardingLabels[0] = getString(R.string.selectBoardingPoint);
                boardingLabelList.add(boardingLabels[0]);
                for (int index = 0; index < boardingRows.length; index++)
                {                                        
                    currentRow = boardingRows[index];

                    // Each row needs at least three non-empty '|' tokens. StringTokenizer skips
                    // empty tokens, so "11||06:30" yields only two and nextToken throws
                    // NoSuchElementException. Any tokens after the third are ignored.
                    lineTokenizer = new StringTokenizer(currentRow, "|");
                    boardingPointIds[index + 1] = lineTokenizer.nextToken();
                    boardingCodes[index + 1] = lineTokenizer.nextToken();
                    boardingTimes[index + 1] = lineTokenizer.nextToken();                                
                    boardingLabels[index + 1] =  boardingTimes[index + 1]  + " @ " + boardingCodes[index +1]  ;
                    boardingLabelList.add(boardingLabels[index + 1]);

                    
                }
                
                
                // The adapter keeps the labels in slot order, so its positions line up with the
                // arrays above.
                boardingAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.feedback_item, boardingLabelList);


                boardingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                boardingSpinner.setAdapter(boardingAdapter);
                boardingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A Spinner reports its starting position 0 when first laid out. That
                        // stores the prompt's empty id and code, and the scroll runs only for a
                        // real point. selectedBoardingTime receives the third token, the one shown
                        // before the '@'.
                        boardingName = boardingAdapter.getItem(position);
                        selectedBoardingId = boardingPointIds[position];
                        boardingCode= boardingCodes[position];
                        selectedBoardingTime = boardingTimes[position];
                        if (position > 0) {
                            seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);                            
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Auto-select when there is a single boarding point
				if(boardingRows.length ==1)
				{					
					// With exactly one point, its entry is preselected instead of the prompt, so
					// the listener fills the boarding fields without a user choice.
					boardingSpinner.setSelection(1);
				}
            }
            // Dropping points use the same row format and slot layout as boarding points, each
            // with its own arrays and prompt.
            if (droppingRaw != null && droppingRaw.length() > 0)
            {
                droppingRows = droppingRaw.split("#");
                droppingLabelList = new ArrayList<String>();
                droppingIds = new String[droppingRows.length + 1];
                droppingCodes = new String[droppingRows.length + 1];
                droppingTimes = new String[droppingRows.length + 1];
                droppingLabels = new String[droppingRows.length + 1];
                droppingIds[0] = "";
                droppingCodes[0] = "";
                droppingTimes[0] = "000000";

                droppingLabels[0] = getString(R.string.SelectDroppingPoin);
                droppingLabelList.add(droppingLabels[0]);
                for (int index = 0; index < droppingRows.length; index++)
                {
                	// An empty row, such as the one a leading '#' produces, hides the dropping
                	// controls, adds no label and leaves its array slots null.
                	if(droppingRows[index].equals(""))
                	{
                		droppingSpinner.setVisibility(View.GONE);
                        spinnerLayout.setVisibility(View.GONE);
                        droppingIcon.setVisibility(View.GONE);
                	}
                    else {
                        currentRow = droppingRows[index];
                        lineTokenizer = new StringTokenizer(currentRow, "|");
                        // Dropping rows are read as id, code, time, like boarding rows, and the
                        // label is third token @ second token, as for boarding.
                        droppingIds[index + 1] = lineTokenizer.nextToken();
                        droppingCodes[index + 1] = lineTokenizer.nextToken();
                        droppingTimes[index + 1] = lineTokenizer.nextToken();
                        droppingLabels[index + 1] = droppingTimes[index + 1] + " @ " + droppingCodes[index + 1];
                        droppingLabelList.add(droppingLabels[index + 1]);
                    }
                }
                // The dropping listener below maps position p to dropping slot p, the same way the
                // boarding listener does, and scrolls only for a real point.
                droppingAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.feedback_item, droppingLabelList);

                droppingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                droppingSpinner.setAdapter(droppingAdapter);
                droppingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedDroppingLabel = droppingAdapter.getItem(position);
                        selectedDroppingId = droppingIds[position];
                        selectedDroppingCode = droppingCodes[position];
                        selectedDroppingTime = droppingTimes[position];
                        if (position > 0) {
                        	
                            seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                // Auto-select when there is a single dropping point
                if(droppingRows.length == 1)
				{					
					droppingSpinner.setSelection(1);
				}
            }
            else
            {
                // Without a dropping string, the dropping spinner, its layout and its icon stay
                // hidden.
                droppingSpinner.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                droppingIcon.setVisibility(View.GONE);
            }
        }
		else {
			busType = intentExtras.getInt("BUSTYPE");
			// Mirrors the return branch using onwardStore and the onward date and day, without
			// showing the discard button.
			routeId = onwardStore.getRouteId();
        	journeyDate = tripSession.getOnwardJourneyDate();
        	journeyDay = tripSession.getOnwardJourneyDay();
            onwardStore.getArrivalTime();
            
            journeyDateView.setText(tripSession.getOnwardJourneyDay() + " " + tripSession.getOnwardJourneyDate() + "  " + onwardStore.getDepartureTime());
	        fromToView.setText(onwardStore.getFromCityName() + " To " + onwardStore.getToCityName());
	        routeNameView.setText("" + onwardStore.getRouteName());
            
            droppingRaw = onwardStore.getDroppingPoints();
            boardingRaw = onwardStore.getBoardingPoints();                
 
        	// Uses the same row format, token rules and slot layout as the return branch: slot 0
        	// is the prompt and slot k is the k-th '#' row.
        	if(boardingRaw != null && boardingRaw.length()>0)
            {
                // Each row is "id|code|time..." separated by '#'
                boardingRows = boardingRaw.split("#");
                
                boardingLabelList = new ArrayList<String>();
                boardingPointIds = new String[boardingRows.length + 1];
                boardingCodes = new String[boardingRows.length + 1];
                boardingTimes = new String[boardingRows.length + 1]; 
                boardingLabels = new String[boardingRows.length + 1];
                boardingPointIds[0] = "";
                boardingCodes[0] = "";
                boardingTimes[0] = "000000";
                boardingLabels[0] = getString(R.string.selectBoardingPoint);
                boardingLabelList.add(boardingLabels[0]);
                for (int index = 0; index < boardingRows.length; index++)
                {                                        
                    currentRow = boardingRows[index];
                    lineTokenizer = new StringTokenizer(currentRow, "|");
                    boardingPointIds[index + 1] = lineTokenizer.nextToken();
                    boardingCodes[index + 1] = lineTokenizer.nextToken();
                    boardingTimes[index + 1] = lineTokenizer.nextToken();                                
                    boardingLabels[index + 1] = boardingTimes[index + 1]  + " @ " + boardingCodes[index +1]  ;
                    boardingLabelList.add(boardingLabels[index + 1]);

                    
                }
                
                
                boardingAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.feedback_item, boardingLabelList);


                boardingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                boardingSpinner.setAdapter(boardingAdapter);
                boardingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        boardingName = boardingAdapter.getItem(position);
                        selectedBoardingId = boardingPointIds[position];
                        boardingCode= boardingCodes[position];
                        selectedBoardingTime = boardingTimes[position];
                        if (position > 0) {
                            seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);                            
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Auto-select when there is a single boarding point
				if(boardingRows.length ==1)
				{					
					boardingSpinner.setSelection(1);
				}
            }
        	if (droppingRaw != null && droppingRaw.length() > 0)
            {
                // The onward dropping list is built exactly like the return one, except for the
                // prompt string resource it uses.
                droppingRows = droppingRaw.split("#");
                droppingLabelList = new ArrayList<String>();
                droppingIds = new String[droppingRows.length + 1];
                droppingCodes = new String[droppingRows.length + 1];
                droppingTimes = new String[droppingRows.length + 1];
                droppingLabels = new String[droppingRows.length + 1];
                droppingIds[0] = "";
                droppingCodes[0] = "";
                droppingTimes[0] = "000000";

                droppingLabels[0] = getString(R.string.selectDroppingPoint);
                droppingLabelList.add(droppingLabels[0]);
                for (int index = 0; index < droppingRows.length; index++)
                {
                	if(droppingRows[index].equals(""))
                	{
                		droppingSpinner.setVisibility(View.GONE);
                        spinnerLayout.setVisibility(View.GONE);
                        droppingIcon.setVisibility(View.GONE);
                	}
                    else {
                        currentRow = droppingRows[index];
                        lineTokenizer = new StringTokenizer(currentRow, "|");
                        droppingIds[index + 1] = lineTokenizer.nextToken();
                        droppingCodes[index + 1] = lineTokenizer.nextToken();
                        droppingTimes[index + 1] = lineTokenizer.nextToken();
                        droppingLabels[index + 1] = droppingTimes[index + 1] + " @ " + droppingCodes[index + 1];
                        droppingLabelList.add(droppingLabels[index + 1]);
                    }
                }
                droppingAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.feedback_item, droppingLabelList);

                droppingAdapter.setDropDownViewResource(R.layout.autocomplete_items);
                droppingSpinner.setAdapter(droppingAdapter);
                droppingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedDroppingLabel = droppingAdapter.getItem(position);
                        selectedDroppingId = droppingIds[position];
                        selectedDroppingCode = droppingCodes[position];
                        selectedDroppingTime = droppingTimes[position];
                        if (position > 0) {
                        	
                            seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                // Auto-select when there is a single dropping point
                if(droppingRows.length == 1)
				{					
					droppingSpinner.setSelection(1);
				}
            }
            else
            {
                droppingSpinner.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                droppingIcon.setVisibility(View.GONE);
            }
		}
    	// The loading dialog cannot be cancelled, so it stays over the screen until FetchSeatsTask
    	// dismisses it in onPostExecute.
    	try
        {
    		progressDialog = new ProgressDialog(this);  
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.Loadingseats));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }catch(Exception e)
        {

        }
        // If either route API flag is "1", the seat request is sent with the first key string;
        // otherwise the second key string is used. The action name passed first tells
        // onPostExecute how to handle the reply.
        if(tripSession.getRouteApiCallOnwardFlag().equals("1"))
    	{	
            new FetchSeatsTask().execute("GetSeatArrangementDetails_STax", requestBuilder.buildSeatArrangementRequest(userId, routeId, "YOUR_SEAT_API_KEY_1"));
    	}
       	else  if(tripSession.getRouteApiCallReturnFlag().equals("1"))
    	{	
            new FetchSeatsTask().execute("GetSeatArrangementDetails_STax", requestBuilder.buildSeatArrangementRequest(userId, routeId, "YOUR_SEAT_API_KEY_1"));
    	}
    	else
    	{
    		new FetchSeatsTask().execute("GetSeatArrangementDetails_STax", requestBuilder.buildSeatArrangementRequest(userId, routeId, "YOUR_SEAT_API_KEY_2"));
    	}    	
        
    	// Confirming the discard drops the return leg: the return-trip flag becomes 0 and the
    	// return route flag "0", then the payment screen opens. This activity is not finished, so
    	// it remains on the back stack.
    	discardReturnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared exit-dialog layout is used with its title replaced. Since the dialog
                // is not cancelable, only its two buttons close it.
                seatDialog = new Dialog(SeatArrangementActivity.this);
                seatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                seatDialog.setContentView(R.layout.exitdialog);
                seatDialog.setCancelable(false);
                TextView txtTitle = (TextView) seatDialog.findViewById(R.id.txtTitle);
                txtTitle.setText(getResources().getString(R.string.discardreturntripdialog));
                Button btnPositive = (Button) seatDialog.findViewById(R.id.btnPositive);
                Button btnNegative = (Button) seatDialog.findViewById(R.id.btnNegative);

                btnPositive.setOnClickListener(new OnClickListener() {    
                    @Override
                    public void onClick(View v) {
                        seatDialog.cancel();                            
                        tripSession.setReturnTrip(0);
                        tripSession.setRouteApiCallReturnFlag("0");
                        Intent i = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
                        
                        startActivity(i);
                        try {
                            ActivityUtils.applyTransition(SeatArrangementActivity.this);
                             
                         } catch(Exception e) {}
                    }
                });

                btnNegative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatDialog.cancel();
                    }
                });

                seatDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                seatDialog.show();

            }
        });

        // Each tab makes its own layout visible and sets isLowerDeck. Selections and button states
        // on the hidden deck persist, because its buttons stay in their layout.
        lowerTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upperTabButton.setBackgroundResource(android.R.color.transparent);
                lowerTabButton.setBackgroundResource(R.drawable.tab_selected);
                upperLowerLayout.setVisibility(View.GONE);
                seatArrangementLayout.setVisibility(View.VISIBLE);
                isLowerDeck = true;
            }
        });

        upperTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lowerTabButton.setBackgroundResource(android.R.color.transparent);
                upperTabButton.setBackgroundResource(R.drawable.tab_selected);
                upperLowerLayout.setVisibility(View.VISIBLE);
                seatArrangementLayout.setVisibility(View.GONE);
                isLowerDeck = false;
            }
        });
    }
    
    /**
     * Rewrites the seat-name and fare-total views from selectedSeats and is called after every
     * add, gender change or removal. Surcharges are not included. Seats A1 and B2 with fares 500
     * and 600 show "A1,B2" and 1100.0; an empty list, or fares that sum to 0, clears the total.
     */
    public void refreshSelectionSummary()
    {
        double selectedTotal = 0;
        String selectedSeatNames = "";
        for(int i = 0; i< selectedSeats.size(); i++)
        {                                
            BusTrip bt = selectedSeats.get(i);
            if(selectedSeatNames.length()>0)
            {
                selectedSeatNames = selectedSeatNames + "," + bt.getSeatNo();
            }
            else
            {
                selectedSeatNames = selectedSeatNames + bt.getSeatNo();
            }
            selectedTotal += bt.getFare();
        }
        seatNamesView.setText(selectedSeatNames);
        if(selectedTotal > 0)
        {
            fareTotalView.setText("" + selectedTotal);
        }
        else
        {
            fareTotalView.setText("");
        }
    }
    
    /**
     * Creates one button per lower berth in seatArrangementLayout, sized and placed from the
     * berth's row, column and spans, and coloured by rate, availability and ladies flag. It then
     * sets the point controls for a drawn seat map. It must run after parseSeatLayout has filled
     * the lower arrays.
     */
    public void drawLowerBerths()
    {
    	lowerAvailableCount = 0;
        for(int i = 0; i < lowerSeatNumbers.length; i++)
        {
            // Buttons are created with the application context, and each one is added to the
            // layout only when its block type is not 3.
            Button button = new Button(getApplicationContext());
            
            RelativeLayout.LayoutParams singleLayoutParams;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Sizes come from the display width. For a width of 1080 pixels, the font is
			// 1080/6/4-5 = 40, capped to 39 below; a cell is 1080/7 = 154 and a two-cell berth is
			// 1080/4 = 270.
			int fontSize = (wm.getDefaultDisplay().getWidth() / 6 ) / 4 - 5;
            int buttonWidth = wm.getDefaultDisplay().getWidth() / 7;
            int dualButtonWidth = wm.getDefaultDisplay().getWidth() / 4;
            if(fontSize > 39)
            {
                fontSize = 39;
            }
            // Block type 3 is not drawn
            if(lowerBlockTypes[i] != 3)
            {
                // A column span makes the berth wide and a row span makes it tall; otherwise it is
                // a square cell, and the column span wins when both are set. Positions are
                // 1-based: column 3, row 2 gives a left margin of 2*154+10 = 318 and a top margin
                // of 154+10 = 164 for a 154-pixel cell.
                if(lowerColumnSpans[i] > 0)
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(dualButtonWidth, buttonWidth);
                    singleLayoutParams.setMargins(((lowerColumns[i] - 1) * buttonWidth) + 10, ((lowerRows[i] - 1) * buttonWidth) + 10, 0, 0);
                }
                else if(lowerRowSpans[i] > 0)
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, dualButtonWidth);
                    singleLayoutParams.setMargins(((lowerColumns[i] - 1) * buttonWidth) + 10, ((lowerRows[i] - 1) * buttonWidth) + 10, 0, 0);
                }
                else
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
                    singleLayoutParams.setMargins(((lowerColumns[i] - 1) * buttonWidth) + 10, ((lowerRows[i] - 1) * buttonWidth) + 10, 0, 0);
                }
                // The id is the array index, which onClick and addSeatSelection use to read this
                // berth's data. Ids restart at 0 on each deck.
                button.setId(i);
                button.setLayoutParams(singleLayoutParams);
                button.setTextColor(Color.BLACK);
                // The text size is given in raw pixels, so it follows the display width computed
                // above rather than the user's font-scale setting.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                button.setText(lowerSeatNumbers[i]);
                button.setPadding(0, 0, 0, 0);
                button.setTypeface(typeface);
                // Every drawn berth starts with the available colour; the checks below may
                // recolour and disable it.
                if(android.os.Build.VERSION.SDK_INT >= 21)
                {
                    (button.getBackground()).setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                }
                else
                {
                    Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, availableColor);
                    button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                }
                
                // A zero rate, including one whose text failed to parse, marks the berth as
                // booked: booked colour, disabled, white text.
                if(lowerSeatRates[i] == 0)
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(bookedColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, bookedColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                    button.setTextColor(Color.WHITE);
                }
                // An unavailable berth is disabled, shown in the booked colour with black text
                // when it is not a ladies seat and in the ladies colour when it is. These checks
                // call equals on both strings, so every drawn berth needs IsLadiesSeat and
                // Available values.
                if(lowerLadiesFlags[i].equals("N") && lowerAvailability[i].equals("N"))
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(bookedColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, bookedColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                    // When a zero-rate berth is also an unavailable non-ladies berth, this branch
                    // runs after the rate check and sets the text back to black.
                    button.setTextColor(Color.BLACK);
                }
                else if(lowerLadiesFlags[i].equals("Y") && lowerAvailability[i].equals("N"))
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(ladiesColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, ladiesColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                }
                
                // Only berths whose Available value is exactly "Y" are counted.
                if(lowerAvailability[i].equals("Y"))
                {
                    lowerAvailableCount++;
                }
                button.setOnClickListener(this);
                // Registering the activity as listener sends taps to the seat branch of onClick.
                seatArrangementLayout.addView(button);
            }
        }
        // After drawing, the boarding icon is shown, and the dropping spinner and icon appear only
        // when a dropping string exists. The spinner layout and Continue stay hidden, and View
        // Selection is shown.
        droppingSpinner.setVisibility(View.GONE);
		boardingIcon.setVisibility(View.VISIBLE);
        if (droppingRaw != null && droppingRaw.length() > 0)
        {
            droppingSpinner.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            droppingSpinner.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
        continueButton.setVisibility(View.GONE);
        viewSelectionButton.setVisibility(View.VISIBLE);
        
        if(this.layoutFlags[11].equals("0"))  // Dropping point display flag
        {
            // A "0" in the dropping display flag hides the dropping controls even when a dropping
            // string exists.
            droppingSpinner.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Applies the same drawing rules as drawLowerBerths to the upper arrays, placing buttons in
     * upperLowerLayout. It differs in three ways: the font size is not capped, spanned berths in
     * columns past 4 are shifted left by three columns, and View Selection is left as it is.
     */
    public void drawUpperBerths()
    {
    	this.upperAvailableCount = 0;
        for(int i = 0; i < upperSeatNumbers.length; i++)
        {
            Button button = new Button(getApplicationContext());
            
            RelativeLayout.LayoutParams singleLayoutParams;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// For a width of 1080 pixels this gives a font of 40, a cell of 154 and a two-cell
			// berth of 270.
			int fontSize = (wm.getDefaultDisplay().getWidth() / 6 ) / 4 - 5;
            int buttonWidth = wm.getDefaultDisplay().getWidth() / 7;
            int dualButtonWidth = wm.getDefaultDisplay().getWidth() / 4;
            // Block type 3 is not drawn
            if(upperBlockTypes[i] != 3)
            {
                if(upperColumnSpans[i] > 0)
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(dualButtonWidth, buttonWidth);
                    // A spanned berth in column 6 gets a left margin of (6-4)*154+10 = 318 for a
                    // 154-pixel cell, the same as a berth in column 3. A single-cell berth always
                    // uses column-1.
                    if (this.upperColumns[i] > 4) {
                        singleLayoutParams.setMargins(((this.upperColumns[i] - 4) * buttonWidth) + 10, ((this.upperRows[i] - 1) * buttonWidth) + 10, 0, 0);
                    } else {
                        singleLayoutParams.setMargins(((this.upperColumns[i] - 1) * buttonWidth) + 10, ((this.upperRows[i] - 1) * buttonWidth) + 10, 0, 0);
                    }
                }
                else if(upperRowSpans[i] > 0)
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, dualButtonWidth);
                    if (this.upperColumns[i] > 4) {
                        singleLayoutParams.setMargins(((this.upperColumns[i] - 4) * buttonWidth) + 10, ((this.upperRows[i] - 1) * buttonWidth) + 10, 0, 0);
                    } else {
                        singleLayoutParams.setMargins(((this.upperColumns[i] - 1) * buttonWidth) + 10, ((this.upperRows[i] - 1) * buttonWidth) + 10, 0, 0);
                    }
                }
                else
                {
                    singleLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
                    singleLayoutParams.setMargins(((this.upperColumns[i] - 1) * buttonWidth) + 10, ((this.upperRows[i] - 1) * buttonWidth) + 10, 0, 0);
                }
                // Upper ids also start at 0, the same values as the lower ids, so isLowerDeck
                // tells onClick which deck a tap belongs to.
                button.setId(i);
                button.setLayoutParams(singleLayoutParams);
                button.setTextColor(Color.BLACK);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                button.setText(upperSeatNumbers[i]);
                button.setPadding(0, 0, 0, 0);
                button.setTypeface(typeface);
                if(android.os.Build.VERSION.SDK_INT >= 21)
                {
                    (button.getBackground()).setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
                }
                else
                {
                    Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, availableColor);
                    button.setBackground(DrawableCompat.unwrap(wrappedDrawable));
                }
                
                // Booking colours follow the lower-deck order: zero rate first, then unavailable
                // non-ladies berths, then unavailable ladies berths.
                if(upperSeatRates[i] == 0)
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(bookedColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, bookedColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                    button.setTextColor(Color.WHITE);
                }
                if(upperLadiesFlags[i].equals("N") && upperAvailable[i].equals("N"))
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(bookedColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, bookedColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                    button.setTextColor(Color.BLACK);
                }
                else if(upperLadiesFlags[i].equals("Y") && upperAvailable[i].equals("N"))
                {
                    if(android.os.Build.VERSION.SDK_INT >= 21)
                    {
                        (button.getBackground()).setColorFilter(ladiesColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, ladiesColor);
                        button.setBackground(DrawableCompat.unwrap(wrappedDrawable));

                    }
                    button.setEnabled(false);
                }
                
                if(upperAvailable[i].equals("Y"))
                {
                    upperAvailableCount++;
                }
                button.setOnClickListener(this);                
                upperLowerLayout.addView(button);
            }
        }
        droppingSpinner.setVisibility(View.GONE);
		boardingIcon.setVisibility(View.VISIBLE);
        if (droppingRaw != null && droppingRaw.length() > 0)
        {
            droppingSpinner.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            droppingSpinner.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
        // Unlike drawLowerBerths, this leaves View Selection unchanged; when both decks are drawn,
        // the lower draw has already shown it.
        continueButton.setVisibility(View.GONE);
        
        if(layoutFlags[11].equals("0"))  // Dropping point display flag
        {
            droppingSpinner.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
            droppingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every rootNodeName element of the XML and splits the elements into lower (UpLowBerth
     * LB) and upper (UB) parallel arrays, matching case-insensitively. A first pass counts each
     * kind so the arrays can be sized exactly, and a second pass fills them in document order, so
     * the k-th LB element lands at lower index k. Elements with any other or missing UpLowBerth
     * are skipped in both passes.
     */
    public void parseSeatLayout(String inputXML, String rootNodeName)
    {
        NodeList rl = webClient.parseXml(inputXML).getElementsByTagName(rootNodeName);
        // berthTypes has one slot per element, so its index matches the loop index i.
        berthTypes = new String[rl.getLength()];
        int lowerBerthCount = 0;
        int upperBerthCount = 0;
        // First pass counts the lower and upper berths
        for(int i = 0; i<= rl.getLength(); i++)
        {
            // rl.item returns null for the index equal to the length, so the null check skips the
            // loop's final pass.
            Element e = (Element) rl.item(i);
            if(e!=null)
            {
                // A missing UpLowBerth child makes item(0) null, so the call throws. The empty
                // catch leaves the slot null, and the element is not counted.
                try {
                    berthTypes[i]= e.getElementsByTagName("UpLowBerth").item(0).getTextContent();
                } catch (Exception e1) {}
                if(berthTypes[i] != null && berthTypes[i].length() >0 && berthTypes[i].equalsIgnoreCase("UB"))
                {
                    upperBerthCount++;
                }
                else if(berthTypes[i] != null && berthTypes[i].length() >0 && berthTypes[i].equalsIgnoreCase("LB"))
                {
                    lowerBerthCount++;
                }
            }
        }
        // The arrays are sized from the counts, so a reply with no LB or no UB elements yields
        // zero-length arrays for that deck, which onPostExecute checks.
        lowerSeatIds = new int[lowerBerthCount];
        lowerSeatNumbers = new String[lowerBerthCount];
        lowerLadiesFlags = new String[lowerBerthCount];
        lowerSeatTypes = new int[lowerBerthCount];
        lowerSeatCategories = new int[lowerBerthCount];
        lowerSeatRates = new int[lowerBerthCount];
        lowerRows = new int[lowerBerthCount];
        lowerColumns = new int[lowerBerthCount];
        lowerRowSpans = new int[lowerBerthCount];
        lowerColumnSpans = new int[lowerBerthCount];
        lowerBlockTypes = new int[lowerBerthCount];
        lowerUpLowBerths = new String[lowerBerthCount];
        lowerAvailability = new String[lowerBerthCount];
        lowerLowPrice = new int[lowerBerthCount];
        lowerServiceTax = new double[lowerBerthCount];
        lowerTotalFares = new double[lowerBerthCount];
        lowerBaseFares = new double[lowerBerthCount];
        lowerMessages = new String[lowerBerthCount];
        lowerSurcharges = new String[lowerBerthCount];
        
        upperSeatIds = new int[upperBerthCount];
        upperSeatNumbers = new String[upperBerthCount];
        upperLadiesFlags = new String[upperBerthCount];
        upperSeatTypes = new int[upperBerthCount];
        upperSeatCategories = new int[upperBerthCount];
        upperSeatRates = new int[upperBerthCount];
        upperRows = new int[upperBerthCount];
        upperColumns = new int[upperBerthCount];
        upperRowSpans = new int[upperBerthCount];
        upperColumnSpans = new int[upperBerthCount];
        upperBlockTypes = new int[upperBerthCount];
        upperUpLowBerths = new String[upperBerthCount];
        upperAvailable = new String[upperBerthCount];
        upperLowPrice = new int[upperBerthCount];
        upperServiceTax = new double[upperBerthCount];
        upperTotalFares = new double[upperBerthCount];
        upperBaseFares = new double[upperBerthCount];
        upperMessages = new String[upperBerthCount];
        upperSurcharges = new String[upperBerthCount];
        
        int lowerBerthIndex = 0;
        int upperBerthIndex = 0;
        
        for(int i = 0; i<= rl.getLength(); i++)
        {
            Element e = (Element) rl.item(i);
            if(e!=null)
            {
                try
                {
                    berthTypes[i] = e.getElementsByTagName("UpLowBerth").item(0).getTextContent();
                }
                catch (Exception e1) {}
                if(berthTypes[i] != null && berthTypes[i].length() >0 && berthTypes[i].equalsIgnoreCase("LB"))
                {
                    // Each field has its own try, so a missing tag or an unparseable number
                    // affects only that slot, which keeps its default: 0 for ints, 0.0 for
                    // doubles, null for strings.
                    try
                    {
                        lowerSeatIds[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatID").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerSeatNumbers[lowerBerthIndex] = e.getElementsByTagName("SeatNo").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerLadiesFlags[lowerBerthIndex] = e.getElementsByTagName("IsLadiesSeat").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerSeatTypes[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatType").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerSeatCategories[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatCategory").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        // SeatRate must be an integer string. Text such as "500.50" leaves the
                        // slot at 0, which the draw methods then show as booked.
                        lowerSeatRates[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatRate").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerRows[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("Row").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerColumns[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("Column").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerRowSpans[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("RowSpan").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerColumnSpans[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("ColumnSpan").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerBlockTypes[lowerBerthIndex] = Integer.parseInt(e.getElementsByTagName("BlockType").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerUpLowBerths[lowerBerthIndex] = e.getElementsByTagName("UpLowBerth").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        // Available and IsLadiesSeat are kept as text, and the draw methods
                        // compare them with "Y" and "N".
                        lowerAvailability[lowerBerthIndex] = e.getElementsByTagName("Available").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        // IsLowPrice is parsed as an int and stays 0 when it is absent.
                        lowerLowPrice[lowerBerthIndex] =Integer.parseInt(e.getElementsByTagName("IsLowPrice").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        // ServiceTax, TotalFare and BaseFare are doubles and stay 0.0 when absent
                        // or unparseable.
                        lowerServiceTax[lowerBerthIndex] =Double.parseDouble(e.getElementsByTagName("ServiceTax").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerTotalFares[lowerBerthIndex] =Double.parseDouble(e.getElementsByTagName("TotalFare").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerBaseFares[lowerBerthIndex] =Double.parseDouble(e.getElementsByTagName("BaseFare").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        lowerMessages[lowerBerthIndex] = e.getElementsByTagName("StrMsg").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        // Surcharges stays a string. The fare dialog and the Continue totals parse
                        // it as a double when they use it.
                        lowerSurcharges[lowerBerthIndex] = e.getElementsByTagName("Surcharges").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    
                    // The lower index advances only for LB elements, so the lower arrays stay
                    // dense.
                    lowerBerthIndex++;
                }
                else if(berthTypes[i] != null && berthTypes[i].length() >0 && berthTypes[i].equalsIgnoreCase("UB"))
                {
                    // Upper elements fill the upper arrays with the same per-field rules,
                    // advancing upperBerthIndex only for UB elements.
                    try
                    {
                        upperSeatIds[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatID").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperSeatNumbers[upperBerthIndex] = e.getElementsByTagName("SeatNo").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperLadiesFlags[upperBerthIndex] = e.getElementsByTagName("IsLadiesSeat").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperSeatTypes[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatType").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperSeatCategories[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatCategory").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperSeatRates[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("SeatRate").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperRows[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("Row").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperColumns[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("Column").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperRowSpans[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("RowSpan").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperColumnSpans[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("ColumnSpan").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperBlockTypes[upperBerthIndex] = Integer.parseInt(e.getElementsByTagName("BlockType").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperUpLowBerths[upperBerthIndex] = e.getElementsByTagName("UpLowBerth").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperAvailable[upperBerthIndex] = e.getElementsByTagName("Available").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try {
                        upperLowPrice[upperBerthIndex] =Integer.parseInt(e.getElementsByTagName("IsLowPrice").item(0).getTextContent());
                    } catch (Exception e1) {}
                    try
                    {
                        upperServiceTax[upperBerthIndex] =Double.parseDouble(e.getElementsByTagName("ServiceTax").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperTotalFares[upperBerthIndex] =Double.parseDouble(e.getElementsByTagName("TotalFare").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperBaseFares[upperBerthIndex] =Double.parseDouble(e.getElementsByTagName("BaseFare").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperMessages[upperBerthIndex] = e.getElementsByTagName("StrMsg").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    try
                    {
                        upperSurcharges[upperBerthIndex] = e.getElementsByTagName("Surcharges").item(0).getTextContent();
                    }
                    catch (Exception e1) {}
                    upperBerthIndex++;
                }
            }
        }
    }

    
    
    /**
     * Copies the berth at buttonSequence from the visible deck's arrays into a new BusTrip and
     * appends it to selectedSeats. It does not look for an existing entry for the same seat; both
     * callers invoke it only for seats not yet selected.
     */
    void addSeatSelection(int buttonSequence, String gender)
    {
        BusTrip bt = new BusTrip();
        if(isLowerDeck)
        {
            bt.setSeatNo(lowerSeatNumbers[buttonSequence]);            
            bt.setSeatId(lowerSeatIds[buttonSequence]);
            bt.setLadiesSeat(lowerLadiesFlags[buttonSequence]);
            bt.setSeatType(lowerSeatTypes[buttonSequence]);
            bt.setSeatCategory(lowerSeatCategories[buttonSequence]);
            // The fare stored is the integer SeatRate, not TotalFare, which is kept separately;
            // summaries and Continue add up the fare.
            bt.setFare(lowerSeatRates[buttonSequence]);
            bt.setTotalFare(lowerTotalFares[buttonSequence]);
            bt.setRow(lowerRows[buttonSequence]);
            bt.setColumn(lowerColumns[buttonSequence]);
            bt.setRowSpan(lowerRowSpans[buttonSequence]);
            bt.setColumnSpan(lowerColumnSpans[buttonSequence]);
            bt.setBlockType(lowerBlockTypes[buttonSequence]);
            bt.setUpLowBerth(lowerUpLowBerths[buttonSequence]);
            bt.setAvailable(lowerAvailability[buttonSequence]);
            bt.setLowPrice(lowerLowPrice[buttonSequence]);
            // setCommission receives the berth's base fare and setTax its service tax. Continue
            // sums and encodes whatever getCommission and getTax return.
            bt.setCommission(lowerBaseFares[buttonSequence]);
            bt.setTax(lowerServiceTax[buttonSequence]);
            bt.setSurcharge(lowerSurcharges[buttonSequence]);
            // The gender is "" in ticket mode 1, or "Male" or "Female" from the gender dialog.
            bt.setGender(gender);
            
        }
        else //Upper Deck Seat Details
        {
            bt.setSeatNo(upperSeatNumbers[buttonSequence]);            
            bt.setSeatId(upperSeatIds[buttonSequence]);
            bt.setLadiesSeat(upperLadiesFlags[buttonSequence]);
            bt.setSeatType(upperSeatTypes[buttonSequence]);
            bt.setSeatCategory(upperSeatCategories[buttonSequence]);
            bt.setFare(upperSeatRates[buttonSequence]);
            bt.setTotalFare(upperTotalFares[buttonSequence]);
            bt.setRow(upperRows[buttonSequence]);
            bt.setColumn(upperColumns[buttonSequence]);
            bt.setRowSpan(upperRowSpans[buttonSequence]);
            bt.setColumnSpan(upperColumnSpans[buttonSequence]);
            bt.setBlockType(upperBlockTypes[buttonSequence]);
            bt.setUpLowBerth(upperUpLowBerths[buttonSequence]);
            bt.setAvailable(upperAvailable[buttonSequence]);
            bt.setCommission(upperBaseFares[buttonSequence]);
            bt.setLowPrice(upperLowPrice[buttonSequence]);
            bt.setTax(upperServiceTax[buttonSequence]);
            bt.setSurcharge(upperSurcharges[buttonSequence]);
            bt.setGender(gender);
        }
        // Appending keeps tap order, which fixes the order of seats in every string Continue
        // builds.
        selectedSeats.add(bt);
    }
    
    
    //Function to Parse Dropping Boarding Response
    public void parsePickupPoints(String inputXML, String rootNodeName)
    {
        // Replaces the static pickupPoints with one PickupPoint per rootNodeName element, in
        // document order. A missing tag leaves that field unset, and a reply with no such elements
        // leaves the list empty.
        NodeList rl = webClient.parseXml(inputXML).getElementsByTagName(rootNodeName);
        pickupPoints = new ArrayList<PickupPoint>();
        if(rl.getLength() >0)
        {                        
            for(int i = 0; i<= rl.getLength(); i++)
            {
                // A record is created on every pass but added only when the element exists, so the
                // final null index adds nothing.
                PickupPoint record = new PickupPoint();
                Element e = (Element) rl.item(i);
                if(e!=null)
                {
                    try
                    {
                        record.setPointTime(e.getElementsByTagName("PickUpTime").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        record.setPointId(e.getElementsByTagName("PickUpID").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        record.setAddress(e.getElementsByTagName("PickUpAddress").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        record.setPointName(e.getElementsByTagName("PickUpName").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    try
                    {
                        record.setPhone(e.getElementsByTagName("PickupPhone").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        record.setDepartTime(e.getElementsByTagName("PSI_departTime").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        record.setPointType(e.getElementsByTagName("PickupDrop").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        record.setLatitude(e.getElementsByTagName("Latitude").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    try
                    {
                        record.setLongitude(e.getElementsByTagName("Longitude").item(0).getTextContent());
                    }
                    catch (Exception e1) {}
                    
                    // Each record is added with whatever fields were found, so a record may lack a
                    // time, an id or coordinates.
                    pickupPoints.add(record);  
                    
                }                
            }            
        }
        
    }
    
    /**
     * Runs one SOAP call off the main thread and handles the reply on the main thread. params[0]
     * is the web method and params[1] the request body. A seat-arrangement reply chains a new task
     * for the boarding and drop details.
     */
    public class FetchSeatsTask extends AsyncTask<String, Void, String>
    {   
        String action; // Web method of this request
        @Override
        protected String doInBackground(String... params) 
        {
            // action is stored before the call so that onPostExecute can branch on the web method.
            action = params[0];
            return webClient.callService(params[0], params[1]);
        }
        
        @Override
        protected void onPostExecute(String fetchResponse)
        {
            // An empty reply dismisses the loading dialog and opens InternetErrorActivity. This
            // activity is not finished, so it stays behind that screen.
            if(fetchResponse.equals(""))
            {
                try
                {
                 if((progressDialog != null) && progressDialog.isShowing())
                 {
                     progressDialog.dismiss();
                 }
                }catch(Exception e) {}
                Intent i = new Intent(SeatArrangementActivity.this, InternetErrorActivity.class);                
                startActivity(i);
            }
            else
            {
            	// Each reply is routed by the web method that produced it. Only the seat reply
            	// starts another request, so the order is always seat layout first, then
            	// boarding/drop details.
            	if(action.equals("GetSeatArrangementDetails_STax"))
            	{
            		// Parsing happens before the dialog is dismissed and the berths are drawn,
            		// because the draw methods read the arrays it fills.
            		parseSeatLayout(fetchResponse, "ITSSeatDetails");
            		try
                    {
    					if((progressDialog != null) && progressDialog.isShowing())
    					{
    					    progressDialog.dismiss();
    					}
                    }
                    catch(Exception e){}
    				
    				if(lowerSeatNumbers.length > 0 || upperSeatNumbers.length > 0)
    				{
    					// With only lower berths, the upper tab is hidden and the lower deck
    					// drawn. With berths on both decks, both tabs are shown and both decks
    					// drawn, lower first.
    					if(upperSeatNumbers.length <= 0 && lowerSeatNumbers.length > 0)
        				{
        					upperTabButton.setVisibility(View.GONE);
        					lowerTabButton.setVisibility(View.VISIBLE);
        					drawLowerBerths();        					
        				}
    					else if(upperSeatNumbers.length > 0 && lowerSeatNumbers.length > 0)
        				{
        					upperTabButton.setVisibility(View.VISIBLE);
        					lowerTabButton.setVisibility(View.VISIBLE);
        					
        					drawLowerBerths();
        					drawUpperBerths();    					
        				}
    				}
    				else
    				{
    					// With no berths at all, the error screen opens, this activity finishes,
    					// and no boarding request is made.
    					Intent i = new Intent(SeatArrangementActivity.this, InternetErrorActivity.class);                
                        startActivity(i);
    					finish();
    					return;
    				}
    	        	
                    // A new loading dialog covers the second request, which asks for the route's
                    // boarding and drop details.
                    try {
                        progressDialog = new ProgressDialog(SeatArrangementActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    } catch (Exception e) {}
                    // A new task is needed because an AsyncTask instance can be executed only
                    // once.
                    FetchSeatsTask task = new FetchSeatsTask();
                    task.execute("GetBoardingDropDetails", requestBuilder.buildBoardingDropRequest(routeId, userId));

            	}
            	else if(action.equals("GetBoardingDropDetails"))
            	{
            		try
                    {
                        if((progressDialog != null) && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }              
                    }
                    catch(Exception e){}
    				
    	        	// The boarding/drop reply only fills pickupPoints; the spinners built in
    	        	// onCreate stay as they were.
    	        	parsePickupPoints(fetchResponse, "GetBoardingPointDetails");
            	}
            }
        	
        }
    }
}
