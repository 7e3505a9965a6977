/*
 * Runs one background job picked by kind, with arg and value meaning different things per job.
 * Kinds 0 and 1 save a bitmap through the owning adapter's colorHelper, kind 2 rebinds a recent
 * row's favorite and seen state, and kind 4 starts a detail-page request. Kind 3 and every other
 * unlisted kind read or update Realm and then post their results through the Handler carried in
 * value, so the UI work runs on that handler's thread. Each Realm job opens its own default
 * instance and closes it on success and on failure.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import api.ApiRequestTask;
import app.episodes.AnimeStateLoader;
import app.episodes.AnimeStore;
import app.episodes.EpisodeCheckTransaction;
import app.model.ExtItem;
import app.model.FeaturedItem;
import app.ui2.AdapterRefreshTask;
import app.ui2.FavoriteFragment;
import app.ui3.AnimeDetailFragment;
import app.ui3.VideoPlayerFragment;

import io.realm.Realm;

/**
 * Dispatches on kind, and target must match it: 0 CoverCallback, 1 LastSeenThumbnailCallback, 2
 * RecentAdapter, 3 FavoriteFragment, 4 AnimeDetailFragment, any other value VideoPlayerFragment. A
 * mismatched target throws ClassCastException inside run().
 */
public final class TaskRunnable implements Runnable {
    /**
     * arg is the item key for saving in kinds 0 and 1, the row position for 2, the favorites list
     * type for 3, the detail section 0 to 3 for 4, and otherwise a value passed on to
     * EpisodeCheckTransaction.
     */
    public final int arg;
    /**
     * value is a Bitmap for kinds 0 and 1, a RecentViewHolder for 2, an ArrayList for 4, and a
     * Handler for 3 and any other kind.
     */
    public final Object value;
    public final int kind;
    public final Object target;

