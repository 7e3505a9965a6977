/*
 * Copies the rating into the host's colorIndex on every change, whether made by the user or not,
 * truncating it to an int, so 3.5 becomes 3.
 */
package app.ui3;

import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final AnimeDetailFragment host;

    public RatingChangeListener(AnimeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        this.host.colorIndex = (int) rating;
    }
}
