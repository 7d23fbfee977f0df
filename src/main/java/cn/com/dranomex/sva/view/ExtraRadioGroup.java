package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dranomex.sva.utils.ViewIdGenerator;

/**
 * 设置按钮的关联，可以保证同时只选中某一按钮
 */
public class ExtraRadioGroup extends LinearLayout {

    /**
     * -1 means nothing is checked; the same value clears the selection in check.
     */
    private int mCheckedId = -1;    //保存被选中按钮的id
    private ExtraRadioButton.OnWidgetCheckedChangeListener mChildOnCheckedChangeListener;   //对哪一个按钮的动作监听
    private PassThroughHierarchyChangeListener mPassThroughListener;    //通知人事变化
    private OnCheckedChangeListener mOnCheckedChangeListener;   //再定义监听
    /**
     * Set while the group unchecks the old button, so the resulting child callback does not change
     * mCheckedId again.
     */
    private boolean mProtectFromCheckedChange = false;  //是否屏蔽子按钮选中状态的回调

    public ExtraRadioGroup(Context context) {
        super(context);
        init();
    }

    public ExtraRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化值
     */
    private void init() {
        /**按钮直线排序*/
        setOrientation(LinearLayout.VERTICAL);
        // The hierarchy listener is installed on super so that every added child is hooked to the
        // tracker.
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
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
        if (child instanceof ExtraRadioButton) {
            final ExtraRadioButton button = (ExtraRadioButton) child;
            // A button that is already checked when added becomes the selection, and any earlier
            // checked button is unchecked.
            if (button.isChecked()) {
                /**在开始实际更改子项的选中状态时禁用对子项侦听器的回调。*/
                mProtectFromCheckedChange = true;
                // The unchecking runs with the guard set so the tracker ignores the callback it
                // causes.
                if (mCheckedId != -1) {
                    /**如果checkId不是初始值，则必须对自己的值进行sets传递给checkallow在setuncheck回调中的子选中侦听器*/
                    setCheckedStateForView(mCheckedId, false);
                }
                /**数据修改就启动侦听器*/
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        // The button is added only after mCheckedId is updated, so the group listener sees the new
        // id before the child exists in the hierarchy.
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
            // Checking an id that is already selected does nothing; -1 always clears the old
            // selection.
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }

            if (id != -1) {
                // An id that is not an ExtraRadioButton in this subtree is skipped, but it is
                // still stored as the checked id.
                setCheckedStateForView(id, true);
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
        // findViewById searches this whole subtree, so ids must be unique inside the group.
        View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof ExtraRadioButton) {
            ((ExtraRadioButton) checkedView).setChecked(checked);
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
            // Only direct ExtraRadioButton children are hooked; other views pass through
            // untouched.
            if (parent == ExtraRadioGroup.this && child instanceof ExtraRadioButton) {
                int id = child.getId();
                /**子视图没有ID时生成一个*/
                if (id == View.NO_ID) {

                    // A child with no id gets one, because the group tracks the selection by id.
                    id = ViewIdGenerator.generateViewId();
                    child.setId(id);
                }
                ((ExtraRadioButton) child).setOnWidgetCheckedChangeListenr(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            // Removal detaches the tracker so a removed button no longer updates this group.
            if (parent == ExtraRadioGroup.this && child instanceof ExtraRadioButton) {
                ((ExtraRadioButton) child).setOnWidgetCheckedChangeListenr(null);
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
    private class CheckedStateTracker implements ExtraRadioButton.OnWidgetCheckedChangeListener {
        /**
         * The isChecked value is not read: any change on a button, even to unchecked, makes that
         * button the selected id.
         */
        public void onCheckedChanged(ExtraRadioButton radioButton, boolean isChecked) {
            // prevent from infinite recursion while checking that case.
            if (mProtectFromCheckedChange) {
                return;
            }

            // The guard stops the unchecking of the old button from entering this method again.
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
        public void onCheckedChanged(ExtraRadioGroup group, int checkedId);
    }
}
