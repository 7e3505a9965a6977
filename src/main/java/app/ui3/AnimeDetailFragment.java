/*
 * Shows the details page of one anime inside a parent DetailsFragment. It inflates a phone or TV
 * layout, resets the data fields to placeholders, draws two random picks from a stored
 * recommendation list, applies the user's section colours and starts a background load. Remote
 * results arrive through asyncRequestCompleted, keyed by request type. Cached JSON in
 * PreferenceStore lets loadSection fill pictures, characters, promos and recommendations in a
 * fixed chain that ends with thumbnails for the two random picks. onClick and the adapter
 * callbacks drive list-membership icons, synopsis expansion, navigation to related entries and the
 * image option dialog, while ApiRequestTask and ImageLoadTask work is cancelled whenever the
 * fragment pauses, stops or is destroyed.
 */
package app.ui3;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.FbCommentsActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.GalleryActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MediaFilesActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.WallsActivity;
import aplicaciones.paleta.legionanimexs.views.JustifyTextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import api.ApiRequestTask;
import api.ImageLoadTask;
import app.episodes.AnimeStore;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;
import app.listeners.SelectionClickListener;
import app.model.PreviewItem;
import app.model.ProviderItem;
import app.ui.GenreAdapter;
import app.ui.PreviewAdapter;
import app.ui.ProviderAdapter;
import app.ui.RealmTaskRunnable;
import app.ui.StudioAdapter;
import app.ui.TaskRunnable;
import app.loader.ImageLoader;
import text.KeyNames;
import search.SearchSuggestions;

/**
 * Implements the listener interfaces of the request task, the image task and the four adapters, so
 * each of them can call back into this fragment. The instance is retained across configuration
 * changes (see onCreate), so its fields outlive any single view.
 */
public class AnimeDetailFragment extends Fragment implements View.OnClickListener, ApiRequestTask.RequestListener, ImageLoadTask.Callback, GenreAdapter.GenreListener, StudioAdapter.StudioOwner, ProviderAdapter.ProviderItemListener, PreviewAdapter.ItemListener {
    public static final int UNSET_VALUE = 0;
    public View rootView;
    public CardView relatedCard, aleatoryCard, moreDataCard, synopsisCard, genresCard, charactersCard, pvsCard, recommendationsCard, picturesCard, generalDataCard, qtyDataCard, otherDataCard, gotoCard;
    public LinearLayout aleatoryTwoLayout, sequelLayout, nextEpisodeLayout, alternativeNameLayout, japaneseNameLayout, prequelLayout, aleatoryOneLayout, moreInfoLayout, gotoLayout, studioLayout, studioRvLayout;
    /**
     * synopsisExpanded holds the toggle state that onClick reads and flips. imagesHidden is set
     * once updateStatusIcons hides the four list icons and is not cleared anywhere here.
     * showsRating is set by parseFlags.
     */
    public boolean synopsisExpanded = false, fromMainPage = false, showsRating = false, imagesHidden = false;
    /**
     * Holds the comma-split preference value from parseFlags; it stays set after parsing.
     */
    public String[] flagParts;
    public TextView nameText, alternativeNameText, legendStudioText, japaneseNameText, typeText, ratingCountText, gotoText;
    public ImageView synopsisArrow, commentIcon, prequelIcon, sequelIcon, aleatoryOneIcon, aleatoryTwoIcon, nameIcon, alternativeIcon, japaneseIcon, studioIcon, startDateIcon, endDateIcon, seasonIcon, statusIcon, nextDateIcon, updateIcon, gotoIcon, ratingIcon;
    public ImageView favoriteIcon, followIcon, waitingListIcon, finishedIcon;
    public TextView startDateText, durationText, seensText, episodesText, seasonText, endDateText, titleEndDateText, statusText, prequelText, sequelText, aleatoryOneText, aleatoryTwoText, nextEpisodeDateText;
    public TextView genresLegendText, charactersLegendText, picturesLegendText, pvsLegendText, recommendationsLegendText, durationLegendText, startDateLegendText, seasonLegendText, seensLegendText, episodesLegendText, legendSequelText, legendPrequelText, legendNextDateText;
    public TextView legendNameText, legendAlternativeText, legendJapaneseText, legendStatusText, legendSynopsisText, legendRelatedText, legendAleatoryText, dataLegendText, moreInfoLegendText;
    public RecyclerView genresList, studiosList, charactersList, picturesList, pvsList, recommendationsList, moreList;
    public AnimeStore storage;
    public RatingBar ratingBar;
    public PreferenceStore prefs;
    public DeviceHelper helper;
    public LinearLayout genresLayout, charactersLayout, picturesLayout, pvsLayout, recommendationsLayout, relatedLayout, aleatoryLayout, synopsisLayout;
    public LinearLayout generalDataLayout, qtyDataLayout, otherDataLayout;
    public RelativeLayout ratingLayout, headerLayout;
    public GenreAdapter infoAdapter;
    /**
     * Once onCreateView has run, this list has six entries. Indexes 0 to 2 hold the id, the third
     * part and the second part of the first random pick, and indexes 3 to 5 hold the same three
     * for the second pick.
     */
    public ArrayList<String> aleatoryIds;
    public ImageLoader imageLoader;
    public JustifyTextView synopsisText;
    public JSONArray pictureJson;
    /**
     * imageMode comes from the optimisation preference. loadCoverImage treats 0 and 1 as the
     * executor-based loader and 2 as the Picasso-only path, and loads nothing for any other value.
     */
    public int animeId, imageMode, colorIndex;
    /**
     * prequelId and sequelId are passed to openAnimeDetails as they stand, starting at 0.
     * retryCount is sent as the single parameter of the delayed retry in loadSection.
     */
    public int prequelId = 0, sequelId = 0, retryCount = 0, loadStep = 0;
    public String synopsis = "", parentTitle = "";
    /**
     * Final so onResume can compare and update entries in place. applyColors and the TV branch
     * index it directly, so it must be filled by onCreateView before either runs.
     */
    public final ArrayList<Integer> colorStates = new ArrayList<>();
    /**
     * Each request task is kept in a field so cancelTasks can reach it. Assigning a new task to
     * the same field replaces the reference, so only the latest task in that field can be
     * cancelled.
     */
    public ApiRequestTask mainTask, picturesTask, charactersTask, promoTask, recommendationsTask, extraTask;
    public ImageLoadTask thumbnailTask, thumbnailTaskTwo, thumbnailTaskThree;
    /**
     * Taken from getContext in onCreateView and used by every adapter, task and dialog created
     * later. It is null until the first view is created.
     */
    public Context context;

