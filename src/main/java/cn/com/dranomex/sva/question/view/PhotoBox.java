/*
 * Lets each option of a question box attach one image by camera, album pick or file dialog, show a
 * preview, and answer with the image's file path. PhotoBox sets a shared extension filter in
 * loadData and hands out PhotoOption instances through createOption. Each option registers itself
 * for activity results and launches the camera or the gallery. On return it resolves the image to
 * a file path in setPath, which records the file with the exam manager, stamps camera shots with
 * time and address when present, and draws a scaled preview. The box-level fields flag, photoNo
 * and strhide are shared by all options of one box, so their values follow whichever option
 * touched them last.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.SelectStyle;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.ImageUtil;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.PickPhotoUtil;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.utils.fileselector.FileSelectorDialog;
import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;
import cn.com.dranomex.sva.view.SelectPopupWindow;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoBox extends QuestionBoxView{

    /**
     * Shared skip state: every PhotoOption reports it from getIsSkip, each new option resets it to
     * false, and setAnswer sets it when a restored answer is a skip.
     */
    public boolean flag = false;
    /**
     * When true, each option built afterwards disables its photo views; only the (Context, String)
     * constructor sets it.
     */
    public boolean dudetype = false;

    public String questionTitly = "";
    /**
     * Key of the option that last started an album pick, option number followed by question
     * number; request code 1 results go only to the option whose key matches.
     */
    String photoNo;
    /**
     * strhide holds the extension list parsed into FileFilter.CUSTOM_FILTER; after the first parse
     * it has lost its leading dot, so later parses give the same array.
     */
    private String strfront, strhide;

    public PhotoBox(Context context) {
        super(context);
    }

    /**
     * Sets dudetype, so every option this box creates has its image, preview, path and size views
     * disabled.
     */
    public PhotoBox(Context context, String str) {
        super(context);
        dudetype = true;
    }

    public PhotoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * get question title
     */
    public String GetPhotoBoxTitly() {
        // The text is cast to String, so the title view must hold plain String text; the result is
        // also stored in questionTitly.
        questionTitly = (String) this.tvTitle.getText();
        return questionTitly;
    }

    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        int index = 3;
        Log.e("index", "index=" + index);
        strfront = "100";
        // Worked: substring(4, 16) of the 16-character literal gives ".jpg|.png;10"; trimming and
        // dropping the leading dot leaves "jpg|.png;10", and splitting on "|." yields two entries,
        // "jpg" and "png;10".
        strhide = "100;.jpg|.png;10".substring(4, 16);
        Log.e("strhide", "strhide=" + strhide);
        if (strhide != null && !strhide.equals("")) {
            strhide = strhide.trim();
            if (strhide.startsWith(".")) {
                strhide = strhide.substring(1, strhide.length());
            }
            Log.e("strhide", "strhide=" + strhide);
            String values[] = strhide.split("\\|\\.");
            Log.e("values", "values=" + values.length);
            // CUSTOM_FILTER is a static field, so the array is shared beyond this box, and it is
            // set before super.loadData runs.
            FileFilter.CUSTOM_FILTER = values;
        }
        super.loadData(question, answers);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        // Each option gets its own PhotoOption bound to this box's ActionManage.
        return new PhotoOption(option,getActionManage());
    }

    /**
     * One attachable image; it answers with the stored file path and listens for activity results
     * to receive camera and album images.
     */
    protected class PhotoOption extends QuestionOption implements OnActivityResult{
        protected int photoCode = 111;
        private ImageView ivOnPhoto;
        protected String path;
        /**
         * hasPhoto turns on the confirm-before-replace dialogs; it becomes true after any setPath
         * call, even one whose preview failed.
         */
        private boolean hasPhoto = false;
        /**
         * Set before both the camera and the album pick; a result is accepted only while it is
         * true, and each handled or cancelled result clears it.
         */
        private boolean isTakePhoto = false;
        private ImageView imageView;
        private TextView ivOnPath;
        private TextView ivOnSize;
        private TextView ivOnPhotoFile;
        /**
         * Camera output file, chosen in startTakePhoto and read back by the TAKE_PHOTO result.
         */
        private String tempPath;

        /**
         * 弹框
         */
        private SelectPopupWindow selectPopupWindow;
        private List<SelectStyle> popupList;

        public PhotoOption(Option option,ActionManage actionManage) {
            super(option,actionManage);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_photo, null);
            // Building an option resets the box-wide skip flag, so a skip restored earlier for
            // another option is cleared.
            flag = false;
            Log.e("viewListtostring", "dudetype" + dudetype);
            imageView = (ImageView) rootView.findViewById(R.id.ivPhoto);
            ivOnPhoto = (ImageView) rootView.findViewById(R.id.ivOnPhoto);
            ivOnPath = (TextView) rootView.findViewById(R.id.ivOnPath);
            ivOnSize = (TextView) rootView.findViewById(R.id.ivOnSize);
            ivOnPhotoFile = (TextView) rootView.findViewById(R.id.tv_photo_filebutton);

            Log.e("photo_set:", "photo_set:" + examManage.photo_file_set_boolean);
            Log.e("photo_set:", "photo_set2:" + examManage.photo_precision_set_boolean);
            popupList = new ArrayList<>();
            SelectStyle select1 = new SelectStyle();
            // The item name doubles as the action key: itemOnclick opens the camera only for this
            // exact name and treats every other entry as the album.
            select1.setName("拍照");
            popupList.add(select1);
            SelectStyle select2 = new SelectStyle();
            select2.setName("相册");
            popupList.add(select2);

            // Disabling happens once here, so dudetype must already be set when the option is
            // built.
            if (dudetype == true) {
                imageView.setEnabled(false);
                ivOnPhoto.setEnabled(false);
                ivOnPath.setEnabled(false);
                ivOnSize.setEnabled(false);
            }

            // Every option registers, so each receives all activity results and relies on
            // isTakePhoto and photoNo to decide whether a result is its own.
            examManage.registerOnActivityResult(this);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on the first tap and reused afterwards.
                    if(selectPopupWindow == null){
                        showBalancePopList();
                    }
                    selectPopupWindow.show(imageView);
                }
            });

            // Hidden from the start; its handler reparses the filter and, after confirmation when
            // a photo exists, opens the album pick.
            ivOnPhotoFile.setVisibility(View.GONE);
            ivOnPhotoFile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (strhide != null && !strhide.equals("")) {
                        strhide = strhide.trim();
                        if (strhide.startsWith(".")) {
                            strhide = strhide.substring(1, strhide.length());
                        }
                        Log.e("strhide", "strhide=" + strhide);
                        String values[] = strhide.split("\\|\\.");
                        Log.e("values", "values=" + values.length);
                        FileFilter.CUSTOM_FILTER = values;
                    }

                    // Confirmation is asked only when a photo is already attached; picking then
                    // goes through getPickPhoto as in openPhotoAlbum.
                    if (hasPhoto) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否重新选择照片")
                                .setCancelText("否")
                                .setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) { // 重新选择照片
                                        sDialog.dismiss();
                                        getPickPhoto();
                                    }

                                }).show();
                    } else {
                        getPickPhoto();
                    }
                }
            });


        }


        SelectPopupWindow.MySelectPopupWindow popupWindow = new SelectPopupWindow.MySelectPopupWindow() {
            @Override
            public void itemOnclick(int i, SelectStyle select) {
                // Compares to the camera entry's name; any other name, including the album entry,
                // opens the album.
                if(select.getName().equals("拍照")){
                    openCamera();
                }else{
                    openPhotoAlbum();
                }
            }
        };

        /**
         * 拍照
         */
        private void openCamera(){
            // The title is read only for the log line.
            Log.e("viewListtostring", "getTitle" + GetPhotoBoxTitly());
            if (hasPhoto) { // 重新拍摄照片
                new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("是否重新拍照").setCancelText("否")
                        .setConfirmText("是")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                startTakePhoto();
                            }
                        }).show();
            } else {
                startTakePhoto();
            }
        }

        /**
         * 从相册选取图片
         */
        private void openPhotoAlbum() {
            // Same filter parse as in loadData; with strhide already stripped, it reproduces the
            // same array.
            if (strhide != null && !strhide.equals("")) {
                strhide = strhide.trim();
                if (strhide.startsWith(".")) {
                    strhide = strhide.substring(1, strhide.length());
                }
                Log.e("strhide", "strhide=" + strhide);
                String values[] = strhide.split("\\|\\.");
                Log.e("values", "values=" + values.length);
                FileFilter.CUSTOM_FILTER = values;
            }
            if (hasPhoto) {
                new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("是否重新选择照片")
                        .setCancelText("否")
                        .setConfirmText("是")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) { // 重新选择照片
                                sDialog.dismiss();
                                getPickPhoto();
                            }

                        }).show();
            } else {
                getPickPhoto();
            }
        }

        /**
         * 展示底部弹框
         */
        private SelectPopupWindow showBalancePopList() {
            // Needs the exam activity; the popup list and click handler are attached once here and
            // kept in selectPopupWindow.
            selectPopupWindow = new SelectPopupWindow(popupList, examManage.getActivity());
            selectPopupWindow.setMySelectPopupWindow(popupWindow);
            return selectPopupWindow;
        }

        @Override
        protected boolean getIsSkip() {
            // Reads the box-wide flag, so all options of the box report the same skip state.
            return flag;
        }

        protected void startTakePhoto() {

            // The file name is the formatted time plus .jpg under the photo base folder; setPath
            // later rewrites this same file when it stamps text.
            tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(tempPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The flag marks this option as the one waiting for a result. The TAKE_PHOTO case in
            // onActivityResult accepts the camera file only while it is true.
            isTakePhoto = true;
            PickPhotoUtil.getInstance().takePhoto(examManage.getActivity(), "tempPhoto", tempPath);
        }

        protected void getPickPhoto() {
            // Example: option number "A" and question number "5" give "A5"; onActivityResult
            // compares against the same concatenation to find the option that started the pick.
            photoNo = option.getNo() + question.getNo();
            Intent intent = new Intent(Intent.ACTION_PICK,null);

            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            isTakePhoto = true;
            // Request code 1 is the value matched by case 1 in onActivityResult.
            examManage.getActivity().startActivityForResult(intent, 1);
        }

        protected void getFilePhoto() {
            FileConfig fileConfig = new FileConfig();
            // Starts the selector in the shared internal storage folder with "/" as its root.
            fileConfig.filterModel=10;
            fileConfig.startPath = "/storage/emulated/0"; // the "内部存储"
            Log.e("audioapi", fileConfig.startPath);
            fileConfig.rootPath = "/";
            FileSelectorDialog fileSelectorDialog = new FileSelectorDialog();
            fileSelectorDialog.setOnSelectFinish(new FileSelectorDialog.OnSelectFinish() {
                @Override
                public void onSelectFinish(ArrayList<String> list) {

                    // Only the first selected path is used; an empty or null list changes nothing,
                    // and "0" means no text is stamped.
                    if (list != null && list.size() > 0) {
                        String path = list.get(0);
                        setPath(path, "0");

                        isTakePhoto = false;
                    }
                }
            });
            Bundle args = new Bundle();
            args.putSerializable("fileConfig", fileConfig);
            fileSelectorDialog.setArguments(args);
            FragmentTransaction transaction = examManage.getActivity().getFragmentManager()
                    .beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fileSelectorDialog.show(transaction, "fileDialog");

        }

        @Override
        protected void setCheck() {

        }

        @Override
        protected String getValue() {
            // The answer value is the image file path, null until a photo is set or restored.
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }
        @Override
        protected String getTitno(){
            // Photo options have no title number, so answers carry null there.
            return null;
        }

        @Override
        protected String getQid() {
            return option.getQoId();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {

            // The value is a stored file path; the photo is restored only if that file still
            // exists, and the file is not rewritten because "0" skips stamping.
            String path=answer.getValue();
            Log.e("viewListtostring", "value" + path);
            if(path!=null&&!path.equals("")) {
                File file = new File(path);
                Log.e("viewListtostring", "file.exists():" + file.exists());
                if (file.exists()) {
                    setPath(path, "0");
                }
            }
            // A skipped answer sets the box-wide flag, affecting every option's getIsSkip.
            if(answer!=null&&answer.isSkip())
                flag =true;

            if(answer!=null)
                answer.setQid(getQid());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            android.util.Log.e("CheckPhoto", "resultCode:" + resultCode);
            // Any non-OK result, such as a cancel, clears isTakePhoto so a later result is not
            // taken for this option.
            if (resultCode == Activity.RESULT_OK) {
                android.util.Log.e("CheckPhoto", "requestCode:"+requestCode);
                switch (requestCode) {
                    case 1: {
                        android.util.Log.e("values:", "option.getNo():"+option.getNo());
                        android.util.Log.e("values:", "question.getNo():"+question.getNo());
                        // Both checks are needed because every option sees this result:
                        // isTakePhoto marks a pending pick and photoNo names the option that
                        // started it.
                        if (isTakePhoto && photoNo != null && photoNo.equals((option.getNo() + question.getNo()))) {
                            try {
                                Uri uri=null;

                                uri = data.getData();
                                android.util.Log.e("values:", "getPickPhoto1:"+uri);
                                // Converts the returned URI to a file path; any exception, such as
                                // one from null data, is printed and the option stays unchanged.
                                String imgPath = getRealPathFromUri(getContext(), uri);
                                android.util.Log.e("values:", "getPickPhoto2:"+imgPath);
                                setPath(imgPath, "0");
                                isTakePhoto = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                    case PickPhotoUtil.TAKE_PHOTO:
                        // The flag keeps options without a pending request from taking the camera
                        // file.
                        if (isTakePhoto) {
                            // The photo was already written to tempPath, so no data from the
                            // intent is read.
                            setPath(tempPath, "1");
                            isTakePhoto = false;
                        }
                        break;

                }
            } else {
                isTakePhoto = false;
            }
        }


        /**
         * photoname "1" marks a camera file that may be stamped and rewritten; "0" is used for
         * album, file-dialog and restored images.
         */
        private void setPath(String path, String photoname) {

            String qNo = question.getNo();
            this.path = path;
            // The file is recorded under the question number before any decoding, so it stays
            // registered even if the preview later fails.
            examManage.addFile(qNo, new FileBean(qNo, this.path, FileBean.TYPE_IMG));

            String temptime = examManage.getTemptime();
            String address = examManage.getAddress();
            try{
                Bitmap bitmap;
                // Full-resolution decode when the precision setting is on; otherwise the decode is
                // subsampled toward 1920 by 1080.
                if (examManage.photo_precision_set_boolean == true) {
                    bitmap = getOriginalImage(path);
                } else {
                    bitmap = ratio(path, 1920f, 1080f);
                }

                // The camera file is rewritten at quality 50 whenever a time or address exists.
                // Album and restored files are left as they are.
                if (photoname.equals("1") && ((temptime != null && !temptime.equals("")) || (address != null && !address.equals("")))) {
                    if (photoname.equals("1")) {
                        if (temptime != null && !temptime.equals(""))
                        {
                            // The time is drawn before the address, and each is drawn only when
                            // non-empty.
                            bitmap = ImageUtil.drawTextToRightBottom(getContext(), bitmap, temptime, 20, Color.RED, 6, 10);
                        }
                        if (address != null && !address.equals(""))
                        {
                            bitmap = ImageUtil.drawTextToRightBottom(getContext(), bitmap, address, 20, Color.RED, 6, 40);
                        }
                    }


                    try {
                        Log.e("bitmapimage", "bit5");
                        // Overwrites the camera file in place, so the stored path now holds the
                        // stamped JPEG.
                        FileOutputStream fos = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        Log.e("bitmapimage", "bit6");
                        fos.flush();
                        fos.close();
                        Log.e("bitmapimage", "bit7");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }



                // The preview is decoded again from the file, now bounded by 680 by 400, apart
                // from the bitmap above.
                Bitmap bitmap2 =  ratio(path, 680f, 400f);
                ivOnPhoto.setImageBitmap(bitmap2);
                ivOnPath.setVisibility(View.GONE);

            }catch(Exception e){
                // Any failure while decoding, stamping or previewing falls back to showing the
                // path as text; the path and file record stay set.
                NewToast.makeText("照片显示异常，已转为文字路径显示，不影响答卷本身");
                ivOnPath.setVisibility(View.VISIBLE);
                ivOnPath.setText("照片路径:" + path);
            }


            // Set even after a display failure, so later picks still ask before replacing.
            hasPhoto = true;
        }

        /**
         * 得到原始的图片
         */
        public Bitmap getOriginalImage(String path)
        {
            return BitmapFactory.decodeFile(path);
        }

        /**
         * 按大小比例进行图片压缩
         */
        public Bitmap ratio(String path, float width, float height)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int inSampleSize = 1;  // 默认不压缩
            // A square image, where w equals h, is bounded by the width.
            if (w >= h && w > width) {
                // Example: a 4000 by 3000 image with bounds 1920 by 1080 is landscape and wider
                // than 1920, so 4000 / 1920 = 2.08 truncates to 2; a 3000 by 4000 portrait gives
                // 4000 / 1080 = 3.7, truncated to 3.
                inSampleSize = (int) (options.outWidth / width);
            } else if (w < h && h > height) {
                inSampleSize = (int) (options.outHeight / height);
            }
            if (inSampleSize <= 0)
                inSampleSize = 1;
            options.inSampleSize = inSampleSize;

            // The second pass decodes pixels with the chosen sample size; a file that cannot be
            // decoded gives null.
            bitmap = BitmapFactory.decodeFile(path, options);

            return bitmap;
        }

        /**
         * 质量压缩方法
         */
        private void compressImage(String path, int size, int quality)
        {
            try
            {
                Bitmap image = BitmapFactory.decodeFile(path, null);
                Log.e("bitmapimage","bit1");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                Log.e("bitmapimage","bit2");
                // Each pass lowers quality by 10 and re-encodes until the JPEG is at most size
                // kilobytes, measured with integer division by 1024.
                while ((baos.toByteArray().length/1024) > size)
                {    //循环判断如果压缩后图片是否大于size kb,大于继续压缩
                    Log.e("bitmapimage","bit3"+baos.toByteArray().length);
                    quality -= 10;    //每次都减少10
                    baos.reset();    //重置baos即清空baos
                    image.compress(Bitmap.CompressFormat.JPEG, quality, baos);  //按quality压缩，把压缩后的数据存放到baos中
                }
                Log.e("bitmapimage","bit4");
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  //把压缩后的数据baos存放到ByteArrayInputStream中
                Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);  //把ByteArrayInputStream数据生成图片

                try {
                    Log.e("bitmapimage","bit5");
                    // The file is then overwritten from the recompressed image, re-encoded at
                    // fixed quality 50 rather than the final loop quality.
                    FileOutputStream fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    Log.e("bitmapimage","bit6");
                    fos.flush();
                    fos.close();
                    Log.e("bitmapimage","bit7");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch(Exception e){

            }

        }


        /**
         * 质量压缩
         */
        public Bitmap compressImage(Bitmap image) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //按100压缩，把压缩后的数据存放到baos中
            int quality = 100;
            // Quality drops after each pass, so the first pass inside the loop encodes at 100
            // again and later passes use 90, 80 and so on.
            while (baos.toByteArray().length / 1024 > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
                baos.reset();    //重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);  //按quality压缩，把压缩后的数据存放到baos中
                quality -= 10;    //每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); //把压缩后的数据baos存放到ByteArrayInputStream中
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Decoding with sample size 4 returns about a quarter of the width and height.
            newOpts.inSampleSize = 4;   //设置缩放比例
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  //把ByteArrayInputStream数据生成图片
            return bitmap;
        }


        public String getRealPathFromUri(Context context, Uri contentUri) {
            if (context == null || contentUri == null) {
                return null;
            }
            // Dispatch by scheme: file URIs are cut as text, content URIs go through a
            // CursorLoader, and any other scheme is treated as a document URI.
            if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                return getRealPathFromUri_Byfile(context, contentUri);
            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                return getRealPathFromUri_Api11To18(context, contentUri);
            }
            return getRealPathFromUri_AboveApi19(context, contentUri);
        }

        private String getRealPathFromUri_Byfile(Context context, Uri uri){
            String uriStr=uri.toString();
            String path=uriStr.substring(uriStr.indexOf(":")+3);
            return path;
        }

        private String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
            String filePath = null;
            // The document ID is split at ':' and its second part, such as 42 from image:42, is
            // looked up as _ID in the external images table; only the first matching row's DATA
            // column is returned.
            String wholeID = DocumentsContract.getDocumentId(uri);

            // 使用':'分割
            String id = wholeID.split(":")[1];

            String[] projection = { MediaStore.Images.Media.DATA };
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = { id };

            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
            return filePath;
        }

        private String getRealPathFromUri_Api11To18(Context context, Uri contentUri) {
            String[] proj = { MediaStore.Images.Media.DATA };
            String result = null;

            CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
            // loadInBackground runs the query on the calling thread; the DATA column of the first
            // row is returned, or null when no cursor comes back.
            Cursor cursor = cursorLoader.loadInBackground();

            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                result = cursor.getString(column_index);
                cursor.close();
            }
            return result;
        }

        private String getRealPathFromUri_BelowApi11(Context context, Uri contentUri) {
            String[] projection = { MediaStore.Images.Media.DATA };
            String result = null;

            // Same lookup as the CursorLoader version, but queried directly through the content
            // resolver.
            Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(projection[0]);
                result = cursor.getString(column_index);
                cursor.close();
            }
            return result;
        }


    }

}
