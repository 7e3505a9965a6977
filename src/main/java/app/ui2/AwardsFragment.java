/*
 * Inflates the same fragment_badges layout and gv_badges grid that BadgesFragment uses. It fills
 * them through AwardGridAdapter with the awards the profile owns.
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
import app.ui.AwardGridAdapter;

/**
 * Awards tab of the account screen: the awards the user owns, each with its name and image.
 */
public class AwardsFragment extends Fragment {
    public UserProfile user;

    public AwardsFragment() {
    }

    /**
     * The profile is read only in onCreateView, so it must be set before the view is created.
     */
    public AwardsFragment(UserProfile user) {
        this.user = user;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_badges, container, false);
        GridView grid = rootView.findViewById(R.id.gv_badges);
        // A null user or award list becomes an empty list, so the adapter never receives null.
        grid.setAdapter(new AwardGridAdapter(user != null && user.getAwards() != null ? user.getAwards() : new ArrayList<>(), getContext()));
        return rootView;
    }
}
