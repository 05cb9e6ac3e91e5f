package net.melvevia.pfsdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The library's singleton.  It is initialized once with the address
 * of the server, and then sends every request to that server.
 */
public class PF
{
    /**
     * Volatile because send reads this without the lock, and it must see the value set by the
     * synchronized init.
     */
    static private volatile URL serverUrl = null;

    private PF() {}

    /**
     * Initializes the library with the address of the server.  This
     * may be done once per JVM.
     *
     * @param url The http or https URL that requests are posted to.
     * @throws AlreadyInitializedException if the library is already
     *     initialized.
     * @throws InitializationException if the URL is not valid.
     */
    public static synchronized void init(String url) throws PFException
    {
        // serverUrl is set only after the URL checks pass, so a failed init can be retried.
        if (serverUrl != null) {
            throw new AlreadyInitializedException("PF is already initialized.");
        }
        try {
            URL parsed = new URL(url);
            // matches tests the whole protocol string, so only "http" or "https" pass. Any other
            // scheme is turned into the same InitializationException.
            if (!parsed.getProtocol().matches("https?")) {
                throw new MalformedURLException("Not an http or https URL: " + url);
            }
            serverUrl = parsed;
        } catch (MalformedURLException e) {
            throw new InitializationException("The server URL is not valid.", e);
        }
    }

    /**
     * Runs one user sync round on the calling thread: each pending
     * change is handed to the handler, and the changes it took are
     * acknowledged to the server.  The others stay on the server for
     * a later round.
     *
     * @param handler The handler that receives each change.
     * @throws GeneralFailureException if the server refuses a request.
     */
    public static void syncUsers(UserSyncHandler handler) throws PFException
    {
        // A failure disposition throws here, before any change reaches the handler.
        Element changes = sendOrFail(newRequest("userSyncRequest")).responseElement;
        Element ack = newRequest("userSyncAck");
        // getElementsByTagName walks all descendants in document order, so changes reach the
        // handler in reply order.
        NodeList list = changes.getElementsByTagName("userChange");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element change = (Element)list.item(i);
            UserSyncHandler.ChangedInfo info = new UserSyncHandler.ChangedInfo();
            info.requestId = change.getAttribute("requestId");
            info.username = childText(change, "username");
            // When newPin is absent, info.newPin stays null. If fromElement throws, the round ends
            // before any acknowledgement is sent, so changes taken earlier stay pending too.
            Element newPin = (Element)change.getElementsByTagName("newPin").item(0);
            if (newPin != null) {
                info.newPin = NewPin.fromElement(newPin);
            }
            // Any text other than "yes" gives false. A missing element leaves the field null.
            String pinChangeRequired = childText(change, "pinChangeRequired");
            if (pinChangeRequired != null) {
                info.pinChangeRequired = pinChangeRequired.equals("yes");
            }
            info.phoneNumber = childText(change, "phoneNumber");
            info.extension = childText(change, "extension");
            info.countryCode = childText(change, "countryCode");
            // Non-numeric text makes Long.valueOf throw NumberFormatException, which is not a
            // PFException. It ends the round with nothing acknowledged.
            String seconds = childText(change, "secondsSinceChange");
            if (seconds != null) {
                info.secondsSinceChange = Long.valueOf(seconds);
            }

            // A skip counts as not taken. Any other exception from the handler ends the round with
            // nothing acknowledged.
            boolean taken;
            try {
                taken = handler.onChangedInfo(info);
            } catch (UserSyncHandler.ChangedInfoSkippedException e) {
                taken = false;
            }
            if (taken) {
                appendText(ack, "requestId", info.requestId);
            }
        }
        // The acknowledgement is sent only when at least one change was taken, so a round with
        // none makes a single request.
        if (ack.hasChildNodes()) {
            sendOrFail(ack);
        }
    }

    /**
     * Starts a request document, {@code <pfMessage><request>BODY</request></pfMessage>},
     * and returns its BODY element.
     */
    static Element newRequest(String bodyTag) throws XMLException
    {
        // Each request gets its own document, so the body element's owner document is the whole
        // message.
        Document doc = newBuilder().newDocument();
        Element request = doc.createElement("request");
        doc.appendChild(doc.createElement("pfMessage")).appendChild(request);
        return (Element)request.appendChild(doc.createElement(bodyTag));
    }

    /**
     * Appends a child element holding the given text, empty when null.
     */
    static void appendText(Element parent, String tag, String textOrNull)
    {
        Element e = parent.getOwnerDocument().createElement(tag);
        // Null becomes an empty element, so the tag is always present and the server sees null and
        // "" alike.
        e.setTextContent(textOrNull == null ? "" : textOrNull);
        parent.appendChild(e);
    }

    /**
     * Posts the request document to the server and returns its reply.
     *
     * @throws InitializationException if {@link #init(String)} has not been called.
     * @throws CommunicationException on an I/O failure or an HTTP status other than 200.
     * @throws XMLException if the reply is not well-formed XML.
     * @throws MalformedMessageException if the reply has no response or status.
     */
    static PFAuth.Response send(Document request) throws PFException
    {
        // Read once into a local, so the null check and the connection use the same value.
        URL url = serverUrl;
        if (url == null) {
            throw new InitializationException("PF.init has not been called.");
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // The default transformer writes XML as UTF-8, which matches the Content-Type header.
            TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(request), new StreamResult(out));
            // The body must be complete before getResponseCode, which sends the request and waits
            // for the reply.
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CommunicationException("The server answered with HTTP status "
                    + conn.getResponseCode() + ".");
            }
            // Response throws MalformedMessageException when the response or status element is
            // missing.
            return new PFAuth.Response(newBuilder().parse(conn.getInputStream()));
        } catch (IOException e) {
            throw new CommunicationException("Could not communicate with the server.", e);
        } catch (SAXException e) {
            throw new XMLException("The server's reply is not well-formed XML.", e);
        } catch (TransformerException e) {
            throw new XMLException("Could not write the request.", e);
        }
    }

    /**
     * Sends the request that the given body element belongs to.
     *
     * @throws GeneralFailureException if the server answers with a failure disposition.
     */
    private static PFAuth.Response sendOrFail(Element body) throws PFException
    {
        PFAuth.Response response = send(body.getOwnerDocument());
        if (!response.statusDispositionSuccess) {
            // The message text becomes the exception message, or null when the reply has none.
            throw new GeneralFailureException(childText(response.responseElement, "message"));
        }
        return response;
    }

    /**
     * Gets the text of the first element with the given tag under the
     * parent, or null if there is none.
     */
    private static String childText(Element parent, String tag)
    {
        // This searches all descendants, not only direct children, so the first match in document
        // order wins.
        Element e = (Element)parent.getElementsByTagName(tag).item(0);
        return e == null ? null : e.getTextContent();
    }

    private static DocumentBuilder newBuilder() throws XMLException
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new XMLException("No XML parser is available.", e);
        }
    }
}
