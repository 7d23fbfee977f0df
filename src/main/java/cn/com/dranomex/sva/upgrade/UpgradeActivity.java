/*
 * onCreate starts a plain background thread for the download. Every view change (progress, failure
 * text, the install step) is posted back with runOnUiThread, because views may only be touched on
 * the main thread. download streams the response into the file and posts percentages; after it
 * returns, install sets the bar to full, starts the installer and finishes the activity. On any
 * exception the activity stays open and shows the message.
 */
package cn.com.dranomex.sva.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.SvaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk that XWBCheckUpdate found (its address in the extra EXTRA_URL) to
 * sva/download/sva.apk under external storage, showing the progress, then hands it to the
 * system installer and closes.
 */
public class UpgradeActivity extends Activity {
    public static final String EXTRA_URL = "url";

    private TextView tvMsg;
    private ProgressBar progressBar;

    /**
     * True when a network connection is up.
     */
    public static boolean checkNet(Context context) {
        return SvaApplication.isNetworkAvailable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ((TextView) findViewById(R.id.update_title)).setText("版本更新");
        tvMsg = (TextView) findViewById(R.id.update_msg);
        progressBar = (ProgressBar) findViewById(R.id.update_progressBar);
        progressBar.setMax(100);
        // A missing extra leaves url null; new URL(null) then throws, and the failure text is
        // shown.
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // An earlier file at this path is overwritten, because the output stream opens it without
        // append.
        final File apk = new File(Environment.getExternalStorageDirectory().getPath() + "//sva//download//sva.apk");
        tvMsg.setText("正在下载");
        // Android forbids network I/O on the main thread, so the download runs on a thread of its
        // own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, apk);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMsg.setText("下载失败：" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, File apk) throws Exception {
        // The result of mkdirs is ignored, so a folder that cannot be made only shows up when
        // FileOutputStream fails to open the file.
        apk.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        // Any status other than 200, such as 404, aborts with the message "HTTP 404".
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        // This is -1 when the server sends no length; the bar then stays still until install sets
        // it to 100.
        final int total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        FileOutputStream out = new FileOutputStream(apk);
        byte[] buf = new byte[8192];
        int read;
        long done = 0;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            done += read;
            if (total > 0) {
                // done is a long, so done * 100 cannot overflow on large files; for example,
                // 3,000,000 of 12,000,000 bytes gives 25.
                final int percent = (int) (done * 100 / total);
                // One runnable is posted for every chunk of up to 8192 bytes, even when the
                // percentage has not changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(percent);
                    }
                });
            }
        }
        out.close();
        in.close();
        conn.disconnect();
    }

    private void install(File apk) {
        // Forces the bar to full, which covers servers that sent no content length.
        progressBar.setProgress(100);
        tvMsg.setText("下载完成");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the system open the file with the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here means that going back from the installer does not return to this screen.
        finish();
    }
}
