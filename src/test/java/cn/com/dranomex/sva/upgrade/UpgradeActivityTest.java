/*
 * Starts a local HTTP server that serves a 20000-byte body at the apk path, opens UpgradeActivity
 * with that url in EXTRA_URL, and waits for it to start an installer intent. The test then reads
 * the file the intent points to and compares it byte by byte with what was served. This checks the
 * whole download, not just the intent.
 */
package cn.com.dranomex.sva.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void downloadedApkIsHandedToTheInstaller() throws Exception {
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            // Each byte is its index cast to byte, so the values run 0 to 127, then -128 to -1,
            // and repeat; a copy that was reordered or cut short would not match.
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/smgk/download/sva.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Sending the exact length fixes the body at 20000 bytes; close then ends the
                // exchange.
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class);
            intent.putExtra(UpgradeActivity.EXTRA_URL,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/smgk/download/sva.apk");
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();

            Intent install = null;
            // The download runs off the main thread. Each round sleeps, runs the main looper and
            // checks for a started activity, giving up after 100 rounds, about 5 s, so that
            // assertNotNull fails instead of the test hanging.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }

            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent's data must point to a file whose bytes equal the served array
            // exactly.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // The server is stopped even when an assertion fails, which releases its port.
            server.stop(0);
        }
    }
}
