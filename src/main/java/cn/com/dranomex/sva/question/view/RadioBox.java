/*
 * A single-choice question box that reads mutual-exclusion entries from the question's feature
 * JSON and reports them to an outside listener whenever one of its options is checked or
 * unchecked. initAfter swaps the content container for an inflated ExtraRadioGroup, so each option
 * view added afterwards lands in that group. Each option is an inner RadioOption wrapping an
 * ExtraRadioButton. The options share this box's skip flag, rule list and child-radio listener.
 * Answer checking runs in layers: the base check first, then a required-text check for checked
 * options with a text box, then each option's own regex rules from the feature's "rules" array.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;
import cn.com.dranomex.sva.view.ExtraRadioButton;
import cn.com.dranomex.sva.view.ExtraRadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RadioBox extends QuestionBoxView {
    // 互斥的数据集合
    private List<MutexBean> mutexBeanlist = new ArrayList<>();

    /**
     * Scratch list for the check case: it is filled with the mutex entries matching the checked
     * option, handed to the NMutexListener and cleared straight after, so a listener that keeps
     * the reference sees it empty.
     */
    private List<MutexBean> mutexOutBeanlist = new ArrayList<>();
    /**
     * Replaced by the list given to the two-argument constructor when that list is non-null;
     * otherwise it stays an empty list.
     */
    private List<MutexBean> mutexBeanaccumlist = new ArrayList<>();
    /**
     * Scratch list for the uncheck case, used the same way as mutexOutBeanlist: filled, passed to
     * the listener with false, then cleared.
     */
    private List<MutexBean> removeBeanaccumlist = new ArrayList<>();
    /**
     * Skip state for the whole box, not per option: each RadioOption constructor resets it to
     * false, setAnswer sets it to true for a skipped answer, and every option's getIsSkip returns
     * it.
     */
    public boolean flag = false;
    /**
     * 构造函数
     */
    public RadioBox(Context context) {
        super(context);
    }

    // 输入框单选框
    private List<Rules> rulesList = new ArrayList<>();


    public RadioBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioBox(Context context, AttributeSet attrs, int defStyle,
                    int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Seeds mutexBeanaccumlist from the caller; a null list keeps the empty default.
     */
    public RadioBox(Context context, List<MutexBean> beans) {
        super(context);
        if (beans != null) {
            this.mutexBeanaccumlist = beans;
        }
    }

    /**
     * Receives the mutex entries of an option when it is toggled; while null, the toggles are
     * collected and then dropped.
     */
    private NMutexListener nmutexListener;

    /**
     * Parses the feature JSON's mutex.outer array into mutexBeanlist, installs the child-radio
     * listener, and only then delegates to the base loadData.
     */
    @Override
    public void loadData(final Question question, List<QuestionAnswer> answers) {
        Log.i("optionViews", "question:"+question.toString());
        // 获取特征值
        if (!TextUtils.isEmpty(question.getFeature())) {
            // The feature must be a JSON object; each "outer" entry must carry a "no" key, because
            // its value is turned into a string with toString.
            JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
            // 遍历互斥数组
            JSONObject mutexobj = jsonObject.getJSONObject("mutex");
            if (mutexobj != null) {
                // 遍历互斥
                JSONArray m = mutexobj.getJSONArray("outer");
                if (m != null && m.size() > 0) {
                    for (int i = 0; i < m.size(); i++) {
                        MutexBean mutexbean = new MutexBean();
                        mutexbean.setNo(((JSONObject) m.get(i)).get("no")
                                .toString());
                        mutexbean.setOptions(((JSONObject) m.get(i))
                                .getString("options"));
                        mutexbean.setQid(((JSONObject) m.get(i))
                                .getString("qid"));
                        mutexbean.setChecked(((JSONObject) m.get(i))
                                .getString("checked"));
                        // Entries are appended, not replaced, so calling loadData again on the
                        // same box adds the same entries a second time.
                        mutexBeanlist.add(mutexbean);
                        Log.e("mutexBeanlist", "mutexBeanlist="
                                + mutexBeanlist.size() + "");
                    }
                    Log.e("optionViews", "radiomutexBeanlist=" + mutexBeanlist.toString()+"");
                }
            }
        }

        // 设置互斥
        examManage.setOnNextListener1(new ExamManage.NextListener1() {
            @Override
            public void OnNextListener1(QuestionBoxView questionView) {
                }

        });
        // Runs whenever an option's button reports a change through onChecked3. It forwards every
        // mutex entry whose "no" equals that option's number, with true when the option is checked
        // and false when it is unchecked.
        onChildRadioChangedListener = new OnChildRadioChangedListener() {
            @Override
            public void onOptionRadioChecked(String optionNo, boolean checked) {
                Log.e("qwerty","qwerty="+checked);
                    if (checked) {
                        Log.e("m","m");
                        // Example: with entries numbered "2", "2" and "3", checking option "2"
                        // passes the two "2" entries to the listener with true.
                        for (int j = 0; j < mutexBeanlist.size(); j++) {
                            if (mutexBeanlist.get(j).getNo().equals(optionNo)) {
                                mutexOutBeanlist.add(mutexBeanlist.get(j));
                                Log.e("mutexOutBeanlist11", "mutexOutBeanlist111="
                                        + mutexOutBeanlist.size() + "optionNo="+optionNo);
                            }
                        }
                        if (nmutexListener != null) {
                            nmutexListener.OnNMutexListener(mutexOutBeanlist, true);
                        }
                        // Cleared after the callback so the next toggle starts from an empty list
                        // and earlier entries are not re-sent.
                        mutexOutBeanlist.clear();
                    } else {
                        Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size()
                                + "");
                        for (int j = 0; j < mutexBeanlist.size(); j++) {
                            if (mutexBeanlist.get(j).getNo().equals(optionNo)) {
                                removeBeanaccumlist.add(mutexBeanlist.get(j));

                                Log.e("removeBeanaccumlist",
                                        "removeBeanaccumlist="
                                                + removeBeanaccumlist.size());
                            }
                        }
                        if (nmutexListener != null) {
                            nmutexListener.OnNMutexListener(removeBeanaccumlist,
                                    false);
                        }
                        removeBeanaccumlist.clear();
                    }
            }
        };
        // The base load runs last, after the mutex data and the listener are in place, so an
        // option toggled during the load can still reach the listener.
        super.loadData(question, answers);

    }

    /**
     * The group is added inside the existing container, then becomes questionContent itself, so
     * option views added later go into the group rather than beside it.
     */
    @Override
    protected void initAfter() {
        ExtraRadioGroup extraRadioGroup = (ExtraRadioGroup) View.inflate(
                getContext(), R.layout.question_extra_radio_group, null);
        questionContent.addView(extraRadioGroup);
        questionContent = extraRadioGroup;
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new RadioOption(option, getActionManage(), getContext());
    }

    /**
     * The first loop fails on any checked option whose extra text is exactly empty. The second
     * runs each option's own check unless its value is the empty string. RadioOption.getValue
     * returns the option number or null, never "", so the per-option check runs for every radio
     * option, checked or not.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        // 调用一般的检查
        super.checkAnswer();
        // 检查输入框中的内容
        for (QuestionOption o : optionViews) {
            RadioOption ro = (RadioOption) o;
            if (ro.radioButton.getExtraEditText() != null
                    && ro.radioButton.isChecked()
                    && ro.radioButton.getExtraEditText().equals("")) {
                throw new QuestionException("输入框必须填写");
            }
        }
        // 检查选项的内容
        for (QuestionOption o : optionViews) {
            if (!"".equals(o.getValue())) {
                o.checkAnswer();
            }
        }
    }

    /**
     * Re-enables the radio button of each option whose number is set, treating the number as a
     * 1-based position: option "3" maps to optionViews index 2, and only when the list has at
     * least three views. The class is matched by its runtime name string before the cast.
     */
    private void setNoEnable(QuestionBoxView questionView) {

        if (questionView.getQuestion() != null) {
            List<Option> optionlist = questionView.getQuestion().getOptions();
            //全部解锁
            for (int i = 0; i < optionlist.size(); i++) {
                if (optionlist.get(i).getNo() != null
                        && !optionlist.get(i).getNo().equals("")) {
                   if (questionView.getOptionViews().size() > Integer.parseInt(optionlist.get(i).getNo())-1) {
                       QuestionOption viewt = questionView.getOptionViews().get(Integer.parseInt(optionlist.get(i).getNo()) - 1);
                       Log.e("mutexOption", "mutexOption=" + viewt.getClass() + "");
                       if (viewt.getClass().toString().equals(
                               "class cn.com.dranomex.sva.question.view.RadioBox$RadioOption")) {
                           RadioOption npt = (RadioOption) viewt;
                           npt.radioButton.setEnabled(true);
                       }
                   }
                }
            }
            for (int i = 0; i < questionView.getOptionViews().size(); i++) {
                if (optionlist.get(i) != null
                        && optionlist.get(i).getNo() != null
                        && !optionlist.get(i).getNo().equals("")) {
                    QuestionOption viewt = questionView.getOptionViews().get(Integer.parseInt(optionlist.get(i).getNo()) - 1);
                    if (viewt.getClass().toString().equals(
                            "class cn.com.dranomex.sva.question.view.RadioBox$RadioOption")) {

                        RadioOption npt = (RadioOption) viewt;

                        if (npt.radioButton.isChecked()) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setNMutexListener(NMutexListener mutexListener) {
        this.nmutexListener = mutexListener;
    }

    /**
     * Callback for n-way mutual exclusion: the list holds the matching MutexBean entries and the
     * flag says whether the option was checked (true) or unchecked (false).
     */
    public interface NMutexListener {
        /**
         * 设置n互斥选项的回调
         */
        void OnNMutexListener(List<MutexBean> mutexBeanlist, boolean flag);
    }

    /**
     * An inner, non-static class, so every instance reads and writes the enclosing box's flag,
     * rulesList, question and onChildRadioChangedListener.
     */
    public class RadioOption extends QuestionOption {
        public ExtraRadioButton radioButton;

        public RadioOption(final Option option, ActionManage am, Context context) {
            super(option, am);
            radioButton = (ExtraRadioButton) View.inflate(context,
                    R.layout.question_extra_radio, null);
            // Each new option resets the box-wide skip flag, so any skip state restored earlier is
            // cleared as more options are created.
            flag = false;
            loadData(option);
        }

        protected void loadData(final Option option) {
            radioButton.setText(option.getTitle());
            if (option.getImg() != null) {
                radioButton.addExtra(ExtraRadioButton.EXTRA_IMAGE);
                radioButton.setExtraImageUrl(option.getImg());
            }
            // A text box is attached only when the option's textbox field is exactly "1".
            if (option.getTextbox() != null && option.getTextbox().equals("1")) {
                radioButton.addExtra(ExtraRadioButton.EXTRA_TEXT);
            }
            // When the extra edit field is visible, the rules are reloaded and the keyboard is
            // switched to decimal numeric input for any rule with a non-empty pattern, this
            // option's number, this question's qid and a val of "num" or "mobile".
            radioButton
                    .setOnWidgetCheckedChangeListenr2(new ExtraRadioButton.OnWidgetCheckedChangeListener2() {

                        @Override
                        public void onChecked2() {
                            if (radioButton.getExtraEdit() != null && radioButton.getExtraEdit().getVisibility() == View.VISIBLE) {
                                rulesList = getData();
                                Log.e("rulesList", "rulesList=" + rulesList.size());
                                Log.e("执行到了没", "执行到了没2");
                                if (rulesList != null && rulesList.size() > 0) {
                                    for (Rules r : rulesList) {
                                        if (!"".equals(r.getRuReg()) && r.getRuNo().equals(option.getNo()) && r.getRuQid().equals(question.getQid())) {

                                            if (r.getRuVal().equals("num") || r.getRuVal().equals("mobile")) {
                                                radioButton.getExtraEdit().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                            }
                                        }
                                    }
                                }
                                Log.e("执行到了没", "执行到了没3");

                            }
                        }
                    });
            // Forwards every change of this button, with the option number, to whatever child
            // listener the box holds at that moment.
            radioButton
                    .setOnWidgetCheckedChangeListenr3(new ExtraRadioButton.OnWidgetCheckedChangeListener3() {
                        @Override
                        public void onChecked3(boolean isChecked) {
                            if (onChildRadioChangedListener != null) {
                                onChildRadioChangedListener
                                        .onOptionRadioChecked(option.getNo(),
                                                isChecked);
                            }
                        }
                    });
        }

        /**
         * Returns the box-wide flag, so all options of one box report the same skip state.
         */
        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            // The option number stands for the answer; an unchecked option yields null.
            return radioButton.isChecked() ? option.getNo() : null;

        }

        /**
         * The typed extra text of a checked option, null when unchecked; used as the input to the
         * regex rules.
         */
        protected String getValue11() {
            return radioButton.isChecked() ? radioButton.getExtraEditText() : null;

        }

        @Override
        protected void setCheck() {
        }

        /**
         * Appends the typed text when the option has a text box and the text is non-empty: title
         * "Other" with text "abc" gives "Other:abc"; otherwise the plain title.
         */
        @Override
        protected String getTitle() {
            return (option.getTextbox() != null
                    && option.getTextbox().equals("1") && !radioButton
                    .getExtraEditText().equals("")) ? option.getTitle() + ":"
                    + radioButton.getExtraEditText() : option.getTitle();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        /**
         * Only a checked option runs its base action; an unchecked one reports false without
         * calling it.
         */
        @Override
        public boolean execAction() {
            return radioButton.isChecked() ? super.execAction() : false;
        }

        @Override
        public ViewGroup getView() {
            return radioButton;
        }

        /**
         * Checks the button only when the stored value equals this option's number. A skipped
         * answer sets the shared flag for the whole box.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            String v = answer.getValue();
            if (v != null && v.equals(option.getNo())) {
                radioButton.setChecked(true);
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
        }

        //************ 输入框单选，start
        private List<Rules> getData() {
            rulesList.clear();
            if (!TextUtils.isEmpty(question.getFeature())) {
                JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
                JSONArray r;
                if (jsonObject != null) {
                    r = jsonObject.getJSONArray("rules");
                    if (r != null && r.size() > 0) {
                        for (int i = 0; i < r.size(); i++) {
                            String ru_num;
                            String ru_reg;
                            String ru_tip;
                            String ru_no = ((JSONObject) r.get(i)).get("no").toString();
                            String ru_type = ((JSONObject) r.get(i)).getString("type");
                            String ru_val = ((JSONObject) r.get(i)).getString("val");
                            ru_num = ((JSONObject) r.get(i)).getString("num");
                            ru_reg = ((JSONObject) r.get(i)).getString("reg");
                            ru_tip = ((JSONObject) r.get(i)).getString("tip");
                            Rules rules = new Rules();
                            rules.setRuNo(ru_no);
                            rules.setRuNum(ru_num);
                            rules.setRuReg(ru_reg);
                            rules.setRuTip(ru_tip);
                            rules.setRuType(ru_type);
                            rules.setRuVal(ru_val);
                            rules.setRuQid(question.getQid());
                            if (!rulesList.contains(rules)) {
                                rulesList.add(rules);
                            }
                        }
                    }
                }
            }
            return rulesList;
        }

        /**
         * After the base check, and only when the extra edit field is visible, each rule with a
         * non-empty pattern for this option and question must match the typed text. A failure
         * throws a message chosen by the rule type: "format", "length", or a generic format error
         * for any other type.
         */
        @Override
        public void checkAnswer() throws QuestionException {
            super.checkAnswer();
            if (radioButton.getExtraEdit() != null && radioButton.getExtraEdit().getVisibility() == View.VISIBLE) {
                rulesList = getData();
                Log.e("rulesList", "rulesList=" + rulesList.size());
                if (rulesList != null && rulesList.size() > 0) {
                    for (Rules r : rulesList) {
                        if (!TextUtils.isEmpty(r.getRuReg()) && r.getRuNo().equals(option.getNo()) && r.getRuQid().equals(question.getQid())) {

                            // Pattern.matches needs the whole text to match: a pattern of
                            // "\\d{11}" rejects a 10-digit entry such as "1380000000".
                            boolean flg1 = Pattern.matches(r.getRuReg(), getValue11());
                            Log.e("rules.getRuReg()", "rules.getRuReg()=" + r.getRuReg().length());
                            Log.e("flg1", "flg1" + flg1 + "");
                            Log.e("rules.getRuReg()", "rules.getRuReg()=" + r.getRuReg() + ",getValue()=" + getValue11() + "");
                            if (!flg1) {
                                if (r.getRuType().equals("format")) {
                                    throw new QuestionException(getTitle() + "仅允许输入" + r.getRuTip());
                                } else if (r.getRuType().equals("length")) {
                                    throw new QuestionException(getTitle() + "内容长度必须" + r.getRuTip());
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

    // 设置子选项 点击监听器
    protected OnChildRadioChangedListener onChildRadioChangedListener;

    /**
     * Implemented by loadData of the enclosing box; it is the link from each option's button to
     * the mutex reporting.
     */
    public interface OnChildRadioChangedListener {
        /**
         * 单选题，点击某个选项的回调
         *
         * @param optionNo 子选项的编号
         * @param checked  子选项的选中状态
         */
        public void onOptionRadioChecked(String optionNo, boolean checked);
    }

}