    public TaskRunnable(Object caller, int arg, Object value, int kind) {
        this.kind = kind;
        this.target = caller;
        this.arg = arg;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((CoverCallback) target).owner.colorHelper.saveImage(arg, (Bitmap) value, 1, "", false);
                break;
            case 1:
                ((LastSeenThumbnailCallback) target).owner.colorHelper.saveImage(arg, (Bitmap) value, 1, "", false);
                break;
            case 2:
                ((RecentAdapter) target).bindFavorite(arg, (RecentAdapter.RecentViewHolder) value);
                ((RecentAdapter) target).bindSeen(arg, (RecentAdapter.RecentViewHolder) value);
                break;
            case 3:
                FavoriteFragment caller    = (FavoriteFragment) target;
                Handler          uiHandler = (Handler) value;
                fetchFavoriHelper(arg, uiHandler, caller);
                break;
            case 4:
                AnimeDetailFragment detailFragment = (AnimeDetailFragment) target;
                ArrayList           extraList      = (ArrayList) value;
                Objects.requireNonNull(detailFragment);
                // Each section number stores its new ApiRequestTask in its own field of the
                // fragment; an arg outside 0 to 3 starts nothing.
                if (arg == 0) {
                    (detailFragment.picturesTask = new ApiRequestTask(detailFragment, detailFragment.context, 17, 35, 99, extraList)).execute(new Void[0]);
                } else if (arg == 1) {
                    (detailFragment.charactersTask = new ApiRequestTask(detailFragment, detailFragment.context, 17, 36, 99, extraList)).execute(new Void[0]);
                } else if (arg == 2) {
                    (detailFragment.promoTask = new ApiRequestTask(detailFragment, detailFragment.context, 17, 37, 99, extraList)).execute(new Void[0]);
                } else if (arg == 3) {
                    (detailFragment.recommendationsTask = new ApiRequestTask(detailFragment, detailFragment.context, 17, 38, 99, extraList)).execute(new Void[0]);
                }
                break;
            default:
                AnimeStore                     dbHelper = ((VideoPlayerFragment) target).cacheManager;
                Objects.requireNonNull(dbHelper);
                // A one-element array lets the transaction hand its result back out; it stays 0 if
                // the transaction does not set it.
                int[]                          ret      = new int[]{0};
                final Realm realm    = Realm.getDefaultInstance();
                // Same shape as try-with-resources: on an exception Realm is closed, any close
                // failure is attached as suppressed, and the original is rethrown, so the handler
                // post below never runs.
                try {
                    realm.executeTransaction(new EpisodeCheckTransaction(
                                                       dbHelper,
                                                       ((VideoPlayerFragment) target).episodeId,
                                                       ret,
                                                       arg,
                                                       ((VideoPlayerFragment) target).episodeNumber,
                                                       ((VideoPlayerFragment) target).animeId,
                                                       ((VideoPlayerFragment) target).seen));
                } catch (Throwable throwable) {
                    if (realm != null) {
                        try {
                            realm.close();
                        } catch (Throwable throwable1) {
                            throwable.addSuppressed(throwable1);
                        }
                    }
                    throw throwable;
                }
                realm.close();

                // Copied into a local so the lambda can capture it.
                int     finalOldstate      = ret[0];
                Handler handler            = ((Handler) value);
                // The result is posted through the handler, so the follow-up runs on that
                // handler's thread rather than on this one.
                // Results 1 (already checked) and 2 (checked now, automatic seen) show the seen
                // icons.
                final VideoPlayerFragment fragment = (VideoPlayerFragment) target;
                handler.post(() -> {
                    if (finalOldstate == 1 || finalOldstate == 2) {
                        fragment.seen = true;
                        fragment.showSeenIcons();
                    }
                });
                break;
        }
    }

    /**
     * Loads all items of the given favorites type from Realm, keeps those matching the fragment's
     * search text, and posts an AdapterRefreshTask with both lists to the UI handler.
     */
    private void fetchFavoriHelper(int state, Handler uiHandler, FavoriteFragment caller) {
        AnimeStore              dbHelper          = caller.dbHelper;
        int                     type              = state;
        Objects.requireNonNull(dbHelper);
        // the transaction fills the list held in the array
        ArrayList<ExtItem>[]    loadedLists       = new ArrayList[]{new ArrayList<>()};
        ArrayList<FeaturedItem> fullFeaturedList  = new ArrayList<>();
        // filteredPositions is passed on as {0}; nothing here changes it.
        int[]                   filteredPositions = new int[]{0};

        final Realm realm;
        realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new AnimeStateLoader(dbHelper, loadedLists, type, 0));
        } catch (Throwable throwable) {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
            }
            throw throwable;
        }
        realm.close();

        ArrayList<ExtItem> fullList = loadedLists[0];

        // Keep only the items whose name matches the search text, if any
        if (fullList.size() > 0) {
            for (int i = 0; i < fullList.size(); i++) {
                ExtItem extItem = fullList.get(i);
                // Matching is case-insensitive and by substring, so "sun" keeps "Sunrise", and an
                // empty search text keeps every item.
                String itemName = extItem.getName();

                // Filter using search text
                if (TextUtils.isEmpty(caller.searchText) || itemName.toLowerCase().contains(caller.searchText.toLowerCase())) {
                    FeaturedItem featuredItem;
                    // Items with ext1 become FeaturedItems built from ext1 and 1; the rest are
                    // built from ext3 and 3.
                    if (extItem.getExt1() != null) {
                        featuredItem = new FeaturedItem(extItem.getId(), extItem.getName(), null, extItem.getExt1(), 1, "", 0, extItem.getType());
                    } else {
                        featuredItem = new FeaturedItem(extItem.getId(), extItem.getName(), null, extItem.getExt3(), 3, "", 0, extItem.getType());
                    }
                    fullFeaturedList.add(featuredItem);
                }
            }
        }

        // The unfiltered list goes along with the filtered one, so the refresh task receives both.
        uiHandler.post(new AdapterRefreshTask(caller,fullList,fullFeaturedList,type,filteredPositions));
    }
}
