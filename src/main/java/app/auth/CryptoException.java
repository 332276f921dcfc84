package app.auth;

/**
 * Subclass for errors of the cryptographic routines, with or without a cause.
 */
public final class CryptoException extends CodedException {
    public CryptoException(ErrorInfo errorInfo) {
        super(errorInfo);
    }

    public CryptoException(ErrorInfo errorInfo, Object... args) {
        super(errorInfo, args);
    }

    public CryptoException(ErrorInfo errorInfo, Throwable throwable, Object... args) {
        super(errorInfo, throwable, args);
    }
}
