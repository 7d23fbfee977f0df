/*
 * Shows a multiple-choice question where each option is a checkbox that can reveal a text box, a
 * photo button and a file button while it is checked. loadData reads mutual-exclusion settings
 * from the question's feature JSON. Options in the same question are disabled directly. Entries
 * that point at other questions go to a MutexListener and to the ExamManage next-question handler.
 * Photos come back through onActivityResult into setPath, which registers the file with ExamManage
 * and shows a thumbnail. checkAnswer then enforces required text and photos, checked-count limits,
 * per-option regex rules and one cross-question sum check.
 */
package cn.com.dranomex.sva.question.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.ImageUtil;
import cn.com.dranomex.sva.utils.PickPhotoUtil;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 多选框动态增加文字输入框和拍照集合
 */

public class CheckPhotoBox extends QuestionBoxView implements ExamManage.NextListener {
    /**
     * Each option's loadData overwrites this with its own number, so it ends up holding the number
     * of the most recently built option.
     */
    String no;
    /**
     * Option number joined with question number for the option that last opened the camera or
     * picker. It is shared by all options of this box, and onActivityResult compares against it so
     * that only that option accepts the result.
     */
    String photoNo;

    /**
     * Filled by isContainValue with every inner mutex value string that contains the searched
     * number.
     */
    private List<String> valuesContainNo;
    /**
     * Given to options only when isMutex is true, so options of a question without a "mutex"
     * feature never report check changes.
     */
    private OnChildOptionCheckedListener mInnerListener;
    /**
     * Maps an option number to a comma-separated list of 1-based option numbers that must be
     * unchecked and disabled while that option is checked.
     */
    private Map<String, String> innerMutexMap = new HashMap<>();
    /**
     * Box-wide skip flag. Every CheckPhotoOption constructor resets it to false, setAnswer sets it
     * to true for a skipped answer, and each option's getIsSkip returns it.
     */
    public boolean flag = false;
    /**
     * Shared by all options and rebuilt in place by getData, so a list returned earlier changes
     * when another option calls getData.
     */
    private List<Rules> rulesList = new ArrayList<>();

    private MutexListener mutexListener;
    /**
     * Outer mutex entries parsed in loadData. mutexOutBeanlist collects the entries that match one
     * check event and is cleared right after the listener call, so a listener that keeps the list
     * sees it emptied.
     */
    private List<MutexBean> mutexBeanlist = new ArrayList<>();
    private List<MutexBean> mutexOutBeanlist = new ArrayList<>();

    /**
     * Set to true as soon as the feature has a "mutex" object, even when both its "inner" and
     * "outer" arrays are absent or empty.
     */
    private boolean isMutex;


    /**
     * Supplied by the constructor. The next-question handler uses it to disable options of a later
     * CheckPhotoBox whose question qid matches an entry. removeBeanaccumlist plays the same
     * temporary role for uncheck events that mutexOutBeanlist plays for checks.
     */
    private List<MutexBean> mutexBeanaccumlist = new ArrayList<>();
    private List<MutexBean> removeBeanaccumlist = new ArrayList<>();

    public CheckPhotoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckPhotoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckPhotoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null list keeps the empty default, so later size checks never see null.
     */
    public CheckPhotoBox(Context context, List<MutexBean> mutexBeanaccumlist) {
        super(context);
        if (mutexBeanaccumlist != null) {
            this.mutexBeanaccumlist = mutexBeanaccumlist;
        }
    }

    /**
     * Left empty; the handler that actually runs is the anonymous one that loadData registers with
     * examManage.
     */
    @Override
    public void OnNextListener(QuestionBoxView questionBox) {

    }

