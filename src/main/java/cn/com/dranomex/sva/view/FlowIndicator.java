/*
 * Sizes itself from count and draws that many circles centred in its bounds. setCount triggers a
 * new measure because the width depends on it, while setSeletion only redraws.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per gallery picture, with the selected one drawn in the accent colour.
 */
public class FlowIndicator extends View {

    private int count;
    private int selection;
    private final float radius;
    private final float space;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowIndicator(Context context) {
        this(context, null);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 6 dp, converted to pixels by the screen density.
        radius = 3 * density;
        space = 6 * density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSeletion(int selection) {
        this.selection = selection;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 and 5 dots the width is 5 x 12 + 4 x 12 = 108 px plus padding, and the
        // height is 12 px; with no dots the size is only the padding.
        int w = (int) (count * 2 * radius + Math.max(count - 1, 0) * space) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(count - 1, 0) * space;
        // The first centre is half the leftover width plus one radius in, so the row stays centred
        // when the view is wider than measured.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A selection outside 0 to count-1 highlights no dot.
            paint.setColor(i == selection ? 0xFFFF8F00 : 0xFFBDBDBD);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + space;
        }
    }
}
