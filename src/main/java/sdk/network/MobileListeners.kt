package sdk.network

import android.content.Context
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.telephony.CellIdentity
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor
import sdk.network.repository.collectors.mobile.MobileCollector

/** The main thread as an executor, for the telephony callbacks. */
internal object MainExecutorProvider {
    fun provide(context: Context): Executor = ContextCompat.getMainExecutor(context)
}

/** Keeps whether mobile data is switched on as the setting changes. */
internal class MobileDataObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        val on = Settings.Global.getInt(context.contentResolver, "mobile_data", 0) != 0
        MobileCollector.simCard = MobileCollector.simCard.copy(isMobileDataOn = on)
        MobileCollector.resetLastUpdateTime()
    }
}

/** The telephony updates MobileCollector follows (API 31 on). */
@RequiresApi(Build.VERSION_CODES.S)
internal class SignalCallback : TelephonyCallback(),
    TelephonyCallback.SignalStrengthsListener,
    TelephonyCallback.ServiceStateListener,
    TelephonyCallback.DataConnectionStateListener,
    TelephonyCallback.DisplayInfoListener,
    TelephonyCallback.CellInfoListener {
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) = MobileCollector.updateSignal(signalStrength)
    override fun onServiceStateChanged(serviceState: ServiceState) = MobileCollector.updateSimCardServiceMetadata(serviceState)
    override fun onDataConnectionStateChanged(state: Int, networkType: Int) = MobileCollector.updateSimCardNetworkType(networkType, state)
    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) = MobileCollector.updateSimCardDisplayInfo(telephonyDisplayInfo)
    override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>) = MobileCollector.updateSimCardCells(cellInfo)
}

/** The same updates before API 31, through a PhoneStateListener; call on a thread with a looper. */
@Suppress("DEPRECATION")
internal fun TelephonyManager.registerBlock() {
    val listener = object : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) = MobileCollector.updateSignal(signalStrength)
        override fun onServiceStateChanged(serviceState: ServiceState) = MobileCollector.updateSimCardServiceMetadata(serviceState)
        override fun onDataConnectionStateChanged(state: Int, networkType: Int) = MobileCollector.updateSimCardNetworkType(networkType, state)
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) = MobileCollector.updateSimCardDisplayInfo(telephonyDisplayInfo)
        override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>?) = MobileCollector.updateSimCardCells(cellInfo)
    }
    var events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_SERVICE_STATE or
        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE or PhoneStateListener.LISTEN_CELL_INFO
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) events = events or PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
    listen(listener, events)
    MobileCollector.activeListeners = listener
}

/** Follows changes of the SIM subscriptions, registering the telephony listeners anew; call on the main thread. */
@Suppress("DEPRECATION")
internal fun MobileCollector.collectBlock() {
    subscriptionListener = object : SubscriptionManager.OnSubscriptionsChangedListener() {
        override fun onSubscriptionsChanged() = updateListeners()
    }
    subscriptionManager.addOnSubscriptionsChangedListener(subscriptionListener)
}

/** A cell value, or null where the platform reports it unavailable. */
internal fun toOptionalInt(value: Int): Int? = value.takeIf { it != Int.MAX_VALUE }

internal fun CellIdentity.mccOf(): String? = plmnPart(mcc = true)

internal fun CellIdentity.mncOf(): String? = plmnPart(mcc = false)

/** The MCC or MNC of a GSM, WCDMA or LTE cell: as text from API 28, from the older numbers before. */
@Suppress("DEPRECATION")
private fun CellIdentity.plmnPart(mcc: Boolean): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return when (this) {
        is CellIdentityLte -> if (mcc) mccString else mncString
        is CellIdentityWcdma -> if (mcc) mccString else mncString
        is CellIdentityGsm -> if (mcc) mccString else mncString
        else -> null
    }
    val number = when (this) {
        is CellIdentityLte -> if (mcc) this.mcc else mnc
        is CellIdentityWcdma -> if (mcc) this.mcc else mnc
        is CellIdentityGsm -> if (mcc) this.mcc else mnc
        else -> null
    }
    return number?.let(::toOptionalInt)?.toString()
}
