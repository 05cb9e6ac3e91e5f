package net.melvevia.pfsdk;

/**
 * Exception class for issues regarding thread interruption
 */
public class InterruptedException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public InterruptedException(String msg, Throwable cause)
    {
        // Inside this package the simple name refers to this class rather than
        // java.lang.InterruptedException, and catching one never catches the other.
        super(msg, cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public InterruptedException(String msg)
    {
        // No cause is attached here, so getCause() returns null.
        super(msg);
    }

}
