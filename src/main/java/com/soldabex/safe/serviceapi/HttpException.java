/*
 * Checked exception for HTTP failures that carries a response code next to the message and cause.
 * The no-argument constructor sets the code to -1, while constructors without a code parameter
 * leave the field at its default of 0.
 */
package com.soldabex.safe.serviceapi;

public class HttpException extends Exception {

    public HttpException() {
        responseCode = -1;
    }

    public HttpException(String message, int responseCode) {
        this(message);
        this.responseCode = responseCode;
    }

    public HttpException(String message, Throwable cause, int responseCode) {
        this(message, cause);
        this.responseCode = responseCode;
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause, int responseCode) {
        this(cause);
        this.responseCode = responseCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getResponseCode() {
        return responseCode;
    }

    private int responseCode;
}
