package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for xUtils 2's ResponseStream (com.lidroid.xutils, not served by any registry): the
 * body of a response that HttpUtils.sendSync returns; readString reads it all, in the charset the
 * response names (UTF-8 when it names none), and closes it.
 */
public class ResponseStream extends InputStream {

    private final HttpURLConnection connection;
    private final InputStream in;

    ResponseStream(HttpURLConnection connection, InputStream in) {
        this.connection = connection;
        this.in = in;
    }

    public String readString() throws IOException {
        String charset = "UTF-8";
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    charset = part.substring(8).replace("\"", "").trim();
                }
            }
        }
        try {
            return HttpHandler.read(in, charset);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public void close() throws IOException {
        in.close();
        connection.disconnect();
    }
}
