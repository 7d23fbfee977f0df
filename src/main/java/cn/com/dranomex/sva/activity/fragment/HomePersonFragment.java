/*
 * Backs the personal profile tab. It shows the logged-in user's nickname, balance, sex and avatar,
 * and on every resume it fetches three task counts from the server. Click handlers cover logout,
 * cache clearing on a background task, version checking, database backup, log upload for a chosen
 * date, and avatar replacement. The avatar flow chains activity results: a camera shot or gallery
 * pick, then a crop request, then a confirm dialog, a file upload and a second request that
 * records the returned path. The steps of that chain share tempUri, url and sweetAlertDialog1, and
 * EventBus pushes user-info updates to the fragment between onCreateView and onDestroy.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.AnswerStatuActivity;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.bean.ResultIn;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.upgrade.XWBCheckUpdate;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.GlideCircleTransform;
import cn.com.dranomex.sva.utils.ImgUtils;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomePersonFragment extends BaseFragment {

    @ViewInject(R.id.cb_sex)
    private CheckBox cb_sex;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.balance)
    private TextView tvBalance;
    @ViewInject(R.id.nickname)
    private TextView tvNickname;
    @ViewInject(R.id.app_upload_log)
    private LinearLayout appUploadLog;
    @ViewInject(R.id.clearCache)
    private LinearLayout tvCleatCache;
    @ViewInject(R.id.app_version_name)
    private TextView versionName;
    @ViewInject(R.id.app_ye)
    private LinearLayout appYe;
    @ViewInject(R.id.iv_avatak)
    private ImageView iv_avatak;
    @ViewInject(R.id.task_num_today)
    private TextView tvTaskToady;
    @ViewInject(R.id.task_num_week)
    private TextView tvTaskWeek;
    @ViewInject(R.id.task_num_month)
    private TextView tvTaskMonth;
    @ViewInject(R.id.backup_db)
    private LinearLayout tvBackDb;
    /**
     * Root of the inflated layout, kept so the injection step has a view tree to search.
     */
    private View rootView;
    private AnswerDao answerDao;
    /**
     * Built in clearCache and then reused by ClearCacheAsyncTask for its progress text and its
     * final state, so the task must only be started once this dialog exists.
     */
    private SweetAlertDialog clearDialog;
    /**
     * Holds first the camera output file and then, after startPhotoZoom, the URI of the image
     * being cropped; setImageToView passes it to ImgUtils.toRoundBitmap. Because it is static,
     * every instance of this fragment shares one value.
     */
    protected static Uri tempUri;
    /**
     * The request codes let onActivityResult tell which launched activity is returning, so each
     * value must differ from the others.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    private static final int REQUEST_CODE_SCAN = 5;
    /**
     * Extra keys read from the result intent of a REQUEST_CODE_SCAN launch.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Progress dialog of the avatar upload; uploadPic creates it, and the callbacks of both
     * uploadPic and upDateImg turn it into a success or error state.
     */
    SweetAlertDialog sweetAlertDialog1;
    /**
     * Last known avatar URL, passed as "content" to the avatar dialog in changeAvatar; it stays
     * empty until setUserInfo or upDateImg sees a usable avatar.
     */
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_person2, container, false);
        // Injection must come before setUserInfo, which writes to the injected views.
        ViewUtils.inject(this, rootView);
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // for a surviving fragment instance, so the registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts from the cached login user; a fresh copy from the server arrives only through an
        // UpdateUserInfoEvent.
        setUserInfo(SvaApplication.getInstance().getLoginUser());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Task counts are reloaded each time the fragment comes back to the foreground, so they
        // pick up work done in other screens.
        loadTaskInfo();
    }

    @OnClick(R.id.wdyp)
    public void showAnswerStatu(View v) {
        Intent intent = new Intent(getActivity(), AnswerStatuActivity.class);
        startActivity(intent);
    }

    /**
     * Sends three independent gettasks requests that differ only in from_time (1, 2 and 3) and
     * write to the today, week and month views. page_size 1 at page_index 0 keeps each response
     * small, because only its "total" field is read. The responses may arrive in any order, and
     * each one touches only its own view.
     */
    private void loadTaskInfo() {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("from_time", String.valueOf(1));
        rp.addBodyParameter("status", String.valueOf(0));
        rp.addBodyParameter("page_size", String.valueOf(1));
        rp.addBodyParameter("page_index", String.valueOf(0));
        NetTool.send("survey", "gettasks", rp, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // "total" is read as a string and shown as is; a response with a total of 7 puts
                // "7" in the today view.
                String str = jsonObject.getString("total");
                tvTaskToady.setText(str);
            }
        });
        RequestParams rp2 = new RequestParams();
        rp2.addBodyParameter("from_time", String.valueOf(2));
        rp2.addBodyParameter("status", String.valueOf(0));
        rp2.addBodyParameter("page_size", String.valueOf(1));
        rp2.addBodyParameter("page_index", String.valueOf(0));
        NetTool.send("survey", "gettasks", rp2, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                String str = jsonObject.getString("total");
                tvTaskWeek.setText(str);
            }
        });
        RequestParams rp3 = new RequestParams();
        rp3.addBodyParameter("from_time", String.valueOf(3));
        rp3.addBodyParameter("status", String.valueOf(0));
        rp3.addBodyParameter("page_size", String.valueOf(1));
        rp3.addBodyParameter("page_index", String.valueOf(0));
        NetTool.send("survey", "gettasks", rp3, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                String str = jsonObject.getString("total");
                tvTaskMonth.setText(str);
            }
        });
    }

    /**
     * EventBus calls methods of this name on the main thread, so the view updates below run on the
     * UI thread. An event without a bean triggers a user/getinfo request and shows the merged
     * result; an event that carries a bean is shown directly with no request.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        if (event.getUserBean() == null) {
            NetTool.send("user", "getinfo", null, new NetToolCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The round trip through a JSON string turns the fastjson JSONObject into a
                    // UserBean by matching field names.
                    UserBean userBean2 = JSON.parseObject(JSON.toJSONString(jsonObject), UserBean.class);
                    // updateUser's return value is displayed, not the parsed bean, so the views
                    // show whatever the application object holds after the merge.
                    UserBean userBean = SvaApplication.getInstance().updateUser(userBean2);
                    setUserInfo(userBean);
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } else {
            setUserInfo(event.getUserBean());
        }
    }

    /**
     * Copies the user's fields into the views. A sex of 1 checks the box and shows "男"; any other
     * value, including 0, clears the box and shows "女".
     */
    public void setUserInfo(UserBean userBean) {
        tvNickname.setText(userBean.getNickname());
        tvBalance.setText(userBean.getBalance());
        if (userBean.getSex() == 1) {
            cb_sex.setChecked(true);
            tv_sex.setText("男");
        } else {
            cb_sex.setChecked(false);
            tv_sex.setText("女");
        }
        // The avatar is loaded only when the value is non-empty and not the literal text "null".
        // url changes only in that case, so the previous URL is kept when the new bean has no
        // avatar.
        if (userBean != null && userBean.getAvatar() != null && !userBean.getAvatar().equals("") && !userBean.getAvatar().equals("null")) {
            Glide.with(getActivity())
                    .load(userBean.getAvatar())
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_avatak);
            url = userBean.getAvatar();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView; without it EventBus would keep this
        // fragment and keep sending it events after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.logout)
    public void logout(View v) {
        // Logout replaces the cached user with an empty bean and clears the stored sn before it
        // opens LoginActivity; the hosting activity is not finished here.
        SvaApplication.getInstance().setLoginUser(new UserBean());
        SvaApplication.getInstance().clearSn();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.clearCache)
    public void clearCache(View v) {
        // Clearing is refused while AnswerDao reports any answer not yet uploaded, because the
        // clear also deletes every stored answer.
        answerDao = new AnswerDao(getActivity());
        if (answerDao.findAllUnUpload().size() > 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("提示")
                    .setContentText("您还有未上传的离线数据，无法清空缓存")
                    .setConfirmText("确定")
                    .show();
        } else {
            clearDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("请是否确定清空缓存")
                    .setContentText("清空缓存的同时，将会清空掉所有的离线数据")
                    .setCancelText("否")
                    .setConfirmText("是")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The same dialog is reused: it is retitled, its text and cancel
                            // button are hidden, and it is made non-cancelable so it cannot be
                            // dismissed while files are being deleted.
                            clearDialog.setTitleText("开始清理")
                                    .showContentText(false)
                                    .showCancelButton(false)
                                    .setCancelable(false);
                            // Starting the task before the dialog changes to progress type does no
                            // harm, because onProgressUpdate is posted to the UI thread and cannot
                            // run until this click handler returns.
                            new ClearCacheAsyncTask().execute();
                            clearDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        }
                    });

            clearDialog.show();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView; getVersion needs getActivity and the injected
        // view.
        versionName.setText(getVersion());
    }

    /**
     * Builds the label from the installed versionName; "1.2" gives "当前版本：v1.2". If the package
     * lookup throws, it returns an empty string and the view is left blank.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = "当前版本：v" + info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @OnClick(R.id.app_upgrade)
    public void checkUpdate(View v) {
        RequestParams params = new RequestParams();
        // If the lookup fails, versionCode stays 0, so any positive server version counts as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Version information is fetched with a plain GET of a text file on the NetTool host, with
        // empty parameters and outside the NetTool request helpers.
        String url = "http://" + NetTool.host + "/" + NetTool.web + "/download/android.txt";
        // A final copy is needed because the anonymous callback captures it.
        final int finalVersion = versionCode;
        new HttpUtils().send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        Log.e("gsongsongson:", "responseInfo.result:" + responseInfo.result.toString());
                        ResultIn resultIn = gson.fromJson(responseInfo.result,
                                ResultIn.class);
                        // The server's ver is compared as a decimal integer with the installed
                        // versionCode. With installed 12, "13" starts XWBCheckUpdate and "12"
                        // shows the up-to-date dialog; a null or empty ver shows nothing at all.
                        String ver = resultIn.getData().getVer();
                        if (ver != null && !ver.equals("")) {
                            if (Integer.parseInt(ver) > finalVersion) {
                                XWBCheckUpdate checkUpdate = new XWBCheckUpdate(getActivity());
                                checkUpdate.checkVersion("mHJCheckUpdate");
                            } else {
                                new SweetAlertDialog(getActivity(),
                                        SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("提示")
                                        .setContentText("已是最新版本")
                                        .setConfirmText("确定")
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure shows only the library's error string in a toast.
                        NewToast.makeText(s);
                    }
                });
    }

    @OnClick(R.id.backup_db)
    public void backupDb(View v) {
        // copyDataBase1 reports success as a boolean, and this handler turns it into a success or
        // failure toast.
        if (copyDataBase1()) {
            NewToast.makeText(getActivity(), "备份成功");
        } else {
            NewToast.makeText(getActivity(), "备份失败");
        }
    }

    /**
     * Copies the app's database file byte for byte into sva/dblx_db.db on the SD card and returns
     * false on any file or I/O exception.
     */
    private boolean copyDataBase1() {

        File dbFile = new File("/data/data/cn.com.dranomex.sva/databases/open_droid_db");
        File exportDir = new File("/sdcard/");
        if (!exportDir.exists()) {
            exportDir.mkdir();
        }
        File newDb = new File("/sdcard/sva/dblx_db.db");
        if (newDb.exists()) {
            // An existing backup is deleted first, so the output stream starts from an empty file.
            newDb.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(newDb);
            FileChannel dstFileChannel = fos.getChannel();

            FileInputStream fis = new FileInputStream(dbFile);
            FileChannel srcFileChannel = fis.getChannel();
            // The size is read at the moment of copying, so rows written to the database after
            // this point are not in the backup.
            long size = dbFile.length();

            // transferTo copies from position 0 up to size bytes directly between the two
            // channels, with no buffer managed here.
            srcFileChannel.transferTo(0, size, dstFileChannel);
            fos.flush();
            fos.close();
            fis.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the confirmed cache clear off the UI thread. It deletes every AnswerDao record,
     * collects every entry under the external "sva" folder, then deletes them in list order. Each
     * step publishes a status string that onProgressUpdate shows in clearDialog.
     */
    private class ClearCacheAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            List<File> allFiles = new ArrayList<File>();
            File file = new File(Environment.getExternalStorageDirectory(), "sva");
            // getActivity is called on the background thread, so the fragment must still be
            // attached when the task starts.
            AnswerDao dao = new AnswerDao(getActivity());
            publishProgress("正在删除离线数据");
            dao.deleteAll();
            publishProgress("正在扫描文件");
            scanFile(file, allFiles);
            publishProgress("正在删除文件");
            for (int i = 0; i < allFiles.size(); i++) {
                // The counter is one-based; the third of ten entries shows "(3/10)".
                publishProgress("正在删除文件(" + (i + 1) + "/" + allFiles.size() + ")");
                allFiles.get(i).delete();
            }
            return "清理完成";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread and shows only the newest message, replacing the one before.
            clearDialog.setContentText(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Turns the progress dialog into a success dialog titled with the string from
            // doInBackground; its confirm button cancels the dialog.
            clearDialog.setTitleText(s)
                    .setConfirmText("确定")
                    .showContentText(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            clearDialog.cancel();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        /**
         * Depth-first walk that adds each entry before it descends into it. For sva holding a.txt
         * and logs/b.log, the list gets a.txt, logs and b.log, with siblings in listFiles order. A
         * plain file returns at the directory check, and a null listFiles result ends that branch.
         */
        protected void scanFile(File dir, List<File> lst) {
            if (lst == null) {
                return;
            }
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            } else {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    lst.add(file);
                    // Shows a running total of scanned entries rather than a fraction, because the
                    // final count is not yet known.
                    publishProgress("正在扫描文件(" + lst.size() + ")");
                    scanFile(file, lst);
                }
            }
        }
    }

    @OnClick(R.id.open_ys)
    public void openYS(View v) {
        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        startActivity(intent);
    }

    /**
     * The chosen date selects which daily execute log file is uploaded.
     */
    @OnClick(R.id.app_upload_log)
    public void uploadLog(View v) {
        showDatePickerDialog(getActivity());
    }

    public void showDatePickerDialog(Activity activity) {
        Log.e("execute", "1");
        // The picker opens on today's date, taken from a Calendar built for the CHINA locale.
        Calendar now = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(
                activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String sYear = year + "";

                        // DatePicker months are zero-based, so 1 is added before padding.
                        String sMonthOfYear = "" + (monthOfYear + 1);
                        String sDayOfMonth = "" + dayOfMonth;
                        Log.e("execute", "sMonthOfYear.length():" + sMonthOfYear.length());
                        Log.e("execute", "sDayOfMonth.length():" + sDayOfMonth.length());

                        // Padding to two digits gives a yyyyMMdd string; monthOfYear 2 and day 5
                        // produce year + "03" + "05".
                        if (sMonthOfYear.length() == 1) {
                            sMonthOfYear = "0" + sMonthOfYear;
                        }

                        if (sDayOfMonth.length() == 1) {
                            sDayOfMonth = "0" + sDayOfMonth;
                        }
                        Log.e("execute", sMonthOfYear + sDayOfMonth);
                        uploadExecuteLog(sYear + sMonthOfYear + sDayOfMonth);
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DATE)
        );
        dialog.show();
    }

    /**
     * Uploads the execute log for strDate. It builds the expected file name, stops with a toast if
     * no such file exists, and otherwise sends the file with stype and sid "100" under a progress
     * dialog that the callbacks update in place.
     */
    public void uploadExecuteLog(String strDate) {
        UserBean loginUser = SvaApplication.getInstance().getLoginUser();
        // The device identifier becomes part of the file name, so only a log whose name matches
        // nickname, identifier and date exactly is found.
        String device_uuid = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // java.io.File collapses the doubled separators, so the file sits at
        // sva/execute/execute-<nickname>-<id>-<date>.log under external storage.
        String path = Environment.getExternalStorageDirectory().getPath() +
                "//sva//execute//" +
                "execute-" +
                loginUser.getNickname() + "-" +
                device_uuid + "-" +
                strDate
                + ".log";
        File file = new File(path);
        Log.e("execute", "path:" + path);
        if (!file.exists()) {
            NewToast.makeText("无该日期执行日志");
            return;
        }
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("stype", "100");
        rp.addBodyParameter("sid", "100");
        // The File object is added as a body parameter, which makes the request a multipart
        // upload.
        rp.addBodyParameter("file", file);

        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("上传中")
                .setCancelText("取消");
        // Cancel only dismisses the dialog; the upload keeps running, and the callbacks' isShowing
        // checks make a late result change nothing.
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        NetTool.sendFile("file", "upload", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> t) {
                if (dialog != null && dialog.isShowing()) {
                    JSONObject r = JSON.parseObject(t.result);
                    // success equal to 1 means the server stored the file. Any other value sends
                    // the server's msg through onFailure with a null exception, which onFailure
                    // never reads, so both error paths look the same.
                    if (r.getIntValue("success") == 1) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.showCancelButton(false);
                        dialog.setConfirmText("确定");
                        dialog.setTitleText("上传成功");
                    } else {
                        onFailure(null, r.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(s);
                    dialog.setTitleText("上传失败");
                }
            }
        });
    }

    /**
     * Same flow as uploadExecuteLog, but it sends FLog.logFile with a different dialog title and
     * no check that the file exists.
     */
    public void uploadFlog() {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("stype", "100");
        rp.addBodyParameter("sid", "100");
        rp.addBodyParameter("file", FLog.logFile);
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("上传当天日志中")
                .setCancelText("取消");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        NetTool.sendFile("file", "upload", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> t) {
                if (dialog != null && dialog.isShowing()) {
                    JSONObject r = JSON.parseObject(t.result);
                    if (r.getIntValue("success") == 1) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.showCancelButton(false);
                        dialog.setConfirmText("确定");
                        dialog.setTitleText("上传成功");
                    } else {
                        onFailure(null, r.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(s);
                    dialog.setTitleText("上传失败");
                }
            }
        });
    }




    @OnClick(R.id.iv_avatak)
    public void changeAvatar(View v) {
        // Offers two choices in an AlertDiaFragment that receives the current avatar URL as
        // "content"; the first opens the camera and the second the gallery, and both results come
        // back through onActivityResult.
        final AlertDiaFragment alertDiaFragment = new AlertDiaFragment();
        alertDiaFragment.setCancelable(true);
        alertDiaFragment.setOnConfirmListener(new AlertDiaFragment.ConfirmListener() {
            @Override
            public void onConfirmComplete1() {
                alertDiaFragment.dismiss();
                Intent cmIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 下面这句指定调用相机拍照后的照片存储的路径
                tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "image.jpg"));
                // With EXTRA_OUTPUT set, the camera writes to this file, and its result intent may
                // carry no data, which is why the TAKE_PICTURE branch reads tempUri instead.
                cmIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(cmIntent, TAKE_PICTURE);
            }

            @Override
            public void onConfirmComplete2() {
                alertDiaFragment.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any image MIME type is accepted, and the chosen item's URI comes back as the
                // result intent's data.
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });
        Bundle b = new Bundle();
        b.putString("content", url);
        alertDiaFragment.setArguments(b);
        // Shown through the activity's platform fragment manager under a fixed tag.
        alertDiaFragment.show(getActivity().getFragmentManager(), "123");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    if (data != null) {
                        String content = data.getStringExtra(DECODED_CONTENT_KEY);
                        Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                        // A scan result is only logged; the decoded bitmap is read but not used
                        // further.
                        Log.e("ZxingCoded", "解码结果： \n" + content);
                    }
                    break;
                case CHOOSE_PICTURE:
                    // Both picture sources lead into the same crop step, which reports back under
                    // CROP_SMALL_PICTURE.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        // The crop result goes to setImageToView, which reads the bitmap from the
                        // intent's extras.
                        setImageToView(data);
                    }
                    break;
            }
        }
    }

    private void uploadPic(String str) {
        // The progress dialog is shown before the request starts and stays open across both
        // requests, until upDateImg or a failure path changes its type.
        sweetAlertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog1
                .setTitleText("提示")
                .setContentText("正在上传头像，请稍后")
                .show();
        String imagePath = str;
        Log.e("imagePath", "" + imagePath);
        File file = new File(imagePath);
        if (imagePath != null) {
            RequestParams rp = new RequestParams();
            // stype and sid "5" label this upload as an avatar picture, apart from the "100" used
            // by the log uploads.
            rp.addBodyParameter("stype", "5");
            rp.addBodyParameter("sid", "5");
            rp.addBodyParameter("file", file);

            NetTool.send("file", "uploadPicture", rp, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject r = JSON.parseObject(responseInfo.result);
                        if (r.getIntValue("success") == 1) {
                            // Only the server-side path is passed on; the avatar counts as changed
                            // only after upDateImg's setAvatar call succeeds.
                            upDateImg(r.getJSONObject("data").getString("path"));
                        } else {
                            NewToast.makeText(r.getString("msg"));
                            if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                                sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog1.setContentText(r.getString("msg"));
                                sweetAlertDialog1.setConfirmText("确定");
                            }
                        }
                    } catch (Exception e) {
                        NewToast.makeText(responseInfo.result);
                        if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                            sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog1.setContentText(responseInfo.result);
                            sweetAlertDialog1.setConfirmText("确定");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NewToast.makeText(s);
                    if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                        sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog1.setContentText(s);
                        sweetAlertDialog1.setConfirmText("确定");
                    }
                }
            });
        }
    }

    /**
     * 裁剪图片方法实现
     */
    protected void startPhotoZoom(Uri uri) {

        // Sends the platform crop intent for uri with a 1:1 aspect ratio and 150 by 150 output.
        // The null check only logs, and the intent is sent either way.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        // tempUri is replaced by the source image URI so that setImageToView can pass it to
        // ImgUtils.toRoundBitmap.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data true asks the crop activity to put the cropped bitmap in the result extras
        // under "data", which setImageToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    protected void setImageToView(Intent data) {
        // Null extras end the method silently. Otherwise the bitmap is rounded, saved under the
        // external storage root, and shown in a non-cancelable AlertDiaFragment with its local
        // path and flag 1. The first choice uploads the file; the second only dismisses, and the
        // saved file stays on disk.
        Bundle extras = data.getExtras();

        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            photo = ImgUtils.toRoundBitmap(photo, tempUri); // 转化成圆形的bitmap图像
            final String imagePath = ImgUtils.savePhoto(photo, Environment
                            .getExternalStorageDirectory().getAbsolutePath(),
                    String.valueOf(System.currentTimeMillis()));
            final AlertDiaFragment alertDiaFragment1 = new AlertDiaFragment();
            alertDiaFragment1.setCancelable(false);
            alertDiaFragment1.setOnConfirmListener(new AlertDiaFragment.ConfirmListener() {
                @Override
                public void onConfirmComplete1() {
                    alertDiaFragment1.dismiss();
                    uploadPic(imagePath);
                }

                @Override
                public void onConfirmComplete2() {
                    alertDiaFragment1.dismiss();
                }
            });
            Bundle b = new Bundle();
            b.putString("content", imagePath);
            b.putInt("flag", 1);
            alertDiaFragment1.setArguments(b);
            alertDiaFragment1.show(getActivity().getFragmentManager(), "123");
        }
    }

    /**
     * Second step of the avatar change: it stores the uploaded path as the user's avatar. An empty
     * path turns the shared dialog into an error; otherwise the path is sent to user/setAvatar and
     * the returned URL is displayed and cached.
     */
    private void upDateImg(String str) {
        if (str == null || str.equals("")) {
            NewToast.makeText("后台返回数据解析为空");
            if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog1.setContentText("后台返回数据解析为空");
                sweetAlertDialog1.setConfirmText("确定");
            }
        } else {
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("path", str);
            NetTool.send("user", "setAvatar", rp, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject r = JSON.parseObject(responseInfo.result);
                        if (r.getIntValue("success") == 1) {
                            String data01 = r.getJSONObject("data").getString("url");
                            if (data01 != null && !data01.equals("")) {
                                // Loaded through the same circle transform used in setUserInfo, so
                                // a new avatar looks the same as one loaded at startup.
                                Glide.with(getActivity())
                                        .load(data01)
                                        .transform(new GlideCircleTransform(getActivity()))
                                        .into(iv_avatak);
                                // Updating url makes the next changeAvatar dialog show the new
                                // avatar.
                                url = data01;
                                UserBean userBean = SvaApplication.getInstance().getLoginUser();
                                userBean.setAvatar(data01);
                                // The cached login user is written back with the new avatar, so
                                // later getLoginUser calls and setUserInfo show it without a
                                // server refresh.
                                SvaApplication.getInstance().setLoginUser(userBean);
                                if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                                    sweetAlertDialog1.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    sweetAlertDialog1.setContentText("头像上传成功");
                                    sweetAlertDialog1.setConfirmText("确定");
                                }
                            }
                        } else {
                            NewToast.makeText(r.getString("msg"));
                            if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                                sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog1.setContentText(r.getString("msg"));
                                sweetAlertDialog1.setConfirmText("确定");
                            }
                        }
                    } catch (Exception e) {
                        NewToast.makeText(responseInfo.result);
                        if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                            sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog1.setContentText(responseInfo.result);
                            sweetAlertDialog1.setConfirmText("确定");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NewToast.makeText(s);
                    if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
                        sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog1.setContentText(s);
                        sweetAlertDialog1.setConfirmText("确定");
                    }
                }
            });
        }
    }


    @OnClick(R.id.ivScan)
    public void zx(View v) {
    }

}
