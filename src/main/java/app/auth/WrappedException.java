/*
 * CodedException offering every mix of cause and arguments; a call with just info and a Throwable
 * binds to the non-varargs cause constructor, not to an argument list.
 */
package app.auth;

public final class WrappedException extends CodedException {
    public WrappedException(ErrorInfo errorInfo, Throwable throwable) {
        super(errorInfo, throwable, (Object[])null);
    }

    public WrappedException(ErrorInfo errorInfo) {
        super(errorInfo);
    }

    public WrappedException(ErrorInfo errorInfo, Object... args) {
        super(errorInfo, args);
    }

    public WrappedException(ErrorInfo errorInfo, Throwable throwable, Object... args) {
        super(errorInfo, throwable, args);
    }
}
