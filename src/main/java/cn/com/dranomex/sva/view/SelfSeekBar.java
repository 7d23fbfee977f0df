/*
 * Draws a horizontal seek bar by hand: a rounded background track, an optional secondary fill, a
 * progress fill (a drawable or a yellow gradient) and a thumb drawable, all placed from the view's
 * width and height and the thumb size. Touch events move the thumb's pixel offset thumbScrollX
 * directly, and calculateProgress turns that offset back into currentProgress, which getProgress
 * returns. setProgress and setSecondaryProgress go the other way, from a value to pixels, and wait
 * for a global layout pass when no width is known yet. When the thumb size attributes are zero,
 * init reads the thumb drawable's minimum size, so a thumb must already be set through setThumb by
 * then.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import cn.com.dranomex.sva.R;

public class SelfSeekBar extends SeekBar {
    /**
     * Always this view; the anonymous layout listeners use it and it is passed to the change
     * listener callbacks.
     */
    private SelfSeekBar seekBar;
    private Paint paint;
    private Paint secondePaint;
    private Paint paintProgress;
    private Path path;
    private Path progressPath;
    private Path secondeProgressPath;
    private float[] radiusArray;//圆角数组
    private float[] radiusArrayProgress;//圆角数组

    private float roundRadius = 20f; //圆角的半径
    private RectF progressRectF = new RectF();
    private Drawable thumbDrawable;
    private Drawable bacProgressDrawable;
    private Drawable progressDrawable;
    private Drawable secondeBacProgressDrawable;
    private int width, height;
    private int tDWidth, tDHeight;
    /**
     * Pixel offset of the thumb's left edge from the view's left edge; under the default clamping
     * it stays within 0 to width - tDWidth, and every fill width is derived from it.
     */
    private int thumbScrollX = 0;
    private float downX, downY;
    private String bacProgressColor = "#ff00ff";
    private String secondeBacProgressColor = "#00ffff";
    private int secondProgress = 0;
    private boolean isHasSecondeProgress = false;
    private int thumbOffset = 144470;//自定义的越界偏移量
    private float minOffsetY = 20f;//y轴拖动允许的最大偏移量
    /**
     * Drag steps are divided by this factor, so with 0.9 a 9 px finger move shifts the thumb 10
     * px.
     */
    private float scrollOffset = 0.9f;//x轴的拖动偏移因子默认为0.9

    private int maxHeight;        // 进度条的最大高度
    private int minHeight;        // 控件最小高度
    private int bacProgressWidth; // 底部进度条的宽度
    private int bacProgressHeight; // 底部进度条的最大高度

    private int maxProgress = 100;
    private int currentProgress = 0;
    /**
     * Progress seen by the previous calculateProgress call, used only to log when the value
     * changes.
     */
    private int lastProgress = 0;

    /**
     * 渐变
     */
    private int[] colors = new int[]{
            Color.parseColor("#19ffff00"),
            Color.parseColor("#66ffff00"),
            Color.parseColor("#BFffff00"),
            Color.parseColor("#FFffff00")
    };


    public SelfSeekBar(Context context) {
        super(context);
        init(null);
    }

    public SelfSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelfSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Attributes are read by position: index 0 is the track height, 1 the corner radius, 2 the
     * thumb height and 3 the thumb width. A missing radius attribute yields 0, which replaces the
     * 20f field default before the radius arrays are built below.
     */
    public void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeekbarView);

        maxHeight = a.getDimensionPixelSize(0, 0);
        roundRadius = a.getDimension(1, 0);
        tDWidth = a.getDimensionPixelSize(3, 0);
        tDHeight = a.getDimensionPixelSize(2, 0);

        // 回收
        a.recycle();

        tDWidth = tDWidth == 0 ? thumbDrawable.getMinimumWidth() : tDWidth;
        tDHeight = tDHeight == 0 ? thumbDrawable.getMinimumHeight() : tDHeight;

        seekBar = this;
        observer = getViewTreeObserver();
        // Runs once after the first layout, removing itself, and captures the size onDraw and the
        // progress math rely on; before it runs, width and height are 0.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = seekBar.getMeasuredWidth();
                height = seekBar.getMeasuredHeight();
            }
        });

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(bacProgressColor));
        secondePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondePaint.setColor(Color.parseColor(secondeBacProgressColor));
        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);

        path = new Path();
        progressPath = new Path();
        secondeProgressPath = new Path();

        radiusArray = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        // Eight values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so the progress fill rounds only its left end while the track rounds all four corners.
        radiusArrayProgress = new float[]{roundRadius, roundRadius, 0, 0, 0, 0, roundRadius, roundRadius};

        minHeight = getMinimumHeight();
    }

    /**
     * 控件高度至少为thumb的高度
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Track height is maxHeight, or half the thumb height when maxHeight is 0. The view is
        // never shorter than the thumb, e.g. thumb 40 px and measured 30 px gives 40 px, with a 20
        // px track when maxHeight is 0; a maxHeight taller than the final view height is cut down
        // to that height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        bacProgressWidth = tDWidth / 2;
        bacProgressHeight = maxHeight == 0 ? tDHeight / 2 : maxHeight;

        int measureWidth = getMeasuredWidth() < getMinimumWidth() ? getMinimumWidth() : getMeasuredWidth();
        int measureHeight = getMeasuredHeight() < getMinimumHeight() ? getMinimumHeight() : getMeasuredHeight();

        measureHeight = measureHeight < tDHeight ? tDHeight : measureHeight;
        if (maxHeight > measureHeight) {
            bacProgressHeight = measureHeight;
        }

        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        this.minHeight = minHeight;
        super.setMinimumHeight(minHeight);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        /**
         *  背景
         */
        canvas.save();
        // The track is inset by half a thumb width at each end and centred vertically, e.g. width
        // 300, height 40, thumb 40 and track 20 give the rectangle (20, 10, 280, 30).
        path.reset();
        path.addRoundRect(
                new RectF(tDWidth / 2,
                        height / 2 - bacProgressHeight / 2,
                        width - tDWidth / 2,
                        height / 2 + bacProgressHeight / 2),
                radiusArray, Path.Direction.CW);
        if (bacProgressDrawable == null) {
            canvas.drawPath(path, paint);
        } else {
            // Clipping to the rounded path gives a rectangular drawable rounded corners; the save
            // and restore around this block keep the clip from limiting the later layers.
            canvas.clipPath(path);
            bacProgressDrawable.setBounds(
                    tDWidth / 2,
                    height / 2 - bacProgressHeight / 2,
                    width - tDWidth / 2,
                    height / 2 + bacProgressHeight / 2
            );
            bacProgressDrawable.draw(canvas);
        }
        canvas.restore();

        /**
         * 二级进度条
         */
        if (secondProgress > 0) {
            // The secondary fill shares the track's start and height; its right edge is
            // secondProgress pixels plus half the thumb height.
            canvas.save();
            secondeProgressPath.reset();
            secondeProgressPath.addRoundRect(new RectF(
                    tDWidth / 2,
                    height / 2 - bacProgressHeight / 2,
                    secondProgress + tDHeight / 2,
                    height / 2 + bacProgressHeight / 2),
                    radiusArray, Path.Direction.CW);
            if (secondeBacProgressDrawable == null) {
                canvas.drawPath(secondeProgressPath, secondePaint);
            } else {
                canvas.clipPath(secondeProgressPath);
                secondeBacProgressDrawable.setBounds(
                        tDWidth / 2,
                        height / 2 - bacProgressHeight / 2,
                        secondProgress + tDHeight / 2,
                        height / 2 + bacProgressHeight / 2
                );
                secondeBacProgressDrawable.draw(canvas);
            }
            canvas.restore();
        }

        /**
         * 前景
         */
        canvas.save();
        progressPath.reset();
        // The progress fill runs from the track start to thumbScrollX plus half the thumb height,
        // e.g. thumb 40x40 and thumbScrollX 130 give a right edge of 150, under the thumb's
        // centre.
        progressRectF.set(tDWidth / 2,
                height / 2 - bacProgressHeight / 2,
                thumbScrollX + tDHeight / 2,
                height / 2 + bacProgressHeight / 2
        );
        progressPath.addRoundRect(
                progressRectF,
                radiusArrayProgress, Path.Direction.CW);
        if (progressDrawable != null) {
            canvas.clipPath(progressPath);
            progressDrawable.setBounds(
                    tDWidth / 2,
                    height / 2 - bacProgressHeight / 2,
                    thumbScrollX + tDHeight / 2,
                    height / 2 + bacProgressHeight / 2
            );
            progressDrawable.draw(canvas);
        } else {
            // The gradient spans x 0 to thumbScrollX and is rebuilt on every draw, so all four
            // colours stretch with the fill and the fill is fully opaque at the thumb.
            LinearGradient linearGradient = new LinearGradient(0, 0, thumbScrollX, 0, colors, null, Shader.TileMode.CLAMP);
            paintProgress.setShader(linearGradient);
            canvas.drawPath(progressPath, paintProgress);
        }
        canvas.restore();

        /**
         * thumb
         */
        thumbDrawable.setBounds(
                thumbScrollX + 0,
                height / 2 - tDHeight / 2,
                tDWidth + thumbScrollX,
                height / 2 + tDHeight / 2
        );
        // The thumb is drawn last, on top of the fills, spanning thumbScrollX to thumbScrollX +
        // tDWidth and centred vertically.
        thumbDrawable.draw(canvas);
    }


    @Override
    public synchronized void setProgress(int progress) {
        // A max of 0 is treated as 100. currentProgress is stored before the range check, so a
        // value above the maximum is still what getProgress returns, though the thumb does not
        // move.
        maxProgress = getMax() == 0 ? 100 : getMax();
        currentProgress = progress;
        if (maxProgress == 0 || progress > maxProgress) {
            return;
        }
        final int myprogress = progress;
        // With a width already known the thumb moves at once; otherwise the move waits for the
        // next global layout pass.
        if (getWidth() > 0) {
            moveThumbTo(myprogress);
            return;
        }
        observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveThumbTo(myprogress);
            }
        });
    }

    // Places the thumb for the given progress on the measured track and redraws.
    private void moveThumbTo(int progress) {
        width = getMeasuredWidth();
        // Multiplying before dividing keeps integer precision, e.g. width 300, thumb 40, progress
        // 50 of 100 gives 260 * 50 / 100 = 130.
        thumbScrollX = (width - tDWidth) * progress / maxProgress;
        invalidate();
        // Recomputing progress from the pixel offset can round down: progress 33 gives 8580 / 100
        // = 85 px, and 85 * 100 / 260 = 32.
        calculateProgress(thumbScrollX);
    }

    @Override
    public synchronized void setSecondaryProgress(int vice) {
        maxProgress = getMax() == 0 ? 100 : getMax();
        // Values of 0 or less or above the maximum are ignored and leave the secondary fill as it
        // was.
        if (maxProgress == 0 || vice > maxProgress || vice <= 0) {
            return;
        }
        // The value is raised by one before conversion, e.g. 49 becomes 50, which gives 260 * 50 /
        // 100 = 130 px; the update always waits for a layout pass, even when one has already
        // happened.
        vice++;
        final int myprogress = vice;
        observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = seekBar.getMeasuredWidth();
                secondProgress = (width - tDWidth) * myprogress / maxProgress;
                invalidate();
            }
        });
    }

    @Override
    public synchronized int getProgress() {
        // Returns the value kept by calculateProgress and setProgress, not one stored by SeekBar.
        return currentProgress;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Only stores the drawable; onDraw sizes and draws it, and init takes its minimum size
        // when no thumb size attributes are given.
        thumbDrawable = thumb;
    }

    @Override
    public void setThumbOffset(int thumbOffset) {}

    @Override
    public void setProgressDrawable(Drawable d) {
        // Layers are looked up by the standard background, secondaryProgress and progress ids. The
        // latter two are cast to ClipDrawable, so another layer type there throws
        // ClassCastException; level 10000 shows them whole, since onDraw clips them with its own
        // paths.
        if (d instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) d;

            Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (drawable != null) {
                bacProgressDrawable = drawable;
            }

            ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (clipDrawable != null) {
                secondeBacProgressDrawable = clipDrawable;
                clipDrawable.setLevel(10000);
            }

            clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (clipDrawable != null) {
                progressDrawable = clipDrawable;
                clipDrawable.setLevel(10000);
            }
        } else {
            // A drawable without layers is used for all three fills.
            bacProgressDrawable = d;
            secondeBacProgressDrawable = d;
            progressDrawable = d;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down the thumb centre jumps to the finger, e.g. x 100 with a 40 px thumb gives
        // 80, clamped to the track ends.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                thumbScrollX = (int) (downX - tDWidth / 2);
                if (thumbScrollX <= 0) {
                    thumbScrollX = 0;
                } else if (thumbScrollX >= width - tDWidth) {
                    thumbScrollX = width - tDWidth;
                }
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
                invalidateDrawable(thumbDrawable);
                calculateProgress(thumbScrollX);
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;
                downX = event.getX();
                downY = event.getY();
                // A move counts only when it is more horizontal than vertical and the vertical
                // step is under minOffsetY; each step is measured from the previous event because
                // downX and downY are updated first.
                if (Math.abs(offsetX) > Math.abs(offsetY) && Math.abs(offsetY) < minOffsetY) {
                    // The compound assignment truncates the float result to int, so a 9 px step
                    // adds 10 px.
                    thumbScrollX += offsetX / scrollOffset;
                    // While thumbOffset holds its initial value the thumb is held to the track
                    // ends; any other value lets it overrun each end by up to thumbOffset pixels.
                    if (thumbScrollX <= 0 && thumbOffset == 144470) {
                        thumbScrollX = 0;
                    } else if (thumbScrollX >= width - tDWidth && thumbOffset == 144470) {
                        thumbScrollX = width - tDWidth;
                    } else if (thumbOffset != 144470 && thumbScrollX <= -thumbOffset) {
                        thumbScrollX = -thumbOffset;
                    } else if (thumbOffset != 144470 && thumbScrollX >= width - tDWidth + thumbOffset) {
                        thumbScrollX = width - tDWidth + thumbOffset;
                    }
                    invalidateDrawable(thumbDrawable);
                    calculateProgress(thumbScrollX);
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(seekBar, getProgress(), true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                calculateProgress(thumbScrollX);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(seekBar, getProgress(), true);
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
                break;
        }
        // The event is also passed to SeekBar's own handling, whose result is returned.
        return super.onTouchEvent(event);
    }

    private ViewTreeObserver observer;


    /**
     * Starts as a no-op listener; the null checks in onTouchEvent cover a null passed to
     * setOnSeekBarChangeListener.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept in this class's own field, which onTouchEvent uses to report start, change and
        // stop.
        mOnSeekBarChangeListener = l;
    }


    /**
     * Inverse of moveThumbTo, e.g. 130 * 100 / (300 - 40) = 50; it divides by the track span,
     * which is 0 until a width is known.
     */
    public void calculateProgress(int X) {
        currentProgress = X * maxProgress / (width - tDWidth);
        if (lastProgress != currentProgress) {
            getProgress();
            Log.e("currentProgress", "currentProgress:" + currentProgress);
        }
        lastProgress = currentProgress;
    }


}
