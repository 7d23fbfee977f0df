/*
 * Lists offline questionnaires, each row reading the ukey, two spaces, then the time, so rows
 * differ by key and time.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.QuestionOffline;

import java.util.List;

public class QuestionOffItemAdapter extends TextListAdapter<QuestionOffline> {

    public QuestionOffItemAdapter(Context context, List<QuestionOffline> list) {
        super(list);
    }

    @Override
    protected String getText(QuestionOffline item) {
        return item.getUkey() + "  " + item.getTime();
    }
}
