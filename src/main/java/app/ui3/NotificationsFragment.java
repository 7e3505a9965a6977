/*
 * Shows notifications either from arguments, as one item built from string extras, or, when there
 * are no arguments, from the NewsItem rows that Cupboard reads from a static SQLite database
 * shared by all instances. Item actions open a link, jump into MainActivity or delete a row, and
 * onResult empties the whole table. Colors and an optional base64 background image come from
 * PreferenceStore2 and are cached in fields, so that after a return from the settings screen
 * checkPendingRefresh repaints only what changed. onResume reloads the list unless a color refresh
 * is pending, then applies those changes and sets the host activity's ad state.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.NotificationReceivedActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import callbacks.AsyncRequestListener;
import app.dialog.DialogHelper;
import app.dialog.MenuClickListener;
import app.dialog.ThemeClickListener;
import app.listeners.MultiActionClickListener;
import app.model.NewsItem;
import app.settings.AdController;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;
import app.storage.StorageHelper;
import app.ui.NotificationAdapter;
import nl.qbusict.cupboard.QueryResultIterable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationsFragment extends Fragment implements NotificationAdapter.ItemClickListener, AsyncRequestListener {
    public PreferenceStore2 prefsHelper;
    public RecyclerView list;
    /**
     * Static, so it outlives the fragment and is shared between instances; setupNotifications
     * closes and reopens it, and onResult opens it if it is still null.
     */
    public static SQLiteDatabase database;
    public LinearLayoutManager layoutManager;
    public String title = "", message = "", epIdText = "", kindText = "", link = "", cachedImage = "";
    /**
     * Colors for categories 1 to 5, stored at index 0 to 4; -999999 means unset. Index 0 tints the
     * background, index 2 the button backgrounds and index 3 the button text.
     */
    public ArrayList<Integer> cachedColors = new ArrayList<>();
    public NotificationAdapter adapter;
    /**
     * Rows loaded by loadTitles; setupNotifications adds a single welcome item when none were
     * loaded.
     */
    public ArrayList<NewsItem> applyStyle;
    /**
     * fromArguments stays true until setupNotifications finds no arguments, after which
     * onItemAction takes ids from the item rather than the argument fields. pendingRefresh is set
     * before the settings screen opens, so onResume skips the reload and refreshes colors instead.
     */
    public boolean fromArguments = true, pendingRefresh = false, orderNotif = true;
    public int kind = 0, epId = 0, animeId = 0, colorMode = 0, notifMode = 0;
    public AdController listHelper;
    public View rootView;
    public Context context;

    public Button startButton;
    public Button quitButton;
    public String animeIdArg;

    @Override
    public void onItemAction(NewsItem item, int i) {
        try {
            if (i == 1 && !TextUtils.isEmpty(item.getLink()))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            else if (i == 1) {
                Intent intentFromFullNotification = new Intent(getActivity(), MainActivity.class);
                if (item.getKind() != 2) intentFromFullNotification.putExtra("goTo", "video");
                else intentFromFullNotification.putExtra("goTo", "synopsis");

                if (fromArguments) {
                    intentFromFullNotification.putExtra("id_ep", epId);
                    intentFromFullNotification.putExtra("id_anime", animeId);
                } else {
                    intentFromFullNotification.putExtra("id_ep", item.getId());
                    intentFromFullNotification.putExtra("id_anime", item.getId_anime());
                }

                startActivity(intentFromFullNotification);
                if (getActivity() != null) getActivity().finish();
            } else if (i == 2) {
                cupboard().withDatabase(database).delete(NewsItem.class, item.get_id());
                applyStyle = null; loadTitles();
                list.setNestedScrollingEnabled(false);
                // A new adapter is built because loadTitles replaces applyStyle with a new list
                // object rather than filling the old one.
                adapter = new NotificationAdapter(this, context, applyStyle);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResult(int i, String str) {
        if (i == 1) {
            if (database == null) {
                StorageHelper dbHelper = new StorageHelper(context);
                dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 2);
                database = dbHelper.getWritableDatabase();
            }
            database.delete("'" + cupboard().getTable(NewsItem.class) + "'", null, new String[0]);
            applyStyle = null;
            loadTitles();
            list.setNestedScrollingEnabled(false);
            adapter = new NotificationAdapter(this, context, applyStyle);
            adapter.notifyDataSetChanged();
            list.setAdapter(adapter);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as cachedColors and pendingRefresh across
        // configuration changes; the options-menu flag is needed for onCreateOptionsMenu to be
        // called.
        setRetainInstance(true); setHasOptionsMenu(true);
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        rootView = view;
        context = getContext();
        prefsHelper = new PreferenceStore2();
        listHelper = new AdController(context);
        // Defaults to true when no order has been saved yet.
        orderNotif = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("order_notif", true);
        colorMode = prefsHelper.getGeneralImage(context);
        cachedImage = prefsHelper.getLastImage(context);
        quitButton = view.findViewById(R.id.bn_quit);
        startButton = view.findViewById(R.id.bn_start);
        list = view.findViewById(R.id.rv_notifications_list);
        listHelper.applyMarginsScaled(list, 1, false, 5);
        cachedColors.clear();
        // Categories 1 to 5 with style 9 fill index 0 to 4; checkPendingRefresh later compares
        // these values against the same calls.
        for (int i = 1; i < 6; i++) cachedColors.add(prefsHelper.getColorByCategory(context, i, 9));
        notifMode = prefsHelper.getSeparationScreen(context);
        // Mode 0 paints only the colors that are stored and leaves unset ones at their layout
        // defaults.
        applyColors(0, true);
        notifMode = prefsHelper.getSeparationScreen(context);
        listHelper.applyMarginsScaled(list, 1, false, 5);
        quitButton.setOnClickListener(new MultiActionClickListener(this, 8));
        startButton.setOnClickListener(new ClickDispatcher2(this, 1));

        try {
            // Outside MainActivity the quit bar gets extra scaled margins; any failure is ignored
            // so the view is still returned.
            if (getActivity() != null && !getActivity().getLocalClassName().contains("Main"))
                listHelper.applyMarginsScaled(view.findViewById(R.id.ll_quit), 3, false, 5);
        } catch (Exception e) {
            // Something failed
        }

        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.order_clear_and_paint, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            // Reset on every menu selection and set again only for paint, so only a trip to the
            // settings screen makes onResume skip its reload.
            pendingRefresh = false;
            switch (item.getItemId()) {
                case R.id.clear_all:
                    FragmentActivity activity = getActivity();
                    DialogHelper helper = new DialogHelper(activity, this);
                    if (activity != null) {
                        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
                        builder.setPositiveButton(R.string.ok, new ThemeClickListener(helper, 3));
                        builder.setNegativeButton(R.string.cancel, new MenuClickListener(helper, 1));
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.clear_all_notifications_question);
                        builder.create().show();
                    }
                    break;
                case R.id.paint:
                    pendingRefresh = true;
                    Intent intentFromFullNotification = new Intent(getActivity(), SettingsActivity.class);
                    // Opens settings section 13; returning true consumes the selection, so the
                    // super call below is skipped.
                    intentFromFullNotification.putExtra("section", 13);
                    requireActivity().startActivity(intentFromFullNotification);
                    return true;
                case R.id.order:
                    // The toggled value is saved to the same preferences file read in
                    // onCreateView, and the list is rebuilt straight away.
                    orderNotif = !orderNotif;
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("order_notif", orderNotif);
                    editor.apply();
                    setupNotifications();
                    break;
            }
        } catch (Exception e) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!pendingRefresh) setupNotifications();
            checkPendingRefresh();
        } catch (Exception e) {
        }

        try {
            if (getActivity() != null) {
                // The host is chosen by class name: a MainActivity gets ad state 5, any other host
                // is cast to NotificationReceivedActivity and its banner is updated, and a failed
                // cast is swallowed.
                if (getActivity().getLocalClassName().contains("Main"))
                    ((MainActivity) requireActivity()).setAdState(5);
                else
                    ((NotificationReceivedActivity) requireActivity()).adHelper.updateBannerVisibility(5);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every NewsItem row ordered by _id ascending, keeps them in applyStyle and returns
     * their titles. The database must already be open; records is closed only after every row has
     * been copied into a plain list.
     */
    public final ArrayList<String> loadTitles() {
        String table = "'" + cupboard().getTable(NewsItem.class) + "'";
        Cursor cursor = database.query(false, table, null, null, null, null, null, "_id", null);
        QueryResultIterable<NewsItem> records = cupboard().withCursor(cursor).iterate(NewsItem.class);
        ArrayList<NewsItem> loaded = new ArrayList<>();
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            loaded.add((NewsItem) iterator.next());
        }
        records.close();
        applyStyle = loaded;
        ArrayList<String> catalogTitles = new ArrayList<>();
        for (NewsItem kn : applyStyle) {
            catalogTitles.add(kn.getTitle());
        }
        return catalogTitles;
    }

    /**
     * Sets the list's layout manager and paints the background and both buttons from cachedColors.
     * For index 0, 2 and 3 a stored color wins; with mode 1 an unset color falls back to a fixed
     * resource, so an unset index 2 gives both buttons colorPurpleHeart, while mode 0 leaves it
     * alone. Any failure stops painting without notice.
     */
    public final void applyColors(int mode, boolean paused) {
        try {
            list.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            list.setLayoutManager(layoutManager);
            RelativeLayout general = rootView.findViewById(R.id.general_bg);
            if (cachedColors.get(0) != -999999) general.setBackgroundColor(cachedColors.get(0));
            else if (mode == 1 && cachedColors.get(0) == -999999) general.setBackgroundColor(getResources().getColor(R.color.color_gray_alto));

            if (cachedColors.get(2) != -999999) { quitButton.setBackgroundColor(cachedColors.get(2)); startButton.setBackgroundColor(cachedColors.get(2)); }
            else if (mode == 1 && cachedColors.get(2) == -999999) { quitButton.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart)); startButton.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart)); }

            if (cachedColors.get(3) != -999999) { quitButton.setTextColor(cachedColors.get(3)); startButton.setTextColor(cachedColors.get(3)); }
            else if (mode == 1 && cachedColors.get(3) == -999999) { quitButton.setTextColor(getResources().getColor(R.color.colorWhite)); startButton.setTextColor(getResources().getColor(R.color.colorWhite)); }

            colorMode = prefsHelper.getGeneralImage(context);
            // cachedImage is refreshed here only when the image mode is 1, because of
            // short-circuiting; the saved base64 string is then decoded to a bitmap that replaces
            // the background color.
            if (colorMode == 1 && !TextUtils.isEmpty(cachedImage = prefsHelper.getLastImage(context))) {
                byte[] imageByte = Base64.decode(cachedImage, Base64.NO_WRAP);
                Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                general.setBackground(new BitmapDrawable(context.getResources(), bmp));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when pendingRefresh is set. Each cached color is compared with the stored one and
     * updated on change: a change at index 0, 2 or 3 forces a full repaint, and a change at any
     * index except 2 reloads the adapter colors. Example: if only index 3 changed, both refreshes
     * run; if only index 2 changed, only the repaint runs.
     */
    public final void checkPendingRefresh() {
        if (pendingRefresh) {
            boolean full_refresh = false, items_refresh = false;
            for (int i = 0; i < 5; i++) {
                if (cachedColors.get(i) != prefsHelper.getColorByCategory(context, i + 1, 9)) {
                    cachedColors.set(i, prefsHelper.getColorByCategory(context, i + 1, 9));
                    if (i == 0 || i == 2 || i == 3) { full_refresh = true; }
                    if (i != 2) items_refresh = true;
                }
            }

            // A changed image mode, or mode 1 with a different stored image string, also forces a
            // full repaint.
            if (colorMode != prefsHelper.getGeneralImage(context)) full_refresh = true;
            else if (colorMode == 1 && colorMode == prefsHelper.getGeneralImage(context) && !cachedImage.equals(prefsHelper.getLastImage(context)))
                full_refresh = true;

            // Aplicando colores esta vez
            if (full_refresh) applyColors(1, false);
            // A changed separation setting is stored and the list margins are applied again with
            // the true flag.
            if (notifMode != prefsHelper.getSeparationScreen(context)) {
                notifMode = prefsHelper.getSeparationScreen(context);
                listHelper.applyMarginsScaled(list, 1, true, 5);
            }
            if (items_refresh) { adapter.loadColors(); adapter.notifyDataSetChanged(); }
            // Cleared last, so the next onResume reloads the list again.
            pendingRefresh = false;
        }
    }

    /**
     * With arguments, shows one NewsItem built from the string extras; kind, id_ep and id_anime
     * are parsed only when non-empty, so otherwise earlier field values, 0 at first, are kept. A
     * non-numeric value throws NumberFormatException, which both callers swallow.
     */
    public final void setupNotifications() {
        Bundle notification = getArguments();
            if (notification != null) {
                title = notification.getString("title");
                message = notification.getString("msg");
                kindText = notification.getString("kind");
                if (!TextUtils.isEmpty(kindText)) kind = Integer.parseInt(kindText);

                epIdText = notification.getString("id_ep");
                if (!TextUtils.isEmpty(epIdText)) epId = Integer.parseInt(epIdText);

                animeIdArg = notification.getString("id_anime");
                if (!TextUtils.isEmpty(animeIdArg)) animeId = Integer.parseInt(animeIdArg);

                link = notification.getString("link");
                ArrayList<NewsItem> notifications = new ArrayList<>();
                notifications.add(new NewsItem(epId, title, message, kind, animeId, link));
                list.setNestedScrollingEnabled(false);
                adapter = new NotificationAdapter(this, context, notifications);
                list.setAdapter(adapter);
            } else {
                // Without arguments, the quit and start buttons are hidden and items come from the
                // database instead of the extras.
                fromArguments = false;
                quitButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                if (database != null && database.isOpen()) database.close();
                StorageHelper dbHelper = new StorageHelper(context);
                // onUpgrade from 1 to 2 is called directly every time this path runs, before the
                // database is reopened for reading.
                dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 2);
                database = dbHelper.getWritableDatabase();
                loadTitles();
                list.setNestedScrollingEnabled(false);
                if (applyStyle == null || applyStyle.size() == 0) {
                    applyStyle = new ArrayList<>();
                    // Fixed welcome item with kind 99, shown only when the table holds no rows.
                    applyStyle.add(new NewsItem(0, "Bienvenido", "Aún no tienes notificaciones nuevas en tu dispositivo," +
                            "puedes activar o desactivarlas desde icono configuración.\n\nPara notificaciones de nuevos episodios" +
                            " marcar serie como favorito y tener correcta instalación de Google Play Services ", 99, 0, ""));
                }
                adapter = new NotificationAdapter(this, context, applyStyle);
                list.setAdapter(adapter);
            }

    }
}
