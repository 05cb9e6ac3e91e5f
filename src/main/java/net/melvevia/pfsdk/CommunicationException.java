package net.melvevia.pfsdk;

/**
 * Exception class for issues with communicating with the server.
 */
public class CommunicationException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public CommunicationException(String msg, Throwable cause)
    {
        // The cause is kept so a lower-level I/O failure stays reachable through getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public CommunicationException(String msg)
    {
        // Without a cause, getCause() returns null.
        super(msg);
    }
}
