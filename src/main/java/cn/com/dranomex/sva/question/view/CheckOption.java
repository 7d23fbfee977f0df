/*
 * Shows one checkbox option of a question, with an optional extra text box and an optional image.
 * Either constructor inflates a layout: the plain one, or the matrix variant that also takes a
 * listener. It then calls loadData, which binds the views, replaces the checkbox glyph with a
 * compound drawable, and wires a check listener that toggles the text box and forwards the option
 * number to the matrix listener. The overridden accessors depend on the check state: getValue,
 * execAction and execSkip report the option only while it is checked. getTitle appends the typed
 * extra text, or a marker when a required extra is empty.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.bumptech.glide.Glide;

public class CheckOption extends QuestionOption {
    public android.widget.CheckBox checkBox;
    public EditText etOptionExtra;
    private android.widget.ImageView ivOptionExtra;
    private CheckBox.OnChildOptionCheckedListener checkedListener;
    /**
     * Read only by getTitle; the matrix constructor never sets it, so it stays false there.
     */
    private boolean required = false;

    public CheckOption(Option option, ActionManage examManage, Context context, boolean required) {
        super(option, examManage);
        rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
        loadData(context);
        // Set after loadData, which never reads it, so the order does not matter for getTitle.
        this.required = required;
    }

    public CheckOption(Option option, ActionManage examManage, Context context, CheckBox.OnChildOptionCheckedListener checkedListener) {
        super(option, examManage);
        this.rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_juzhen, null);
        loadData(context);
        // Stored after loadData has registered the check listener; the listener reads this field
        // on every change, so any check event after construction reaches it.
        this.checkedListener = checkedListener;
    }

    protected void loadData(Context context) {
        checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
        ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);
        etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);


        // A BitmapDrawable with a null bitmap removes the platform check glyph, so only the left
        // compound drawable set below shows the state.
        checkBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        Drawable drawable = SvaApplication.getContext().getResources().getDrawable(R.drawable.ques_check_select);

        if (drawable != null) {
            // setCompoundDrawables uses these bounds as given: left and top are 6, and right and
            // bottom come from the two dimension resources.
            drawable.setBounds(6, 6, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxwidth), (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixdxheight));
            checkBox.setCompoundDrawables(drawable, null, null, null);
            checkBox.setCompoundDrawablePadding(18);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The null test covers a layout with no et_option_extra view, for which
                // findViewById returns null. The box shows whenever the option is checked and has
                // any non-null textbox value, while getTitle only reads it when that value is "1".
                if (etOptionExtra != null) {
                    //如果被选中且有输入框
                    if (isChecked && option.getTextbox() != null) {
                        etOptionExtra.setVisibility(View.VISIBLE);
                    } else {
                        etOptionExtra.setVisibility(View.GONE);
                    }
                }
                if (checkedListener != null) {
                    // Fires on both checking and unchecking, passing the option number and the new
                    // state.
                    checkedListener.onOptionChecked(option.getNo(), isChecked);
                }
            }
        });

        // With no image the image view keeps the visibility the layout gives it.
        if (option.getImg() != null) {
            addOptionImg(context);
        }
    }

    private void addOptionImg(Context context) {
        ivOptionExtra.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(option.getImg())
                .into(ivOptionExtra);
    }


    @Override
    protected boolean getIsSkip() {
        return false;
    }

    @Override
    protected void setCheck() {

    }

    @Override
    protected String getValue() {

        // Unchecked options yield null, so they contribute no value.
        return checkBox.isChecked() ? option.getNo() : null;
    }

    @Override
    public boolean execAction() {
        // An unchecked option never runs the base action and returns false.
        return checkBox.isChecked() ? super.execAction() : false;
    }

    @Override
    protected String getTitle() {
        Log.e("cehckExtra", "option.getTextbox()" + option.getTextbox());
        Log.e("cehckExtra", "option." + option.toString());
        // Example with title "Other": typed "blue" gives "Other:blue". An empty box with required
        // true gives "Otherquestion.null.extra.true", with the marker appended directly and no
        // separator. An empty box with required false gives "Other".
        if (option.getTextbox() != null && option.getTextbox().equals("1")) {
            Log.e("cehckExtra:", "re:" + required);
            //如果需要额外填空
            if (etOptionExtra.getText().toString().equals("")) {
                if (required == true) {
                    return option.getTitle() + "question.null.extra.true";
                } else {
                    return option.getTitle();
                }
            } else {
                return option.getTitle() + ":" + etOptionExtra.getText().toString();
            }
        } else {
            return option.getTitle();
        }
    }

    @Override
    protected String getQid() {
        return option.getQoId();
    }

    @Override
    protected String getTitno() {
        return option.getTitno();
    }

    @Override
    public boolean execSkip() {
        // The inverse of execAction: a checked option never skips, and an unchecked one defers to
        // the base class.
        return checkBox.isChecked() ? false : super.execSkip();
    }

    @Override
    public void setAnswer(QuestionAnswer answer) {
        // A null answer leaves the option unchecked.
        if (answer != null && option.getNo().equals(answer.getValue()))
            this.checkBox.setChecked(true);

        boolean isSkip = answer == null ? false : answer.isSkip();

        if (answer != null) {
            // setAnswer only ever checks the box, so a non-matching answer leaves the current
            // state. Any non-null answer is tagged with this option's qoId.
            answer.setQid(this.getQid());
        }
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }
}
