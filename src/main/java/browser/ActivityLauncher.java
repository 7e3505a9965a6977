package browser;

import android.content.Context;
import android.widget.Toast;

/**
 * Links a web page screen to its menus: the screen (callback), its context, toasts, and the
 * address the page now shows.
 */
public final class ActivityLauncher {

    /**
     * What the web page screen does for its menus.
     */
    public interface Callback {
        void copyToClipboard(String text);

        void downloadImage(String imageUrl);

        void openUrl(String link);
    }

    public final Context context;
    public final Callback callback;
    public String currentUrl;

    public ActivityLauncher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final Toast makeToast(String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public final void updateUrl(String url) {
        this.currentUrl = url;
    }
}
