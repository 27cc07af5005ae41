/*
 * Drives the app's round-trip booking from the home screen through both legs' routes, seats and
 * points to either payment screen. It then checks what the service side recorded: bookings in
 * stub.booking.ledger, pass-card balances, seat holds, and the arguments of operations the tests
 * capture. The private helpers build on each other: returnLeg reaches the return leg's routes
 * list, and roundTrip carries it on to seats 2 and 3 and the shared payment screen. free, discard
 * and order let a test probe seats from outside the app, drop the return leg or capture an order.
 * Every test builds its journey again from home().
 */
package com.galnofen.shivshaktitravels.activity;

import static com.galnofen.shivshaktitravels.activity.BookingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.BookingLedger;
import stub.BookingOperations;

/**
 * Robolectric lays every screen of these tests out 800dp tall instead of at its default height.
 */
@Config(qualifiers = "h800dp")
public class RoundTripTest extends AppRun {

    /** Home with Round trip: Mumbai to Pune today, seat 1, back tomorrow; the return leg's routes screen, which opens by itself. */
    private static AvailableRoutesActivity returnLeg() {
        NavigationDrawerActivity home = home();
        ((RadioButton) home.findViewById(R.id.rb_round_trip)).setChecked(true);
        // With Round trip checked, taking seat 1 onward leads to the return leg's
        // AvailableRoutesActivity rather than to payment.
        return listed(next(points(search(home, 1, 2), "1"), AvailableRoutesActivity.class));
    }

    /** The round trip with seats 2 and 3 on the way back: the payment screen of both legs. */
    private static PaymentSelectionActivityV2 roundTrip() {
        // Seats 2 and 3 on the return bus make the return fare 2 × 525 = 1050, the figure the 1525
        // totals below are built on.
        return next(points(returnLeg(), "2", "3"), PaymentSelectionActivityV2.class);
    }

    /** Whether another customer could block these seats ("no,gender|...") of the bus, days from today. */
    private static boolean free(int routeId, int days, String seats) {
        // Calls BlockSeatV2 directly as a second customer outside the app, for the trip
        // BookingOperations.trip gives for the route on that date. A reply holding Status 1 means
        // the hold went through, so false means the seats were already held or booked. A true
        // answer leaves the seats blocked for that customer.
        return new WebServiceClient().callService("BlockSeatV2", new SoapRequestBuilder().buildBlockSeat(0,
                String.valueOf(BookingOperations.trip(routeId, LocalDate.now().plusDays(days))), "Ravi", "0", seats,
                "ravi@example.com", "9000000002", 0, 0, 1, "")).contains("<Status>1</Status>");
    }

    /**
     * Confirms the discard dialog with its positive button; the tests then expect a payment screen
     * for the onward leg alone.
     */
    private static void discard(Activity screen, int button) {
        click(screen, button);
        dialog().findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void aRoundTripPaidWithAPassCardBooksBothLegs() throws Exception {
        AvailableRoutesActivity back = returnLeg();
        // The return leg's list is dated one day after the onward journey, in the EEEE dd MMMM
        // yyyy pattern with the weekday and month spelt out.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy")),
                ((TextView) back.findViewById(R.id.txtViewDate)).getText().toString());
        ListView list = (ListView) back.findViewById(R.id.li_AvailableRoots);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("08:00")); // Pune - Mumbai Express
        PaymentSelectionActivityV2 pay = next(points(back, "2", "3"), PaymentSelectionActivityV2.class);
        fill(pay);
        assertEquals("1525.0", payable(pay)); // 525, and 1050 less WELCOME50 on the way back
        click(pay, R.id.btn_Pay_ViewInfo);
        assertEquals("2", ((TextView) dialog().findViewById(R.id.tv_passenger1)).getText().toString());
        dialog().findViewById(R.id.btn_ok).performClick();
        passCard(pay, stub);
        // The confirm dialog after the pass card names the return leg as Pune To Mumbai, and only
        // its positive button lets the order go on to the ticket page.
        Dialog fares = dialog();
        assertEquals("Pune To Mumbai", ((TextView) fares.findViewById(R.id.city_names1)).getText().toString());
        assertEquals("2", ((TextView) fares.findViewById(R.id.tv_passenger1)).getText().toString());
        assertEquals("525.0", ((TextView) fares.findViewById(R.id.tv_totalamount)).getText().toString());
        ((AlertDialog) fares).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // browse gives the page address at index 0 and its text at index 1, which is how the
        // checks below and in the other tests use them.
        String[] ticket = browse(next(pay, PayCCAvenueActivity.class), R.id.web_ticket);

