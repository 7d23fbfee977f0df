/*
 * Inflates item_task into itself and keeps its six TextViews. Each setter turns one raw task value
 * into display text, adding the fixed labels for bonus, download state and local count.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.Tools;

/**
 * List row for a task: project, site, date, bonus, whether its questionnaire is downloaded and
 * how many answers are stored on the device. The list adapter fills it through the setters named
 * after the task's JSON fields (offline and localNum are added by TaskListFragment).
 */
public class TaskItemView extends LinearLayout {

    private TextView tvProject, tvSite, tvTime, tvBonus, tvOffline, tvLocalNum;

    public TaskItemView(Context context) {
        this(context, null);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_task, this);
        tvProject = (TextView) findViewById(R.id.task_project_name);
        tvSite = (TextView) findViewById(R.id.task_site_name);
        tvTime = (TextView) findViewById(R.id.task_last_time);
        tvBonus = (TextView) findViewById(R.id.task_bonus);
        tvOffline = (TextView) findViewById(R.id.task_offline);
        tvLocalNum = (TextView) findViewById(R.id.task_local_num);
    }

    public void setProject_name(String projectName) {
        tvProject.setText(projectName);
    }

    public void setSite_name(String siteName) {
        tvSite.setText(siteName);
    }

    /** Server time stamp in seconds. */
    public void setLast_time(String lastTime) {
        // lastTime must be a decimal number string, because Long.parseLong throws
        // NumberFormatException on null, empty or other text. The seconds are passed to
        // Tools.getDateFormat unchanged.
        tvTime.setText(Tools.getDateFormat(Long.parseLong(lastTime)));
    }

    public void setBonus(String bonus) {
        // A bonus of 5 shows as + 5元.
        tvBonus.setText("+ " + bonus + "元");
    }

    public void setOffline(Boolean offline) {
        // Comparing with Boolean.TRUE treats null as not downloaded instead of failing on
        // unboxing. The tag background changes together with the text.
        if (Boolean.TRUE.equals(offline)) {
            tvOffline.setText("问卷已下载");
            tvOffline.setBackgroundResource(R.drawable.task_tag_offline);
        } else {
            tvOffline.setText("问卷未下载");
            tvOffline.setBackgroundResource(R.drawable.task_tag_online);
        }
    }

    public void setLocalNum(Integer localNum) {
        // String concatenation shows a null count as the word null.
        tvLocalNum.setText("本地答卷 " + localNum);
    }
}
