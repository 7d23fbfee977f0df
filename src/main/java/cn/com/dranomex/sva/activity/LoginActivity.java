/*
 * Signs the user in with the text of two fields. Submitting shows a progress dialog that cannot be
 * dismissed and calls NetTool.login. On success the JSON reply becomes a UserBean, which is stored
 * as the app-wide logged-in user; the activity then posts UpdateUserInfoEvent and moves on to
 * NewMainActivity. On failure the same dialog turns into an error showing the returned message.
 * Two image buttons clear the fields or toggle password visibility, and Back asks before quitting.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.utils.ExitManager;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_user_layout_edit)
    private EditText tel;
    @ViewInject(R.id.login_pass_layout_edit)
    private EditText pwd;
    @ViewInject(R.id.login_user_layout_clear_button)
    private ImageView userClearButton;
    @ViewInject(R.id.login_pass_layout_show_button)
    private ImageView passShowButton;
    /**
     * False means the password is hidden. Each tap on the show button flips the flag before the
     * input type is chosen.
     */
    boolean showFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new2);
        ExitManager.getInstance().addActivity(this);
        // Must follow setContentView so the injected fields and the @OnClick binding resolve
        // before the listeners are set.
        ViewUtils.inject(this);
        userClearButton.setOnClickListener(onClickListener);
        passShowButton.setOnClickListener(onClickListener);
    }


    /**
     * Both values are trimmed, so surrounding spaces are dropped; empty fields are still sent as
     * empty strings.
     */
    @OnClick(R.id.login_button_submit)
    public void login(View view) {
        final SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("登录中");
        // The dialog can only be closed by the success path or by the confirm button of the error
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
        NetTool.login(tel.getText().toString().trim(), pwd.getText().toString().trim(), new NetToolCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Round-trips through a JSON string so fastjson maps the reply's fields onto
                // UserBean by name.
                UserBean user = JSON.parseObject(JSON.toJSONString(jsonObject),UserBean.class);
                SvaApplication.getInstance().setLoginUser(user);
                // Posted after setLoginUser, so subscribers that read the login user see the new
                // one.
                EventBus.getDefault().post(new UpdateUserInfoEvent());
                dialog.cancel();
                startActivity((new Intent(LoginActivity.this,NewMainActivity.class)));
                // Finishing means Back from the main screen does not return here.
                finish();
            }

            @Override
            public void onFailure(String s) {
                // Reuses the progress dialog instead of opening a new one: it swaps the title for
                // the message and changes the type to ERROR.
                dialog.setTitleText(s)
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.cancel();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            }
        });


    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // This button empties both fields, not only the user field.
                case R.id.login_user_layout_clear_button:
                    tel.setText("");
                    pwd.setText("");
                    break;
                case R.id.login_pass_layout_show_button:
                    showFlag = !showFlag;
                    if (showFlag) {
                        pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passShowButton.setImageResource(R.mipmap.shape);
                    } else {
                        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passShowButton.setImageResource(R.mipmap.dark);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        // Confirming finishes this activity and calls ExitManager.exit(); cancelling only
        // dismisses the dialog.
        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("是否退出程序")
                .setCancelText("否")
                .setConfirmText("是")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        LoginActivity.this.finish();
                        ExitManager.getInstance().exit();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
