/*
 * Shows one survey project and its tasks, lets the user search them, and launches the short or
 * long questionnaire for a task. init reads the project id, name and type from the launching
 * intent, then loadProject shows cached detail before refreshing it from the server, and
 * loadTaskList wires PullToRefreshUtils, taskList and the adapter so that server pages fill the
 * same list the adapter draws. Each loaded task is enriched with derived counts and a map marker,
 * and each LocationEvent from EventBus then adds a distance text, rebuilds the JPItem copies used
 * for offline search and may sort the list by distance. The hide_dot preference removes chosen
 * task ids from the list unless type is 4 or 5. loadOffileQuestion downloads both questionnaires
 * plus cascade and watermark data into local storage, and the questionnaire screens later read
 * them by the same keys.
 */
package cn.com.dranomex.sva.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.JayLvBaseAdapter;
import cn.com.dranomex.sva.adapter.ViewHolder;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.JPItem;
import cn.com.dranomex.sva.bean.MapLatLngBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.event.HideDotEvent;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.upgrade.UpgradeActivity;
import cn.com.dranomex.sva.utils.GpsTools;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.utils.ZXingUtils;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.utils.uitools.ShareBoard;
import cn.com.dranomex.sva.utils.uitools.ShareBoardlistener;
import cn.com.dranomex.sva.utils.uitools.ShareTypeActivity;
import cn.com.dranomex.sva.utils.uitools.SnsPlatform;
import cn.com.dranomex.sva.view.ProjectTaskListItemView;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.facebook.messenger.FbMessenger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Screen state lives in fields shared by the list adapter callbacks, the EventBus handlers and the
 * network callbacks, all of which run on the main thread except the asset readers and dialog
 * timers, which only post back through handler.
 */
public class ProjectDetailsNewActivity extends BaseActivity {
	/**
	 * Minimum gap in milliseconds between two accepted execute taps, checked by isFastClick; 10000
	 * ms is ten seconds.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 10000;
	/** 分享 */
	private ShareBoard mShareBoard; // 分享框
	/**
	 * Only the share-result branch of handler dismisses this, and only if it is still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set while binding each search row; because type is fixed for the activity, every row writes
	 * the same value (true for type 4 or 5), which the long-button handler then reads.
	 */
	private boolean isYuyue;
	@ViewInject(R.id.no_data_view)
	private View noDataView;
	/**
	 * Assigned to the current instance in onCreate so other code can reach this screen through the
	 * class.
	 */
	public static ProjectDetailsNewActivity ProjectDetailsNewActivity_2;
	// 项目名称
	@ViewInject(R.id.details_projectname)
	private TextView tvTitle;

