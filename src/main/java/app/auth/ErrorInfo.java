package app.auth;

/**
 * A numbered error with its message template; ErrorCode implements it.
 */
public interface ErrorInfo {
    String getMessage();

    int getCode();
}
