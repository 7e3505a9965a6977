/*
 * Hosts the app's main screen: a navigation drawer whose selections swap fragments into one
 * content frame, and an app bar that switches between a compact bar and an expanded detail layout.
 * The page number stored in PreferenceStore is the shared state. navigateToPage, setPageTitle,
 * onBackPressed and restoreInitialFragment all read or write it, with 95, 97 and 98 used as detail
 * pages and 100 as resume-last-video. A picked file reaches importThemeFile through
 * onActivityResult, which either applies theme lines or uploads a parsed XML anime list with
 * ApiRequestTask. Network replies return through asyncRequestCompleted and asyncRequestWithError,
 * and a granted rewarded ad starts a coin request that coinRequestPending guards.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.core.utils.UTokens;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.DownloadUtils;
import app.settings.MountPointScanner;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

import analytics.AnalyticsTracker;

import api.ApiClientFactory;
import api.ApiRequestTask;

import app.dialog.DialogHelper;
import app.dialog.MenuClickListener;
import app.dialog.PreferenceClickListener;
import app.dialog.ThemeClickListener;
import app.dialog.VideoMenuClickListener;

import app.ui3.DetailsFragment;
import app.ui3.DirectoryFragment;
import app.ui3.EmissionFragment;
import app.ui3.FavoritesFragment;
import app.ui3.NotificationsFragment;
import app.ui3.RecentsFragment;
import app.ui3.TagListActivity;
import app.ui3.TriviaLevelsFragment;
import app.ui3.VideoPlayerFragment;
import app.ui3.WallListFragment;

import app.listeners.AppBarOffsetListener;
import app.listeners.CancelClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DialogChoiceListener;
import app.listeners.DismissDialogListener;
import app.listeners.ParentalCancelListener;
import app.listeners.SelectionClickListener;
import app.listeners.TaskRunnable;
import app.listeners.TokenCallback;

import callbacks.AsyncRequestListener;

import dto.UserIdRequest;

import app.ui2.ContactFragment;
import app.ui2.MyVideosFragment;
import app.ui2.PrivacyPolicyFragment;
import app.ui2.FaqFragment;

import session.SessionTracker;

import setup.AppSetup;

import app.cache.PrefsCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends AppCompatActivity
    implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        AsyncRequestListener,
        ApiRequestTask.RequestListener,
        AdController.RewardCallback {
  public static final int DEFAULT_SECTION = 0;
  /**
   * Alias of this, passed wherever a helper, dialog builder or request task needs this activity as
   * its context or listener.
   */
  public final MainActivity self = this;
  /**
   * Holds the AUTH_TOKEN and USER values. logout blanks both, and onRewarded reads the token
   * before it requests coins.
   */
  public PrefsCache authHelper;
  public AdController adManager;
  public FirebaseAnalytics analytics;
  public DrawerLayout drawerLayout;
  public CharSequence title;
  /**
   * setPageTitle sets this to whether the requested page differs from the stored one. showFragment
   * replaces the content fragment only while it is true, and logout, changeTheme and the FAQ
   * branch force it to true so their fragment is swapped in.
   */
  public boolean pageChanged = true;
  public ActionBar actionBar;
  public Toolbar toolbar;
  /**
   * Last colors applied to the toolbar background and title. refreshTheme compares the stored
   * theme colors against these and repaints only on a difference or when forced.
   */
  public int toolbarColor, toolbarTitleColor;
  public AppBarLayout appBarLayout;
  public DialogHelper dialogHelper;
  public DeviceHelper utilHelper;
  public PreferenceStore prefsHelper;
  public CollapsingToolbarLayout collapsingToolbar;
  public AppSetup deviceHelper;
  public NavigationView navigationView;
  public ImageView parallaxImage;
  public ConstraintLayout contentLayout;
  /**
   * Time in milliseconds of the last "press again to exit" toast. onBackPressed exits when a
   * second press on a top-level page comes within 2000 ms of it.
   */
  public static long lastBackPressTime = 0;
  /**
   * Last-played video record from getLastVideo. Index 0 is the text passed to the resume warning,
   * index 1 the episode id, index 2 the anime id and index 3 the seen flag, where "1" means seen.
   */
  public ArrayList<String> lastVideoData;
  /**
   * Three section colors in order: drawer background, drawer text and drawer icons. onCreate fills
   * them and refreshTheme keeps them in step with the preferences. The value -999999 marks a slot
   * with no custom color, and applyNavHeaderColors reads indexes 0 to 2, so all three must be
   * present first.
   */
  public ArrayList<Integer> headerColors = new ArrayList<>();
  /**
   * Result of the banner setup in onCreate. onResume calls clearSession when this is false.
   */
  public boolean adsLoaded = false;
  /**
   * Set once onCreate has run its banner setup. While it is still false, as on the path that sends
   * the user to the login screen, onResume runs the setup itself.
   */
  public boolean adsInitialized = false;
  /**
   * True from a granted reward until the coin reply (operation 45) or onRewardUnavailable arrives.
   * It stops a second reward callback from sending a duplicate coin request.
   */
  public boolean coinRequestPending = false;

  static {
    // Runs once when the class loads and lets AppCompat inflate vector drawables referenced from
    // resources, such as those inside selectors, on older platform versions.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Reads a pull-parser document into AnimeEntry objects and uploads them when a session exists.
   * Each anime start tag opens a new entry. The series_animedb_id, series_title and my_status
   * texts that follow fill that entry, and other tags are skipped. Parser errors propagate to the
   * caller. The session lookup, JSON building and request start sit inside a try whose exceptions
   * are dropped. For example, one anime element holding 5, X and Watching becomes the array
   * element {"mal":"5","name":"X","kind":"Watching"}.
   */
  public final void importMyAnimeListXml(XmlPullParser parser)
      throws IOException, XmlPullParserException {
    final ArrayList<AnimeEntry> entries = new ArrayList<>();
    String tagName;
    int eventType = parser.getEventType();
    AnimeEntry currentEntry = null;
    // Each loop pass handles one parser event. END_DOCUMENT ends the loop, and every event type
    // other than START_TAG is only stepped over.
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_TAG:
          tagName = parser.getName();
          if ("anime".equals(tagName)) {
            currentEntry = new AnimeEntry();
            entries.add(currentEntry);
          } else if (currentEntry != null) {
            if ("series_animedb_id".equals(tagName)) {
              // nextText returns the element's text and leaves the parser on its end tag, so the
              // parser.next() below moves on to the following event.
              currentEntry.malId = parser.nextText();
            } else if ("series_title".equals(tagName)) {
              currentEntry.title = parser.nextText();
            } else if ("my_status".equals(tagName)) {
              currentEntry.status = parser.nextText();
            }
          }
          break;
      }
      eventType = parser.next();
    }
    try {
      final JSONArray jsonArray = new JSONArray();
      // Index 0 of the session info is the user id, and 0 means no user is logged in. A
      // non-numeric value throws here, and the catch at the end drops the exception without
      // showing a dialog.
      if (Integer.parseInt(prefsHelper.getSessionInfo().get(0)) != 0) {
        for (final AnimeEntry anime : entries) {
          final JSONObject jsonObject = new JSONObject();
          jsonObject.put("mal", anime.malId);
          jsonObject.put("name", anime.title);
          jsonObject.put("kind", anime.status);
          jsonArray.put(jsonObject);
        }
        // Wraps the array as {"success":"1","response":[...]}, so the whole export is sent as one
        // JSON string.
        final JSONObject jsonData = new JSONObject();
        final JSONObject responseJson = new JSONObject();
        try {
          jsonData.put("success", "1");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          jsonData.put("response", jsonArray);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        final String str = jsonData.toString();
        // The request takes its payload as a one-element parameter list that holds the serialized
        // JSON.
        final ArrayList params = new ArrayList(Arrays.asList(new String[]{String.valueOf(str)}));
        // asyncRequestCompleted treats any reply with an operation type other than 45 as the reply
        // to this export. It shows the result and, on success, clears the last stored slot.
        new ApiRequestTask(this, self, 90, 43, 1, params).execute(new Void[0]);
      } else {
        // Without a session nothing is sent, and the user is asked to log in before exporting.
        showMessageDialog("Para exportar xml de myanimelist es necesario iniciar sesión.",
            "Resultado del Proceso");
      }
    } catch (Exception e2) {
    }
  }

  /**
   * Imports a file the user picked, as either an XML anime list or a theme text file. A path or
   * display name that contains "xml" goes to importMyAnimeListXml. Any other file is read line by
   * line, and every line of the form x, y or img followed by "-----" and a value is written into
   * the preferences. The success dialog appears only when the path or name contains "txt" and at
   * least one line was applied. Otherwise an "invalid file" dialog is shown, even though the lines
   * already written stay in place.
   */
  public final void importThemeFile(String filePath, Uri fileUri) {
    BufferedReader br = null;
    String msgConf = "";
    // From API 30 on, every error message here gets an extra hint built from the
    // problem_read_files and app_url strings.
    if (Build.VERSION.SDK_INT >= 30) {
      msgConf = "\n\n" + getString(R.string.problem_read_files) + getString(R.string.app_url);
    }
    final String str = "Error al leer el archivo" + msgConf;
    final File file = new File(filePath);
    final DialogHelper dialogHelper = new DialogHelper(self);
    String fileName = "";
    try {
      // For content URIs, the shown name comes from the provider's _display_name column, because
      // the path itself carries no usable extension.
      if (filePath.contains("content://")) {
        final Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
        if (cursor != null) {
          try {
            if (cursor.moveToFirst()) {
              fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
            } else {
              fileName = "";
            }
          } catch (Throwable th) {
            cursor.close();
            throw th;
          }
        } else {
          fileName = "";
        }
        cursor.close();
        // When the column is null, the name falls back to the last segment of the URI path. For
        // example, "/document/primary:Download/theme.txt" gives "theme.txt".
        if (fileName == null) {
          fileName = fileUri.getPath();
          final int lastIndexOf = fileName.lastIndexOf('/');
          if (lastIndexOf != -1) {
            fileName = fileName.substring(lastIndexOf + 1);
          }
        }
      }
    } catch (Exception e) {
    }
    // The XML test is a plain substring match on the path or the display name, so "xml" anywhere
    // in either one selects the parser branch.
    if (filePath.contains("xml") || (!TextUtils.isEmpty(fileName) && fileName.contains("xml"))) {
      try {
        final XmlPullParser parser =
            XmlPullParserFactory.newInstance().newPullParser();
        FileInputStream fileStream;
        ParcelFileDescriptor fileDescriptor = null;
        try {
          // A direct file read is tried first. When it fails, the content resolver opens the URI.
          // A reader is opened and closed there before the descriptor is requested, so a URI that
          // cannot be opened throws at that point.
          fileStream = new FileInputStream(file);
        } catch (Exception ex) {
          final InputStreamReader isr = new InputStreamReader(getContentResolver().openInputStream(fileUri));
          isr.close();
          fileDescriptor = self.getContentResolver().openFileDescriptor(fileUri, "r");
          fileStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        }
        try {
          // With namespace processing off, getName returns tag names exactly as written, which the
          // string comparisons in importMyAnimeListXml rely on.
          parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
          // A null encoding lets the parser detect the encoding from the stream and the XML
          // declaration.
          parser.setInput(fileStream, null);
          importMyAnimeListXml(parser);
        } finally {
          fileStream.close();
          if (fileDescriptor != null) {
            fileDescriptor.close();
          }
        }
      } catch (Exception e2) {
        // Any failure while opening or parsing the file ends up in this single "invalid structure"
        // dialog.
        dialogHelper.showAttentionDialog("Archivo no válido o con estructura inválida" + msgConf);
      }
    } else {
      // Set to true once at least one theme line has been applied
      boolean isValid = false;
      try {
        try {
          // Same fallback as the XML branch: a plain file reader first, then a reader on the
          // content resolver's stream for the URI.
          br = new BufferedReader(new FileReader(file));
        } catch (Exception ex) {
          final InputStreamReader isr = new InputStreamReader(getContentResolver().openInputStream(fileUri));
          br = new BufferedReader(isr);
        }
        while (true) {
          final String line = br.readLine();
          if (line == null) {
            break;
          }
          // A theme color line such as "x3-----16777215" stores the integer 16777215 under the
          // preference key named by the string resource themeResIds[3].
          if (line.startsWith("x") && line.contains("-----")) {
            final String[] parts = line.split("-----");
            // A key index outside themeResIds, or a value that is not an integer, throws and
            // aborts the whole file with the generic read error. Lines applied before it stay
            // written.
            final int key = Integer.parseInt(parts[0].replace("x", ""));
            final int value = Integer.parseInt(parts[1].trim());
            prefsHelper.ensurePrefs();
            prefsHelper.defaultPrefs.edit().putInt(
                prefsHelper.appContext.getString(prefsHelper.themeResIds[key]),
                value).apply();
          } else if (line.startsWith("y") && line.contains("-----")) {
            // A format line such as "y2-----abc" passes section 2 and the trimmed text "abc" to
            // setFormatForSection.
            final String[] parts = line.split("-----");
            final int key = Integer.parseInt(parts[0].replace("y", ""));
            prefsHelper.setFormatForSection(key, parts[1].trim());
          } else if (line.startsWith("img") && line.contains("-----")) {
            // An image line first resets the general-image flag to "0". Only a non-empty value
            // after the separator sets the flag to "1" and stores that value as last_img, so
            // "img-----" on its own clears the image.
            final String[] parts = line.split("-----");
            prefsHelper.saveGeneralImg("0");
            if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
              prefsHelper.saveGeneralImg("1");
              prefsHelper.ensurePrefs();
              prefsHelper.myNeoPrefs.edit().putString("last_img", parts[1]).apply();
            }
          } else {
            // Unrecognized lines are skipped without marking the file valid.
            continue;
          }
          isValid = true;
        }
        // A file counts as a successful theme only when its name contains "txt" and at least one
        // line was applied. A name without "txt" gets the "invalid file" dialog even after its
        // lines were applied.
        if ((filePath.contains("txt") || (!TextUtils.isEmpty(fileName) && fileName.contains("txt"))) && isValid) {
          dialogHelper.showAttentionDialog("Proceso Finalizado, es posible tenga que volver abrir la app para ver el cambio de tema");
        } else {
          dialogHelper.showAttentionDialog("Archivo no válido" + msgConf);
        }
        br.close();
      } catch (Exception e) {
        dialogHelper.showAttentionDialog(str);
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }

  /**
   * Switches the main content to a page by id and records it as the current page. Detail types
   * follow from the id: 97 gives 1, 98 gives 2, 95 gives 3 and any other id gives 0. List pages
   * collapse the app bar and detail pages expand it. Page 100 resumes the last video. An id with
   * no case of its own, such as the -99 that onBackPressed can pass, shows the recents list while
   * the stored page keeps that id.
   */
  public final void navigateToPage(int pageId) {
    final int page = prefsHelper.getPage();
    // The transition tracking and the session's active flag are updated only when the page being
    // left is not a detail page (95, 97 or 98).
    if (page != 97 && page != 98 && prefsHelper.getPage() != 95) {
      AnalyticsTracker.beginTransition();
      SessionTracker.getInstance().setActive(true);
    }
    prefsHelper.ensurePrefs();
    // is_return is set to 1 on every navigation, and onCreate resets it to 0.
    prefsHelper.myNeoPrefs.edit().putInt("is_return", 1).apply();
    AnalyticsTracker.endTransition();
    prefsHelper.setPage(pageId);
    prefsHelper.setWasLatDir(false);
    if (pageId == 97) {
      prefsHelper.setDetailType(1);
    } else if (pageId == 98) {
      prefsHelper.setDetailType(2);
    } else if (pageId == 95) {
      prefsHelper.setDetailType(3);
    } else {
      prefsHelper.setDetailType(0);
    }
    Fragment fragment = null;
    switch (pageId) {
      case 1:
        fragment = new DirectoryFragment();
        Bundle bundle = new Bundle();
        prefsHelper.ensurePrefs();
        // The directory learns through the isLatino argument whether it should open the Latino
        // listing. The value comes from the was_lat_dir preference.
        bundle.putBoolean("isLatino", prefsHelper.myNeoPrefs.getBoolean("was_lat_dir", false));
        fragment.setArguments(bundle);
        collapseToolbar();
        break;
      case 2:
        // Emission, favorites and recents clear the saved search preferences before they open,
        // while the directory case leaves them untouched.
        prefsHelper.resetSearchPrefs();
        fragment = new EmissionFragment();
        collapseToolbar();
        break;
      case 3:
        prefsHelper.resetSearchPrefs();
        fragment = new FavoritesFragment();
        collapseToolbar();
        break;
      case 97:
      case 98:
      case 95:
        fragment = new DetailsFragment();
        expandToolbar();
        break;
      case 100:
        // The last-video record is read again here, so the player always resumes the record that
        // is stored now, not one cached earlier.
        lastVideoData = prefsHelper.getLastVideo();
        AnalyticsTracker.beginTransition();
        fragment = new VideoPlayerFragment();
        Bundle bundlePlayer = new Bundle();
        bundlePlayer.putBoolean("resume_content", true);
        bundlePlayer.putInt("id", Integer.parseInt(lastVideoData.get(1)));
        bundlePlayer.putInt("anime_id", Integer.parseInt(lastVideoData.get(2)));
          // Index 3 of the record holds the seen flag, and only "1" marks the episode as watched.
          if (Integer.parseInt(lastVideoData.get(3)) == 1) {
            bundlePlayer.putBoolean("seen", true);
          } else {
            bundlePlayer.putBoolean("seen", false);
          }
          fragment.setArguments(bundlePlayer);

          try {
            this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
          } catch (Exception ex) {
          }
          this.getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.content_frame, fragment)
              .commit();
          // This case sets the title and session menu itself and returns, so the shared commit
          // below runs only for the other pages.
          setPageTitle(pageId);
          updateSessionMenu();
          return;
      case 0:
      default:
        prefsHelper.resetSearchPrefs();
        fragment = new RecentsFragment();
        collapseToolbar();
        break;
    }
    // Every other case ends with exactly one fragment replacing whatever is in content_frame.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, fragment)
        .commit();
    setPageTitle(pageId);
    updateSessionMenu();
  }

  /**
   * Records whether pageId differs from the stored page in pageChanged, stores it, and then picks
   * the title. An id that fits inside the nav_options array takes that entry. Otherwise an id of
   * 97 or more gives "Lista de Episodios" and any other id gives the app name, while 99 keeps the
   * current title. For example, with five options, id 3 takes entry 3, 97 gives the episode list
   * title and 95 gives the app name.
   */
  public final void setPageTitle(int pageId) {
    pageChanged =
        prefsHelper.getPage() != pageId;
    prefsHelper.setPage(pageId);
    if (pageId != 99) {
      if (getResources().getStringArray(R.array.nav_options).length
          > pageId) {
        title =
            getResources().getStringArray(R.array.nav_options)[pageId];
      } else if (pageId >= 97) {
        title =
            "Lista de Episodios";
      } else {
        title =
            "Legión Anime";
      }
    }
    // The toolbar background is repainted with the cached toolbarColor each time, because
    // switching pages may have changed the toolbar's appearance.
    toolbar.setBackgroundColor(toolbarColor);
    toolbar.setTitle(title);
    this.collapsingToolbar.setTitle(title);
  }

  /**
   * Applies the three headerColors slots to the drawer. Each slot that holds a custom color is
   * applied directly. An uncustomized slot gets the default white, black or gray styling back only
   * when allowThemeColor is true; otherwise whatever is already shown stays. The whole body sits
   * in one try, so a failure, such as a missing layer or fewer than three colors, silently skips
   * the remaining steps.
   */
  public final void applyNavHeaderColors(boolean allowThemeColor) {
    try {
      // These three header icons are the same views that updateSessionMenu binds to onClick.
      View navHeader = navigationView.getHeaderView(0);
      TextView tvUserMail = navHeader.findViewById(R.id.tvUserMail);
      TextView tvAccountMode = navHeader.findViewById(R.id.tvAccountMode);
      ImageView ivSettings = navHeader.findViewById(R.id.iv_settings);
      ImageView ivThemeDay = navHeader.findViewById(R.id.iv_change_theme);
      ImageView ivHelp = navHeader.findViewById(R.id.iv_help);
      // -999999 marks a color that was not customized
      if (headerColors.get(0) != -999999) {
        navigationView.setBackgroundColor(headerColors.get(0));
        navHeader.setBackgroundColor(headerColors.get(0));
      } else if (allowThemeColor && headerColors.get(0) == -999999) {
        navigationView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        navHeader.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
      }
      if (headerColors.get(1) != -999999) {
        tvUserMail.setTextColor(headerColors.get(1));
        tvAccountMode.setTextColor(headerColors.get(1));
        navigationView.setItemTextColor(ColorStateList.valueOf(headerColors.get(1)));
      } else if (allowThemeColor && headerColors.get(1) == -999999) {
        navigationView.setItemTextColor(
            ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        tvUserMail.setTextColor(getResources().getColor(R.color.colorWhite));
        tvAccountMode.setTextColor(getResources().getColor(R.color.colorWhite));
      }
      // A custom icon color tints the three header icons and the menu icons, then draws a
      // one-density-pixel ring in the same color on each icon's round background.
      if (headerColors.get(2) != -999999) {
        PorterDuffColorFilter colorFilter =
            new PorterDuffColorFilter(
                headerColors.get(2), PorterDuff.Mode.SRC_ATOP);
        ivSettings.setColorFilter(colorFilter);
        ivThemeDay.setColorFilter(colorFilter);
        ivHelp.setColorFilter(colorFilter);
        navigationView.setItemIconTintList(ColorStateList.valueOf(headerColors.get(2)));
        ivSettings.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
        ivThemeDay.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
        ivHelp.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
        // One density pixel converted to whole pixels. For example, a density of 2.75 gives (int)
        // 2.75 = 2 px.
        final int strokeWidth =
            (int) (1
                * Resources.getSystem().getDisplayMetrics().density);
        // getCurrent resolves a state-list background to the drawable shown now. That drawable
        // must be a LayerDrawable whose layer with id inner is a GradientDrawable, or the cast
        // throws into the outer catch.
        GradientDrawable drawable =
            (GradientDrawable)
                ((LayerDrawable)
                        ivHelp.getBackground().getCurrent()).findDrawableByLayerId(R.id.inner);
        drawable.setStroke(strokeWidth, headerColors.get(2));
        drawable =
            (GradientDrawable)
                ((LayerDrawable)
                        ivThemeDay.getBackground().getCurrent()).findDrawableByLayerId(R.id.inner);
        drawable.setStroke(strokeWidth, headerColors.get(2));
        drawable =
            (GradientDrawable)
                ((LayerDrawable)
                        ivSettings.getBackground().getCurrent()).findDrawableByLayerId(R.id.inner);
        drawable.setStroke(strokeWidth, headerColors.get(2));
      } else if (allowThemeColor && headerColors.get(2) == -999999) {
        navigationView.setItemIconTintList(
            ColorStateList.valueOf(getResources().getColor(R.color.gray600)));
        PorterDuffColorFilter whiteFilter =
            new PorterDuffColorFilter(
                getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        ivSettings.setColorFilter(whiteFilter);
        ivThemeDay.setColorFilter(whiteFilter);
        ivHelp.setColorFilter(whiteFilter);
        ivSettings.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
        ivThemeDay.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
        ivHelp.setBackground(
            getResources().getDrawable(R.drawable.round_bg));
      }
      // In the dark theme the content frame is painted black, even when every header slot is
      // uncustomized.
      if (prefsHelper.isThemeDark()) {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
      }
    } catch (Exception e) {
    }
  }

  /**
   * Hides the chat item unless preference 24 has the form "flag|...", with the flag parsed as 1.
   * For example, "1|x" shows it, while "0|x" or a value without "|" leaves it hidden. A
   * non-numeric flag throws to the caller.
   */
  public final void updateChatMenuVisibility() {
    navigationView.getMenu().findItem(R.id.nav_chat).setVisible(false);
    final String chatInfo = prefsHelper.getPrefValue(24);
    if (!TextUtils.isEmpty(chatInfo) && chatInfo.contains("|")) {
      final String[] chatData = chatInfo.split("\\|");
      if (Integer.parseInt(chatData[0]) == 1) {
        navigationView.getMenu().findItem(R.id.nav_chat).setVisible(true);
      }
    }
  }

  /**
   * Binds the three header icons to this activity's onClick handler and updates the drawer for the
   * current session. A non-zero user id at index 0 shows the profile and recommendation items and
   * the email from index 2, and hides the session item. With no user, the session item is shown
   * with the start-session title. Any exception, such as a short session list, is dropped.
   */
  public final void updateSessionMenu() {
    try {
      ArrayList<String> sessionData = prefsHelper.getSessionInfo();
      if (navigationView != null) {
        Menu navMenu = navigationView.getMenu();
        MenuItem itemLogin = navMenu.findItem(R.id.nav_session);
        MenuItem itemSend = navMenu.findItem(R.id.nav_send);
        View navigationHeader = navigationView.getHeaderView(0);
        TextView tvUserMail = (TextView) navigationHeader.findViewById(R.id.tvUserMail);
        TextView tvAccountMode = (TextView) navigationHeader.findViewById(R.id.tvAccountMode);
        ImageView ivSettings = (ImageView) navigationHeader.findViewById(R.id.iv_settings);
        ImageView ivThemeDay = (ImageView) navigationHeader.findViewById(R.id.iv_change_theme);
        ImageView ivHelp = (ImageView) navigationHeader.findViewById(R.id.iv_help);
        // The click listeners are set again on every call. Doing so is harmless, since each call
        // replaces the same listener.
        ivSettings.setOnClickListener(this);
        ivThemeDay.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        itemSend.setTitle(getString(R.string.option_recommendations));
        itemSend.setVisible(false);
        // The account-mode text is cleared on every refresh. For a logged-in user the view is also
        // hidden.
        tvAccountMode.setText("");
        if (Integer.parseInt(sessionData.get(0)) != 0) {
          navMenu.findItem(R.id.nav_profile).setVisible(true);
          navMenu.findItem(R.id.nav_session).setVisible(false);
          itemSend.setVisible(true);
          tvUserMail.setText(sessionData.get(2));
          itemLogin.setTitle(getString(R.string.close_session));
          tvAccountMode.setVisibility(View.GONE);
        } else {
          navMenu.findItem(R.id.nav_profile).setVisible(false);
          navMenu.findItem(R.id.nav_session).setVisible(true);
          tvUserMail.setText("");
          itemLogin.setTitle(getString(R.string.start_session));
        }
      }
    } catch (Exception e2) {
    }
  }

  /**
   * Nothing is shown when a request starts.
   */
  @Override
  public final void asyncRequestStarted(int operationType, int pageType) { }

  /**
   * Shows the outcome of a finished request. Operation 45 is the coin request from onRewarded. Its
   * status reply supplies the dialog title, and it clears coinRequestPending. Every other
   * operation is treated as the list export, whose message comes from index 1 of the parsed reply.
   * Index 0 of the parsed list is the Boolean success flag. On failure the fixed fallback text for
   * that operation is shown instead.
   */
  @Override
  public final void asyncRequestCompleted(JSONObject response, int operationType, int pageType) {
    final DeviceHelper utilHelper = new DeviceHelper(self);
    ArrayList<Object> parsed;
    String message;
    String fallback;
    String title;
    if (operationType != 45) {
      parsed = utilHelper.parseResponse(String.valueOf(response), 0, "Sin contenido");
      message = parsed.get(1).toString();
      fallback = "No fue posible exportar archivo myanimelist";
      title = "Resultado del Proceso";
    } else {
      // For coins, "status" and "message" are the JSON fields the helper reads, and the last
      // argument is its default text when parsing fails.
      parsed =
          utilHelper.parseStatusResponse(
              "status", "message", String.valueOf(response), 0, "Ups no fue posible asignar monedas");
      title = parsed.get(1).toString();
      // The pending flag is cleared before the dialog is shown, so a reward that arrives
      // afterwards can send a new request.
      coinRequestPending = false;
      fallback = "No fue posible aplicar monedas, revise haber iniciado sesión así como participado alguna vez en trivia";
      message = "";
    }
    if ((Boolean) parsed.get(0)) {
      showMessageDialog(message, title);
      // A successful export clears slot 1 of the last-slot storage. The coin reply leaves that
      // storage unchanged.
      if (operationType != 45) {
        prefsHelper.saveLastSlot("", 1);
      }
    } else {
      showMessageDialog(fallback, title);
    }
  }

  @Override
  public final void asyncRequestWithError(final String errorMessage, final int appState, final int subType) {
    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    if (appState == 429 && subType == 429) {
      new PreferenceStore(this, false);
      try {
        final AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
        builder.setTitle("¡Atención!");
        builder.setMessage(errorMessage);
        builder.create().show();
      } catch (Exception e) { }
    }
  }

  /**
   * A retry notice is ignored.
   */
  @Override
  public final void asyncRequestTryAgain(int operationType, int pageType, int iteration) { }

  /**
   * Logs the user out locally: it clears the session and the stored token and user, refreshes the
   * drawer, reloads the banners and returns to recents. pageChanged is forced to true so that
   * showFragment really replaces the content. The menu item may be null when the call comes from
   * onActivityResult, and showFragment then skips the item handling.
   */
  public final void logout(MenuItem item) {
    prefsHelper.clearSession();
    authHelper.setValue("AUTH_TOKEN", "");
    authHelper.setValue("USER", "");
    updateSessionMenu();
    collapseToolbar();
    pageChanged = true;
    adManager.setupBanners(this,
        findViewById(R.id.adView), findViewById(R.id.adViewInf),
        findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
        findViewById(R.id.apo_sup), findViewById(R.id.apo_inf));
    final RecentsFragment fragment = new RecentsFragment();
    collapseToolbar();
    showFragment(true, fragment, true, item);
    // The title is set last, after showFragment has applied the cached title to the action bar.
    toolbar.setTitle(getResources().getString(R.string.app_comercial_name));
    collapsingToolbar.setTitle(getResources().getString(R.string.app_comercial_name));
  }

  /**
   * Shows a plain OK dialog. It cannot be cancelled, so back or an outside tap does not close it
   * and the user must press OK.
   */
  public final void showMessageDialog(String message, String title) {
    final AlertDialog.Builder builder = DialogFactory.createBuilder(this);
    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_1);
    builder.setCancelable(false);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.create().show();
  }

  /**
   * Does nothing unless changeActionBarTitle is true. The fragment is committed only when
   * replacedContent and pageChanged are both true, so callers that pass a null fragment must pass
   * replacedContent as false. The action bar title is then set to the cached title and the drawer
   * is closed.
   */
  public final void showFragment(boolean changeActionBarTitle, Fragment fragment,
                            boolean replacedContent, MenuItem subMenu) {
    if (changeActionBarTitle) {
      if (replacedContent && pageChanged) {
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit();
        if (subMenu != null) {
          subMenu.setChecked(true);
          Objects.requireNonNull(getSupportActionBar()).setTitle(subMenu.getTitle());
        }
      }
      // This overwrites the menu item's title set above, so the cached title from setPageTitle is
      // what stays visible. A missing support action bar makes requireNonNull throw.
      Objects.requireNonNull(getSupportActionBar()).setTitle(title);
      drawerLayout.closeDrawer(GravityCompat.START);
    }
  }

  /**
   * Receives the actions chosen in dialogs. Only type 1 is handled, with the tags changeTheme,
   * goToLastVideo and aboutMusic. For example, onClick calls this with changeTheme when no
   * confirmation is needed.
   */
  @Override
  public final void onResult(final int dialogType, String actionTag) {
    if (dialogType == 1) {
      if (actionTag.equals("changeTheme")) {
        changeTheme(0);
      } else if (actionTag.equals("goToLastVideo") && (lastVideoData != null)) {
        AnalyticsTracker.beginTransition();
        Fragment fragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("resume_content", true);
        bundle.putInt("id", Integer.parseInt(lastVideoData.get(1)));
        bundle.putInt("anime_id", Integer.parseInt(lastVideoData.get(2)));
        if (Integer.parseInt(lastVideoData.get(3)) == 1) {
          bundle.putBoolean("seen", true);
        } else {
          bundle.putBoolean("seen", false);
        }
        fragment.setArguments(bundle);
        // A failed commit, for example after the state has been saved, is dropped, and the current
        // content stays.
        try {
          getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.content_frame, fragment)
              .commit();
        } catch (Exception ex) { }
      } else if (actionTag.equals("aboutMusic")) {
        openRandomOpening();
      }
    }
  }

  /**
   * When language code 2 matches and the automatic-theme setting is on, chooses the dark or light
   * theme by the current hour. Hours 0 to 8 and 18 to 24 give dark and the rest give light, so
   * hour 8 is dark, 9 is light and 18 is dark again. changeTheme only switches when the current
   * theme differs.
   */
  public final void applyAutomaticTheme() {
    if (prefsHelper.matchesLaCode(2)) {
      prefsHelper.ensurePrefs();
      if (prefsHelper.defaultPrefs.getBoolean(prefsHelper.appContext.getString(R.string.key_automatic_theme), false)) {
        final int hour = deviceHelper.getHourOfDay();
        // Dark theme between 18:00 and 08:00
        final boolean isDarkTime =
            hour >= 0 && hour <= 8 || hour >= 18 && hour <= 24;
        if (isDarkTime) {
          changeTheme(1);
        } else {
          changeTheme(2);
        }
      }
    }
  }

  /**
   * Returns whether an interstitial was shown. After one is shown the banners are set up again.
   */
  public final boolean showInterstitialAd(int adDisplayType) {
    final boolean displayed = adManager.tryShowInterstitial(this, adDisplayType);
    if (displayed) {
      reloadAds();
    }
    return displayed;
  }

  /**
   * Refreshes ad visibility and lets the system choose orientation again, for example after the
   * landscape-only player has been left.
   */
  public final void unlockOrientation() {
    adManager.updateVisibility(0);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  /**
   * Syncs the UI with the stored theme colors. Each of the three section colors that differs from
   * headerColors is copied in, and any change or forceRefresh makes applyNavHeaderColors also
   * restore the defaults for uncustomized slots. The toolbar, app bar and collapsing scrim are
   * repainted only when the primary color changed, and the title color only when the accent
   * changed. Any exception, such as views not yet bound, is dropped.
   */
  public final void refreshTheme(boolean forceRefresh) {
    try {
      boolean needsRefresh = false;
      // colorType runs from 1 to 3 and maps to headerColors index colorType - 1.
      for (int colorType = 1; colorType <= 3; colorType++) {
        if (headerColors.get(colorType - 1) != prefsHelper.getSectionColorFrom(self, colorType)) {
          headerColors.set(colorType - 1, prefsHelper.getSectionColorFrom(self, colorType));
          if (colorType - 1 <= 2) {
            needsRefresh = true;
          }
        }
      }
      // A forced refresh also restores the default header styling, even when no stored color
      // changed.
      if (forceRefresh) {
        needsRefresh = true;
      }
      // Index 0 of the stored theme colors is the bar color and index 1 the title color.
      int primaryColor = prefsHelper.getThemeColor(0);
      int accentColor = prefsHelper.getThemeColor(1);
      if (primaryColor != toolbarColor || forceRefresh) {
        actionBar.setBackgroundDrawable(
            new ColorDrawable(new PreferenceStore2(this).getThemeColorValue(0)));
        toolbarColor = primaryColor;
        this.collapsingToolbar.setContentScrimColor(primaryColor);
        toolbar.setBackgroundColor(toolbarColor);
        ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
        appBarLayout.setBackground(colorDrawable);
      }
      // The title color is repainted on a forced refresh or when the stored accent differs from
      // toolbarTitleColor. The cached value is updated either way.
      if (!(accentColor == toolbarTitleColor && !forceRefresh)) {
        final Toolbar titleToolbar = toolbar;
        if (titleToolbar != null) {
          try {
            titleToolbar.setTitleTextColor(
                new PreferenceStore2(utilHelper.context)
                    .getThemeColorValue(1));
          } catch (Exception e) {
            Log.e("TEAMPS", "Can't set color.");
          }
        }
        toolbarTitleColor = accentColor;
      }
      applyNavHeaderColors(needsRefresh);
    } catch (Exception ex) { }
  }

  /**
   * Sends the coin request once for each granted reward. A second callback while a request is
   * pending, or a reward that was not granted, is ignored. When a token is stored, it is first
   * copied into the trivia token preference. The reply arrives in asyncRequestCompleted with
   * operation 45.
   */
  @Override
  public final void onRewarded(boolean granted) {
    if (!coinRequestPending && granted) {
      coinRequestPending = true;
      final String token = authHelper.getValue("AUTH_TOKEN", 6, "days");
      if (!TextUtils.isEmpty(token)) {
        prefsHelper.setTokTriv(token);
      }
      new ApiRequestTask(this, self, 90, 45, 99).execute(new Void[0]);
    }
  }

  /**
   * Clears the pending flag so that a later reward can request coins, and tells the user to try
   * again later.
   */
  @Override
  public final void onRewardUnavailable() {
    coinRequestPending = false;
    Toast.makeText(self, "Upps no fue posible realizar la operación, intente nuevamente en otro momento", Toast.LENGTH_LONG).show();
  }

  /**
   * Mode 0 is the manual toggle: it flips between dark and light, shows the sun icon in dark and
   * the moon in light, forces a refresh and returns to recents as page 0 with detail type 0. Modes
   * 1 (dark) and 2 (light) come from applyAutomaticTheme and act only when language code 2 matches
   * and the theme actually has to change. For example, mode 1 while already dark does nothing.
   */
  public final void changeTheme(int themeType) {
    View themeToggleView = ((NavigationView) navigationView).getHeaderView(0);
    ImageView themeToggle = themeToggleView.findViewById(R.id.iv_change_theme);
    if (themeType == 0) {
      Toast.makeText(self, "Cambiando tema", Toast.LENGTH_LONG).show();
      // The theme switches to whichever one is not active now.
      if (!prefsHelper.isThemeDark()) {
        prefsHelper.applyTheme(true);
        themeToggle.setImageResource(R.drawable.ic_sun);
      } else {
        prefsHelper.applyTheme(false);
        themeToggle.setImageResource(R.drawable.ic_moon);
      }
      refreshTheme(true);
      // After a manual toggle the content is always rebuilt as the recents list.
      Fragment selectedFragment = new RecentsFragment();
      pageChanged = true;
      collapseToolbar();
      prefsHelper.setPage(0);
      prefsHelper.setDetailType(0);
      getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, selectedFragment).commit();
    } else if (prefsHelper.matchesLaCode(2)) {
      // 1 switches to the dark theme, 2 to the light one
      boolean isDarkMode = themeType == 1;
      int iconRes = themeType == 1 ? R.drawable.ic_sun : R.drawable.ic_moon;
      // The automatic path repaints colors in place and leaves the current fragment alone.
      if ((prefsHelper.isThemeDark() && themeType == 2) || (!prefsHelper.isThemeDark() && themeType == 1)) {
        prefsHelper.applyTheme(isDarkMode);
        themeToggle.setImageResource(iconRes);
        Toast.makeText(self, "Cambiando tema AUTOMATICO", Toast.LENGTH_LONG).show();
        refreshTheme(true);
      }
    }
  }

  /**
   * Copies a non-empty title to the collapsing bar, the action bar and the toolbar, and caches it
   * for later page switches. Null or empty text is ignored.
   */
  public final void setTitleText(String newTitle) {
    if (!TextUtils.isEmpty(newTitle)) {
      this.title = newTitle;
      collapsingToolbar.setTitle(newTitle);
      try {
        getSupportActionBar().setTitle(this.title);
      } catch (Exception e2) { }
      toolbar.setTitle(this.title);
    }
  }

  /**
   * Handles three request codes. Code 44 is a theme file picked by the user. Code 101 is the
   * account screen, where a close extra of 1 asks to confirm logout and 2 logs out at once. Code
   * 111 tells the MyVideosFragment in the content frame whether a video was removed. A resultCode
   * of -1 is RESULT_OK.
   */
  @Override
  public final void onActivityResult(int i, int resultCode, Intent intent) {
    super.onActivityResult(i, resultCode, intent);
    final DialogHelper dialogHelper = new DialogHelper(self);
    // 44: theme file picked by the user
    if (i != 44) {
      if (i != 101) {
        if (i == 111) {
          final MyVideosFragment myVideosFragment = (MyVideosFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
          // The fragment receives 1 for an OK result and -1 otherwise. The cast requires
          // MyVideosFragment to be the one in content_frame.
          if (resultCode == -1) {
            myVideosFragment.onVideoRemoved(1);
          } else {
            myVideosFragment.onVideoRemoved(-1);
          }
        }
      } else if (resultCode == -1) {
        int close =
            intent.getIntExtra("close", 0);
        // Both close values first read the logged-in user id, which the confirmation dialog needs.
        if (close == 1 || close == 2) {
          final int userIdLogin = Integer.parseInt(prefsHelper.getSessionInfo().get(0));
          final MenuItem menuItem = navigationView != null ? navigationView.getMenu().findItem(R.id.nav_home) : null;
          if (close == 1) {
            confirmLogout(userIdLogin, menuItem);
          } else {
            logout(menuItem);
          }
        }
      }
    } else {
      // A cancelled picker yields no URI, and the "theme file not found" dialog is shown.
      final Uri fileUri = resultCode == -1 ? intent.getData() : null;
      if (fileUri != null) {
        try {
          String uriPath = fileUri.getPath();
          String fileName;
          try {
            // The path is resolved in steps: DownloadUtils.getFilePath is tried twice, then
            // resolveFilePath is queried with the raw URI path, and an empty result becomes null.
            fileName = DownloadUtils.getFilePath(this, fileUri);
          } catch (Exception ignored) {
            try {
              fileName = DownloadUtils.getFilePath(this, fileUri);
            } catch (Exception ignored2) {
              fileName = resolveFilePath(null, uriPath);
              if (TextUtils.isEmpty((CharSequence) fileName)) {
                fileName = null;
              }
            }
          }
          // A resolved file name is preferred. Otherwise the raw URI path is used, and only when
          // both are missing does the toast appear.
          String filePath = null;
          if (fileName != null) {
            filePath = fileName;
          } else if (uriPath != null) {
            filePath = uriPath;
          } else {
            Toast.makeText(self, "Ruta de archivo desconocida.", Toast.LENGTH_LONG).show();
          }
          if (filePath != null) {
            getContentResolver().getType(fileUri);
            // For "document/acc" paths the provider's display name is passed as the path, for
            // example "theme.txt", so that the xml and txt tests in importThemeFile see the real
            // name. An empty cursor throws and shows the permission error dialog.
            if (filePath.contains("document/acc")) {
              Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
              String accFileName;
              if (cursor.getCount() <= 0) {
                cursor.close();
                throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
              }
              cursor.moveToFirst();
              accFileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
              cursor.close();
              importThemeFile(accFileName, fileUri);
            } else {
              // For provider content URIs a MediaStore lookup is tried, and the file path is
              // replaced only when that lookup finds one.
              if (filePath.contains("content://com.android.providers") && fileName != null) {
                String resolvedPathString = resolveFilePath(fileName, uriPath);
                if (!TextUtils.isEmpty(resolvedPathString)) { filePath = resolvedPathString; }
              }
              importThemeFile(filePath, fileUri);
            }
          } else {
            dialogHelper.showAttentionDialog("No fue posible detectar la ruta del archivo");
          }
        } catch (Exception ex) {
          dialogHelper.showAttentionDialog("Error al subir tema, verifique tenga permisos de almacenamiento activos.");
        }
      } else {
        dialogHelper.showAttentionDialog("No se encontró archivo de Tema");
      }
    }
  }

  /**
   * Back closes an open drawer first. Pages 1 to 94 return to recents. Pages 95 and above return
   * to prev_page, which defaults to -99. On page 0 or a negative page, a first press shows a
   * toast, and a second press within 2000 ms closes the app. For example, presses at 10000 and
   * 11500 ms exit, while a second press at 12500 ms shows the toast again.
   */
  @Override
  public final void onBackPressed() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      int currentPage = prefsHelper.getPage();
      int previousPage;
      if (currentPage > 0 && currentPage < 95) {
        navigateToPage(0);
      } else if (currentPage >= 95) {
        prefsHelper.ensurePrefs();
        previousPage = prefsHelper.myNeoPrefs.getInt("prev_page", -99);
        // When an origin is recorded (greater than -1) and the previous page is not 95, back goes
        // to page 3, the favorites list, instead of the stored page.
        if (prefsHelper.getPrevOrigin() > -1 && previousPage != 95) {
          previousPage = 3;
        }
        navigateToPage(previousPage);
      } else if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
        prefsHelper.setPrevOrigin(-1);
        this.finish();
        try {
          finishAffinity();
        } catch (Exception e) { }
        // finish and finishAffinity are followed by the default back handling, and each
        // finishAffinity failure is ignored.
        super.onBackPressed();
      } else {
        Toast.makeText(this, "Presionar otra vez para salir de la app", Toast.LENGTH_SHORT)
            .show();
        lastBackPressTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Handles the three drawer-header icons. The theme icon asks for confirmation when first-time
   * flag 6 reports 1; otherwise it switches the theme at once through the dialog helper's
   * listener. Help opens the help screen, and settings opens SettingsActivity at section 0.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_change_theme) {
      final DialogHelper helper = this.dialogHelper;
      try {
        if (helper.activity != null) {
          // Ask first when the user has customized colors
          if (new PreferenceStore2().consumeFirstTimeFlag(helper.activity, 6) == 1) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(helper.activity);
            builder.setPositiveButton(R.string.ok, new VideoMenuClickListener(helper, 0));
            builder.setNegativeButton(R.string.cancel, new ThemeClickListener(helper, 0));
            builder.setTitle(R.string.warning);
            builder.setMessage("¿Está seguro quiere cambiar el tema? , al cambiar perderá las personalizaciones de colores que haya realizado.");
            builder.create().show();
          } else {
            helper.listener.onResult(1, "changeTheme");
          }
        }
      } catch (Exception e) { }
    } else if (id == R.id.iv_help) {
      // Help opening is left to the device helper, and this activity passes only itself.
      utilHelper.openHelp(this);
    } else if (id == R.id.iv_settings) {
      Intent intent = new Intent(this, SettingsActivity.class);
      intent.putExtra("section", 0);
      startActivity(intent);
    }
  }

  /**
   * Asks before logging out. The OK button hands the user id and menu item to
   * ConfirmClickListener, and nothing here changes the session.
   */
  public final void confirmLogout(final int userIdLogin, final MenuItem menuItem) {
    final AlertDialog.Builder builder = DialogFactory.createBuilder(this);
    builder.setMessage(R.string.are_you_sure_close_session);
    builder.setTitle(R.string.warning);
    builder.setPositiveButton(R.string.ok, new ConfirmClickListener(this, userIdLogin, menuItem, 0))
        .setNegativeButton(R.string.cancel, DismissDialogListener.mainCancel);
    builder.create().show();
  }

  /**
   * Builds the screen, or sends the user to login. Without a session and outside guest mode,
   * LoginActivity starts and this activity finishes. Otherwise the helpers, views, colors, app
   * bar, drawer items and banners are set up. The initial fragment is restored only when banners
   * loaded and the signature check passes; in any other case clearSession locks the drawer. The
   * rewarded-ad setup runs last on every path, with its failures ignored.
   */
  @Override
  public final void onCreate(Bundle bundle) {
    prefsHelper = new PreferenceStore(this, false);
    // The result contract is registered before super.onCreate, which is allowed because
    // registration must only happen before the activity starts.
    registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), result -> {
          try {
            if (result.getResultCode() == Activity.RESULT_OK) {
              Intent data = result.getData();
              if (data != null) {
                final String str = data.getStringExtra("context");
                // -99 marks a missing result_scroll extra. Any other value expands the app bar and
                // is used as its elevation.
                float result_scroll = data.getFloatExtra("result_scroll", -99);
                if (!TextUtils.isEmpty(str)) {
                  setTitleText(str);
                }
                if (result_scroll != -99) {
                  appBarLayout.setExpanded(true);
                  collapsingToolbar.setScrimsShown(false);
                  collapsingToolbar.setActivated(true);
                  appBarLayout.setElevation(result_scroll);
                }
              }
            }
          } catch (Exception e) {
          }
        });
    super.onCreate(bundle);
    // The window is fullscreen, so the status bar is hidden while this screen shows.
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main);
    analytics = FirebaseAnalytics.getInstance(this);
    analytics.logEvent("recents_view", null);
    analytics.logEvent("app_xs", null);
    // The scanner is handed to the background TaskRunnable started further down.
    final MountPointScanner mountPointScanner = new MountPointScanner();
    authHelper = new PrefsCache(this);
    // Debuggable builds are closed right away
    final PackageManager packageManager = prefsHelper.appContext.getPackageManager();
    // The flags are read from the package's own ApplicationInfo, and a missing package counts as
    // not debuggable.
    boolean isDebuggable;
    try {
      isDebuggable = (packageManager.getApplicationInfo(prefsHelper.appContext.getPackageName(), 0).flags
          & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      isDebuggable = false;
    }
    // finish only asks for the activity to close, so the rest of onCreate still runs afterwards.
    if (isDebuggable) {
      finish();
    }
    // Index 0 of the session info is the user id, so 0 means no user is logged in.
    if (Integer.parseInt(prefsHelper.getSessionInfo().get(0)) == 0
        && !prefsHelper.isGuess()) {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    } else {
      utilHelper = new DeviceHelper(self);
      deviceHelper = new AppSetup();
      adManager = new AdController(self);
      prefsHelper.ensurePrefs();
      // is_return starts at 0 on each launch, and navigateToPage sets it to 1.
      prefsHelper.myNeoPrefs.edit().putInt("is_return", 0).apply();
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && prefsHelper.isThemeDark()) {
          getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
      } catch (Exception e) { }
      prefsHelper.ensurePrefs();
      dialogHelper = new DialogHelper(this, this);

      // The TaskRunnable in mode 0 runs off the main thread while the rest of the UI is built.
      new Thread(new TaskRunnable(self, mountPointScanner, 0)).start();
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      navigationView = (NavigationView) findViewById(R.id.nav_view);
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      parallaxImage = (ImageView) findViewById(R.id.ivParallax);
      appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
      collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
      contentLayout = (ConstraintLayout) findViewById(R.id.content_frame);
      // Fills the three header colors in slot order before applyNavHeaderColors reads them.
      for (int i = 1; i <= 3; i++) {
        headerColors.add(prefsHelper.getSectionColorFrom(self, i));
      }
      View navHeader = ((NavigationView) navigationView).getHeaderView(0);
      ImageView ivThemeDay = navHeader.findViewById(R.id.iv_change_theme);
      if (prefsHelper.isThemeDark()) {
        ivThemeDay.setImageResource(R.drawable.ic_sun);
      } else {
        ivThemeDay.setImageResource(R.drawable.ic_moon);
      }
      // false applies only the customized colors and leaves the inflated defaults in the other
      // slots.
      applyNavHeaderColors(false);
      // On a TV the header icons get a focus style and a focus background, so they can be reached
      // with a remote.
      if (utilHelper.isTv()) {
        ArrayList<ImageView> navImgs = new ArrayList<>(
            Arrays.asList(
                (ImageView) navHeader.findViewById(R.id.iv_settings),
                (ImageView) navHeader.findViewById(R.id.iv_help),
                ivThemeDay));
        for (int i = 0; i < navImgs.size(); i++) {
          ImageView navImg = navImgs.get(i);
          utilHelper.applyFocusStyle(navImg);
          utilHelper.applyFocusBackground(
              navImg,
              R.color.bg_chestnut,
              R.drawable.round_bg,
              R.drawable.round_bg, false);
        }
      }
      // Once the toolbar is the support action bar, getSupportActionBar returns it for
      // showFragment and setTitleText.
      setSupportActionBar(toolbar);
      actionBar = getSupportActionBar();
      actionBar.setBackgroundDrawable(new ColorDrawable(new PreferenceStore2(this).getThemeColorValue(0)));
      int toolbarMainColor = prefsHelper.getThemeColor(0);
      collapsingToolbar.setContentScrimColor(toolbarMainColor);
      utilHelper.tintToolbar(toolbar, -1);
      // toolbarColor is read back from the toolbar after it is tinted. The background must be a
      // ColorDrawable or this cast throws.
      toolbarColor = ((ColorDrawable) toolbar.getBackground()).getColor();
      toolbarTitleColor = prefsHelper.getThemeColor(1);
      ColorDrawable colorDrawable = new ColorDrawable(toolbarMainColor);
      appBarLayout.setBackground(colorDrawable);
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
      AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
      if (behavior != null) {
        // Animates from 0 to -900 over 400 ms with deceleration, and each value is passed with the
        // app bar's behavior to AppBarOffsetListener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt();
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new AppBarOffsetListener(this, behavior));
        valueAnimator.setIntValues(0, -900);
        valueAnimator.setDuration(400);
        valueAnimator.start();
      }
      collapseToolbar();
      if (utilHelper.isTv()) {
        navigationView.setItemBackground( getResources().getDrawable(R.drawable.navigation_selector_tv));
      }
      // The toggle connects the drawer to the toolbar's navigation button, and syncState draws the
      // icon for the current drawer state.
      ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
      drawerLayout.addDrawerListener(actionBarDrawerToggle);
      actionBarDrawerToggle.syncState();
      ((NavigationView) navigationView).setNavigationItemSelectedListener(this);
      ((NavigationView) navigationView).setNavigationItemSelectedListener(this);
      // Every optional item is hidden first. The remote flags below then decide which ones
      // reappear.
      int[] navOptions = new int[]{R.id.nav_news, R.id.nav_manga, R.id.nav_wall, R.id.nav_jigsaw, R.id.nav_domain, R.id.nav_fan_group, R.id.nav_foro, R.id.nav_music, R.id.nav_store, R.id.nav_shop, R.id.nav_older, R.id.nav_chat, R.id.nav_games, R.id.nav_stickers, R.id.nav_ahorcado, R.id.nav_rate_us, R.id.nav_other_apps, R.id.nav_share, R.id.nav_send, R.id.nav_point};
      for (int navOption : navOptions) {
        navigationView.getMenu().findItem(navOption).setVisible(false);
      }
      try {
        // Stored flag "1" shows news, fan groups and the older-versions link. Logged-out users
        // also get manga, puzzle and wallpapers, plus domains when language code 5 matches.
        // Logged-in users get manga, puzzle, wallpapers and points instead of domains.
        if (prefsHelper.getStoredFlag().equals("1")) {
          navigationView.getMenu().findItem(R.id.nav_news).setVisible(true);
          if (Integer.parseInt(prefsHelper.getSessionInfo().get(0))
              == 0) {
            navigationView.getMenu().findItem(R.id.nav_manga).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_jigsaw).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_wall).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_point).setVisible(false);
            if (prefsHelper.matchesLaCode(5)) {
              navigationView.getMenu().findItem(R.id.nav_domain).setVisible(true);
            }
          } else {
            navigationView.getMenu().findItem(R.id.nav_jigsaw).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_wall).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_manga).setVisible(true);
            navigationView.getMenu().findItem(R.id.nav_domain).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_point).setVisible(true);
          }
          navigationView.getMenu().findItem(R.id.nav_fan_group).setVisible(true);
          navigationView.getMenu().findItem(R.id.nav_older).setVisible(true);
          updateChatMenuVisibility();
        } else {
          // Without the flag the rate, other-apps, older and point items stay hidden, as they
          // already are.
          navigationView.getMenu().findItem(R.id.nav_rate_us).setVisible(false);
          navigationView.getMenu().findItem(R.id.nav_other_apps).setVisible(false);
          navigationView.getMenu().findItem(R.id.nav_older).setVisible(false);
          navigationView.getMenu().findItem(R.id.nav_point).setVisible(false);
        }
        // Preference 6 equal to "1" enables the forum, store, hangman and shop items together.
        String foroInfo = prefsHelper.getPrefValue(6);
        if (!TextUtils.isEmpty(foroInfo) && foroInfo.equals("1")) {
          navigationView.getMenu().findItem(R.id.nav_foro).setVisible(true);
          navigationView.getMenu().findItem(R.id.nav_store).setVisible(true);
          navigationView.getMenu().findItem(R.id.nav_ahorcado).setVisible(true);
          navigationView.getMenu().findItem(R.id.nav_shop).setVisible(true);
        }
        String musicInfo = prefsHelper.getPrefValue(12);
        if (!TextUtils.isEmpty(musicInfo)) {
          // For music, API 23 and later accept any value of 1 or more, and older versions need
          // exactly 1. For example, "2" shows the item only on API 23 and later. A non-numeric
          // value throws into the catch below.
          if (Build.VERSION.SDK_INT >= 23 && Integer.parseInt(musicInfo) >= 1
              || Build.VERSION.SDK_INT < 23 && Integer.parseInt(musicInfo) == 1) {
            navigationView.getMenu().findItem(R.id.nav_music).setVisible(true);
          }
        }
      } catch (Exception e2) { }
      // adsLoaded and the signature check together gate the normal start. If either fails,
      // clearSession runs instead.
      adsLoaded = adManager.setupBanners(this,
          findViewById(R.id.adView), findViewById(R.id.adViewInf),
          findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
          findViewById(R.id.apo_sup), findViewById(R.id.apo_inf));
      adsInitialized = true;
      if (adsLoaded && prefsHelper.isSignatureValid()) {
        // A fresh start takes the activity title. A recreation reads the "title" key written by
        // onSaveInstanceState.
        if (bundle == null) {
          title = getTitle();
        } else {
          title = bundle.getString("title");
          getSupportActionBar().setTitle(title);
        }
        // The content is chosen first. updateSessionMenu and applyAutomaticTheme then run against
        // views that already exist.
        restoreInitialFragment(bundle);
        updateSessionMenu();
        applyAutomaticTheme();
        try {
          // Index 2 of the session info is sent in the access request, and TokenCallback handles
          // the reply.
          ArrayList<String> sessionInfo = prefsHelper.getSessionInfo();
          if (sessionInfo.size() > 0) {
            UserIdRequest userIdRequest = new UserIdRequest(sessionInfo.get(2));
            ApiClientFactory.getApi().requestAccess(userIdRequest).enqueue(new TokenCallback(this));
          }
        } catch (Exception e2) { }
        // From API 33 on, a granted notification permission marks the notice as read. Otherwise a
        // notice that has not been read yet is shown once, in a dialog that cannot be cancelled,
        // and its OK button goes to ParentalCancelListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          boolean requestNotification = false;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            prefsHelper.markNotifAdviceRead();
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !prefsHelper.isNotifAdviceRead()) {
            requestNotification = true;
          }
          if (requestNotification && !prefsHelper.isNotifAdviceRead()) {
            AlertDialog.Builder warningDialog = DialogFactory.createBuilder(self);
            warningDialog.setPositiveButton(R.string.ok, new ParentalCancelListener(this, 1));
            warningDialog.setCancelable(false);
            warningDialog.setTitle("Aviso Importante Notificaciones");
            warningDialog.setMessage("Si habilita el permiso de notificación podrás recibir información sobre tus animes favoritos, así como avisos importantes sobre la app entre otras cosas interesantes");
            warningDialog.create().show();
          }
        }
      } else {
        clearSession();
      }
    }
    try {
      adManager.initRewarded(this, this);
    } catch (Exception ignored) { }
  }

  /**
   * Adds the main menu and the media route (cast) button. Failures are ignored, and true is still
   * returned so the menu is shown.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    try {
      getMenuInflater().inflate(R.menu.main, menu);
      CastButtonFactory.setUpMediaRouteButton(
          getApplicationContext(), menu, R.id.media_route_menu_item);
    } catch (Exception e) { }
    return true;
  }

  /**
   * Handles drawer taps. The item's menu order becomes the page id, so the item order must match
   * the nav_options array. connMenu decides whether the title is updated and the drawer closed,
   * and replacedContent whether the chosen fragment replaces the content. Items that open dialogs,
   * activities or links clear one or both flags. Every tap resets the list position and offset,
   * unlocks orientation and checks the automatic theme.
   */
  @Override
  public final boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
    // The transition and the session's active flag are recorded on every drawer tap, whatever item
    // was picked.
    AnalyticsTracker.beginTransition();
    SessionTracker.getInstance().setActive(true);
    AnalyticsTracker.endTransition();
    prefsHelper.setWasLatDir(false);
    prefsHelper.setListPosition(0);
    prefsHelper.setListOffset(0);
    int pageId = menuItem.getOrder();
    boolean connMenu = true;
    boolean replacedContent = true;
    int id = menuItem.getItemId();
    unlockOrientation();
    applyAutomaticTheme();
    Fragment fragment = null;
    // List pages create their fragment here and collapse the bar. The commit happens in
    // showFragment at the end.
    if (id == R.id.nav_home) {
      fragment = new RecentsFragment();
      collapseToolbar();
    } else if (id == R.id.nav_directory) {
      prefsHelper.resetSearchPrefs();
      prefsHelper.setFilterActive(
          false);
      fragment = new DirectoryFragment();
      collapseToolbar();
    } else if (id == R.id.nav_latino) {
      prefsHelper.resetSearchPrefs();
      fragment = new DirectoryFragment();
      Bundle bundle = new Bundle();
      fragment.setArguments(bundle);
      bundle.putBoolean("isLatino", true);
      collapseToolbar();
    } else if (id == R.id.nav_slideshow) {
      fragment = new EmissionFragment();
      collapseToolbar();
    } else if (id == R.id.nav_favorites) {
      fragment = new FavoritesFragment();
      collapseToolbar();
    } else if (id == R.id.nav_my_videos) {
      fragment = new MyVideosFragment();
      collapseToolbar();
    } else if (id == R.id.nav_notification) {
      fragment = new NotificationsFragment();
      collapseToolbar();
    } else if (id == R.id.nav_music) {
      // The first time (first-time flag 7, "is_first_moe") a notice shows before the random
      // opening; later it opens at once.
      if (prefsHelper.consumeFirstTime(7) == 1) {
        try {
          final Activity activity = dialogHelper.activity;
          if (activity != null) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
            builder.setPositiveButton(R.string.txt_continue, new MenuClickListener(dialogHelper, 0));
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.special_thanks_moe);
            builder.create().show();
          }
        } catch (Exception e) { }
      } else {
        openRandomOpening();
      }
      connMenu = false;
      replacedContent = false;
    } else if (id == R.id.nav_trivia) {
      fragment = new TriviaLevelsFragment();
      collapseToolbar();
    } else if (id == R.id.nav_ahorcado) {
      analytics.logEvent("ahorcado_game", null);
      fragment = new TagListActivity();
      collapseToolbar();
    } else if (id == R.id.nav_point) {
      if (Integer.parseInt(prefsHelper.getSessionInfo().get(0)) == 0) {
        Toast.makeText(self, "Favor de iniciar sesión", Toast.LENGTH_LONG).show();
      } else {
        prefsHelper.ensurePrefs();
        // The click counter under timesKeys[7] starts at 1, and the first click also stores
        // timestamp 12.
        int clickCount = prefsHelper.myNeoPrefs.getInt(PreferenceStore.timesKeys[7], 1);
        if (clickCount == 1) {
          prefsHelper.setUpdateTime(12);
        }
        int newCount = clickCount + 1;
        boolean finalPoint = newCount < 25;
        if (prefsHelper.getUpdateTime(12) != 1
            && deviceHelper.isWithinPeriod(prefsHelper.getUpdateTime(12), 12, "hrs")) {
          if (newCount >= 25) {
            newCount = 0;
          }
          finalPoint = true;
        }
        // The new count is stored in both cases, including the wrap to 0.
        prefsHelper.setTimesValue(newCount, 7);
        // An allowed tap loads a rewarded ad. A granted reward later comes back through
        // onRewarded.
        if (finalPoint) {
          adManager.loadRewardedAd(this, true);
        } else {
          navigationView.getMenu().findItem(R.id.nav_point).setVisible(false);
          showMessageDialog("Puntos legión recompensados agotados por el momento, vuelva más tarde.", "Resultado del proceso");
        }
      }
      replacedContent = false;
    } else if (id == R.id.nav_shop) {
      analytics.logEvent("legion_shop", null);
      startActivity(new Intent(this, StoreActivity.class));
      connMenu = false;
      replacedContent = false;
    } else if (id == R.id.nav_games) {
      analytics.logEvent("legion_games_app", null);
      try {
        if (dialogHelper.activity != null) {
          new PreferenceStore2();
          AlertDialog.Builder builder = DialogFactory.createBuilder(dialogHelper.activity);
          builder.setNegativeButton(R.string.ok, new VideoMenuClickListener(dialogHelper, 1));
          builder.setTitle("Aviso Importante");
          builder.setMessage(R.string.redirect_games);
          builder.setCancelable(false);
          builder.create().show();
        }
      } catch (Exception e) { }
      connMenu = false;
      replacedContent = false;
    } else if (id == R.id.nav_stickers) {
      analytics.logEvent("legion_stickers_app", null);
      startActivity(
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=YOUR_STICKERS_APP_ID")));
      connMenu = false;
      replacedContent = false;
    } else if (id == R.id.nav_older) {
      startActivity(
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://drive.google.com/open?id=YOUR_DRIVE_FILE_ID")));
      connMenu = false;
      replacedContent = false;
    } else {
      // News, store and forum share the branch at the end. Every other id is matched in the chain
      // below.
      if (!(id == R.id.nav_news
              || id == R.id.nav_store
              || id == R.id.nav_foro)) {
          if (id == R.id.nav_chat) {
          final DialogHelper helper = dialogHelper;
          final MainActivity activity = self;
          try {
            if (helper.activity != null) {
              final PreferenceStore2 store = new PreferenceStore2();
              AlertDialog.Builder builder = DialogFactory.createBuilder(helper.activity);
              builder.setNegativeButton("Comprendo", new PreferenceClickListener(helper, store, activity, 0));
              builder.setTitle("Aviso Importante");
              builder.setMessage(R.string.ugc_message);
              builder.setCancelable(false);
              builder.create().show();
            }
          } catch (Exception e) { }
          connMenu = false;
          replacedContent = false;
        } else if (id == R.id.nav_manga) {
          // Preference 29 lists the manga sources. With at least one source a picker is shown;
          // otherwise MangaActivity opens directly and an interstitial of type 1 may follow.
          ArrayList<String> arrayList = getSourceList(29);
          if (arrayList.size() > 0) {
            final CharSequence[] domains = arrayList.toArray(new CharSequence[arrayList.size()]);
            // A one-element array lets the selection listener record the choice and the OK
            // listener read it. It starts at -1 even though item 0 is shown as checked.
            final int[] selectedItem = {-1};
            AlertDialog.Builder builder = DialogFactory.createBuilder(self);
            builder.setSingleChoiceItems(
                domains, 0, new SelectionClickListener(selectedItem, 0));
            builder.setTitle("Seleccione una fuente:");
            builder.setPositiveButton("Aceptar", new DialogChoiceListener(this, selectedItem, 0));
            builder.setNegativeButton("Cancelar", CancelClickListener.MANGA);
            builder.show();
          } else {
            startActivity(new Intent(this, MangaActivity.class));
            collapseToolbar();
            adManager.tryShowInterstitial(this, 1);
          }
          connMenu = false;
          replacedContent = false;
        } else if (id == R.id.nav_domain) {
          // Preference 25 lists the domains. With none, nothing opens.
          ArrayList<String> arrayList = getSourceList(25);
          if (arrayList.size() > 0) {
            final CharSequence[] items = arrayList.toArray(new CharSequence[arrayList.size()]);
            final int[] selectedItem = {-1};
            AlertDialog.Builder builder = DialogFactory.createBuilder(self);
            builder.setSingleChoiceItems(
                items, 0, new SelectionClickListener(selectedItem, 1));
            builder.setTitle("Seleccione una fuente:");
            builder.setPositiveButton("Aceptar", new DialogChoiceListener(this, selectedItem, 1));
            builder.setNegativeButton("Cancelar", CancelClickListener.DOMAIN);
            builder.show();
          }
          connMenu = false;
          replacedContent = false;
        } else if (id == R.id.nav_session) {
          // A logged-out user is sent to the login screen and this activity finishes. A logged-in
          // user gets the logout confirmation.
          int i = Integer.parseInt(prefsHelper.getSessionInfo().get(0));
          if (i == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            collapseToolbar();
            finish();
          } else {
            confirmLogout(i, menuItem);
            connMenu = false;
          }
          replacedContent = false;
        } else if (id == R.id.nav_profile) {
          // Request code 101 brings the account screen's close extra back to onActivityResult.
          startActivityForResult(new Intent(this, AccountActivity.class), 101);
          connMenu = false;
          replacedContent = false;
        } else if (id == R.id.nav_gratitude) {
          Intent intent = new Intent(this, GenericActivity.class);
          intent.putExtra(
              "section",
              "gratitude");
          startActivity(intent);
          connMenu = false;
          replacedContent = false;
        } else if (id == R.id.nav_fan_group) {
          // Preference 28 holds comma-separated groups such as "G1|a|u1,G2|b|u2", which gives the
          // labels "G1 -- u1" and "G2 -- u2". A value without a comma yields no groups, and then
          // the encoded fallback link opens instead.
          String fansInfo = prefsHelper.getPrefValue(28);
          ArrayList<String> arrayList = new ArrayList<>();
          if (!TextUtils.isEmpty(fansInfo) && fansInfo.contains(",")) {
            String[] fansList = fansInfo.split(",");
            if (fansList.length > 0) {
              for (String fanStr : fansList) {
                String[] fanData = fanStr.split("\\|");
                if (fanData.length >= 2) {
                  arrayList.add(fanData[0] + " -- " + fanData[2]);
                }
              }
            }
          }
          if (arrayList.size() > 0) {
            final CharSequence[] items = arrayList.toArray(new CharSequence[arrayList.size()]);
            final int[] selectedItem = {-1};
            AlertDialog.Builder builder = DialogFactory.createBuilder(self);
            builder.setSingleChoiceItems(items, 0, new SelectionClickListener(selectedItem, 2));
            builder.setTitle("Lista de Grupos Seguidores:");
            builder.setPositiveButton("Aceptar", new DialogChoiceListener(this, selectedItem, 2));
            builder.setNegativeButton("Cancelar", CancelClickListener.FAN_GROUP);
            builder.show();
            connMenu = false;
          } else {
            startActivity(
                new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UTokens.Companion.decrypt("0b04f01c809f43f1d3508199711cf870aa4b30c8263795fc881b27f85074d4eed6f2a9935c938cb2a4b668fb26987dff"))));
            collapseToolbar();
          }
          replacedContent = false;
        } else if (id == R.id.nav_wall || id == R.id.nav_jigsaw) {
          fragment = new WallListFragment();
          Bundle bundle = new Bundle();
          if (id == R.id.nav_jigsaw) {
            id = 1;
          } else {
            id = 0;
          }
          bundle.putInt("is_jigsaw", id);
          fragment.setArguments(bundle);
          collapseToolbar();
        } else if (id == R.id.nav_share) {
          Intent linkIntent = new Intent(Intent.ACTION_SEND);
          linkIntent.setType("text/plain");
          linkIntent.putExtra(Intent.EXTRA_SUBJECT, "Legión Anime");
          linkIntent.putExtra(Intent.EXTRA_TEXT, "Prueba app Legión Anime para estar al día de tus series favoritas. https://app-site.example");
          startActivity(Intent.createChooser(linkIntent, "Share via"));
          replacedContent = false;
        } else if (id == R.id.nav_privacy_politic) {
          startActivity(
              new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://app-site.example/politica")));
          fragment = new PrivacyPolicyFragment();
          collapseToolbar();
        } else if (id == R.id.nav_send) {
          fragment = new ContactFragment();
          collapseToolbar();
        } else if (id == R.id.nav_rate_us) {
          utilHelper.openRateApp(self);
          collapseToolbar();
          replacedContent = false;
        } else if (id == R.id.nav_other_apps) {
          startActivity(
              new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=YOUR_COLLECTION_ID")));
          collapseToolbar();
          replacedContent = false;
        } else {
          // Any id not matched above shows the FAQ fragment. pageChanged is forced so that it
          // really replaces the content.
          fragment = new FaqFragment();
          pageChanged = true;
        }
      } else {
        // Maps the items to section numbers: news 0, store 11 and forum 12.
        if (id == R.id.nav_news) {
          id = 0;
        } else if (id == R.id.nav_store) {
          id = 11;
        } else {
          id = 12;
        }
        String foroInfo = prefsHelper.getPrefValue(8);
        boolean isForoActive =
            !TextUtils.isEmpty(foroInfo) && foroInfo.equals("1");
        // While preference 8 is not "1", the store opens a web page inside MangaActivity with
        // title section 19, followed by a possible interstitial.
        if (id == 11 && !isForoActive) {
          Intent intent = new Intent(this, MangaActivity.class);
          intent.putExtra(
              "url",
              "https://www.myinstants.com/search/?name=anime");
          intent.putExtra("title_section", 19);
          startActivity(intent);
          collapseToolbar();
          adManager.tryShowInterstitial(this, 1);
        } else if (id == 0) {
          Intent newsIntent =
              new Intent(this, StoreForoActivity.class);
          newsIntent.putExtra("section", id);
          startActivity(newsIntent);
        } else {
          // Below API 23 the store and forum open a web dashboard instead of StoreForoActivity.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent sectionIntent =
                new Intent(this, StoreForoActivity.class);
            sectionIntent.putExtra("section", id);
            startActivity(sectionIntent);
          } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/dashboard")));
          }
        }
        connMenu = false;
        replacedContent = false;
      }
    }
    // The title is updated only for items that keep the drawer flow, and showFragment then does
    // nothing more for the others.
    if (connMenu) {
      setPageTitle(pageId);
    }
    showFragment(connMenu, fragment, replacedContent, menuItem);
    return true;
  }

  /**
   * Only request code 123 is handled, and only while the notification notice is still unread. A
   * grant marks it read and thanks the user, and a denial just explains the consequence.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 123 && !prefsHelper.isNotifAdviceRead()) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        prefsHelper.markNotifAdviceRead();
        Toast.makeText(this, "Perfecto ya podrás recibir notificaciones de tus favoritos", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(this, "Como rechazaste el permiso de notificaciones no recibirás noticias de tus favoritos :'(", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * When onCreate skipped the banner setup, it runs here, and a failure or bad signature clears
   * the session. When it ran but failed, or the signature is now invalid, the session is cleared
   * too. Otherwise only the theme colors are synced. Any exception is dropped so that
   * super.onResume still runs.
   */
  @Override
  public final void onResume() {
    try {
      if (!adsInitialized) {
        if (!adManager.setupBanners(this,
            findViewById(R.id.adView), findViewById(R.id.adViewInf),
            findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
            findViewById(R.id.apo_sup), findViewById(R.id.apo_inf))
            || !prefsHelper.isSignatureValid()) {
          clearSession();
        }
      } else if (adsInitialized
          && (!adsLoaded || !prefsHelper.isSignatureValid())) {
        clearSession();
      } else {
        // A non-forced refresh repaints only what changed while another screen was open, such as
        // settings.
        refreshTheme(false);
      }
    } catch (Exception ignored) {
    }
    super.onResume();
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // String.valueOf turns a null title into the text "null", which onCreate then shows after a
    // recreation.
    bundle.putString("title", String.valueOf(title));
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * The request code is passed through to the ad controller's banner visibility as is.
   */
  public final void setAdState(final int requestCode) {
    adManager.updateBannerVisibility(requestCode);
  }

  /**
   * Puts the app bar in its compact state. The parallax image and collapsing title are hidden, the
   * scroll flags are cleared so the bar stays fixed, and the height is set to toolbar_height.
   * Because the layout params are changed in place, requestLayout is needed for the new height to
   * take effect.
   */
  public final void collapseToolbar() {
    adManager.updateVisibility(0);
    appBarLayout.setActivated(false);
    parallaxImage.setVisibility(View.GONE);
    collapsingToolbar.setTitleEnabled(false);
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
    params.setScrollFlags(0);
    collapsingToolbar.setLayoutParams(params);
    collapsingToolbar.setActivated(false);
    CoordinatorLayout.LayoutParams lpOnCc =
        (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
    lpOnCc.height =
        getResources()
            .getDimensionPixelSize(R.dimen.toolbar_height);
    appBarLayout.requestLayout();
    toolbar.setTitle(title);
  }

  /**
   * Puts the app bar in its detail state. The parallax image and collapsing title are shown, the
   * height is set to toolbar_expanded_height, and scroll with exit-until-collapsed lets content
   * push the bar up to toolbar size.
   */
  public final void expandToolbar() {
    adManager.updateVisibility(0);
    appBarLayout.setActivated(true);
    collapsingToolbar.setActivated(true);
    parallaxImage.setVisibility(View.VISIBLE);
    collapsingToolbar.setTitleEnabled(true);
    collapsingToolbar.setTitle(title);
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    collapsingToolbar.setLayoutParams(params);
    CoordinatorLayout.LayoutParams lpOnCc = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
    lpOnCc.height = getResources().getDimensionPixelSize(R.dimen.toolbar_expanded_height);
    appBarLayout.requestLayout();
    toolbar.setTitle(title);
  }

  public final ArrayList<String> getSourceList(final int key) {
    String domainsStr = prefsHelper.getPrefValue(key);
    ArrayList<String> domains = new ArrayList<>();
    if (!TextUtils.isEmpty(domainsStr) && domainsStr.contains("|")) {
      String[] domainsConf = domainsStr.split("\\|");
      if (domainsConf.length >= 2) {
        if (Integer.parseInt(domainsConf[0]) == 1) {
          final String extraDomain = prefsHelper.getLaCode();
          // The split is on the whole string, so the first piece still carries the "1|" prefix,
          // which ends up after the last dot once reversed.
          final String[] domainsList = domainsStr.split(",");
          for (int i = 0; i < domainsList.length; i++) {
            domains.add(
                    extractHostName(new StringBuffer(domainsList[i]).reverse().toString()));
          }
          if (key == 25 && prefsHelper.matchesLaCode(5)) {
            if ((extraDomain.contains("http") || extraDomain.contains("www")) && extraDomain.contains("-")) {
              String[] extraDomainArray = extraDomain.split("-");
              if (extraDomainArray.length == 2) {
                String resolvedHost = extraDomainArray[1];
                if (resolvedHost.contains(" ")) {
                  resolvedHost = extraDomainArray[1].split(" ")[0];
                }
                domains.add(extractHostName(resolvedHost));
              }
            }
          }
        }
      }
    }
    return domains;
  }

  public final String extractHostName(String domainUrl) {
    String domainName = "??";
    try {
      domainUrl =
          domainUrl
              .replace("https://", "")
              .replace("http://", "")
              .replace("www.", "")
              .replace("m.anime", "anime");
      if (domainUrl.contains(".")) {
        String[] domainParts = domainUrl.split("\\.");
        domainName = domainParts[0];
        if (domainName.contains("ww") && domainParts.length > 1) {
          domainName = domainParts[1];
        }
      }
    } catch (Exception ex) { }
    return domainName;
  }

  /**
   * Tries to map a URI path to a file system path with MediaStore. For "msf:" or "document:" paths
   * on API 29 and later, the text after the first colon is used as a row id, for example
   * "msf:1234" gives 1234. That id is looked up first in Downloads and then in the general files
   * table. If that finds nothing, on API 30 and later the files table is searched for a row whose
   * DATA matches the absolute path, and that row's id is queried. Failures return "".
   */
  public final String resolveFilePath(String defaultPath, String uriPath) {
    String resolvedPath = "";
    try {
      if (uriPath.contains("msf:")
          || uriPath.contains("document:")) {
        String[] data = {uriPath.split(":")[1]};
        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.Q) {
          resolvedPath =
              DownloadUtils.queryDataColumn(
                  self,
                  MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                  MediaStore.Files.FileColumns._ID + "=?",
                  data);
          if (TextUtils.isEmpty(resolvedPath)) {
            resolvedPath =
                DownloadUtils.queryDataColumn(
                    self,
                    MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns._ID + "=?",
                    data);
          }
          if (!TextUtils.isEmpty(resolvedPath)) {
            defaultPath = resolvedPath;
            resolvedPath = defaultPath;
          }
        }
      }
      if (TextUtils.isEmpty(resolvedPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        String path = new File(uriPath).getAbsolutePath();
        Cursor cursor =
            self
                .getContentResolver()
                .query(
                    MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path},
                    null);
        long fileId = 0L;
        if (cursor != null) {
          try {
					// When several rows match, the last id read wins.
					while (cursor.moveToNext()) {
						fileId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
					}
          } finally {
            cursor.close();
          }
				}
        // With no match fileId stays 0, and the query is made with id 0 all the same.
        String[] data = {String.valueOf(fileId)};
        resolvedPath = DownloadUtils.queryDataColumn(self, MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=?", data);
        if (!TextUtils.isEmpty(resolvedPath)) {
          defaultPath = resolvedPath;
          resolvedPath = defaultPath;
        }
      }
    } catch (Exception ex) {
    }
    return !TextUtils.isEmpty(resolvedPath) ? resolvedPath : "";
  }

  /**
   * Opens the random-opening player in ProVideoActivity with fixed extras and operation 2, then
   * may show an interstitial of type 3.
   */
  public final void openRandomOpening() {
    Intent intent =
        new Intent(this, ProVideoActivity.class);
    intent.putExtra("video_url", "https://openings.moe");
    intent.putExtra("type_video", "2");
    intent.putExtra("anime", "openings");
    intent.putExtra("episode", "random");
    intent.putExtra("player", "RANDOM");
    intent.putExtra("operation", 2);
    startActivity(intent);
    adManager.tryShowInterstitial(this, 3);
  }

  /**
   * Chooses the first content. A launcher shortcut extra comes first, then a goTo extra for
   * "video" or "synopsis", then recents when no page is stored (-99) and there is no saved state.
   * With saved state and no extras, nothing is committed here and the fragments that the fragment
   * manager restores stay. Unless a goTo fragment was opened, the resume-last-video warning is
   * shown when that setting is on (the default) and a last episode id is stored.
   */
  public final void restoreInitialFragment(Bundle bundle) {
    try {
      boolean restoredFragment = false;
      Fragment fragment;
      int lastPageId = prefsHelper.getPage();
      Intent srcIntent = getIntent();
      // Shortcut names map to emission, directory, favorites and my videos. An empty or unknown
      // name opens recents. This path does not change the stored page.
      if (srcIntent.hasExtra("shortcut")) {
        if (!TextUtils.isEmpty(srcIntent.getStringExtra("shortcut"))) {
          int selectionType = -1;
          switch (srcIntent.getStringExtra("shortcut")) {
            case "emission":
              selectionType = 0;
              break;
            case "directory":
              selectionType = 1;
              break;
            case "favorite":
              selectionType = 2;
              break;
            case "my_videos":
              selectionType = 3;
              break;
          }
          // The nested checks match the selection numbers 0 to 3, and -1 falls through to recents.
          if (selectionType != 0) {
            if (selectionType != 1) {
              if (selectionType != 2) {
                if (selectionType != 3) {
                  fragment = new RecentsFragment();
                } else {
                  fragment = new MyVideosFragment();
                }
              } else {
                fragment = new FavoritesFragment();
              }
            } else {
              prefsHelper.setFilterActive(
                  false);
              fragment = new DirectoryFragment();
            }
          } else {
            fragment = new EmissionFragment();
          }
        } else {
          fragment = new RecentsFragment();
        }
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit();
      } else if (!TextUtils.isEmpty(getIntent().getStringExtra("goTo"))) {
        String goTo = getIntent().getStringExtra("goTo");
        if (goTo.equals("video")) {
          // Page 96 with detail type 0 marks the player opened from a notification or link. Back
          // then leads to prev_page.
          prefsHelper.setPage(96);
          prefsHelper.setDetailType(0);
          AnalyticsTracker.beginTransition();
          try {
            Fragment playerFragment = new VideoPlayerFragment();
            Bundle args = new Bundle();
            args.putInt("id", getIntent().getIntExtra("id_ep", 0));
            args.putInt("anime_id", getIntent().getIntExtra("id_anime", 0));
            // prev_player is passed on only when the launching intent carries it.
            if (getIntent().hasExtra("prev_player")) {
              args.putString(
                  "prev_player",
                  getIntent().getStringExtra("prev_player"));
            }
            args.putBoolean("seen", false);
            playerFragment.setArguments(args);
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, playerFragment)
                .commit();
          } catch (Exception ignored) { }
          restoredFragment = true;
        } else if (goTo.equals("synopsis")) {
          restoredFragment = true;
          AnalyticsTracker.beginTransition();
          // The synopsis is stored as page 97 with detail type 1. The origin is cleared, so back
          // leads to prev_page and not to favorites.
          prefsHelper.setPage(97);
          prefsHelper.setDetailType(1);
          prefsHelper.setPrevOrigin(-1);
          try {
            Fragment detailsFragment = new DetailsFragment();
            Bundle args = new Bundle();
            args.putInt("id", getIntent().getIntExtra("id_anime", 0));
            detailsFragment.setArguments(args);
            detailsFragment.setArguments(args);
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, detailsFragment)
                .commit();
          } catch (Exception ignored) { }
        }
      } else if (lastPageId == -99 && bundle == null) {
        fragment = new RecentsFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit();
      }
      if (!restoredFragment) {
        lastVideoData = prefsHelper.getLastVideo();
        prefsHelper.ensurePrefs();
        // The resume setting defaults to true, so the warning shows until the user turns it off.
        if (prefsHelper.defaultPrefs.getBoolean(prefsHelper.appContext.getString(
                    R.string.key_go_to_last_video),
                true)) {
          // Index 1 is the episode id, and 0 means no video has been recorded.
          if (Integer.parseInt(lastVideoData.get(1)) != 0) {
            dialogHelper.showWarningMessage(lastVideoData.get(0));
          }
        }
      }
    } catch (Exception ignored) { }
  }

  /**
   * Locks the screen after a failed ad setup or signature check. An install warning is shown,
   * every drawer item and the drawer itself are hidden, the page and search state and the session
   * are cleared, all of myNeoPrefs is wiped, and the header icons are hidden.
   */
  public final void clearSession() {
    DialogHelper dialogHelper = new DialogHelper(self);
    dialogHelper.showInstallWarningDialog(self);
    final int[] navItems =
        new int[]{R.id.nav_profile,
            R.id.nav_games,
            R.id.nav_home,
            R.id.nav_directory,
            R.id.nav_latino,
            R.id.nav_trivia,
            R.id.nav_slideshow,
            R.id.nav_favorites,
            R.id.nav_notification,
            R.id.nav_session,
            R.id.nav_my_videos,
            R.id.nav_foro,
            R.id.nav_news,
            R.id.nav_fan_group,
            R.id.nav_chat,
            R.id.nav_music,
            R.id.nav_store,
            R.id.nav_shop,
            R.id.nav_older,
            R.id.nav_wall,
            R.id.nav_jigsaw,
            R.id.nav_send,
            R.id.nav_manga,
            R.id.nav_share,
            R.id.nav_rate_us,
            R.id.nav_privacy_politic,
            R.id.nav_other_apps,
            R.id.nav_point,
            R.id.nav_stickers,
            R.id.nav_ahorcado};
    // Every listed id must exist in the drawer menu, or findItem returns null and this loop
    // throws.
    for (int navItem : navItems) {
      navigationView.getMenu().findItem(navItem).setVisible(false);
    }
    navigationView.setVisibility(View.GONE);
    prefsHelper.resetSearchPrefs();
    prefsHelper.ensurePrefs();
    final SharedPreferences.Editor editorPref = prefsHelper.myNeoPrefs.edit();
    // The page keys are removed first, and then the whole myNeoPrefs file is cleared a few lines
    // further down.
    editorPref.remove("page");
    editorPref.remove("prev_page");
    editorPref.apply();
    prefsHelper.clearPage();
    prefsHelper.resetSearchPrefs();
    prefsHelper.clearSession();
    prefsHelper.ensurePrefs();
    final SharedPreferences.Editor clearEditor = prefsHelper.myNeoPrefs.edit();
    clearEditor.clear();
    clearEditor.apply();
    final View view = ((NavigationView) navigationView).getHeaderView(0);
    ((ImageView) view.findViewById(R.id.iv_settings)).setVisibility(View.GONE);
    ((ImageView) view.findViewById(R.id.iv_change_theme)).setVisibility(View.GONE);
    ((ImageView) view.findViewById(R.id.iv_help)).setVisibility(View.GONE);
  }

  /**
   * Sets the six banner slots up again, for use after an interstitial or logout.
   */
  public final void reloadAds() {
    adManager.setupBanners(this,
        findViewById(R.id.adView), findViewById(R.id.adViewInf),
        findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
        findViewById(R.id.apo_sup), findViewById(R.id.apo_inf));
  }

  /**
   * One anime entry read from the XML list. A field whose tag is missing stays null, and
   * JSONObject.put with a null value leaves that key out of the exported object.
   */
  public final class AnimeEntry {
    public String malId;
    public String title;
    public String status;
  }

}
