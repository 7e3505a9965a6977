package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.view.View;
import android.widget.ImageView;

/**
 * Picks a piece style in the settings popup: the tapped icon is highlighted, the other four are
 * dimmed (GameSetting.iconos), and the style is stored as "estilo_pieza".
 */
public final class PieceStyleClickListener implements View.OnClickListener {
    public final GameSetting setting;
    public final ImageView selected, other1, other2, other3, other4;
    public final int style;

    public PieceStyleClickListener(GameSetting setting, ImageView selected, ImageView other1, ImageView other2, ImageView other3, ImageView other4, int style) {
        this.setting = setting;
        this.selected = selected;
        this.other1 = other1;
        this.other2 = other2;
        this.other3 = other3;
        this.other4 = other4;
        this.style = style;
    }

    @Override
    public final void onClick(View view) {
        GameSetting.iconos(selected, other1, other2, other3, other4);
        setting.imageStyle = style;
        setting.saveInt(style, "estilo_pieza");
    }
}
