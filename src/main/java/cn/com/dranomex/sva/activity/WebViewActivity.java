/*
 * Loads the URL from the "url" extra into a WebView with JavaScript enabled, and keeps every link
 * inside that WebView. A single progress dialog, owned by the WebViewClient, opens when each page
 * starts. It is dismissed when the page finishes, unless an error has already turned it into an
 * error dialog. That error dialog's confirm button closes the activity. Back closes the screen
 * rather than going back through web history.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dranomex.sva.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //沉浸式状态栏
            setStatusLine();
        }

        webView = (WebView) findViewById(R.id.webview);
        init();
    }

    private void init(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        intent.getStringExtra("title");
        webView.loadUrl(url);     //使用URL
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // One dialog instance shared by every callback of this client, so an error can change
            // the dialog that is already showing.
            SweetAlertDialog dialog = new SweetAlertDialog(WebViewActivity.this, SweetAlertDialog.PROGRESS_TYPE);


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same WebView. Returning true tells the WebView the app
                // has handled the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.setTitleText("加载中");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an error the type is ERROR_TYPE, so the dialog stays open to show the
                // failure.
                if(dialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE)
                    dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Blanks the page body so the WebView's own error page is not shown behind the
                // dialog.
                webView.loadUrl("javascript:document.body.innerHTML=''");
                dialog.setTitleText("加载失败").setConfirmText("确定");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
                // Switches the open progress dialog into an error dialog in place.
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

            }
        });



    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so pages opened inside the WebView are not stepped back through.
        finish();
    }
}
