package stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Booking operations: bus search, seat maps, boarding and dropping points, coupons, seat blocks,
 * gateway orders, pass-card bookings, the ticket page, the seat colours and the terms of travel.
 * Buses, seat layouts, points, coupons and pass cards are data; blocked seats, the booking ledger
 * and pass-card balances are state. The app knows a trip (a bus on a date) by one number, its
 * RouteID (also its RouteTimeID): route id * 100000 + the date's epoch day. An order or pass
 * booking of a round trip books both legs, one booking each, under one order id.
 */
public class BookingOperations {

    private static class Seat {
        String no, deck, counter;
        int id, type, row, column, rowSpan;
    }

    /** Seats held for a customer between BlockSeatV2 and the order; an unpaid order frees them. */
    private static class Block {
        int trip;
        String mobile;
        final Map<String, String> seats = new LinkedHashMap<>();
    }

    public final BookingLedger ledger = new BookingLedger();
    /** Pass-card number to its balance. */
    public final Map<String, BigDecimal> passBalances = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Block> blocks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final DateTimeFormatter dayMonthYear = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final BookingService service;

    BookingOperations(BookingService service) {
        this.service = service;
        service.booking = this;
        for (Map<String, String> card : service.rows("passCard")) {
            passBalances.put(card.get("number"), new BigDecimal(card.get("balance")));
        }
        service.operation("GetTermsAndConditions", args -> terms());
        service.operation("GetSeatLayoutColor", args -> seatColors());
        service.operation("GetAvailableRoutes_STax", this::routes);
        service.operation("GetSeatArrangementDetails_STax", this::seatMap);
        service.operation("GetBoardingDropDetails", this::points);
        service.operation("FetchDefaultDiscountCoupon", args -> new Rows().row("DefaultDiscountCoupon", "CouponCode", defaultCoupon()).toString());
        service.operation("ApplyDiscountCoupon", this::applyCoupon);
        service.operation("BlockSeatV2", this::block);
        service.operation("Insert_Order", this::order);
        service.operation("B2C_CheckValidConfirmPass", this::checkPass);
        service.operation("Insert_ConfirmPassBooking", this::passBooking);
        service.operation("B2C_ConfirmPassBookingV2", this::passBookingV2);
        service.page("/Booking/Ticket.aspx", this::ticket);
    }

    public static int trip(int routeId, LocalDate date) {
        return routeId * 100000 + (int) date.toEpochDay();
    }

    private String terms() {
        return new Rows().row("TermsAndConditions", "TermsAndConditions", service.row("terms").get("text"))
                .status(1, "Success").toString();
    }

    private String seatColors() {
        Map<String, String> c = service.row("seatColors");
        return new Rows().row("SeatLayoutColor", "SeatID", 1, "SeatAvailable", c.get("available"), "SeatBooked", c.get("booked"),
                "SeatLadies", c.get("ladies"), "SeatSelected", c.get("selected")).toString();
    }

    private Map<String, String> route(int routeId) {
        for (Map<String, String> route : service.rows("route")) {
            if (Integer.parseInt(route.get("id")) == routeId) {
                return route;
            }
        }
        return null;
    }

    private String cityName(String id) {
        for (Map<String, String> city : service.rows("city")) {
            if (city.get("id").equals(id)) {
                return city.get("name");
            }
        }
        return "";
    }

    /** The seats of the route's layout, deck by deck, row by row. */
    private Map<String, Seat> seats(Map<String, String> route) {
        Map<String, Seat> seats = new LinkedHashMap<>();
        for (Map<String, String> deck : service.rows("layout")) {
            if (!deck.get("id").equals(route.get("layout"))) {
                continue;
            }
            int span = Integer.parseInt(deck.get("rowSpan"));
            List<String> booked = Arrays.asList(deck.get("booked").split(","));
            List<String> ladies = Arrays.asList(deck.get("bookedLadies").split(","));
            int n = 0;
            for (int r = 0; r < Integer.parseInt(deck.get("rows")); r++) {
                for (String column : deck.get("columns").split(",")) {
                    Seat s = new Seat();
                    s.id = seats.size() + 1;
                    s.no = deck.get("prefix") + (++n);
                    s.deck = deck.get("deck");
                    s.type = Integer.parseInt(deck.get("type"));
                    s.row = r * (span + 1) + 1;
                    s.column = Integer.parseInt(column);
                    s.rowSpan = span;
                    s.counter = booked.contains(s.no) ? "M" : ladies.contains(s.no) ? "F" : null;
                    seats.put(s.no, s);
                }
            }
        }
        return seats;
    }

