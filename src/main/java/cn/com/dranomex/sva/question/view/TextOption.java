/*
 * An answer option backed by a text field from the question_text_juzhen layout. Its answer value
 * is the option number, and its title joins the option title with the typed text. The edflg flag
 * decides which path runs: while it is true, getValue returns the option number and execAction
 * runs; while it is false, getValue returns null and only execSkip runs. setAnswer sets edflg to
 * true when the stored value matches, and always stamps the answer with the option's qoId.
 */
package cn.com.dranomex.sva.question.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;

@SuppressLint("ViewConstructor")
public class TextOption extends QuestionOption {
	public EditText etOptionExtra;
	/**
	 * Starts true. In this class it is only ever assigned true, in setAnswer. It gates getValue,
	 * execAction and execSkip.
	 */
	boolean edflg = true;
	public TextOption(Option option, ActionManage actionManage, Context context) {
		super(option, actionManage);
		rootView = (RelativeLayout) View.inflate(context,
				R.layout.question_text_juzhen, null);
		loadData(context);
	}

	public TextOption(Option option, ActionManage actionManage,
			Context context,
			CheckBox.OnChildOptionCheckedListener onChildOptionCheckedListener) {
		super(option, actionManage);
		rootView = (RelativeLayout) View.inflate(context,
				R.layout.question_text_juzhen, null);
		loadData(context);
	}

	protected void loadData(Context context) {
		// Only fetches the field reference, so rootView must already be inflated, which both
		// constructors do first.
		etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);
	}

	/**
	 * 重写setCheck
	 */
	@Override
	protected void setCheck() {
	}


	@Override
	protected String getValue() {
		if (edflg)
			return option.getNo();
		else
			return null;
	}

	@Override
	public boolean execAction() {
		if (edflg) {
			return super.execAction();
		}
		return false;
	}
	
	@Override
	protected String getTitno() {
		return null;
	}

	@Override
	protected String getTitle() {
		// For example, title "Other" and typed text "abc" give "Other:abc". An empty field returns
		// "" rather than null.
		if (etOptionExtra != null && !etOptionExtra.getText().toString().equals("") && option != null) {
			return option.getTitle() + ":" + etOptionExtra.getText();
		}else{
			return "";
		}
	}

	@Override
	protected String getQid() {
		return option.getQoId();
	}

	@Override
	protected boolean getIsSkip() {
		return false;
	}

	@Override
	public boolean execSkip() {
		if (!edflg) {
			return super.execSkip();
		}
		return false;
	}

	/**
	 * qa.getValue() is read only when qa is not null. qa.isSkip() is
	 * read and its result is discarded.
	 */
	@Override
	public void setAnswer(QuestionAnswer qa) {
		// Matching compares this option's number with the stored answer value. Each step checks qa
		// separately, so a null qa changes nothing.
		if(qa != null && option.getNo().equals(qa.getValue())){
			edflg = true;
		}
		if(qa != null){
			qa.isSkip();
		}
		if(qa != null){
			qa.setQid(getQid());
		}
	}

	@Override
	public void checkAnswer() throws QuestionException {
		super.checkAnswer();
	}
}
