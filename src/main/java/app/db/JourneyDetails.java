/*
 * Persists one leg of a booking as key/value pairs in a private SharedPreferences file, written in
 * several steps as the user moves on and read back by plain getters. Each save method opens its
 * own editor, puts only its keys and commits, so keys from other steps survive: storing a new
 * journey leaves the old seat and point values in place until their save method runs again.
 * Getters return 0, an empty string or, for the reference number, null when nothing was saved, and
 * several of them read keys stored under other names.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen bus, seats and boarding/dropping points of the onward leg, kept in their own
 * SharedPreferences file. PaymentStore keeps the return leg the same way under another file name.
 * Amounts and seat lists are kept as the text the screens built.
 */
public class JourneyDetails {

    /**
     * Used only to open the preferences file, and kept for the object's whole life.
     */
    private final Context context;
    /**
     * Name of the preferences file; two instances with the same name read and write the same data.
     */
    private final String fileName;

    /**
     * Onward-leg store, kept in the file JourneyDetails.
     */
    public JourneyDetails(Context context) {
        this(context, "JourneyDetails");
    }

    /**
     * Lets a subclass pick another file, which keeps the two legs apart.
     */
    protected JourneyDetails(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Looks the file up on every call. MODE_PRIVATE limits it to this app, and the platform
     * returns one cached object per name, so a read sees an earlier commit at once.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The bus picked in the route list. Its fares, taxes and counts are not read here, so not kept. */
    public void storeJourney(int companyId, String companyName, int fromCityId,
            String fromCityName, int toCityId, String toCityName, int routeId, int routeTimeId,
            String routeName, String routeTime, String cityTime, String arrivalTime, int busType,
            String busTypeName, String bookingDate, int arrangementId, String arrangementName,
            String acSeatRate, String acSleeperRate, String acSlumberRate, String nonAcSeatRate,
            String nonAcSleeperRate, String nonAcSlumberRate, String boardingPoints,
            String droppingPoints, int emptySeats, String referenceNumber, String acSeatServiceTax,
            String acSleeperServiceTax, String acSlumberServiceTax, String nonAcSeatServiceTax,
            String nonAcSleeperServiceTax, String nonAcSlumberServiceTax, String baseAcSeat,
            String baseAcSleeper, String baseAcSlumber, String baseNonAcSeat,
            String baseNonAcSleeper, String baseNonAcSlumber, int busSeatType, String serviceTax,
            String serviceTaxRoundUp, int includeTax) {
        // Each put replaces any earlier value under that key; keys that this method does not put
        // keep whatever an earlier journey left.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt("companyId", companyId);
        editor.putString("companyName", companyName);
        editor.putInt("fromCityId", fromCityId);
        editor.putString("fromCityName", fromCityName);
        editor.putInt("toCityId", toCityId);
        editor.putString("toCityName", toCityName);
        editor.putInt("routeId", routeId);
        editor.putInt("routeTimeId", routeTimeId);
        editor.putString("routeName", routeName);
        editor.putString("routeTime", routeTime);
        editor.putString("cityTime", cityTime);
        editor.putString("arrivalTime", arrivalTime);
        editor.putInt("busType", busType);
        editor.putString("busTypeName", busTypeName);
        editor.putInt("arrangementId", arrangementId);
        editor.putString("arrangementName", arrangementName);
        // Both point lists are kept as the single strings given and are not split or checked here.
        editor.putString("boardingPoints", boardingPoints);
        editor.putString("droppingPoints", droppingPoints);
        editor.putString("referenceNumber", referenceNumber);
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    /** The seats picked on the seat map. */
    public void saveSeatSelection(int seatCount, String seatNames, String totalFare,
            String baseFare, String gst, String seatList, int seatTypeZeroCount, int sleeperCount,
            int semiSleeperCount, String seatFare, String sleeperFare, String semiSleeperFare,
            String seatTypes, String seatGenders, String seatFares, String serviceTaxes,
            String detailList, String passengerDetails, String surcharge) {
        // All the seat keys go out in one commit, so once it returns the counts, fares and lists
        // all belong to the same selection.
        SharedPreferences.Editor editor = prefs().edit();
        // Read back by getPassengerCount.
        editor.putInt("seatCount", seatCount);
        editor.putString("seatNames", seatNames);
        editor.putString("totalFare", totalFare);
        editor.putString("baseFare", baseFare);
        editor.putString("gst", gst);
        editor.putString("seatList", seatList);
        // Read back by getOtherSeatCount.
        editor.putInt("seatTypeZeroCount", seatTypeZeroCount);
        editor.putInt("sleeperCount", sleeperCount);
        editor.putInt("semiSleeperCount", semiSleeperCount);
        editor.putString("seatFare", seatFare);
        editor.putString("sleeperFare", sleeperFare);
        editor.putString("semiSleeperFare", semiSleeperFare);
        editor.putString("seatTypes", seatTypes);
        editor.putString("seatGenders", seatGenders);
        editor.putString("seatFares", seatFares);
        editor.putString("serviceTaxes", serviceTaxes);
        // detailList and passengerDetails come back through getOrderReference and
        // getSeatFareDetails.
        editor.putString("detailList", detailList);
        editor.putString("passengerDetails", passengerDetails);
        editor.putString("surcharge", surcharge);
        editor.commit();
    }

    /** The boarding point picked. */
    public void saveBoardingPoint(String boardingPointName, int boardingPointId,
            String boardingAddress, String boardingTime) {
        // The id is kept as an int; the time comes back through getPickupTime.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("boardingPointName", boardingPointName);
        editor.putInt("boardingPointId", boardingPointId);
        editor.putString("boardingAddress", boardingAddress);
        editor.putString("boardingTime", boardingTime);
        editor.commit();
    }

    /** The dropping point picked (the address is not read, so not kept). */
    public void saveDroppingPoint(String droppingPointName, int droppingPointId,
            String droppingAddress, String droppingTime) {
        // droppingTime comes back through getDropTime.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("droppingPointName", droppingPointName);
        editor.putInt("droppingPointId", droppingPointId);
        editor.putString("droppingTime", droppingTime);
        editor.commit();
    }

    /**
     * Returns 0 both when no journey was stored and when 0 was stored, so the two cases cannot be
     * told apart.
     */
    public int getCompanyId() {
        return prefs().getInt("companyId", 0);
    }

    public String getCompanyName() {
        return prefs().getString("companyName", "");
    }

    public int getFromCityId() {
        return prefs().getInt("fromCityId", 0);
    }

    public String getFromCityName() {
        return prefs().getString("fromCityName", "");
    }

    public int getToCityId() {
        return prefs().getInt("toCityId", 0);
    }

    public String getToCityName() {
        return prefs().getString("toCityName", "");
    }

    public int getRouteId() {
        return prefs().getInt("routeId", 0);
    }

    public int getRouteTimeId() {
        return prefs().getInt("routeTimeId", 0);
    }

    public String getRouteName() {
        return prefs().getString("routeName", "");
    }

    public String getRouteTime() {
        return prefs().getString("routeTime", "");
    }

    /**
     * Reads the cityTime key, filled from storeJourney's cityTime argument rather than from
     * routeTime.
     */
    public String getDepartureTime() {
        return prefs().getString("cityTime", "");
    }

    public String getArrivalTime() {
        return prefs().getString("arrivalTime", "");
    }

    /**
     * Reads the busType key.
     */
    public int getBusTypeId() {
        return prefs().getInt("busType", 0);
    }

    public String getBusTypeName() {
        return prefs().getString("busTypeName", "");
    }

    public int getArrangementId() {
        return prefs().getInt("arrangementId", 0);
    }

    public String getArrangementName() {
        return prefs().getString("arrangementName", "");
    }

    public String getBoardingPoints() {
        return prefs().getString("boardingPoints", "");
    }

    public String getDroppingPoints() {
        return prefs().getString("droppingPoints", "");
    }

    /**
     * Defaults to null, unlike the other text getters, so a caller must check for null before
     * using it.
     */
    public String getReferenceNumber() {
        return prefs().getString("referenceNumber", null);
    }

    /**
     * Reads seatCount, the number of seats saved by saveSeatSelection.
     */
    public int getPassengerCount() {
        return prefs().getInt("seatCount", 0);
    }

    public String getSeatNames() {
        return prefs().getString("seatNames", "");
    }

    /**
     * Amounts come back as the stored text; parsing is left to the caller, and an empty string
     * means unset.
     */
    public String getTotalFare() {
        return prefs().getString("totalFare", "");
    }

    public String getBaseFare() {
        return prefs().getString("baseFare", "");
    }

    public String getGst() {
        return prefs().getString("gst", "");
    }

    public String getSeatList() {
        return prefs().getString("seatList", "");
    }

    /**
     * Reads the seatTypeZeroCount key.
     */
    public int getOtherSeatCount() {
        return prefs().getInt("seatTypeZeroCount", 0);
    }

    public int getSleeperCount() {
        return prefs().getInt("sleeperCount", 0);
    }

    public int getSemiSleeperCount() {
        return prefs().getInt("semiSleeperCount", 0);
    }

    public String getSeatFare() {
        return prefs().getString("seatFare", "");
    }

    public String getSleeperFare() {
        return prefs().getString("sleeperFare", "");
    }

    public String getSemiSleeperFare() {
        return prefs().getString("semiSleeperFare", "");
    }

    public String getSeatTypes() {
        return prefs().getString("seatTypes", "");
    }

    public String getSeatGenders() {
        return prefs().getString("seatGenders", "");
    }

    public String getSeatFares() {
        return prefs().getString("seatFares", "");
    }

    /**
     * Reads the serviceTaxes key.
     */
    public String getServiceTaxList() {
        return prefs().getString("serviceTaxes", "");
    }

    /**
     * Reads detailList, which saveSeatSelection stores from its detailList argument.
     */
    public String getOrderReference() {
        return prefs().getString("detailList", "");
    }

    /**
     * Reads the passengerDetails key.
     */
    public String getSeatFareDetails() {
        return prefs().getString("passengerDetails", "");
    }

    public String getSurcharge() {
        return prefs().getString("surcharge", "");
    }

    public String getBoardingPointName() {
        return prefs().getString("boardingPointName", "");
    }

    /**
     * Returns 0 when no boarding point was saved.
     */
    public int getBoardingPointId() {
        return prefs().getInt("boardingPointId", 0);
    }

    public String getBoardingAddress() {
        return prefs().getString("boardingAddress", "");
    }

    /**
     * Reads boardingTime, written by saveBoardingPoint.
     */
    public String getPickupTime() {
        return prefs().getString("boardingTime", "");
    }

    public String getDroppingPointName() {
        return prefs().getString("droppingPointName", "");
    }

    public int getDroppingPointId() {
        return prefs().getInt("droppingPointId", 0);
    }

    /**
     * Reads droppingTime, written by saveDroppingPoint.
     */
    public String getDropTime() {
        return prefs().getString("droppingTime", "");
    }
}
