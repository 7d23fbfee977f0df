/*
 * A radio cell for a matrix-style question, built on an ExtraRadioButtonMatrix. The constructor
 * sizes the cell, chooses one of the border drawables from a position code, and adds a text box
 * when the option asks for one. The answer value is the option number while checked. The title
 * carries the typed text, or a marker string when the text is required but empty.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.DensityUtil;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.view.ExtraRadioButtonMatrix;

public class RadioOption extends QuestionOption {
    public ExtraRadioButtonMatrix radioButton;

    /**
     * Holds the re argument of the constructor; getTitle reads it only for options with a text
     * box.
     */
    private boolean required;//为 true 时，输入框为空会在标题后附加标记

    /**
     * The cell width comes from the option's width in dp when that is set, or from the
     * size_matrrix250 dimension otherwise; the height always matches the parent. Example: width
     * "40" becomes dip2px(40) pixels. A non-numeric width makes parseInt throw.
     */
    public RadioOption(Option option, ActionManage am, Context context, int setBackground, boolean re) {
        super(option, am);
        required = re;
        radioButton = (ExtraRadioButtonMatrix) View.inflate(context, R.layout.question_extra_radio1, null);
        LinearLayout.LayoutParams up;
        if (option.getWidth() != null && !option.getWidth().equals("")) {
            up = new LinearLayout.LayoutParams(DensityUtil.dip2px(SvaApplication.getContext(), Integer.parseInt(option.getWidth())), LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            up = new LinearLayout.LayoutParams(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250), LinearLayout.LayoutParams.MATCH_PARENT);
        }
        radioButton.setLayoutParams(up);
        radioButton.setGravity(Gravity.CENTER);

        // Codes 1 and 5 both use the no-bottom-and-right border, 2 drops only the bottom, 3 drops
        // only the right, and any other code draws the full border.
        if (setBackground == 1) {
            radioButton.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
        } else if (setBackground == 2) {
            radioButton.setBackgroundResource(R.drawable.matrixborder_nobottom);
        } else if (setBackground == 3) {
            radioButton.setBackgroundResource(R.drawable.matrixborder_noright);
        } else if (setBackground == 5) {
            radioButton.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
        } else {
            radioButton.setBackgroundResource(R.drawable.matrixborder);
        }
        loadData(option);
    }

    protected void loadData(Option option) {
        Log.e("666", "666");
        if (option.getTextbox() != null && option.getTextbox().equals("1")) {
            radioButton.addExtra(ExtraRadioButtonMatrix.EXTRA_TEXT);
        }
        Log.e("555", "555");
    }

    @Override
    protected void setCheck() {

    }

    @Override
    protected boolean getIsSkip(){
        // A matrix cell never reports a skip, unlike the radio options inside RadioBox.
        return false;
    }

    @Override
    protected String getValue() {
        return radioButton.isChecked() ? option.getNo() : null;
    }

    @Override
    protected String getTitno() {
        return option.getTitno();
    }

    @Override
    protected String getTitle() {
        Log.e("etOptionExtra", "option.getTextbox()" + option.getTextbox());
        Log.e("etOptionExtra", "option." + option.toString());
        // Example: title "A" with text "x" gives "A:x". With empty text and required true, the
        // literal "question.null.extra.true" is appended directly, giving
        // "Aquestion.null.extra.true".
        if (option.getTextbox() != null && option.getTextbox().equals("1")) {
            Log.e("etOptionExtra:", "radioButton.getExtraEditText():" + radioButton.getExtraEditText());
            Log.e("etOptionExtra:", "re:" + required);
            if (!radioButton.getExtraEditText().equals("")) {
                return option.getTitle() + ":" + radioButton.getExtraEditText();
            } else {
                if (required) {
                    return option.getTitle() + "question.null.extra.true";
                } else {
                    return option.getTitle();
                }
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
    public boolean execAction() {
        // The base action runs only for a checked cell.
        return radioButton.isChecked() ? super.execAction() : false;
    }

    @Override
    public ViewGroup getView() {
        return radioButton;
    }

    /**
     * Checks the cell when the stored value equals this option's number and leaves it unchanged
     * otherwise.
     */
    @Override
    public void setAnswer(QuestionAnswer answer) {

        Log.e("matrixboxview", "option.answer:" + option.getNo());
        String v = answer.getValue();
        if (v != null && v.equals(option.getNo())) {
            radioButton.setChecked(true);
        }
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }
}
