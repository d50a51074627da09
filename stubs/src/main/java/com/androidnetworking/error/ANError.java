// Stand-in for the Fast Android Networking library: the error a failed request reports.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;
    private final int errorCode;

    public ANError(String errorBody, int errorCode, Throwable cause) {
        super(cause != null ? cause.toString() : "HTTP " + errorCode, cause);
        this.errorBody = errorBody;
        this.errorCode = errorCode;
    }

    /** The body of the answer, or null when no answer came (an IO error). */
    public String getErrorBody() {
        return errorBody;
    }

    /** The HTTP status code, or 0 when no answer came. */
    public int getErrorCode() {
        return errorCode;
    }
}
