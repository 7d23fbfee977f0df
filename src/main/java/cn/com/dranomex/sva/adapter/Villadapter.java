/*
 * Shows the villages of a town as one text row each, labelled by the village's cname.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.Village;

import java.util.List;

public class Villadapter extends TextListAdapter<Village> {

    public Villadapter(Context context, List<Village> list) {
        super(list);
    }

    @Override
    protected String getText(Village item) {
        return item.getCname();
    }
}
