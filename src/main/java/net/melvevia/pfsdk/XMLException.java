package net.melvevia.pfsdk;

/**
 * Exception class for issues with xml sanity exceptions.  These
 * check for valid xml structure but do not deal with the
 * semantics of the given message.
 */
public class XMLException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public XMLException(String msg, Throwable cause)
    {
        // Both values pass to PFException, so the underlying parser failure stays reachable
        // through getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public XMLException(String msg)
    {
        // Without a cause, getCause() returns null.
        super(msg);
    }
}
