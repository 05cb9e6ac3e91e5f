package net.melvevia.pfsdk;

/**
 * Exception class for first-level parsing issues with messages
 * coming from the server.
 */
public class MalformedMessageException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public MalformedMessageException(String msg, Throwable cause)
    {
        // The cause is kept so the lower-level parse failure stays reachable through getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public MalformedMessageException(String msg)
    {
        // Without a cause, getCause() returns null.
        super(msg);
    }
}
