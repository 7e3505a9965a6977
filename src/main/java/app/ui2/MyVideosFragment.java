/*
 * Lists the .mp4 files found on the device and lets the user play or delete them. loadVideos picks
 * one or more root folders from a stored storage setting and starts a VideoScanTask for each. The
 * task walks the tree off the main thread, then in onPostExecute appends its hits to videos, sorts
 * them, builds a fresh EpisodeAdapter and wires its play and delete listeners. Deleting goes
 * through a confirmation dialog that calls back onResult, which tries several deletion routes and
 * reports through onVideoRemoved. onResume reapplies colors, background, spacing and storage
 * choice after the settings screen opened from the menu.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.MountPointScanner;
import app.settings.PreferenceStore2;
import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;
import callbacks.AsyncRequestListener;
import aplicaciones.paleta.legionanimexs.app.callbacks.StateHolder;
import app.listeners.ParentalCancelListener;
import app.model.StringPair;
import app.ui.EpisodeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyVideosFragment extends Fragment implements AsyncRequestListener {

    /**
     * Found videos, each with the file name in first and the absolute path in second. Scan tasks
     * append to this list, so it is replaced by a new list before every rescan.
     */
    public List<StringPair> videos;

    public View rootView;
    public RecyclerView recyclerView;
    public Context context;

    public PreferenceStore2 settingsHelper;

    /**
     * Last separation setting applied; onResume compares it with the stored value to know when to
     * redo the margins.
     */
    public int columnCount = 0;
    public EpisodeAdapter adapter;
    public AdController gridHelper;
    public LinearLayout backgroundLayout;

    /**
     * Set only when the paint item opens the settings screen, so onResume rechecks stored styles
     * just on the return from it.
     */
    public boolean settingsChanged = false;

    public final static int DEFAULT_SECTION = 0;

    /**
     * storageMode caches the storage setting used by the last loadVideos so onResume can tell when
     * a rescan is needed; backgroundType caches the background image setting.
     */
    public int storageMode = 0, backgroundType = 0;

    public String backgroundPath = "";

    public DeviceHelper storageHelper; // accesor de archivos

    public boolean orderDescending = true;
    public boolean permissionWarningShown = false; // mostrar la alerta de permiso

    //elemento a eliminar
    public File pendingFile = null;
    /**
     * Index of the item awaiting deletion, or -1 when there is none. Together with pendingFile it
     * carries state from the delete menu to onResult.
     */
    public int selectedPosition = -1;

    /**
     * Cached colors for categories 1 to 3, kept at indexes 0 to 2; index 0 also serves as the
     * background color.
     */
    public ArrayList<Integer> backgroundColors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps videos and the pending deletion state across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_myvideos, container, false);
        context = getContext();

        settingsHelper = new PreferenceStore2();
        gridHelper = new AdController(context);

        orderDescending = settingsHelper.getDefaultOrder(context);
        videos = new ArrayList<>();

        backgroundType = settingsHelper.getGeneralImage(context);
        backgroundPath = settingsHelper.getLastImage(context);

        gridHelper.applyMarginsScaled(recyclerView, 1,false, 6);

        // Cleared before refilling so that a view recreated on the retained instance does not
        // append a second set of three colors.
        backgroundColors.clear();
        for (int i=1;i<=3;i++) {
            backgroundColors.add(settingsHelper.getColorByCategory(context, i, 8));
        }

        columnCount = settingsHelper.getSeparationScreen(context);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        backgroundLayout = rootView.findViewById(R.id.general_bg);

        // storageHelper must exist before updateBackground runs, because that method uses it to
        // decode the saved image.
        storageHelper = new DeviceHelper(context);
        updateBackground(0, true);

        return rootView;
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_and_paint, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reset on every selection; only the paint item sets it again.
        settingsChanged = false;
        switch (item.getItemId()) {
            case R.id.order :

                // The order is flipped and saved, and the scan task reads the saved value, so the
                // rebuilt list uses the new order.
                orderDescending = !orderDescending;
                settingsHelper.setDefaultOrder(context, orderDescending);

                // revisar y pedir permiso de almacenamiento
                storageHelper = new DeviceHelper(context);
                // Without storage permission the warning flag is reset so the dialog can show
                // again. Otherwise the list is emptied first, because each scan appends to it.
                if (!storageHelper.hasStoragePermission()) {
                    permissionWarningShown = false;
                    showPermissionDialog();
                } else {
                    videos = new ArrayList<>();
                    loadVideos();
                }

                break;
            case R.id.paint:
                settingsChanged = true;
                Intent launchIntent = new Intent(getActivity(), SettingsActivity.class);
                launchIntent.putExtra("section", 9);
                requireActivity().startActivity(launchIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call starts an independent task; when several calls are made, their results are
     * appended one after another to videos.
     */
    public void scanVideos(File file) {
        VideoScanTask scanTask = new VideoScanTask(new VideoFragmentHolder(this));
        scanTask.file = file;
        scanTask.execute();
    }

    // enlaza la tarea de escaneo con este fragmento
    public static final class VideoFragmentHolder implements StateHolder {

        public final MyVideosFragment fragment;

        public VideoFragmentHolder(MyVideosFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Walks a folder tree in the background, collecting .mp4 files into found, then hands them to
     * the fragment on the main thread.
     */
    public static final class VideoScanTask extends AsyncTask<Integer, Void, String> {

        public File file;
        public StateHolder listener;
        public final List<StringPair> found = new ArrayList<>();

        public VideoScanTask (StateHolder handle) {
            this.listener = handle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Depth-first recursive walk. listFiles returns null for unreadable folders or
         * non-directories, and those are skipped. The suffix test is case-sensitive, so CLIP.MP4
         * is not listed.
         */
        public void scanDirectory(File file) {

            File f[] = file.listFiles();
            if (f != null) {
                for (int i = 0; i < f.length; i++) {
                    if (f[i].isDirectory()) {
                        scanDirectory(f[i]);
                    } else {
                        if (f[i].getName().endsWith(".mp4")) {
                            StringPair item = new StringPair();

                            item.first = f[i].getName();
                            item.second = f[i].getAbsolutePath();

                            found.add(item);
                        }
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Integer... strings) {
            // An exception ends the walk early, but files found before it stay in found.
            // onPostExecute ignores the returned text and uses those files anyway.
            try {
                scanDirectory(file);
                return "Executed";
            } catch (Exception ex) {
                return "Executed Failed"; // error al escanear
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                // The cast holds for the VideoFragmentHolder that scanVideos passes in.
                VideoFragmentHolder myListener = (VideoFragmentHolder) listener;
                MyVideosFragment fragment = myListener.fragment;

                // Appending lets the results of several tasks from one loadVideos accumulate, and
                // the whole list is then sorted by name again.
                fragment.videos.addAll(found);
                Collections.sort(fragment.videos, SortComparator.BY_NAME);
                // When the saved order is false, the sorted list is copied backwards: for example,
                // [a, b, c] becomes [c, b, a].
                if (!fragment.settingsHelper.getDefaultOrder(fragment.context)) {
                    ArrayList<StringPair> newArray = new ArrayList<>();
                    for (int i = fragment.videos.size() - 1; i >= 0; i--) {
                        newArray.add(fragment.videos.get(i));
                    }
                    fragment.videos = new ArrayList<>();
                    fragment.videos = newArray;
                }

                // Each finished task installs a new layout manager and adapter, so the rows come
                // from the list as it stood after the latest task.
                fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
                fragment.recyclerView.setHasFixedSize(true);

                fragment.adapter = new EpisodeAdapter(fragment.getActivity(), fragment.videos);
                fragment.recyclerView.setAdapter(fragment.adapter);

                fragment.gridHelper.applyMarginsScaled(fragment.recyclerView, 1,false, 6);

                //mandar al reproductor
                fragment.adapter.listener = (timestamp, view, adapter, position) -> {

                    // The path is read from fragment.videos at the tapped position; any failure to
                    // start the player is ignored.
                    try {
                        Intent player = new Intent(fragment.getActivity(), ExoPlayerActivity.class);
                        player.putExtra("url", fragment.videos.get(position).second);
                        player.putExtra("custom", true); // lanza el video como url personalizada
                        player.putExtra("anime_id", 0);
                        player.putExtra("episode_id", 0);
                        player.putExtra("anime", "Mis Videos");
                        player.putExtra("episode", "Descargado");
                        player.putExtra("provider", "Local");
                        fragment.startActivity(player);
                    } catch (Exception ex) {}
                };

                //mandato de eliminar
                fragment.adapter.menuListener = (view, position) -> {
                    // The file and position are kept for onResult, which runs after the
                    // confirmation dialog answers.
                    if (position >= 0 && position < fragment.adapter.items.size()) {
                        fragment.pendingFile = new File(fragment.videos.get(position).second);
                        fragment.selectedPosition = position;
                        // The fragment itself is passed to the confirmation dialog as the target
                        // of the answer.
                        ConfirmAsker confirmAsker = ConfirmAsker.newInstance(fragment.context, fragment, ConfirmAsker.CONFIRM_TYPE_DELETE_VIDEO);
                        confirmAsker.show(fragment.requireActivity().getSupportFragmentManager(), ConfirmAsker.TAG);
                    }
                };
            }
        }

    }

    @Override
    public void onResult(int mode, String id) {

        // Only mode 1 with a selected item goes on. If pendingFile is null or no longer exists,
        // nothing is reported and the pending state stays set.
        if (mode == 1 && selectedPosition >= 0) {

            if (pendingFile != null && pendingFile.exists()) {

                // result is 1 after a successful plain delete and -1 otherwise. The later routes
                // run only while the file still exists.
                boolean deleted = pendingFile.delete();

                int result = deleted ? 1 : -1;

                if (pendingFile.exists()) {

                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7+ obligatorio

                        uri = Uri.parse(pendingFile.getAbsolutePath());

                    } else { //ANDROIDs inferiores

                        uri = Uri.fromFile(new File(pendingFile.getAbsolutePath()));

                    }

                    try {

                        // result becomes 1 as soon as this delete returns without throwing; the
                        // count of removed rows is not checked.
                        context.getContentResolver().delete(uri, null, null);
                        result = 1;

                    } catch (Exception e) {

                        //11+
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            result = -1;

                            String filePath = pendingFile.getAbsolutePath();
                            long videoId = 0;

                            // Looks up the MediaStore id whose stored path equals the file path.
                            // With several rows the last one read wins, and 0 means none was
                            // found.
                            Cursor cursor = context.getContentResolver().query(
                                    MediaStore.Files.getContentUri("external"),
                                    new String[]{MediaStore.Files.FileColumns._ID},
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{filePath},
                                    null
                            );

                            String strId;

                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    strId = cursor.getString(cursor.getColumnIndex("_id"));
                                    videoId = Long.parseLong(strId);
                                }
                                cursor.close();
                            }

                            if (videoId > 0) {
                                Uri deletionUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), videoId);

                                ArrayList<Uri> list = new ArrayList<>();

                                list.add(deletionUri);

                                try {
                                    // The system delete prompt goes to the activity with request
                                    // code 111. Setting result to 0 makes onVideoRemoved show
                                    // nothing and keeps pendingFile and selectedPosition.
                                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(context.getContentResolver(), list);
                                    getActivity().startIntentSenderForResult(
                                            pendingIntent.getIntentSender(),
                                            111, null,0,0,0);
                                    result = 0;
                                } catch (Exception ex) {}
                            }

                        }

                    }

                }

                // Reports 1 for deleted, -1 for failed, or 0 while the system prompt is pending.
                onVideoRemoved(result); //revisa si pudo de eliminar

            }

        }

    }

    /**
     * Mode 1 drops the item from the adapter and clears the pending state, mode -1 only warns, and
     * any other value does nothing. Example: with 5 items and selectedPosition 2, index 2 is
     * removed and rows from 2 are rebound with a count of 4.
     */
    public void onVideoRemoved(int mode) {

        if (mode == 1) {
            Toast.makeText(context, "Video ha sido eliminado", Toast.LENGTH_LONG).show();

            if (selectedPosition < adapter.items.size()) {
                adapter.items.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                adapter.notifyItemRangeChanged(selectedPosition, adapter.items.size());
            }

            pendingFile = null;
            selectedPosition = -1;
        } else if (mode == -1) {
            Toast.makeText(context, "No fue posible eliminar el vídeo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {

        try {
            // If the host is not a MainActivity the cast throws and the ad state call is skipped.
            MainActivity main = (MainActivity) requireActivity();
            main.setAdState(6);
        } catch (Exception ex) {}

        // revisar y pedir permiso de almacenamiento
        storageHelper = new DeviceHelper(context);
        // The dialog is shown once per warning flag. When permission is missing but the warning
        // was already shown, loading is still attempted, and a scan starts only if the list is
        // empty.
        if (!storageHelper.hasStoragePermission() && !permissionWarningShown) {

            showPermissionDialog();

        } else {
            if (videos == null || videos.size() == 0) {
                loadVideos();
            }
        }

        if (settingsChanged) {

            boolean changeBackground = false, changeColor = false;

            //colores
            for (int i=1;i<=3;i++) {
                // Each category whose stored color differs from the cache updates the cache and
                // marks the adapter style for reload. A change in category 1 also redraws the
                // background.
                if (backgroundColors.get(i - 1) != settingsHelper.getColorByCategory(context, i, 8)) {

                    backgroundColors.set((i - 1), settingsHelper.getColorByCategory(context, i, 8));

                    if ((i - 1) < 3) {
                        changeColor = true;
                    }

                    //color de fondo
                    if ((i - 1) == 0) {
                        changeBackground = true;
                    }

                }
            }

            //cambiar imagen
            if (backgroundType != settingsHelper.getGeneralImage(context)) {
                changeBackground = true;
            } else if (backgroundType == 1 && backgroundType == settingsHelper.getGeneralImage(context)) {
               if (!backgroundPath.equals(settingsHelper.getLastImage(context))) {
                   changeBackground = true;
               }
            }

            // The background is redrawn when the first color changed, the image type changed, or,
            // with type 1, the saved image changed.
            if (changeBackground) {
                updateBackground(1, false);
            }

            //separacion entre columnas
            if (columnCount != settingsHelper.getSeparationScreen(context)) {
                columnCount = settingsHelper.getSeparationScreen(context);
                // Margins are reapplied only when the stored separation differs from the cached
                // one.
                gridHelper.applyMarginsScaled(recyclerView, 1, true,6);
            }

            if (changeColor && adapter != null) {
                adapter.loadStyle();
                adapter.notifyDataSetChanged();
            }

            // A different storage setting empties the list and scans again.
            if (storageMode != settingsHelper.getFormat(context, 6)) {
                videos = new ArrayList<>();
                loadVideos();
            }

            // Cleared so that later resumes skip these comparisons until the settings screen is
            // opened from the menu again.
            settingsChanged = false;
        }

        super.onResume();
    }

    /**
     * Shows the explanation at most once, until the order menu item resets permissionWarningShown.
     */
    public void showPermissionDialog() {
        if (!permissionWarningShown) {
            AlertDialog.Builder dialogBuilder = DialogFactory.createBuilder(context);
            dialogBuilder.setTitle("");
            dialogBuilder.setPositiveButton(R.string.ok, new ParentalCancelListener(this, 2));
            dialogBuilder.setMessage("Cuando haya autorizado el permiso de multimedia la app podrá reconocer la ubicación de los vídeos, gracias por su comprensión");
            dialogBuilder.create().show();
            permissionWarningShown = true;
        }
    }

    //cargar todos los videos del dispositivo
    public void loadVideos() {

        try {

            // Saved before scanning so onResume can detect a later change of this setting.
            storageMode = settingsHelper.getFormat(context, 6);

            //¿usar tarjeta SD extraible?
            if (storageMode == 2) {

                // Mode 2 goes on only if at least one FAT volume is reported. In that case the
                // second app files directory, on secondary storage, has the app data folder part
                // cut from its path, and the rest is scanned.
                MountPointScanner scanner = new MountPointScanner();
                String fatFs = scanner.scanFatVolumes();

                boolean scanFat = false;

                if (!TextUtils.isEmpty(fatFs)) { //revisar que tenga al menos uno
                    scanFat = true;
                }

                if (scanFat) {
                    File[] f = ContextCompat.getExternalFilesDirs(context, null);
                    if (f.length > 1) {
                        Uri uri = Uri.parse("file://" +  f[1].toString()
                                .replace("Android/data/aplicaciones.paleta.legionanimexs/files", ""));
                        scanVideos(new File(uri.getPath()));
                    }
                }

            }

            //usar almacenamiento interno
            if (storageMode >= 1) {
                // Modes 1 and 2 also scan the whole primary external storage, so mode 2 can start
                // two tasks whose results are merged.
                scanVideos(Environment.getExternalStorageDirectory());
            }

            //default, carpeta downloads
            if (storageMode == 0) {
                scanVideos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }

        } catch (Exception ex) {
            // Any failure while choosing folders falls back to scanning the primary external
            // storage root.
            scanVideos(Environment.getExternalStorageDirectory());
        }

    }

    //actualizar fondo
    public void updateBackground(int mode, boolean changeImage) {

        try {

            // The first cached color is applied unless it equals -999999. With that value only
            // mode 1 resets the background to colorWhite, and mode 0 leaves the inflated
            // background.
            if (backgroundColors.get(0) != -999999) {
                backgroundLayout.setBackgroundColor(backgroundColors.get(0));
            } else if (mode == 1 && backgroundColors.get(0) == -999999) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }

            backgroundType = settingsHelper.getGeneralImage(context);

            //comprobar si fondo esta activo
            if (backgroundType == 1) {
                // With image type 1, the saved image text is decoded into a bitmap that replaces
                // the color; an empty value keeps the color. Any exception is swallowed.
                backgroundPath = settingsHelper.getLastImage(context);
                if (!TextUtils.isEmpty(backgroundPath)) {
                    Bitmap bitmap = storageHelper.decodeBase64Bitmap(backgroundPath);
                    BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    backgroundLayout.setBackground(bgDrawable);
                }
            }

        } catch (Exception ex) {}

    }

    /**
     * Starts the player for any URL with the same extras as the list's tap listener; failures are
     * ignored.
     */
    public static void launchCustomVideo(MyVideosFragment fragment, String url) {
        try {
            Intent player = new Intent(fragment.getActivity(), ExoPlayerActivity.class);
            player.putExtra("url", url);
            player.putExtra("custom", true); // lanza el video como url personalizada
            player.putExtra("anime_id", 0);
            player.putExtra("episode_id", 0);
            player.putExtra("anime", "Mis Videos");
            player.putExtra("episode", "Descargado");
            player.putExtra("provider", "Local");
            fragment.startActivity(player);
        } catch (Exception execption) {}
    }

}
