/*
 * Shows an update screen whose message and progress bar advance on a fixed timer. A background
 * thread calls addProgress five times, 4.5 seconds apart, and each call adds 20 over two seconds,
 * so the bar gains 100 in total.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BaseUpdateActivity extends BaseActivity {
    @ViewInject(R.id.update_msg)
    protected TextView tvMsg;
    @ViewInject(R.id.update_title)
    protected TextView tvTitle;
    @ViewInject(R.id.update_progressBar)
    protected ProgressBar progressBar;

    @Override
    public void onBackPressed(){
        // 屏蔽返回键
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ViewUtils.inject(this);
        progressBar.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(4500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    addProgress(20, 2000, "加载" + i);
                }
            }
        }).start();

    }

    /**
     * Posts the message to the UI thread, then a second thread adds val in 100 ms steps. For
     * example, time 2000 gives 20 steps of val/20, which is 1 per step for val 20. Integer
     * division can leave a remainder: val 30 also gives steps of 1, and the final increment adds
     * the missing 10.
     */
    public void addProgress(final int val, final int time, final String msg) {
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                tvMsg.setText(msg);
            }
        });
        new Thread(new Runnable() {
            private int total = 0;

            @Override
            public void run() {
                int temp = time / 100;
                int add = val / temp;
                for (int i = 0; i < temp; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    total += add;
                    progressBar.incrementProgressBy(add);
                }

                progressBar.incrementProgressBy(val - total);//确保最后到达val
            }
        }).start();
    }

}
