/*
 * Inflates the account layout, fills it from the profile given to the constructor and wires the
 * reload button. The static showUser holds all the view filling; ProfileFragment calls it too,
 * after it has loaded a profile by itself.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import com.bumptech.glide.Glide;

import app.data.UserProfile;
import app.listeners.MultiActionClickListener;

/**
 * Profile tab of the account screen: the user's data as the account API sent it. Its button
 * restarts the app at the splash screen (MultiActionClickListener code 3).
 */
public class AccountFragment extends Fragment {
    /**
     * Stays null when the fragment is built through the no-arg constructor, and onCreateView then
     * leaves the layout's placeholder content in place.
     */
    public UserProfile user;

    /**
     * Android recreates fragments through this constructor, and the profile is not kept in the
     * arguments, so a recreated fragment has a null user.
     */
    public AccountFragment() {
    }

    public AccountFragment(UserProfile user) {
        this.user = user;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // A null user skips the filling step but still reaches the button wiring below.
        if (user != null) {
            showUser(rootView, user);
        }
        // Wired whether or not a profile was shown, so the button also works on an empty screen.
        rootView.findViewById(R.id.bn_reload).setOnClickListener(new MultiActionClickListener(this, 3));
        return rootView;
    }

    /**
     * Fills the views of layout fragment_account; a blank profile shows empty fields and no
     * avatar.
     */
    public static void showUser(View rootView, UserProfile user) {
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(user.name);
        ((TextView) rootView.findViewById(R.id.tv_alias)).setText(user.alias);
        ((TextView) rootView.findViewById(R.id.tv_email)).setText(user.email);
        ((TextView) rootView.findViewById(R.id.tv_country)).setText(user.country);
        ((TextView) rootView.findViewById(R.id.tv_wallet)).setText("Monedas: " + user.wallet);
        ((TextView) rootView.findViewById(R.id.tv_created)).setText("Miembro desde: " + user.created);
        ((TextView) rootView.findViewById(R.id.tv_hits)).setText("Aciertos: " + user.hits);
        ((TextView) rootView.findViewById(R.id.tv_misses)).setText("Fallos: " + user.misses);
        // With an empty or null avatar the ImageView keeps whatever image the layout already gave
        // it.
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageView avatar = rootView.findViewById(R.id.iv_avatar);
            // Glide loads in the background, so the text fields are already set when the avatar
            // appears.
            Glide.with(avatar.getContext()).load(user.avatar).into(avatar);
        }
    }
}
