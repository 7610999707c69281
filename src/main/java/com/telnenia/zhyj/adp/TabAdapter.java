/*
 * Feeds a fragment pager from a list of maps, each one expected to hold a Fragment under
 * "fragment" and a title under "title".
 */
package com.telnenia.zhyj.adp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Description:
 * a FragmentPagerAdapter implementation for the fragment container
 */
public class TabAdapter extends FragmentPagerAdapter {

    List<HashMap<String,Object>> list;

    public TabAdapter(FragmentManager fm,List<HashMap<String,Object>> list) {
        super(fm);
        this.list=list;
    }

    @Override
    public Fragment getItem(int pos) {
        // The cast throws ClassCastException if the value stored under "fragment" is not a
        // Fragment.
        return (Fragment) (list.get(pos).get("fragment"));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range for positions past the list size, so with 3 entries
        // position 4 reads entry 1; an empty list makes it throw.
        return (CharSequence) list.get(position % list.size()).get("title");

    }

    @Override
    public int getCount() {
        return list.size();
    }
}
