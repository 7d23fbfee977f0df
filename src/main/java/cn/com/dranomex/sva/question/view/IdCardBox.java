/*
 * Lets the respondent photograph the front of an ID card, sends the photo to the OCR SDK, shows
 * the recognized fields and a preview, and stores everything as one semicolon-separated answer.
 * Tapping the image starts the camera through the exam manager's activity. The result comes back
 * to onActivityResult because each option registers itself with the exam manager. setPath then
 * records, recompresses and previews the photo, and recIDCard fills the card fields
 * asynchronously. setAnswer reverses getValue when a saved answer is loaded, and the outer flag
 * carries the skip state for getIsSkip.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.Tools;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class IdCardBox extends QuestionBoxView {
    /**
     * Shared by every option of this box: each new option sets it to false, and setAnswer sets it
     * to true when the saved answer was skipped.
     */
    public boolean flag = false;
    public IdCardBox(Context context) {
        super(context);
    }

    public IdCardBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IdCardBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        super.loadData(question, answers);
    }




    @Override
    protected QuestionOption createOption(Option option) {
        return new IdCardOption(option, getActionManage());
    }

    protected class IdCardOption extends QuestionOption implements OnActivityResult {
        /**
         * Marks camera results launched by this class; onActivityResult ignores results with any
         * other request code.
         */
        private static final int REQUEST_CODE_CAMERA = 102;
        private ImageView imageView;
        private ImageView ivOnIdCard;
        private TextView ivOnIdCardIdentify;
        /**
         * Photo file of the current answer and the seventh field of getValue; only setPath assigns
         * it.
         */
        protected String path;
        private boolean hasPhoto = false;
        /**
         * Output file of a camera launch still waiting for its result; startTakePhoto sets it and
         * onActivityResult clears it.
         */
        private String tempPath;
        private String name;
        private String idNumber;
        private String ethnic;
        private String gender;
        private String address;
        private String birthday;


        /**
         * Inflates the option's layout and resets the shared skip flag. It also registers with the
         * exam manager, because the camera result reaches the hosting activity first and is
         * forwarded from there.
         */
        public IdCardOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_idcard, null);
            flag = false;
            imageView = (ImageView)rootView.findViewById(R.id.ividcard);
             ivOnIdCard= (ImageView) rootView.findViewById(R.id.ivOnidcard);
            ivOnIdCardIdentify= (TextView) rootView.findViewById(R.id.ivOnidcard_pidentify);
            getExamManage().registerOnActivityResult(this);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a photo is present, retaking it needs a confirmation, since a new
                    // picture replaces the shown one.
                    if (hasPhoto){

                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否重新拍照")
                                .setCancelText("否")
                                .setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        startTakePhoto();
                                    }
                                })
                                .show();
                    }else {
                        startTakePhoto();
                    }
                }
            });
        }


        protected void startTakePhoto() {
            // A new timestamped file name is used for each launch, so earlier photos are not
            // overwritten.
            tempPath = FilePathTool.photoBasePath+ Tools.getTimeFormat()+".jpg";
            Intent intent=new Intent(getExamManage().getActivity(), CameraActivity.class);
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    new File(tempPath).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);

            // The launch goes through the activity held by the exam manager, because a view cannot
            // receive activity results itself.
            getExamManage().getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every registered receiver may see every result, so results with other request codes
            // are filtered out here.
            if (requestCode != REQUEST_CODE_CAMERA) {
                return;
            }
            // Only the option that launched the camera holds a tempPath; it is cleared on every
            // camera result so a later result for another option is not taken as this one's.
            String filePath=tempPath;
            tempPath = null;
            // A cancelled camera or a result with no pending path leaves the current photo and
            // fields unchanged.
            if (resultCode == Activity.RESULT_OK && filePath != null) {
                if (data != null) {
                    String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                    Log.e("tokenerror","filePath："+filePath);
                    // The photo is stored before OCR starts, so it is kept even when recognition
                    // fails.
                    setPath(filePath);
                    // The camera echoes the requested content type; only the front side is
                    // requested here, but a back-side result is also routed to OCR.
                    if (!TextUtils.isEmpty(contentType)) {
                        if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT,filePath);
                        } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_BACK,filePath);
                        }
                    }
                }
            }
        }


        /**
         * Builds the OCR request and handles the reply in a callback that runs after this method
         * returns. On error only a log line is written, and the fields keep their earlier values.
         */
        private void recIDCard(String idCardSide, String filePath) {
            IDCardParams param = new IDCardParams();
            param.setImageFile(new File(filePath));
            // 设置身份证正反面
            param.setIdCardSide(idCardSide);
            // 设置方向检测
            param.setDetectDirection(true);
            // 设置图像压缩质量
            param.setImageQuality(20);
            OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    if (result != null) {
                        // Concatenating with "" turns a field the SDK left null into the text
                        // "null".
                        name=result.getName()+"";
                        idNumber=result.getIdNumber()+"";
                        ethnic=result.getEthnic()+"";
                        gender=result.getGender()+"";
                        address=result.getAddress()+"";
                        birthday=result.getBirthday()+"";
                        // Shows all six fields on separate lines under the preview.
                        ivOnIdCardIdentify.setText("姓名："+result.getName()+"\n"+"身份证号:"+result.getIdNumber()+"\n"+"民族："+result.getEthnic()+"\n"+"性别:"+result.getGender()+"\n"+"住址："+result.getAddress()+"\n"+"出生日期:"+result.getBirthday());
                        ivOnIdCardIdentify.setVisibility(View.VISIBLE);
                        Log.e("tokenerror","result："+result.toString());
                    }
                }
                @Override
                public void onError(OCRError error) {
                    Log.e("tokenerror","error："+ error.toString());
                }
            });
        }




        @Override
        protected boolean getIsSkip() {
            return flag;
        }
        @Override
        protected void setCheck() {

        }
        @Override
        protected String getValue() {
            // Field order matches getTitle. For example, a name "A" with other fields set and path
            // /p/1.jpg gives "A;…;/p/1.jpg"; a field never filled appears as "null".
            return name+";"+idNumber+";"+ethnic+";"+gender+";"+address+";"+birthday+";"+path;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        protected String getTitno() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // A null or empty value skips the restore, but the skip flag and qid are still handled
            // below.
            String temp = answer != null ? answer.getValue() : null;
            Log.e("viewListtostring","value"+temp);
            if(temp!=null && !temp.equals("")){
                // The card fields are restored from a seven-field value, and the photo and preview
                // only if its file still exists. A value without seven fields is used as a whole path.
                String[] parts = temp.split(";", 7);
                if (parts.length == 7) {
                    name = parts[0];
                    idNumber = parts[1];
                    ethnic = parts[2];
                    gender = parts[3];
                    address = parts[4];
                    birthday = parts[5];
                    temp = parts[6];
                }
                File tempFile =new File(temp);
                Log.e("viewListtostring","file.exists():"+tempFile.exists());
                if (tempFile.exists()){  //大家注意这里，如果答案对应的图片文件不存在，那么就不会加载
                    // setPath registers the file again and recompresses it on every restore.
                    setPath(temp);
                }
            }
                // Only a skipped answer changes the flag; it is never set back to false here.
                if (answer != null && answer.isSkip()) {
                    flag = true;
                }
                if (answer != null) {
                    answer.setQid(getQid());
                }

        }

        /**
         * Registers the photo with the exam manager under the question number. It then overwrites
         * the file with a JPEG at quality 50, decoded at most about 1920x1080, and shows a smaller
         * decode as the preview. If the decode returns null, compress throws, the outer catch
         * swallows it, and the preview stays as before.
         */
        private void setPath(String filepath) {
            String imgttile=question.getNo();
            path=filepath;
            getExamManage().addFile(imgttile,new FileBean(imgttile,path,FileBean.TYPE_IMG));
            Bitmap bitmap;
            try
            {
                bitmap = ratio(path, 1920.0f, 1080.0f);
                //压缩图片
                try
                {
                    Log.e("bitmapimage","bit5");
                    FileOutputStream fo = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG,50,fo);
                    Log.e("bitmapimage","bit6");
                    fo.flush();
                    fo.close();
                    Log.e("bitmapimage","bit7");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This second decode reads the file that was just rewritten above, not the
                // original capture.
                Bitmap bm = ratio(path, 680.0f, 400.0f);
                ivOnIdCard.setImageBitmap(bm);
            }
            catch (Exception e)
            {

            }
        }

        /**
         * Reads only the image bounds first, then decodes with an integer sample size. The size is
         * the larger side divided by its limit, truncated. For example, 4000x3000 against 1920
         * gives 4000/1920 = 2.08, so be = 2. A square image matches neither branch and is decoded
         * at full size.
         */
        public Bitmap ratio(String imagePath, float ww, float hh)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 只读取图片尺寸
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            // 读取图片长宽大小
            BitmapFactory.decodeFile(imagePath, options);
            options.inJustDecodeBounds = false;
            int be = 1;//be=1表示不缩放
            int w = options.outWidth;
            int h = options.outHeight;
            if (w > h && w > ww)
            {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (options.outWidth / ww);
            } else if (w < h && h > hh)
            {// 如果高度高的话根据高度固定大小缩放
                be = (int) (options.outHeight / hh);
            }
            if (be <= 0)
            {
                be = 1;
            }

            options.inSampleSize = be;// 设置缩放比例
            return BitmapFactory.decodeFile(imagePath, options);
        }

        @Override
        protected String getTitle() {
            // Column names in the same order as the fields of getValue.
            return "姓名;身份证号;民族;性别;住址;出生日期;路径";
        }

    }


}
