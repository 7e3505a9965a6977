package app.listeners;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Escucha la instalación del proveedor de seguridad sin actuar sobre el resultado
 */
public final class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {

    @Override
    public final void onProviderInstalled() {
        //que todo se ha realizado correctamente con la cofiguracion
    }

    /**
     * The recovery intent is never launched. The app carries on with whatever security provider is
     * already present.
     */
    @Override
    public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        // el fallo se ignora
    }
}
