/*
 * Shows offline upload tasks as two swipeable pages, UnUploadFragment and UploadedFragment, which
 * share the one UploadManager instance. init builds the pages and a parallel list of tab radio
 * ids, so page position i matches radioList entry i. Swiping a page checks the matching tab, and
 * checking a tab moves the pager. A toggle button above the pages calls selectAllReturnInt on the
 * visible page and flips its label, and the UploadInterface callback lets fragments keep that
 * label in step.
 */
package cn.com.dranomex.sva.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.UnUploadFragment;
import cn.com.dranomex.sva.activity.fragment.UploadFragment;
import cn.com.dranomex.sva.activity.fragment.UploadedFragment;
import cn.com.dranomex.sva.adapter.MyFragmentPageAdapter;
import cn.com.dranomex.sva.utils.UploadInterface;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.utils.UploadStartInter;
import cn.com.dranomex.sva.utils.UploadStopInter;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class OfflineTaskActivity extends BaseActivity implements UploadInterface, UploadStartInter, UploadStopInter {

	@ViewInject(R.id.tab_group)
    private RadioGroup radioGroup;
	@ViewInject(R.id.offline_task_qx_button)
	private TextView offline_task_qx_button;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.line_unupload)
    private View lineUnUpload;
	@ViewInject(R.id.line_upload)
    private View lineUpload;
	private List<UploadFragment> fragmentList;
	private MyFragmentPageAdapter<UploadFragment> adapter;
	private List<Integer> radioList;
	private SweetAlertDialog upSweetAlertDialog;
	private UploadManager uploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_task_new);
		// 初始化 View
		ViewUtils.inject(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusLine();
		}
		// init uses the injected views, so it has to run after ViewUtils.inject.
		init();
	}

	private void init(){

		//取得manager
		uploadManager = UploadManager.getInstance();
		//初始化 pagerlist
		fragmentList = new ArrayList<>();
		UnUploadFragment unUpload = new UnUploadFragment();

		unUpload.setUploadManager(uploadManager);
		fragmentList.add(unUpload);
		UploadedFragment uploaded = new UploadedFragment();
		uploaded.setUploadManager(uploadManager);
		fragmentList.add(uploaded);

		// The order must match fragmentList: index 0 is the unuploaded tab and index 1 the
		// uploaded tab, and both listeners rely on this.
		radioList = new ArrayList<>();
		radioList.add(R.id.tab_unupload);
		radioList.add(R.id.tab_uploaded);
		adapter = new MyFragmentPageAdapter<>(getSupportFragmentManager(), fragmentList);
		upSweetAlertDialog = new SweetAlertDialog(OfflineTaskActivity.this);

		viewPager.setAdapter(adapter);
		// There are only two pages, so a limit of 3 keeps both fragments alive while the user
		// swipes between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				radioGroup.check(radioList.get(position));
				// Position 0 shows the underline under the first tab, and any other position shows
				// the second.
				if (position == 0) {
					lineUnUpload.setVisibility(View.VISIBLE);
					lineUpload.setVisibility(View.GONE);
				} else {
					lineUnUpload.setVisibility(View.GONE);
					lineUpload.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Sets the tab and underline to match page 0 before any swipe happens.
		radioGroup.check(radioList.get(0));
		lineUnUpload.setVisibility(View.VISIBLE);
		lineUpload.setVisibility(View.GONE);

		offline_task_qx_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowIn = viewPager.getCurrentItem();
				// The label flips first. If selectAllReturnInt on the visible page then returns
				// non-zero, the label is forced to 全否 whatever it was. A zero result leaves the
				// flipped label.
				if ("全选".contains(offline_task_qx_button.getText().toString())) {
					offline_task_qx_button.setText("全否");
				} else {
					offline_task_qx_button.setText("全选");
				}
				int b = fragmentList.get(nowIn).selectAllReturnInt();
				if (b != 0) {
					offline_task_qx_button.setText("全否");
				}
			}
		});
	}

	@OnRadioGroupCheckedChange(2131296859)
	public void tabChange(RadioGroup rg, int checkedId){
	    // The checked radio id's index in radioList is the page index, so the tab maps straight to
	    // its page.
	    viewPager.setCurrentItem(radioList.indexOf(checkedId));
	}

	@Override
	public void sendUploadInt(int items) {
		if (items != 0) {
			offline_task_qx_button.setText("全否");
		} else {
			offline_task_qx_button.setText("全选");
		}
	}

	@Override
	public void sendStartUp() {
		Log.e("sendStartup", "send11122233344:" );
	}

	@Override
	public void sendStopUp() {
		// Cancels the dialog built in init, which relies on init having already run from onCreate.
		upSweetAlertDialog.cancel();
	}
}
