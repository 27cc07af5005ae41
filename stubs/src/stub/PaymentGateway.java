package stub;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the payment gateway (billing), which can't be had here. It serves the payment page
 * of an order and answers unpaid: the page sends the browser to the cancel page, unless a test's own
 * call to markPaid(orderId) has marked that order paid; then it sends the browser to the order's
 * success page, which runs the order's success action once (a wallet recharge credits the wallet).
 * Operations that take a payment (a wallet recharge, a booking) register an order with a kind, an
 * amount, a success page and a success action, and hand the app the URL that order() returns.
 */
public class PaymentGateway {

    private static class Order {
        String id, kind, successPath;
        BigDecimal amount;
        Runnable onSuccess;
        boolean paid, done;
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final BookingService service;

    PaymentGateway(BookingService service) {
        this.service = service;
        service.page("/Gateway/Pay.aspx", this::payPage);
        service.page("/Gateway/Cancel.aspx", args -> html("Payment cancelled", "Order " + args.get("order") + " was not paid."));
    }

    /** Registers an order and returns the URL of its payment page. */
    public String order(String kind, BigDecimal amount, String successPath, Runnable onSuccess) {
        Order order = new Order();
        order.id = String.valueOf(orders.size() + 1);
        order.kind = kind;
        order.amount = amount;
        order.successPath = successPath;
        order.onSuccess = onSuccess;
        orders.put(order.id, order);
        service.page(successPath, this::successPage);
        return service.url("/Gateway/Pay.aspx?order=" + order.id);
    }

    /** A test's own call: the customer has paid this order. */
    public void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    private String payPage(Map<String, String> args) {
        Order order = orders.get(args.get("order"));
        if (order == null) {
            return html("Payment", "No such order.");
        }
        String next = service.url((order.paid ? order.successPath : "/Gateway/Cancel.aspx") + "?order=" + order.id);
        return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body>Order " + order.id
                + ": " + order.kind + ", Rs. " + order.amount.toPlainString() + "</body></html>";
    }

    private String successPage(Map<String, String> args) {
        Order order = orders.get(args.get("order"));
        if (order == null || !order.paid) {
            return html("Payment", "This order has not been paid.");
        }
        if (!order.done) {
            order.done = true;
            order.onSuccess.run();
        }
        return html("Payment received", "Order " + order.id + ": " + order.kind + ", Rs. " + order.amount.toPlainString() + " paid.");
    }

    private static String html(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body>" + Rows.escape(text) + "</body></html>";
    }
}
