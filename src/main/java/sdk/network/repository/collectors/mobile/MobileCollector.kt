/*
 * Tracks the state of the default data SIM in one shared object. getInstance binds the telephony
 * services and builds a starting SimCard. collect checks permissions, runs collectBlock on the
 * main thread, then registers a mobile-data settings observer and a telephony callback (API 31+)
 * or registerBlock (older APIs). The update methods invoked from those registrations replace
 * simCard with modified copies, and most of them stamp the time of the latest sample.
 * getMobileSnapshot re-reads SIM state, roaming, data state and network type, then reports simCard
 * with the age of that sample. getInstance must run before anything else, because appContext,
 * telephonyManager and simCard are lateinit.
 */
package sdk.network.repository.collectors.mobile

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sdk.data.enums.mobile.DuplexMode
import sdk.data.enums.mobile.NetworkType
import sdk.data.enums.mobile.ServiceStatus
import sdk.data.model.mobile.CellInformation
import sdk.data.model.mobile.MobileDataState
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.mobile.SimCard
import sdk.data.model.mobile.SimState
import sdk.network.BaseCollector
import sdk.network.CollectResult
import sdk.network.MainExecutorProvider
import sdk.network.MobileDataObserver
import sdk.network.SignalCallback
import sdk.network.collectBlock
import sdk.network.registerBlock
import sdk.network.toOptionalInt
import sdk.network.mccOf
import sdk.network.mncOf

object MobileCollector : BaseCollector() {

    /**
     * collect checks this flag before doing anything, and onStop swaps it to false with getAndSet,
     * so a second onStop without a collect in between returns at once.
     */
    private val isStarted = AtomicBoolean(false)
    /**
     * Read once when the object is first initialized; registerListener and getInitializedSimCard
     * keep using this value, while getMobileSnapshot re-reads the default data subscription on
     * every call.
     */
    private val defaultSubId = SubscriptionManager.getDefaultDataSubscriptionId()

    private lateinit var appContext: Context
    lateinit var subscriptionManager: SubscriptionManager
    private lateinit var telephonyManager: TelephonyManager
    lateinit var simCard: SimCard
    lateinit var subscriptionListener: SubscriptionManager.OnSubscriptionsChangedListener

    lateinit var mainExecutor: Executor

    /**
     * unregisterListener checks whether this is a TelephonyCallback or a PhoneStateListener to
     * choose the matching unregister call; on API 31+ registerListener stores the SignalCallback
     * here.
     */
    @JvmField
    var activeListeners: Any? = null

    /**
     * Cached from the latest callbacks so determineSimState (via getMobileSnapshot) and
     * getCurrentNetworkType can use them between callbacks; both stay null until the first
     * callback arrives.
     */
    private var lastServiceState: ServiceState? = null
    private var lastDisplayInfo: TelephonyDisplayInfo? = null
    private var mobileDataObserver: MobileDataObserver? = null

    /**
     * -1 means no sample has been recorded yet, which getMobileSnapshot reports as an age of
     * Long.MAX_VALUE.
     */
    private var lastUpdateElapsedRealtimeMs: Long = -1L

