/*
 * Looks up a stored bitmap for one row of EmissionAdapter or LastSeenAdapter and hands it back
 * through a Handler. run calls colorHelper.getBitmap on whatever thread runs the task. It then
 * posts a BitmapApplyTask carrying the same adapter, holder, position and text, so the view work
 * happens on the handler's thread. A null lookup result is passed on unchanged, and
 * BitmapApplyTask picks the fallback.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import app.model.EmissionItem;
import app.model.EpisodeItem;

public final class BitmapLoadTask implements Runnable {

    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final Handler handler;
    public final RecyclerView.ViewHolder holder;
    public final String text;

    public final int position;

    /**
     * Set to 0 by the EmissionAdapter constructor and 1 by the LastSeenAdapter one; run treats
     * every non-zero kind as LastSeenAdapter.
     */
    public final int kind;

    public BitmapLoadTask(EmissionAdapter adapter, EmissionItem item, Handler handler, EmissionAdapter.EmissionViewHolder holder, int position, String text) {
        this.kind = 0;
        this.adapter = adapter;
        this.item = item;
        this.handler = handler;
        this.holder = holder;
        this.position = position;
        this.text = text;
    }

    public BitmapLoadTask(LastSeenAdapter adapter, EpisodeItem episodeItem, Handler handler, int position, LastSeenAdapter.LastSeenViewHolder holder, String text) {
        this.kind = 1;
        this.adapter = adapter;
        this.item = episodeItem;
        this.handler = handler;
        this.position = position;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                EmissionAdapter adapter = (EmissionAdapter)this.adapter;
                EmissionItem item = (EmissionItem)this.item;
                EmissionAdapter.EmissionViewHolder holder = (EmissionAdapter.EmissionViewHolder)this.holder;

                // Emission rows are looked up by the item's id.
                Bitmap bitmap = adapter.colorHelper.getBitmap(item.getId(), 1);
                handler.post(new BitmapApplyTask(adapter, bitmap, holder, position, text, item));

                return;

            }
            default: {
                LastSeenAdapter adapter = (LastSeenAdapter)this.adapter;
                EpisodeItem episodeItem = (EpisodeItem)this.item;
                LastSeenAdapter.LastSeenViewHolder holder = (LastSeenAdapter.LastSeenViewHolder)this.holder;

                // Episode rows are looked up by getAid, with the same second argument 1.
                Bitmap bitmap = adapter.colorHelper.getBitmap(episodeItem.getAid(), 1);
                handler.post(new BitmapApplyTask(adapter, bitmap, position, holder, text, episodeItem));

            }
        }
    }
}
