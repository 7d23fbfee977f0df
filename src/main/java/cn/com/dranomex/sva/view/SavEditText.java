/*
 * A labeled input row that inflates view_edittext into itself and binds an icon, a title and an
 * edit field. When built from XML, it fills them from the SavEditText attributes. init must run
 * before initStyleable, because initStyleable writes to the views that init finds. The code-only
 * constructor skips the attributes and keeps the layout's defaults.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

public class SavEditText extends LinearLayout {
    private ImageView ivImg;
    private TextView tvTitle;
    private EditText etContent;

    public SavEditText(Context context) {
        super(context);
        init();
    }

    public SavEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initStyleable(attrs);
    }

    public SavEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initStyleable(attrs);
    }

    //初始化
    private void init() {
        View view = View.inflate(getContext(), R.layout.view_edittext, this);

        ivImg = (ImageView) view.findViewById(R.id.view_img);
        tvTitle = (TextView) view.findViewById(R.id.view_title);
        etContent = (EditText) view.findViewById(R.id.view_content);
    }

    private void initStyleable(AttributeSet attrs) {
        // Attribute index 1 is read as the drawable, 2 as the title and 0 as the starting text. An
        // unset attribute gives null, which clears that view.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SavEditText);
        Drawable drawable = a.getDrawable(1);
        String title = a.getString(2);
        String content = a.getString(0);

        ivImg.setImageDrawable(drawable);
        tvTitle.setText(title);
        etContent.setText(content);
    }

    /**
     * Replaces the row's own click handling, so only taps on the edit field fire the listener, not
     * taps on the icon or title.
     */
    public void setOnClickListener(OnClickListener onclick) {
        etContent.setOnClickListener(onclick);
    }
}
