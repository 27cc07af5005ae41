/*
 * Walks the booking path screen by screen: search, route list, seat map, boarding and dropping
 * points, then payment by gateway or pass card, or a refused seat block. The static helpers each
 * perform one step and return the next screen, so tests chain them; toPayment, for example, is
 * home, search, points and then next. The amounts asserted come from the service's seeded fares
 * and coupons, which row and operation change for a single test. The h800dp qualifier runs every
 * test on a screen 800dp high.
 */
package com.galnofen.shivshaktitravels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import stub.BookingLedger;
import stub.BookingOperations;
import stub.BookingService;

@Config(qualifiers = "h800dp")
public class BookingTest extends AppRun {

    /**
     * A pass card the service knows. Paying 1000 leaves 4000 on it, so it starts with 5000.
     */
    static final String DEMO_CARD = "7001000100010001";

    /** Home's Search for today between two cities (spinner positions: 1 Mumbai, 2 Pune, 3 Nashik, 4 Shirdi). */
    static AvailableRoutesActivity search(NavigationDrawerActivity home, int from, int to) {
        ((Spinner) home.findViewById(R.id.sp_from_city)).setSelection(from);
        ((Spinner) home.findViewById(R.id.sp_to_city)).setSelection(to);
        // The spinners are set before the click, and the date stays at today.
        click(home, R.id.btn_search);
        return listed(next(home, AvailableRoutesActivity.class));
    }

    /** Waits until the routes screen lists its buses (or says there are none). */
    static AvailableRoutesActivity listed(AvailableRoutesActivity routes) {
        // Either an adapter being set or the no-route label showing counts as loaded.
        waitFor(() -> ((ListView) routes.findViewById(R.id.li_AvailableRoots)).getAdapter() != null
                || routes.findViewById(R.id.tv_noRoute).getVisibility() == View.VISIBLE);
        return routes;
    }

    /** Taps the date arrow to the next day (it ignores taps within a second of the last) and waits for its buses. */
    static void nextDay(AvailableRoutesActivity routes) {
        ListView list = (ListView) routes.findViewById(R.id.li_AvailableRoots);
        // A different adapter object later means the new day's reply has arrived.
        Object today = list.getAdapter();
        // A one-second idle moves Robolectric's clock past the arrow's guard.
        idle();
        click(routes, R.id.imgNextDate);
        waitFor(() -> list.getAdapter() != today);
    }

    static SeatArrangementActivity seatMap(AvailableRoutesActivity routes, int bus) {
        ((ListView) routes.findViewById(R.id.li_AvailableRoots)).performItemClick(null, bus, bus);
        SeatArrangementActivity map = next(routes, SeatArrangementActivity.class);
        // pickupPoints is a static list filled when the seat map's reply arrives, so waiting on it
        // means the map has loaded.
        waitFor(() -> !SeatArrangementActivity.pickupPoints.isEmpty());
        return map;
    }

    static Button seat(SeatArrangementActivity map, String no) {
        ViewGroup deck = (ViewGroup) map.findViewById(R.id.li_Arrangement);
        // The first deck child whose label matches the seat number is returned.
        for (int i = 0; i < deck.getChildCount(); i++) {
            if (((Button) deck.getChildAt(i)).getText().toString().equals(no)) {
                return (Button) deck.getChildAt(i);
            }
        }
        throw new AssertionError("no seat " + no);
    }

    /** Taps a seat and answers its dialog Male (positive) or Female (negative). */
    static void pick(SeatArrangementActivity map, String no, int gender) {
        seat(map, no).performClick();
        ((AlertDialog) dialog()).getButton(gender).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the answer arrives as a message
    }

    /** The first bus -> seats (Male) -> the first boarding and dropping points; the points screen, which then moves on. */
    static DroppingBoardingSelectionActivity points(AvailableRoutesActivity routes, String... seats) {
        // Always takes the first bus in the list.
        SeatArrangementActivity map = seatMap(routes, 0);
        for (String no : seats) {
            pick(map, no, AlertDialog.BUTTON_POSITIVE);
        }
        click(map, R.id.btn_done);
        DroppingBoardingSelectionActivity points = next(map, DroppingBoardingSelectionActivity.class);
        // Each idle lays out the recycler views, so getChildAt(0) has a row to click.
        idle();
        ((RecyclerView) points.findViewById(R.id.recycler_view_boarding)).getChildAt(0).performClick();
        idle();
        ((RecyclerView) points.findViewById(R.id.recycler_view_dropping)).getChildAt(0).performClick();
        // The dropping tap moves the screen on to payment, which callers pick up with next.
        return points;
    }

