/*
 * A radio question whose options depend on the answer to an earlier question. createOption parses
 * the question's "data" JSON into conditionObj and returns null instead of an option view.
 * showBefore rebuilds the options each time: it takes the question view numbered by "no" (counted
 * from 1), reads its first answer's value as an index into the "condition" array, splits that
 * string on newlines, and adds one RadioBoxOption per line.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConditionBox extends RadioBoxTest {
    public ConditionBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConditionBox(Context context) {
        super(context);
    }

    public ConditionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected JSONObject conditionObj;

    @Override
    protected QuestionOption createOption(Option option) {
        // Example: data {"no":2,"condition":["A\nB","C"]}, where question 2's first answer has
        // value "0". That selects "A\nB", which gives options "A" (no "0") and "B" (no "1").
        conditionObj = JSON.parseObject((String) question.getOtherData().get("data"));
        return null;
    }

    @Override
    public void showBefore() {

        // Clears earlier views and options, so repeated calls do not stack options.
        questionContent.removeAllViews();
        optionViews.clear();

        ExamManage examManage = this.getExamManage();
        if (conditionObj != null) {
            int qno = conditionObj.getIntValue("no");
            // A qno below 1 leaves the question with no options.
            if (qno >= 1) {
                //第qno道题目的answers
                QuestionBoxView questionBoxView = examManage.getQuestionViews().get(qno - 1);
                List<QuestionAnswer> answers = questionBoxView.getAnswers();
                if (answers.size() > 0) {
                    QuestionAnswer firstAnswer = answers.get(0);
                    String no = firstAnswer.getValue();
                    Log.e("QuestionBoxView","value="+no);
                    // The earlier answer's value must parse as an integer, which is used as a
                    // zero-based index into the condition array.
                    String value = conditionObj.getJSONArray("condition").getString(Integer.valueOf(Integer.parseInt(no)));
                    List<Option> options = buildOption(value);
                    for (Option option : options) {
                        addOption(new RadioBoxOption(option, this.getActionManage(), getContext()));
                    }
                }
            }
        }
    }

    protected List<Option> buildOption(String condition) {
        List<Option> optionList = new ArrayList<Option>();
        if (condition != null) {
            String[] values = condition.split("\n");
            for (int i = 0; i < values.length; i++) {
                Option option = new Option();
                // Option numbers are the zero-based line indexes of the condition string.
                option.setNo(String.valueOf(i));
                option.setTitle(values[i]);
                optionList.add(option);
            }
        }
        return optionList;
    }

    @Override
    public void setAnswer(List<QuestionAnswer> answers) {
        super.setAnswer(answers);
    }
}
