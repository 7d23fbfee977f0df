/*
 * A question box with no options. initAfter attaches the question_unknow layout to
 * questionContent, createOption returns null, addOption ignores its argument and checkAnswer never
 * throws, so the box only displays that layout.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;

public class UnKonwBox extends QuestionBoxView {

	public UnKonwBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UnKonwBox(Context context) {
		super(context);
	}

	public UnKonwBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnKonwBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void initAfter() {
		View v = View.inflate(getContext(), R.layout.question_unknow, null);
		// The view is inflated without a parent and then added, so questionContent must already
		// exist when initAfter runs.
		questionContent.addView(v);
	}

	@Override
	protected QuestionOption createOption(Option op) {
		return null;
	}

	@Override
	public void checkAnswer() throws QuestionException {

	}

	@Override
	protected void addOption(QuestionOption op) {

	}

}
