/*
 * Shows a question as a list of text-entry options, each a TextOption with a title, a value field
 * and an optional second code field, then checks and post-processes what is typed. loadData parses
 * the question's feature JSON into the static paddingList and compareJumpList, which every TextBox
 * shares. It then registers a next-listener on examManage and a focus listener on each option;
 * both copy earlier answers into options that are still empty. TextOption picks input types and
 * date/time pickers from the feature "rules" and fills some fields on focus from sibling options.
 * Its checkAnswer validates the value, decides a jump and updates the totals in examManage.income.
 * actionFlg and actionPath are written only by that checkAnswer, so execAction can only jump after
 * a validation pass.
 */
package cn.com.dranomex.sva.question.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.CompareJump;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.OneIncome;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Padding;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Question view whose options are all TextOption instances, because createOption builds nothing
 * else; the casts to TextOption in loadData and in the focus handler rely on that.
 */
public class TextBox extends QuestionBoxView {

    /**
     * Two-string callback held in callBackOver; every TextOption constructor registers one, so the
     * box keeps only the one from the last option it created.
     */
    public static interface CallBackOver {
        public void onCallBackOver(String oid, String optVals);
    }

    /**
     * Focus callback passed to each TextOption; the implementation in loadData treats the first
     * argument as a question id to match against Padding.getThisQid() and ignores the boolean.
     */
    public static interface OnChildOptionFocusCheckedListener {
        public void onOptionFocusChange(String optionTitle, boolean isSelected);
    }

    /**
     * Box-level skip state returned by every option's getIsSkip: each TextOption constructor
     * resets it to false and setAnswer sets it to true when a skip answer arrives, so a single
     * skipped answer marks every option of this box as skipped.
     */
    public boolean flag = false;
    /**
     * Set only by the two-argument constructor; TextOptions created while it is true get their
     * root view and both edit fields disabled.
     */
    public boolean dudetype = false;//判断是否失效

    /**
     * One rule list for the whole box, rebuilt in place by TextOption.getData, which clears it
     * first and returns this same instance.
     */
    private List<Rules> rulesList = new ArrayList<Rules>();
    /**
     * Static, so padding entries from every TextBox that has loaded data live in one list; each
     * entry carries the qid of the question that declared it (thisQid), and that is how the
     * listeners pick the entries belonging to a given question.
     */
    private static List<Padding> paddingList = new ArrayList<Padding>();
    /**
     * Static list of compare-jump rules gathered from every loaded TextBox; TextOption.checkAnswer
     * scans it and selects rules by cur_qid and cur_option_no.
     */
    private static List<CompareJump> compareJumpList = new ArrayList<CompareJump>();

    /**
     * Turned on by TextOption.checkAnswer when a compare-jump rule fires and off when matched
     * rules do not fire; it is a box field, so it gates execAction for every option of the box
     * alike.
     */
    private boolean actionFlg = false;
    /**
     * Target qid of the last matching compare-jump rule; checkAnswer turns it into the option
     * action "go-" plus this value.
     */
    private String actionPath = "";
    private CallBackOver callBackOver;

    public TextBox(Context context) {
        super(context);
    }

