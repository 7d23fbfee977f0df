/*
 * Hosts three tab fragments in a ViewPager kept in step with a RadioGroup. On creation it starts a
 * NetTool.checkSn request, registers on EventBus and builds the pager. Success of checkSn posts
 * UpdateUserInfoEvent, while a failure without an HttpException opens LoginActivity. It also
 * fetches one fixed web page on an RxJava IO thread and prints the body. Back pops the fragment
 * back stack when that stack has entries; otherwise a second press within 3600 ms exits.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.HomeFragment;
import cn.com.dranomex.sva.activity.fragment.NoticeFragment;
import cn.com.dranomex.sva.activity.fragment.PersonFragment;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.utils.ExitManager;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

	/**
	 * Static, so it survives recreation of this activity; it holds the time of the last Back press
	 * that did not exit, starting at 0.
	 */
	private static long exitClickTime;
	@ViewInject(R.id.title_content)
	private TextView tvTitle;
	@ViewInject(R.id.tab_menu)
	private RadioGroup radioGroup;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	/**
	 * Index i here matches index i in fragmentList; both the pager and the radio handlers depend
	 * on that order.
	 */
	private ArrayList<Integer> rbIds;
	private List<Fragment> fragmentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitManager.getInstance().addActivity(this);
		NetTool.checkSn(checkSnCallBack);

		ViewUtils.inject(this);
		// Registration lets onEventMainThread receive events; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		init();

		Log.d("Main","oncreate");
		// sendSync blocks, so subscribeOn(Schedulers.io()) keeps it off the main thread. If the
		// request throws, the exception is only printed and the subscriber receives no value.
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				HttpUtils h = new HttpUtils();
				try {
					subscriber.onNext(h.sendSync(HttpRequest.HttpMethod.GET, "https://www.baidu.com/?tn=98050039_1_dg&ch=1").readString());
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				System.out.println(s);
			}
		});

	}

	private boolean setLocation = true;
	private void init() {
		rbIds = new ArrayList<>();
		rbIds.add(R.id.tab_home);
		rbIds.add(R.id.tab_notice);
		rbIds.add(R.id.tab_person);
		fragmentList = new ArrayList<>();
		fragmentList.add(new HomeFragment());
		fragmentList.add(new NoticeFragment());
		fragmentList.add(new PersonFragment());
		// A limit of 3 with three pages keeps each page's fragment alive once it has been created.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checking the button fires tabChange, which sets the page that is already
				// current, so the two listeners do not loop.
				radioGroup.check(rbIds.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Runs after ViewUtils.inject has bound tabChange, so it also selects page 0.
		radioGroup.check(rbIds.get(0));
	}

	@OnRadioGroupCheckedChange(R.id.tab_menu)
	public void tabChange(RadioGroup radioGroup, int checkedId) {
		// Maps the checked id to its page through rbIds order; for example, tab_notice gives page
		// 1.
		viewPager.setCurrentItem(rbIds.indexOf(checkedId));
	}

	private void hideAll(FragmentTransaction ft) {
		for (Fragment f : fragmentList) {
			ft.hide(f);
		}
	}

	public static boolean isFastDoubleClick(int time) {
		long time1 = System.currentTimeMillis();
		long timeD = time1 - exitClickTime;
		// With time 3600, a first press at t sees a large gap, so t is stored and false is
		// returned. A press at t+2000 gives 2000, which falls inside (0, 3600), so it returns
		// true. A press at t+5000 returns false and stores the new time.
		if (0 < timeD && timeD < time) {
			return true;
		} else {
			exitClickTime = time1;
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events of a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (!isFastDoubleClick(3600)) {
					NewToast.makeText(getApplicationContext(), "再按一次退出");
				} else {
					ExitManager.getInstance().exit();
					// System.exit(0) ends the process, so the finish call after it has no effect.
					System.exit(0);
					finish();
				}
				// Returning true consumes Back, so the default handler does not finish the
				// activity.
				return true;
			} else {
				getSupportFragmentManager().popBackStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LocationEvent event) {
	}

	private class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * A failure that carries an HttpException is ignored; only a failure with a null exception
	 * sends the user to LoginActivity.
	 */
	private NetToolCallBack checkSnCallBack = new NetToolCallBack() {
		@Override
		public void onSuccess(JSONObject jsonObject) {

			EventBus.getDefault().post(new UpdateUserInfoEvent());
		}

		@Override
		public void onFailure(HttpException e, String s) {
			if (e == null) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	};


}
