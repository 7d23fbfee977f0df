/*
 * Builds a multi-field question in which each option row shows either a free-text field or a
 * drop-down, depending on the question's feature JSON. createOption reads the "mix" list to pick
 * drop-down items. Each HybridOption constructor reads the "rules" list to switch some fields to a
 * numeric keyboard. Options read the box's question, so they must be built after the question is
 * set. On checking, options validate their own input and may arm a jump action, and
 * household-registration questions are gathered into a Members record kept in
 * examManage.MembersList. loadData also registers a next-step listener that copies stored answers
 * into empty fields, guided by the shared paddingList.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.HybridSpinnerAdapter;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Members;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Padding;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.Rules;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 多行输入
 */
public class HybridBox extends QuestionBoxView {
    /**
     * Static, so every HybridBox instance shares these Padding entries. The next-step listener
     * keeps only the entries whose getThisQid equals the current box's question qid.
     */
    private static List<Padding> paddingList = new ArrayList<>();

    /**
     * Every HybridOption constructor replaces this callback. Once a box is built, it holds the
     * callback of the last option created.
     */
    private CallBackOver callBackOver;

    public interface OnChildOptionFocusCheckedListener {
        void onOptionFocusChange(String title, boolean isChecked);
    }
    /**
     * One skip flag is shared by all options of the box. Each option constructor resets it to
     * false, and setAnswer sets it to true for any skipped answer. Because getIsSkip of every
     * option returns it, a single skipped answer marks all options of the box as skipped.
     */
    public boolean flag = false;
    /**
     * A single rules list shared by all options. getData clears and refills it in each option
     * constructor.
     */
    private List<Rules> rulesList = new ArrayList<>();
    public HybridBox(Context context) {
        super(context);
    }

    public HybridBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HybridBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * actionFlg and actionPath are shared by the box's options. They are set in
     * HybridOption.checkAnswer when the "是否还有成员信息" row is checked, and execAction proceeds only
     * while actionFlg is true.
     */
    private boolean actionFlg = false;
    private String actionPath = "";

