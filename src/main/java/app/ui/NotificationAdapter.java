/*
 * Shows a list of NewsItem notifications as cards and passes button taps to an ItemClickListener
 * as an action code. The constructor keeps the given list as it is, or uses a reversed copy when
 * the "order_notif" preference is false. Card, text and icon colors are read from section 9 of a
 * PreferenceStore. Binding applies a color only when it has been set. Each row's kind and link
 * decide which of the goto and remove buttons are shown, and what the goto button says.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.model.NewsItem;
import app.settings.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ItemClickListener listener;
    public List<NewsItem> items;
    public final PreferenceStore prefs;
    /**
     * -999999 marks a color as not set. Every use checks for it and then leaves the layout's own
     * color in place.
     */
    public int cardColor = -999999;
    public int textColor = -999999;
    public int iconColor = -999999;
    /**
     * Built only when iconColor is set. Binding uses it only under the same check, so it is never
     * read while null.
     */
    public PorterDuffColorFilter iconFilter;

    /**
     * Only the goto and remove buttons get this click handler. The bell icon is only tinted.
     */
    public final class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button gotoButton;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView removeButton;
        public RelativeLayout cardLayout;
        public CardView cardView;
        public ImageView bellButton;

        public NotificationHolder(View view) {
            super(view);
            this.gotoButton = view.findViewById(R.id.bn_goto);
            this.titleView = view.findViewById(R.id.tv_title);
            this.descriptionView = view.findViewById(R.id.tv_description);
            TextView visitas = view.findViewById(R.id.visitas);
            this.cardView = view.findViewById(R.id.cv_row);
            this.cardLayout = view.findViewById(R.id.rl_card);
            this.removeButton = view.findViewById(R.id.iv_remove);
            this.bellButton = view.findViewById(R.id.iv_bell);
            this.gotoButton.setOnClickListener(this);
            this.removeButton.setOnClickListener(this);
        }

        @Override
        @SuppressLint({"NonConstantResourceId"})
        public final void onClick(View view) {
            // A holder that is no longer bound has position -1 (RecyclerView.NO_POSITION), so taps
            // that arrive during a removal or a rebind are ignored.
            if (getAbsoluteAdapterPosition() >= 0) {
                switch (view.getId()) {
                    case R.id.bn_goto:
                        // Action code 1 means "open" for the tapped item.
                        NotificationAdapter.this.listener.onItemAction(NotificationAdapter.this.items.get(getAbsoluteAdapterPosition()), 1);
                        return;
                    case R.id.iv_remove:
                        NewsItem newsItem = NotificationAdapter.this.items.get(getAbsoluteAdapterPosition());
                        getAbsoluteAdapterPosition();
                        // Action code 2 means "remove". The listener decides whether to change the
                        // list and notify the adapter.
                        NotificationAdapter.this.listener.onItemAction(newsItem, 2);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public interface ItemClickListener {
        /**
         * i is the action code, 1 for the goto button and 2 for the remove button.
         */
        void onItemAction(NewsItem newsItem, int i);
    }

    public NotificationAdapter(ItemClickListener itemClickListener, Context context, List<NewsItem> list) {
        this.listener = itemClickListener;
        this.prefs = new PreferenceStore(context.getApplicationContext(), false);
        this.items = new ArrayList<>();
        this.prefs.ensurePrefs();
        // With the default of true, the caller's own list object is used, so later changes the
        // caller makes to it show up here. With false, a reversed copy is built: [a, b, c] becomes
        // [c, b, a].
        if (this.prefs.myNeoPrefs.getBoolean("order_notif", true)) {
            this.items = list;
        } else {
            for (int size = list.size() - 1; size >= 0; size--) {
                this.items.add(list.get(size));
            }
        }
        loadColors();
    }

    /**
     * Reads the card, text and icon colors from slots 2, 4 and 5 of section 9. It can be called
     * again to pick up changed colors before a rebind.
     */
    public final void loadColors() {
        this.cardColor = this.prefs.getSectionColor(2, 9);
        this.textColor = this.prefs.getSectionColor(4, 9);
        this.iconColor = this.prefs.getSectionColor(5, 9);
        if (this.iconColor != -999999) {
            this.iconFilter = new PorterDuffColorFilter(this.iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new NotificationHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_notification, viewGroup, false));
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        NotificationHolder notificationHolder = (NotificationHolder) viewHolder;
        notificationHolder.titleView.setText(this.items.get(position).getTitle());
        notificationHolder.descriptionView.setText(this.items.get(position).getDescription());
        // A row with a link always shows "go to link". Without a link, kinds 0 and 99 hide the
        // button and kind 2 shows "go to anime". Any other kind shows the button but does not set
        // its text, so it keeps the layout text or the text left by a recycled row.
        if (TextUtils.isEmpty(this.items.get(position).getLink())) {
            if (this.items.get(position).getKind() == 0 || this.items.get(position).getKind() == 99) {
                notificationHolder.gotoButton.setVisibility(View.GONE);
            } else {
                notificationHolder.gotoButton.setVisibility(View.VISIBLE);
                if (this.items.get(position).getKind() == 2) {
                    notificationHolder.gotoButton.setText(R.string.go_to_anime);
                }
            }
        } else {
            notificationHolder.gotoButton.setVisibility(View.VISIBLE);
            notificationHolder.gotoButton.setText(R.string.go_to_link);
        }
        // Kind 99 rows can be neither removed nor opened by link. This matches the goto button
        // being hidden for kind 99 when there is no link.
        if (this.items.get(position).getKind() == 99) {
            notificationHolder.removeButton.setVisibility(View.GONE);
        } else {
            notificationHolder.removeButton.setVisibility(View.VISIBLE);
        }
        // The colors are applied again on every bind. Because a recycled row keeps whatever was
        // set before, the colors do not depend on which item the row showed last.
        if (this.cardColor != -999999) {
            notificationHolder.cardView.setBackgroundColor(this.cardColor);
            notificationHolder.cardLayout.setBackgroundColor(this.cardColor);
        }
        if (this.iconColor != -999999) {
            notificationHolder.removeButton.setColorFilter(this.iconFilter);
            notificationHolder.bellButton.setColorFilter(this.iconFilter);
        }
        if (this.textColor != -999999) {
            notificationHolder.titleView.setTextColor(this.textColor);
            notificationHolder.descriptionView.setTextColor(this.textColor);
            notificationHolder.gotoButton.setTextColor(this.textColor);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