    private static BigDecimal fare(Map<String, String> route, Seat seat) {
        return new BigDecimal(route.get(seat.type == 1 ? "sleeperFare" : "seatFare"));
    }

    /** The tax on a fare, in whole rupees. */
    private static BigDecimal tax(Map<String, String> route, BigDecimal fare) {
        return fare.multiply(new BigDecimal(route.get("tax"))).divide(new BigDecimal(100), 0, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** Seat number to gender of the trip's seats that are sold at the counter, booked or blocked. */
    private Map<String, String> held(int trip) {
        Map<String, String> held = new LinkedHashMap<>();
        for (Seat seat : seats(route(trip / 100000)).values()) {
            if (seat.counter != null) {
                held.put(seat.no, seat.counter);
            }
        }
        held.putAll(ledger.taken(trip / 100000, LocalDate.ofEpochDay(trip % 100000)));
        for (Block block : blocks) {
            if (block.trip == trip) {
                held.putAll(block.seats);
            }
        }
        return held;
    }

    /** "id|name|time#..." of the city's points. */
    private String pointList(String city, String time) {
        StringBuilder list = new StringBuilder();
        for (Map<String, String> point : service.rows("point")) {
            if (point.get("city").equals(city)) {
                list.append(list.length() > 0 ? "#" : "").append(point.get("id")).append('|').append(point.get("name")).append('|').append(time);
            }
        }
        return list.toString();
    }

    private String routes(Map<String, String> args) {
        LocalDate date = LocalDate.parse(args.get("JourneyDate"), dayMonthYear);
        Rows rows = new Rows();
        for (Map<String, String> route : service.rows("route")) {
            if (!route.get("from").equals(args.get("FromCityID")) || !route.get("to").equals(args.get("ToCityID"))
                    || date.isBefore(LocalDate.now())) {
                continue;
            }
            int trip = trip(Integer.parseInt(route.get("id")), date);
            String ac = route.get("busType").equals("0") ? "BaseAc" : "BaseNonAc";
            rows.row("AllRouteBusLists", "CompanyID", route.get("companyId"), "CompanyName", route.get("company"),
                    "FromCityId", route.get("from"), "FromCityName", cityName(route.get("from")), "ToCityId", route.get("to"),
                    "ToCityName", cityName(route.get("to")), "RouteID", trip, "RouteTimeID", trip,
                    "RouteName", route.get("name"), "RouteTime", route.get("time"), "CityTime", route.get("time"),
                    "ArrivalTime", route.get("arrival"), "BusType", route.get("busType"), "BusTypeName", route.get("busTypeName"),
                    "BookingDate", args.get("JourneyDate"), "ArrangementID", route.get("id"), "ArrangementName", route.get("layout"),
                    "BoardingPoints", pointList(route.get("from"), route.get("time")),
                    "DroppingPoints", pointList(route.get("to"), route.get("arrival")),
                    "EmptySeats", seats(route).size() - held(trip).size(), "ReferenceNumber", trip,
                    "RouteAmenities", route.get("amenities"), "IsIncludeTax", 1, "BusSeatType", 0, "ServiceTax", route.get("tax"),
                    "ServiceTaxRoundUp", 0, "IsSameDay", route.get("sameDay"),
                    ac + "Seat", route.get("seatFare"), ac + "Slp", route.get("sleeperFare"));
        }
        return rows.toString();
    }

    private String seatMap(Map<String, String> args) {
        int trip = Integer.parseInt(args.get("RouteID"));
        Map<String, String> route = route(trip / 100000);
        Map<String, String> held = held(trip);
        Rows rows = new Rows();
        for (Seat seat : seats(route).values()) {
            BigDecimal fare = fare(route, seat);
            BigDecimal tax = tax(route, fare);
            rows.row("ITSSeatDetails", "UpLowBerth", seat.deck, "SeatID", seat.id, "SeatNo", seat.no,
                    "IsLadiesSeat", "F".equals(held.get(seat.no)) ? "Y" : "N", "SeatType", seat.type, "SeatCategory", 0,
                    "SeatRate", money(fare.add(tax)), "Row", seat.row, "Column", seat.column, "RowSpan", seat.rowSpan,
                    "ColumnSpan", 0, "BlockType", 0, "Available", held.containsKey(seat.no) ? "N" : "Y", "IsLowPrice", 0,
                    "ServiceTax", money(tax), "TotalFare", money(fare.add(tax)), "BaseFare", money(fare), "StrMsg", "",
                    "Surcharges", route.get("surcharge"));
        }
        return rows.toString();
    }

    private String points(Map<String, String> args) {
        Map<String, String> route = route(Integer.parseInt(args.get("RouteID")) / 100000);
        Rows rows = new Rows();
        for (Map<String, String> point : service.rows("point")) {
            boolean boarding = point.get("city").equals(route.get("from"));
            if (boarding || point.get("city").equals(route.get("to"))) {
                String time = route.get(boarding ? "time" : "arrival");
                rows.row("GetBoardingPointDetails", "PickUpTime", time, "PickUpID", point.get("id"), "PickUpAddress", point.get("address"),
                        "PickUpName", point.get("name"), "PickupPhone", "", "PSI_departTime", time, "PickupDrop", boarding ? 1 : 2,
                        "Latitude", "", "Longitude", "");
            }
        }
        return rows.toString();
    }

    private String defaultCoupon() {
        for (Map<String, String> coupon : service.rows("coupon")) {
            if (coupon.get("default").equals("1")) {
                return coupon.get("code");
            }
        }
        return "";
    }

    /** The fares of each leg's seats, less the coupon where it applies. */
    private String applyCoupon(Map<String, String> args) {
        String code = args.get("CouponCode").trim();
        Map<String, String> coupon = null;
        for (Map<String, String> c : service.rows("coupon")) {
            if (c.get("code").equalsIgnoreCase(code)) {
                coupon = c;
            }
        }
        int trips = Integer.parseInt(args.get("TripCount"));
        Rows rows = new Rows();
        leg(rows, 1, args.get("OnwardRouteID"), args.get("OnwardPassengers"), code, coupon, trips);
        if (trips == 2) {
            leg(rows, 2, args.get("ReturnRouteID"), args.get("ReturnPassengers"), code, coupon, trips);
        }
        return rows.toString();
    }

    private void leg(Rows rows, int journey, String trip, String passengers, String code, Map<String, String> coupon, int trips) {
        Map<String, String> route = route(Integer.parseInt(trip) / 100000);
        Map<String, Seat> seats = seats(route);
        BigDecimal base = BigDecimal.ZERO, tax = BigDecimal.ZERO;
        StringBuilder bases = new StringBuilder(), taxes = new StringBuilder();
        for (String passenger : passengers.split("#")) {
            Seat seat = seats.get(passenger.split(",")[0]);
            if (seat != null) {
                base = base.add(fare(route, seat));
                tax = tax.add(tax(route, fare(route, seat)));
                bases.append(bases.length() > 0 ? "," : "").append(money(fare(route, seat)));
                taxes.append(taxes.length() > 0 ? "," : "").append(money(tax(route, fare(route, seat))));
            }
        }
        String message = "";
        BigDecimal discount = BigDecimal.ZERO;
        if (code.isEmpty()) {
            coupon = null;
        } else if (coupon == null) {
            message = "Invalid coupon code " + code + ".";
        } else if (coupon.get("roundTrip").equals("1") && trips != 2) {
            message = "Coupon " + coupon.get("code") + " is for round trips only.";
            coupon = null;
        } else if (base.compareTo(new BigDecimal(coupon.get("min"))) < 0) {
            message = "Coupon " + coupon.get("code") + " needs a base fare of Rs. " + coupon.get("min") + " or more.";
            coupon = null;
        } else {
            discount = new BigDecimal(coupon.get("amount")).max(base.multiply(new BigDecimal(coupon.get("percent")))
                    .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)).min(base);
            message = "Coupon " + coupon.get("code") + " applied: Rs. " + money(discount) + " off.";
        }
        BigDecimal net = base.subtract(discount);
        rows.row("DefaultDiscountCoupon", "JourneyType", journey, "CouponId", coupon == null ? 0 : coupon.get("id"),
                "CouponCode", coupon == null ? "" : coupon.get("code"), "TotalBaseFare", money(net), "TotalStaxWithOutRoundUp", money(tax),
                "TotalStax", money(tax), "Totalpayableamount", money(net.add(tax)), "TotalDiscount", money(discount),
                "STaxRoundUpAmount", 0, "BaseFareList", bases, "ServiceTaxList", taxes, "RoundUpList", "", "CouponMsg", message,
                "SeatStringPara", "", "DiscountStatus", coupon == null ? 0 : 1, "API_SeatString", "", "NetFare", money(net),
                "CouponName", coupon == null ? "" : coupon.get("name"), "CouponRemark", coupon == null ? "" : coupon.get("remark"));
    }

    /** The first of the seats ("no,gender|...") that the trip does not have free, or null. */
    private String unavailable(int trip, String seatList) {
        Map<String, Seat> seats = seats(route(trip / 100000));
        Map<String, String> held = held(trip);
        for (String seat : seatList.split("\\|")) {
            if (!seats.containsKey(seat.split(",")[0]) || held.containsKey(seat.split(",")[0])) {
                return seat.split(",")[0];
            }
        }
        return null;
    }

    private static Block hold(int trip, String mobile, String seatList) {
        Block block = new Block();
        block.trip = trip;
        block.mobile = mobile;
        for (String seat : seatList.split("\\|")) {
            String[] noGender = seat.split(",");
            block.seats.put(noGender[0], noGender.length > 1 && noGender[1].startsWith("F") ? "F" : "M");
        }
        return block;
    }

    private static String notFree(String seat) {
        return "Seat " + seat + " is no longer available. Please choose another seat.";
    }

    /** Holds the seats for the customer, unless another customer's booking or block holds one of them. */
    private String block(Map<String, String> args) {
        int trip = Integer.parseInt(args.get("ReferenceNumber"));
        blocks.removeIf(b -> b.trip == trip && b.mobile.equals(args.get("MobileNo")));
        String seat = unavailable(trip, args.get("SeatList"));
        if (seat != null) {
            return new Rows().row("ITSBlockSeatV2", "BlockID", 0, "Status", 0, "Message", notFree(seat)).toString();
        }
        blocks.add(hold(trip, args.get("MobileNo"), args.get("SeatList")));
        return new Rows().row("ITSBlockSeatV2", "BlockID", trip + "-" + blocks.size(), "Status", 1, "Message", "Seats blocked.").toString();
    }

    /** The customer's blocks that an order names: the onward leg's and, on a round trip, the return leg's; null if one is gone. */
    private List<Block> legs(Map<String, String> args) {
        List<Block> legs = new ArrayList<>();
        for (String leg : args.containsKey("ReturnRouteID") ? new String[] {"RouteID", "ReturnRouteID"} : new String[] {"RouteID"}) {
            legs.add(blocks.stream().filter(b -> String.valueOf(b.trip).equals(args.get(leg)) && b.mobile.equals(args.get("MobileNo")))
                    .findFirst().orElse(null));
        }
        return legs.contains(null) ? null : legs;
    }

    /**
     * Each leg's blocked seats become a booking in the ledger, the first under this PNR; the legs
     * share its order id and the amount paid, in proportion to their fares.
     */
    private void book(List<Block> legs, Map<String, String> args, BigDecimal amount, String paidBy, String pnr) {
        List<BookingLedger.Booking> booked = new ArrayList<>();
        BigDecimal fares = BigDecimal.ZERO;
        for (Block block : legs) {
            blocks.remove(block);
            String leg = booked.isEmpty() ? "" : "Return";
            BookingLedger.Booking b = new BookingLedger.Booking();
            b.pnr = booked.isEmpty() ? pnr : ledger.nextPnr();
            b.orderId = pnr;
            b.name = args.get("Name");
            b.email = args.get("EmailID");
            b.mobile = args.get("MobileNo");
            AccountOperations.Customer customer = service.accounts.find(b.mobile);
            b.customerId = customer == null ? 0 : customer.id;
            b.routeId = block.trip / 100000;
            b.date = LocalDate.ofEpochDay(block.trip % 100000);
            Map<String, String> route = route(block.trip / 100000);
            Map<String, Seat> seats = seats(route);
            for (Map.Entry<String, String> seat : block.seats.entrySet()) {
                BigDecimal fare = fare(route, seats.get(seat.getKey()));
                b.seats.put(seat.getKey(), fare.add(tax(route, fare)));
                b.genders.put(seat.getKey(), seat.getValue());
                fares = fares.add(fare.add(tax(route, fare)));
            }
            b.paidBy = paidBy;
            b.boarding = args.get(leg + "BoardingPointName");
            b.dropping = args.get(leg + "DroppingPointName");
            booked.add(b);
        }
        BigDecimal left = amount;
        for (BookingLedger.Booking b : booked) {
            BigDecimal fare = b.seats.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            b.total = b == booked.get(booked.size() - 1) ? left : amount.multiply(fare).divide(fares, 2, RoundingMode.HALF_UP);
            left = left.subtract(b.total);
            ledger.bookings.add(b);
            service.log("SMS to " + b.mobile + ": ticket " + b.pnr + " booked, seats " + String.join(",", b.seats.keySet()));
        }
    }

    /** A gateway order for the legs' blocked seats: paid, they are booked; cancelled unpaid, they are free again. */
    private String pay(List<Block> legs, Map<String, String> args, BigDecimal amount, String pnr) {
        return service.gateway.order("bus ticket " + pnr, amount, "/Booking/PaymentSuccess.aspx",
                () -> book(legs, args, amount, "gateway", pnr), () -> blocks.removeAll(legs), service.url("/Booking/Ticket.aspx?pnr=" + pnr));
    }

    private String order(Map<String, String> args) {
        List<Block> legs = legs(args);
        if (legs == null) {
            return new Rows().row("Insert_Order", "OrderNo", 0, "PGURL", "", "StatusMessage",
                    "Your seats are no longer held. Please choose them again.", "Password", "").toString();
        }
        AccountOperations.Customer customer = service.accounts.customerFor(args.get("Name"), args.get("EmailID"), args.get("MobileNo"));
        String pnr = ledger.nextPnr();
        String url = pay(legs, args, new BigDecimal(args.get("TotalAmount")).add(new BigDecimal(args.get("Surcharge"))), pnr);
        return new Rows().row("Insert_Order", "OrderNo", pnr, "PGURL", url, "StatusMessage", "Proceed to payment.",
                "Password", customer.password).toString();
    }

    /** A pass card for the fare: valid with enough balance, it gets an OTP by SMS. */
    private String checkPass(Map<String, String> args) {
        String number = args.get("CardNo").trim();
        BigDecimal balance = passBalances.get(number);
        BigDecimal amount = new BigDecimal(args.get("TotalAmount"));
        String message = balance == null ? "Invalid pass card number."
                : balance.compareTo(amount) < 0 ? "The card's balance of Rs. " + money(balance) + " is less than the fare." : null;
        if (message != null) {
            return new Rows().row("CheckValidConfirmPass", "CardNo", number, "IsValid", 0, "StatusMsg", message).toString();
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(number, otp);
        for (Map<String, String> card : service.rows("passCard")) {
            if (card.get("number").equals(number)) {
                service.log("SMS to " + card.get("mobile") + ": your pass card OTP is " + otp);
            }
        }
        return new Rows().row("CheckValidConfirmPass", "CardNo", number, "CardID", number.substring(number.length() - 4), "OTP", otp,
                "IsValid", 1, "IsPrepaidCard", 1, "CardPayableAmount", money(amount), "CCM_Balance", money(balance),
                "StatusMsg", "OTP sent to the card holder's mobile.").toString();
    }

    /** Why the card can't pay the amount, or null: it must be a pass card whose OTP was sent, with the balance. */
    private String refusal(String number, BigDecimal amount) {
        BigDecimal balance = passBalances.get(number);
        return balance == null ? "Invalid pass card number."
                : !otps.containsKey(number) ? "Please verify the card with its OTP first."
                : balance.compareTo(amount) < 0 ? "The card's balance of Rs. " + money(balance) + " is less than the fare." : null;
    }

    private void charge(String number, BigDecimal amount) {
        otps.remove(number);
        passBalances.put(number, passBalances.get(number).subtract(amount));
    }

    /**
     * Books the blocked seats of the order's legs against a pass card whose OTP was sent; the card's
     * balance pays. Without a pass card number it is the second payment screen's order, paid through
     * the gateway, for the blocked seats of the legs it names.
     */
    private String passBooking(Map<String, String> args) {
        BigDecimal amount = new BigDecimal(args.get("TotalAmount"));
        if (!args.containsKey("CardNo")) {
            return cardOrder(args, amount);
        }
        String number = args.get("CardNo").trim();
        List<Block> legs = legs(args);
        String message = refusal(number, amount) != null ? refusal(number, amount)
                : legs == null ? "Your seats are no longer held. Please choose them again." : null;
        if (message != null) {
            return new Rows().row("ConfirmPassBooking", "OrderID", "", "PGURL", "", "Status", 0, "StrMsg", message).toString();
        }
        charge(number, amount);
        String pnr = ledger.nextPnr();
        book(legs, args, amount, "pass card " + number, pnr);
        return new Rows().row("ConfirmPassBooking", "OrderID", pnr, "M_OrderID", pnr, "PGURL", service.url("/Booking/Ticket.aspx?pnr=" + pnr),
                "Status", 1, "StrMsg", "Booking confirmed.").toString();
    }

    /** An order paid by card through the gateway for the blocked seats of the order's legs (the second payment screen's order). */
    private String cardOrder(Map<String, String> args, BigDecimal amount) {
        List<Block> legs = legs(args);
        if (legs == null) {
            return new Rows().row("Insert_Order_Card", "OrderNo", "", "PGURL", "", "Status", 0, "StatusMessage",
                    "Your seats are no longer held. Please choose them again.").toString();
        }
        String pnr = ledger.nextPnr();
        return new Rows().row("Insert_Order_Card", "OrderNo", pnr, "M_OrderID", pnr, "PGURL", pay(legs, args, amount, pnr),
                "Status", 1, "StatusMessage", "Proceed to payment.").toString();
    }

    /** Books the seats of each leg at once, with no block before, against a pass card whose OTP was sent. */
    private String passBookingV2(Map<String, String> args) {
        String number = args.get("CardNo").trim();
        BigDecimal amount = new BigDecimal(args.get("TotalAmount"));
        String message = refusal(number, amount);
        List<Block> legs = new ArrayList<>();
        for (String leg : args.containsKey("ReturnRouteTimeID") ? new String[] {"", "Return"} : new String[] {""}) {
            int trip = Integer.parseInt(args.get(leg + "RouteTimeID"));
            String seat = unavailable(trip, args.get(leg + "SeatList"));
            message = message != null ? message : seat != null ? notFree(seat) : null;
            legs.add(hold(trip, args.get("MobileNo"), args.get(leg + "SeatList")));
        }
        if (message != null) {
            return new Rows().row("ConfirmPassBooking", "OrderNo", "", "PGURL", "", "Status", 0, "StatusMessage", message).toString();
        }
        charge(number, amount);
        String pnr = ledger.nextPnr();
        book(legs, args, amount, "pass card " + number, pnr);
        return new Rows().row("ConfirmPassBooking", "OrderNo", pnr, "M_OrderID", pnr, "PGURL", service.url("/Booking/Ticket.aspx?pnr=" + pnr),
                "Status", 1, "StatusMessage", "Booking confirmed.").toString();
    }

    /** The ticket page of a booking, with the other leg of its round trip. */
    private String ticket(Map<String, String> args) {
        BookingLedger.Booking first = ledger.find(args.get("pnr"));
        if (first == null) {
            return "<html><head><title>Ticket</title></head><body>No such ticket.</body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><title>Ticket " + first.pnr + "</title></head><body><h2>Shiv Shakti Travels e-ticket</h2>");
        for (BookingLedger.Booking b : ledger.bookings) {
            if (b != first && (b.orderId == null || !b.orderId.equals(first.orderId))) {
                continue;
            }
            Map<String, String> route = route(b.routeId);
            StringBuilder seats = new StringBuilder();
            b.seats.forEach((no, fare) -> seats.append(seats.length() > 0 ? ", " : "").append(no).append(" (").append(b.genders.get(no))
                    .append(", Rs. ").append(money(fare)).append(')'));
            String[][] lines = {{"PNR", b.pnr}, {"Status", b.status}, {"Passenger", b.name + ", " + b.mobile + ", " + b.email},
                    {"Bus", route.get("name") + " (" + route.get("busTypeName") + ")"},
                    {"Journey", cityName(route.get("from")) + " to " + cityName(route.get("to")) + " on " + b.date.format(dayMonthYear)
                            + ", departs " + route.get("time")},
                    {"Boarding", b.boarding}, {"Dropping", b.dropping}, {"Seats", seats.toString()}, {"Total paid", "Rs. " + money(b.total)}};
            for (String[] line : lines) {
                html.append("<p>").append(line[0]).append(": ").append(Rows.escape(String.valueOf(line[1]))).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }
}
