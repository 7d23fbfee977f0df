/*
 * init must run before fw: it fixes the file from the prefix and keeps the nickname that is
 * stamped into every record. Lines go through FLog.append, which drops them while executeLog is
 * still null.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;

import java.io.File;

/**
 * The execution log: what the user did (questionnaires started, finished, uploaded, deleted),
 * one file a day, sva/execute/{prefix}yyyyMMdd.log under external storage. The person page
 * uploads the file of a chosen day by that name, so the name must stay
 * "execute-{nickname}-{android id}-{yyyyMMdd}.log" as NewMainActivity builds the prefix.
 */
public class ExecuteLog {
    /**
     * Fixed at init, so records written after midnight stay in the file of the day init ran.
     */
    public static File executeLog;
    private static String user = "";

    public static void init(Context context, String prefix, String nickname) {
        executeLog = FLog.dayFile("execute", prefix);
        user = nickname;
    }

    /**
     * One record: time, user, project name, project id, detail and the action. Four empty fields
     * write an empty line that closes a group of records.
     */
    public static void fw(String projectName, String projectId, String detail, String action) {
        // A null projectName throws here; the later arguments are only tested when the earlier
        // ones are empty, and otherwise a null one prints as "null".
        if (projectName.equals("") && projectId.equals("") && detail.equals("") && action.equals("")) {
            FLog.append(executeLog, "");
        } else {
            // Fields are joined with '|' without escaping, so a value must not contain '|' if the
            // columns are to stay aligned.
            FLog.append(executeLog, Tools.getTimeFormat1() + "->" + user + "|" + projectName + "|" + projectId + "|" + detail + "|" + action);
        }
    }
}
