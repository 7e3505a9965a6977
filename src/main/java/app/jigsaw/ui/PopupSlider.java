package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * Slides a layout out and then dismisses the main popup. It also saves preferences synchronously.
 */
public final class PopupSlider {
    public int savedPieceCount;
    public int screenWidth;
    public int screenHeight;
    public int popupWidth;
    public int popupHeight;
    public PopupWindow mainPopup;
    public RelativeLayout anchorLayout;
    public PopupWindow overlayPopup;
    // Settings the menu popups edit, as stored in "MisPreferencias": "num_ordenar" (2 once the
    // finish popup's accept restarts the game), "num_piezas", "num_ajuste" and "posicion".
    public int orderSetting;
    public int pieceCount;
    public int adjustSetting;
    public int positionSetting;

    /**
     * Slides the layout left by the given distance, then dismisses the popup.
     */
    public final void slideOutAndDismiss(final int shift) {
        Animation translateUp = new TranslateAnimation(
                0, -shift,
                0, 0
        );

        // The delay below equals this 500 ms duration, so the popup closes right after the slide
        // ends. Fill-after keeps the layout at its shifted position until then.
        translateUp.setDuration(500);
        translateUp.setFillAfter(true);
        anchorLayout.startAnimation(translateUp);

        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPopup.dismiss();
            }
        }, 500);
    }

    /**
     * Save to Shared Preferences
     */
    public final void saveIntCommit(final Context context, final String key,
                               final int value
    ) {
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() writes synchronously, unlike the apply() used in SliceSettingsPopup.
        editor.commit();
    }

}
