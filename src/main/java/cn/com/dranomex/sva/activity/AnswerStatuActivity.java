/*
 * Displays answer statistics. After injecting the title bar and six SavShowView counters, it sends
 * a "survey"/"answerstat" request through NetTool; the success callback copies five counts from
 * the JSON response into their views and shows their sum as the total. The callback is the only
 * place the counters are filled, so they keep their layout defaults until a response arrives.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.view.SavShowView;
import cn.com.dranomex.sva.view.TitleBarView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AnswerStatuActivity extends Activity {

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @ViewInject(R.id.answer_unupload)
    private SavShowView savUnupload;

    @ViewInject(R.id.answer_waite)
    private SavShowView savWaite;

    @ViewInject(R.id.answer_audit)
    private SavShowView savAudit;


    @ViewInject(R.id.answer_pass)
    private SavShowView savPass;

    @ViewInject(R.id.answer_invalid)
    private SavShowView savInvalid;


    @ViewInject(R.id.answer_total)
    private SavShowView savTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_statu);
        // Injection must follow setContentView and come before titleBarView is used, or the
        // @ViewInject fields are still null.
        ViewUtils.inject(this);
        titleBarView.setActivity(this);

        NetTool.send("survey", "answerstat", null, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject response) {
                // Each count arrives as a string and is parsed only to build the sum, e.g. 3, 5,
                // 2, 10 and 1 give 21. A missing or non-numeric field makes parseInt throw before
                // any setContent call, so no view is updated.
                int count = Integer.parseInt(response.getString("wait_num")) + Integer.parseInt(response.getString("complete_num")) +
                        Integer.parseInt(response.getString("audit_num")) + Integer.parseInt(response.getString("pass_num")) +
                        Integer.parseInt(response.getString("invalid_num"));
                // The mapping follows the code: wait_num goes to the view named unupload and
                // complete_num to the one named waite.
                savUnupload.setContent(response.getString("wait_num"));
                savWaite.setContent(response.getString("complete_num"));
                savAudit.setContent(response.getString("audit_num"));
                savPass.setContent(response.getString("pass_num"));
                savInvalid.setContent(response.getString("invalid_num"));
                savTotal.setContent(count + "");
            }
        });
    }
}
