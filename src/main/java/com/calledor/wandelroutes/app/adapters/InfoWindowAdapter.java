/*
 * Runs a ViewPager over a plain list of fragments that callers grow and shrink with add and
 * remove. The pager's instantiateItem and destroyItem calls only queue fragment adds and removes
 * in one shared transaction. finishUpdate commits that transaction at the end of each pager
 * update, so all the fragment changes of one update land together.
 */
package com.calledor.wandelroutes.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the map's info-window pager: the open markers' fragments, added and removed as
 * their windows open and close.
 */
public class InfoWindowAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Open from the first instantiateItem or destroyItem of an update until finishUpdate; null
     * otherwise.
     */
    private FragmentTransaction mCurTransaction;

    public InfoWindowAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Adds a page at the end and returns its position.
     */
    public int add(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
        // With two pages already open, the new one is at position 2.
        return mFragments.size() - 1;
    }

    /**
     * Removes the page; false when it is not in the pager.
     */
    public boolean remove(Fragment fragment) {
        boolean removed = mFragments.remove(fragment);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mFragments.indexOf(object);
        // A removed fragment reports POSITION_NONE, so the pager destroys its page; the rest
        // report their new index after the list shifts.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        // A fragment that is still attached is not added a second time.
        if (!fragment.isAdded()) {
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the commit at once so that the fragments' views exist before the pager matches
            // them in isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }
}
