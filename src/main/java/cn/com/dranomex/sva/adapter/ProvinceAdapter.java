/*
 * Shows the provinces of the region data as text rows by name, and the selected item is the
 * Province together with its cities.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.Province;

import java.util.List;

public class ProvinceAdapter extends TextListAdapter<Province> {

    public ProvinceAdapter(Context context, List<Province> list) {
        super(list);
    }

    @Override
    protected String getText(Province item) {
        return item.getName();
    }
}
