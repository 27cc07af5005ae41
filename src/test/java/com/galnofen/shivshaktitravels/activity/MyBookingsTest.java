/*
 * Robolectric tests of the My bookings list, bus tracking and ticket cancellation, driven through
 * the screens against a stub service with a booking ledger. Some bookings are made through the
 * search and payment screens, and others are written straight into the ledger. The tests check the
 * details shown, refunds under the cancellation policy, the PNR given to the seats that remain
 * after a partial cancellation, the pass-card balance, which seats the seat map frees again, and
 * which refusals each service message covers. The class runs with an 800dp-tall screen qualifier.
 */
package com.galnofen.shivshaktitravels.activity;

import static com.galnofen.shivshaktitravels.activity.BookingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.shivshaktitravels.AppRun;
import com.galnofen.shivshaktitravels.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;

import stub.BookingLedger;

@Config(qualifiers = "h800dp")
public class MyBookingsTest extends AppRun {

    /** A booking of the demo customer in the ledger, as the booking operations add them. */
    private BookingLedger.Booking booked(int route, LocalDate date, String... seats) {
        BookingLedger.Booking b = new BookingLedger.Booking();
        // The PNR and order id take the same next ledger number, so each booking is its own order
        // unless a test changes orderId afterwards.
        b.pnr = b.orderId = stub.booking.ledger.nextPnr();
        b.name = "Demo User";
        b.email = "demo@example.com";
        b.mobile = "9876543210";
        // The customer id is looked up by mobile number, so an account with this number must
        // already exist in the stub.
        b.customerId = stub.accounts.find(b.mobile).id;
        b.routeId = route;
        b.date = date;
        for (String seat : seats) {
            b.seats.put(seat, new BigDecimal("525"));
            b.genders.put(seat, "M");
        }
        // Every seat costs 525, so one seat totals 525 and two seats total 1050.
        b.total = new BigDecimal(525 * seats.length);
        b.paidBy = "gateway";
        b.boarding = "Dadar TT";
        b.dropping = "Swargate";
        stub.booking.ledger.bookings.add(b);
        return b;
    }

    /** Home -> Mumbai to Pune three days ahead: the routes screen. */
    private static AvailableRoutesActivity later() {
        NavigationDrawerActivity home = home();
        click(home, R.id.txt_onward_date);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        LocalDate day = LocalDate.now().plusDays(3);
        // DatePickerDialog counts months from zero while LocalDate counts from one, so March
        // becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the delayed click take effect before the search runs.
        shadowOf(Looper.getMainLooper()).idle(); // the button's click arrives as a message
        return search(home, 1, 2);
    }

    /** Books seats 1 and 2 (Rs. 1000 after the default coupon) through the screens as the demo customer, paid by pass card. */
    private void bookTwoSeats() {
        PaymentSelectionActivityV2 pay = next(points(later(), "1", "2"), PaymentSelectionActivityV2.class);
        fill(pay, "Demo User", "demo@example.com", "9876543210");
        passCard(pay, stub);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(pay, PayCCAvenueActivity.class);
    }

    /** Home -> Cancel ticket -> PNR and e-mail -> the confirmation screen. */
    private static ConfirmCancelActivity cancellation(String pnr, String email) {
        CancellationActivity cancel = menu(home(), R.string.menu_cancellation);
        type(cancel, R.id.et_Pay_PNR, pnr);
        type(cancel, R.id.et_email, email);
        click(cancel, R.id.btn_fetch_ticket);
        return next(cancel, ConfirmCancelActivity.class);
    }

    /** Accepts the terms, confirms and answers Yes. */
    private static void confirm(ConfirmCancelActivity confirm) {
        ((CheckBox) confirm.findViewById(R.id.chk_Pay_AcceptTerms_Confirm)).setChecked(true);
        click(confirm, R.id.btn_confirmCancel);
        // The Yes button of the confirm dialog.
        dialog().findViewById(R.id.btnPositive).performClick();
    }