    /**
     * Parses the feature before calling super.loadData, so innerMutexMap, mutexBeanlist, isMutex
     * and mInnerListener are already set for any option created from then on. For example, the
     * feature {"mutex":{"inner":[{"no":"5","options":"1,2"}]}} maps "5" to "1,2". Checking option
     * 5 then unchecks and disables options 1 and 2 at view indexes 0 and 1.
     */
    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {


        Log.e("bendiguanlian", "toString:" + question.toString());
        if (!TextUtils.isEmpty(question.getFeature())) {

            JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
            JSONObject vlaues = jsonObject.getJSONObject("mutex");
            if (vlaues != null) {
                JSONArray vlauesy = vlaues.getJSONArray("inner");
                if (vlauesy != null && vlauesy.size() > 0) {
                    for (int i = 0; i < vlauesy.size(); i++) {
                        // "no" is read through toString, so a numeric JSON value becomes its
                        // decimal string and matches string option numbers.
                        String no = ((JSONObject) vlauesy.get(i)).get("no").toString();
                        String options = ((JSONObject) vlauesy.get(i)).getString("options");
                        innerMutexMap.put(no, options);
                    }
                }
                isMutex = true;
                // Each outer entry names the triggering option number ("no"), another question's
                // qid, the option list to act on there, and a "checked" value. All four are kept
                // as strings on a MutexBean.
                JSONArray vlauesn = vlaues.getJSONArray("outer");
                if (vlauesn != null && vlauesn.size() > 0) {
                    for (int i = 0; i < vlauesn.size(); i++) {
                        MutexBean mutexBean = new MutexBean();
                        String no = ((JSONObject) vlauesn.get(i)).get("no").toString();
                        mutexBean.setNo(no);
                        String options = ((JSONObject) vlauesn.get(i)).getString("options");
                        mutexBean.setOptions(options);
                        String qno = ((JSONObject) vlauesn.get(i)).getString("qid");
                        mutexBean.setQid(qno);
                        String checked = ((JSONObject) vlauesn.get(i)).getString("checked");
                        mutexBean.setChecked(checked);
                        mutexBeanlist.add(mutexBean);
                        Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
                    }
                    Log.e("optionViews", "checkmutexBeanlist=" + mutexBeanlist.toString());
                }
            }
        }
        // When the box being moved to is exactly a CheckPhotoBox (an exact class-name match, so
        // subclasses do not count), setNoEnable first re-enables that box's options and replays
        // its checked ones. Then every accumulated outer entry whose qid matches that box's
        // question unchecks and disables the listed options there.
        examManage.setOnNextListener(new ExamManage.NextListener() {
            @Override
            public void OnNextListener(QuestionBoxView questionBox) {
                if (questionBox != null && questionBox.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckPhotoBox")) {
                    CheckPhotoBox.this.setNoEnable(questionBox);
                    Log.e("===", "===" + questionBox.getOptionViews().size());
                    if (mutexBeanaccumlist != null && mutexBeanaccumlist.size() > 0 && questionBox.getQuestion() != null) {
                        for (int k = 0; k < mutexBeanaccumlist.size(); k++) {
                            if (mutexBeanaccumlist.get(k).getQid().equals(questionBox.getQuestion().getQid())) {
                                String[] str = mutexBeanaccumlist.get(k).getOptions().split(",");
                                for (int j = 0; j < str.length; j++) {
                                    // Option numbers are 1-based, so an entry "2,4" acts on view
                                    // indexes 1 and 3.
                                    QuestionOption option = questionBox.getOptionViews().get(Integer.parseInt(str[j]) - 1);
                                    Log.e("optionViews", "optionViews=" + questionBox.getOptionViews().size());
                                    ((CheckPhotoOption) option).checkBox.setChecked(false);
                                    ((CheckPhotoOption) option).checkBox.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Each option's num counts how many checked options currently disable it. Checking adds
        // one and disables; unchecking subtracts one and re-enables only at zero. For example, if
        // options 4 and 5 both list option 1: checking 4 then 5 gives num 2, unchecking 4 leaves 1
        // and option 1 stays disabled, and unchecking 5 brings it to 0 and re-enables it.
        mInnerListener = new OnChildOptionCheckedListener() {

            @Override
            public void onOptionChecked(String opNo, boolean checked) {
                Log.i("checkanswercheck", "opNo:" + opNo);
                if (checked) {

                    if (innerMutexMap.containsKey(opNo)) {

                        String[] values = innerMutexMap.get(opNo).split(",");
                        for (int i = 0; i < values.length; i++) {
                            QuestionOption option = optionViews.get(Integer.parseInt(values[i]) - 1);
                            option.setNum(option.getNum() + 1);
                            ((CheckPhotoOption) option).checkBox.setChecked(false);
                            ((CheckPhotoOption) option).checkBox.setEnabled(false);
                            Log.e("optionViews", "optionViews=" + optionViews.size());
                            Log.e("=======", "===1===" + (Integer.parseInt(values[i]) - 1));
                        }
                    }
                    Log.e("m", "m");
                    // Outer entries whose trigger number equals the checked option are passed to
                    // the listener with true; the uncheck branch below passes the same kind of
                    // entries with false.
                    for (int k = 0; k < mutexBeanlist.size(); k++) {

                        if (mutexBeanlist.get(k).getNo().equals(opNo)) {
                            mutexOutBeanlist.add(mutexBeanlist.get(k));
                            Log.e("mutexOutBeanlist", "mutexOutBeanlist=" + mutexOutBeanlist.size() + "optionNo=" + opNo);
                        }
                    }
                    if (mutexListener != null) {
                        mutexListener.OnMutexListener(mutexOutBeanlist, true);
                    }
                    mutexOutBeanlist.clear();
                } else {
                    // Unchecking only re-enables the targets; it never re-checks options that were
                    // cleared when this one was checked.
                    if (innerMutexMap.containsKey(opNo)) {
                        String[] values = innerMutexMap.get(opNo).split(",");
                        for (int i = 0; i < values.length; i++) {
                            QuestionOption option = optionViews.get(Integer.parseInt(values[i]) - 1);
                            option.setNum(option.getNum() - 1);
                            if (option.getNum() < 1) {
                                ((CheckPhotoOption) option).checkBox.setEnabled(true);
                            }
                        }
                    }
                    Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
                    for (int k = 0; k < mutexBeanlist.size(); k++) {

                        if (mutexBeanlist.get(k).getNo().equals(opNo)) {
                            removeBeanaccumlist.add(mutexBeanlist.get(k));
                            Log.e("removeBeanaccumlist", "removeBeanaccumlist=" + removeBeanaccumlist.size());
                        }
                    }
                    if (mutexListener != null) {
                        mutexListener.OnMutexListener(removeBeanaccumlist, false);
                    }
                    removeBeanaccumlist.clear();
                }
            }
        };

        super.loadData(question, answers);
    }

    public interface OnChildOptionCheckedListener {
        void onOptionChecked(String opNo, boolean checked);
    }

    /**
     * The mutex-aware constructor is used only when loadData found a "mutex" feature; otherwise
     * options get no check-change callback.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        if (isMutex) {
            return new CheckPhotoOption(option, getActionManage(), getContext(), mInnerListener);
        }
        return new CheckPhotoOption(option, getActionManage(), getContext());
    }

    /**
     * Runs the checks in this order: the base checks, required text and photo per checked option,
     * the "check_num" count limits, each option's own regex rules, then the type "9"
     * cross-question comparison. The first failure stops the rest by throwing.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
        String text2;
        String text3;
        Log.e("CheckPhoto", "photocheckAnswer:");
        for (QuestionOption option : optionViews) {
            // The second test strips spaces, so a checked option whose text box holds only "  "
            // also fails. Only the space character is removed, so other whitespace still counts as
            // text.
            if (((CheckPhotoOption) option).etOptionExtra.getVisibility() == View.VISIBLE) {
                if (((CheckPhotoOption) option).checkBox.isChecked() && ((CheckPhotoOption) option).etOptionExtra.getText().toString().equals("")) {
                    throw new QuestionException("输入框必须填写");
                }
                text2 = ((CheckPhotoOption) option).etOptionExtra.getText().toString().replace(" ", "");
                Log.e("text2", "text2:" + text2);
                if ((((CheckPhotoOption) option).checkBox.isChecked() && text2.equals(""))) {
                    throw new QuestionException("输入框必须填写");
                }

            }

            // The photo button is visible only while a checked option's title is not "无", so only
            // those options require a taken or picked photo.
            if (((CheckPhotoOption) option).ivOptionPhoto.getVisibility() == View.VISIBLE) {

                if (((CheckPhotoOption) option).checkBox.isChecked() && !((CheckPhotoOption) option).hasPhoto) {
                    throw new QuestionException("请拍照");
                }
            }
        }
        // The empty string, "0" and the text "null" all mean no limit for max and min. A tip
        // missing from the JSON comes back as null, and then an out-of-range count throws nothing.
        int num = 0;
        List<String> numValues = new ArrayList<>();
        String check_tip = "";
        String check_max = "";
        String check_min = "";
        if (!TextUtils.isEmpty(question.getFeature())) {
            JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
            if (jsonObject != null) {
                JSONObject numOption = jsonObject.getJSONObject("check_num");
                if (numOption != null) {
                    String options = numOption.getString("options");
                    check_max = numOption.getString("max");
                    check_min = numOption.getString("min");
                    check_tip = numOption.getString("tip");
                    if (options != null && !options.equals("")) {
                        numValues = Arrays.asList(options.split(","));
                    }
                }
            }

        }

        // num counts options whose number, the part of the value before ";", equals one of the
        // listed numbers; getValue returns "no;path" for checked options.
        if (numValues != null && numValues.size() > 0) {
            for (QuestionOption option : optionViews) {
                for (int i = 0; i < numValues.size(); i++) {
                    if (!"".equals(option.getValue()) && option.getValue() != null && numValues.get(i).equals(option.getValue().split(";")[0])) {
                        num++;
                    }
                }
            }
        }
        // Example: with check_num {"options":"1,2,3","max":"2","tip":"t"} and options 1, 2 and 3
        // all checked, num is 3, which exceeds 2, so "提示：t" is thrown. With min "2" and only
        // option 1 checked, num 1 < 2 and the same message is thrown.
        if ((check_max != null && !check_max.equals("") && !check_max.equals("0") && !check_max.equals("null")) || (check_min != null && !check_min.equals("") && !check_min.equals("0") && !check_min.equals("null"))) {

            if (check_max != null && !check_max.equals("") && !check_max.equals("0") && !check_max.equals("null")) {
                if (num > Integer.parseInt(check_max)) {
                    if (check_tip != null) {
                        throw new QuestionException("提示：" + check_tip);
                    }

                }
            }
            if (check_min != null && !check_min.equals("") && !check_min.equals("0") && !check_min.equals("null")) {
                if (num < Integer.parseInt(check_min)) {
                    if (check_tip != null) {
                        throw new QuestionException("提示：" + check_tip);
                    }

                }
            }
        }

        // Unchecked options return null rather than "" from getValue, so they pass this test too.
        // Their own checkAnswer only looks at a visible text box, which is hidden while unchecked.
        for (QuestionOption option : optionViews) {
            if (!"".equals(option.getValue())) {
                option.checkAnswer();
            }
        }
        // Type "9" rules tie this box to another question. The first answer title of that question
        // must contain "1次以上". After that text and ":" are removed, the rest is parsed as an
        // integer N. The numbers typed into the visible text boxes of checked options must then
        // sum to N − 1. For example, a remainder of "3" requires the entries to total 2, such as
        // "1" and "1".
        if (Constant.compareEditLogics != null && Constant.compareEditLogics.size() != 0) {
            for (int i = 0; i < Constant.compareEditLogics.size(); i++) {
                String thisQid = getQid();
                if (thisQid.equals(Constant.compareEditLogics.get(i).getComparethisQid())) {
                    Log.e("bendiguanlian", "getQid():" + getQid());
                    if (Constant.compareEditLogics.get(i).getType().equals("9")) {
                        Log.e("bendiguanlian", "9");
                        for (int j = 0; j < examManage.questionViews.size(); j++) {
                            if (examManage.questionViews.get(j).getQid().equals(Constant.compareEditLogics.get(i).getCompareQid())) {
                                Log.e("bendiguanlian", "qid1:" + examManage.questionViews.get(j).getQid());
                                Log.e("bendiguanlian", "qid2:" + Constant.compareEditLogics.get(i).getCompareQid());
                                List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                Log.e("bendiguanlian", "answers:" + answers);
                                if (answers != null && answers.get(0).getTitle().contains("1次以上")) {
                                    String ans = "";
                                    int c46answer = 0;
                                    int c47answer = 0;
                                    try {
                                        ans = answers.get(0).getTitle().replace("1次以上", "").replace(":", "");
                                        Log.e("bendiguanlian", "ans:" + ans);
                                        c46answer = Integer.parseInt(ans);
                                        Log.e("bendiguanlian", "c46answer:" + c46answer);
                                        c46answer = c46answer - 1;
                                        for (QuestionOption optionx : optionViews) {
                                            if (((CheckPhotoOption) optionx).etOptionExtra.getVisibility() == View.VISIBLE && ((CheckPhotoOption) optionx).checkBox.isChecked()) {
                                                text3 = ((CheckPhotoOption) optionx).etOptionExtra.getText().toString();
                                                c47answer += Integer.parseInt(text3);
                                            }
                                        }

                                        if (c46answer != c47answer) {
                                            throw new QuestionException("提示：C46题和C47题答案不匹配");
                                        }
                                    } catch (Exception e) {
                                        // The catch also receives the mismatch exception thrown
                                        // just above, and any parse failure from a non-numeric or
                                        // empty text box, and reports them all with the same
                                        // message.
                                        throw new QuestionException("提示：C46题和C47题答案不匹配");
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置控件互斥效果
     */
    private void setNoEnable(QuestionBoxView questionBox) {
        // The first loop re-enables every option view that a question option number maps to. The
        // second unchecks and re-checks each checked box, which fires its change listener twice.
        // That undoes and then reapplies each checked option's inner disables and outer reports,
        // so the mutex state is rebuilt on top of the freshly enabled options.
        if (questionBox.getQuestion() != null) {
            List<Option> optionlist = questionBox.getQuestion().getOptions();
            for (int i = 0; i < optionlist.size(); i++) {
                if (optionlist.get(i).getNo() != null && !optionlist.get(i).getNo().equals("") && questionBox.getOptionViews().size() > Integer.parseInt(optionlist.get(i).getNo()) - 1) {
                    QuestionOption mutexOption = questionBox.getOptionViews().get(Integer.parseInt(optionlist.get(i).getNo()) - 1);
                    Log.e("mutexOption", "mutexOption=" + mutexOption.getClass() + "");
                    if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckPhotoBox$CheckPhotoOption")) {
                        ((CheckPhotoOption) mutexOption).checkBox.setEnabled(true);
                    }
                }
            }
            // The loop index counts option views but also indexes the question's option list, so
            // that list must be at least as long as the views.
            for (int i = 0; i < questionBox.getOptionViews().size(); i++) {
                if (optionlist.get(i) != null && optionlist.get(i).getNo() != null && !optionlist.get(i).getNo().equals("")) {
                    QuestionOption mutexOption = questionBox.getOptionViews().get(Integer.parseInt(optionlist.get(i).getNo()) - 1);

                    if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckPhotoBox$CheckPhotoOption")) {
                        if (((CheckPhotoOption) mutexOption).checkBox.isChecked()) {
                            ((CheckPhotoOption) mutexOption).checkBox.setChecked(false);
                            ((CheckPhotoOption) mutexOption).checkBox.setChecked(true);
                        }

                    }
                }
            }
        }
    }

    /**
     * Matching is by substring on the whole comma-separated value, so k "1" also matches a value
     * such as "10,12".
     */
    private boolean isContainValue(String k) {
        valuesContainNo = new ArrayList<>();
        Object[] values = innerMutexMap.values().toArray();

        for (int i = 0; i < values.length; i++) {
            if (((String) values[i]).contains(k)) {
                valuesContainNo.add((String) values[i]);
            }
        }
        return valuesContainNo.size() > 0;

    }

    /**
     * Returns the first key whose value equals the given string exactly, or "" when none does.
     * With duplicate values, HashMap iteration order decides which key comes back.
     */
    private String valueGetKey(String value) {
        String key = "";
        Set<Map.Entry<String, String>> entrySet = innerMutexMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = entrySet.iterator();

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (entry.getValue().equals(value)) {
                key = entry.getKey();
                return key;
            }
        }

        return key;

    }

    /**
     * As an inner class it reads and writes the box's shared photoNo, isTakePhoto, flag, rulesList
     * and no, so all options of one box share that state.
     */
    public class CheckPhotoOption extends QuestionOption implements OnActivityResult {
        public CheckBox checkBox;
        public EditText etOptionExtra;

        private ImageView ivOptionExtra;
        public ImageView ivOptionPhoto;
        public ImageView ivOptionFile;

        /**
         * Set only by setPath; getValue reports it after the option number as "no;path".
         */
        protected String path;
        private String tempPath;
        private OnChildOptionCheckedListener checkedListener;
        /**
         * Set at the end of setPath whether or not building the thumbnail throws. It gates both
         * the "请拍照" check and getValue.
         */
        private boolean hasPhoto = false;


        public CheckPhotoOption(Option option, ActionManage actionManage, Context context) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_photo, null);
            flag = false;
            loadData(context);
        }

        /**
         * checkedListener is assigned after loadData, so a check change during view setup reaches
         * no listener.
         */
        public CheckPhotoOption(Option option, ActionManage actionManage, Context context, OnChildOptionCheckedListener checkedListener) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_photo, null);
            flag = false;
            loadData(context);
            this.checkedListener = checkedListener;

        }

        /**
         * Binds the inflated row's views, styles the checkbox, registers this option for activity
         * results and wires the three controls. Every option registers, so each one receives every
         * result and filters by photoNo.
         */
        protected void loadData(Context context) {
            checkBox = (CheckBox) rootView.findViewById(R.id.cb_option);
            ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);

            etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);// 文字输入框

            ivOptionPhoto = (ImageView) rootView.findViewById(R.id.iv_option_photo);
            ivOptionFile = (ImageView) rootView.findViewById(R.id.iv_option_filebutton);
            checkBox.setText(option.getTitle());
            Log.i("checkanswercheck", "no:" + option.getNo());
            no = option.getNo();
            // A BitmapDrawable with a null bitmap replaces the platform check mark; the selector
            // set on the left below is drawn in its place.
            checkBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            Drawable drawable = getResources().getDrawable(R.drawable.ques_check_select);
            if (drawable != null) {
                drawable.setBounds(6, 6, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxwidth), (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxheight));
                checkBox.setCompoundDrawables(drawable, null, null, null);
                checkBox.setCompoundDrawablePadding(18);//设置图片和text之间的间距
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_textSize11));
            }
            examManage.registerOnActivityResult(this);
            // While checked, the text box is shown only for options with a textbox setting. It is
            // switched to numeric-with-decimal input when a rule for this option and question has
            // a non-empty reg and val "num" or "mobile".
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (etOptionExtra != null) {
                        if (isChecked && option.getTextbox() != null) {
                            etOptionExtra.setVisibility(View.VISIBLE);
                            if (etOptionExtra != null && etOptionExtra.getVisibility() == View.VISIBLE) {
                                rulesList = getData();
                                Log.e("rulesList", "rulesList=" + rulesList.size());
                                if (rulesList != null && rulesList.size() > 0) {
                                    for (Rules rules : rulesList) {
                                        if (!"".equals(rules.getRuReg())) {
                                            if (rules.getRuNo().equals(option.getNo())
                                                    && rules.getRuQid().equals(question.getQid())
                                                    && (rules.getRuVal().equals("num") || rules.getRuVal().equals("mobile"))
                                                    ) {
                                                etOptionExtra.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            etOptionExtra.setVisibility(View.GONE);
                        }
                    }


                    // Unless the checkbox text equals "无", the photo and file buttons follow the
                    // checked state, so hiding them also hides the photo requirement in
                    // checkAnswer.
                    if (!checkBox.getText().equals("无")) {
                        if (isChecked) {
                            ivOptionPhoto.setVisibility(View.VISIBLE);
                            ivOptionFile.setVisibility(View.VISIBLE);
                        } else {
                            ivOptionPhoto.setVisibility(View.GONE);
                            ivOptionFile.setVisibility(View.GONE);
                        }
                    }
                    // Called after the visibility updates, so the mutex handler and setNoEnable
                    // run against the option's new state.
                    if (checkedListener != null) {
                        checkedListener.onOptionChecked(option.getNo(), isChecked);
                    }
                }
            });

            //拍照按钮
            ivOptionPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The target file name joins the base path, a time string, "check:" and the
                    // option number. photoNo is stamped before launch so that the camera result is
                    // routed back to this option only.
                    String tname = option.getNo();
                    tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + "check:" + tname + ".jpg";
                    Log.e("CheckPhoto", "CheckPhoto=" + tempPath);
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
                    isTakePhoto = true;
                    photoNo = option.getNo() + question.getNo();
                    PickPhotoUtil.getInstance().takePhoto(examManage.getActivity(), "tempPhoto", tempPath);

                }
            });
            //文件按钮
            ivOptionFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转文件管理器
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    photoNo = option.getNo() + question.getNo();
                    isTakePhoto = true;
                    examManage.getActivity().startActivityForResult(intent, 1);
                }
            });


            if (option.getImg() != null) {
                addOptionImg(context);
            }
        }

        /**
         * Each registered option sees every result. It accepts one only when isTakePhoto is set
         * and photoNo equals its own option number plus question number. A cancelled or failed
         * result clears isTakePhoto, so a later result is not claimed by a stale request.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {

                case PickPhotoUtil.TAKE_PHOTO://系统相机
                {
                    if (resultCode == Activity.RESULT_OK) {
                        if (photoNo != null && photoNo.equals(option.getNo() + question.getNo()) && isTakePhoto) {
                            setPath(tempPath, "1");
                            isTakePhoto = false;
                        }

                    } else {
                        isTakePhoto = false;
                    }
                    break;
                }
                // The file button must still be visible, meaning the option is still checked and
                // not titled "无". If resolving or saving the picked image throws, the error is
                // printed and isTakePhoto stays set.
                case 1: {//相册
                    if (resultCode == Activity.RESULT_OK) {
                        if (isTakePhoto && photoNo != null) {
                            if (ivOptionFile.getVisibility() == View.VISIBLE && photoNo.equals(option.getNo() + question.getNo())) {
                                try {
                                    Uri uri = data.getData();
                                    Log.e("values:", "getPickPhoto1:" + uri);

                                    String tpath = getRealPathFromUri(getContext(), uri);

                                    Log.e("values:", "getPickPhoto2:" + tpath);

                                    setPath(tpath, "0");
                                    isTakePhoto = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        isTakePhoto = false;
                    }
                    break;
                }
            }
        }

        /**
         * item "1" marks a camera photo and "0" a picked file. The file is registered under
         * question number plus option number with id "qno*optionNo", so a new photo for the same
         * option reuses that key.
         */
        private void setPath(String tpath, String item) {

            Log.e("CheckPhoto", "tpath:" + tpath);
            String qno = question.getNo();
            this.path = tpath;

            examManage.addFile(qno + option.getNo(), new FileBean(qno + "*" + option.getNo(), path, FileBean.TYPE_IMG));

            final String temptime = examManage.getTemptime();
            final String address = examManage.getAddress();

            try {
                // Decodes a downsampled copy with the 1920 by 1080 bounds. For a taken photo with
                // a time or address, this copy is the one stamped and written back.
                Bitmap comp = ratio(path, 1920, 1080);
                // The image is only re-encoded for a taken photo when a time or address exists; a
                // picked file is left as it is.
                if (item.equals("1") && ((temptime != null && !temptime.equals("")) || (address != null && !address.equals("")))) {

                    if (item.equals("1")) {//判断是否是拍照
                        if (temptime != null && !temptime.equals("")) {
                            comp = ImageUtil.drawTextToRightBottom(getContext(), comp, temptime, 20, Color.RED, 6, 10);
                        }
                        if (address != null && !address.equals("")) {
                            comp = ImageUtil.drawTextToRightBottom(getContext(), comp, address, 20, Color.RED, 6, 40);
                        }
                    }


                    try {
                        Log.e("bitmapimage", "bit5");
                        // This overwrites the taken photo file in place.
                        FileOutputStream out = new FileOutputStream(path);
                        comp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        Log.e("bitmapimage", "bit6");
                        out.flush();
                        out.close();
                        Log.e("bitmapimage", "bit7");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // The thumbnail is decoded from the file after any rewrite, so it shows the
                // stamped image.
                Bitmap bitmap = ratio(path, 680, 400);

                ivOptionPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {

            }
            hasPhoto = true;
        }


        //根据实际面积按比例尺压缩
        public Bitmap ratio(String pathName, float maxWidth, float maxHeight) {

            // The first decode reads only the dimensions. The sample size is then the integer
            // ratio of the larger side to its limit. For example, 4000×3000 with maxWidth 1920
            // gives 4000/1920 → 2, and 3000×4000 with maxHeight 1080 gives 3. A square image
            // matches neither branch and is decoded at full size. The decoder applies a power of
            // two at or below the requested value.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int be = 1;//be=1表示不缩放
            if (w > h && w > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
                be = (int) (options.outWidth / maxWidth);
            } else if (w < h && h > maxHeight) {//如果高度高的话根据高度固定大小缩放
                be = (int) (options.outHeight / maxHeight);
            }
            if (be <= 0) be = 1;
            options.inSampleSize = be;//设置缩放比例
            //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(pathName, options);
            return bitmap;
        }

        //质量压缩后按1/4采样解码
        public Bitmap compressImage(Bitmap image) {

            // The first pass encodes at quality 100. While the result exceeds 500 KB, the loop
            // re-encodes at 100, 90, 80 and so on. The final bytes are then decoded at one quarter
            // of each side.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            while (baos.toByteArray().length / 1024 > 500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;//每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 4;//缩小成1/4
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
            return bitmap;

        }


        /**
         * Any URL containing ".gif" is loaded through Glide as an animated GIF. Both kinds cache
         * the source data on disk.
         */
        private void addOptionImg(Context context) {
            ivOptionExtra.setVisibility(View.VISIBLE);
            Log.e("option:", "option:img:" + option.getImg());
            if (option.getImg().contains(".gif")) {
                Glide.with(context).load(option.getImg()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivOptionExtra);
            } else {
                Glide.with(context).load(option.getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivOptionExtra);

            }
        }

        protected void setCheck() {

        }


        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        /**
         * Unchecked options give null. When the photo button is visible, the option gives null
         * until a photo has been set. A stored path of "null" gives only the option number.
         * Otherwise the value is "no;path", for example "3;/x.jpg". A checked "无" option has no
         * path, so Java string joining yields "3;null".
         */
        @Override
        protected String getValue() {
            String flag = null;
            if (checkBox.isChecked() && ivOptionPhoto.getVisibility() == View.VISIBLE) {
                if (!hasPhoto) {
                    return null;
                }
                if (path == null || path.equals("")) {
                    return null;
                } else if (path.equals("null")) {
                    return checkBox.isChecked() ? option.getNo() : flag;
                }

                Log.e("CheckPhoto", "path:" + option.getNo() + ";" + path);
            }
            return checkBox.isChecked() ? option.getNo() + ";" + path : flag;
        }

        /**
         * Returns the raw text box content only while checked; null otherwise.
         */
        protected String getEditValue() {

            if (checkBox.isChecked()) {
                return etOptionExtra.getText().toString();
            } else {
                return null;
            }
        }

        @Override
        protected String getTitno() {
            return null;
        }

        /**
         * Only a checked option runs the base action.
         */
        @Override
        public boolean execAction() {
            return checkBox.isChecked() ? super.execAction() : false;
        }

        /**
         * Pattern.matches must match the whole text, so a rule reg of "\d{3}" rejects "1234". The
         * rule type chooses the message: "format" and "length" embed the rule tip, and any other
         * type gives a generic format error.
         */
        @Override
        public void checkAnswer() throws QuestionException {
            super.checkAnswer();
            if (etOptionExtra != null && etOptionExtra.getVisibility() == View.VISIBLE) {
                rulesList = getData();
                Log.e("rulesList", "rulesList=" + rulesList.size());
                if (rulesList != null && rulesList.size() > 0) {
                    for (Rules rules : rulesList) {
                        if (!TextUtils.isEmpty(rules.getRuReg())) {
                            if (rules.getRuNo().equals(option.getNo())
                                    && rules.getRuQid().equals(question.getQid())) {
                                Log.e("rulesList", "getValue()=" + getEditValue());
                                boolean flg1 = Pattern.matches(rules.getRuReg(), getEditValue());
                                Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg().length());
                                Log.e("flg1", "flg1" + flg1);
                                Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg() + ",getValue()=" + getEditValue());
                                if (flg1 == false) {
                                    if (rules.getRuType().equals("format")) {
                                        throw new QuestionException(getTitle() + "仅允许输入" + rules.getRuTip());
                                    } else if (rules.getRuType().equals("length")) {
                                        throw new QuestionException(getTitle() + "内容长度必须" + rules.getRuTip());
                                    } else {
                                        throw new QuestionException(getTitle() + ":格式不正确");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The box is checked only when the stored value equals the option number exactly, so a
         * value stored as "no;path" does not restore the check. Checking fires the change
         * listener, so mutex effects apply again on restore.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            if ((option.getNo()).equals(answer.getValue())) {

                checkBox.setChecked(true);
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }
        }

        /**
         * When the text box holds text, the title becomes "title:text", and checkAnswer's messages
         * use that form.
         */
        protected String getTitle() {
            String title = "";
            if (etOptionExtra != null && !etOptionExtra.getText().toString().equals("") && option != null && option.getTitle() != null) {

                title = option.getTitle() + ":" + etOptionExtra.getText();
            } else if (option != null && option.getTitle() != null) {
                title = option.getTitle();
            }

            return title;

        }

        protected String getQid() {
            return option.getQoId();
        }

        /**
         * Only an unchecked option defers to the base skip logic.
         */
        @Override
        public boolean execSkip() {
            return !checkBox.isChecked() ? super.execSkip() : false;
        }

        /**
         * Clears and refills the shared rulesList from the feature's "rules" array, tagging each
         * rule with this question's qid. It skips rules that Rules.equals finds already present,
         * and returns that same shared list.
         */
        private List<Rules> getData() {
            String qno = "";
            rulesList.clear();
            if (!TextUtils.isEmpty(question.getFeature())) {
                JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
                if (jsonObject != null) {
                    JSONArray vlauesy = jsonObject.getJSONArray("rules");
                    if (vlauesy != null && vlauesy.size() > 0) {
                        for (int i = 0; i < vlauesy.size(); i++) {
                            Rules m = new Rules();
                            String ruNo = ((JSONObject) vlauesy.get(i)).get("no").toString();
                            String ruType = ((JSONObject) vlauesy.get(i)).getString("type");
                            String ruVal = ((JSONObject) vlauesy.get(i)).getString("val");
                            String ruNum = ((JSONObject) vlauesy.get(i)).getString("num");
                            String ruReg = ((JSONObject) vlauesy.get(i)).getString("reg");
                            String ruTip = ((JSONObject) vlauesy.get(i)).getString("tip");
                            m.setRuNo(ruNo);
                            m.setRuNum(ruNum);
                            m.setRuReg(ruReg);
                            m.setRuTip(ruTip);
                            m.setRuType(ruType);
                            m.setRuVal(ruVal);

                            qno = question.getQid();
                            m.setRuQid(qno);
                            if (!rulesList.contains(m)) {
                                rulesList.add(m);
                            }
                        }
                    }
                }
            }
            return rulesList;
        }

        /**
         * "file" URIs are cut after the scheme, "content" URIs are queried through a CursorLoader,
         * and any other scheme is treated as a document URI.
         */
        public String getRealPathFromUri(Context context, Uri uri) {

            if (context == null || uri == null) {
                return null;
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Byfile(context, uri);
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Api11To18(context, uri);
            }
            return getRealPathFromUri_AboveApi19(context, uri);
        }

        private String getRealPathFromUri_Byfile(Context context, Uri uri) {

            String uri2Str = uri.toString();
            String filePath = uri2Str.substring(uri2Str.indexOf(":") + 3);

            return filePath;
        }

        @TargetApi(19)
        private String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
            String filePath = null;
            // The document id has the form "type:id"; for "image:42" the media _ID "42" is then
            // looked up in the external images table.
            String wholeID = DocumentsContract.getDocumentId(uri);

            // 使用':'分割
            String id = wholeID.split(":")[1];
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media._ID + "=?";
            String selectionArgs[] = {id};
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
            cursor.close();
            return filePath;
        }

        private String getRealPathFromUri_Api11To18(Context context, Uri uri) {
            String filePath = null;
            String[] projection = {MediaStore.Images.Media.DATA};

            // loadInBackground runs the query immediately on the calling thread and returns its
            // cursor.
            CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
            return filePath;
        }

        private String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
            String filePath = null;
            String[] projection = {MediaStore.Images.Media.DATA};
            // Queries the resolver directly and reads the data column of the first row.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
            return filePath;
        }

    }

    /**
     * Box-wide: set by either button and cleared once a result is accepted or cancelled. While it
     * is set, the next matching result for the stamped option is still accepted.
     */
    private boolean isTakePhoto = false;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setMutexListener(MutexListener mListener) {
        mutexListener = mListener;
    }

    /**
     * Receives the outer mutex entries triggered by one option, with true after a check and false
     * after an uncheck. The list is emptied as soon as the call returns.
     */
    public interface MutexListener {

        void OnMutexListener(List<MutexBean> mutexBeanlist, boolean isUncheck);
    }
}
