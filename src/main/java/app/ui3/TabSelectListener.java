/*
 * Keeps the view pager and the time label in step with the selected tab. The tab position is
 * stored in orig and sent to the pager, and the time label shows only for position 4, the fifth
 * tab. Unselecting or reselecting a tab does nothing.
 */
package app.ui3;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final FavoritesFragment owner;

    public TabSelectListener(FavoritesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        owner.orig = tab.getPosition();
        owner.viewPager.setCurrentItem(tab.getPosition());

        if (tab.getPosition() == 4) {
            owner.timeText.setVisibility(View.VISIBLE);
        } else {
            owner.timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
