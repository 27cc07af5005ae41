package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small working replacement of the operator's SOAP booking service, for running the app on this
 * machine. It answers the operations the app calls, computing each answer from stubs/data.xml and
 * from the state that earlier requests changed. Listens on loopback only.
 *
 * Run: java -cp target/test-classes stub.BookingService [port]   (default 8099)
 */
public class BookingService {

    /** The data file: one element per row, one attribute per column. */
    public final List<Map<String, String>> data = new ArrayList<>();
    /** What the SMS and e-mail sender stand-in would have sent, and the exception reports. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Function<Map<String, String>, String>> operations = new LinkedHashMap<>();
    private final Map<String, Function<Map<String, String>, String>> pages = new LinkedHashMap<>();
    private String host;
    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    public AccountOperations accounts;
    public final PaymentGateway gateway = new PaymentGateway(this);
    public WalletOperations wallet;
    public BookingOperations booking;
    private HttpServer server;

    public BookingService(File dataFile) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
        NodeList rows = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < rows.getLength(); i++) {
            if (rows.item(i) instanceof Element) {
                Element row = (Element) rows.item(i);
                Map<String, String> values = new LinkedHashMap<>();
                values.put("", row.getTagName());
                NamedNodeMap attributes = row.getAttributes();
                for (int a = 0; a < attributes.getLength(); a++) {
                    values.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
                }
                data.add(values);
            }
        }
        new AccountOperations(this);
        // booking (issues 4, 5, 6)
        new BookingOperations(this);

        // my bookings and cancellation (issue 7)
        new MyBookingOperations(this);

        // wallet (issue 8)
        new WalletOperations(this);

        // contact us, feedback, gallery, about us (issue 9)
        new InfoOperations(this);

    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new BookingService(new File("stubs/data.xml")).start(port);
        System.out.println("[stub] booking service on http://127.0.0.1:" + port + "/");
    }

    public BookingService start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        handlers.forEach(server::createContext);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the handler of a SOAP operation; it gets the arguments by name. */
    public void operation(String name, Function<Map<String, String>, String> handler) {
        operations.put(name, handler);
    }

    /** Registers a web page (GET) at a path; it gets the query parameters by name and returns HTML. */
    public void page(String path, Function<Map<String, String>, String> handler) {
        pages.put(path, handler);
    }

    /** The address of a page of this service, as the app reaches the service. */
    public String url(String pathAndQuery) {
        return "http://" + host + pathAndQuery;
    }

    /** Registers a handler of its own for the requests under a path (e.g. binary files). */
    public void handler(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    /** The data rows of one kind. */
    public List<Map<String, String>> rows(String kind) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : data) {
            if (row.get("").equals(kind)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first data row of one kind. */
    public Map<String, String> row(String kind) {
        return rows(kind).get(0);
    }

    /** Writes what a stand-in would send or record to the stub's log. */
    public void log(String line) {
        log.add(line);
        System.out.println("[stub] " + line);
    }

    private void handle(HttpExchange exchange) {
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                servePage(exchange);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element call = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
            String op = call.getLocalName();
            Map<String, String> args = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            String reply;
            if (exchange.getRequestURI().getPath().startsWith("/ExceptionService")) {
                log("exception report from " + args.get("ActivityName") + ": " + args.get("StackTrace"));
                reply = "<" + op + "Response><return><response>1</response></return></" + op + "Response>";
            } else if (operations.containsKey(op)) {
                String result;
                synchronized (this) {
                    host = exchange.getRequestHeaders().getFirst("Host");
                    result = operations.get(op).apply(args);
                }
                reply = "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + Rows.escape(result)
                        + "</" + op + "Result></" + op + "Response>";
            } else {
                send(exchange, 500, "unknown operation " + op);
                return;
            }
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                    + "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private void servePage(HttpExchange exchange) {
        Map<String, String> args = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            args.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        Function<Map<String, String>, String> page = pages.get(exchange.getRequestURI().getPath());
        if (page == null) {
            send(exchange, 404, "<html><body>Not found</body></html>");
            return;
        }
        String html;
        synchronized (this) {
            host = exchange.getRequestHeaders().getFirst("Host");
            html = page.apply(args);
        }
        send(exchange, 200, html);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static void send(HttpExchange exchange, int code, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (text.startsWith("<html") ? "text/html" : "text/xml") + "; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
