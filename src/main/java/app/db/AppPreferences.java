/*
 * Persists and reads back the app's session, user, trip-search and feature-flag values in the
 * app-wide default SharedPreferences file, one key per value. Each getter and setter reopens that
 * file through the stored context and touches only its own keys, so instances built from different
 * activities see the same data. Setters that take several values write them through one editor and
 * one commit, so readers see the group change together. Getters fall back to a fixed default when
 * a key was never written. getActivityPrefs reduces the eighteen "id:flag" entries written by
 * setActivityPrefs to one comma-separated flag list.
 */
package app.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Holds the Activity passed to the constructor and is used only to locate the default
     * preferences file, so an instance kept after that activity keeps it referenced.
     */
    private Context context;

    /**
     * Any Activity works, because the default preferences file is shared by the whole package; the
     * choice of activity does not change which values are read or written.
     */
    public AppPreferences(Activity context) {
        this.context = context;
    }

    /**
     * Returns the balance exactly as setWalletBalance stored it. An empty string means no balance
     * was ever saved, so a caller parsing it as a number must handle that case.
     */
    public String getWalletBalance() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("WalletBalance", "");

    }


    /**
     * Filled by setDisplayInfo together with the display flag, the uploading state and the
     * surcharge; empty until that method has run once.
     */
    public String getWhatsNew() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("whatsNew", "");

    }

    public String getModifyDate() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Unlike most string getters here, the fallback is null rather than an empty string, so a
        // caller can tell "never set" apart from a stored empty date.
        return prefs.getString("Modify_DATE", null);

    }

    public int getPrefVersionCode() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Reads the prefVersion argument of setPrefVersion, not its versionCode argument; 0 until
        // setPrefVersion has run. If the key was ever written with a non-int type, getInt throws
        // ClassCastException instead of returning 0.
        return prefs.getInt("PREF_versionCode", 0);

    }

    public boolean isPassenger() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // True only after setPassenger stored true. The passenger name, phone and email getters do
        // not check this flag and return whatever was last saved.
        return prefs.getBoolean("IS_PAS", false);

    }

    public String getRegEmail() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Written by setRegistration. After clearRegistration, which empties the whole file, this
        // returns an empty string.
        return prefs.getString("REG_EMAIL", "");

    }

    public String getRegName() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("REG_NAME", "");

    }

    public String getRegPhone() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("REG_PHONE", "");

    }


    public String getPasEmail() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Written by setPassenger in the same commit as the IS_PAS flag.
        return prefs.getString("PAS_EMAIL", "");

    }

    public String getPasName() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("PAS_NAME", "");

    }

    public String getPasPhone() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("PAS_PHONE", "");

    }

    public void setModifyDate(String modifyDate) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Modify_DATE", modifyDate);
        // commit writes synchronously on the calling thread, and its boolean result is discarded
        // here.
        editor.commit();
    }

    public void setCoded(Boolean isCoded) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // putBoolean takes a primitive, so the boxed argument is unboxed and a null value throws
        // NullPointerException.
        editor.putBoolean("IS_CODED", isCoded);
        editor.commit();

    }

    // Each entry is stored as "id:flag"; the flags are returned comma-separated.
    public String getActivityPrefs() {
        SharedPreferences prefs;

        prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        String [] items;
        // Each default is the entry's position plus flag 1, so an untouched install yields
        // eighteen "1" flags. The keys must match setActivityPrefs exactly, including
        // WalletRechargeActivity, which has no _PREF suffix in either method.
        String home  = prefs.getString("HomeActivity_PREF", "1:1");
        String booking = prefs.getString("BookingActivity_PREF", "2:1");
        String myBooking = prefs.getString("MyBookingActivity_PREF", "3:1");
        String cancellation = prefs.getString("CancellationActivity_PREF", "4:1");
        String availableRoutes = prefs.getString("AvailableRoutesActivity_PREF", "5:1");
        String paymentGateway = prefs.getString("PaymentGatewayActivity_PREF", "6:1");
        String payForPhoneBooking = prefs.getString("PayForPhoneBookingActivity_PREF", "7:1");
        String phoneRecharge = prefs.getString("PhoneRechargeActivity_PREF", "8:1");
        String phoneBooking = prefs.getString("PhoneBookingActivity_PREF", "9:1");
        String payFromWallet = prefs.getString("PayFromWalletActivity_PREF", "10:1");
        String returnBooking = prefs.getString("ReturnBooking_PREF", "11:1");
        String droppingPoint = prefs.getString("DroppingPoint_PREF", "12:1");
        String allowPartialCancellation = prefs.getString("AllowPartialCancellation_PREF", "13:1");
        String allowMultiPassenger = prefs.getString("AllowMultiPassenger_PREF", "14:1");
        String aboutUs = prefs.getString("AboutUs_PREF", "15:1");
        String feedback = prefs.getString("Feedback_PREF", "16:1");
        String contactUs = prefs.getString("ContactUs_PREF", "17:1");
        String walletRecharge = prefs.getString("WalletRechargeActivity", "18:1");

        // Only the part after the first colon is kept and the id is dropped: "5:0" gives "0", and
        // "5:0:9" also gives "0". A value with no colon, an empty value, or one ending in the
        // colon such as "1:" splits into a single element, because split drops trailing empty
        // strings. In those cases items[1] throws ArrayIndexOutOfBoundsException and the whole
        // call fails.
        items = home.split(":");
        String homeValue = items[1];
        items = booking.split(":");
        String bookingValue = items[1];
        items = myBooking.split(":");
        String myBookingValue = items[1];
        items = cancellation.split(":");
        String cancellationValue = items[1];
        items = availableRoutes.split(":");
        String availableRoutesValue = items[1];
        items = paymentGateway.split(":");
        String paymentGatewayValue = items[1];
        items = payForPhoneBooking.split(":");
        String payForPhoneBookingValue = items[1];
        items = phoneRecharge.split(":");
        String phoneRechargeValue = items[1];
        items = phoneBooking.split(":");
        String phoneBookingValue = items[1];
        items = payFromWallet.split(":");
        String payFromWalletValue = items[1];
        items = returnBooking.split(":");
        String returnBookingValue = items[1];
        items = droppingPoint.split(":");
        String droppingPointValue = items[1];
        items = allowPartialCancellation.split(":");
        String allowPartialCancellationValue = items[1];
        items = allowMultiPassenger.split(":");
        String allowMultiPassengerValue = items[1];
        items = aboutUs.split(":");
        String aboutUsValue = items[1];
        items = feedback.split(":");
        String feedbackValue = items[1];
        items = contactUs.split(":");
        String contactUsValue = items[1];
        items = walletRecharge.split(":");
        String walletRechargeValue = items[1];

        // The output order is fixed by this concatenation, from home through wallet recharge, and
        // readers can map flags to entries only by position. Adding an entry means changing the
        // read, its default, its split and this line together, plus setActivityPrefs.
        return (homeValue + "," + bookingValue + "," + myBookingValue + "," + cancellationValue + "," + availableRoutesValue + "," + paymentGatewayValue + "," + payForPhoneBookingValue + "," + phoneRechargeValue + "," + phoneBookingValue + "," + payFromWalletValue + "," + returnBookingValue + "," + droppingPointValue + "," + allowPartialCancellationValue + "," + allowMultiPassengerValue + "," + aboutUsValue + "," + feedbackValue + "," + contactUsValue + "," + walletRechargeValue);
    }

    public boolean isDiscount() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // False until setDiscount stores a value.
        return prefs.getBoolean("Discount", false);

    }

    public int getFromCityId() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // 0 doubles as the never-set value, so a stored id of 0 cannot be told apart from no
        // selection.
        return prefs.getInt("FROM_CITY_ID", 0);

    }

    public String getFromCityName() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Written together with FROM_CITY_ID by setFromCity, so the id and the name change in one
        // commit.
        return prefs.getString("FROM_CITY_NAME", "");

    }

    public void setTicket(String tickets) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // Stored as one string under TICKET; getTicket returns it unchanged, and an empty string
        // when nothing was stored.
        editor.putString("TICKET", tickets);
        editor.commit();
    }

    public void setUserPassword(String userPassword) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites the value getUserPassword returns. Apart from being overwritten here, it is
        // removed only by clearRegistration.
        editor.putString("UserPassword", userPassword);
        editor.commit();

    }

    public void setWalletBalance(String balance) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // Kept as a string, so the amount is returned exactly as passed, with no numeric
        // conversion or rounding.
        editor.putString("WalletBalance", balance);
        editor.commit();
    }

    public int getDisplayFlag() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // The key is spelled isDisplayDisplay, the same as in setDisplayInfo. Renaming it on one
        // side only makes this always return 0.
        return prefs.getInt("isDisplayDisplay", 0);

    }

    public String getRouteApiCallOnwardFlag() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // The fallback is the string "0", not an empty string, so a never-set flag reads the same
        // as an explicitly stored "0"; the return flag below works the same way.
        return prefs.getString("RouteAPICallOnwardFlag", "0");

    }

    public String getRouteApiCallReturnFlag() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("RouteAPICallReturnFlag", "0");

    }

    public String getSurcharge() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Empty until setDisplayInfo has stored the surcharge value.
        return prefs.getString("IsSurcharge", "");

    }

    public String getOnwardJourneyDate() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Date and day are saved together by setOnwardJourney. They are plain strings with no
        // format check, so the caller's format comes back unchanged.
        return prefs.getString("ONWARD_JOURNEY_DATE", "");

    }

    public String getOnwardJourneyDay() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("ONWARD_JOURNEY_DAY", "");

    }

    public String getPassWalletId() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to "0" rather than an empty string, so a stored "0" reads the same as no
        // wallet id at all.
        return prefs.getString("PassWalletID", "0");

    }

    public String getReturnJourneyDate() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Saved in the same commit as RETURN_JOURNEY_DAY by setReturnJourney.
        return prefs.getString("RETURN_JOURNEY_DATE", "");

    }

    public String getReturnJourneyDay() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("RETURN_JOURNEY_DAY", "");

    }

    public String getTicket() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("TICKET", "");

    }

    public int getToCityId() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Uses the same 0-means-unset convention as getFromCityId.
        return prefs.getInt("TO_CITY_ID", 0);
    }

    public String getToCityName() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("TO_CITY_NAME", "");
    }

    public String getUploadingMessage() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("uploadingMessage", "");

    }

    public int getUserId() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // 0 when no user id was stored. setUserId writes the same key as an int, so the types
        // match.
        return prefs.getInt("UserId", 0);

    }

    public String getUserPassword() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("UserPassword", "");

    }

    public int getVersionCode() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Reads VERSIONCODE from setVersion, a separate key from the PREF_versionCode that
        // getPrefVersionCode reads.
        return prefs.getInt("VERSIONCODE", 0);

    }

    public String getVersionName() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("VERSIONNAME", "");

    }

    public void setRouteApiCallOnwardFlag(String flag) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RouteAPICallOnwardFlag", flag);
        editor.commit();
    }

    public void setRouteApiCallReturnFlag(String flag) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RouteAPICallReturnFlag", flag);
        editor.commit();
    }

    public void setPassWalletId(String walletId) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PassWalletID", walletId);
        editor.commit();
    }

    public void setLoggedIn(Boolean logged) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // The boxed argument is unboxed, so null throws NullPointerException. isLoggedIn reads
        // this same IS_LOGIN key.
        editor.putBoolean("IS_LOGIN", logged);
        editor.commit();
    }

    public void setUserId(int id) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("UserId", id);
        editor.commit();
    }

    public String getIsApiCall() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to "0", the same convention as the route flags.
        return prefs.getString("IsAPICall", "0");

    }

    public int getApplicationUploading() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Filled by the isApplicationUploading argument of setDisplayInfo; 0 until then.
        return prefs.getInt("isApplicationUploading", 0);

    }

    public String getCityInsertApiCall() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to an empty string, unlike getIsApiCall, which falls back to "0".
        return prefs.getString("CityInsertAPICall", "");
    }

    public boolean isLoggedIn() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean("IS_LOGIN", false);

    }

    public int getReturnTrip() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Stored as an int rather than a boolean, so callers compare it against numbers; 0 when
        // unset.
        return prefs.getInt("IS_RETURNTRIP", 0);

    }

    public void setReturnTrip(int returnTrip) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("IS_RETURNTRIP", returnTrip);
        editor.commit();
    }

    public void setToCity(int toCityID, String toCityName) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Both keys go into one editor before a single commit, so getToCityId and getToCityName do
        // not see a half-updated destination from this method.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TO_CITY_ID", toCityID);
        editor.putString("TO_CITY_NAME", toCityName);
        editor.commit();
    }

    public void setFromCity(int fromCityId, String fromCityName) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("FROM_CITY_ID", fromCityId);
        editor.putString("FROM_CITY_NAME", fromCityName);
        editor.commit();
    }

    public void setReturnJourney(String date, String day) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RETURN_JOURNEY_DATE", date);
        editor.putString("RETURN_JOURNEY_DAY", day);
        editor.commit();
    }

    public void setOnwardJourney(String date, String day) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ONWARD_JOURNEY_DATE", date);
        editor.putString("ONWARD_JOURNEY_DAY", day);
        editor.commit();
    }

    public void setRegistration(boolean isReg, String regName, String regPhone, String regEmail) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Writes IS_REG and the three contact fields in one commit. The fields are read back
        // through getRegName, getRegPhone and getRegEmail.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_REG", isReg);
        editor.putString("REG_NAME", regName);
        editor.putString("REG_PHONE", regPhone);
        editor.putString("REG_EMAIL", regEmail);
        editor.commit();
    }

    public void setPassenger(boolean isPas, String pasName, String pasPhone, String pasEmail) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Mirrors setRegistration for passenger details under the PAS_ keys, which isPassenger and
        // the getPas methods read back.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_PAS", isPas);
        editor.putString("PAS_NAME", pasName);
        editor.putString("PAS_PHONE", pasPhone);
        editor.putString("PAS_EMAIL", pasEmail);
        editor.commit();
    }

    public void setPrefVersion(int versionCode, int prefVersion, int downloadType) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // prefVersion is what getPrefVersionCode later returns; downloadType goes to
        // PREF_downloadType in the same commit.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREF_versionCode", prefVersion);
        editor.putInt("PREF_downloadType", downloadType);
        editor.commit();
    }

    public void setIsApiCall(String isApiCall) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("IsAPICall", isApiCall);
        editor.commit();
    }

    public void setVersion(int versionCode, String version) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Writes the code and the name in one commit; getVersionCode and getVersionName read them
        // back.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("VERSIONCODE", versionCode);
        editor.putString("VERSIONNAME", version);
        editor.commit();
    }

    public void clearRegistration(boolean isReg, String regName, String regPhone, String regEmail) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // The edits below only change this editor. After this method returns, every getter falls
        // back to its default: isLoggedIn is false, getUserId is 0, getModifyDate is null and
        // getActivityPrefs yields eighteen "1" flags.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_REG", isReg);
        editor.putString("REG_NAME", regName);
        editor.putString("REG_PHONE", regPhone);
        editor.putString("REG_EMAIL", regEmail);
        // The values above are never committed; a fresh editor wipes all preferences.
        prefs.edit().clear().commit();
    }

    public void setCityInsertApiCall(String isCityInsertAPICall) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CityInsertAPICall", isCityInsertAPICall);
        editor.commit();
    }


    public void setActivityPrefs(String home, String booking, String myBooking, String cancellation, String availableRoutes, String paymentGateway, String payForPhoneBooking, String phoneRecharge, String phoneBooking, String payFromWallet, String returnBooking, String droppingPoint, String allowPartialCancellation, String allowMultiPassenger, String aboutUs, String feedback, String contactUs, String walletRecharge) {
        SharedPreferences prefs;

        prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Each argument must contain a colon with the flag after it, because getActivityPrefs
        // splits every entry and reads the part after the first colon. All eighteen keys go into
        // this one editor and are committed together.
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("HomeActivity_PREF", home);
        editor.putString("BookingActivity_PREF", booking);
        editor.putString("MyBookingActivity_PREF", myBooking);
        editor.putString("CancellationActivity_PREF", cancellation);
        editor.putString("AvailableRoutesActivity_PREF", availableRoutes);
        editor.putString("PaymentGatewayActivity_PREF", paymentGateway);
        editor.putString("PayForPhoneBookingActivity_PREF", payForPhoneBooking);
        editor.putString("PhoneRechargeActivity_PREF", phoneRecharge);
        editor.putString("PhoneBookingActivity_PREF", phoneBooking);
        editor.putString("PayFromWalletActivity_PREF", payFromWallet);
        editor.putString("ReturnBooking_PREF", returnBooking);
        editor.putString("DroppingPoint_PREF", droppingPoint);
        editor.putString("AllowPartialCancellation_PREF", allowPartialCancellation);
        editor.putString("AllowMultiPassenger_PREF", allowMultiPassenger);
        editor.putString("AboutUs_PREF", aboutUs);
        editor.putString("Feedback_PREF", feedback);
        editor.putString("ContactUs_PREF", contactUs);
        editor.putString("WalletRechargeActivity", walletRecharge);
        editor.commit();

    }

    public void setDisplayInfo(int isDisplay, String whatsNew, int isApplicationUploading, String uploadingMessage, String isSurcharge) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Saves five display-related values in one commit. getDisplayFlag, getWhatsNew,
        // getApplicationUploading, getUploadingMessage and getSurcharge each read one of them.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("isDisplayDisplay", isDisplay);
        editor.putString("whatsNew", whatsNew);
        editor.putInt("isApplicationUploading", isApplicationUploading);
        editor.putString("uploadingMessage", uploadingMessage);
        editor.putString("IsSurcharge", isSurcharge);
        editor.commit();
    }

    public void setDiscount(boolean isDiscount) {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // isDiscount reads this key back and returns false while it is unset.
        editor.putBoolean("Discount", isDiscount);
        editor.commit();
    }

}
