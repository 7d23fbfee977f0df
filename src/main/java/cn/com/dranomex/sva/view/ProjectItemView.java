/*
 * Row view for a project list that inflates project_item_view3 into itself and caches its text
 * views, then takes values through setters. Every constructor runs init, so the child views exist
 * before any setter is called. Some setters write straight to a text view, and the id, name and
 * dudao values are also kept for the getters. The counts, bonus, end time and download state are
 * only shown and are never stored.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.TimeUtils;

public class ProjectItemView extends LinearLayout {

    private String projectId;
    private String dudao;
    private String projectName;

    private TextView tvTitle,tvDudao,tvTel,tvMoney,tv_customer_name,tvOffline;

    /**
     * Only stored for getMobile; no text view in this row shows it.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ProjectItemView(Context context) {
        super(context);
        init();
    }

    public ProjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProjectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProjectItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        Log.e("nickname", "iteminit=");

        // The layout is attached with this view as its parent, so the lookups below find its
        // children.
        View view = View.inflate(getContext(), R.layout.project_item_view3, this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDudao = (TextView) view.findViewById(R.id.tvDudao);
        tvTel = (TextView) view.findViewById(R.id.tvTel);
        tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        // The layout's tvDate view is held in tv_customer_name and shows the end time passed to
        // setEnd_time.
        tv_customer_name = (TextView) view.findViewById(R.id.tvDate);
        tvOffline = (TextView) view.findViewById(R.id.offline);

    }

    // 标题过长时截断
    public void setName(String name) {
        // A name of 18 or more characters keeps its first 17 and gains "...". A 25-character name
        // becomes 20 characters, and an 18-character one also becomes 20. A null name throws here.
        if (name.length()>=18){
            name = name.substring(0, 17) + "...";
            Log.e("title","titlesize:"+name.length());
        }
        tvTitle.setText(name);
        // Holds the shortened text, so getProjectName returns what is shown rather than the input.
        this.projectName = name;
    }

    public void setDudao(String dudao) {
        // Only stored; the tvDudao view is filled by setTasknum instead.
        this.dudao = dudao;
    }

    public void setId(String id) {
        this.projectId = id;
    }

    public void setBonus(String bonus) {
        // A bonus of "12" is shown as "+ 12元".
        tvMoney.setText("+ " + bonus + "元");
    }

    //离线
    public void setOffline(Boolean isOffline){
        // A null Boolean throws on unboxing here. True shows the downloaded label on
        // tag_background, and false shows the not-downloaded label on tag_background_2.
        if (isOffline){
            tvOffline.setText("问卷已下载");
            tvOffline.setBackgroundResource(R.drawable.tag_background);
        }
        else
        {
            tvOffline.setText("问卷未下载");
            tvOffline.setBackgroundResource(R.drawable.tag_background_2);
        }
    }



    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDudao() {
        return dudao;
    }

    private String end_time;
    // 秒级时间戳
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
        // The input is in seconds, so it is multiplied by 1000 to give the milliseconds passed to
        // TimeUtils, and every "-" in the result becomes ".". A null or non-numeric string makes
        // Long.valueOf throw.
        tv_customer_name.setText(TimeUtils.getTimeStr(Long.valueOf(end_time)*1000).replace("-","."));
    }

    //已完成问卷
    public void setTasknum(String tasknum){
        // The completed count is written into the tvDudao view.
        tvDudao.setText(tasknum);
    }

    //待完成问卷
    public void setWaitnum(String waitnum){
        // The waiting count is written into the tvTel view.
        tvTel.setText(waitnum);
    }
}
