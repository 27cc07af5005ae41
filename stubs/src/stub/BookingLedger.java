package stub;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The operator's bookings. A booking holds the seats of one bus (route) on one date; a round trip is
 * two bookings, one per leg, with the same orderId. A seat is taken while a booking with status
 * "booked" holds it; cancelling sets the status to "cancelled" and so frees its seats.
 */
public class BookingLedger {

    public static class Booking {
        public String pnr, orderId, name, email, mobile, boarding, dropping, status = "booked";
        /** 0 for a guest. */
        public int customerId;
        /** The route (bus) id of the data file. */
        public int routeId;
        public LocalDate date;
        /** Seat number to the fare of that seat (base fare and tax), in the order booked. */
        public final Map<String, BigDecimal> seats = new LinkedHashMap<>();
        /** Seat number to "M" or "F". */
        public final Map<String, String> genders = new LinkedHashMap<>();
        /** What was paid for the booking (after any coupon), and how: "gateway" or "pass card NUMBER". */
        public BigDecimal total;
        public String paidBy;
    }

    public final List<Booking> bookings = new ArrayList<>();
    private int lastPnr = 1000;

    public Booking find(String pnr) {
        for (Booking b : bookings) {
            if (b.pnr.equals(pnr)) {
                return b;
            }
        }
        return null;
    }

    /** The customer's bookings (by customer id, or by mobile number for guests), oldest first. */
    public List<Booking> of(int customerId, String mobile) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings) {
            if ((customerId > 0 && b.customerId == customerId) || b.mobile.equals(mobile)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Seat number to gender of the seats that booked bookings hold on this bus and date. */
    public Map<String, String> taken(int routeId, LocalDate date) {
        Map<String, String> seats = new LinkedHashMap<>();
        for (Booking b : bookings) {
            if (b.routeId == routeId && b.date.equals(date) && b.status.equals("booked")) {
                seats.putAll(b.genders);
            }
        }
        return seats;
    }

    /** A new PNR. */
    public String nextPnr() {
        return String.valueOf(++lastPnr);
    }
}
