package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dranomex.sva.utils.ViewIdGenerator;

/**
 * 设置按钮的关联，可以保证同时只选中某一按钮
 */
public class ExtraRadioGroupMatrix extends LinearLayout {

    /**
     * -1 means no selection; check(-1) clears it.
     */
    private int mCheckedId = -1;    //保存被选中按钮的id
    private ExtraRadioButtonMatrix.OnWidgetCheckedChangeListener mChildOnCheckedChangeListener;   //对哪一个按钮的动作监听
    private PassThroughHierarchyChangeListener mPassThroughListener;    //通知人事变化
    private ExtraRadioGroupMatrix.OnCheckedChangeListener mOnCheckedChangeListener;   //再定义监听
    /**
     * True only while the group itself unchecks the old button, so the tracker skips that
     * callback.
     */
    private boolean mProtectFromCheckedChange = false;  //是否屏蔽子按钮选中状态的回调

    public ExtraRadioGroupMatrix(Context context) {
        super(context);
        init();
    }

    public ExtraRadioGroupMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化值
     */
    private void init() {
        /**按钮直线排序*/
        setOrientation(LinearLayout.VERTICAL);
        mChildOnCheckedChangeListener = new ExtraRadioGroupMatrix.CheckedStateTracker();
        mPassThroughListener = new ExtraRadioGroupMatrix.PassThroughHierarchyChangeListener();
        // Installed on super so that every direct child is hooked to the tracker when added.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    /**
     * 添加子视图
     *
     * @param child  要添加的按钮
     * @param index  索引
     * @param params 参数
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof ExtraRadioButtonMatrix) {
            final ExtraRadioButtonMatrix button = (ExtraRadioButtonMatrix) child;
            // A button added already checked takes over the selection, and the previous one is
            // unchecked under the guard.
            if (button.isChecked()) {
                /**在开始实际更改子项的选中状态时禁用对子项侦听器的回调。*/
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    /**如果checkId不是初始值，则必须对自己的值进行sets传递给checkallow在setuncheck回调中的子选中侦听器*/
                    setCheckedStateForView(mCheckedId, false);
                }
                /**数据修改就启动侦听器*/
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        // mCheckedId is updated before the child is actually added.
        super.addView(child, index, params);
    }

    /**
     * 检查由ID给定的ExtraRadioButton。如果组当前没有选定项，
     * 并且id不是ExtraRadioButton#NO_ID（)则设置新选择
     *
     * @param id id
     */
    public void check(int id) {
        /**用-1清除所有选项*/
        if (id == -1 || (id != mCheckedId)) {
            // Repeating the current id is ignored; -1 always clears.
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }

            if (id != -1) {
                // Ids that do not resolve to an ExtraRadioButtonMatrix are skipped, yet still
                // stored as checked.
                setCheckedStateForView(id, true);
                Log.e("qwertyuio", "qwertyuio");
            }

            setCheckedId(id);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int id, boolean checked) {
        // Searches the whole subtree by id, so ids must be unique within the group.
        View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof ExtraRadioButtonMatrix) {
            Log.e("checked", "checked=" + checked);
            ((ExtraRadioButtonMatrix) checkedView).setChecked(checked);
        }
    }

    /**
     * 返回所选组的标识
     *
     * @return 返回所选组的标识
     */
    public int getCheckedExtraRadioButtonId() {
        return mCheckedId;
    }

    /**
     * 默认清除选择器关联按钮
     */
    public void clearCheck() {
        check(-1);
    }


    /**
     * A pass-through listener that hooks the group's checked state tracker
     * into child radio buttons and forwards hierarchy changes.
     */
    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        /**
         * {@inheritDoc}
         */
        public void onChildViewAdded(View parent, View child) {
            // Only direct ExtraRadioButtonMatrix children get the tracker.
            if (parent == ExtraRadioGroupMatrix.this && child instanceof ExtraRadioButtonMatrix) {
                int id = child.getId();
                /**子视图没有ID时生成一个*/
                if (id == View.NO_ID) {

                    // Selection is tracked by id, so a child without one is given a generated id.
                    id = ViewIdGenerator.generateViewId();
                    child.setId(id);
                }
                ((ExtraRadioButtonMatrix) child).setOnWidgetCheckedChangeListenr(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            // Detaches the tracker so a removed button stops affecting the group.
            if (parent == ExtraRadioGroupMatrix.this && child instanceof ExtraRadioButtonMatrix) {
                ((ExtraRadioButtonMatrix) child).setOnWidgetCheckedChangeListenr(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }


    /**
     * <p>This listener will be called whenever the checked state of one of retio buttons
     * changes.</p>
     */
    private class CheckedStateTracker implements ExtraRadioButtonMatrix.OnWidgetCheckedChangeListener {
        /**
         * isChecked is ignored; any state change makes this button the selected id.
         */
        public void onCheckedChanged(ExtraRadioButtonMatrix radioButton, boolean isChecked) {
            // prevent from infinite recursion while checking that case.
            if (mProtectFromCheckedChange) {
                return;
            }

            // The guard keeps the unchecking of the old button from recursing into this method.
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            int id = radioButton.getId();
            setCheckedId(id);
        }
    }


    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is -1.</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        public void onCheckedChanged(ExtraRadioGroupMatrix group, int checkedId);
    }
}
