/*
 * Gives question spinners TextListAdapter's text rows, where choices can be strings or beans whose
 * toString is the label.
 */
package cn.com.dranomex.sva.question.adapter;

import cn.com.dranomex.sva.adapter.TextListAdapter;

import java.util.List;

/**
 * Spinner of a question's choices (scores, "拒答", ...); each shows as its toString() text.
 */
public class QuestionSpinnerAdapter<T> extends TextListAdapter<T> {

    public QuestionSpinnerAdapter(List<T> list) {
        super(list);
    }
}
