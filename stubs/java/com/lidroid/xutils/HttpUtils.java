package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by any registry): requests by
 * the JDK's HttpURLConnection. send runs in the background and calls back on the main thread;
 * sendSync blocks. A POST sends the params as a url-encoded form, or multipart/form-data when
 * they hold a file. The connect timeout is the constructor's, the read timeout configSoTimeout's
 * (both 15 s by default). Responses are not cached: the app sets a cache expiry only for POSTs,
 * which xUtils does not cache.
 */
public class HttpUtils {

    private final int connTimeout;
    private int soTimeout = 15 * 1000;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /** Kept for the callers; nothing is cached (see above). */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler(method, url, params, connTimeout, soTimeout, callBack);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return HttpHandler.sendSync(method, url, params, connTimeout, soTimeout);
    }
}
