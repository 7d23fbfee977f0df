/*
 * Shows the logged-in user's profile, three task counters and the app version, and offers account
 * and maintenance actions. Creating the view fills the profile from the application's login user
 * and registers for UpdateUserInfoEvent, which refreshes it. Every resume re-requests the
 * counters. The buttons do several jobs: log out, clear offline data and files behind a
 * confirmation dialog run by ClearCacheAsyncTask, copy the database file to external storage, and
 * upload the log file with a progress dialog.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.AnswerStatuActivity;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人
 */
public class PersonFragment extends BaseFragment {

	private View rootView;
	/**
	 * Shared between clearCache's confirm handler and ClearCacheAsyncTask, which writes progress
	 * into it and finishes it.
	 */
	private SweetAlertDialog clearDialog;
	private AnswerDao answerDao;
	
	@ViewInject(R.id.app_version_name)
    private TextView versionName;
	@ViewInject(R.id.clearCache)
    private TextView tvCleatCache;
	@ViewInject(R.id.backup_db)
    private TextView tvBackDb;

	@ViewInject(R.id.username)
	private TextView tvUsername;
	
	@ViewInject(R.id.nickname)
	private TextView tvNickname;
	
	@ViewInject(R.id.balance)
	private TextView tvBalance;
	
	@ViewInject(R.id.task_num_today)
	private TextView tvTaskToady;
	
	@ViewInject(R.id.task_num_week)
	private TextView tvTaskWeek;
	
