/*
 * Shows a county's towns as text rows labelled by zname, and the chosen Towns still carries its
 * villages.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.Towns;

import java.util.List;

public class TownsAdapter extends TextListAdapter<Towns> {

    public TownsAdapter(Context context, List<Towns> list) {
        super(list);
    }

    @Override
    protected String getText(Towns item) {
        return item.getZname();
    }
}
