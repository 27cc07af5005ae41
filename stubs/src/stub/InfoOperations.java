package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Contact us, feedback, gallery images and about us. Branches and the company text are data;
 * feedback sent is state. The gallery images are stand-ins: each path under /images/ is a plain
 * placeholder PNG (one solid shape) drawn here.
 */
public class InfoOperations {

    /** The feedback received, one map of the request's arguments each. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    private final BookingService service;

    InfoOperations(BookingService service) {
        this.service = service;
        service.operation("ContactDetailsList", this::contacts);
        service.operation("Send_Feedback", this::sendFeedback);
        service.operation("GetCompanyAboutus", args -> new Rows().row("CompanyAboutus", "Aboutus",
                service.row("about").get("text")).status(1, "Success").toString());
        service.handler("/images/", exchange -> {
            byte[] png = image(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
    }

    /** The branches changed after the given day (dd-MM-yyyy); all of them without a day. */
    private String contacts(Map<String, String> args) {
        LocalDate since = null;
        try {
            since = LocalDate.parse(args.get("ModifyDate").trim(), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (Exception e) {
        }
        Rows rows = new Rows();
        int count = 0;
        for (Map<String, String> b : service.rows("branch")) {
            if (since == null || LocalDate.parse(b.get("modified").substring(0, 10)).isAfter(since)) {
                rows.row("ContactDetailsList", "id", b.get("id"), "CityName", b.get("city"), "CityAreaName", b.get("area"),
                        "Address", b.get("address"), "StateName", b.get("state"), "ContactNumber", b.get("phone"),
                        "EmailID", b.get("email"), "IsHoOffice", b.get("ho"), "IsActive", b.get("active"),
                        "OrderBy", b.get("order"), "Status", 1, "CreateDate", b.get("created"), "ModifyDate", b.get("modified"));
                count++;
            }
        }
        return rows.status(1, count + " contact details changed.").toString();
    }

    private String sendFeedback(Map<String, String> args) {
        feedback.add(new LinkedHashMap<>(args));
        return new Rows().row("SendFeedBack", "StatusMessage", "Thank you, " + args.get("Name") + ". Your feedback no. "
                + feedback.size() + " has been received.", "Status", 1).toString();
    }

    /** A placeholder picture: one solid rectangle whose colour follows the path. */
    private static byte[] image(String path) throws java.io.IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.7f, 0.8f));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
