/*
 * Keeps the app's persisted settings in one Preferences DataStore: session and auth tokens, guest
 * state, the family-friendly lock, one-shot flags, counters, colors, the background image and
 * module strings sent by the server. Each getter reads one snapshot with data.first() and falls
 * back to a fixed default when the key is absent, and each setter runs a single edit transaction.
 * Module strings are addressed by their position in the keys built from Config.providerCodes;
 * setModules encrypts some of them and mirrors the ad lists into AdsNetworkList, while parsers
 * such as getSocialUrl, getMalParts and reviewTimes split them on commas and pipes. Usage
 * counters, addressed by position in Config.usageCounterKeys, drive reward retries, review prompts
 * and the consent check. The stored LA code string turns features on through getCorrectEaster,
 * which several of these parsers consult.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import aplicaciones.paleta.legionanimexs.core.constants.Config
import aplicaciones.paleta.legionanimexs.core.ui.models.MalParts
import aplicaciones.paleta.legionanimexs.core.ui.models.Studio
import aplicaciones.paleta.legionanimexs.core.ui.models.UserSession
import aplicaciones.paleta.legionanimexs.core.utils.UCrypFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService

import com.google.gson.Gson

import java.security.GeneralSecurityException
import java.util.Locale
import java.util.UUID

import javax.inject.Singleton

import kotlinx.coroutines.flow.first

/**
 * Keeps no in-memory copy of any value, so every call reads or writes the injected store directly
 * and a value written by one method is seen by the next read.
 */
