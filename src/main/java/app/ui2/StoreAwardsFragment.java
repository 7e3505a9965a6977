package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.gson.Gson;

import java.util.ArrayList;

import api.ApiClientFactory;
import app.cache.PrefsCache;
import app.data.Award;
import app.data.UserProfile;
import app.ui.AwardAdapter;
import model.AwardsResponse;

/**
 * The award store: the awards on sale, bought with the user's coins through AwardAdapter. The list
 * is read from the cache (an hour) or fetched, and AwardsCallback caches it and calls showAwards.
 */
public class StoreAwardsFragment extends Fragment {
    public UserProfile user;
    public String category;
    public Context context;
    public PrefsCache session;
    public AwardsResponse cachedProfile;
    public ArrayList<Award> awards;
    public RecyclerView awardsList;

    public StoreAwardsFragment() {
    }

    public StoreAwardsFragment(UserProfile user, String category) {
        this.user = user;
        this.category = category;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_awards, container, false);
        context = getContext();
        session = new PrefsCache(context);
        awardsList = rootView.findViewById(R.id.rv_awards);
        awardsList.setLayoutManager(new GridLayoutManager(context, 2));

        String cached = session.get("AWARDS", 60, "mins");
        if (!TextUtils.isEmpty(cached)) {
            cachedProfile = new Gson().fromJson(cached, AwardsResponse.class);
            awards = cachedProfile.getAwards();
            showAwards();
        } else {
            ApiClientFactory.getApi().getAwards().enqueue(new AwardsCallback(this));
        }
        return rootView;
    }

    /**
     * Awards the user already owns are the adapter's purchased list; a signed-out user (no token)
     * only gets the sign-in prompt when buying.
     */
    public final void showAwards() {
        if (awards == null || awardsList == null || user == null) {
            return;
        }
        if (user.getAwards() == null) {
            user.setAwards(new ArrayList<>());
        }
        String token = session.get("AUTH_TOKEN", 6, "days");
        awardsList.setAdapter(new AwardAdapter(awards, user.getAwards(), token));
    }
}
