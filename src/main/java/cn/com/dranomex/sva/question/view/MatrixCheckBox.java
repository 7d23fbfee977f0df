/*
 * A matrix question where each cell is a checkbox, so more than one column can be ticked in a row.
 * Rows are laid out by MatrixBox, and each row group is inflated in addMatrixItemBefore. Each cell
 * is a MatrixOption whose size and border come from the option width and its position code.
 * checkAnswer adds a per-row required check on top of the parent's checks.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.DensityUtil;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class MatrixCheckBox extends MatrixBox {

    /**
     * Skip state read by every MatrixOption through getIsSkip, so all cells of this box report the
     * same value.
     */
    public boolean flag = false;

    public MatrixCheckBox(Context context) {
        super(context);
    }

    public MatrixCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call inflates a new question_radio_group layout, appends it to questionContent and
     * points matrixLayout at it, so the cells that follow go into the newest row group.
     */
    @Override
    protected void addMatrixItemBefore(String title, JSONArray rows) {
        Log.i("matrixboxview", "1");
        matrixLayout = (LinearLayout) View.inflate(getContext(), R.layout.question_radio_group, null);
        questionContent.addView(matrixLayout);
    }

    @Override
    protected QuestionOption createMatrixOption(Option option, int pos) {
        return new MatrixOption(option, this.getActionManage(), getContext(),pos,question.isRequired());
    }


    protected class MatrixOption extends CheckOption {

        public MatrixOption(Option option, ActionManage actionManage, Context context, int pos,boolean required) {
            super(option, actionManage,context,required);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_juzhen, null);
            boolean b = option.getWidth() != null && !option.getWidth().equals("");
            // A non-empty option width is taken as dp and converted to pixels, otherwise the
            // size_matrrix250 dimension is used; either way the cell fills the parent's height and
            // is centred.
            RelativeLayout.LayoutParams params_matrrix=b? new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), Integer.parseInt(option.getWidth())), RelativeLayout.LayoutParams.MATCH_PARENT):new RelativeLayout.LayoutParams(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250), RelativeLayout.LayoutParams.MATCH_PARENT);
            params_matrrix.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rootView.setLayoutParams(params_matrrix);
            // The position code picks which border edges are drawn so adjacent cells do not double
            // their lines: 1 and 5 drop bottom and right, 2 drops bottom, 3 drops right, and any
            // other value keeps the full border.
            if (pos == 1) {
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            } else if (pos == 2) {
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottom);
            } else if (pos == 3) {
                rootView.setBackgroundResource(R.drawable.matrixborder_noright);
            }else if(pos == 5){
                rootView.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            }else{
                rootView.setBackgroundResource(R.drawable.matrixborder);
            }

            loadData(option);
        }

        /**
         * The checkbox is bound and its label cleared before CheckOption's own loading runs,
         * because the cell shows only the box and the column heading carries the text.
         */
        protected void loadData(Option option) {
            checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
            checkBox.setText("");
            super.loadData(getContext());
        }

        /**
         * A cell is checked only when both its number matches the answer value and its title
         * matches the answer title; a mismatch leaves the current state untouched rather than
         * unchecking.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (option.getNo().equals(answer.getValue()) && option.getTitle().equals(answer.getTitle()) )
                checkBox.setChecked(true);
        }
        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            return super.getValue();
        }
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();

        if (optionViews.size() > 0) { //当存在选项
            if (question.isRequired()) {//必填，判空
                if (rows != null) {
                    // The loop variable hides the optionViews field, so inside it refers to one
                    // row's options. Every row must have at least one cell with a non-empty value,
                    // otherwise the "must be filled" error is thrown.
                    for(List<QuestionOption> optionViews:lists) {
                        int a = 0;
                        for (QuestionOption view : optionViews) {
                            String value = view.getValue();
                            if (value != null && !"".equals(value) ) {
                                a++;
                                // A filled cell whose title carries the question.null.extra.true
                                // marker also counts as not filled and throws the same error.
                                if (view.getTitle().contains("question.null.extra.true")) {
                                    throw new QuestionException("该题目必须填写");
                                }
                            }
                        }
                        if (a == 0) {
                            throw new QuestionException("该题目必须填写");
                        }
                    }
                }
            }
        }
    }

}
