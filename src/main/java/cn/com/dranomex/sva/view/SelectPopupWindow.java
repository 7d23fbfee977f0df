/*
 * A drop-down chooser built on a PopupWindow that holds a ListView over a list of SelectStyle
 * items owned by the caller. It highlights the selected row and reports taps through the
 * MySelectPopupWindow callback. The constructor builds the window and adapter once, and show
 * anchors the window below a view. A row tap updates the shared selected index, calls the
 * callback, redraws the list and closes the popup. Because the list is read by reference, callers
 * who change it call noty to redraw.
 */
package cn.com.dranomex.sva.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.SelectStyle;

import java.util.List;

public class SelectPopupWindow {
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private ListView listView;
    private LinearLayout linearLayout;
    private MyBaseAdpter adapter;
    private List<SelectStyle> data; // 数据源
    private Context mContext;

    /**
     * Must be set before any row is tapped, because the tap calls it without a null check.
     */
    private MySelectPopupWindow mySelectPopupWindow;

    /**
     * Index of the highlighted row. It starts at 0, so the first item shows as selected before any
     * tap.
     */
    private int selected;

    public void setMySelectPopupWindow(MySelectPopupWindow mySelectPopupWindow){
        this.mySelectPopupWindow = mySelectPopupWindow;
    }

    public SelectPopupWindow(List<SelectStyle> data, Context mContext){
        this.mContext = mContext;
        if (popupWindow==null){
            this.data = data;
            layoutInflater = LayoutInflater.from(mContext);
            View popupWindow_List = layoutInflater.inflate(R.layout.view_popup_list,null);
            listView = (ListView) popupWindow_List.findViewById(R.id.popup_listview);
            linearLayout = (LinearLayout) popupWindow_List.findViewById(R.id.ll);
            adapter = new MyBaseAdpter();
            listView.setAdapter(adapter);
            // The window has a fixed width of 400 pixels and takes its height from its content.
            popupWindow = new PopupWindow(popupWindow_List,400, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popwindow_anim); // 设置动画
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击外部消失
            // Being focusable lets the popup take key input, so the back key closes it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true); // 设置可以点击
            // Any touch event on the ll container closes the popup, and returning true consumes
            // the event.
            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * Call this after changing the list given to the constructor, so the count and rows are read
     * again.
     */
    public void noty(){
        adapter.notifyDataSetChanged();
    }

    public interface MySelectPopupWindow{
        void itemOnclick(int postion, SelectStyle selectStyle);
    }

    public class MyBaseAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared list on each call, so changes made by the caller show up after a
            // redraw.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row stores its TextView in a HolderView tag, and a reused
            // row takes it back from the tag.
            HolderView hv = null;
            if (convertView == null) {
                hv = new HolderView();
                convertView = layoutInflater.inflate(R.layout.view_spinner_item, null);
                hv.tv_time = (TextView) convertView.findViewById(R.id.spinner_tv1);
                convertView.setTag(hv);
            } else {
                hv = (HolderView) convertView.getTag();
            }
            final SelectStyle selectStyle = data.get(position);
            hv.tv_time.setText(selectStyle.name);
            // #ff6d00 marks the selected row and #333333 the others; with selected at 2, only row
            // 2 is orange.
            if (position == selected) {
                hv.tv_time.setTextColor(Color.parseColor("#ff6d00"));
            } else {
                hv.tv_time.setTextColor(Color.parseColor("#333333"));
            }
            // A new listener on each bind captures this row's position and item, so a recycled
            // view reports its current item.
            hv.tv_time.setOnClickListener(new MyOnClickListener(position, selectStyle));
            return convertView;
        }

        public class HolderView {
            TextView tv_time;
        }

        public class MyOnClickListener implements View.OnClickListener {

            private int postion;
            private SelectStyle selectStyle;

            public MyOnClickListener(int postion, SelectStyle selectStyle) {
                this.postion = postion;
                this.selectStyle = selectStyle;
            }

            @Override
            public void onClick(View v) {
                // Tapping row 2 of three sets selected to 2 and passes 2 and data.get(2) to the
                // callback. The redraw then colors row 2 orange and the rest grey before the popup
                // closes.
                selected = postion;
                mySelectPopupWindow.itemOnclick(selected,selectStyle);
                notifyDataSetChanged();
                setBackgroundAlpha(1f,mContext);
                popupWindow.dismiss();
            }
        }
    }

    // 设置屏幕背景透明效果
    public void setBackgroundAlpha(float bgAlpha, Context mContext) {
        // The context must be an Activity, or this cast throws. The alpha goes into the window's
        // attributes, and 1f keeps the window fully opaque.
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void show(View view){
        setBackgroundAlpha(1f,mContext);
        // Shows the popup just below the given view, with the left edges aligned.
        popupWindow.showAsDropDown(view);
    }



}
