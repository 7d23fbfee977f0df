/*
 * A matrix question where each cell is a radio button. addMatrixItemBefore inflates one matrix
 * group layout per row, and createMatrixOption builds a MatrixOption from the option, its position
 * code and the question's required setting. checkAnswer requires every row to hold at least one
 * filled cell. The shared flag is what each cell reports as its skip state.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class MatrixRadioBox extends MatrixBox {

    /**
     * Skip state returned by every MatrixOption's getIsSkip; all cells of this box share it.
     */
    public boolean flag = false;

    public MatrixRadioBox(Context context) {
        super(context);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call appends a new question_radio_group_matrix layout to questionContent and makes it
     * the current matrixLayout for the following cells.
     */
    @Override
    protected void addMatrixItemBefore(String title, JSONArray rows) {

            matrixLayout = (LinearLayout) View.inflate(getContext(), R.layout.question_radio_group_matrix, null);
            questionContent.addView(matrixLayout);

    }

    @Override
    protected QuestionOption createMatrixOption(Option option, int pos) {
        return new MatrixOption(option, this.getActionManage(), getContext(), pos,question.isRequired());
    }

    /**
     * The check runs only when the question has options, is required and has rows. As in the
     * checkbox matrix, each inner list in lists is one row that needs at least one non-empty
     * value; the counter is logged before the row is judged.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();

        if (optionViews.size() > 0) { //当存在选项
            if (question.isRequired()) {//必填，判空
                if (rows != null) {
                    for(List<QuestionOption> optionViews:lists) {
                        int a = 0;
                        for (QuestionOption view : optionViews) {
                            String value = view.getValue();
                            if (value != null && !"".equals(value)) {
                                a++;
                                // A filled cell whose title contains the question.null.extra.true
                                // marker is rejected at once with the "must be filled" error.
                                if (view.getTitle().contains("question.null.extra.true")) {
                                    throw new QuestionException("该题目必须填写");
                                }
                            }
                        }

                        Log.e("etOptionExtra:", "a:" + a);
                        if (a == 0) {
                            throw new QuestionException("该题目必须填写");
                        }
                    }
                }
            }
        }
    }

    /**
     * The position code and required setting go straight to RadioOption, which handles the layout
     * for this cell.
     */
    protected class MatrixOption extends RadioOption {

        public MatrixOption(Option option, ActionManage actionManage,Context context,int pos,boolean required) {
            super(option, actionManage,context,pos,required);

        }

        @Override
        protected void loadData(Option option) {
            super.loadData(option);
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (option.getTitle().equals(answer.getTitle())  && option.getNo().equals(answer.getValue())) {
                radioButton.setChecked(true);
            }
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

    }

}
