/*
 * Pages through a caller-supplied list of fragments: page count is the list size, and each
 * position returns the fragment at that index.
 */
package cn.com.dranomex.sva.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.List;

public class MyFragmentPageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragmentList;

    public MyFragmentPageAdapter(FragmentManager fragmentManager, List<T> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
    }

    public MyFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment instance for it
        // yet, so this log shows first creations.
        Log.d("MyFragmentPageAdapter", "getItem:" + position);
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

}
