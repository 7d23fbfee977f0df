/*
 * Builds a signature question in which each option launches SignatureActivity and then shows the
 * resulting PNG. The target file path is fixed when the option is constructed, from the signature
 * base directory and a time-formatted stamp. When a result with code 100 arrives, that path is
 * registered as an image file under the question number and displayed, and hasPhoto is set. After
 * that, the start button asks for confirmation before signing again. A restored answer whose file
 * exists replaces the path and is displayed the same way.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.SignatureActivity;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.Tools;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

public class SignatureBox extends QuestionBoxView {

    public SignatureBox(Context context) {
        super(context);
    }

    public SignatureBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignatureBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignatureBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Box-wide skip state, shared by all options. Each option constructor clears it and setAnswer
     * sets it for a skipped answer.
     */
    public boolean flag=false;

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new SignatureOption(option, getActionManage());
    }

    /**
     * path is both the expected output file and the reported answer value. hasPhoto decides
     * whether the start button asks for confirmation before re-signing.
     */
    protected class SignatureOption extends QuestionOption implements OnActivityResult {

        private TextView startButton;
        protected String path;
        private ImageView signatureImage;
        private boolean hasPhoto = false;

        public SignatureOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (ViewGroup) inflate(getContext(), R.layout.question_signature, null);
            //文件路径和文件名
            path = FilePathTool.signatureBasePath + Tools.getTimeFormat()
                    + ".png";
            flag=false;
            startButton = (TextView) rootView
                    .findViewById(R.id.iv_signature_start);
            signatureImage = (ImageView) rootView.findViewById(R.id.ivOnSignature);
            //签名
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a signature has been registered, a tap first asks whether to sign
                    // again. Declining leaves the current image and path in place.
                    if (hasPhoto) {
                        new SweetAlertDialog(getContext(),SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否重新签名")
                                .setCancelText("否")
                                .setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startSignature();
                                    }
                                })
                                .show();
                    } else {
                        startSignature();
                    }
                }
            });
        }

        protected void startSignature() {
            // The intent carries no extras. The result handler registers the path chosen in the
            // constructor rather than anything returned by the activity.
            Intent intent = new Intent(getContext(),
                    SignatureActivity.class);
            // Request code 12 is passed to examManage; onActivityResult below does not check it.
            examManage.startActivity(intent, 12);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.i("value", "req");
            // Only result code 100 counts as a completed signature. Any other code leaves the
            // path, image and hasPhoto unchanged.
            if (resultCode == 100) {
                setPath(path);
            }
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
            // A restored value is used only if it is non-empty and the file exists. Otherwise the
            // constructor-generated path stays as the value.
            if (value != null && !value.equals("") && (new File(value)).exists()) {
                setPath(value);
            }
            if(answer!=null&&answer.isSkip())
                flag=true;
            if(answer!=null)
                answer.setQid(getQid());
        }

        /**
         * Assigns the field so that getValue reports the same file that was registered and
         * displayed. A new BitmapUtils with auto-rotation enabled is made on each call.
         */
        private void setPath(String path) {
            String qid = question.getNo();

            this.path = path;
            examManage.addFile(qid, new FileBean(qid, this.path, FileBean.TYPE_IMG));
            BitmapUtils bitmapUtils = new BitmapUtils(getContext());
            bitmapUtils.configDefaultAutoRotation(true);
            bitmapUtils.display(signatureImage, this.path);
            // From here on, the start button shows the re-sign confirmation dialog.
            hasPhoto = true;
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
