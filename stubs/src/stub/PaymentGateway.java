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
 * amount, a success page and a success action, and hand the app the URL that order() returns. An
 * order may also have a cancel action, run once when the browser reaches the cancel page unpaid, and
 * a next page that the success page sends the browser on to.
 */
public class PaymentGateway {

    private static class Order {
        String id, kind, successPath;
        BigDecimal amount;
        Runnable onSuccess, onCancel;
        String next;
        boolean paid, done;
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final BookingService service;

    PaymentGateway(BookingService service) {
        this.service = service;
        service.page("/Gateway/Pay.aspx", this::payPage);
        service.page("/Gateway/Cancel.aspx", this::cancelPage);
    }

    /** Registers an order and returns the URL of its payment page. */
    public String order(String kind, BigDecimal amount, String successPath, Runnable onSuccess) {
        return order(kind, amount, successPath, onSuccess, null, null);
    }

    /** As above; onCancel (or null) runs once if the order is cancelled unpaid, next (or null) follows the success page. */
    public String order(String kind, BigDecimal amount, String successPath, Runnable onSuccess, Runnable onCancel, String next) {
        Order order = new Order();
        order.onCancel = onCancel;
        order.next = next;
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
        if (order.next != null) {
            return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + order.next + "\"></head><body>Payment received</body></html>";
        }
        return html("Payment received", "Order " + order.id + ": " + order.kind + ", Rs. " + order.amount.toPlainString() + " paid.");
    }

    private String cancelPage(Map<String, String> args) {
        Order order = orders.get(args.get("order"));
        if (order != null && !order.paid && !order.done) {
            order.done = true;
            if (order.onCancel != null) {
                order.onCancel.run();
            }
        }
        return html("Payment cancelled", "Order " + args.get("order") + " was not paid.");
    }

    private static String html(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body>" + Rows.escape(text) + "</body></html>";
    }
}
