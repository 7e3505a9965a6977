/*
 * Turns a shared VIEW link into a launch of NotificationReceivedActivity. It reads the query
 * parameters v, v2, k, t and msg, decodes v (and v2 for episodes) with
 * PreferenceStore2.decryptShortKey, and checks t through isValidCode. When the checks pass it
 * copies a title, message, kind and ids into push_* extras. Any exception, such as a non-numeric
 * decoded id, is swallowed, so the next screen always starts, without extras when checks fail, and
 * this activity then finishes.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import aplicaciones.paleta.legionanimexs.R;

import java.util.Arrays;

import app.settings.PreferenceStore2;

public class ProcessUriActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        Intent secondIntent = new Intent(this, NotificationReceivedActivity.class);
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                PreferenceStore2 store = new PreferenceStore2();
                String v = uri.getQueryParameter("v");
                String v2 = uri.getQueryParameter("v2");
                String k = uri.getQueryParameter("k");
                String t = uri.getQueryParameter("t");
                String m = uri.getQueryParameter("msg");
                // t, k and v must all be non-empty; otherwise no extras are added.
                if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    String anime = store.decryptShortKey(v);
                    int idAnime = Integer.parseInt(anime);
                    // An id of zero or below is rejected before any kind check.
                    if(idAnime > 0) {
                        // k "a" marks an anime link and yields push_kind "2" with an empty episode
                        // id; k "e" marks an episode link, also needs v2, and yields push_kind
                        // "1".
                        if (k.equals("a") && isValidCode(t, 1, idAnime)) {
                            secondIntent.putExtra("push_title", "Enlace compartido");
                            // Underscores in msg become spaces and the text is lowercased before
                            // it is stored as the message.
                            m = m.replaceAll("_", " ").toLowerCase();
                            secondIntent.putExtra("push_message", m);
                            secondIntent.putExtra("push_kind", "2");
                            secondIntent.putExtra("push_idEp", "");
                            secondIntent.putExtra("push_idAnime", anime);
                            secondIntent.putExtra("link", "");
                        } else if (k.equals("e")) {
                            String episodeId = store.decryptShortKey(v2);
                            int idEpisode = Integer.parseInt(episodeId);
                            if (idEpisode > 0 && isValidCode(t, 2, idEpisode)) {
                                secondIntent.putExtra("push_title", "Enlace compartido");
                                m = m.replaceAll("_", " ").toLowerCase();
                                secondIntent.putExtra("push_message", m);
                                secondIntent.putExtra("push_kind", "1");
                                secondIntent.putExtra("push_idEp", episodeId);
                                secondIntent.putExtra("push_idAnime", anime);
                                secondIntent.putExtra("link", "");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        startActivity(secondIntent);
        finish();
    }

    /**
     * Reverses code and checks it against one of four three-entry lists, chosen by kind and by the
     * parity of id. For example, kind 2 with id 7 (odd) uses the first episode list, and kind 1
     * with id 10 (even) uses the second anime list. Any kind other than 1 or 2 leaves both lists
     * empty, so the result is false.
     */
    public static boolean isValidCode(String code, int kind, int id){
        String reversed = new StringBuffer(code).reverse().toString();
        String[] validEpCodes = new String[]{};
        String[] validAnCodes = new String[]{};
        if(kind == 2 && (id % 2) != 0){ validEpCodes = new String[]{ "23de", "2be8", "9be6" }; }
        else if(kind == 2 && (id % 2) == 0){ validEpCodes = new String[]{ "387e", "62e0", "d8e0" }; }

        if(kind == 1 && (id % 2) != 0){ validAnCodes = new String[]{ "6278", "6083", "ac63" }; }
        else if(kind == 1 && (id % 2) == 0){ validAnCodes = new String[]{ "4950", "f308", "408a" }; }

        // contains compares with equals, so the reversed code must match an entry exactly,
        // including case.
        return Arrays.asList(kind == 2 ? validEpCodes : validAnCodes).contains(reversed);
    }

}
