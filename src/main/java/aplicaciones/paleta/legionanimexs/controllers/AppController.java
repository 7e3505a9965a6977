/*
 * Sets up app-wide services when the process starts: onCreate hands initServices to a new thread,
 * so it returns before Realm and OneSignal are ready. initServices opens the Realm file with the
 * migration so it reaches schema 8, then rewrites it through a compacted temporary copy, then
 * registers the OneSignal handler, stores the player id and asks for push permission when needed.
 * onTerminate closes a default Realm instance, which relies on the default configuration set in
 * initServices.
 */
package aplicaciones.paleta.legionanimexs.controllers;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OSDeviceState;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import app.episodes.DatabaseMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

import app.settings.PreferenceStore;

public class AppController extends MultiDexApplication {

    /**
     * Its notificationOpened body is empty, so this registered handler takes no action on an
     * opened notification.
     */
    public final class NotificationOpenedListener implements OneSignal.OSNotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
        }
    } // end inner class


    @Override
    public final void onCreate() {
        super.onCreate();

        // Init global services from another thread
        new Thread(() -> initServices(this)).start();
    }

    @Override
    public final void onTerminate() {

        Realm realm = Realm.getDefaultInstance();

        // base close
        realm.close();
        super.onTerminate();
    }


    // creation of services
    public static void initServices(AppController appController) {

        Realm.init(appController);

        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.name("legion.realm");
        // Opening with this configuration runs DatabaseMigration on a file below version 8; the
        // instance is closed right after, since the later steps open the file again.
        configBuilder.schemaVersion(8);
        configBuilder.migration(new DatabaseMigration());
        RealmConfiguration config = configBuilder.build();
        Realm.setDefaultConfiguration(config);
        Realm realmDB = Realm.getInstance(config);
        realmDB.close();

        try {

            // initial (old) database
            RealmConfiguration.Builder configBuilder2 = new RealmConfiguration.Builder();
            configBuilder2.name("legion.realm");
            configBuilder2.schemaVersion(8);
            // This configuration sets no migration, so it relies on the earlier open having
            // already brought the file to version 8.
            RealmConfiguration config2 = configBuilder2.build();
            Realm realmDB2 = Realm.getInstance(config2);

            // compactation approach
            File file = new File(realmDB2.getConfiguration().getRealmDirectory(), "default-compacted.realm");
            file.delete(); // remove any previous compacted copy
            // writeCopyTo writes a compacted copy and needs its destination not to exist, which is
            // why the delete above comes first.
            realmDB2.writeCopyTo(file);
            realmDB2.close();

            // new realm opened as compacted
            RealmConfiguration.Builder config3Builder = new RealmConfiguration.Builder();
            config3Builder.name("default-compacted.realm");
            config3Builder.schemaVersion(8);
            RealmConfiguration config3 = config3Builder.build();
            Realm realmDB3 = Realm.getInstance(config3);

            // old realm replaced by compacted
            File file2 = new File(realmDB3.getConfiguration().getRealmDirectory(), "legion.realm");
            // The original file is deleted before the copy back for the same reason; realmDB2 is
            // already closed by now.
            file2.delete();
            realmDB3.writeCopyTo(file2);
            realmDB3.close();

            // remove temporal compacted realm remainder
            file.delete();

        } catch (Exception e2) {
            // A failure anywhere in the compaction is only printed, and startup goes on to the
            // OneSignal setup.
            e2.printStackTrace();
        }

        try {

            OneSignal.setNotificationOpenedHandler(appController.new NotificationOpenedListener());
            OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
            OneSignal.initWithContext(appController);
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

            // The push prompt runs when the state is null or notifications are not enabled.
            boolean notificationsEnabled = false;
            OSDeviceState state = OneSignal.getDeviceState();
            if (state != null) {
                PreferenceStore prefs = new PreferenceStore(appController);
                prefs.setPlayerId(state.getUserId());
                notificationsEnabled = state.areNotificationsEnabled();
            }

            if (!notificationsEnabled) {
                OneSignal.promptForPushNotifications();
            }


        } catch (Exception e) {

        }

    }


} // end class
