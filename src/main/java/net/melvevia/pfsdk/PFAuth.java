package net.melvevia.pfsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Authenticates users by a phone call made by the server.
 */
public class PFAuth
{
    private PFAuth() {}

    /**
     * Asks the server to phone the user and waits for the result.
     *
     * @param username The user to authenticate.
     * @param countryCode The country code of the phone number, or {@code null}.
     * @param phoneNumber The phone number to call.
     * @param extension The phone extension, or {@code null}.
     * @param pinInfo How the user answers: {@link StandardPinInfo} or one of the PIN kinds.
     * @return The result of the authentication.
     * @throws PFException if the request could not be made or the reply read.
     */
    public static PFAuthResult authenticate(String username, String countryCode,
        String phoneNumber, String extension, PinInfo pinInfo) throws PFException
    {
        // Elements go into the request in this order: username, countryCode, phoneNumber,
        // extension, then pinInfo.
        Element request = PF.newRequest("authenticationRequest");
        PF.appendText(request, "username", username);
        PF.appendText(request, "countryCode", countryCode);
        PF.appendText(request, "phoneNumber", phoneNumber);
        PF.appendText(request, "extension", extension);
        // init must run with this request's document before getPinInfoElement. DOM refuses to
        // append an element created by another document.
        pinInfo.init(request.getOwnerDocument());
        request.appendChild(pinInfo.getPinInfoElement());
        // Unlike syncUsers, a failure disposition does not throw here; PFAuthResult gets the whole
        // reply.
        return new PFAuthResult(PF.send(request.getOwnerDocument()));
    }

    /**
     * A reply of the server.
     */
    public static class Response
    {
        /**
         * The whole reply.
         */
        public final Document document;

        /**
         * The reply's {@code response} element.
         */
        public final Element responseElement;

        /**
         * Whether the status disposition is {@code success}.
         */
        public final boolean statusDispositionSuccess;

        /**
         * Reads the response element and its status from the reply.
         *
         * @throws MalformedMessageException if either is missing.
         */
        Response(Document doc) throws MalformedMessageException
        {
            document = doc;
            // This takes the first response element anywhere in the reply.
            responseElement = (Element)doc.getElementsByTagName("response").item(0);
            if (responseElement == null) {
                throw new MalformedMessageException("Could not find response tag in response.");
            }
            Element status = (Element)responseElement.getElementsByTagName("status").item(0);
            if (status == null) {
                throw new MalformedMessageException("Could not find status tag in response.");
            }
            // A missing disposition attribute reads as "", so it counts as failure.
            statusDispositionSuccess = status.getAttribute("disposition").equals("success");
        }
    }
}
