/*
 * checkVersion fetches the version file asynchronously through xUtils HttpUtils, so the result
 * arrives in the callbacks after the method has returned. The reply is parsed with fastjson and
 * ver is compared with the installed versionCode. When the server's version is newer, showUpdate
 * builds a SweetAlertDialog whose confirm button starts UpgradeActivity with the address resolved
 * by apkUrl. Network and parse failures are only logged.
 */
package cn.com.dranomex.sva.upgrade;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.dranomex.sva.utils.NetTool;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Asks the server for the newest app version: download/android.txt, the JSON
 * {"data":{"ver":"versionCode","content":"what is new","url":"address of the apk"}} that the person
 * pages read too. When ver is above this app's versionCode the user is offered the update (with
 * content, when there is one), and UpgradeActivity fetches the apk from url (a url without "http"
 * is taken under http://{host}/{web}/).
 */
public class XWBCheckUpdate {
    /**
     * Used both to show the dialog and to start UpgradeActivity without FLAG_ACTIVITY_NEW_TASK, so
     * it should be an Activity.
     */
    private final Context context;

    public XWBCheckUpdate(Context context) {
        this.context = context;
    }

    private static String versionUrl() {
        // host and web are read on each call, so changes to NetTool take effect at the next check.
        return "http://" + NetTool.host + "/" + NetTool.web + "/download/android.txt";
    }

    /**
     * tag names this check in the log. Nothing is shown when the app is up to date or the file
     * cannot be read.
     */
    public void checkVersion(final String tag) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, versionUrl(), new RequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // If the reply is not JSON or has no "data", getJSONObject gives null
                            // and the next line throws; the catch below handles it.
                            JSONObject data = JSON.parseObject(responseInfo.result).getJSONObject("data");
                            // ver must be an integer string: " 42 " becomes 42 after trim, while
                            // "1.2" throws NumberFormatException and the check ends with only a
                            // log line.
                            int ver = Integer.parseInt(data.getString("ver").trim());
                            Log.d(tag, "server ver=" + ver + " app ver=" + versionCode());
                            // Must be strictly greater, so an equal version offers nothing; if the
                            // version lookup failed and gave 0, any positive ver counts as newer.
                            if (ver > versionCode()) {
                                showUpdate(data.getString("content"), apkUrl(data.getString("url")));
                            }
                        } catch (Exception e) {
                            Log.e(tag, "android.txt: " + responseInfo.result, e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(tag, "android.txt: " + msg);
                    }
                });
    }

    /**
     * Gives 0 whenever the package info cannot be read, for example on NameNotFoundException.
     */
    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    static String apkUrl(String url) {
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return "http://" + NetTool.host + "/" + NetTool.web + "/" + (url.startsWith("/") ? url.substring(1) : url);
    }

    private void showUpdate(String content, final String url) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("发现新版本")
                .setContentText(content == null || content.equals("") ? "是否现在更新？" : content)
                .setCancelText("以后再说")
                .setConfirmText("更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // url is null when the file gave none; UpgradeActivity then shows its
                        // download failure.
                        Intent intent = new Intent(context, UpgradeActivity.class);
                        intent.putExtra(UpgradeActivity.EXTRA_URL, url);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
