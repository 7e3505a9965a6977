/*
 * Receives OneSignal remote notifications, pulls the title, body and the kind, id_anime, id_ep and
 * link fields from the additional data, and hands them with the event to a NotificationTask on a
 * new thread. trimOldNotifications works on the static db, which must be open before the call,
 * deletes the oldest stored NewsItem rows beyond 50 and closes db before returning.
 */
package aplicaciones.paleta.legionanimexs.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.common.collect.Iterables;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;
import nl.qbusict.cupboard.convert.EntityConverter;

import java.util.Iterator;

import app.model.NewsItem;

import notifications.NotificationTask;

public class NotificationExtenderBareBonesExample implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Shared by all instances; trimOldNotifications closes it, so it has to be reopened before any
     * later use.
     */
    public static SQLiteDatabase db;


    // nueva notificación recibida.
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notif) {

        String msgTitle = notif.getNotification().getTitle();
        String msgBg = notif.getNotification().getBody();
        String link = "";
        // Each of these keeps its default, 0 or empty, when its key is missing, empty or
        // unreadable.
        int kind = 0;
        int id_anime = 0;
        int id_ep = 0;

        // si posee los datos necesarios.
        if (notif.getNotification() != null) {
            try {
                if (notif.getNotification().getAdditionalData() != null) {
                    if (notif.getNotification().getAdditionalData().has("kind") && !TextUtils.isEmpty(notif.getNotification().getAdditionalData().getString("kind"))) {
                        // A non-numeric kind throws out to the outer catch, leaving id_ep,
                        // id_anime and link at their defaults.
                        kind = Integer.parseInt(notif.getNotification().getAdditionalData().getString("kind"));
                    }
                    // id_ep has its own try, so a bad id_ep still lets id_anime and link be read.
                    try {
                        if (notif.getNotification().getAdditionalData().has("id_ep") && !TextUtils.isEmpty(notif.getNotification().getAdditionalData().getString("id_ep"))) {
                            id_ep = Integer.parseInt(notif.getNotification().getAdditionalData().getString("id_ep"));
                        }
                    } catch (Exception ex) {
                    }
                    if (notif.getNotification().getAdditionalData().has("id_anime") && !TextUtils.isEmpty(notif.getNotification().getAdditionalData().getString("id_anime"))) {
                        id_anime = Integer.parseInt(notif.getNotification().getAdditionalData().getString("id_anime"));
                    }
                    if (notif.getNotification().getAdditionalData().has("link") && !TextUtils.isEmpty(notif.getNotification().getAdditionalData().getString("link"))) {
                        link = notif.getNotification().getAdditionalData().getString("link");
                    }
                }
            } catch (Exception ex) {
            }
        }


        final int kindFinal = kind;
        final int id_anime_final = id_anime;
        final int id_ep_final = id_ep;
        final String msgTitleFinal = msgTitle;
        final String msgBgFinal = msgBg;
        final String linkFinal = link;
        final OSNotificationReceivedEvent finalNotif = notif;


        // new thread
        try {

            // The work moves to a new thread so this callback returns at once; the task receives
            // this handler and the event itself.
            new Thread( new NotificationTask(this, context,
                    kindFinal, id_anime_final, id_ep_final,
                    msgBgFinal, msgTitleFinal, linkFinal, finalNotif)).start();

        } catch (Exception e) {
        }

    }


    // keeps only the newest 50 stored notifications
    public final void trimOldNotifications()
    {

        try {

            Cupboard dbHelper = CupboardFactory.cupboard();
            EntityConverter<NewsItem> entityHelper = dbHelper.getEntityConverter(NewsItem.class);

            // query
            final String statemente = entityHelper.getTable();
            final String query = "'" + statemente + "'";

            // row
            Cursor cursor = db.query(false,query,null,null,null,null,null,"_id ASC",null);
            QueryResultIterable<NewsItem> ds = dbHelper.withCursor(cursor).iterate(NewsItem.class);

            // count list
            int itemCount = Iterables.size(ds);
            // Example: 53 rows give itemsToRemove 3, so the three lowest _id rows are deleted; 50
            // or fewer rows delete nothing.
            int itemsToRemove = itemCount - 50;

            // trim notifications list
            if(itemCount > 50)
            {
                int counter = 0;
                Iterator<?> iter = ds.iterator();
                while (iter.hasNext()){
                    NewsItem item = (NewsItem) iter.next();
                    if(counter < itemsToRemove){
                        dbHelper.withDatabase(db).delete(NewsItem.class, item.get_id());
                        counter++;
                    }
                    else
                    {
                        break;
                    }
                }
            }

            // close
            db.close();
            ds.close();

        }
        catch (Exception e)
        {
            db.close();
        }
        finally {
            db.close();
        }
    }

}