    /** Home -> Mumbai to Pune today -> the first bus -> seats -> points -> payment. */
    private static PaymentSelectionActivityV2 toPayment(String... seats) {
        // Spinner positions 1 and 2 are Mumbai and Pune.
        return next(points(search(home(), 1, 2), seats), PaymentSelectionActivityV2.class);
    }

    /** A guest's name, e-mail and mobile; the tenth digit applies the default coupon. */
    static void fill(Activity pay) {
        fill(pay, "Asha Rao", "asha@example.com", "9000000001");
    }

    static void fill(Activity pay, String name, String email, String mobile) {
        type(pay, R.id.et_Pay_PassengerName, name);
        type(pay, R.id.et_Pay_EmailID, email);
        type(pay, R.id.et_Pay_PhoneNo, mobile);
        // Returns once the screen has enabled Pay Now for these details.
        waitFor(() -> pay.findViewById(R.id.btn_Pay_Paynow).isEnabled());
    }

    static String payable(Activity pay) {
        return ((TextView) pay.findViewById(R.id.tv_Pay_Amount)).getText().toString();
    }

    /** Pay Now with the terms accepted, then Pay Now in the fare dialog. */
    static void payNow(Activity pay) {
        ((CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
        click(pay, R.id.btn_Pay_Paynow);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Pays with the demo pass card: its OTP, sent by SMS (the stub's log), typed, then Book. */
    static void passCard(Activity pay, BookingService stub) {
        ((CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
        click(pay, R.id.btnReedemCard);
        type(pay, R.id.txtCardNo, DEMO_CARD);
        click(pay, R.id.btnGenerateOtp);
        waitFor(() -> ((Button) pay.findViewById(R.id.btnGenerateOtp)).getText().toString().equals(pay.getString(R.string.resend_otp)));
        // The OTP is the last word of the newest log line; the regex removes everything up to the
        // last space.
        type(pay, R.id.txtOtp, stub.log.get(stub.log.size() - 1).replaceAll(".* ", ""));
        click(pay, R.id.btnBookCard);
    }

    @Test
    public void searchListsTheBusesAndSearchesOtherDays() {
        AvailableRoutesActivity routes = search(home(), 1, 2);
        ListView list = (ListView) routes.findViewById(R.id.li_AvailableRoots);
        // This pair of cities has three buses, and the third one is sold out.
        assertEquals(3, list.getCount());
        String express = text(list.getAdapter().getView(0, null, list));
        // text() joins the row's labels with " | ", so departure, arrival, fare and vacant seats
        // are matched in that order.
        assertTrue(express, express.contains("07:00 | 10:30 | 500.0 | 18 seats vacant"));
        assertTrue(text(list.getAdapter().getView(2, null, list)).contains("Sold out | 0 seats vacant"));
        list.performItemClick(null, 2, 2);
        // Tapping the sold-out row starts nothing.
        assertNull(shadowOf(routes).peekNextStartedActivity());
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_RouteAminities).performClick();
        assertTrue(text(dialog().findViewById(R.id.ll_aminities)).contains("Charging point | Yes"));

        nextDay(routes);
        // The header shows the weekday and the full date.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy")),
                ((TextView) routes.findViewById(R.id.txtViewDate)).getText().toString());

        // Nashik to Shirdi has no buses, so the no-route label shows.
        AvailableRoutesActivity none = search(home(), 3, 4);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_noRoute).getVisibility());
    }

    @Test
    public void aRecentSearchFillsTheHomeForm() {
        NavigationDrawerActivity home = home();
        // The search is moved to tomorrow, so the recent search must carry the new date.
        nextDay(search(home, 1, 2));
        Activity_RecentSearchList recent = menu(home, R.string.menu_recent_searches);
        ListView searches = (ListView) recent.findViewById(R.id.listView1);
        // The newest search is in the first row.
        searches.getAdapter().getView(0, null, searches).performClick();
        NavigationDrawerActivity filled = next(recent, NavigationDrawerActivity.class);
        assertEquals("Mumbai", ((Spinner) filled.findViewById(R.id.sp_from_city)).getSelectedItem());
        assertEquals("Pune", ((Spinner) filled.findViewById(R.id.sp_to_city)).getSelectedItem());
        // The home form takes its date from the recent search, one day ahead.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((TextView) filled.findViewById(R.id.txt_onward_date)).getText().toString());
    }

    @Test
    public void theSeatMapDrawsTheGridInTheServiceColoursAndBookedSeatsCannotBePicked() {
        SeatArrangementActivity map = seatMap(search(home(), 1, 2), 0);
        // Takes the cell width from seat 2. One grid step is cell + 10, so a seat one step in from
        // both edges has that value as both margins.
        int cell = seat(map, "2").getLayoutParams().width;
        assertEquals(cell + 10, ((RelativeLayout.LayoutParams) seat(map, "6").getLayoutParams()).leftMargin); // row 2, column 2
        assertEquals(cell + 10, ((RelativeLayout.LayoutParams) seat(map, "6").getLayoutParams()).topMargin);
        // Booked seats are disabled and cannot be picked.
        assertFalse(seat(map, "4").isEnabled());
        assertFalse(seat(map, "8").isEnabled()); // booked by a woman: the ladies colour
        assertTrue(seat(map, "3").isEnabled());
        // The booked legend's gradient starts with the booked colour.
        assertEquals(0xFF9E9E9E, ((GradientDrawable) map.findViewById(R.id.viewBooked).getBackground()).getColors()[0]);
        pick(map, "1", AlertDialog.BUTTON_POSITIVE);
        pick(map, "2", AlertDialog.BUTTON_NEGATIVE);
        // One male and one female pick. The list shows the seat numbers in the order they were
        // picked.
        assertEquals("1,2", ((TextView) map.findViewById(R.id.txt_Seatname_list)).getText().toString());
        // Two seats at 525 each make 1050.0.
        assertEquals("1050.0", ((TextView) map.findViewById(R.id.fare_total)).getText().toString());
    }

    @Test
    public void atMostTenSeatsArePicked() {
        // Changes the version row for this test only; startStub reloads the data for the next
        // test.
        stub.row("version").put("activity", "1:1,2:1,3:1,4:1,5:1,6:1,7:1,8:1,9:1,10:1,11:1,12:1,13:1,14:1,15:1,16:1,17:1,18:1");
        SeatArrangementActivity map = seatMap(search(home(), 1, 2), 0); // taps pick seats without a gender dialog
        // Eleven taps that skip the booked seats 4 and 8. The eleventh tap is refused.
        for (String no : new String[] {"1", "2", "3", "5", "6", "7", "9", "10", "11", "12", "13"}) {
            seat(map, no).performClick();
        }
        assertEquals(map.getString(R.string.YoucannotselectmorethanTenSeats),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The first ten seats stay picked, and 13 is not added.
        assertEquals("1,2,3,5,6,7,9,10,11,12", ((TextView) map.findViewById(R.id.txt_Seatname_list)).getText().toString());
    }

    @Test
    public void pointsLeadToPaymentWhoseTermsLinkOpensTheTerms() {
        PaymentSelectionActivityV2 pay = toPayment("1");
        // One seat costs 525.0 while no guest details are typed in.
        assertEquals("525.0", payable(pay));
        click(pay, R.id.btn_Pay_Terms);
        TermsConditionActivity terms = next(pay, TermsConditionActivity.class);
        // The terms WebView is the first child of bText.
        WebView page = (WebView) ((ViewGroup) terms.findViewById(R.id.bText)).getChildAt(0);
        // The page is given as data, so getLastLoadData holds it rather than a loaded URL.
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Carry a photo ID"));
    }

    @Test
    public void termsWithoutAStatusShowTheServicesMessage() {
        // The reply carries a message but no status element.
        stub.operation("GetTermsAndConditions", args -> "<NewDataSet><StatusMessage><StatusMessage>Terms are being updated.</StatusMessage></StatusMessage></NewDataSet>");
        start(TermsConditionActivity.class);
        assertEquals("Terms are being updated.", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theDefaultAndATypedCouponChangeThePayableAmount() {
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        assertEquals("1000.0", payable(pay)); // 1050 less WELCOME50
        String amounts = text(pay.findViewById(R.id.tv_ticket_amount).getRootView());
        // The breakdown labels and values are read in screen order through text().
        assertTrue(amounts, amounts.contains("Total Amount :  | 1000.0 | Discount : | 50.0 | GST : | 50.0 | "));
        click(pay, R.id.btn_redeem);
        type(pay, R.id.et_coupon_code, "SAVE10");
        // The typed coupon replaces the default: 1050 less 100 is 950.
        click(pay, R.id.btn_redeem_code);
        assertEquals("Coupon SAVE10 applied: Rs. 100 off.", ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("950.0", payable(pay));
    }

    @Test
    public void theSurchargeIsAddedWhenTheServiceSaysSo() {
        stub.row("version").put("surcharge", "1");
        // The version row turns the surcharge on, and the route row sets Rs. 20.5 a seat.
        stub.row("route").put("surcharge", "20.5");
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        assertEquals("1041.0", payable(pay)); // 1000 and Rs. 20.5 a seat
    }

    @Test
    public void aDiscountWithPaiseShowsWhereTheDecimalMarkIsAComma() {
        stub.row("coupon").put("amount", "12.5"); // the default coupon
        DroppingBoardingSelectionActivity points = points(search(home(), 1, 2), "1", "2");
        Locale locale = Locale.getDefault();
        // Set after the points screen and before payment starts, so only the payment screen
        // formats its amounts with a comma as the decimal mark.
        Locale.setDefault(Locale.GERMANY);
        try {
            PaymentSelectionActivityV2 pay = next(points, PaymentSelectionActivityV2.class);
            fill(pay);
            String amounts = text(pay.findViewById(R.id.tv_ticket_amount).getRootView());
            // The discount must still read 12.5, with a dot.
            assertTrue(amounts, amounts.contains("Discount : | 12.5 | "));
        } finally {
            // Restored in finally so that later tests keep the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anUnpaidGatewayOrderEndsHomeAndFreesTheSeats() throws Exception {
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        // Nine digits are refused with an error on the field.
        type(pay, R.id.et_Pay_PhoneNo, "900000000");
        click(pay, R.id.btn_Pay_Paynow);
        assertEquals(pay.getString(R.string.validMobileNo), ((TextView) pay.findViewById(R.id.et_Pay_PhoneNo)).getError().toString());
        type(pay, R.id.et_Pay_PhoneNo, "9000000001");
        waitFor(() -> pay.findViewById(R.id.btn_Pay_Paynow).isEnabled());
        // Without the terms accepted, Pay Now gives only a toast.
        click(pay, R.id.btn_Pay_Paynow);
        assertEquals(pay.getString(R.string.agreeTandC), ShadowToast.getTextOfLatestToast());
        payNow(pay);
        PayCCAvenueActivity payment = next(pay, PayCCAvenueActivity.class);
        waitFor(() -> new AppPreferences(pay).isLoggedIn()); // the guest, signed in with the password the order answered
        // Without markPaid, the gateway walk ends on its cancel page.
        assertTrue(browse(payment, R.id.web_ticket)[0].contains("/Gateway/Cancel.aspx"));
        // The failure dialog has its own positive button.
        dialog().findViewById(R.id.btnPositive).performClick();
        NavigationDrawerActivity home = next(payment, NavigationDrawerActivity.class);
        assertEquals("Signed in as Asha Rao", ((TextView) home.findViewById(R.id.txt_user)).getText().toString());
        // No booking was recorded.
        assertTrue(stub.booking.ledger.bookings.isEmpty());
        // A second customer blocks the same seats 1 and 2 on the same trip through the app's own
        // client. Status 1 shows that the unpaid order left those seats free.
        String block = new WebServiceClient().callService("BlockSeatV2", new SoapRequestBuilder().buildBlockSeat(0,
                String.valueOf(BookingOperations.trip(1, LocalDate.now())), "Ravi", "0", "1,M|2,M", "ravi@example.com", "9000000002", 21, 1050, 2, ""));
        assertTrue(block, block.contains("<Status>1</Status>"));
    }

    @Test
    public void aPaidGatewayOrderShowsTheTicketAndBooksTheSeats() throws Exception {
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        payNow(pay);
        PayCCAvenueActivity payment = next(pay, PayCCAvenueActivity.class);
        // The order is marked paid before the walk, so the gateway redirects to the ticket page.
        markPaid(payment, R.id.web_ticket);
        String[] ticket = browse(payment, R.id.web_ticket);
        assertTrue(ticket[0].contains("Ticket"));
        BookingLedger.Booking booking = stub.booking.ledger.bookings.get(0);
        // The ticket shows 525 a seat, while the booking total is 1000 after the default coupon.
        assertTrue(ticket[1], ticket[1].contains("PNR: " + booking.pnr) && ticket[1].contains("Seats: 1 (M, Rs. 525), 2 (M, Rs. 525)"));
        assertEquals(new BigDecimal("1000.0"), booking.total);
    }

    @Test
    public void aPassCardPaysAfterItsOtpAndTheSeatsShowBooked() throws Exception {
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        ((CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
        click(pay, R.id.btnReedemCard);
        type(pay, R.id.txtCardNo, "7001000100010002"); // Rs. 300 on it
        click(pay, R.id.btnGenerateOtp);
        // The balance check happens at the service, so the field error appears only when the reply
        // comes.
        waitFor(() -> ((TextView) pay.findViewById(R.id.txtCardNo)).getError() != null);
        assertTrue(((TextView) pay.findViewById(R.id.txtCardNo)).getError().toString().contains("less than the fare"));
        type(pay, R.id.txtCardNo, DEMO_CARD);
        click(pay, R.id.btnGenerateOtp);
        // The button disables itself once an OTP has been sent.
        waitFor(() -> !pay.findViewById(R.id.btnGenerateOtp).isEnabled());
        String otp = stub.log.get(stub.log.size() - 1).replaceAll(".* ", "");
        // Types a code that is certain to differ from the one sent.
        type(pay, R.id.txtOtp, otp.equals("123456") ? "654321" : "123456");
        click(pay, R.id.btnBookCard);
        assertEquals(pay.getString(R.string.validOTPno), ((TextView) pay.findViewById(R.id.txtOtp)).getError().toString());
        type(pay, R.id.txtOtp, otp);
        click(pay, R.id.btnBookCard);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The ticket is shown in the same payment screen.
        PayCCAvenueActivity ticket = next(pay, PayCCAvenueActivity.class);
        String[] page = browse(ticket, R.id.web_ticket);
        assertTrue(page[0].contains("Ticket") && page[1].contains("Total paid: Rs. 1000"));
        // 1000 came off the card, leaving 4000.
        assertEquals(new BigDecimal("4000.0"), stub.booking.passBalances.get(DEMO_CARD));

        // A new search shows seats 1 and 2 as booked.
        SeatArrangementActivity map = seatMap(search(home(), 1, 2), 0);
        assertFalse(seat(map, "1").isEnabled() || seat(map, "2").isEnabled());
    }

    @Test
    public void aBlockIsRefusedForASeatAnEarlierBookingHolds() {
        PaymentSelectionActivityV2 pay = toPayment("1", "2");
        fill(pay);
        BookingLedger.Booking earlier = new BookingLedger.Booking();
        earlier.pnr = stub.booking.ledger.nextPnr();
        earlier.routeId = 1;
        earlier.date = LocalDate.now();
        earlier.mobile = "9000000003";
        earlier.genders.put("2", "M");
        // The earlier booking holds seat 2 on route 1 today. It is added straight into the ledger
        // after the seats were picked, so only the block at payment can notice it.
        stub.booking.ledger.bookings.add(earlier);
        payNow(pay);
        // Waits for the refusal dialog, which is the one with a title view.
        waitFor(() -> dialog().findViewById(R.id.txtTitle) != null);
        assertEquals("Seat 2 is no longer available. Please choose another seat.",
                ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        // No gateway screen was started.
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }
}
