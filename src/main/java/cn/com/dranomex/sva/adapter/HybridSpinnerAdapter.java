/*
 * Shows a list of strings, each as its own text, one per row.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;

import java.util.List;

public class HybridSpinnerAdapter extends TextListAdapter<String> {

    public HybridSpinnerAdapter(Context context, List<String> list) {
        super(list);
    }
}
