/*
 * Shows the activity_update_pwd layout and runs xUtils injection, with no behaviour of its own
 * beyond that.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.dranomex.sva.R;

import com.lidroid.xutils.ViewUtils;

public class UpdatePwdActivity extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        ViewUtils.inject(this);
    }
}
