/*
 * Shows counties as one text row each by name, and getItem returns the County itself for the
 * chosen row.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.County;

import java.util.List;

public class CountyAdapter extends TextListAdapter<County> {

    public CountyAdapter(Context context, List<County> list) {
        super(list);
    }

    @Override
    protected String getText(County item) {
        return item.getName();
    }
}
