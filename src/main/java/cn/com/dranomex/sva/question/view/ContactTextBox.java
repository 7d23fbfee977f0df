/*
 * A contact-entry question view that reuses the plain text-box behaviour and adds a per-option
 * check. Validation runs the inherited check first and then asks each option to validate itself,
 * while restoring answers is handed unchanged to the parent.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.List;

public class ContactTextBox extends TextBox {
    public ContactTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactTextBox(Context context) {
        super(context);
    }

    public ContactTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactTextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();

        // The box-level check runs first, so if it throws, no option is checked; otherwise the
        // options are checked in list order and the first one that throws stops the rest.
        for (QuestionOption optionView : optionViews) {
            optionView.checkAnswer();
        }
    }

    @Override
    public void setAnswer(List<QuestionAnswer> ansList) {
        super.setAnswer(ansList);
    }
}
