/*
 * Binds a list of EmissionItem rows into a RecyclerView, mixing content cards with banner ad rows
 * chosen only by position. The constructor reads the layout type, image mode, view mode and
 * section colors from PreferenceStore and starts a TaskRunnable thread over the same list.
 * getItemViewType picks the ad rows, onCreateViewHolder inflates one of three card layouts or the
 * ad layout, and onBindViewHolder fills text and colors, then hands images to bindImage. bindImage
 * sends each image to a background BitmapLoadTask, to Picasso, or to the ImageRequest fallback in
 * loadRecorridoIcon. Per-item flags on EmissionItem keep a row's image load and its banner setup
 * from running twice, and a failed banner turns showCards off for later cards.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.callbacks.BitmapListener;
import app.episodes.AnimeStore;
import app.image.ImageRequest;
import app.listeners.TaskRunnable;
import app.loader.ImageLoader;
import app.model.EmissionItem;
import app.ui3.EmissionFragment;

/**
 * The host must be an EmissionFragment at runtime, because clicks, ad failures and hidden cards
 * all cast it to that class.
 */
public final class EmissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final EmissionHost host;
    public final Context appContext;
    /**
     * The caller, TaskRunnable and this adapter all share this list; counts, image flags and ad
     * flags are read from it by adapter position, so its order must match the rows on screen.
     */
    public final List<EmissionItem> items;
    public final Activity activity;
    public final PreferenceStore settings;
    public final DeviceHelper cardStyler;
    public final AnimeStore colorHelper;
    public final ImageLoader picassoWrapper;
    public final AdController adController;
    /**
     * Read once from getSlotTwoValue; on each bind of an ad row whose item view type is not 1, a
     * value of 3 hides only the Unity container, and any other value hides all three ad
     * containers.
     */
    public final int displayMode;
    /**
     * Fixed for the adapter's lifetime; it picks the inflated layout (0 card_emission, 1
     * card_emission_as_list, 2 to 4 card_emission_as_square) and the ad spacing in
     * getItemViewType.
     */
    public final int layoutType;
    /**
     * Not final because each bind reloads it from settings, so a changed preference applies to the
     * next bound row; the Picasso error callback reads whatever value is current when the cache
     * miss happens.
     */
    public int imageLoadMode;
    public final int viewMode;
    /**
     * Incremented by each finished ImageRequest and passed as an argument to every later request.
     */
    public int loadCount = 0;
    /**
     * Starts true and only ever flips to false, when a banner cannot be set up; from then on every
     * content row that is bound collapses its card.
     */
    public boolean showCards;
    /**
     * -999999 is the sentinel for no custom color; binding applies a color only when it differs
     * from this value.
     */
    public int backgroundColor;
    public int textColor;

    public EmissionAdapter(EmissionHost host, Context ctx, List<EmissionItem> items, Activity activity) {
        this.loadCount = 0;
        this.backgroundColor = -999999;
        this.textColor = -999999;
        this.showCards = true;
        this.host = host;
        // Only the application context is kept for the helpers; the Activity is stored on its own
        // because setupSingleBanner takes it.
        this.appContext = ctx.getApplicationContext();
        this.items = items;
        this.activity = activity;
        this.settings = new PreferenceStore(appContext, false);
        this.cardStyler = new DeviceHelper(appContext);
        this.colorHelper = new AnimeStore(appContext);
        this.picassoWrapper = new ImageLoader(appContext);
        this.displayMode = settings.getSlotTwoValue();
        adController = new AdController(appContext);
        this.layoutType = this.settings.getFormatValue(3);
        this.imageLoadMode = this.settings.getOptimizationShow();
        this.viewMode = this.settings.getDistributionScreen();
        (new Thread(new TaskRunnable(this, items, 2))).start();
        // Section colors 2 and 4 of slot 3 become the card background and the text color; either
        // may be the -999999 sentinel, and binding then leaves the layout's own color.
        backgroundColor = settings.getSectionColor(2, 3);
        textColor = settings.getSectionColor(4, 3);
    }

    /**
     * Fallback loader: it sets the item's isRecorrido_img flag, shows the folder icon at once,
     * then asks ImageRequest (type 1, empty url) for a bitmap. If the request throws, the
     * exception is swallowed and the icon stays.
     */
    public final void loadRecorridoIcon(int position, EmissionViewHolder holder) {
        try {
            items.get(position).setRecorrido_img(true);
            holder.image.setImageResource(R.drawable.anime_folder_icon);
            (new ImageRequest(1, items.get(position), appContext, items.size(), position, loadCount, "", 1, new BitmapListener() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // Drops a result whose holder was recycled, e.g. requested for row 5 while the
                    // view now shows row 12, so no row shows another row's cover.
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
                public void onRequestDone() {
                    ++loadCount;
                }
            })).load();
        } catch (Exception ignored) {
        }

    }

    /**
     * The first attempt reads only Picasso's cache (OFFLINE). On a cache miss, mode 2 retries over
     * the network without fit(); other modes retry with fit() and CoverCallback. An empty or
     * null url leaves the image view untouched.
     */
    public final void loadImageWithPicasso(final EmissionViewHolder holder, final String url, final EmissionItem item) {
        if (!TextUtils.isEmpty(url)) {
            // Placeholder and error are both the folder icon, so a cache miss shows the icon until
            // the retry in onError completes.
            picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE)
                    .fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            if (imageLoadMode == 2) {
                                try {
                                    picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon).into(holder.image);
                                } catch (Exception ignored) {
                                }
                            } else {
                                try {
                                    // CoverCallback gets the adapter, holder and item to handle
                                    // the outcome of the network retry.
                                    picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).error(R.drawable.anime_folder_icon).fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new CoverCallback(EmissionAdapter.this, holder, item));
                                } catch (Exception ignored) {
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Order matters: a bitmap already on the item wins. Otherwise a load starts only if
     * isRecorrido_img is still false. Modes 0 and 1 go through BitmapLoadTask, mode 2 through Picasso,
     * and any other mode loads nothing. An out-of-range position is ignored.
     */
    public final void bindImage(EmissionViewHolder holder, int position) {
        try {
            // Skips a null or empty list and a position past the end; a negative position throws
            // from get and is swallowed by the outer catch.
            if (items != null && items.size() > 0 && position < items.size()) {
                EmissionItem item = items.get(position);
                String imageUrl;
                if (item.getImage() != null) {
                    Bitmap bitmap = item.getImage();
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }
                } else if (!items.get(position).isRecorrido_img()) {
                    imageUrl = item.getImgUrl();
                    if (imageLoadMode != 0 && imageLoadMode != 1) {
                        if (imageLoadMode == 2) {
                            loadImageWithPicasso(holder, imageUrl, item);
                        }
                    } else {
                        try {
                            // Each bind creates its own single-thread executor; shutdown right
                            // after execute still lets the queued BitmapLoadTask run, then the
                            // thread ends. The task gets a main-looper Handler together with the
                            // holder, position and url.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new BitmapLoadTask(this, item, handler, holder, position, imageUrl));
                            executor.shutdown();
                        } catch (Exception e) {
                            items.get(position).setRecorrido_img(false);
                            if (imageLoadMode == 0) {
                                loadRecorridoIcon(position, holder);
                            } else {
                                loadImageWithPicasso(holder, imageUrl, item);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    // Ad rows are placed at fixed intervals that depend on the layout type
    @Override
    public int getItemViewType(int position) {
        // Ads appear only when viewMode is 0. With layoutType 4 rows 0, 22, 44 and so on are ads,
        // and with 3 rows 0, 21, 42; below 3 the spacing comes from getFrequencyLimit, and layout
        // types above 4 get no ads.
        if (viewMode == 0) {

            if (layoutType == 4 && position % 22 == 0) {
                return 1;
            } else if (layoutType == 3 && position % 21 == 0) {
                return 1;
            } else if (layoutType < 3 && position % adController.getFrequencyLimit(layoutType, false) == 0) {
                return 1;
            }
        }
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int activePosition) {
        // The type is recomputed from the position, not read from the holder; it agrees with
        // onCreateViewHolder because viewMode and layoutType are final.
        int viewType = getItemViewType(activePosition);
        boolean result;
        if (viewType == 0) {
            try {
                EmissionViewHolder emissionHolder = (EmissionViewHolder) holder;
                // Once showCards is false, each content row bound afterwards hides its card and
                // asks the host to hide content again.
                if (!showCards) {
                    emissionHolder.cardView.setVisibility(View.GONE);
                    ((EmissionFragment) host).hideContent();
                }

                emissionHolder.nameText.setText(items.get(activePosition).getNombre());
                // Layout types 3 and 4 (both square) keep at least two lines for the name.
                if (layoutType >= 3) {
                    emissionHolder.nameText.setMinLines(2);
                }
                emissionHolder.typeText.setText(items.get(activePosition).getTipo());
                // Type label color, ignoring case: anime is blue, ova orange, anything else
                // purple; a null tipo throws here, and the rest of this bind is skipped by the
                // catch.
                if (items.get(activePosition).getTipo().equalsIgnoreCase("anime")) {
                    emissionHolder.typeText.setBackgroundResource(R.color.colorDodgerBlue);
                } else if (items.get(activePosition).getTipo().equalsIgnoreCase("ova")) {
                    emissionHolder.typeText.setBackgroundResource(R.color.colorOrangePeel);
                } else {
                    emissionHolder.typeText.setBackgroundResource(R.color.colorPurpleHeart);
                }
                // The visitas view shows the item's day of week.
                emissionHolder.visitsText.setText(items.get(activePosition).getDayOfWeek());
                if (backgroundColor != -999999)
                    emissionHolder.cardView.setBackgroundColor(backgroundColor);
                if (textColor != -999999) {
                    emissionHolder.nameText.setTextColor(textColor);
                    emissionHolder.visitsText.setTextColor(textColor);
                }
                imageLoadMode = settings.getOptimizationShow();
                if (settings.isImageShow()) {
                    bindImage(emissionHolder, activePosition);
                }
                // Runs on every bind, after the image step, with the current backgroundColor even
                // when it is the sentinel.
                cardStyler.setFocusHighlight(emissionHolder.itemView, emissionHolder.cardLayout, R.color.bg_chestnut, backgroundColor, R.color.white);
            } catch (Exception ignored) {
            }
        } else if (viewType == 1) {
            try {
                // isRecorrido_data makes each ad row's banner set up once, so a recycled ad row
                // does not request another. Items whose view type is 1 pass false to
                // setupSingleBanner, all others pass true.
                if (items.get(activePosition).getView_type() == 1) {
                    if (!items.get(activePosition).isRecorrido_data()) {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        result = adController.setupSingleBanner(activity, adHolder.unityAdContainer, adHolder.adView, activePosition, false, adHolder.appoContainer);
                        items.get(activePosition).setRecorrido_data(true);
                        // A failed setup hides the host's content and turns showCards off for
                        // every later content row.
                        if (!result) {
                            ((EmissionFragment) host).hideContent();
                            showCards = false;
                        }
                    }
                } else {
                    if (!items.get(activePosition).isRecorrido_data()) {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        result = adController.setupSingleBanner(activity, adHolder.unityAdContainer, adHolder.adView, activePosition, true, adHolder.appoContainer);
                        items.get(activePosition).setRecorrido_data(true);
                        if (!result) {
                            ((EmissionFragment) host).hideContent();
                            showCards = false;
                        }
                    }
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // Unlike the setup above, this visibility step runs on every bind of such a
                    // row.
                    if (displayMode == 3) {
                        adHolder.unityAdContainer.setVisibility(View.GONE);
                    } else {
                        adHolder.adView.setVisibility(View.GONE);
                        adHolder.unityAdContainer.setVisibility(View.GONE);
                        adHolder.appoContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View itemView = null;

            // Any layoutType outside 0 to 4 leaves itemView null, and the holder constructor then
            // fails in findViewById.
            switch (layoutType) {
                case 0:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_emission, parent, false);

                    break;
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_emission_as_list, parent, false);
                    break;
                case 2:
                case 3:
                case 4:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_emission_as_square, parent, false);
                    break;

                default:
                    break;
            }
            cardStyler.makeFocusable(itemView);
            return new EmissionViewHolder(itemView);
        } else {
            // Every non-zero view type gets the full-width ad layout.
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_recycler_element_full, parent, false);
            return new AdViewHolder(adView);
        }

    }


    @Override
    public int getItemCount() {
        // Counts every entry, ad positions included, so an ad row takes the slot of the item at
        // that position rather than being inserted between items.
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Inner, not static, so onClick can reach settings, items and host; the card, the outer layout
     * and the inner layout all share the same click handler.
     */
    public final class EmissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView nameText;
        public TextView typeText;
        public TextView visitsText;
        public CardView cardView;
        public LinearLayout fatherLayout;
        public RelativeLayout cardLayout;

        public EmissionViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imagen);
            nameText = itemView.findViewById(R.id.nombre);
            typeText = itemView.findViewById(R.id.tipo);
            visitsText = itemView.findViewById(R.id.visitas);
            cardView = itemView.findViewById(R.id.cv_row);
            fatherLayout = itemView.findViewById(R.id.ll_father);
            cardLayout = itemView.findViewById(R.id.rl_card);
            AdView ads = itemView.findViewById(R.id.adViewList);
            cardView.setOnClickListener(this);
            fatherLayout.setOnClickListener(this);
            cardLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAbsoluteAdapterPosition is NO_POSITION (-1) while a row is being removed or not
            // yet laid out, and such clicks are dropped. The position is saved to settings before
            // the host gets the item.
            if (getAbsoluteAdapterPosition() >= 0) {
                settings.setPrevPositionEmission(getAbsoluteAdapterPosition());
                ((EmissionFragment) host).onEmissionItemClick(items.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
            }

        }
    }

    /**
     * Static because it needs nothing from the adapter; it caches the ad containers found by id.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout unityAdContainer;
        public LinearLayout adCardLayout;
        public FrameLayout fmCardContainer;

        public RelativeLayout appoContainer;
        public AdView adView;


        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            unityAdContainer = itemView.findViewById(R.id.unityAdViewList);
            adView = itemView.findViewById(R.id.adViewList);
            adCardLayout = itemView.findViewById(R.id.ad_card_view);
            appoContainer = itemView.findViewById(R.id.appoViewList);
            fmCardContainer = itemView.findViewById(R.id.fm_card_view);
            // The app quits when the ad container is missing or its layout size was altered
            if (adCardLayout != null && fmCardContainer != null) {
                adCardLayout.setVisibility(View.VISIBLE);
                if (adCardLayout.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT || adCardLayout.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Has no methods; every use casts the host to EmissionFragment instead.
     */
    public interface EmissionHost {
    }
}
