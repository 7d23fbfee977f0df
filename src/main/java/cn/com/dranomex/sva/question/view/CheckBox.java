/*
 * Multi-choice survey question view in which each option pairs a check box with an optional text
 * field and an optional image. loadData reads the question's feature JSON for two kinds of
 * exclusion. Inner groups disable options in this same question while a blocking option is
 * checked. Outer entries are handed to a MutexListener so that other questions can be affected,
 * and loadData also registers a handler that re-applies saved exclusions when the exam moves to
 * another view of this class. checkAnswer then validates required extra text, selection-count
 * limits, per-option regex rules and a cross-question count comparison held in the shared
 * Constant.compareEditLogics list. Options are addressed by their 1-based number, used as an index
 * into optionViews.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.CompareEditLogic;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CheckBox extends QuestionBoxView implements ExamManage.NextListener {
    /**
     * Receives outer exclusion entries each time an option is checked (isAdd true) or unchecked
     * (isAdd false); when null, outer exclusions are parsed but never reported.
     */
    private MutexListener mutexListener;
    /**
     * Shared by every CheckOption of this view; getData clears and refills this same list object
     * on each call, so one option's rule lookup replaces the list any other option last read.
     */
    private List<Rules> rulesList = new ArrayList<Rules>();
    /**
     * Outer exclusion entries parsed from the "outer" array of this question's feature JSON; each
     * names a triggering option number, a target qid and a comma-separated list of target option
     * numbers.
     */
    private List<MutexBean> mutexBeanlist = new ArrayList<>();
    /**
     * Scratch list reused for every check event: filled with the entries for the checked option,
     * passed to mutexListener, then cleared, so the listener must consume it during the call.
     */
    private List<MutexBean> mutexOutBeanlist = new ArrayList<>();
    /**
     * Saved exclusions applied to the next CheckBox view when the exam advances; only the
     * constructor taking a list replaces it, and a null argument leaves this empty list in place.
     */
    private List<MutexBean> mutexBeanaccumlist = new ArrayList<>();
    /**
     * Scratch list for uncheck events, used the same way as mutexOutBeanlist and also cleared
     * after the listener call.
     */
    private List<MutexBean> removeBeanaccumlist = new ArrayList<>();

    /**
     * Set once the feature JSON contains a "mutex" object, even if it has no inner or outer
     * entries; createOption uses it to decide whether options get mInnerListener.
     */
    private boolean isMutex;
    //内部所有互斥答案map key是互斥的 value是组成员
    private Map<String, String> innerMutexMap = new HashMap<>();
    /**
     * Rebuilt by isContainValue with every inner group string that contains the searched value.
     */
    private List<String> valuesContainNo;

    /**
     * Skip state shared by all options of this view: each CheckOption constructor resets it to
     * false, and setAnswer sets it to true for any option whose answer is a skip.
     */
    public boolean flag = false;

    public void setMutexListener(MutexListener mutexListener) {
        this.mutexListener = mutexListener;
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the view in code with the exclusions carried over from earlier questions; a null list
     * keeps the field's empty default instead of storing null.
     */
    public CheckBox(Context context, List<MutexBean> mutexBeanaccumlist) {
        super(context);
        if (mutexBeanaccumlist != null) {
            this.mutexBeanaccumlist = mutexBeanaccumlist;
        }
    }

    /**
     * Written by each CheckOption's loadData, so it holds the number of the most recently created
     * option.
     */
    String no;

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        Log.e("bendiguanlian","toString:"+question.toString());
        if (!TextUtils.isEmpty(question.getFeature())) {
            JSONObject check = JSONObject.parseObject(question.getFeature());
            JSONObject mutexObj = check.getJSONObject("mutex");
            if (mutexObj != null) {
                JSONArray inner = mutexObj.getJSONArray("inner");
                // Each inner entry maps an option number to the comma-separated numbers it
                // excludes; a repeated "no" overwrites the earlier group.
                if (inner != null && inner.size() > 0) {
                    for (int i = 0; i < inner.size(); i++) {
                        String no = ((JSONObject) inner.get(i)).get("no").toString();
                        String options = ((JSONObject) inner.get(i)).getString("options");
                        innerMutexMap.put(no, options);
                    }
                }
                isMutex = true;
                JSONArray outer = mutexObj.getJSONArray("outer");
                // Outer entries are appended without clearing the list, so loading the same view
                // twice keeps both sets of entries.
                if (outer != null && outer.size() > 0) {
                    for (int i = 0; i < outer.size(); i++) {
                        MutexBean mutexBean = new MutexBean();
                        mutexBean.setNo(((JSONObject) outer.get(i)).get("no").toString());
                        mutexBean.setOptions(((JSONObject) outer.get(i)).getString("options"));
                        mutexBean.setQid(((JSONObject) outer.get(i)).getString("qid"));
                        mutexBean.setChecked(((JSONObject) outer.get(i)).getString("checked"));
                        mutexBeanlist.add(mutexBean);
                        Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
                    }
                    Log.e("optionViews", "checkmutexBeanlist=" + mutexBeanlist.toString());

                }
            }
        }

        if (!TextUtils.isEmpty(question.getTitle())) {
            // An exact title match registers a type "9" comparison in the static list. checkAnswer
            // later applies it when validating the question whose qid equals comparethisQid, and
            // it reads answers from the question whose qid equals compareQid. Each load of this
            // question appends another entry, and repeated entries only repeat the same
            // comparison.
            if (question.getTitle().equals("C47 请问这几次工作变动中，您自己主动辞职、单位辞退、或因为单位倒闭或注销等客观原因以及其他原因失去工作的各有几次？")){
                CompareEditLogic compareEditLogic=new CompareEditLogic();
                compareEditLogic.setCompareNo("");
                compareEditLogic.setCompareQid("1505286590834");
                compareEditLogic.setComparethisNo("");
                compareEditLogic.setComparethisQid("1505287124637");
                compareEditLogic.setType("9");
                compareEditLogic.setOptions("");
                Constant.compareEditLogics.add(compareEditLogic);
            }
            Log.e("bendiguanlian",question.getData());

        }

        // Registered on the exam manager rather than relying on this class's own empty
        // OnNextListener; it fires with the view being moved to.
        examManage.setOnNextListener(new ExamManage.NextListener() {
            @Override
            public void OnNextListener(QuestionBoxView nextQuestionBoxView) {
                // The exact class-name string is compared, so only views whose runtime class is
                // this class qualify, not subclasses.
                if (nextQuestionBoxView != null && nextQuestionBoxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")) {
                    // Re-enables the next view's options, then re-fires its checked boxes so that
                    // its own inner exclusions are rebuilt before the saved outer exclusions below
                    // are laid on top.
                    setNoEnable(nextQuestionBoxView);
                    Log.e("===", "===" + nextQuestionBoxView.getOptionViews().size());
                    //直接根据保存的mutexBeanaccumlist 符合qid的选项全部disable
                    if (mutexBeanaccumlist != null && mutexBeanaccumlist.size() > 0) {
                        if (nextQuestionBoxView.getQuestion() != null) {
                            for (int i = 0; i < mutexBeanaccumlist.size(); i++) {
                                if (mutexBeanaccumlist.get(i).getQid().equals(nextQuestionBoxView.getQuestion().getQid())) {
                                    String[] options = mutexBeanaccumlist.get(i).getOptions().split(",");
                                    for (int j = 0; j < options.length; j++) {
                                        // The option number is 1-based, so an option "2" in the
                                        // saved entry unchecks and disables optionViews index 1.
                                        QuestionOption mutexOption = nextQuestionBoxView.getOptionViews().get(Integer.parseInt(options[j]) - 1);
                                        Log.e("optionViews", "optionViews=" + nextQuestionBoxView.getOptionViews().size());
                                        ((CheckOption) mutexOption).checkBox.setChecked(false);
                                        ((CheckOption) mutexOption).checkBox.setEnabled(false);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });

        mInnerListener = new OnChildOptionCheckedListener() {
            @Override
            public void onOptionChecked(String opNo, boolean isChecked) {
                Log.i("checkanswercheck", "opNo:" + opNo);
                if (isChecked) {//选中后disable与当前选中答案互斥的答案
                    // Each excluded option keeps a counter of how many checked options currently
                    // block it. For example, if options 1 and 2 both exclude option 3, checking
                    // both raises option 3's count to 2. Unchecking 1 lowers it to 1 and it stays
                    // disabled; unchecking 2 brings it to 0 and it is enabled again.
                    if (innerMutexMap.containsKey(opNo)) {
                        String[] strings = innerMutexMap.get(opNo).split(",");
                        for (int j = 0; j < strings.length; j++) {
                            QuestionOption mutexOption = optionViews.get(Integer.parseInt(strings[j]) - 1);
                            mutexOption.setNum(mutexOption.getNum() + 1);
                            ((CheckOption) mutexOption).checkBox.setChecked(false);
                            ((CheckOption) mutexOption).checkBox.setEnabled(false);
                            Log.e("optionViews", "optionViews=" + optionViews.size());
                            Log.e("=======", "===1===" + (Integer.parseInt(strings[j]) - 1));
                        }
                    }
                    Log.e("m", "m");
                    // Every outer entry whose triggering number equals the checked option is
                    // collected, so several target questions can be reported in one call.
                    for (int i = 0; i < mutexBeanlist.size(); i++) {
                        if (mutexBeanlist.get(i).getNo().equals(opNo)) {
                            mutexOutBeanlist.add(mutexBeanlist.get(i));
                            Log.e("mutexOutBeanlist", "mutexOutBeanlist=" + mutexOutBeanlist.size() + "optionNo=" + opNo);
                        }

                    }
                    if (mutexListener != null) {
                        mutexListener.OnMutexListener(mutexOutBeanlist, true);
                    }
                    mutexOutBeanlist.clear();
                } else {//选项未选中时启用与当前选项互斥的答案
                    if (innerMutexMap.containsKey(opNo)) {
                        String[] strings = innerMutexMap.get(opNo).split(",");
                        for (int j = 0; j < strings.length; j++) {
                            QuestionOption mutexOption = optionViews.get(Integer.parseInt(strings[j]) - 1);
                            mutexOption.setNum(mutexOption.getNum() - 1);
                            // The option is only re-enabled once no other checked option still
                            // excludes it; the check box stays unchecked and must be checked again
                            // by the user.
                            if (mutexOption.getNum() < 1) {
                                ((CheckOption) mutexOption).checkBox.setEnabled(true);
                            }
                        }
                    }
                    Log.e("mutexBeanlist", "mutexBeanlist=" + mutexBeanlist.size());
                    for (int i = 0; i < mutexBeanlist.size(); i++) {
                        if (mutexBeanlist.get(i).getNo().equals(opNo)) {
                            removeBeanaccumlist.add(mutexBeanlist.get(i));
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

    @Override
    protected QuestionOption createOption(Option option) {
        if (isMutex) {
            return new CheckOption(option, getActionManage(), getContext(), mInnerListener);
        }
        return new CheckOption(option, getActionManage(), getContext());
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // First every visible extra field on a checked option must hold text other than spaces, so
        // an entry of only blanks is rejected just like an empty one.
        super.checkAnswer();
        for (QuestionOption option : optionViews) {
            CheckOption checkOption = ((CheckOption) option);
            if (checkOption.etOptionExtra.getVisibility() == View.VISIBLE) {
                if (checkOption.checkBox.isChecked() && checkOption.etOptionExtra.getText().toString().equals("")) {
                    throw new QuestionException("输入框必须填写");
                }
                String text2 = checkOption.etOptionExtra.getText().toString().replace(" ", "");
                Log.e("text2", "text2:" + text2);
                if (checkOption.checkBox.isChecked() && text2.equals("")) {
                    throw new QuestionException("输入框必须填写");
                }
            }
        }
        JSONObject check;
        List<String> stringList = new ArrayList<>();
        // The "check_num" feature limits how many options out of a listed set may be checked. For
        // example, with options "1,2,3" and max "2", checking options 1, 2 and 3 counts 3 and
        // fails.
        if (!TextUtils.isEmpty(question.getFeature()) && (check = JSONObject.parseObject(question.getFeature())) != null) {
            JSONObject check_num = check.getJSONObject("check_num");
            String options = "";
            String max = "";
            String min = "";
            String tip = "";
            if (check_num != null) {
                options = check_num.getString("options");
                max = check_num.getString("max");
                min = check_num.getString("min");
                tip = check_num.getString("tip");

                if (options != null && !options.equals("")) {
                    stringList = Arrays.asList(options.split(","));
                }
            }

            int xuanxiangshu = 0;
            if (stringList != null && stringList.size() > 0) {
                for (QuestionOption option : optionViews) {
                    for (int i = 0; i < stringList.size(); i++) {
                        // getValue is the option number when checked and null otherwise, so only
                        // checked options in the listed set are counted.
                        if (!"".equals(option.getValue())) {
                            if (option.getValue() != null) {
                                if (stringList.get(i).equals(option.getValue())) {
                                    xuanxiangshu++;
                                }
                            }
                        }
                    }
                }
            }
            // A max or min that is null, empty, "0" or the text "null" is treated as no limit. A
            // limit is only enforced when tip is non-null, otherwise exceeding it passes silently.
            if ((max != null && !max.equals("") && !max.equals("0") && !max.equals("null")) || (min != null && !min.equals("") && !min.equals("0") && !min.equals("null"))) {
                if (max != null && !max.equals("") && !max.equals("0") && !max.equals("null")) {
                    if (xuanxiangshu > Integer.parseInt(max)) {
                        if (tip != null) {
                            throw new QuestionException("提示：" + tip);
                        }
                    }
                }
                if (min != null && !min.equals("") && !min.equals("0") && !min.equals("null")) {
                    if (xuanxiangshu < Integer.parseInt(min)) {
                        if (tip != null) {
                            throw new QuestionException("提示：" + tip);
                        }
                    }
                }
            }
        }
        for (QuestionOption option : optionViews) {
            // Unchecked options return null here, which also passes this test, so every option
            // runs its own check; that check only acts when its extra field is visible.
            if (!"".equals(option.getValue())) {
                option.checkAnswer();
            }
        }

        //本地关联检测
        if (Constant.compareEditLogics != null && Constant.compareEditLogics.size() != 0) {
            for (int j = 0; j < Constant.compareEditLogics.size(); j++) {
                // Only comparisons registered for this view's qid apply, and only type "9" has a
                // check.
                if (getQid().equals(Constant.compareEditLogics.get(j).getComparethisQid())) {
                    Log.e("bendiguanlian","getQid():"+getQid());
                    if (Constant.compareEditLogics.get(j).getType().equals("9")) {
                        Log.e("bendiguanlian","9");
                        for (int i = 0; i < examManage.questionViews.size(); i++) {
                            if (examManage.questionViews.get(i).getQid().equals(Constant.compareEditLogics.get(j).getCompareQid())) {
                                Log.e("bendiguanlian","qid1:"+examManage.questionViews.get(i).getQid());
                                Log.e("bendiguanlian","qid2:"+Constant.compareEditLogics.get(j).getCompareQid());
                                List<QuestionAnswer> answers = examManage.questionViews.get(i).getAnswers();
                                Log.e("bendiguanlian","answers:"+answers);

                                // The other question's first answer title must contain the marker
                                // text. With that text and ":" removed, the rest is parsed as a
                                // count. For example, a title reducing to "3" requires the numbers
                                // typed into this view's visible, checked extra fields to sum to
                                // 2.
                                if (answers != null && answers.get(0).getTitle().contains("1次以上")){
                                    try {
                                        String ans=answers.get(0).getTitle().replace("1次以上","").replace(":","");
                                        Log.e("bendiguanlian","ans:"+ans);
                                        int c46answer=Integer.parseInt(ans);
                                        Log.e("bendiguanlian","c46answer:"+c46answer);
                                        int opans=0;
                                        for (QuestionOption optionView : optionViews) {
                                            if (((CheckOption) optionView).etOptionExtra.getVisibility() ==View.VISIBLE
                                                    && ((CheckOption) optionView).checkBox.isChecked()){
                                                String tmp=((CheckOption) optionView).etOptionExtra.getText().toString();
                                                opans=opans+Integer.parseInt(tmp);
                                            }
                                        }
                                        if ((c46answer-1)==opans){

                                        }else {
                                            throw new QuestionException("提示：C46题和C47题答案不匹配");
                                        }
                                    }catch (Exception e){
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
     * This class's own listener does nothing; the behaviour on advancing comes from the anonymous
     * listener registered in loadData.
     */
    @Override
    public void OnNextListener(QuestionBoxView nextQuestionBoxView) {

    }

    /**
     * Works on another view: it first enables every option it can locate by number, then toggles
     * each checked box off and on. The toggle fires the inner listener twice, so the block
     * counters end unchanged while the exclusions are reapplied and mutexListener is notified of a
     * removal and then an add.
     */
    private void setNoEnable(QuestionBoxView qbv) {
        if (qbv.getQuestion() != null) {
            List<Option> options = qbv.getQuestion().getOptions();
            QuestionOption mutexOption;
            //先清除所有的互斥状态
            for (int i = 0; i < options.size(); i++) {
                // Options with no number, or with a number beyond the option views, are skipped so
                // the 1-based lookup stays in range.
                if (options.get(i).getNo() != null && !options.get(i).getNo().equals("") && qbv.getOptionViews().size() > Integer.parseInt(options.get(i).getNo()) - 1) {
                    mutexOption = qbv.getOptionViews().get(Integer.parseInt(options.get(i).getNo()) - 1);
                    Log.e("mutexOption", "mutexOption=" + mutexOption.getClass());
                    if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")) {
                        ((CheckOption) mutexOption).checkBox.setEnabled(true);
                    }
                }
            }
            for (int i = 0; i < qbv.getOptionViews().size(); i++) {
                //再按逻辑处理当前网格
                if (options.get(i) != null && options.get(i).getNo() != null && !options.get(i).getNo().equals("")) {
                    mutexOption = qbv.getOptionViews().get(Integer.parseInt(options.get(i).getNo()) - 1);
                    if (mutexOption.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox$CheckOption")) {
                        if (((CheckOption) mutexOption).checkBox.isChecked()) {
                            ((CheckOption) mutexOption).checkBox.setChecked(false);
                            ((CheckOption) mutexOption).checkBox.setChecked(true);
                        }
                    }
                }
            }

        }
    }


    /**
     * A substring test on each group string, so value "1" also matches a group such as "10,12".
     */
    private boolean isContainValue(String value) {
        valuesContainNo = new ArrayList<>();
        Object[] obj = innerMutexMap.values().toArray();
        for (int i = 0; i < obj.length; i++) {
            if (((String) obj[i]).contains(value)) {
                valuesContainNo.add((String) obj[i]);
            }
        }
        return valuesContainNo.size() > 0 ? true : false;
    }

    /**
     * Returns the key of the first inner group whose whole string equals value, or "" when none
     * does; with several equal groups, which key is returned depends on HashMap iteration order.
     */
    private String valueGetKey(String value) {
        for (Map.Entry entry : innerMutexMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return (String) entry.getKey();
            }
        }
        return "";
    }

    /**
     * Callback from a CheckOption to its owning view, fired on every check-state change with the
     * option's number.
     */
    public interface OnChildOptionCheckedListener {
        void onOptionChecked(String no, boolean isChecked);
    }

    //内部监听器
    private OnChildOptionCheckedListener mInnerListener;


    /**
     * One option row: a styled check box, an extra text field shown while the box is checked for
     * options that define a text box, and an optional image. Its value is the option number while
     * checked.
     */
    public class CheckOption extends QuestionOption {
        public android.widget.CheckBox checkBox;
        private ImageView ivOptionExtra;
        public EditText etOptionExtra;
        private OnChildOptionCheckedListener checkedListener;

        public CheckOption(Option option, ActionManage actionManage, Context context, OnChildOptionCheckedListener checkedListener) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
            // Refers to the outer view's flag, so creating any option clears the skip state for
            // the whole question.
            flag = false;
            loadData(context);
            // Assigned after loadData installed the change handler; the handler reads this field
            // only when the box changes, so later changes still notify it.
            this.checkedListener = checkedListener;
        }

        public CheckOption(Option option, ActionManage actionManage, Context context) {
            super(option, actionManage);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
            flag = false;
            loadData(context);
        }

        protected void loadData(Context context) {

            checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
            ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);
            etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);
            checkBox.setText(option.getTitle());
            Log.i("checkanswercheck", "no:" + option.getNo());
            no = option.getNo();
            //清除已有的Drawable
            checkBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            //配置Drawable等一系列属性
            Drawable drawable = getResources().getDrawable(R.drawable.ques_check_select);
            if (drawable != null) {
                drawable.setBounds(0, 0, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxwidth),
                        (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxheight));
                checkBox.setCompoundDrawables(drawable, null, null, null);
                checkBox.setCompoundDrawablePadding(18);
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_textSize11));
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (etOptionExtra != null) {
                        // The extra field is shown only when the option defines a text box. A
                        // matching "num" or "mobile" rule switches it to numeric input that also
                        // allows a decimal point.
                        if (isChecked && option.getTextbox() != null) {
                            etOptionExtra.setVisibility(VISIBLE);
                            if (etOptionExtra != null) {

                                if (etOptionExtra.getVisibility() == VISIBLE) {
                                    rulesList = getData();
                                    Log.e("rulesList", "rulesList=" + rulesList.size());
                                    if (rulesList != null && rulesList.size() > 0) {
                                        for (Rules rules : rulesList) {
                                            // A null reg also passes this test; only an exact
                                            // empty string skips the rule.
                                            if (!"".equals(rules.getRuReg())) {
                                                if (rules.getRuNo().equals(option.getNo())) {
                                                    // getData stamps every rule with this question's
                                                    // qid, so this test passes whenever that qid is
                                                    // non-null.
                                                    if (rules.getRuQid().equals(question.getQid())) {
                                                        if (rules.getRuVal().equals("num")) {
                                                            etOptionExtra.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                        } else if (rules.getRuVal().equals("mobile")) {
                                                            etOptionExtra.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Unchecking hides the field but keeps its text, so re-checking shows
                            // the earlier entry again.
                            etOptionExtra.setVisibility(GONE);
                        }
                    }
                    if (checkedListener != null) {
                        checkedListener.onOptionChecked(option.getNo(), isChecked);
                    }
                }
            });
            if (option.getImg() != null) {
                addOptionImg(context);
            }
        }

        private void addOptionImg(Context context) {
            ivOptionExtra.setVisibility(VISIBLE);
            Log.e("option:", "option:" + "img:" + option.getImg());
            // Any URL containing ".gif" is loaded as an animated image; in both branches the
            // original source is kept in Glide's disk cache.
            if (option.getImg().contains(".gif")) {
                Glide.with(context)
                        .load(option.getImg()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivOptionExtra);
            } else {
                Glide.with(context)
                        .load(option.getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivOptionExtra);
            }
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            String value;
            // Returns null rather than "" when unchecked, which callers use to tell whether this
            // option is selected.
            value = checkBox.isChecked() ? option.getNo() : null;
            return value;
        }

        //选中时返回输入框中的内容
        protected String getEditValue() {
            String value;
            value = checkBox.isChecked() ? etOptionExtra.getText().toString() : null;
            return value;
        }

        @Override
        public boolean execAction() {
            // Actions attached to this option run only while it is checked and the base class also
            // allows them.
            return checkBox.isChecked() && super.execAction();
        }

        @Override
        public void checkAnswer() throws QuestionException {

            super.checkAnswer();
            // Runs only while the extra field is visible, which is while the box is checked. Each
            // matching rule's regex must match the whole text, and the error message depends on
            // the rule type: "format", "length", or any other type.
            if (etOptionExtra != null && etOptionExtra.getVisibility() == VISIBLE) {

                rulesList = getData();
                Log.e("rulesList", "rulesList=" + rulesList.size());

                if (rulesList != null && rulesList.size() > 0) {
                    for (Rules rules : rulesList) {
                        if (!TextUtils.isEmpty(rules.getRuReg())) {
                            if (rules.getRuNo().equals(option.getNo())) {
                                if (rules.getRuQid().equals(question.getQid())) {
                                    Log.e("rulesList", "getValue()=" + getEditValue());
                                    // Pattern.matches requires the whole text to match the regex,
                                    // not just part of it.
                                    boolean flg1 = Pattern.matches(rules.getRuReg(), getEditValue());
                                    Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg().length());
                                    Log.e("flg1", "flg1" + flg1);
                                    Log.e("rules.getRuReg()", "rules.getRuReg()=" + rules.getRuReg() + ",getValue()=" + getEditValue());
                                    if (!flg1) {
                                        if (rules.getRuType().equals("format")) {
                                            // getTitle includes the typed text, so the message
                                            // shows what was entered.
                                            throw new QuestionException(getTitle() + "仅允许输入" + rules.getRuTip());
                                        } else if (rules.getRuType().equals("length")) {
                                            throw new QuestionException(getTitle() + "内容长度必须" + rules.getRuTip());
                                        } else {
                                            throw new QuestionException(getTitle() + ":" + "格式不正确");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected String getTitle() {
            //如果checkbox旁边有输入框并且输入框中有值，返回选项标题+输入框中的值
            if (etOptionExtra != null && !etOptionExtra.getText().toString().equals("") && option != null && option.getTitle() != null) {
                return option.getTitle() + ":" + etOptionExtra.getText();
            }
            return option != null && option.getTitle() != null ? option.getTitle() : "";
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getQid() {
            // Answers are keyed by the option's qoId, so setAnswer stamps this id onto every
            // answer passed in.
            return option.getQoId();
        }

        @Override
        public boolean execSkip() {
            // Skip logic for this option applies only while it is unchecked and the base class
            // also allows it.
            return !checkBox.isChecked() && super.execSkip();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {

            // Checking the box here fires the change handler, so restoring an answer also shows
            // the extra field and applies inner exclusions and mutexListener notifications.
            if (option.getNo().equals(answer.getValue())) {
                checkBox.setChecked(true);
            }
            if (answer != null && answer.isSkip()) {
                // Sets the flag shared by all options, so one skipped answer makes every option
                // report itself as skipped.
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }

        }

        /**
         * Re-parses the feature's "rules" array on every call into the view-wide rulesList and
         * returns that same list object. Duplicates are skipped as judged by Rules.equals, and a
         * feature without rules yields an empty list.
         */
        private List<Rules> getData() {

            rulesList.clear();
            if (!TextUtils.isEmpty(question.getFeature())) {
                JSONObject checke = JSONObject.parseObject(question.getFeature());
                if (checke != null) {
                    JSONArray mutexObj = checke.getJSONArray("rules");
                    if (mutexObj != null && mutexObj.size() > 0) {
                        for (int i = 0; i < mutexObj.size(); i++) {
                            String no = ((JSONObject) mutexObj.get(i)).get("no").toString();
                            String ruleType = ((JSONObject) mutexObj.get(i)).getString("type");
                            String ruleVal = ((JSONObject) mutexObj.get(i)).getString("val");
                            String ruleNum = ((JSONObject) mutexObj.get(i)).getString("num");
                            String ruleReg = ((JSONObject) mutexObj.get(i)).getString("reg");
                            String ruleTip = ((JSONObject) mutexObj.get(i)).getString("tip");
                            Rules rules = new Rules();
                            rules.setRuNo(no);
                            rules.setRuNum(ruleNum);
                            rules.setRuReg(ruleReg);
                            rules.setRuTip(ruleTip);
                            rules.setRuType(ruleType);
                            rules.setRuVal(ruleVal);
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
    }

    /**
     * Implemented outside this view to apply or withdraw outer exclusions; the list passed in is
     * cleared as soon as the call returns.
     */
    public interface MutexListener {
        void OnMutexListener(List<MutexBean> bean, boolean isAdd);

    }
}
