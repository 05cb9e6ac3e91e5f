package net.melvevia.pfsdk;

/**
 * Exception class for cryptographic issues.
 */
public class CryptoException extends PFException
{
    /**
     * Constructs a detailed exception.
     *
     * @param msg A human-readable description of the exception.
     * @param cause The underlying exception (or {@code null} if none).
     */
    public CryptoException(String msg, Throwable cause)
    {
        // The underlying library exception is kept through getCause().
        super(msg,cause);
    }

    /**
     * Constructs a simple exception.
     *
     * @param msg A human-readable description of the exception.
     */
    public CryptoException(String msg)
    {
        // No cause is attached, so getCause() returns null.
        super(msg);
    }
}
