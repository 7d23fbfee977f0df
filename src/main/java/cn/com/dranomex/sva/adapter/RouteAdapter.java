/*
 * Shows a list of strings, one per text row, each exactly as given.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import java.util.List;

public class RouteAdapter extends TextListAdapter<String> {

    public RouteAdapter(Context context, List<String> list) {
        super(list);
    }
}