	@ViewInject(R.id.task_num_month)
	private TextView tvTaskMonth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_person_new, container, false);
		ViewUtils.inject(this,rootView);
		
		// Pairs with the unregister in onDestroyView, so each created view is registered once.
		// Events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		
		// Requires getLoginUser to return non-null, since setUserInfo dereferences it.
		setUserInfo(SvaApplication.getInstance().getLoginUser());
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Counters are re-fetched on every resume, so they update after returning from other
		// screens.
		loadTaskInfo();
	}
	
	@OnClick(R.id.answerStatu)
	public void showAnswerStatu(View view) {
		Intent intent = new Intent(getActivity(),AnswerStatuActivity.class);
		startActivity(intent);
	}
	
	private void loadTaskInfo() {
	    RequestParams params = new RequestParams();
	    // The from_time values 1, 2 and 3 feed the today, week and month counters in that order.
	    // Status and paging are the same for all three. Only each response's total field is read,
	    // so one row per page is enough.
	    params.addBodyParameter("from_time", String.valueOf(1));
    	params.addBodyParameter("status", String.valueOf(0));
		params.addBodyParameter("page_size", String.valueOf(1));
		params.addBodyParameter("page_index", String.valueOf(0));
		NetTool.send("survey", "gettasks", params,new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject data) {
				String string = data.getString("total");
				tvTaskToady.setText(string);
			}
		});
		
		// A new params object is built rather than editing the one already handed to the first
		// send.
		params = new RequestParams();
		 params.addBodyParameter("from_time", String.valueOf(2));
	    params.addBodyParameter("status", String.valueOf(0));
		params.addBodyParameter("page_size", String.valueOf(1));
		params.addBodyParameter("page_index", String.valueOf(0));
		NetTool.send("survey", "gettasks", params,new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject data) {
				String string = data.getString("total");
				tvTaskWeek.setText(string);
			}
		});
		
		params = new RequestParams();
		 params.addBodyParameter("from_time", String.valueOf(3));
	    params.addBodyParameter("status", String.valueOf(0));
		params.addBodyParameter("page_size", String.valueOf(1));
		params.addBodyParameter("page_index", String.valueOf(0));
		NetTool.send("survey", "gettasks", params,new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject data) {
				String string = data.getString("total");
				tvTaskMonth.setText(string);
			}
		});
	
	}
	
	
	/**
	 * A null user in the event means fetch from the server. The JSON object is serialised and
	 * parsed back into a UserBean, passed through updateUser, and the returned bean is displayed.
	 * A failed fetch leaves the shown values unchanged.
	 */
	public void onEventMainThread(UpdateUserInfoEvent evt) {
		UserBean user = evt.getUserBean();
		if(user == null) {
			NetTool.send("user", "getinfo", null, new NetToolCallBack() {
				
				@Override
				public void onSuccess(JSONObject jo) {
					UserBean user = JSON.parseObject(JSON.toJSONString(jo), UserBean.class);
					user = SvaApplication.getInstance().updateUser(user);
					setUserInfo(user);
				}
				
				@Override
				public void onFailure(String msg) {
				}
			});
		} else {
			setUserInfo(evt.getUserBean());
			
		}
		

	}
	
	/**
	 * Requires a non-null user.
	 */
	public void setUserInfo(UserBean user) {
		tvUsername.setText(user.getUserNo());
		tvNickname.setText(user.getNickname());
		tvBalance.setText(user.getBalance());
	}
	
	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView, so a recreated view registers again cleanly.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@OnClick(R.id.logout)
	public void logout(View view) {
		// Replaces the login user with an empty UserBean rather than null, clears the sn, then
		// opens LoginActivity. The hosting activity is not finished here.
		SvaApplication.getInstance().setLoginUser(new UserBean());
		SvaApplication.getInstance().clearSn();
		
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}
	
	// 清空缓存
	@OnClick(R.id.clearCache)
	public void clearCache(View view) {
		answerDao = new AnswerDao(getActivity());
		// Refuses to clear while any answer is still unuploaded, because the clear deletes every
		// stored answer.
		if (answerDao.findAllUnUpload().size()>0) {
			 new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
             .setTitleText("提示")
             .setContentText("您还有未上传的离线数据，无法清空缓存")
             .setConfirmText("确定")
            .show();
			return;
		}
		clearDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("请是否确定清空缓存").setContentText("清空缓存的同时，将会清空掉所有的离线数据")
				.setCancelText("否").setConfirmText("是").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog arg0) {
						// Turns the same dialog into a non-cancelable progress view before the
						// task starts, so the task's messages land on the dialog already on
						// screen.
						clearDialog.setTitleText("开始清理")
						.showContentText(false)
						.showCancelButton(false)
						.setCancelable(false);
						
						new ClearCacheAsyncTask().execute();
						clearDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
					}
				});
		clearDialog.show();

	}
	
	/**
	 * Does the clear off the UI thread. It deletes all stored answers, collects every entry under
	 * the sva directory on external storage, then deletes each collected entry in collection
	 * order. Status strings go to clearDialog through onProgressUpdate.
	 */
	private class ClearCacheAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			File dataDir = new File(Environment.getExternalStorageDirectory(),"sva");
			AnswerDao answerDao = new AnswerDao(getActivity());
			// 清空数据库
			publishProgress("正在删除离线数据");
			answerDao.deleteAll();
			
			//扫描所有文件
			publishProgress("正在扫描文件");
			List<File> files = new ArrayList<File>();
			scanFile(dataDir, files);

			//删除所有文件
			publishProgress("正在删除文件");
			for (int i = 0; i < files.size(); i++) {
				// The count starts at one, so the third of ten entries shows (3/10).
				publishProgress("正在删除文件(" + (i + 1) + "/" + files.size() + ")");
				files.get(i).delete();
			}
			
			return "清理完成";
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread. Only the first string is used, since every publishProgress
			// call passes exactly one.
			clearDialog.setContentText(values[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {		
			// Switches the dialog to its success state and rewires the confirm button to cancel
			// it.
			clearDialog.setTitleText(result)
			.setConfirmText("确定")
			.showContentText(false)
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog arg0) {
					clearDialog.cancel();
				}
			})
			.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}
		

	
		/**
		 * Walks depth first and adds each entry before recursing into it, so a directory sits in
		 * the list ahead of its contents. Nothing is added when the list is null, the path is
		 * missing or not a directory, or listFiles returns null.
		 */
		protected void scanFile(File file,List<File> files) {
			if(files == null) return;
			if(!file.exists()) return;
			if(!file.isDirectory()) return;
			
			File[] list = file.listFiles();
			if(list == null) return;
			for(File f:list) {
				files.add(f);
				publishProgress("正在扫描文件(" + files.size() +")");
				if(f.isDirectory()) {
					scanFile(f,files);
				}
			}
		}
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Filled here, where the injected views exist and getActivity, which getVersion needs, is
		// attached.
		versionName.setText(getVersion());
	}
	
	/**
	 * 获取版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = getActivity().getPackageManager();

			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);

			String version = info.versionName;

			// A versionName of 1.2 gives 当前版本：v1.2. Any exception yields an empty string, leaving
			// the label blank.
			return "当前版本：v" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	// 备份数据库
	@OnClick(R.id.backup_db)
	public void backupDb(View view) {
		if (copyDataBase1()) {
			NewToast.makeText(getActivity(), "备份成功");
		} else {
			NewToast.makeText(getActivity(), "备份失败");
		}
	}
	
	/**
	 * Copies the app's open_droid_db database file to /sdcard/sva/dblx_db.db. Returns false if
	 * opening or copying throws.
	 */
	private boolean copyDataBase1() {
		File file = new File("/data/data/" + "cn.com.dranomex.sva" + "/databases/open_droid_db");//数据库路径  

		File fileP = new File("/sdcard/sva/");
		if (!fileP.exists()) {
			// mkdir creates only the last directory, so /sdcard itself must already exist.
			fileP.mkdir();

		}

		File fileB = new File("/sdcard/sva/" + "dblx_db.db");
		if (fileB.exists()) {
			// Any previous backup is removed before a new one is written.
			fileB.delete();
		}
		try {
			FileOutputStream outputStream = new FileOutputStream(fileB);
			FileChannel fileChannel1 = outputStream.getChannel();
			// 拷贝整个文件  
			FileInputStream fileInputStream = new FileInputStream(file);
			FileChannel fileChannel = fileInputStream.getChannel();
			// Copies from offset 0 for the source's length as measured at this moment.
			fileChannel.transferTo(0, file.length(), fileChannel1);
			outputStream.flush();
			outputStream.close();
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	// 打开答题测试页面
	@OnClick(R.id.questionHelp)
	public void openYS(View view) {
		Intent intent = new Intent(getActivity(), QuestionActivity.class);
		startActivity(intent);
	}
	
	// 上传日志文件
	@OnClick(R.id.uploadLog)
	public void uploadLog(View view) { 
		RequestParams params = new RequestParams();
		// Fixed form values sent with the upload; FLog.logFile is attached as the file part.
		params.addBodyParameter("stype", String.valueOf(100));
		params.addBodyParameter("sid", String.valueOf(100));
		params.addBodyParameter("file", FLog.logFile);
		
		// 定义提示进度对话框
		final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("上传当天日志中").setCancelText("取消");
		// Cancel only dismisses the dialog. Both callbacks below check isShowing, so after a
		// cancel their result is not displayed.
		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					dialog.dismiss();
				}
			});
		dialog.show();
				
				
		NetTool.sendFile("file", "upload",params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (dialog != null && dialog.isShowing()) {
						JSONObject response = JSON.parseObject(arg0.result);
						if (response.getIntValue("success") == 1) {
							dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							dialog.showCancelButton(false);
							dialog.setConfirmText("确定");
							dialog.setTitleText("上传成功");
						} else {
							// A reply whose success value is not 1 goes through onFailure with the
							// server's msg and a null exception, showing the error state.
							onFailure(null, response.getString("msg"));
							return;
						}
			
				}				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					dialog.setContentText(arg1);
					dialog.setTitleText("上传失败");
				}
			}
				});
	}
	
			@OnClick(R.id.checkUpdate)
			public  void  checkUpdate(View view) {
			}
	
}