    /** Home -> My bookings, signed in, with the list loaded. */
    private MyBookingActivity myBookings() {
        NavigationDrawerActivity home = home();
        signIn(home);
        MyBookingActivity bookings = menu(home, R.string.menu_my_bookings);
        waitFor(() -> ((ListView) bookings.findViewById(R.id.li_MyBookings)).getAdapter() != null);
        return bookings;
    }

    private static View row(MyBookingActivity bookings) {
        ListView list = (ListView) bookings.findViewById(R.id.li_MyBookings);
        // Builds a fresh view for the first row, not attached to the list; clicks and text checks
        // act on this view only.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void myBookingsListsTheBookingWithItsDetails() {
        bookTwoSeats();
        MyBookingActivity bookings = myBookings();
        ((ListView) bookings.findViewById(R.id.li_MyBookings)).performItemClick(null, 0, 0);
        String details = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // 1001 is the first PNR the ledger gives in this test.
        assertTrue(details, details.contains("PNR No :\t1001") && details.contains("SeatList :\t1,2")
                && details.contains("Total Fare :\t1000"));
        View row = row(bookings);
        row.findViewById(R.id.btnMoreDetail).performClick();
        TextView more = (TextView) row.findViewById(R.id.tvMoreDetail);
        waitFor(() -> more.getText().length() > 0);
        assertTrue(more.getText().toString(), more.getText().toString().contains("Paid: Rs. 1000 by pass card " + DEMO_CARD));
    }

    @Test
    public void trackMyBusLoadsTheLocationPageOfTheBooking() throws Exception {
        // A booking for today, so there is a trip to track.
        booked(1, LocalDate.now(), "3");
        MyBookingActivity bookings = myBookings();
        row(bookings).findViewById(R.id.btnTrackBuses).performClick();
        WebView web = (WebView) next(bookings, TrackMyBusActivity.class).findViewById(R.id.wvTrackMyBus);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String html = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(html, html.contains("Bus: Mumbai - Pune Express") && html.contains("PNR: 1001"));
    }

