package cn.com.dranomex.sva.utils;

import android.os.Environment;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;

public class QuestionLog {
    /**
     * Shared by all callers; fw before init fails inside the try and the message is dropped.
     */
    public static File logFile = null;//the log file
    protected static FileWriter fileWriter = null;//output  log  message

    /**
     * init this method first
     */
    public static void init(String type) {
        File question;
        String questionPath;//path
        // Logs go under external storage in sva/questionE, one file per type.
        questionPath = Environment.getExternalStorageDirectory().getPath() + "//sva//";
        questionPath += "questionE//";
        question = new File(questionPath);
        if (!question.exists()) {
            question.mkdirs();
        }
        String filename = questionPath + type + ".log";//temp log path
        logFile = new File(filename);
        try {
            // Deleting first makes every init start with an empty log.
            logFile.delete();
            if (!logFile.exists())//check the file is or not exist
                logFile.createNewFile();
            Logger.init("SVA")
                    .methodCount(5)
                    .logLevel(LogLevel.FULL);
        } catch (Exception e) {
        }
    }

    /**
     * log message
     *
     * @param logStr the log what you wanna say
     */
    public static void fw(String logStr) {
        try {
            // The writer is opened in append mode and closed on every call, so each message is
            // flushed at once; an empty string writes only a line break.
            fileWriter = new FileWriter(logFile, true);
            if (logStr.equals(""))
                fileWriter.write("\n\t");
            else
                fileWriter.write(Tools.getTimeFormat1() + "->" + logStr + "\n\t");
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
        }
    }
}
