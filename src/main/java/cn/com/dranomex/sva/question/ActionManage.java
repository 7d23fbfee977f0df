/*
 * Runs exam flow actions written as type-param-param strings against an ExamManage. Parsing in
 * execAction or execSkip feeds exec, which dispatches go, exit or fail. A go action ends in
 * examManage.goToQuestion, or in finish or exitNoSave for targets named exit or fail. Results are
 * booleans: goToQuestion's answer, or true for exit and fail.
 */
package cn.com.dranomex.sva.question;

import android.util.Log;

import java.util.Arrays;
import java.util.Random;

public class ActionManage {
    protected ExamManage examManage;

    public ActionManage(ExamManage examManage) {
        this.examManage = examManage;
    }


    /**
     * Logs the raw string; null or blank input gives false. Example: go-q3-q5 gives type go and
     * params [q3, q5].
     */
    public boolean execAction(String action) {
        Log.e("QuestionBoxView", "action:" + action);
        if (action != null && action.trim().length() > 0) {
            String[] actions = action.split("-");
            // A string of only dashes, such as ---, splits into an empty array and falls through
            // to false.
            if (actions.length > 0) {
                String[] params = Arrays.copyOfRange(actions, 1, actions.length);
                return exec(actions[0], params);
            }
        }
        return false;
    }

    /**
     * Parses and dispatches exactly like execAction, minus the log line.
     */
    public boolean execSkip(String action) {
        if (action != null && action.trim().length() > 0) {
            String[] actions = action.split("-");
            if (actions.length > 0) {
                String[] params = Arrays.copyOfRange(actions, 1, actions.length);
                return exec(actions[0], params);
            }
        }
        return false;
    }

    protected boolean exec(String type, String... params) {
        boolean result = false;
        // The type is lowercased with the default locale, so GO also matches; unknown types leave
        // result false.
        switch (type.toLowerCase()) {
            case "go":
                result = execGo(params);
                break;
            case "exit":
                result = execExit(params);
                break;
            case "fail":
                result = execFail(params);
                break;
        }
        return result;
    }

    /**
     * Null params give false. With two or more params, one of the first two is picked at random
     * and the rest are ignored; with one param, it goes to goToQuestion.
     */
    protected boolean execGo(String... params) {
        if (params != null) {
            if (params.length > 1) {
                // The weighted form applies only when the first param has a comma; both of the
                // first two params must then be target,weight.
                if (params[0].contains(",")) {
                    // weighted choice: each param is "target,weight"
                    String[] probabilities0 = params[0].split(",");
                    String[] probabilities1 = params[1].split(",");
                    // A non-numeric weight throws NumberFormatException out of this method, and a
                    // weight sum of zero or less makes nextInt throw.
                    int val0 = Integer.parseInt(probabilities0[1]);
                    int val1 = Integer.parseInt(probabilities1[1]);
                    // Example: go-q3,30-q5,70 draws from 1..100; 1 to 30 picks q3 and 31 to 100
                    // picks q5, a 30/70 split.
                    int random = (new Random()).nextInt(val0 + val1) + 1;
                    if (random <= val0) {
                        if (probabilities0[0].equals("exit")) {
                            return execExit(probabilities0[0]);
                        } else if (probabilities0[0].equals("fail")) {
                            return execFail(probabilities0[0]);
                        } else {
                            return examManage.goToQuestion(probabilities0[0]);
                        }
                    } else {
                        if (probabilities1[0].equals("exit")) {
                            return execExit(probabilities1[0]);
                        } else if (probabilities1[0].equals("fail")) {
                            return execFail(probabilities1[0]);
                        } else {
                            return examManage.goToQuestion(probabilities1[0]);
                        }
                    }
                } else {
                    // In the unweighted form, 1 or 2 with equal chance picks params[0] or
                    // params[1].
                    int random = (new Random()).nextInt(2) + 1;
                    if (random == 1) {
                        if (params[0].equals("exit")) {
                            return execExit(params[0]);
                        } else if (params[0].equals("fail")) {
                            return execFail(params[0]);
                        } else {
                            return examManage.goToQuestion(params[0]);
                        }
                    } else {
                        if (params[1].equals("exit")) {
                            return execExit(params[1]);
                        } else if (params[1].equals("fail")) {
                            return execFail(params[1]);
                        } else {
                            return examManage.goToQuestion(params[1]);
                        }
                    }
                }
            } else {
                // A lone param is sent to goToQuestion as is, without the exit or fail checks.
                String code = params[0];
                try {

                    return examManage.goToQuestion(code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * exec reaches this varargs overload because it passes a String array; params are ignored.
     */
    protected boolean execExit(String... params) {
        examManage.finish();
        return true;
    }

    /**
     * execGo's single-String calls bind here, because Java prefers the non-varargs overload.
     */
    protected boolean execExit(String param) {
        examManage.finish();
        return true;
    }

    protected boolean execFail(String... params) {
        examManage.exitNoSave();
        return true;
    }

    protected boolean execFail(String param) {
        examManage.exitNoSave();
        return true;
    }
}
