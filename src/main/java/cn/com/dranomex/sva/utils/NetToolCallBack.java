/*
 * Base callback for NetTool's JSON requests. Subclasses must implement onSuccess, and failures end
 * in a toast unless onFailure is overridden.
 */
package cn.com.dranomex.sva.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public abstract class NetToolCallBack {

    protected abstract void onSuccess(JSONObject jsonObject);

    public void onFailure(HttpException error, String msg) {
        Log.d("NetToolCallBack", msg);
        // With a transport error, the server text is replaced by a message chosen from the cause:
        // connect timeout, host unreachable, or a general network error. With a null error, as for
        // server-side failures, msg is kept.
        if(error != null)
        {
            Log.d("NetToolCallBack", error.toString());

            Throwable cause = error.getCause();
            if(cause instanceof ConnectTimeoutException){
                msg = "连接超时";
            }else if(cause instanceof HttpHostConnectException){
                msg = "无法连接到服务器";
            }else
            {
                msg = "网络异常";
            }
        }
        onFailure(msg);
    }
    public void onFailure( String msg) {

        NewToast.makeText(SvaApplication.getInstance().getBaseContext(), msg);
    }
}
