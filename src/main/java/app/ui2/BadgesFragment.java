/*
 * Inflates the badge grid and gives the profile's badge list to BadgeAdapter. It shares its layout
 * and grid id with AwardsFragment.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import java.util.ArrayList;

import app.data.UserProfile;
import app.ui.BadgeAdapter;

/**
 * Badges tab of the account screen: the user's badges in a grid.
 */
public class BadgesFragment extends Fragment {
    public UserProfile user;

    /**
     * With this constructor the user is null, and onCreateView falls back to an empty list instead
     * of reading badges.
     */
    public BadgesFragment() {
    }

    /**
     * The profile is read only in onCreateView, so it must be set before the view is created.
     */
    public BadgesFragment(UserProfile user) {
        this.user = user;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_badges, container, false);
        GridView grid = rootView.findViewById(R.id.gv_badges);
        // A profile sent without badges shows an empty grid.
        grid.setAdapter(new BadgeAdapter(user != null && user.getBadges() != null ? user.getBadges() : new ArrayList<>(), getContext()));
        return rootView;
    }
}
