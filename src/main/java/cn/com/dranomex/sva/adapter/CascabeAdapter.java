/*
 * Lists one level of cascade choices in a text list or spinner, each row showing the choice's
 * name.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.CascabeBean;

import java.util.List;

public class CascabeAdapter extends TextListAdapter<CascabeBean> {

    public CascabeAdapter(Context context, List<CascabeBean> list) {
        super(list);
    }

    @Override
    protected String getText(CascabeBean item) {
        return item.getName();
    }
}
