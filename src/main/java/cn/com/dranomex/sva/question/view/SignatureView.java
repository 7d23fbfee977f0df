/*
 * Records finger strokes into an off-screen bitmap that starts white. Each stroke builds up in
 * path while the finger moves, is drawn live over the bitmap in onDraw, and is painted into the
 * bitmap when the finger lifts. onSizeChanged must run before anything can be kept, because it
 * creates the bitmap. clear repaints the bitmap white, and save writes it as a PNG file,
 * optionally cropped to the ink.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the strokes drawn with the finger go onto a bitmap that save() writes as a PNG.
 */
public class SignatureView extends View {

    /**
     * clearBlank counts any pixel value other than this one as ink, so it must match what
     * onSizeChanged and clear paint.
     */
    private static final int BACK_COLOR = Color.WHITE;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * The previous touch point, which becomes the control point of the next curve segment.
     */
    private float lastX, lastY;
    private boolean touched = false;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width in pixels, with round caps and joins so the smoothed curve has no sharp
        // corners.
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would make createBitmap throw, so the old bitmap is kept instead.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(BACK_COLOR);
        // Copies the old strokes into the new bitmap at the top left, so a resize keeps them,
        // though anything beyond a smaller size is cut off.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The stroke in progress is drawn on top each frame, and it reaches the bitmap only on
        // ACTION_UP.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the last point to the midpoint of it and the new one, so last
                // (0,0) and new (10,4) end the segment at (5,2), which smooths the line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the lift point and paints it into the bitmap, then empties
                // path so onDraw does not draw it a second time.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        // Returning true claims the gesture, which is needed to receive the MOVE and UP events
        // that follow DOWN.
        return true;
    }

    /** True once something has been drawn since creation or the last clear(). */
    public boolean getTouched() {
        return touched;
    }

    /**
     * Repaints the existing bitmap white so its size stays, and a view not yet sized only resets
     * path and the flag.
     */
    public void clear() {
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(BACK_COLOR);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    public void save(String path) throws IOException {
        save(path, false, 0);
    }

    /**
     * Writes the signature to path as a PNG. With clearBlank the picture is cut to the drawn
     * strokes plus a margin of blank pixels on each side.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // Before the first onSizeChanged there is no bitmap to save, which is reported as an
        // IOException.
        if (cacheBitmap == null) {
            throw new IOException("signature view has no size");
        }
        Bitmap bitmap = cacheBitmap;
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs cannot create the folders, FileOutputStream then throws FileNotFoundException,
        // which is an IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    private Bitmap clearBlank(Bitmap bp, int blank) {
        int w = bp.getWidth();
        int h = bp.getHeight();
        int[] pixels = new int[w * h];
        bp.getPixels(pixels, 0, w, 0, 0, w, h);
        // The box starts inverted (left=w, right=-1) so that the first ink pixel sets all four
        // edges.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Compares whole ARGB values against opaque white, so any drawn pixel, even an
                // antialiased grey one, counts as ink.
                if (pixels[y * w + x] != BACK_COLOR) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right still at -1 means no ink was found, so the whole bitmap is returned uncropped.
        if (right < 0) {
            return bp;
        }
        // Widens the box by blank on each side, clamped to the bitmap, so ink from x 40 to 200
        // with blank 10 in a 205-wide bitmap gives left 30 and right 204, the last column.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        // Width and height add 1 because right and bottom are inclusive, so columns 30 to 204 give
        // 175 pixels.
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
