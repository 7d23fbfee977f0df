/*
 * Shows the announcement layout, applies the BaseActivity status-bar styling on KitKat and later,
 * and registers itself with the shared ExitManager instance.
 */
package cn.com.dranomex.sva.activity;

import android.os.Build;
import android.os.Bundle;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.ExitManager;

public class AnnouncementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annou);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }

        ExitManager.getInstance().addActivity(this);
    }
}
