/*
 * Checks that ExecuteLog, after init with a file prefix and a user name, writes each fw record to
 * a per-day file under the external storage's sva/execute folder. Each record is a pipe-joined
 * line that starts with the user name.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExecuteLogTest {

    @Test
    public void recordsGoToTheDaysFileThatThePersonPageUploads() throws Exception {
        // The prefix starts the log file's name, and the user name leads every record.
        ExecuteLog.init(RuntimeEnvironment.getApplication(), "execute-wang-a1-", "wang");
        ExecuteLog.fw("项目", "9", "ukey:k", "完成执行");
        ExecuteLog.fw("", "", "", "");

        // The name HomeNewPersonFragment.uploadExecuteLog builds for today.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "//sva//execute//execute-wang-a1-"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        // The file is read as UTF-8 so the Chinese fields compare correctly.
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The expected text pins the field order and the separator, and requires an empty line
        // right after the record's newline.
        assertTrue(log, log.contains("wang|项目|9|ukey:k|完成执行\n\n"));
    }
}
