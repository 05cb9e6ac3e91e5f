package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/**
 * Class to represent a SHA1 new PIN coming from an authentication
 * request.  The {@link #getBytes() getBytes} and
 * {@link #getHexString() getHexString} methods
 * represent the SHA1 hash of the PIN and the
 * {@link #getSaltString()} method represents the salt.
 */
public class SHA1NewPin extends NewPin
{
    private String m_salt = null;

    /**
     * Protected constructor that should only be invoked by
     * {@link NewPin#fromElement(Element)}.
     */
    protected SHA1NewPin(Element elem, String pinvalue)
        throws MalformedMessageException
    {
        super(pinvalue);

        // An odd length is rejected because baseGetBytes decodes two hex digits per byte.
        if (pinvalue.length() % 2 > 0) {
            throw new MalformedMessageException("The pin format was an odd length");
        }

        // A missing attribute comes back as "", so an absent salt fails the same blank check. The
        // salt is kept as plain text and is not hex-decoded.
        m_salt = elem.getAttribute("sha1Salt");
        if (m_salt.length() < 1) {
           throw new MalformedMessageException("The plaintext salt was blank");
        }
    }


    /**
     * Gets the byte representation of the users enterered PIN.
     * This will be the decoded stream of bytes from the hexadecimal
     * ASCII string sent down.
     */
    public byte[] getBytes()
    {
        return baseGetBytes();
    }

    /**
     * Gets the hexadecimal ASCII representation of the SHA1 pin.
     */
    public String getHexString()
    {
        return baseGetString();
    }


    /**
     * Gets the plain text salt component of the SHA1 new pin.
     */
    public String getSaltString()
    {
        return m_salt;
    }
}
