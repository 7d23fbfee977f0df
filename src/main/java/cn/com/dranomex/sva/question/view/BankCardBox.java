/*
 * Builds a question answered by photographing a bank card. Tapping the image launches the OCR
 * camera in bank-card mode with a timestamped output path. The result is routed back through
 * examManage to onActivityResult, which compresses and registers the photo through setPath and
 * then sends the same file to OCR bank card recognition. The recognised number, type and bank are
 * kept in fields and shown in a label. getValue joins them with the path, separated by ";", and
 * setAnswer splits such a value back.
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
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BankCardBox extends QuestionBoxView {
    /**
     * Shared by every option of this box: each BankCardOption constructor resets it to false, a
     * skipped restored answer sets it true, and getIsSkip reports it.
     */
    public boolean flag = false;

    public BankCardBox(Context context) {
        super(context);
    }

    public BankCardBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankCardBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BankCardBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void loadData(Question q, List<QuestionAnswer> as) {

        super.loadData(q, as);
    }
    @Override
    protected QuestionOption createOption(Option o) {
        return new BankCardOption(o, getActionManage());
    }

    /**
     * Each option registers for activity results and accepts only REQUEST_CODE_BANKCARD, which is
     * fixed at 103. Two bank card questions on one screen both receive the same result, so only the
     * option with a pending shot (non-null tempPath) handles it; tempPath is cleared on every bank
     * card result.
     */
    protected class BankCardOption extends QuestionOption  implements OnActivityResult {
        private ImageView ivOnIdCard;
        private TextView ivOnIdCardIdentify;
        private ImageView imageView;
        /**
         * Card number, bank name and card type are filled by recBank or restored by setAnswer;
         * they stay null until then.
         */
        private String cardNumber;
        private String cardbank;
        private String cardtype;

        private String tempPath;
        /**
         * Stored image path, used as the fourth field of getValue.
         */
        protected String path;
        private boolean hasPhoto = false;

        private static final int REQUEST_CODE_BANKCARD = 103;


        public BankCardOption(Option o, ActionManage manage) {
            super(o, manage);
            // Reuses the question_idcard layout: ividcard is the tap target, ivOnidcard shows the
            // picture and ivOnidcard_pidentify shows the recognised text.
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_idcard, null);
            flag = false;
            imageView = (ImageView) rootView.findViewById(R.id.ividcard);
            ivOnIdCard = (ImageView) rootView.findViewById(R.id.ivOnidcard);
            ivOnIdCardIdentify = (TextView) rootView.findViewById(R.id.ivOnidcard_pidentify);
            examManage.registerOnActivityResult(this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhoto) {
                        SweetAlertDialog mypDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
                        mypDialog.setTitleText("是否重新拍照").setCancelText("否").setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        startTakePhoto();
                                    }
                                }).show();
                    } else
                        startTakePhoto();
                }
            });
        }
        protected void startTakePhoto() {
            // The timestamped target path is kept in tempPath until the result arrives; the camera
            // is told to write the photo there.
            tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + ".jpg";
            Intent cameraIntent = new Intent(examManage.getActivity(),
                    CameraActivity.class);
            cameraIntent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    new File(tempPath).getAbsolutePath());
            // The bank card content type selects the camera mode and comes back in the result,
            // where it decides whether recognition runs.
            cameraIntent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_BANK_CARD);
            examManage.getActivity().startActivityForResult(cameraIntent, REQUEST_CODE_BANKCARD);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE_BANKCARD) {
                return;
            }
            // tempPath is taken and cleared before the result is checked. A cancelled shot
            // therefore leaves no pending path, and a second bank card option, whose tempPath is
            // null, ignores the result.
            String picturePath = tempPath;
            tempPath = null;
            if (resultCode == Activity.RESULT_OK && data != null && picturePath != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                Log.e("tokenerror", "filePath："+ picturePath);
                // setPath runs before recBank, so recognition reads the file after it has been
                // downscaled and recompressed in place.
                setPath(picturePath);

                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_BANK_CARD.equals(contentType)) {
                        recBank(picturePath);
                    }
                }

            }


        }

        private void recBank(String picturePath) {
            BankCardParams param = new BankCardParams();
            param.setImageFile(new File(picturePath));
            // Recognition is asynchronous: the listener fills the card fields and the label when
            // it returns, and a getValue call made earlier still sees the previous values.
            OCR.getInstance(getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(final BankCardResult result) {
                    if (result != null) {
                      cardNumber = result.getBankCardNumber();
                       cardbank = result.getBankName();
                        // Type mapping: "Debit" shows 借记卡, "Credit" shows 信用卡, and anything else
                        // shows 未知.
                        if (result.getBankCardType().equals("Debit")){
                            cardtype ="借记卡";
                        }else if (result.getBankCardType().equals("Credit")){
                            cardtype ="信用卡";
                        }else {
                            cardtype ="未知";
                        }
                        ivOnIdCardIdentify.setText("卡号：" + result.getBankCardNumber() + "\n发卡行:" + result.getBankName() + "\n类型：" + cardtype);
                        ivOnIdCardIdentify.setVisibility(View.VISIBLE);
                        Log.e("tokenerror", "result："+ result.toString());
                    }
                }

                @Override
                public void onError(OCRError error) {
                    // On error only a log line is written; the card fields keep their previous
                    // values.
                    Log.e("tokenerror", "error："+ error.toString());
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
            // Fields are joined in the order given by getTitle. Fields never filled are rendered
            // by string concatenation as "null", e.g. a photo without recognition gives
            // "null;null;null;/p/x.jpg".
            return cardNumber+";"+cardtype+";"+cardbank+";"+path;

        }

        @Override
        protected String getTitle() {
            return "卡号;卡类型;所属银行;路径";
        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        /**
         * The card fields are restored from a four-field value; the image path only if the file
         * still exists. A value without four fields is used as a whole path.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            String str = answer != null ? answer.getValue() : null;
            Log.e("viewListtostring","value"+str);
            if (str != null&&!str.equals("")) {
                // The limit of 4 keeps any ';' inside the path in the last part. For example,
                // "6222;借记卡;BankName;/a/b.jpg" restores all four fields and the path "/a/b.jpg".
                String[] parts = str.split(";", 4);
                if (parts.length == 4) {
                    cardNumber = parts[0];
                    cardtype = parts[1];
                    cardbank = parts[2];
                    str = parts[3];
                }
                File file = new File(str);
                Log.e("viewListtostring","file.exists():"+file.exists());

                // setPath rewrites the file, so a path whose file is gone is skipped while the
                // card fields are still restored.
                if (file.exists()) {
                    setPath(str);
                }
            }

            if (answer != null && answer.isSkip())
                flag = true;
            if (answer != null) {
                answer.setQid(getQid());
            }
        }
        /**
         * 设置图片文件路径，压缩后保存并显示
         *
         * @param path 图片路径
         */
        private void setPath(String path) {
            String qId = question.getNo();
            // The path is registered before compression. If decoding or writing fails, the
            // exception is swallowed, the file stays registered and the thumbnail is not updated.
            this.path=path;
            examManage.addFile(qId, new FileBean(qId, this.path, FileBean.TYPE_IMG));
            try {

                // Downsamples to roughly 1920x1080 and overwrites the same file as JPEG quality
                // 50. The bitmap is fully decoded before the FileOutputStream truncates the file.
                Bitmap bitmap = ratio(this.path, 1920.0f, 1080.0f);
                try {
                    Log.e("bitmapimage","bit5");
                    FileOutputStream out = new FileOutputStream(this.path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    Log.e("bitmapimage","bit6");
                    out.flush();
                    out.close();
                    Log.e("bitmapimage","bit7");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Decodes the recompressed file again at a smaller target for the on-screen
                // preview.
                bitmap = ratio(this.path, 680, 400);
                ivOnIdCard.setImageBitmap(bitmap);//显示压缩后的图片
            } catch (Exception e) {
            }


        }


        /**
         * 根据给定的宽和高计算采样率并解码图片
         *
         * @param path
         *            图片路径
         * @param pixelW
         *            目标宽
         * @param pixelH
         *            目标高
         * @return new Bitmap
         */

        public Bitmap ratio(String path, float pixelW, float pixelH) {

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            opts.inJustDecodeBounds = true;

            opts.inPreferredConfig = Bitmap.Config.ALPHA_8;

            BitmapFactory.decodeFile(path, opts);

            opts.inJustDecodeBounds = false;

            float w = opts.outWidth;

            float h = opts.outHeight;

            int size = 1;

            // The sample size is the integer ratio of the longer side to its target. For example,
            // 4000x3000 with target width 1920 gives 4000/1920 = 2, and 3000x4000 with target
            // height 1080 gives 3. A square image matches neither branch and keeps size 1.
            if (w > h && w > pixelW) {// 如果宽度大的话根据宽度固定大小缩放

                size = (int) (opts.outWidth / pixelW);

            } else if (w < h && h > pixelH) {// 如果高度高的话根据高度固定大小缩放

                size = (int) (opts.outHeight / pixelH);

            }

            if (size <= 0){

                size = 1;

            }

            // BitmapFactory rounds inSampleSize down to a power of two, so a computed 3 decodes at
            // one half.
            opts.inSampleSize = size;// 设置缩放比例

            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

            return BitmapFactory.decodeFile(path, opts);

        }
    }
}
