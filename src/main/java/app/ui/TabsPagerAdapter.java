/*
 * Supplies six pager tabs with fixed titles. Every tab is a new FavoriteFragment that gets the
 * same JSON, search text, request number and operation kind, and its own position as index_data.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui2.FavoriteFragment;

public final class TabsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The array length sets getCount, and it matches the bound of six checked in getItem.
     */
    public String[] tabTitles = new String[]{"Favoritos", "Siguiendo", "Ver Luego", "Terminados", "Últimos 30 vistos", "Descartados"};
    public int requestNumber;
    public String jsonData;
    public int operationKind;
    public String searchData;

    public TabsPagerAdapter(FragmentManager fragmentManager, String jsonData, int requestNumber, int operationKind, String searchData) {
        super(fragmentManager);
        this.requestNumber = requestNumber;
        this.jsonData = jsonData;
        this.operationKind = operationKind;
        this.searchData = searchData;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 6 and above return no fragment.
        if (position < 6) {
            Fragment fragment = new FavoriteFragment();
            // A new fragment has no arguments yet, so a fresh Bundle is created.
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("json_data", this.jsonData);
            arguments.putInt("number_request_data", this.requestNumber);
            // The fragment receives the tab index counted from 0.
            arguments.putInt("index_data", position);
            arguments.putInt("kind_operation", this.operationKind);
            arguments.putString("search_data", this.searchData);
            // Fragments built here are always marked as not coming from a filter.
            arguments.putBoolean("from_filter", false);
            fragment.setArguments(arguments);
            return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.tabTitles[i];
    }
}