@Singleton
class SharedSettingsRepository(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * The string passed to each key factory is the name stored on disk, so changing one leaves the
     * old value unreachable.
     */
    companion object {
        /**
         * Holds 2 after setGuest, 3 after doIam, and reads as 0 when never written.
         */
        private val IAM = intPreferencesKey("iam")
        /**
         * isValidRegion treats only the exact value "1" as a valid region.
         */
        private val AVAILABLE_NEW = stringPreferencesKey("f")
        /**
         * PLAYER_ID holds the token saved by saveFMCToken; TEMP_PLAYER_ID holds the id passed to
         * setOldPlayerId.
         */
        private val PLAYER_ID = stringPreferencesKey("firePlayerId")
        private val TEMP_PLAYER_ID = stringPreferencesKey("playerId")
        /**
         * Written once by getLevelPlayUser and then reused on every later call.
         */
        private val GENERAL_SETTING_PLAY_ID = stringPreferencesKey("playId")
        private val IS_GUEST = booleanPreferencesKey("is_guest")
        private val SESSION_EMAIL = stringPreferencesKey("email_s")
        private val SESSION_TOKEN = stringPreferencesKey("token_s")
        private val SESSION_TIER = stringPreferencesKey("tier_s")
        private val SESSION_KIND = intPreferencesKey("kind_s")
        /**
         * AUTH_TOKEN is written both by setSession and by setAuthTokenSession, and getBearer reads
         * it.
         */
        private val AUTH_TOKEN = stringPreferencesKey("AUTH_TOKEN")
        /**
         * Stamped with the current time only in setSession; getSession reads 1L when it is absent.
         */
        private val TIME_AUTH= longPreferencesKey("time_auth")
        private val PROFILE = stringPreferencesKey("profile")
        /**
         * Each of these two flags reads as true until the matching isFirstTime... method clears
         * it.
         */
        private val IS_FIRST_TIME = booleanPreferencesKey("is_first_seen")
        private val IS_FIRST_TIME_C = booleanPreferencesKey("is_first_theme")
        private val AUTOMATIC_SEEN = booleanPreferencesKey("automatic_seen")
        private val IMAGE_VIEW = booleanPreferencesKey("image_show")
        /**
         * saveImage sets this to 1 whether or not it is given an image.
         */
        private val GENERAL_IMAGE = intPreferencesKey("general_img")
        /**
         * Internal rather than private, so other code in the module can use the key directly.
         */
        internal val LAST_IMG = stringPreferencesKey("last_img")
        private val ALL_STUDIOS = stringPreferencesKey("current_studios")
        private val LA_CODE = stringPreferencesKey("la_code")
        private val CHAT_ZOOM = booleanPreferencesKey("chat_zoom")
        private val FAMILY_FRIENDLY = booleanPreferencesKey("family_friendly")
        private val PASS_FAMILY_FRIENDLY = stringPreferencesKey("pass_family")
        /**
         * Time of the first reward try in the current window; 1L stands for "never stamped" in
         * getTimeReward and rewardsTries.
         */
        private val LEAST_TIME_REWARD= longPreferencesKey("last_time_rew")
        private val WEBVIEW_INSTRUCTIONS = booleanPreferencesKey("webview_instructions")
        private val WEBVIEW_F_INSTRUCTIONS = booleanPreferencesKey("fwv_instructions")
        /**
         * getLocationReport returns -1 while this is unset.
         */
        private val REQUEST_LOCATION = intPreferencesKey("request_location")
        private val CODE = intPreferencesKey("code")
        private val LAUNCH_COUNT = intPreferencesKey("launch_count")
        /**
         * A module's "kind" is its position in Config.providerCodes, so reordering that list
         * changes which stored value each index of getModules and setModules reaches.
         */
        private val SETTING_KEYS = Config.providerCodes.map {
            stringPreferencesKey(it)
        }
        /**
         * Addressed by kind in getTimes and setTimes, which do no bounds check, so an index
         * outside the list throws IndexOutOfBoundsException.
         */
        private val TIME_KEYS = Config.usageCounterKeys.map {
            intPreferencesKey(it)
        }
        private fun extractHost(url: String): String {
            return try {
                url.replace("https://", "")
                    .replace("http://", "")
                    .replace("www.", "")
                    .replace("m.anime", "anime")
                    .let {
                        if (it.contains(".")) {
                            // Trailing empty pieces are dropped; for "." nothing is left, so
                            // parts[0] throws and the catch returns "??".
                            val parts = it.split(".").dropLastWhile { part -> part.isEmpty() }
                            if (parts[0].contains("ww") && parts.size > 1) {
                                parts[1]
                            } else {
                                parts[0]
                            }
                        } else {
                            "??"
                        }
                    }
            } catch (_: Exception) {
                "??"
            }
        }
        private fun defaultStudios(): List<String> {
            return listOf(
                "Todos--0",
                "3xCube--41",
                "A-1 Pictures--9",
                "A.C.G.T.--55",
                "AIC--24",
                "APPP--50",
                "Arms--33",
                "Artland--12",
                "Bones--22",
                "Brain's Base--53",
                "Bridge--29",
                "CloverWorks--52",
                "Connect--32",
                "David Production--2",
                "Dentsu--20",
                "Diomedea--10",
                "DMM.futureworks--38",
                "Doga Kobo--58",
                "feel.--21",
                "Gainax--16",
                "Gallop--60",
                "Gonzo--34",
                "ILCA--27",
                "ixtl--42",
                "J.C.Staff--5",
                "Kyoto Animation--48",
                "Lay-duce--56",
                "Lerche--40",
                "LIDENFILMS--43",
                "Madhouse--13",
                "Magic Bus--14",
                "monofilmo--54",
                "Mushi Production--26",
                "Nippon Animation--36",
                "Orange--59",
                "P.A. Works--6",
                "Production Reed--18",
                "Project No.9--30",
                "Satelight--51",
                "Shaft--15",
                "Shin-Ei Animation--57",
                "Signal.MD--61",
                "Silver Link.--31",
                "Studio Ghibli--44",
                "Studio Hibari--49",
                "Studio Moriken--35",
                "Studio Pierrot--11",
                "Sunrise--45",
                "Sunrise Beyond--46",
                "Synergy Japan--28",
                "SynergySP--7",
                "Tatsunoko Production--17",
                "TMS Entertainment--4",
                "TNK--39",
                "Toei Animation--1",
                "Tokyo Movie Shinsha--3",
                "TV Tokyo--19",
                "ufotable--47",
                "Viz Media--8",
                "W-Toon Studio--37",
                "Wit Studio--23",
                "Xebec--25"
            )
        }
        // Each entry has the form "name--id".
        private fun toStudios(original: List<String>): List<Studio> {
            // An entry without "--" makes parts[1] throw, and a non-numeric id throws
            // NumberFormatException; neither is caught, so the exception reaches the caller.
            return original.map {
                val parts = it.split("--")
                Studio(parts[0], parts[1].toInt())
            }
        }
    }
    /**
     * An absent value reads as "", so a fresh install counts as not valid.
     */
    suspend fun isValidRegion(): Boolean {
        return getNewsAvailable() == "1"
    }
    /**
     * Gives 0 in a valid region and 10 otherwise.
     */
    suspend fun getBlur(): Int {
        return if (isValidRegion()) 0 else 10
    }
    suspend fun getNewsAvailable(): String {
        return dataStore.data.first()[AVAILABLE_NEW] ?: ""
    }
    /**
     * The code of this install sent with v1/recents; the news and module updates of that answer
     * apply only while it is 0, the value of an install that never stored one.
     */
    suspend fun getCode(): Int {
        return dataStore.data.first()[CODE] ?: 0
    }
    /**
     * Launches counted for v1/recents; modules of its answer are taken while it is below 1.
     */
    suspend fun getLaunchCount(): Int {
        return dataStore.data.first()[LAUNCH_COUNT] ?: 0
    }
    /**
     * Adult items are shown unless the family-friendly lock is on.
     */
    suspend fun getAdultContent(): Boolean {
        return !getFamilyFriendly()
    }
    /**
     * The value is stored exactly as given, with no trimming, and isValidRegion compares against
     * it exactly.
     */
    suspend fun setNewsAvaliable(value: String) {
        dataStore.edit {
            it[AVAILABLE_NEW] = value
        }
    }
    suspend fun getFamilyFriendly(): Boolean {
        return dataStore.data.first()[FAMILY_FRIENDLY] ?: false
    }
    suspend fun setFamilyFriendly(value: Boolean) {
        dataStore.edit {
            it[FAMILY_FRIENDLY] = value
        }
    }
    suspend fun getChatZoom(): Boolean {
        return dataStore.data.first()[CHAT_ZOOM] ?: false
    }
    suspend fun getPlayerId(): String {
        return dataStore.data.first()[PLAYER_ID] ?: ""
    }
    /**
     * A blank token returns before writing, so the stored token is kept.
     */
    suspend fun saveFMCToken(TOKEN: String) {
        if (TOKEN.isBlank()) return
        dataStore.edit {
            it[PLAYER_ID] = TOKEN
        }
        // Called on a newly constructed service object, and only after the edit has completed.
        MyFirebaseMessagingService().updateGeneralTopic(true)
    }
    suspend fun getLevelPlayId(): String {
        return dataStore.data.first()[GENERAL_SETTING_PLAY_ID] ?: ""
    }
    /**
     * The first call fixes the id for good: an existing play id wins, otherwise the messaging
     * token, otherwise a random UUID. The result is persisted, so a later change of the token does
     * not change what this returns.
     */
    suspend fun getLevelPlayUser(): String {
        val playId = getLevelPlayId()
        if (playId.isNotBlank()) return playId

        val esId = getPlayerId()
        val result = esId.ifBlank {
            UUID.randomUUID().toString()
        }
        dataStore.edit {
            it[GENERAL_SETTING_PLAY_ID] = result
        }
        return result
    }
    /**
     * Returns 1L while no reward time has been stamped; rewardsTries reads that as "never".
     */
    suspend fun getTimeReward(): Long {
        return dataStore.data.first()[LEAST_TIME_REWARD] ?: 1L
    }
    suspend fun setAutomaticSeen(value: Boolean) {
        dataStore.edit {
            it[AUTOMATIC_SEEN] = value
        }
    }
    suspend fun getAutomaticSeen(): Boolean {
        return dataStore.data.first()[AUTOMATIC_SEEN] ?: false
    }
    /**
     * Reads the flag and clears it in the same call, so it returns true once and false after that.
     */
    suspend fun isFirstTimeMarkAsSeen(): Boolean {
        val prefs = dataStore.data.first()
        val isFirstTime = prefs[IS_FIRST_TIME] ?: true
        if (isFirstTime) {
            dataStore.edit {
                it[IS_FIRST_TIME] = false
            }
        }
        return isFirstTime
    }
    /**
     * Same one-shot pattern as isFirstTimeMarkAsSeen, on its own key.
     */
    suspend fun isFirstTimeChangeTheme(): Boolean {
        val prefs = dataStore.data.first()
        val isFirstTime = prefs[IS_FIRST_TIME_C] ?: true
        if (isFirstTime) {
            dataStore.edit {
                it[IS_FIRST_TIME_C] = false
            }
        }
        return isFirstTime
    }
    /**
     * Sets the flag back, so the next isFirstTimeChangeTheme returns true again.
     */
    suspend fun resetFirstTimeTheme() {
        dataStore.edit {
            it[IS_FIRST_TIME_C] = true
        }
    }
    suspend fun getGuest(): Boolean {
        return dataStore.data.first()[IS_GUEST] ?: false
    }
    /**
     * Also blanks the stored profile JSON and sets IAM to 2.
     */
    suspend fun setGuest() {
        dataStore.edit {
            it[IS_GUEST] = true
            it[IAM] = 2
            it[PROFILE] = ""
        }
    }
    suspend fun getIam(): Int {
        return dataStore.data.first()[IAM] ?: 0
    }
    /**
     * Leaves guest mode with IAM 3 and resets modules 6 and 12 through setModules; neither index
     * is in the encrypted range, so "0" and "" are stored as given.
     */
    suspend fun doIam() {
        dataStore.edit {
            it[IS_GUEST] = false
            it[IAM] = 3
        }
        setModules(6,"0")
        setModules(12,"")
    }
    suspend fun getOldOneSignalId(): String {
        return dataStore.data.first()[TEMP_PLAYER_ID] ?: ""
    }
    suspend fun setPasswordFamilyFriendly(value: String) {
        dataStore.edit {
            it[PASS_FAMILY_FRIENDLY] = value
        }
    }
    /**
     * Compares by exact, case-sensitive string equality with the stored value.
     */
    suspend fun checkPasswordFamilyFriendly(value: String): Boolean {
        val saved = dataStore.data.first()[PASS_FAMILY_FRIENDLY] ?: ""
        return saved == value
    }
    suspend fun setLocationReport(value: Int) {
        dataStore.edit {
            it[REQUEST_LOCATION] = value
        }
    }
    /**
     * -1 marks "never set", apart from any value that setLocationReport stored.
     */
    suspend fun getLocationReport(): Int {
        return dataStore.data.first()[REQUEST_LOCATION] ?: -1
    }
    suspend fun getProfile(): String {
        return dataStore.data.first()[PROFILE] ?: ""
    }
    /**
     * Serializes the whole model to JSON with Gson; getProfile hands that JSON back as it is,
     * without parsing it.
     */
    suspend fun setProfile(model: UserApiModel) {
        val gson = Gson()
        dataStore.edit {
            it[PROFILE] = gson.toJson(model)
        }
    }
    /**
     * Returns the stored string as it is, so encrypted kinds come back as hex ciphertext; the
     * bounds check throws IllegalArgumentException for an index outside SETTING_KEYS.
     */
    suspend fun getModules(kind: Int): String {
        if (kind < 0 || kind >= SETTING_KEYS.size) throw IllegalArgumentException("Invalid kind index")
        return dataStore.data.first()[SETTING_KEYS[kind]] ?: ""
    }
    suspend fun setModules(kind: Int, value: String?) {
        if (kind < 0 || kind >= SETTING_KEYS.size) throw IllegalArgumentException("Invalid kind index")
        // Null and whitespace-only values become "", which is then stored and so clears the
        // module.
        var v = (value ?: "").trim()
        // Modules 0..4 and 20 are stored encrypted, as a hex string.
        if ((kind <= 4 || kind == 20) && v.isNotEmpty()) {
            v = try {
                // Each byte becomes two lowercase hex digits (a byte of -1 gives "ff"); if
                // encryption fails, "" is stored instead.
                UCrypFunctions.encrypt(v).joinToString("") { "%02x".format(it) }
            } catch (_: GeneralSecurityException) {
                ""
            }
        } else {
            if (kind == 31 && v.isNotEmpty()) {
                // For kinds 31 and 32, a value equal to the list already in AdsNetworkList returns
                // before writing; otherwise the in-memory list is updated first and then
                // persisted. Empty values skip the mirror but are still stored.
                if (v == AdsNetworkList.adNetworkCodes) return
                AdsNetworkList.adNetworkCodes = v
            } else if (kind == 32 && v.isNotEmpty()) {
                if (v == AdsNetworkList.adNetworkNotes) return
                AdsNetworkList.adNetworkNotes = v
            }
        }
        dataStore.edit {
            it[SETTING_KEYS[kind]] = v
        }
    }
    /**
     * Returns the default when the index is past the end or the element is not an integer;
     * ["3","x"].intOrDefault(1, 5) gives 5.
     */
    private fun Array<String>.intOrDefault(index: Int, default: Int): Int {
        if (size > index) {
            val parsed = this[index].toIntOrNull()
            if (parsed != null) return parsed
        }
        return default
    }
    /**
     * A counter that was never written reads as 1.
     */
    suspend fun getTimes(kind: Int): Int {
        return dataStore.data.first()[TIME_KEYS[kind]] ?: 1
    }
    /**
     * Counter 2 is reset to 1 above 6 and counter 6 above 50, and any counter given exactly 101 is
     * stored as 1. setTimes(2, 7) stores 1, while setTimes(0, 102) stores 102.
     */
    suspend fun setTimes(kind: Int, seconds: Int) {
        var maxSec = 0
        var timeSec = seconds
        if (kind == 2) maxSec = 6
        else if (kind == 6) maxSec = 50
        if ((maxSec != 0 && timeSec > maxSec) || timeSec == 101) {
            timeSec = 1
        }
        dataStore.edit {
            it[TIME_KEYS[kind]] = timeSec
        }
    }
    /**
     * Builds the session from one snapshot, so all fields come from the same moment; kind 0 means
     * no session, which hasSession relies on.
     */
    suspend fun getSession(): UserSession  {
        val prefs = dataStore.data.first()
        val kind = prefs[SESSION_KIND] ?: 0
        val email = prefs[SESSION_EMAIL] ?: ""
        val token = prefs[SESSION_TOKEN] ?: ""
        val authToken = prefs[AUTH_TOKEN] ?: ""
        val authTime = prefs[TIME_AUTH] ?: 1L
        val tier = prefs[SESSION_TIER] ?: ""
        return UserSession(kind, email, token, authToken, authTime, tier)
    }
    /**
     * TIME_AUTH is not touched here, so getSession keeps returning the old authTime after
     * clearing.
     */
    suspend fun clearSession() {
        dataStore.edit {
            it[SESSION_KIND] = 0
            it[SESSION_EMAIL] = ""
            it[SESSION_TOKEN] = ""
            it[AUTH_TOKEN] = ""
            it[SESSION_TIER] = ""
        }
    }
    suspend fun setAuthTokenSession(token: String) {
        dataStore.edit {
            it[AUTH_TOKEN] = token
        }
    }
    /**
     * The "Bearer " prefix is added whether or not a token is stored.
     */
    suspend fun getBearer(): String {
        val token = dataStore.data.first()[AUTH_TOKEN] ?: ""
        return "Bearer $token"
    }
    /**
     * true selects the WEBVIEW_F_INSTRUCTIONS flag and false the other one; each returns true once
     * and is then cleared.
     */
    suspend fun showAlertInstructions(type: Boolean): Boolean {
        val prefs = dataStore.data.first()
        val prefsKey = if (type) WEBVIEW_F_INSTRUCTIONS else WEBVIEW_INSTRUCTIONS
        val result = prefs[prefsKey] ?: true
        if (result) dataStore.edit {
            it[prefsKey] = false
        }
        return result
    }
    /**
     * Stamps TIME_AUTH with the current time and resets the tier to "" in the same transaction.
     */
    suspend fun setSession(kind : Int, email: String, token: String, authToken: String) {
        dataStore.edit { prefs ->
            prefs[SESSION_KIND] = kind
            prefs[SESSION_EMAIL] = email
            prefs[SESSION_TOKEN] = token
            prefs[AUTH_TOKEN] = authToken
            prefs[TIME_AUTH]= System.currentTimeMillis()
            prefs[SESSION_TIER] = ""
        }
    }
    // Module 28 holds comma-separated entries of "|"-separated parts; part 1 is a reversed URL.
    suspend fun getSocialUrl(index: Int): String {
        val value = getModules(28)
        // Needs at least one comma in the value; every missing or malformed case returns the same
        // fixed fallback from UTokens.decrypt. For value "a|moc.x|b,c" and index 0 the result is
        // "x.com".
        if (value.isEmpty() || !value.contains(",")) return UTokens.decrypt("0b04f01c809f43f1d3508199711cf870aa4b30c8263795fc881b27f85074d4eed6f2a9935c938cb2a4b668fb26987dff")
        val item = value.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (item.isEmpty() || index >= item.size) return UTokens.decrypt("0b04f01c809f43f1d3508199711cf870aa4b30c8263795fc881b27f85074d4eed6f2a9935c938cb2a4b668fb26987dff")
        val internal = item[index].split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (internal.size < 2) return UTokens.decrypt("0b04f01c809f43f1d3508199711cf870aa4b30c8263795fc881b27f85074d4eed6f2a9935c938cb2a4b668fb26987dff")
        return internal[1].reversed()
    }
    /**
     * A stored list replaces the defaults completely; it is not merged with them.
     */
    suspend fun getAllStudios(): List<Studio> {
        val current = getStudios()
        if (current.isEmpty()) return toStudios(defaultStudios())
        val studios = current.split(",").dropLastWhile { it.isEmpty() }
        return toStudios(studios)
    }
    /**
     * Each id is trimmed and parsed, and a non-numeric id throws NumberFormatException. The result
     * keeps the order of the stored list, not the order of the ids passed in.
     */
    suspend fun filterStudiosByIds(studioIds: List<String>): List<Studio> {
        val ids = studioIds.map { it.trim().toInt() }
        val allStudios = getAllStudios()
        return allStudios.filter { it.id in ids }
    }
    /**
     * Same source as getAllStudios, but returns the raw "name--id" strings.
     */
    suspend fun getAllStudiosWithIndexAsListString(): List<String> {
        val current = getStudios()
        if (current.isEmpty()) return defaultStudios()
        return current.split(",").dropLastWhile { it.isEmpty() }
    }
    suspend fun getImageBase64(): String {
        return dataStore.data.first()[LAST_IMG] ?: ""
    }
    /**
     * Returns the GENERAL_IMAGE flag, which saveImage sets to 1, and 0 when it was never set.
     */
    suspend fun hasBackgroundImage(): Int {
        return dataStore.data.first()[GENERAL_IMAGE] ?: 0
    }
    suspend fun getImageShow(): Boolean {
        return dataStore.data.first()[IMAGE_VIEW] ?: true
    }
    suspend fun setImageShow(value: Boolean) {
        dataStore.edit {
            it[IMAGE_VIEW] = value
        }
    }
    suspend fun getStudios(): String {
        return dataStore.data.first()[ALL_STUDIOS] ?: ""
    }
    /**
     * Copies a stored ad list into AdsNetworkList only when it contains a comma.
     */
    suspend fun updateAds() {
        val adsSetting = getModules(31)
        val adsNotSetting = getModules(32)
        if (adsSetting.isNotBlank() && adsSetting.contains(",")) {
            AdsNetworkList.adNetworkCodes = adsSetting
        }
        if (adsNotSetting.isNotBlank() && adsNotSetting.contains(",")) {
            AdsNetworkList.adNetworkNotes = adsNotSetting
        }
    }
    suspend fun getLaCode(): String {
        return dataStore.data.first()[LA_CODE] ?: ""
    }
    /**
     * Blank codes are ignored, so the current code stays stored.
     */
    suspend fun setLaCode(laCode: String) {
        if (laCode.isBlank()) return
        dataStore.edit {
            it[LA_CODE] = laCode
        }
    }
    suspend fun hasSession(): Boolean {
        return getSession().kind != 0
    }
    suspend fun setOldPlayerId(oldPlayerId: String) {
        dataStore.edit {
            it[TEMP_PLAYER_ID] = oldPlayerId
        }
    }
    /**
     * Checks for substrings in the LA code, case-sensitive for every kind except 7, which compares
     * in lower case. Kind 5 also needs a valid region. An empty code or an unknown kind gives
     * false. A code of "xjumpx" makes kinds 0 and 1 true.
     */
    suspend fun getCorrectEaster(kind: Int): Boolean {
        val laCode = getLaCode()
        val pass = laCode.isNotBlank()
        if (kind == 0 && pass) return laCode.contains("jump") || laCode.contains("pip") || laCode.contains("oped")
        if (kind == 1 && pass) return laCode.contains("jump")
        if (kind == 2 && pass) return laCode.contains("pip")
        if (kind == 3 && pass) return laCode.contains("oped")
        if (kind == 4 && pass) return laCode.contains("follow")
        if (kind == 5 && pass) {
            if (!isValidRegion()) return false
            return laCode.contains("himitsu") || laCode.contains("kakushigoto")
        }
        if (kind == 6 && pass) return laCode.contains("oldie")
        if (kind == 7 && pass) return laCode.lowercase(Locale.getDefault()).contains("legionario")
        return false
    }
    /**
     * Module 21 must contain a comma and have at least n entries, and the first entry must have
     * exactly two pipe parts; w picks the part. With "2|1,foo", w=0 is valid because 2 is in 1..2,
     * and w=1 is valid because the part is 1 and entry 1 is not blank. The split array is returned
     * even when invalid.
     */
    suspend fun getMalParts(n: Int, w: Int): MalParts {
        var arr = emptyArray<String>()
        var valid = false
        val settingPage = getModules(21)
        if (!settingPage.isBlank() && settingPage.contains(",")) {
            arr = settingPage.split(",").toTypedArray()
            if (arr.size >= n && arr[0].contains("|")) {
                val internal = arr[0].split("|").toTypedArray()
                if (internal.size == 2) {
                    val tv = internal[w].toIntOrNull()
                    valid = if (w == 0) tv != null && tv in 1..2 else tv != null && tv == 1 && arr[1].isNotBlank()
                }
            }
        }
        return MalParts(valid, arr)
    }
    /**
     * A blank image clears LAST_IMG but still sets GENERAL_IMAGE to 1; a non-blank one also turns
     * IMAGE_VIEW back on.
     */
    suspend fun saveImage(image: String) {
        if (image.isBlank()) {
            dataStore.edit {
                it[LAST_IMG] = ""
                it[GENERAL_IMAGE] = 1
            }
        } else {
            dataStore.edit {
                it[GENERAL_IMAGE] = 1
                it[LAST_IMG] = image
                it[IMAGE_VIEW] = true
            }
        }
    }
    /**
     * Needs the "legionario" code from getCorrectEaster(7) and a non-empty stored tier.
     */
    suspend fun hasTier():Boolean {
        if (!getCorrectEaster(7)) return false
        val tier = dataStore.data.first()[SESSION_TIER] ?: ""
        return tier.isNotEmpty()
    }
    /**
     * Entries with at least three pipe parts give "part0 -- part2", and shorter entries are
     * skipped. Without a comma the list is empty.
     */
    suspend fun getSocialFonts(): List<String> {
        val value = getModules(28)
        val socials = mutableListOf<String>()
        if (value.isEmpty() || !value.contains(",")) return socials
        val items = value.split(",").dropLastWhile { it.isEmpty() }
        if (items.isEmpty()) return socials
        items.forEach {
            val n = it.split("|").dropLastWhile { it.isEmpty() }
            if (n.size >= 3) socials.add("${n[0]} -- ${n[2]}")
        }
        return socials
    }
    suspend fun getUrlFont(kind: Int, index: Int): String {
        val response = getModules(index)
        if (response.isEmpty() || !response.contains("|")) return ""
        val parts = response.split("|").dropLastWhile { it.isEmpty() }
        if (parts.size < 2) return ""
        val hosts = parts[1].split(",").dropLastWhile { it.isEmpty() }
        if (kind < hosts.size) return hosts[kind].reversed()
        val laCode = getLaCode()
        if (getCorrectEaster(5) && (laCode.contains("http") || laCode.contains("www")) && laCode.contains("-")) {
            val u = laCode.split("-").dropLastWhile { it.isEmpty() }
            if (u.size == 2) {
                val hostFromLa = if (u[1].contains(" ")) u[1].split(" ").dropLastWhile { it.isEmpty() }[0]
                else u[1]
                return hostFromLa
            }
        }
        return ""
    }
    /**
     * The first pipe part must be 1; a non-numeric first part makes toInt throw. The whole value
     * is then split on commas, and each piece is reversed and reduced by extractHost:
     * "1|moc.a.www,moc.b" gives "a" and "b".
     */
    suspend fun getAniFonts(index: Int): List<String> {
        val socials = mutableListOf<String>()
        val value = getModules(index)
        if (value.isEmpty() || !value.contains("|")) return socials
        val internal = value.split("|").dropLastWhile { it.isEmpty() }
        if (internal.size < 2 || internal[0].toInt() != 1) return socials
        val laCode = getLaCode()
        val items = value.split(",").dropLastWhile { it.isEmpty() }
        items.forEach {
            socials.add(extractHost(it.reversed()))
        }
        // Only index 25 gets the extra host taken from the LA code.
        if (index != 25) return socials
        if (getCorrectEaster(5) && (laCode.contains("http") || laCode.contains("www")) && laCode.contains("-")) {
            val u = laCode.split("-").dropLastWhile { it.isEmpty() }
            if (u.size == 2) {
                val hostFromLa = if (u[1].contains(" ")) {
                    extractHost(u[1].split(" ").dropLastWhile { it.isEmpty() }[0])
                } else {
                    extractHost(u[1])
                }
                socials.add(hostFromLa)
            }
        }
        return socials
    }
    /**
     * Uses counter 7 with a limit of 15. When the stored count is 1, the current time is stamped.
     * Reaching 15 returns false until more than 12 hours have passed since the stamp; then an
     * exhausted count restarts at 0 and the call returns true. For example, a stored 14 gives 15
     * and false.
     */
    suspend fun rewardsTries(currentTime: UTime): Boolean {
        var updated = true
        val currentTimeMax = 7
        val retries = 15
        val times = getTimes(currentTimeMax)
        if (times == 1) {
            dataStore.edit {
                it[LEAST_TIME_REWARD] = System.currentTimeMillis()
            }
        }
        var count = times + 1
        if (count >= retries) updated = false
        val pastTime = getTimeReward()
        if (pastTime != 1L && !UTime.isWithinPeriod(12, pastTime, "hrs")) {
            count = if (count >= retries) 0 else count
            updated = true
        }
        // Goes through setTimes, whose only rule that applies to counter 7 is that 101 resets to
        // 1.
        setTimes(currentTimeMax, count)
        return updated
    }
    /**
     * The key name comes from the caller, so a pref equal to one of the fixed key names above
     * reads and writes that same entry.
     */
    suspend fun saveColor(color: String, pref: String) {
        dataStore.edit {
            it[stringPreferencesKey(pref)] = color
        }
    }
    /**
     * With hash set, "#" is added only to a non-blank value, so "ff0000" becomes "#ff0000".
     */
    suspend fun getColor(pref: String, hash: Boolean): String {
        val col = dataStore.data.first()[stringPreferencesKey(pref)] ?: ""
        if (col.isBlank() || !hash) return col
        return "#$col"
    }
    /**
     * Removes the key, so getColor returns "" afterwards.
     */
    suspend fun deleteColor(pref: String) {
        dataStore.edit {
            it.remove(stringPreferencesKey(pref))
        }
    }
    /**
     * Computes the next value of counter kind and stores it only when save is true. Module 11 may
     * supply seven comma-separated ints, which replace the defaults [3,5,5,10,20,24,4]; slot 5
     * falls back to the parsed slot 4. With defaults, kind 1 and a stored 4 give 5 % 5 == 0, so
     * the result is (true, 24).
     */
    suspend fun reviewTimes(kind: Int, save: Boolean): Pair<Boolean, Int> {
        val value = getTimes(kind) + 1
        if (save) {
            setTimes(kind, value)
        }
        val setting = getModules(11)
        var settingConfig = listOf(3, 5, 5, 10, 20, 24, 4)
        if (setting.isNotBlank() && setting.contains(",")) {
            val arr = setting.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val fifth = arr.intOrDefault(4, 20)
            settingConfig = listOf(
                arr.intOrDefault(0, 3),
                arr.intOrDefault(1, 5),
                arr.intOrDefault(2, 5),
                arr.intOrDefault(3, 10),
                fifth,
                arr.intOrDefault(5, fifth),
                arr.intOrDefault(6, 4)
            )
        }
        val isNotFree = getCorrectEaster(1)
        val settingResult = settingConfig.toMutableList()
        // The "jump" code sets the divisor to 1, so kind 0 matches on every call; otherwise a
        // divisor above 3 becomes 2.
        if (isNotFree) settingResult[0] = 1 else if (settingResult[0] > 3) settingResult[0] = 2
        // Each ceiling lowers an oversized divisor, for example 6 becomes 4 and 21 becomes 15;
        // slot 5 is never lowered.
        if (settingResult[1] >= 6) settingResult[1] = 4
        if (settingResult[2] >= 7) settingResult[2] = 6
        if (settingResult[3] >= 11) settingResult[3] = 9
        if (settingResult[4] >= 21) settingResult[4] = 15
        if (settingResult[6] >= 4) settingResult[6] = 3
        // Kinds map to slots 0, 1, 2, 3, 4 and 6 for kinds 0, 1, 3, 4, 5 and 6; kind 2 never
        // matches.
        if ((kind == 0 && value % settingResult[0] == 0) || (kind == 1 && value % settingResult[1] == 0) || (kind == 3 && value % settingResult[2] == 0) || (kind == 4 && value % settingResult[3] == 0) || (kind == 5 && value % settingResult[4] == 0) || (kind == 6 && value % settingResult[6] == 0)) {
            return Pair(true, settingResult[5])
        }
        return Pair(false, settingResult[5])
    }
    /**
     * Reads counter 0 plus one without saving it; with a stored 3 and number 2, the value 4 gives
     * true.
     */
    suspend fun canShowCMPByTimes(number: Int): Boolean {
        val value = getTimes(0) + 1
        return (value > 1 && value % number == 0)
    }
}
