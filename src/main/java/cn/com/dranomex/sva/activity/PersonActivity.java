/*
 * Shows the personal screen: sets its layout, styles the status line on KitKat or newer, binds the
 * title bar to this activity, and registers the activity with the shared ExitManager.
 */
package cn.com.dranomex.sva.activity;

import android.os.Build;
import android.os.Bundle;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.ExitManager;
import cn.com.dranomex.sva.view.TitleBarView;

public class PersonActivity extends BaseActivity  {
    private TitleBarView mTilteBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        mTilteBarView = (TitleBarView)findViewById(R.id.title_bar);
        mTilteBarView.setActivity(this);
        ExitManager.getInstance().addActivity(this);
    }


}
