/*
 * Wraps a RadioButton inside a RelativeLayout so a choice can carry an optional image or
 * single-line text box placed beneath it. Every constructor runs init, which builds the button
 * with a custom left-hand indicator and installs the one checked-change handler that drives
 * everything else. That handler first tells the group-level listener, then shows the text box when
 * checked and hides it otherwise, then fires the text-box and multi-select callbacks. addExtra
 * must run after construction because it anchors new views to the button's generated id. Checking,
 * enabling and label text all act on the inner button, not on the layout.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.ViewIdGenerator;

import com.bumptech.glide.Glide;

/**
 * radioButton的自定义View
 */
public class ExtraRadioButton extends RelativeLayout {

    /**
     * Used to create the child views and as the Glide context in setExtraImageUrl.
     */
    private Context mContext;
    private RadioButton mRadioButton;   //带有判断是否可选的RadioButton

    private OnWidgetCheckedChangeListener mListener;    //选中按钮的监听
    private OnWidgetCheckedChangeListener2 mListener2;  //对编辑框的监听
    private OnWidgetCheckedChangeListener3 mListener3;  //RadioButton在开启或者禁止状态都会被调用————————适配多选

    private LayoutParams lp;    //布局参数
    private EditText mEditText; //编辑框

    private ImageView mImageView;  //图片

    /**
     * Generated in init; addExtra uses it as the anchor for its BELOW rules.
     */
    private int mRadioId = 0;//标记RadioID的 变量
    /**
     * Stays 0 until addExtra(EXTRA_IMAGE) runs; addExtra(EXTRA_TEXT) checks it to decide whether
     * the text box goes under the image or under the button.
     */
    private int mImageId = 0;//标记IMAGEid的 变量

