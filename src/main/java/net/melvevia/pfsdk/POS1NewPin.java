package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/**
 * Class to represent a POS1 new PIN coming from an authentication
 * request.
 */
public class POS1NewPin extends NewPin
{
    /**
     * Protected constructor that should only be invoked by
     * {@link NewPin#fromElement(Element)}.
     */
    protected POS1NewPin(Element elem, String pinvalue)
        throws MalformedMessageException
    {
        super(pinvalue);

        // An odd length is rejected here because baseGetBytes would silently drop the last digit.
        // The element argument itself is not read.
        if (pinvalue.length() % 2 > 0) {
            throw new MalformedMessageException("The pin format was an odd length");
        }
    }

    /**
     * Gets the byte representation of the users enterered PIN.
     * This will be the decoded stream of bytes from the hexadecimal
     * ASCII string sent down.
     */
    public byte[] getBytes()
    {
        // Each call builds a new array. For example, "0aff" gives {0x0a, (byte)0xff}.
        return baseGetBytes();
    }

    /**
     * Gets the hexadecimal ASCII representation of the POS1 pin.
     */
    public String getHexString()
    {
        return baseGetString();
    }
}
