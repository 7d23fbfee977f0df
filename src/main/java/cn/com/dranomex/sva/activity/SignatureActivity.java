/*
 * Captures a handwritten signature in a SignatureView and saves it as a PNG file. The file path is
 * built once in onCreate from FilePathTool.signatureBasePath and a timestamp. Save refuses an
 * untouched view, otherwise writes the file, sets result 100 and finishes; clear resets the
 * drawing. Leaving any other way keeps the result 50 set at start.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.view.SignatureView;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

public class SignatureActivity extends BaseActivity {

    @ViewInject(R.id.signature_view)
    SignatureView msignatureView;
    @ViewInject(R.id.iv_signature_save)
    TextView mSave;
    @ViewInject(R.id.iv_signature_clear)
    TextView mClear;

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ViewUtils.inject(this);
        // Default result, which the caller receives if the screen closes without a successful
        // save.
        setResult(50);
        //获取图片本地保存路径
        path = FilePathTool.signatureBasePath + Tools.getTimeFormat() + ".png";
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!msignatureView.getTouched()) {
                    NewToast.makeText("您没有签名");
                } else {
                    try {
                        // If writing fails, the IOException is only printed, and the activity
                        // stays open with result 50.
                        msignatureView.save(path, true, 10);
                        SignatureActivity.this.setResult(100);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msignatureView.clear();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
