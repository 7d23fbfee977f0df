/*
 * Subclasses RatingBar only to change measurement: the width is measured from a fixed spec instead
 * of the parent's, while the height uses the parent's spec.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * RatingBar 用于评级
 * 
 */
public class GradeRatingBar extends RatingBar {
	public GradeRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GradeRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradeRatingBar(Context context) {
		super(context);
	}

	// 宽度测量规格固定传入 10
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(10, heightMeasureSpec);
	}
}
