package net.melvevia.pfsdk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class representing the result of an authentication, built from
 * the server's response.
 */
public class PFAuthResult
{
    /**
     * The codes fall in three groups: 0-6, 10-14 and 100-113. Any other value the server sends is
     * kept as is, and getCallStatusString shows it as "Unknown".
     */
    public static final int CALL_STATUS_UNKNOWN            =   0;
    public static final int CALL_STATUS_PIN_ENTERED        =   1;
    public static final int CALL_STATUS_NO_PIN_ENTERED     =   2;
    public static final int CALL_STATUS_POUND_NOT_PRESSED  =   3;
    public static final int CALL_STATUS_NO_PHONE_INPUT_TIMEOUT = 4;
    public static final int CALL_STATUS_PIN_EXPIRED        =   5;
    public static final int CALL_STATUS_USED_CACHE         =   6;

    public static final int CALL_STATUS_DISCONNECTED       =  10;
    public static final int CALL_STATUS_TIMED_OUT          =  11;
    public static final int CALL_STATUS_INVALID_PHONE_INPUT = 12;
    public static final int CALL_STATUS_GOT_VOICEMAIL      =  13;
    public static final int CALL_STATUS_USER_BLOCKED       =  14;

    public static final int CALL_STATUS_INVALID_PHONE_NUMBER       = 100;
    public static final int CALL_STATUS_PHONE_BUSY                 = 101;
    public static final int CALL_STATUS_CONFIGURATION_ISSUE        = 102;
    public static final int CALL_STATUS_INTERNATIONAL_CALLS_NOT_ALLOWED = 103;
    public static final int CALL_STATUS_PIN_MODE_NOT_ALLOWED       = 104;
    public static final int CALL_STATUS_ACCOUNT_LOCKED             = 105;
    public static final int CALL_STATUS_INVALID_MESSAGE            = 106;
    public static final int CALL_STATUS_INVALID_PHONE_NUMBER_FORMAT = 107;
    public static final int CALL_STATUS_USER_HUNG_UP               = 108;
    public static final int CALL_STATUS_INSUFFICIENT_BALANCE       = 109;
    public static final int CALL_STATUS_EXTENSIONS_NOT_ALLOWED     = 110;
    public static final int CALL_STATUS_INVALID_EXTENSION           = 111;
    public static final int CALL_STATUS_FRAUD_CODE_ENTERED          = 112;
    public static final int CALL_STATUS_ROLLOVER_NOT_ALLOWED        = 113;

    /**
     * These defaults remain whenever the matching tags are absent from a failure response.
     */
    private boolean m_authenticated = false;
    private int m_callStatus  = CALL_STATUS_UNKNOWN;
    private int m_messageErrorId = 0;
    private String m_messageError = null;

    /**
     * Builds the result from the given response.
     *
     * @throws MalformedMessageException if a successful response lacks
     *              the authentication result or the call status.
     */
    protected PFAuthResult(PFAuth.Response response) throws MalformedMessageException
    {
        Element responseElement = response.responseElement;
    
        // On a failed disposition no tag is required, so this path never throws
        // MalformedMessageException. The result is unauthenticated with status 0.
        if (!response.statusDispositionSuccess) {
            // Authenticated is statically false if the status-disposition is
            // failure
            m_authenticated = false;
            m_callStatus = CALL_STATUS_UNKNOWN;


            // Otherwise, try to grab the error id and message.
            Element e = (Element)(responseElement.getElementsByTagName("error-id").item(0));
            if (e != null) {
                Node val = e.getFirstChild();
                if (val != null) {
                    String s = val.getNodeValue();
                    if (s != null) {
                        // The text is parsed as a decimal integer and then unboxed. Surrounding
                        // whitespace or non-numeric text throws NumberFormatException, which is
                        // not a PFException.
                        m_messageErrorId = new Integer(s);
                    }
                }
            }

            // Any "message" element anywhere under the response matches, including nested ones.
            e = (Element)(responseElement.getElementsByTagName("message").item(0));
            if (e != null) {
                Node val = e.getFirstChild();
                if (val != null) {
                    String s = val.getNodeValue();
                    if (s != null) {
                        m_messageError = s;
                    }
                }
            }
            
            return;
        }


        // On success every piece below is mandatory, and each missing piece throws
        // MalformedMessageException. No partly filled result is ever produced.
        Element ae = (Element)(responseElement.getElementsByTagName("authenticationResponse").item(0));
        if (ae == null) {
            throw new MalformedMessageException("Could not find authenticationResponse tag in response.");
        }


        // This search is limited to the authenticationResponse subtree.
        Element e = (Element)(ae.getElementsByTagName("authenticated").item(0));
        if (e == null) {
            throw new MalformedMessageException("Could not find authenticated tag in response.");
        }

        // The first child must be a text node. An element in that position has a null node value
        // and is rejected at the next check.
        Node val = e.getFirstChild();
        if (val == null) {
            throw new MalformedMessageException("Could not find authenticated text value in response.");
        }

        String s = val.getNodeValue();
        if (s == null) {
            throw new MalformedMessageException("Could not find authenticated text value in response.");
        }

        e = (Element)(ae.getElementsByTagName("callStatus").item(0));
        if (e == null) {
            throw new MalformedMessageException("Could not find callStatus tag in response.");
        }

        val = e.getFirstChild();
        if (val == null) {
            throw new MalformedMessageException("Could not find callStatus text value in response.");
        }

        String cs = val.getNodeValue();
        if (cs == null) {
            throw new MalformedMessageException("Could not find callStatus text value in response.");
        }
        // This parses the same way as error-id. For example, "101" becomes CALL_STATUS_PHONE_BUSY.
        // A non-numeric value throws NumberFormatException from the constructor.
        m_callStatus = new Integer(cs);


        // The comparison ignores case, so "YES" and "Yes" authenticate. Any other text, including
        // "true" or " yes", leaves the user unauthenticated.
        m_authenticated = s.toLowerCase().equals("yes");
    }

