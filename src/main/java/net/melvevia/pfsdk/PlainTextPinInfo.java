/*
 * Sends a PIN in plain text: the constructor strips every non-digit, so "12-34 x" becomes "1234",
 * and init writes that under the plainText format.
 */
package net.melvevia.pfsdk;

import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class PlainTextPinInfo extends PinInfo
{
    static private final Pattern pinCleanPat = Pattern.compile("[^0-9]");

    private String m_pin;

    public PlainTextPinInfo(String pin)
    {
        // Remove anything that isn't a number.
        m_pin = pinCleanPat.matcher(pin).replaceAll("");
    }

    protected void init(Document doc)
    {
        init(doc, false, "plainText");
        getPinElement().appendChild(doc.createTextNode(m_pin));
    }
}
