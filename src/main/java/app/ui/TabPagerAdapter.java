/*
 * Feeds a ViewPager from two parallel lists supplied by the caller: page i shows fragments.get(i)
 * under titles.get(i). The page count comes from fragments alone, so titles needs at least as many
 * entries. Both lists are kept by reference, not copied, so changes made through them reach the
 * pager once it is told the data changed.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<Fragment> fragments;
    public final ArrayList<String> titles;

    public TabPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
