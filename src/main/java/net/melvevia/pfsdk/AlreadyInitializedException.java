package net.melvevia.pfsdk;

/**
 * Exception class for issues regarding initializing the
 * {@link net.melvevia.pfsdk.PF PF} singleton more than once.
 */
public class AlreadyInitializedException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public AlreadyInitializedException(String msg, Throwable cause)
    {
        // Both values go straight to PFException, so the cause stays reachable through getCause()
        // for anyone catching this.
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public AlreadyInitializedException(String msg)
    {
        // No cause is recorded, so getCause() returns null.
        super(msg);
    }
}
