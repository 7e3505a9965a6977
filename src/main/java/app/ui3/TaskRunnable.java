package app.ui3;

import android.os.Handler;

import app.episodes.AnimeStore;
import app.episodes.StatusTransaction;
import io.realm.Realm;
import setup.AppSetup;

import java.util.ArrayList;
import java.util.Objects;

/**
 * taskType decides how target, payload and callback are cast. A combination that does not match
 * the type fails with ClassCastException when run. Only type 0 is the app's own (DetailsFragment's
 * stored-status load); the ExoPlayer and Unity event dispatches merged in here stay in those
 * libraries, which run them themselves.
 */
public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;
    public final Object target;
    public final Object callback;

    @Override
    public void run() {
        switch (this.taskType) {
        case 0: {
            DetailsFragment dataWriter = (DetailsFragment) this.target;
            AnimeStore animeStore = (AnimeStore) this.payload;
            Handler handler = (Handler) this.callback;
            int animeId = DetailsFragment.actualIdAnime;
            AppSetup appSetup = dataWriter.tu;
            Objects.requireNonNull(animeStore);
            // Single-element arrays let the transaction write results back. Status starts at 6 and
            // the strings start empty unless the transaction sets them.
            int[] status = new int[] { 6 };
            String[] model = new String[] { "" };
            String[] error = new String[] { "" };
            ArrayList<Object> results = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            // On a throw, the instance is closed and any close failure is attached as suppressed,
            // so the original throwable is rethrown. On success it is closed below.
            try {
                realm.executeTransaction(new StatusTransaction(animeStore, animeId, model, error, status, appSetup));
            } catch (Throwable thr) {
    if (realm != null) {
        try {
            realm.close();
        } catch (Throwable thr_close) {
            thr.addSuppressed(thr_close);
        }
    }
    throw thr;
}

            realm.close();
            results.add(status[0]);
            results.add(model[0]);
            results.add(error[0]);
            int state = (Integer) results.get(0);
            dataWriter.actualTitle = (String) results.get(1);
            // DetailsFragment.error is static, so it is shared by every DetailsFragment.
            DetailsFragment.error = (String) results.get(2);
            // The result reaches FragmentTask through the handler, so it runs on that handler's
            // thread.
            handler.post(new FragmentTask(dataWriter, state, 0));
            break;
        }
    }
    }

    /**
     * The parameter order (target, payload, callback, taskType) differs from the field order.
     */
    public TaskRunnable(Object target, Object payload, Object callback, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }
}
