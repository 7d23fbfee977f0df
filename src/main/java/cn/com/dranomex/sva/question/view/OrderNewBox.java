/*
 * Shows a question whose options each inflate the order layout and keep a reference to its
 * RecyclerView, while the box itself defers loading to the parent class and then logs the
 * question. Each option returns null from its title, value, id and number accessors, reports not
 * skipped, and does nothing on setCheck or setAnswer. Building an option resets the box's shared
 * flag to false.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

import java.util.List;

public class OrderNewBox extends QuestionBoxView {

    public OrderNewBox(Context context)
    {
        super(context);
    }

    public OrderNewBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OrderNewBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public OrderNewBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Shared by every option of this box, and each OrderNewOption constructor sets it back to
     * false.
     */
    public boolean flag = false;


    @Override
    public void loadData(Question q, List<QuestionAnswer> qas)
    {
        super.loadData(q, qas);

        // Runs after the parent has loaded the question and logs its id, number and text at error
        // level under one tag, so q must not be null here.
        Log.e("orderBoxView", "questionqid="+q.getQid());
        Log.e("orderBoxView", "questionno="+q.getNo());
        Log.e("orderBoxView", "question="+q.toString());
    }


    /**
     * Builds each option as an OrderNewOption tied to this box's ActionManage.
     */
    protected QuestionOption createOption(Option op)
    {
        return new OrderNewOption(op, getActionManage());
    }


    protected class OrderNewOption extends QuestionOption
    {
        RecyclerView recyclerView;  //序号展示

        public OrderNewOption(Option op, ActionManage dm)
        {
            super(op, dm);
            flag = false;
            // Inflating with a null parent leaves the layout unattached; rootView is the field
            // inherited from QuestionOption.
            rootView = (RelativeLayout) View.inflate(getContext(), R.layout.question_order_new, null);


            // The lookup has to follow the inflate, since it searches the freshly inflated layout
            // for tv_orderlist.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.tv_orderlist);
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected boolean getIsSkip() {
            return false;
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getValue() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getQid() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer qa) {

        }
    }
}
