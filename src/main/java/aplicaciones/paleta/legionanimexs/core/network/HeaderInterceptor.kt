/*
 * Adds two headers to every outgoing OkHttp request. The "json" header holds a Gson-serialized
 * flat map of locale, session, signing, installer, build and device facts. The "User-Agent" header
 * is a fixed text followed by a URL-encoded suffix. intercept blocks on getHeaders, which reads
 * the session and flags from SharedSettingsRepository, device identity from UserDeviceRepository
 * and version data from UCommonFunctions, then adds package-manager, network-interface and root
 * probe results. getSignatures and isInstalledFromPlayStore feed the signature-related keys. A
 * failure anywhere in header building leaves "json" empty but still sends the request.
 */
package aplicaciones.paleta.legionanimexs.core.network

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Base64

import androidx.core.content.ContextCompat

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.UserDeviceRepository
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UCrypFunctions

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.net.URLEncoder
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps no state between requests: each call to intercept rebuilds the whole map from the context
 * and repositories.
 */
class HeaderInterceptor(
    private val context: Context,
    private val userDeviceRepository: UserDeviceRepository,
    private val settings: SharedSettingsRepository,
    private val commonFunctions: UCommonFunctions
) : Interceptor {

    /**
     * runBlocking makes the OkHttp calling thread wait until getHeaders finishes on the IO
     * dispatcher. Any exception becomes an empty "json" value, so header building never stops the
     * request itself.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val safeHeaders = try {
            runBlocking(Dispatchers.IO) { getHeaders() }
        } catch (e: Exception) {
            ""
        }
        val original = chain.request()
        val builder = original.newBuilder()
            .addHeader("json", safeHeaders as String)
        // OkHttp rejects non-ASCII characters in header values, so the text is sent as
        // percent-escaped UTF-8 bytes. The catch yields "" only if the UTF-8 charset were
        // unsupported.
        val agent = try { URLEncoder.encode("本物", "UTF-8") } catch (e: UnsupportedEncodingException) { "" }
        builder.addHeader(
            "User-Agent",
            "android l3gi0n4N1mE $agent"
        )
        return chain.proceed(builder.build())
    }

    /**
     * Every value goes into one flat map, which is serialized last. Gson by default omits entries
     * whose value is null, so a null repository field drops its key rather than sending null.
     */
    private suspend fun getHeaders(): String = withContext(Dispatchers.IO) {
        val g = Gson()
        val headers = HashMap<String, Any?>()
        // Despite the key, the value is the default locale's language code, for example "es", not
        // a credential.
        headers["token"] = Locale.getDefault().language

        val session = settings.getSession()
        // "token_session" is present only when the session holds a non-empty token.
        if (!TextUtils.isEmpty(session.token)) headers["token_session"] = session.token

        // "fnews" is added only when the stored value is exactly "1"; any other value leaves the
        // key out.
        settings.getNewsAvailable().let { news ->
            if (!TextUtils.isEmpty(news) && news == "1") headers["fnews"] = news
        }

        var isMonetization = false
        var hasPremium = false
        // getCorrectEaster(7) gates both flags. When it is true, "moned" becomes true, and "orp"
        // becomes true only if the session tier is non-empty. When it is false, both stay false.
        val category = settings.getCorrectEaster(7)
        if (category) {
            if (!session.tier.isNullOrEmpty()) hasPremium = true
            isMonetization = true
        }
        headers["orp"] = hasPremium

        // If getSignatures returns null, the result is false. An empty list also ends false,
        // because the loop never runs. Otherwise the first signer is hashed and checked, and any
        // exception falls back to the installer check.
        val isSign: Boolean = try {
            val signatures = getSignatures()
            if (signatures == null) false else {
                val expected =
                    "e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef".trim().reversed()
                var matched = false
                // Only the first signature is checked
                for (signature in signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    // Base64.DEFAULT appends a line break, which is why current is trimmed before
                    // the comparison.
                    val current = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val decrypted = try {
                            UCrypFunctions.decrypt(
                                "n4d124bl419m896cah7a2c9ba3b672dk",
                                UCrypFunctions.hexToBytes(expected.trim())
                            )
                        } catch (e: GeneralSecurityException) {
                            ""
                        }
                        // Matching the decrypted reference hash or being installed from the Play
                        // Store each count as signed.
                        matched = decrypted == current.trim() || isInstalledFromPlayStore()
                    } else {
                        // Below API 24 no comparison happens and the signer counts as matched.
                        matched = true
                    }
                    break
                }
                matched
            }
        } catch (e: Exception) {
            isInstalledFromPlayStore()
        }
        headers["isSign"] = isSign
        headers["moned"] = isMonetization
        headers["loadLvl"] = -3

        // Reads FLAG_DEBUGGABLE from the app's own ApplicationInfo; a failed package lookup
        // reports false.
        val isDeb: Boolean = try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(context.packageName, 0)
            (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        headers["isDeb"] = isDeb
        headers["isLow"] = true

        headers["mob"] = context.getString(R.string.external_execute_finishing_4_premiums)
        headers["mob2"] = context.getString(R.string.x7_deleted_or_external_execute)

        // Mixes parts of the signature hash with parts of a fixed string
        run {
            // A SHA-1 digest is 20 bytes, which Base64 encodes to 28 characters including one
            // padding character once the line break is trimmed. mob3 then concatenates the
            // digest's first 4 characters, the constant's first 4 reversed, characters at indices
            // 22 to 24 reversed, and the constant's last 4 (from index 60 of 64), giving 15
            // characters.
            var mob3 = ""
            try {
                getSignatures()?.let { sigs ->
                    "e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef".trim().also {
                        for (s in sigs) {
                            val md = MessageDigest.getInstance("SHA")
                            md.update(s.toByteArray())
                            val base64 = Base64
                                .encode(md.digest(), Base64.DEFAULT)
                                .toString(Charsets.UTF_8).trim { ch ->
                                    ch.code <= ' '.code
                                }
                            // The value is reassigned for each signer, so with several signers the
                            // last one wins. Any exception, including a null signer list, leaves
                            // mob3 empty.
                            mob3 =
                                base64.substring(0, 4) +
                                    "91222d94f407e088c13b27f4968d7cdff5ccfac35eccf3d86c823b91218019a3".substring(
                                        0,
                                        4
                                    ).reversed() +
                                    base64.substring(base64.length - 6, base64.length - 3).reversed() +
                                    "91222d94f407e088c13b27f4968d7cdff5ccfac35eccf3d86c823b91218019a3".substring(
                                        60
                                    )
                        }
                    }
                }
            } catch (_: Exception) {
            }
            headers["mob3"] = mob3
        }

        headers["inmo"] = context.getString(R.string.alternative_execute_for_x2)
        headers["malt"] = context.getString(R.string.external_execute_by_rewarded)
        headers["lalt"] = context.getString(R.string.alternative_rewarded_ad_commands_1) + "3970637unleinunleba"
        headers["mobf"] = context.getString(R.string.external_execute_by_external_ad_id)

        // From API 30 the installer comes from getInstallSourceInfo; older releases use the
        // deprecated getInstallerPackageName. A null installer or a failed lookup both give "".
        val installSource: String = try {
            val installer: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val info = context.packageManager.getInstallSourceInfo(context.packageName)
                info.installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
            installer ?: ""
        } catch (e: Exception) {
            ""
        }
        // A non-blank installer is sent reversed, for example "com.android.vending" becomes
        // "gnidnev.diordna.moc".
        headers["inst"] =
            if (installSource.isBlank()) "" else StringBuffer(installSource).reverse().toString()
        headers["yek"] = "bqUgI4l339bqQbnz"

        headers["mobx"] = context.getString(R.string.external_execute_finishing_4)
        headers["mob2x"] = context.getString(R.string.alternative_interstitial_execute_for_x2)
        headers["maltx"] = context.getString(R.string.external_execute_by_interstitial)
        headers["laltx"] = context.getString(R.string.alternative_retry_execute) + "3970637unleinunleba"
        headers["mobfx"] = context.getString(R.string.external_execute_by_rewarded_interstitial)

        // The value depends only on signer presence and API level. It is -3 with no list or an
        // empty list, 0 on API 24 and above, and 3 below. An exception gives 2 for a Play Store
        // install, otherwise -1.
        val lvlSign: Int = try {
            val signatures = getSignatures()
            if (signatures == null) -3 else {
                "e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef".trim().reversed()
                val signature = signatures.firstOrNull()
                if (signature == null) -3 else {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    Base64.encodeToString(md.digest(), Base64.DEFAULT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 0 else 3
                }
            }
        } catch (e: Exception) {
            if (isInstalledFromPlayStore()) 2 else -1
        }
        headers["lvl_sign"] = lvlSign
        headers["kind_release"] = 1

        // "isLean" is 1 when UCommonFunctions.isTelevision reports true, otherwise 0.
        headers["isLean"] = if (commonFunctions.isTelevision()) 1 else 0

        // The device entries are built in a separate map and merged flat into headers by putAll;
        // none of their keys match keys set earlier.
        val device = withContext(Dispatchers.IO) {
            val map = HashMap<String, Any?>()
            val deviceRow = userDeviceRepository.getUserDevice()

            // Indices 0 to 2 are read as package name, version name and version code. A shorter
            // result throws, which empties the whole "json" header in intercept.
            val appInfo = commonFunctions.getVersionInfo()

            // Rooted when su is reachable and `which su` succeeds, confirmed by
            // test-keys, a known su path or output from /system/xbin/which
            val rooted = run {
                val suReachable = try {
                    (Build.TAGS?.contains("test-keys") == true ||
                        (try {
                            File("/system/app/Superuser.apk").exists()
                        } catch (e: Exception) {
                            false
                        }) ||
                        (try {
                            Runtime.getRuntime().exec("/system/xbin/which su").destroy()
                            true
                        } catch (e: Exception) {
                            try {
                                Runtime.getRuntime().exec("/system/bin/which su").destroy()
                                true
                            } catch (e2: Exception) {
                                // This last fallback is not guarded inside; its exception reaches
                                // the outer catch, which makes suReachable false.
                                Runtime.getRuntime().exec("which su").destroy()
                                true
                            }
                        })) &&
                        Runtime.getRuntime().exec("which su").let { p ->
                            try { p.waitFor() == 0 } finally { p.destroy() }
                        }
                } catch (e: Exception) {
                    false
                }
                suReachable && (Build.TAGS?.contains("test-keys") == true ||
                    arrayOf(
                        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
                    ).any { File(it).exists() } ||
                    run {
                        var process: Process? = null
                        try {
                            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                            // A non-null first line means which printed a path for su.
                            BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
                        } catch (t: Throwable) {
                            false
                        } finally {
                            process?.destroy()
                        }
                    })
            }.let { if (it) "1" else "0" }

            map["som"] = "android"
            map["package_name"] = appInfo[0]
            map["package_version"] = appInfo[1]
            map["vcode"] = appInfo[2]
            map["api_lvl"] = Build.VERSION.SDK_INT.toString()
            map["platform"] = Build.VERSION.RELEASE
            // LARGE and XLARGE screen-size buckets both count as tablet, giving "1"; smaller
            // buckets give "0".
            val isTablet =
                (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE
            map["kind_device"] = (if (isTablet) 1 else 0).toString()
            map["language"] = Locale.getDefault().language
            // MAC and IP entries are "" when the interface or address is absent, or when
            // enumeration fails.
            map["wlan"] = getMacAddress("wlan0")
            map["eth"] = getMacAddress("eth0")
            map["ipLocal"] = getLocalIpAddress(true)
            map["ipv6"] = getLocalIpAddress(false)
            map["root"] = rooted
            map["manufacturer"] = deviceRow.manufacturer
            map["market_name"] = deviceRow.marketname
            map["modelo"] = deviceRow.model
            map["code_name"] = deviceRow.codename
            map["device_name"] = deviceRow.devicename
            map["player_id"] = settings.getPlayerId()
            map["old_player_id"] = settings.getOldOneSignalId()
            map
        }
        headers.putAll(device)

        // For a non-zero session kind, an email whose reverse equals the fixed string gets 100.
        // Otherwise, and for kind 0, 777 is set only when "moned" is true and coarse location is
        // granted. In every other case the "testouser" key is absent.
        if (session.kind != 0) {
            val email = session.email
            val rev = StringBuffer(email).reverse().toString()
            if (rev == "elpmaxe.tset@resu") {
                headers["testouser"] = 100
            } else {
                if (isMonetization && ContextCompat.checkSelfPermission(commonFunctions.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    headers["testouser"] = 777
            }
        } else {
            if (isMonetization && ContextCompat.checkSelfPermission(commonFunctions.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                headers["testouser"] = 777
        }
        return@withContext g.toJson(headers)
    }

    /**
     * From API 28 the signers come from signingInfo.apkContentsSigners. Older releases use the
     * deprecated signatures array. A missing part or any exception returns null, and the list may
     * also be empty.
     */
    private fun getSignatures(): List<Signature>? {
        return try {
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                PackageManager.GET_SIGNING_CERTIFICATES
            else
                @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES

            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, flags)
            } else
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, flags)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = packageInfo.signingInfo ?: return null
                val apkContentsSigners = signingInfo.apkContentsSigners ?: return null
                apkContentsSigners.toList()
            } else {
                // For API < P: use deprecated signatures
                @Suppress("DEPRECATION")
                packageInfo.signatures?.toList()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Exceptions are not caught here, so each caller's own catch block decides the outcome. A null
     * installer returns false.
     */
    private fun isInstalledFromPlayStore(): Boolean {
        val installer: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
        return installer != null && installer.startsWith("com.android.vending", false)
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address of the
     * requested family. An address is treated as IPv4 when it contains no colon. Nothing found, or
     * a failure, returns "".
     */
    private fun getLocalIpAddress(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (inetAddress in addrs) {
                    if (!inetAddress.isLoopbackAddress) {
                        val sAddr = inetAddress.hostAddress ?: continue
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                // Drop the IPv6 zone suffix
                                val delim = sAddr.indexOf('%')
                                // IPv6 results are uppercased after the zone is cut, for example
                                // "fe80::1%wlan0" becomes "FE80::1".
                                return if (delim < 0)
                                    sAddr.uppercase(Locale.getDefault())
                                else
                                    sAddr.substring(0, delim).uppercase(Locale.getDefault())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Only the interface whose name matches ignoring case is read. A null hardware address returns
     * "" at once, and a missing interface falls through to "".
     */
    private fun getMacAddress(interfaceName: String): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                if (!intf.name.equals(interfaceName, ignoreCase = true)) continue
                val mac = intf.hardwareAddress ?: return ""
                val buf = StringBuilder()
                for (aMac in mac) {
                    // %02X prints a negative byte as its unsigned value, so -1 becomes "FF" and
                    // every byte contributes two hex digits plus a colon.
                    buf.append(String.format("%02X:", aMac))
                }
                // Drops the trailing colon. An empty address array leaves the buffer empty and
                // returns "".
                if (buf.isNotEmpty()) buf.deleteCharAt(buf.length - 1)
                return buf.toString()
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
