package net.melvevia.pfsdk;

/**
 * Base class for all PF exceptions.
 * <p>
 * These are checked exceptions, so any SDK call should be in a
 * try/catch.
 */
public class PFException extends Exception
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public PFException(String msg, Throwable cause)
    {
        // PFException extends Exception rather than RuntimeException, so it and every subclass are
        // checked and must be caught or declared.
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public PFException(String msg)
    {
        // No cause is set, so getCause() returns null.
        super(msg);
    }
}
