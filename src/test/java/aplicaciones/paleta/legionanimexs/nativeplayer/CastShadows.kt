package aplicaciones.paleta.legionanimexs.nativeplayer

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.zzay
import com.google.android.gms.cast.internal.zzn
import com.google.android.gms.internal.cast.zzbf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow

/**
 * Test stand-in for the Cast framework on a phone with no Chromecast near: the framework loads its
 * code from the device's Play services, which Robolectric's device lacks. CastContext is one
 * process-wide instance whose session manager has no session and never gets one.
 */
@Implements(CastContext::class)
class ShadowCastContext {

    @Implementation
    protected fun __constructor__(context: Context, options: CastOptions?, providers: List<*>?, module: zzbf?, client: zzn?) {}

    @Implementation
    protected fun getSessionManager(): SessionManager = sessionManager

    companion object {
        private val sessionManager: SessionManager by lazy {
            Shadow.newInstance(SessionManager::class.java, arrayOf(zzay::class.java, Context::class.java), arrayOf(null, null))
        }

        private var instance: CastContext? = null

        @JvmStatic
        @Resetter
        fun reset() {
            instance = null
        }

        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext = instance ?: Shadow.newInstance(
            CastContext::class.java,
            arrayOf(Context::class.java, CastOptions::class.java, List::class.java, zzbf::class.java, zzn::class.java),
            arrayOf(context, null, null, null, null),
        ).also { instance = it }
    }
}

/** The session manager of [ShadowCastContext]: no Chromecast, so no session. */
@Implements(SessionManager::class)
class ShadowSessionManager {

    @Implementation
    protected fun __constructor__(service: zzay?, context: Context?) {}

    @Implementation
    protected fun getCurrentCastSession(): CastSession? = null

    @Implementation
    protected fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {}

    @Implementation
    protected fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {}

    @Implementation
    protected fun endCurrentSession(stopCasting: Boolean) {}
}
