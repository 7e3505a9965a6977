/*
 * Handles the result of a Retrofit request for an AwardsResponse on behalf of a
 * StoreAwardsFragment. A successful response updates the fragment's cached profile, saved session
 * data and award list, then asks the fragment to show the awards. A transport failure only shows a
 * toast.
 */
package app.ui2;

import android.widget.Toast;

import model.AwardsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AwardsCallback implements Callback<AwardsResponse> {
  public final StoreAwardsFragment presenter;

  public AwardsCallback(StoreAwardsFragment pres) {
    this.presenter = pres;
  }

  @Override
  public final void onResponse(Call<AwardsResponse> call, Response<AwardsResponse> resp) {
    // When resp.isSuccessful() is false, nothing is cached or shown.
    if (resp.isSuccessful()) {
      AwardsResponse result = resp.body();
      this.presenter.cachedProfile = result;
      // The session entry is keyed by the response's own tagName and holds its JSON form, so a
      // later read can rebuild the same profile.
      this.presenter.session.save(this.presenter.cachedProfile.tagName, this.presenter.cachedProfile.getJsonValue());
      this.presenter.awards = this.presenter.cachedProfile.getAwards();
      this.presenter.showAwards();
    }
  }

  @Override
  public final void onFailure(Call<AwardsResponse> call, Throwable tr) {
    // A network or conversion failure leaves every presenter field unchanged and only shows a
    // short toast.
    Toast.makeText(this.presenter.context, "Ocurrio un problema", Toast.LENGTH_SHORT).show();
  }
}
