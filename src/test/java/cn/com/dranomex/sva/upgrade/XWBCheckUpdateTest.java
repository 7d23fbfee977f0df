/*
 * Serves a version file from a local HTTP server at the path that XWBCheckUpdate fetches, pointing
 * NetTool.host at that server for each test and restoring the old host afterwards. check runs
 * checkVersion and waits first for the request to be served, then for any dialog to appear. One
 * test asserts that a higher server version shows a dialog whose confirm button opens
 * UpgradeActivity with the full apk url; the other asserts that version 0 shows nothing.
 */
package cn.com.dranomex.sva.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cn.com.dranomex.sva.utils.NetTool;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XWBCheckUpdateTest {
    private HttpServer server;
    private String host;
    /**
     * volatile because the handler reads the value on the server's thread after the test thread
     * has set it.
     */
    private volatile String versionFile;
    /**
     * Counts the files served, so check knows when the request has been answered.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + NetTool.web + "/download/android.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = versionFile.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The count rises only after the body is written and the exchange is closed, so a
                // nonzero count means the server has finished its reply.
                requests.incrementAndGet();
            }
        });
        server.start();
        // NetTool.host is static and shared, so the old value is kept for stopServer to put back.
        host = NetTool.host;
        NetTool.host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        NetTool.host = host;
        server.stop(0);
    }

    private Activity check() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XWBCheckUpdate(activity).checkVersion("test");
        // The answer comes back on the main looper: run it until the dialog shows, or 2 s after
        // the file was served.
        for (int i = 0; i < 100 && requests.get() == 0; i++) {
            // The first loop waits up to 100 rounds of 50 ms for the file to be served, without
            // running the looper.
            Thread.sleep(50);
        }
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            // When no dialog ever shows, as for an unchanged version, the loop runs all 40 rounds
            // and check returns anyway.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void newerServerVersionOffersTheApkUnderTheServersAddress() throws Exception {
        versionFile = "{\"data\":{\"ver\":\"5\",\"url\":\"download/sva.apk\"}}";
        Activity activity = check();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // The url is built from NetTool.host as it stands during the test, so it points at the
        // local server.
        assertEquals("http://" + NetTool.host + "/" + NetTool.web + "/download/sva.apk",
                intent.getStringExtra(UpgradeActivity.EXTRA_URL));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // ver "0" must count as no update, so no dialog is ever shown and getLatestDialog stays
        // null.
        versionFile = "{\"data\":{\"ver\":\"0\",\"url\":\"download/sva.apk\"}}";
        check();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
