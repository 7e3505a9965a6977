/*
 * Applies the result of a bitmap lookup to one row of either EmissionAdapter or LastSeenAdapter,
 * on the thread served by the Handler it was posted to. BitmapLoadTask builds it after its lookup
 * and posts it, so the two constructors mirror that class's two kinds. With a bitmap, the row's
 * item stores it and the row's image shows it. Without one, the adapter's shared imageLoadMode
 * chooses between the adapter's loadRecorridoIcon and loadImageWithPicasso fallbacks.
 */
package app.ui;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.squareup.picasso.Picasso;

import app.model.EmissionItem;
import app.model.EpisodeItem;

public final class BitmapApplyTask implements Runnable {

    public final RecyclerView.Adapter adapter;
    public final Bitmap bitmap;
    public final RecyclerView.ViewHolder holder;
    public final String text;
    public final int position;
    public final Object extra;
    /**
     * Set to 0 by the EmissionAdapter constructor and 1 by the LastSeenAdapter one; run casts
     * adapter, holder and extra according to it.
     */
    public final int kind;

    public BitmapApplyTask(EmissionAdapter adapter, Bitmap bitmap, EmissionAdapter.EmissionViewHolder holder, int position, String text, EmissionItem item) {
        this.kind = 0;
        this.adapter = adapter;
        this.bitmap = bitmap;
        this.holder = holder;
        this.position = position;
        this.text = text;
        this.extra = item;
    }

    public BitmapApplyTask(LastSeenAdapter adapter, Bitmap bitmap, int position, LastSeenAdapter.LastSeenViewHolder holder, String text, EpisodeItem item) {
        this.kind = 1;
        this.adapter = adapter;
        this.bitmap = bitmap;
        this.position = position;
        this.holder = holder;
        this.text = text;
        this.extra = item;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                EmissionAdapter adapter = (EmissionAdapter)this.adapter;
                EmissionAdapter.EmissionViewHolder holder = (EmissionAdapter.EmissionViewHolder)this.holder;
                EmissionItem item = (EmissionItem)this.extra;

                if (bitmap != null) {
                    if (adapter.imageLoadMode == 1) {
                        Picasso.get().load(R.drawable.anime_folder_icon).into(holder.image);
                        // Loading a drawable into holder.image and cancelling it straight away
                        // leaves Picasso with no request on that view, so nothing Picasso queued
                        // earlier replaces the bitmap set below.
                        Picasso.get().cancelRequest(holder.image);
                    }

                    // position was fixed when the task was built and is used unchanged, so the
                    // adapter's list must still have that index when the task runs.
                    adapter.items.get(position).setImage(bitmap);
                    holder.image.setImageBitmap(bitmap);
                    adapter.items.get(position).setRecorrido_img(true);
                    // imageLoadMode is shared by the whole adapter. Once one bitmap lands it
                    // becomes -1, so a later task with a null bitmap takes the Picasso branch
                    // rather than the icon one. For example, with mode 0, if the first task
                    // succeeds, a second task that gets null calls loadImageWithPicasso.
                    adapter.imageLoadMode = -1;
                } else if (adapter.imageLoadMode == 0) {
                    adapter.loadRecorridoIcon(position, holder);
                } else {
                    adapter.loadImageWithPicasso(holder, text, item);
                }

                return;
            }
            case 1: {
                LastSeenAdapter adapter = (LastSeenAdapter)this.adapter;
                LastSeenAdapter.LastSeenViewHolder holder = (LastSeenAdapter.LastSeenViewHolder)this.holder;
                EpisodeItem extra = (EpisodeItem)this.extra;

                // Same steps as kind 0, minus the Picasso cancel, with the flag set through
                // setRecorrido.
                if (bitmap != null) {
                    adapter.items.get(position).setImage(bitmap);
                    holder.image.setImageBitmap(bitmap);
                    adapter.items.get(position).setRecorrido(true);
                    adapter.imageLoadMode = -1;

                } else if (adapter.imageLoadMode == 0) {
                    adapter.loadRecorridoIcon(position, holder, text);
                } else {
                    adapter.loadImageWithPicasso(holder, text, extra);
                }
            }
        }
    }
}
