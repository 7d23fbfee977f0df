package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served by any registry): a
 * failed request, either an error status (message: the reason phrase) or a transport failure (the
 * cause: java.io or, for a refused or timed-out connect, org.apache.http.conn exceptions).
 */
public class HttpException extends Exception {

    /**
     * Keeps no status code, unlike xUtils's getExceptionCode.
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