	// 客户名称
	@ViewInject(R.id.details_khmc_value)
	private TextView tvCustomName;
	// 督导
	@ViewInject(R.id.details_dd_value)
	private TextView tvCustomPerson;
	// 督导号码
	@ViewInject(R.id.details_lxdh_value)
	private TextView tvCustomTel;
	// 按钮
	@ViewInject(R.id.details_again_update_button)
	private TextView tvDownloadTask;
	// 查看地图
	@ViewInject(R.id.details_map_button)
	private Button tvMapTask;
	// 网络二维码
	@ViewInject(R.id.details_net_zxing_button)
	private Button tvQrCode;
	@ViewInject(R.id.details_tasklist)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.details_search)
	private ListView lvSearchResult;
	@ViewInject(R.id.details_seach_button)
	private Button btnSearchGo;
	@ViewInject(R.id.details_seach_edit)
	private EditText etSearch;
	@ViewInject(R.id.perject_details_back)
	private ImageView perject_details_back;
	/**
	 * Read from the intent in init; init also parses it as a long, so it must be a numeric string
	 * or the screen fails at start.
	 */
	private String project_id;
	private String project_name;
	/**
	 * Drives most branches: 1 shows the sign-in button and skips the location check for the long
	 * questionnaire, 3 turns the map button into share and shows the QR button, and 4 or 5 show
	 * the R.id.yuyuerenwu view, check completion counts and bypass hidden-task filtering.
	 */
	private int type;
	private JSONObject projectData;
	/**
	 * Filled from the cached full questionnaire in loadProject, or from the flag 0 response during
	 * a type 1 download.
	 */
	private JSONObject questionData;
	private JSONObject shortQuestionData;
	/**
	 * taskList is shared by this adapter and pullToRefreshUtils; the utility fills it, hideDot
	 * removes from it and SortBy reorders it, and each change is followed by notifyDataSetChanged.
	 */
	private ViewMapListBindAdapter<JSONObject> adapter;
	private ArrayList<JSONObject> taskList;
	private PullToRefreshUtils pullToRefreshUtils;
	/**
	 * Holds the list passed to the most recent onDataLoadSuccess.
	 */
	public List<JSONObject> mapList;
	/**
	 * Counts location events; it is only written to the log.
	 */
	private int eveNum = 0;
	/**
	 * For type 3, overwritten by each loaded task's id, so it ends as the id of the last task in
	 * the page; the QR code and share link both embed it.
	 */
	private String netPorject_id = "";
	private String dudao;
	private String mobile;
	/**
	 * Rebuilt from taskList on every location event, so offline search sees only tasks present at
	 * the last location update.
	 */
	private List<JPItem> items = new ArrayList<>();
	private List<JPItem> itemsSearch = new ArrayList<>();
	/**
	 * Markers passed to ProjectMapActivity; each successful task load appends to it.
	 */
	public List<MapLatLngBean> mapItems = new ArrayList<MapLatLngBean>();

	/**
	 * Distance in metres from the current position to the task whose execute button was tapped,
	 * set from that row's distance text; it starts at 10000.
	 */
	private double distance = 10000;
	/**
	 * Code passed to the questionnaire screen: "3" when the task has no coordinates or threshold,
	 * "1" when inside the threshold, "2" or "4" when opened anyway from the warning dialog, and ""
	 * for a type 1 long questionnaire.
	 */
	private String location_describe = "";

	/**
	 * True exactly when type is 1; set while binding rows and read by the long-button handler.
	 */
	private boolean issmgk;

	private WifiManager wifiManager = null;
	// 是否定位个人设置过
	boolean personal_location_boo = false;

	/**
	 * Makes getJL run only after the first successful task load, not on every refresh or reload.
	 */
	private int dataNum = 0;

	/**
	 * 点击搜索事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.details_seach_button)
	public void search(View view) {
		// With a network the search goes to the server: the keyword becomes the site-name filter
		// and paging restarts from page 0, replacing the list through pullToRefreshUtils.
		if (UpgradeActivity.checkNet(ProjectDetailsNewActivity.this)) {
			String keyWords1 = etSearch.getText().toString();
			Log.e("items", "keyWords222="+keyWords1);
			pullToRefreshUtils.setSite_name(keyWords1);
			pullToRefreshUtils.setPageIndex(0);
			pullToRefreshUtils.loadLocal(0);
		} else {
			// Without a network the search filters the JPItem copies built from the last location
			// event, so before any location update this list is empty and nothing matches.
			String keyWords = etSearch.getText().toString();
			itemsSearch.clear();
			Log.e("items", "keyWords="+keyWords);
			Log.e("items", "items="+items.size());
			// Keeps every item whose site name contains the keyword; since every string contains
			// "", an empty keyword keeps all items.
			for (JPItem item : items) {
				if (item.getSite_name().contains(keyWords)) {
					Log.e("items", "item="+item.toString());
					Log.e("items", "item="+item.getDistancethis());
					itemsSearch.add(item);
				} else if (keyWords.equals("")) {
					itemsSearch.add(item);
				}
			}
			List<String> stringList = new ArrayList<String>();
			List<JPItem> hiddenItems = new ArrayList<JPItem>();
			// The hide list is a comma-separated string of task ids stored per project under
			// project_id + "hidedot"; for example "12,15" becomes ["12", "15"] and "12" alone
			// becomes ["12"].
			String str = (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this,
					"hide_dot", project_id + "hidedot", "");
			Log.e("stringList", "stringList" +str);
			if (str != null && !str.equals("")) {
				if (str.contains(",")) {
					stringList = Arrays.asList(str.split(","));
				} else {
					stringList.add(str);
				}
			}
			if (stringList != null && stringList.size() > 0) {
				for (int i = 0; i < stringList.size(); i++) {
					// Matches on task id; each hidden id collects every search item with that id.
					for (int j = 0; j < itemsSearch.size(); j++) {
						if (stringList.get(i).equals(itemsSearch.get(j).getTaskId())) {
							hiddenItems.add(itemsSearch.get(j));
						}
					}
				}
			}
			if (hiddenItems.size() > 0) {
				// Types 4 and 5 keep hidden tasks visible, matching the same rule in hideDot.
				if (type != 4 && type != 5) {
					for (JPItem jpItem : hiddenItems) {
						if (itemsSearch.contains(jpItem)) {
							itemsSearch.remove(jpItem);
						}
					}
				}
			}
			// Search results are shown in a separate ListView that takes the place of the
			// pull-to-refresh list.
			pullToRefreshListView.setVisibility(View.GONE);
			lvSearchResult.setVisibility(View.VISIBLE);
			Log.i("marker", "JPItem:" + hiddenItems.toString());
			Log.i("marker", "JPItem:" + itemsSearch.size());
			// The row binding below repeats the launch rules of the main task list for JPItem
			// rows, reading state from SharedPreferences at bind time.
			lvSearchResult.setAdapter(new JayLvBaseAdapter<JPItem>(this, itemsSearch, R.layout.project_task_list_item2) {
				@Override
				public void convert(ViewHolder holder, final JPItem item) {
					holder.setText(R.id.tvTitle, item.getSite_name());
					Log.e("items", "item.getNum()="+item.getNum());
					holder.setText(R.id.targetNum, item.getNum());
					holder.setText(R.id.residueNum, item.getPass_num());
					Log.e("item.getFrom_time()", "item.getFrom_time()="+item.getFrom_time());
					holder.setText(R.id.tv_task_days, item.getDays());
					holder.setText(R.id.latticeName, item.getAddress());
					holder.setText(R.id.distance, item.getDistancethis());
					Log.e("type", "type=="+type);
					// Only type 1 has the sign-in (short) button; every other type shows just the
					// long button, styled as a single blue button.
					if(type != 1) {
						holder.getView(R.id.btnShort).setVisibility(View.GONE);
						holder.getView(R.id.btnLong).setVisibility(View.VISIBLE);
						holder.getView(R.id.btnLong).setBackgroundResource(R.drawable.btn_blue);
						((TextView) holder.getView(R.id.btnLong)).setTextColor(getResources().getColor(R.color.white));
						holder.getView(R.id.tv_if).setVisibility(View.GONE);
					}else {
						holder.getView(R.id.btnShort).setVisibility(View.VISIBLE);
						// The "short_question" preference stores, per task id, whether its short
						// questionnaire has been done; once true the long button is enabled and
						// the short one reads as signing in again.
						boolean short_question = (boolean) SharedPreferenceUtil.getData(
								ProjectDetailsNewActivity.this,
								"short_question",
								item.getTaskId(),
								false);
						if (short_question) {
							holder.getView(R.id.btnLong).setEnabled(true);
							((TextView)holder.getView(R.id.btnShort)).setText("再次签到");
							holder.getView(R.id.btnLong).setVisibility(View.VISIBLE);
							holder.getView(R.id.btnShort).setVisibility(View.VISIBLE);
							holder.getView(R.id.btnShort).setBackgroundResource(R.drawable.btn_details_left);
							holder.getView(R.id.btnLong).setBackgroundResource(R.drawable.btn_details_right);
							((TextView) holder.getView(R.id.btnShort)).setTextColor(getResources()
									.getColor(R.color.view_bule));
							((TextView) holder.getView(R.id.btnLong)).setTextColor(getResources()
									.getColor(R.color.white));
							holder.getView(R.id.tv_if).setVisibility(View.VISIBLE);
						}else {
							holder.getView(R.id.btnLong).setEnabled(false);
							((TextView)holder.getView(R.id.btnShort)).setText("签到");
							holder.getView(R.id.btnLong).setVisibility(View.GONE);
							holder.getView(R.id.btnShort).setVisibility(View.VISIBLE);
							holder.getView(R.id.btnShort).setBackgroundResource(R.drawable.btn_blue);
							((TextView) holder.getView(R.id.btnShort)).setTextColor(getResources()
									.getColor(R.color.white));
							holder.getView(R.id.tv_if).setVisibility(View.GONE);
						}
					}
					Log.e("CheckPhoto", "type:"+type);
					if(type == 4 || type == 5){
						Log.e("CheckPhoto", "type:"+type);
						holder.getView(R.id.yuyuerenwu).setVisibility(View.VISIBLE);
						isYuyue = true;
					}else {
						holder.getView(R.id.yuyuerenwu).setVisibility(View.GONE);
						isYuyue = false;
					}
					if(type != 1){
						issmgk = false;
					}else{
						issmgk = true;
					}
					// Short questionnaire launch: the first run checks location straight away,
					// while a repeat run first asks the user to confirm and then applies the same
					// location check.
					holder.setBtnClickListener(R.id.btnShort, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// isFastClick returns true when the previous tap was at least ten
							// seconds ago, so a second tap inside that window only shows the
							// toast.
							if(isFastClick()){
								//短卷
								setDistanceFrom(item);
								String jsonData = item.getTaskData();
								// Cleared before each decision so a code left by an earlier tap is
								// never sent with this one.
								location_describe = "";
								boolean shortQuestion = (boolean) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
										,"short_question",item.getTaskId(),false);
								if(!shortQuestion){
									// A task without coordinates or without a threshold cannot be
									// checked, so it opens directly with code "3".
									if(item.getLat() == null || item.getLat() == 0 || item.getLng() == null
											|| item.getLng() == 0 || item.getDistance() == null || item.getDistance() == 0){
										location_describe = "3";
										Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
										intent.putExtra("task_id", item.getTaskId());
										intent.putExtra("question_id", item.getQuestion_id());
										intent.putExtra("jsonData", jsonData);
										intent.putExtra("title", "短卷");
										intent.putExtra("location_describe", location_describe);
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
									}else if (distance < item.getDistance()) {
										location_describe = "1";
										Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
										intent.putExtra("task_id", item.getTaskId());
										intent.putExtra("question_id", item.getQuestion_id());
										intent.putExtra("jsonData", jsonData);
										intent.putExtra("title", "短卷");
										intent.putExtra("location_describe", location_describe);
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
									}else {
										// Outside the threshold the user is warned; the confirm
										// button opens the questionnaire anyway, and the dialog
										// cannot be dismissed by back or outside taps.
										SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this,
												SweetAlertDialog.WARNING_TYPE)
												.setTitleText("请抵达指定地点后，再次打开问卷！")
												.setConfirmText("就是要打开")
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(SweetAlertDialog sweetAlertDialog) {
														sweetAlertDialog.dismiss();
														if(distance == 100000){
															location_describe = "4";
														}else {
															location_describe = "2";
														}
														
														Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
														intent.putExtra("task_id", item.getTaskId());
														intent.putExtra("question_id", item.getQuestion_id());
														intent.putExtra("jsonData", jsonData);
														intent.putExtra("title", "短卷");
														intent.putExtra("location_describe", location_describe);
														intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
														startActivity(intent);
													}
												})
												.setCancelText("确定");
										sweetAlertDialog.setCancelable(false);
										sweetAlertDialog.show();
									}
								}else {

									// A task whose short questionnaire is already recorded asks
									// for confirmation before the same three-way location check
									// runs again.
									SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this
											,SweetAlertDialog.WARNING_TYPE);
									sweetAlertDialog.setTitleText("提示")
											.setContentText("短卷已执行过，是否再次执行")
											.setConfirmText("确定")
											.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();
													if(item.getLat() == null || item.getLat() == 0 || item.getLng() == null
															|| item.getLng() == 0 || item.getDistance() == null || item.getDistance() == 0){
														location_describe = "3";
														Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
														intent.putExtra("task_id", item.getTaskId());
														intent.putExtra("question_id", item.getQuestion_id());
														intent.putExtra("jsonData", jsonData);
														intent.putExtra("title", "短卷");
														intent.putExtra("location_describe", location_describe);
														intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
														startActivity(intent);
													}else if (distance < item.getDistance()) {
														location_describe = "1";
														Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
														intent.putExtra("task_id", item.getTaskId());
														intent.putExtra("question_id", item.getQuestion_id());
														intent.putExtra("jsonData", jsonData);
														intent.putExtra("title", "短卷");
														intent.putExtra("location_describe", location_describe);
														intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
														startActivity(intent);
													}else {
														SweetAlertDialog arriveDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this,
																SweetAlertDialog.WARNING_TYPE)
																.setTitleText("请抵达指定地点后，再次打开问卷！")
																.setConfirmText("就是要打开")
																.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
																	@Override
																	public void onClick(SweetAlertDialog sweetAlertDialog) {
																		sweetAlertDialog.dismiss();
																		if(distance == 100000){
																			location_describe = "4";
																		}else {
																			location_describe = "2";
																		}
																		
																		Intent intent = new Intent(ProjectDetailsNewActivity.this, ShortQuestionActivity.class);
																		intent.putExtra("task_id", item.getTaskId());
																		intent.putExtra("question_id", item.getQuestion_id());
																		intent.putExtra("jsonData", jsonData);
																		intent.putExtra("title", "短卷");
																		intent.putExtra("location_describe", location_describe);
																		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																		startActivity(intent);
																	}
																})
																.setCancelText("确定");
														arriveDialog.setCancelable(false);
														arriveDialog.show();
													}
												}
											})
											.setCancelText("取消");
									sweetAlertDialog.show();

								}
							}else {
								NewToast.makeText("已点击过执行，请等待五秒再点击执行");
							}
						}
					});
					// Long questionnaire launch, with three rules chosen by type: a
					// completion-count check plus location for types 4 and 5, no location check
					// for type 1, and the location check alone otherwise.
					holder.setBtnClickListener(R.id.btnLong, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isFastClick()){
								//长卷
								setDistanceFrom(item);
								location_describe = "";
								String jsonData = item.getTaskData();
								Log.e("jsonData", "type="+type);
								// For types 4 and 5 the target count num and complete_short are
								// compared; num must be an integer string and an empty or missing
								// complete_short counts as 0.
								if(isYuyue){
									int mubiao = 0;
									int question_short = 0;
									mubiao = Integer.valueOf(item.getNum());
									if (item.getComplete_short() == null || "".equals(item.getComplete_short())) {
										question_short = 0;
									}else {
										question_short = Integer.valueOf(item.getComplete_short());
									}
									Log.e("question_num", "mubiao=" + mubiao + "question_short=" + question_short);
									// Opening is allowed only while the target exceeds the count,
									// for example num 5 with complete_short 3 proceeds, while 5
									// with 5 shows the over-limit dialog.
									if(mubiao > question_short) {
										if(item.getLat() == null || item.getLat() == 0 || item.getLng() == null
												|| item.getLng() == 0 || item.getDistance() == null || item.getDistance() == 0){
											location_describe = "3";
											Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
											intent.putExtra("type", 1);
											intent.putExtra("qtype", type+"");
											intent.putExtra("questionid", item.getQuestion_id());
											intent.putExtra("task_id", item.getTaskId());
											Log.e("task_id", "task_id="+item.getTaskId());
											Log.e("task_id", "type="+type);
											intent.putExtra("title", project_name);
											intent.putExtra("jsonData", jsonData);
											intent.putExtra("location_describe", location_describe);
											// The ukey saved under "ukey" + task id in the
											// "short_question" group travels with the long
											// questionnaire, or "" when none was stored.
											intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
													,"short_question"
													,"ukey" + item.getTaskId()
													,""));
											startActivity(intent);
										}else if (distance < item.getDistance()) {
											location_describe = "1";
											Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
											intent.putExtra("type", 1);
											intent.putExtra("qtype", type+"");
											intent.putExtra("questionid", item.getQuestion_id());
											intent.putExtra("task_id", item.getTaskId());
											Log.e("task_id", "task_id="+item.getTaskId());
											Log.e("task_id", "type="+type);
											intent.putExtra("title", project_name);
											intent.putExtra("jsonData", jsonData);
											intent.putExtra("location_describe", location_describe);
											intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
													,"short_question"
													,"ukey" + item.getTaskId()
													,""));
											startActivity(intent);
										}else {
											SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this,
													SweetAlertDialog.WARNING_TYPE)
													.setTitleText("请抵达指定地点后，再次打开问卷！")
													.setConfirmText("就是要打开")
													.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
														@Override
														public void onClick(SweetAlertDialog sweetAlertDialog) {
															sweetAlertDialog.dismiss();
															if(distance == 100000){
																location_describe = "4";
															}else {
																location_describe = "2";
															}
															
															Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
															intent.putExtra("type", 1);
															intent.putExtra("qtype", type+"");
															intent.putExtra("questionid", item.getQuestion_id());
															intent.putExtra("task_id", item.getTaskId());
															Log.e("task_id", "task_id="+item.getTaskId());
															intent.putExtra("title", project_name);
															intent.putExtra("location_describe", location_describe);
															intent.putExtra("jsonData", jsonData);
															intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
																	,"short_question"
																	,"ukey" + item.getTaskId()
																	,""));
															startActivity(intent);
														}
													})
													.setCancelText("确定");
											sweetAlertDialog.setCancelable(false);
											sweetAlertDialog.show();
										}
									}
									else {
										SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this,
												SweetAlertDialog.ERROR_TYPE)
												.setTitleText("问卷超标")
												.setContentText("请先去删除旧的问卷再来添加")
												.setConfirmText("确定");
										sweetAlertDialog.show();
									}
								}else if(issmgk){
									location_describe = "";
									Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
									intent.putExtra("type", 1);
									intent.putExtra("qtype", type+"");
									intent.putExtra("questionid", item.getQuestion_id());
									intent.putExtra("task_id", item.getTaskId());
									Log.e("task_id", "task_id="+item.getTaskId());
									Log.e("task_id", "type="+type);
									intent.putExtra("title", project_name);
									intent.putExtra("jsonData", jsonData);
									intent.putExtra("location_describe", location_describe);
									intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
											,"short_question"
											,"ukey" + item.getTaskId()
											,""));
									startActivity(intent);
								}else {
									if(item.getLat() == null || item.getLat() == 0 || item.getLng() == null
											|| item.getLng() == 0 || item.getDistance() == null || item.getDistance() == 0){
										location_describe = "3";
										Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
										intent.putExtra("type", 1);
										intent.putExtra("qtype", type+"");
										intent.putExtra("questionid", item.getQuestion_id());
										intent.putExtra("task_id", item.getTaskId());
										Log.e("task_id", "task_id="+item.getTaskId());
										Log.e("task_id", "type="+type);
										intent.putExtra("title", project_name);
										intent.putExtra("jsonData", jsonData);
										intent.putExtra("location_describe", location_describe);
										intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
												,"short_question"
												,"ukey" + item.getTaskId()
												,""));
										startActivity(intent);
									}else if (distance < item.getDistance()) {
										location_describe = "1";
										Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
										intent.putExtra("type", 1);
										intent.putExtra("qtype", type+"");
										intent.putExtra("questionid", item.getQuestion_id());
										intent.putExtra("task_id", item.getTaskId());
										Log.e("task_id", "task_id="+item.getTaskId());
										Log.e("task_id", "type="+type);
										intent.putExtra("title", project_name);
										intent.putExtra("jsonData", jsonData);
										intent.putExtra("location_describe", location_describe);
										intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
												,"short_question"
												,"ukey" + item.getTaskId()
												,""));
										startActivity(intent);
									}else {
										SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this,
												SweetAlertDialog.WARNING_TYPE)
												.setTitleText("请抵达指定地点后，再次打开问卷！")
												.setConfirmText("就是要打开")
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(SweetAlertDialog sweetAlertDialog) {
														sweetAlertDialog.dismiss();
														if(distance == 100000){
															location_describe = "4";
														}else {
															location_describe = "2";
														}
														
														Intent intent = new Intent(ProjectDetailsNewActivity.this, QuestionActivity.class);
														intent.putExtra("type", 1);
														intent.putExtra("qtype", type+"");
														intent.putExtra("questionid", item.getQuestion_id());
														intent.putExtra("task_id", item.getTaskId());
														Log.e("task_id", "task_id="+item.getTaskId());
														Log.e("task_id", "type="+type);
														intent.putExtra("title", project_name);
														intent.putExtra("location_describe", location_describe);
														intent.putExtra("jsonData", jsonData);
														intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this
																,"short_question"
																,"ukey" + item.getTaskId()
																,""));
														startActivity(intent);
													}
												})
												.setCancelText("确定");
										sweetAlertDialog.setCancelable(false);
										sweetAlertDialog.show();
									}
								}
							}else {
								NewToast.makeText("已点击过执行，请等待五秒再点击执行");
							}
						}
					});
				}
			});
		}
	}
	/**
	 * Returns true when at least MIN_CLICK_DELAY_TIME has passed since the previous call; every
	 * call stores its own time, so a rejected tap restarts the ten-second wait. The first call
	 * passes because lastClickTime starts at 0.
	 */
	public boolean isFastClick(){
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		if((curClickTime-lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			flag = true;
		}
		lastClickTime = curClickTime;
		return flag;
	}
	// Drops the last two characters of the distance text before parsing, treating the rest as
	// kilometres; "1.25Km" becomes 1.25, then 1250 metres. Without a text it is 10000.
	// distance 是1000 的整数的时候也是可以执行的，因为 1000 = 1.000 Km
	private void setDistanceFrom(JPItem item) {
		String distanceStr = item.getDistancethis();
		distance = distanceStr != null
				? Double.parseDouble(distanceStr.substring(0, distanceStr.length() - 2)) * 1000 : 10000;
	}
	/**
	 * Time of the previous execute tap in epoch milliseconds, shared by both buttons of every row.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details3);
		// Field injection must run before any @ViewInject field is used below.
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		// Read before init so loadTaskList already knows whether to show the loading dialog.
		personal_location_boo = (boolean) SharedPreferenceUtil.getData(
				ProjectDetailsNewActivity.this
				,"dy"
				,"PersonalSetLocationBoo"
				,false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusLine();
		}
		ProjectDetailsNewActivity_2 = this;
		tvDownloadTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-downloads both questionnaires and their cascade and watermark data.
				loadOffileQuestion();
			}
		});
		tvMapTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看地图或分享
				if (type == 3) {
					showBroadView();
				} else {
					Intent intent = new Intent(ProjectDetailsNewActivity.this, ProjectMapActivity.class);
					Bundle bundle = new Bundle();
					// mapItems is an ArrayList, which is Serializable, so the cast holds for the
					// bundle.
					bundle.putSerializable("mapl", (Serializable) mapItems);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		tvQrCode.setOnClickListener(new View.OnClickListener() {     //生成对应的二维码

			@Override
			public void onClick(View v) {
				// The QR target embeds netPorject_id, which is only set while loading a type 3
				// project, and that is also the only type that shows this button.
				String url = "http://" + NetTool.hostName + "/" + NetTool.web + "/Home/Question/question/id/" + netPorject_id + ".html";
				Log.e("detailsFX", "url:"+url);
				// Renders the link as a 550 by 550 pixel bitmap shown in a dialog that closes on
				// an outside tap.
				Bitmap QrcodeBitmap= ZXingUtils.createQRImage(url, 550, 550);
				Log.e("detailsFX", "QrcodeBitmap:"+QrcodeBitmap.toString());
				Dialog dialog = new Dialog(ProjectDetailsNewActivity.this,
						R.style.picture_AlertDialog_style);
				dialog.setContentView(R.layout.dialog_picture);
				ImageView picture = (ImageView) dialog.findViewById(R.id.dialog_picture_imageview);
				picture.setImageBitmap(QrcodeBitmap);
				dialog.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// Centres the dialog horizontally and moves it 40 pixels down.
				lp.x = 0;
				int distanceH = 40;
				lp.y = distanceH;
				dialog.onWindowAttributesChanged(lp);
				dialog.show();
			}
		});
		perject_details_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init must run before initIsLoadQuestion and the delayed refresh, because it sets
		// project_id and type and creates the adapter they use.
		init();
		// Registered after init so a location event arriving now already finds taskList and
		// adapter; onDestroy unregisters it.
		EventBus.getDefault().register(this);// 注册
		initIsLoadQuestion();
		// Redraws the list 300 ms after creation, once the first load has had time to fill
		// taskList.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 300);
		wifiManager = (WifiManager) super.getSystemService(Context.WIFI_SERVICE);
		// Switches Wi-Fi on when it is off.
		if(!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
		ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
		String shortQ;
		if (type != 1) {
			shortQ = projectOfflineBean.getQuestionData();
		}else {
			shortQ = projectOfflineBean.getShortQuestionData();
		}
		Log.e("getCascade", "11111");

	}
	// 加载级联数据
	private void getJL() {
		if(taskList==null || taskList.size()==0)
			return;
		Log.e("getCascade", "33333");
		// Uses the first task only, so every task of the project is taken to share that question
		// id.
		final String question_id = this.taskList.get(0).getInteger("question_id").toString();
		// For this one question id the cascade data is read from a bundled asset instead of the
		// server, on a background thread.
		if(question_id.equals("4245")){
			// 该问卷使用本地缓存的级联文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream is;
					try {
						is = getAssets().open("hezehuanweicascabe.json");
						// Sizes the buffer with available() and fills it with one read before
						// decoding it as UTF-8.
						int size = is.available();
						byte[] buffer = new byte[size];
						is.read(buffer);
						String result=new String(buffer,"utf-8");
						SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, result);
					} catch (IOException e) {
						NewToast.makeText("级联信息加载失败，请重新下载问卷");
						e.printStackTrace();
					}
				}
			}).start();
			return;
		}
		Log.e("getCascade", "44444");
		RequestParams params = new RequestParams();
		params.addBodyParameter("question_id", question_id);
		NetTool.send("survey", "getCascade", params, new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				// The server response replaces whatever was cached for this question id.
				String result = jsonObject.toJSONString();
				String tempTo = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy",
						"ssq-2data-cascade" + question_id, "");
				Log.e("getCascade", "tempTo:"+tempTo);
				Log.e("getCascade", "casc:"+result);
				Log.e("AllCityBox", "SharedPreferenceConstant.AREA_DATACascade + question_id:ssq-2data-cascade" + question_id);
				SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, result);
			}

			public void onFailure(HttpException err, String msg) {
				Log.e("getCascade", "error:"+err.toString());
				Log.e("getCascade", "msg:"+msg);
				// A failure only shows the toast while a network is present; offline failures are
				// just logged.
				if (isNet(ProjectDetailsNewActivity.this)){
					NewToast.makeText("级联信息加载失败，请重新下载问卷");
				}
			}
		}, 180000);
	}
	/** 显示分享对话框 */
	private void showBroadView() {
		if (mShareBoard == null) {
			mShareBoard = new ShareBoard(ProjectDetailsNewActivity.this);
			List<String> plats = JShareInterface.getPlatformList();
			if (plats != null) {
				Log.e("detailsFX","plats:"+plats.toString());
				// Only logs whether each platform's client is usable; the loop below adds every
				// platform regardless.
				for (String platName : plats){
					boolean boo = JShareInterface.isClientValid(platName);
					Log.e("detailsFX","platsBoo:"+platName+";;;"+boo);
				}
				for (String platName : plats) {
					SnsPlatform snsPlatform = createSnsPlatform(platName);
					mShareBoard.addPlatform(snsPlatform);
				}
			}
			mShareBoard.setShareboardclickCallback(mShareBoardlistener);
		}
		mShareBoard.show();
	}

	/**
	 * Maps a share SDK platform name to its display label and icon resource name; any unknown name
	 * is shown under its own name with empty icon names, and colorRes stays 0 for every platform.
	 */
	public static SnsPlatform createSnsPlatform(String platName) {
		String name = null;
		String shareName = null;
		String bigIcon = null;
		String smallIcon = null;
		int colorRes = 0;
		if (platName.equals(Wechat.Name)) { // 微信好友
			name = "微信";
			shareName = Wechat.Name;
			smallIcon = bigIcon = "jiguang_socialize_wechat";
		} else if (platName.equals(WechatMoments.Name)) { // 微信朋友圈
			name = "朋友圈";
			shareName = WechatMoments.Name;
			smallIcon = bigIcon = "jiguang_socialize_wxcircle";
		} else if (platName.equals(WechatFavorite.Name)) { // 微信收藏
			name = "微信收藏";
			shareName = WechatFavorite.Name;
			smallIcon = bigIcon = "jiguang_socialize_wxfavorite";
		} else if (platName.equals(SinaWeibo.Name)) { // 新浪微博
			name = "微博";
			shareName = SinaWeibo.Name;
			smallIcon = bigIcon = "jiguang_socialize_sina";
		} else if (platName.equals(SinaWeiboMessage.Name)) { // 新浪微博私信
			name = "微博私信";
			shareName = SinaWeiboMessage.Name;
			smallIcon = bigIcon = "jiguang_socialize_sina";
		} else if (platName.equals(QQ.Name)) { // QQ
			name = "QQ";
			shareName = QQ.Name;
			smallIcon = bigIcon = "jiguang_socialize_qq";
		} else if (platName.equals(QZone.Name)) { // QQ空间
			name = "QQ空间";
			shareName = QZone.Name;
			smallIcon = bigIcon = "jiguang_socialize_qzone";
		} else if (platName.equals(Facebook.Name)) { // Facebook
			name = "Facebook";
			shareName = Facebook.Name;
			smallIcon = bigIcon = "jiguang_socialize_facebook";
		} else if (platName.equals(FbMessenger.Name)) { // Facebook Messenger
			name = "Messenger";
			shareName = FbMessenger.Name;
			smallIcon = bigIcon = "jiguang_socialize_messenger";
		} else { // 其他平台：以平台名作为显示名，不设图标
			name = platName;
			shareName = platName;
			smallIcon = bigIcon = "";
		}

		return ShareBoard.createSnsPlatform(name, shareName, bigIcon, smallIcon, colorRes);
	}
	/**
	 * Shares the same project page that the QR code encodes, with ShareTypeActivity.share_title as
	 * title and the server logo as image.
	 */
	private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, String platform) { // platform为分享平台名字，如：wechat,others表示自定义按钮弹框
			Log.e("detailsFX", "snsPlatform:"+snsPlatform.toString());
			Log.e("detailsFX", "platform:"+platform);
			Log.e("detailsFX", "netPorject_id:"+netPorject_id);
			final String url = "http://" + NetTool.hostName + "/" + NetTool.web + "/Home/Question/question/id/" + netPorject_id + ".html";
			ShareParams shareParams = new ShareParams();
			shareParams.setShareType(3);
			shareParams.setTitle(ShareTypeActivity.share_title);
			shareParams.setShareType(3);
			shareParams.setImageUrl("http://"+NetTool.host+"/"+NetTool.web+"/logo1.png");
			shareParams.setUrl(url);
			JShareInterface.share(platform, shareParams,mShareListener);

		}
	};
	/**
	 * Share results arrive from the share SDK, so each one is turned into a what = 2 message for
	 * handler, which shows the text as a toast on the main thread.
	 */
	private PlatActionListener mShareListener = new PlatActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = "分享成功";
				handler.sendMessage(message);
			}
		}

		@Override
		public void onError(Platform platform, int action, int errorCode, Throwable error) {
			if (handler != null) {
				Log.e("detailsFX", "error.getMessage():"+error.getMessage());
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = "分享失败:" + error.getMessage();
				handler.sendMessage(message);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = "分享取消";
				handler.sendMessage(message);
			}
		}
	};
	/**
	 * what 1 closes the loading dialog and is sent by the two timer threads; what 2 carries toast
	 * text from the share listener.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// newDialog exists by now, because loadTaskList creates it before either timer
					// can start.
					newDialog.cancel();
					break;
				case 2:
					String str = (String) msg.obj;
					Toast.makeText(ProjectDetailsNewActivity.this, str, Toast.LENGTH_SHORT).show();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Checks the downloaded questionnaire matching this type, short for type 1 and full otherwise,
	 * and offers a download when it is missing or empty; otherwise it only parses it to log its
	 * version.
	 */
	private void initIsLoadQuestion() {
		ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
		String questionData;
		if (type != 1) {
			questionData = projectOfflineBean.getQuestionData();
		}else {
			questionData = projectOfflineBean.getShortQuestionData();
		}
		if (questionData == null || questionData.equals("")) {
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this, SweetAlertDialog.WARNING_TYPE);
			sweetAlertDialog.setTitleText("是否下载问卷？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					loadOffileQuestion();
				}
			}).setCancelText("取消");
			// Not cancelable, so the user must press confirm or cancel.
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.show();
		} else {
			JSONObject jsonObject = JSONObject.parseObject(questionData);
			String version = jsonObject.getString("version");
			Log.e("questiondata", "json:" + version);
		}
	}

	protected void init() {
		Intent intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		type = intent.getIntExtra("type", 0);
		// Long.valueOf throws when project_id is missing or non-numeric, so this line also rejects
		// a bad launch intent.
		ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.find(ProjectOfflineBean.class, Long.valueOf(project_id).longValue());
		dudao = intent.getStringExtra("dudao");
		mobile = intent.getStringExtra("mobile");
		// Type 3 relabels the map button as share and reveals the QR button.
		if (type == 3) {
			tvMapTask.setText("  分    享  ");
			tvQrCode.setVisibility(View.VISIBLE);
		} else {
			tvQrCode.setVisibility(View.GONE);
		}
		// Project detail loads first, then the task list, which also creates the adapter used by
		// the scroll listener below.
		loadProject();
		loadTaskList();
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("AbsListView", "AbsListView="+scrollState);
				// State 0 is SCROLL_STATE_IDLE, so rows are redrawn once scrolling stops.
				if(scrollState == 0){
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * 加载获取当前项目在本地的数据
	 */
	protected void loadProject() {
		ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
		if (projectOfflineBean.isSaved()) {
			try {
				String detailData = projectOfflineBean.getDetailData();
				if (!"".equals(projectOfflineBean.getDetailData())) {
					JSONObject jsonObject = JSON.parseObject(detailData);
					showProjectDetail(jsonObject);
				}
				if (!"".equals(projectOfflineBean.getShortQuestionData())) {
					shortQuestionData = JSON.parseObject(projectOfflineBean.getShortQuestionData());
				}
				if (!"".equals(projectOfflineBean.getQuestionData())) {
					questionData = JSON.parseObject(projectOfflineBean.getQuestionData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", project_id);
		NetTool.send("survey", "projectdetail", params, new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				ProjectOfflineBean.saveData(jsonObject);
				showProjectDetail(jsonObject);
			}
		});
	}

	/**
	 * Title and customer name come from the JSON, while the supervisor and phone come from the
	 * launching intent; the phone is only shown when a customer object exists.
	 */
	private void showProjectDetail(JSONObject jsonObject) {
		tvTitle.setText(jsonObject.getString("name"));
		Log.e("nickname", "name=" + jsonObject.getString("name"));
		JSONObject custom = jsonObject.getJSONObject("customer");
		if (custom != null)
			tvCustomName.setText(custom.getString("name"));
		tvCustomPerson.setText(dudao);
		if (custom != null)
			tvCustomTel.setText(mobile);
		JSONObject answer = jsonObject.getJSONObject("answer");
		projectData = jsonObject;
	}

	/**
	 * Creates taskList, the adapter and the pull-to-refresh utility over the same list, registers
	 * the load callbacks, then triggers the first load.
	 */
	protected void loadTaskList() {
		taskList = new ArrayList<>();
		newDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		newDialog.setTitleText("加载中");
		newDialog.setCancelable(false);
		// The loading dialog appears only with the personal location setting; toDialogCancel
		// closes it after 7 seconds even without a location update.
		if(personal_location_boo) {
			newDialog.show();
			toDialogCancel();
		}
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ViewMapListBindAdapter<JSONObject>(this, ProjectTaskListItemView.class, taskList);
		pullToRefreshUtils = new PullToRefreshUtils(this.pullToRefreshListView, taskList, adapter, "survey", "gettasks");
		// Requests up to 300 tasks per page with no site-name filter and status "0".
		pullToRefreshUtils.setPageSize(300);
		pullToRefreshUtils.setSite_name("");
		HashMap<String, String> otherParam = new HashMap<String, String>();
		otherParam.put("project_id", project_id);
		otherParam.put("status", "0");
		Log.e("examJson", "LocationConstant.latitude:"+LocationConstant.latitude);
		Log.e("examJson", "LocationConstant.longitude:"+LocationConstant.longitude);
		pullToRefreshUtils.setOtherParam(otherParam);
		pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
			@Override
			public void onDataLoadSuccess(List jsonArray) {
				Log.e("JSONObject", "data:" + jsonArray.toString());
				Log.e("examJson", "taskList:"+taskList.toString());
				noDataView.setVisibility(View.INVISIBLE);
				mapList = jsonArray;
				for (JSONObject json : (List<JSONObject>) jsonArray) {
					// Copies id, days and question_id under the extra keys the row view and
					// questionnaire screens read, and adds the project name and type.
					json.put("taskId", json.getString("id"));
					json.put("havedays", json.getString("days"));
					json.put("projectname", project_name);
					json.put("questionid",json.getString("question_id"));
					Log.e("examJson", "json.getString(\"question_id\"):"+json.getString("questionid"));
					json.put("type", type + "");
					// For type 3 each task overwrites netPorject_id, so the last task in the page
					// wins.
					if (type == 3) {
						netPorject_id = json.getString("id");
					}
					// taskData is snapshotted here, so it holds the server fields plus the keys
					// added above but not the counts added below.
					json.put("taskData", json.toJSONString());
					// complete_short adds local short records, not-yet-uploaded answers and the
					// server count; for example 2 + 1 + 4 gives "7", while complete_question
					// leaves out the short records and gives 1 + 4 = 5.
					int shortIdNum = BeginProjectBean.findShortIdNum(0, json.getString("id"));
					int idUnUploadList = UploadManager.getInstance().getIdUnUploadList(json.getString("id"));
					int complete_num = json.getIntValue("complete_num");
					// num must be an integer string, or parseInt throws and the rest of the page
					// is not processed.
					int nume = Integer.parseInt(json.getString("num"));
					json.put("complete_short", shortIdNum + idUnUploadList + complete_num + "");
					int question_num = complete_num + idUnUploadList;
					json.put("complete_question", question_num + "");
					Log.e("JSONObject","JSONObject"+json.toString());
					Log.e("JSONObject","JSONObject"+json.getString("id"));
					Log.e("JSONObject","JSONObject"+json.getString("site_path"));
					Log.e("JSONObject","JSONObject"+json.getString("lat"));
					Log.e("JSONObject","JSONObject"+json.getString("lng"));
					Log.e("JSONObject","JSONObject"+json.getString("address"));
					Log.e("JSONObject","num"+nume);
					// mapItem is a reused field, replaced with a fresh bean for each task before
					// it is filled.
					mapItem = new MapLatLngBean();
					// Tasks missing lat, lng or id, or holding empty strings there, get no marker.
					if(json.getString("lat") == null || json.getString("lng") == null || json.getString("id") == null
							|| json.getString("lng").equals("") || json.getString("lat").equals("") || json.getString("id").equals("")){
					}else {
						mapItem.setName(json.getString("site_path"));
						mapItem.setId(Integer.parseInt(json.getString("id")));
						mapItem.setLat(Double.parseDouble(json.getString("lat")));
						mapItem.setLng(Double.parseDouble(json.getString("lng")));
						mapItem.setAddaddress(json.getString("address"));
						// Only tasks still below their target get a marker, for example num 10
						// with 5 done; a marker is skipped only when both coordinates are 0.
						if(nume > question_num){
							if(mapItem.getLat() != 0 || mapItem.getLng() != 0) {
								mapItems.add(mapItem);
							}
						}
					}
					Log.i("value", "map:" + mapItems.toString());
				}
				if (type != 4 && type != 5) {
					hideDot();
				}
				// The cascade data is fetched after the first successful load only, when taskList
				// finally has a question id.
				if (dataNum == 0) {
					getJL();
					dataNum++;
				}
			}

			@Override
			public void onNoData() {
				noDataView.setVisibility(View.VISIBLE);
				if (type != 4 && type != 5) {
					hideDot();
				}
			}
		});
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshUtils.loadLocal(0);
		// Runs once right away as well, against whatever the list holds at this moment.
		if (type != 4 && type != 5) {
			hideDot();
		}
	}
	/* 查询网络的工具类
	 */
	public boolean isNet(Context context){
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return null != connectivityManager.getActiveNetworkInfo();
	}
	/**
	 * Removes from taskList every task whose "id" is listed in the project's hide_dot preference,
	 * then redraws; callers skip it for types 4 and 5.
	 */
	private void hideDot() {
		List<String> stringList = new ArrayList<>();
		List<JSONObject> hiddenTasks = new ArrayList<>();
		String str = (String) SharedPreferenceUtil.getData(ProjectDetailsNewActivity.this,
				"hide_dot", project_id + "hidedot", "");
		Log.e("Pid+Tid", "stringList="+str+",project_id="+project_id);
		// Same parsing as in search: a comma means several ids, otherwise the whole string is one
		// id.
		if (str != null && !str.equals("")) {
			if (str.contains(",")) {
				stringList = Arrays.asList(str.split(","));
			} else {
				stringList.add(str);
			}
		}
		if (stringList != null && stringList.size() > 0) {
			for (int i = 0; i < stringList.size(); i++) {
				for (int j = 0; j < taskList.size(); j++) {
					if (stringList.get(i).equals(taskList.get(j).getString("id"))) {
						hiddenTasks.add(taskList.get(j));
					}
				}
			}
		}
		for (JSONObject object : hiddenTasks) {
			if (taskList.contains(object)) {
				taskList.remove(object);
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * EventBus calls this on the main thread, so it can touch taskList and the adapter directly.
	 */
	public void onEventMainThread(LocationEvent locationEvent) {// 形参为要处理的事件类
		if (type != 4 && type != 5) {
			hideDot();
		}
		// Each location update recomputes distance1 in km with two decimals, for example 1234 m
		// becomes "1.23Km". Tasks without coordinates get distance set to "" and keep any older
		// distance1.
		LatLng latLng = new LatLng(locationEvent.getLat(), locationEvent.getLong());
		eveNum++;
		Log.i("sizessss","eveNum"+eveNum);
		items.clear();
		for (JSONObject object : taskList) {
			Double lat = object.getDouble("lat");
			Double lng = object.getDouble("lng");
			if (lat == null || lat == 0 || lng == null || lng == 0) {
				object.put("distance", "");
			} else {
				LatLng endLatLng = new LatLng(lat, lng);
				double distanceB = DistanceUtil.getDistance(latLng,endLatLng);
				distanceB = distanceB/1000;
				object.put("distance1",String.format("%.2f", distanceB) + "Km");
			}
			// JPItems for offline search are rebuilt on every location event, so they follow the
			// current tasks and distances.
			JPItem jpItem = new JPItem();
			holdItems(object, jpItem);
		}
		Log.i("sizessss","itemssize:"+items.size());
		// A task with no distance1 text makes SortBy throw; the catch swallows it and the list
		// keeps its current order.
		try {
			if(personal_location_boo){
				Collections.sort(taskList, new SortBy());
			}
		}catch (Exception e){

		}
		Log.i("sizessss","taskList:"+taskList.toString());
		// Redraws the rows even when no sort ran, so the new distance texts appear.
		adapter.notifyDataSetChanged();
		Log.i("sizessss","eveNum"+eveNum);
		if(personal_location_boo) {
			newDialogCancel();
		}
	}
	/**
	 * Posts message 1 after 3 seconds from a background thread so handler closes the loading
	 * dialog on the main thread.
	 */
	public void newDialogCancel(){
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(1).sendToTarget();
			}
		}.start();
	}
	/**
	 * Same as newDialogCancel but waits 7 seconds; it limits how long the dialog stays up when no
	 * location event arrives.
	 */
	public void toDialogCancel(){
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(1).sendToTarget();
			}
		}.start();
	}

	/**
	 * Loading dialog created in loadTaskList and closed through handler message 1.
	 */
	SweetAlertDialog newDialog;

	/**
	 * Orders tasks nearest first by their distance1 text: "0.85Km" gives 850 and "1.20Km" gives
	 * 1200, so the first sorts before the second; equal texts compare as 0.
	 */
	class SortBy implements Comparator {
		public int compare(Object o1, Object o2) {
			JSONObject s1 = (JSONObject) o1;
			JSONObject s2 = (JSONObject) o2;
			Log.e("cpmpareee_","compare1:"+s1.getString("distance1")+";"+s2.getString("distance1"));
			double ss1 = Double.parseDouble(s1.getString("distance1").replace("Km",""));
			// 执行方法后 distance 的单位变成了 Km 即：保留两位的情况下，1000 = 1.0 Km，2000 = 2.0 Km
			double ss = ss1*1000;
			Log.e("cpmpareee_","compare2:"+ss);
			double ss21 = Double.parseDouble(s2.getString("distance1").replace("Km",""));
			double ss2 = ss21*1000;
			Log.e("cpmpareee_","compare:"+ss+";"+ss2);
			if (ss > ss2) {
				return 1;
			} else if (ss < ss2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Copies one task's fields into a JPItem and appends it to items; distancethis receives the km
	 * display text, while distance receives the numeric threshold that the click handlers compare
	 * with the metre distance.
	 */
	private void holdItems(JSONObject object, JPItem item) {
		item.setLat(object.getDouble("lat"));
		item.setLng(object.getDouble("lng"));

		Log.e("complete_question", "com2:"+object.getString("complete_question"));
		item.setComplete_question(object.getString("complete_question"));
		Log.e("complete_question", "com3:"+object.getString("complete_question"));

		item.setSite_name(object.getString("site_name"));
		item.setAddress(object.getString("address"));
		item.setComplete_short(object.getString("complete_short"));
		item.setDistancethis(object.getString("distance1"));
		item.setFrom_time(object.getString("from_time"));
		item.setTo_time(object.getString("to_time"));
		item.setNum(object.getString("num"));
		item.setTaskData(object.getString("taskData"));
		item.setPass_num(object.getString("pass_num"));
		item.setTaskId(object.getString("taskId"));
		item.setDistance(object.getDouble("distance"));
		item.setDays(object.getString("days"));
		item.setQuestion_id(object.getString("question_id"));
		System.out.println("每个item内容：" + item.toString());
		Log.e("item_println", "item:"+item);
		items.add(item);
	}
	/**
	 * Kept in a field so the asynchronous callbacks can update the same dialog from progress to
	 * success or failure.
	 */
	private SweetAlertDialog loadQuestionDialog;
	/**
	 * Downloads the full questionnaire (flag 0) and then the short one (flag 1), saving both
	 * through updateQuestionData; it then refreshes cascade data for the first task's question and
	 * the project's watermark.
	 */
	protected void loadOffileQuestion() {
		loadQuestionDialog = new SweetAlertDialog(ProjectDetailsNewActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		loadQuestionDialog.setTitleText("下载问卷中");
		// Cancelling only dismisses the dialog; the requests keep running, and the callbacks below
		// check isShowing before touching the dialog.
		loadQuestionDialog.setCancelText("取消")
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
		loadQuestionDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("project_id", project_id);
		params.addBodyParameter("flag", "0");
		if(type==1){
			// flatMap starts the second request only after the first has answered, and observeOn
			// moves the result to the main thread for the dialog; this chain also keeps the
			// responses in the questionData and shortQuestionData fields.
			NetTool.sendRx("survey", "getQuestion", params).flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
				@Override
				public Observable<JSONObject> call(JSONObject json) {
					questionData = json;
					RequestParams params = new RequestParams();
					params.addBodyParameter("project_id", project_id);
					params.addBodyParameter("flag", "1");
					return NetTool.sendRx("survey", "getQuestion", params);
				}
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
								loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								loadQuestionDialog.setTitleText("下载失败")
										.setContentText(e.getMessage())
										.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).showCancelButton(false);
							}
						}

						@Override
						public void onNext(JSONObject data) {
							shortQuestionData = data;
							if (shortQuestionData != null && questionData != null) {
								// Argument order is short data first, then full data.
								boolean save = ProjectOfflineBean.updateQuestionData(project_id, shortQuestionData.toJSONString(), questionData.toJSONString());
								if (save) {
									if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
										loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
										loadQuestionDialog.setTitleText("下载成功")
												.setConfirmText("确定")
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(SweetAlertDialog sDialog) {
														sDialog.dismiss();
													}
												})
												.showCancelButton(false);
									}
								} else {
									// An exception thrown in onNext is caught by the wrapper that
									// subscribe adds and passed to onError, which turns the dialog
									// into a failure message.
									throw new RuntimeException("问卷下载失败");
								}
							} else {
								throw new RuntimeException("问卷下载失败");
							}
						}
					});
		}


		// A one-slot array lets the flatMap callback hand the first response on to onNext, since a
		// captured local must be effectively final.
		final JSONObject[] jsonObjects = new JSONObject[1];
		Log.e("projectOfflineBean", "projectOfflineBean"+ProjectOfflineBean.checkOffline(project_id));
		if(type==1) {
			loadQuestionDialog.show();
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("project_id", project_id);
			params1.addBodyParameter("flag", "0");
			NetTool.sendRx("survey", "getQuestion", params1).flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
				@Override
				public Observable<JSONObject> call(JSONObject json) {
					jsonObjects[0] = json;
					RequestParams params = new RequestParams();
					params.addBodyParameter("project_id", project_id);
					params.addBodyParameter("flag", "1");
					return NetTool.sendRx("survey", "getQuestion", params);
				}
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
								loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								loadQuestionDialog.setTitleText("下载失败")
										.setContentText(e.getMessage())
										.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).showCancelButton(false);
							}
						}

						@Override
						public void onNext(JSONObject data) {
							if (data != null && jsonObjects[0] != null) {
								boolean save = ProjectOfflineBean.updateQuestionData(project_id, data.toJSONString(), jsonObjects[0].toJSONString());
								if (save) {
									if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
										loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
										loadQuestionDialog.setTitleText("下载成功")
												.setConfirmText("确定")
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(SweetAlertDialog sDialog) {
														sDialog.dismiss();
													}
												})
												.showCancelButton(false);
									}
								} else {
									throw new RuntimeException("问卷下载失败");
								}
							} else {
								throw new RuntimeException("问卷下载失败");
							}
						}
					});
		}else {
			loadQuestionDialog.show();
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("project_id", project_id);
			params1.addBodyParameter("flag", "0");
			// The chain for other types has the same shape and saving rules as the type 1 chain
			// above.
			NetTool.sendRx("survey", "getQuestion", params1).flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
				@Override
				public Observable<JSONObject> call(JSONObject json) {
					jsonObjects[0] = json;
					Log.e("questiondata", "jsonObject="+json.toString());
					RequestParams params = new RequestParams();
					params.addBodyParameter("project_id", project_id);
					params.addBodyParameter("flag", "0");
					return NetTool.sendRx("survey", "getQuestion", params);
				}
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
								loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								loadQuestionDialog.setTitleText("下载失败")
										.setContentText(e.getMessage())
										.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).showCancelButton(false);
							}
						}

						@Override
						public void onNext(JSONObject data) {
							Log.e("getCascade","shortQuestionData:"+data);
							if (data != null && jsonObjects[0] != null) {
								boolean save = ProjectOfflineBean.updateQuestionData(project_id, data.toJSONString(), jsonObjects[0].toJSONString());
								if (save) {
									if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
										loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
										loadQuestionDialog.setTitleText("下载成功")
												.setConfirmText("确定")
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(SweetAlertDialog sDialog) {
														sDialog.dismiss();
													}
												})
												.showCancelButton(false);
									}
								} else {
									throw new RuntimeException("问卷下载失败");
								}
							} else {
								throw new RuntimeException("问卷下载失败");
							}
						}
					});
		}
		// The cascade step needs a loaded task to get a question id, so without tasks the
		// watermark request below is skipped as well.
		if(taskList==null || taskList.size()==0)
			return;
		final String question_id = this.taskList.get(0).getInteger("question_id").toString();
		// Same asset branch as in getJL for this question id.
		if(question_id.equals("4245")){
			// 该问卷使用本地缓存的级联文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream is;
					try {
						is = getAssets().open("hezehuanweicascabe.json");
						int size = is.available();
						byte[] buffer = new byte[size];
						is.read(buffer);
						String result=new String(buffer,"utf-8");
						SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, result);
					} catch (IOException e) {
						NewToast.makeText("级联信息加载失败，请重新下载问卷");
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			RequestParams params1 = new RequestParams();
			Log.e("getCascade","question_id:"+question_id);
			params1.addBodyParameter("question_id",question_id);
			NetTool.send("survey", "getCascade", params1,new NetToolCallBack() {
				@Override
				protected void onSuccess(JSONObject jsonObject) {
					String result = jsonObject.toJSONString();
					Log.e("getCascade", "casc:"+result);
					Log.e("AllCityBox", "SharedPreferenceConstant.AREA_DATACascade + question_id:ssq-2data-cascade" + question_id);
					SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, result);
				}

				public void onFailure(HttpException err, String msg) {
					Log.e("getCascade", "error:"+err.toString());
					Log.e("getCascade", "msg:"+msg);
					if (isNet(ProjectDetailsNewActivity.this)){
						NewToast.makeText("级联信息加载失败，请重新下载问卷");
					}
				}
			},60000);
		}
		RequestParams params2 = new RequestParams();
		params2.addBodyParameter("project_id",project_id);
		// The watermark response is stored per project under "ssq-2data-watermark" + project_id.
		NetTool.send("survey", "getQuestionWaterMark", params2,new NetToolCallBack() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				String result = jsonObject.toJSONString();
				Log.e("getCascade", "getQuestionWaterMark:"+jsonObject.toJSONString());
				SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-watermark" + project_id, result);
			}

			public void onFailure(HttpException err, String msg) {
				Log.e("getCascade", "msg:"+msg);
			}
		},60000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register in onCreate so EventBus stops delivering to a destroyed screen.
		EventBus.getDefault().unregister(this);
		Log.e("event", "onDestroy");
	}
	/**
	 * Only logs the message of the finished-short-questionnaire event.
	 */
	public void onEventMainThread(FinishShortQuestionEvent msg) {
		Log.e("event", "event="+msg.getMsg());
	}
	
	// 跟新操作按钮
	public void onEventMainThread(HideDotEvent msg) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pullToRefreshUtils != null) {
					pullToRefreshUtils.loadLocal(1);
				}
				if (type != 4 && type != 5) {
					hideDot();
				}
			}
		}, 300);
		Log.e("执行", "执行");
	}
	/**
	 * Scratch marker bean, reassigned for each task in onDataLoadSuccess.
	 */
	public MapLatLngBean mapItem;
	@Override
	protected void onResume() {
		super.onResume();
		boolean opening = GpsTools.isOPen(this);
		if(!opening){
			Log.e("isopen", "isopen="+opening);
			GpsTools.turnGPSOn(ProjectDetailsNewActivity.this);
		}
	}
}
