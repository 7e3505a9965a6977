package app.ui3;

import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final AnimeDetailFragment host;

    public RatingChangeListener(AnimeDetailFragment animeDetailFragment) {
        this.host = animeDetailFragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        // Truncates toward zero, so 3.5 stars stores 3. It also runs for programmatic changes,
        // because the fromUser flag is not checked.
        this.host.colorIndex = (int) f;
    }
}
