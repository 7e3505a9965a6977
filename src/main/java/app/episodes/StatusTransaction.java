package app.episodes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.model.AnimeCursor;
import setup.AppSetup;

import io.realm.Realm;

/**
 * Reads the name and status of a stored anime and outputs a status code:
 * <ul>
 *   <li>1 — stored episode dates are recent</li>
 *   <li>2 — upcoming anime whose release date is less than a minute past</li>
 *   <li>3 — stored data is not recent</li>
 *   <li>4 / 5 — anime not stored, depending on {@link AppSetup#isNetworkAvailable}</li>
 * </ul>
 */
public final class StatusTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    public final String[] nameOut;
    public final String[] statusOut;
    public final int[] statusCode;
    public final AppSetup dateUtils;

    public StatusTransaction(AnimeStore store, int id, String[] nameOut, String[] statusOut, int[] statusCode, AppSetup dateUtils) {
        this.store = store;
        this.id = id;
        this.nameOut = nameOut;
        this.statusOut = statusOut;
        this.statusCode = statusCode;
        this.dateUtils = dateUtils;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, id);
        // A stored row without info is treated like a missing one and falls through to the network
        // check.
        if (anime != null && anime.hasInfo()) {
            nameOut[0] = anime.getName();
            statusOut[0] = anime.getStatus();
            AppSetup utils = new AppSetup();
            // nextEpisodeDate is stored in seconds, hence the conversion to milliseconds. A zero
            // in either date counts as not recent.
            if (anime.getNextEpisodeDate() == 0 || anime.getLastEpisodeDate() == 0 || utils.hasElapsed(anime.getNextEpisodeDate() * 1000L, 6, "dias")) {
                // Only release text containing "mamente" can yield code 2. Any other stale row
                // gets 3.
                if (anime.getReleaseText().contains("mamente")) {
                    String regularData = anime.getReleaseDate();
                    long date = 0;
                    try {
                        // On a parse failure, date stays 0 and is still passed to hasElapsed.
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(regularData).getTime();
                    } catch (ParseException e) {
                    }
                    if (utils.hasElapsed(date, 1, "mins")) {
                        statusCode[0] = 3;
                    } else {
                        statusCode[0] = 2;
                    }
                } else {
                    statusCode[0] = 3;
                }
            } else {
                statusCode[0] = 1;
            }
        } else if (dateUtils.isNetworkAvailable(store.context)) {
            statusCode[0] = 4;
        } else {
            statusCode[0] = 5;
        }
    }
}
