/*
 * A labeled text row inflated from view_textview, with an icon, a title and content text. XML
 * attributes from the SavEditText styleable fill all three. Callers change and read the content
 * through setContent and getContent, and listen for taps on it.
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

public class SavTextView extends LinearLayout {
    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvContent;

    public SavTextView(Context context) {
        super(context);
        init();
    }

    public SavTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initStyleable(attrs);
    }

    public SavTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initStyleable(attrs);
    }

    //初始化
    private void init() {
        View view = View.inflate(getContext(), R.layout.view_textview, this);
        ivImg = (ImageView) view.findViewById(R.id.view_img);
        tvTitle = (TextView) view.findViewById(R.id.view_title);
        tvContent = (TextView) view.findViewById(R.id.view_content);
    }

    private void initStyleable(AttributeSet attrs) {
        // Index 1 gives the icon, 2 the title and 0 the starting content; a missing attribute
        // clears its view.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SavEditText);
        Drawable drawable = a.getDrawable(1);
        String title = a.getString(2);
        String content = a.getString(0);

        ivImg.setImageDrawable(drawable);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    /**
     * Returns the shown text as a String; an empty view gives an empty string.
     */
    public String getContent(){
        return tvContent.getText().toString();
    }

    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the content view only.
        tvContent.setOnClickListener(listener);
    }

}
