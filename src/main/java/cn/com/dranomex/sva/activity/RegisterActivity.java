/*
 * Registration screen. onCreate requests the company list from the "user"/"companyList" service
 * and fills the spinner with CompanyBean items. The submit button runs register, which reads each
 * field through checkEt. checkEt throws a RuntimeException carrying the prompt to show, and the
 * catch in register turns any such exception into an error dialog. Valid input is sent to
 * "regVisitor" behind a progress dialog, which becomes a success dialog that closes the activity
 * or an error dialog that shows the server's message.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.SpinnerAdapter;
import cn.com.dranomex.sva.bean.CompanyBean;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.etUsername)
	protected EditText etUsername;

	@ViewInject(R.id.etPass)
	private EditText etPwd;

	@ViewInject(R.id.etRPwd)
	private EditText etRPwd;
	
	@ViewInject(R.id.spCompany)
	private Spinner spCompany;

	@ViewInject(R.id.etNickname)
	protected EditText etNickname;

	@ViewInject(R.id.etEmail)
	private EditText etEmail;
	
	@ViewInject(R.id.etTel)
	private EditText etTel;

	private SweetAlertDialog registerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		RequestParams rp = new RequestParams();
		// Asks for up to 100000 entries so that one request fills the whole spinner.
		rp.addBodyParameter("page_size", "100000");
		NetTool.send("user", "companyList", rp, new NetToolCallBack() {

			@Override
			protected void onSuccess(JSONObject responseBody) {
				// The companies are read from the "ls" array of the response.
				List<CompanyBean> companyList = JSON.parseArray(responseBody.getJSONArray("ls").toJSONString(), CompanyBean.class);
				spCompany.setAdapter(new SpinnerAdapter(companyList));
				
			}
		});
	}

	@OnClick(R.id.commit_btn)
	public void register(View v) {
		// Any exception raised from here on, including the password mismatch, ends in the catch
		// below, which shows its message.
		try {
			// Fields are checked in order, starting with the password and its confirmation, so
			// only the first empty field's prompt is shown.
			String userPwd = checkEt(etPwd, "请填写密码");
			if (!userPwd.equals(checkEt(etRPwd, "请确认密码"))) {
				throw new RuntimeException("密码不一致");
			}
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("username", checkEt(etUsername, "请填写用户名"));
			rp.addBodyParameter("password", userPwd);
			rp.addBodyParameter("nickname", checkEt(etNickname, "请填写姓名"));
			rp.addBodyParameter("email", checkEt(etEmail, "请填写邮箱"));
			rp.addBodyParameter("mobile", checkEt(etTel, "请填写手机号"));
			// Depends on the company list having loaded, so that the spinner holds a CompanyBean.
			rp.addBodyParameter("company_id", ((CompanyBean)spCompany.getSelectedItem()).getId());

			// One dialog instance is shown while the request runs and is later switched to success
			// or error type. It cannot be cancelled, so the user waits for the answer.
			registerDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
			registerDialog.setTitleText("注册中");
			registerDialog.setCancelable(false);
			registerDialog.show();
			NetTool.send("user", "regVisitor", rp, new NetToolCallBack() {

				@Override
				protected void onSuccess(JSONObject responseBody) {
					registerDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					registerDialog.setTitleText("注册成功").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							RegisterActivity.this.finish();
						}
					}).showCancelButton(false);

				}

				@Override
				public void onFailure(String errorMsg) {
					registerDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					registerDialog.setTitleText("注册失败").setContentText(errorMsg).setCancelText("确定").setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
				}
			});
		} catch (Exception ex) {
			new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(ex.getMessage()).setConfirmText("确定").show();
		}
	}

	/**
	 * Returns the text exactly as typed, without trimming, so input made only of spaces passes the
	 * check.
	 */
	protected String checkEt(EditText et, String notNull) {
		if (et.getText().toString() == null || et.getText().toString().isEmpty()) {
			throw new RuntimeException(notNull);
		}
		return et.getText().toString();
	}
}
