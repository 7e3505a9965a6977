/*
 * Feeds a RecyclerView with a list of anime entries plus one tip or notice card and, in one ad
 * mode, periodic banner rows, all counted from the same item list. The constructor reads several
 * preference stores once to pick the tip text, the row layout style, the banner and card modes,
 * the image-loading mode and the custom colors. getItemViewType turns each position into one of
 * three view types, and onCreateViewHolder and onBindViewHolder dispatch on that type to three
 * holder classes. Entry rows are filled by bindItem, bindDate and bindImage in that order. Clicks
 * in the holders call back into the listener, used as a RecentsFragment, or into toggle methods
 * that change the entry in place, persist it on a new thread and restyle the affected buttons.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.views.JustifyTextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.episodes.AnimeStore;
import app.model.AnimeEntry;
import app.image.ImageRequest;
import app.ui3.LinkClickListener;
import app.ui3.RecentsFragment;
import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.dialog.DialogHelper;
import app.loader.ImageLoader;
import app.callbacks.BitmapListener;
import setup.AppSetup;
import search.SearchSuggestions;

/**
 * Colors use -999999 as the "not configured" marker; each bind method compares against that value
 * before overriding the layout's own colors, so a real color equal to it would be ignored.
 */
@SuppressWarnings({"FieldCanBeLocal", "Convert2Diamond"})
public final class RecentAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The adapter casts this listener to RecentsFragment at every use, so any other implementation
    // makes those calls throw ClassCastException, and several of them sit inside blocks that
    // swallow exceptions.
    public interface RecentListener {
    }

    // Datos necesarios
    public final Context context;

    // Needed by banner setup and as the base context of the television popup menu.
    public final Activity activity;

    // Source of layout, image, color and direct-play preferences, and of the saved scroll position
    // that is written before an entry is opened.
    public final PreferenceStore settings;

    // Applies focusability and focus colors to inflated rows, formats view counts and tells
    // whether the device is a television.
    public final DeviceHelper styler;

    public final AnimeStore helper;

    // Indexed directly by adapter position for every view type, and getItemCount returns its size,
    // so the tip and banner rows are counted among these entries.
    public List<AnimeEntry> items;

    public final RecentListener listener;

    // Sets up banner rows and supplies the banner frequency used by getItemViewType.
    public final AdController recorridoLoader;

    // Holds the Picasso instance and resolves image URLs, including the alternate-host form.
    public final ImageLoader imageLoader;

    // Built by loadColors only when tintColor is configured; applyStyle applies it to icons, and
    // the bind methods call that only under the same condition.
    public PorterDuffColorFilter colorFilter;

    // Imágenes cargadas
    public int loadedCount = 0;

    // Card background color; loadColors overwrites the initial marker in the constructor, and it
    // stays at -999999 only when no custom color is stored.
    public int backgroundColor = -999999;

    // Text color applied to names, episodes, counts, dates and tip text when configured.
    public int textColor = -999999;

    // Icon and divider color; also the source of colorFilter.
    public int tintColor = -999999;

    // Tips/aviso
    public final ArrayList<String> tips;

    // Taken from tip slot 4 in the constructor and cleared when the user removes the tip card,
    // after which bindTip keeps the card hidden.
    public boolean showTip;

    // Tip frequency mode read back from tip slot 3; mode 3 changes when a notice counts as read.
    public final int tipMode;

    // Reproducción directa
    public final String directPlayFlag;

    // Layout para recents, banners y view style recents
    public final int adMode;

    // Banner card variant; 3 hides only the adLayout container on non-type-1 banner rows, any
    // other value hides all three banner containers.
    public final int cardMode;

    // Row style 0 to 4: chooses the entry layout, the banner spacing and how names, episodes,
    // counts and dates are shown.
    public final int viewStyle;

    // Contadores y banderas
    public boolean dataOk = true;

    // True only in image mode 2 when preference 21 holds a valid alternate-host list, which
    // bindImage requires before it builds an alternate URL.
    public boolean hasExtraImages = false;

    // Modo de imágenes
    public int imageMode;

    // Urls alternas de imágenes
    public String[] extraImages;


    // Order matters: helpers are created first, then the tip slots are chosen (this writes several
    // preference keys), then the layout and image modes are read, and loadColors runs last because
    // the color fields feed every later bind.
    public RecentAdapter(RecentListener listener,
                         Context context, List<AnimeEntry> items,
                         Activity activity) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.settings = new PreferenceStore(context, false);
        this.styler = new DeviceHelper(context);
        this.helper = new AnimeStore(context);
        this.imageLoader = new ImageLoader(context);

        // Banners, tips etc.
        this.recorridoLoader = new AdController(context);
        AppSetup appSetup = new AppSetup();

        // Inicializo tip o no, el layout y obtener modo de imagenes
        this.tips = new ArrayList<>();
        PreferenceStore2 prefs_h = new PreferenceStore2();
        // Six slots that later code reads by index: 0 title, 1 body, 2 kind ("help", "tip" or
        // "advice"), 3 tip mode as text, 4 "1" to show the card or "0" to hide it, 5 an optional
        // link; these defaults survive when no branch below overwrites them.
        tips.add("Tip del Día");
        tips.add(context.getString(R.string.about_update_message));
        tips.add("advice");
        tips.add("0");
        tips.add("1");
        tips.add("");
        SharedPreferences sharedPref_h = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as text and parsed here, so a non-numeric value throws out of
        // the constructor; a missing value means mode 0.
        int tipMode_h = Integer.parseInt(sharedPref_h.getString(context.getString(R.string.key_recents_tip), "0"));
        // Días entre tips según el modo
        int days_h;
        // Mode 1 waits one day between tips and mode 2 waits seven days; any other mode gets 0,
        // and for mode 0 the period check is skipped entirely.
        switch (tipMode_h) {
            case 1: days_h = 1; break;
            case 2: days_h = 7; break;
            default: days_h = 0; break;
        }

        String link_h = "";
        boolean dateCheck_h;
        // The tip stays hidden only when the mode is not 0, the stored time for slot 7 is not 1,
        // and the period check says days_h days have not yet passed; otherwise the stored time is
        // restarted and the card is due, so mode 0 is due on every construction.
        if (tipMode_h != 0
                && prefs_h.getTimeUpdate(context, 7) != 1
                && appSetup.isWithinPeriod(prefs_h.getTimeUpdate(context, 7), days_h, "dias"))
            dateCheck_h = false;
        else {
            prefs_h.setUpdateTime(context, 7);
            dateCheck_h = true;
        }
        // Mode 3 is always due, after the timer branch has already run.
        if (tipMode_h == 3) {
            dateCheck_h = true;
        }
        // The rotating tips are used when the card is not due, when the stored notice was already
        // read, or when no notice is stored; only a due, unread, non-empty notice goes to the JSON
        // branch below.
        if (!dateCheck_h || context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("read_advice", false)
                || TextUtils.isEmpty(context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("advice", "")))
        {
            // In mode 3 a notice that was already read hides the card, and a missing notice leaves
            // the default slots in place with kind "advice".
            if (tipMode_h == 3 && context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("read_advice", false)) {
                dateCheck_h = false;
            }
            else {
                // Inicializa tip normal
                if (tipMode_h < 3) {
                    new PreferenceStore2();
                    // The stored list separates entries with ",," and each entry is "title--body";
                    // when it is empty the built-in list below is used instead.
                    String r_tips = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("tip_br", "");
                    String[] tip_h = null;
                    if (!TextUtils.isEmpty(r_tips)) {
                        tip_h = r_tips.split(",,");
                    } else {
                        tip_h = new String[]{
                                "Ayuda--Si gusta puede apoyarnos compartiendo la app así como leer el apartado de preguntas frecuentes ubicado en icono de ayuda del menú lateral izquierdo.",
                                "¿Sabías qué..?--Naruto Shippuden en doblaje latino solamente llego hasta el 112 y ninguna productora se interesó en continuarlo.",
                                "Cambia el diseño--Desde el icono de pincel puedes cambiar formas y colores para cada sección",
                                "Audio Latino--En Directorio filtrando por género encontrarás Latino y Castellano",
                                "Guarda tu información--Si inicia sesión y acepta la sincronización podrá mantener tus Favoritos y más respaldados.",
                                "Cambio de calidad--F3, Frive te permitirán el cambio.",
                                "Los Top o Mejores--Si vas a Directorio y filtrar por Orden -> Mejor Calificado o Más Visito podrás hacer tus tops, recuerda que también lo puedes combinar con otros filtros como año, temporada, género, etc.",
                                "Categorías--Están en el apartado de Directorio debajo del botón de Ocultar Filtros verá una etiqueta que dice Género",
                                "Notificaciones--En la sección Mis Notificaciones podrá ver las notificaciones generales que llegan a la app así como las que recibe por episodios de anime Favorito.",
                                "¿No llegan notificaciones de Favoritos?--Intentar re-instalar actualizaciones de google play services luego reiniciar dispositivo posteriormente volver a marcar el favorito del cual desea ser notificado.",
                                "¿Cuándo sale x película?--Es necesario para la comunidad tener el dvd el cual tarda aproximadamente hasta 6 meses o más en salir.",
                                "¿Problemas con descargas?--Revisar no tener activado modo ahorrador de batería o limitador pues este puede bloquear descargas, en caso de usar con advanced downloader manager verificar aceptar permisos de almacenamiento en esa app. Otro caso pudiera ser el proveedor seleccionado , lo que puede hacer es intentar otro como F0 mega, F1S-BIN ,etc.",
                                "Transmitir a T.V--Dentro de los proveedores una vez detectado el enlace o reproduciendo vídeo saldrá el icono de una televisión , este le pedirá instalar una app externa que hará toda la magia para ver en tv dlna, xbox one, roku y otros.",
                                "Series Prohibidas--Algunas series no pueden estar en el cátalogo informativo ya sea por normas de la tienda o requisiciones de esta u otras entidades.",
                                "¿La app se cierra inmeditamente?--Pruebe cambiando el Tipo de Optimizado (imagen) desde configuraciones (icono engrane del menú lateral izquierdo).",
                                "¿Sabías qué (comentarios)...?--Puede comentar tanto por serie como episodio, en el icono que parece un mensaje de conversación.",
                                "¿Problemas con vídeo?--=== Recomendaciones ===\n" +
                                        "Puede hacer alguna de las siguientes operaciones:\n\n" +
                                        "Revisar tener la app en versión 1.1.6.5 o superior\n" +
                                        "Usar los dns de Google (son mejores para vídeos)\n" +
                                        "Usar app de vídeo externa por medio del icono de play morado de la parte superior.\n" +
                                        "Intentar con otro proveedor de vídeo como F1S-BIN,FJK,F0 (mega) etc.\n" +
                                        "Bajar la calidad al vídeo ya sea 480,360 o 144p (Leer pregunta #2 del apartado de preguntas frecuentes)\n" +
                                        "Actualizar la app Chrome así como también borrar temporales de la misma y reiniciar el teléfono.\n" +
                                        "Variar entre el reproductor nativo, el del proveedor y con app externa.\n" +
                                        "Borrar temporales de su dispositivo android y borrar cache de la app.\n" +
                                        "Revisar que su dispositivo no esté en modo limitador (ahorro de batería) o que tenga suficiente batería ya que ciertos dispositivos android a veces limita los vídeos cuando se presentan esas condiciones.\n" +
                                        "Si el problema persiste revise su conexión a red que no hayan usuarios haciendo operaciones que afecten la visualización de vídeos como son múltiples descargas o pesadas, servicios de streaming alto,etc.\n\n" +
                                        "Recuerde que hay un icono de banderita para informarnos si un proveedor marca algún mensaje de no existente o similar.\n\n" +
                                        "Nota: En caso de que le salga un T1 en vez de F1S-BIN, F3, etc favor de contactar directamente al mail soporte@ayuda.example para darle seguimiento, por tienda no es posible dar un seguimiento correcto.",
                                "Fechas de próximos episodios--Estás son aproximadas, normalmente se basa en que sale 1 vez por semana en Japón pero por factores externos como ciclones, virus, programas especiales pueden retrasar o cambiar su fecha."};
                    }

                    // Only entries that split into exactly two parts are kept and packed at the
                    // front: "A--B" is kept, "A--B--C" is dropped, and pos counts the kept ones;
                    // if none parse, both arrays hold only nulls and the title and body slots
                    // become null.
                    String[] t_array = new String[tip_h.length];
                    String[] n_array = new String[tip_h.length];
                    int pos = 0;
                    for (int i = 0; i < tip_h.length; i++) {
                        String[] ln = tip_h[i].split("--");
                        if (ln.length == 2) {
                            t_array[pos] = ln[1];
                            n_array[pos] = ln[0];
                            pos++;
                        }
                    }
                    new Random();
                    // A last_read_tip of -1 (unset or reset) starts the rotation at index 0;
                    // otherwise the index comes from SearchSuggestions.nextIndex over
                    // the packed entry count. Index 0 is the help entry, and it is replaced by 1 when
                    // mon_dialog is true.
                    int rn = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getInt("last_read_tip", -1);
                    rn = (rn >= 0) ? SearchSuggestions.nextIndex(Math.max(pos, 1), rn) : 0;
                    if (rn == 0 && context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("mon_dialog", false)) {
                        rn = 1;
                    }
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                    // times_tip starts at 1 and gains one per construction; once it reaches twice
                    // the raw entry count (for 10 entries, at 20) it resets to 0, the rotation
                    // restarts from index 0 next time, and read_advice is cleared so a stored
                    // notice can be shown again.
                    int times_tip = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getInt("times_tip", 1);
                    times_tip++;
                    int lastRead = rn;
                    if (times_tip >= (tip_h.length * 2)) {
                        SharedPreferences.Editor editor_tip = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                        editor_tip.putBoolean("read_advice", false);
                        editor_tip.apply();
                        times_tip = 0;
                        lastRead = -1;
                    }
                    editor.putInt("last_read_tip", lastRead);
                    editor.putInt("times_tip", times_tip);
                    editor.apply();
                    // The chosen index fills the title and body slots; index 0 is labelled "help"
                    // and every other index "tip".
                    tips.set(0, n_array[rn]);
                    tips.set(1, t_array[rn]);
                    if (rn == 0) tips.set(2, "help");
                    else tips.set(2, "tip");
                }
            }
        }
        else {
            // Tip especial por url/aviso específico
            String tip_aviso = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("advice", "");
            if (!TextUtils.isEmpty(tip_aviso)) {
                try {
                    // The notice is a JSON object whose "aviso" value is itself parsed as an
                    // object holding title, body and an optional url; a url that is empty or the
                    // text "null" is ignored, and a parse error leaves whichever slots were
                    // already set.
                    JSONObject mJsonObject = new JSONObject(tip_aviso);
                    JSONObject notice = new JSONObject(mJsonObject.get("aviso").toString());
                    tips.set(0, notice.getString("title"));
                    tips.set(1, notice.getString("body"));
                    tips.set(2, "advice");
                    if(notice.has("url") && !TextUtils.isEmpty(notice.getString("url")) && !notice.getString("url").equals("null")) {
                        link_h = notice.getString("url");
                    }
                    // Outside mode 3 showing the notice marks it read at once, so the next
                    // construction falls back to rotating tips; in mode 3 it is marked read only
                    // when the user removes the card.
                    if(tipMode_h != 3) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("read_advice", true);
                        editor.apply();
                    }
                }
                catch(JSONException ignored){}
            }
        }
        // Slots 3 to 5 are written last, and showTip and tipMode are read back from them rather
        // than from the local variables.
        tips.set(3, String.valueOf(tipMode_h));
        if(dateCheck_h) tips.set(4, "1");
        else tips.set(4, "0");
        tips.set(5, link_h);
        this.showTip = tips.get(4).equals("1");
        this.tipMode = Integer.parseInt(tips.get(3));

        // Puede reproducir directo?
        this.directPlayFlag = settings.getStoredFlag();

        // Cargo valor de banner de recorrido
        this.adMode = settings.getDistributionScreen();

        // Tipo de tarjeta para banners
        this.cardMode = settings.getSlotTwoValue();

        // Que tipo de vista en recents
        this.viewStyle = settings.getFormatValue(1);

        // Imagen a cargar
        imageMode = settings.getOptimizationShow();
        // In image mode 2, preference 21 must be a comma list of at least three parts whose first
        // part is "n|x" with n equal to 1 or 2, for example "1|x" followed by hosts; later parts
        // are indexed by an entry's posExtra, and a non-numeric n throws NumberFormatException out
        // of the constructor.
        if (imageMode == 2) {
            String extra_url = settings.getPrefValue(21);
            if (!TextUtils.isEmpty(extra_url) && extra_url.contains(",")) {
                extraImages = extra_url.split(",");
                if (extraImages.length >= 3 && extraImages[0].contains("|")) {
                    String[] pair = extraImages[0].split("\\|");
                    if (pair.length == 2) {
                        int mn = Integer.parseInt(pair[0]);
                        if (mn >= 1 && mn <= 2) hasExtraImages = true;
                    }
                }
            }
        }

        String read_f = settings.getPrefValue(6);
        if(!TextUtils.isEmpty(read_f) && read_f.equals("1"))
            Objects.requireNonNull(recorridoLoader);

        // Colores personalizados
        loadColors();
    }

    // Type 0 inflates the entry layout for the current viewStyle, type 2 the tip card, and type 1
    // or any other value the banner layout.
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // base de view holder y layout a inflar
        RecyclerView.ViewHolder holderView = null;

        // Layout para cada tipo
        View layoutView;
        switch (viewType) {
            case 0:
                layoutView = getLayoutView(parent);
                holderView = new RecentViewHolder(layoutView);
                break;
            case 1:
            case 2:
            default:
                switch (viewType) {
                    case 2:
                        layoutView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_list_tips, parent, false);
                        break;
                    case 1:
                    default:
                        layoutView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.extra_recycler_element_full, parent, false);
                        break;
                }

                // Tip and banner rows get focus handling here; entry rows get it inside
                // getLayoutView.
                styler.makeFocusable(layoutView);
                holderView = (viewType == 2) ? new TipViewHolder(layoutView)
                        : new AdViewHolder(layoutView);
                break;
        }

        return holderView;
    }

    // Placement rule: the tip sits at position 1 when adMode is 0 and at position 0 otherwise;
    // banners appear only when adMode is 0, at positions where position minus one (position 0
    // stays 0) is a multiple of 21 for style 3, 22 for style 4, or the controller's frequency for
    // styles below 3. For example, with adMode 0 and style 3, position 0 is a banner, 1 the tip, 2
    // to 21 entries and 22 a banner.
    @Override
    public final int getItemViewType(int position) {
        int newPos = (position > 0) ? position - 1 : position;
        return (position == 1 && adMode == 0)
                || (position == 0 && adMode != 0) ? 2
                : (adMode == 0
                    && ((viewStyle == 3 && newPos % 21 == 0)
                        || (viewStyle == 4 && newPos % 22 == 0)
                        || (viewStyle < 3 && newPos % recorridoLoader.getFrequencyLimit(viewStyle, false) == 0)))
                ? 1 : 0;
    }

    // Each case casts the holder to the class created for the same view type and swallows every
    // exception, so a failed bind leaves the recycled row showing whatever it held before.
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // Lista Recientes o ads/tip dentro de las mismas
        switch (getItemViewType(position)) {
            case 1:
                // Carga Banner manual solamente una vez
                try {
                    // The recorrido_data flag lives on the list entry, not on the holder, so each
                    // banner entry is set up once even when its row is recycled and rebound.
                    if (items.get(position).getView_type() == 1) {
                        if (!items.get(position).isRecorrido_data()) {
                            AdViewHolder viewHolder = (AdViewHolder) holder;
                            // A failed banner setup notifies the fragment and clears dataOk, which
                            // makes bindItem hide entry cards and bindTip notify the fragment on
                            // later binds.
                            boolean dataOk_h = recorridoLoader.setupSingleBanner(activity,
                                    viewHolder.adLayout, viewHolder.adView, position, false,
                                    viewHolder.appoLayout);
                            items.get(position).setRecorrido_data(true);
                            if (!dataOk_h) {
                                ((RecentsFragment) listener).hideContentOnce();
                                dataOk = false;
                            }
                            styler.setFocusColors(viewHolder.adCardLayout,
                                    R.color.bg_chestnut, backgroundColor,
                                    R.color.colorPeriwinkleGray, false);
                        }
                    }
                    else {
                        // Entries whose view type is not 1 pass true instead of false to the setup
                        // and have their containers hidden according to cardMode on every bind,
                        // not just the first.
                        AdViewHolder viewHolder = (AdViewHolder) holder;
                        if (!items.get(position).isRecorrido_data()) {
                            boolean dataOk_h = recorridoLoader.setupSingleBanner(activity,
                                    viewHolder.adLayout, viewHolder.adView, position, true,
                                    viewHolder.appoLayout);
                            items.get(position).setRecorrido_data(true);
                            if (!dataOk_h) {
                                ((RecentsFragment) listener).hideContentOnce();
                                dataOk = false;
                            }
                        }
                        // Layout específico
                        if (cardMode == 3) (viewHolder).adLayout.setVisibility(View.GONE);
                        else {
                            (viewHolder).adView.setVisibility(View.GONE);
                            (viewHolder).adLayout.setVisibility(View.GONE);
                            (viewHolder).appoLayout.setVisibility(View.GONE);
                        }
                        styler.setFocusColors(viewHolder.adCardLayout,
                                R.color.bg_chestnut, backgroundColor,
                                R.color.colorPeriwinkleGray, false);
                    }
                }
                catch (Exception ignored) {}
                break;
            case 2:
                // Tip
                try {
                    // Focus colors are applied after bindTip so they use the background color it
                    // may have just set.
                    bindTip((TipViewHolder) holder);
                    styler.setFocusColors(((TipViewHolder) holder).itemView,
                            R.color.bg_chestnut, backgroundColor,
                            R.color.colorPeriwinkleGray, false);
                }
                catch (Exception ignored){}
                break;
            case 0:
                // Items
                try {
                    // Text, date and image are bound in this order; an exception in any of them
                    // skips the remaining steps for that row.
                    bindItem(position, (RecentViewHolder) holder);
                    bindDate(position, (RecentViewHolder) holder);
                    bindImage(position, (RecentViewHolder) holder);
                    styler.setFocusColors(((RecentViewHolder) holder).itemView,
                            R.color.bg_chestnut, backgroundColor,
                            R.color.colorPeriwinkleGray, false);
                }
                catch (Exception ignored) {}
                break;
        }
    }

    // The tip and banner rows are entries of the same list, so this is the total row count, not
    // the number of anime shown.
    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /* Startup methods  */

    private View getLayoutView(ViewGroup parent) {
        // Styles 3 and 4 share the multi-square layout; an unknown style yields null, which is
        // passed on to makeFocusable and the holder as is.
        final View layoutView;
        switch (viewStyle) {
            case 4:
            case 3:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_recent_as_squares, parent, false);
                break;
            case 2:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_recent_as_square, parent, false);
                break;
            case 1:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_recent_as_list, parent, false);
                break;
            case 0:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_recent, parent, false);
                break;
            default:
                layoutView = null;
                break;
        }

        styler.makeFocusable(layoutView);
        return layoutView;
    }

    /* RecentViewHolder */

    public final class RecentViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
                       View.OnLongClickListener {

        /**
         * Layout variants do not all contain every id, so any of these may be null; only
         * setClickListeners and applyStyle check for that.
         */
        public TextView nameView;

        public ImageView thumbView;

        public TextView favoriteTextView;

        public ImageView favoriteIcon;

        public TextView seenTextView;

        public ImageView seenIcon;

        public ImageView listIcon;

        public ImageView directPlayIcon;

        public GridLayout seenGrid;

        public CardView cardView;

        public TextView episodeView;

        public TextView episodeLegendView;

        public TextView seensView;

        public TextView seensLegendView;

        public TextView kindView;

        public TextView dateView;

        public View divider;

        public RelativeLayout optionsLayout;

        public RecentViewHolder(View itemView) {
            super(itemView);

            this.divider = itemView.findViewById(R.id.division_line);
            this.thumbView = itemView.findViewById(R.id.iv_thumb);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.dateView = itemView.findViewById(R.id.tv_date);
            this.favoriteTextView = itemView.findViewById(R.id.tv_favorite);
            this.favoriteIcon = itemView.findViewById(R.id.iv_favorite);
            this.episodeView = itemView.findViewById(R.id.tv_episode);
            this.episodeLegendView = itemView.findViewById(R.id.tv_episode_legend);
            this.kindView = itemView.findViewById(R.id.kind_content);
            this.seensView = itemView.findViewById(R.id.tv_seens);
            this.seensLegendView = itemView.findViewById(R.id.tv_seens_legend);
            this.dateView = itemView.findViewById(R.id.tv_date);
            this.directPlayIcon = itemView.findViewById(R.id.iv_direct_play);
            this.cardView = itemView.findViewById(R.id.cv_row);
            this.seenTextView = itemView.findViewById(R.id.tv_seen);
            this.seenIcon = itemView.findViewById(R.id.iv_seen);
            this.listIcon = itemView.findViewById(R.id.iv_list);
            this.seenGrid = itemView.findViewById(R.id.gl_seen);
            this.optionsLayout = itemView.findViewById(R.id.rl_options);

            // A tap anywhere on the row opens the entry and a long press goes to onLongClick; the
            // buttons below get their own handling through the same onClick.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            this.setClickListeners(favoriteTextView);
            this.setClickListeners(favoriteIcon);
            this.setClickListeners(seenTextView);
            this.setClickListeners(seenIcon);
            this.setClickListeners(listIcon);
            this.setClickListeners(directPlayIcon);
        }

        /**
         * Skips views that the current layout variant does not contain.
         */
        public final void setClickListeners(View view) {
            if(null != view)
                view.setOnClickListener(this);
        }

        /**
         * getAbsoluteAdapterPosition returns a negative value while the row is detached or its
         * position is pending, and entries with an id of 0 or less ignore clicks, so tip and
         * banner entries never open anything here.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public final void onClick(View view) {
            // Solo posiciones válidas
            if(getAbsoluteAdapterPosition() >= 0
                    && items.get(getAbsoluteAdapterPosition()).getId() > 0) {
                int position = getAbsoluteAdapterPosition();

                // Open modes passed to the fragment: the play icon uses 1 when direct play is on
                // and 3 otherwise, the list icon always 3, and a tap on the row 2 or 3 by the same
                // flag; the position is saved first so the list can return to it.
                switch (view.getId()) {
                    case R.id.tv_favorite:
                    case R.id.iv_favorite:
                        AnimeEntry anime = items.get(position);
                        toggleFavorite(anime, position, this);
                        break;
                    case R.id.tv_seen:
                    case R.id.iv_seen:
                        anime = items.get(position);
                        toggleSeen(anime, position, this);
                        break;
                    case R.id.rl_options: break;
                    case R.id.iv_direct_play:
                        try {
                            settings.setPrevPositionRecent(position);
                            if(directPlayFlag.equals("1")) {
                                ((RecentsFragment) listener).openItem(items.get(position), 1);
                            }
                            else {
                                ((RecentsFragment) listener).openItem(items.get(position), 3);
                            }
                        }
                        catch (Exception ignored) {}
                        break;
                    case R.id.iv_list:
                        settings.setPrevPositionRecent(position);
                        ((RecentsFragment) listener).openItem(items.get(position), 3);
                        break;
                    default:
                        try {
                            settings.setPrevPositionRecent(position);
                            if(directPlayFlag.equals("1")) {
                                ((RecentsFragment) listener).openItem(items.get(position), 2);
                            }
                            else {
                                ((RecentsFragment) listener).openItem(items.get(position), 3);
                            }
                        }
                        catch (Exception ignored) {}
                        break;
                }
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            // Only television devices get the popup; elsewhere a long press opens the entry like
            // the list icon. The method always returns true, consuming the event.
            if (getAbsoluteAdapterPosition() >= 0) {
                int position = getAbsoluteAdapterPosition();
                if (styler.isTelevision()) {
                    // The menu listener receives the adapter, entry, position and this holder so
                    // the chosen action can update the row.
                    AnimeEntry mAnime = items.get(position);
                    //Creating the instance of PopupMenu
                    PopupMenu popupMenu;
                    // Dark themes wrap the activity in the custom popup style; if that fails the
                    // menu falls back to the activity's own theme.
                    try {
                        if(settings.isThemeDark()) {
                            ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.CustomPopupTheme);
                            popupMenu = new PopupMenu(wrapper, view);
                        }
                        else {
                            popupMenu = new PopupMenu(activity, view);
                        }
                    }
                    catch (Exception ex) {
                        popupMenu = new PopupMenu(activity, view);
                    }
                    //Inflating the Popup using xml file
                    popupMenu.setOnMenuItemClickListener(new MenuItemActionListener(
                            RecentAdapter.this, mAnime, position, this));
                    popupMenu.inflate(R.menu.menu_more_recent);
                    // Labels and icons switch to the "remove" forms when the entry is already a
                    // favorite or already seen.
                    if (mAnime.getFavorite()) {
                        popupMenu.getMenu().findItem(R.id.op_favorite).setTitle(R.string.option_remove_to_favorites);
                        popupMenu.getMenu().findItem(R.id.op_favorite).setIcon(R.drawable.ic_favorite);
                    }
                    if (mAnime.getSeen()) {
                        popupMenu.getMenu().findItem(R.id.op_seen).setTitle(R.string.option_remove_as_seen);
                        popupMenu.getMenu().findItem(R.id.op_seen).setIcon(R.drawable.ic_visibility);
                    }
                    // Tint icon
                    if(settings.isThemeDark()) {
                        popupMenu.getMenu().findItem(R.id.op_details)
                                .getIcon().setColorFilter(context.getResources()
                                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        popupMenu.getMenu().findItem(R.id.op_favorite)
                                .getIcon().setColorFilter(context.getResources()
                                        .getColor(R.color.bg_chestnut), PorterDuff.Mode.SRC_ATOP);
                        popupMenu.getMenu().findItem(R.id.op_seen)
                                .getIcon().setColorFilter(context.getResources()
                                        .getColor(R.color.bg_chestnut), PorterDuff.Mode.SRC_ATOP);
                    }

                    // Desplegar iconos por reflexión
                    try {
                        // Finds the private field "mPopup" on the menu and calls
                        // setForceShowIcon(true) on its helper so icons appear beside the item
                        // titles; any failure is printed and the menu is shown without forced
                        // icons.
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(Objects.requireNonNull(menuPopupHelper).getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                    }

                    popupMenu.show();
                } else {
                    openItem(position, this);
                }
            }

            return true;
        }
    }

    /* TipViewHolder */
    public final class TipViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleView;

        public JustifyTextView descriptionView;

        public CardView cardView;

        public RelativeLayout container;

        public ImageView bellIcon;

        public ImageView removeIcon;

        /**
         * Both the card container and the remove icon route to onClick, and the view id selects
         * the action.
         */
        public TipViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tv_title_tip);
            this.descriptionView = itemView.findViewById(R.id.tv_description_tip);
            this.cardView = itemView.findViewById(R.id.cv_row_tip);
            this.container = itemView.findViewById(R.id.rl_card_tip);
            this.bellIcon = itemView.findViewById(R.id.iv_bell_tip);
            this.removeIcon = itemView.findViewById(R.id.iv_remove_tip);

            itemView.setOnClickListener(this);

            if(container != null) container.setOnClickListener(this);
            if(removeIcon != null) removeIcon.setOnClickListener(this);
        }

        /**
         * A click without a valid adapter position does nothing.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public final void onClick(View view) {
            // Solo posiciones válidas
            if (getAbsoluteAdapterPosition() >= 0) {
                switch (view.getId()) {
                    case R.id.rl_card_tip:
                        // The dialog shows slots 0 and 1; with a link in slot 5 the positive
                        // button reads "visit" and a cancel button is added, otherwise there is a
                        // single OK button, and the dialog can only be closed with a button.
                        String link = "";
                        if(tips.size() >= 6) link = tips.get(5);
                        String title = tips.get(0);
                        String body = tips.get(1);
                        RecentsFragment fragment = (RecentsFragment) listener;
                        // Dialogo del tip/aviso con enlace opcional
                        try {
                            AlertDialog.Builder builder = DialogFactory.createBuilder(fragment.context);
                            builder.setTitle(title).setMessage(body)
                                    .setPositiveButton(!TextUtils.isEmpty(link) ? R.string.visit : R.string.ok,
                                            new LinkClickListener(fragment, link, 0));
                            if (!TextUtils.isEmpty(link)) {
                                builder.setNegativeButton(R.string.cancel, CancelClickListener.INSTANCE);
                            }
                            builder.setCancelable(false).create().show();
                        }
                        catch (Exception ignored) {}
                        break;
                    // Removing the card clears showTip, so later binds keep it hidden until the
                    // adapter is rebuilt.
                    case R.id.iv_remove_tip:
                        showTip = false;
                        cardView.setVisibility(View.GONE);
                        // Muestra dialogo (si lo desea leer más)
                        if (settings.consumeFirstTime(10) == 1) {
                            Context dialogContext = context;
                            new PreferenceStore(dialogContext, false);
                            if (dialogContext != null) {
                                try {
                                    AlertDialog.Builder builder = DialogFactory.createBuilder(dialogContext);
                                    builder.setPositiveButton(R.string.ok, DialogCancelListener.INSTANCE);
                                    builder.setTitle("Tip");
                                    builder.setMessage("Recuerda que puedes cambiar la frecuencia de los tips, avisos de la partes superior para la sección Recientes desde el icono de engrane ubicado en el menú lateral izquierdo.");
                                    builder.create().show();
                                }
                                catch (Exception ignored) {}
                            }
                        }

                        // In mode 3 a removed notice is marked read here through the store's
                        // myNeoPrefs after ensurePrefs, the counterpart of the constructor marking
                        // it read on display in the other modes.
                        if(tipMode == 3 && tips.get(2).equals("advice")) {
                            settings.ensurePrefs();
                            settings.myNeoPrefs.edit().putBoolean("read_advice", true).apply();
                        }

                        // Colapsar
                        ViewGroup.LayoutParams params =
                                new ViewGroup.LayoutParams(0, 0);
                        cardView.setLayoutParams(params);
                        break;
                }
            }
        }
    }

    /* AdViewHolder */

    public static final class AdViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adLayout;

        public AdView adView;

        public LinearLayout adCardLayout;

        public FrameLayout cardFrame;

        public RelativeLayout appoLayout;

        public AdViewHolder(View itemView) {
            super(itemView);

            // These three containers are the ones onBindViewHolder hides or passes to the banner
            // setup according to cardMode.
            this.adLayout = itemView.findViewById(R.id.unityAdViewList);
            this.adView = itemView.findViewById(R.id.adViewList);
            this.appoLayout = itemView.findViewById(R.id.appoViewList);
            this.adCardLayout = itemView.findViewById(R.id.ad_card_view);
            this.cardFrame = itemView.findViewById(R.id.fm_card_view);

            if(adCardLayout != null && cardFrame != null) {
                adCardLayout.setVisibility(View.VISIBLE);

                if (adCardLayout.getLayoutParams().height != FrameLayout.LayoutParams.WRAP_CONTENT
                        || adCardLayout.getLayoutParams().width != FrameLayout.LayoutParams.MATCH_PARENT) {
                    System.exit(0);
                }
            }
            else {
                System.exit(0);
            }
        }
    }

    /* Binding methods */

    @SuppressLint("NonConstantResourceId")
    public final void bindItem(final int position, RecentViewHolder holder) {
        // Quitar anuncios
        if(!dataOk) {
            // Runs on every entry bind after a banner failure, so each entry card is hidden and
            // the fragment is notified again.
            holder.cardView.setVisibility(View.GONE);
            ((RecentsFragment) listener).hideContentOnce();
        }

        try {
            // The catch also covers layouts that have no direct-play icon.
            if(!directPlayFlag.equals("1")) {
                holder.directPlayIcon.setVisibility(View.GONE);
            }
        }
        catch (Exception ignored)
        {}

        // Nombre
        String name = items.get(position).getName();
        // Style 2 appends the episode to the name, for example "Name Episodio 5".
        if(viewStyle == 2) name = name + " Episodio " + items.get(position).getEpisode();
        holder.nameView.setText(name);

        // Cantidad de vistos
        String formatted_seens = String.valueOf(items.get(position).getSeens());
        // Every style except 1 shortens the count through formatCountString and adds an eye icon
        // beside it.
        if(viewStyle != 1) {
            formatted_seens = styler.formatCountString(formatted_seens);
            holder.seensView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visibility_white, 0, 0, 0);
            holder.seensView.setCompoundDrawablePadding(2);
        }

        // Episodio
        if(viewStyle >= 2) holder.episodeView.setText("Ep. " + items.get(position).getEpisode());
        else holder.episodeView.setText(items.get(position).getEpisode());

        // Oculta tipo de contenido
        items.get(position).getKind_content();
        // The content-kind label is always hidden; the text is set only so the view holds a value.
        holder.kindView.setVisibility(View.GONE);
        holder.kindView.setText(R.string.eng_content);

        // Cantidad de vistos
        holder.seensView.setText(formatted_seens);

        // Color de fondo de las tarjetas si lo configuro el usuario
        if(backgroundColor != -999999) {
            holder.seenGrid.setBackgroundColor(backgroundColor);
            holder.cardView.setBackgroundColor(backgroundColor);
            applyStyle(holder.optionsLayout, 0, 3);
        }

        // Color de los botones y otros elementos si lo configuro el usuario
        if(tintColor != -999999) {
            // Icons are tinted through colorFilter and the divider gets the raw tint as
            // background.
            applyStyle(holder.seenIcon, -1, 2);
            applyStyle(holder.favoriteIcon, -1, 2);
            applyStyle(holder.listIcon, -1, 2);
            applyStyle(holder.directPlayIcon, -1, 2);
            applyStyle(holder.divider, -1, 4);
        }

        // Texto de los botones y otros elementos si lo configuro el usuario
        if(textColor != -999999) {
            holder.nameView.setTextColor(textColor);
            holder.episodeView.setTextColor(textColor);
            holder.episodeLegendView.setTextColor(textColor);
            // The count keeps its layout color in style 1, matching the formatting step above that
            // style 1 also skips.
            if(viewStyle != 1) holder.seensView.setTextColor(textColor);
            holder.seensLegendView.setTextColor(textColor);
            applyStyle(holder.dateView, -1, 1);
        }
    }

    // A seen entry uses stored section color (3, 1), or the periwinkle color when that returns -1,
    // with the "seen" label and icon; an unseen one turns white only when no custom background is
    // set, so a custom background applied by bindItem stays.
    @SuppressLint("NonConstantResourceId")
    public final void bindSeen(int position, RecentViewHolder holder) {
        if (items.get(position).getSeen()) {
            // Color de fondo si el elemento esta como visto
            int seenColor = settings.getSectionColor(3, 1);
            if (seenColor != -1) holder.seenGrid.setBackgroundColor(seenColor);
            else {
                holder.seenGrid.setBackgroundColor(context.getResources()
                        .getColor(R.color.colorPeriwinkleGray));
            }
            applyStyle(holder.seenTextView, 2, 1);
            applyStyle(holder.seenIcon, 2, 2);
        } else {
            // Color de fondo de las tarjetas si lo configuro el usuario
            if(backgroundColor == -999999) {
                holder.seenGrid.setBackgroundColor(context.getResources()
                        .getColor(R.color.colorWhite));
            }
            applyStyle(holder.seenTextView, 3, 1);
            applyStyle(holder.seenIcon, 3, 2);
        }
    }

    // Index 0 gives the "remove from favorites" label with the filled heart, index 1 the "add"
    // label with the outline heart.
    @SuppressLint("NonConstantResourceId")
    public final void bindFavorite(int position, RecentViewHolder holder) {
        if (items.get(position).getFavorite()) {
            // Boton favorito
            applyStyle(holder.favoriteTextView, 0, 1);
            applyStyle(holder.favoriteIcon, 0, 2);
        } else {
            // Boton favorito
            applyStyle(holder.favoriteTextView, 1, 1);
            applyStyle(holder.favoriteIcon, 1, 2);
        }
    }

    public final void loadImage(RecentViewHolder holder, final String url,
                           final boolean extra, final AnimeEntry mAnime) {
        // An empty URL leaves the thumbnail unchanged, so a recycled row keeps the image it
        // already showed.
        if (!TextUtils.isEmpty(url)) {
            // The first attempt reads only from Picasso's cache (NetworkPolicy.OFFLINE); onError
            // retries from the network. In image mode 2 the retry uses no fit and no callback;
            // other modes pass ThumbnailCallback.
            imageLoader.picasso.load(imageLoader.resolveUrl(url, extra))
                    .error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE).fit()
                    .placeholder(R.drawable.anime_folder_icon).into(holder.thumbView, new Callback() {
                // Sin caché disponible, vuelve a cargar desde la red
                private void checkRefresh() {
                    // The network retry in mode 2 loads at full size without fit(), other modes
                    // keep fit() and add the thumbnail callback.
                    if(imageMode == 2) {
                        try {
                            imageLoader.picasso.load(imageLoader.resolveUrl(url, extra))
                                    .placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon)
                                    .into(holder.thumbView);
                        } catch (Exception ignored) {}
                    } else {
                        try {
                            imageLoader.picasso.load(imageLoader.resolveUrl(url, extra))
                                    .error(R.drawable.anime_folder_icon).fit().placeholder(R.drawable.anime_folder_icon)
                                    .into(holder.thumbView, new ThumbnailCallback(RecentAdapter.this, holder, mAnime));
                        } catch (Exception ignored) {}
                    }
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    checkRefresh();
                }
            });
        }
    }

    // Marking the entry first stops bindImage from starting another load for it on rebind; the
    // folder icon shows until the request answers.
    public final void loadFolderImage(final int position, final RecentViewHolder holder) {
        // Evita fallos
        try {
            items.get(position).setRecorrido_img(true);
            holder.thumbView.setImageResource(R.drawable.anime_folder_icon);
            new ImageRequest(3, items.get(position),
                    context, items.size(), position,
                    loadedCount, "", 3, new BitmapListener() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // The holder may have been recycled for another position by the time the
                    // bitmap arrives, and then the result is dropped.
                    if(holder.getAbsoluteAdapterPosition() != position) {
                        return;
                    }
                    if(bitmap != null) {
                        holder.thumbView.setImageBitmap(bitmap);
                    }
                    else {
                        holder.thumbView.setImageResource(R.drawable.anime_folder_icon);
                    }
                }

                @Override
                public void onRequestDone() {
                    // The running count is passed to the next ImageRequest this adapter creates.
                    loadedCount++;
                }
            }).load();
        }
        catch (Exception ignored) {}
    }

    // Mode 1 TextView, 2 ImageView, 3 RelativeLayout background, 4 plain View background; for
    // modes 1 and 2 a property of 0 to 3 indexes optionLabels and optionIcons, and a negative
    // property applies the custom text color or colorFilter instead, for example (seenIcon, 2, 2)
    // shows the "seen" icon. A null element is ignored and an element of the wrong type throws
    // ClassCastException.
    @SuppressLint("NonConstantResourceId")
    @SuppressWarnings("SameParameterValue")
    public final void applyStyle(Object element, int property, int mode) {
        if(element != null) {
            switch (mode) {
                case 1:
                    TextView textView = (TextView) element;
                    if(property >= 0) {
                        textView.setText(optionLabels[property]);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, optionIcons[property], 0);
                    }
                    else {
                        textView.setTextColor(textColor);
                    }
                    break;
                case 2:
                    ImageView icon = (ImageView) element;
                    if(property >= 0) icon.setImageResource(optionIcons[property]);
                    else {
                        icon.setColorFilter(colorFilter);
                    }
                    break;
                case 3:
                    RelativeLayout layout = (RelativeLayout) element;
                    layout.setBackgroundColor(backgroundColor);
                    break;
                case 4:
                    View divider = (View) element;
                    divider.setBackgroundColor(tintColor);
                    break;
            }
        }
    }

    // Section 2 is the background, 4 the text and 5 the tint; colorFilter stays null when no tint
    // is configured.
    public final void loadColors() {
        // Color de fondo
        this.backgroundColor = settings.getSectionColor(2, 1);
        // Color de texto
        this.textColor = settings.getSectionColor(4, 1);
        // Color para botones e iconos vectoriales si hay alguno
        this.tintColor = settings.getSectionColor(5, 1);
        // Color el icono desde el Filter
        if(tintColor != -999999) {
            colorFilter = new PorterDuffColorFilter(tintColor,
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void bindTip(TipViewHolder holder) {
        // Quitar anuncios
        if(!dataOk) {
            ((RecentsFragment) listener).hideContentOnce();
        }

        // The card is visible only while showTip is set and the stored direct-play flag is "1";
        // the second check runs after the first and can hide a card the first just showed.
        if(showTip) {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.titleView.setText(tips.get(0));
            holder.descriptionView.setText(tips.get(1));
            try {
                if (!TextUtils.isEmpty(tips.get(1))) {
                    // The listener is attached only when there is body text to measure after
                    // layout.
                    holder.descriptionView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new EllipsizeListener(holder.descriptionView));
                }
            } catch (Exception ignored) {}
        }
        else {
            holder.cardView.setVisibility(View.GONE);
        }
        if(!settings.getStoredFlag().equals("1")) {
            holder.cardView.setVisibility(View.GONE);
        }

        // Color de fondo de las tarjetas si lo configuro el usuario
        if(backgroundColor != -999999) {
            holder.cardView.setBackgroundColor(backgroundColor);
            applyStyle(holder.container, 0, 3);
        }

        // Color de los botones y otros elementos si lo configuro el usuario
        if(tintColor != -999999) {
            applyStyle(holder.bellIcon, -1, 2);
            applyStyle(holder.removeIcon, -1, 2);
        }

        // Texto de los botones y otros elementos si lo configuro el usuario
        if(textColor != -999999) {
            holder.titleView.setTextColor(textColor);
            holder.descriptionView.setTextColor(textColor);
        }
    }

    // The image mode is reread on each bind, so a changed setting applies to the next rows bound
    // without rebuilding the adapter.
    public final void bindImage(int position, RecentViewHolder holder) {
        // Actualizo la configuración de imagen
        imageMode = settings.getOptimizationShow();

        // Cargar imagen desde caché o memoria/recorrido remoto
        try {
            if(settings.isImageShow()) {
                AnimeEntry anime = items.get(position);
                // A bitmap already held by the entry wins; otherwise a load starts only if none
                // has been started for this entry.
                if(items.get(position).getImage() != null) {
                    Bitmap cacheImage = items.get(position).getImage();
                    if(cacheImage != null) {
                        holder.thumbView.setImageBitmap(cacheImage);
                    }
                }
                else if(!items.get(position).isRecorrido_img()) {
                    boolean extra = false;
                    String img_u = anime.getImgUrl();
                    // In mode 2, an entry with posExtra of 2 or more gets its alternate path
                    // appended to the host at that index, stored reversed and turned around here;
                    // for example, posExtra 3 with only three host parts is out of range and the
                    // default URL is kept.
                    if(imageMode == 2) {
                        int posExtra = anime.getPosExtra();
                        if(posExtra >= 2 && hasExtraImages) {
                            String alt_url = anime.getImgExtra();
                            if(posExtra < extraImages.length
                                    && !TextUtils.isEmpty(alt_url)
                                    && !TextUtils.isEmpty(extraImages[posExtra])) {
                                String host = new StringBuffer(extraImages[posExtra]).reverse().toString();
                                img_u = host + alt_url;
                                extra = true;
                            }
                        }
                    }

                    switch(imageMode) {
                        case 0:
                        case 1:
                            try {
                                // Each bind gets its own single-thread executor; shutdown right
                                // after submitting lets the task finish and the thread end, and
                                // the main-looper handler lets the task post results back to the
                                // UI thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                final Handler handler = new Handler(Looper.getMainLooper());
                                final String ttl = img_u;
                                boolean canonical = extra;
                                executor.execute(new AnimeLoadTask(this, position,
                                        handler, holder, ttl, canonical, anime));
                                executor.shutdown();
                            }
                            catch (Exception ex) {
                                // If the task cannot be started the entry is unmarked, and mode 0
                                // falls back to the folder-image request while mode 1 falls back
                                // to Picasso.
                                items.get(position).setRecorrido_img(false);
                                if(imageMode == 0) loadFolderImage(position, holder);
                                else loadImage(holder, img_u, extra, anime);
                            }
                            break;
                        case 2:
                            loadImage(holder, img_u, extra, anime);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        catch (Exception ignored){}
    }

    // A separate task is started for each bind, while the date label below is decided at once on
    // the calling thread.
    public final void bindDate(int position, RecentViewHolder holder) {
        // Obtener la fecha y eliminar las repeticiones continuas
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new DispatchTask(this, position, handler, holder));
        executor.shutdown();

        // Only styles up to 2 show dates, and only on the first row of a run of equal dates: dates
        // A, A, B show at positions 0 and 2 and hide at 1; the comparison uses the previous list
        // entry even when that entry backs a tip or banner row.
        if(viewStyle <= 2) {
            String date_source = items.get(position).getDate();
            if(position == 0 || !date_source.equals(items.get(position - 1).getDate())) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(items.get(position).getDate());
            }
            else {
                holder.dateView.setText("");
                holder.dateView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public final void openItem(int position, final RecentViewHolder holder) {
        // Same path as the list icon: save the position, then open in mode 3.
        settings.setPrevPositionRecent(position);
        ((RecentsFragment) listener).openItem(items.get(position), 3);
    }

    @SuppressLint("NonConstantResourceId")
    public final void toggleFavorite(AnimeEntry mAnime, int position, RecentViewHolder holder) {
        // Marcar favorito por base de datos
        try {
            // The flipped state is written to the list entry, persisted on a new thread and shown
            // right away, without waiting for the save to finish; any exception shows a short
            // toast instead.
            boolean action = !mAnime.getFavorite();
            items.get(position).setFavorite(action);
            Thread thread = new Thread(new RealmSaveRunnable(this, mAnime, action));
            thread.start();
            bindFavorite(position, holder);
        }
        catch (Exception ex) {
            Toast.makeText(context, "No fue posible agregar a favoritos", Toast.LENGTH_SHORT).show();
        }
    }

    public final void toggleSeen(AnimeEntry mAnime, int position, RecentViewHolder holder) {
        // The seen flag is written and restyled the same way, and the extra 0 is passed to the
        // persisting task.
        boolean seen = !mAnime.getSeen();
        items.get(position).setSeen(seen);
        // Establecer en base de datos
        Thread thread = new Thread(
                new RealmTaskRunnable(this, mAnime, seen,0));
        thread.start();
        bindSeen(position, holder);

        // Mensaje una vez
        if(settings.consumeFirstTime(1) == 1) {
            PreferenceStore prefs = settings;
            if(!prefs.isAutomaticSeen()) {
                DialogHelper dialog = new DialogHelper(context);
                dialog.showAutoSeenDialog();
            }
        }
    }

    // Paired by index with optionIcons: 0 favorite already set, 1 not a favorite, 2 seen, 3 not
    // seen; field initializers run before the constructor body, so both arrays are ready when
    // loadColors and the binds use them.
    public final int[] optionLabels = new int[]{R.string.remove_from_favorites,
            R.string.add_to_favorites, R.string.seen, R.string.not_seen};

    public final int[] optionIcons = new int[]{R.drawable.ic_favorite,
            R.drawable.ic_favorite_border, R.drawable.ic_visibility,
            R.drawable.ic_visibility_off};
}
