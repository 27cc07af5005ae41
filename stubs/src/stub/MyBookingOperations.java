package stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My bookings and cancellation: a customer's bookings and their journey details, the bus-location
 * page, the cancellation policy, and full and partial cancellation. Works on the booking ledger:
 * a cancelled booking frees its seats; a partial cancellation moves the seats kept to a new PNR.
 * The charge by hours before departure is data (cancelPolicy rows); the refund goes back to the
 * pass card that paid, or is recorded in refunds for the gateway to pay back.
 */
public class MyBookingOperations {

    /** PNR of each cancelled booking (or cancelled part of one) to the amount refunded. */
    public final Map<String, BigDecimal> refunds = new LinkedHashMap<>();
    /** The name prefixes of a request's onward and return leg. */
    private static final String[] LEGS = {"", "Return"};
    private final BookingService service;
    private final BookingLedger ledger;

    MyBookingOperations(BookingService service) {
        this.service = service;
        ledger = service.booking.ledger;
        service.operation("Fetch_MyBookings", this::myBookings);
        service.operation("GetPassengerJourneyDetail", this::journeyDetail);
        service.operation("GetBusLocation", this::busLocation);
        service.page("/Booking/BusLocation.aspx", this::locationPage);
        service.operation("GetCancellationPolicy", args -> new Rows().row("GetCancellationPolicy", "CancellationPolicy", policy())
                .status(1, "Success").toString());
        service.operation("FetchTicketDetails", this::ticketDetails);
        service.operation("PartialCancellationDetails", this::partialDetails);
        service.operation("ConfirmCancellation", this::cancel);
        service.operation("PartialConfirmCancellation", this::partialCancel);
    }

    private Map<String, String> route(int routeId) {
        for (Map<String, String> route : service.rows("route")) {
            if (route.get("id").equals(String.valueOf(routeId))) {
                return route;
            }
        }
        return null;
    }

