package notifications;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotificationReceivedEvent;

import aplicaciones.paleta.legionanimexs.services.NotificationExtenderBareBonesExample;
import app.model.NewsItem;
import app.storage.StorageHelper;

/**
 * Run on its own thread for each received notification: stores it as a NewsItem for the
 * notifications screen, keeps the newest 50 and lets OneSignal show it.
 */
public final class NotificationTask implements Runnable {
    public final NotificationExtenderBareBonesExample handler;
    public final Context context;
    public final int kind;
    public final int animeId;
    public final int episodeId;
    public final String body;
    public final String title;
    public final String link;
    public final OSNotificationReceivedEvent event;

    public NotificationTask(NotificationExtenderBareBonesExample handler, Context context, int kind, int animeId, int episodeId, String body, String title, String link, OSNotificationReceivedEvent event) {
        this.handler = handler;
        this.context = context;
        this.kind = kind;
        this.animeId = animeId;
        this.episodeId = episodeId;
        this.body = body;
        this.title = title;
        this.link = link;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            synchronized (NotificationExtenderBareBonesExample.class) {
                // trimOldNotifications reads and closes the handler's static database.
                NotificationExtenderBareBonesExample.db = new StorageHelper(context).getWritableDatabase();
                cupboard().withDatabase(NotificationExtenderBareBonesExample.db).put(new NewsItem(episodeId, title, body, kind, animeId, link));
                handler.trimOldNotifications();
            }
        } catch (Exception e) {
            Log.e("NotificationTask", "Could not store notification", e);
        }
        // Completing with the notification shows it; OneSignal waits for this call.
        event.complete(event.getNotification());
    }
}
