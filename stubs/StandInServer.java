/*
 * A plain stand-in for the phone-call authentication server, which phones people and so can't
 * run here. Nobody is called: a data file says what each phone "answers", and which user changes
 * are pending. Only the calls that the library makes are served; see ../shared/DESIGN.md.
 *
 * Run: java stubs/StandInServer.java PORT DATAFILE
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer
{
    private final Properties m_data = new Properties();
    private final Map<String, Map<String, String>> m_changes = new TreeMap<>();
    private final long m_started = System.currentTimeMillis();

    public static void main(String[] args) throws Exception
    {
        StandInServer server = new StandInServer();
        try (FileReader in = new FileReader(args[1])) {
            server.m_data.load(in);
        }
        for (String key : server.m_data.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            if (parts[0].equals("change") && parts.length == 3) {
                server.m_changes.computeIfAbsent(parts[1], id -> new TreeMap<>())
                    .put(parts[2], server.m_data.getProperty(key));
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("Stand-in server listening on http://localhost:" + args[0] + "/");
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String reply;
        try {
            byte[] text = exchange.getRequestBody().readAllBytes();
            System.out.println("request: " + new String(text, StandardCharsets.UTF_8));
            Element request = (Element)DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text)).getElementsByTagName("request").item(0);
            Element body = request == null ? null : firstChildElement(request);
            String name = body == null ? "" : body.getTagName();
            if (name.equals("authenticationRequest")) {
                reply = authenticate(body);
            } else if (name.equals("userSyncRequest")) {
                reply = pendingChanges();
            } else if (name.equals("userSyncAck")) {
                NodeList ids = body.getElementsByTagName("requestId");
                for (int i = 0; i < ids.getLength(); i++) {
                    m_changes.remove(ids.item(i).getTextContent());
                }
                reply = "";
            } else {
                reply = failure("Unknown request: " + name);
            }
        } catch (Exception e) {
            reply = failure("Could not read the request: " + e.getMessage());
        }
        if (!reply.startsWith("<status")) {
            reply = "<status disposition=\"success\"/>" + reply;
        }
        reply = "<pfMessage><response>" + reply + "</response></pfMessage>";
        System.out.println("reply: " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String authenticate(Element request) throws Exception
    {
        for (String field : new String[] {"username", "phoneNumber"}) {
            if (text(request, field).isEmpty()) {
                return failure(field + " is required");
            }
        }
        Element pinInfo = (Element)request.getElementsByTagName("pinInfo").item(0);
        if (pinInfo == null) {
            return failure("pinInfo is required");
        }
        String keys = m_data.getProperty("phone." + text(request, "phoneNumber"));
        System.out.println("phone " + text(request, "phoneNumber") + " answers: " + keys);
        if (keys == null) {
            return result(false, 11);
        }
        if (!keys.endsWith("#")) {
            return result(false, Integer.parseInt(keys.trim()));
        }
        if (pinInfo.getAttribute("pinMode").equals("standard")) {
            return result(true, 1);
        }
        String digits = keys.substring(0, keys.length() - 1);
        if (digits.isEmpty()) {
            return result(false, 2);
        }
        Element pin = (Element)pinInfo.getElementsByTagName("pin").item(0);
        String format = pin == null ? "" : pin.getAttribute("pinFormat");
        String expected;
        if (format.equals("plainText")) {
            expected = digits;
        } else if (format.equals("sha1")) {
            expected = sha1Hex(pin.getAttribute("sha1Salt") + digits);
        } else if (format.equals("pos1")) {
            expected = sha1Hex(digits);
        } else {
            return result(false, 104);
        }
        return result(pin.getTextContent().equals(expected), 1);
    }

    private String pendingChanges()
    {
        StringBuilder reply = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> change : m_changes.entrySet()) {
            reply.append("<userChange requestId=\"").append(escape(change.getKey())).append("\">");
            for (Map.Entry<String, String> field : change.getValue().entrySet()) {
                String value = field.getValue();
                if (field.getKey().equals("newPin")) {
                    String[] parts = value.split(":", 3);
                    reply.append("<newPin pinFormat=\"").append(escape(parts[0])).append('"');
                    if (parts.length == 3) {
                        reply.append(" sha1Salt=\"").append(escape(parts[1])).append('"');
                    }
                    reply.append('>').append(escape(parts[parts.length - 1])).append("</newPin>");
                } else {
                    reply.append(element(field.getKey(), value));
                }
            }
            long seconds = (System.currentTimeMillis() - m_started) / 1000;
            reply.append(element("secondsSinceChange", String.valueOf(seconds))).append("</userChange>");
        }
        return reply.toString();
    }

    private static String result(boolean authenticated, int callStatus)
    {
        return "<authenticationResponse>" + element("authenticated", authenticated ? "yes" : "no")
            + element("callStatus", String.valueOf(callStatus)) + "</authenticationResponse>";
    }

    private static String failure(String message)
    {
        return "<status disposition=\"failure\"/>" + element("error-id", "1") + element("message", message);
    }

    private static String element(String tag, String text)
    {
        return "<" + tag + ">" + escape(text) + "</" + tag + ">";
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String text(Element parent, String tag)
    {
        org.w3c.dom.Node node = parent.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent();
    }

    private static Element firstChildElement(Element parent)
    {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element)n;
            }
        }
        return null;
    }

    private static String sha1Hex(String text) throws Exception
    {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, hash));
    }
}
