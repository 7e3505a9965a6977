/*
 * Builds and sends one HTTP call to the app's backend, chosen by an integer request type, and
 * reports back through RequestListener. A task is set up by initialize. It then runs through the
 * AsyncTask cycle: onPreExecute signals the start, and doInBackground calls buildRequest.
 * buildRequest first picks a load level with advanceState. It then fills url, tag and
 * requiresAuth, and sends a form POST, a bitmap download or a GET through the static enqueue
 * helpers, which deliver results on the main thread. The static handleError and retryRequest,
 * together with canRetry and recordOutcome, reuse the same instance's public fields and per-level
 * counters kept in PreferenceStore2, so retries carry the attempt number and load level forward.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import aplicaciones.paleta.legionanimexs.R;

import com.facebook.FacebookSdk;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;
import setup.AppSetup;

import errors.RequestError;
import listeners.BitmapListener;
import listeners.JsonListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and is changed both by the instance methods and by the static handleError
 * and retryRequest. One instance therefore carries its attempt count, timeout and load level from
 * one send to the next.
 */
public final class ApiRequestTask extends AsyncTask {

    // State
    public WeakReference<Context> contextRef;
    /**
     * Receives the start, error and try-again notifications sent from this class. Every callback
     * carries requestType and requestExtra, so one listener can serve many tasks.
     */
    public RequestListener listener;
    public int cacheMode = 3;
    /**
     * Stays 0 except for types 21 and 25, where it is 3. buildRequest copies a positive value into
     * loadLevel, which pins those two types to level 3 and keeps advanceState from choosing for
     * them.
     */
    public int delay = 0;

    // Request params
    public int requestType;
    /**
     * Echoed back unchanged in every listener call, except the rate-limit case in handleError,
     * which replaces it with 429.
     */
    public int requestExtra;
    /**
     * Seconds used for each of the connect, read and write timeouts. A value of 0 or less sends
     * with a default OkHttpClient. initialize turns 5 into 10, and retryRequest rewrites it on
     * each attempt.
     */
    public int timeoutSeconds;
    /**
     * Chooses the send path in buildRequest: 1 gives a form POST, 3 a bitmap download and any
     * other value a GET. Type branches set it to 1 but never back to 0, so a rebuilt task keeps 1.
     * Any nonzero value also makes advanceState run at the start of buildRequest.
     */
    public int requiresAuth = 0;
    /**
     * Level 0, 1 or 2 as picked by advanceState, or 3 for types 21 and 25. It keys the success and
     * failure counters in recordOutcome and canRetry, and it is passed to resolveUrl for type 25.
     */
    public int loadLevel = 0;
    /**
     * Starts at 1. Both retryRequest on odd attempts and recordOutcome on a failure raise it, and
     * advanceState reads it to decide whether to pick or rotate the load level.
     */
    public int attempt = 1;
    public String url = "";
    /**
     * Attached to each outgoing request. The value "trivia" switches header handling to bearer
     * authorization instead of the User-Agent and json headers.
     */
    public String tag = "";
    /**
     * Positional arguments whose layout depends on the request type. The shorter constructors
     * store null here, so any type whose branch calls params.get needs the six-argument
     * constructor. Some branches write values back into this list.
     */
    public ArrayList<String> params;

    // Helpers
    public PreferenceStore2 settings;
    public AdController helper;
    public DeviceHelper deviceInfo;
    /**
     * isReady() is consulted only for type 0, where a ready session with a stored last-recent
     * value lets buildRequest skip advanceState.
     */
    public AppSetup userSession;

    // Constructor chaining
    public ApiRequestTask(RequestListener requestListener, Context context, int timeout, int type, int extra, ArrayList<String> extraParams) {
        initialize(requestListener, context, timeout, type, extra, extraParams);
    }

    /**
     * Same as the full constructor but with no extra params, so it suits only types whose branches
     * never read params.
     */
    public ApiRequestTask(RequestListener requestListener, Context context, int timeout, int type, int extra) {
        initialize(requestListener, context, timeout, type, extra, null);
    }

    /**
     * Type 0 (the recents endpoint) with extra 0 and no params.
     */
    public ApiRequestTask(RequestListener requestListener, Context context, int timeout) {
        initialize(requestListener, context, timeout, 0, 0, null);
    }

    /**
     * Defaults to a 7-second timeout and type 8, the recent_updates request tagged "splash".
     */
    public ApiRequestTask(RequestListener requestListener, Context context) {
        initialize(requestListener, context, 7, 8, 0, null);
    }

    /**
     * Callbacks a caller implements to follow one task. This class itself calls
     * asyncRequestStarted, asyncRequestWithError and asyncRequestTryAgain.
     */
    public interface RequestListener {
        void asyncRequestCompleted(JSONObject response, int requestType, int requestExtra);
        void asyncRequestStarted(int requestType, int requestExtra);
        void asyncRequestWithError(String errorMessage, int requestType, int requestExtra);
        void asyncRequestTryAgain(int requestType, int requestExtra, int loadLevel);
    }

    /**
     * Runs on the main thread before the background step, so the start callback comes before any
     * network activity.
     */
    @Override
    public final void onPreExecute() {
        listener.asyncRequestStarted(requestType, requestExtra);

        // Types 1 and 35–39 leave the image flag alone. Every other type clears it here, and
        // onPostExecute sets it back to true.
        if (requestType != 1 && (requestType < 35 || requestType > 39)) {
            settings.setCanFanImg(contextRef.get(), false);
        }
    }

    /**
     * The request is only enqueued here. OkHttp runs the call on its own threads, so this returns
     * null almost at once, and the reply arrives later through the callback objects.
     */
    @Override
    public final Object doInBackground(Object[] paramsArray) {
        Void[] params = (Void[]) paramsArray;
        buildRequest();
        return null;
    }

    @Override
    public final void onPostExecute(Object resultObj) {
        ArrayList<String> result = (ArrayList<String>) resultObj;
        // Runs right after doInBackground returns, which is once the call is enqueued rather than
        // when the reply comes back, so the flag is restored early.
        settings.setCanFanImg(contextRef.get(), true);
    }

