/*
 * Lets a survey question collect several photos per option from the camera, the system gallery or
 * a multi-image picker, and shows them in a grid where tapping a thumbnail offers deletion. The
 * outer box prepares a file-extension filter and a list of other question ids whose answers get
 * stamped onto its photos, and its options are PhotoAllGridOption instances returned from
 * createOption. Each option starts a picker, receives the outcome in onActivityResult and passes
 * every chosen path to setPath, which registers the file with examManage, decodes and possibly
 * stamps the bitmap, and rebuilds the grid. The grid's backing pathList is turned into text by
 * getValue and parsed back by setAnswer, so those two must agree on the map text format. The
 * fields flag, strhide, photoNo and waterlist belong to the outer box and are shared by all of its
 * options.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.PhotoAllAdapter;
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
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.utils.fileselector.FileSelectorDialog;
import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.SelectPopupWindow;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scrat.app.selectorlibrary.ImageSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Question box whose options keep a growing list of photo entries; the box itself holds the state
 * its options share.
 */
public class PhotoAllGridBox extends QuestionBoxView
{
    /**
     * Skip state for the whole box: every option's getIsSkip returns it, each new option resets it
     * to false, and any option's setAnswer can set it to true.
     */
    public boolean flag = false;
    /**
     * Extension specification. loadData reduces it to "jpg|.png;10", and later strip-and-split
     * passes on that value give the same result.
     */
    private String strhide;
    private String strfront;
    public String questionTitly = "";
    JSONObject photoWaterMark;
    JSONArray photoArr;
    String photoNo;
    /**
     * Ids of other questions whose first answer value is drawn onto photos added here. loadData
     * fills it; setPath reads it.
     */
    public List<String> waterlist = new ArrayList<>();
    public PhotoAllGridBox(Context context) {
        super(context);
    }

