/*
 * Binds a RecyclerView of directory entries, turning some positions into banner rows and loading
 * each entry's cover image by a strategy chosen from preferences. The constructor reads the
 * layout, image-load and banner modes from PreferenceStore and parses an optional prefix list used
 * to rebuild some image URLs. onBindViewHolder sends banner rows to AdController and regular rows
 * to text and colour binding, then to bindImage, which uses a stored bitmap, a background task, an
 * ImageRequest or Picasso. A failed banner setup clears tourReady, after which regular rows are
 * hidden. Tapping a row saves the host fragment's filters and list to preferences, then opens a
 * DetailsFragment in its place.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.listeners.DismissDialogListener;
import app.listeners.TaskRunnable;
import app.episodes.AnimeStore;
import app.image.ImageRequest;
import app.ui3.DetailsFragment;
import app.ui3.DirectoryFragment;
import app.callbacks.BitmapListener;
import app.model.DirectoryItem;
import app.loader.ImageLoader;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;

/**
 * The host passed in is cast to DirectoryFragment wherever it is used, so any other DirectoryHost
 * makes those casts throw; the throws are swallowed by the surrounding catch blocks.
 */
public final class DirectoryAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ImageLoader imageLoader;
    public final DeviceHelper viewHelper;
    public final AnimeStore searchState;
    public final PreferenceStore prefs;
    public final AdController tourBinder;
    public final Context appContext;
    public final List<DirectoryItem> items;
    public final DirectoryHost host;
    public final Activity activity;
    /**
     * Read once at construction. Value 1 selects the list-style row layout and skips the visits
     * and kind badges; 3 and 4 use fixed banner intervals in getItemViewType.
     */
    public final int layoutMode;
    /**
     * Banner rows are only produced when this is 0.
     */
    public final int tourMode;
    /**
     * Re-read from preferences on every bind. 0 and 1 load images through ImageUpdateTask, 2
     * through Picasso, and any other value loads none.
     */
    public int loadMode;
    /**
     * Entries split from preference 21. Index 0 carries the mode flag; only indices 2 and up are
     * used by bindImage, as reversed prefixes.
     */
    public String[] urlPrefixes;
    public boolean reversedUrls;
    /**
     * Counts finished ImageRequest loads; the current value is handed to each new request.
     */
    public int loadCount;
    /**
     * -999999 means no custom colour; every use compares against it before applying.
     */
    public int backgroundColor;
    public int textColor;
    /**
     * Starts true and only ever turns false, when a banner setup reports failure; after that,
     * regular rows hide their card.
     */
    public boolean tourReady;

    public DirectoryAdapter(DirectoryHost directoryHost, Context context, List<DirectoryItem> list, Activity activity) {
        this.loadCount = 0;
        this.backgroundColor = -999999;
        this.textColor = -999999;
        this.reversedUrls = false;
        this.tourReady = true;
        this.host = directoryHost;
        // Helpers below receive the application context rather than the context passed in.
        this.appContext = context.getApplicationContext();
        this.items = list;
        this.activity = activity;
        this.prefs = new PreferenceStore(this.appContext, false);
        this.tourBinder = new AdController(this.appContext);
        this.viewHelper = new DeviceHelper(this.appContext);
        this.searchState = new AnimeStore(this.appContext);
        this.imageLoader = new ImageLoader(this.appContext);
        this.layoutMode = this.prefs.getFormatValue(2);
        this.loadMode = this.prefs.getOptimizationShow();
        this.tourMode = this.prefs.getDistributionScreen();
        String prefixValue = this.prefs.getPrefValue(21);
        // Comma separated URL prefixes; the first entry carries a "mode|..." flag
        if (!TextUtils.isEmpty(prefixValue) && prefixValue.contains(",")) {
            this.urlPrefixes = prefixValue.split(",");
            // Example: "1|k,a,b" splits into three entries, the first contains "|", its parts are
            // "1" and "k", and mode 1 sets reversedUrls. Modes 0 and 3 leave it false, and a value
            // with fewer than three entries leaves urlPrefixes set but reversedUrls false.
            if (this.urlPrefixes.length >= 3 && this.urlPrefixes[0].contains("|")) {
                String[] parts = this.urlPrefixes[0].split("\\|");
                if (parts.length == 2) {
                    int mode = Integer.parseInt(parts[0]);
                    boolean reversed = mode >= 1 && mode <= 2;
                    this.reversedUrls = reversed;
                }
            }
        }
        // Runs TaskRunnable on a new thread with this adapter and the same list the adapter
        // displays.
        new Thread(new TaskRunnable(this, list, 1)).start();
        // Read after the thread is started; if a preference yields -999999, the default stays in
        // force.
        this.backgroundColor = this.prefs.getSectionColor(2, 2);
        this.textColor = this.prefs.getSectionColor(4, 2);
    }

    /**
     * Marks the item as already visited first, so a later bindImage returns early instead of
     * starting a second request for it. When fullUrl is false the request receives an empty URL.
     */
    public final void loadImage(int position, DirectoryViewHolder holder, String url, boolean fullUrl) {
        try {
            this.items.get(position).setRecorrido_img(true);
            holder.image.setImageResource(R.drawable.anime_folder_icon);
            String requestUrl = fullUrl ? url : "";
            new ImageRequest(2, this.items.get(position), this.appContext, this.items.size(), position, this.loadCount, requestUrl, 1, new BitmapListener() {

                @Override
                public final void onBitmap(Bitmap bitmap) {
                    // Holders are recycled, so a result that arrives after this holder moved to
                    // another row is dropped rather than shown in the wrong row.
                    if (holder.getAbsoluteAdapterPosition() != position) {
                        return;
                    }
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    } else {
                        holder.image.setImageResource(R.drawable.anime_folder_icon);
                    }
                }

                @Override
                public final void onRequestDone() {
                    // Incremented on completion whether or not a bitmap was produced.
                    ++DirectoryAdapter.this.loadCount;
                }
            }).load();
        } catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * An empty URL does nothing, so the holder keeps whatever image it last showed. Both attempts
     * use the folder icon as placeholder and error image.
     */
    public final void loadWithPicasso(DirectoryViewHolder holder, String url, boolean fullUrl, DirectoryItem directoryItem) {
        if (!TextUtils.isEmpty(url)) {
            // Try the offline cache first, fall back to the network on error
            this.imageLoader.picasso.load(this.imageLoader.resolveUrl(url, fullUrl)).error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE).fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new Callback(){

                @Override
                public final void onSuccess() {
                }

                @Override
                public final void onError(Exception exception) {
                    // Mode 2 retries from the network without fit() or a callback. Other modes
                    // retry with fit() and DirectoryImageLoadCallback.
                    if (DirectoryAdapter.this.loadMode == 2) {
                        try {
                            // Without a network policy Picasso may fetch from the network, unlike
                            // the first, offline-only attempt.
                            imageLoader.picasso.load(imageLoader.resolveUrl(url, fullUrl)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon).into(holder.image);
                        } catch (Exception exception2) {
                            // empty catch block
                        }
                    } else {
                        try {
                            imageLoader.picasso.load(imageLoader.resolveUrl(url, fullUrl)).error(R.drawable.anime_folder_icon).fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new DirectoryImageLoadCallback(DirectoryAdapter.this, holder, directoryItem));
                        } catch (Exception exception2) {
                            // empty catch block
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the can-fan-img flag; the isImageShow result is not used.
     */
    public final void reload() {
        this.prefs.setCanFanImg(false);
        this.prefs.isImageShow();
    }

    @SuppressLint(value={"NotifyDataSetChanged"})
    public final void clear() {
        try {
            this.prefs.setCanFanImg(false);
            this.prefs.isImageShow();
        } catch (Exception exception) {
            // empty catch block
        }
        if (this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Gets a row's image in order: a bitmap already stored on the item, otherwise nothing if the
     * item was already visited, otherwise a URL load. The bounds check makes out-of-range
     * positions a no-op, and any exception is swallowed.
     */
    public final void bindImage(int position, DirectoryViewHolder holder) {
        this.loadMode = this.prefs.getOptimizationShow();
        try {
            if (this.items != null && this.items.size() > 0 && position < this.items.size()) {
                Bitmap bitmap;
                DirectoryItem directoryItem = this.items.get(position);
                if (directoryItem.getImage() != null) {
                    bitmap = directoryItem.getImage();
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }
                } else {
                    String extra;
                    boolean bl = directoryItem.isRecorrido_img();
                    if (bl) {
                        return;
                    }
                    String url = directoryItem.getImgUrl();
                    int n2 = directoryItem.getPosExtra();
                    bl = false;
                    // Extra images are built from a reversed prefix plus the item's suffix
                    if (n2 >= 2 && this.reversedUrls) {
                        extra = directoryItem.getImgExtra();
                        if (n2 < this.urlPrefixes.length && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(this.urlPrefixes[n2])) {
                            url = new StringBuffer(this.urlPrefixes[n2]).reverse().toString() + extra;
                            bl = true;
                        }
                    }
                    n2 = this.loadMode;
                    if (n2 != 0 && n2 != 1) {
                        if (n2 == 2) {
                            this.loadWithPicasso(holder, url, bl, directoryItem);
                        }
                    } else {
                        try {
                            // A new single-thread executor per bind; shutdown still lets the
                            // queued ImageUpdateTask run, then releases the thread.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new ImageUpdateTask(this, directoryItem, handler, position, holder, url, bl));
                            executor.shutdown();
                        } catch (Exception exception) {
                            // If the task cannot be scheduled, the visited flag is reset and the
                            // image is loaded directly: ImageRequest for mode 0, Picasso for mode
                            // 1.
                            this.items.get(position).setRecorrido_img(false);
                            if (this.loadMode == 0) {
                                this.loadImage(position, holder, url, bl);
                            } else {
                                this.loadWithPicasso(holder, url, bl, directoryItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // empty catch block
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns 1 for banner rows. Position 0 is always a banner when this branch runs, since 0
        // modulo any non-zero interval is 0. Example: layoutMode 3 gives banners at 0, 21 and 42;
        // layoutMode 4 at 0, 22 and 44; values below 3 take their interval from AdController;
        // layoutMode above 4 never gives banners. Banner slots still index into items, so the list
        // must hold an entry at each of them.
        if (this.tourMode == 0) {
            if ((this.layoutMode == 4 && position % 22 == 0) || (this.layoutMode == 3 && position % 21 == 0) || this.layoutMode < 3 && position % this.tourBinder.getFrequencyLimit(this.layoutMode, false) == 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    @SuppressLint(value={"SetTextI18n"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint(value={"RecyclerView"}) int position) {
        int viewType = this.getItemViewType(position);
        if (viewType != 0) {
            if (viewType == 1) {
                try {
                    boolean bl;
                    // The isRecorrido_data flag limits setupSingleBanner to one call per item,
                    // even when the row is bound again after scrolling.
                    if (this.items.get(position).getView_type() == 1) {
                        if (!this.items.get(position).isRecorrido_data()) {
                            bl = tourBinder.setupSingleBanner(this.activity, ((ExtraElementViewHolder)viewHolder).unityAdView, ((ExtraElementViewHolder)viewHolder).adView, position, false, ((ExtraElementViewHolder)viewHolder).appoAdView);
                            this.items.get(position).setRecorrido_data(true);
                            if (!bl) {
                                ((DirectoryFragment)this.host).showBlockedState();
                                this.tourReady = false;
                            } else {
                                DirectoryFragment directoryFragment = (DirectoryFragment)this.host;
                                // After a successful setup while scrollRestored is set, the main
                                // activity's ad state and the FAB and layout margins are adjusted;
                                // the flag is then cleared, so this happens at most once per
                                // restore.
                                if (directoryFragment.scrollRestored) {
                                    MainActivity mainActivity;
                                    try {
                                        mainActivity = ((MainActivity) directoryFragment.requireActivity());
                                        mainActivity.setAdState(8);
                                        directoryFragment.layoutHelper.applyFabMargins(directoryFragment.fab, 2);
                                        directoryFragment.layoutHelper.applyLinearMargins(((DirectoryFragment)directoryFragment).antiRequestLayout, 2);
                                    } catch (Exception exception) {
                                        // empty catch block
                                    }
                                }
                                directoryFragment.scrollRestored = false;
                            }
                        }
                    } else {
                        if (!this.items.get(position).isRecorrido_data()) {
                            // For items whose view_type is not 1, setup still runs once with true,
                            // but all three banner views are hidden on every bind.
                            bl = this.tourBinder.setupSingleBanner(this.activity, ((ExtraElementViewHolder)viewHolder).unityAdView, ((ExtraElementViewHolder)viewHolder).adView, position, true, ((ExtraElementViewHolder)viewHolder).appoAdView);
                            this.items.get(position).setRecorrido_data(true);
                            if (!bl) {
                                ((DirectoryFragment)this.host).showBlockedState();
                                this.tourReady = false;
                            }
                        }
                        ((ExtraElementViewHolder)viewHolder).adView.setVisibility(View.GONE);
                        ((ExtraElementViewHolder)viewHolder).unityAdView.setVisibility(View.GONE);
                        ((ExtraElementViewHolder)viewHolder).appoAdView.setVisibility(View.GONE);
                    }
                }
                catch (Exception exception) {}
            }
        } else {
            try {
                DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder)viewHolder;
                // With tourReady false the card is hidden, yet the text below is still bound, so
                // it reappears correctly if the holder is reused.
                if (!this.tourReady) {
                    ((DirectoryViewHolder) directoryViewHolder).rowCard.setVisibility(View.GONE);
                    ((DirectoryFragment) this.host).showBlockedState();
                }
                directoryViewHolder.name.setText(this.items.get(position).getNombre());
                directoryViewHolder.typeView.setText(this.items.get(position).getTipo());
                // The type label's colour is picked case-insensitively: "anime" is blue, "ova"
                // orange and any other value purple. A null type throws here, and the catch then
                // skips the rest of the bind, image included.
                if (this.items.get(position).getTipo().equalsIgnoreCase("anime")) {
                    directoryViewHolder.typeView.setBackgroundResource(R.color.colorDodgerBlue);
                } else if (this.items.get(position).getTipo().equalsIgnoreCase("ova")) {
                    directoryViewHolder.typeView.setBackgroundResource(R.color.colorOrangePeel);
                } else {
                    directoryViewHolder.typeView.setBackgroundResource(R.color.colorPurpleHeart);
                }
                // In list layout (mode 1) the visits and kind views are left as inflated.
                // Otherwise kind 1 shows "X", any kind above 1 shows "P.C", and 0 or below hides
                // the badge while keeping its space.
                if (this.layoutMode != 1) {
                    String visits = String.valueOf(this.items.get(position).getVisitas());
                    String visitsText = this.viewHelper.formatCountString(visits);
                    directoryViewHolder.visitsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visibility_white, 0, 0, 0);
                    directoryViewHolder.visitsView.setCompoundDrawablePadding(2);
                    directoryViewHolder.visitsView.setText(visitsText);
                    if (this.items.get(position).getKind_content() > 0) {
                        if (this.items.get(position).getKind_content() == 1) {
                            directoryViewHolder.kindContent.setText("X");
                        } else {
                            directoryViewHolder.kindContent.setText("P.C");
                        }
                        directoryViewHolder.kindContent.setVisibility(View.VISIBLE);
                    } else {
                        directoryViewHolder.kindContent.setVisibility(View.INVISIBLE);
                    }
                }
                if (this.backgroundColor != -999999) {
                    directoryViewHolder.rowCard.setBackgroundColor(this.backgroundColor);
                }
                if (this.textColor != -999999) {
                    directoryViewHolder.name.setTextColor(this.textColor);
                    directoryViewHolder.visitsView.setTextColor(this.textColor);
                }
                // Images are loaded only while the image-show preference is on, with the load mode
                // refreshed just before.
                this.loadMode = this.prefs.getOptimizationShow();
                if (this.prefs.isImageShow()) {
                    this.bindImage(position, directoryViewHolder);
                }
                this.viewHelper.setFocusColors(directoryViewHolder.itemView, R.color.bg_chestnut, this.backgroundColor, R.color.white, false);
            }
            catch (Exception exception) {}
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // View type 0 gets the list or card row layout depending on layoutMode; every other type
        // gets the banner layout.
        if (viewType == 0) {
            View view;
            if (this.layoutMode == 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_directory_as_list, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_directory, viewGroup, false);
            }
            this.viewHelper.makeFocusable(view);
            return new DirectoryViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.extra_recycler_element_full, viewGroup, false);
        return new ExtraElementViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // Includes banner slots, since those occupy entries in items.
        return this.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the three banner containers plus two card views the constructor insists on.
     */
    public static final class ExtraElementViewHolder
            extends RecyclerView.ViewHolder {
        public RelativeLayout unityAdView;
        public AdView adView;
        public RelativeLayout appoAdView;
        public LinearLayout adCardView;
        public FrameLayout fmCardView;

        public ExtraElementViewHolder(View view) {
            super(view);
            this.unityAdView =  view.findViewById(R.id.unityAdViewList);
            this.adView =  view.findViewById(R.id.adViewList);
            this.appoAdView =  view.findViewById(R.id.appoViewList);
            this.adCardView =  view.findViewById(R.id.ad_card_view);
            this.fmCardView = view.findViewById(R.id.fm_card_view);
            // The app quits if the ad container layout was tampered with
            if (this.adCardView == null || this.fmCardView == null) {
                System.exit(0);
            } else {
                this.adCardView.setVisibility(View.VISIBLE);
                // -2 and -1 are the WRAP_CONTENT and MATCH_PARENT layout sizes; the process exits
                // unless the card is wrap-content high and match-parent wide.
                if (this.adCardView.getLayoutParams().height != -2 || this.adCardView.getLayoutParams().width != -1) {
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Inner class, so it reads the adapter's items and host directly; only the card view is
     * registered for clicks.
     */
    public final class DirectoryViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView image;
        public TextView name;
        public TextView kindContent;
        public TextView typeView;
        public TextView visitsView;
        public CardView rowCard;

        public DirectoryViewHolder(View view) {
            super(view);
            this.image =  view.findViewById(R.id.imagen);
            this.name = view.findViewById(R.id.nombre);
            this.kindContent = view.findViewById(R.id.kind_content);
            this.typeView = view.findViewById(R.id.tipo);
            this.visitsView = view.findViewById(R.id.visitas);
            this.rowCard =  view.findViewById(R.id.cv_row);
            this.rowCard.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Acts only for the card, a holder still in the adapter (position 0 or more) and an
            // item whose id is positive; other clicks do nothing.
            if (view.getId() == R.id.cv_row && this.getAbsoluteAdapterPosition() >= 0 && items.get(this.getAbsoluteAdapterPosition()).getId() > 0) {
                DirectoryItem directoryItem = items.get(this.getAbsoluteAdapterPosition());
                int position = this.getAbsoluteAdapterPosition();
                int size = items.size();
                DirectoryFragment directoryFragment = (DirectoryFragment) host;
                if (directoryItem.getKind_content() == 1) {
                    // Content withdrawn from the store only shows a notice
                    AlertDialog.Builder builder = DialogFactory.createDialogBuilder(directoryFragment.getActivity());
                    builder.setPositiveButton(R.string.ok, DismissDialogListener.INSTANCE);
                    builder.setTitle(R.string.warning);
                    builder.setMessage("Este contenido fue removido del acceso al p\u00fablico por Tienda (PlayStore), no por voluntad propia.");
                    builder.create().show();
                } else {
                    AnalyticsTracker.track();
                    // Builds {"success":1,"response":[...]} from the fragment's loaded items; a
                    // JSONException only prints its trace and leaves that key out.
                    JSONObject object = new JSONObject();
                    ArrayList<JSONObject> loadedItems = directoryFragment.loadedItems;
                    try {
                        object.put("success", 1);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    try {
                        object.put("response", new JSONArray(loadedItems));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // Save the current filters and list so the directory can be restored later
                    PreferenceStore fragmentPrefs = directoryFragment.prefs;
                    int latinoIndex = directoryFragment.isLatino ? 1 : 0;
                    int order = directoryFragment.orderByIndex;
                    String genre = directoryFragment.genreValue;
                    String notGenre = directoryFragment.notGenreValue;
                    String season = directoryFragment.seasonValue;
                    String year = directoryFragment.yearValue;
                    String type = directoryFragment.typeValue;
                    String status = directoryFragment.statusValue;
                    String search = directoryFragment.searchValue;
                    int letter = directoryFragment.letterIndex;
                    int studio = directoryFragment.studioIndex;
                    String duration = directoryFragment.durationValue;
                    String language = directoryFragment.languageValue;
                    String lastDirectory = String.valueOf(object);
                    fragmentPrefs.ensurePrefs();
                    SharedPreferences.Editor editor = fragmentPrefs.myNeoPrefs.edit();
                    editor.putInt("prev_lettern", letter);
                    editor.putInt("prev_studion", studio);
                    editor.putInt("prev_ordern", order);
                    editor.putString("prev_genren", genre);
                    editor.putString("prev_not_genren", notGenre);
                    editor.putString("prev_seasonn", season);
                    editor.putString("prev_yearn", year);
                    editor.putString("prev_typen", type);
                    editor.putString("prev_statusn", status);
                    editor.putString("prev_durationn", duration);
                    editor.putString("prev_languagen", language);
                    editor.putString("prev_searchn", search);
                    // Sets to 1 the directory key chosen by isLatino: index 1 when true, 0 when
                    // false.
                    editor.putInt(PreferenceStore.directoryKeys[latinoIndex], 1);
                    // prev_offset is the list size at click time and prev_position the clicked
                    // row, both counting banner slots.
                    editor.putInt("prev_offset", size);
                    editor.putInt("prev_position", position);
                    editor.putString("last_directoryn", lastDirectory);
                    editor.apply();
                    directoryFragment.prefs.setLastId(directoryItem.getId());
                    directoryFragment.prefs.setPage(97);
                    directoryFragment.prefs.setWasLatDir(directoryFragment.isLatino);
                    directoryFragment.prefs.setDetailType(1);
                    directoryFragment.prefs.setPrevOrigin(-1);
                    // Replaces the content frame without adding to the back stack, so the prefs
                    // written above are what the directory can later be rebuilt from.
                    Fragment fragment = new DetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", directoryItem.getId());
                    bundle.putBoolean("isLatino", directoryFragment.isLatino);
                    fragment.setArguments(bundle);
                    FragmentManager supportFragmentManager = directoryFragment.requireActivity().getSupportFragmentManager();
                    supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
            }
        }
    }

    /**
     * Empty type; the adapter casts it to DirectoryFragment for everything it needs.
     */
    public interface DirectoryHost {
    }
}
