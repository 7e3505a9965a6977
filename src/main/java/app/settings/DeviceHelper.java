package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.HelpActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.StoreActivity;
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.dialog.DialogActionListener;
import app.model.SoundtrackInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and screen helper of the old screens: television detection and D-pad focus colours, full
 * screen and rotation of the web players, toolbars, the background image, the API's JSON replies,
 * storage permission, casting, downloads, the store and the device data sent with requests.
 */
public class DeviceHelper {
    public Context context;
    public Activity activity;

    public DeviceHelper(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final boolean isTelevision() {
        return new UCommonFunctions(context).isTelevision();
    }

    public final boolean isTv() {
        return isTelevision();
    }

    /**
     * Lets the view take D-pad focus.
     */
    public final void makeFocusable(View view) {
        view.setFocusable(true);
    }

    public final void prepareFocus(View view) {
        makeFocusable(view);
    }

    public final void applyFocusStyle(View view) {
        makeFocusable(view);
    }

    public final void resetBackground(View view) {
        makeFocusable(view);
    }

    /**
     * On focus the view takes focus, out of focus normal, or fallback when normal is -999999 (not
     * customized). Each is a colour resource, a drawable resource or a colour. With tint the
     * colour goes to the background tint, as for floating buttons, instead of the background.
     */
    public final void setFocusColors(View view, int focus, int normal, int fallback, boolean tint) {
        if (tint) {
            view.setOnFocusChangeListener((v, hasFocus) -> v.setBackgroundTintList(ColorStateList.valueOf(
                    resolveColor(hasFocus ? focus : normal != -999999 ? normal : fallback))));
        } else {
            view.setOnFocusChangeListener(new FocusHighlighter(this, view, focus, normal, fallback));
        }
    }

    public final void applyFocusColors(View view, int focus, int normal, int fallback, boolean tint) {
        setFocusColors(view, focus, normal, fallback, tint);
    }

    public final void applyFocusStyle(View view, int focus, int normal, int fallback, boolean tint) {
        setFocusColors(view, focus, normal, fallback, tint);
    }

    public final void applyFocusBackground(View view, int focus, int normal, int fallback, boolean tint) {
        setFocusColors(view, focus, normal, fallback, tint);
    }

    /**
     * Focus on item recolours target (a row inside the item), as setFocusColors does.
     */
    public final void setFocusHighlight(View item, View target, int focus, int normal, int fallback) {
        item.setOnFocusChangeListener(new FocusHighlighter(this, target, focus, normal, fallback));
    }

    /**
     * A resource id (colour or drawable) is set as the background; any other value is a colour.
     */
    public final void setBackgroundColorOrResource(View view, int value) {
        try {
            view.setBackgroundResource(value);
        } catch (Resources.NotFoundException e) {
            view.setBackgroundColor(value);
        }
    }

    public final int resolveColor(int value) {
        try {
            return ContextCompat.getColor(context, value);
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }

    /**
     * True when the device has no hardware back key, so its navigation bar is on screen.
     */
    public final boolean hasSoftNavigation() {
        return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public final boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Mode 0 shows the status and navigation bars again, 1 hides them, 2 hides them and turns the
     * screen to landscape, as for a video played full screen.
     */
    public final void setFullscreen(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        if (mode == 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (mode == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The player screens start full screen and keep the screen on.
     */
    public final void initializeDisplay(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullscreen(activity, 1);
    }

    public final void configureActivity(Activity activity) {
        initializeDisplay(activity);
    }

    /**
     * 0 (portrait) turns to landscape and returns 1; any other value back to portrait and 0.
     */
    public final int toggleOrientation(int orientation, Activity activity) {
        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return 1;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 0;
    }

    public final void confirmExit(Activity activity) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        builder.setTitle(R.string.warning);
        builder.setMessage("¿Desea salir del reproductor?");
        builder.setPositiveButton(R.string.ok, (dialog, which) -> activity.finish());
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * The four ways to download, in DownloadClickListener's order: the external download app, the
     * phone's Downloads, the SD card and the browser.
     */
    public final void showDownloadDialog(String url, String agent, String name, String episode, Activity activity) {
        CharSequence[] options = {"Con app de descargas (ADM)", "Descargar", "Descargar en SD", "Con navegador"};
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        builder.setTitle("Descargar con:");
        builder.setItems(options, new DownloadClickListener(this, url, activity, agent, name, episode, ""));
        builder.show();
    }

    /**
     * Sends the video to the TV through Web Video Cast; without that app, offers to install it.
     */
    public final void castVideo(String url) {
        if (!UCommonFunctions.Companion.openUrlInPackage(context, url, "com.instantbits.cast.webvideo", true)) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setTitle("Upps");
            builder.setMessage("Parece ser no tienes instalado Web Video Cast,¿ deseas instalarlo ?");
            builder.setPositiveButton(R.string.ok, new DialogActionListener(this, "com.instantbits.cast.webvideo", 5));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    public final void showMirrorCastInfo() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle("Mirror Cast");
        builder.setMessage("Se abrirán los ajustes de transmisión de pantalla del dispositivo para duplicarla en su T.V.");
        builder.setPositiveButton("Abrir ajustes", (dialog, which) -> openMirrorCast());
        builder.create().show();
    }

    public final void openMirrorCast() {
        try {
            context.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(context, "Su dispositivo no admite transmitir la pantalla.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the store listing of the package named by value.
     */
    public final void applyValue(Context context, String value) {
        new UCommonFunctions(context).openMarketListing(context, value);
    }

    /**
     * Opens this app's store listing, where it is updated or installed from the store.
     */
    public final void startUpdate(Context context) {
        applyValue(context, context.getPackageName());
    }

    public final void openRateApp(Activity activity) {
        startUpdate(activity);
    }

    public final void openHelp(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public final void openStore(Activity activity) {
        activity.startActivity(new Intent(activity, StoreActivity.class));
    }

    public final void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Plays a song's video in an outside player.
     */
    public final void openVideoUrl(String url, SoundtrackInfo info, Activity activity) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "Upps no fue posible obtener enlace de vídeo.", Toast.LENGTH_LONG).show();
            return;
        }
        new UCommonFunctions(activity).playVideoExternal(activity, url);
    }

    public final void logShare() {
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SHARE, new Bundle());
    }

    public final void checkDeepLinks() {
        logShare();
    }

    /**
     * The web players need the system WebView.
     */
    public final boolean useWebPlayer() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }

    /**
     * Stores the signed-in session under the keys PreferenceStore.getSessionInfo reads.
     */
    public final void saveSessionUser(Activity activity, String email, String token, int kind) {
        activity.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit().putInt("kind_s", kind)
                .putString("token_s", token).putString("email_s", email).apply();
    }

    /**
     * Toolbars take the theme colour, with the subtheme colour for the title; section names the
     * screen asking.
     */
    public final void setupToolbar(Toolbar toolbar, int section) {
        PreferenceStore store = new PreferenceStore(context);
        toolbar.setBackgroundColor(store.getThemeColor(0));
        toolbar.setTitleTextColor(store.getThemeColor(1));
    }

    public final void setModernToolbar(Toolbar toolbar, String title) {
        setupToolbar(toolbar, 0);
        toolbar.setTitle(title);
    }

    /**
     * color -1 takes the theme colour.
     */
    public final void tintToolbar(Toolbar toolbar, int color) {
        toolbar.setBackgroundColor(color == -1 ? new PreferenceStore(context).getThemeColor(0) : color);
    }

    /**
     * With the background image option on, the picked image stored in "last_img" becomes the
     * layout's background.
     */
    public final void loadImageInto(LinearLayout layout) {
        try {
            PreferenceStore2 store = new PreferenceStore2();
            String image = store.getLastImage(context);
            if (store.getGeneralImage(context) == 1 && !TextUtils.isEmpty(image)) {
                layout.setBackground(new BitmapDrawable(context.getResources(), decodeBase64Bitmap(image)));
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadImageInto(ImageView view) {
        DialogFactory.loadBackground(context, view);
    }

    public final Bitmap decodeBase64Bitmap(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Puts the bitmap in the gallery and returns its content URI.
     */
    public final Uri getImageUri(Bitmap bitmap, String title) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Shares the image at url as a link.
     */
    public final void shareImage(String url, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Activity from = activity != null ? activity : (Activity) view.getContext();
        from.startActivity(Intent.createChooser(intent, "Compartir con"));
    }

    /**
     * Scoped storage (Android 10 on) needs no permission to save into Downloads and the gallery.
     */
    public final boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when storage may be written now; otherwise asks for it and returns false.
     */
    public final boolean requestStoragePermission(Activity activity) {
        if (hasStoragePermission()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Downloads the image and opens it as a jigsaw puzzle.
     */
    public final void saveImageFromUrl(String url, Activity activity) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                File file = new File(jigsawFolder(), "tmp.smg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                activity.runOnUiThread(() -> startJigsaw(activity, file.getAbsolutePath(), activity.getResources().getDisplayMetrics().widthPixels));
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "No fue posible descargar la imagen.", Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /**
     * An image picked from the gallery opens as a jigsaw puzzle of the given width (request 1), or
     * becomes the background image, scaled to that width (request 2).
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data, int width) {
        if ((requestCode != 1 && requestCode != 2) || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            if (requestCode == 2) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (width > 0 && bitmap.getWidth() > width) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit()
                        .putString("last_img", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).apply();
                return;
            }
            File file = new File(jigsawFolder(), "tmp.smg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            startJigsaw(context, file.getAbsolutePath(), width);
        } catch (Exception e) {
            Toast.makeText(context, "No fue posible abrir la imagen.", Toast.LENGTH_LONG).show();
        }
    }

    public final File jigsawFolder() {
        File folder = new File(context.getExternalFilesDir(null), "ajpk-tmp");
        folder.mkdirs();
        return folder;
    }

    /**
     * Style -3 scales the whole image to the board.
     */
    public final void startJigsaw(Context from, String path, int width) {
        Intent intent = new Intent(from, GamePlayActivity.class);
        intent.putExtra("nombre_imagen", path);
        intent.putExtra("estilo", -3);
        intent.putExtra("para_cargar", 0);
        intent.putExtra("ancho", width);
        intent.putExtra("alto", width);
        from.startActivity(intent);
    }

    /**
     * The text value of key, "" when the reply lacks it.
     */
    public final String getJsonString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reads a main API reply, {"success":1,"response":...}: see parseJsonField.
     */
    public final ArrayList<Object> parseResponse(String json, int mode, String fallback) {
        return parseJsonField("success", "response", json, mode, fallback);
    }

    /**
     * Element 0 is true when statusKey is 1 (or, with no statusKey, when dataKey is present) and
     * dataKey holds something: element 1 is then that value, a JSONArray in mode 1 (an empty one
     * fails). Otherwise element 0 is false and element 1 the message to show: the reply's own text
     * under dataKey, or fallback.
     */
    public final ArrayList<Object> parseJsonField(String statusKey, String dataKey, String json, int mode, String fallback) {
        ArrayList<Object> result = new ArrayList<>();
        String message = fallback;
        try {
            JSONObject object = new JSONObject(json);
            boolean ok = TextUtils.isEmpty(statusKey) ? object.has(dataKey) : object.optInt(statusKey) == 1;
            Object data = mode == 1 ? object.optJSONArray(dataKey) : object.opt(dataKey);
            if (ok && data != null && !(data instanceof JSONArray && ((JSONArray) data).length() == 0)) {
                result.add(true);
                result.add(data);
                return result;
            }
            Object text = object.opt(dataKey);
            if (!ok && text instanceof String && !TextUtils.isEmpty((String) text)) {
                message = (String) text;
            }
        } catch (JSONException | NullPointerException ignored) {
        }
        result.add(false);
        result.add(message);
        return result;
    }

    public final ArrayList<Object> parseStatusResponse(String statusKey, String dataKey, String json, int mode, String fallback) {
        return parseJsonField(statusKey, dataKey, json, mode, fallback);
    }

    public final String formatCountString(String count) {
        return new UCommonFunctions(context).formatNumberString(count);
    }

    public final String formatCount(String count) {
        return formatCountString(count);
    }

    public final Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * [package name, version name, version code].
     */
    public final List<String> getAppInfo() {
        return new UCommonFunctions(context).getVersionInfo();
    }

    /**
     * The device data sent with each API request, under the keys the current app sends.
     */
    public final Map<String, Object> buildDeviceInfo() {
        List<String> app = getAppInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("som", "android");
        map.put("package_name", app.get(0));
        map.put("package_version", app.get(1));
        map.put("vcode", app.get(2));
        map.put("api_lvl", String.valueOf(Build.VERSION.SDK_INT));
        map.put("platform", Build.VERSION.RELEASE);
        boolean tablet = (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        map.put("kind_device", tablet ? "1" : "0");
        map.put("language", Locale.getDefault().getLanguage());
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("modelo", Build.MODEL);
        map.put("device_name", Build.DEVICE);
        return map;
    }
}
