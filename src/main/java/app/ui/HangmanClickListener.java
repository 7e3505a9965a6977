/*
 * Starts GenericActivity in the "ahorcado" section for the tapped row, passing that row's item id
 * and name from the holder's list.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;

public final class HangmanClickListener implements View.OnClickListener {
    public final HangmanAnimeAdapter.AnimeViewHolder itemHolder;
    /**
     * Rebuilt on every click.
     */
    public Intent intent;

    public HangmanClickListener(HangmanAnimeAdapter.AnimeViewHolder holder) {
        this.itemHolder = holder;
    }

    @Override
    public void onClick(View v) {
        HangmanAnimeAdapter.cache.get("AUTH_TOKEN", 6, "days");
        intent = new Intent(v.getContext(), GenericActivity.class);
        intent.putExtra("section", "ahorcado");
        // The position is read when the click happens, so the item matches the row currently
        // shown.
        intent.putExtra("anime_id", itemHolder.items.get(itemHolder.getAdapterPosition()).getId());
        intent.putExtra("anime_name", itemHolder.items.get(itemHolder.getAdapterPosition()).getName());
        v.getContext().startActivity(intent);
    }
}
