/*
 * Shows survey pages in a WebView with JavaScript on, exposing a SurveyInterface object to page
 * scripts under the name SurveyInterface and letting Java call page functions through
 * execJavaScriptMethod. The inner WebViewClient reports page start, finish and error to an
 * OnPageLoadListener, which does nothing until setOnPageLoadListener replaces it. Page console
 * output goes to the log and to FLog, and setReload switches between no-cache and cache-first
 * loading.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.SurveyInterface;

import com.alibaba.fastjson.JSON;

public class SurveyWebView extends WebView implements IExecJavaScript {

    private SurveyInterface surveyInterface;
    private boolean reload = false;
    private OnPageLoadListener onPageLoadListener = new OnPageLoadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    public SurveyWebView(Context context) {
        super(context);
        init();
    }

    public SurveyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor the web setup is skipped.
        if (isInEditMode()) return;
        surveyInterface = new SurveyInterface(getContext(), this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new MyWebClient());
        setWebChromeClient(new MyChromeClient());
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);
        // reload is still false while the constructor runs, so the view starts in cache-first mode
        // until setReload changes it.
        if(reload){
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setHorizontalScrollbarOverlay(true);

        addJavascriptInterface(surveyInterface, "SurveyInterface");
        // Remote debugging is turned on only for debuggable builds on API 19 and above, where this
        // method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void execJavaScriptMethod(String methodName, Object... params) {
        // 参数放进eval的字符串字面量，先转义反斜杠再转义引号
        String strParams = JSON.toJSONString(params).replace("\\", "\\\\").replace("\"", "\\\"");
        // With methodName show and params ("a"), the JSON ["a"] becomes [\"a\"] and the URL is
        // javascript:eval("show.apply(this,[\"a\"])"), so the page calls show with the array
        // elements as arguments; methodName goes in unescaped.
        final String result = "javascript:eval(\"" + methodName + ".apply(this," + strParams + ")\");";
        Log.d("SurveyWebViewExecJs", result);
        loadUrl(result);
    }

    public SurveyInterface getSurveyInterface() {
        return surveyInterface;
    }

    public void setOnPageLoadListener(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
        if(reload){
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    private class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view, and returning true tells the WebView the
            // navigation has been handled.
            view.loadUrl(url);
            Log.d("WebView", "load->" + url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageLoadListener.onStart();
            Log.d("WebView", "start" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "finish" + url);
            onPageLoadListener.onSuccess();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the page body is emptied before the listener is told.
            view.loadUrl("javascript:document.body.innerHTML=''");
            onPageLoadListener.onError();
        }
    }

    private class MyChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("Chrome:", consoleMessage.message());
            FLog.fw("Chrome:", consoleMessage.message());
            // Returning true marks the console message as handled.
            return true;
        }
    }


    /**
     * Called from MyWebClient when a page starts, finishes or fails to load.
     */
    public interface OnPageLoadListener {
        void onStart();

        void onSuccess();

        void onError();
    }
}
