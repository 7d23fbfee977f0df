/*
 * A notice list row that inflates item_notice into itself, keeps handles to its title, date, logo
 * and summary views, and offers one setter per field. The constructor's context is kept because
 * Glide loads the logo against it.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.Tools;

import com.bumptech.glide.Glide;

public class SavNoticeItemView extends LinearLayout {
    /**
     * Passed to Glide.with, so the logo load follows the lifecycle of this context.
     */
    private Context context;
    private TextView tvTitle, tvDate, tvSummary;
    private ImageView ivLogo;

    public SavNoticeItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SavNoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SavNoticeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The lookups run on this view itself, since the layout is attached to it.
        View.inflate(getContext(), R.layout.item_notice, this);

        tvTitle = (TextView) findViewById(R.id.notice_title);
        tvDate = (TextView) findViewById(R.id.notice_date);
        ivLogo = (ImageView) findViewById(R.id.notice_logo);
        tvSummary = (TextView) findViewById(R.id.notice_summary);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setLast_time(String last_time){
        // last_time must be a decimal number string, because null or other text makes
        // Long.parseLong throw. The number goes to Tools.getDateFormat unchanged, so its unit is
        // whatever that method expects.
        tvDate.setText(Tools.getDateFormat(Long.parseLong(last_time)));
    }

    /**
     * A non-empty URL is loaded into ivLogo by Glide without blocking this call.
     */
    public void setLogo(String logoUrl){
        // A null or empty URL cancels any earlier load and clears the image view, so a reused row
        // shows no earlier logo.
        if (logoUrl!=null&&!logoUrl.equals(""))
            Glide.with(context).load(logoUrl).into(ivLogo);
        else
            Glide.with(context).load((String) null).into(ivLogo);
    }

    public void setSummary(String summary){
        tvSummary.setText(summary);
    }
}