    /**
     * Shared setup for every constructor. It stores the context weakly, normalises the timeout,
     * creates the helper objects and, for some API levels, triggers a security-provider update.
     */
    public final void initialize(RequestListener requestListener, Context context, int timeout, int type, int extra, ArrayList<String> extraParams) {
        this.contextRef = new WeakReference<>(context);
        this.listener = requestListener;

        // Only the value 5 is changed. For example, 5 becomes 10, while the default 7 stays 7.
        if (timeout == 5) {
            timeout = 10;
        }
        this.timeoutSeconds = timeout;

        // Context and listener are assigned a second time
        this.contextRef = new WeakReference<>(context);
        this.listener = requestListener;
        this.params = extraParams;
        this.requestType = type;
        this.requestExtra = extra;
        this.settings = new PreferenceStore2();

        Context ctx = this.contextRef.get();
        this.helper = new AdController(ctx);
        Context ctx2 = this.contextRef.get();
        this.userSession = new AppSetup();
        this.settings.getPrefValue(this.contextRef.get(), 2);

        // Device helper
        Context ctx3 = this.contextRef.get();
        this.deviceInfo = new DeviceHelper(ctx3);

        // Below API 21, or exactly on API 24, Google Play services is asked to install an updated
        // security provider in the background. Any exception is printed and swallowed, so
        // construction never fails here.
        if (Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT == 24) {
            try {
                ProviderInstaller.installIfNeededAsync(this.contextRef.get(), new ProviderInstallCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Types 21 and 25 always use load level 3, which buildRequest applies through delay.
        if (this.requestType == 21 || this.requestType == 25) {
            this.delay = 3;
        }
    }

    // Error handler
    public static boolean handleError(ApiRequestTask requestTask, RequestError error, boolean proceed) {
        // Turns a RequestError into a user message, optionally forwards it to the listener, and
        // returns whether the caller should retry. When proceed is false, nothing is reported
        // unless the error is a rate limit.
        int type = requestTask.requestType;
        int errorType = type;
        int extra = requestTask.requestExtra;
        boolean retry = true;

        String message;
        // Code 0 is what the enqueue helpers use for network failures, bad URLs and failures
        // before any HTTP status. Code 404 with detail "x" gives "Error #404 - x", while code 0
        // gives "Error - x".
        if (error.code != 0) {
            message = "Error #" + error.code + " - " + error.detail;
        } else {
            message = "Error - " + error.detail;
        }

        // The test is a substring match on the whole message, so a detail text containing 502 also
        // counts. The 502 check comes first, so a message containing both 502 and 429 gets the
        // maintenance text and retry stays true.
        if (message.contains("502")) {
            message = "Servicio en Mantenimiento o fuera de servicio.";
        } else if (message.contains("429") || error.code == 429) {
            retry = false;
            message = "Se han realizado demasiadas peticiones. Favor de esperar 1 minuto para poder continuar";
            proceed = true;
            errorType = 429;
            extra = 429;
        }

        if (proceed) {
            requestTask.listener.asyncRequestWithError(message, errorType, extra);
        }

        return retry;
    }

    // Retry handler
    public static void retryRequest(ApiRequestTask requestTask) {
        // Sets a new timeout for the current attempt and resends. Even attempts record a failure,
        // which also raises attempt, before rebuilding. Odd attempts raise attempt and notify the
        // listener first. Exceptions from buildRequest are swallowed.
        int state = requestTask.attempt;

        // Timeouts by attempt: 1→15 s, 2→120 s, 3→15 s, 4 and 5→15 s at load level 2 and otherwise
        // 65 s, 6→10 s. Attempts above 6 keep the previous value.
        switch (state) {
            case 1:
                requestTask.timeoutSeconds = 15;
                break;
            case 2:
                requestTask.timeoutSeconds = 120;
                break;
            case 3:
                requestTask.timeoutSeconds = 15;
                break;
            case 4:
                if (requestTask.loadLevel == 2) {
                    requestTask.timeoutSeconds = 15;
                } else {
                    requestTask.timeoutSeconds = 65;
                }
                break;
            case 5:
                if (requestTask.loadLevel == 2) {
                    requestTask.timeoutSeconds = 15;
                } else {
                    requestTask.timeoutSeconds = 65;
                }
                break;
            case 6:
                requestTask.timeoutSeconds = 10;
                break;
            default:
                break;
        }

        // On attempt 2, recordOutcome(false) adds a failure for the current level and moves
        // attempt to 3, and buildRequest's advanceState then rotates the level. Types 21 and 25
        // skip the recording, so their attempt value does not change in this branch.
        if (state % 2 == 0) {
            if (requestTask.requestType != 21 && requestTask.requestType != 25) {
                requestTask.recordOutcome(false);
            }
            try {
                requestTask.buildRequest();
            } catch (Exception e) {
            }
        } else if (state % 2 != 0) {
            // For example, attempt 1 becomes 2 and the listener is told the current loadLevel.
            // buildRequest then calls advanceState with attempt 2, which changes nothing, so the
            // level reported is the one used.
            requestTask.attempt++;
            requestTask.listener.asyncRequestTryAgain(requestTask.requestType, requestTask.requestExtra, requestTask.loadLevel);
            try {
                requestTask.buildRequest();
            } catch (Exception e) {
            }
        }
    }

    // Main request builder - constructs URL and builds request
    public final void buildRequest() {
        // State machine
        if (requestType != 21 && requestType != 25) {
            // For types other than 21 and 25, advanceState runs whenever requiresAuth is nonzero.
            // It also runs when requiresAuth is 0, unless the request is type 0 and both a stored
            // last-recent value and a ready session exist. In that one case the current loadLevel
            // is kept.
            if (requiresAuth == 0) {
                if (requestType != 0 || TextUtils.isEmpty(settings.getLastRecent(contextRef.get())) || !userSession.isReady()) {
                    advanceState();
                }
            } else {
                advanceState();
            }
        }

        int type = requestType;
        ArrayList<String> params = this.params;

        // A preset level (requests 21 and 25) replaces the load level
        if (this.delay > 0) {
            loadLevel = delay;
        }

        // --- URL resolution per request type ---
        if (type == 0) {
            url = settings.resolveUrl(contextRef.get(), "v1/recents", 0);
            tag = "recents";
            cacheMode = 3;
        } else if (type == 1) {
            url = settings.resolveUrl(contextRef.get(), "v1/directories", 0);
            tag = "directories";
        } else if (type == 2) {
            url = settings.resolveUrl(contextRef.get(), "v1/emissions", 0);
            tag = "emissions";
        } else if (type == 3) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_anime/2", 0);
            tag = "my_anime";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 4) {
            url = settings.resolveUrl(contextRef.get(), "v1/notifications_device", 0);
            tag = "notifications";
            requiresAuth = 1;
        } else if (type == 5) {
            url = settings.resolveUrl(contextRef.get(), "v1/recents", 0);
            tag = "recents";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 6) {
            // Types 6, 7, 9, 26 and 29 put params values straight into the path, so params must be
            // non-null and hold the indexes used.
            url = settings.resolveUrl(contextRef.get(), "v1/episode_links/" + params.get(0) + "/4/0", 0);
            tag = "player";
            cacheMode = 3;
        } else if (type == 7) {
            url = settings.resolveUrl(contextRef.get(), "v1/episode_links_fast/" + params.get(0) + "/4/0", 0);
            tag = "player_fast";
            cacheMode = 3;
        } else if (type == 8) {
            url = settings.resolveUrl(contextRef.get(), "v1/recent_updates", 0);
            tag = "splash";
            cacheMode = 3;
        } else if (type == 9) {
            url = settings.resolveUrl(contextRef.get(), "v1/episodes/" + params.get(0), 0);
            tag = "episodes";
            cacheMode = 3;
        } else if (type == 10) {
            url = settings.resolveUrl(contextRef.get(), "v1/suggestions", 0);
            tag = "suggestions";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 11) {
            String loginVersion = "1";
            // Exactly six params (sign-in with name and full name) select v1, and any other count
            // selects v2. For example, four params give "v2/login".
            if (params.size() != 6) {
                loginVersion = "2";
            }
            url = settings.resolveUrl(contextRef.get(), "v" + loginVersion + "/login", 0);
            tag = "login";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 12) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_episode", 0);
            tag = "my_episode";
            requiresAuth = 1;
        } else if (type == 13) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_full_episode", 0);
            tag = "my_full_episode";
            requiresAuth = 1;
        } else if (type == 14) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_anime_data/3", 0);
            tag = "my_anime_data";
        } else if (type == 15) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_sync", 0);
            tag = "my_sync";
            requiresAuth = 1;
        } else if (type == 16) {
            url = settings.resolveUrl(contextRef.get(), "v1/password/recovery", 0);
            tag = "my_recovery";
            requiresAuth = 1;
        } else if (type == 17) {
            url = settings.resolveUrl(contextRef.get(), "v1/password/change", 0);
            tag = "my_recovery";
            requiresAuth = 1;
        } else if (type == 18) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_episode_data/2", 0);
            tag = "my_episode_data";
        } else if (type == 19) {
            url = settings.resolveUrl(contextRef.get(), "v1/d1r3ct0r135/5", 0);
            tag = "directories";
        } else if (type == 20) {
            url = settings.resolveUrl(contextRef.get(), "v1/rating", 0);
            tag = "directories";
            requiresAuth = 1;
        } else if (type == 22) {
            url = settings.resolveUrl(contextRef.get(), "v2/sign_up", 0);
            tag = "signUp";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 23) {
            url = settings.resolveUrl(contextRef.get(), "v1/reevaluate_provider", 0);
            tag = "provider";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 24) {
            url = settings.resolveUrl(contextRef.get(), "v1/condition_provider", 0);
            tag = "provider";
            cacheMode = 3;
            requiresAuth = 1;
        } else if (type == 25) {
            url = settings.resolveUrl(contextRef.get(), "avisos/ultimo", loadLevel);
            tag = "advice";
            this.delay = 3;
        } else if (type == 26) {
            url = settings.resolveUrl(contextRef.get(), "v1/episode_links_lang/" + params.get(0) + "/" + params.get(1) + "/4", 0);
            tag = "player";
            cacheMode = 3;
        } else if (type == 27) {
            url = settings.resolveUrl(contextRef.get(), "v1/notif_new_anime", 0);
            tag = "notif_new_anime";
            requiresAuth = 1;
        } else if (type == 28) {
            url = settings.resolveUrl(contextRef.get(), "v1/search_my_anime_data/3", 0);
            tag = "search_my_anime_data";
        } else if (type == 29) {
            url = settings.resolveUrl(contextRef.get(), "v1/openings/" + params.get(0), 0);
            tag = "openings";
            cacheMode = 3;
        } else if (type == 30) {
            url = settings.resolveUrl(contextRef.get(), "access", 6);
            tag = "trivia";
            requiresAuth = 1;
        } else if (type == 31) {
            url = settings.resolveUrl(contextRef.get(), "trivia/animes", 6);
            tag = "trivia";
        } else if (type == 32) {
            url = settings.resolveUrl(contextRef.get(), "trivia/participate", 6);
            tag = "trivia";
        } else if (type == 33) {
            url = settings.resolveUrl(contextRef.get(), "trivia/participate", 6);
            tag = "trivia";
            requiresAuth = 1;
        } else if (type == 34) {
            url = settings.resolveUrl(contextRef.get(), "trivia/questions", 6);
            tag = "trivia";
        } else if (type >= 35 && type <= 39) {
            // MAL API requests - build URL with MAL ID
            StringBuilder malUrlBuilder = new StringBuilder();
            String baseUrl = "";
            try {
                // Preference 30 is split on commas, and only the first item is used. It must split
                // on "|" into exactly two parts, and the second part becomes the base. For
                // example, "x|y,z" gives base "y". Any other shape, or an exception, leaves the
                // base empty, so url is just params.get(0).
                String malSettings = settings.getPrefValue(contextRef.get(), 30);
                if (!TextUtils.isEmpty(malSettings)) {
                    String[] parts = malSettings.split(",");
                    if (parts.length > 0 && parts[0].contains("|")) {
                        String[] malParts = parts[0].split("\\|");
                        if (malParts.length == 2) {
                            baseUrl = malParts[1];
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            malUrlBuilder.append(baseUrl);
            malUrlBuilder.append(params.get(0));
            url = malUrlBuilder.toString();
            // Every occurrence of "v3" in the joined string is replaced, including one inside the
            // id.
            url = url.replace("v3", "v4");

            // Each type adds its own suffix. For example, base "y", id "5" and type 36 give
            // "y5/characters", and type 39 gives "y5/".
            if (type == 35) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("/pictures");
                url = sb.toString();
            } else if (type == 36) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("/characters");
                url = sb.toString();
            } else if (type == 37) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("/videos");
                url = sb.toString();
            } else if (type == 38) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("/recommendations");
                url = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("/");
                url = sb.toString();
            }
            // The tag "mal" is neither "trivia" nor outside the 35–39 range, so in the GET path
            // these requests carry no Authorization, User-Agent or json header.
            tag = "mal";
        } else if (type == 40) {
            url = settings.resolveUrl(contextRef.get(), "wallpapers/animes", 6);
            tag = "wall";
        } else if (type == 41) {
            url = settings.resolveUrl(contextRef.get(), "wallpapersByAnime", 6);
            tag = "wall";
        } else if (type == 42) {
            url = settings.resolveUrl(contextRef.get(), "events", 6);
            tag = "emissions";
        } else if (type == 43) {
            url = settings.resolveUrl(contextRef.get(), "v1/my_import", 0);
            tag = "import";
            requiresAuth = 1;
        } else if (type == 44) {
            url = settings.resolveUrl(contextRef.get(), "v1/opeds", 0);
            tag = "openings";
        } else if (type == 45) {
            url = settings.resolveUrl(contextRef.get(), "ads/view", 6);
            tag = "trivia";
            requiresAuth = 1;
        } else if (type == 46 || type == 47) {
            url = settings.resolveUrl(contextRef.get(), "jigsaw/participate", 6);
            tag = "trivia";
            requiresAuth = 1;
        } else if (type == 48) {
            url = settings.resolveUrl(contextRef.get(), "patreons", 6);
            tag = "trivia";
        } else if (type == 49) {
            // No request for this type
        } else if (type == 50) {
            // No request for this type
        } else if (type == 51) {
            url = settings.resolveUrl(contextRef.get(), "v1/delete_account", 0);
            tag = "my_anime";
            requiresAuth = 1;
        }

        // --- Execute the request ---
        if (requiresAuth == 1) {
            // Standard authenticated requests (POST)
            Request.Builder postRequest = new Request.Builder().url(url);
            FormBody.Builder postForm = new FormBody.Builder();
            OkHttpClient postClient = new OkHttpClient();
            if (timeoutSeconds > 0) {
                postClient = createClient(timeoutSeconds);
            }

            // For trivia, a bearer token from "toktriv" in MyNeoPreference is added only when the
            // account id at index 0 parses to a nonzero int. A non-numeric id throws
            // NumberFormatException. With id 0, no Authorization, User-Agent or json header is
            // sent at all.
            if (!TextUtils.isEmpty(tag) && tag.equals("trivia")) {
                // Trivia requests use bearer auth once the user is logged in
                ArrayList<String> account = settings.getSearchAccount(contextRef.get());
                if (Integer.parseInt(account.get(0)) != 0) {
                    StringBuilder authBuilder = new StringBuilder();
                    authBuilder.append("Bearer ");
                    String bearerToken = contextRef.get().getSharedPreferences("MyNeoPreference", 0).getString("toktriv", "");
                    authBuilder.append(bearerToken);
                    postRequest.header("Authorization", authBuilder.toString());
                }
            } else {
                // Build user-agent
                StringBuilder uaBuilder = new StringBuilder();
                uaBuilder.append("android ");
                uaBuilder.append("l3gi0n");
                uaBuilder.append("4N1");
                uaBuilder.append("mE ");
                try {
                    // URLEncoder percent-encodes the UTF-8 bytes of the literal. UTF-8 is always
                    // supported on Java, so the catch is not expected to run.
                    uaBuilder.append(URLEncoder.encode("\u672c\u7269", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String ua = uaBuilder.toString();
                postRequest.header("User-Agent", ua);
                postRequest.header("json", buildJsonParams());
            }

            // Add per-type form parameters
            if (requestType == 3) {
                postForm.add("anime_id", params.get(0));
                postForm.add("status", params.get(1));
                postForm.add("kind", params.get(2));
                // The fourth value, is_drop, is optional. Three params omit it.
                if (params.size() == 4) {
                    postForm.add("is_drop", params.get(3));
                }
                // Types 3, 15 and 43 send notify_by_follow only when category 4 matches, and never
                // send "0" for it.
                if (settings.matchesCategory(contextRef.get(), 4)) {
                    postForm.add("notify_by_follow", "1");
                }
            } else if (requestType == 4) {
                postForm.add("anime_id", params.get(0));
                postForm.add("notify", params.get(1));
            } else if (requestType == 5) {
                postForm.add("anime_ids", params.get(0));
            } else if (requestType == 10) {
                postForm.add("email", params.get(0));
                postForm.add("comment", params.get(1));
                postForm.add("country", params.get(2));
                postForm.add("other", params.get(3));
                postForm.add("option", params.get(4));
                postForm.add("incidence", params.get(5));
                postForm.add("minute", params.get(6));
                postForm.add("is_report", params.get(7));
                // Index 2 of getAppInfo() is cast to String and sent as the app version with the
                // report.
                String appVersion = (String) deviceInfo.getAppInfo().get(2);
                postForm.add("version_report", appVersion);
                // Country name of the application context's configured locale, rendered by
                // getDisplayCountry in the default locale's language.
                String country = FacebookSdk.getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
                postForm.add("device_country", country);
            } else if (requestType == 11 || requestType == 22) {
                postForm.add("email", params.get(0));
                postForm.add("password", params.get(1));
                String tokenFront = params.get(2);
                if (TextUtils.isEmpty(tokenFront) && params.size() != 6) {
                    tokenFront = "DEFAULT_TOKEN_PLACEHOLDER";
                    params.set(2, tokenFront);
                }
                postForm.add("token", tokenFront);
                postForm.add("provider_id", params.get(3));
                // Only the six-param form adds name and full_name, which matches the v1 choice
                // made when the URL was built.
                if (params.size() == 6) {
                    postForm.add("name", params.get(4));
                    postForm.add("full_name", params.get(5));
                }
                if (settings.isNotifyAllNew(contextRef.get())) {
                    postForm.add("notify_all_new_animes", "1");
                }
            } else if (requestType == 12) {
                postForm.add("episode_id", params.get(0));
                postForm.add("status", params.get(1));
            } else if (requestType == 13) {
                postForm.add("anime_id", params.get(0));
                postForm.add("seen", params.get(1));
            } else if (requestType == 15) {
                postForm.add("json_sync", params.get(0));
                if (settings.matchesCategory(contextRef.get(), 4)) {
                    postForm.add("notify_by_follow", "1");
                }
                if (settings.isNotifyAllNew(contextRef.get())) {
                    postForm.add("notify_all_new_animes", "1");
                }
            } else if (requestType == 16) {
                postForm.add("email", params.get(0));
            } else if (requestType == 17) {
                postForm.add("email", params.get(0));
                postForm.add("password", params.get(1));
                postForm.add("token", params.get(2));
            } else if (requestType == 20) {
                postForm.add("anime_id", params.get(0));
                postForm.add("score", params.get(1));
            } else if (requestType == 21) {
                postForm.add("user_email", params.get(0));
            } else if (requestType == 23) {
                postForm.add("episode_id", params.get(0));
                postForm.add("anime_id", params.get(1));
            } else if (requestType == 24) {
                postForm.add("anime_id", params.get(0));
                postForm.add("episode_id", params.get(1));
                postForm.add("player", params.get(2));
                postForm.add("video_url", params.get(3));
            } else if (requestType == 27) {
                // Unlike the other types, type 27 always sends notify_all_new_animes, as "1" or
                // "0".
                if (settings.isNotifyAllNew(contextRef.get())) {
                    postForm.add("notify_all_new_animes", "1");
                } else {
                    postForm.add("notify_all_new_animes", "0");
                }
            } else if (requestType == 30) {
                postForm.add("email", params.get(0));
            } else if (requestType == 33) {
                postForm.add("question_id", params.get(0));
                postForm.add("is_correct", params.get(1));
            } else if (requestType == 43) {
                postForm.add("json_sync", params.get(0));
                if (settings.matchesCategory(contextRef.get(), 4)) {
                    postForm.add("notify_by_follow", "1");
                }
                if (settings.isNotifyAllNew(contextRef.get())) {
                    postForm.add("notify_all_new_animes", "1");
                }
            }

            // ResultCallback receives this task, so the reply handling can read and change its
            // fields. Both the tag and the form are fixed at this point.
            postRequest.tag(tag);
            ResultCallback postCallback = new ResultCallback(this);
            enqueueJson(postClient, postRequest.post(postForm.build()), postCallback);

        } else if (requiresAuth == 3) {
            // Request kind 3
            Request.Builder imageRequest = new Request.Builder();
            OkHttpClient imageClient;
            if (timeoutSeconds > 0) {
                imageClient = createClient(timeoutSeconds);
            }
            // Always replaced by a 3-second client
            imageClient = createClient(3);

            imageRequest.tag(tag);
            ImageStatusCallback imageCallback = new ImageStatusCallback(this);
            // enqueueBitmap parses url itself and reports an unparsable one as an error with code
            // 0.
            enqueueBitmap(imageClient, url, imageRequest, imageCallback);

        } else {
            // GET request (default / non-auth)
            Request.Builder getRequest = new Request.Builder();
            // HttpUrl.parse returns null for a string it cannot parse, such as an empty url.
            // getQuery is then null, addQuery does nothing, and enqueueGet reports "URL no
            // válida".
            HttpUrl parsedUrl = HttpUrl.parse(url);
            HttpUrl.Builder getQuery = parsedUrl == null ? null : parsedUrl.newBuilder();
            OkHttpClient getClient = new OkHttpClient();
            if (timeoutSeconds > 0) {
                getClient = createClient(timeoutSeconds);
            }

            // Check for trivia bearer auth
            if (!TextUtils.isEmpty(tag) && tag.equals("trivia")) {
                ArrayList<String> account = settings.getSearchAccount(contextRef.get());
                if (Integer.parseInt(account.get(0)) != 0) {
                    StringBuilder authBuilder = new StringBuilder();
                    authBuilder.append("Bearer ");
                    String bearerToken = contextRef.get().getSharedPreferences("MyNeoPreference", 0).getString("toktriv", "");
                    authBuilder.append(bearerToken);
                    getRequest.header("Authorization", authBuilder.toString());
                }
            } else if (requestType < 35 || requestType > 39) {
                // Non-trivia, non-MAL: apply obfuscated user-agent and json params
                StringBuilder uaBuilder = new StringBuilder();
                uaBuilder.append("android ");
                uaBuilder.append("l3gi0n");
                uaBuilder.append("4N1");
                uaBuilder.append("mE ");
                try {
                    uaBuilder.append(URLEncoder.encode("\u672c\u7269", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String ua = uaBuilder.toString();
                getRequest.header("User-Agent", ua);
                getRequest.header("json", buildJsonParams());
            }

            // Add search parameters based on type
            if (requestType == 1 || requestType == 28) {
                addQuery(getQuery, "page", params.get(0));
                addQuery(getQuery, "limit", params.get(1));
                addQuery(getQuery, "orderBy", params.get(2));
                addQuery(getQuery, "genre", params.get(3));
                addQuery(getQuery, "year", params.get(4));
                addQuery(getQuery, "type", params.get(5));
                addQuery(getQuery, "status", params.get(6));
                addQuery(getQuery, "letter", params.get(7));
                addQuery(getQuery, "search", params.get(8));
                addQuery(getQuery, "season", params.get(9));

                // In family-friendly mode, a fixed comma-separated list of genre ids is appended
                // to the caller's not_genre value at index 10 and stored back in params. For
                // example, "5" becomes "5,10,23,27,28,30,40", and an empty value becomes the list
                // alone.
                boolean familyFriendly = settings.isFamilyFriendly(contextRef.get());
                if (familyFriendly) {
                    String existingGenre = params.get(10);
                    if (!TextUtils.isEmpty(existingGenre)) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(existingGenre);
                        sb2.append(",");
                        sb2.append("10,23,27,28,30,40");
                        existingGenre = sb2.toString();
                        params.set(10, existingGenre);
                    } else {
                        params.set(10, "10,23,27,28,30,40");
                    }
                }

                addQuery(getQuery, "not_genre", params.get(10));
                addQuery(getQuery, "studio", params.get(11));
                addQuery(getQuery, "duration", params.get(12));
                addQuery(getQuery, "language", params.get(13));
            } else if (requestType == 2) {
                addQuery(getQuery, "search", params.get(0));
            } else if (requestType == 32 || requestType == 34) {
                addQuery(getQuery, "difficulty", params.get(1));
                addQuery(getQuery, "anime_id", params.get(0));
                boolean showImages = Boolean.parseBoolean(params.get(2));
                if (showImages) {
                    addQuery(getQuery, "withImages", "true");
                }
            } else if (requestType == 41) {
                addQuery(getQuery, "anime_id", params.get(0));
            } else if (requestType == 42) {
                addQuery(getQuery, "date", params.get(0));
            }

            getRequest.tag(tag);
            
            // Every GET, whatever its type, is answered through TriviaResultCallback, which is
            // given this task and the params list.
            TriviaResultCallback triviaCallback = new TriviaResultCallback(this, params);
            
            enqueueGet(getClient, getQuery, getRequest, triviaCallback);
        }
    }

    // Build the JSON string attached to requests
    public final String buildJsonParams() {
        // Gathers the client description into a map and serialises it with Gson. buildRequest puts
        // the result in the json header of every non-trivia POST and every non-trivia GET outside
        // types 35–39, so each rebuild recomputes it.
        Gson gson = new Gson();
        HashMap<String, Object> paramMap = new HashMap<>();

        // Include current locale language
        String locale = Locale.getDefault().getLanguage();
        // The key "token" holds the default locale's language code, for example "es", and not a
        // credential.
        paramMap.put("token", locale);

        // Include user session token
        ArrayList<String> account = settings.getSearchAccount(contextRef.get());
        // getSearchAccount returns a list: index 0 is parsed as the user id further down, and
        // index 1 is sent as token_session only when non-empty.
        if (!TextUtils.isEmpty(account.get(1))) {
            paramMap.put("token_session", account.get(1));
        }

        // Include the "fnews" flag when set to 1
        String flagF = settings.getFlagF(contextRef.get());
        // fnews is added only when the stored flag is exactly "1". Any other value leaves the key
        // out instead of sending it.
        if (!TextUtils.isEmpty(flagF) && flagF.equals("1")) {
            paramMap.put("fnews", flagF);
        }

        paramMap.put("orp", Boolean.FALSE);

        // Signature verification
        boolean sigValid;
        try {
            Context ctx = contextRef.get();
            PackageManager pm = ctx.getPackageManager();
            String pkgName = ctx.getPackageName();
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills pkgInfo.signatures with the
            // signing certificates.
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 64);

            // SHA to compare
            String reversed = new StringBuffer("e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef").reverse().toString();
            String encoded = new StringBuffer("91222d94f407e088c13b27f4968d7cdff5ccfac35eccf3d86c823b91218019a3").reverse().toString();

            Signature[] signatures = pkgInfo.signatures;
            if (signatures.length <= 0) {
                sigValid = false;
            } else {
                // "SHA" yields SHA-1. Base64 flag 0 (DEFAULT) ends the text with a newline, which
                // is why both sides of the comparison are trimmed.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signatures[0].toByteArray());
                String base64 = Base64.encodeToString(md.digest(), 0);

                // From Android 7.0 on the digest must match unless the install source is accepted
                if (Build.VERSION.SDK_INT >= 24
                        && !settings.decrypt2(encoded.trim()).equals(base64.trim())
                        && !settings.isInstalledFromPlayStore(ctx)) {
                    sigValid = false;
                } else {
                    sigValid = true;
                }
            }
        } catch (Exception e) {
            sigValid = false;
            if (settings.isInstalledFromPlayStore(contextRef.get())) {
                sigValid = true;
            }
        }
        paramMap.put("isSign", sigValid);

        // Load level
        int loadLevelVal = -3;
        Context ctx2 = contextRef.get();
        SharedPreferences stats = ctx2.getSharedPreferences("MyNeoPreference", 0);
        // The stored "lal" value replaces the initial -3. The -3 is sent only when the key was
        // never written.
        loadLevelVal = stats.getInt("lal", -3);
        paramMap.put("loadLvl", loadLevelVal);

        // Debug flag
        paramMap.put("isDeb", settings.isDebuggable(contextRef.get()));

        // Low optimization flag
        Context ctx3 = contextRef.get();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ctx3);
        String optKey = ctx3.getString(R.string.key_optimization_show);
        String optVal = defaultPrefs.getString(optKey, "0");
        // The optimization preference is stored as a string, so a non-numeric value throws
        // NumberFormatException here. Only "2" adds isLow, and other values leave the key absent
        // rather than false.
        int optLevel = Integer.parseInt(optVal);
        if (optLevel == 2) {
            paramMap.put("isLow", true);
        }

        // AdMob IDs
        String appId = contextRef.get().getResources().getString(R.string.admob_app_id);
        paramMap.put("mob", appId);
        String unitId = contextRef.get().getResources().getString(R.string.admob_unit_id);
        paramMap.put("mob2", unitId);

        // Fingerprint reconstruction
        String fingerprint = "";
        try {
            PackageManager pm = contextRef.get().getPackageManager();
            String pkgName = contextRef.get().getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 64);
            Signature[] sigs = pkgInfo.signatures;
            int sigCount = sigs.length;
            int idx = 0;
            String result = "";
            while (idx < sigCount) {
                Signature sig = sigs[idx];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                byte[] digest = md.digest();
                String encoded = new String(Base64.encode(digest, 0));
                result = encoded;
                result = result.trim();
                // fingerprint is set to the plain Base64 text before the assembled form replaces
                // it, so an exception in the substring steps would leave the plain digest text.
                // With no signatures it stays empty.
                fingerprint = result;
                StringBuilder fpBuilder = new StringBuilder();
                fpBuilder.append(result.substring(0, 4));
                fpBuilder.append(new StringBuffer("9122").reverse().toString());
                fpBuilder.append(new StringBuffer(result.substring(result.length() - 6, result.length() - 3)).reverse().toString());
                String assembled = fpBuilder.toString();
                fingerprint = assembled + "19a3";
                idx++;
            }
        } catch (Exception e) {
        }
        // When the lookup throws before any pass, mob3 is sent as an empty string rather than
        // being omitted.
        paramMap.put("mob3", fingerprint);

        // More ad IDs
        String inmobId = contextRef.get().getResources().getString(R.string.inmobi_id);
        paramMap.put("inmo", inmobId);
        String commentUnit = contextRef.get().getResources().getString(R.string.admob_comment_unit_id);
        paramMap.put("malt", commentUnit);

        // Alt list unit ID with suffix
        String listUnit = contextRef.get().getResources().getString(R.string.admob_list_unit_id);
        StringBuilder altSb = new StringBuilder();
        altSb.append(listUnit);
        // lalt is the list unit id followed by a fixed literal suffix.
        altSb.append("3970637unleinunleba");
        String altListUnit = altSb.toString();
        paramMap.put("lalt", altListUnit);

        // Interstitial unit ID
        String interstitialUnit = contextRef.get().getResources().getString(R.string.admob_interstitial_unit_id);
        paramMap.put("mobf", interstitialUnit);

        // Installer package
        String installer = contextRef.get().getPackageManager().getInstallerPackageName(contextRef.get().getPackageName());
        // The installer name is sent reversed. It is an empty string when the platform reports no
        // installer package, which also makes TextUtils.isEmpty true for null.
        String installerId = "";
        if (!TextUtils.isEmpty(installer)) {
            installerId = new StringBuffer(installer).reverse().toString();
        }
        paramMap.put("inst", installerId);

        // Signature verification level
        int sigLvl = -3;
        try {
            Context ctx4 = contextRef.get();
            PackageManager pm = ctx4.getPackageManager();
            String pkgName = ctx4.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 64);
            String expectedSha = new StringBuffer("e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef").reverse().toString();
            String expectedBase64 = new StringBuffer("91222d94f407e088c13b27f4968d7cdff5ccfac35eccf3d86c823b91218019a3").reverse().toString();
            Signature[] sigs = pkgInfo.signatures;
            if (sigs.length > 0) {
                Signature sig = sigs[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                byte[] digest = md.digest();
                Base64.encodeToString(digest, 0);
                if (Build.VERSION.SDK_INT < 24) {
                    sigLvl = 3;
                } else {
                    sigLvl = 0;
                }
            }
        } catch (Exception e) {
            if (settings.isInstalledFromPlayStore(contextRef.get())) {
                sigLvl = 2;
            } else {
                sigLvl = -1;
            }
        }
        paramMap.put("lvl_sign", sigLvl);

        // Kind release
        paramMap.put("kind_release", 1);

        // Is lean mode
        int isLean = 0;
        // isLean is 1 when DeviceHelper reports a television device, and 0 otherwise.
        if (deviceInfo.isTelevision()) {
            isLean = 1;
        }
        paramMap.put("isLean", isLean);

        // Testing user flag
        try {
            // testouser is added only for a nonzero user id whose reversed index-2 account entry
            // equals a fixed literal. A missing entry or a non-numeric id is swallowed, so the
            // rest of the map is still sent.
            int userId = Integer.parseInt(account.get(0));
            if (userId != 0) {
                String testingFlag = new StringBuffer(account.get(2)).reverse().toString();
                if (testingFlag.equals("moc.liamg@sabeurp")) {
                    paramMap.put("testouser", 100);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // Device info from deviceInfo helper
        Map<String, ?> deviceInfoMap = deviceInfo.buildDeviceInfo();
        // Device info is merged last, so any key it shares with an earlier entry replaces that
        // entry.
        paramMap.putAll(deviceInfoMap);

        // Convert to JSON
        String json = gson.toJson(paramMap);
        return json;
    }

    // Create HTTP client with custom timeouts
    public final OkHttpClient createClient(int timeout) {
        // The same timeout value is given to the connect, read and write timeouts. A timeout of
        // 15 means 15 for each.
        long timeoutLong = timeout;
        TimeUnit seconds = TimeUnit.SECONDS;
        // Each call builds a separate client, and OkHttp gives each one its own connection pool
        // and dispatcher. Repeated retries therefore do not share connections.
        return new OkHttpClient.Builder().connectTimeout(timeoutLong, seconds)
                .readTimeout(timeoutLong, seconds).writeTimeout(timeoutLong, seconds).build();
    }

    /**
     * A null builder means the URL did not parse. Every call then does nothing, so the per-type
     * branches need no null checks, and enqueueGet reports the problem.
     */
    public static void addQuery(HttpUrl.Builder query, String name, String value) {
        if (query != null) {
            query.addQueryParameter(name, value);
        }
    }

    /**
     * Sends a GET with the query built so far; a URL that does not parse is reported as an error.
     */
    public static void enqueueGet(OkHttpClient client, HttpUrl.Builder query, Request.Builder request, final JsonListener listener) {
        // The error carries code 0, the same as a network failure, so handleError formats it as
        // "Error - URL no válida".
        if (query == null) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new RequestError(0, "URL no válida"));
                }
            });
            return;
        }
        // Headers and the tag were already set on the request builder, and only the URL with its
        // query is added here.
        enqueueJson(client, request.url(query.build()), listener);
    }

    /**
     * Sends the request and hands its JSON object reply, or the failure, to the listener on the
     * main thread. A reply outside 2xx is a failure with its HTTP code.
     */
    public static void enqueueJson(OkHttpClient client, Request.Builder request, final JsonListener listener) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage() can be null, and String.valueOf then turns it into the text "null".
                // Code 0 marks a failure that produced no HTTP status.
                final String detail = String.valueOf(e.getMessage());
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new RequestError(0, detail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text = "";
                // try-with-resources closes the body on every path, including the early return for
                // a status outside 2xx.
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                    // The raw body text becomes the detail and the HTTP status the code. A 429
                    // reply, for example, lets handleError switch to its rate-limit message.
                    if (!response.isSuccessful()) {
                        final String detail = text;
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new RequestError(code, detail));
                            }
                        });
                        return;
                    }
                    // The reply must be a JSON object. An array, plain text or an empty body
                    // throws JSONException and is reported with the status code, for example 200.
                    final JSONObject json = new JSONObject(text);
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final String detail = String.valueOf(e.getMessage());
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new RequestError(code, detail));
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads url and hands the decoded bitmap, or the failure, to the listener on the main
     * thread.
     */
    public static void enqueueBitmap(OkHttpClient client, String url, Request.Builder request, final BitmapListener listener) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new RequestError(0, "URL no válida"));
                }
            });
            return;
        }
        client.newCall(request.url(parsed).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String detail = String.valueOf(e.getMessage());
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new RequestError(0, detail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try (ResponseBody body = response.body()) {
                    // decodeStream returns null for data it cannot decode. A status outside 2xx, a
                    // missing body and undecodable bytes all end in the same "Sin imagen" error
                    // with the status code.
                    final Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                listener.onResponse(bitmap);
                            } else {
                                listener.onError(new RequestError(code, "Sin imagen"));
                            }
                        }
                    });
                }
            }
        });
    }

    public static void onMainThread(Runnable runnable) {
        // post() always queues the runnable, so even when called from the main thread the listener
        // runs later rather than inside the current call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Check if retry is allowed for this state
    public final boolean canRetry(int stateVal) {
        // The true counter holds successes and the false counter failures for the given level.
        // Both branches of the next test come down to failures < 20, so 3 failures allow a retry
        // and 20 do not. Level 1 with 5 or more successes, or level 2 with 3 or more, is then
        // refused, and incrementTimes is called on level 0's failure counter with 0.
        int outcome = settings.getTimesCount(contextRef.get(), stateVal, true);
        PreferenceStore2 store = settings;
        Context ctx = contextRef.get();
        int invoked = store.getTimesCount(ctx, stateVal, false);

        boolean shouldRetry = false;
        if (outcome < 20 || invoked >= 20) {
            shouldRetry = invoked < 20;
        } else {
            shouldRetry = true;
        }

        if (outcome >= 5 && stateVal == 1) {
            settings.incrementTimes(contextRef.get(), 0, false, 0);
            shouldRetry = false;
        }

        if (outcome >= 3 && stateVal == 2) {
            settings.incrementTimes(contextRef.get(), 0, false, 0);
            shouldRetry = false;
        }

        return shouldRetry;
    }

    // Record retry outcome
    public final void recordOutcome(boolean success) {
        // Counters are kept per loadLevel, so types 21 and 25 count under level 3. When the
        // opposite counter stands at 20, it is first passed to incrementTimes with 0, and the own
        // counter is then passed with its current value.
        int times1 = settings.getTimesCount(contextRef.get(), loadLevel, true);
        int times2 = settings.getTimesCount(contextRef.get(), loadLevel, false);

        if (success) {
            if (times1 == 20) {
                settings.incrementTimes(contextRef.get(), loadLevel, false, 0);
            }
            settings.incrementTimes(contextRef.get(), loadLevel, true, times1);
        } else {
            // A failure also advances attempt. retryRequest relies on this to move from an even
            // attempt to the next odd one before rebuilding.
            attempt++;
            if (times2 == 20) {
                settings.incrementTimes(contextRef.get(), loadLevel, true, 0);
            }
            settings.incrementTimes(contextRef.get(), loadLevel, false, times2);
        }
    }

    // State advancement for retry logic
    public final void advanceState() {
        // Runs only from buildRequest, and never for types 21 and 25. On attempt 1 it picks the
        // starting level. On attempts 3, 5, 6 and 7 it rotates the level. On attempt 2, 4 or above
        // 7 it leaves the level unchanged.
        int currentAttempt = attempt;

        // Level 0 is used while canRetry(0) holds. Otherwise level 1 if it qualifies, then level 0
        // again if level 2 does not qualify, and level 2 only last. For example, 20 failures on
        // both 0 and 1 with 4 on level 2 gives level 2.
        if (currentAttempt == 1 && requestType != 21 && requestType != 25) {
            // First attempt: choose the starting load level
            if (!canRetry(0)) {
                if (canRetry(1)) {
                    loadLevel = 1;
                } else if (canRetry(0) || !canRetry(2)) {
                    loadLevel = 0;
                } else {
                    loadLevel = 2;
                }
            } else {
                loadLevel = 0;
            }
            return;
        }

        // Attempts 5 and 6 switch level 1 to 0 and any other level to 1. Attempts 3 and 7 cycle
        // 0→1→2→0. For example, start at level 0, fail on attempts 1 and 2, and attempt 3 uses
        // level 1.
        if (currentAttempt == 3 || currentAttempt == 5 || currentAttempt == 6 || currentAttempt == 7) {
            if (currentAttempt == 5 || currentAttempt == 6) {
                if (loadLevel == 1) {
                    loadLevel = 0;
                } else {
                    loadLevel = 1;
                }
            } else {
                if (loadLevel == 1) {
                    loadLevel = 2;
                } else if (loadLevel == 0) {
                    loadLevel = 1;
                } else {
                    loadLevel = 0;
                }
            }
        }
    }
}
