/*
 * Keeps a ViewPager in step with a TabLayout by showing the page at the selected tab's position;
 * unselecting and reselecting do nothing.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class PagerTabListener implements TabLayout.OnTabSelectedListener {

   public final ViewPager pager;

   public PagerTabListener(ViewPager pager) {
      this.pager = pager;
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      pager.setCurrentItem(tab.getPosition());
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }

}