    /**
     * Dispatches every click registered in onCreateView by view id; the rating icon has its own
     * ClickDispatcher2 and does not come here. The parent is fetched on each click, and when it is
     * null the navigation cases do nothing.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(View view) {
        DetailsFragment fragment = (DetailsFragment) getParentFragment();
        switch (view.getId()) {
            case R.id.cv_goto:
            case R.id.iv_goto:
                // Moves the parent's static pager to page 1, so that pager must already exist when
                // the goto card or icon is tapped.
                DetailsFragment.viewPager.setCurrentItem(1);
                break;
            case R.id.iv_comment: {
                Intent intent = new Intent(getActivity(), FbCommentsActivity.class);
                // The comment thread key is the letter "a" followed by the anime id, for example
                // "a1234" for id 1234.
                intent.putExtra("comment", new StringBuilder("a").append(this.animeId).toString());
                startActivity(intent);
                break;
            }
            case R.id.iv_favorite:
                // Action numbers are fixed: 1 favourites, 2 follow, 3 waiting list, 4 finished.
                // They match the order of the label list in updateListStatus and the icon lists in
                // updateStatusIcons.
                updateListStatus(1);
                break;
            case R.id.iv_finished:
                updateListStatus(4);
                break;
            case R.id.iv_follow:
                updateListStatus(2);
                break;
            case R.id.iv_synopsis:
            case R.id.rl_synopsis:
                // Expanding first refills the view from the synopsis field, then animates maxLines
                // up to 999 over 200 ms. The shown text is therefore whatever synopsis holds, not
                // what the collapsed view displayed.
                if (!this.synopsisExpanded) {
                    this.synopsisArrow.setImageResource(R.drawable.ic_arrow_up_black);
                    this.synopsisText.setText(this.synopsis);
                    ObjectAnimator.ofInt(this.synopsisText, "maxLines", new int[]{999}).setDuration(200L).start();
                    this.synopsisExpanded = true;
                    break;
                }
                this.synopsisArrow.setImageResource(R.drawable.ic_arrow_down_black);
                // EllipsizeLayoutListener is attached to the view tree observer before the view
                // shrinks back to four lines; the expand path adds no such listener.
                this.synopsisText.getViewTreeObserver().addOnGlobalLayoutListener(new EllipsizeLayoutListener(this));
                ObjectAnimator.ofInt(this.synopsisText, "maxLines", new int[]{4}).setDuration(200L).start();
                this.synopsisExpanded = false;
                break;
            case R.id.iv_update:
                try {
                    // The icon is hidden while the parent retries, so it cannot be pressed again
                    // meanwhile. If the retry throws, the icon is shown again so the user can try
                    // once more.
                    this.updateIcon.setVisibility(View.INVISIBLE);
                    if (fragment != null) {
                        fragment.retryLoadIfOnline();
                    }
                } catch (Exception e) {
                    this.updateIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_waiting_list:
                updateListStatus(3);
                break;
            case R.id.ll_aleatory_one:
            case R.id.tv_aleatory_one:
                if (fragment != null) {
                    // Index 0 is the first pick's id. It is null when no stored entry was valid,
                    // and that case is skipped instead of parsed.
                    ArrayList<String> ids = this.aleatoryIds;
                    if (ids != null && ids.get(0) != null) {
                        fragment.openAnimeDetails(Integer.parseInt(this.aleatoryIds.get(0)));
                    }
                }
                break;
            case R.id.ll_aleatory_two:
            case R.id.tv_aleatory_two:
                if (fragment != null) {
                    ArrayList<String> ids = this.aleatoryIds;
                    // Index 3 is the second pick's id, chosen through
                    // SearchSuggestions.pickOtherIndex.
                    if (ids != null && ids.get(3) != null) {
                        fragment.openAnimeDetails(Integer.parseInt(this.aleatoryIds.get(3)));
                    }
                }
                break;
            case R.id.ll_prequel:
            case R.id.tv_legend_prequel:
            case R.id.tv_prequel:
                if (fragment != null) {
                    fragment.openAnimeDetails(this.prequelId);
                }
                break;
            case R.id.ll_sequel:
            case R.id.tv_legend_sequel:
            case R.id.tv_sequel:
                if (fragment != null) {
                    fragment.openAnimeDetails(this.sequelId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the whole view in order: helpers, the layout chosen by device type, view lookups,
     * placeholder values, the random picks, listeners, colours and finally the background load.
     * applyColors must come after the lookups because it dereferences nearly every view field.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three helper objects created next need the context, so it is set before inflation
        // and read again afterwards.
        this.context = getContext();
        this.prefs = new PreferenceStore(this.context, false);
        this.helper = new DeviceHelper(this.context);
        this.storage = new AnimeStore(this.context);
        this.rootView = inflater.inflate(this.helper.isTelevision() ? R.layout.fragment_synopsis_tv : R.layout.fragment_synopsis, container, false);
        this.context = getContext();
        // The anime id and the origin flag are read from static fields of DetailsFragment, so the
        // parent must set them before this view is created.
        this.animeId = DetailsFragment.actualIdAnime;
        this.fromMainPage = DetailsFragment.isLoadingEpisodes;
        if (!this.fromMainPage) {
            // parentTitle is copied only when the page was not opened from the main page.
            // Otherwise it keeps its previous value, which is the empty string on a fresh
            // instance.
            this.parentTitle = DetailsFragment.episodesArray;
        }
        this.imageMode = this.prefs.getOptimizationShow();
        this.gotoIcon = this.rootView.findViewById(R.id.iv_goto);
        this.gotoText = this.rootView.findViewById(R.id.tv_goto);
        this.gotoCard = this.rootView.findViewById(R.id.cv_goto);
        this.gotoLayout = this.rootView.findViewById(R.id.ll_goto);
        this.ratingLayout = this.rootView.findViewById(R.id.rl_rating);
        this.genresList = this.rootView.findViewById(R.id.rv_genres);
        // Every list sits inside the outer scrolling page, so nested scrolling is off and the page
        // scrolls as one. Fixed size tells RecyclerView that adapter changes do not alter the
        // list's own size.
        this.genresList.setNestedScrollingEnabled(false);
        this.genresList.setHasFixedSize(true);
        this.studiosList = this.rootView.findViewById(R.id.rv_studios);
        this.studiosList.setNestedScrollingEnabled(false);
        this.studiosList.setHasFixedSize(true);
        this.charactersList = this.rootView.findViewById(R.id.rv_characters);
        this.charactersList.setNestedScrollingEnabled(false);
        this.charactersList.setHasFixedSize(true);
        this.picturesList = this.rootView.findViewById(R.id.rv_pictures);
        this.picturesList.setNestedScrollingEnabled(false);
        this.picturesList.setHasFixedSize(true);
        this.pvsList = this.rootView.findViewById(R.id.rv_pvs);
        this.pvsList.setNestedScrollingEnabled(false);
        this.pvsList.setHasFixedSize(true);
        this.recommendationsList = this.rootView.findViewById(R.id.rv_recommendations);
        this.recommendationsList.setNestedScrollingEnabled(false);
        this.recommendationsList.setHasFixedSize(true);
        // Characters, pictures, promos and recommendations scroll sideways in a single row.
        this.charactersList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.picturesList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.pvsList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.recommendationsList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.moreList = this.rootView.findViewById(R.id.rv_more);
        // Genres and studios use wrapping flexbox rows aligned to the start, so their chips flow
        // onto new lines instead of scrolling.
        FlexboxLayoutManager genresFlexbox = new FlexboxLayoutManager(this.context);
        genresFlexbox.setFlexWrap(FlexWrap.WRAP);
        genresFlexbox.setJustifyContent(JustifyContent.FLEX_START);
        this.genresList.setLayoutManager(genresFlexbox);
        FlexboxLayoutManager studioFlexbox = new FlexboxLayoutManager(this.context);
        studioFlexbox.setFlexWrap(FlexWrap.WRAP);
        studioFlexbox.setJustifyContent(JustifyContent.FLEX_START);
        this.studiosList.setLayoutManager(studioFlexbox);
        this.headerLayout = this.rootView.findViewById(R.id.rl_synopsis);
        this.relatedCard = this.rootView.findViewById(R.id.cv_related);
        this.aleatoryCard = this.rootView.findViewById(R.id.cv_aleatory);
        this.moreDataCard = this.rootView.findViewById(R.id.cv_more_data);
        this.generalDataCard = this.rootView.findViewById(R.id.cv_general_data);
        this.qtyDataCard = this.rootView.findViewById(R.id.cv_qty_data);
        this.otherDataCard = this.rootView.findViewById(R.id.cv_other_data);
        this.synopsisCard = this.rootView.findViewById(R.id.cv_synopsis);
        this.genresCard = this.rootView.findViewById(R.id.cv_genres);
        this.charactersCard = this.rootView.findViewById(R.id.cv_characters);
        this.picturesCard = this.rootView.findViewById(R.id.cv_pictures);
        this.pvsCard = this.rootView.findViewById(R.id.cv_pvs);
        this.recommendationsCard = this.rootView.findViewById(R.id.cv_recommendations);
        this.alternativeNameLayout = this.rootView.findViewById(R.id.ll_alternative_name);
        this.japaneseNameLayout = this.rootView.findViewById(R.id.ll_japanese_name);
        this.nextEpisodeLayout = this.rootView.findViewById(R.id.ll_next_episode_date);
        this.prequelLayout = this.rootView.findViewById(R.id.ll_prequel);
        this.sequelLayout = this.rootView.findViewById(R.id.ll_sequel);
        this.aleatoryOneLayout = this.rootView.findViewById(R.id.ll_aleatory_one);
        this.aleatoryTwoLayout = this.rootView.findViewById(R.id.ll_aleatory_two);
        this.studioLayout = this.rootView.findViewById(R.id.ll_studio);
        this.studioRvLayout = this.rootView.findViewById(R.id.ll_studio_rv);
        this.synopsisArrow = this.rootView.findViewById(R.id.iv_synopsis);
        this.commentIcon = this.rootView.findViewById(R.id.iv_comment);
        // The comment icon stays visible only when the stored flag is exactly "1". The same flag
        // later decides whether the walls screen opens in asyncRequestCompleted.
        if (!this.prefs.getStoredFlag().equals("1")) {
            this.commentIcon.setVisibility(View.GONE);
        }
        this.favoriteIcon = this.rootView.findViewById(R.id.iv_favorite);
        this.followIcon = this.rootView.findViewById(R.id.iv_follow);
        this.waitingListIcon = this.rootView.findViewById(R.id.iv_waiting_list);
        this.finishedIcon = this.rootView.findViewById(R.id.iv_finished);
        this.prequelIcon = this.rootView.findViewById(R.id.iv_prequel);
        this.sequelIcon = this.rootView.findViewById(R.id.iv_sequel);
        this.aleatoryOneIcon = this.rootView.findViewById(R.id.iv_aleatory_one);
        this.aleatoryTwoIcon = this.rootView.findViewById(R.id.iv_aleatory_two);
        this.updateIcon = this.rootView.findViewById(R.id.iv_update);
        this.nameIcon = this.rootView.findViewById(R.id.iv_name);
        this.alternativeIcon = this.rootView.findViewById(R.id.iv_alternative);
        this.japaneseIcon = this.rootView.findViewById(R.id.iv_japanese);
        this.studioIcon = this.rootView.findViewById(R.id.iv_studio);
        this.startDateIcon = this.rootView.findViewById(R.id.iv_start_date);
        this.endDateIcon = this.rootView.findViewById(R.id.iv_end_date);
        this.seasonIcon = this.rootView.findViewById(R.id.iv_season);
        this.statusIcon = this.rootView.findViewById(R.id.iv_status);
        this.nextDateIcon = this.rootView.findViewById(R.id.iv_next_date);
        this.ratingBar = this.rootView.findViewById(R.id.ratingBar_scd);
        this.ratingIcon = this.rootView.findViewById(R.id.imageView_rating_scd);
        this.ratingCountText = this.rootView.findViewById(R.id.textView_ratingCount_scd);
        this.synopsisText = this.rootView.findViewById(R.id.tv_synopsis);
        this.seensText = this.rootView.findViewById(R.id.tv_seens);
        this.nameText = this.rootView.findViewById(R.id.tv_name);
        this.alternativeNameText = this.rootView.findViewById(R.id.tv_alternative_name);
        this.japaneseNameText = this.rootView.findViewById(R.id.tv_japanese_name);
        this.legendStudioText = this.rootView.findViewById(R.id.tv_legend_studio);
        this.typeText = this.rootView.findViewById(R.id.tv_type);
        this.dataLegendText = this.rootView.findViewById(R.id.tv_data_legend);
        this.startDateText = this.rootView.findViewById(R.id.tv_start_date);
        this.durationText = this.rootView.findViewById(R.id.tv_duration);
        this.episodesText = this.rootView.findViewById(R.id.tv_episodes);
        this.seasonText = this.rootView.findViewById(R.id.tv_season);
        this.titleEndDateText = this.rootView.findViewById(R.id.tv_title_end_date);
        this.endDateText = this.rootView.findViewById(R.id.tv_end_date);
        this.statusText = this.rootView.findViewById(R.id.tv_status);
        this.prequelText = this.rootView.findViewById(R.id.tv_prequel);
        this.sequelText = this.rootView.findViewById(R.id.tv_sequel);
        this.aleatoryOneText = this.rootView.findViewById(R.id.tv_aleatory_one);
        this.aleatoryTwoText = this.rootView.findViewById(R.id.tv_aleatory_two);
        this.nextEpisodeDateText = this.rootView.findViewById(R.id.tv_next_episode_date);
        this.moreInfoLegendText = this.rootView.findViewById(R.id.tv_legend_more_info);
        this.genresLegendText = this.rootView.findViewById(R.id.tv_genres_legend);
        this.charactersLegendText = this.rootView.findViewById(R.id.tv_characters_legend);
        this.picturesLegendText = this.rootView.findViewById(R.id.tv_pictures_legend);
        this.pvsLegendText = this.rootView.findViewById(R.id.tv_pvs_legend);
        this.recommendationsLegendText = this.rootView.findViewById(R.id.tv_recommendations_legend);
        this.durationLegendText = this.rootView.findViewById(R.id.tv_duration_legend);
        this.startDateLegendText = this.rootView.findViewById(R.id.tv_start_date_legend);
        this.seasonLegendText = this.rootView.findViewById(R.id.tv_season_legend);
        this.seensLegendText = this.rootView.findViewById(R.id.tv_seens_legend);
        this.episodesLegendText = this.rootView.findViewById(R.id.tv_episodes_legend);
        this.legendSequelText = this.rootView.findViewById(R.id.tv_legend_sequel);
        this.legendPrequelText = this.rootView.findViewById(R.id.tv_legend_prequel);
        this.legendNextDateText = this.rootView.findViewById(R.id.tv_legend_next_episode_date);
        this.legendNameText = this.rootView.findViewById(R.id.tv_legend_name);
        this.legendAlternativeText = this.rootView.findViewById(R.id.tv_legend_alternative);
        this.legendJapaneseText = this.rootView.findViewById(R.id.tv_legend_japanese);
        this.legendStatusText = this.rootView.findViewById(R.id.tv_legend_status);
        this.legendSynopsisText = this.rootView.findViewById(R.id.tv_legend_synopsis);
        this.legendRelatedText = this.rootView.findViewById(R.id.tv_legend_related);
        this.legendAleatoryText = this.rootView.findViewById(R.id.tv_legend_aleatory);
        this.generalDataLayout = this.rootView.findViewById(R.id.ll_general_data);
        this.qtyDataLayout = this.rootView.findViewById(R.id.ll_qty_data);
        this.otherDataLayout = this.rootView.findViewById(R.id.ll_other_data);
        this.synopsisLayout = this.rootView.findViewById(R.id.ll_synopsis);
        this.genresLayout = this.rootView.findViewById(R.id.ll_genres);
        this.charactersLayout = this.rootView.findViewById(R.id.ll_characters);
        this.picturesLayout = this.rootView.findViewById(R.id.ll_pictures);
        this.pvsLayout = this.rootView.findViewById(R.id.ll_pvs);
        this.recommendationsLayout = this.rootView.findViewById(R.id.ll_recommendations);
        this.relatedLayout = this.rootView.findViewById(R.id.ll_related);
        this.aleatoryLayout = this.rootView.findViewById(R.id.ll_aleatory);
        this.moreInfoLayout = this.rootView.findViewById(R.id.ll_more_info);
        // A failure while setting the placeholder synopsis is ignored, so it cannot stop the rest
        // of the view setup.
        try {
            this.synopsisText.setText(R.string.synopsis_text);
        } catch (Exception e) {
        }
        // Data fields start at placeholders ("---", "??", "0" or empty), and the optional rows and
        // cards start hidden. Later code reveals only the sections that have data.
        this.nameText.setText("");
        this.alternativeNameText.setText("");
        this.japaneseNameText.setText("");
        this.alternativeNameText.setVisibility(View.GONE);
        this.japaneseNameText.setVisibility(View.GONE);
        this.alternativeNameLayout.setVisibility(View.GONE);
        this.japaneseNameLayout.setVisibility(View.GONE);
        this.studioLayout.setVisibility(View.GONE);
        this.studioRvLayout.setVisibility(View.GONE);
        this.nextEpisodeLayout.setVisibility(View.GONE);
        this.prequelLayout.setVisibility(View.GONE);
        this.sequelLayout.setVisibility(View.GONE);
        this.aleatoryOneLayout.setVisibility(View.GONE);
        this.aleatoryTwoLayout.setVisibility(View.GONE);
        this.relatedCard.setVisibility(View.GONE);
        this.aleatoryCard.setVisibility(View.GONE);
        this.moreDataCard.setVisibility(View.GONE);
        this.typeText.setText(R.string.type);
        this.startDateText.setText("---");
        this.durationText.setText("??");
        this.seensText.setText("0");
        this.episodesText.setText("0");
        this.seasonText.setText("");
        this.statusText.setText("");
        this.nextEpisodeDateText.setText("");
        this.endDateText.setText("---");
        this.startDateText.setText("---");
        this.prequelText.setText("");
        this.sequelText.setText("");
        this.aleatoryOneText.setText("");
        this.aleatoryTwoText.setText("");
        // Section colours 1 to 6 are stored at indexes 0 to 5, refilled on every view creation of
        // the retained instance.
        this.colorStates.clear();
        for (int i = 1; i <= 6; i++) {
            this.colorStates.add(Integer.valueOf(this.prefs.getSectionColor(i, 5)));
        }
        String[] aleatorySeparated;
        Context appContext = getContext();
        // The PreferenceStore2 object is built and not kept. The recommendation string is read
        // straight from the "MyNeoPreference" shared preferences.
        new PreferenceStore2();
        String recomendtmn = appContext.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("recomendtmn", "");
        // The stored comma list is used when present, otherwise the defaults from
        // SearchSuggestions; an empty stored string counts as absent.
        aleatorySeparated = !TextUtils.isEmpty(recomendtmn) ? recomendtmn.split(",") : SearchSuggestions.getDefaultRecommendations();
        int aleatoryLength = aleatorySeparated.length;
        // The three arrays are sized for every entry but filled only up to index, so any slot past
        // the valid entries stays null.
        String[] ratings = new String[aleatoryLength];
        String[] ids = new String[aleatorySeparated.length];
        String[] image = new String[aleatorySeparated.length];
        int index = 0;
        // Entries have the form "id--image--rating"
        for (int i = 0; i < aleatorySeparated.length; i++) {
            // Example: "123--456--7" gives id "123", second part "456" and third part "7".
            // "123--456" splits into two parts and is skipped without advancing index.
            String[] aleatorySeparatedSeparated = aleatorySeparated[i].split("--");
            if (aleatorySeparatedSeparated.length == 3) {
                ratings[index] = aleatorySeparatedSeparated[2];
                ids[index] = aleatorySeparatedSeparated[0];
                image[index] = aleatorySeparatedSeparated[1];
                index++;
            }
        }
        // Picks are drawn only from the valid entries packed at the front of the arrays.
        int firstPick = index > 0 ? new Random().nextInt(index) : 0;
        ArrayList<String> aleatoryList = new ArrayList<>();
        // The order added here (id, third part, second part) is the layout every reader of
        // aleatoryIds relies on. onClick reads indexes 0 and 3, and the thumbnail chain reads 2
        // and 5.
        aleatoryList.add(ids[firstPick]);
        aleatoryList.add(ratings[firstPick]);
        aleatoryList.add(image[firstPick]);
        int secondPick = SearchSuggestions.pickOtherIndex(index, firstPick);
        aleatoryList.add(ids[secondPick]);
        aleatoryList.add(ratings[secondPick]);
        aleatoryList.add(image[secondPick]);
        this.aleatoryIds = aleatoryList;
        // Each of these views routes its tap to onClick, which sorts them by view id.
        this.moreList.setOnClickListener(this);
        this.synopsisArrow.setOnClickListener(this);
        this.headerLayout.setOnClickListener(this);
        this.commentIcon.setOnClickListener(this);
        this.prequelText.setOnClickListener(this);
        this.legendPrequelText.setOnClickListener(this);
        this.prequelLayout.setOnClickListener(this);
        this.sequelText.setOnClickListener(this);
        this.legendSequelText.setOnClickListener(this);
        this.moreInfoLegendText.setOnClickListener(this);
        this.sequelLayout.setOnClickListener(this);
        this.favoriteIcon.setOnClickListener(this);
        this.followIcon.setOnClickListener(this);
        this.waitingListIcon.setOnClickListener(this);
        this.finishedIcon.setOnClickListener(this);
        this.updateIcon.setOnClickListener(this);
        this.gotoIcon.setOnClickListener(this);
        this.gotoCard.setOnClickListener(this);
        this.aleatoryOneText.setOnClickListener(this);
        this.aleatoryTwoText.setOnClickListener(this);
        this.aleatoryOneLayout.setOnClickListener(this);
        this.aleatoryTwoLayout.setOnClickListener(this);
        this.ratingBar.setRating(0.0f);
        // The rating icon is the one view with its own listener object, built with the code 2.
        this.ratingIcon.setOnClickListener(new ClickDispatcher2(this, 2));
        // Mode 0 applies only the colours the user customised and leaves every other section as
        // laid out.
        applyColors(0);
        // true asks the background load to include images.
        loadDetails(true);
        // On television the toolbar is collapsed and each focusable view gets focus colours: the
        // cards use colour index 0, and everything else uses index 1. The cast needs the host
        // activity to be MainActivity, or it throws ClassCastException.
        if (this.helper.isTelevision()) {
            ((MainActivity) requireActivity()).collapseToolbar();
            ArrayList<CardView> cardsLst = new ArrayList<>(Arrays.asList(new CardView[]{this.otherDataCard, this.qtyDataCard, this.gotoCard}));
            ArrayList<LinearLayout> linearLst = new ArrayList<>(Arrays.asList(new LinearLayout[]{this.prequelLayout, this.sequelLayout, this.aleatoryOneLayout, this.aleatoryTwoLayout}));
            ArrayList<ImageView> iconsLst = new ArrayList<>(Arrays.asList(new ImageView[]{this.ratingIcon, this.updateIcon, this.favoriteIcon, this.finishedIcon, this.followIcon, this.waitingListIcon, this.commentIcon}));
            ArrayList<TextView> txtLst = new ArrayList<>(Arrays.asList(new TextView[]{this.legendNameText, this.legendAlternativeText, this.legendJapaneseText, this.legendStudioText, this.synopsisText, this.typeText, this.legendRelatedText, this.startDateLegendText, this.seasonLegendText, this.legendNextDateText}));
            Iterator<LinearLayout> it = linearLst.iterator();
            while (it.hasNext()) {
                LinearLayout layoutClr = it.next();
                this.helper.prepareFocus(layoutClr);
                this.helper.applyFocusColors(layoutClr, R.color.bg_chestnut, this.colorStates.get(1).intValue(), R.color.white, false);
            }
            this.helper.prepareFocus(this.headerLayout);
            this.helper.applyFocusColors(this.headerLayout, R.color.green_acent, this.colorStates.get(1).intValue(), R.color.colorWhite, false);
            this.helper.prepareFocus(this.synopsisText);
            this.helper.applyFocusColors(this.synopsisText, R.color.bg_chestnut, this.colorStates.get(1).intValue(), R.color.white, false);
            Iterator<TextView> it2 = txtLst.iterator();
            while (it2.hasNext()) {
                TextView textViewClr = it2.next();
                this.helper.prepareFocus(textViewClr);
                this.helper.applyFocusColors(textViewClr, R.color.green_acent, this.colorStates.get(1).intValue(), R.color.colorWhite, false);
            }
            Iterator<CardView> it3 = cardsLst.iterator();
            while (it3.hasNext()) {
                CardView cardClr = it3.next();
                this.helper.prepareFocus(cardClr);
                this.helper.applyFocusColors(cardClr, R.color.bg_chestnut, this.colorStates.get(0).intValue(), R.color.colorWhite, false);
            }
            Iterator<ImageView> it4 = iconsLst.iterator();
            while (it4.hasNext()) {
                ImageView iconClr = it4.next();
                this.helper.prepareFocus(iconClr);
                this.helper.applyFocusColors(iconClr, R.color.green_acent, this.colorStates.get(1).intValue(), R.color.colorWhite, false);
            }
        }
        // The root view is also kept in rootView, which asyncRequestCompleted checks before
        // showing a snackbar.
        return this.rootView;
    }

    // -999999 marks a section color the user has not customised
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyColors(int mode) {
        // Indexes 0, 1, 3 and 4 drive cards, inner layouts, texts and icons; index 2 is not read
        // here, and index 5 reaches the genre adapter through onResume. In mode 0 an uncustomised
        // section is left alone. In mode 1, used after a colour changed, it is reset to a built-in
        // white, grey or purple, so switching back to the default takes effect.
        if (this.colorStates.get(0).intValue() != -999999) {
            tintCards(this.colorStates.get(0).intValue());
        } else if (mode == 1 && this.colorStates.get(0).intValue() == -999999) {
            this.ratingLayout.setBackground(getResources().getDrawable(R.drawable.rate_background));
            tintCards(getResources().getColor(R.color.colorWhite));
        }
        if (this.colorStates.get(1).intValue() != -999999) {
            tintLayouts(this.colorStates.get(1).intValue());
        } else if (mode == 1 && this.colorStates.get(1).intValue() == -999999) {
            tintLayouts(getResources().getColor(R.color.colorWhite));
        }
        if (this.colorStates.get(3).intValue() != -999999) {
            tintTexts(this.colorStates.get(3).intValue());
        } else if (mode == 1 && this.colorStates.get(3).intValue() == -999999) {
            tintTexts(getResources().getColor(R.color.md_grey_600));
        }
        if (this.colorStates.get(4).intValue() != -999999) {
            tintIcons(this.colorStates.get(4).intValue());
        } else if (mode == 1 && this.colorStates.get(4).intValue() == -999999) {
            tintIcons(getResources().getColor(R.color.colorPurpleHeart));
        }
    }

    /**
     * Puts one background colour on the rating block and on every section card, the goto card
     * included.
     */
    public final void tintCards(int color) {
        this.ratingLayout.setBackgroundColor(color);
        this.relatedCard.setBackgroundColor(color);
        this.aleatoryCard.setBackgroundColor(color);
        this.moreDataCard.setBackgroundColor(color);
        this.generalDataCard.setBackgroundColor(color);
        this.qtyDataCard.setBackgroundColor(color);
        this.otherDataCard.setBackgroundColor(color);
        this.synopsisCard.setBackgroundColor(color);
        this.genresCard.setBackgroundColor(color);
        this.charactersCard.setBackgroundColor(color);
        this.picturesCard.setBackgroundColor(color);
        this.pvsCard.setBackgroundColor(color);
        this.recommendationsCard.setBackgroundColor(color);
        this.charactersCard.setBackgroundColor(color);
        this.picturesCard.setBackgroundColor(color);
        this.pvsCard.setBackgroundColor(color);
        this.recommendationsCard.setBackgroundColor(color);
        this.gotoCard.setBackgroundColor(color);
    }

