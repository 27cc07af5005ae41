/*
 * Turns each service call's arguments into a complete SOAP 1.1 request string. Every public
 * builder names its operation and pairs element names with values, and the private envelope
 * methods write the XML declaration, the envelope and body, an operation element in the service
 * namespace, then one escaped child per pair. Short calls pass names and values inline. The long
 * booking and cancellation calls pass only values against a fixed name table, and values beyond
 * the table are named again with a Return prefix for the second leg. The class keeps no instance
 * state, so one object can build any number of requests.
 */
package app.remote;

import java.util.Arrays;

/**
 * Builds the SOAP 1.1 request of each booking-service operation: an envelope whose operation
 * element holds one child per argument, in order.
 */
public class SoapRequestBuilder {

    /**
     * Reads namesAndValues as name, value, name, value, and so on; an odd length throws
     * ArrayIndexOutOfBoundsException at the last name. Each value goes through String.valueOf, so
     * the int 5 becomes 5, the double 150.0 stays 150.0, ten million as a double becomes 1.0E7,
     * and null becomes the text null. Names are written unescaped and must be valid element names.
     */
    private static String envelope(String op, Object... namesAndValues) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + " xmlns=\"http://tempuri.org/\">");
        // Advances two slots at a time, so even indexes are names and odd ones are values.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            xml.append('<').append(namesAndValues[i]).append('>')
                    .append(escape(String.valueOf(namesAndValues[i + 1])))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        // Closes the operation, body and envelope in the reverse order of opening.
        return xml.append("</").append(op).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Long requests: each value under its name; values past the names repeat the names from repeatFrom on, prefixed "Return". */
    private static String envelope(String op, String[] names, int repeatFrom, Object... values) {
        // At most names.length plus (names.length minus repeatFrom) values fit: 118 for the 64
        // ORDER_FIELDS with repeatFrom 10. One more reads past the table and throws
        // ArrayIndexOutOfBoundsException, while fewer than names.length values simply leave the
        // later names out.
        Object[] namesAndValues = new Object[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            // With ORDER_FIELDS and repeatFrom 10, value 64 is named Return plus names[10],
            // ReturnExtraInfo, and value 117 is named Return plus names[63],
            // ReturnBoardingAddress.
            namesAndValues[2 * i] = i < names.length ? names[i] : "Return" + names[repeatFrom + i - names.length];
            namesAndValues[2 * i + 1] = values[i];
        }
        return envelope(op, namesAndValues);
    }

    /**
     * Replaces & first, so the & inside the entities added by the later replacements is not
     * escaped again: A&B becomes A&amp;B, a less-than sign becomes &lt;, and quotes and
     * apostrophes become &quot; and &apos;.
     */
    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Smallest request: userId 5 gives an ApplicationVersionCheck element holding a single UserID
     * element with the text 5.
     */
    public String buildApplicationVersionCheck(int userId) {
        return envelope("ApplicationVersionCheck", "UserID", userId);
    }

    /**
     * Height and width are written as plain decimal ints; the date goes through escape like any
     * other text.
     */
    public String buildSplashScreenList(int userId, String date, int height, int width) {
        return envelope("ApplicationSplashScreenList", "UserID", userId, "Date", date, "Height", height, "Width", width);
    }

    public String buildSourceCityList(int userId) {
        return envelope("GetSourceCityList", "UserID", userId);
    }

    /**
     * The stack trace and device info are free text, so any special XML character in them is
     * escaped, and a null field is sent as the text null.
     */
    public String buildExceptionInsert(String appName, String versionName, String dateTime, String ipAddress,
                                       String deviceId, String activityName, String userName, String stackTrace,
                                       String deviceInfo) {
        return envelope("insertException", "AppName", appName, "VersionName", versionName, "DateTime", dateTime,
                "IPAddress", ipAddress, "DeviceID", deviceId, "ActivityName", activityName, "UserName", userName,
                "StackTrace", stackTrace, "DeviceInfo", deviceInfo);
    }

    /**
     * The login id and password are sent as the caller gives them; nothing here trims or checks
     * them.
     */
    public String buildLoginRequest(int userRole, String loginId, String password) {
        return envelope("MyBookingLogin", "UserRole", userRole, "LoginID", loginId, "Password", password);
    }

    public String buildVerifyWalletAccount(String email, String custId, String mobile, String name, String password,
                                           String phone, int userRole) {
        return envelope("GetVerifyWalletAccount", "EmailID", email, "CustID", custId, "MobileNo", mobile,
                "Name", name, "Password", password, "PhoneNo", phone, "UserRole", userRole);
    }

    public String buildApplicationRegistration(int userRole, String email, String gender, String mobile, String name,
                                               String password, String phone) {
        return envelope("ApplicationRegistration", "UserRole", userRole, "EmailID", email, "Gender", gender,
                "MobileNo", mobile, "Name", name, "Password", password, "PhoneNo", phone);
    }

    /**
     * The code travels as text, so any leading zeros in it survive.
     */
    public String buildVerifyVerificationCode(int userRole, String email, String mobile, String code) {
        return envelope("ApplicationVerifyVerificationCode", "UserRole", userRole, "EmailID", email,
                "MobileNo", mobile, "VerificationCode", code);
    }

    public String buildForgetPassword(int userId, String email, String mobile) {
        return envelope("ForgetPassword", "UserID", userId, "EmailID", email, "MobileNo", mobile);
    }

    // booking

    public String buildAvailableRoutes(int userId, int fromCityId, int toCityId, String journeyDate, String apiKey) {
        // apiKey goes in the body as the APIKey element, and journeyDate is sent in whatever text
        // form the caller built.
        return envelope("GetAvailableRoutes_STax", "UserID", userId, "FromCityID", fromCityId, "ToCityID", toCityId,
                "JourneyDate", journeyDate, "APIKey", apiKey);
    }

    public String buildSeatArrangementRequest(int userId, int routeId, String apiKey) {
        return envelope("GetSeatArrangementDetails_STax", "UserID", userId, "RouteID", routeId, "APIKey", apiKey);
    }

    /**
     * Takes routeId before userId, unlike the other builders, and writes the elements in that same
     * order: RouteID, then UserID.
     */
    public String buildBoardingDropRequest(int routeId, int userId) {
        return envelope("GetBoardingDropDetails", "RouteID", routeId, "UserID", userId);
    }

    public String buildSeatLayoutColor(int userId) {
        return envelope("GetSeatLayoutColor", "UserID", userId);
    }

    public String buildTermsAndConditions(int userId) {
        return envelope("GetTermsAndConditions", "UserID", userId);
    }

    public String buildDefaultDiscountCoupon(int userId, String email, String onwardJourney, String mobile, String name,
                                             String onwardRoute, String returnJourney, String returnRoute, int journeyType) {
        // The Return elements are always written, whatever journeyType holds; they carry what the
        // caller passes, with null sent as the text null.
        return envelope("FetchDefaultDiscountCoupon", "UserID", userId, "EmailID", email, "OnwardJourney", onwardJourney,
                "MobileNo", mobile, "Name", name, "OnwardRoute", onwardRoute, "ReturnJourney", returnJourney,
                "ReturnRoute", returnRoute, "JourneyType", journeyType);
    }

    public String buildApplyDiscountCoupon(int userId, String couponCode, String email, int onwardRouteId, int returnRouteId,
                                           int tripCount, String mobile, int onwardSeatCount, double onwardAmount,
                                           String onwardBoardingCode, String returnBoardingCode, String contactNo,
                                           int returnSeatCount, double returnAmount, String onwardExtra, String returnExtra,
                                           String onwardPassengers, String returnPassengers, double onwardExtraCharge,
                                           double returnExtraCharge, String onwardExtraChargeCode, String returnExtraChargeCode) {
        // Amounts and extra charges are doubles and go through Double.toString: 250 becomes 250.0
        // and 0.1 stays 0.1. Nothing here rounds them to two places.
        return envelope("ApplyDiscountCoupon", "UserID", userId, "CouponCode", couponCode, "EmailID", email,
                "OnwardRouteID", onwardRouteId, "ReturnRouteID", returnRouteId, "TripCount", tripCount, "MobileNo", mobile,
                "OnwardSeatCount", onwardSeatCount, "OnwardAmount", onwardAmount, "OnwardBoardingCode", onwardBoardingCode,
                "ReturnBoardingCode", returnBoardingCode, "ContactNo", contactNo, "ReturnSeatCount", returnSeatCount,
                "ReturnAmount", returnAmount, "OnwardExtra", onwardExtra, "ReturnExtra", returnExtra,
                "OnwardPassengers", onwardPassengers, "ReturnPassengers", returnPassengers,
                "OnwardExtraCharge", onwardExtraCharge, "ReturnExtraCharge", returnExtraCharge,
                "OnwardExtraChargeCode", onwardExtraChargeCode, "ReturnExtraChargeCode", returnExtraChargeCode);
    }

    public String buildBlockSeat(int userId, String referenceNumber, String name, String gender, String seatList, String email,
                                 String mobile, int droppingPointId, double totalAmount, int seatCount, String apiKey) {
        // Of the two points only the dropping point id is sent, and totalAmount is a double, so
        // 450 is written as 450.0.
        return envelope("BlockSeatV2", "UserID", userId, "ReferenceNumber", referenceNumber, "Name", name, "Gender", gender,
                "SeatList", seatList, "EmailID", email, "MobileNo", mobile, "DroppingPointID", droppingPointId,
                "TotalAmount", totalAmount, "SeatCount", seatCount, "APIKey", apiKey);
    }

    public String buildCheckValidConfirmPass(String userId, String boardingCode, String cardNo, String name, String mobile,
                                             String email, int seatCount, String seatList, double baseFare, double totalAmount) {
        // userId is a String here rather than an int as elsewhere, and it is escaped like any
        // other text.
        return envelope("B2C_CheckValidConfirmPass", "UserID", userId, "BoardingCode", boardingCode, "CardNo", cardNo,
                "Name", name, "MobileNo", mobile, "EmailID", email, "SeatCount", seatCount, "SeatList", seatList,
                "BaseFare", baseFare, "TotalAmount", totalAmount);
    }

    public String buildCardResendOtp(String userId, String cardNo, String email, String mobile) {
        return envelope("GetCardCustomerResendOTP", "UserID", userId, "CardNo", cardNo, "EmailID", email, "MobileNo", mobile);
    }

    /**
     * Element names for one leg of Insert_Order, matched to buildInsertOrder's values by position.
     * An entry inserted anywhere shifts every later value onto the next name, and one placed
     * before index 10 (ExtraInfo) also changes which name the Return leg starts with.
     */
    private static final String[] ORDER_FIELDS = {"CompanyID", "CouponCode", "AdultCount", "EmailID",
            "MobileNo", "Name", "TotalAmount", "TotalDiscount", "ContactNo", "Surcharge", "ExtraInfo",
            "JourneyCompanyID", "CompanyName", "BaseFare", "JourneyCouponCode", "BusTypeID", "BusTypeName",
            "DepartureTime", "Discount", "PassengerDetails", "BoardingPointID", "BoardingPointName",
            "BoardingTime", "FromCityID", "FromCityName", "CouponRemark", "ArrangementID", "JourneyDate",
            "RouteName", "ServiceFee", "JourneyTotal", "BoardingPoint", "DroppingPointID",
            "DroppingPointName", "DroppingTime", "ReferenceNumber", "CouponName", "RouteID", "RouteTime",
            "RouteTimeID", "NetFare", "Charge", "ArrangementName", "SeatTypes", "BlockID", "SeatList", "GST",
            "CouponID", "ExtraCharge", "ExtraChargeCode", "Journey", "JourneySurcharge", "ToCityID",
            "ToCityName", "TotalSeats", "SeatFare", "SleeperCount", "SleeperFare", "SemiSleeperCount",
            "SemiSleeperFare", "SeatCount", "SeatDiscounts", "IsOwnRoute", "BoardingAddress"};

    /** The onward leg's order (64 values); a round trip adds the return leg's values (118 in all). */
    public String buildInsertOrder(Object... values) {
        // Values must follow ORDER_FIELDS order. From value 64 on they form the return leg, named
        // ReturnExtraInfo through ReturnBoardingAddress, so the first ten names, CompanyID to
        // Surcharge, are sent once for both legs.
        return envelope("Insert_Order", ORDER_FIELDS, 10, values);
    }

    /**
     * Same scheme for Insert_ConfirmPassBooking: entries 0 to 9, CompanyID to NetAmount, are
     * shared by both legs, and the return leg starts again at ExtraInfo.
     */
    private static final String[] PASS_BOOKING_FIELDS = {"CompanyID", "BookingInfo", "AdultCount", "EmailID",
            "MobileNo", "Name", "TotalAmount", "ConvenienceFee", "ContactNo", "NetAmount", "ExtraInfo",
            "RouteID", "RouteTimeID", "WalletAmount", "BoardingCode", "BusTypeID", "ArrangementID",
            "SeatCount", "Fee", "PassengerDetails", "BoardingPointID", "BoardingPointName", "BoardingTime",
            "FromCityID", "FromCityName", "JourneyTime", "DepartureTime", "JourneyDate", "RouteName",
            "ServiceFee", "ServiceCharge", "BoardingPoint", "DroppingPointID", "DroppingPointName",
            "DroppingTime", "SeatNames", "CoachCode", "SeatTypes", "SeatGenders", "SeatFares",
            "CouponAmount", "GSTAmount", "TotalFare", "DiscountText", "BookingTypeID", "BookingType",
            "ConvenienceCharge", "BookingRef", "Message", "ExtraChargeCode", "Journey", "DestinationID",
            "ToCityID", "ToCityName", "BaseFareList", "BaseFareTotal", "ServiceTaxList", "ServiceTaxTotal",
            "RoundUpList", "RoundUpTotal", "SeatStringParam", "WalletAmountText", "GSTAmountText",
            "ConvenienceFeeText", "GrandTotal", "CardBalance", "PaymentMode", "BankCode", "PaymentStatus",
            "PaidAmount", "PayableAmount", "DeviceID", "CardNo", "Flag1", "Flag2", "Flag3", "Flag4",
            "CardAmount", "ApiSeatString", "Remark1", "Remark2", "IsApi"};

    /** A booking paid from a pass card (82 values); a round trip adds the return leg's values (154 in all). */
    public String buildConfirmBookingRequest(Object... values) {
        // Value 82 becomes ReturnExtraInfo and value 153 becomes ReturnIsApi; a 155th value
        // throws.
        return envelope("Insert_ConfirmPassBooking", PASS_BOOKING_FIELDS, 10, values);
    }

    /**
     * A second name table for the same Insert_ConfirmPassBooking operation. The request differs
     * from buildConfirmBookingRequest only in these element names, and its return leg starts at
     * Remarks, index 10.
     */
    private static final String[] CARD_ORDER_FIELDS = {"CompanyID", "CouponCode", "DiscountID", "EmailID",
            "MobileNo", "Name", "TotalAmount", "TotalDiscount", "ContactNo", "Surcharge", "Remarks",
            "JourneyCompanyID", "CompanyName", "BaseFare", "FareCode", "BusTypeID", "BusTypeName",
            "DepartureTime", "Discount", "SeatDetails", "BoardingPointID", "BoardingPointName", "BoardingTime",
            "FromCityID", "FromCityName", "FareDetail", "DroppingPointID", "JourneyDate", "DroppingPointName",
            "CouponAmount", "JourneyTotal", "Notes", "RouteID", "RouteName", "RouteTime", "RouteTimeID",
            "FareRemark", "ServiceID", "ServiceName", "TripID", "Commission", "OtherCharge", "ArrangementName",
            "ProductCode", "ReferenceNumber", "SeatList", "GST", "FareType", "CouponFare", "FareCategoryID",
            "Journey", "JourneySurcharge", "ToCityID", "ToCityName", "TotalSeats", "SeatFare", "SleeperCount",
            "SleeperFare", "SemiSleeperCount", "SemiSleeperFare", "SeatCount", "BaseFareTotal",
            "OtherChargeTotal", "GSTTotal", "GrandTotal", "CardBalance", "PaymentMode", "BankCode",
            "PaymentStatus", "PaidAmount", "PayableAmount", "DeviceID", "LoginContact", "Flag1", "Flag2",
            "Flag3", "Flag4", "CardAmount", "ApiSeatString", "Remark1", "Remark2", "IsApi"};

    /** The second payment screen's gateway order (82 values); a round trip adds the return leg's values (154 in all). */
    public String buildCardOrderRequest(Object... values) {
        // Value 82 becomes ReturnRemarks and value 153 becomes ReturnIsApi.
        return envelope("Insert_ConfirmPassBooking", CARD_ORDER_FIELDS, 10, values);
    }

    /**
     * Onward names of B2C_ConfirmPassBookingV2, one for each value position from 0 to 83.
     */
    private static final String[] PASS_BOOKING_V2_FIELDS = {"IPAddress", "BookingID", "CouponCode",
            "TotalAmount", "DiscountCategory", "PayableAmount", "ConvenienceCharge", "PaymentType",
            "WalletAmount", "CardAmount", "CompanyID", "FromCityID", "FromCityName", "ToCityID",
            "ToCityName", "JourneyCompanyID", "BusTypeID", "ArrangementID", "ArrangementName", "BusTypeName",
            "RouteTimeID", "DepartureTime", "JourneyDate", "RouteTime", "ServiceNo", "Journey",
            "BoardingPointID", "BoardingPointName", "SeatFareDetails", "SeatList", "SeatGenderList",
            "SeatNames", "SeatTypes", "DroppingPointID", "DroppingPointName", "JourneyAmount", "SeatCount",
            "AdultCount", "SeniorCount", "ChildCount", "BoardingTime", "DroppingTime", "BoardingAddress",
            "BookingDate", "TotalFare", "BasePrice", "Remark", "Name", "EmailID", "PassengerName", "Age",
            "ContactNo", "MobileNo", "GrandTotal", "NetPayable", "ReportingTime", "AlternateContact",
            "OrderReference", "Note", "DeviceID", "NetAmount", "SeatPriceSummary", "OfferName", "OfferCode",
            "OfferType", "OfferAmount", "OfferDiscount", "JourneyOrderReference", "ReferenceID",
            "BranchCompanyID", "CardNo", "CardReference", "CardOtpStatus", "CardDetailToken",
            "CardBookingToken", "CardMobileOtp", "CardNumberSaved", "CardBalance", "CardPayable",
            "CardBookingCode", "CardID", "CardExtra", "CardLastField", "CardHolderToken"};

    /** Values 85-161 of a round trip: the return leg, which the app sends in an order of its own. */
    private static final String[] PASS_BOOKING_V2_RETURN_FIELDS = {"Name", "EmailID", "JourneyOrderReference",
            "OfferAmount", "OfferDiscount", "OfferName", "OfferCode", "OfferType", "SeatPriceSummary", "NetAmount",
            "DeviceID", "Note", "OrderReference", "AlternateContact", "NetPayable", "CardMobileOtp",
            "CardBookingToken", "CardDetailToken", "CardOtpStatus", "CardBookingCode", "CardID", "CardLastField",
            "CardExtra", "CardHolderToken", "CardPayable", "CardBalance", "CardNumberSaved", "CardReference",
            "CardNo", "CardDiscount", "BasePrice", "TotalFare", "BoardingAddress", "DroppingTime", "BoardingTime",
            "ChildCount", "SeniorCount", "AdultCount", "SeatCount", "JourneyAmount", "DroppingPointName",
            "DroppingPointID", "SeatTypes", "SeatNames", "SeatList", "SeatGenderList", "BoardingPointName",
            "BoardingPointID", "Journey", "ServiceNo", "RouteTime", "JourneyDate", "DepartureTime", "RouteTimeID",
            "BusTypeName", "ArrangementName", "ArrangementID", "BusTypeID", "JourneyCompanyID", "ToCityName",
            "ToCityID", "FromCityName", "FromCityID", "CompanyID", "CardAmount", "BranchCompanyID", "ReferenceID",
            "WalletAmount", "PaymentType", "ConvenienceCharge", "PayableAmount", "DiscountCategory", "TotalAmount",
            "CouponCode", "BookingID", "ContactNo", "MobileNo"};

    /** A pass-card booking booked at once (84 values); a round trip adds the return leg's values (161 in all). */
    public String buildPassBookingRequest(Object... values) {
        // Builds the full 161-name table on every call: copyOf keeps the 84 onward names and pads
        // the array to 161 with nulls, and the loop fills slots 84 to 160, so names[84] is
        // ReturnName and names[160] is ReturnMobileNo. The constants 84 and 161 assume 84 onward
        // and 77 return names; a longer onward table would have its 85th name overwritten by
        // ReturnName.
        String[] names = Arrays.copyOf(PASS_BOOKING_V2_FIELDS, 161);
        for (int i = 0; i < PASS_BOOKING_V2_RETURN_FIELDS.length; i++) {
            names[84 + i] = "Return" + PASS_BOOKING_V2_RETURN_FIELDS[i];
        }
        // repeatFrom 0 only matters past 161 values, where value 161 would be named
        // ReturnIPAddress; up to 161 values every name comes straight from the table.
        return envelope("B2C_ConfirmPassBookingV2", names, 0, values);
    }

    // my bookings and cancellation
    public String buildMyBookings(int userId, String sessionKey, String sessionToken) {
        // The session key and token are sent in the body as ordinary elements beside UserID.
        return envelope("Fetch_MyBookings", "UserID", userId, "SessionKey", sessionKey, "SessionToken", sessionToken);
    }

    public String buildPassengerJourneyDetail(int userId, int orderNo, int pnrNo) {
        // orderNo is written as the OrderID element; PNRNo is an int here but a String in
        // buildTicketDetails.
        return envelope("GetPassengerJourneyDetail", "UserID", userId, "OrderID", orderNo, "PNRNo", pnrNo);
    }

    public String buildBusLocation(int userId, int orderNo, int pnrNo) {
        return envelope("GetBusLocation", "UserID", userId, "OrderID", orderNo, "PNRNo", pnrNo);
    }

    public String buildTicketDetails(int userId, String pnr, String email) {
        return envelope("FetchTicketDetails", "UserID", userId, "PNRNo", pnr, "EmailID", email);
    }

    public String buildCancellationPolicy(int userId) {
        return envelope("GetCancellationPolicy", "UserID", userId);
    }

    /**
     * Shared by the single and pair builders. With repeatFrom 1 only UserID is sent once, and the
     * other six names repeat with the Return prefix for the second leg.
     */
    private static final String[] PARTIAL_DETAILS_FIELDS = {"UserID", "EmailID", "FromCityID", "JourneyDate", "SeatNames",
            "PNRNo", "ToCityID"};

    public String buildPartialCancellationDetails(int userId, String email, int fromCityId, String journeyDate,
                                                  String seatNames, String pnr, int toCityId) {
        // Exactly seven values, so each one is named straight from the table and no Return element
        // is written.
        return envelope("PartialCancellationDetails", PARTIAL_DETAILS_FIELDS, 1, new Object[] {userId, email, fromCityId, journeyDate,
                seatNames, pnr, toCityId});
    }

    /** Both legs: the return leg's values are named Return... */
    public String buildPartialCancellationDetailsPair(int userId, String email, int fromCityId, String journeyDate,
                                                      String seatNames, String pnr, int toCityId, String returnEmail,
                                                      int returnFromCityId, String returnJourneyDate, String returnSeatNames,
                                                      String returnPnr, int returnToCityId) {
        // Values 7 to 12 are the return leg: value 7 becomes ReturnEmailID, and value 12 becomes
        // ReturnToCityID, from names[1 + 12 - 7].
        return envelope("PartialCancellationDetails", PARTIAL_DETAILS_FIELDS, 1, new Object[] {userId, email, fromCityId, journeyDate,
                seatNames, pnr, toCityId, returnEmail, returnFromCityId, returnJourneyDate, returnSeatNames, returnPnr,
                returnToCityId});
    }

    public String buildConfirmCancellation(int userId, String orderDetailId, String returnOrderDetailId, String orderId,
                                           String pnrNo, String returnPnrNo, String refundAmount) {
        // Both legs travel in one flat request. For a single leg the return ids are still written,
        // with null sent as the text null, and refundAmount is sent exactly as the caller
        // formatted it.
        return envelope("ConfirmCancellation", "UserID", userId, "OrderDetailID", orderDetailId,
                "ReturnOrderDetailID", returnOrderDetailId, "OrderID", orderId, "PNRNo", pnrNo, "ReturnPNRNo", returnPnrNo,
                "RefundAmount", refundAmount);
    }

    /**
     * Same layout as PARTIAL_DETAILS_FIELDS: CustID at index 0 is sent once, and the rest repeat
     * for the return leg.
     */
    private static final String[] PARTIAL_CONFIRM_FIELDS = {"CustID", "OrderDetailID", "OrderID", "M_OrderID",
            "RefundAmount", "SeatNames", "PNRNo"};

    public String buildPartialConfirmCancellation(int custId, String orderDetailId, String orderId, String mOrderId,
                                                  String refundAmount, String seatNames, String pnrNo) {
        // Seven values, each named straight from the table.
        return envelope("PartialConfirmCancellation", PARTIAL_CONFIRM_FIELDS, 1, new Object[] {custId, orderDetailId, orderId, mOrderId,
                refundAmount, seatNames, pnrNo});
    }

    /** Both legs: the return leg's values are named Return... */
    public String buildPartialConfirmCancellationPair(int custId, String orderDetailId, String orderId, String mOrderId,
                                                      String refundAmount, String seatNames, String pnrNo,
                                                      String returnOrderDetailId, String returnOrderId,
                                                      String returnMOrderId, String returnRefundAmount,
                                                      String returnSeatNames, String returnPnrNo) {
        // Value 7 becomes ReturnOrderDetailID and value 12 becomes ReturnPNRNo.
        return envelope("PartialConfirmCancellation", PARTIAL_CONFIRM_FIELDS, 1, new Object[] {custId, orderDetailId, orderId, mOrderId,
                refundAmount, seatNames, pnrNo, returnOrderDetailId, returnOrderId, returnMOrderId, returnRefundAmount,
                returnSeatNames, returnPnrNo});
    }


    // wallet
    public String buildWalletRecharge(int userId, String email, String phone, String name, String amount, String remarks) {
        // amount is a String, so it is sent exactly as formatted, unlike the double amounts of the
        // booking builders.
        return envelope("Insert_WalletRecharge", "UserID", userId, "EmailID", email, "MobileNo", phone, "Name", name,
                "Amount", amount, "Remarks", remarks);
    }

    public String buildItsWalletDetails(int companyId, String phone, String email, String apiKey) {
        // Keyed by companyId rather than a user id, with apiKey sent as a body element.
        return envelope("ITSWalletDetails", "CompanyID", companyId, "MobileNo", phone, "EmailID", email, "APIKey", apiKey);
    }

    // contact us, feedback, gallery, about us
    public String buildContactDetailsList(int userId, String modifyDate) {
        // modifyDate is sent as the caller's text; nothing here formats or checks it.
        return envelope("ContactDetailsList", "UserID", userId, "ModifyDate", modifyDate);
    }

    public String buildSendFeedback(int userId, String email, String phone, String name, String message, int subjectId,
                                    int typeId) {
        // subjectId and typeId are written as decimal ints after the message, whose text is
        // escaped.
        return envelope("Send_Feedback", "UserID", userId, "EmailID", email, "MobileNo", phone, "Name", name,
                "Message", message, "SubjectID", subjectId, "TypeID", typeId);
    }

    public String buildCompanyAboutus(int userId) {
        return envelope("GetCompanyAboutus", "UserID", userId);
    }
}
