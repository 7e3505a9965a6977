package app.ui2;

import android.widget.Toast;

import model.AwardsResponse;

/**
 * Stores the fetched awards on the fragment and displays them. A failure shows a toast.
 */
public final class AwardsCallback implements m6.d_2<AwardsResponse> {
  public final StoreAwardsFragment presenter;

  public AwardsCallback(StoreAwardsFragment pres) {
    this.presenter = pres;
  }

  @Override
  public final void a(m6.b_2<AwardsResponse> call, m6.b0_2<AwardsResponse> resp) {
    // When resp.a() is false, nothing is cached or shown.
    if (resp.a()) {
      AwardsResponse result = resp.b;
      // Assigned first because the save and getAwards below read from cachedProfile.
      this.presenter.cachedProfile = result;
      this.presenter.session.saveValue(this.presenter.cachedProfile.tagName, this.presenter.cachedProfile.getJsonValue());
      this.presenter.awards = this.presenter.cachedProfile.getAwards();
      this.presenter.showAwards();
    }
  }

  @Override
  public final void b(m6.b_2<AwardsResponse> call, Throwable tr) {
    Toast.makeText(this.presenter.context, "Ocurrio un problema", Toast.LENGTH_SHORT).show();
  }
}
