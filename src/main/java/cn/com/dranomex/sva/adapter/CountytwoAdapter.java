/*
 * Shows the counties of the second region data as one text row each, labelled by qname rather than
 * by a name field.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.County2;

import java.util.List;

public class CountytwoAdapter extends TextListAdapter<County2> {

    public CountytwoAdapter(Context context, List<County2> list) {
        super(list);
    }

    @Override
    protected String getText(County2 item) {
        return item.getQname();
    }
}
