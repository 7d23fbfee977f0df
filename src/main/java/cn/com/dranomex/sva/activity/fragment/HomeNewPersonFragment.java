/*
 * Drives the personal page: it shows the logged-in user's nickname, balance and avatar, three task
 * counts and the app version, and it handles logout, cache clearing, update checks, execution-log
 * upload and avatar change. Views are bound by xUtils injection in onCreateView, so every view
 * field is null before that call. User data comes from SvaApplication at creation and later
 * through UpdateUserInfoEvent on EventBus. The avatar change is a chain of activity results:
 * picture source, system crop, confirm dialog, file upload, then a second request that sets the
 * avatar. The static tempUri and the sweetAlertDialog1 field carry state across those steps, while
 * cache clearing runs on an AsyncTask that reports progress into the clearDialog field.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.bean.ResultIn;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.upgrade.XWBCheckUpdate;
import cn.com.dranomex.sva.utils.GlideCircleTransform;
import cn.com.dranomex.sva.utils.ImgUtils;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeNewPersonFragment extends BaseFragment {
	/**
	 * View fields below are filled by ViewUtils.inject from the ids in their annotations; three of
	 * the TextViews receive the totals of the three gettasks requests in loadTaskInfo.
	 */
	@ViewInject(R.id.person_icon_image)
	private ImageView iv_avatak;
	@ViewInject(R.id.person_bzrw_num)
	private TextView tvTaskWeek;
	@ViewInject(R.id.person_jrrw_num)
	private TextView tvTaskToady;
	@ViewInject(R.id.person_byrw_num)
	private TextView tvTaskMonth;

	@ViewInject(R.id.person_name_text)
	private TextView tvNickname;

	@ViewInject(R.id.person_money_text)
	private TextView tvBalance;

	@ViewInject(R.id.person_clear)
	private AutoRelativeLayout tvCleatCache;

	@ViewInject(R.id.person_update)
	private AutoRelativeLayout tvUpdate;

	@ViewInject(R.id.person_upload)
	private AutoRelativeLayout appUploadLog;

	@ViewInject(R.id.person_update_text)
	private TextView versionName;

	private View rootView;
	/**
	 * Shared by clearCache and ClearCacheAsyncTask: the task writes its progress and final state
	 * into this dialog, so it must be assigned before the task starts.
	 */
	private SweetAlertDialog clearDialog;
	/**
	 * Last known avatar URL, empty until setUserInfo or upDateImg finds one; changeAvatar passes
	 * it to its dialog as the content argument.
	 */
	private String url = "";
	private AnswerDao answerDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate without attaching; the fragment manager adds the returned view to the container.
		rootView = inflater.inflate(R.layout.fragment_person_new2, container,
				false);
		// Binds the @ViewInject fields and @OnClick methods; every later access to a view field
		// depends on this running first.
		ViewUtils.inject(this, rootView);
		// The guard keeps a recreated view from registering the same instance a second time, which
		// EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Fills the header from the cached login user at once, before any network refresh.
		setUserInfo(SvaApplication.getInstance().getLoginUser());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are fetched again each time the fragment resumes, so they follow task changes
		// made while it was hidden.
		loadTaskInfo();
	}

	private void loadTaskInfo() {
	
			// The three requests differ only in from_time, and only the total field of each
			// response is read, so one item per page is asked for. The responses arrive
			// independently and in any order, each writing its own TextView: from_time 1 to
			// tvTaskToady, 2 to tvTaskWeek, 3 to tvTaskMonth.
			RequestParams params = new RequestParams();
			params.addBodyParameter("from_time",String.valueOf(1));
			params.addBodyParameter("status",String.valueOf(0));
			params.addBodyParameter("page_size",String.valueOf(1));
			params.addBodyParameter("page_index",String.valueOf(0));
			NetTool.send("survey", "gettasks", params, new NetToolCallBack() {
				@Override
				protected void onSuccess(JSONObject result) {
					String total = result.getString("total");
					tvTaskToady.setText(total);
				}
			});

			RequestParams params2 = new RequestParams();
			params2.addBodyParameter("from_time",String.valueOf(2));
			params2.addBodyParameter("status",String.valueOf(0));
			params2.addBodyParameter("page_size",String.valueOf(1));
			params2.addBodyParameter("page_index",String.valueOf(0));
			NetTool.send("survey", "gettasks", params2,
					new NetToolCallBack() {
						@Override
						protected void onSuccess(JSONObject result) {
							String total = result.getString("total");
							tvTaskWeek.setText(total);
						}
					});

			RequestParams params3 = new RequestParams();
			params3.addBodyParameter("from_time",String.valueOf(3));
			params3.addBodyParameter("status",String.valueOf(0));
			params3.addBodyParameter("page_size",String.valueOf(1));
			params3.addBodyParameter("page_index",String.valueOf(0));
			NetTool.send("survey", "gettasks", params3,
					new NetToolCallBack() {
						@Override
						protected void onSuccess(JSONObject result) {
							String total = result.getString("total");
							tvTaskMonth.setText(total);
						}
					});

		
	}


	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name. A null bean in
	 * the event means fresh data is fetched from user/getinfo; otherwise the event's bean is shown
	 * directly.
	 */
	public void onEventMainThread(UpdateUserInfoEvent event) {
		if (event.getUserBean() == null) {
			NetTool.send("user", "getinfo", null, new NetToolCallBack() {
				@Override
				public void onSuccess(JSONObject result) {
					//把json串封装成bean用户对象
					UserBean userBean = JSON.parseObject(
							JSON.toJSONString(result), UserBean.class);
					//更新当前用户对象
					UserBean updateUser = SvaApplication.getInstance()
							.updateUser(userBean);
					//设置用户信息
					setUserInfo(updateUser);

				}

				// Fetch failures are ignored, leaving the previous values on screen.
				@Override
				public void onFailure(String errorMsg) {
				}
			});
		} else {
			setUserInfo(event.getUserBean());
		}
	}

	/**
	 * Nickname and balance are always overwritten; the avatar image and url change only when the
	 * avatar is non-null, non-empty and not the literal text null, so a missing avatar keeps
	 * whatever image was already shown.
	 */
	public void setUserInfo(UserBean user) {
		tvNickname.setText(user.getNickname());
		tvBalance.setText(user.getBalance());
		if (user!=null&&user.getAvatar() != null
				&& !user.getAvatar().equals("")
				&&!user.getAvatar().equals("null")) {
			// GlideCircleTransform crops the loaded picture to a circle before it is placed in the
			// view.
			Glide.with(getActivity()).load(user.getAvatar())
					.transform(new GlideCircleTransform(getActivity()))
					.into(iv_avatak);
			url = user.getAvatar();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@OnClick(R.id.person_logout)
	public void logout(View view) {
		// Replaces the stored login user with an empty bean and clears the stored sn before
		// opening the login screen.
		SvaApplication.getInstance().setLoginUser(new UserBean());
		SvaApplication.getInstance().clearSn();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	@OnClick(R.id.person_clear)
	public void clearCache(View view) {
		// A fresh AnswerDao is created on each click; the field keeps the latest one.
		answerDao = new AnswerDao(getActivity());
		// 弹出提示
		List<?> findAll = answerDao.findAllUnUpload();
		// Clearing is refused while any unuploaded answer exists, because the task deletes every
		// answer row.
		if (findAll.size() > 0) {
			new SweetAlertDialog(getActivity(),
					SweetAlertDialog.ERROR_TYPE).setTitleText("提示")
					.setContentText("您还有未上传的离线数据，无法清空缓存")
					.setConfirmText("确定").show();
		} else {
			clearDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.WARNING_TYPE)
					.setTitleText("请是否确定清空缓存")
					.setContentText("清空缓存的同时，将会清空掉所有的离线数据")
					.setCancelText("否")
					.setConfirmText("是")
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								// The same dialog is reused for progress: its title changes,
								// content and cancel button are hidden, and it becomes
								// non-cancelable so it stays up while the task reports into it.
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// 开启异步清理
									clearDialog.setTitleText("开始清理")
											.showContentText(false)
											.showCancelButton(false)
											.setCancelable(false);
									// The task starts before the type switch, but its progress and
									// result callbacks run on the main thread only after this
									// handler returns, so the dialog is already in progress mode
									// when they write to it.
									new ClearCacheAsyncTask().execute();
									clearDialog
											.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
								}
							});
			clearDialog.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getVersion needs getActivity(), which is attached by the time this callback runs; the
		// view is already injected here.
		versionName.setText(getVersion());
	}

	
	
	
	// 获取版本
	public String getVersion() {
		// Returns the prefixed versionName, or an empty string if the package lookup throws.
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			String version = info.versionName;
			return "当前版本:V" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 软件更新
	@OnClick(R.id.person_update)
	public void checkUpdate(View view) {
		RequestParams params = new RequestParams();
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int finalVersion = versionCode;
		HttpUtils httpUtils = new HttpUtils();
		// The update manifest URL is built from NetTool.host and NetTool.web, and this request
		// goes through a plain HttpUtils instance rather than NetTool.
		String u = "http://" + NetTool.host + "/" + NetTool.web
				+ "/download/android.txt";
		httpUtils.send(HttpRequest.HttpMethod.GET, u,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						Log.e("gsongsongson:",
								"responseInfo.result:"
										+ responseInfo.result.toString());
						ResultIn obj = gson.fromJson(responseInfo.result,
								ResultIn.class);
						// ver is parsed as a decimal integer and compared with the installed
						// versionCode: with installed code 12, ver 13 opens XWBCheckUpdate while
						// ver 12 or lower shows the latest-version notice; a null or empty ver
						// shows nothing.
						String ver = obj.getData().getVer();
						if (ver != null && !ver.equals("")) {
							int newVersion = Integer.parseInt(ver);
							if (newVersion > finalVersion) {
								XWBCheckUpdate checkUpdate = new XWBCheckUpdate(getActivity());
								checkUpdate.checkVersion("mHJCheckUpdate");
							} else {
								new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE).setTitleText("提示")
								.setContentText("已是最新版本").setConfirmText("确定").show();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows the library's failure message as a toast.
						NewToast.makeText(msg);
					}
				});
	}

	// 执行日志上传
	@OnClick(R.id.person_upload)
	public void uploadLog(View view) {
		// Log upload starts by picking a date; the chosen date names the log file to send.
		showDatePickerDialog(getActivity());
	}

	/**  
	  * 显示日期选择器对话框(日期选择器)  
	  */  
	  public void showDatePickerDialog(Activity activity) { 
		  Log.e("execute", "1");
		  // The picker opens on the current date.
		  final Calendar calendar = Calendar.getInstance(Locale.CHINA);  
		  DatePickerDialog datePickerDialog = new DatePickerDialog(activity,  
		  new DatePickerDialog.OnDateSetListener() {  
		                  @Override  
		                  public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
		                	  // DatePicker months are zero-based, hence month + 1. Month and day
		                	  // are zero-padded to two digits and joined after the year, giving
		                	  // yyyyMMdd: month index 2 and day 5 give 0305 after the four year
		                	  // digits.
		                	  String sYear = year + "";  
		                	  String sMonthOfYear = (month + 1) + "";
		                	  String sDayOfMonth = dayOfMonth + "";
		                	  Log.e("execute", "sMonthOfYear.length():" + sMonthOfYear.length());
		                	  Log.e("execute", "sDayOfMonth.length():" + sDayOfMonth.length());
		                	  if (sMonthOfYear.length() == 1) {  
		                		  sMonthOfYear = "0" + sMonthOfYear;  
		                	  }  
		                	    
		                	  if (sDayOfMonth.length() == 1) {  
		                		  sDayOfMonth = "0" + sDayOfMonth;  
		                	  }
		                	  String date = sMonthOfYear + sDayOfMonth;
			                  Log.e("execute", date);
		                	  uploadExecuteLog(sYear + date);
		                  }  
		  }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  
		                  calendar.get(Calendar.DAY_OF_MONTH));  
		  datePickerDialog.show();  
		  }
	  
	  
	/**
	 * Looks up the local log file for the given yyyyMMdd date and uploads it, with a progress
	 * dialog that reports the outcome.
	 */
	public void uploadExecuteLog(String date) {
		UserBean user = SvaApplication.getInstance().getLoginUser();
		// ANDROID_ID identifies the device inside the log file name.
		final String androidID = android.provider.Settings.System.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The name joins nickname, device id and date with hyphens, so a log is found only when it
		// was written under the same nickname and device.
		final String path = Environment.getExternalStorageDirectory().getPath() + "//sva//execute//execute-"
				+ user.getNickname()+"-"+androidID+"-"+date+ ".log";
		final File file = new File(path);
		Log.e("execute", "path:" + path);
		// No request is sent when the file is absent; only a toast is shown.
		if (!file.exists()) {
			NewToast.makeText("无该日期执行日志");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("stype", "100");
		params.addBodyParameter("sid", "100");
		params.addBodyParameter("file", file);
		final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("上传中").setCancelText(
				"取消");
		// Cancel only dismisses the dialog and nothing here stops the upload, but both callbacks
		// check isShowing and so make no change to a dismissed dialog.
		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				dialog.dismiss();
			}
		});

		dialog.show();
		NetTool.sendFile("file", "upload", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null && dialog.isShowing()) {
							JSONObject result = JSON
									.parseObject(responseInfo.result);
							// A success value other than 1 is routed through onFailure with a null
							// exception and the server's msg, so both failure paths end in the
							// same error state.
							if (result.getIntValue("success") == 1) {
								dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
								dialog.showCancelButton(false);
								dialog.setConfirmText("确定");
								dialog.setTitleText("上传成功");
							} else {
								onFailure(null, result.getString("msg"));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							dialog.setContentText(msg);
							dialog.setTitleText("上传失败");
						}
					}
				});
	  }

	
	
	
	/**
	 * Request code and extra keys read by the scan branch of onActivityResult; the code must
	 * differ from the picture request codes below.
	 */
	private static final int REQUEST_CODE_SCAN = 5;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	@OnClick(R.id.person_icon_image)
	public void changeAvatar(View view) {
		// Source picker dialog: its first button captures with the camera and its second picks
		// from the gallery; the current url goes in as its content argument.
		final AlertDiaFragment alertDiaFragment=new AlertDiaFragment();
		alertDiaFragment.setCancelable(true);
		alertDiaFragment.setOnConfirmListener(new AlertDiaFragment.ConfirmListener() {
			@Override
			public void onConfirmComplete1() {
				alertDiaFragment.dismiss();
				// The camera writes the full picture to image.jpg in external storage, and
				// onActivityResult reads the location back from tempUri rather than from the
				// result intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				tempUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "image.jpg"));
				// 将拍照所得的相片保存到SD卡根目录
				intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
				startActivityForResult(intent,
						HomeNewPersonFragment.TAKE_PICTURE);
			}

			@Override
			public void onConfirmComplete2() {
				alertDiaFragment.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent,
						HomeNewPersonFragment.CHOOSE_PICTURE);
			}
		});
		Bundle bundle=new Bundle();
		bundle.putString("content",url);
		alertDiaFragment.setArguments(bundle);
		// Shown through the activity's FragmentManager with tag 123.
		alertDiaFragment.show(getActivity().getFragmentManager(),"123");
	}

	/**
	 * Picture request codes: gallery and camera results each lead to the crop, and the crop result
	 * leads to setImageToView.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Static, so every instance of this fragment shares it; it holds the camera output, then the
	 * crop source set by startPhotoZoom, and is later given to ImgUtils.toRoundBitmap.
	 */
	protected static Uri tempUri;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A gallery result carries the picked image URI in its data, while the camera branch
			// crops from tempUri instead.
			case CHOOSE_PICTURE:
				// 调用系统裁剪功能
				startPhotoZoom(data.getData());
				break;

			case TAKE_PICTURE:
				// 调用系统裁剪功能
				startPhotoZoom(this.tempUri);
				break;

			// The crop result carries the bitmap itself because startPhotoZoom asks for
			// return-data.
			case CROP_SMALL_PICTURE:
				if (data != null) {
					// 设置到控件上
					setImageToView(data);
				}
				break;

			// Reads the decoded text and bitmap; only the text is logged.
			case REQUEST_CODE_SCAN:
				if (data != null) {
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
					Log.e("ZxingCoded", "解码结果： \n" + content);

				}
				break;
			}
		}
	}

	/**
	 * Launches the system crop activity on the given image, asking for a square 1:1 crop scaled to
	 * 150 by 150 and returned inline; a null uri is only logged and the intent is still sent.
	 */
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		// Keeps the crop source so setImageToView can pass it to ImgUtils.toRoundBitmap.
		this.tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, HomeNewPersonFragment.CROP_SMALL_PICTURE);
	}

	/**
	 * Takes the cropped bitmap from the data extra, rounds it, saves it under a name from the
	 * current time in milliseconds, then asks whether to upload: the first button uploads the
	 * saved file, the second only closes. With no extras nothing happens.
	 */
	protected void setImageToView(Intent data) {
		final Bundle extras = data.getExtras();
		if (extras != null) {
			// 取得SDCard图片路径做显示
			Bitmap photo = extras.getParcelable("data");
			Bitmap drawable = ImgUtils.toRoundBitmap(photo, tempUri);
			final String imagePath = ImgUtils.savePhoto(drawable, Environment
					.getExternalStorageDirectory().getAbsolutePath(), String
					.valueOf(System.currentTimeMillis()));
			final AlertDiaFragment alertDiaFragment=new AlertDiaFragment();
			// Not cancelable, so one of the two buttons must be pressed to leave it.
			alertDiaFragment.setCancelable(false);
			alertDiaFragment.setOnConfirmListener(new AlertDiaFragment.ConfirmListener() {
				@Override
				public void onConfirmComplete1() {
					alertDiaFragment.dismiss();
					uploadPic(imagePath);
				}
				@Override
				public void onConfirmComplete2() {
					alertDiaFragment.dismiss();
				}
			});
			Bundle bundle=new Bundle();
			bundle.putString("content",imagePath);
			// Unlike changeAvatar, this passes flag 1 along with the saved file path as content.
			bundle.putInt("flag",1);
			alertDiaFragment.setArguments(bundle);
			alertDiaFragment.show(getActivity().getFragmentManager(),"123");
		}
	}

	/**
	 * Progress dialog shared by uploadPic and upDateImg: the upload opens it, and whichever step
	 * ends the chain turns it into success or error.
	 */
	SweetAlertDialog sweetAlertDialog1;
	private void uploadPic(String path) {
		sweetAlertDialog1 = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog1.setTitleText("提示").setContentText("正在上传头像，请稍后").show();
		Log.e("imagePath", "" + path);
		final File file = new File(path);
		if (path != null) {
			RequestParams params = new RequestParams();
			// stype and sid are 5 for the avatar upload, against 100 for the log file upload.
			params.addBodyParameter("stype", "5");
			params.addBodyParameter("sid", "5");
			params.addBodyParameter("file", file);
			NetTool.send("file", "uploadPicture", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// success 1 hands data.path to upDateImg and leaves the dialog in
								// progress; any other value shows the server msg. A body that
								// cannot be parsed lands in the catch, which shows the raw
								// response text.
								JSONObject jsonObject = JSON.parseObject(responseInfo.result);
								int success = jsonObject.getIntValue("success");;
								if(success==1){
									JSONObject object = jsonObject
											.getJSONObject("data");
									String imagePath = object
											.getString("path");
									upDateImg(imagePath);
								}else{
									String msg = jsonObject.getString("msg");
									NewToast.makeText(msg);
									if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
										sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
										sweetAlertDialog1.setContentText(msg);
										sweetAlertDialog1.setConfirmText("确定");
									}
								}
							} catch (Exception e) {
								NewToast.makeText(responseInfo.result);
								if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
									sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
									sweetAlertDialog1.setContentText(responseInfo.result);
									sweetAlertDialog1.setConfirmText("确定");
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							NewToast.makeText(msg);
							if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
								sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog1.setContentText(msg);
								sweetAlertDialog1.setConfirmText("确定");
							}
						}
					});
		}
	}

	/**
	 * Second step of the avatar change: sends the uploaded path to user/setAvatar and, on success,
	 * shows the returned url in the avatar view and stores it in url and in the cached login user.
	 * An empty path skips the request and reports an error in the shared dialog.
	 */
	private void upDateImg(String path) {
		if (path != null && !path.equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("path", path);
			NetTool.send("user", "setAvatar", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject jsonObject = JSON.parseObject(responseInfo.result);
								int success = jsonObject.getIntValue("success");
								if(success==1){
									JSONObject jsonObject1 = jsonObject
											.getJSONObject("data");
									String url2 = jsonObject1.getString("url");
									if (url2 != null && !url2.equals("")) {
										Glide.with(getActivity()).load(url2)
												.transform(new GlideCircleTransform(getActivity()))
												.into(iv_avatak);
										url = url2;
										// Writes the new avatar back through setLoginUser so later
										// reads of the login user see it.
										UserBean updateUser = SvaApplication
												.getInstance().getLoginUser();
										updateUser.setAvatar(url2);
										SvaApplication.getInstance().setLoginUser(
												updateUser);
										if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
											sweetAlertDialog1
													.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
											sweetAlertDialog1.setContentText("头像上传成功");
											sweetAlertDialog1.setConfirmText("确定");
										}
									}
								}else{
									String msg = jsonObject.getString("msg");
									NewToast.makeText(msg);
									if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
										sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
										sweetAlertDialog1.setContentText(msg);
										sweetAlertDialog1.setConfirmText("确定");
									}
								}
							} catch (Exception e) {
								NewToast.makeText(responseInfo.result);
								if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
									sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
									sweetAlertDialog1.setContentText(responseInfo.result);
									sweetAlertDialog1.setConfirmText("确定");
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							NewToast.makeText(msg);
							if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
								sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog1.setContentText(msg);
								sweetAlertDialog1.setConfirmText("确定");
							}
						}
					});
		} else {
			NewToast.makeText("后台返回数据解析为空");
			if (sweetAlertDialog1 != null && sweetAlertDialog1.isShowing()) {
				sweetAlertDialog1.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				sweetAlertDialog1
						.setContentText("后台返回数据解析为空");
				sweetAlertDialog1.setConfirmText("确定");
			}
		}
	}

	/**
	 * Deletes every stored answer and every entry found under the sva folder of external storage,
	 * sending each step's text to clearDialog, and returns the final title.
	 */
	private class ClearCacheAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			File baseFile = new File(Environment.getExternalStorageDirectory(),
					"sva");
			AnswerDao answerDao = new AnswerDao(getActivity());
			publishProgress("正在删除离线数据");
			// Answer rows are removed first, before any file is touched.
			answerDao.deleteAll();
			publishProgress("正在扫描文件");
			List<File> fileList = new ArrayList<File>();
			// Entries are collected before deletion so the total is known for the progress text; 3
			// entries give (1/3), (2/3), (3/3).
			scanFile(baseFile, fileList);
			publishProgress("正在删除文件");
			for (int i = 0; i < fileList.size(); i++) {
				publishProgress("正在删除文件(" + (i + 1) + "/" + fileList.size() + ")");
				File file = fileList.get(i);
				file.delete();
			}
			return "清理完成";
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the main thread; each call shows only the latest message.
			clearDialog.setContentText(values[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			// Turns the same dialog into a finished notice whose confirm button cancels it.
			clearDialog
					.setTitleText(s)
					.setConfirmText("确定")
					.showContentText(false)
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									clearDialog.cancel();
								}
							});
			clearDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}

		/**
		 * Collects entries depth-first: each child is added before its own contents are scanned,
		 * so a directory always comes before the files inside it. The root itself is not added, a
		 * missing root or a plain file adds nothing, and a null list stops at once.
		 */
		protected void scanFile(File file, List<File> fileList) {
			if (fileList == null) {
				return;
			}
			if (file.exists()) {
				if (file.isDirectory()) {
					// listFiles returns null when the directory cannot be read; such a directory
					// is skipped.
					File[] files = file.listFiles();
					if (files == null) {
						return;
					}
					for (File temp : files) {
						fileList.add(temp);
						publishProgress("正在扫描文件(" + fileList.size() + ")");
						// 递归查找
						scanFile(temp, fileList);
					}
				}
			}
		}
	}
}