    /**
     * Indicates whether the user has been authenticated or not.
     *
     * @return {@code true} if the user was authenticated successfully.
     */
    public boolean getAuthenticated() { return m_authenticated; }


    /**
     * Gets an integer representing the call status.  Usually this
     * will match the CALL_STATUS_* constants in the class but it
     * may be another undefined number.  If not found, the result
     * will be {@link #CALL_STATUS_UNKNOWN}.
     *
     * @return The current call status.
     */
    public int getCallStatus() { return m_callStatus; }


    /**
     * Gets an integer representing an error id (if present).
     *
     * @return An error id.
     */
    public int getMessageErrorId() { return m_messageErrorId; }

    /**
     * Gets a text string describing the error (if present).
     *
     * @return An error message.
     */
    public String getMessageError() { return m_messageError; }


    /**
     * Gets the string representing the call status as of calling this
     * method.  This would be an English description of what
     * occurred when the user received an automated phone call.
     *
     * @return A string representing the call status.
     */
    public String getCallStatusString() 
    {
        int callStatus = getCallStatus();
        // This reads the stored status, which is 0 on failure responses, so those always show
        // "Unknown".
        switch (callStatus)
        {
            case CALL_STATUS_UNKNOWN: return "Unknown";
            case CALL_STATUS_PIN_ENTERED: return "A PIN is Entered";
            case CALL_STATUS_NO_PIN_ENTERED: return "No PIN Entered";
            case CALL_STATUS_POUND_NOT_PRESSED: return "# Not Pressed After Entry";
            case CALL_STATUS_NO_PHONE_INPUT_TIMEOUT: return "No Phone Input - Timed Out";
            case CALL_STATUS_PIN_EXPIRED: return "PIN Expired and Not Changed";
            case CALL_STATUS_USED_CACHE: return "Used Cache";

            case CALL_STATUS_DISCONNECTED: return "Call Disconnected";
            case CALL_STATUS_TIMED_OUT: return "Call Timed Out";
            case CALL_STATUS_INVALID_PHONE_INPUT: return "Invalid Phone Input";
            case CALL_STATUS_GOT_VOICEMAIL: return "Got Voicemail";
            case CALL_STATUS_USER_BLOCKED: return "User is Blocked";

            case CALL_STATUS_INVALID_PHONE_NUMBER: return "Invalid Phone Number";
            case CALL_STATUS_PHONE_BUSY: return "Phone Busy";
            case CALL_STATUS_CONFIGURATION_ISSUE: return "Phone Unreachable";
            case CALL_STATUS_INTERNATIONAL_CALLS_NOT_ALLOWED: return "International Calls Not Allowed";
            case CALL_STATUS_PIN_MODE_NOT_ALLOWED: return "PIN Mode Not Allowed";
            case CALL_STATUS_ACCOUNT_LOCKED: return "Account Locked";
            case CALL_STATUS_INVALID_MESSAGE: return "Invalid Message";
            case CALL_STATUS_INVALID_PHONE_NUMBER_FORMAT: return "Invalid Phone Number Format";
            case CALL_STATUS_USER_HUNG_UP: return "User Hung Up the Phone";
            case CALL_STATUS_INSUFFICIENT_BALANCE: return "Insufficient Balance";
            case CALL_STATUS_EXTENSIONS_NOT_ALLOWED: return "Phone Extensions are not allowed";
            case CALL_STATUS_INVALID_EXTENSION: return "Invalid Phone Extension";
            case CALL_STATUS_FRAUD_CODE_ENTERED: return "User entered the fraud code";
            case CALL_STATUS_ROLLOVER_NOT_ALLOWED: return "Call rollover feature is not allowed";
            default:
                // We always return something at this point even if
                // no text description is available.
                return "Unknown";
        }
    }
}
