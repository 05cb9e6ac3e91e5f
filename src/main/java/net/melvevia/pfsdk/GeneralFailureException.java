package net.melvevia.pfsdk;

/**
 * Exception class for issues in transaction with the server.
 */
public class GeneralFailureException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public GeneralFailureException(String msg, Throwable cause)
    {
        // The cause is passed up unchanged and is reachable through getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public GeneralFailureException(String msg)
    {
        // With no cause given, getCause() returns null.
        super(msg);
    }
}
