/*
 * Base class for the app's activities. On creation it makes the status bar translucent with a
 * transparent tint on KitKat and later. If any checked permission is missing, it asks for a fixed
 * set of runtime permissions through AndPermission with request code 100 and this activity as the
 * callback, so the results reach the methods annotated with that code. onResume and onPause report
 * page start, page end and session time to the analytics agent, keyed by the concrete subclass
 * name.
 */
package cn.com.dranomex.sva.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.SystemBarTintManager;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent flag lets the layout draw under the status bar, which leaves the gap
		// that setStatusLine fills.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
			mTintManager.setStatusBarTintEnabled(true);
		}
		// There are eight checks, seven of them on permission group names plus RECORD_AUDIO; if
		// any one fails, all twelve listed permissions are requested together.
		if (!AndPermission.hasPermission(this, "android.permission-group.CAMERA")||
				!AndPermission.hasPermission(this, "android.permission-group.CALENDAR")||!AndPermission.hasPermission(this, "android.permission-group.CONTACTS")||
				!AndPermission.hasPermission(this, "android.permission-group.LOCATION")||!AndPermission.hasPermission(this, "android.permission-group.MICROPHONE")||
				!AndPermission.hasPermission(this, "android.permission-group.STORAGE")||!AndPermission.hasPermission(this, "android.permission-group.SENSORS")
				||!AndPermission.hasPermission(this, "android.permission.RECORD_AUDIO")){
			// 申请多个权限。
			AndPermission.with(this)
					.requestCode(100)
					.permission("android.permission.BODY_SENSORS","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
							"android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.READ_CALENDAR",
							"android.permission.WRITE_CALENDAR", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS")
					.callback(this)
					.rationale(activityRationaleListener)
					.send();

		}
	}

	//设置自定义申请对话框。
	private RationaleListener activityRationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			// The request waits until one of the two buttons calls resume or cancel on the
			// Rationale, so each button's listener has to call one of them.
			final SweetAlertDialog dialog = new SweetAlertDialog(BaseActivity.this,SweetAlertDialog.ERROR_TYPE)
					.setTitleText("如不给予权限的话，许多功能将不可使用!是否给予权限？");
			dialog.setConfirmText("好的");
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetDialog) {
					// Resuming hands control back to AndPermission, which goes on to ask the
					// system for the permissions.
					dialog.cancel();
					// 用户继续：
					rationale.resume();
				}
			});
			dialog.setCancelText("拒绝");
			dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetDialog) {
					// Cancelling ends the request as refused, which leads to getNo.
					dialog.cancel();
					// 用户取消：
					rationale.cancel();
				}
			});
			dialog.show();
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// AndPermission takes the results in its own activity and calls getYes or getNo through
		// the callback set on the request.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// 权限申请成功回调。

			if (requestCode == 100) {
				Log.e("andperMissionS", "yes");
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			if (requestCode == 100) {
				Log.e("andperMissionS", "no");
			}

		}
	};

	// 申请多个权限的回调：
	@PermissionYes(100)
	private void getYes(List<String> grantedPermission) {
		// Reached through the callback passed in onCreate when request 100 succeeds; it only logs.
		Log.e("andperMissionS", "yes");
	}

	/**
	 * A denial closes this activity. If a denied permission was also marked as never-ask-again,
	 * the default settings dialog is shown instead, with request code 1, and the activity stays open.
	 */
	@PermissionNo(100)
	private void getNo(List<String> deniedPermission) {//deniedPermission是被拒绝的权限
		Log.e("andperMissionS", "no");
		// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
		if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermission)) {
			Log.e("andperMissionS", "bb");
			// 用默认的提示语。
			AndPermission.defaultSettingDialog(this, 1).show();
		} else {
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Using the runtime class name keeps each subclass counted as its own page; onPause ends
        // the same key.
        MobclickAgent.onPageStart(this.getClass().getName());   //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this); // 统计时长
    }

	/**
	 * 设置状态栏颜色
	 */
    protected void setStatusLine() {
		// Builds a strip as tall as LocationConstant.statusBarHeight with the title background
		// image. Call this after setContentView: the content frame's first child must exist and be
		// a LinearLayout, or the cast below fails.
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocationConstant.statusBarHeight);
		linearLayout.setLayoutParams(params);
		linearLayout.setBackgroundResource(R.mipmap.backgroung_titl);
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
		LinearLayout linearLayout2 = (LinearLayout) viewGroup.getChildAt(0);
		// Index 0 puts the strip above every existing child, pushing the page content below the
		// status bar area.
		linearLayout2.addView(linearLayout, 0);

	}
}
