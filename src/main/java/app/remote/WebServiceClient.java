/*
 * Posts SOAP requests over HTTP and returns the reply as text, turning any failure into an empty
 * string. Both endpoint addresses come from a properties resource that is read once when the class
 * loads. callService extracts the text of the first element named after the operation plus
 * "Result". callers then run parseXml again on that text to read its fields.
 */
package app.remote;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts SOAP requests to the booking service. Every call blocks, so it runs in doInBackground.
 * A failed call gives "" and never null.
 */
public class WebServiceClient {

    /**
     * Prefixed to the operation name to form the SOAPAction header of callService;
     * callExceptionService sends the name without it.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final Properties SETTINGS = new Properties();

    static {
        // If the resource is missing or unreadable, the error is only printed and the settings
        // stay empty. Every later post then fails inside its own try and returns "".
        try (InputStream in = WebServiceClient.class.getResourceAsStream("/service.properties")) {
            SETTINGS.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply of operation op: the XML document the service returns as its result. */
    public String callService(String op, String body) {
        String reply = post(SETTINGS.getProperty("service.url"), NAMESPACE + op, body);
        // The match is by local name in any namespace, so op "GetSourceCityList" takes the first
        // GetSourceCityListResult element. A failed post gives "", which parses to an empty
        // document with no match, so the result is "" again.
        NodeList results = parseXml(reply).getElementsByTagNameNS("*", op + "Result");
        return results.getLength() > 0 ? results.item(0).getTextContent() : "";
    }

    /** The whole reply of the exception-report service. */
    public String callExceptionService(String op, String body) {
        return post(SETTINGS.getProperty("exception.url"), op, body);
    }

    /** An empty document when the text is not XML. */
    public Document parseXml(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness the wildcard lookup in callService would find nothing.
            factory.setNamespaceAware(true);
            try {
                return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                // Empty or non-XML text gives an empty document, so lookups on it find nothing
                // instead of throwing.
                return factory.newDocumentBuilder().newDocument();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(String url, String soapAction, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, such as a SOAP fault sent with 500, gives "" without reading the
            // error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
