/*
 * Row view for a project task. init inflates the layout into this LinearLayout and caches eight
 * text views, and each setter writes one field, some with a prefix or a conversion.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.TimeUtils;

public class ProjectBeginItemView extends LinearLayout {

	private TextView tvTitle, tvTaskName, tvAddress, tvDuDao, tvTel, tvMoney, tvquestionnaire, tvtotime;

	public ProjectBeginItemView(Context context) {
		super(context);
		init();
	}

	public ProjectBeginItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProjectBeginItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ProjectBeginItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * All four constructors call this, so every field is bound before any setter runs.
	 * View.inflate with this as root returns this, so the lookups search the inflated children.
	 */
	protected void init() {
		View view = View.inflate(getContext(), R.layout.project_begin_item, this);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
		tvDuDao = (TextView) view.findViewById(R.id.tvDuDao);
		tvTel = (TextView) view.findViewById(R.id.tvTel);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		tvMoney = (TextView) view.findViewById(R.id.tvMoney);
		tvquestionnaire = (TextView) view.findViewById(R.id.tvquestionnaire);
		tvtotime = (TextView) view.findViewById(R.id.tvtotime);
	}

	/**
	 * Set the task Name
	 * 
	 * @param name
	 */
	public void setTaskName(String name) {
		this.tvTaskName.setText(name);
	}

	/**
	 * Set the project Name
	 * 
	 * @param name
	 */
	public void setProjectName(String name) {
		this.tvTitle.setText(name);
	}

	public void setAddress(String address) {
		this.tvAddress.setText(address);
	}

	public void setDuDao(String dudao) {
		this.tvDuDao.setText(dudao);
	}

	public void setTel(String tel) {
		this.tvTel.setText(tel);
	}

	public void setMoney(String money) {
		// The amount is shown as given with a ￥ prefix; no number formatting is applied.
		this.tvMoney.setText("￥" + money);
	}

	public void setQuestionnaire(String questionnaire) {
		// questionnaire must be non-null, since trim() is called on it.
		this.tvquestionnaire.setText(questionnaire.trim());
	}

	public void setTo_time(String to_time) {
		// to_time must be a decimal long string, or Long.valueOf throws NumberFormatException; the
		// formatting itself is done by TimeUtils.getTimeStr1.
		this.tvtotime.setText(TimeUtils.getTimeStr1(Long.valueOf(to_time)));
	}
}
