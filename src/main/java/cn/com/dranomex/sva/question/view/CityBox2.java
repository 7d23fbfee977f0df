/*
 * A question whose option takes a photo with the camera and shows it. Each PhotoOption registers
 * with the action manager for activity results. Tapping the image starts a capture to a
 * timestamped file under FilePathTool.photoBasePath, asking first if a photo already exists. A
 * TAKE_PHOTO result is accepted only while that option's capture flag is set. setPath stores the
 * path as the option's value, records a FileBean with the manager under the question number, and
 * displays the image. A restored answer reuses its path only if that file still exists locally.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.PickPhotoUtil;
import cn.com.dranomex.sva.utils.Tools;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

public class CityBox2 extends QuestionBoxView {
    public CityBox2(Context context) {
        super(context);
    }

    public CityBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityBox2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CityBox2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each PhotoOption construction resets it, a restored answer marked as skipped sets it to
     * true, and getIsSkip returns it.
     */
    public boolean flag = false;

    @Override
    public void loadData(Question question, List<QuestionAnswer> answerList) {
        super.loadData(question, answerList);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new PhotoOption(option, getActionManage());
    }

    protected class PhotoOption extends QuestionOption implements OnActivityResult {

        /**
         * photoCode is not used by the handler, which only reacts to request code PickPhotoUtil.TAKE_PHOTO.
         */
        protected int photoCode = 111;

        /**
         * Set only by setPath; it decides whether a tap asks for confirmation before retaking.
         */
        private boolean hasPhoto = false;

        public PhotoOption(Option option, ActionManage manage) {
            super(option, manage);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_photo, null);
            flag = false;
            imageView = (ImageView) rootView.findViewById(R.id.ivPhoto);

            CityBox2.this.examManage.registerOnActivityResult(this);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhoto) {
                        // Tapping an existing photo offers to retake it.
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否重新拍照").setCancelText("否").setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startTakePhoto();
                                    }
                                })
                                .show();
                    } else {
                        startTakePhoto();
                    }
                }
            });
        }

        @Override
        protected boolean getIsSkip() {
            return flag;
        }

        private ImageView imageView;

        /***
         * 拍照
         */
        protected void startTakePhoto() {

            // tempPath is built from the photo base path and the current formatted time, and is
            // used as the capture's output file.
            tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + ".jpg";

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));

            // Marks a capture in progress so that a PickPhotoUtil.TAKE_PHOTO result is only accepted after this option
            // started it.
            isTakePhoto = true;
            // PickPhotoUtil starts the capture from the activity, writing to tempPath. The result
            // comes back through the registered onActivityResult.
            PickPhotoUtil.getInstance().takePhoto(CityBox2.this.examManage.getActivity(), "tempPhoto", tempPath);
        }


        private String tempPath;
        private boolean isTakePhoto = false;

        protected String path;

        @Override
        protected void setCheck() {
        }

        @Override
        protected String getValue() {
            // Holds the path of the last accepted photo, or null before any photo.
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // The answer value is treated as a local file path; if it is empty or the file is
            // gone, the option stays without a photo.
            String url = answer.getValue();

            if (url != null && !url.equals("")) {
                //如果存在本地文件，则为修改的旧答案
                if (new File(url).exists()) {
                    setPath(url);
                }
            }

            if (answer != null && answer.isSkip()) {
                flag = true;
            }

            if (answer != null) {
                answer.setQid(this.getQid());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only OK results count. Every PhotoOption is registered and all share the TAKE_PHOTO
            // code, so isTakePhoto decides which option takes the photo.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PickPhotoUtil.TAKE_PHOTO:
                        if (isTakePhoto) {
                            setPath(tempPath);
                            // Cleared so that a later TAKE_PHOTO result from another option's
                            // capture is not applied here as well.
                            isTakePhoto = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void setPath(String path) {
            // The file is keyed by the question number rather than the option id, and both the
            // FileBean and addFile use that key.
            String qid = question.getNo();
            this.path = path;

            /***===放进文件集合中===***/
            FileBean fileBean = new FileBean(qid, this.path, FileBean.TYPE_IMG);
            CityBox2.this.examManage.addFile(qid, fileBean);

            // A new BitmapUtils is made on each call, with auto-rotation turned on, and it loads
            // the image at path into the view.
            BitmapUtils bitmapUtil = new BitmapUtils(getContext());
            bitmapUtil.configDefaultAutoRotation(true);
            bitmapUtil.display(imageView, this.path);

            hasPhoto = true;
        }
    }
}