    /**
     * Only the presence of the second argument matters, its value is never read: this constructor
     * marks the box as disabled through dudetype.
     */
    public TextBox(Context context, String type2) {//处理失效问题
        super(context);
        dudetype = true;

    }

    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyleAttr,
                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(final Question question, List<QuestionAnswer> answers) {
        // The base implementation runs first; everything after it reads the question fields and
        // iterates optionViews.
        super.loadData(question, answers);
        Log.e("getData", "getData");
        // Each "padding" entry must carry "no" and "option_no", since toString() is called on them
        // directly, while "text" is optional and defaults to "". For example
        // {"no":"2","qid":"q5","option_no":"3"} becomes a Padding that copies answer 3 of question
        // q5 into option 2 of this question, with empty match text.
        if (!TextUtils.isEmpty(question.getFeature())) {
            JSONObject item = JSONObject.parseObject(question.getFeature());
            if (item != null) {
                JSONArray padding = item.getJSONArray("padding");
                if (padding != null && padding.size() > 0) {
                    for (int i = 0; i < padding.size(); i++) {
                        String no = ((JSONObject) padding.get(i)).get("no").toString();
                        String qid = ((JSONObject) padding.get(i)).getString("qid");
                        String option_no = ((JSONObject) padding.get(i)).get("option_no").toString();
                        String text = "";
                        if (((JSONObject) padding.get(i)).get("text") != null) {
                            text = ((JSONObject) padding.get(i)).get("text").toString();
                        }
                        Padding padding_vo = new Padding();
                        padding_vo.setNo(no);
                        padding_vo.setOption_no(option_no);
                        padding_vo.setQid(qid);
                        padding_vo.setThisQid(question.getQid());
                        padding_vo.setText(text);
                        Log.e("padding", "padding=" + padding_vo.getThisQid());
                        // Duplicates are filtered with Padding.equals, so whether reloading the
                        // same question adds entries again depends on how Padding defines
                        // equality.
                        if (!paddingList.contains(padding_vo)) {
                            paddingList.add(padding_vo);
                            Log.e("paddingList", "paddingList=" + paddingList.size());
                        }

                    }
                }
            }
        }
        //比较跳转
        if (!TextUtils.isEmpty(question.getFeature())) {
            // The feature JSON is parsed a second time for "compare_jump"; every key read below is
            // dereferenced with toString(), so each entry must contain all nine of them.
            JSONObject item = JSONObject.parseObject(question.getFeature());
            Log.e("QuestionBoxView", item.toString());
            if (item != null) {
                JSONArray compare_jump = item.getJSONArray("compare_jump");
                if (compare_jump != null && compare_jump.size() > 0) {
                    for (int i = 0; i < compare_jump.size(); i++) {
                        String compare_no = ((JSONObject) compare_jump.get(i)).get("compare_no").toString();
                        String jumo_no = ((JSONObject) compare_jump.get(i)).get("jump_no").toString();
                        String jumo_qid = ((JSONObject) compare_jump.get(i)).get("jump_qid").toString();
                        String compare_option_no = ((JSONObject) compare_jump.get(i)).get("compare_option_no").toString();
                        String jumo_style = ((JSONObject) compare_jump.get(i)).get("jump_style").toString();
                        String compare_qid = ((JSONObject) compare_jump.get(i)).get("compare_qid").toString();
                        String cur_qid = ((JSONObject) compare_jump.get(i)).get("cur_qid").toString();//当前题
                        String cur_option_no = ((JSONObject) compare_jump.get(i)).get("cur_no").toString();
                        // The JSON key "cur_no" goes into setCur_no and "cur_option_no" into
                        // setCur_option_no; checkAnswer matches a rule to an option through
                        // cur_qid and cur_option_no only.
                        String cur_option_no_or = ((JSONObject) compare_jump.get(i)).get("cur_option_no").toString();//当前题选项
                        CompareJump compare_jump_vo = new CompareJump();
                        compare_jump_vo.setJumo_no(jumo_no);
                        compare_jump_vo.setJumo_style(jumo_style);
                        compare_jump_vo.setJumo_qid(jumo_qid);
                        compare_jump_vo.setCompare_option_no(compare_option_no);
                        compare_jump_vo.setCompare_no(compare_no);
                        compare_jump_vo.setCompare_qid(compare_qid);
                        compare_jump_vo.setCur_qid(cur_qid);
                        compare_jump_vo.setCur_no(cur_option_no);
                        compare_jump_vo.setCur_option_no(cur_option_no_or);
                        if (!compareJumpList.contains(compare_jump_vo)) {
                            compareJumpList.add(compare_jump_vo);
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(question.getData())) {
            Log.e("bendiguanlian", question.getData());
        }
        // When examManage moves on, this callback receives the current QuestionBoxView. It acts
        // only when that view's runtime class name is exactly this class, so subclasses are
        // ignored. It then fills that view's empty options from earlier answers, using that view's
        // own question and options rather than the question captured here.
        examManage.setOnNextListener(new ExamManage.NextListener() {
            @Override
            public void OnNextListener(QuestionBoxView boxView) {
                Log.e("padlist", "next=");
                if (boxView != null) {
                    Log.e("padlist", "boxView.getClass()=" + boxView.getClass().toString());
                    Log.e("padlist", "boxView.getClass()=" + boxView.getQuestion().getTitle());
                    if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.TextBox")) {
                        Log.e("padlist", "padlist=");
                        if (boxView != null && boxView.getQuestion() != null) {
                            Log.e("padlist", "textBox=" + boxView.getQuestion().getQid());
                            Log.e("padlist", "textBox=" + question.getQid());
                            // Picks the padding entries declared by the question being left;
                            // entries from other questions share the static list and are filtered
                            // out here.
                            List<Padding> tempList = new ArrayList<Padding>();
                            for (Padding padding_list_vo : paddingList) {
                                if (padding_list_vo.getThisQid().equals(boxView.getQuestion().getQid()) && !tempList.contains(padding_list_vo)) {
                                    tempList.add(padding_list_vo);
                                    Log.e("padlist", "padlist=" + padding_list_vo.getQid());
                                }
                            }
                            // getAnswers holds one answer list per question; a list is used for a
                            // padding entry when its first answer's qid equals the entry's source
                            // qid.
                            List<List<QuestionAnswer>> answers = examManage.getTempAnswers().getAnswers();
                            if (answers != null && answers.size() > 0 && tempList.size() > 0) {
                                for (List<QuestionAnswer> alist : answers) {
                                    for (Padding btlist : tempList) {
                                        if (alist != null && alist.size() > 0) {
                                            Log.e("qustions", "qustions=" + alist.get(0).getQid() + "=" + btlist.getQid());
                                            if (alist.get(0).getQid() != null && alist.get(0).getQid().equals(btlist.getQid())) {
                                                // option_no is 1-based, and null, "" and "0" all
                                                // fall back to index 0; for example option_no "3"
                                                // reads alist.get(2).getValue().
                                                int option_no = 0;
                                                if (btlist.getOption_no() != null && !btlist.getOption_no().equals("") && !btlist.getOption_no().equals("0")) {
                                                    option_no = Integer.parseInt(btlist.getOption_no()) - 1;
                                                }
                                                String text = alist.get(option_no).getValue();
                                                Log.e("getData11", "getData11" + btlist.getOption_no());
                                                // Only options whose current value is exactly "" are
                                                // filled. With no match text every source value is
                                                // copied; otherwise only a value equal to the
                                                // padding text is. overAnswer then writes only into
                                                // the option whose number equals the entry's "no".
                                                // Options that return an error code such as "err6"
                                                // are not "" and keep their text.
                                                for (QuestionOption option : boxView.getOptionViews()) {
                                                    if (("").equals(option.getValue())) {
                                                        if (btlist.getText() == null || btlist.getText().equals("")) {
                                                            option.overAnswer(text, btlist.getNo());
                                                        } else {
                                                            if (text.equals(btlist.getText())) {
                                                                option.overAnswer(text, btlist.getNo());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });

        // Every option gets a focus callback that repeats the padding fill, but it picks entries
        // by the qid passed to the callback and fills this box's own optionViews.
        for (QuestionOption option : optionViews) {
            if (option != null) {
                ((TextOption) option)
                        .setOnChildOptionFocusCheckedListener(new OnChildOptionFocusCheckedListener() {
                            @Override
                            public void onOptionFocusChange(String qid,
                                                            boolean isFocus) {
                                // A null qid means there is no question to match, so nothing is
                                // filled.
                                if (qid != null) {
                                    Log.e("padlist", "textbox;" + qid);
                                    Log.e("padlist", "textbox;" + question.getQid());
                                    List<Padding> tempList = new ArrayList<Padding>();
                                    for (Padding padding_list_vo : paddingList) {
                                        if (padding_list_vo.getThisQid().equals(qid) && !tempList.contains(padding_list_vo)) {
                                            tempList.add(padding_list_vo);
                                            Log.e("padlist", "padlist=" + padding_list_vo.getQid());
                                        }
                                    }
                                    // Same matching rule as the next-listener: a per-question list
                                    // whose first qid equals the entry's source qid supplies the
                                    // value at the 1-based option_no, or index 0 when that number
                                    // is null, "" or "0".
                                    List<List<QuestionAnswer>> answers = examManage.getTempAnswers().getAnswers();
                                    if (answers != null && answers.size() > 0 && tempList.size() > 0) {
                                        for (List<QuestionAnswer> alist : answers) {
                                            for (Padding btlist : tempList) {
                                                if (alist != null && alist.size() > 0) {
                                                    Log.e("qustions", "qustions=" + alist.get(0).getQid() + "=" + btlist.getQid());
                                                    if (alist.get(0).getQid() != null && alist.get(0).getQid().equals(btlist.getQid())) {
                                                        int option_no = 0;
                                                        if (btlist.getOption_no() != null && !btlist.getOption_no().equals("") && !btlist.getOption_no().equals("0")) {
                                                            option_no = Integer.parseInt(btlist.getOption_no()) - 1;
                                                        }
                                                        String text = alist.get(option_no).getValue();
                                                        Log.e("getData11", "getData11" + btlist.getOption_no());
                                                        // Only empty options are candidates, and overAnswer
                                                        // narrows the write to the option whose number
                                                        // equals the padding entry's "no".
                                                        for (QuestionOption option : optionViews) {
                                                            if (("").equals(option.getValue())) {
                                                                if (btlist.getText() == null || btlist.getText().equals("")) {
                                                                    option.overAnswer(text, btlist.getNo());
                                                                } else {
                                                                    if (text.equals(btlist.getText())) {
                                                                        option.overAnswer(text, btlist.getNo());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void setTextString(Question question, List<Map<String, Object>> otherList, QuestionOption option) {
        for (Map<String, Object> Dlist : otherList) {
            if (question.getTitle().equals(Dlist.get("name").toString())) {
            }

        }
    }

    /**
     * Every option of this box is a TextOption bound to the box's ActionManage.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return new TextOption(option, getActionManage());
    }

    /**
     * Called by each TextOption constructor, so the stored callback is replaced each time an
     * option is built.
     */
    protected void setOnCallBackOver(CallBackOver callBackOver) {
        this.callBackOver = callBackOver;
    }

    /**
     * Holds "true"/"false" results of compare-jump comparisons. It is cleared once per box
     * checkAnswer, not per option, so results pile up across the options checked in one pass. An
     * option's jump decision sees its own results and those of the options checked before it.
     */
    List<String> booflgs = new ArrayList<>();

    /**
     * The base check runs first. Options whose value is "" are skipped, but error codes such as
     * "err3" are not empty, so they reach the option's checkAnswer and throw there. The first
     * exception stops the loop, and options after it are neither checked nor copied into
     * laboravailabilityNum.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
        booflgs.clear();
        Log.e("textquestion", "putday");
        for (QuestionOption option : optionViews) {
            if (!("").equals(option.getValue())) {
                //空值不校验
                option.checkAnswer();
            }
            // The option titled 劳动力人数 hands its value to examManage on every pass, even when it is
            // empty.
            if (option.getTitle().equals("劳动力人数")) {
                examManage.laboravailabilityNum = option.getValue();
            }
        }
    }

    /**
     * One text entry row. It configures itself from the question's rules in the constructor,
     * encodes its value with error codes in getValue and validates, decides jumps and updates
     * income totals in checkAnswer.
     */
    protected class TextOption extends QuestionOption {
        /**
         * Public because sibling options read each other's etValue in the focus handler to fill
         * derived fields.
         */
        public EditText etValue;
        /**
         * Shown only for the option titled 座机号; getValue switches its whole encoding on whether
         * this field is visible.
         */
        private EditText etCode;
        private TextView tvTitle, tvLine;
        private OnChildOptionFocusCheckedListener mInnerListener;

        public TextOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            Log.e("rulesList", "option=" + option.toString());
            // rootView is inherited from QuestionOption; the layout must provide tvTitle, etValue,
            // etCode and etLine.
            rootView = (RelativeLayout) inflate(getContext(),
                    R.layout.question_contacttext, null);
            // Resets the box-wide skip flag each time an option is built.
            flag = false;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            etValue = (EditText) rootView.findViewById(R.id.etValue);
            etCode = (EditText) rootView.findViewById(R.id.etCode);
            tvLine = (TextView) rootView.findViewById(R.id.etLine);
            // Options of a box built with the two-argument constructor stay read-only.
            if (dudetype) {//处理失效问题
                rootView.setEnabled(false);
                etValue.setEnabled(false);
                etCode.setEnabled(false);
            }
            tvTitle.setText(option.getTitle());
            // Rebuilds the box's shared rule list from the question's feature JSON, so the
            // question must already be set when options are created.
            rulesList = getData();
            Log.e("rulesList", "rulesList=" + rulesList.size());
            Log.e("rulesList", "rulesList=" + rulesList.toString());
            // Titles decide the first input type; a matching num, mobile or decimal rule below
            // replaces it with numeric input that allows decimals.
            if (option.getTitle().equals("座机号")) {
                etCode.setVisibility(View.VISIBLE);
                etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvLine.setVisibility(View.VISIBLE);
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (option.getTitle().equals("分机号")) {
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (option.getTitle().equals("手机号")) {
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            //校验单独处理
            if (rulesList != null && rulesList.size() > 0) {
                // A rule applies when its number equals this option's number; its qid always
                // equals this question's qid, because getData stamps it that way. A null reg
                // passes the check one line down, which only excludes "", whereas checkAnswer
                // skips null and empty patterns alike.
                for (Rules rules_vo : rulesList) {
                    if (!("").equals(rules_vo.getRuReg())) {
                        if (rules_vo.getRuNo().equals(option.getNo()) && rules_vo.getRuQid().equals(question.getQid())) {
                            if (rules_vo.getRuVal().equals("num") || rules_vo.getRuVal().equals("mobile") || rules_vo.getRuVal().equals("decimal")) {
                                etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            // A "day" rule makes the field non-focusable and without a cursor, so
                            // its text changes only through the date dialog opened on click.
                            if (rules_vo.getRuVal().equals("day")) {
                                etValue.setCursorVisible(false);
                                etValue.setFocusable(false);
                                etValue.setFocusableInTouchMode(false);
                                etValue.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e("execute", "1");
                                        // The dialog opens on the current year, month and day read
                                        // from this Calendar.
                                        Calendar ca = Calendar.getInstance(Locale.CHINA);
                                        DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                                String sYear = year + "";
                                                // The picker's month is 0-based, hence the +1; month
                                                // and day are padded to two digits, so monthOfYear 2
                                                // and dayOfMonth 5 give "03" and "05" and the text
                                                // year-03-05.
                                                String sMonthOfYear = monthOfYear + 1 + "";
                                                String sDayOfMonth = dayOfMonth + "";
                                                Log.e("execute", "sMonthOfYear.length():" + sMonthOfYear.length());
                                                Log.e("execute", "sDayOfMonth.length():" + sDayOfMonth.length());
                                                if (sMonthOfYear.length() == 1) {
                                                    sMonthOfYear = "0" + sMonthOfYear;
                                                }
                                                if (sDayOfMonth.length() == 1) {
                                                    sDayOfMonth = "0" + sDayOfMonth;
                                                }

                                                Log.e("execute", sMonthOfYear + sDayOfMonth);
                                                etValue.setText(sYear + "-" + sMonthOfYear + "-" + sDayOfMonth);
                                            }
                                        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE));

                                        dialog.show();
                                    }
                                });

                            }
                            // A "time" rule locks the field the same way and opens a 24-hour time
                            // dialog on the current hour and minute.
                            if (rules_vo.getRuVal().equals("time")) {
                                etValue.setCursorVisible(false);
                                etValue.setFocusable(false);
                                etValue.setFocusableInTouchMode(false);
                                etValue.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e("execute", "1");

                                        Calendar ca = Calendar.getInstance(Locale.CHINA);
                                        TimePickerDialog dialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                String shour, sminute;
                                                // Hour and minute are zero-padded, so hour 9 and
                                                // minute 5 give "09:05".
                                                if (hourOfDay < 10) {
                                                    shour = "0" + hourOfDay;
                                                } else {
                                                    shour = hourOfDay + "";
                                                }
                                                if (minute < 10) {
                                                    sminute = "0" + minute;
                                                } else {
                                                    sminute = minute + "";
                                                }

                                                Log.e("execute", shour + sminute);
                                                etValue.setText(shour + ":" + sminute);
                                            }
                                        }, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);

                                        dialog.show();
                                    }
                                });
                            }
                        }
                    }

                }
            }

            // On gaining focus, some fields fill themselves from siblings with matching titles. A
            // sibling that is empty or not numeric throws NumberFormatException, which the catch
            // below turns into clearing this field. Results are float strings.
            etValue.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        try {
                            Log.e("Membersssss", "question:" + question.getTitle());
                            // For example 月均收入 "3000" and 工作时间 "10" give "30000.0"; a missing
                            // sibling leaves its factor at 0, giving "0.0".
                            if (tvTitle.getText().equals("年务工收入")) {
                                float temp = 0;
                                float temp2 = 0;

                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("月均收入")) {
                                        temp = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("工作时间")) {
                                        temp2 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                }
                                etValue.setText("" + (temp * temp2));

                            } else if (tvTitle.getText().equals("纯收入")) {
                                // The difference of the 单价*出售量 and 成本 siblings is written only
                                // when non-zero, so a zero result leaves any existing text in
                                // place.
                                float temp1 = 0;
                                float temp2 = 0;
                                float temp;
                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("单价*出售量")) {
                                        temp1 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("成本")) {
                                        temp2 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                }
                                temp = temp1 - temp2;
                                if (temp != 0) {
                                    etValue.setText("" + temp);
                                }

                            } else if (tvTitle.getText().equals("年总收入") && question.getTitle().equals("家庭全年收入")) {//年总收入
                                // Applies only inside the question titled 家庭全年收入: it adds the five
                                // numbered income options and writes the sum unless it is 0. One
                                // empty addend throws, and the field is cleared.
                                float sum = 0;
                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("1.工资性收入")) {
                                        sum += Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("2.经营性净收入")) {
                                        sum += Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("3.财产性收入")) {
                                        sum += Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("4.转移性收入")) {
                                        sum += Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    if (((TextOption) option).tvTitle.getText().equals("5.其他")) {
                                        sum += Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                }
                                if (sum != 0) {
                                    etValue.setText("" + sum);
                                }

                            } else if (tvTitle.getText().equals("家庭年纯收入=年总收入-年刚性支出") && question.getTitle().equals("家庭全年收入")) {//处理家庭年纯收入
                                // The difference is clamped at 0, so 年总收入 5000 with 年刚性支出 7000
                                // gives "0.0" rather than a negative figure.
                                float score1 = 0;
                                float score2 = 0;
                                float score;
                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("年总收入")) {
                                        score1 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }

                                    if (((TextOption) option).tvTitle.getText().equals("年刚性支出")) {
                                        score2 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                }

                                score = score1 - score2;
                                score = score < 0 ? 0 : score;
                                etValue.setText("" + score);
                            } else if (tvTitle.getText().equals("年人均纯收入（纯收入/共同生活成员）") && question.getTitle().equals("家庭全年收入")) {//年人均纯收入
                                Log.e("Membersssss", "1:");
                                float num, num1, num2;
                                num1 = 0;
                                num2 = 0;
                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("家庭年纯收入=年总收入-年刚性支出")) {
                                        num1 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                    Log.e("Membersssss", "num3:" + num1);
                                }
                                List<List<QuestionAnswer>> answers = examManage.getTempAnswers().getAnswers();
                                if (answers != null || answers.size() != 0) {
                                    for (List<QuestionAnswer> all_list : answers) {
                                        if (all_list != null && all_list.size() != 0) {
                                            for (QuestionAnswer answer : all_list) {
                                                if (answer.getTitle().equals("共同生活人数") && answer.getValue() != null && !answer.getValue().equals("")) {

                                                    num2 = Float.parseFloat(answer.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                                Log.e("Membersssss", "num1:" + num1);
                                Log.e("Membersssss", "num2:" + num2);
                                num = num1 / num2;
                                Log.e("Membersssss", "num:" + num);
                                etValue.setText("" + num);

                            } else if (tvTitle.getText().equals("月人均纯收入（纯收入/实际共同生活成员/12月）") && question.getTitle().equals("家庭全年收入")) {//月人均纯收入
                                // Uses the same numerator and 共同生活人数 divisor as the yearly
                                // per-person figure above.
                                float num1, num2, num;
                                num1 = 0;
                                num2 = 0;
                                for (QuestionOption option : optionViews) {
                                    if (((TextOption) option).tvTitle.getText().equals("家庭年纯收入=年总收入-年刚性支出")) {
                                        num1 = Float.parseFloat((((TextOption) option).etValue.getText().toString()));
                                    }
                                }
                                List<List<QuestionAnswer>> answers = examManage.getTempAnswers().getAnswers();
                                if (answers != null || answers.size() != 0) {
                                    for (List<QuestionAnswer> all_list : answers) {
                                        if (all_list != null && all_list.size() != 0) {
                                            for (QuestionAnswer answer : all_list) {
                                                if (answer.getTitle().equals("共同生活人数") && answer.getValue() != null && !answer.getValue().equals("")) {

                                                    num2 = Float.parseFloat(answer.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                                // ifcity 0 divides a further 3 and any other value divides 12;
                                // with 12000 and 4 that is "1000.0" or "250.0".
                                if (examManage.ifcity == 0) {//非城镇
                                    num = num1 / num2 / 3;
                                } else {
                                    num = num1 / num2 / 12;
                                }
                                etValue.setText("" + num);

                            }
                        } catch (Exception e) {
                            // Any failure in the derivations above, including a failed parse,
                            // leaves this field empty instead of stale.
                            Log.e("Membersssss", "e:" + e.toString());
                            etValue.setText("");
                        }

                    }
                }
            });
            // Every option overwrites the box's single callback, so only the one set by the last
            // option built stays registered.
            TextBox.this.setOnCallBackOver(new CallBackOver() {

                @Override
                public void onCallBackOver(String str1, String str2) {
                    Log.e("str1", "str1=" + str2);
                    etValue.setText("123");
                }
            });

        }

        /**
         * Reads the box-wide flag, so all options of one box report the same skip state.
         */
        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getValue() {
            // Two-field mode: both fields empty give "". A 4-character code needs a 7-character
            // number, else "err4"; a 3-character code needs 8, else "err3". Any other code length
            // gives "err5", including an empty code with a filled number. A valid pair is the code
            // and number joined, e.g. "010" plus "12345678", 11 characters either way.
            if (etCode.getVisibility() == View.VISIBLE) {
                if (etCode.getText().length() == 0 && etValue.getText().length() == 0) {
                    return "";
                } else if (!(etCode.getText().length() == 3)) {
                    if (etCode.getText().length() == 4) {
                        if (!(etValue.getText().length() == 7)) {
                            return "err4";
                        }
                    }

                } else if (etCode.getText().length() == 3) {
                    if (!(etValue.getText().length() == 8)) {
                        return "err3";
                    }

                }
                // Reached only when the length checks above passed or did not apply; the code
                // length decides between joining the fields and "err5".
                if (etCode.getText().length() == 3 || etCode.getText().length() == 4) {
                    return etCode.getText().toString() + etValue.getText().toString();
                } else {
                    return "err5";
                }
            } else {
                // For the 手机号 option any length other than 0 or 11 yields "err6"; an empty field
                // still returns "" so the box skips its check.
                if (tvTitle.getText().equals("手机号")) {
                    if (!(etValue.getText().length() == 11)) {
                        if (!(etValue.getText().length() == 0)) {
                            return "err6";
                        }

                    }
                }
                return etValue.getText().toString();
            }

        }

        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        @Override
        protected String getQid() {
            // The id comes from the option's QoId, not from the question.
            return option.getQoId();
        }

        @Override
        protected String getTitno() {
            // This option number is what padding "no", rule "no" and compare-jump cur_option_no
            // are compared with.
            return option.getNo();
        }


        @Override
        public void setAnswer(QuestionAnswer answer) {
            // The value is restored only when the answer's title equals this option's title, but a
            // skip answer sets the box-wide flag whatever its title.
            String title = answer.getTitle();
            if (title != null && title.equals(getTitle())) {
                etValue.setText(answer.getValue());
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
        }

        @Override
        public void overAnswer(String value, String optionno) {
            // Padding fills go to every empty option, and this check lets only the option whose
            // number equals optionno take the value.
            if (optionno.equals(option.getNo())) {
                etValue.setText(value);
            }

        }
        @Override
        public boolean execAction() {
            // Delegates to the base action only while the box-wide actionFlg is on, which only
            // checkAnswer sets.
            if (actionFlg) {
                return super.execAction();
            } else {
                return false;
            }
        }

        @Override
        public void checkAnswer() throws QuestionException {
            // The option's own "data" pattern is checked first, as a whole-string match through
            // Pattern.matches. An error code such as "err3" that fails this pattern therefore gets
            // the generic format message rather than the specific one below.
            String pattern = (String) option.getOtherData().get("data");
            if (!"".equals(pattern)) {
                if (!Pattern.matches(pattern, getValue())) {
                    throw new QuestionException(getTitle() + ":格式不正确");
                }
            }
            // Each getValue call re-reads the fields; these checks turn the error codes from
            // getValue into user messages.
            if (getValue().equals("err3")) {
                throw new QuestionException("座机号位数为11位");

            }
            if (getValue().equals("err4")) {
                throw new QuestionException("座机号位数为11位");

            }
            if (getValue().equals("err5")) {
                throw new QuestionException("区号为3位或者4位");

            }
            if (getValue().equals("err6")) {
                throw new QuestionException("手机号为11位");
            }
            // Rules are rebuilt from the feature JSON on every check. A rule counts only with a
            // non-empty pattern and a number equal to this option's; its pattern must match the
            // whole value, so reg "\\d{3}" rejects "1234". The message depends on the rule type:
            // format, length or anything else.
            rulesList = getData();
            Log.e("rulesList", "rulesList=" + rulesList.size());
            if (rulesList != null && rulesList.size() > 0) {
                for (Rules rules_vo : rulesList) {
                    if (!TextUtils.isEmpty(rules_vo.getRuReg())) {
                        if (rules_vo.getRuNo().equals(option.getNo()) && rules_vo.getRuQid().equals(question.getQid())) {
                            boolean flg1 = Pattern.matches(rules_vo.getRuReg(), getValue());
                            Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules_vo.getRuReg().length());
                            Log.e("flg1", "flg1" + flg1);
                            Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules_vo.getRuReg() + ",getValue()=" + getValue());
                            if (!flg1) {
                                if (rules_vo.getRuType().equals("format")) {
                                    throw new QuestionException(getTitle() + "仅允许输入" + rules_vo.getRuTip());
                                } else if (rules_vo.getRuType().equals("length")) {
                                    throw new QuestionException(getTitle() + "内容长度必须" + rules_vo.getRuTip());
                                } else {
                                    throw new QuestionException(getTitle() + ":格式不正确");
                                }

                            }
                        }
                    }
                }
            }
            // Decides whether this option should jump, using the compare-jump rules declared for
            // this question and option.
            if (compareJumpList != null && compareJumpList.size() > 0) {

                boolean bool = false;
                boolean boolJump = false;
                String jumpStyle = "";
                for (CompareJump vo : compareJumpList) {
                    Log.e("QuestionBoxView", "1:" + vo.getCur_qid());
                    Log.e("QuestionBoxView", "2:" + question.getQid());
                    Log.e("QuestionBoxView", "3:" + vo.getCur_option_no());
                    Log.e("QuestionBoxView", "4:" + option.getNo());
                    Log.e("QuestionBoxView", "5:" + vo.getCompare_no() + ";" + vo.getCompare_option_no());
                    // A rule applies when its cur_qid is this question and its cur_option_no is
                    // this option's number.
                    if (vo.getCur_qid().equals(question.getQid()) && vo.getCur_option_no().equals(option.getNo())) {
                        // compare_no and compare_option_no are 1-based: compare_no "2" with
                        // compare_option_no "1" reads questionViews.get(1).getAnswers().get(0).
                        // The two values are compared as exact strings, so "5" and "5.0" count as
                        // different.
                        List<QuestionAnswer> answers = examManage.questionViews.get(Integer.parseInt(vo.getCompare_no()) - 1).getAnswers();
                        Log.e("QuestionBoxView", "6:" + answers.toString());
                        QuestionAnswer option_vo = answers.get(Integer.parseInt(vo.getCompare_option_no()) - 1);
                        Log.e("QuestionBoxView", "7:" + option_vo.toString());
                        Log.e("QuestionBoxView", "8:" + getValue());
                        String boo;
                        if (option_vo.getValue().equals(getValue())) {
                            boo = "true";
                        } else {
                            boo = "false";
                        }

                        booflgs.add(boo);
                        // Every matching rule overwrites actionPath and jumpStyle, so with several
                        // matches the jump target and the all/any mode come from the last one in
                        // compareJumpList.
                        if (vo.getJumo_style().equals("0")) {
                            actionPath = vo.getJumo_qid();
                            jumpStyle = "0";
                        } else {
                            jumpStyle = "1";
                            actionPath = vo.getJumo_qid();
                        }
                        boolJump = true;
                    }
                }
                Log.e("QuestionBoxView", "9:" + booflgs.toString());//结果


                // Style "0" jumps only when every collected comparison is "true"; booflgs
                // ["true","true"] jumps and ["true","false"] does not.
                if (jumpStyle.equals("0")) {
                    bool = true;
                    for (String mam : booflgs) {
                        if (mam.equals("false")) {
                            bool = false;
                        }
                    }
                } else {
                    // When the last matched rule had jump style "1", the jump fires if any
                    // comparison is "false": for booflgs ["true","false"] bool becomes true. With
                    // no matched rule jumpStyle stays empty and bool stays false.
                    if (jumpStyle.equals("1")) {
                        bool = false;
                        for (String mam : booflgs) {
                            if (mam.equals("false")) {
                                bool = true;
                            }
                        }
                    }

                }
                Log.e("QuestionBoxView", "10:" + bool);
                // When no rule matched this option, actionFlg and the option action keep whatever
                // state they had before this check.
                if (boolJump) {
                    if (bool) {
                        // The action string is "go-" followed by the target qid of the last
                        // matched rule.
                        option.setAction("go-" + actionPath);
                        actionFlg = true;
                    } else {
                        actionFlg = false;
                    }
                }

                Log.e("QuestionBoxView", "11:" + actionFlg);

            }

            OneIncome income;
            //Add year work income
            try {
                // Each income category keeps one OneIncome per question number in
                // examManage.income.questionNo together with a running category total. Re-checking
                // a question replaces its earlier entry and subtracts the old number before adding
                // the new one, so nothing is counted twice. For example, a total of 1000 with an
                // earlier 300 for this question and a new value of 500 becomes 1200.
                if (option.getTitle().equals("年务工收入")) {
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    // The value is parsed before the list is touched, so an empty or non-numeric
                    // value throws into the catch below with the list and totals unchanged.
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    float temp = 0;
                    Float temp2 = null;
                    Log.e("textquestion:", "examManage.income.questionNo.size():" + examManage.income.questionNo.size());
                    Log.e("textquestion:", "question.getNo():" + question.getNo());
                    // Only the first entry with this question number is removed; the break also
                    // keeps the loop from running past the list, which just shrank.
                    for (int i = 0; i < p; i++) {
                        Log.e("textquestion:", "examManage.income.questionNo.get(p).getQuestionNo():" + examManage.income.questionNo.get(i).getQuestionNo());
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            examManage.income.questionNo.remove(i);
                            Log.e("textquestion:", "temp2:" + temp2);
                            break;
                        }
                        Log.e("textquestion:", "temp2:" + temp2);
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getWaga();
                    Log.e("textquestion:", "tempo:" + temp);
                    temp += Float.parseFloat(getValue());
                    Log.e("textquestion:", "tempot:" + temp);
                    if (temp2 != null) {
                        temp -= temp2;
                    }

                    Log.e("textquestion:", "temp:" + temp);
                    examManage.income.setWaga(temp);
                }
                //Add net income

                if (option.getTitle().equals("纯收入")) {
                    // Same replace-and-adjust bookkeeping as the block above, applied to the
                    // business total.
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    float temp = 0;
                    Float temp2 = null;
                    for (int i = 0; i < p; i++) {
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            examManage.income.questionNo.remove(i);
                            break;
                        }
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getBusiness();
                    temp += Float.parseFloat(getValue());
                    if (temp2 != null) {
                        temp -= temp2;
                    }
                    Log.e("Membersssss:", "temp:" + temp);
                    examManage.income.setBusiness(temp);
                }
                //Revenue from transfer

                if (option.getTitle().equals("收入")) {
                    // Same replace-and-adjust bookkeeping, applied to the transfer total.
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    float temp = 0;
                    Float temp2 = null;
                    for (int i = 0; i < p; i++) {
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            examManage.income.questionNo.remove(i);
                            break;
                        }
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getTransfer();
                    temp += Float.parseFloat(getValue());
                    if (temp2 != null) {
                        temp -= temp2;
                    }
                    Log.e("Membersssss:", "temp:" + temp);
                    examManage.income.setTransfer(temp);
                }
                //Property income

                if (option.getTitle().equals("财产收入")) {
                    // Same replace-and-adjust bookkeeping, applied to the property total.
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    float temp = 0;
                    Float temp2 = null;
                    for (int i = 0; i < p; i++) {
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            examManage.income.questionNo.remove(i);
                            break;
                        }
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getProperty();
                    temp += Float.parseFloat(getValue());
                    if (temp2 != null) {
                        temp -= temp2;
                    }
                    Log.e("Membersssss:", "temp:" + temp);
                    examManage.income.setProperty(temp);
                }
                //Other incomes

                if (option.getTitle().equals("其他收入")) {
                    // Same replace-and-adjust bookkeeping, applied to the other total.
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    float temp = 0;
                    Float temp2 = null;
                    for (int i = 0; i < p; i++) {
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            examManage.income.questionNo.remove(i);
                            break;
                        }
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getOther();
                    temp += Float.parseFloat(getValue());
                    if (temp2 != null) {
                        temp -= temp2;
                    }
                    Log.e("Membersssss:", "temp:" + temp);
                    examManage.income.setOther(temp);
                }
                //Rigid expenditure

                if (option.getTitle().equals("支出")) {
                    // Same replace-and-adjust bookkeeping, applied to the spending total.
                    income = new OneIncome();
                    income.setQuestionNo(question.getNo());
                    income.setNumber(Float.parseFloat(getValue()));
                    int p = examManage.income.questionNo.size();
                    Log.e("Membersssss:", "size:" + p);
                    float temp = 0;
                    Float temp2 = null;
                    for (int i = 0; i < p; i++) {
                        if (examManage.income.questionNo.get(i).getQuestionNo().equals(question.getNo())) {
                            temp2 = examManage.income.questionNo.get(i).getNumber();
                            Log.e("Membersssss:", "temp2:" + temp2);
                            examManage.income.questionNo.remove(i);
                            break;
                        }
                    }
                    examManage.income.questionNo.add(income);
                    temp = examManage.income.getSpending();
                    temp += Float.parseFloat(getValue());
                    if (temp2 != null) {
                        temp -= temp2;
                    }
                    Log.e("Membersssss:", "temp:" + temp);
                    examManage.income.setSpending(temp);
                }
            } catch (Exception e) {
                // Parse failures and lookup errors end up here; they are only logged, so an
                // invalid income value never fails validation.
                Log.e("Membersssss:", "Exception:" + e);
            }

        }

        /**
         * Clears and refills the box's shared rule list from the feature "rules" array, skipping
         * entries that equal one already added. "no" must be present, since toString() is called
         * on it, while the other fields may be null. Every rule is stamped with this question's
         * qid.
         */
        private List<Rules> getData() {
            rulesList.clear();
            if (!TextUtils.isEmpty(question.getFeature())) {
                JSONObject item = JSONObject.parseObject(question.getFeature());
                if (item != null) {
                    JSONArray rules = item.getJSONArray("rules");
                    if (rules != null && rules.size() > 0) {
                        for (int i = 0; i < rules.size(); i++) {
                            String no = ((JSONObject) rules.get(i)).get("no").toString();
                            String type = ((JSONObject) rules.get(i)).getString("type");
                            String val = ((JSONObject) rules.get(i)).getString("val");
                            String num = ((JSONObject) rules.get(i)).getString("num");
                            String reg = ((JSONObject) rules.get(i)).getString("reg");
                            String tip = ((JSONObject) rules.get(i)).getString("tip");
                            Rules rules_vo = new Rules();
                            rules_vo.setRuNo(no);
                            rules_vo.setRuNum(num);
                            rules_vo.setRuReg(reg);
                            rules_vo.setRuTip(tip);
                            rules_vo.setRuType(type);
                            rules_vo.setRuVal(val);
                            //For multiple questions added the Qid resolved
                            rules_vo.setRuQid(question.getQid());
                            if (!rulesList.contains(rules_vo)) {
                                rulesList.add(rules_vo);
                            }
                        }
                    }
                }
            }
            return rulesList;
        }

        /**
         * Stores the focus callback that loadData creates for this option.
         */
        public void setOnChildOptionFocusCheckedListener(OnChildOptionFocusCheckedListener mInnerListener) {
            this.mInnerListener = mInnerListener;
        }
    }

}
