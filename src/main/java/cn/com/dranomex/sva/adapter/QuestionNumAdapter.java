/*
 * Shows each question as one text row of its number, a dot and a space, then its title, and
 * getItem returns the Question.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.question.vo.Question;

import java.util.List;

public class QuestionNumAdapter extends TextListAdapter<Question> {

    public QuestionNumAdapter(Context context, List<Question> list) {
        super(list);
    }

    @Override
    protected String getText(Question item) {
        return item.getNo() + ". " + item.getTitle();
    }
}