    private String subRoute(Map<String, String> route) {
        String[] names = new String[2];
        for (Map<String, String> city : service.rows("city")) {
            names[0] = city.get("id").equals(route.get("from")) ? city.get("name") : names[0];
            names[1] = city.get("id").equals(route.get("to")) ? city.get("name") : names[1];
        }
        return names[0] + " - " + names[1];
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** The policy's charge in percent for cancelling now, or null once the bus has left. */
    private BigDecimal charge(BookingLedger.Booking b) {
        Map<String, String> route = route(b.routeId);
        LocalDateTime departure = LocalDateTime.of(b.date.plusDays(route.get("sameDay").equals("1") ? 1 : 0),
                LocalTime.parse(route.get("time")));
        LocalDateTime now = LocalDateTime.now();
        for (Map<String, String> rule : service.rows("cancelPolicy")) {
            if (now.isBefore(departure) && Duration.between(now, departure).toHours() >= Long.parseLong(rule.get("hours"))) {
                return new BigDecimal(rule.get("charge"));
            }
        }
        return null;
    }

    private static BigDecimal refund(BigDecimal amount, BigDecimal charge) {
        return amount.multiply(new BigDecimal(100).subtract(charge)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /** The part of what was paid that falls on these seats. */
    private static BigDecimal share(BookingLedger.Booking b, List<String> seats) {
        BigDecimal all = BigDecimal.ZERO, part = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> seat : b.seats.entrySet()) {
            all = all.add(seat.getValue());
            part = seats.contains(seat.getKey()) ? part.add(seat.getValue()) : part;
        }
        return b.total.multiply(part).divide(all, 2, RoundingMode.HALF_UP);
    }

    /** Why the booking can't be cancelled, or null. */
    private String refusal(BookingLedger.Booking b, String email) {
        return b == null || (email != null && !b.email.equalsIgnoreCase(email.trim())) ? "No ticket matches this PNR and e-mail."
                : !b.status.equals("booked") ? "Ticket " + b.pnr + " is already cancelled."
                : charge(b) == null ? "The bus has left; ticket " + b.pnr + " can no longer be cancelled." : null;
    }

    /** The signed-in customer's booking with the PNR of the request, or null. */
    private BookingLedger.Booking owned(Map<String, String> args) {
        AccountOperations.Customer c = service.accounts.byId(args.get("UserID"));
        BookingLedger.Booking b = ledger.find(args.get("PNRNo"));
        return c != null && b != null && ledger.of(c.id, c.mobile).contains(b) ? b : null;
    }

    private String myBookings(Map<String, String> args) {
        AccountOperations.Customer c = service.accounts.byId(args.get("UserID"));
        if (c == null || !c.email.equalsIgnoreCase(args.get("SessionKey")) || !c.password.equals(args.get("SessionToken"))) {
            return new Rows().status(0, "Please sign in again.").toString();
        }
        Rows rows = new Rows();
        for (BookingLedger.Booking b : ledger.of(c.id, c.mobile)) {
            Map<String, String> route = route(b.routeId);
            boolean booked = b.status.equals("booked");
            rows.row("MyBookingData", "OrderID", b.orderId, "PNRNo", b.pnr, "OrderStatus", booked ? 2 : 4,
                    "strOrderStatus", booked ? "Booked" : "Cancelled", "CustName", b.name, "CustEmail", b.email,
                    "PNRAmount", b.total.setScale(0, RoundingMode.HALF_UP), "SubRoute", subRoute(route),
                    "SeatList", String.join(",", b.seats.keySet()), "JourneyDate", b.date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                    "CityTime", route.get("time"), "PickupTime", route.get("time"), "PickupName", b.boarding);
        }
        return rows.status(1, "").toString();
    }

    private String journeyDetail(Map<String, String> args) {
        BookingLedger.Booking b = owned(args);
        if (b == null) {
            return new Rows().row("PassengerJourneyDetail", "PassengerJourneyDetailString", "", "STATUS", 0, "Message", "No such booking.").toString();
        }
        Map<String, String> route = route(b.routeId);
        StringBuilder seats = new StringBuilder();
        b.genders.forEach((no, gender) -> seats.append(seats.length() > 0 ? ", " : "").append(no).append(" (").append(gender).append(')'));
        String detail = "Bus: " + route.get("name") + " (" + route.get("busTypeName") + ")\nBoarding: " + b.boarding + " at "
                + route.get("time") + "\nDropping: " + b.dropping + " at " + route.get("arrival") + "\nSeats: " + seats
                + "\nPaid: Rs. " + money(b.total) + " by " + b.paidBy + "\nStatus: " + b.status;
        return new Rows().row("PassengerJourneyDetail", "PassengerJourneyDetailString", detail, "STATUS", 1, "Message", "").toString();
    }

    /** The location page of the customer's booking; no rows for a booking the customer doesn't have. */
    private String busLocation(Map<String, String> args) {
        BookingLedger.Booking b = owned(args);
        if (b == null) {
            return new Rows().toString();
        }
        boolean booked = b.status.equals("booked");
        return new Rows().row("BusLocation", "URL", booked ? service.url("/Booking/BusLocation.aspx?pnr=" + b.pnr) : "",
                "STATUS", booked ? 1 : 0, "Message", booked ? "" : "Ticket " + b.pnr + " is cancelled.").toString();
    }

    /** Stand-in for the operator's live bus-location page: a plain page naming the bus and the PNR. */
    private String locationPage(Map<String, String> args) {
        BookingLedger.Booking b = ledger.find(args.get("pnr"));
        return "<html><head><title>Bus location</title></head><body>" + (b == null ? "No such ticket."
                : "<p>Bus: " + Rows.escape(route(b.routeId).get("name")) + "</p><p>PNR: " + b.pnr + "</p>") + "</body></html>";
    }

    private String policy() {
        StringBuilder html = new StringBuilder("<p>Cancellation charges, in percent of the fare paid:</p><ul>");
        for (Map<String, String> rule : service.rows("cancelPolicy")) {
            html.append("<li>").append(rule.get("label")).append(": ").append(rule.get("charge")).append("%</li>");
        }
        return html.append("</ul>").toString();
    }

    /** The ticket's legs (the PNR's booking, then the other leg of its order) and the refund of each. */
    private String ticketDetails(Map<String, String> args) {
        BookingLedger.Booking ticket = ledger.find(args.get("PNRNo"));
        String refusal = refusal(ticket, args.get("EmailID"));
        if (refusal != null) {
            return new Rows().status(0, refusal).toString();
        }
        List<BookingLedger.Booking> legs = new ArrayList<>(List.of(ticket));
        for (BookingLedger.Booking b : ledger.bookings) {
            if (b != ticket && b.orderId.equals(ticket.orderId) && refusal(b, null) == null) {
                legs.add(b);
            }
        }
        Rows rows = new Rows();
        for (BookingLedger.Booking b : legs) {
            Map<String, String> route = route(b.routeId);
            BigDecimal charge = charge(b);
            BigDecimal refund = refund(b.total, charge);
            rows.row("TicketDetails", "FromCityID", route.get("from"), "ToCityID", route.get("to"),
                    "OrderAmount", money(legs.stream().map(leg -> leg.total).reduce(BigDecimal.ZERO, BigDecimal::add)),
                    "PNRAmount", money(b.total), "RefundAmount", money(refund), "RefundCharges", money(b.total.subtract(refund)),
                    "RefundPer", new BigDecimal(100).subtract(charge), "SeatNames", String.join(",", b.seats.keySet()),
                    "JourneyDate", b.date, "SubRoute", subRoute(route), "PNRNo", b.pnr, "OrderDetailID", b.pnr,
                    "OrderID", b.orderId, "TotalPax", b.seats.size(), "CustName", b.name, "CustMobile", b.mobile);
        }
        return rows.status(1, "").toString();
    }

    /** The seats of a leg's request (prefix "" or "Return"); null when the request has no such leg. */
    private static List<String> seats(Map<String, String> args, String prefix) {
        return args.containsKey(prefix + "PNRNo") ? Arrays.asList(args.get(prefix + "SeatNames").split(",")) : null;
    }

    /** Why the chosen seats of the request's legs can't be cancelled, or null; emailTag names the e-mail to match, if any. */
    private String refusal(Map<String, String> args, String emailTag) {
        for (String prefix : LEGS) {
            List<String> seats = seats(args, prefix);
            BookingLedger.Booking b = seats == null ? null : ledger.find(args.get(prefix + "PNRNo"));
            String refusal = seats == null ? null : refusal(b, emailTag == null ? null : args.get(prefix + emailTag));
            if (refusal != null) {
                return refusal;
            }
            for (String seat : seats == null ? List.<String>of() : seats) {
                if (!b.seats.containsKey(seat)) {
                    return "Seat " + seat + " is not on ticket " + b.pnr + ".";
                }
            }
        }
        return null;
    }

    /** The refund of the chosen seats of each leg. */
    private String partialDetails(Map<String, String> args) {
        String refusal = refusal(args, "EmailID");
        if (refusal != null) {
            return new Rows().status(0, refusal).toString();
        }
        Rows rows = new Rows();
        for (String prefix : LEGS) {
            List<String> seats = seats(args, prefix);
            if (seats != null) {
                BookingLedger.Booking b = ledger.find(args.get(prefix + "PNRNo"));
                BigDecimal charge = charge(b);
                rows.row("CancellationDetails", "Cancel_SeatList", String.join(",", seats), "PNRNo", b.pnr, "M_OrderID", b.orderId,
                        "OrderID", b.orderId, "OrderDetailID", b.pnr, "CustID", b.customerId,
                        "RefundAmount", money(refund(share(b, seats), charge)), "RefundPer", new BigDecimal(100).subtract(charge));
            }
        }
        return rows.status(1, "").toString();
    }

    /** Cancels the booking and refunds it; returns where the refund went. */
    private String cancel(BookingLedger.Booking b, BigDecimal refund) {
        b.status = "cancelled";
        refunds.put(b.pnr, refund);
        String to = "to the account you paid from";
        if (b.paidBy.startsWith("pass card ")) {
            to = "to " + b.paidBy;
            service.booking.passBalances.merge(b.paidBy.substring("pass card ".length()), refund, BigDecimal::add);
        }
        service.log("SMS to " + b.mobile + ": ticket " + b.pnr + " (seats " + String.join(",", b.seats.keySet()) + ") cancelled, Rs. "
                + money(refund) + " refunded " + to);
        return "Rs. " + money(refund) + " refunded " + to + ".";
    }

    /** Full cancellation of the ticket's onward leg (PNRNo) and/or return leg (ReturnPNRNo). */
    private String cancel(Map<String, String> args) {
        List<BookingLedger.Booking> legs = new ArrayList<>();
        for (String pnr : new String[] {args.get("PNRNo"), args.get("ReturnPNRNo")}) {
            if (!pnr.isEmpty()) {
                BookingLedger.Booking b = ledger.find(pnr);
                String refusal = refusal(b, null);
                if (refusal != null || !b.orderId.equals(args.get("OrderID"))) {
                    return new Rows().status(0, refusal != null ? refusal : "Ticket " + pnr + " is not of this order.").toString();
                }
                legs.add(b);
            }
        }
        StringBuilder refunded = new StringBuilder(), cancelled = new StringBuilder();
        for (BookingLedger.Booking b : legs) {
            refunded.append(refunded.length() > 0 ? " " : "").append(cancel(b, refund(b.total, charge(b))));
            cancelled.append(cancelled.length() > 0 ? ", " : "").append(b.pnr);
        }
        return new Rows().status(1, "Cancelled.").row("CancellationDetails", "RefundStatusMsg", refunded,
                "StatusMsg", "Ticket " + cancelled + " cancelled.").toString();
    }

    /** Cancels the chosen seats of each leg; the seats kept get a new PNR, whose ticket page is answered. */
    private String partialCancel(Map<String, String> args) {
        String refusal = refusal(args, null);
        if (refusal != null) {
            return new Rows().status(0, refusal).toString();
        }
        Rows rows = new Rows().status(1, "");
        String ticket = "";
        for (String prefix : LEGS) {
            List<String> seats = seats(args, prefix);
            if (seats == null) {
                continue;
            }
            BookingLedger.Booking b = ledger.find(args.get(prefix + "PNRNo"));
            BigDecimal share = share(b, seats);
            BigDecimal refund = refund(share, charge(b));
            BookingLedger.Booking kept = null;
            if (seats.size() < b.seats.size()) {
                kept = new BookingLedger.Booking();
                kept.pnr = ledger.nextPnr();
                kept.orderId = b.orderId;
                kept.name = b.name;
                kept.email = b.email;
                kept.mobile = b.mobile;
                kept.customerId = b.customerId;
                kept.routeId = b.routeId;
                kept.date = b.date;
                kept.boarding = b.boarding;
                kept.dropping = b.dropping;
                kept.paidBy = b.paidBy;
                kept.total = b.total.subtract(share);
                for (String seat : new ArrayList<>(b.seats.keySet())) {
                    if (!seats.contains(seat)) {
                        kept.seats.put(seat, b.seats.remove(seat));
                        kept.genders.put(seat, b.genders.remove(seat));
                    }
                }
                b.total = share;
                ledger.bookings.add(kept);
                ticket = ticket.isEmpty() ? service.url("/Booking/Ticket.aspx?pnr=" + kept.pnr) : ticket;
            }
            rows.row("ConfirmCancellation", "Status", 1, "NewPNRNO", kept == null ? 0 : kept.pnr, "RefundAmount", money(refund),
                    "Message", "Seats " + String.join(",", seats) + " of ticket " + b.pnr + " cancelled. " + cancel(b, refund));
        }
        return rows.row("TicketPrint", "TicketPrint", ticket).toString();
    }
}
