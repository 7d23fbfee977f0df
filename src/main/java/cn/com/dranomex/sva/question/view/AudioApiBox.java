/*
 * Builds audio questions whose answer is a recorded file plus its recognised text. loadData
 * installs a file-extension filter in FileFilter, then each AudioApiOption launches
 * AudioApiTestActivity and picks up the outcome either from onActivityResult or from
 * shared-preference values left by the test screen. setPath converts an existing PCM file to WAV,
 * registers it with examManage and shows its path. getValue joins the shown path and text with
 * "%@&", and setAnswer splits them back. The static activeAudioNo, shared by all boxes, decides
 * which question may consume the shared-preference values.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.AudioApiTestActivity;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.PcmToWav;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

public class AudioApiBox extends QuestionBoxView {
    /**
     * Shared by every option of this box: each AudioApiOption constructor resets it to false,
     * setAnswer sets it true for a skipped restored answer, and getIsSkip reports it.
     */
    public boolean flag = false;

    @Override
    protected QuestionOption createOption(Option o) {
        return new AudioApiOption(o, getActionManage());

    }

    public AudioApiBox(Context context) {
        super(context);
    }

    private String strfront;

    /**
     * Extension spec that loadData trims, strips of its leading dot and splits into
     * FileFilter.CUSTOM_FILTER.
     */
    private String strhide;

    /**
     * Question number of the audio question whose test was started last; only that question reads
     * the shared-preference result values.
     */
    private static String activeAudioNo;



    public AudioApiBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioApiBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioApiBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question q, List<QuestionAnswer> as) {
        Log.e("index", "index="+3);
        strfront = "100";
        // substring(4,16) drops the leading "100;" of the 16-character literal, leaving
        // ".pcm|.ppp;10". After the leading dot is removed below, the split on "|." gives two
        // entries, "pcm" and "ppp;10".
        strhide = "100;.pcm|.ppp;10".substring(4,16);
        Log.e("strhide", "strhide="+strhide);

        if (strhide != null&&!strhide.equals("")) {
            strhide = strhide.trim();//去掉首尾空格

            if (strhide.startsWith(".")) {
                strhide = strhide.substring(1, strhide.length());
            }
            Log.e("strhide", "strhide="+strhide);
            String[] values = strhide.split("\\|\\.");
            Log.e("values", "values="+values.length);
            // CUSTOM_FILTER is a static field, so the array applies to every later user of
            // FileFilter until something assigns it again.
            FileFilter.CUSTOM_FILTER = values;
        }
        super.loadData(q, as);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }
    /**
     * Each option registers with examManage for activity results and recognises its own result by
     * the request code question number + 78. A test outcome arrives either directly in
     * onActivityResult or through the "dy" shared-preference keys "audiotuapitu1" (file path) and
     * "audiotuapitu2" (recognised text), which the fetch button and getValue read and then remove.
     */
    protected class AudioApiOption extends QuestionOption implements OnActivityResult {

        private TextView tv_startbutton;//开始测试
        private TextView tv_filebutton;//选择文件
        private TextView tv_bobutton;//判断是否在开始测试界面选择相应文件
        private TextView tv_starttext;//更改声音开始测试的标题
        private TextView tv_text;//声音开始测试的识别文本的标题
        private TextView tv_path;//声音识别文件的路径文本
        private EditText tv_edit;//识别的文本

        /**
         * 未开始
         */
        public static final int STATUS_None = 0;

        /**
         * 等待准备就绪 即开始倒计时或者等待说话
         */
        public static final int STATUS_WaitingReady = 2;

        /**
         * 准备完毕
         */
        public static final int STATUS_Ready = 3;

        /**
         * 说话中
         */
        public static final int STATUS_Speaking = 4;

        /**
         * 思考中 需要识别语音
         */
        public static final int STATUS_Recognition = 5;

        /**
         * 当前状态
         */
        private int status = STATUS_None;
        /**
         * Last stored audio path set by setPath; when it is non-empty, the start button asks
         * before starting a new recording.
         */
        private String filePath;
        /**
         * Host activity from examManage, used for the shared preferences, the dialog and the
         * launch intent.
         */
        private Context audioContext;

        public AudioApiOption(Option o, ActionManage manage) {
            super(o, manage);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_audioapi, null);
            flag=false;
            tv_startbutton = (TextView)rootView.findViewById(R.id.tv_audio_startbutton);
            tv_filebutton = (TextView)rootView.findViewById(R.id.tv_audio_filebutton);
            tv_bobutton = (TextView)rootView.findViewById(R.id.tv_audio_botainbutton);
            tv_starttext = (TextView)rootView.findViewById(R.id.tv_audio_starttext);
            tv_path = (TextView)rootView.findViewById(R.id.tv_audio_path);
            tv_text = (TextView)rootView.findViewById(R.id.tv_audio_text) ;
            tv_edit = (EditText)rootView.findViewById(R.id.tv_audio_edit);

            // Without this registration examManage would not pass test results to this option.
            examManage.registerOnActivityResult(this);
            audioContext = examManage.getActivity();
           // 判断是否在开始测试界面选择文件，并赋值
            tv_bobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("audioapi","1");
                    String te = (String) SharedPreferenceUtil.getData(audioContext, "dy","audiotuapitu2","");//通过页面选择
                    String path = (String) SharedPreferenceUtil.getData(audioContext, "dy","audiotuapitu1","");//通过页面选择
                    // The text and the path are handled independently, so text may appear without
                    // a path and the other way round; each value is removed after reading so it is
                    // applied only once.
                    if (te!= null&&!te.equals("")) {
                        SharedPreferenceUtil.removeData(audioContext, "dy", "audiotuapitu2");//清空。防止下一个声音调用上一个的值
                        te = te.replace("[", "").replace("]", "");//去掉方括号
                        Log.e("audioapi", "te:" + te);
                        tv_text.setVisibility(View.VISIBLE);//相应的文本控件显示，完善测试页面
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(te);

                    }

                    if (path != null&&!path.equals("")) {
                        SharedPreferenceUtil.removeData(audioContext, "dy", "audiotuapitu1");//清空。防止下一个声音调用上一个的值
                        Log.e("audioapi", "path:" + path);
                        tv_path.setVisibility(View.VISIBLE);//路径控件显示，填充路径值
                        setPath(path);
                    }
                }
            });
            //开始测试页面跳转通过相应题目的题目号+78来设定

            tv_startbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("AudioApiTestsss","question："+question.getQid());
                    if (null!=filePath&&!filePath.equals("")) {//判断是否重新录音
                        SweetAlertDialog mypDialog = new SweetAlertDialog(audioContext, SweetAlertDialog.NORMAL_TYPE);
                        mypDialog.setTitleText("请问是否重新录音?").setCancelText("取消").setConfirmText("重新录音")
                                .show();
                        mypDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // getValue only compares status with STATUS_None, so any non-zero
                                // value, here 1, marks that a test was started and lets getValue
                                // read the preference values.
                                status = 1;
                                // Recorded before launching so that getValue of any other audio
                                // question resets its own status and leaves the preference values
                                // to this one.
                                activeAudioNo = question.getNo();
                                tv_text.setVisibility(View.GONE);//全部清空
                                tv_path.setVisibility(View.GONE);
                                tv_edit.setVisibility(View.GONE);
                                Intent mIntent = new Intent(audioContext,
                                        AudioApiTestActivity.class);
                                // The request code is the trimmed question number plus 78; for
                                // example question "5" gives 83, and onActivityResult uses the
                                // same formula. A non-numeric question number makes parseInt throw
                                // NumberFormatException.
                                examManage.getActivity().startActivityForResult(mIntent, Integer.parseInt(question.getNo().trim())+78);//跳转到声音测试页面
                            }
                        });
                        mypDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                        mypDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();

                            }
                        });
                    } else {
                        // Same start sequence as the confirm button, without asking, because no
                        // audio has been stored yet.
                        status = 1;
                        activeAudioNo = question.getNo();
                        tv_text.setVisibility(View.GONE);
                        tv_path.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                        Intent mIntent = new Intent(audioContext,
                                AudioApiTestActivity.class);
                        examManage.getActivity().startActivityForResult(mIntent, Integer.parseInt(question.getNo().trim())+78);
                    }



                }
            });
        }

        @Override

        protected String getTitno() {
            return null;
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        @Override
        protected String getValue() {
            Log.e("audioapi","2222");//声音传值接口
            String str = "";
            // Example: question 3 starts a test, then question 4 does. activeAudioNo is now "4",
            // so question 3's status returns to STATUS_None and it no longer reads the shared
            // values.
            if (status != STATUS_None && !question.getNo().equals(activeAudioNo)) {
                status = STATUS_None;
            }
            if (status != STATUS_None) {//状态不为未开始时
                String te = (String) SharedPreferenceUtil.getData(audioContext, "dy","audiotuapitu2","");
                String path = (String) SharedPreferenceUtil.getData(audioContext, "dy","audiotuapitu1","");
                if (te!= null&&!te.equals("")) {
                    SharedPreferenceUtil.removeData(audioContext, "dy", "audiotuapitu2");
                    te = te.replace("[", "").replace("]", "");
                    Log.e("audioapi", "te:" + te);
                    tv_text.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_edit.setText(te);

                }

                if (path != null&&!path.equals("")) {
                    SharedPreferenceUtil.removeData(audioContext, "dy", "audiotuapitu1");
                    Log.e("audioapi", "path:" + path);
                    tv_path.setVisibility(View.VISIBLE);
                    setPath(path);
                }
            }

            // A value is produced only once a path is visible; otherwise the answer is an empty
            // string. The path text keeps its "源文件路径:" prefix, e.g. "源文件路径:/a/b.wav%@&hello", and
            // setPath strips that prefix when the answer is restored.
            if (tv_path.getVisibility() == View.VISIBLE) {

                str = tv_path.getText() + "%@&" + tv_edit.getText();
            }
          return str;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            if (answer != null) {
                Log.e("audioapi","answer:"+answer.toString());

                String str = answer.getValue();
                // String.split drops trailing empty strings, so "p%@&" gives one element and takes
                // the path-only branch, the same as a value with no separator.
                String[] values = str.split("%@&");
                if(values.length==2&&(values[1]!=null&&!values[1].equals(""))) {
                    setPath(values[0]);
                    tv_edit.setText(values[1]);
                    tv_path.setVisibility(View.VISIBLE);
                    tv_text.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.VISIBLE);
                }else {
                    setPath(values[0]);
                    tv_path.setVisibility(View.VISIBLE);
                }
                // flag is only set here and cleared in the constructor, so once a skipped answer
                // is restored, getIsSkip stays true for every option of this box.
                if (answer.isSkip())
                    flag = true;
                answer.setQid(getQid());
            }
        }

        /**
         * 设置语音文件路径 地址
         *
         * @param path
         */
        public void setPath(String path) {
            // Removes the display prefix so that a value taken back from tv_path, as setAnswer
            // does, points at the file.
            if (path.contains("源文件路径:")) {
                path = path.replace("源文件路径:", "");
            }
            // A path whose file does not exist leaves the view, filePath and the registered files
            // unchanged.
            if (new File(path).exists()) {
                String file = pcm2wav(path, FilePathTool.createAudioApiPathWav());
                tv_starttext.setText("开始识别");
                String questionId = question.getNo();
                // pcm2wav returns an empty string on failure. In that case the original PCM file
                // is registered and shown instead of the WAV.
                if (!file.equals("")) {
                    examManage.addFile(questionId, new FileBean(questionId, file, 3));
                    tv_path.setText("源文件路径:" + file);
                    filePath = file;
                } else {
                    NewToast.makeText("录音文件转码失败，已储存为.pcm原格式");
                    examManage.addFile(questionId, new FileBean(questionId, path, 3));
                    tv_path.setText("源文件路径:" + path);
                    filePath = path;
                }


            }

        }

        /**
         * Writes a WAV copy of the PCM source to destFile and returns destFile. Any exception from
         * the conversion yields an empty string, which setPath treats as failure.
         */
        private String pcm2wav(String soourcefile, String destFile) {
            Log.e("audioapi","pcmFilePath:"+soourcefile);
            Log.e("audioapi","wavFilePath:"+destFile);
            PcmToWav pcmToWav = new PcmToWav();

            try {
                pcmToWav.convertAudioFiles(soourcefile, destFile);
            } catch (Exception e) {
                return "";
            }

            return destFile;
        }



        /**
         * Every registered option receives each result; the request-code check keeps only the one
         * started by this question.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK
                    && requestCode == Integer.parseInt(question.getNo().trim())+78) {//获取声音测试页面返回的值

                    String str = data.getStringExtra("Audiostr");
                    JSONObject.parseObject(data.getStringExtra("AudioJson"));
                    String audioFile = data.getStringExtra("AudioFile");
                    Log.e("AudioApiTestsss", "str："+str);
                    if (str!= null&&!str.equals("")){
                        tv_text.setVisibility(View.VISIBLE);//当条件满足时，填充相应的文本框并设置显示
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_path.setVisibility(View.VISIBLE);
                        tv_edit.setText(str);
                        // The raw path is shown first. When the file exists, setPath replaces it
                        // with the prefixed path of the converted file; otherwise the text stays
                        // without the prefix.
                        tv_path.setText(audioFile);
                        if (audioFile != null && !audioFile.equals("")){
                            setPath(audioFile);//将声音路径文件穿到setPath方法里面去
                        }
                    }
            }

        }
    }
}
