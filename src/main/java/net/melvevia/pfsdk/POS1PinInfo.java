package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/**
 * PIN info for the POS1 format.  The constructor expects an already
 * hashed PIN.
 */
public class POS1PinInfo extends PinInfo
{
    private String m_hexHash;

    /**
     * Constructor that takes an already hashed PIN.  This is the
     * raw byte representation of the hash.
     */
    public POS1PinInfo(int[] value)
    {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < value.length ; i++)
        {
            // Only the low 8 bits are used, and values below 16 get a leading zero so every byte
            // is two lowercase hex digits. For example, 5 gives "05", -1 gives "ff" and 256 gives
            // "00".
            if ((value[i] & 0xFF) < 16) ret.append(0);
            ret.append(Integer.toHexString(value[i] & 0xFF));
        }
        m_hexHash = ret.toString();
    }

    /**
     * Constructor that takes an already hashed PIN.  This is the
     * hex-string representation of the hash.
     */
    public POS1PinInfo(String hashedValue)
    {
        m_hexHash = hashedValue;
    }

    /**
     * Implementation of {@link PinInfo#init(Document)}.
     */
    protected void init(Document doc)
    {
        init(doc,false,"pos1");
        // getPinElement is non-null only after the non-standard init above has run, so the hash
        // must be appended after that call.
        getPinElement().appendChild(doc.createTextNode(m_hexHash));
    }
}
