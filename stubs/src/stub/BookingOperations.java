package stub;

/** Booking operations: the terms and conditions of travel. */
public class BookingOperations {

    private final BookingService service;

    BookingOperations(BookingService service) {
        this.service = service;
        service.operation("GetTermsAndConditions", args -> terms());
    }

    private String terms() {
        return new Rows().row("TermsAndConditions", "TermsAndConditions", service.row("terms").get("text"))
                .status(1, "Success").toString();
    }
}
