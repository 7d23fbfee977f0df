/*
 * Builds a question box whose options each show a record/stop toggle button. Starting a recording
 * writes audio to a freshly created path and registers that file with examManage under the
 * question number. Stopping it shows the path and offers a re-recording. Restoring a saved answer
 * stops any active recorder, re-registers the stored file if it still exists, and carries over the
 * skip state. The flag field belongs to the box, so it is shared by all of its options: each
 * option constructor clears it and any restored skipped answer sets it.
 */
package cn.com.dranomex.sva.question.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.MediaRecorderAudio;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.List;

/**
 * Option views are created by the base class through createOption; loadData and checkAnswer only
 * delegate to it.
 */
public class RecordTestBox extends QuestionBoxView {
    protected String path = "";
    protected String[] fileFilter = new String[0];
    protected FileConfig fileConfig;
    private String strfront;
    private String strhide;
    /**
     * Box-wide skip state. It is cleared whenever a RecordTestOption is built and set by
     * setAnswer; every option of this box reports it through getIsSkip.
     */
    public boolean flag = false;
    public RecordTestBox(Context context) {
        super(context);
    }

    public RecordTestBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTestBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordTestBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new RecordTestOption(option, getActionManage());
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }

    /**
     * Each instance owns at most one MediaRecorderAudio at a time. The recording field tracks
     * which half of the toggle the next tap performs.
     */
    protected class RecordTestOption extends QuestionOption {
        //录音
        private MediaRecorderAudio mediaRecorderAudio;
        private String audioPath;
        private TextView tv_button;
        private TextView tv_path;
        private TextView tv_text;
        private boolean recording = false;

        public RecordTestOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (ViewGroup) inflate(getContext(), R.layout.question_record_test, null);
            // Resets the skip flag shared by the whole box, so building a later option also clears
            // a skip restored for an earlier one.
            flag = false;
            tv_button = (TextView) rootView.findViewById(R.id.tv_record_button);
            tv_text = (TextView) rootView.findViewById(R.id.tv_record_text);
            tv_path = (TextView) rootView.findViewById(R.id.tv_record_path);
            tv_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while recording stops it. Any other tap starts a new recording.
                    if (recording) {
                        recording = false;
                        // The stop branch only changes the UI when a recorder exists, so the path
                        // label appears only after a real recorder has been stopped.
                        if (mediaRecorderAudio != null) {
                            mediaRecorderAudio.stopRecord();
                            NewToast.makeText("录音停止");
                            tv_button.setBackground(getResources().getDrawable(R.drawable.startrecord));
                            tv_text.setText("重新录音");
                            tv_path.setText("录音路径:" + audioPath);
                            tv_path.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The state flips to recording before start is attempted, so it stays true
                        // even if startRecord fails below.
                        recording = true;
                        // Releases any previous recorder before it is replaced, so an old
                        // recording cannot keep running unreferenced.
                        if (mediaRecorderAudio != null) {
                            mediaRecorderAudio.stopRecord();
                        }
                        // Each start asks for a new path, so re-recording writes a separate file
                        // instead of overwriting the earlier one.
                        audioPath = FilePathTool.createAudioPath();
                        mediaRecorderAudio = new MediaRecorderAudio(audioPath);
                        if (mediaRecorderAudio.startRecord()) {
                            tv_path.setVisibility(View.GONE);
                            NewToast.makeText( examManage.getActivity(), "录音开始");
                            // The file is registered only after startRecord reports success. A
                            // failed start registers nothing and shows the error dialog instead.
                            setPath(audioPath);
                            tv_button.setBackground(getResources().getDrawable(R.drawable.stoprecord));
                            tv_text.setText("停止录音");
                        } else {
                            new SweetAlertDialog(examManage.getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("失败")
                                    .setContentText("录音开启失败")
                                    .setConfirmText("确定")
                                    .show();
                        }
                    }
                }
            });
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected boolean getIsSkip() {
            // Returns the box-level flag, not a value kept per option.
            return flag;
        }

        /**
         * Returns the box-level path field, which starts as an empty string, not this option's
         * audioPath.
         */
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
            // Stops any recording in progress before loading a stored answer, so a live recorder
            // does not outlive the restore.
            if (mediaRecorderAudio != null) {
                mediaRecorderAudio.stopRecord();
                NewToast.makeText("录音停止");
            }
            String value = answer.getValue();
            Log.e("value","value="+value);
            // Only a non-empty value naming a file that exists is re-registered. An empty value or
            // a deleted file leaves nothing registered for this question.
            if(value!=null&&!value.equals("")&&(new File(value)).exists()) {
                setPath(value);
            }
            if(answer!=null&&answer.isSkip()) {
                flag=true;
            }
            // Tags the answer with this option's qoId, so the answer is keyed by option while the
            // file is keyed by the question number.
            if(answer!=null)
                answer.setQid(getQid());
        }

        /**
         * The parameter shadows the box-level path field, which is left unchanged. The file is
         * registered under question.getNo() with type code 3.
         */
        private void setPath(String path) {
            String qid = question.getNo();

            examManage.addFile(qid, new FileBean(qid, path, 3));
        }

        @Override
        protected String getTitno() {
            return null;
        }
    }
}
