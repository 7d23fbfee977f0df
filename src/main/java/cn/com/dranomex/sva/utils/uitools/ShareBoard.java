/*
 * Builds a bottom Dialog in code, with no layout file. addPlatform collects targets, and show
 * builds the dialog once and reuses it. Each button's click dismisses the dialog and then calls
 * the current listener with the target and its keyword. Adding a target drops the cached dialog,
 * so the next show rebuilds it with the new list.
 */
package cn.com.dranomex.sva.utils.uitools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel at the bottom of the screen with one button per share target, four to a row, and a
 * cancel button. Picking a target closes the panel and tells the listener.
 */
public class ShareBoard {
    private static final int COLUMNS = 4;
    private final Activity activity;
    private final List<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    private ShareBoardlistener listener;
    /**
     * Built lazily by show; null means the next show must build it.
     */
    private Dialog dialog;

    public ShareBoard(Activity activity) {
        this.activity = activity;
    }

    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        return platform;
    }

    public void addPlatform(SnsPlatform platform) {
        platforms.add(platform);
        // Clearing the cache makes a later show include this target; a dialog that is already open
        // keeps its old buttons.
        dialog = null;
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
    }

    private Dialog build() {
        final Dialog board = new Dialog(activity);
        board.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout row = null;
        for (int i = 0; i < platforms.size(); i++) {
            // Starts a new row every COLUMNS items, so 6 targets give a row of 4 and a row of 2.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setWeightSum(COLUMNS);
                content.addView(row);
            }
            final SnsPlatform platform = platforms.get(i);
            TextView item = label(platform.mShowWord);
            // getIdentifier returns 0 when no drawable has that name, and 0 means no top icon, so
            // an unknown or empty icon name leaves the label plain.
            int icon = platform.mIcon == null || platform.mIcon.length() == 0 ? 0
                    : activity.getResources().getIdentifier(platform.mIcon, "drawable", activity.getPackageName());
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    // The listener field is read at click time, so a callback set after the dialog
                    // was built still receives the click.
                    if (listener != null) {
                        listener.onclick(platform, platform.mKeyword);
                    }
                }
            });
            // Width 0 with weight 1 out of a weight sum of 4 gives every item a quarter of the
            // row, so a short last row keeps the same button widths.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView cancel = label("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board.dismiss();
            }
        });
        content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        board.setContentView(content);
        Window window = board.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return board;
    }

    private TextView label(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
