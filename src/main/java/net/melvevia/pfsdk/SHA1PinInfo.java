package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/**
 * This class is used to define a SHA1 hashed PIN that should be used
 * in a call.
 */
public class SHA1PinInfo extends PinInfo
{
    private String m_hexHash;
    private String m_salt;

    /**
     * Constructor that takes an already SHA1 hashed PIN.  This is the
     * raw byte representation of the SHA1 hash.
     */
    public SHA1PinInfo(int[] value, String salt)
    {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < value.length ; i++)
        {
            // Each byte is masked to its low 8 bits and zero-padded to two lowercase hex digits.
            // For example, 10 gives "0a" and -1 gives "ff".
            if ((value[i] & 0xFF) < 16) ret.append(0);
            ret.append(Integer.toHexString(value[i] & 0xFF));
        }
        m_hexHash = ret.toString();
        m_salt = salt;
    }

    /**
     * Constructor that takes the SHA1 pin and plaintext salt string.
     */
    public SHA1PinInfo(String hashedValue,String salt)
    {
        m_hexHash = hashedValue;
        m_salt = salt;
    }


    /**
     * Implementation of {@link PinInfo#init(Document)}.
     */
    protected void init(Document doc)
    {
        // The pin element exists only after this call, so the hash text and the salt attribute
        // must follow it.
        init(doc,false,"sha1");
        getPinElement().appendChild(doc.createTextNode(m_hexHash));
        getPinElement().setAttribute("sha1Salt",m_salt);
    }
}
