/*
 * Builds a signature question in which each option has an inline SignatureView with save and clear
 * buttons, instead of a separate activity. Saving writes the drawing to a PNG path fixed when the
 * option is built, registers it as an image file under the question number, and makes it the
 * option's value. Clearing wipes the canvas, removes that question's file, and empties the value.
 * Restored answers whose file exists are registered the same way as a saved signature.
 */
package cn.com.dranomex.sva.question.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SignatureTestBox extends QuestionBoxView {

    public SignatureTestBox(Context context) {
        super(context);
    }

    public SignatureTestBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignatureTestBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignatureTestBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Caches the box title as a String. It is refreshed on each call of GetPhotoBoxTitly.
     */
    public String questionTitly = "";//试题标题
    /**
     * Reads tvTitle when called, so an option's file name contains whatever title is shown at the
     * time the option is constructed.
     */
    public String GetPhotoBoxTitly() {

        questionTitly = (String) tvTitle.getText();
        return questionTitly;
    }

    public boolean flag = false;

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new SignatureTestOption(option, getActionManage());
    }

    /**
     * temppath is where saves are written. path is the registered value: null until a save or
     * restore, and empty after a clear.
     */
    protected class SignatureTestOption extends QuestionOption implements OnActivityResult {

        private TextView saveButton, clearButton;
        protected String path, temppath;
        private boolean hasPhoto = false;
        private SignatureView signatureView;

        public SignatureTestOption(Option option, ActionManage actionManage) {
            super(option, actionManage);

            rootView = (ViewGroup) inflate(getContext(), R.layout.question_signaturetest, null);
            //文件路径和文件名
            temppath = FilePathTool.signatureBasePath + GetPhotoBoxTitly() + Tools.getTimeFormat()
                    + ".png";
            flag = false;
            saveButton = (TextView) rootView
                    .findViewById(R.id.iv_signature_save_test);
            clearButton = (TextView) rootView
                    .findViewById(R.id.iv_signature_clear_test);
            signatureView = (SignatureView) rootView.findViewById(R.id.signature_view_test);
            //保存
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getTouched gates saving, so an untouched canvas only shows a toast and
                    // registers nothing.
                    if (signatureView.getTouched()) {
                        try {
                            signatureView.save(temppath);
                            NewToast.makeText("签名保存成功");
                            // Registration happens only after save returns normally. On
                            // IOException the trace is printed, no toast is shown, and the
                            // previous path stays.
                            setPath(temppath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        NewToast.makeText("您没有签名");
                    }
                }
            });
            //清空
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    signatureView.clear();
                    // Clearing also drops the registered file and resets the value, so a cleared
                    // pad reports an empty value.
                    removePath();
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value = answer.getValue();
            // A restored value is registered only when it names an existing file. temppath is not
            // changed, so a later save still writes to the constructed path.
            if (value != null && !value.equals("") && (new File(value)).exists()) {
                Log.e("Signature","value;"+value);
                setPath(value);
            }
            if (answer != null && answer.isSkip())
                flag = true;
            if (answer != null)
                answer.setQid(getQid());
        }

        /**
         * Sets the value returned by getValue and registers it as an image under the question
         * number.
         */
        private void setPath(String path) {
            String qid = question.getNo();
            this.path = path;
            Log.e("Signature","toto;"+qid);
            examManage.addFile(qid, new FileBean(qid, this.path, FileBean.TYPE_IMG));
            hasPhoto = true;
        }

        /**
         * Removes the file by question number through examManage.removeFile and resets the value
         * to the empty string.
         */
        private void removePath() {
            String qid = question.getNo();
            this.path ="";
            Log.e("Signature","toto;"+qid);
            examManage.removeFile(qid);
            hasPhoto = false;
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getTitno() {
            return null;
        }
    }


}
