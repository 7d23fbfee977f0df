/*
 * Row view for one offline task. init inflates the layout, caches its child views and loads the
 * two selection icons, and the setters then fill or toggle those children. Numeric upload states
 * become labels through a static map, and the state also decides whether the progress message is
 * shown. The selection flag is kept apart from the icon and is combined with the icon's visibility
 * when queried.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.HashMap;

/**
 * 离线任务信息展示
 * 
 */
public class OfflineTaskItemView extends LinearLayout {
	private TextView tvTitle;
	private TextView tvState;
	private TextView tvTime;
	private ImageView imgSelect;
	private TextView tvsitename;
	private TextView progressMsg;
	private NumberProgressBar progressBar;// 进度条
	private TagView tag_view; // 问卷类型
	private boolean selectedBoolean = false;

	private Drawable unSelect;// 未选择，默认
	private Drawable selected;// 已选择

	public OfflineTaskItemView(Context context) {
		super(context);
		init();
	}

	public OfflineTaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OfflineTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_offline_task2, this);
		tvTitle = (TextView) findViewById(R.id.task_title);
		tvState = (TextView) findViewById(R.id.task_state);
		tvTime = (TextView) findViewById(R.id.time);
		tvsitename = (TextView) findViewById(R.id.tvsitename);// 所属网点名称;
		imgSelect = (ImageView) findViewById(R.id.select_item);
		progressMsg = (TextView) findViewById(R.id.progressBarMsg);
		progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
		tag_view = (TagView) findViewById(R.id.tag_view);

		// 选择
		Resources resources = getContext().getResources();
		unSelect = resources.getDrawable(R.mipmap.offline_icon_normal);
		selected = resources.getDrawable(R.mipmap.offline_icon_select);
	}

	/**
	 * The map is shared by all instances. A state missing from the map has no label, so setState
	 * would show "(null)".
	 */
	private static HashMap<Integer, String> stateMap = new HashMap<Integer, String>();

	static {
		stateMap.put(-1, "更新失败");
		stateMap.put(0, "上传失败");
		stateMap.put(1, "未上传");
		stateMap.put(2, "等待上传");
		stateMap.put(3, "上传中");
		stateMap.put(4, "已上传");
		stateMap.put(5, "已删除");
	}

	public void setSite_name(String site_name) {
		this.tvsitename.setText("网点名称：" + site_name);
	}

	/**
	 * Only logs the value; no view changes.
	 */
	public void setUkey(String  ukey) {
		Log.e("offline", "ukey:" + ukey);
	}

	public void setTitle(String title) {
		this.tvTitle.setText(title);
	}

	public void setState(int state) {
		this.tvState.setText("(" + stateMap.get(state) + ")");
		// The progress message is visible only for states 0, 2 and 3; every other state hides it.
		if (state == 0 || state == 2 || state == 3) {
			this.progressMsg.setVisibility(View.VISIBLE);
		} else {
			this.progressMsg.setVisibility(View.GONE);
		}
	}

	public void setTime(String time) {
		this.tvTime.setText("问卷时间：" + time);
	}

	/**
	 * 是否显示上传进度条
	 * 
	 * @param flag
	 */
	public void setUpload(boolean flag) {
		if (flag) {
			this.progressBar.setVisibility(View.VISIBLE);
		} else {
			this.progressBar.setVisibility(View.GONE);
		}
	}

	public void setQtype(String qtype) {
		// 1.神秘顾客,2.座谈会,3.网络调研,4.面访执行,5.巡检
		int type = -1;
		// qtype must be non-null, because switching on a null String throws NullPointerException.
		// Codes "1" to "5" map to indexes 0 to 4. Any other code keeps -1 and gets the default
		// label, so "6" shows "未知类型".
		switch (qtype) {
		case "1":
			type = 0;
			break;
		case "2":
			type = 1;
			break;
		case "3":
			type = 2;
			break;
		case "4":
			type = 3;
			break;
		case "5":
			type = 4;
			break;
		}

		switch (type) {
		case 0:
			this.tag_view.setText("神秘顾客");
			break;
		case 1:
			this.tag_view.setText("座谈会");
			break;
		case 2:
			this.tag_view.setText("网络调研");
			break;
		case 3:
			this.tag_view.setText("面访执行");
			break;
		case 4:
			this.tag_view.setText("巡检");
			break;
		default:
			this.tag_view.setText("未知类型");
			break;
		}
	}

	/**
	 * 选择
	 * 
	 * @param checked
	 */
	public void setSelect(boolean checked) {
		if (checked) {
			imgSelect.setImageDrawable(selected);
		} else {
			imgSelect.setImageDrawable(unSelect);
		}
		this.selectedBoolean = checked;
	}

	/**
	 * 是否已选择
	 * 
	 * @return
	 */
	public boolean isSelect() {
		// True only when the flag is set and the icon is visible, so hiding imgSelect makes this
		// false without clearing the flag.
		return this.selectedBoolean && (imgSelect.getVisibility() == View.VISIBLE);
	}

	/**
	 * 设置进度条
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
	}

	public void setQuestionInfo(String msg) {
		if (msg == null || msg.equals("")) {
			this.progressMsg.setText("等待上传");
		} else if ("10000".equals(msg)) {
			this.progressMsg.setText("正在上传全程录音");
		} else {
			try {
				// The parsed value is thrown away; parsing only decides the wording. For example,
				// "7" becomes "正在上传第7题", while non-numeric text is shown unchanged.
				Integer.parseInt(msg);
				// 数字----问卷题目
				this.progressMsg.setText("正在上传第" + msg + "题");
			} catch (Exception e) {
				// 字符串
				this.progressMsg.setText(msg);
			}
		}
	}
}
