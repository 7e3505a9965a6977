/*
 * Shows the privacy policy text from the layout inside a container whose margins AdController
 * adjusts, and sets the activity title on resume.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import java.util.Objects;

import app.settings.AdController;
import app.settings.DeviceHelper;

public class PrivacyPolicyFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_politic, container, false);
        Context context = getContext();
        LinearLayout layout = rootView.findViewById(R.id.ll_separation);
        AdController adsHandler = new AdController(context);
        adsHandler.applyMarginsScaled(layout, 3, false, 12);
        TextView policy = rootView.findViewById(R.id.tv_policy_privacy);
        DeviceHelper utils = new DeviceHelper(context);
        // The layout text is read as a plain string and rendered through fromHtml, so tags stored
        // in that text show as formatting.
        policy.setText(utils.fromHtml(policy.getText().toString()));

        return rootView;
    }

    @Override
    public void onResume() {
        // Page title 12 is set only when the host is MainActivity; a null activity or a failed
        // cast is swallowed.
        try {
            ((MainActivity) Objects.requireNonNull(getActivity())).setPageTitle(12);
        } catch (Exception ignored) {

        }
        super.onResume();
    }
}
