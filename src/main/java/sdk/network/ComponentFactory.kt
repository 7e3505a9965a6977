package sdk.network

import android.content.Context
import sdk.network.data.manager.CollectionManager
import sdk.network.data.manager.TestManager
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.speedtest.SpeedTestEngine
import sdk.network.repository.collectors.connectivity.ConnectivityCollector
import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector
import sdk.network.repository.collectors.wifi.WiFiCollector

/** Builds the SDK's parts from the application's context; the collectors and managers exist once. */
internal object ComponentFactory {

    fun providePreferenceStore(context: Context) = PreferenceStore(
        DatabaseHelper.getInstance(context),
        context.applicationContext.getSharedPreferences("p3crowd", Context.MODE_PRIVATE)
    )

    fun provideIdentityManager(context: Context) = IdentityManager(DatabaseHelper.getInstance(context))

    fun createCollectionManager(context: Context): CollectionManager {
        val app = context.applicationContext
        return CollectionManager.init(
            app,
            SystemInfoCollector.getInstance(app),
            WiFiCollector.getInstance(app),
            MobileCollector.getInstance(app),
            ConnectivityCollector.getInstance(app),
            LocationCollector.getInstance(app),
            TrafficCollector,
            PermissionCollector.getInstance(app),
            UsageCollector,
            VoiceCallCollector.getInstance(app)
        )
    }

    fun createUploader(context: Context) = MeasurementUploader(DatabaseHelper.getInstance(context))

    fun createSpeedTestEngine(context: Context) = SpeedTestEngine.getInstance(
        provideIdentityManager(context),
        DatabaseHelper.getInstance(context),
        createCollectionManager(context),
        HiveApi,
        UsageCollector,
        PermissionCollector.getInstance(context),
        TrueTimeCollector,
        SystemInfoCollector.getInstance(context),
        LocationCollector.getInstance(context)
    )

    fun createCoverageCollector(context: Context) =
        CoverageCollector(context.applicationContext, DatabaseHelper.getInstance(context))

    fun createTestManager(context: Context) = TestManager(
        context.applicationContext,
        providePreferenceStore(context),
        createCollectionManager(context),
        provideIdentityManager(context),
        DatabaseHelper.getInstance(context),
        UsageCollector,
        PermissionCollector.getInstance(context),
        SystemInfoCollector.getInstance(context),
        ServiceRegistry(context.applicationContext)
    )
}
