/*
 * Creates the page fragments for one of three calendar views, chosen once by the viewType given to
 * the constructor. Type 2 gives week-agenda pages, 3 gives mini-month pages and 4 gives month
 * pages. Every page receives its index and the same shared DOFragmentNeed. As a
 * FragmentStatePagerAdapter it may destroy off-screen pages and call getItem again when they come
 * back.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.fragment.MiniMonthSubFragment;
import com.obrevio.calenmob.fragment.MonthSubFragment;
import com.obrevio.calenmob.fragment.WeekAgendaSubFragment;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private DOFragmentNeed mFragmentNeed;
    private  int mViewType;
    public FragmentPagerAdapter(Context context ,FragmentManager fm, DOFragmentNeed doMiniFragmentNeed , int viewType) {
        super(fm);
        this.mContext=context;
        this.mFragmentNeed=doMiniFragmentNeed;
        this.mViewType = viewType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        switch (mViewType){
            case MyApplication.ViewType_WeekAgenda:
                f = WeekAgendaSubFragment.getFragment(mContext,position,mFragmentNeed);
                break;
            case MyApplication.ViewType_MiniMonth:
               f = MiniMonthSubFragment.getFragment(mContext,position,mFragmentNeed);
                break;
            case MyApplication.ViewType_Month:
                f = MonthSubFragment.getFragment(mContext,position,mFragmentNeed);
                break;
            // View types other than 2, 3 and 4 leave f null for every page.
            default:
                break;
        }
        return f;
    }



    @Override
    public int getCount() {
        // The page count is the shared static MyApplication.Loop, read on each call, so changing
        // it alters how many pages the pager reports.
        return MyApplication.Loop;
    }



}
