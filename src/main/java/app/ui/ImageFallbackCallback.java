/*
 * Retries a failed cache-only thumbnail load from ExploreAdapter without the offline policy, so
 * Picasso may fetch the image from the network.
 */
package app.ui;

import aplicaciones.paleta.legionanimexs.R;

import com.squareup.picasso.Callback;

public final class ImageFallbackCallback implements Callback {
    public final ExploreAdapter adapter;
    public final String url;
    public final ExploreAdapter.ExploreViewHolder holder;

    public ImageFallbackCallback(ExploreAdapter adapter, String url, ExploreAdapter.ExploreViewHolder holder) {
        this.adapter = adapter;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // Unlike the first load, this one has no fit(). If it fails, the same error icon is shown
        // and there is no further retry.
        adapter.imageHelper.picasso.load(url).placeholder(R.drawable.anime_folder_icon).error(R.drawable.laicon_folder).into(holder.imageView);
    }
}
