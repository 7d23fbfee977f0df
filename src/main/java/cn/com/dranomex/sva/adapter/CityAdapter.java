/*
 * Shows a province's cities as one text row each, labelled by the city's name.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import cn.com.dranomex.sva.bean.ssq.City;

import java.util.List;

public class CityAdapter extends TextListAdapter<City> {

    public CityAdapter(Context context, List<City> list) {
        super(list);
    }

    @Override
    protected String getText(City item) {
        return item.getName();
    }
}
