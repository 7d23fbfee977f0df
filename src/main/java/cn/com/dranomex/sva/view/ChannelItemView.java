/*
 * Inflates item_channel directly into this LinearLayout and keeps its three TextViews, so each
 * setter is a single setText with no lookup.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

/**
 * List row for a channel (site): name, number and address. The list adapter fills it through
 * the setters named after the site's JSON fields.
 */
public class ChannelItemView extends LinearLayout {

    private TextView tvName, tvCode, tvAddress;

    public ChannelItemView(Context context) {
        // The one-argument form passes null attributes, so rows built in code get the same
        // inflated layout.
        this(context, null);
    }

    public ChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views as children of this row.
        View.inflate(context, R.layout.item_channel, this);
        tvName = (TextView) findViewById(R.id.channel_name);
        tvCode = (TextView) findViewById(R.id.channel_code);
        tvAddress = (TextView) findViewById(R.id.channel_address);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setCode(String code) {
        tvCode.setText(code);
    }

    public void setAddress(String address) {
        tvAddress.setText(address);
    }
}
