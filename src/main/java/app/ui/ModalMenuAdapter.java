/*
 * Lists menu-sheet entries, each row showing an icon, a title and a badge that appears only for
 * entries flagged new. Colors come from PreferenceStore section colors read once in the
 * constructor, and on a television device rows are made focusable with focus colors. A tap stores
 * the row position in settings, passes the entry's action to the MenuSheetFragment's
 * SelectionListener and dismisses the sheet.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.model.MenuEntry;
import app.ui3.MenuSheetFragment;

public final class ModalMenuAdapter extends RecyclerView.Adapter {
    public final List<MenuEntry> items;
    public final ModalMenuListener     listener;
    public final PreferenceStore settings;
    public final DeviceHelper styleHelper;

    public interface ModalMenuListener {
    }

    public final class ModalMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView       icon, newBadge;
        public TextView        title;
        public LinearLayout    container;
        public CardView        cardView;

        public ModalMenuViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll);
            MaterialRippleLayout rippleLayout = v.findViewById(R.id.mrl);
            cardView = v.findViewById(R.id.cv);
            icon = v.findViewById(R.id.iv);
            newBadge = v.findViewById(R.id.iv_new);
            title = v.findViewById(R.id.tv);
            cardView.setOnClickListener(this);
            container.setOnClickListener(this);
            // On a television device the card's focus colors use backgroundColor as already set by
            // the adapter's constructor.
            if(styleHelper.isTelevision()) {
                styleHelper.makeFocusable(v);
                styleHelper.setFocusColors(cardView, R.color.bg_chestnut, backgroundColor, R.color.white, false);
            }
        }

        @Override
        public final void onClick(final View view) {
            // A negative absolute position means the holder is no longer bound, so the tap is
            // ignored.
            if(getAbsoluteAdapterPosition()>=0) {
               settings.setPrevPositionEmission(getAbsoluteAdapterPosition()); //posicion de la re para listado emisiones
               MenuEntry entry = items.get(getAbsoluteAdapterPosition());
               getAbsoluteAdapterPosition();
               // listener must be a MenuSheetFragment: any other type throws ClassCastException,
               // and null fails at requireNonNull.
               MenuSheetFragment menuSheet = (MenuSheetFragment) listener;
               Objects.requireNonNull(menuSheet);
               int action = entry.action;
               // Negative actions are folded to -1, which the next check rejects, so such entries
               // leave the sheet open; with a valid action but no SelectionListener the sheet is
               // still dismissed.
               if (action < 0) {
                   action = -1;
               }
               if (action > -1) {
                   MenuSheetFragment.SelectionListener actionListener = menuSheet.listener;
                   if (actionListener != null) {
                       actionListener.onSelected(action);
                   }
                   menuSheet.dismiss();
               }
            }
        }
    }

    public ModalMenuAdapter(ModalMenuListener mmlistener, Context context, List<MenuEntry> mmItems) {
        this.listener = mmlistener;
        // The helpers receive the application context rather than the context passed in.
        final Context appContext= context.getApplicationContext();
        items = mmItems;
        settings = new PreferenceStore(appContext, false);
        styleHelper= new DeviceHelper(appContext);

        ArrayList<Integer> pickerColors = new ArrayList<>();
        int color;
        final int appComplementary02 = -999999;
        final int appComplementary = -999999;
        final int appMain = -999999;
        final int appText = -999999;
        // Loops sections 1 to 5 with color type 2, so index 0 holds section 1: index 0 sets the
        // card background, 1 the container, 3 the title and icon tint, and 4 the new badge, while
        // a value equal to -999999 keeps the default.
        for (int i = 1; i < 6; i++) {
            color = settings.getSectionColor(i, 2);
            pickerColors.add(color);
        }

        if(pickerColors.get(0) != appMain) {
            backgroundColor =pickerColors.get(0) ;
        }

        if(pickerColors.get(1)!=appComplementary) {
            layoutColor =pickerColors.get(1);
        }

        if(pickerColors.get(3)!=appText) {
            titleColor =pickerColors.get(3);
            iconTint=pickerColors.get(3);
        }

        if(pickerColors.get(4)!=appComplementary02) {
            subtitleColor = pickerColors.get(4);
        }
        settings.getStoredFlag();
        Integer.parseInt((String) settings.getSessionInfo().get(0));
    }

    /**
     * Field initializers run before the constructor body even though they are declared after it,
     * so the assignments above replace these -999999 defaults rather than being overwritten by
     * them.
     */
    public int backgroundColor = -999999;
    public int layoutColor = -999999;
    public int titleColor = -999999;
    public int iconTint = -999999;
    public int subtitleColor = -999999;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only onCreateViewHolder creates holders, and it always makes a ModalMenuViewHolder, so
        // this cast holds.
        ModalMenuViewHolder modalMenuViewHolder = (ModalMenuViewHolder) holder;
        modalMenuViewHolder.title.setText(items.get(position).title);
        modalMenuViewHolder.icon.setImageResource(items.get(position).iconRes);
        // The badge is hidden on every bind because holders are recycled, and it is shown again
        // below only for new entries.
        modalMenuViewHolder.newBadge.setVisibility(View.GONE);

        if (backgroundColor != -999999) {
            modalMenuViewHolder.cardView.setBackgroundColor(backgroundColor);
        }

        if(layoutColor!= -999999) {
            modalMenuViewHolder.container.setBackgroundColor(layoutColor);
        }

        if (titleColor != -999999) {
            modalMenuViewHolder.title.setTextColor(titleColor);
        }

        if (titleColor != -999999) {
            modalMenuViewHolder.icon.setColorFilter(iconTint);
        }

        if (subtitleColor != -999999) {
            modalMenuViewHolder.newBadge.setColorFilter(subtitleColor);
        }
        if(items.get(position).isNew) {
            modalMenuViewHolder.newBadge.setVisibility(View.VISIBLE);
        }
        // Focus highlighting is set on every bind, not only on television devices.
        styleHelper.setFocusHighlight(holder.itemView, modalMenuViewHolder.cardView, R.color.bg_chestnut, backgroundColor, R.color.colorWhite);
    }


    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_modal, viewGroup, false);
        styleHelper.makeFocusable(view);
        RecyclerView.ViewHolder viewHolder = new ModalMenuViewHolder(view);
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
