/*
 * Writes plain-text log lines to a file under external storage and sets up the Logger library.
 * init must run first: it creates the sva/log directory and recreates the named file empty. Each
 * fw call then appends one entry, opening and closing the file every time.
 */
package cn.com.dranomex.sva.utils;

import android.os.Environment;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;

public class DataLog {
    protected static FileWriter fileWriter;
    public static File logFile;

    public static void init(String filename) {
        // The doubled slashes below collapse, since java.io.File normalizes repeated separators.
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        String pathName = rootPath + "//sva//";
        String pathNamelog = pathName + "log//";
        File path = new File(pathNamelog);
        if (!path.exists()) {
            path.mkdirs();
        }
        String fileAddr = pathNamelog + filename;
        logFile = new File(fileAddr);
        try {
            // Deleting first means every init starts an empty log, discarding the previous run's
            // file.
            logFile.delete();
            if (!logFile.exists())
                logFile.createNewFile();
            Logger.init("SVA").methodCount(5).logLevel(LogLevel.FULL);
        } catch (Exception e) {
            // Failure only shows a toast; later fw calls then fail silently.
            NewToast.makeText(SvaApplication.getInstance().getApplicationContext(),"日志文件创建失败(不影响问卷执行)");
        }
    }

    /**
     * Appends "tag->log" followed by newline and tab, or just newline and tab when both are empty.
     * Calling it before init, or with a null tag or log, throws inside the try and writes nothing.
     */
    public static void fw(String tag, String log) {
        try {
            fileWriter = new FileWriter(logFile, true);
            if (tag.equals("") && log.equals("")) {
                fileWriter.write("\n\t");
            } else {
                fileWriter.write(tag + "->" + log + "\n\t");
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {

        }
    }
}
