package com.king.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for ArcSeekBar (com.king.view.arcseekbar, not served by any registry): a seek bar drawn
 * as a 270 degree arc, progress 0 to max (10). Dragging along the arc, or setProgress, moves the
 * progress and tells the OnChangeListener; a tap without a drag calls onSingleTapUp.
 */
public class ArcSeekBar extends View {

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean isCanDrag);

        void onProgressChanged(float progress, float max, boolean fromUser);

        void onStopTrackingTouch(boolean isCanDrag);

        void onSingleTapUp();
    }

    private static final float START = 135, SWEEP = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private final float max = 10;
    private float progress;
    private boolean moved;
    private OnChangeListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to View, and no arc attributes are read from it. Stroke width,
     * colours, start and sweep angles and the max are fixed in this stub, unlike ArcSeekBar, which
     * takes them from its XML attributes.
     */
    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the arc to the progress (0 to max) and tells the listener, not from the user. */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 12 * density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawArc(oval, START, SWEEP * progress / max, false, paint);
    }

    /** The progress at the touch point, or -1 in the gap below the arc. */
    private float progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = (angle - START + 720) % 360;
        if (fromStart > SWEEP) {
            return -1;
        }
        return Math.round(fromStart / SWEEP * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                update(event);
                return true;
            case MotionEvent.ACTION_UP:
                update(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(true);
                    if (!moved) {
                        listener.onSingleTapUp();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void update(MotionEvent event) {
        float p = progressAt(event.getX(), event.getY());
        if (p >= 0 && p != progress) {
            setProgress(p, true);
        }
    }

    private void setProgress(float p, boolean fromUser) {
        progress = p;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, max, fromUser);
        }
    }
}
