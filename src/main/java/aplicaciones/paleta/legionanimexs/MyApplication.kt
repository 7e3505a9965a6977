/*
 * Sets up the app process. Hilt injects the settings and notification fields, the init block
 * publishes the instance through the companion's current, and onCreate rebuilds the notification
 * channel, initializes Firebase, then starts the ad and data SDKs. Ad and data setup sits in one
 * try block, so a throw from any step silently skips every later step in it. Two main-dispatcher
 * coroutines are launched: one chains an advertising ID lookup into LevelPlay setup, and the other
 * runs moneDataIxdaTra from the callback passed to Ixdatra.initialize.
 */
package aplicaciones.paleta.legionanimexs

import android.app.Application
import android.app.NotificationManager
import android.os.Build
import aplicaciones.paleta.legionanimexs.core.constants.LevelPlayState
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.NotificationsRepository
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.ixdatra.Ixdatra
import com.wortise.ads.WortiseSdk
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {

    /**
     * Filled by Hilt inside super.onCreate(), so it must not be read in the init block or before
     * that call.
     */
    @Inject
    lateinit var  settings: SharedSettingsRepository
    @Inject
    lateinit var notificationPreferences: NotificationPreferences
    @Inject
    lateinit var notificationsRepository: NotificationsRepository


    /**
     * Assigned at construction, before onCreate, so current is set before any component starts;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    init {
        current = this

    }


    override fun onCreate() {
        super.onCreate()



        // Notification channels exist only from API 26, so older devices skip both the cleanup and
        // the creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = applicationContext.getSystemService(
                NotificationManager::class.java)

            // Limpiar canales anteriores
            try {
                // Deletes every channel whose id differs from NotificationHelper.CHANNEL_ID; any
                // failure here is swallowed, so channel creation below still runs.
                notificationManager.notificationChannels.forEach { channel ->
                    if (channel.id != NotificationHelper.CHANNEL_ID) {
                        notificationManager.deleteNotificationChannel(channel.id)
                    }
                }
            } catch (e: Exception) {
            }

            NotificationHelper.setup()
            // Creating a channel whose id already exists keeps it and only updates its name and
            // description, so this runs on every launch without duplicating it.
            notificationManager.createNotificationChannel(NotificationHelper.createChannel())
        }

                // Firebase starts outside the try block, so a failure here propagates out of
                // onCreate.
                FirebaseApp.initializeApp(this)

        try {
            // Initialize AdMob
            val requestConfiguration = RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
                .build()

            // The configuration is set before MobileAds.initialize so that it applies from the
            // first request; the child-directed tag is left unspecified.
            MobileAds.setRequestConfiguration(requestConfiguration)

            // Inicializar SDK
            MobileAds.initialize(this, InitializationListener())
            WortiseSdk.initialize(
                this,
                "YOUR_WORTISE_ASSET_KEY"
            ) {
            }
            // Exceptions thrown inside this launch are not caught by the surrounding try; with
            // SupervisorJob they go to the uncaught exception handler.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                // getAdvertisingIdInfo blocks and must not run on the main thread, hence IO;
                // LevelPlay setup below waits for this call and does not start if it throws.
                withContext(Dispatchers.IO) {
                    AdvertisingIdClient.getAdvertisingIdInfo(this@MyApplication).id
                }
                // Read on the main thread, after super.onCreate() has already injected settings.
                val userID = settings.getLevelPlayUser()
                val initRequest = LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY")
                    .withUserId(userID)
                    .build()
                LevelPlay.init(this@MyApplication, initRequest, object : LevelPlayInitListener {
                    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
                        // Only success sets the shared flag; on failure it keeps whatever value it
                        // had.
                        LevelPlayState.isPlaying = true
                    }

                    override fun onInitFailed(error: LevelPlayInitError) {

                    }
                })
            }
            // The callback starts a new main-dispatcher coroutine because moneDataIxdaTra is a
            // suspend function and cannot be called directly inside it.
            Ixdatra.initialize(
                this,
                "YOUR_IXDATRA_API_KEY",
                true
            ) {
                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                    moneDataIxdaTra(this@MyApplication)
                }
            }
        } catch (e: Exception) {
        }


    }


    companion object {
        /**
         * Holds the single Application instance from construction onward.
         */
        lateinit var current: MyApplication

    }

}
