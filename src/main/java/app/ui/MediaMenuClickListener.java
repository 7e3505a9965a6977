/*
 * Opens the more-options popup for one media row, built from menu_more_mediafile, showing entries
 * by the item's kind_file and by which of its links are non-empty. A chosen entry goes to a
 * PopupMenuActionListener given the same adapter, view, item and position. Nothing is shown unless
 * the adapter's listener is set.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import aplicaciones.paleta.legionanimexs.R;

import app.model.SoundtrackInfo;

public final class MediaMenuClickListener implements View.OnClickListener {
    public final SoundtrackInfo item;
    public final MediaFileAdapter adapter;
    public final int position;

    public MediaMenuClickListener(MediaFileAdapter adapter, SoundtrackInfo item, int position){
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            PopupMenu popupmenu = new PopupMenu(adapter.context, v);
            popupmenu.setOnMenuItemClickListener(new PopupMenuActionListener(adapter, v, item, position,1));
            popupmenu.inflate(R.menu.menu_more_mediafile);
            // Kinds below 2 are tracks: the web view and browser entries are hidden, each watch or
            // download entry is hidden when its link is empty, and the read entry is forced
            // visible.
            if (item.getKind_file() < 2) {
                    popupmenu.getMenu().findItem(R.id.action_webview).setVisible(false);
                    popupmenu.getMenu().findItem(R.id.action_browser).setVisible(false);
                    if (TextUtils.isEmpty(item.getWatch_link_tv_size())) {
                        popupmenu.getMenu().findItem(R.id.action_op_tv).setVisible(false);
                    }
                    if (TextUtils.isEmpty(item.getWatch_link_full())) {
                        popupmenu.getMenu().findItem(R.id.action_op_full).setVisible(false);
                    }
                    if (TextUtils.isEmpty(item.getDwn_link_full())) {
                        popupmenu.getMenu().findItem(R.id.action_op_dwn_full).setVisible(false);
                    }
                    if (TextUtils.isEmpty(item.getDwn_link_tv_size())) {
                        popupmenu.getMenu().findItem(R.id.action_op_dwn_tv).setVisible(false);

                    }
                    popupmenu.getMenu().findItem(R.id.action_op_read).setVisible(true);

            } else {

                // For kind 2 and above every track entry is hidden first; nothing here hides the
                // browser entry, and for kinds other than 2 and 4 nothing further changes.
                popupmenu.getMenu().findItem(R.id.action_op_tv).setVisible(false);
                popupmenu.getMenu().findItem(R.id.action_op_full).setVisible(false);
                popupmenu.getMenu().findItem(R.id.action_op_read).setVisible(false);
                popupmenu.getMenu().findItem(R.id.action_op_dwn_tv).setVisible(false);
                popupmenu.getMenu().findItem(R.id.action_op_dwn_full).setVisible(false);

                // Kinds 2 and 4 reshow each download entry whose link exists, and show the web
                // view entry only for a non-empty full watch link that does not contain "youtu".
                if (item.getKind_file() == 2 || item.getKind_file() == 4) {
                    popupmenu.getMenu().findItem(R.id.action_webview).setVisible(false);
                    if (!TextUtils.isEmpty(item.getDwn_link_full())) {
                        popupmenu.getMenu().findItem(R.id.action_op_dwn_full).setVisible(true);
                    }
                    if (!TextUtils.isEmpty(item.getDwn_link_tv_size())) {
                        popupmenu.getMenu().findItem(R.id.action_op_dwn_tv).setVisible(true);
                    }
                    if (!TextUtils.isEmpty(item.getWatch_link_full()) && !item.getWatch_link_full().contains("youtu")) {
                        popupmenu.getMenu().findItem(R.id.action_webview).setVisible(true);
                    }

                }
            }
            popupmenu.show();
        }
    }
}