    /**
     * Builds a SimCard from fresh telephony reads: operator, country and network roaming come from
     * the given manager, while data-enabled and data state come from the object's
     * telephonyManager, so that field must already be set. A failing isDataEnabled becomes null
     * and a failing dataState becomes UNKNOWN.
     */
    @SuppressLint
    private fun getInitializedSimCard(subTelephonyManager: TelephonyManager): SimCard {
        val operator = subTelephonyManager.simOperator
        // Splits the operator code after three digits, so "310260" gives mcc "310" and mnc "260";
        // a code shorter than three characters leaves both empty.
        val mcc = if (operator.length >= 3) operator.take(3) else ""
        val mnc = if (operator.length >= 3) operator.substring(3) else ""

        // Null below API 29, where isDataRoamingEnabled isn't available; refreshDataRoamingEnabled
        // later follows the same gate.
        val dataRoaming = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) subTelephonyManager.isDataRoamingEnabled else null
        val dataEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try { telephonyManager.isDataEnabled } catch (_: Exception) { null }
        } else null
        val dataState = try {
            MobileDataState.fromInt(telephonyManager.dataState)
        } catch (_: Exception) {
            MobileDataState.UNKNOWN
        }

        // slotIndex, eSIM and hasIccCard are fixed values here. simState stays UNKNOWN until a
        // service-state update or a snapshot recomputes it.
        return SimCard(
            slotIndex = 0,
            subscriptionId = defaultSubId,
            carrier = subTelephonyManager.simOperatorName,
            mcc = mcc,
            mnc = mnc,
            eSIM = null,
            isPrimaryData = true,
            hasIccCard = true,
            country = subTelephonyManager.simCountryIso,
            dataRoamingEnabled = dataRoaming,
            networkType = getCurrentNetworkType(),
            registeredCells = emptyList(),
            roaming = subTelephonyManager.isNetworkRoaming,
            isMobileDataOn = dataEnabled,
            dataState = dataState,
            simState = SimState.UNKNOWN
        )
    }

    /**
     * Both permissions must be granted. READ_BASIC_PHONE_STATE is checked from API 33 and
     * READ_PHONE_STATE below that; if either check fails, collect returns MISSING_PERMISSIONS.
     */
    private fun hasPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    appContext.checkSelfPermission(Manifest.permission.READ_BASIC_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        } else {
            appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Watches the global "mobile_data" setting and delivers changes on the main looper. The
     * observer is kept so unregisterListener can remove it, because each registerListener call
     * adds a new one.
     */
    private fun mobileDataOnObserver(context: Context) {
        val uri = Settings.Global.getUriFor("mobile_data")

        val handler = Handler(Looper.getMainLooper())
        val observer = MobileDataObserver(context, handler)

        context.contentResolver.registerContentObserver(uri, false, observer)
        mobileDataObserver = observer
    }

    /**
     * Below API 29 this returns at once and keeps the previous value. A null subscription clears
     * the field, and any exception from the per-subscription read also stores null.
     */
    @SuppressLint
    private fun refreshDataRoamingEnabled(subscriptionId: Int?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        if (subscriptionId == null) {
            simCard = simCard.copy(dataRoamingEnabled = null)
            return
        }

        val roaming = try {
            telephonyManager.createForSubscriptionId(subscriptionId).isDataRoamingEnabled
        } catch (_: Exception) {
            null
        }

        simCard = simCard.copy(dataRoamingEnabled = roaming)
    }

    /**
     * Seeds registered cells from allCellInfo before any callback fires, then adds the settings
     * observer. On API 31+ the SignalCallback is registered on mainExecutor and stored in
     * activeListeners. Older APIs launch registerBlock on the main dispatcher, so that
     * registration may not be done when this method returns.
     */
    @SuppressLint
    private fun registerListener(telephonyManager: TelephonyManager) {
        val simTelephonyManager = telephonyManager.createForSubscriptionId(defaultSubId)

        updateSimCardCells(simTelephonyManager.allCellInfo)
        mobileDataOnObserver(appContext)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val telephonyCallback = SignalCallback()

            simTelephonyManager.registerTelephonyCallback(
                mainExecutor,
                telephonyCallback
            )

            activeListeners = telephonyCallback
        } else {
            scope.launch(Dispatchers.Main) { simTelephonyManager.registerBlock() }
        }
    }

    /**
     * Uses elapsedRealtime, which keeps counting through sleep and ignores wall-clock changes, so
     * snapshot ages are not thrown off by clock adjustments.
     */
    fun resetLastUpdateTime() { lastUpdateElapsedRealtimeMs = SystemClock.elapsedRealtime() }

    /**
     * Removes the settings observer first, then picks the unregister call from the runtime type of
     * activeListeners.
     */
    private fun unregisterListener() {
        mobileDataObserver?.let { appContext.contentResolver.unregisterContentObserver(it) }
        mobileDataObserver = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            activeListeners is TelephonyCallback
        ) {
            telephonyManager.unregisterTelephonyCallback(activeListeners as TelephonyCallback)
        } else if (activeListeners is PhoneStateListener) {
            @Suppress("DEPRECATION")
            telephonyManager.listen(activeListeners as PhoneStateListener?, PhoneStateListener.LISTEN_NONE)
        }
    }

    /**
     * Unregistering first stops repeated calls from stacking observers and callbacks on top of
     * each other.
     */
    @SuppressLint
    fun updateListeners() {
        unregisterListener()
        registerListener(telephonyManager)
    }

    /**
     * First rebuilds the registered cells from a new allCellInfo read, then on API 29+ overlays
     * strengths from this SignalStrength. Each cell takes the first strength whose class matches
     * its type string, so two LTE cells both get the first LTE strength. A cell with no match is
     * kept unchanged.
     */
    @SuppressLint
    fun updateSignal(signalStrength: SignalStrength) {
        updateSimCardCells(telephonyManager.allCellInfo)

        // Below API 29 only the cell list refreshed above is kept, and the timestamp is not reset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        val registeredCells = simCard.registeredCells

        // The fallback to registeredCell means mapNotNull never drops an entry, so the list keeps
        // its length and order.
        val cellInfoList = registeredCells.mapNotNull { registeredCell ->
            val strength: CellSignalStrength? =
                signalStrength.cellSignalStrengths.firstOrNull { cellSignalStrength ->
                    when (registeredCell.type) {
                        "NR" -> cellSignalStrength is CellSignalStrengthNr
                        "GSM" -> cellSignalStrength is CellSignalStrengthGsm
                        "LTE" -> cellSignalStrength is CellSignalStrengthLte
                        "CDMA" -> cellSignalStrength is CellSignalStrengthCdma
                        "WCDMA" -> cellSignalStrength is CellSignalStrengthWcdma
                        "TD-SCDMA" -> cellSignalStrength is CellSignalStrengthTdscdma
                        else -> false
                    }
                }

            // NR cells also get their SS reference values and LTE cells get RSRP, RSRQ, RSSNR and
            // CQI; every other type only gets its dBm refreshed.
            strength?.let {
                when (strength) {
                    is CellSignalStrengthNr -> registeredCell.copy(
                        signalStrengthDbm = toOptionalInt(strength.dbm),
                        ssRsrp = toOptionalInt(strength.ssRsrp),
                        ssRsrq = toOptionalInt(strength.ssRsrq),
                        ssSinr = toOptionalInt(strength.ssSinr)
                    )
                    is CellSignalStrengthLte -> registeredCell.copy(
                        signalStrengthDbm = toOptionalInt(strength.dbm),
                        rsrp = toOptionalInt(strength.rsrp),
                        rsrq = toOptionalInt(strength.rsrq),
                        rssnr = toOptionalInt(strength.rssnr),
                        cqi = toOptionalInt(strength.cqi)
                    )
                    else -> registeredCell.copy(
                        signalStrengthDbm = toOptionalInt(strength.dbm)
                    )
                }
            } ?: registeredCell
        }

        simCard = simCard.copy(registeredCells = cellInfoList)
        resetLastUpdateTime()
    }

    /**
     * Keeps only cells the modem reports as registered and maps each radio technology into
     * CellInformation. Each numeric field goes through toOptionalInt, and unrecognised cell types
     * are dropped. NR and TD-SCDMA are handled only on API 29+.
     */
    fun updateSimCardCells(cellInfoList: List<CellInfo>?) {
        val registered = (cellInfoList ?: emptyList()).filter { it.isRegistered }

        val cells = registered.mapNotNull { cell ->
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell is CellInfoNr -> {
                    // The casts are needed because CellInfoNr returns the base identity and
                    // signal-strength types.
                    val id = cell.cellIdentity as CellIdentityNr
                    val ss = cell.cellSignalStrength as CellSignalStrengthNr
                    // nci is a Long, so toOptionalInt cannot be used here; Long.MAX_VALUE and -1
                    // are turned into null directly.
                    CellInformation(
                        type = "NR",
                        mcc = id.mccString,
                        mnc = id.mncString,
                        areaCode = toOptionalInt(id.tac),
                        cellId = id.nci.takeIf { it != Long.MAX_VALUE && it != -1L }, // NCI as cellId
                        physicalId = toOptionalInt(id.pci),
                        arfcn = toOptionalInt(id.nrarfcn),
                        bands = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Int.MAX_VALUE entries are filtered out of the band list, so only the
                            // other band numbers are kept.
                            id.bands.toList().filter { it != Int.MAX_VALUE }
                        } else null,
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        ssRsrp = toOptionalInt(ss.ssRsrp),
                        ssRsrq = toOptionalInt(ss.ssRsrq),
                        ssSinr = toOptionalInt(ss.ssSinr),
                        csiRsrp = toOptionalInt(ss.csiRsrp),
                        csiRsrq = toOptionalInt(ss.csiRsrq),
                        csiSinr = toOptionalInt(ss.csiSinr),
                        alphal = id.operatorAlphaLong?.toString(),
                        alphas = id.operatorAlphaShort?.toString(),
                        additionalPlmns = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            id.additionalPlmns.toList()
                        } else null
                    )
                }
                // The 32-bit cell id is widened to Long so every technology fills the same Long
                // cellId used in the de-duplication key.
                cell is CellInfoLte -> {
                    val id = cell.cellIdentity
                    val ss = cell.cellSignalStrength
                    CellInformation(
                        type = "LTE",
                        mcc = id.mccOf(),
                        mnc = id.mncOf(),
                        areaCode = toOptionalInt(id.tac),
                        cellId = toOptionalInt(id.ci)?.toLong(),
                        physicalId = toOptionalInt(id.pci),
                        arfcn = toOptionalInt(id.earfcn),
                        bands = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            id.bands.toList().filter { it != Int.MAX_VALUE }
                        } else null,
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        rsrp = toOptionalInt(ss.rsrp),
                        rsrq = toOptionalInt(ss.rsrq),
                        rssnr = toOptionalInt(ss.rssnr),
                        cqi = toOptionalInt(ss.cqi),
                        timingAdvance = toOptionalInt(ss.timingAdvance),
                        bandwidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) toOptionalInt(id.bandwidth) else null,
                        alphal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                        alphas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null,
                        additionalPlmns = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            id.additionalPlmns.toList()
                        } else null
                    )
                }
                cell is CellInfoWcdma -> {
                    val id = cell.cellIdentity
                    val ss = cell.cellSignalStrength
                    CellInformation(
                        type = "WCDMA",
                        mcc = id.mccOf(),
                        mnc = id.mncOf(),
                        areaCode = toOptionalInt(id.lac),
                        cellId = toOptionalInt(id.cid)?.toLong(),
                        physicalId = toOptionalInt(id.psc),
                        arfcn = toOptionalInt(id.uarfcn),
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        ecno = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ss.ecNo
                        } else null,
                        alphal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                        alphas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null
                    )
                }
                cell is CellInfoGsm -> {
                    val id = cell.cellIdentity
                    val ss = cell.cellSignalStrength
                    CellInformation(
                        type = "GSM",
                        mcc = id.mccOf(),
                        mnc = id.mncOf(),
                        areaCode = toOptionalInt(id.lac),
                        cellId = toOptionalInt(id.cid)?.toLong(),
                        physicalId = toOptionalInt(id.bsic),
                        arfcn = toOptionalInt(id.arfcn),
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        bitErrorRate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            toOptionalInt(ss.bitErrorRate)
                        } else null,
                        alphal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                        alphas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null
                    )
                }
                // CDMA has no mcc/mnc, so the NID and BID are copied into areaCode and cellId to
                // feed the de-duplication key. Coordinates are divided by 14400, so a latitude of
                // 576000 becomes 40.0 degrees.
                cell is CellInfoCdma -> {
                    val id = cell.cellIdentity
                    val ss = cell.cellSignalStrength
                    CellInformation(
                        type = "CDMA",
                        sid = toOptionalInt(id.systemId),
                        nid = toOptionalInt(id.networkId),
                        bid = toOptionalInt(id.basestationId),
                        areaCode = toOptionalInt(id.networkId),                  // NID
                        cellId = toOptionalInt(id.basestationId)?.toLong(),      // BID
                        // Coordinates come in quarter arc-seconds; 14400 per degree
                        lat = id.latitude.takeIf { it != Int.MAX_VALUE }?.div(14400.0),
                        lon = id.longitude.takeIf { it != Int.MAX_VALUE }?.div(14400.0),
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        rssi = toOptionalInt(ss.cdmaDbm),
                        alphal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                        alphas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null
                    )
                }
                // mccString and mncString are read directly here because this branch only runs on
                // API 29+.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell is CellInfoTdscdma -> {
                    val id = cell.cellIdentity
                    val ss = cell.cellSignalStrength
                    CellInformation(
                        type = "TD-SCDMA",
                        mcc = id.mccString, // API 28+
                        mnc = id.mncString, // API 28+
                        areaCode = toOptionalInt(id.lac),
                        cellId = toOptionalInt(id.cid)?.toLong(),
                        physicalId = toOptionalInt(id.cpid),
                        arfcn = toOptionalInt(id.uarfcn),
                        signalStrengthDbm = toOptionalInt(ss.dbm),
                        alphal = id.operatorAlphaLong?.toString(),
                        alphas = id.operatorAlphaShort?.toString()
                    )
                }
                else -> null
            }
        }

        // CDMA cells always pass the first filter; other cells pass only if their mcc and mnc
        // equal the SIM's. The second filter keeps the first cell for each (type, areaCode,
        // cellId) key, so two LTE entries with tac 1234 and ci 5678 collapse to one.
        val seen = HashSet<Triple<String, Int?, Long?>>()
        val distinctCells = cells
            .filter { it.type == "CDMA" || (it.mnc == simCard.mnc && it.mcc == simCard.mcc) }
            .filter { seen.add(Triple(it.type, it.areaCode, it.cellId)) }

        simCard = simCard.copy(registeredCells = distinctCells)
        simCard.registeredCells
        resetLastUpdateTime()
    }

    /**
     * The display info is cached even when its override maps to UNKNOWN, for use by
     * getCurrentNetworkType; only a known override changes networkType and the timestamp.
     */
    fun updateSimCardDisplayInfo(telephonyDisplayInfo: TelephonyDisplayInfo) {
        lastDisplayInfo = telephonyDisplayInfo

        val overrideType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            telephonyDisplayInfo.overrideNetworkType
        } else TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE

        val net = NetworkType.fromOverrideNetworkType(overrideType)
        if (net == NetworkType.UNKNOWN) return

        simCard = simCard.copy(
            hasIccCard = true,
            networkType = net
        )
        resetLastUpdateTime()
    }

    @SuppressLint
    fun updateSimCardNetworkType(networkType: Int, state: Int) {
        try {
            simCard = simCard.copy(
                hasIccCard = true,
                networkType = getCurrentNetworkType(),
                dataState = MobileDataState.fromInt(telephonyManager.dataState)
            )
            resetLastUpdateTime()
        } catch (_: Exception) {}
    }

    /**
     * Checks run in a fixed order: SIM absent or unknown, then airplane mode, then service state.
     * For example, a present SIM with airplane mode off and STATE_OUT_OF_SERVICE gives
     * STATE_OUT_OF_SERVICE. Other SIM states, such as a locked SIM, fall through to the later
     * checks, and a null service state maps to -1 and then UNKNOWN.
     */
    @SuppressLint
    private fun determineSimState(currentServiceState: ServiceState?): SimState {
        // 1) Physical SIM presence
        when (telephonyManager.simState) {
            TelephonyManager.SIM_STATE_ABSENT -> return SimState.SIM_STATE_ABSENT
            TelephonyManager.SIM_STATE_UNKNOWN -> return SimState.SIM_STATE_UNKNOWN
        }

        // 2) Check Airplane Mode
        val isAirplaneOn = Settings.Global.getInt(appContext.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        if (isAirplaneOn) {
            return SimState.SIM_STATE_PRESENT_AIRPLANE_MODE_ON
        }

        // 3) Classify network state from ServiceState.STATE_*
        return when (currentServiceState?.state ?: -1) {
            ServiceState.STATE_IN_SERVICE       -> SimState.STATE_IN_SERVICE
            ServiceState.STATE_EMERGENCY_ONLY   -> SimState.STATE_EMERGENCY_ONLY
            ServiceState.STATE_OUT_OF_SERVICE   -> SimState.STATE_OUT_OF_SERVICE
            ServiceState.STATE_POWER_OFF        -> SimState.STATE_POWER_OFF
            else                                -> SimState.UNKNOWN
        }
    }

    /**
     * The service state is cached before determineSimState runs, so later snapshots classify from
     * this same value. The carrier name is replaced by the operator name in the service state, and
     * bandwidths stay empty below API 28.
     */
    @SuppressLint
    fun updateSimCardServiceMetadata(serviceState: ServiceState) {
        lastServiceState = serviceState
        simCard = simCard.copy(
            simState = determineSimState(serviceState)
        )

        simCard = simCard.copy(
            hasIccCard = true,
            serviceState = ServiceStatus.fromInt(serviceState.state),
            roaming = serviceState.roaming,
            duplexMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) DuplexMode.fromInt(serviceState.duplexMode) else DuplexMode.UNKNOWN,
            carrier = serviceState.operatorAlphaLong,

            // API28+
            bandwidths = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) serviceState.cellBandwidths.toList() else emptyList()
        )
        resetLastUpdateTime()
    }

    /**
     * Reads the data network type, or UNKNOWN if the read throws. When it is LTE and the cached
     * display info's override maps to anything other than UNKNOWN, that override type is returned
     * instead; other types are returned as read.
     */
    @SuppressLint
    fun getCurrentNetworkType(): NetworkType {
        var network = try {
            NetworkType.fromInt(telephonyManager.dataNetworkType)
        } catch (_: Exception) {
            NetworkType.UNKNOWN
        }

        if (network == NetworkType.LTE) {
            val lteAdvanced = lastDisplayInfo?.let {
                NetworkType.fromOverrideNetworkType(it.overrideNetworkType)
            } ?: NetworkType.UNKNOWN
            if (lteAdvanced != NetworkType.UNKNOWN) network = lteAdvanced
        }

        return network
    }

    /**
     * One-shot mobile + subscription snapshot.
     *
     * This call reads current Telephony state synchronously and returns:
     * - MobileSnapshot(activeSubscriptionId, simCard, subscriptions)
     *
     * Note:
     * - Uses last known internal state (serviceState, displayInfo) cached via callbacks.
     * - Recomputes dynamic fields (data state/roaming/network type) at call time.
     */
    @SuppressLint
    fun getMobileSnapshot(): MobileSnapshot {
        // Re-read on every call. An invalid id becomes null, and refreshDataRoamingEnabled then
        // clears dataRoamingEnabled.
        val activeId: Int? = SubscriptionManager.getDefaultDataSubscriptionId()
            .takeIf { it != SubscriptionManager.INVALID_SUBSCRIPTION_ID }

        simCard = simCard.copy(
            simState = determineSimState(lastServiceState)
        )

        refreshDataRoamingEnabled(activeId)

        // Both reads share one try block, so if the data state read throws, the network type is
        // not refreshed either.
        try {
            simCard = simCard.copy(
                dataState = MobileDataState.fromInt(telephonyManager.dataState)
            )

            simCard = simCard.copy(
                networkType = getCurrentNetworkType()
            )
        } catch (_: Exception) {
        }

        // Example: a last update at 10,000 ms and now at 12,500 ms gives an age of 2,500.
        // coerceAtLeast stops the age from going below zero.
        val nowElapsed = SystemClock.elapsedRealtime()
        val lastUpdate = lastUpdateElapsedRealtimeMs
        val sinceSamplesMs = if (lastUpdate >= 0L) {
            (nowElapsed - lastUpdateElapsedRealtimeMs).coerceAtLeast(0L)
        } else {
            Long.MAX_VALUE
        }

        // Only the default data SIM is reported; otherSimCards is always an empty list here.
        return MobileSnapshot(
            dataSubscriptionId = activeId,
            dataConnectionSim = simCard,
            otherSimCards = emptyList(),
            ageMillis = sinceSamplesMs
        )
    }

    /**
     * Returns early unless collect had started the collector. It then removes the subscription
     * listener and the telephony listeners, and rebuilds simCard so cached cells and state from
     * before the stop are dropped.
     */
    override suspend fun onStop() {
        val wasStarted = isStarted.getAndSet(false)
        if (!wasStarted) return

        subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionListener)
        unregisterListener()
        simCard = getInitializedSimCard(telephonyManager)

    }

    /**
     * The result of collect is discarded, so a reset without permissions leaves the collector
     * stopped and reports nothing.
     */
    override suspend fun reset() {
        onStop()
        collect()
    }

    /**
     * An already started collector returns STARTED without registering again. collectBlock runs on
     * the main thread and must finish before updateListeners registers the telephony listeners;
     * isStarted is set only after both.
     */
    override suspend fun collect(): CollectResult {
        if (isStarted.get()) return CollectResult.STARTED

        if (!hasPermissions()) return CollectResult.MISSING_PERMISSIONS

        withContext(Dispatchers.Main) { collectBlock() }
        updateListeners()

        isStarted.set(true)
        return CollectResult.STARTED
    }

    /**
     * Only the first context is kept; later calls with another context are ignored and just return
     * the same object. telephonyManager is assigned before getInitializedSimCard runs, because
     * that method and getCurrentNetworkType read it.
     */
    fun getInstance(appContext: Context): MobileCollector {
        if (!this::appContext.isInitialized) {
            this.appContext = appContext

            subscriptionManager = appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            simCard = getInitializedSimCard(telephonyManager)

            mainExecutor = MainExecutorProvider.provide(appContext)
        }
        return this
    }
}
