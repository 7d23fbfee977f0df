/*
 * An abstract base for matrix question boxes that replaces the standard question layout with
 * matrix_quesion_box_test. Each constructor runs init after the parent constructor. init binds the
 * title, number, image, type and progress views plus the questionContent container that subclasses
 * fill with rows, then calls initAfter.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.QuestionException;

public abstract class MatrixQuestionBoxView extends QuestionBoxView {

    public MatrixQuestionBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatrixQuestionBoxView(Context context) {
        super(context);
        init();
    }

    public MatrixQuestionBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixQuestionBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Inflates straight into this view, so every header view and questionContent must exist in the
     * matrix layout; initAfter runs only after all of them are bound.
     */
    @Override
    protected void init() {
        Log.i("matrixboxview","1");
        View rootView = View.inflate(getContext(), R.layout.matrix_quesion_box_test, this);
        Log.i("matrixboxview","2");
        tvTitle = (TextView) rootView.findViewById(R.id.tvQuestionTitle);
        tv_quesType = (TextView) rootView.findViewById(R.id.tv_quesType);
        tvImage = (ImageView) rootView.findViewById(R.id.tvQuestionImage);
        tvNo2 = (TextView) rootView.findViewById(R.id.tv_quesNo2);
        tvNo4 = (TextView) rootView.findViewById(R.id.tv_quesNo4);
        tv_Novisiable = (TextView) rootView.findViewById(R.id.tv_Novisiable);
        tvNo = (TextView) rootView.findViewById(R.id.tvQuestionNo);
        questionContent = (LinearLayout) rootView.findViewById(R.id.questionContent);
        progressBar = (ProgressBar) rootView.findViewById(R.id.question_progressbar);
        Log.i("matrixboxview","9");
        initAfter();
        Log.i("matrixboxview","10");
    }

    /**
     * Adds only a log line after the parent's validation; the subclasses add their per-row checks.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();

        Log.i("questionsssss", "MatrixAnswers");

    }


}
