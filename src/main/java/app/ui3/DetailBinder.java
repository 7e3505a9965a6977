/*
 * Binds one AnimeDetails record into the detail fragment's views. The first block checks the
 * family filter and then fills in names, synopsis, counts, genre and studio lists, dates, rating,
 * and sequel and prequel rows. It also saves the fetched JSON to Realm, applies the favorite,
 * follow, watch_after and finished flags, and loads the cover. The second block runs afterwards in
 * every case and rebuilds the more-info card from retryCount and loadStep, which the first block
 * copied from the anime. Each block swallows its own exceptions, so a failure partway leaves the
 * earlier views bound and skips only the rest of that block.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.episodes.AnimeJsonTransaction;
import app.loader.ImageLoader;
import app.listeners.DismissDialogListener;
import app.model.AnimeDetails;
import app.model.ProviderItem;
import app.ui.GenreAdapter;
import app.ui.ProviderAdapter;
import app.ui.StudioAdapter;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.episodes.SeenFlagsUpdate;
import io.realm.Realm;

public final class DetailBinder implements Runnable {
    public final AnimeDetailFragment fragment;
    public final AnimeDetails anime;
    public final boolean flag;
    public final JSONObject details;

    public DetailBinder(AnimeDetailFragment fragment, AnimeDetails anime, boolean flag, JSONObject details) {
        this.fragment = fragment;
        this.anime = anime;
        this.flag = flag;
        this.details = details;
    }

    @Override
    public final void run() {
        try {
            String genre = anime.getGenre();
            // Genre is lowercased and matched by substring; any listed word sets
            // DetailsFragment.isReloadPending, which skips all binding below and the more-info card.
            // The dialog needs a non-null context.
            if (!TextUtils.isEmpty(genre) && fragment.prefs.isFamilyFriendly()) {
                String lc_genre = genre.toLowerCase();
                if (lc_genre.contains("ecchi") || lc_genre.contains("seinen") || lc_genre.contains("yaoi") ||
                        lc_genre.contains("yuri") || lc_genre.contains("terror") || lc_genre.contains("psico")) {
                    DetailsFragment.isReloadPending = true;
                    Context context = fragment.context;
                    new PreferenceStore(context, false);
                    if (context != null) {
                        try {
                            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
                            builder.setPositiveButton(R.string.ok, DismissDialogListener.cancelSlot8);
                            builder.setTitle("Protección Familiar Activada");
                            builder.setMessage("Tus padres o tutor no desean que leas este contenido, ya que puede no ser apropiado para tu edad.");
                            builder.create().show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            if (!DetailsFragment.isReloadPending) {
                int episodesNumber = anime.getEpisodesNumber();
                // The MAL id goes into retryCount and the OP/ED flag into loadStep; the second
                // block reads both to decide whether the more-info card and its MyAnimeList and
                // files entries appear.
                fragment.retryCount = anime.getMalId();
                fragment.loadStep = anime.getHasOped();
                fragment.sequelId = anime.getSequelId();
                fragment.prequelId = anime.getPrequelId();
                fragment.typeText.setText(anime.getType());
                fragment.nameText.setText(anime.getName());

                // These optional rows are only made visible here, never hidden, so an empty name
                // leaves the row as the layout or an earlier bind left it.
                boolean present = !TextUtils.isEmpty(anime.getAlternativeName());
                if (present) {
                    fragment.alternativeNameText.setText(anime.getAlternativeName());
                    fragment.alternativeNameText.setVisibility(View.VISIBLE);
                    fragment.alternativeNameLayout.setVisibility(View.VISIBLE);
                }
                present = !TextUtils.isEmpty(anime.getJapaneseName());
                if (present) {
                    fragment.japaneseNameText.setText(anime.getJapaneseName());
                    fragment.japaneseNameText.setVisibility(View.VISIBLE);
                    fragment.japaneseNameLayout.setVisibility(View.VISIBLE);
                }
                // This inner catch keeps a synopsis failure from skipping the rest of the binding.
                try {
                    if (!TextUtils.isEmpty(anime.getSynopsis())) {
                        fragment.synopsis = anime.getSynopsis();
                        fragment.synopsis = fragment.synopsis.trim();
                        fragment.synopsisText.setText(fragment.synopsis);
                        ViewTreeObserver vto = fragment.synopsisText.getViewTreeObserver();
                        // The layout listener is added after setText, so when it fires the trimmed
                        // synopsis is already in place.
                        vto.addOnGlobalLayoutListener(new EllipsizeLayoutListener(fragment));
                    } else {
                        fragment.synopsisText.setText("");
                    }
                } catch (Exception e2) {
                }

                // For example, a duration of 24 shows as "24 min.".
                String duration = anime.getDuration() + " min.";
                fragment.durationText.setText(duration);
                fragment.episodesText.setText(String.valueOf(episodesNumber));
                fragment.seensText.setText(fragment.helper.formatCount(anime.getSeens()));
                fragment.startDateText.setText(anime.getStartDate());
                fragment.statusText.setText(anime.getStatus());

                // The genre string is split on commas with no trimming, so "Acción, Comedia" gives
                // "Acción" and " Comedia".
                List genres = Arrays.asList(genre.split(","));
                fragment.infoAdapter = new GenreAdapter(fragment, genres, fragment.context);
                fragment.genresList.setAdapter(fragment.infoAdapter);

                // A studio value of "0" counts as no studio, the same as empty.
                present = !TextUtils.isEmpty(anime.getStudio()) && !anime.getStudio().equals("0");
                if (present) {
                    fragment.studioLayout.setVisibility(View.VISIBLE);
                    fragment.studioRvLayout.setVisibility(View.VISIBLE);
                    List studios = Arrays.asList(anime.getStudio().split(","));
                    StudioAdapter studioAdapter = new StudioAdapter(fragment, studios, fragment.context);
                    fragment.studiosList.setAdapter(studioAdapter);
                }

                fragment.seasonText.setText(anime.getSeason());
                present = !TextUtils.isEmpty(anime.getEndDate());
                if (present) {
                    fragment.endDateText.setText(anime.getEndDate());
                }

                // getUnix is in seconds and is multiplied by 1000 for Date; zero means there is no
                // next-episode date. Both formats use the default locale and time zone, giving the
                // dd-MM-yyyy day followed by the weekday name in parentheses.
                present = anime.getUnix() != 0;
                if (present) {
                    long startMillis = anime.getUnix() * 1000;
                    Date date = new Date(startMillis);
                    DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String dayText = dayFormat.format(date);
                    DateFormat weekdayFormat = new SimpleDateFormat("EEEE");
                    String weekdayText = weekdayFormat.format(new Date(anime.getUnix() * 1000));

                    StringBuilder epDate = new StringBuilder();
                    epDate.append(dayText)
                            .append(" (")
                            .append(weekdayText)
                            .append(")");
                    fragment.nextEpisodeDateText.setText(epDate.toString());
                    fragment.nextEpisodeLayout.setVisibility(View.VISIBLE);
                }

                // The literal string "null" counts as missing. The value must parse as a float:
                // "8.5" sets 8.5 stars and the text 8.5, while non-numeric text throws, and the
                // outer catch then skips everything after this point in the block.
                present = !TextUtils.isEmpty(anime.getRating()) && !anime.getRating().equals("null");
                if (present) {
                    fragment.ratingBar.setRating(Float.parseFloat(anime.getRating()));
                    fragment.ratingCountText.setText(anime.getRating());
                }

                fragment.imageLoader = new ImageLoader(fragment.context);
                fragment.prefs.setCanFanImg(true);
                fragment.relatedLayout.setVisibility(View.VISIBLE);
                fragment.moreDataCard.setVisibility(View.VISIBLE);
                fragment.aleatoryCard.setVisibility(View.VISIBLE);
                fragment.aleatoryOneLayout.setVisibility(View.VISIBLE);
                fragment.aleatoryOneText.setVisibility(View.VISIBLE);
                fragment.aleatoryTwoText.setVisibility(View.VISIBLE);

                // Related titles treat "null" like empty. The sequel image loads with kind 3 and
                // the prequel with kind 2, each with this binder's flag and details.
                boolean hasSequel = !TextUtils.isEmpty(anime.getSequel()) && !anime.getSequel().equals("null");
                if (hasSequel) {
                    fragment.sequelText.setText(anime.getSequel());
                    fragment.sequelLayout.setVisibility(View.VISIBLE);
                    fragment.relatedCard.setVisibility(View.VISIBLE);
                    fragment.loadRelatedImage(3, anime.getSequelId(), flag, details, fragment.sequelIcon);
                }
                boolean hasPrequel = !TextUtils.isEmpty(anime.getPrequel()) && !anime.getPrequel().equals("null");
                if (hasPrequel) {
                    fragment.prequelText.setText(anime.getPrequel());
                    fragment.prequelLayout.setVisibility(View.VISIBLE);
                    fragment.relatedCard.setVisibility(View.VISIBLE);
                    fragment.relatedLayout.setVisibility(View.VISIBLE);
                    fragment.moreDataCard.setVisibility(View.VISIBLE);
                    fragment.loadRelatedImage(2, anime.getPrequelId(), flag, details, fragment.prequelIcon);
                }


                // Non-short-circuit & evaluates all three terms; the save needs an anime not
                // opened from the main page, flag set and details present. The Realm instance is
                // closed on both success and failure; on failure, a close error is attached as
                // suppressed before the original is rethrown.
                boolean savedToRealm = !fragment.fromMainPage & flag & details != null;
                if (savedToRealm) {
                    String pictures = fragment.pictureJson.toString();
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new AnimeJsonTransaction(fragment.storage, fragment.animeId, details, pictures, episodesNumber));

                    } catch (Throwable error) {
                        if (realm != null) {
                            try {
                                realm.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    realm.close();
                } else {
                    savedToRealm = false;
                }
                if (fragment.getActivity() != null) {
                    ((MainActivity) fragment.getActivity()).setTitleText(anime.getName());
                }

                // Operator precedence makes this (details != null & flag) &&
                // details.has("favorite"), so has is never called on null. getBoolean throws if
                // follow, watch_after or finished is missing, and the outer catch absorbs that.
                present = details != null & flag && details.has("favorite");
                if (present) {
                    ArrayList statusFlags = new ArrayList(Arrays.asList(
                            (details.getBoolean("favorite")),
                            (details.getBoolean("follow")),
                            (details.getBoolean("watch_after")),
                            (details.getBoolean("finished"))
                    ));
                    // The four flags are copied onto the stored anime off the main thread.
                    new Thread(() -> {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(new SeenFlagsUpdate(fragment.storage, fragment.animeId, statusFlags, 0));
                        }
                    }).start();
                    // The icons update at once from the parsed flags rather than waiting for the
                    // background write.
                    fragment.updateStatusIcons(true, statusFlags, 0);
                } else {
                    // Without status flags in details, the detail data is loaded again. This
                    // always happens for main-page entries; otherwise it happens only after a
                    // Realm save while images are hidden, which then clears imagesHidden.
                    if (fragment.fromMainPage) {
                        fragment.loadDetails(false);
                    } else if (savedToRealm && fragment.imagesHidden) {
                        fragment.loadDetails(false);
                        fragment.imagesHidden = false;
                    }
                }

                // The cover defaults to the large image URL; parseFlags is called just before
                // flagParts is read.
                boolean useExtraImage = false;
                String favString = anime.getImgLargeUrl();
                fragment.parseFlags();
                // Every condition must hold: imageMode 2, showsRating, a non-empty extra image,
                // and a posExtra of at least 2 that is below flagParts.length and points at a
                // non-empty part.
                boolean extraAvailable = fragment.imageMode == 2 && anime.getPosExtra() >= 2 && fragment.showsRating &&
                        !TextUtils.isEmpty(anime.getImgExtra()) &&
                        anime.getPosExtra() < fragment.flagParts.length &&
                        !TextUtils.isEmpty(anime.getImgExtra()) &&
                        !TextUtils.isEmpty(fragment.flagParts[anime.getPosExtra()]);
                if (extraAvailable) {
                    // The flag part is reversed and the extra image path appended, so a part "xyz"
                    // with extra "/a.jpg" gives "zyx/a.jpg".
                    favString = new StringBuffer(fragment.flagParts[anime.getPosExtra()]).reverse().toString();
                    favString = favString + anime.getImgExtra();
                    useExtraImage = true;
                }
                // getActivity is cast to MainActivity to reach parallaxImage; a detached fragment
                // makes this throw into the outer catch.
                fragment.loadCoverImage(((MainActivity) fragment.getActivity()).parallaxImage, favString, fragment.animeId, 0, useExtraImage);
            }
        } catch (Exception ignored) {
        }
        // This block runs even when the first block was skipped or threw. All five cards are
        // hidden first, and only moreDataCard is shown again, and only when showMore holds.
        try {
            fragment.pvsCard.setVisibility(View.GONE);
            fragment.charactersCard.setVisibility(View.GONE);
            fragment.moreDataCard.setVisibility(View.GONE);
            fragment.picturesCard.setVisibility(View.GONE);
            fragment.recommendationsCard.setVisibility(View.GONE);
            // showMore needs the family filter not triggered, a positive MAL id or a loadStep of
            // 1, and the stored flag equal to "1".
            boolean showMore = !DetailsFragment.isReloadPending && (fragment.retryCount > 0 || fragment.loadStep == 1) &&
                    fragment.prefs.getStoredFlag().equals("1");
            if (showMore) {
                String providerConfig = fragment.prefs.getPrefValue(21);

                String malLink = "";
                boolean hasMalLink = false;
                // Preference 21 must look like "a|1,prefix": its first comma part must hold
                // exactly two pipe parts, the second being 1, and its second comma part must be
                // non-empty. With prefix "p/" and MAL id 42, the link is "p/42". A non-integer
                // after the pipe throws and skips the card.
                boolean malLinkValid = fragment.retryCount > 0 && !TextUtils.isEmpty(providerConfig) && providerConfig.contains(",") &&
                        (providerConfig.split(",").length >= 2) &&
                        (providerConfig.split(",")[0].contains("|")) &&
                        (providerConfig.split(",")[0].split("\\|").length == 2) &&
                        Integer.parseInt(providerConfig.split(",")[0].split("\\|")[1]) == 1 && !TextUtils.isEmpty(providerConfig.split(",")[1]);

                if (malLinkValid) {
                    hasMalLink = true;
                    malLink = providerConfig.split(",")[1] + fragment.retryCount;
                }
                if (hasMalLink || fragment.loadStep == 1) {
                    ArrayList<ProviderItem> providers = new ArrayList<>();
                    PreferenceStore store = fragment.prefs;
                    int animeId = fragment.animeId;
                    store.ensurePrefs();
                    // ensurePrefs runs before myNeoPrefs is read. The gallery entry is titled
                    // Fondos when a last photo collection is stored for this anime id, otherwise
                    // Galería.
                    String galleryTitle = !TextUtils.isEmpty(store.myNeoPrefs.getString("last_photo_collection_" + animeId, ""))
                            ? "Fondos" : "Galería";
                    // Provider ids are 1 for the gallery, which is always added, 2 for MyAnimeList
                    // and 3 for files.
                    providers.add(new ProviderItem(1, galleryTitle));
                    if (hasMalLink) {
                        providers.add(new ProviderItem(2, "MyAnimeList", malLink));
                    }
                    if (fragment.loadStep == 1) {
                        providers.add(new ProviderItem(3, "Archivos (Wiki, PV u otros)"));
                    }

                    ProviderAdapter adapter = new ProviderAdapter(fragment, fragment.context, providers);
                    LinearLayoutManager moreLayoutManager = new LinearLayoutManager(fragment.context);
                    fragment.moreList.setLayoutManager(moreLayoutManager);
                    fragment.moreList.setAdapter(adapter);
                }
                // The card is shown whenever showMore holds, even if no provider list was set
                // because the MAL config was invalid and loadStep is not 1.
                fragment.moreInfoLayout.setVisibility(View.VISIBLE);
                fragment.moreDataCard.setVisibility(View.VISIBLE);
                // Section 0 loads only when slot one is enabled and matchesLaCode(6) is false.
                if (fragment.prefs.isSlotOneEnabled() &&
                        !fragment.prefs.matchesLaCode(6)) {
                    fragment.loadSection(0);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
