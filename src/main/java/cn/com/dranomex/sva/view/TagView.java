/*
 * Draws its rounded blue background with a GradientDrawable built in code, and sets white text
 * with 6 dp by 2 dp padding.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small label with a rounded coloured background, such as a questionnaire's type.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E88E5);
        background.setCornerRadius(4 * density);
        // These calls run after super has read the attributes, so this background and the padding
        // below replace any given in the layout.
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        int h = (int) (6 * density);
        int v = (int) (2 * density);
        setPadding(h, v, h, v);
    }
}
