/*
 * Inflates the bar's layout into itself, keeps the three buttons and passes each click to the
 * single OnBarClickListener, doing nothing while none is set. showBar and hideBar swap which
 * buttons are visible, and setVideoEnd and setVideoStart swap the start button's picture. A click
 * never changes the bar itself, so the listener must call these to move between stages.
 */
package com.NorleTix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NorleTix.R;

import java.io.IOException;

/**
 * The camera's bottom bar: a shutter/record button, and after a capture the keep and delete
 * buttons in its place.
 */
public class MediaBar extends LinearLayout {

    public interface OnBarClickListener {
        void onOkClick(View v);

        void onRemoveClick(View v);

        void onStartClick(View v) throws IOException;
    }

    private ImageView btnStart, btnOk, btnRemove;
    private OnBarClickListener listener;

    public MediaBar(Context context) {
        this(context, null);
    }

    public MediaBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views to the bar, so the findViewById
        // calls below search them.
        View.inflate(context, R.layout.media_bar, this);
        btnStart = (ImageView) findViewById(R.id.bar_btn_start);
        btnOk = (ImageView) findViewById(R.id.bar_btn_ok);
        btnRemove = (ImageView) findViewById(R.id.bar_btn_remove);
        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        // An IOException from the listener is printed here and goes no further.
                        listener.onStartClick(v);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(v);
                }
            }
        });
        btnRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(v);
                }
            }
        });
        // The bar starts in the capture stage, with only the start button showing.
        hideBar();
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    /** Shows keep and delete for the capture just made. */
    public void showBar() {
        // GONE rather than INVISIBLE, so the hidden buttons leave no gap in the bar.
        btnStart.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        btnRemove.setVisibility(View.VISIBLE);
    }

    public void hideBar() {
        btnOk.setVisibility(View.GONE);
        btnRemove.setVisibility(View.GONE);
        btnStart.setVisibility(View.VISIBLE);
    }

    /** The button now ends the recording. */
    public void setVideoEnd() {
        btnStart.setImageResource(R.drawable.media_bar_stop);
    }

    /** The button starts a capture again. */
    public void setVideoStart() {
        btnStart.setImageResource(R.drawable.media_bar_start);
    }
}
