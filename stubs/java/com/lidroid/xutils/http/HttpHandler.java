package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils, not served by any registry): one
 * request that HttpUtils.send runs on a background thread, by the JDK's HttpURLConnection, with
 * its callbacks posted to the main thread; cancel stops it. sendSync runs the same request on the
 * calling thread (both are called by HttpUtils only).
 */
public class HttpHandler {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** Starts the request; for HttpUtils.send. */
    public <T> HttpHandler(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                           final int connTimeout, final int soTimeout, final RequestCallBack<T> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onStart();
                }
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                String result = null;
                try {
                    if (cancelled) {
                        throw new HttpException("cancelled");
                    }
                    // A failed attempt is reported at once with no retry, unlike xUtils, which
                    // retries a failed request by default.
                    ResponseStream stream = open(method, url, params, connTimeout, soTimeout, callBack);
                    // The body is read with no onLoading calls, unlike xUtils, which reports
                    // download progress with isUploading false.
                    result = stream.readString();
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                final String text = result;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (cancelled) {
                            callBack.onCancelled();
                        } else if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /** Runs the request on this thread; for HttpUtils.sendSync. */
    public static ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params,
                                          int connTimeout, int soTimeout) throws HttpException {
        return new HttpHandler().open(method, url, params, connTimeout, soTimeout, null);
    }

    private HttpHandler() {
    }

    /**
     * Sends the request (a POST carries params: multipart when they hold a file, else a url-encoded
     * form; a GET carries none) and returns the body of a response below status 300.
     */
    ResponseStream open(HttpRequest.HttpMethod method, String url, RequestParams params, int connTimeout,
                        int soTimeout, final RequestCallBack<?> progress) throws HttpException {
        HttpURLConnection conn = null;
        URL u = null;
        try {
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            connection = conn;
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            conn.setInstanceFollowRedirects(true);
            List<Object> parts = new ArrayList<Object>(); // byte[] or File
            long total = 0;
            boolean post = method == HttpRequest.HttpMethod.POST && params != null;
            if (post) {
                conn.setDoOutput(true);
                if (params.hasFile()) {
                    String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    for (Object[] p : params.bodyParams) {
                        StringBuilder head = new StringBuilder("--" + boundary + "\r\n");
                        head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
                        if (p[1] instanceof File) {
                            head.append("; filename=\"").append(((File) p[1]).getName()).append("\"\r\n");
                            head.append("Content-Type: application/octet-stream\r\n\r\n");
                            parts.add(head.toString().getBytes("UTF-8"));
                            parts.add(p[1]);
                        } else {
                            head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                            head.append(p[1] == null ? "" : (String) p[1]);
                            parts.add(head.toString().getBytes("UTF-8"));
                        }
                        parts.add("\r\n".getBytes("UTF-8"));
                    }
                    parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    StringBuilder form = new StringBuilder();
                    for (Object[] p : params.bodyParams) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                                .append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
                    }
                    parts.add(form.toString().getBytes("UTF-8"));
                }
                for (Object part : parts) {
                    total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
                }
                conn.setFixedLengthStreamingMode(total);
            }
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                throw new HttpException(new ConnectTimeoutException("Connect to " + u.getHost() + " timed out"));
            } catch (ConnectException e) {
                throw new HttpException(new HttpHostConnectException(e, new HttpHost(u.getHost(), u.getPort(), u.getProtocol())));
            }
            if (post) {
                OutputStream out = conn.getOutputStream();
                long sent = 0;
                long lastReport = 0;
                byte[] buf = new byte[8192];
                for (Object part : parts) {
                    if (part instanceof byte[]) {
                        out.write((byte[]) part);
                        sent += ((byte[]) part).length;
                        continue;
                    }
                    InputStream in = new FileInputStream((File) part);
                    try {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (cancelled) {
                                throw new IOException("cancelled");
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            long now = System.currentTimeMillis();
                            if (progress != null && now - lastReport >= 200) {
                                lastReport = now;
                                loading(progress, total, sent);
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
                out.close();
                if (progress != null && params.hasFile()) {
                    loading(progress, total, sent);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                conn.disconnect();
                // The exception carries only the reason phrase, unlike xUtils, whose HttpException
                // also holds the status code.
                throw new HttpException(reason == null ? "HTTP " + status : reason);
            }
            return new ResponseStream(conn, conn.getInputStream());
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            throw new HttpException(e);
        }
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, true);
                }
            }
        });
    }

    /** Reads a whole stream as text in the given charset. */
    static String read(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
