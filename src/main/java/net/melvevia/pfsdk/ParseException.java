package net.melvevia.pfsdk;

/**
 * Exception class for parsing issues with message.
 * <p>
 * This is kept notably separate from org.xml.sax.SAXException.
 */
public class ParseException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public ParseException(String msg, Throwable cause)
    {
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public ParseException(String msg)
    {
        super(msg);
    }
}
