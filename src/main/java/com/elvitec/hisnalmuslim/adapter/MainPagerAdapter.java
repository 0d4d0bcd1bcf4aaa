/*
 * Supplies the main screen's two pages and their tab titles from string resources, and passes the
 * preview flag given at construction to each page's factory method unchanged.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.fragment.HisnAlMuslimFragment;
import com.elvitec.hisnalmuslim.fragment.HisnListFragment;

/**
 * Two fixed tabs; the modulo maps any position onto them, and anything other than 0 gives the
 * Rabbana tab.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private boolean preview;
    private Context context;

    public MainPagerAdapter(FragmentManager fm, Context context, boolean preview) {
        super(fm);
        this.context = context;
        this.preview = preview;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no stored fragment for a page, so
        // swiping does not build a new fragment each time.
        switch (position % getCount()) {
            case 0:
                return HisnAlMuslimFragment.newInstance(preview);
            default:
                return HisnListFragment.newInstance(preview);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position % getCount()) {
            case 0:
                return context.getString(R.string.main_tab_hisn_al_muslim);
            default:
                return context.getString(R.string.main_tab_rabbana);
        }
    }
}
