/*
 * Links a TabHost to a ViewPager. The constructor registers this object as the tab listener, the
 * pager's adapter and the pager's page listener. addTab records a fragment class and its arguments
 * for a page and adds a tab with no content, and getItem builds the fragment from them when the
 * pager asks. Selecting a tab moves the pager, and a page selected by swiping selects its tab.
 */
package com.calledor.wandelroutes.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step: each tab is a fragment page, and choosing a tab or
 * swiping the pager selects the other too.
 */
public class TabsAdapter extends FragmentStatePagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    /**
     * One entry per tab, in tab order; the index is both the tab index and the page position.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * The tabs only label the pages, so their own content is an empty view.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            // Zero minimum size keeps the tab content from taking up room.
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        mTabs.add(new TabInfo(clss, args));
        // The page is counted before the tab is added, because adding the first tab makes TabHost
        // select it, which calls onTabChanged and moves the pager to that page.
        notifyDataSetChanged();
        mTabHost.addTab(tabSpec);
    }

    /**
     * Removes every tab and page.
     */
    public void clear() {
        mTabs.clear();
        notifyDataSetChanged();
        mTabHost.clearAllTabs();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // Builds a new fragment each time from the class name and the stored arguments.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    /**
     * Pages are made anew after a change, so a cleared and refilled adapter shows its new pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onTabChanged(String tabId) {
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // TabHost ignores a request for the tab it already shows, so this method and onTabChanged
        // do not keep calling each other.
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
