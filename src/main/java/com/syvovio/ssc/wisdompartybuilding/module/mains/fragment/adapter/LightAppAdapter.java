/*
 * Pages a fixed list of fragments with matching titles in a ViewPager, but keeps every created
 * fragment in the FragmentManager instead of letting the pager destroy it. The tag of each
 * instantiated page is recorded. setNewFragments removes all recorded fragments at once and calls
 * notifyDataSetChanged. Because getItemPosition always returns POSITION_NONE, the pager then asks
 * for every page again.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class LightAppAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;
    private List<String> tags;
    private FragmentManager fragmentManager;

    public LightAppAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        tags=new ArrayList<>();
        fragmentManager=fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this throws for the later pages.
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // 得到要销毁的Fragment的TAG，然后通过FragmentManager找到相应的Fragment
    private String makeFragmentName(int viewId, long id) {
        // Builds the same tag that FragmentPagerAdapter gives the fragments it adds, so
        // findFragmentByTag can locate them.
        return "android:switcher:" + viewId + ":" + id;
    }

    // 不销毁Fragment，由setNewFragments()统一移除
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is added on every instantiation, so a page built twice is recorded twice.
        tags.add(makeFragmentName(container.getId(),getItemId(position)));
        Object obj = super.instantiateItem(container, position);
        Fragment fragment=(Fragment) obj;
        // Makes the page's fragment visible each time it is instantiated.
        fragmentManager.beginTransaction().show(fragment).commit();
        return obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//使notifyDataSetChanged()重新创建页面
    }

    public void setNewFragments() {
        if (tags != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for(int i = 0;i < tags.size();i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(tags.get(i));
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
            // executePendingTransactions applies the removals immediately, so the re-created pages
            // do not find the old fragments still registered under their tags.
            fragmentManager.executePendingTransactions();
            tags.clear();
        }
        notifyDataSetChanged();
    }
}
