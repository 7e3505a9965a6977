/*
 * Lists store awards with name, price and image, and runs the buy flow when a card's button is
 * tapped. The constructor puts the award lists, token and login flag in static fields that the
 * holder, PurchaseListener and PurchaseCallback read later, so the most recently built adapter
 * sets them for all of these. A tap on a logged-in card opens a confirm dialog whose positive
 * button goes to PurchaseListener, which shows the shared progressDialog and sends the exchange
 * request. PurchaseCallback then dismisses that dialog and updates purchasedAwards and the cached
 * user.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.settings.DialogFactory;
import com.bumptech.glide.Glide;
import app.cache.PrefsCache;
import app.data.ApiResponse;
import app.data.Award;
import app.data.UserProfile;

import java.util.ArrayList;

public final class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ArrayList<Award> awards;
    public static ArrayList<Award> purchasedAwards;
    public static String token;
    public static boolean loggedIn;

    /**
     * Static so the network callback can reach the spinner shown for the pending request:
     * PurchaseListener creates it and PurchaseCallback dismisses it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Set each time a row view is created; PurchaseCallback uses it to open the preferences cache.
     */
    public Context context;

    public AwardAdapter(ArrayList<Award> awards, ArrayList<Award> purchasedAwards, String token) {
        AwardAdapter.awards = awards;
        AwardAdapter.purchasedAwards = purchasedAwards;
        AwardAdapter.token = token;
        // token must be non-null; loggedIn is false only for an empty token, and the click handler
        // uses it to choose between the confirm dialog and the sign-in prompt.
        loggedIn = !token.equals("");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.award_item, viewGroup, false);
        return new AwardViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        AwardViewHolder awardViewHolder = (AwardViewHolder) viewHolder;
        Award award = awards.get(position);
        awardViewHolder.nameView.setText(award.getName());

        // Both branches are needed because holders are recycled: without GONE, a label shown for a
        // limited award would stay on the next award bound to that holder.
        if(award.getLimited() == 1){
            awardViewHolder.limitedView.setVisibility(View.VISIBLE);
        } else {
            awardViewHolder.limitedView.setVisibility(View.GONE);
        }

        // The price goes on the button, so a price of 150 reads "150 Monedas".
        awardViewHolder.buyButton.setText(award.getPrice() + " Monedas");

        ImageView imageView = awardViewHolder.imageView;
        // Load the award image as a bitmap
        Glide.with(imageView.getContext()).asBitmap().load(award.getUrl()).into(imageView);
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    public static final class AwardViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView limitedView;
        public Button buyButton;
        public ImageView imageView;
        public UserProfile user;
        public Gson gson;
        public PrefsCache preferences;
        public AwardAdapter adapter;
        public ApiResponse response;

        public AwardViewHolder(View itemView, AwardAdapter adapter) {
            super(itemView);
            gson = new Gson();

            this.adapter = adapter;

            FirebaseAnalytics.getInstance(itemView.getContext());

            nameView = itemView.findViewById(R.id.levelName);
            limitedView = itemView.findViewById(R.id.tv_limited);
            buyButton = itemView.findViewById(R.id.awardButtton);
            imageView = itemView.findViewById(R.id.levelItem);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The award is looked up at tap time by the holder's current position, so it
                    // matches whichever row the recycled holder now shows.
                    final Award award = awards.get(getAdapterPosition());

                    if (loggedIn) {

                        // The dialog is not cancelable, so the user must pick Obtener, which
                        // starts the exchange, or Cancelar.
                        AlertDialog.Builder alertDialog = DialogFactory.create(itemView.getContext());
                        alertDialog.setTitle("Adquirir el premio " + award.getName() + "?")
                                .setMessage(award.getDescription())
                                .setPositiveButton("Obtener", new PurchaseListener(AwardViewHolder.this, itemView, award))
                                .setNegativeButton("Cancelar", new CancelListener());
                        alertDialog.setCancelable(false).create().show();

                    } else {
                        // Signed-out users get only this notice, and no request is made.
                        showDialog("", "Inicia sesi\u00f3n para continuar", view);
                    }

                }
            });
        }

        /**
         * Shared by the sign-in prompt and by PurchaseCallback for its result and error messages;
         * the OK button only dismisses.
         */
        public void showDialog(String title, String message, final View view) {
            AlertDialog.Builder builder = DialogFactory.create(view.getContext());
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", new DismissListener());
            builder.setCancelable(false).create().show();
        }

    }

    /**
     * Plain dismiss handler used for the OK button of showDialog.
     */
    public static final class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

}
