/*
 * Retrofit callback for a ProfileFragment login. A returned token is stored on the owner and in
 * its cache under AUTH_TOKEN before loadProfile runs, while failures only dismiss the loading
 * dialog.
 */
package app.ui2;

import dto.AccessResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<AccessResponse> {

    public final ProfileFragment owner;

    public LoginCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
        AccessResponse body = response.body();
        // Retrofit leaves the body null for unsuccessful responses, so those end the same way as a
        // failure.
        if (body == null) {
            owner.loadingDialog.dismiss();
            return;
        }
        owner.authToken = body.token;
        owner.cache.putString("AUTH_TOKEN", body.token);
        owner.loadProfile();
    }

    @Override
    public void onFailure(Call<AccessResponse> call, Throwable throwable) {
        owner.loadingDialog.dismiss();
    }

}