    /**
     * Puts one background colour on the inner layout of each section, driven by colour index 1
     * from applyColors.
     */
    public final void tintLayouts(int color) {
        this.generalDataLayout.setBackgroundColor(color);
        this.qtyDataLayout.setBackgroundColor(color);
        this.otherDataLayout.setBackgroundColor(color);
        this.synopsisLayout.setBackgroundColor(color);
        this.genresLayout.setBackgroundColor(color);
        this.charactersLayout.setBackgroundColor(color);
        this.picturesLayout.setBackgroundColor(color);
        this.pvsLayout.setBackgroundColor(color);
        this.recommendationsLayout.setBackgroundColor(color);
        this.relatedLayout.setBackgroundColor(color);
        this.aleatoryLayout.setBackgroundColor(color);
        this.gotoLayout.setBackgroundColor(color);
        this.moreInfoLayout.setBackgroundColor(color);
    }

    /**
     * One text colour, index 3 in applyColors, covers values and legends alike, so they always
     * share a colour.
     */
    public final void tintTexts(int color) {
        this.gotoText.setTextColor(color);
        this.nameText.setTextColor(color);
        this.alternativeNameText.setTextColor(color);
        this.japaneseNameText.setTextColor(color);
        this.dataLegendText.setTextColor(color);
        this.synopsisText.setTextColor(color);
        this.nameText.setTextColor(color);
        this.alternativeNameText.setTextColor(color);
        this.legendStudioText.setTextColor(color);
        this.typeText.setTextColor(color);
        this.startDateText.setTextColor(color);
        this.durationText.setTextColor(color);
        this.episodesText.setTextColor(color);
        this.seasonText.setTextColor(color);
        this.seensText.setTextColor(color);
        this.titleEndDateText.setTextColor(color);
        this.endDateText.setTextColor(color);
        this.statusText.setTextColor(color);
        this.prequelText.setTextColor(color);
        this.sequelText.setTextColor(color);
        this.aleatoryOneText.setTextColor(color);
        this.aleatoryTwoText.setTextColor(color);
        this.nextEpisodeDateText.setTextColor(color);
        this.genresLegendText.setTextColor(color);
        this.charactersLegendText.setTextColor(color);
        this.picturesLegendText.setTextColor(color);
        this.pvsLegendText.setTextColor(color);
        this.recommendationsLegendText.setTextColor(color);
        this.durationLegendText.setTextColor(color);
        this.startDateLegendText.setTextColor(color);
        this.moreInfoLegendText.setTextColor(color);
        this.seasonLegendText.setTextColor(color);
        this.seensLegendText.setTextColor(color);
        this.episodesLegendText.setTextColor(color);
        this.legendSequelText.setTextColor(color);
        this.legendPrequelText.setTextColor(color);
        this.legendNextDateText.setTextColor(color);
        this.ratingCountText.setTextColor(color);
        this.legendNextDateText.setTextColor(color);
        this.legendNameText.setTextColor(color);
        this.legendAlternativeText.setTextColor(color);
        this.legendJapaneseText.setTextColor(color);
        this.legendStatusText.setTextColor(color);
        this.legendSynopsisText.setTextColor(color);
        this.legendRelatedText.setTextColor(color);
        this.legendAleatoryText.setTextColor(color);
    }

