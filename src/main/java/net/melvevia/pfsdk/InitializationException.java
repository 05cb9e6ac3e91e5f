package net.melvevia.pfsdk;

/**
 * Exception class for issues in finishing initializing the Java
 * components of this library.
 */
public class InitializationException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public InitializationException(String msg, Throwable cause)
    {
        // The message and cause both go to PFException, so the cause stays available through
        // getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public InitializationException(String msg)
    {
        // No cause is recorded, so getCause() returns null.
        super(msg);
    }
}
