/*
 * Starts an award exchange when the confirm dialog's positive button is tapped, showing a
 * non-cancelable spinner first.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import api.ApiClientFactory;
import app.data.Award;

public final class PurchaseListener implements DialogInterface.OnClickListener {
    public final AwardAdapter.AwardViewHolder holder;
    public final View view;
    public final Award award;

    public PurchaseListener(AwardAdapter.AwardViewHolder holder, View view, Award award) {
        this.holder = holder;
        this.view = view;
        this.award = award;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Stored in the static AwardAdapter field because PurchaseCallback dismisses it from there
        // when the reply arrives.
        AwardAdapter.progressDialog = new ProgressDialog(view.getContext());
        AwardAdapter.progressDialog.setMessage("Espera un momento por favor...");
        AwardAdapter.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        AwardAdapter.progressDialog.show();
        AwardAdapter.progressDialog.setCancelable(false);

        // The token is sent as a Bearer authorization value. enqueue returns at once, and the
        // result reaches PurchaseCallback later.
        ApiClientFactory.getApi().exchangeAward("Bearer " + AwardAdapter.token, award.getId()).enqueue(new PurchaseCallback(holder, view, award));

    }
}
