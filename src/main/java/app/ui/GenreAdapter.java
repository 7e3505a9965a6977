/*
 * Shows genre names as a list of buttons and, on a tap, turns the name into a genre id for the
 * enclosing DetailsFragment to open a filtered list. The constructor loads the full genre list
 * once from DialogFactory, honouring the family-friendly setting, and reads the theme colors.
 * onClick then searches that list. The listener must be an AnimeDetailFragment nested in a
 * DetailsFragment, because onClick casts it to both.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.settings.DialogFactory;
import app.settings.PreferenceStore2;
import app.ui3.AnimeDetailFragment;
import app.ui3.DetailsFragment;

public final class GenreAdapter extends RecyclerView.Adapter{
    public PorterDuffColorFilter colorFilter;
    public List<String> items;
    public PreferenceStore2 settings;
    public GenreAdapter.GenreListener listener;
    public Context context;
    /**
     * Entries shaped "name-id" from DialogFactory.getGenreList; they are searched on each tap, not
     * shown.
     */
    public ArrayList genres;

    /**
     * -999999 marks that no color was found, and the button then keeps its default look.
     */
    public int backgroundColor = -999999;
    public int textColor = -999999;


    public interface GenreListener {
    }

    public GenreAdapter(GenreListener listener, List<String> items, Context context) {
        this.listener = listener;
        this.items = items;
        this.context = context;
        this.settings = new PreferenceStore2();
        genres = (ArrayList) DialogFactory.getGenreList(settings.isFamilyFriendly(context), false);

        loadColors();
    }
    /**
     * colorFilter exists only when a background color was found. Bind checks the same condition
     * before using the filter, so textColor is applied only when a background color is also set.
     */
    public void loadColors() {
        backgroundColor = settings.getColorByCategory(context, 6, 5);
        textColor = settings.getColorByCategory(context, 4, 5);
        if (backgroundColor != -999999) {
            colorFilter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    // creating a viewholder class
    public final class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public Button button;

        public GenreViewHolder(final View itemView)
        {
            super(itemView);
            button =itemView.findViewById(R.id.bn_genre);
            button.setOnClickListener(this);
        }
        @Override
        public void onClick(View v)
        {
            // getAdapterPosition returns -1 when the row has no bound position, such as during
            // removal, and such taps are ignored.
            if (getAdapterPosition() >= 0) {
                String source = GenreAdapter.this.items.get(getAdapterPosition()).toLowerCase().trim();
                String genre_id = "";

                // Any name containing "latino" maps straight to id "41" without searching the
                // list.
                if(source.contains("latino")) {
                    genre_id = "41";
                }else{
                    new ArrayList();
                    Iterator iterator = GenreAdapter.this.genres.iterator();

                    // Entries look like "name-id"; take the id of the first entry matching the genre
                    while(iterator.hasNext()) {
                        String genre = (String)iterator.next();
                        String g = genre.toLowerCase().trim();
                        // Matching is by substring, and the first hit wins, so list order settles
                        // ties. For example, a tap on "Acción" gives "acción". The entry
                        // "Acción-12" lowercases to "acción-12", which contains it and a dash.
                        // Splitting gives ["acción", "12"], so the id is "12".
                        if (g.contains(source) && !TextUtils.isEmpty(g) && g.contains("-")) {
                            String[] arr = g.split("-");
                            genre_id = arr[1];
                            break;
                        }
                    }
                }

                Fragment fragment = (AnimeDetailFragment) GenreAdapter.this.listener;
                Objects.requireNonNull(fragment);
                // With no match the id stays empty and the tap does nothing.
                if (!TextUtils.isEmpty(genre_id)) {
                    DetailsFragment parentFragment = (DetailsFragment) fragment.getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.openFilteredList(genre_id, 0);
                    }
                }

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        // Inflates the cardview when row is created
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        GenreViewHolder mViewHolder = new GenreViewHolder(view);

        return mViewHolder;
    }


    // class is binded with each component
    @SuppressLint("SetTextI18n")
    @Override
    public void
    onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {

        ((GenreViewHolder) holder).button.setText(items.get(position));
        //Apply colors
        if (backgroundColor != -999999) {
            ((GenreViewHolder) holder).button.getBackground().getCurrent().setColorFilter(colorFilter);

            ((GenreViewHolder) holder).button.setTextColor(textColor);
        }

    }

    @Override
    public void
    onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int
    getItemCount()
    {
        // Counts the displayed names, not the genres lookup list.
        return items.size();
    }
}
