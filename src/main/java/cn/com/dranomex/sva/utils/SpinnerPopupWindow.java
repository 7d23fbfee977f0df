/*
 * A PopupWindow whose names are fixed in the constructor. Each showAt builds a fresh ListView over
 * them, and setItemClickListener supplies the receiver for taps.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dranomex.sva.bean.ChannelBean;
import cn.com.dranomex.sva.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list under a spinner-like view. type 1 lists ProjectBeans and type 2 ChannelBeans,
 * both by name; a pick is passed on with that name, its position and the type, and closes the
 * popup.
 */
public class SpinnerPopupWindow extends PopupWindow {
    private final Context context;
    private final int type;
    /**
     * Filled in the order of dropdownList, so a list position is also an index into the caller's
     * list.
     */
    private final List<String> names = new ArrayList<String>();
    private IDropdownItemClickListener itemClickListener;

    public SpinnerPopupWindow(Context context, List<?> dropdownList, int type) {
        super(context);
        this.context = context;
        this.type = type;
        for (Object item : dropdownList) {
            // type decides the cast, so an item of another class under type 1 or 2 throws
            // ClassCastException. Any other type uses String.valueOf, which shows a null item as
            // "null".
            if (type == 1) {
                names.add(((ProjectBean) item).getName());
            } else if (type == 2) {
                names.add(((ChannelBean) item).getName());
            } else {
                names.add(String.valueOf(item));
            }
        }
    }

    public void setItemClickListener(IDropdownItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows the list with its top left at location (window coordinates), width wide. height, the
     * height of the view it drops from, is already added to location by the caller.
     */
    public void showAt(int[] location, int width, int height) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback runs. Without a listener, a tap only closes the
                // popup.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(names.get(position), position, type);
                }
            }
        });
        setContentView(listView);
        setWidth(width);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside touchable, with a background drawable set, lets a tap
        // outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // context must be an Activity. Its decor view only anchors showAtLocation, and NO_GRAVITY
        // makes location[0] and location[1] offsets from the window's top left.
        View anchor = ((android.app.Activity) context).getWindow().getDecorView();
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
