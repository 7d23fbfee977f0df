/*
 * A rating question view in which each option is a spinner holding a placeholder, a range of
 * whole-number scores and, optionally, a refusal entry. Each option takes its range and the
 * refusal setting from its own "data" string. After the normal validation, checkAnswer reads the
 * question's feature JSON. It pairs each "setting" entry with the answer at the same index and
 * tells the action manager which low-grade reason questions to hide and which to show. A setting's
 * reason question is shown when the answer's score falls below that setting's limit.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.adapter.QuestionSpinnerAdapter;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GradeBox extends QuestionBoxView {

    public GradeBox(final Context context) {
        super(context);
    }

    public GradeBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeBox(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradeBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new GradeOption(option, getActionManage(), getContext());
    }
    /**
     * Shared by all options of the box: each option's constructor resets it to false, and a
     * restored answer marked as skipped sets it to true.
     */
    public boolean flag = false; //是否跳题
    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        super.loadData(question, answerList);
    }

    protected class GradeOption extends QuestionOption {

        protected final TextView tvTitle;
        protected final Spinner spValue;
        protected final ArrayList<String> answerList;
        /**
         * Score range defaults to 1 to 5 when the option has no usable data.
         */
        private int start=1;
        private int end=5;
        private int limit=0;
        public GradeOption(Option option, ActionManage examManage, Context context) {
            super(option, examManage);

            rootView = (RelativeLayout) inflate(context, R.layout.question_grade, null);
            flag = false;

            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            spValue = (Spinner) rootView.findViewById(R.id.spValue);
            boolean hasOption = true;
            Object data = option.getOtherData().get("data");
            // Data is read as "start,end,refusal[,limit]" and is applied only when it has at least
            // three parts. If a later part fails to parse, any values already read are kept and
            // the remaining defaults stay.
            try {
                if(data != null && data.toString().isEmpty() == false) {
                    String[] values = data.toString().split(",");
                    if(values.length > 2) {
                        start = Integer.parseInt(values[0]);
                        end = Integer.parseInt(values[1]);
                        try {
                            limit = Integer.parseInt(values[3]);
                        } catch(Exception ex) {}
                        // Only "1" in the third position keeps the refusal entry; any other value
                        // removes it.
                        hasOption = values[2].equals("1");
                    }
                }
            } catch(Exception ignored) {}
            // Example: data "0,10,0" yields "请打分", "0" through "10" and no "拒答"; with no data the
            // list is "请打分", "1" to "5", "拒答".
            answerList = new ArrayList<>();
            answerList.add("请打分");
            for(int i = start; i <= end; ++i) {
                answerList.add(String.valueOf(i));
            }
            if(hasOption)
                answerList.add("拒答");
            spValue.setAdapter(new QuestionSpinnerAdapter(answerList));
            tvTitle.setText(option.getTitle());

        }
        @Override
        protected boolean getIsSkip() {
            return flag;
        }
        @Override
        protected String getValue() {
            // Returns the spinner's text, so an untouched option answers with the placeholder
            // "请打分".
            return spValue.getSelectedItem().toString();
        }

        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer ans) {
            // A stored value is restored only when its title matches this option's title, so
            // answers belonging to other options are ignored.
            if(ans != null && ans.getValue() != null
                    && getTitle() != null && getTitle().equals(ans.getTitle())) {
                String val = ans.getValue();
                int idx = answerList.indexOf(val);
                spValue.setSelection(idx);
            }
            if(ans!=null && ans.isSkip()){
                flag = true;
            }
            if (ans != null) {
                ans.setQid(getQid());
            }
        }

        @Override
        protected void setCheck() {

        }
        @Override
        protected String getTitno() {
            return null;
        }

    }

    @Override
    public void checkAnswer() throws QuestionException {
        // Any exception from the parent's validation stops the method here, before the
        // reason-question lists are changed.
        super.checkAnswer();
        if (!TextUtils.isEmpty(question.getFeature())) {
            List<QuestionAnswer> answers = getAnswers();
            if(answers != null && answers.size() > 0) {
                // Both lists are reset before the settings are applied, so reason questions from
                // an earlier check do not carry over.
                examManage.setLowGradeReasonQidsShow(null);
                examManage.addLowGradeReasonQidsHide(null);
                JSONObject feature = JSONObject.parseObject(question.getFeature());
                JSONArray settings = feature.getJSONArray("setting");
                List<String> lowGradeQids = new ArrayList<>();
                if (settings != null && settings.size() > 0) {
                    for (int i = 0; i < settings.size(); ++i) {
                        JSONObject setting = (JSONObject) settings.get(i);
                        String lowQid = setting.getString("reason_qid");
                        // Every configured reason question is first put on the hide list; only
                        // those collected in lowGradeQids are shown afterwards.
                        examManage.addLowGradeReasonQidsHide(lowQid);
                        if(answers.size() > i) {
                            String value = answers.get(i).getValue();
                            String limit = setting.getString("limit");
                            // A limit of "false" turns off the low-grade rule for that option,
                            // although its reason question still stays hidden.
                            if(limit.equals("false"))
                                continue;
                            // Example: a limit of "3" with the answer "2" shows that reason
                            // question, while "3" or "拒答" does not.
                            if(lessGrade(value, Integer.parseInt(limit)))
                                lowGradeQids.add(lowQid);
                        }
                    }
                }
                examManage.setLowGradeReasonQidsShow(lowGradeQids);
            }
        }
    }

    private boolean lessGrade(String value, int limit) {
        // The placeholder and the refusal never count as low grades; any other value must be a
        // whole number.
        if(value.equals("拒答") || value.equals("请打分"))
            return false;
        return Integer.parseInt(value) < limit;
    }
}
