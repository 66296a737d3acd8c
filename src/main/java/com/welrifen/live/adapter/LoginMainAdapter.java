/*
 * Supplies the two pages of a login ViewPager. Page 0 is the phone-code login fragment and page 1
 * is the account/password fragment, and each page's tab title is taken from TITLES by position.
 * The page count is TITLES.length, so the titles and the switch in getItem must stay in step.
 */
package com.welrifen.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrifen.live.ui.activity.login.LoginActivity;
import com.welrifen.live.ui.activity.login.PhoneCodeActivity;

/**
 * Two login pages.
 */
public class LoginMainAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = {"手机快速登录", "账号密码登录"};
    public LoginMainAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int id) {
        // Any id other than 0 or 1 falls through the switch and returns null.
        Fragment fragment= null;
        switch (id) {
            case 0:
                fragment = PhoneCodeActivity.newInstance();
                break;
            case 1:
                fragment = LoginActivity.newInstance();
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
