/*
 * A text-input question box built on TextBox that adds a stricter required-field check and
 * registers a next-step listener that only logs the box it is given.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.List;

public class AllTextBox extends TextBox {
    public AllTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AllTextBox(Context context) {
        super(context);
    }

    /**
     * The string argument is never read; calling this constructor only sets dudetype to true.
     */
    public AllTextBox(Context context, String str) {
        super(context);
        dudetype = true;
    }

    public AllTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllTextBox(Context context, AttributeSet attrs, String str) {
        super(context, attrs);
        dudetype = true;
    }

    public AllTextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void checkAnswer() throws QuestionException {
        // For a required question, every visible option must hold something other than spaces,
        // except two option titles that are exempt only under questions whose title contains a
        // matching phrase.
        if (question.isRequired()) {
            for (QuestionOption os : optionViews) {
                if (question.getTitle().contains("子女教育费刚性支出") && os.getTitle().equals("年份")) {
                    continue;
                }
                if (question.getTitle().contains("户籍基本信息") && os.getTitle().equals("联系电话")) {
                    continue;
                }
                // Only options with getIsVisible() equal to 1 are checked. Example: a value of two
                // spaces becomes empty after spaces are removed, so it throws.
                if ("".equals(os.getValue()) && (os.getIsVisible() == 1)) {
                    throw new QuestionException("该题目必须全部填写！");
                } else if (os.getValue().replace(" ", "").equals("") && (os.getIsVisible() == 1)) {
                    throw new QuestionException("该题目必须全部填写！");
                }
            }

        }
        // Runs only when no option failed the check above.
        super.checkAnswer();
    }

    public void setAnswer(List<QuestionAnswer> answerList) {

        super.setAnswer(answerList);
    }

    public void loadData(Question question, List<QuestionAnswer> answerList) {
        super.loadData(question, answerList);


        // The listener only logs, and the null check guards the title lookup when no box is
        // passed.
        examManage.setOnNextListener(new ExamManage.NextListener() {
            @Override
            public void OnNextListener(QuestionBoxView boxView) {
                Log.e("padlist", "next=");
                if (boxView != null) {
                    Log.e("padlist", "boxView.getClass()=" + boxView.getClass().toString());
                    Log.e("padlist", "boxView.getClass()=" + boxView.getQuestion().getTitle());
                }
            }
        });
    }


}
