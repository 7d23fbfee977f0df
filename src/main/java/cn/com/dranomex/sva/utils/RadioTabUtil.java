/*
 * Binds a RadioGroup to a ViewPager of fragments by position. Checking a button shows the page at
 * that button's index in rbIds, and swiping to a page checks the button at the same index. init
 * must run first; before it, addRbId and addFragment do nothing because both lists are still null.
 */
package cn.com.dranomex.sva.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.adapter.MyFragmentPageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioTabUtil {
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private FragmentManager manager;

    private List<Integer> rbIds;
    private List<Fragment> fragmentList;

    public RadioTabUtil(RadioGroup radioGroup, ViewPager viewPager, FragmentManager manager) {
        this.radioGroup = radioGroup;
        this.viewPager = viewPager;
        this.manager = manager;
    }

    /**
     * ids and fragments pair up by array position, so the arrays should have the same length and
     * order.
     */
    public void init(Integer[] ids, Fragment[] fragments) {
        rbIds = new ArrayList<>();
        Collections.addAll(rbIds, ids);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(rbIds.indexOf(checkedId));
            }
        });

        fragmentList = new ArrayList<>();
        Collections.addAll(fragmentList, fragments);
        MyFragmentPageAdapter fragmentPageAdapter = new MyFragmentPageAdapter<>(manager, fragmentList);
        viewPager.setAdapter(fragmentPageAdapter);
        // Keeps three pages on each side of the current one alive instead of rebuilding them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button calls onCheckedChanged, which sets the page that is already
                // current, so the two listeners settle at once.
                radioGroup.check(rbIds.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selects the first tab, which through the checked listener also shows page 0; ids must
        // hold at least one entry.
        radioGroup.check(rbIds.get(0));
    }

    public void addRbId(Integer id) {
        if (rbIds != null) {
            rbIds.add(id);
        }
    }

    public void addFragment(Fragment fragment) {
        if (fragmentList != null) {
            fragmentList.add(fragment);
        }
    }
}
