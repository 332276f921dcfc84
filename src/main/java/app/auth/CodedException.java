/*
 * Unchecked exception carrying a numeric code from an ErrorInfo, its message, optional format
 * arguments and the creation time. The public constructors all funnel into one private constructor
 * that takes System.currentTimeMillis().
 */
package app.auth;

public class CodedException extends RuntimeException {
    private final long timestamp;
    private Object[] args;
    private final int code;
    private static final Object[] EMPTY_ARGS = new Object[0];

    public CodedException(ErrorInfo errorInfo, Object[] args) {
        this(errorInfo, (Throwable)null, args);
    }

    public CodedException(ErrorInfo errorInfo) {
        this(errorInfo, (Throwable)null, (Object[])null);
    }

    public CodedException(ErrorInfo errorInfo, Throwable throwable, Object[] args) {
        this(errorInfo, System.currentTimeMillis(), throwable, args);
    }

    private CodedException(ErrorInfo errorInfo, long timestamp, Throwable throwable, Object[] args) {
        super(errorInfo.getMessage() == null ? null : errorInfo.getMessage(), throwable);
        this.args = null;
        this.timestamp = timestamp;
        this.code = errorInfo.getCode();
        // Null args become the shared empty array, so args is never null after construction.
        this.args = args == null ? EMPTY_ARGS : args;
    }


}
