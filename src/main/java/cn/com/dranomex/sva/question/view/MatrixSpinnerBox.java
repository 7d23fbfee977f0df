/*
 * A matrix question whose cells are drop-down lists. createOption reads the matrix description
 * from the option's extra data, stores its items table, and builds every row itself through
 * addMatrixItemBefore and addMatrixItem. Each MatrixOption cell later fills its spinner from the
 * row of items chosen by its own "no" value. Answers are matched by a combined "title-no" key.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.adapter.QuestionSpinnerAdapter;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MatrixSpinnerBox extends MatrixBox {

    public boolean flag = false;

    public MatrixSpinnerBox(Context context) {
        super(context);
    }

    public MatrixSpinnerBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixSpinnerBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixSpinnerBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The matrix data must hold cols, rows, width and items; a missing "matrix" entry or array
     * throws when it is read.
     */
    @Override
    protected QuestionOption createOption(Option option) {

        JSONObject matrix = (JSONObject) option.getOtherData().get("matrix");
        JSONArray cols = matrix.getJSONArray("cols");
        JSONArray rows = matrix.getJSONArray("rows");
        String width = matrix.getString("width");

        //枚举文本
        items = matrix.getJSONArray("items");

        int matrixSize = rows.size();
        int pos = 0;
        // Rows are numbered from 0 in order, and each row first gets its group layout and then its
        // cells, which receive the running position, the row count, the width and the row's no.
        for (Object object : rows) {

            JSONObject row = (JSONObject) object;

            String title = row.getString("title");
            addMatrixItemBefore(title, cols);

            String no = row.getString("no");
            addMatrixItem(title, cols, pos, matrixSize, width, no);
            pos++;
        }

        // Returns null because the rows were already added above, so no single option view comes
        // back to the caller.
        return null;
    }


    @Override
    protected QuestionOption createMatrixOption(Option option, int pos) {
        return new MatrixOption(option, this.getActionManage(), getContext());
    }

    /**
     * Choice lists per column; set by createOption and read by MatrixOption.loadData, so
     * createOption must run before any cell loads.
     */
    private JSONArray items;

    protected class MatrixOption extends GradeOption {

        public MatrixOption(Option option, ActionManage actionManage, Context context) {
            super(option, actionManage, context);
        }

        /**
         * The "no" value is 1-based: with no = 2 the spinner gets the strings in items[1]; a value
         * of 0 or less leaves the list as it was.
         */
        protected void loadData() {
            int selectpos = (Integer) option.getOtherData().get("no");
            if (selectpos > 0) {
                JSONArray sonItems = items.getJSONArray(selectpos - 1);
                for (Object item : sonItems) {
                    this.answerList.add((String) item);
                }
            }

            QuestionSpinnerAdapter adapter = new QuestionSpinnerAdapter<String>(answerList);
            spValue.setAdapter(adapter);
            tvTitle.setText(option.getNo());
        }

        /**
         * Combines the option title and number, e.g. title "Row1" with no "B" gives "Row1-B", the
         * key that setAnswer compares against.
         */
        @Override
        protected String getTitle() {
            return option.getTitle()+"-"+option.getNo();
        }


        /**
         * Only an answer with a non-null value whose title equals this cell's "title-no" key moves
         * the spinner to that value's position in answerList.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (answer != null && answer.getValue() != null) {
                if (getTitle() != null && getTitle().equals(answer.getTitle())) {
                    String value = answer.getValue();
                    int count = answerList.indexOf(value);
                    spValue.setSelection(count);
                }
            }
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }
    }

}
