package net.melvevia.pfsdk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class for dealing with new PINs coming from an authentication
 * request.
 * <p>
 * To determine the type of PIN, check the class of the object with
 * {@link java.lang.Object#getClass() getClass} or {@code instanceof}.
 * Available classes are: {@link net.melvevia.pfsdk.SHA1NewPin SHA1NewPin},
 * {@link net.melvevia.pfsdk.POS1NewPin POS1NewPin}, and
 * {@link net.melvevia.pfsdk.PlainTextNewPin PlainText}.
 * <p>
 * {@link #fromElement(Element)} returns null if a blank PIN was sent.
 */
public abstract class NewPin {

    private String m_pin = null;

    /**
     * Protected constructor invoked by descendant classes with the
     * value of the PIN.
     *
     * @param pin The value of the PIN.  How to interpret this value
     * is determined by the class type.
     */
    protected NewPin(String pin)
    {
        m_pin = pin;
    }


    /**
     * Utility method to create the proper {@link NewPin} object from a
     * given XML fragment.  Whitespace in the pin value is not removed,
     * so it may cause an exception for odd-length values or a wrong
     * result.
     * 
     * @throws MalformedMessageException if a valid PIN format is not found.
     */
    protected static NewPin fromElement(Element newpinElem) throws MalformedMessageException
    {
        // DOM getTagName returns the qualified name, so a prefixed tag such as "x:newPin" is
        // rejected. The comparison is also case-sensitive.
        if (!(newpinElem.getTagName().equals("newPin"))) {
            throw new MalformedMessageException("The base tag name is not correct.");
        }

        // DOM returns "" for a missing attribute, never null. A missing format therefore reaches
        // the blank check below and yields null.
        String pinFormat = newpinElem.getAttribute("pinFormat");

        // Only the first child is read. If that child is not a text node, its node value is null
        // and the PIN counts as blank.
        Node val = newpinElem.getFirstChild();
        String pinValue = "";
        if (val != null) {
            pinValue = val.getNodeValue();
        }

        // The blank check runs before the format checks. An empty value therefore returns null
        // even when the format is unknown.
        if (pinValue == null || pinValue.length() == 0)
        {
            return null;
        }

        if (pinFormat.equals("plainText"))
        {
            return new PlainTextNewPin(newpinElem,pinValue);
        }

        if (pinFormat.equals("pos1"))
        {
            return new POS1NewPin(newpinElem,pinValue);
        }

        if (pinFormat.equals("sha1"))
        {
            return new SHA1NewPin(newpinElem,pinValue);
        }

        if (pinFormat.equals("")) {
            return null;
        }
        
        throw new MalformedMessageException("The pin format was not recognized");

    }

    /**
     * Base method for converting a hexidecimal coded string NewPin to
     * a byte array.
     */
    protected byte[] baseGetBytes()
    {
        // Each pair of hex digits becomes one byte, and values over 0x7f wrap negative. For
        // example, "0aff" gives {10, -1}. A character that is not hex makes parseInt throw
        // NumberFormatException.
        byte[] ret = new byte[m_pin.length()/2];
        for (int i = 0; i < m_pin.length()/2; i++)
        {
            String s = m_pin.substring(i*2,i*2+2);
            ret[i] = (byte)Integer.parseInt(s,16);
        }

        return ret;
    }

    /**
     * Base method to get the current string value of a NewPin.
     */
    protected String baseGetString()
    {
        return m_pin;
    }
}