    /**
     * 页面显示时需要判断是否有已存入的本地的答案，有的话需要展示出来
     */
    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);

        Log.e("getData", "getData");
        Log.e("Hybrid", "option=" + question.toString());

        if (!TextUtils.isEmpty(question.getFeature())) {
            JSONObject jsonObject = JSONObject.parseObject(question.getFeature());

        }
        if (!TextUtils.isEmpty(question.getData())) {
            Log.e("bendiguanlian", question.getData());
        }

        // The listener receives the view being left when the exam moves on. It uses the question
        // captured here only for logging, and looks up everything else through boxView.
        examManage.setOnNextListener(new ExamManage.NextListener() {
            @Override
            public void OnNextListener(QuestionBoxView boxView) {
                Log.e("padlist", "next=");
                if (boxView != null) {
                    Log.e("padlist", "boxView.getClass()=" + boxView.getClass().toString());
                    Log.e("padlist", "boxView.getClass()=" + boxView.getQuestion().getTitle());
                    // Compares the exact class name string, so only plain HybridBox views are
                    // handled and subclasses are not.
                    if (boxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.HybridBox")) {
                        Log.e("padlist", "padlist=");
                        if (boxView != null && boxView.getQuestion() != null) {
                            Log.e("padlist", "HybridBox=" + boxView.getQuestion().getQid());
                            Log.e("padlist", "HybridBox=" + question.getQid());

                            // Collects this box's paddings. The contains check relies on
                            // Padding.equals, so an entry that appears twice in the static list is
                            // processed once.
                            List<Padding> list2 = new ArrayList<>();
                            for (Padding pads : paddingList) {
                                if (pads.getThisQid().equals(boxView.getQuestion().getQid())) {
                                    //过滤重复得元素
                                    if (!list2.contains(pads)) {
                                        list2.add(pads);
                                        Log.e("padlist", "padlist=" + pads.getQid());
                                    }
                                }
                            }

                            // Each inner list holds the stored answers of one question. A list
                            // matches a padding when its first answer's qid equals the padding's
                            // qid.
                            List<List<QuestionAnswer>> qustions = examManage.getTempAnswers().getAnswers();
                            if (qustions != null && qustions.size() > 0) {
                                if (list2.size() > 0) {
                                    for (List<QuestionAnswer> question : qustions) {
                                        for (Padding pads : list2) {
                                            if (question != null && question.size() > 0) {
                                                Log.e("qustions", "qustions=" + question.get(0).getQid() + "=" + pads.getQid());
                                                if (question.get(0).getQid() != null && question.get(0).getQid().equals(pads.getQid())) {
                                                    // option_no is treated as 1-based. A null, empty or
                                                    // "0" value uses the first answer, while "3" reads
                                                    // answer index 2.
                                                    int i = 0;
                                                    if (pads.getOption_no() != null && !pads.getOption_no().equals("") && !pads.getOption_no().equals("0")) {
                                                        i = Integer.parseInt(pads.getOption_no()) - 1;
                                                    }
                                                    String   value = question.get(i).getValue();
                                                    Log.e("getData11", "getData11" + pads.getOption_no());
                                                    // Only options whose current value is empty get
                                                    // filled. If the padding has text, the stored value
                                                    // must equal that text. overAnswer then writes the
                                                    // value only into the option whose number equals
                                                    // pads.getNo().
                                                    for (QuestionOption qo : boxView.getOptionViews()) {
                                                        if ("".equals(qo.getValue())) {
                                                            if (pads.getText() == null || pads.getText().equals("")) {
                                                                qo.overAnswer(value, pads.getNo());
                                                            } else {
                                                                if (value.equals(pads.getText())) {
                                                                    qo.overAnswer(value, pads.getNo());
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
            }
        });

    }

    private void setTextString(Question question, List<Map<String, Object>> optionList, QuestionOption qo) {
        for (Map<String, Object> padding : optionList) {
            if (question.getTitle().equals(padding.get("name").toString())) {
            }
        }
    }

    @Override
    protected QuestionOption createOption(Option option) {
        // Finds every "mix" entry whose old_option_no equals this option's number and collects the
        // new_option_title values of its new_option_list. For example, an entry with old_option_no
        // "2" listing titles "是" and "否" gives option "2" the drop-down items [是, 否], while option
        // "1" gets an empty list and therefore a text field. If several entries match, their
        // titles are appended in order.
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(question.getFeature())) {
            JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
            if (jsonObject != null) {
                JSONArray opt_list = jsonObject.getJSONArray("mix");
                if (opt_list != null && opt_list.size() > 0) {
                    for (int i = 0; i < opt_list.size(); i++)
                    {
                        JSONObject test = (JSONObject) opt_list.get(i);
                        if(test==null||test.toString().equals(""))
                        {

                        }
                        else if (((JSONObject) opt_list.get(i)).get("old_option_no").toString().equals(option.getNo())) {
                            JSONArray temp = ((JSONObject) opt_list.get(i)).getJSONArray("new_option_list");
                            if (temp != null && temp.size() > 0) {
                                for (int j = 0; j < temp.size(); j++) {
                                    list.add(((JSONObject) temp.get(j)).get("new_option_title").toString());
                                }
                            }
                        }
                    }
                }
            }

        }
        Log.e("Hybrid", "setOption()=" + list.toString());

        return new HybridOption(option, getActionManage(), list);
    }

    List<String> booflgs = new ArrayList<>();

    @Override
    public void checkAnswer() throws QuestionException {
        // Runs the superclass check first, then each option's own check. An exception from any
        // option stops the method before the Members record is built.
        super.checkAnswer();
        booflgs.clear();
        for (QuestionOption qo : optionViews) {
            Log.e("Hybrid", "qo.getValue()=" + qo.getValue());
            qo.checkAnswer();
        }
        // For household-registration questions, the value of each option is copied into the
        // Members field that its title names. Options with other titles are ignored, and the
        // question number is stamped on the record so it can be found again.
        if (question.getTitle().contains("户籍信息")) {
            Members members = new Members();
            for (QuestionOption qo : optionViews) {
                if (qo.getTitle().equals("家庭成员")) {
                    members.setName(qo.getValue());
                } else if (qo.getTitle().equals("与户主关系")) {
                    members.setBetween(qo.getValue());
                } else if (qo.getTitle().equals("身份证号码")) {
                    members.setIdnumber(qo.getValue());
                } else if (qo.getTitle().equals("性别")) {
                    members.setGander(qo.getValue());
                } else if (qo.getTitle().equals("年龄")) {
                    members.setAge(qo.getValue());
                } else if (qo.getTitle().equals("民族")) {
                    members.setNational(qo.getValue());
                } else if (qo.getTitle().equals("婚姻状况")) {
                    members.setMarital(qo.getValue());
                } else if (qo.getTitle().equals("是否上学")) {
                    members.setGoschool(qo.getValue());
                } else if (qo.getTitle().equals("是否有劳力")) {
                    members.setLaboravailability(qo.getValue());
                } else if (qo.getTitle().equals("是否残疾")) {
                    members.setDisability(qo.getValue());
                } else if (qo.getTitle().equals("重症")) {
                    members.setSevere(qo.getValue());
                } else if (qo.getTitle().equals("是否有常见病或慢性病")) {
                    members.setDiseases(qo.getValue());
                } else if (qo.getTitle().equals("是否具有赡养能力")) {
                    members.setAbility(qo.getValue());
                } else if (qo.getTitle().equals("联系电话")) {
                    members.setPhone(qo.getValue());
                } else if (qo.getTitle().equals("是否共同生活")) {
                    members.setLiveTogether(qo.getValue());
                } else if (qo.getTitle().equals("是否同户口本")) {
                    members.setAccountBook(qo.getValue());
                } else if (qo.getTitle().equals("是否享受")) {
                    members.setEnjoy(qo.getValue());
                } else if (qo.getTitle().equals("是否申请")) {
                    members.setApply(qo.getValue());
                } else if (qo.getTitle().equals("备注")) {
                    members.setNote(qo.getValue());
                }
                members.setQuestionNo(question.getNo());
            }

            Log.e("Hybrid", "members=" + members.toString());
            //看有没有元素
            for (int i = 0; i < examManage.MembersList.size(); i++) {
                if (examManage.MembersList.get(i).getQuestionNo().equals(question.getNo())) {
                    examManage.MembersList.set(i, members);
                    Log.e("Hybrid", "set");
                    return;
                }
            }
            Log.e("Hybrid", "add");
            examManage.MembersList.add(members);
        }
    }

    /**
     * Returns true when there is no point, or when the part between the first and second point has
     * at most index characters. With index 2, "3.14" gives true and "3.141" gives false. Splitting
     * "1.2.3" checks only "2".
     */
    public boolean doubleLenth(String value, int index) {

        if (value.contains(".")) {
            String[] getlenth = value.split("\\.", -1);
            // A limit of -1 keeps the trailing empty part, so a value ending in '.' (such as "5.")
            // counts as zero digits after the point.
            char[] lenth = getlenth[1].toCharArray();

            if (lenth.length <= index) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    protected void setOnCallBackOver(CallBackOver callBackOver) {
        this.callBackOver = callBackOver;
    }

    public interface CallBackOver {
        void onCallBackOver(String title, String valueStr);
    }

    /**
     * One option row holds a title, an EditText and a Spinner. The constructor makes exactly one
     * of the two input widgets visible, based on whether the "mix" list gave this option any
     * items.
     */
    protected class HybridOption extends QuestionOption {
        private TextView tvTitle;
        public EditText etValue;
        public Spinner etSpinner;
        public String no;
        public List<String> list;
        String tempStr;

        public HybridSpinnerAdapter adapter;

        public HybridOption(Option option, ActionManage manage, List<String> list) {
            super(option, manage);
            Log.e("Hybrid", "option=" + option.toString());
            // Inflates the row's layout and resets the box-wide skip flag, so building options
            // clears any earlier skip state.
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_hybrid, null);
            flag = false;
            no = option.getNo();
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            etValue = (EditText) rootView.findViewById(R.id.etValue);
            etSpinner = (Spinner) rootView.findViewById(R.id.etSpinner);
            tvTitle.setText(option.getTitle());
            rulesList = getData();

            this.list = new ArrayList<>();
            this.list = list;
            // A rule applies when its reg is not the empty string (a null reg also passes), its
            // number equals this option's number and its qid equals the question's qid. A val of
            // num, mobile or decimal switches the field to a decimal number keyboard.
            if (rulesList != null && rulesList.size() > 0) {
                for (Rules rls : rulesList) {
                    if (!"".equals(rls.getRuReg())) {
                        if (rls.getRuNo().equals(option.getNo()) && rls.getRuQid().equals(question.getQid())) {
                            if (rls.getRuVal().equals("num") || rls.getRuVal().equals("mobile") || rls.getRuVal().equals("decimal")) {
                                etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                        }

                    }
                }
            }
            // An empty item list means free text, so the Spinner is hidden. Otherwise the Spinner
            // is shown and the EditText hidden, which also changes what getValue and checkAnswer
            // look at.
            if (this.list.size() == 0 || this.list.toString().equals("")) {
                etSpinner.setVisibility(View.GONE);
                etValue.setVisibility(View.VISIBLE);
            } else {
                etSpinner.setVisibility(View.VISIBLE);
                etValue.setVisibility(View.GONE);
            }

            // The adapter is always attached, even when the Spinner stays hidden.
            adapter = new HybridSpinnerAdapter(examManage.getActivity(), this.list);
            etSpinner.setAdapter(adapter);

            etSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("Hybrid", "spi:" + etSpinner.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Every option overwrites the box callback with its own. Invoking it writes a fixed
            // string into that last option's text field.
            HybridBox.this.setOnCallBackOver(new CallBackOver() {
                @Override
                public void onCallBackOver(String title, String valueStr) {
                    Log.e("str1", "str1=" + valueStr);

                    etValue.setText("123");
                }
            });

            // Each time the age or gender field gains focus, its text is recomputed from the
            // "身份证号码" option and overwrites what was typed. If no usable ID is found, the field is
            // set to an empty string. Any exception, for example from a non-HybridOption in
            // optionViews or a non-digit character, is swallowed and leaves the field unchanged.
            etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        {
                            try
                            {
                                // 根据身份证号码自动填写年龄
                                if (tvTitle.getText().equals("年龄"))
                                {
                                    String str = "";
                                    for (QuestionOption option : optionViews) {
                                        if (((HybridBox.HybridOption) option).tvTitle.getText().equals("身份证号码")) {
                                            String idNumber = ((HybridBox.HybridOption) option).etValue.getText().toString();
                                            // A length above 14 makes substring(6, 14) valid. The
                                            // eight characters at positions 7 to 14, such as
                                            // 20000101, are the birth-date digits of a resident ID
                                            // number. They are turned into a Date and then an age
                                            // by examManage.dateGetAge.
                                            if (idNumber.length() > 14) {
                                                String tempDate = idNumber.substring(6, 14);
                                                Log.e("Hybrid", "tempDate=" + tempDate);
                                                Date tempD = examManage.dateGetAge.getDateFramString(tempDate);
                                                int age = examManage.dateGetAge.getAge(tempD);
                                                Log.e("Hybrid", "tempage=" + age);
                                                str = age + "";
                                            }
                                        }

                                    }
                                    etValue.setText(str);

                                }
                                // 根据身份证号码第17位自动填写性别
                                if (tvTitle.getText().equals("性别"))
                                {
                                    String str = "";
                                    for (QuestionOption option : optionViews) {
                                        if (((HybridBox.HybridOption) option).tvTitle.getText().equals("身份证号码")) {
                                            String idNumber = ((HybridBox.HybridOption) option).etValue.getText().toString();
                                            // Needs at least 18 characters. In a resident ID
                                            // number, the 17th character is odd for 男 and even for
                                            // 女, so '3' gives 男 and '4' gives 女.
                                            if (idNumber.length() >= 18) {
                                                String tempDate = idNumber.substring(16, 17);
                                                Log.e("Hybrid", "tempDate=" + tempDate);
                                                if (Integer.parseInt(tempDate) % 2 != 0) {
                                                    str = "男";
                                                } else {
                                                    str = "女";
                                                }
                                            }
                                        }

                                    }
                                    etValue.setText(str);
                                }
                            }
                            catch(Exception ex)
                            {

                            }

                        }
                    }
                }
            });
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected void setCheck() {
        }

        @Override
        protected String getValue() {
            // A visible text field always wins. The Spinner selection is used only when the
            // inherited isVisible equals 1, and an empty string is returned otherwise.
            if (etValue.getVisibility() == View.VISIBLE) {
                return etValue.getText().toString();
            } else if (isVisible == 1) {

                return etSpinner.getSelectedItem().toString();

            } else {
                return "";
            }
        }


        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }


        @Override
        protected String getQid() {
            // Returns the option's own qoId, not the question's qid.
            return option.getQoId();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // answer must be non-null, because its title is read first. Text is filled only when
            // the answer's title matches this row's title, but a skipped answer sets the box-wide
            // flag whatever its title.
            String itemTitle = answer.getTitle();
            if (itemTitle != null && itemTitle.equals(getTitle())) {
                etValue.setText(answer.getValue());
            }


            if (answer != null) {
                if (answer.isSkip()) {
                    flag = true;
                }
            }
        }

        @Override
        public void overAnswer(String str, String no) {

            // no must be non-null. The text is written only when no equals this option's number.
            if (no.equals(option.getNo())) {
                etValue.setText(str);
            }
        }

        @Override
        public boolean execAction() {
            // The superclass action runs only after checkAnswer has armed actionFlg, because the
            // && skips the super call while it is false.
            return actionFlg && super.execAction();
        }

        @Override
        public void checkAnswer() throws QuestionException {

            // An answer is required only when the question is required, the text field is visible
            // and getIsVisible() returns 1. Even then, an empty value throws only if the title is
            // not in the exempt list, and Spinner rows never fail here.
            if (question.isRequired()) {
                if (etValue.getVisibility() == View.VISIBLE) {
                    if (getIsVisible() == 1) {
                        if (getValue() == null || getValue().equals("")) {
                            if (getTitle().equals("月人均") || getTitle().equals("联系电话") || getTitle().equals("工作单位（就业情况）") || getTitle().equals("生活来源") || getTitle().equals("政治面貌") || getTitle().equals("残疾情况") || getTitle().equals("备注") || getTitle().equals("办理低保经办人：") || getTitle().equals("身份证号码") || getTitle().equals("联系电话") || getTitle().equals("性别") || getTitle().equals("年龄") || getTitle().equals("民族")) {

                            } else {
                                throw new QuestionException(getTitle() + "请填写答案");
                            }
                        }
                    }
                }
            }

            // For household-member questions, the "是否还有成员信息" row with answer "否" sets a go- action
            // to a fixed target and arms execAction. Any other answer sets the action to "go-"
            // with an empty target and disarms it. The "家庭生活成员" branch is tested before "户籍信息", so
            // a title containing both takes this target.
            if (question.getTitle().contains("家庭生活成员")) {
                if (getTitle().equals("是否还有成员信息")) {
                    Log.e("Hybrid", "getValue():" + getValue() + ";getTitle():" + getTitle());
                    if (getValue().equals("否")) {
                        actionPath = "1565768866812";
                        option.setAction("go-" + actionPath);
                        actionFlg = true;
                    } else {
                        actionPath = "";
                        option.setAction("go-" + actionPath);
                        actionFlg = false;
                    }
                }
            }else if (question.getTitle().contains("户籍信息")){
                if (getTitle().equals("是否还有成员信息")) {
                    Log.e("Hybrid", "getValue():" + getValue() + ";getTitle():" + getTitle());
                    if (getValue().equals("否")) {
                        actionPath = "1563672161735";
                        option.setAction("go-" + actionPath);
                        actionFlg = true;
                    } else {
                        actionPath = "";
                        option.setAction("go-" + actionPath);
                        actionFlg = false;
                    }
                }
            }
        }


        /**
         * Clears the shared list and rebuilds it from the feature's "rules" array. Each entry
         * needs a "no" value, since toString is called on it, while the other keys may be missing
         * and come back as null. The question's qid is stamped on every rule, duplicates are
         * dropped by Rules.equals, and the same list object is returned.
         */
        private List<Rules> getData() {
            //解析外部json
            rulesList.clear();
            if (!TextUtils.isEmpty(question.getFeature())) {
                JSONObject jsonObject = JSONObject.parseObject(question.getFeature());
                if (jsonObject != null) {

                    JSONArray psm_question = jsonObject.getJSONArray("rules");
                    if (psm_question != null && psm_question.size() > 0) {
                        for (int i = 0; i < psm_question.size(); i++) {

                            String no = ((JSONObject) psm_question.get(i)).get("no").toString();
                            String type = ((JSONObject) psm_question.get(i)).getString("type");
                            String val = ((JSONObject) psm_question.get(i)).getString("val");
                            String num = ((JSONObject) psm_question.get(i)).getString("num");
                            String reg = ((JSONObject) psm_question.get(i)).getString("reg");
                            String tip = ((JSONObject) psm_question.get(i)).getString("tip");

                            Rules rls = new Rules();
                            rls.setRuNo(no);
                            rls.setRuNum(num);
                            rls.setRuReg(reg);
                            rls.setRuTip(tip);
                            rls.setRuType(type);
                            rls.setRuVal(val);
                            rls.setRuQid(question.getQid());

                            if (!rulesList.contains(rls)) {
                                rulesList.add(rls);
                            }
                        }
                    }
                }

            }
            return rulesList;
        }
    }
}
