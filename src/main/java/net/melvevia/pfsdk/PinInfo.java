/*
 * Builds the pinInfo XML element for a request: each subclass's init(Document) calls the
 * three-argument init, then adds its value to the pin element. setUserCanChangePin must be called
 * before init, because the flag is copied into the element only while it is built.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

// Subclasses implement the protected init(Document doc) method and
// call init(doc, standard, format) from it.
public abstract class PinInfo
{
    private Document m_doc = null;
    private Element m_pinInfo = null;
    private Element m_pin = null;

    private boolean m_userCanChangePin = false;

    protected PinInfo() {}

    protected abstract void init(Document doc);

    protected void init(Document doc, boolean standard, String formatOrNull)
    {
        m_doc = doc;

        m_pinInfo = m_doc.createElement("pinInfo");
        if (standard) {
            m_pinInfo.setAttribute("pinMode", "standard");
            // Standard mode returns here, so m_pin stays null and no pin or userCanChangePin child
            // is added.
            return;
        }

        m_pinInfo.setAttribute("pinMode", "pin");

        m_pin = m_doc.createElement("pin");
        m_pinInfo.appendChild(m_pin);
        m_pin.setAttribute("pinFormat", formatOrNull);
        m_pin.setAttribute("pinChangeRequired", "no");

        Element canChangePin = m_doc.createElement("userCanChangePin");
        Text val;
        if (m_userCanChangePin)
            val = m_doc.createTextNode("yes");
        else
            val = m_doc.createTextNode("no");
        canChangePin.appendChild(val);

        m_pinInfo.appendChild(canChangePin);
    }


    protected Element getPinInfoElement()
    {
        return m_pinInfo;
    }

    /**
     * Null until init has run with standard set to false.
     */
    protected Element getPinElement()
    {
        return m_pin;
    }

    public boolean getUserCanChangePin()
    {
        return m_userCanChangePin;
    }

    public void setUserCanChangePin(boolean canchange)
    {
        m_userCanChangePin = canchange;
    }
}
