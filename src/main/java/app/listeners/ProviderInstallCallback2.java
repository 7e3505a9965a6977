/*
 * Both ProviderInstaller callbacks are empty, so a successful install and a failure, along with
 * its error code and recovery intent, are ignored.
 */
package app.listeners;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

public final class ProviderInstallCallback2 implements ProviderInstaller.ProviderInstallListener {
    @Override
    public final void onProviderInstalled() {
    }

    @Override
    public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
    }
}
