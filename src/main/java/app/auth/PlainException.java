/*
 * Cause-less CodedException built from error info, optionally with message arguments.
 */
package app.auth;

public final class PlainException extends CodedException {

    public PlainException(ErrorInfo errorInfo) {
        super(errorInfo);
    }

    public PlainException(ErrorInfo errorInfo, Object[] args) {
        super(errorInfo, args);
    }
}
