/*
 * Lists question views as numbered rows of number then title, so number 3 titled "Age" shows as
 * "3. Age".
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.question.view.QuestionBoxView;

import java.util.List;

public class DialogViewAdapter extends TextListAdapter<QuestionBoxView> {

    public DialogViewAdapter(Context context, List<QuestionBoxView> list) {
        super(list);
    }

    @Override
    protected String getText(QuestionBoxView item) {
        return item.getNo() + ". " + item.getTitle();
    }
}
