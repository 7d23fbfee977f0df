/*
 * Shows the dialog_date layout as a plain Activity, with nothing beyond setting its content view.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.dranomex.sva.R;

public class DateActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
    }
}
