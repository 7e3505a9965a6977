/*
 * Reports the outcome of a status toggle. A negative position shows an error toast; otherwise
 * position 1 means the flag was set and any other value means it was cleared, and the list, icons
 * and snackbar follow that.
 */
package app.ui3;

import android.content.res.Resources;
import android.widget.Toast;

import java.util.ArrayList;

public final class FavoriteSaveTask implements Runnable {
    public final AnimeDetailFragment fragment;
    public final int position;
    public final ArrayList list;
    public final int index;
    public final int count;
    public final ArrayList extras;

    public FavoriteSaveTask(AnimeDetailFragment fragment, int position, ArrayList list, int index, int count, ArrayList extras) {
        this.fragment = fragment;
        this.position = position;
        this.list = list;
        this.index = index;
        this.count = count;
        this.extras = extras;
    }

    @Override
    public final void run() {

        if (position < 0) {
            // index must be 0 to 3; it picks favorito, seguir, lista de espera or terminado for
            // the toast.
            String[] listNames = new String[]{"favorito", "seguir", "lista de espera", "terminado"};
            StringBuilder error_msg = new StringBuilder();
            error_msg.append("Hubo un error inesperado al guardar como ")
                    .append(listNames[index]);
            Toast.makeText(fragment.context, error_msg.toString(), Toast.LENGTH_SHORT).show();
        } else {
            boolean set = position == 1;
            // The new state is stored at index before the icons are redrawn from the list.
            list.set(index, set);

            fragment.updateStatusIcons(true, list, count);
            Resources res = fragment.context.getResources();
            // extras must hold eight string resource ids; for example, clearing the flag at index
            // 1 reads extras[5].
            int msg_pos = index;
            if (!set) {
                // Messages for a cleared state follow the four messages for a set one
                msg_pos += 4;
            }
            int status_msg = (Integer) extras.get(msg_pos);
            String msg_final = res.getString(status_msg);
            fragment.showSnackbar(msg_final);
        }
    }
}
