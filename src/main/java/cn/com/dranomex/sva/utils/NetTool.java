/*
 * Central HTTP helper. Every request is a POST to one api.php endpoint, with the controller and
 * action passed as c and a in the query string and the stored sn credential added to the body.
 * Callers choose a style: xUtils callbacks (send, sendFile, sendImgFile), a blocking
 * ResponseStream (sendSync, sendImgSync) or an Rx Observable (sendRx). The NetToolCallBack
 * variants unwrap the server's JSON envelope, treating success 1 as data and most other values as
 * failure. login and checkSn manage sn, which is loaded from shared preferences when the class
 * initializes and replaced on each successful login.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NetTool {
    private static String TAG = "NetToolLog";

    /**
     * host and hostName both read the same sva.host system property and fall back to different
     * defaults, so setting the property gives both the same value.
     */
    public static String host = System.getProperty("sva.host", "203.0.113.10");
    public static String hostName = System.getProperty("sva.host", "www.survey-host.example");
    public static String web = "smgk";
    private static final String SN_TAG = "sn";

    /**
     * Shared client for normal requests, built with 60 * 1000 (60 000 ms). The static block also
     * sets its default cache expiry to 60 000 ms.
     */
    private static HttpUtils httpUtils = new HttpUtils(60 * 1000);
    public static HttpUtils fileHttpUtils;
    /**
     * Built once at class initialization from host and web. Changing host afterwards does not
     * change the request URL.
     */
    private static String rootUrl = "http://" + host + "/" + web + "/api.php";
    /**
     * Credential added to every request body. It starts as the stored value and is replaced by
     * login.
     */
    private static String sn = "";

    static {
        // Reading preferences here means SvaApplication's instance must exist before NetTool is
        // first used. fileHttpUtils gets 600 * 1000 (600 000 ms) and is used by sendFile.
        sn = SvaApplication.getInstance().getConfigSharePreferences().getString(SN_TAG, "");
        httpUtils.configDefaultHttpCacheExpiry(60 * 1000);
        fileHttpUtils = new HttpUtils(600 * 1000);

    }

    public static HttpHandler send(String c, String a, RequestParams params, RequestCallBack requestCallBack) {
        return send(httpUtils, c, a, params, requestCallBack);
    }

    /**
     * Adds sn into the caller's own params object, creating one when params is null. For example,
     * c user and a login give rootUrl followed by ?c=user&a=login.
     */
    private static HttpHandler send(HttpUtils client, String c, String a, RequestParams params, RequestCallBack requestCallBack) {
        if (params == null) {
            params = new RequestParams();
        }
        params.addBodyParameter(SN_TAG, sn);
        String url = rootUrl + "?c=" + c + "&a=" + a;
        Log.d("NetToolLog", "URL:" + url + "\n" + "param:" + params);
        System.out.println("完美世界 URL:" + url + "\n" + "param:" + params);

        return client.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on Android's main
     * thread. HttpException propagates to the caller.
     */
    public static ResponseStream sendSync(String c, String a, RequestParams params) throws HttpException {
        if (params == null) {
            params = new RequestParams();
        }
        params.addBodyParameter(SN_TAG, sn);
        String url = rootUrl + "?c=" + c + "&a=" + a;
        Log.d("NetToolLog", "URL:" + url + "\n" + "param:" + params);
        return httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
    }

    /**
     * The request runs only when the Observable is subscribed, on the io scheduler. A success
     * value of 1 emits the data object; otherwise the server's msg becomes the error. Transport
     * and read failures become errors with fixed texts.
     */
    public static Observable<JSONObject> sendRx(final String c, final String a, final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    ResponseStream stream = sendSync(c, a, params);
                    JSONObject jsonObject = JSON.parseObject(stream.readString());
                    if (jsonObject.getIntValue("success") == 1) {
                        subscriber.onNext(jsonObject.getJSONObject("data"));
                    } else {
                        subscriber.onError(new Exception(jsonObject.getString("msg")));
                    }
                } catch (HttpException e) {
                    subscriber.onError(new Exception("网络错误", e));
                } catch (IOException e) {
                    subscriber.onError(new Exception("数据异常", e));
                }

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unwraps the JSON envelope: success 1 passes the data object, success 10000 passes the whole
     * envelope, and any other value calls onFailure with a null error and the server's msg. The
     * try also covers callBack.onSuccess, so an exception thrown by the caller's handler is
     * reported as a parse failure.
     */
    public static HttpHandler send(final String c, final String a, RequestParams params, final NetToolCallBack callBack) {
        return send(c, a, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    Log.d(TAG, responseInfo.result);
                    int success = jsonObject.getIntValue("success");
                    Log.d(TAG, "success=" + success);
                    if (success == 1) {
                        callBack.onSuccess(jsonObject.getJSONObject("data"));
                        Log.d(TAG, "success1=" + success);
                    } else if (success == 10000) {
                        callBack.onSuccess(jsonObject);
                    } else {
                        Log.d(TAG, "msg=" + jsonObject.getString("msg"));
                        callBack.onFailure(null, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, responseInfo.result);
                    ErrorTools.error("JSON解析异常：" + responseInfo.result);
                    callBack.onFailure(null, "数据解析异常" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("NetToolCallBack", c + a);
                error.printStackTrace();
                ErrorTools.error(error);
                callBack.onFailure(error, msg);
            }
        });

    }

    /**
     * Handles the envelope the same way as the four-argument send, but uses a new client for each
     * call with its socket timeout set to timeout. The shared client is not changed.
     */
    public static HttpHandler send(final String c, final String a, RequestParams params, final NetToolCallBack callBack, int timeout) {
        //配置超时时间
        HttpUtils client = new HttpUtils(60 * 1000);
        client.configSoTimeout(timeout);
        return send(client, c, a, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    Log.d(TAG, responseInfo.result);
                    int success = jsonObject.getIntValue("success");
                    Log.d(TAG, "success=" + success);
                    if (success == 1) {
                        callBack.onSuccess(jsonObject.getJSONObject("data"));
                        Log.d(TAG, "success1=" + success);
                    } else if (success == 10000) {
                        callBack.onSuccess(jsonObject);
                    } else {
                        Log.d(TAG, "msg=" + jsonObject.getString("msg"));
                        callBack.onFailure(null, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, responseInfo.result);
                    ErrorTools.error("JSON解析异常：" + responseInfo.result);
                    callBack.onFailure(null, "数据解析异常" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("NetToolCallBack", c + a);
                error.printStackTrace();
                ErrorTools.error(error);
                callBack.onFailure(error, msg);
            }
        });
    }


    /**
     * On success the returned sn replaces the static field, so later requests carry it. It is also
     * committed to preferences before the caller's onSuccess runs, so it survives a restart.
     */
    public static void login(String username, String password, final NetToolCallBack callBack) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        send("user", "login", params, new NetToolCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                sn = jsonObject.getString(SN_TAG);
                SharedPreferences.Editor editor = SvaApplication.getInstance().getConfigSharePreferences().edit();
                editor.putString(SN_TAG, sn);
                editor.commit();
                callBack.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error, msg);

            }
        });
    }


    /**
     * With no stored sn, the caller fails at once and no request is sent. The server's code 1 is
     * success, -1 and -2 map to messages, and any other code fails with an empty message.
     */
    public static void checkSn(final NetToolCallBack callBack) {
        if(sn == null || sn.isEmpty())
        {
            callBack.onFailure(null,"未登录");
            return;
        }

        send("user", "checksn", null, new NetToolCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Integer code = jsonObject.getInteger("code");
                if (code == 1) {
                    callBack.onSuccess(jsonObject);
                } else {
                    String msg = "";
                    if (code == -1) {
                        msg = "凭证无效";
                    } else if (code == -2) {
                        msg = "凭证过期";
                    }
                    callBack.onFailure(null, msg);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error, msg);
                ErrorTools.error(error);
            }
        });
    }


    /**
     * Works like send but uses fileHttpUtils, the client with the longer timeout.
     */
    public static HttpHandler sendFile(String c, String a, RequestParams params, RequestCallBack requestCallBack) {
        if (params == null) {
            params = new RequestParams();
        }
        params.addBodyParameter(SN_TAG, sn);
        String url = rootUrl + "?c=" + c + "&a=" + a;
        Log.d("NetToolLog", "URL:" + url + "\n" + "param:" + params);

        return fileHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * Lets callers cancel an upload through the SendHandler type without holding the xUtils
     * HttpHandler.
     */
    public static class SendImgHandler implements SendHandler {
        private HttpHandler httpHandler;

        public SendImgHandler(HttpHandler httpHandler) {
            this.httpHandler = httpHandler;
        }

        @Override
        public void cancel() {
            httpHandler.cancel();
        }
    }

    /**
     * Uploads one image with stype 2 and sid set to id through the shared client. It maps the
     * xUtils lifecycle onto the callback: start, cancel, progress as total and current, and the
     * data.path string on success. Success values other than 1 and parse errors go to onError. The
     * returned handler cancels the request.
     */
    public static SendHandler sendImgFile(final String id, File file, final BigFileUploadTool.SendFileCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("stype", "2");
        params.addBodyParameter("sid", id);
        params.addBodyParameter("file", file);
        HttpHandler httpHandler = NetTool.send("file", "uploadPicture", params, new RequestCallBack<String>() {


            @Override
            public void onStart() {
                super.onStart();
                callBack.onStart();

            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                callBack.onCancel();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    if (jsonObject.getIntValue("success") == 1) {
                        callBack.onSuccess(jsonObject.getJSONObject("data").getString("path"));
                    } else {
                        Log.e("jsonObject.getString()", "jsonObject.getString()" + 123 + jsonObject.getString("msg"));
                        callBack.onError(null, jsonObject.getString("msg"));

                    }
                } catch (Exception e) {
                    ErrorTools.error("图片发送：\nJSON解析异常：" + responseInfo.result);
                    callBack.onError(e, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ErrorTools.error(e);
                Log.e("jsonObject.getString()", "jsonObject.getString()" + 111 + s);
                callBack.onError(e, s);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                callBack.onSending(total, current);
            }
        });
        SendImgHandler sendImgHandler = new SendImgHandler(httpHandler);
        return sendImgHandler;
    }

    /**
     * Blocking version of the image upload. When the request fails with HttpException it reports
     * the error and returns null, so callers must check for null.
     */
    public static ResponseStream sendImgSync(final String id, File file) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("stype", "2");
        params.addBodyParameter("sid", id);
        params.addBodyParameter("file", file);
        try {
            return sendSync("file", "uploadPicture", params);
        } catch (HttpException e) {
            e.printStackTrace();
            ErrorTools.error(e);
            new RuntimeException(e);
        }
        return null;
    }

    /**
     * True when either the Wi-Fi or the mobile network is connected or connecting. Other network
     * types are not checked.
     */
    public static boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SvaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean hasWifi = networkInfo != null && networkInfo.isConnectedOrConnecting() ? true : false;
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean hasMobile = networkInfo != null && networkInfo.isConnectedOrConnecting() ? true : false;
        return hasWifi || hasMobile;
    }

}
