/*
 * A question view that lets the user pick one file from device storage and registers it with the
 * action manager as an upload. loadData reads the question's data string as "<max MB>;<extension
 * list>". It keeps the number in strfront and turns the extensions into the file selector's global
 * custom filter. Tapping the upload button opens a file selector dialog, and the chosen path goes
 * through setPath. setPath stores the path in the box, shows it and adds a FileBean under the
 * question number. checkAnswer then rejects a file whose size exceeds the limit before the
 * parent's own checks run.
 */
package cn.com.dranomex.sva.question.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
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
import cn.com.dranomex.sva.utils.FileSizeUtil;
import cn.com.dranomex.sva.utils.fileselector.FileSelectorDialog;
import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadBox extends QuestionBoxView {
    protected FileConfig fileConfig;
    /**
     * Selected file path, shared by every option of this box; an empty string means nothing has
     * been chosen yet.
     */
    protected String path = "";
    protected String[] fileFilter = new String[]{};
    /**
     * Shared by all options of the box: each option's constructor resets it to false, and a
     * restored answer marked as skipped sets it to true.
     */
    public boolean flag = false; //是否跳题
    /**
     * Extension list taken from the part after the first ";" of the question data, with any
     * leading "." removed.
     */
    private String strhide;
    /**
     * Size limit in MB taken from the part before the first ";"; checkAnswer compares the file
     * size against it.
     */
    private String strfront;
    protected class FileUploadOption extends QuestionOption {
        private TextView tv_uploadfile, tv_selectuploadfile;//上传文件按钮
        private TextView tv_showuploadfile;//显示所选文件路径

        public FileUploadOption(Option option, ActionManage manage) {
            super(option, manage);

            rootView = (ViewGroup) inflate(getContext(), R.layout.question_fileupload, null);
            flag = false;

            tv_uploadfile = (TextView) rootView.findViewById(R.id.tv_uploadfile);
            tv_selectuploadfile= (TextView) rootView.findViewById(R.id.tv_selectuploadfile);
            tv_showuploadfile = (TextView) rootView.findViewById(R.id.tv_showuploadfile);

            tv_uploadfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rebuilds the selector filter from strhide each time the dialog opens,
                    // because FileFilter.CUSTOM_FILTER is a static field that other boxes may have
                    // overwritten since loadData.
                    if (strhide!=null && !strhide.equals("")){
                        strhide = strhide.trim();
                        if (strhide.startsWith(".")){
                            strhide = strhide.substring(1, strhide.length());
                        }
                        Log.e("strhide","strhide="+strhide);
                        // Splitting on "|." turns "jpg|.jpeg|.png" into ["jpg", "jpeg", "png"].
                        String[] values = strhide.split("\\|\\.");
                        Log.e("values","values="+values.length);
                        FileFilter.CUSTOM_FILTER=values;

                    }
                    //文件选择器配置
                    fileConfig = new FileConfig();
                    fileConfig.filterModel = 10;
                    // Browsing starts in external storage but may climb up to the filesystem root.
                    fileConfig.startPath= Environment.getExternalStorageDirectory().getPath();
                    fileConfig.rootPath = "/";

                    final FileSelectorDialog fileSelectorDialog = new FileSelectorDialog();
                    fileSelectorDialog.setOnSelectFinish(new FileSelectorDialog.OnSelectFinish() {
                        @Override
                        public void onSelectFinish(ArrayList<String> fileList) {

                            // Only the first selected file is used; if nothing was selected, path
                            // keeps its previous value, and that value is still shown and
                            // registered again below.
                            if(fileList!=null&&fileList.size()>0){
                                path=fileList.get(0);
                                tv_showuploadfile.setVisibility(View.VISIBLE);

                            }
                            tv_showuploadfile.setText("路径为："+path);
                            setPath(path);
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The config is handed to the dialog through its arguments bundle, which is
                    // why FileConfig must be Serializable.
                    bundle.putSerializable("fileConfig", fileConfig);
                    fileSelectorDialog.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = examManage.getActivity().getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fileSelectorDialog.show(fragmentTransaction, "fileDialog");

                }
            });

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
        public void setAnswer(QuestionAnswer ans) {
            // A stored path is restored only if that file still exists on the device; otherwise
            // the option stays empty, though the skip flag and qid are still applied.
            String path=ans.getValue();
            Log.e("value","value="+path);
            if (path!=null && !path.equals("") && new File(path).exists()){
                setPath(path);
            }
            if(ans!=null && ans.isSkip()){
                flag = true;
            }
            if (ans != null) {
                ans.setQid(getQid());
            }
        }

        @Override
        protected void setCheck() {
        }


        /**
         * Besides updating the shown path, registers the file with examManage under this
         * question's number. The extension test is case-sensitive, so "photo.JPG" is registered as
         * the non-image type.
         */
        private void setPath(String path){
            String no = question.getNo();
            FileUploadBox.this.path=path;
            Log.e("path","path="+FileUploadBox.this.path);
            // An image is sent as FileBean.TYPE_IMG, any other file as type 3
            if (FileUploadBox.this.path.endsWith(".jpg") || FileUploadBox.this.path.endsWith(".jpeg") || FileUploadBox.this.path.endsWith(".gif") || FileUploadBox.this.path.endsWith(".png")) {
                examManage.addFile(no, new FileBean(no, FileUploadBox.this.path, FileBean.TYPE_IMG));
            }else{
                examManage.addFile(no, new FileBean(no, FileUploadBox.this.path, 3));
            }
            tv_showuploadfile.setVisibility(View.VISIBLE);
            tv_showuploadfile.setText("路径为："+FileUploadBox.this.path);
        }

        @Override
        protected String getTitno() {
            return null;
        }
    }

    public FileUploadBox(final Context context) {
        super(context);
    }

    public FileUploadBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FileUploadBox(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileUploadBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new FileUploadOption(option,getActionManage());
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        Log.e("question","question="+question.toString());
        //获取上传文件类型
        String fileData = question.getData();
        Log.e("fileData","fileData="+fileData);
        // A missing or empty data string falls back to a 100 MB limit and a fixed list of media
        // and office extensions.
        if (fileData==null || fileData.equals("")){
            fileData = "100;.jpg|.jpeg|.gif|.bmp|.png|.mp3|.wma|.avi|.mp4|.rmvb|.mpg|.3gp|.wmv|.amr|.mov|.rar|.m4a|.ogg|.wav|.pcm|.doc|.docx|.xlsx|.ppp;10";
        }
        String[] values = new String[0];
        // Without a ";" neither strfront nor strhide is set here, so no size limit is applied and
        // the filter keeps whatever value it had before.
        if (fileData.contains(";")){
            int index = fileData.indexOf(";");
            Log.e("index","index="+index);
            if (fileData.length()>index){
                strfront = fileData.substring(0, index);//获取前面的数字
            }
            if (fileData.length()>index+1){
                strhide = fileData.substring(index+1, fileData.length());
                Log.e("strhide","strhide="+strhide);
                if (strhide!=null && !strhide.equals("")){
                    strhide = strhide.trim();//去掉空格
                    if (strhide.startsWith(".")){
                        strhide = strhide.substring(1, strhide.length());//去掉开头的“.”
                    }
                    Log.e("strhide","strhide="+strhide);
                    values = strhide.split("\\|\\.");
                    Log.e("values","values="+values.length);
                    FileFilter.CUSTOM_FILTER=values;
                }
            }


        }
        super.loadData(question, answerList);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        //判断上传的文件是否小于设置的大小（strfront）

        //文件不为空判断大小
        if (path!=null && !path.equals("")){
            //获取文件大小（MB）
            double fileSize = FileSizeUtil.getFileOrFilesSize(path, 3);
            Log.e("fileSize","fileSize="+fileSize);

            if (strfront!=null && !strfront.equals("")){
                // A limit such as "100" rejects a file measured at 100.5 MB. A strfront that is
                // not an integer makes parseInt throw NumberFormatException rather than
                // QuestionException.
                if (fileSize>Integer.parseInt(strfront)){
                    throw new QuestionException("请上传小于"+strfront+"MB");
                }
            }
        }
        // The size check comes first, so an oversized file is reported before any of the parent's
        // checks run.
        super.checkAnswer();
    }

}
