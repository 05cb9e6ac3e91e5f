package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/**
 * Class to represent a plain text new PIN coming from an
 * authentication request.
 */
public class PlainTextNewPin extends NewPin
{
    /**
     * Protected constructor that should only be invoked by
     * {@link NewPin#fromElement(Element)}.
     */
    protected PlainTextNewPin(Element elem, String pinvalue)
        throws MalformedMessageException
    {
        // Unlike the hex formats, this has no length check. The value is kept exactly as sent,
        // whitespace included.
        super(pinvalue);
    }

    /**
     * Gets the plain text string representation of the PIN.
     */
    public String getString()
    {
        return baseGetString();
    }
}
