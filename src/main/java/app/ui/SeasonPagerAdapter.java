/*
 * Pager adapter whose one real page is a StoreAwardsFragment built with the given user and
 * category.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui2.StoreAwardsFragment;
import app.data.UserProfile;

public final class SeasonPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount reports this value as given, and it is also passed to the superclass constructor.
     */
    public int count;
    public String category;
    public UserProfile user;

    public SeasonPagerAdapter(@NonNull FragmentManager fm, int count, UserProfile user, String category) {
        super(fm, count);
        this.count = count;
        this.user = user;
        this.category = category;
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 yields a fragment; every other position returns null.
        switch (position) {
            case 0:
                return new StoreAwardsFragment(user, category);
            default:
                return null;
        }
    }
}
