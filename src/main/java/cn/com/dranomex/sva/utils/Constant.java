/*
 * Process-wide mutable state for the questionnaire now loaded: rule lists, a default-answer map
 * and the full question list. Any class may read, fill or clear them, and they persist until the
 * process ends. The int arrays are fixed tables declared here; being public and non-final, their
 * contents can still be changed by any caller.
 */
package cn.com.dranomex.sva.utils;

import cn.com.dranomex.sva.bean.AssociatedLogic;
import cn.com.dranomex.sva.bean.AssociationDisplay;
import cn.com.dranomex.sva.bean.CompareEditLogic;
import cn.com.dranomex.sva.bean.DefaultAns;
import cn.com.dranomex.sva.bean.KsTableLogic;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.bean.QuestionOffline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
    //互斥题目
    public static List<MutexBean> mutexBeanaccumlist = new ArrayList<>();
    //关联题目
    public static List<AssociationDisplay> associationDisplays = new ArrayList<>();
    //关联显示
    public static List<AssociatedLogic> associatedLogics = new ArrayList<>();
    /**
     * Like the lists above, these start empty and are filled elsewhere at runtime.
     */
    public static List<KsTableLogic> ksTableLogics = new ArrayList<>();
    public static List<CompareEditLogic> compareEditLogics = new ArrayList<>();
    //题目的默认值显示
    public static Map<String, List<DefaultAns>> defaultMap = new HashMap<>();
    /**
     * 110 values laid out as eleven rows of ten; indexing by row and column depends on that width
     * of ten.
     */
    public static int[] ksTableData = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            2, 1, 1, 2, 1, 2, 2, 1, 2, 1,
            3, 2, 1, 2, 1, 3, 1, 3, 2, 3,
            4, 1, 2, 3, 3, 4, 1, 2, 4, 2,
            5, 4, 3, 1, 2, 2, 3, 4, 5, 1,
            6, 5, 1, 2, 4, 3, 1, 4, 5, 6,
            7, 1, 4, 3, 6, 2, 5, 3, 7, 2,
            3, 4, 5, 7, 1, 2, 6, 8, 8, 7,
            3, 8, 9, 2, 9, 5, 4, 6, 1, 7,
            5, 8, 4, 6, 1, 7, 9, 10, 2, 3,};
    /**
     * Six-entry tables, each starting at 1 and never decreasing from one entry to the next.
     */
    public static int[] ksTableDataA = {1, 1, 1, 1, 1, 1,};
    public static int[] ksTableDataB1 = {1, 1, 1, 1, 2, 2,};
    public static int[] ksTableDataB2 = {1, 1, 1, 2, 2, 2,};
    public static int[] ksTableDataC = {1, 1, 2, 2, 3, 3,};
    public static int[] ksTableDataD = {1, 2, 2, 3, 4, 4,};
    public static int[] ksTableDataE1 = {1, 2, 3, 3, 3, 5,};
    public static int[] ksTableDataE2 = {1, 2, 3, 4, 5, 5,};
    public static int[] ksTableDataF = {1, 2, 3, 4, 5, 6,};
    public static List<QuestionOffline> questionOfflineList = new ArrayList<>();//当前问卷所有题目
}
