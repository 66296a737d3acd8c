/*
 * Supplies three order-list tabs to a ViewPager: all orders, completed orders and unpaid orders,
 * titled from TITLES by position. FragmentPagerAdapter calls getItem only when it holds no
 * fragment for a position yet, so each newInstance call creates that tab's fragment once per
 * adapter lifetime in that manager.
 */
package com.welrifen.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrifen.live.ui.fragment.order.AllOrderListFragment;
import com.welrifen.live.ui.fragment.order.CompletedOrderListFragment;
import com.welrifen.live.ui.fragment.order.UnpaidOrderListFragment;

/**
 * Three order tabs.
 */
public class MyOrderFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order of the titles must match the cases in getItem: 0 all, 1 completed, 2 unpaid.
     */
    private final String[] TITLES = {"全部订单", "已完成订单","待支付订单"};


    public MyOrderFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {
        // Positions outside 0–2 are not matched and return null.
        Fragment fragment = null;
        switch (id) {
            case 0:
                fragment = AllOrderListFragment.newInstance();
                break;
            case 1:
                fragment = CompletedOrderListFragment.newInstance();
                break;
            case 2:
                fragment = UnpaidOrderListFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
