/*
 * A picker-style row inflated from view_spinner, with an icon, a title and a text view that shows
 * the current choice. XML attributes set the icon and title, but the choice text is left to
 * callers. Callers reach it through getSpinner and react to taps on it through setOnClickListener.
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

public class SavSpinnerView extends LinearLayout {
    private ImageView ivImg;
    private TextView tvTitle;
    private TextView spContent;

    public SavSpinnerView(Context context) {
        super(context);
        init();
    }

    public SavSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initStyleable(attrs);
    }

    public SavSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initStyleable(attrs);
    }

    //初始化
    private void init() {
        View view = View.inflate(getContext(), R.layout.view_spinner, this);
        ivImg = (ImageView) view.findViewById(R.id.view_img);
        tvTitle = (TextView) view.findViewById(R.id.view_title);
        spContent = (TextView) view.findViewById(R.id.view_content);
    }

    private void initStyleable(AttributeSet attrs) {
        // Reads the SavEditText styleable, taking index 1 as the drawable and index 2 as the
        // title.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SavEditText);
        Drawable drawable = a.getDrawable(1);
        String title = a.getString(2);
        a.getString(0);

        ivImg.setImageDrawable(drawable);
        tvTitle.setText(title);

    }

    /**
     * Taps register on the choice text only, not on the icon or title.
     */
    public void setOnClickListener(OnClickListener listener) {
        spContent.setOnClickListener(listener);
    }

    /**
     * Returns the live TextView, so callers read and write the chosen value on it directly.
     */
    public TextView getSpinner(){
        return spContent;
    }

}
