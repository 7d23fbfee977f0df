package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils, not served by any registry): only its
 * HttpMethod enum is used.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST; xUtils's enum has more methods.
         */
        GET, POST
    }
}
