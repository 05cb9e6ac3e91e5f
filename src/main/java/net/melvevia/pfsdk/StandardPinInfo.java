package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/**
 * Class meant to represent a standard, non-pin authentication
 * request.
 */
public class StandardPinInfo extends PinInfo
{
    /**
     * Default constructor.
     */
    public StandardPinInfo() {}

    /**
     * Implementation of {@link PinInfo#init(Document)}.
     */
    protected void init(Document doc)
    {
        // Standard mode creates no pin element, so nothing may be appended to getPinElement here,
        // because it is null.
        init(doc, true, null);
    }
}