    @Test
    public void trackingABookingTheServiceNoLongerHasShowsOneNoDataDialog() {
        BookingLedger.Booking b = booked(1, LocalDate.now(), "3");
        MyBookingActivity bookings = myBookings();
        // The booking is removed after the list has loaded, so the list still shows it but the
        // service no longer knows it.
        stub.booking.ledger.bookings.remove(b);
        row(bookings).findViewById(R.id.btnTrackBuses).performClick();
        next(bookings, TrackMyBusActivity.class);
        // Exactly one dialog must say the data was not found.
        assertEquals("No data found", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withNobodySignedInMyBookingsLeadsToSignIn() {
        MyBookingActivity bookings = menu(home(), R.string.menu_my_bookings);
        assertEquals(bookings.getString(R.string.bookinglogindialog), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        dialog().findViewById(R.id.btnPositive).performClick();
        next(bookings, LoginActivity.class);
    }

    @Test
    public void cancelOneSeatForANewTicketThenTheRestWithTheRefundsOfThePolicy() throws Exception {
        bookTwoSeats();
        // The e-mail is typed in capitals, so the service must match e-mail addresses without
        // regard to case.
        ConfirmCancelActivity confirm = cancellation("1001", "DEMO@example.com");
        click(confirm, R.id.btn_policy);
        WebView policy = (WebView) ((ViewGroup) confirm.findViewById(R.id.bTextconfirm)).getChildAt(0);
        waitFor(() -> shadowOf(policy).getLastLoadData().data.length() > 0);
        assertTrue(shadowOf(policy).getLastLoadData().data.contains("48 hours or more before departure: 10%"));
        // The bus leaves three days ahead, so the 10% deduction applies and 1000 gives 900.
        assertEquals("900 ( 90% )", ((TextView) confirm.findViewById(R.id.tv_refundAmount)).getText().toString());

        click(confirm, R.id.chk_Partial_Cancel);
        ((CheckBox) ((ViewGroup) ((ViewGroup) confirm.findViewById(R.id.llHorizontalul)).getChildAt(0)).getChildAt(0)).setChecked(true);
        confirm(confirm);
        waitFor(() -> ((Button) dialog().findViewById(R.id.btnPositive)).getText().toString().equals("View Ticket"));
        String result = ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString();
        // Half of the 1000 is 500, and 90% of that is 450; the seat left, seat 2, moves to the new
        // PNR 1002.
        assertTrue(result, result.contains("Refund Amount :450") && result.contains("New PNR No:1002"));
        dialog().findViewById(R.id.btnPositive).performClick();
        TicketPrintActivity ticket = next(confirm, TicketPrintActivity.class);
        String html = page(shadowOf((WebView) ticket.findViewById(R.id.web_ticket)).getLastLoadedUrl());
        assertTrue(html, html.contains("PNR: 1002") && html.contains("Status: booked") && html.contains("Seats: 2 (M, Rs. 525)"));
        // The pass card's balance after the 450 refund must equal 4450.
        assertEquals(0, new BigDecimal(4450).compareTo(stub.booking.passBalances.get(DEMO_CARD)));
        SeatArrangementActivity map = seatMap(later(), 0);
        assertTrue(seat(map, "1").isEnabled());
        // Only seat 1 is free again, and seat 2 stays held under PNR 1002.
        assertFalse(seat(map, "2").isEnabled());

        confirm = cancellation("1002", "demo@example.com");
        confirm(confirm);
        TextView message = (TextView) confirm.findViewById(R.id.tv_Message);
        waitFor(() -> message.getText().length() > 0);
        // The whole ticket 1002 is cancelled and its seat's 450 goes back to the pass card.
        assertEquals("Refund Status : Rs. 450 refunded to pass card " + DEMO_CARD + ".  \n\n Ticket Status : Ticket 1002 cancelled.",
                message.getText().toString());
        // Once 1002 is cancelled, seat 2 is free again.
        assertTrue(seat(seatMap(later(), 0), "2").isEnabled());
    }

    @Test
    public void aWrongPnrOrEmailOrADepartedBusIsRefusedWithTheServicesMessage() {
        booked(1, LocalDate.now().plusDays(3), "3");
        // The first booking gets PNR 1001 and leaves three days ahead; the second gets 1002 and
        // left yesterday.
        booked(1, LocalDate.now().minusDays(1), "3");
        for (String[] refused : new String[][] {{"1009", "demo@example.com", "No ticket matches this PNR and e-mail."},
                {"1001", "asha@example.com", "No ticket matches this PNR and e-mail."},
                {"1002", "demo@example.com", "The bus has left; ticket 1002 can no longer be cancelled."}}) {
            CancellationActivity cancel = menu(home(), R.string.menu_cancellation);
            type(cancel, R.id.et_Pay_PNR, refused[0]);
            type(cancel, R.id.et_email, refused[1]);
            // The count is taken before the click, so the wait is for a new toast and not one
            // shown earlier.
            int shown = ShadowToast.shownToastCount();
            click(cancel, R.id.btn_fetch_ticket);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
            // A refusal must not open the confirmation screen.
            assertNull(shadowOf(cancel).getNextStartedActivity());
        }
    }

    @Test
    public void cancellingOnlyTheOnwardLegLeavesTheReturnLegBooked() {
        BookingLedger.Booking onward = booked(1, LocalDate.now().plusDays(3), "3");
        BookingLedger.Booking back = booked(4, LocalDate.now().plusDays(4), "5");
        // The shared order id makes the two bookings one round trip, which is what shows the
        // return-trip checkbox.
        back.orderId = onward.orderId;
        ConfirmCancelActivity confirm = cancellation(onward.pnr, onward.email);
        assertTrue(confirm.findViewById(R.id.chk_return_trip).isShown());
        confirm(confirm);
        // The status is read from the ledger's own booking object, which the cancellation changes
        // in place.
        waitFor(() -> onward.status.equals("cancelled"));
        assertEquals("booked", back.status);
    }
}
