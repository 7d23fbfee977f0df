/*
 * Gives spinners of any item type TextListAdapter's one-line rows without needing a subclass.
 */
package cn.com.dranomex.sva.adapter;

import java.util.List;

/**
 * Spinner over any list; each item shows as its toString() text.
 */
public class SpinnerAdapter<T> extends TextListAdapter<T> {

    public SpinnerAdapter(List<T> list) {
        super(list);
    }
}