        // Both legs are stored as separate bookings that share one orderId; index 1 is the return
        // leg, boarding at Swargate.
        List<BookingLedger.Booking> legs = stub.booking.ledger.bookings;
        assertEquals(2, legs.size());
        assertEquals(legs.get(0).orderId, legs.get(1).orderId);
        assertEquals("Swargate to Dadar TT", legs.get(1).boarding + " to " + legs.get(1).dropping);
        assertTrue(ticket[1], ticket[1].contains("PNR: " + legs.get(1).pnr) && ticket[1].contains("Seats: 2 (M, Rs. 525), 3 (M, Rs. 525)"));
        // 3475 = 5000 − 1525; the single-leg test below leaves 4475 = 5000 − 525, so both assert
        // from the same opening card balance.
        assertEquals(new BigDecimal("3475.0"), stub.booking.passBalances.get(DEMO_CARD));

        // After booking, seat 1 on the onward bus shows as taken on a fresh search. On Pune to
        // Mumbai, moved a day ahead with nextDay, seats 2 and 3 are taken as well.
        assertFalse(seat(seatMap(search(home(), 1, 2), 0), "1").isEnabled());
        AvailableRoutesActivity pune = search(home(), 2, 1);
        nextDay(pune);
        SeatArrangementActivity map = seatMap(pune, 0);
        assertFalse(seat(map, "2").isEnabled() || seat(map, "3").isEnabled());
    }

    @Test
    public void aRoundTripThroughTheGatewayEndsUnpaidAndFreesBothLegs() throws Exception {
        PaymentSelectionActivityV2 pay = roundTrip();
        fill(pay);
        payNow(pay);
        PayCCAvenueActivity payment = next(pay, PayCCAvenueActivity.class);
        // While the gateway page is open, both legs' seats are held: neither seat 1 on route 1
        // today nor seat 3 on route 4 tomorrow can be blocked by someone else.
        assertFalse(free(1, 0, "1,M") || free(4, 1, "3,M"));
        // Left unpaid, the gateway page ends at its Cancel page.
        assertTrue(browse(payment, R.id.web_ticket)[0].contains("/Gateway/Cancel.aspx"));
        assertTrue(stub.booking.ledger.bookings.isEmpty());
        // No booking remains, and all three seats can be blocked again, so the cancel released
        // every hold. These calls leave the seats blocked for the other customer, which is why
        // they come last.
        assertTrue(free(1, 0, "1,M") && free(4, 1, "2,M|3,M"));
    }

    /** The round trip's Insert_ConfirmPassBooking order as the app sends it; the test's stand-in answers nothing. */
    private Map<String, String> order() {
        // A concurrent map, because the operation handler fills it while the test thread polls it
        // with waitFor.
        Map<String, String> order = new ConcurrentHashMap<>();
        // Replaces the Insert_ConfirmPassBooking handler, so no booking is made; the tests read
        // only the captured arguments.
        stub.operation("Insert_ConfirmPassBooking", args -> {
            order.putAll(args);
            return "";
        });
        return order;
    }

    @Test
    public void aRoundTripsPassBookingSendsTheReturnLegFromPuneThoughTheCardCheckNamesNoBalance() {
        PaymentSelectionActivityV2 pay = roundTrip();
        fill(pay);
        // the card check as the service answers it (its OTP sent by SMS), but naming no balance
        String check = new WebServiceClient().callService("B2C_CheckValidConfirmPass", new SoapRequestBuilder()
                .buildCheckValidConfirmPass("0", "0", DEMO_CARD, "Asha Rao", "9000000001", "asha@example.com", 3, "", 1525, 1525));
        // The reply was taken from the real handler before this override was registered. The
        // override returns that same reply with the whole CCM_Balance element cut out, so the app
        // must go on with a card check that states no balance.
        stub.operation("B2C_CheckValidConfirmPass", args -> check.replaceAll("<CCM_Balance>.*</CCM_Balance>", ""));
        Map<String, String> order = order();
        passCard(pay, stub);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The booking call follows the fares dialog's positive button, so the test polls until the
        // handler has recorded it.
        waitFor(() -> !order.isEmpty());
        // The return leg must start from city 2, Pune, and end at city 1: the onward cities
        // swapped.
        assertEquals("2 Pune to 1", order.get("ReturnFromCityID") + " " + order.get("ReturnFromCityName") + " to " + order.get("ReturnToCityID"));
    }

    @Test
    public void theReturnLegsPointsArePickedAfresh() {
        // Seat 2 on the first return route, with the positive button passed to pick to answer the
        // dialog it raises.
        SeatArrangementActivity map = seatMap(returnLeg(), 0);
        pick(map, "2", AlertDialog.BUTTON_POSITIVE);
        click(map, R.id.btn_done);
        DroppingBoardingSelectionActivity points = next(map, DroppingBoardingSelectionActivity.class);
        // idle lets the points screen lay out its RecyclerViews, so that getChildAt(0) returns a
        // row.
        idle();
        ((RecyclerView) points.findViewById(R.id.recycler_view_dropping)).getChildAt(0).performClick();
        // A dropping point alone must not move on. Payment opens only once a boarding point is
        // chosen too, so the return leg does not reuse the onward leg's points.
        assertNull(shadowOf(points).peekNextStartedActivity());
        ((RecyclerView) points.findViewById(R.id.recycler_view_boarding)).getChildAt(0).performClick();
        next(points, PaymentSelectionActivityV2.class);
    }

    @Test
    public void aReturnLegDiscardedFromItsRoutesSeatsOrPaymentLeavesTheOnwardLegToPay() throws Exception {
        AvailableRoutesActivity routes = returnLeg();
        // Discarding from the return routes list goes straight to payment for the onward leg
        // alone: 525.0, seat 1's fare.
        discard(routes, R.id.btn_discardReturnTripAvail);
        assertEquals("525.0", payable(next(routes, PaymentSelectionActivityV2.class)));

        SeatArrangementActivity map = seatMap(returnLeg(), 0);
        // The same happens from the return leg's seat map.
        discard(map, R.id.btn_discardReturnTripSeat);
        assertEquals("525.0", payable(next(map, PaymentSelectionActivityV2.class)));

        PaymentSelectionActivityV2 both = roundTrip();
        // From the shared payment screen, discarding reopens payment for the onward leg, and the
        // new screen hides its discard button since no return leg remains.
        discard(both, R.id.btn_discardReturnTrip);
        PaymentSelectionActivityV2 pay = next(both, PaymentSelectionActivityV2.class);
        assertEquals(View.GONE, pay.findViewById(R.id.btn_discardReturnTrip).getVisibility());
        fill(pay);
        payNow(pay);
        PayCCAvenueActivity payment = next(pay, PayCCAvenueActivity.class);
        // markPaid makes the gateway report success, so browse lands on the ticket. The ledger
        // then holds one booking, on route 1, for 525.
        markPaid(payment, R.id.web_ticket);
        browse(payment, R.id.web_ticket);
        assertEquals(1, stub.booking.ledger.bookings.size());
        assertEquals(1, stub.booking.ledger.bookings.get(0).routeId);
        assertEquals(new BigDecimal("525.0"), stub.booking.ledger.bookings.get(0).total);
    }

    @Test
    public void theSecondPaymentScreenShowsTheWalletAndBooksWithAPassCard() throws Exception {
        NavigationDrawerActivity home = home();
        signIn(home);
        next(points(search(home, 1, 2), "1"), PaymentSelectionActivityV2.class);
        // PaymentSelectionActivityV3 is started straight on top of the journey already chosen on
        // the V2 screen.
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        TextView wallet = (TextView) pay.findViewById(R.id.txt_wallet_balance);
        // The wallet balance fills in asynchronously; 550 is the demo customer's balance, which
        // WalletTest asserts too.
        waitFor(() -> wallet.getText().toString().endsWith("550"));
        waitFor(() -> pay.findViewById(R.id.btn_Pay_Paynow).isEnabled());
        passCard(pay, stub);
        String[] ticket = browse(next(pay, PayCCAvenueActivity.class), R.id.web_ticket);
        BookingLedger.Booking booking = stub.booking.ledger.bookings.get(0);
        assertTrue(ticket[1], ticket[1].contains("PNR: " + booking.pnr) && ticket[1].contains("Passenger: Demo User, 9876543210"));
        assertEquals("pass card " + DEMO_CARD, booking.paidBy);
        // A single leg at 525: 5000 − 525 = 4475.
        assertEquals(new BigDecimal("4475.0"), stub.booking.passBalances.get(DEMO_CARD));
    }

    /**
     * Written into the version row's activity field, it turns flags 14 and 18 off and every other
     * flag on. Under it the V3 screen's wallet balance is GONE, as the last test asserts.
     */
    private static final String ONE_NAME_NO_WALLET = "1:1,2:1,3:1,4:1,5:1,6:1,7:1,8:1,9:1,10:1,11:1,12:1,13:1,14:0,15:1,16:1,17:1,18:0";

    @Test
    public void theSecondPaymentScreensPaidGatewayOrderBooksEachLegWithItsPoints() throws Exception {
        stub.row("version").put("activity", ONE_NAME_NO_WALLET);
        roundTrip();
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        fill(pay);
        payNow(pay);
        PayCCAvenueActivity payment = next(pay, PayCCAvenueActivity.class);
        markPaid(payment, R.id.web_ticket);
        String ticket = browse(payment, R.id.web_ticket)[1];
        // Each leg appears with its own points: onward from Dadar TT to Swargate, and the return
        // leg the other way round.
        assertTrue(ticket, ticket.contains("Boarding: Dadar TT</p><p>Dropping: Swargate")
                && ticket.contains("Boarding: Swargate</p><p>Dropping: Dadar TT"));
    }

    @Test
    public void theSecondPaymentScreensRoundTripOrderSendsTheReturnLegFromPune() {
        stub.row("version").put("activity", ONE_NAME_NO_WALLET);
        roundTrip();
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        Map<String, String> order = order();
        fill(pay);
        payNow(pay);
        waitFor(() -> !order.isEmpty());
        // The same rule as on the V2 screen: the return leg runs from city 2, Pune, to city 1.
        assertEquals("2 Pune to 1", order.get("ReturnFromCityID") + " " + order.get("ReturnFromCityName") + " to " + order.get("ReturnToCityID"));
    }

    @Test
    public void theSecondPaymentScreensCardCheckSendsTheNameOnce() {
        stub.row("version").put("activity", ONE_NAME_NO_WALLET);
        roundTrip();
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        Map<String, String> check = new ConcurrentHashMap<>();
        // Captures the card-check arguments and answers with nothing; only the Name argument is
        // checked.
        stub.operation("B2C_CheckValidConfirmPass", args -> {
            check.putAll(args);
            return "";
        });
        fill(pay);
        ((CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
        click(pay, R.id.btnReedemCard);
        type(pay, R.id.txtCardNo, DEMO_CARD);
        click(pay, R.id.btnGenerateOtp);
        waitFor(() -> !check.isEmpty());
        // Compared for equality, so a name repeated or joined to another value fails.
        assertEquals("Asha Rao", check.get("Name"));
    }

    @Test
    public void theSecondPaymentScreenOpenedWithAMobileButNoNameKeepsItsButtons() {
        NavigationDrawerActivity home = home();
        // The demo account keeps its mobile number but gets an empty name before signing in.
        stub.accounts.find("9876543210").name = "";
        signIn(home);
        next(points(search(home, 1, 2), "1"), PaymentSelectionActivityV2.class);
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        click(pay, R.id.btn_Pay_Terms);
        // Reaching the terms screen shows that V3 still wired its buttons despite the missing
        // name.
        next(pay, TermsConditionActivity.class);
    }

    @Test
    public void theSecondPaymentScreenTakesARoundTripUnpaidThroughTheGatewayThenByPassCard() throws Exception {
        stub.row("version").put("activity", ONE_NAME_NO_WALLET);
        roundTrip();
        PaymentSelectionActivityV3 pay = start(PaymentSelectionActivityV3.class);
        assertEquals(View.GONE, pay.findViewById(R.id.txt_wallet_balance).getVisibility());
        fill(pay);
        assertEquals("1525.0", payable(pay));
        payNow(pay);
        // Left unpaid, the gateway page ends at Cancel, as on the V2 screen.
        assertTrue(browse(next(pay, PayCCAvenueActivity.class), R.id.web_ticket)[0].contains("/Gateway/Cancel.aspx"));

        PaymentSelectionActivityV3 again = start(PaymentSelectionActivityV3.class); // the cancelled order freed the seats
        fill(again);
        passCard(again, stub);
        String[] ticket = browse(next(again, PayCCAvenueActivity.class), R.id.web_ticket);
        List<BookingLedger.Booking> legs = stub.booking.ledger.bookings;
        assertEquals(2, legs.size());
        assertEquals(legs.get(0).orderId, legs.get(1).orderId);
        assertEquals(new BigDecimal("3475.0"), stub.booking.passBalances.get(DEMO_CARD)); // the default coupon kept
        // The ticket names the return leg's journey and its two seats at 525 each.
        assertTrue(ticket[1], ticket[1].contains("Journey: Pune to Mumbai") && ticket[1].contains("Seats: 2 (M, Rs. 525), 3 (M, Rs. 525)"));
    }
}
