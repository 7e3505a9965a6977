/*
 * Lists RankingEntry users in RecyclerView rows with a rank number, name and total score. The
 * constructor removes the first three entries from the list it receives and reads colour settings
 * from PreferenceStore2. onBindViewHolder labels each row with its position plus 4, hides the row
 * image, and applies the stored colours when they differ from -999999. UserRankViewHolder looks up
 * the row's views once, so binding only reads its fields.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.profile.RankingEntry;
import app.settings.PreferenceStore2;

import java.util.ArrayList;

public final class UserRankAdapter extends RecyclerView.Adapter {

    public PreferenceStore2 colores;

    /**
     * These colours start at -999999, and onBindViewHolder applies each one only when the stored
     * value differs from it.
     */
    public int textColor = -999999;
    public int imageColor = -999999;
    public int backColor = -999999;
    public int seenColor = -999999;

    public ArrayList<RankingEntry> users;
    public Context context;

    public UserRankAdapter(ArrayList<RankingEntry> users, Context context) {
        // The caller's list is kept and not copied, so the removals below also shrink the caller's
        // list.
        this.users = users;
        // Each remove(0) shifts the rest left, so together these calls drop the entries that were
        // at indices 0, 1 and 2. The list must hold at least three entries, or
        // IndexOutOfBoundsException is thrown.
        users.remove(0);
        users.remove(0);
        users.remove(0);
        this.context = context;
        this.colores = new PreferenceStore2();
        this.colores.getColorByCategory(this.context, 3, 5); //Seen
        // Categories 2, 4, 5 and 6 are stored as back, text, image and seen colours, and seenColor
        // later tints only the score.
        this.backColor = this.colores.getColorByCategory(this.context, 2, 5); //Back
        this.colores.getColorByCategory(this.context, 1, 5);
        this.textColor = this.colores.getColorByCategory(this.context, 4, 5); //Texto
        this.imageColor = this.colores.getColorByCategory(this.context, 5, 5);  //Icons
        this.seenColor = this.colores.getColorByCategory(this.context, 6, 5);

        if (this.imageColor != -999999) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(this.imageColor, PorterDuff.Mode.SRC_ATOP);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_row, parent, false);
        return (new UserRankViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RankingEntry aux = this.users.get(position);
        TextView posicion = ((UserRankViewHolder) holder).posicion;
        TextView nombre = ((UserRankViewHolder) holder).nombre;
        TextView score = ((UserRankViewHolder) holder).score;
        ImageView imagen = ((UserRankViewHolder) holder).imagen;
        View topLayout = ((UserRankViewHolder) holder).topLayout;
        View otherResults = ((UserRankViewHolder) holder).otherResults;
        View resultsLayout = ((UserRankViewHolder) holder).resultsLayout;

        // Example: position 0 shows "4" and position 6 shows "10", so the numbering continues
        // after the three entries removed in the constructor.
        posicion.setText("" + (position + 4));
        nombre.setText(aux.getName());
        score.setText("" + aux.getTotal());
        // The image is hidden on every bind, so no row ever shows it.
        imagen.setVisibility(View.GONE);

        // The same back colour goes on all three row containers so that they match.
        if (backColor != -999999) {
            topLayout.setBackgroundColor(backColor);
            otherResults.setBackgroundColor(backColor);
            resultsLayout.setBackgroundColor(backColor);
        }
        if (textColor != -999999) {
            posicion.setTextColor(textColor);
            nombre.setTextColor(textColor);
        }
        // The score gets its own colour (category 6), separate from the rank and name text colour.
        if (seenColor != -999999) {
            score.setTextColor(seenColor);
        }
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    /*Data holder*/
    public static final class UserRankViewHolder extends RecyclerView.ViewHolder {

        public TextView posicion, nombre, score;
        public ImageView imagen;
        public CardView topLayout;
        public RelativeLayout otherResults;
        public LinearLayout resultsLayout;

        /**
         * The views are looked up once per holder, so onBindViewHolder reads these fields and does
         * not search the layout again.
         */
        public UserRankViewHolder(@NonNull View itemView) {
            super(itemView);
            this.posicion = itemView.findViewById(R.id.user_rank);
            this.nombre = itemView.findViewById(R.id.user_name);
            this.score = itemView.findViewById(R.id.user_score);
            this.imagen = itemView.findViewById(R.id.user_image);
            this.topLayout = itemView.findViewById(R.id.toplayout);
            this.otherResults = itemView.findViewById(R.id.rl_other_results);
            this.resultsLayout = itemView.findViewById(R.id.ll_results);
        }
    }

}
