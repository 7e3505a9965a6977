/*
 * Handles the reply to an award exchange: on success it closes the progress dialog, shows the
 * server message, records the award and deducts its price from the cached user.
 */
package app.ui;

import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.data.ApiResponse;
import app.data.Award;
import app.data.UserProfile;
import app.cache.PrefsCache;

public final class PurchaseCallback implements Callback<ApiResponse> {
    public final AwardAdapter.AwardViewHolder holder;
    public final View view;
    public final Award award;

    public PurchaseCallback(AwardAdapter.AwardViewHolder holder, View view, Award award) {
        this.holder = holder;
        this.view = view;
        this.award = award;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            holder.response = response.body();

            // PurchaseListener creates this dialog just before sending the request, so it is set
            // by the time the reply arrives.
            AwardAdapter.progressDialog.dismiss();

            holder.showDialog(holder.response.message, "", view);

            AwardAdapter.purchasedAwards.add(award);

            holder.adapter.notifyDataSetChanged();

            holder.preferences = new PrefsCache(holder.adapter.context);
            // Reads the cached "USER" entry with a 60-minute window, then parses it into a
            // UserProfile.
            String jsonData = holder.preferences.get("USER", 60, "mins");

            holder.user = holder.gson.fromJson(jsonData, UserProfile.class);
            // The wallet is kept as a string: "500" minus a price of 120 is stored back as "380".
            holder.user.setWallet("" + (Integer.parseInt(holder.user.getWallet()) - award.getPrice()));
            // The whole shared purchasedAwards list, which now includes this award, replaces the
            // user's awards before the profile is written back.
            holder.user.setAwards(AwardAdapter.purchasedAwards);
            holder.preferences.save("USER", holder.user.getJsonValue());

        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {

        AwardAdapter.progressDialog.dismiss();
        // A network failure only shows a retry notice; the lists and the wallet stay unchanged.
        holder.showDialog("Ocurrio un problema", "Intentalo m\u00e1s tarde", view);
    }
}
