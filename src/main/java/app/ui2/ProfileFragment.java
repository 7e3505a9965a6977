/*
 * Keeps a non-cancelable progress dialog up while it gets a token and a profile, then fills the
 * shared account layout through AccountFragment.showUser. onCreateView takes the token from
 * PrefsCache or starts a sign-in request. loadProfile then tries the cached profile JSON before
 * calling the API. loadProfile reads the authToken field, so that field must hold the token before
 * it runs.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import com.google.gson.Gson;

import api.ApiClientFactory;
import app.cache.PrefsCache;
import app.data.UserProfile;
import app.listeners.MultiActionClickListener;
import app.settings.PreferenceStore;
import dto.UserIdRequest;
import model.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's profile on its own page. Without a stored token one is asked for with the
 * session's email (LoginCallback); then the profile is read from the cache (an hour) or fetched.
 * Its button restarts the app at the splash screen (MultiActionClickListener code 4).
 */
public class ProfileFragment extends Fragment {
    public Context context;
    public View rootView;
    public PrefsCache cache;
    public String authToken;
    public ProgressDialog loadingDialog;
    public UserProfile user;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // Wired before any loading starts, so the button works even while the request is pending.
        rootView.findViewById(R.id.bn_reload).setOnClickListener(new MultiActionClickListener(this, 4));
        context = getContext();
        cache = new PrefsCache(context);

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Espera un momento por favor...");
        loadingDialog.setCancelable(false);
        // setCancelable(false) keeps the dialog open until showProfile or the profile request's
        // onFailure dismisses it.
        loadingDialog.show();

        // TextUtils.isEmpty treats a null and an empty result the same, and either one sends the
        // fragment down the sign-in path.
        authToken = cache.get("AUTH_TOKEN", 6, "days");
        if (!TextUtils.isEmpty(authToken)) {
            loadProfile();
        } else {
            // Index 2 of the session info is used as the email for the access request.
            String email = new PreferenceStore(context).getSessionInfo().get(2);
            ApiClientFactory.getApi().requestAccess(new UserIdRequest(email)).enqueue(new LoginCallback(this));
        }
        return rootView;
    }

    public final void loadProfile() {
        // A cached profile is parsed with Gson and shown without any network call.
        String cachedUser = cache.get("USER", 60, "mins");
        if (!TextUtils.isEmpty(cachedUser)) {
            showProfile(new Gson().fromJson(cachedUser, UserProfile.class));
            return;
        }
        // The stored token is sent with a "Bearer " prefix in the header argument of getProfile.
        ApiClientFactory.getApi().getProfile("Bearer " + authToken).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The profile JSON is cached under "USER" before it is shown, so a second
                    // visit within the hour reads it in place of the API.
                    cache.save("USER", response.body().getUser().getJsonValue());
                    showProfile(response.body().getUser());
                } else {
                    // A failed status or an empty body is passed on with a null throwable, so all
                    // errors share one path that dismisses the dialog and shows a toast.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(context, "OCURRIO UN ERROR, INTENTALO DE NUEVO", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showProfile(UserProfile profile) {
        user = profile;
        // Dismissing here ends the dialog on both the cached path and the network path.
        loadingDialog.dismiss();
        AccountFragment.showUser(rootView, user);
    }
}
