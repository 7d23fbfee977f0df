/*
 * A question box whose options record audio. Each RecordOption inflates a start/stop layout and
 * drives a MediaRecorderAudio. Start stops any running recorder, records to a fresh path and, on
 * success, registers that file with examManage under the question number as file type 3. Stop ends
 * the recording and re-enables start as a re-record button. setAnswer restores a stored recording
 * only if its file still exists. getValue returns the box's path field, which starts as an empty
 * string.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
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

public class RecordBox extends QuestionBoxView {
    /**
     * Skip state shared by all options of this box; each option's constructor resets it and
     * setAnswer sets it for a skipped answer.
     */
    public boolean flag = false;

    /**
     * 构造函数
     */
    public RecordBox(Context context) {
        super(context);
    }

    public RecordBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecordBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordBox(Context context, AttributeSet attrs, int defStyle,
                     int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    private String strfront;
    private String strhide;

    protected FileConfig fileConfig;
    /**
     * Returned as the value of every RecordOption in this box.
     */
    protected String path = "";
    protected String[] fileFilter = new String[0];

    protected class RecordOption extends QuestionOption
    {
        private String audioPath;
        private MediaRecorderAudio mediaRecorderAudio;

        private TextView tv_startrecord;
        private TextView tv_stoprecord;


        @Override
        protected void setCheck() {

        }

        /**
         * Stop starts disabled and is enabled only after a recording starts, so it cannot be
         * pressed before a recorder exists.
         */
        public RecordOption(Option option, ActionManage am  ) {
            super(option, am);
            this.rootView = (ViewGroup) View.inflate(getContext(),
                    R.layout.question_record, null);


            flag = false;
            tv_startrecord = (TextView) this.rootView.findViewById(R.id.tv_startrecord);
            tv_stoprecord = (TextView) this.rootView.findViewById(R.id.tv_stoprecord);
            tv_stoprecord.setEnabled(false);
            tv_startrecord.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // Any running recorder is stopped before it is replaced, so re-recording does
                    // not leave the previous recorder running.
                    if(mediaRecorderAudio!=null){
                        mediaRecorderAudio.stopRecord();
                    }

                    // Each start gets a new file path. A re-recording writes a new file and
                    // registers it again under the same question number.
                    audioPath = FilePathTool.createAudioPath();
                    // 设置要录制的文件的存储地址
                    mediaRecorderAudio = new MediaRecorderAudio(audioPath);
                    // 开始录音
                    if (mediaRecorderAudio.startRecord()) {
                        NewToast.makeText(examManage.getActivity(), "录音开始");
                        tv_startrecord.setEnabled(false);
                        tv_stoprecord.setEnabled(true);
                        // The file is registered only when recording actually started; on failure
                        // an error dialog is shown and the buttons keep their state.
                        setPath(audioPath);
                    } else {
                        new SweetAlertDialog(examManage.getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("失败")
                                .setContentText("录音开启失败")
                                .setConfirmText("确定")
                                .show();
                    }
                }
            });

            tv_stoprecord.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Stopping only acts on a recorder that exists. Start comes back with the
                    // label "re-record" so the user can record again.
                    if (mediaRecorderAudio != null) {
                        mediaRecorderAudio.stopRecord();
                        tv_startrecord.setEnabled(true);
                        tv_startrecord.setText("重新录音");
                        NewToast.makeText("录音停止");

                    }

                }
            });

        }

        /**
         * Stops any recording in progress before restoring. A stored path is registered only when
         * its file exists: a path whose file was deleted adds nothing. A skipped answer sets the
         * box-wide flag, and the answer is tagged with this option's qid.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (mediaRecorderAudio != null) {
                mediaRecorderAudio.stopRecord();
                NewToast.makeText( "录音停止");
            }
            String v = answer.getValue();
            Log.e("value","value="+v);
            if (v != null && !v.equals("")) {
                File files=new File(v);
                boolean flg=files.exists();
                    if(flg) {
                        setPath(v);
                    }
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null) {
                answer.setQid(getQid());
            }
        }
        //设置路径
        private void setPath(String filters) {
            String questionNo = question.getNo();
            examManage.addFile(questionNo, new FileBean(questionNo, filters, 3));
        }


        /**
         * Returns the box-level path, not this option's audioPath.
         */
        @Override
        protected String getValue() {
            return path;
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        /**
         * Reports the skip flag shared by the whole box.
         */
        @Override
        protected boolean getIsSkip(){
            return flag;
        }
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new RecordOption(option, getActionManage());
    }

    @Override
    public void loadData(final Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }

}
