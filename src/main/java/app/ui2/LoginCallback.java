package app.ui2;

import aplicaciones.paleta.legionanimexs.app.auth.TokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<TokenResponse> {

    public final ProfileFragment owner;

    public LoginCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * Stores the token on the owner and in its cache under "AUTH_TOKEN", then loads the profile.
     */
    @Override
    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
        TokenResponse body = response.body();
        owner.authToken = body.getToken();
        owner.cache.putString("AUTH_TOKEN", body.getToken());
        owner.loadProfile();
    }

    @Override
    public void onFailure(Call<TokenResponse> call, Throwable throwable) {
        // Failure only dismisses the loading dialog. No message is shown.
        owner.loadingDialog.dismiss();
    }

}
