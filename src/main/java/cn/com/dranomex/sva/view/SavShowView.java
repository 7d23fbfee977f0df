/*
 * A read-only labeled row that inflates view_showview and binds an icon, a title and a content
 * text view. From XML, it fills them from the attributes declared for SavEditText, using the same
 * indexes. Code can replace the content with setContent and listen for taps on it.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

public class SavShowView extends LinearLayout {
    private ImageView ivImg;
    private TextView tvTitle, tvContent;

    public SavShowView(Context context) {
        super(context);
        init();
    }

    public SavShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initStyleable(attrs);
    }

    public SavShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initStyleable(attrs);
    }

    //初始化
    private void init() {
        View view = View.inflate(getContext(), R.layout.view_showview, this);

        ivImg = (ImageView) view.findViewById(R.id.view_img);
        tvTitle = (TextView) view.findViewById(R.id.view_title);
        tvContent = (TextView) view.findViewById(R.id.view_content);
    }

    private void initStyleable(AttributeSet attrs) {
        // Uses the SavEditText styleable and its indexes: 1 for the drawable, 2 for the title and
        // 0 for the content text.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SavEditText);
        Drawable drawable = a.getDrawable(1);
        String title = a.getString(2);
        String content = a.getString(0);

        ivImg.setImageDrawable(drawable);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /**
     * Only the content text receives clicks; the icon and title do not.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        tvContent.setOnClickListener(onClickListener);
    }

    public void setContent(String str){
        // Replaces any text that was set from XML.
        tvContent.setText(str);
    }
}
