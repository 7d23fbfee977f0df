/*
 * Inflates view_title_bar into itself and fills it from the TitleBarView styleable attributes. The
 * back button has no click action until setActivity is called. The getters hand out the inner
 * views so screens can add their own listeners or styling.
 */
package cn.com.dranomex.sva.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

/**
 * A screen's title bar: back button, title and a right-hand text button. The layout sets the
 * title (titleText), the right button's text (submitText) and whether it shows (showSubmit).
 */
public class TitleBarView extends RelativeLayout {

    private ImageView btnBack;
    private TextView tvTitle;
    private TextView btnSubmit;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_title_bar, this);
        btnBack = (ImageView) findViewById(R.id.title_bar_back);
        tvTitle = (TextView) findViewById(R.id.title_bar_title);
        btnSubmit = (TextView) findViewById(R.id.title_bar_submit);
        // With the one-argument constructor attrs is null, so every getString returns null and
        // setText(null) shows an empty title and button text; showSubmit then defaults to hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        tvTitle.setText(a.getString(R.styleable.TitleBarView_titleText));
        btnSubmit.setText(a.getString(R.styleable.TitleBarView_submitText));
        setSubmitVisibility(a.getBoolean(R.styleable.TitleBarView_showSubmit, false));
        // The TypedArray is pooled and must be recycled after the last read.
        a.recycle();
        // super has already applied any background from the layout, so the blue default is used
        // only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
    }

    /** The back button closes the given screen. */
    public void setActivity(final Activity activity) {
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public TextView getTitle() {
        return tvTitle;
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getBtnSubmit() {
        return btnSubmit;
    }

    public void setSubmitVisibility(boolean visible) {
        btnSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