    /**
     * 构造器（1）
     *
     * @param context
     */
    public ExtraRadioButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 构造器（2）
     *
     * @param context
     */
    public ExtraRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    /**
     * 构造器（3）
     *
     * @param context
     */
    public ExtraRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

    }


    /**
     * 初始化——第一次调用（3）
     */
    private void init() {
        mRadioButton = new RadioButton(mContext);
        /**去除选择框*/
        mRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Replaces the transparent drawable with an empty BitmapDrawable, so no standard indicator
        // is drawn; the ques_radio_select drawable set as a left compound drawable below takes its
        // place.
        mRadioButton.setButtonDrawable(new BitmapDrawable(((Bitmap) null)));

        /**添加drawable*/
        Drawable drawable = getResources().getDrawable(R.drawable.ques_radio_select);
        if (drawable != null) {
            // setCompoundDrawables does not use intrinsic size, so bounds are set explicitly from
            // the two dimension resources, truncated to whole pixels.
            drawable.setBounds(0, 0, (int) (SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70width)),
                    (int) (SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix70height)));
            mRadioButton.setCompoundDrawables(drawable, null, null, null);
        }

        // Gap in pixels between the indicator drawable and the label text.
        mRadioButton.setCompoundDrawablePadding(18);
        mRadioId = ViewIdGenerator.generateViewId();
        mRadioButton.setId(mRadioId);
        /**字体大小*/
        mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.home_textSize11));
        /**字体颜色*/
        mRadioButton.setTextColor(this.getResources().getColor(R.color.question_box_textlefttit));
        // Added with no layout rules, so it sits at the top-left and every extra is positioned
        // relative to it.
        addView(mRadioButton);
        // Runs for every checked-state change, whether the user tapped or setChecked was called.
        // mListener is skipped while unset; a parent ExtraRadioGroup sets it when the button is added.
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /**监听回调选中按钮*/
                if (mListener != null) {
                    // Passes this wrapper, not the inner RadioButton, so ExtraRadioGroup reads the
                    // wrapper's id, which it assigns in onChildViewAdded when missing.
                    mListener.onCheckedChanged(ExtraRadioButton.this, isChecked);
                }
                // The text box exists only after addExtra(EXTRA_TEXT); hiding it keeps its text,
                // so getExtraEditText still returns it.
                if (isChecked && mEditText != null) {/**选中按钮，显示编辑框*/
                    mEditText.setVisibility(VISIBLE);
                } else if (!isChecked && mEditText != null) {/**未选中按钮，隐藏编辑框*/
                    mEditText.setVisibility(GONE);
                }
                Log.e("222", "onCheckedChanged:");
                // Checked after the visibility update, so this fires only when the button has just
                // become checked and a text box exists; unchecking never reaches it.
                if (mListener2 != null && mEditText != null && mEditText.getVisibility() == VISIBLE) {
                    Log.e("111", "onCheckedChanged:");
                    /**监听回调编辑框*/
                    mListener2.onChecked2();
                }
                // Unlike mListener2, this fires for both checked and unchecked changes.
                if (mListener3 != null) {
                    /**监听回调固定——适配多选*/
                    mListener3.onChecked3(isChecked);
                }
            }
        });

    }


    /**
     * 额外部件（可能是imageview或者是edittext）,在init执行之后才能调用
     *
     * @param id EXTRA_IMAGE 或 EXTRA_TEXT
     */
    public void addExtra(int id) {
        // Any other id adds nothing. Each call creates a new view and overwrites the field, so a
        // repeated call leaves the earlier view in the layout but out of reach of the getters.
        switch (id) {
            case EXTRA_IMAGE:
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(BELOW, mRadioId);
                mImageView = new ImageView(mContext);
                mImageId = ViewIdGenerator.generateViewId();
                mImageView.setId(mImageId);
                addView(mImageView, lp);
                break;
            case EXTRA_TEXT:
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Order matters: after addExtra(EXTRA_IMAGE) the box sits under the image, but if
                // text is added first, the later image is also anchored below the button and both
                // take the same spot.
                if (mImageId == 0) {
                    /**如果没有图片，编辑框在按钮下面*/
                    lp.addRule(BELOW, mRadioId);
                } else {
                    /**如果存在图片，编辑框在图片的下面*/
                    lp.addRule(BELOW, mImageId);
                }
                mEditText = new EditText(mContext);
                mEditText.setSingleLine(true);
                mEditText.setHint("请输入内容");
                /**初始化时隐藏编辑框*/
                mEditText.setVisibility(GONE);
                /**字体大小*/
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.home_textSize11));
                addView(mEditText, lp);
                break;
        }
    }

    /**
     * 返回RadioButton是否被选中
     *
     * @return true or false
     */
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        // RadioButton only calls its listener when the state actually changes, so setting the
        // current state fires no callbacks; otherwise the full handler from init runs.
        mRadioButton.setChecked(checked);
    }

    /**
     * 设置RadioButton是否可用
     *
     * @param enable true or false
     */
    @Override
    public void setEnabled(boolean enable) {
        // Only the inner button changes; super.setEnabled is not called, so the layout and any
        // text box keep their own enabled state.
        mRadioButton.setEnabled(enable);
    }

    public void setVis(int vis) {
        // INVISIBLE and any other value are ignored, and only the inner button is hidden, so
        // extras keep their visibility.
        if (vis == View.GONE) {
            mRadioButton.setVisibility(View.GONE);
        } else if (vis == View.VISIBLE) {
            mRadioButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置RadioButton的文本标签
     *
     * @param text 文本
     */
    public void setText(String text) {
        mRadioButton.setText(text);
    }

    /**
     * 获取编辑框里的文本
     *
     * @return 文本
     */
    public String getExtraEditText() {
        if (mEditText != null) {
            // Returns text even while the box is hidden; null, not an empty string, when no text
            // extra was added.
            return mEditText.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 获取编辑框
     *
     * @return EditText
     */
    public EditText getExtraEdit() {
        if (mEditText != null) {
            return mEditText;
        } else {
            return null;
        }
    }

    /**
     * 设置额外图片的URL
     *
     * @param url 用于imageview加载图片的链接
     */
    public void setExtraImageUrl(String url) {
        if (mImageView != null) {
            // Does nothing unless addExtra(EXTRA_IMAGE) ran first; Glide loads the url
            // asynchronously into the view.
            Glide.with(mContext).load(url).into(mImageView);
        }
    }

    /*========监听回调======================================*/
    /**
     * 外部调用的方法，建立监听
     *
     * @param listener 外部创建的对象
     */
    public void setOnWidgetCheckedChangeListenr(OnWidgetCheckedChangeListener listener) {
        // ExtraRadioGroup calls this with its tracker when the button is added and with null on
        // removal, so a value set by hand is replaced once the button joins a group.
        mListener = listener;
    }

    /**
     * 外部调用的方法，按钮选中且编辑框显示时回调
     *
     * @param listener 外部创建的对象
     */
    public void setOnWidgetCheckedChangeListenr2(OnWidgetCheckedChangeListener2 listener) {
        mListener2 = listener;
    }

    public void setOnWidgetCheckedChangeListenr3(OnWidgetCheckedChangeListener3 listener) {
        mListener3 = listener;
    }


    /*=======接口回调=======*/
    /**
     * 使用接口回调——通知监听者用户点击哪个按钮
     */
    public interface OnWidgetCheckedChangeListener {
        /**
         * Receives the wrapper and its new state before the text box visibility is updated.
         */
        void onCheckedChanged(ExtraRadioButton extraRadioButton, boolean isChecked);
    }

    /**
     * 使用接口回调——通知监听者用户点击该按钮,可能要打开软键盘
     */
    public interface OnWidgetCheckedChangeListener2 {
        /**
         * Called only when the state turns checked and a text box is present.
         */
        void onChecked2();
    }

    /**
     * 使用接口回调——通知监听者该按钮是否被选中
     */
    public interface OnWidgetCheckedChangeListener3 {

        /**
         * Called on every checked-state change with the new state.
         */
        void onChecked3(boolean isChecked);

    }

    /**
     * 类常量，表示添加类型
     */
    public static final int EXTRA_IMAGE = 0;
    /**
     * Any int other than these two is ignored by addExtra.
     */
    public static final int EXTRA_TEXT = 1;

}
