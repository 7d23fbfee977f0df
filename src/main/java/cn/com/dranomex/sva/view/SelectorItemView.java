/*
 * A selectable list row that inflates selector_item into itself, with a name text and a check
 * image. setOk shows or hides the check to mark the row as chosen or not.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

public class SelectorItemView extends LinearLayout {
    private TextView tvName;
    private ImageView ivOk;

    public SelectorItemView(Context context) {
        super(context);
        init();
    }

    public SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.selector_item, this);

        tvName = (TextView) findViewById(R.id.tv_name);
        ivOk = (ImageView) findViewById(R.id.iv_ok);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setOk(boolean isOk) {
        // The check is set to GONE rather than INVISIBLE, so a hidden check takes no space in the
        // row.
        if (isOk) {
            ivOk.setVisibility(VISIBLE);
        } else {
            ivOk.setVisibility(GONE);
        }
    }
}
