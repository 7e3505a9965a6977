/*
 * Shows studio ids as names. Each bind looks the id up among DialogFactory's "name--id" entries
 * and appends a comma to every row but the last. Tapping a name makes the owner's parent
 * DetailsFragment open a list filtered by that id with kind 1. Row colours come from
 * PreferenceStore2, with -999999 as the "not set" sentinel.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.DialogFactory;
import app.settings.PreferenceStore2;
import app.ui3.AnimeDetailFragment;
import app.ui3.DetailsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StudioAdapter extends RecyclerView.Adapter {
    /**
     * Holds studio ids, not names; findStudioName turns each id into a name.
     */
    public List<String> studios;
    /**
     * Loaded once in the constructor, so later changes to the studio list are not seen.
     */
    public List<String> genreEntries;
    public Context context;
    public PreferenceStore2 settings;
    public int backgroundColor = -999999;
    public int textColor = -999999;
    /**
     * Must be an AnimeDetailFragment, because onClick casts it to one.
     */
    public StudioOwner owner;

    public StudioAdapter(StudioOwner studioOwner, List<String> studios, Context context) {
        this.owner = studioOwner;
        this.studios = studios;
        this.context = context;
        this.settings = new PreferenceStore2();
        this.genreEntries = DialogFactory.getStudioList(context);
        this.backgroundColor = this.settings.getColorByCategory(context, 2, 5);
        this.textColor = this.settings.getColorByCategory(context, 4, 5);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_studio, parent, false);
        return new StudioViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Entries have the form "name--id"; returns the name of the last entry whose id matches.
    public final String findStudioName(String studioId) {
        // ArrayList.add always returns true, so every match is taken and the last one wins.
        // Example: entries "A--3", "B--7", "C--3" with id "3" return "C".
        List<String> matches = new ArrayList<>();
        String name = "";
        Iterator studioEntries =  this.genreEntries.iterator();

        // The nested do-while loops act as continue filters: they skip empty entries, entries
        // without "--", and entries whose id part differs.
        while(true) {
            String[] parts;
            do {
                String entry;
                do {
                    do {
                        do {
                            if(!studioEntries.hasNext()) {
                                // If nothing matches, the name shown is the empty string.
                                return name;
                            }

                            entry = (String)studioEntries.next();
                        } while(TextUtils.isEmpty(entry));
                    } while(!entry.contains("--"));

                    // Only the first two parts are used: "a--b--c" gives the name "a" and the id
                    // "b".
                    parts = entry.split("--");
                } while(!parts[1].equals(studioId));
            } while(!matches.add(parts[0]));

            name = parts[0];
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int listPosition) {
        StudioViewHolder item = (StudioViewHolder)holder;
        // Example with three studios: rows 0 and 1 end with ",", row 2 does not. A single studio
        // gets no comma.
        if (listPosition < this.studios.size() - 1 && this.studios.size() > 1) {
            item.studioName.setText(this.findStudioName((String)this.studios.get(listPosition)) + ",");
        } else {
            item.studioName.setText(this.findStudioName((String)this.studios.get(listPosition)));
        }

        // The text colour is applied only when a background colour is set.
        if (this.backgroundColor != -999999) {
            item.studioLayout.setBackgroundColor(this.backgroundColor);
            item.studioName.setTextColor(this.textColor);
        }

    }

    @Override
    public int getItemCount() {
        return this.studios.size();
    }

    public final class StudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView studioName;
        public LinearLayout studioLayout;

        public StudioViewHolder(View itemView) {
            super(itemView);
            this.studioName = itemView.findViewById(R.id.tv_studio);
            this.studioLayout = itemView.findViewById(R.id.ll_studio);
            // Only the name text is clickable, not the whole row.
            this.studioName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is unbound, and the tap is ignored.
            if (this.getAdapterPosition() >= 0) {
                String genre = (String)StudioAdapter.this.studios.get(this.getAdapterPosition());
                Fragment detailFragment = (AnimeDetailFragment)StudioAdapter.this.owner;
                if (!TextUtils.isEmpty(genre)) {
                    // Without a parent fragment, the tap does nothing.
                    DetailsFragment parentFragment = (DetailsFragment) detailFragment.getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.openFilteredList(genre, 1);
                    }
                }
            }

        }
    }

    /**
     * Has no methods; it only types the owner, which onClick casts to AnimeDetailFragment.
     */
    public interface StudioOwner {
    }
}
