/*
 * Handles a choice from a row's popup menu, using the kind fixed at construction and the menu
 * item's order value. Kind 0 works on an EpisodeAdapter row whose StringPair's second string is a
 * video path. It can play the video in the app, open it through a chooser, try specific outside
 * player packages, or ask before deleting. Every other kind works on a MediaFileAdapter row whose
 * payload is a SoundtrackInfo. It opens the row's links in app screens or outside apps, shows
 * lyrics, or opens its download links. Choices are told apart by getOrder, not by item id, so the
 * order values in the menu resources decide each action.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.LyricsActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MangaActivity;

import app.listeners.BackgroundImageListener;
import app.listeners.DismissDialogListener;
import app.dialog.DialogHelper;
import app.dialog.ThemeClickListener;
import app.dialog.MenuClickListener;
import app.model.SoundtrackInfo;
import app.model.StringPair;
import app.settings.DialogFactory;
import app.ui2.MyVideosFragment;
import app.ui2.MyVideosFragment.VideoFragmentHolder;
import app.ui3.MediaFilesFragment;

import java.io.File;
import java.util.Objects;

public final class PopupMenuActionListener implements PopupMenu.OnMenuItemClickListener {
    public final int actionKind;
    /**
     * Held as the base adapter type. Each kind casts it to the concrete adapter it expects.
     */
    public final RecyclerView.Adapter adapter;
    public final View anchorView;
    /**
     * Holds a StringPair for kind 0 and a SoundtrackInfo for every other kind.
     */
    public final Object payload;
    public final int position;

    public PopupMenuActionListener(RecyclerView.Adapter adapter, View anchorView, Object payload, int position, int actionKind) {
        this.actionKind = actionKind;
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        final RecyclerView.Adapter adapter = this.adapter;
        // The default label appears first, but switch matching ignores source order. Kind 0 goes
        // to its own case, and any other value takes the media-file branch.
        switch (actionKind) {
            default:
                final MediaFileAdapter mediaFileAdapter = (MediaFileAdapter)adapter;
                final SoundtrackInfo entry = (SoundtrackInfo)payload;
                // The adapter's listener must be a MediaFilesFragment. If it is null,
                // requireNonNull stops before any action runs.
                final MediaFilesFragment fragment = (MediaFilesFragment)mediaFileAdapter.listener;

                Objects.requireNonNull(fragment);
                // Read once and used by orders 1 and 2.
                final String read_link = entry.getRead_link();
                switch (menuItem.getOrder()) {
                    case 1:
                        final Intent intent = new Intent(fragment.getActivity(), MangaActivity.class);
                        String s;
                        // A kind_file of 2 or 4 selects the full watch link instead of the read
                        // link. For example, kind_file 4 sends getWatch_link_full(), and kind_file
                        // 1 sends read_link.
                        if (entry.getKind_file() != 2 && entry.getKind_file() != 4) {
                            s = read_link;
                        }
                        else {
                            s = entry.getWatch_link_full();
                        }
                        // The chosen link travels to MangaActivity under the "url" extra.
                        intent.putExtra("url", s);
                        fragment.startActivity(intent);
                        break;

                    case 2:

                        String url;
                        if (entry.getKind_file() != 2 && entry.getKind_file() != 4) {
                            url = read_link;
                        }
                        else {
                            url = entry.getWatch_link_full();
                        }
                        // Started through the fragment's context field rather than the fragment
                        // itself, unlike the other orders.
                        fragment.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        break;

                    case 3:
                        // Orders 3 through 7 call showAdOnce before their action; orders 1 and 2
                        // do not.
                        fragment.showAdOnce();
                        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(entry.getWatch_link_tv_size())));
                      break;


                    case 4:
                        fragment.showAdOnce();
                        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(entry.getWatch_link_full())));
                       break;

                    case 5:
                        fragment.showAdOnce();
                        final Intent intent2 = new Intent(fragment.getActivity(), LyricsActivity.class);
                        // LyricsActivity receives the entry in whatever text form
                        // SoundtrackInfo.toString produces.
                        intent2.putExtra("mediafile", entry.toString());
                        fragment.startActivity(intent2);
                        break;


                    case 6:
                        fragment.showAdOnce();
                        // Order 6 opens the TV-size download link; order 7 opens the full one.
                        fragment.dataHelper.openVideoUrl(entry.getDwn_link_tv_size(), entry, fragment.getActivity());
                        break;

                    case 7:
                        fragment.showAdOnce();
                        fragment.dataHelper.openVideoUrl(entry.getDwn_link_full(), entry, fragment.getActivity());
                        break;

                    default:
                        break;
                }
                // The media branch reports every order as handled, including orders it does not
                // match.
                return true;
             case 0:
                final EpisodeAdapter episodeAdapter = (EpisodeAdapter)adapter;
                final StringPair stringPair = (StringPair)payload;
                final int pos2 = position;
                // The holder wraps the fragment whose list holds the anchor row.
                final VideoFragmentHolder holder = new VideoFragmentHolder(FragmentManager.findFragment(this.anchorView));
                Objects.requireNonNull(holder);
                switch (menuItem.getOrder()) {
                    case 1:
                        // Order 1 plays the path inside the app through MyVideosFragment.
                        MyVideosFragment.launchCustomVideo(holder.fragment, stringPair.second);
                        return true;
                    case 2: {
                        MyVideosFragment videosFragment = holder.fragment;
                        String path = stringPair.second;
                        Objects.requireNonNull(videosFragment);
                        try {
                            Uri uri;
                            // On API 24 and later, the path string is parsed as a URI as it
                            // stands. Earlier versions wrap it in a file URI built from a File.
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = Uri.parse(path);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.setDataAndType(uri, "video/*");
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
                            intent.setFlags(268435456);
                            // The chooser lets the user pick a player each time. If starting it
                            // throws, for example because no app can handle it, a long toast is
                            // shown instead.
                            videosFragment.startActivity(Intent.createChooser(intent,
                                    "Elija app de reproducci\u00f3n preferida"));
                        } catch (Exception ex) {
                            Toast.makeText(videosFragment.context,
                                    "No se encontr\u00f3 app de reproducci\u00f3n externa, se recomienda instalar una como Reproductor MX ",
                                    1).show();
                        }
                        return true;
                    }
                    case 3: {
                        MyVideosFragment videosFragment = holder.fragment;
                        String path = stringPair.second;
                        Objects.requireNonNull(videosFragment);
                        // The same intent is reused for both tries, with only the package changed.
                        // If neither package can start, a dialog offers to install one, and its OK
                        // button goes to BackgroundImageListener kind 3.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        try {
                            intent.setPackage("com.mxtech.videoplayer.ad");
                            intent.setDataAndType(Uri.parse(path), "video/mp4");
                            videosFragment.startActivity(intent);
                        } catch (Exception ex) {
                            try {
                                intent.setPackage("com.mxtech.videoplayer.pro");
                                intent.setDataAndType(Uri.parse(path), "video/mp4");
                                videosFragment.startActivity(intent);
                            } catch (Exception ex2) {
                                AlertDialog.Builder builder = DialogFactory.createBuilder(videosFragment.context);
                                builder.setPositiveButton(R.string.ok, new BackgroundImageListener(videosFragment, 3));
                                builder.setNegativeButton(R.string.cancel, DismissDialogListener.DISMISS);
                                builder.setTitle("Upps");
                                builder.setMessage("Parece ser no tienes instalado Reproducto MX,\u00bf deseas instalarlo ?");
                                builder.create().show();
                            }
                        }
                        return true;
                    }
                    case 4:
                        MyVideosFragment videosFragment = holder.fragment;
                        String path = stringPair.second;
                        // The row position and the file are recorded on the fragment before
                        // asking. The dialog buttons use kind 5 listeners that wrap a DialogHelper
                        // built on the activity and the fragment.
                        videosFragment.selectedPosition = pos2;
                        videosFragment.pendingFile = new File(path);
                        final FragmentActivity activity = videosFragment.getActivity();
                        final DialogHelper dialogHelper = new DialogHelper(activity, videosFragment);
                        // With no attached activity, or if building the dialog throws, no dialog
                        // appears and control falls through to return true.
                        if (activity != null) {
                            try {
                                final AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
                                builder.setPositiveButton(R.string.ok,new ThemeClickListener(dialogHelper,5));
                                builder.setNegativeButton(R.string.cancel, new MenuClickListener(dialogHelper, 5));
                                builder.setTitle(R.string.warning);
                                builder.setMessage("\u00bfEst\u00e1 seguro desea eliminar este archivo?");
                                builder.create().show();
                                return true;
                            }
                            catch (Exception ex) {}
                        }
                        break;
                    default:
                        break;
                }
                // Kind 0 reports every order as handled, whether or not an action ran.
                return true;


        }
    }
}
