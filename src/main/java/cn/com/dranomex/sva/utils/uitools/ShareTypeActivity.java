/*
 * A mutable static string that any screen may read or change.
 */
package cn.com.dranomex.sva.utils.uitools;

/**
 * Holds the title of the questionnaire page that the project screens share.
 */
public class ShareTypeActivity {
    public static String share_title = "邀请您参与问卷调查";
}
