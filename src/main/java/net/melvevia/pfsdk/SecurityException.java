package net.melvevia.pfsdk;

/**
 * Exception class for issues regarding security library-level
 * exceptions.
 */
public class SecurityException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public SecurityException(String msg, Throwable cause)
    {
        // Inside this package the simple name refers to this checked class, not the unchecked
        // java.lang.SecurityException.
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public SecurityException(String msg)
    {
        // No cause is attached, so getCause() returns null.
        super(msg);
    }
}