    /**
     * setColorFilter tints whatever drawable the view holds, so the later setImageResource calls
     * in updateStatusIcons keep this tint.
     */
    public final void tintIcons(int colorIcon) {
        this.ratingIcon.setColorFilter(colorIcon);
        this.updateIcon.setColorFilter(colorIcon);
        this.gotoIcon.setColorFilter(colorIcon);
        this.nameIcon.setColorFilter(colorIcon);
        this.alternativeIcon.setColorFilter(colorIcon);
        this.japaneseIcon.setColorFilter(colorIcon);
        this.studioIcon.setColorFilter(colorIcon);
        this.synopsisArrow.setColorFilter(colorIcon);
        this.favoriteIcon.setColorFilter(colorIcon);
        this.followIcon.setColorFilter(colorIcon);
        this.waitingListIcon.setColorFilter(colorIcon);
        this.finishedIcon.setColorFilter(colorIcon);
        this.commentIcon.setColorFilter(colorIcon);
        this.startDateIcon.setColorFilter(colorIcon);
        this.endDateIcon.setColorFilter(colorIcon);
        this.seasonIcon.setColorFilter(colorIcon);
        this.statusIcon.setColorFilter(colorIcon);
        this.nextDateIcon.setColorFilter(colorIcon);
    }

    /**
     * Shows a long snackbar on the activity's content view. A detached fragment, or any failure
     * while building it, drops the message silently.
     */
    public final void showSnackbar(String message) {
        try {
            if (getActivity() != null) {
                Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs a RealmTaskRunnable with code 1 on a fresh single-thread executor and passes a
     * main-looper handler for results. Shutting down right after submission lets the thread finish
     * that one task and exit, so each call costs one short-lived thread.
     */
    public final void loadDetails(boolean isLoadImages) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Handler mainExec = new Handler(Looper.getMainLooper());
        exec.execute(new RealmTaskRunnable(this, mainExec, isLoadImages, 1));
        exec.shutdown();
    }

    public final void updateListStatus(int action) {
        // Lists the four add labels and then the four remove labels, both in action order 1 to 4.
        // cm is the 0-based action: action 3 gives cm 2, which points at the waiting-list labels
        // at indexes 2 and 6.
        final ArrayList<Integer> strList = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(R.string.add_to_favorites), Integer.valueOf(R.string.follow), Integer.valueOf(R.string.waiting_list), Integer.valueOf(R.string.add_to_finished), Integer.valueOf(R.string.remove_from_favorites), Integer.valueOf(R.string.remove_from_follow), Integer.valueOf(R.string.remove_from_waiting_list), Integer.valueOf(R.string.remove_from_finished)}));
        // One false flag per list, handed to FavoriteLoader together with the main-looper handler,
        // the action and the label list.
        final ArrayList<Boolean> results = new ArrayList<>(Arrays.asList(new Boolean[]{false, false, false, false}));
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        final int cm = action - 1;
        executor.execute(new FavoriteLoader(this, action, handler, results, cm, strList));
        executor.shutdown();
    }

    /**
     * With all false, the four icons are hidden and imagesHidden is set. With all true they are
     * shown, and to picks what to redraw: 0 redraws all four from isListed, 1 to 4 redraws only
     * that list, and any other value changes visibility only.
     */
    public final void updateStatusIcons(boolean all, ArrayList<Boolean> isListed, int to) {
        if (all) {
            this.favoriteIcon.setVisibility(View.VISIBLE);
            this.followIcon.setVisibility(View.VISIBLE);
            this.waitingListIcon.setVisibility(View.VISIBLE);
            this.finishedIcon.setVisibility(View.VISIBLE);
            ArrayList<ImageView> imgList = new ArrayList<>(Arrays.asList(new ImageView[]{this.favoriteIcon, this.followIcon, this.waitingListIcon, this.finishedIcon}));
            // The first four drawables are the filled "listed" icons and the last four the outline
            // ones, both in action order. So the unlisted icon for 0-based list k sits at index k
            // + 4.
            ArrayList<Integer> imgResList = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.ic_favorite), Integer.valueOf(R.drawable.ic_check), Integer.valueOf(R.drawable.ic_bookmark), Integer.valueOf(R.drawable.ic_label), Integer.valueOf(R.drawable.ic_favorite_border), Integer.valueOf(R.drawable.ic_pause_circle_outline), Integer.valueOf(R.drawable.ic_bookmark_border), Integer.valueOf(R.drawable.ic_label_outline)}));
            if (to == 0) {
                for (int i = 0; i < 4; i++) {
                    ImageView icon = imgList.get(i);
                    if (isListed.get(i).booleanValue()) {
                        icon.setImageResource(imgResList.get(i).intValue());
                    } else {
                        icon.setImageResource(imgResList.get(i + 4).intValue());
                    }
                }
            } else if (to >= 1 && to <= 4) {
                ImageView iconChng = imgList.get(to - 1);
                if (isListed.get(to - 1).booleanValue()) {
                    iconChng.setImageResource(imgResList.get(to - 1).intValue());
                } else {
                    // For to = 2 (follow), a listed anime uses index 1, ic_check, and an unlisted
                    // one uses index 2 + 3 = 5, ic_pause_circle_outline.
                    iconChng.setImageResource(imgResList.get(to + 3).intValue());
                }
            }
        } else {
            this.imagesHidden = true;
            this.favoriteIcon.setVisibility(View.GONE);
            this.followIcon.setVisibility(View.GONE);
            this.waitingListIcon.setVisibility(View.GONE);
            this.finishedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads url through the shared Picasso instance, with a folder placeholder while loading and
     * another folder icon on error; isThumb is passed to buildUrl. If imageLoader is still null,
     * the call throws and the catch leaves the view as it was.
     */
    public final void loadImage(ImageView img, String url, boolean isThumb) {
        try {
            ImageLoader loader = this.imageLoader;
            loader.picasso.load(loader.buildUrl(url, isThumb)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.laicon_folder).into(img);
        } catch (Exception e) {
        }
    }

    /**
     * Single entry point for ApiRequestTask results, split by requestType: 41 is the wallpaper
     * collection, 35 to 38 are the picture, character, promo and recommendation sections, and
     * anything below 35 is a rating reply. Types 39, 40 and those above 41 enter the section
     * branch and match none of its cases.
     */
    @Override
    public final void asyncRequestCompleted(JSONObject response, int requestType, int attemptCount) {
        if (requestType == 41) {
            // Integer.parseInt throws on a non-numeric status, and this branch has no catch. On
            // status 1 the response is cached and the walls screen may open; any other status
            // opens the gallery with id 1.
            if (Integer.parseInt(this.helper.getJsonString(response.toString(), "status")) == 1) {
                PreferenceStore store = this.prefs;
                String photoCollection = String.valueOf(response);
                int collectionId = this.animeId;
                // ensurePrefs runs before each direct use of the myNeoPrefs field.
                store.ensurePrefs();
                store.myNeoPrefs.edit().putString("last_photo_collection_" + collectionId, photoCollection).apply();
                store.ensurePrefs();
                // The collection is cached under "last_photo_collection_" plus the id, for example
                // "last_photo_collection_42". The time of caching goes under a key built by
                // KeyNames.join from "wall_" and the same id.
                store.myNeoPrefs.edit().putLong(KeyNames.join("wall_", collectionId), System.currentTimeMillis()).apply();
                FragmentActivity fragmentActivity = getActivity();
                Intent intent = new Intent(fragmentActivity, WallsActivity.class);
                intent.putExtra("id", this.animeId);
                intent.putExtra("name", this.nameText.getText().toString());
                // The select_content event is logged and WallsActivity started only when the
                // stored flag is "1". With any other flag the response is cached and nothing
                // opens.
                if (this.prefs.getStoredFlag().equals("1")) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
                    new PreferenceStore2();
                    String photoName = this.nameText.getText().toString();
                    // item_id is always "0" and item_name is always "Walls"; the anime's displayed
                    // name goes into the user property instead.
                    String animeId2 = String.valueOf(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", animeId2);
                    bundle.putString("item_name", "Walls");
                    bundle.putString("content_type", "image");
                    mFirebaseAnalytics.setUserProperty("wallpaper", photoName);
                    mFirebaseAnalytics.logEvent("select_content", bundle);
                    startActivity(intent);
                }
            } else {
                FragmentActivity fragmentActivity2 = getActivity();
                Intent intent2 = new Intent(fragmentActivity2, GalleryActivity.class);
                intent2.putExtra("id", 1);
                intent2.putExtra("name", "Galería");
                intent2.putExtra("anime_name", this.nameText.getText().toString());
                startActivity(intent2);
            }
        } else if (requestType >= 35) {
            try {
                ArrayList<PreviewItem> previewItemList = new ArrayList<>();
                int i = 0;
                if (requestType == 35) {
                    JSONArray picturesJson = response.getJSONArray("data");
                    if (picturesJson.length() > 0) {
                        // For type 35, attemptCount carries the slot: 1 and 2 are the two random
                        // picks, and larger values mean this anime's own pictures. Slot 1 caches
                        // its response under the id at aleatoryIds index 2 and starts slot 2. Slot
                        // 2 caches under index 5 and ends the chain.
                        if (attemptCount <= 2) {
                            // Only the first picture's jpg image_url becomes the pick's thumbnail.
                            String imagePath = ((JSONObject) picturesJson.getJSONObject(0).get("jpg")).get("image_url").toString();
                            if (attemptCount == 1) {
                                loadImage(this.aleatoryOneIcon, imagePath, true);
                            } else {
                                loadImage(this.aleatoryTwoIcon, imagePath, true);
                            }
                            if (attemptCount == 1) {
                                this.prefs.putKeyedValue(response.toString(), "pictures", Integer.parseInt(this.aleatoryIds.get(2)));
                                loadPictureThumb(this.aleatoryIds.get(5), 2);
                            } else if (attemptCount == 2) {
                                this.prefs.putKeyedValue(response.toString(), "pictures", Integer.parseInt(this.aleatoryIds.get(5)));
                            }
                        } else {
                            // The full list is cached under this anime's id so loadSection(0) can
                            // rebuild it later. Each preview keeps its index as id, the image_url
                            // for display and the large_image_url as its link.
                            this.prefs.putKeyedValue(response.toString(), "pictures", this.animeId);
                            this.picturesCard.setVisibility(View.VISIBLE);
                            while (i < picturesJson.length()) {
                                String picturePreview = ((JSONObject) picturesJson.getJSONObject(i).get("jpg")).get("image_url").toString();
                                previewItemList.add(new PreviewItem(i, "", picturePreview, ((JSONObject) picturesJson.getJSONObject(i).get("jpg")).get("large_image_url").toString()));
                                i++;
                            }
                            PreviewAdapter previewAdapter = new PreviewAdapter(this, this.context, previewItemList, 0);
                            this.picturesList.setAdapter(previewAdapter);
                            loadSection(1);
                        }
                    } else if (attemptCount > 2) {
                        this.picturesCard.setVisibility(View.GONE);
                        loadSection(1);
                    }
                } else if (requestType == 36) {
                    JSONArray charactersJson = response.getJSONArray("data");
                    // A non-empty character list is cached and shown; an empty one hides the card
                    // and is not cached. Either way the chain continues with section 2.
                    if (charactersJson.length() > 0) {
                        this.prefs.putKeyedValue(response.toString(), "characters", this.animeId);
                        this.charactersCard.setVisibility(View.VISIBLE);
                        while (i < charactersJson.length()) {
                            JSONObject character = charactersJson.getJSONObject(i).getJSONObject("character");
                            String characterId = character.get("mal_id").toString();
                            Integer.parseInt(characterId);
                            String name = character.get("name").toString();
                            charactersJson.getJSONObject(i).get("role").toString();
                            String image = character.getJSONObject("images").getJSONObject("jpg").get("image_url").toString();
                            String url = character.get("url").toString();
                            previewItemList.add(new PreviewItem(i, name, image, url));
                            i++;
                        }
                        PreviewAdapter previewAdapter2 = new PreviewAdapter(this, this.context, previewItemList, 1);
                        this.charactersList.setAdapter(previewAdapter2);
                    } else {
                        this.charactersCard.setVisibility(View.GONE);
                    }
                    loadSection(2);
                } else if (requestType == 37) {
                    JSONArray promos = response.getJSONObject("data").getJSONArray("promo");
                    if (promos.length() > 0) {
                        this.prefs.putKeyedValue(response.toString(), "promo", this.animeId);
                        for (int promoIndex = 0; promoIndex < promos.length(); promoIndex++) {
                            // Promos whose trailer image URL contains "banned" are skipped. Kept
                            // items keep their original index as id, so skipping promo 1 of three
                            // yields ids 0 and 2.
                            if (!promos.getJSONObject(promoIndex).getJSONObject("trailer").getJSONObject("images").get("image_url").toString().contains("banned")) {
                                String title = promos.getJSONObject(promoIndex).get("title").toString();
                                String imageUrl = promos.getJSONObject(promoIndex).getJSONObject("trailer").getJSONObject("images").get("image_url").toString();
                                String embedUrl = promos.getJSONObject(promoIndex).getJSONObject("trailer").get("embed_url").toString();
                                previewItemList.add(new PreviewItem(promoIndex, title, imageUrl, embedUrl));
                            }
                        }
                        // The card is hidden first and shown again only if some promo passed the
                        // filter. A list made only of banned promos is still cached, but its card
                        // stays hidden.
                        this.pvsCard.setVisibility(View.GONE);
                        if (previewItemList.size() > 0) {
                            this.pvsCard.setVisibility(View.VISIBLE);
                            PreviewAdapter previewAdapter3 = new PreviewAdapter(this, this.context, previewItemList, 2);
                            this.pvsList.setAdapter(previewAdapter3);
                        }
                    } else {
                        this.pvsCard.setVisibility(View.GONE);
                    }
                    loadSection(3);
                } else if (requestType == 38) {
                    // Only recommendations the user has rated are shown, each with its rating as
                    // the item id. getRatedIds must be sorted ascending by id, because its first
                    // and last entries give the bounds findRating uses; an empty rated list shows
                    // nothing.
                    this.recommendationsCard.setVisibility(View.GONE);
                    JSONArray recommendations = response.getJSONArray("data");
                    if (recommendations.length() > 0) {
                        this.prefs.putKeyedValue(response.toString(), "recommendations", this.animeId);
                        int recIndex = 0;
                        String[] recomRecd = SearchSuggestions.getRatedIds(this.context);
                        if (recomRecd.length > 0) {
                            // Each rated entry is "id-rating", and only the part before the first
                            // "-" is parsed here; for example "40-9" gives the bound 40.
                            int recMax = Integer.parseInt(recomRecd[recomRecd.length - 1].split("-")[0]);
                            int recMin = Integer.parseInt(recomRecd[0].split("-")[0]);
                            while (recIndex < recommendations.length()) {
                                int rateValue = findRating(Integer.parseInt(recommendations.getJSONObject(recIndex).getJSONObject("entry").get("mal_id").toString()), recomRecd, recMax, recMin);
                                if (rateValue > 0) {
                                    String json_mal_id = recommendations.getJSONObject(recIndex).getJSONObject("entry").get("mal_id").toString();
                                    Integer.parseInt(json_mal_id);
                                    String json_title = recommendations.getJSONObject(recIndex).getJSONObject("entry").get("title").toString();
                                    String json_image = recommendations.getJSONObject(recIndex).getJSONObject("entry").getJSONObject("images").getJSONObject("jpg").get("image_url").toString();
                                    String json_url = recommendations.getJSONObject(recIndex).getJSONObject("entry").get("url").toString();
                                    previewItemList.add(new PreviewItem(rateValue, json_title, json_image, json_url));
                                }
                                recIndex++;
                            }
                            if (previewItemList.size() > 0) {
                                this.recommendationsCard.setVisibility(View.VISIBLE);
                                PreviewAdapter previewAdapter4 = new PreviewAdapter(this, this.context, previewItemList, 3);
                                this.recommendationsList.setAdapter(previewAdapter4);
                            }
                        }
                    }
                    // The network chain ends by starting the first random pick's thumbnail,
                    // whatever the recommendations contained.
                    loadPictureThumb(this.aleatoryIds.get(2), 1);
                }
            } catch (Exception e) {
            }
        } else {
            // Anything below 35 is treated as the rating reply. parseResponse returns a success
            // flag at index 0 and the payload or error text at index 1, and is given a default
            // message.
            ArrayList<Object> dataParsed = new DeviceHelper(this.context).parseResponse(String.valueOf(response), 0, "De momento no hay capítulos.");
            if ((Boolean) dataParsed.get(0)) {
                try {
                    // The payload's msg is always toasted. The bar and the count change only when
                    // rating_avg is above 0, so 0 leaves the previous display; JSON errors are
                    // ignored.
                    JSONObject rateObject = new JSONObject(dataParsed.get(1).toString());
                    Toast.makeText(getActivity(), rateObject.get("msg").toString(), Toast.LENGTH_LONG).show();
                    float ratingFloat = Float.parseFloat(rateObject.get("rating_avg").toString());
                    if (ratingFloat > 0.0f) {
                        this.ratingBar.setRating(ratingFloat);
                        this.ratingCountText.setText(String.valueOf(ratingFloat));
                    }
                } catch (JSONException e2) {
                }
            } else if (this.rootView != null) {
                // Error text is shown in a snackbar only while a view exists.
                showSnackbar(dataParsed.get(1).toString());
            }
        }
    }

    @Override
    public final void asyncRequestStarted(int requestType, int attemptsCurrent) {
    }

    /**
     * Only request type 429 paired with error type 429 opens a dialog, with a fixed title and
     * errorMsg as its text. Every other error is ignored here, and a failure while building the
     * dialog is swallowed.
     */
    @Override
    public final void asyncRequestWithError(String errorMsg, int requestType, int errorType) {
        if (requestType == 429 && errorType == 429) {
            AlertDialog disabledDialog;
            Context context2 = this.context;
            new PreferenceStore(context2, false);
            if (context2 != null) {
                try {
                    AlertDialog.Builder builder = DialogFactory.createBuilder(context2);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    builder.setTitle("¡Atención!");
                    builder.setMessage(errorMsg);
                    disabledDialog = builder.create();
                    disabledDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void asyncRequestTryAgain(int requestType, int attemptsMax, int attemptsCurrent) {
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * cancelTasks checks each field for null, so calling it from pause, stop and destroy in turn
     * is allowed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        cancelTasks();
    }

    @Override
    public final void onStop() {
        super.onStop();
        cancelTasks();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    /**
     * Cancels, with interruption, every task field that has been set. All cancels share one try,
     * so an exception from one of them skips the rest.
     */
    public final void cancelTasks() {
        try {
            if (this.mainTask != null) {
                this.mainTask.cancel(true);
            }
            if (this.thumbnailTask != null) {
                this.thumbnailTask.cancel(true);
            }
            if (this.thumbnailTaskTwo != null) {
                this.thumbnailTaskTwo.cancel(true);
            }
            if (this.thumbnailTaskThree != null) {
                this.thumbnailTaskThree.cancel(true);
            }
            if (this.picturesTask != null) {
                this.picturesTask.cancel(true);
            }
            if (this.charactersTask != null) {
                this.charactersTask.cancel(true);
            }
            if (this.promoTask != null) {
                this.promoTask.cancel(true);
            }
            if (this.recommendationsTask != null) {
                this.recommendationsTask.cancel(true);
            }
            if (this.extraTask != null) {
                this.extraTask.cancel(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Retaining the instance keeps fields such as colorStates, aleatoryIds and the task references
     * across activity re-creation, and onCreateView rebuilds the views around them.
     */
    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Acts only when the parent has set needReloadInfo, and clears it afterwards. A changed colour
     * at index 0, 1, 3 or 4 reapplies colours in mode 1, a change at 5 reloads the genre adapter,
     * and a change at 2 is only stored. Example: if only preference colour 6 changed, aux is 5, so
     * the adapter reloads and applyColors does not run.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onResume() {
        if (DetailsFragment.needReloadInfo) {
            boolean isAdapterChanged = false;
            boolean isTotalChanged = false;
            for (int i = 1; i <= 6; i++) {
                int aux = i - 1;
                if (this.colorStates.get(aux).intValue() != this.prefs.getSectionColor(i, 5)) {
                    ArrayList<Integer> arrayList = this.colorStates;
                    arrayList.set(aux, Integer.valueOf(this.prefs.getSectionColor(i, 5)));
                    if (aux <= 4 && aux != 2) {
                        isTotalChanged = true;
                    }
                    if (aux == 5) {
                        isAdapterChanged = true;
                    }
                }
            }
            if (isTotalChanged) {
                applyColors(1);
            }
            // infoAdapter is set only once the details have loaded.
            if (isAdapterChanged && this.infoAdapter != null) {
                // The adapter first reloads its colours, then redraws every item, since any of
                // them may use the changed colour.
                this.infoAdapter.loadColors();
                this.infoAdapter.notifyDataSetChanged();
            }
            DetailsFragment.needReloadInfo = false;
        }
        super.onResume();
    }

    /**
     * Sets the thumbnail for random-pick slot position from cached pictures, or requests them as
     * type 35 when no usable cache is found. An id of "0" is skipped entirely. Slot 1 goes on to
     * slot 2 with aleatoryIds index 5, so a single call for slot 1 covers both picks.
     */
    public final void loadPictureThumb(String malId, int position) {
        boolean loadSuccess = false;
        String thumbnailPath = "";
        try {
            // The presence check looks at malId's cached entry, while the thumbnail is read from
            // the entry cached for animeId, from a "pictures" array whose objects have a "small"
            // field.
            if (!malId.equals("0") && !TextUtils.isEmpty(this.prefs.getKeyedValue("pictures", Integer.parseInt(malId)))) {
                JSONArray pictureArrayThumb = new JSONObject(this.prefs.getKeyedValue("pictures", this.animeId)).getJSONArray("pictures");
                if (pictureArrayThumb.length() > 0) {
                    if (position <= 2) {
                        try {
                            thumbnailPath = pictureArrayThumb.getJSONObject(0).get("small").toString();
                            if (position == 1) {
                                loadImage(this.aleatoryOneIcon, thumbnailPath, true);
                            } else {
                                loadImage(this.aleatoryTwoIcon, thumbnailPath, true);
                            }
                            if (position == 1) {
                                loadPictureThumb(this.aleatoryIds.get(5), 2);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // loadSuccess means the cached array was non-empty, even for positions above 2
                    // where no image is set; only then is the network request skipped.
                    loadSuccess = true;
                }
            }
        } catch (Exception e2) {
        }
        try {
            // Any failure above, including a missing or malformed cache, ends up here. The request
            // uses type 35 and passes position, and the type-35 handler tells the slots apart by
            // attemptCount 1 and 2.
            if (!loadSuccess && !malId.equals("0")) {
                ArrayList<String> params = new ArrayList<>(Collections.singletonList(malId));
                this.picturesTask = new ApiRequestTask(this, this.context, 17, 35, position, params);
                this.picturesTask.execute(new Void[0]);
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Puts the folder placeholder in first, then starts an ImageLoadTask for the position.
     * Position 0 uses mode 2 and goes into thumbnailTask; positions 2 and 3 use mode 1 and get
     * their own fields so cancelTasks reaches them. Any other position keeps only the placeholder.
     */
    public final void loadFallbackImage(ImageView icon, int position, String path) {
        try {
            icon.setImageResource(R.drawable.anime_folder_icon);
            if (position == 0) {
                this.thumbnailTask = new ImageLoadTask(this, this.context, 2, position, path);
                this.thumbnailTask.execute(new Void[0]);
            } else if (position == 2) {
                this.thumbnailTaskTwo = new ImageLoadTask(this, this.context, 1, position, path);
                this.thumbnailTaskTwo.execute(new Void[0]);
            } else if (position == 3) {
                this.thumbnailTaskThree = new ImageLoadTask(this, this.context, 1, position, path);
                this.thumbnailTaskThree.execute(new Void[0]);
            }
        } catch (Exception e) {
        }
    }

    // Fills a section from the cached responses and chains to the next one; retries later when nothing was cached
    public final void loadSection(int section) {
        // Sections run 0 pictures, 1 characters, 2 promos, 3 recommendations, then the random-pick
        // thumbnails, the same order as the network chain in asyncRequestCompleted. isParsed
        // decides whether a retry is scheduled at the end.
        boolean isParsed = false;
        try {
            ArrayList<PreviewItem> previewItemList = new ArrayList<>();
            // The cache check is part of each else-if, so a section with no cached JSON, or a
            // number outside 0 to 3, skips every branch and goes straight to the retry.
            if (section == 0 && !TextUtils.isEmpty(this.prefs.getKeyedValue("pictures", this.animeId))) {
                String dataRaw = this.prefs.getKeyedValue("pictures", this.animeId);
                JSONArray pictures = new JSONObject(dataRaw).getJSONArray("data");
                if (pictures.length() > 0) {
                    try {
                        this.picturesCard.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pictures.length(); i++) {
                            String picturePreview = ((JSONObject) pictures.getJSONObject(i).get("jpg")).get("image_url").toString();
                            previewItemList.add(new PreviewItem(i, "", picturePreview, ((JSONObject) pictures.getJSONObject(i).get("jpg")).get("large_image_url").toString()));
                        }
                        this.picturesList.setAdapter(new PreviewAdapter(this, this.context, previewItemList, 0));
                        // The chain moves on from pictures only when the list is non-empty, and an
                        // empty cached list waits for the retry. A parse error inside this inner
                        // try is swallowed and still counts as parsed.
                        loadSection(1);
                    } catch (Exception e) {
                    }
                    isParsed = true;
                }
            } else if (section == 1 && !TextUtils.isEmpty(this.prefs.getKeyedValue("characters", this.animeId))) {
                String dataRaw2 = this.prefs.getKeyedValue("characters", this.animeId);
                JSONArray characters = new JSONObject(dataRaw2).getJSONArray("data");
                if (characters.length() > 0) {
                    try {
                        this.charactersCard.setVisibility(View.VISIBLE);
                        for (int i = 0; i < characters.length(); i++) {
                            JSONObject character = characters.getJSONObject(i).getJSONObject("character");
                            String characterId = character.get("mal_id").toString();
                            Integer.parseInt(characterId);
                            String name = character.get("name").toString();
                            characters.getJSONObject(i).get("role").toString();
                            String json_image4 = character.getJSONObject("images").getJSONObject("jpg").get("image_url").toString();
                            String json_url3 = character.get("url").toString();
                            previewItemList.add(new PreviewItem(i, name, json_image4, json_url3));
                        }
                        this.charactersList.setAdapter(new PreviewAdapter(this, this.context, previewItemList, 1));
                    } catch (Exception e) {
                        // A parse error here returns at once, so no isParsed, no next section and
                        // no retry.
                        return;
                    }
                    isParsed = true;
                } else {
                    // An empty cached list hides the card and leaves isParsed false, so the chain
                    // moves on and this section is also retried later.
                    this.charactersCard.setVisibility(View.GONE);
                }
                try {
                    loadSection(2);
                } catch (Exception e) {
                }
            } else if (section == 2 && !TextUtils.isEmpty(this.prefs.getKeyedValue("promo", this.animeId))) {
                String dataRaw4 = this.prefs.getKeyedValue("promo", this.animeId);
                JSONArray promos = new JSONObject(dataRaw4).getJSONObject("data").getJSONArray("promo");
                if (promos.length() > 0) {
                    try {
                        for (int i = 0; i < promos.length(); i++) {
                            if (!promos.getJSONObject(i).getJSONObject("trailer").getJSONObject("images").get("image_url").toString().contains("banned")) {
                                String title = promos.getJSONObject(i).get("title").toString();
                                String imageUrl = promos.getJSONObject(i).getJSONObject("trailer").getJSONObject("images").get("image_url").toString();
                                String embedUrl = promos.getJSONObject(i).getJSONObject("trailer").get("embed_url").toString();
                                previewItemList.add(new PreviewItem(i, title, imageUrl, embedUrl));
                            }
                        }
                        this.pvsCard.setVisibility(View.GONE);
                        if (previewItemList.size() > 0) {
                            this.pvsCard.setVisibility(View.VISIBLE);
                            this.pvsList.setAdapter(new PreviewAdapter(this, this.context, previewItemList, 2));
                        }
                    } catch (Exception e) {
                        // As with characters, a parse error returns before the next section and
                        // the retry.
                        return;
                    }
                    isParsed = true;
                } else {
                    this.pvsCard.setVisibility(View.GONE);
                }
                try {
                    loadSection(3);
                } catch (Exception e) {
                }
            } else if (section == 3 && !TextUtils.isEmpty(this.prefs.getKeyedValue("recommendations", this.animeId))) {
                String dataRaw5 = this.prefs.getKeyedValue("recommendations", this.animeId);
                JSONObject recommendationsObject = new JSONObject(dataRaw5);
                // The card starts hidden and reappears only if at least one recommended id has a
                // rating. An empty rated list leaves it hidden but still counts as parsed.
                this.recommendationsCard.setVisibility(View.GONE);
                JSONArray recommendations = recommendationsObject.getJSONArray("data");
                if (recommendations.length() > 0) {
                    try {
                        String[] recomRecd = SearchSuggestions.getRatedIds(this.context);
                        if (recomRecd.length > 0) {
                            int recMax = Integer.parseInt(recomRecd[recomRecd.length - 1].split("-")[0]);
                            int recMin = Integer.parseInt(recomRecd[0].split("-")[0]);
                            for (int i = 0; i < recommendations.length(); i++) {
                                int rateValue = findRating(Integer.parseInt(recommendations.getJSONObject(i).getJSONObject("entry").get("mal_id").toString()), recomRecd, recMax, recMin);
                                if (rateValue > 0) {
                                    String json_mal_id = recommendations.getJSONObject(i).getJSONObject("entry").get("mal_id").toString();
                                    Integer.parseInt(json_mal_id);
                                    String json_title = recommendations.getJSONObject(i).getJSONObject("entry").get("title").toString();
                                    String json_image2 = recommendations.getJSONObject(i).getJSONObject("entry").getJSONObject("images").getJSONObject("jpg").get("image_url").toString();
                                    String json_url = recommendations.getJSONObject(i).getJSONObject("entry").get("url").toString();
                                    previewItemList.add(new PreviewItem(rateValue, json_title, json_image2, json_url));
                                }
                            }
                            if (previewItemList.size() > 0) {
                                this.recommendationsCard.setVisibility(View.VISIBLE);
                                this.recommendationsList.setAdapter(new PreviewAdapter(this, this.context, previewItemList, 3));
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                    isParsed = true;
                }
                try {
                    // The thumbnail step runs whenever section 3 had cached JSON, even if its data
                    // array was empty.
                    loadPictureThumb(this.aleatoryIds.get(2), 1);
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
        }
        // An unparsed section retries through a TaskRunnable with code 4, posted on a Handler for
        // the calling thread's looper after section seconds: section 0 retries at once, section 3
        // after 3000 ms. retryCount goes along as the only parameter.
        if (!isParsed) {
            try {
                ArrayList<String> params = new ArrayList<>(Collections.singletonList(String.valueOf(this.retryCount)));
                new Handler().postDelayed(new TaskRunnable(this, section, params, 4), section * 1000L);
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Does nothing for an empty path. Otherwise it first tries the offline cache only, fitted into
     * the view, and on a miss the error callback retries according to imageMode. size and position
     * are only passed on to ImageLoadCallback.
     */
    public final void loadImageWithFallback(int size, int position, ImageView icon, String path, boolean isRecord) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoader loader = this.imageLoader;
            // Try the offline cache first, then the network
            loader.picasso.load(loader.buildUrl(path, false)).error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE).fit()
                    .placeholder(R.drawable.anime_folder_icon).into(icon, new Callback() {
                @Override
                public final void onError(Exception e) {
                    AnimeDetailFragment fragment = AnimeDetailFragment.this;
                    // Mode 2 falls back to loadImage, with isRecord as the thumb flag. Other modes
                    // retry the same URL over the network, and ImageLoadCallback handles the
                    // outcome.
                    if (fragment.imageMode == 2) {
                        fragment.loadImage(icon, path, isRecord);
                    } else {
                        try {
                            ImageLoader retryLoader = fragment.imageLoader;
                            retryLoader.picasso.load(retryLoader.buildUrl(path, false)).error(R.drawable.anime_folder_icon).fit()
                                    .placeholder(R.drawable.anime_folder_icon).into(icon, new ImageLoadCallback(fragment, icon, position, size));
                        } catch (Exception e2) {
                        }
                    }
                }

                @Override
                public final void onSuccess() {
                }
            });
        }
    }

    /**
     * Reads preference 21 as a comma list whose first item has the form "a|b". When the list has
     * at least three items and a is 1 or 2, showsRating becomes true: "2|x,y,z" sets it, while
     * "3|x,y,z" and "2,y,z" do not. This method never sets showsRating back to false, and a
     * non-numeric a throws NumberFormatException to the caller.
     */
    public final void parseFlags() {
        String flagsReaded = this.prefs.getPrefValue(21);
        if (!TextUtils.isEmpty(flagsReaded) && flagsReaded.contains(",")) {
            this.flagParts = flagsReaded.split(",");
            if (this.flagParts.length >= 3 && this.flagParts[0].contains("|")) {
                String[] cParts = this.flagParts[0].split("\\|");
                if (cParts.length == 2) {
                    int type = Integer.parseInt(cParts[0]);
                    if (type >= 1 && type <= 2) {
                        this.showsRating = true;
                    }
                }
            }
        }
    }

    // Looks up the rating of a MyAnimeList id among "id-rating" entries; 0 when absent
    public final int findRating(int malId, String[] entries, int maxId, int minId) {
        // Ids outside minId to maxId return 0 without scanning. Ids above maxId / 2 are searched
        // from the end and all others from the start, and each direction returns the first match
        // it meets. With entries "5-8", "20-6", "40-9": 20 is not above 20, so the forward scan
        // returns 6; 30 scans backward and returns 0; 50 exceeds 40 and returns 0.
        int rating = 0;
        if (malId > maxId) {
            return 0;
        }
        if (malId < minId) {
            return 0;
        }
        if (malId > maxId / 2) {
            for (int i = entries.length - 1; i >= 0; i--) {
                // Entries that do not split into exactly two parts are passed over, while a
                // non-numeric part throws NumberFormatException.
                String[] parts = entries[i].split("-");
                if (parts.length == 2 && malId == Integer.parseInt(parts[0])) {
                    return Integer.parseInt(parts[1]);
                }
            }
            return rating;
        }
        for (String entry : entries) {
            String[] parts = entry.split("-");
            if (parts.length == 2 && malId == Integer.parseInt(parts[0])) {
                rating = Integer.parseInt(parts[1]);
                break;
            }
        }
        return rating;
    }

    @Override
    public final void onItemClick(ProviderItem record) {
        // Provider id 1 opens the gallery with the record's name, id 2 opens the record's link
        // through an ACTION_VIEW intent, and any other id opens the media files screen for this
        // anime.
        if (record.getId() == 1) {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("id", record.getId());
            intent.putExtra("name", record.getName());
            intent.putExtra("anime_name", this.nameText.getText().toString());
            startActivity(intent);
        } else if (record.getId() == 2) {
            Intent browseIntent = new Intent("android.intent.action.VIEW");
            browseIntent.setData(Uri.parse(record.getLink()));
            startActivity(browseIntent);
        } else {
            Intent filesIntent = new Intent(getActivity(), MediaFilesActivity.class);
            filesIntent.putExtra("id", this.animeId);
            startActivity(filesIntent);
        }
    }

    /**
     * Runs a CoverLoadTask on its own single-thread executor with a main-looper handler.
     * relatedMalId is a one-element array that starts as the empty string and is handed to the
     * task as a writable holder.
     */
    public final void loadRelatedImage(int genreIndex, int layIndex, boolean isMain, JSONObject responseRaw, ImageView icon) {
        String[] relatedMalId = {""};
        ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        requestExecutor.execute(new CoverLoadTask(this, relatedMalId, layIndex, isMain, responseRaw, genreIndex, handler, icon));
        requestExecutor.shutdown();
    }

    public final void loadCoverImage(ImageView icon, String path, int connected, int type, boolean isRecord) {
        // Skips everything unless images are enabled, the path is non-empty and connected is
        // positive. A type above 0 moves the path under "featureds/", so type 2 with "a.jpg"
        // becomes "featureds/a.jpg". Modes 0 and 1 decode through BitmapLoadTask, mode 2 uses the
        // Picasso path, and other modes load nothing.
        if (this.prefs.isImageShow() && !TextUtils.isEmpty(path) && connected > 0) {
            // The flag is set before any loading starts, so it is true once a load is attempted,
            // whether or not that load succeeds.
            this.prefs.setCanFanImg(true);
            if (type > 0) {
                path = "featureds/" + path;
            }
            try {
                if (this.imageMode == 0 || this.imageMode == 1) {
                    int viewType = 1;
                    // Type 0 gets view type 2, and every other type gets view type 1.
                    if (type == 0) {
                        viewType = 2;
                    }
                    try {
                        ExecutorService thumbnailExec = Executors.newSingleThreadExecutor();
                        Handler mainExec = new Handler(Looper.getMainLooper());
                        thumbnailExec.execute(new BitmapLoadTask(this, connected, viewType, mainExec, icon, type, path, isRecord));
                        thumbnailExec.shutdown();
                    } catch (Exception e) {
                        // Only a failure to start the executor reaches here: mode 0 falls back to
                        // ImageLoadTask and mode 1 to the Picasso path, with type passed as the
                        // position.
                        if (this.imageMode == 0) {
                            loadFallbackImage(icon, type, path);
                        } else {
                            loadImageWithFallback(connected, type, icon, path, isRecord);
                        }
                    }
                } else if (this.imageMode == 2) {
                    loadImageWithFallback(connected, type, icon, path, isRecord);
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Position 0 offers save and puzzle, with pictureUrl as the source. Any other position adds a
     * MyAnimeList entry and uses pictureUrlTwo as the source, while pictureUrl is still passed
     * along.
     */
    public final void showImageOptions(String pictureUrl, String pictureUrlTwo, String pictureTitle, int position) {
        // Holds the chosen option index, starting at 0 to match the preselected first item. The
        // same array is handed to both SelectionClickListener and DialogActionListener.
        int[] from = {0};
        AlertDialog.Builder builder = DialogFactory.createBuilder(this.context);
        CharSequence[] serversList;
        String sourceUrl;
        if (position == 0) {
            serversList = new CharSequence[]{"Guardar Imagen", "Hacer Rompecabezas"};
            sourceUrl = pictureUrl;
        } else {
            serversList = new CharSequence[]{"Guardar Imagen", "Hacer Rompecabezas", "Ver Info en MyAnimeList"};
            sourceUrl = pictureUrlTwo;
        }
        builder.setSingleChoiceItems(serversList, 0, new SelectionClickListener(from, 4));
        builder.setTitle("Elija una opción:");
        builder.setNegativeButton("Cancelar", DismissDialogListener.cancelSlot19);
        builder.setPositiveButton("Aceptar", new DialogActionListener(this, from, pictureUrl, sourceUrl, pictureTitle, 1));
        builder.show();
    }
}