    public PhotoAllGridBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoAllGridBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoAllGridBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the title view's current text, caches it in questionTitly and returns it.
     */
    public String GetPhotoBoxTitly(){
        questionTitly =(String)this.tvTitle.getText();
        return questionTitly;
    }
    /**
     * Each option of this box is a PhotoAllGridOption bound to the box's ActionManage.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return new PhotoAllGridOption(option, getActionManage());
    }
    /**
     * Sets the global file filter and collects the watermark question ids before handing off to
     * the base class's loadData.
     */
    @Override
    public void loadData(Question question, List<QuestionAnswer> answers) {
        Log.e("index", "index=" + 3);
        strfront = "100";
        strhide = "100;.jpg|.png;10";
        // The literal is 16 characters, so substring(4, 16) keeps everything after "100;", giving
        // ".jpg|.png;10".
        strhide = strhide.substring(4, 16);
        Log.e("strhide", "strhide=" + strhide);
        if (strhide != null && !strhide.equals("")) {
            strhide = strhide.trim();
            if (strhide.startsWith(".")) {
                strhide = strhide.substring(1, strhide.length());
            }
            Log.e("strhide", "strhide=" + strhide);
            // The split is on the two-character separator "|." after the leading dot is removed.
            // For "jpg|.png;10" the result is "jpg" and "png;10".
            String[] values = strhide.split("\\|\\.");
            Log.e("values", "values=" + values.length);
            // The filter goes into a static field, so it affects every FileFilter user, not just
            // this box.
            FileFilter.CUSTOM_FILTER = values;
        }
        // The preference key is built from the current project id. An empty default means no
        // watermark configuration and skips the block below.
        String tempWater = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(),
                "dy", "ssq-2"+"data-watermark" + examManage.getProjectId(), "");
        Log.e("bitmapimage", "tempWater:" + tempWater);
        if (!tempWater.equals("") ) {
            photoWaterMark = JSON.parseObject(tempWater);
            Log.e("bitmapimage", "photoWaterMark:" + photoWaterMark.toJSONString());
            photoArr = photoWaterMark.getJSONArray("data");
            if (photoArr.size() != 0) {
                for (int s = 0; s < photoArr.size(); s++) {
                    JSONObject vals = photoArr.getJSONObject(s);
                    Log.e("bitmapimage", "question.getQid():" + question.getQid());
                    // Each entry in "data" whose "cur_qid" equals this question's id contributes
                    // its "qid". Those are the questions whose answers get stamped onto this box's
                    // photos.
                    if (vals.getString("cur_qid").equals(question.getQid())) {
                        waterlist.add(vals.getString("qid"));
                    }
                }
            }
        }
        // Called last so waterlist is already filled when the base class loads the question.
        super.loadData(question,answers);
    }

    /**
     * One answer option holding a grid of photos. It receives activity results through
     * OnActivityResult once it is registered with examManage.
     */
    protected class PhotoAllGridOption extends QuestionOption implements OnActivityResult {

        protected int photoCode = 111;
        protected String path;
        private ImageView imageView;
        private TextView ivOnPhotoFile;
        private GridView ivOnPhoto;

        /**
         * The multi-image picker allows at most 9 images per launch and returns them under request
         * code 4.
         */
        private static final int MAX_SELECT_COUNT = 9;
        private static final int REQUEST_CODE_SELECT_IMG = 4;

        private String tempPath;

        /**
         * Becomes true after the first setPath. From then on setAnswer returns at once, so a saved
         * answer is not loaded on top of photos already present.
         */
        private boolean hasPhoto = false;

        private SelectPopupWindow selectPopupWindow;

        /**
         * Set when this option launches the camera or the gallery. The matching results are
         * accepted only while it is true.
         */
        private boolean isTakePhoto = false;
        private List<SelectStyle> popupList;
        /**
         * One map per photo: "path" is the file path, "photosize" is the key under which the file
         * is registered with examManage, and "bitmaptemp" is the decoded bitmap, present only when
         * decoding succeeded.
         */
        private List<Map<String, Object>> pathList = new ArrayList<Map<String, Object>>();

        PhotoAllAdapter allAdapter;

        /**
         * Counter used to build each photo's file key. Deleting a photo does not decrement it, so
         * new keys never match keys still in use.
         */
        int photoSize = 0;

        /**
         * Popup callback: the item named "拍照" starts the camera, and any other item opens the
         * album.
         */
        SelectPopupWindow.MySelectPopupWindow popupWindow = new SelectPopupWindow.MySelectPopupWindow() {
            @Override
            public void itemOnclick(int position, SelectStyle select) {
                if (select.getName().equals("拍照")) {
                    startTakePhoto();
                } else {
                    openPhotoAlbum();
                }
            }
        };


        public PhotoAllGridOption(Option option, ActionManage actionManage) {
            super(option, actionManage);
            // Each option inflates its own copy of the layout, so the three views found below
            // belong to this option alone.
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_photoall, null);
            // Resets the box-wide skip flag whenever an option is built.
            flag = false;
            imageView = (ImageView)
                    rootView.findViewById(R.id.ivPhoto);
            ivOnPhotoFile = (TextView)
                    rootView.findViewById(R.id.tv_photo_filebutton);
            ivOnPhoto = (GridView) rootView.findViewById(R.id.ivPhotoGridImage);

            // Registration is what routes onActivityResult calls to this option.
            examManage.registerOnActivityResult(this);
            Log.e("photo_set:", "photo_set:" + examManage.photo_file_set_boolean);
            Log.e("photo_set:", "photo_set2:" + examManage.photo_precision_set_boolean);
            popupList = new ArrayList<SelectStyle>();
            SelectStyle selectPz = new SelectStyle();
            selectPz.setName("拍照");
            popupList.add(selectPz);
            SelectStyle selectxc = new SelectStyle();
            selectxc.setName("相册");
            popupList.add(selectxc);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built on the first tap and reused afterwards.
                    if (selectPopupWindow == null) {
                        selectPopupWindow = showBalancePopList();
                    }
                    selectPopupWindow.show(imageView);
                }
            });
            ivOnPhoto.setOnItemClickListener
                    (new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 0);
                            dialog.setTitleText("是否删除?")
                                    .setCancelText("否")
                                    .setConfirmText("是")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The entry's "photosize" key is the same string
                                            // setPath used with addFile, so the file is
                                            // unregistered before its map leaves the list.
                                            String filename = (String) pathList.get(position).get("photosize");
                                            examManage.removeFile(filename);
                                            pathList.remove(position);
                                            NewToast.makeText("已删除");
                                            // setGrid runs in both branches. When the list becomes
                                            // empty it installs an empty adapter, which clears the
                                            // grid.
                                            if (pathList.size() > 0) {
                                                setGrid();
                                            } else {
                                                setGrid();
                                            }
                                            dialog.cancel();
                                        }
                                    }).show();
                        }
                    });


            ivOnPhotoFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same filter refresh as in openPhotoAlbum. It is repeated here so the static
                    // filter matches this box right before the picker opens.
                    if (strhide != null && !strhide.equals("")) {
                        strhide = strhide.trim();
                        if (strhide.startsWith(".")) {
                            strhide = strhide.substring(1, strhide.length());
                        }
                        Log.e("strhide", "strhide=" + strhide);
                        String[] values = strhide.split("\\|\\.");
                        Log.e("values", "values=" + values.length);
                        FileFilter.CUSTOM_FILTER = values;
                    }
                    Log.e("audioapi", "getqid1:" + question.getQid());
                    // photo_file_set_boolean chooses the multi-image picker; otherwise a single
                    // image is picked from the system gallery.
                    if(examManage.photo_file_set_boolean){
                        ImageSelector.show(examManage.getActivity(), REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
                        // Records which question launched the picker, because the result comes
                        // back under a request code shared by all options.
                        examManage.photoNowQid = question.getQid();
                    }else{
                        getPickPhoto();
                    }

                }
            });



        }

        /**
         * Builds the two-item popup and attaches the callback that sends the chosen item to the
         * camera or the album.
         */
        private SelectPopupWindow showBalancePopList(){
            SelectPopupWindow selectPopupWindow = new SelectPopupWindow(popupList, examManage.getActivity());

            //设置返回的方法回调
            selectPopupWindow.setMySelectPopupWindow(popupWindow);
            return selectPopupWindow;
        }

        /**
         * Album path used by the popup. It does the same steps as the file button's click handler.
         */
        private void openPhotoAlbum() {

            if (strhide != null && !strhide.equals("")) {
                strhide = strhide.trim();
                if (strhide.startsWith(".")) {
                    strhide = strhide.substring(1, strhide.length());
                }
                Log.e("strhide", "strhide=" + strhide);
                String[] values = strhide.split("\\|\\.");
                Log.e("values", "values=" + values.length);
                FileFilter.CUSTOM_FILTER = values;
            }
            Log.e("audioapi", "getqid1:" + question.getQid());
            if(examManage.photo_file_set_boolean){
                ImageSelector.show(examManage.getActivity(), REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
                examManage.photoNowQid = question.getQid();
            }else{
                getPickPhoto();
            }
        }


        protected void getPickPhoto() {
            // The option number followed by the question number identifies the launcher, and
            // onActivityResult for code 1 compares against it. The value lives in the outer box,
            // so the latest launch overwrites it.
            photoNo = option.getNo() + question.getNo();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            isTakePhoto = true;
            // Request code 1 is the one the gallery case of onActivityResult handles.
            examManage.getActivity().startActivityForResult(intent, 1);
        }


        /**
         * Opens a file-selector dialog rooted at "/" and starting at the primary external storage.
         * Only the first selected path is used, and it is added without being rewritten.
         */
        protected void getFilePhoto(){
            final FileConfig config =  new FileConfig();

            config.filterModel = 10;// 过滤模式

            config.startPath = "/storage/emulated/0";
            Log.e("audioapi",config.startPath);
            config.rootPath = "/";
            FileSelectorDialog dialog = new FileSelectorDialog();
            dialog.setOnSelectFinish(new FileSelectorDialog.OnSelectFinish() {
                @Override
                public void onSelectFinish(ArrayList<String> list) {
                    // A null or empty selection adds nothing.
                    if (list!=null&&list.size()>0) {
                        String str = list.get(0);
                        setPath(str,"0");
                        isTakePhoto = false;
                    }
                }
            });
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileConfig", config);

            dialog.setArguments(bundle);
            FragmentTransaction fragmentTransaction = examManage.getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(fragmentTransaction, "fileDialog");
        }

        protected void startTakePhoto() {
            // The camera writes to a new file under the photo base path named from the current
            // time. onActivityResult reads the same tempPath when the photo returns.
            tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + ".jpg";
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(tempPath)));
            isTakePhoto = true;
            // The capture goes through PickPhotoUtil, and its result comes back under
            // PickPhotoUtil.TAKE_PHOTO.
            PickPhotoUtil.getInstance().takePhoto(examManage.getActivity(), "tempPhoto", tempPath);
        }

        /**
         * Adds every path returned by the multi-image picker. A failure on one path is logged and
         * the remaining paths are still added.
         */
        private void showImage(Intent data) {
            List<String> hs = ImageSelector.getImagePaths(data);
            Log.e("audioapi", hs.toString());
            if (hs.size() != 0) {
                for (String s : hs) {
                    try {
                        Log.e("values:", "str:" + s);
                        setPath(s,"0");
                        isTakePhoto = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Context ctx = examManage.getActivity();
            // Cancelled or failed results add nothing; for camera and gallery they clear isTakePhoto.
            if (resultCode == Activity.RESULT_OK) {

                switch (requestCode) {
                    case 1: // 系统相册
                        // Only the option that launched the gallery has isTakePhoto set and a
                        // matching photoNo, so other registered options ignore the result.
                        if (isTakePhoto && photoNo != null && photoNo.equals(option.getNo() + question.getNo())) {
                            try {
                                Uri path = data.getData();
                                Log.e("values:", "getPickPhoto1:" + path);
                                // Converts the returned content or file Uri to a filesystem path,
                                // because setPath and the decoders work on plain paths.
                                String str = getRealPathFromUri(getContext(), path);
                                Log.e("values:", "getPickPhoto2:" + str);
                                setPath(str,"0");
                                isTakePhoto = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case REQUEST_CODE_SELECT_IMG: // 多图选择
                        Log.e("audioapi", "getqid:" + question.getQid());
                        // Only an option whose question id matches the launching question takes
                        // the selection.
                        if(examManage.photoNowQid.equals(question.getQid())) {
                            showImage(data);
                            // Resetting to "0" means later callbacks for the same result no longer
                            // match, so the selection is added once.
                            examManage.photoNowQid = "0";
                        }
                        break;

                    case PickPhotoUtil.TAKE_PHOTO: // 拍照
                        if (isTakePhoto == true) {
                            // Camera photos are passed with "1", which lets setPath stamp them and
                            // overwrite the file with the result.
                            setPath(tempPath,"1");
                            isTakePhoto = false;
                        }
                        break;
                }
            } else if (requestCode == 1 || requestCode == PickPhotoUtil.TAKE_PHOTO) {
                // No option stays waiting for a camera or gallery result that was not delivered.
                isTakePhoto = false;
            }
        }


        @Override
        protected boolean getIsSkip() {
            // Reports the box-wide skip flag, not a per-option value.
            return flag;
        }

        @Override
        protected String getTitno(){
            return null;
        }

        /**
         * Returns null when no photo is held. Otherwise it returns the list's toString, for
         * example "[{path=/a.jpg, photosize=5%1, bitmaptemp=...}]", which setAnswer parses back.
         * Map entry order follows HashMap.
         */
        @Override
        protected String getValue() {
            Log.e("photoallgrid", "pathlist.size:" + pathList.size());
            if (pathList.size() == 0) {
                return null;
            } else {
                return pathList.toString();
            }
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
        protected void setCheck() {
        }

        /**
         * Restores photos from a saved value in getValue's text format. Existing files are
         * re-added without stamping or rewriting.
         */
        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value = answer.getValue();
            // This early return also skips the skip-flag and qid updates at the end.
            if (hasPhoto) {
                return;
            }

            Log.e("viewListtostring", "value" + value);
            if (value == null || value.equals("")) {

            } else {
                Log.e("viewListtostring", "1");
                // Splitting on commas separates the map entries. Only pieces containing "path="
                // are used; "photosize" and "bitmaptemp" entries are dropped.
                String[] values = value.split(",");
                Log.e("viewListtostring", "value7:" + values[0]);
                for (String cp : values) {
                    Log.e("viewListtostring", "value2:" + cp);
                    if (cp.contains("path=")) {
                        // Removes the key and every brace, bracket and space. For example,
                        // "[{path=/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                        String tpath = cp.replace("path=", "").replace("}", "").replace("]", "").replace("[", "").replace("{", "").replace(" ", "");
                        Log.e("viewListtostring", "value81:" + tpath);
                        File temp = new File(tpath);
                        Log.e("viewListtostring", "file.exists():" + temp.exists());
                        // Paths whose files no longer exist are left out rather than restored.
                        if (temp.exists()) {
                            setPath(tpath,"0");
                        }
                    }
                }
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
            if (answer != null)
                answer.setQid(getQid());
        }

        /**
         * Adds one photo. It registers the file with examManage, stores a map entry, decodes the
         * image, and stamps it with watermark answers or with time and address. When temp is "1"
         * it overwrites the file as a JPEG, then rebuilds the grid.
         */
        private void setPath(String tpath,String temp ) {
            Log.e("viewListtostring", "tpath:" + tpath);
            String filename = null;
            // The key is the question number, "%", and the running count. For question "5", the
            // third photo gets "5%3".
            photoSize++;
            final String qno = question.getNo();
            path = tpath;
            filename = qno + "%" + photoSize;
            FileBean file;

            file = new FileBean(qno,path, FileBean.TYPE_IMG);

            examManage.addFile(filename, file);
            String temptime = examManage.getTemptime();
            String address = examManage.getAddress();
            Map<String, Object> map = new HashMap<>();
            map.put("path", path);
            map.put("photosize", filename);
            try{
                Bitmap originalImage = null;
                // With the precision setting the full-size image is decoded. Otherwise the image
                // is subsampled toward 1920x1080 by decodeUri.
                if (examManage.photo_precision_set_boolean) {
                    //获得原图
                    originalImage = getOriginalImage(path);

                } else {
                    Uri uri = Uri.fromFile(new File(path));

                    originalImage= decodeUri(examManage.getActivity(),uri,1920,1080);

                }
                //图片的宽，高
                int w =  originalImage.getWidth();
                // A failed decode leaves originalImage null. The size reads above then throw into
                // the outer catch, so the entry is stored without "bitmaptemp".
                int h =  originalImage.getHeight();
                Log.e("bitmapimage", "w:" + w);
                Log.e("bitmapimage", "h:" + h);

                // Watermark answers take priority over time and address. They are drawn even when
                // temp is "0", but only camera files are written back to disk.
                if(waterlist.size()!=0){
                    for(int k=0;k<waterlist.size();k++){
                        List<QuestionBoxView> questionViews = examManage.questionViews;
                        for(QuestionBoxView questionView:questionViews){
                            if(questionView.getQid().equals(waterlist.get(k))){
                                List<QuestionAnswer> answers = questionView.getAnswers();
                                Log.e("bitmapimage", "answers.get(0).getValue():" + answers.get(0).getValue());
                                Log.e("bitmapimage", "(h / 200) * (k + 1):" + ((h / 200) * (k + 1)));
                                // The first answer of each matching question is drawn at h/70 with
                                // an offset of (h/50)*(k+1)-h/100. For h=1080 this gives 15, with
                                // offsets 11 for k=0 and 32 for k=1.
                                originalImage = ImageUtil.drawTextToRightBottom(getContext(), originalImage,
                                        answers.get(0).getValue(), h / 70, Color.RED, 16, (h / 50) * (k + 1) - h / 100);
                            }
                        }
                    }


                }else {

                    // Time and address are drawn only on camera photos (temp "1"), at offsets 10
                    // and 40. The inner catch keeps the unstamped bitmap if drawing fails.
                    if ((temptime != null && !temptime.equals("") || address != null && !address.equals(""))) {
                        try {
                            if(temp.equals("1")) {
                                if (temptime != null && !temptime.equals(""))
                                    //添加一个时间
                                    originalImage = ImageUtil.drawTextToRightBottom(getContext(), originalImage,
                                            temptime, h / 70, Color.RED, 6, 10);

                                if (address != null && !address.equals(""))
                                    originalImage = ImageUtil.drawTextToRightBottom(getContext(), originalImage,
                                            address, h / 70, Color.RED, 6, 40);
                            }
                        }catch (Exception e){

                        }
                    }
                }
                try {
                    Log.e("bitmapimage", "bit5");
                    // Only camera photos are overwritten, at JPEG quality 50. Gallery and restored
                    // files stay unchanged on disk.
                    if(temp.equals("1")) {
                        FileOutputStream out = new FileOutputStream(path);
                        originalImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        Log.e("bitmapimage", "bit6");
                        out.flush();

                        out.close();
                    }
                    Log.e("bitmapimage", "bit7");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                map.put("bitmaptemp", originalImage);
            }catch (Exception e){
                Log.e("viewListtostring", "e:" + e.toString());
                NewToast.makeText("照片显示异常，已转为文字路径显示，不影响答卷本身");
            }
            // The entry is added whether or not decoding succeeded, so getValue still reports the
            // path.
            pathList.add(map);

            if (pathList.size() > 0) {
                Log.e("viewListtostring", "pathList.size():" + pathList.size());
                setGrid();
            }
            hasPhoto = true;
        }
        /**
         * Decodes a Uri subsampled toward rqsW by rqsH. It returns null if opening or decoding
         * fails, including out-of-memory errors.
         */
        public Bitmap decodeUri(Context context, Uri uri, int rqsW, int rqsH) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass fills only outWidth and outHeight. If it fails, they do not exceed
            // the limits and the scale stays 1.
            this.resolveUri(context, uri, options);
            int scale = 1;
            // The scale grows while either side divided by it is more than 1.4 times its limit.
            // For 4000x3000 against 1920x1080, scale 1 fails because 4000 > 2688, and scale 2
            // passes because 2000 ≤ 2688 and 1500 ≤ 1512.
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                if ((options.outWidth / scale > rqsW && options.outWidth / scale > rqsW * 1.4)
                        || (options.outHeight / scale > rqsH
                        && options.outHeight / scale > rqsH * 1.4)) {
                    scale++;
                } else {
                    break;
                }
            }
            // BitmapFactory rounds a sample size down to a power of two, so a scale of 3 decodes
            // like 2.
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = null;
            try {
                bitmap = this.resolveUriForBitmap(context, uri, options);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return bitmap;
        }


        /**
         * Builds a new adapter from the whole pathList every time. Entries without a decoded
         * bitmap are passed with a null bitmap.
         */
        public void setGrid() {
            List<PhotoAllAdapter.DataHolder> array = new ArrayList<PhotoAllAdapter.DataHolder>();
            for (Map<String, Object> hs : pathList) {
                PhotoAllAdapter.DataHolder str = new PhotoAllAdapter.DataHolder((String) hs.get("path"), (Bitmap) hs.get("bitmaptemp"));
                array.add(str);
            }
            allAdapter = new PhotoAllAdapter(getContext(), array);
            ivOnPhoto.setAdapter(allAdapter);

        }

        /**
         * Decodes the file at full size. BitmapFactory returns null if it cannot decode it.
         */
        public Bitmap getOriginalImage(String image) {

            return BitmapFactory.decodeFile(image);
        }

        /**
         * Reads the bounds first, then decodes the file at sample size 1 in ALPHA_8, which keeps
         * only an alpha channel.
         */
        public Bitmap ratio(String srcPath, float ratioW,float ratioH) {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
            newOpts.inJustDecodeBounds = true;
            //设置bitmap的像素类型
            newOpts.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // A ratioW of 300 gives the decoder a 100 KB temporary buffer.
            if (ratioW == 300) {
                newOpts.inTempStorage = new byte[100 * 1024];
            }
            newOpts.inSampleSize = 1;// 设置缩放比例

            // 重新读入图片，注意此时已经把options.inJustDecodeBounds
            // 设回false了
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            return bitmap;
        }



        /**
         * Rewrites the image file as a JPEG, lowering quality by 10 until the encoded data is at
         * most size KB, then saves that result at quality 50. Any failure is swallowed.
         */
        private void compressImage(String img,int size,int quality) {
            try {
                Bitmap mbitmap = BitmapFactory.decodeFile(img, null);
                Log.e("bitmapimage", "bit1");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                Log.e("bitmapimage", "bit2");
                // With quality 80 and size 200, a 350 KB result at 80 is re-encoded at 70, then
                // 60, and so on, until it fits.
                while (baos.toByteArray().length / 1024 > size) {    //循环判断如果压缩后图片是否大于size
                    Log.e("bitmapimage", "bit3"+baos.toByteArray().length);
                    quality -= 10;//每次都减少10
                    baos.reset();//重置baos即清空baos
                    mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
                }
                Log.e("bitmapimage", "bit4");
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                // The reduced bytes are decoded again so the saved file comes from the compressed
                // data, not the original bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
                try {
                    Log.e("bitmapimage", "bit5");
                    FileOutputStream out = new FileOutputStream(img);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    Log.e("bitmapimage", "bit6");
                    out.flush();
                    out.close();
                    Log.e("bitmapimage", "bit7");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
        }


        /**
         * Re-encodes at falling quality until the data is at most 500 KB. It then decodes that
         * data at a quarter of each side, so 4000x3000 becomes 1000x750.
         */
        public Bitmap compressImage(Bitmap bitmap) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // The first pass inside the loop encodes at 100 again. Quality only drops from the
            // second pass on.
            while (baos.toByteArray().length / 1024 > 500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
                baos.reset();//重置baos即清空baos

                //这里压缩options%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;//每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 4;
            Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, newOpts);//把ByteArrayInputStream数据生成图片

            return newBitmap;

        }
        /**
         * 打开图片的Uri，只读取到options中
         */
        private void resolveUri(Context context, Uri uri, BitmapFactory.Options options) {
            // A null Uri leaves options untouched, so decodeUri keeps scale 1.
            if (uri == null) {
                return;
            }
            String scheme = uri.getScheme();
            // Only content and file schemes are opened through the ContentResolver. The stream is
            // closed in finally whether or not decoding succeeded.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_FILE.equals(scheme)) {
                InputStream stream = null;
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("resolveUri", "Unable to open content: " + uri, e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.w("resolveUri", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                // Resource Uris and other schemes are only logged, and options get no bounds.
                Log.w("resolveUri", "Unable to close content: " + uri);
            } else {
                Log.w("resolveUri", "Unable to close content: " + uri);
            }


        }

        /**
         * 打开图片的uri并解码为Bitmap
         */
        private Bitmap resolveUriForBitmap(Context context, Uri uri, BitmapFactory.Options options) {
            // Same scheme handling as resolveUri, but it returns the decoded bitmap. It returns
            // null for a null Uri, an unsupported scheme or a failure.
            if (uri == null) {
                return null;
            }
            Bitmap result = null;
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_FILE.equals(scheme)) {
                InputStream stream = null;
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                    result = BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
            } else {
                Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
            }
            return result;


        }


        /**
         * Chooses the conversion by scheme: "file" is cut from the Uri text, "content" is queried
         * for the DATA column, and anything else goes through the document-id lookup. Null input
         * returns null.
         */
        public String getRealPathFromUri(Context context, Uri uri) {
            if (context == null || uri == null) {
                return null;
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Byfile(context, uri);
            }else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Api11To18(context, uri);
            }
            return getRealPathFromUri_AboveApi19(context, uri);
        }

        private  String getRealPathFromUri_Byfile(Context context, Uri uri) {
            String uriStr = uri.toString();
            String path = uriStr.substring(uriStr.indexOf(":") + 3);
            return path;
        }

        private  String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
            String filePath = null;
            // A document id such as "image:42" is split on ":", and "42" is used as the MediaStore
            // _ID to look up the DATA path. A missing row leaves the result null.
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
        private  String getRealPathFromUri_Api11To18(Context context, Uri uri) {
            String filePath = null;
            String[] projection = { MediaStore.Images.Media.DATA };

            // loadInBackground is called directly here, so the query runs on the calling thread.
            // The path is the DATA column of the first row, or null when the cursor is null.
            CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
            Cursor cursor = loader.loadInBackground();

            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
            return filePath;
        }

        /**
         * Queries the Uri directly for the DATA column and returns the first row's value, or null
         * when the cursor is null.
         */
        private  String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
            String filePath = null;
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
            return filePath;
        }
    }
}
