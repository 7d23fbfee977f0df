/*
 * Builds the same checked-change wiring as ExtraRadioButton, but for a matrix row: the indicator
 * is sized from the matrrix60 dimensions and the text box sits to the right of the button instead
 * of beneath it. Every constructor runs init, which adds the button and installs a handler that
 * reports to the group listener first, then toggles the text box, then fires the text-box and
 * multi-select callbacks. addExtra needs the button id created in init. ExtraRadioGroupMatrix
 * hooks its tracker in through setOnWidgetCheckedChangeListenr when the button is added to it.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.DensityUtil;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.ViewIdGenerator;

import com.bumptech.glide.Glide;

/**
 * matrix组合选择控件
 */
public class ExtraRadioButtonMatrix extends RelativeLayout {

    private Context mContext;
    private RadioButton mRadioButton;   //带有判断是否可选的RadioButton

    private OnWidgetCheckedChangeListener mListener;    //选中按钮的监听
    private OnWidgetCheckedChangeListener2 mListener2;  //对编辑框的监听
    private OnWidgetCheckedChangeListener3 mListener3;  //RadioButton在开启或者禁止状态都会被调用————————适配多选

    private LayoutParams lp;    //布局参数
    private EditText mEditText; //编辑框

    private ImageView mImageView;  //图片

    private int mRadioId = 0;//标记RadioID的 变量
    /**
     * Set by addExtra(EXTRA_IMAGE); unlike ExtraRadioButton, text box placement never consults it.
     */
    private int mImageId = 0;//标记IMAGEid的 变量

    /**
     * 构造器（1）
     *
     * @param context
     */
    public ExtraRadioButtonMatrix(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 构造器（2）
     *
     * @param context
     */
    public ExtraRadioButtonMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    /**
     * 构造器（3）
     *
     * @param context
     */
    public ExtraRadioButtonMatrix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

    }


    /**
     * 初始化——第一次调用（3）
     */
    private void init() {
        mRadioButton = new RadioButton(mContext);
        mRadioId = ViewIdGenerator.generateViewId();
        // These params are used only for the button; addExtra later overwrites the field with new
        // params for each extra.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        /**去除选择框*/
        mRadioButton.setButtonDrawable(new BitmapDrawable(((Bitmap) null)));
        /**添加drawable*/
        Drawable drawable = getResources().getDrawable(R.drawable.ques_radio_select);
        if (drawable != null) {
            // setCompoundDrawables needs explicit bounds; the dimension values are truncated to
            // whole pixels.
            drawable.setBounds(0, 0, (int) (SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60width)),
                    (int) (SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60height)));
            mRadioButton.setCompoundDrawables(drawable, null, null, null);
        }

        // The id is set before addView so addExtra's RIGHT_OF and BELOW rules can refer to it.
        mRadioButton.setId(mRadioId);
        addView(mRadioButton, lp);
        // Fires on every state change, including calls from setChecked. mListener is skipped
        // while unset; a parent ExtraRadioGroupMatrix sets it on add.
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /**监听回调选中按钮*/
                if (mListener != null) {
                    // Passes the wrapper so ExtraRadioGroupMatrix reads the id it assigned to the
                    // wrapper.
                    mListener.onCheckedChanged(ExtraRadioButtonMatrix.this, isChecked);
                }

                // Visibility follows the checked state; hiding keeps the typed text in the
                // EditText.
                if (isChecked && mEditText != null) {/**选中按钮，显示编辑框*/
                    mEditText.setVisibility(VISIBLE);
                } else if (!isChecked && mEditText != null) {/**未选中按钮，隐藏编辑框*/
                    mEditText.setVisibility(GONE);
                }

                // Runs after the visibility update, so it fires only on a change to checked with a
                // text box present.
                if (mListener2 != null && mEditText != null && mEditText.getVisibility() == VISIBLE) {
                    /**监听回调编辑框*/
                    mListener2.onChecked2();
                }
                // Fires for both checked and unchecked changes.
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
        // Unknown ids add nothing; repeated calls add new views while the fields point only to the
        // newest.
        switch (id) {
            case EXTRA_IMAGE:
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The image goes under the button while the text box goes to its right, so both
                // anchor on the button and never on each other.
                lp.addRule(BELOW, mRadioId);
                mImageView = new ImageView(mContext);
                mImageId = ViewIdGenerator.generateViewId();
                mImageView.setId(mImageId);
                addView(mImageView, lp);
                break;
            case EXTRA_TEXT:
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // With MATCH_PARENT width the box fills the rest of the row to the right of the
                // button.
                lp.addRule(RIGHT_OF, mRadioId);/**在RadioButton右边*/
                mEditText = new EditText(mContext);
                mEditText.setSingleLine(true);
                // setTextSize(float) below reads its argument as scaled pixels, so the value
                // DensityUtil.px2dip derives from size_matrrix16 is applied in sp.
                mEditText.setHint("请输入内容");
                /**字体大小*/
                mEditText.setTextSize(DensityUtil.px2dip(SvaApplication.getContext(), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix16)));
                /**初始化时隐藏编辑框*/
                mEditText.setVisibility(GONE);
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
        // The inner RadioButton calls its listener only when the state changes, so setting the
        // current state fires nothing; ExtraRadioGroupMatrix unchecks the previous choice through
        // this method.
        mRadioButton.setChecked(checked);
    }

    /**
     * 设置RadioButton是否可用
     *
     * @param enable true or false
     */
    @Override
    public void setEnabled(boolean enable) {
        // Only the inner button changes; the layout and any text box keep their own enabled state.
        mRadioButton.setEnabled(enable);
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
            // Returns text even while the box is hidden; null when no text extra was added.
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
            // Null until addExtra(EXTRA_TEXT) has run.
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
            // Does nothing without an image extra; Glide loads the url asynchronously.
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
        // ExtraRadioGroupMatrix sets its tracker here on add and null on removal, replacing any
        // value set by hand.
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
         * Receives the wrapper and its new state before the text box visibility changes.
         */
        void onCheckedChanged(ExtraRadioButtonMatrix extraRadioButton, boolean isChecked);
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
