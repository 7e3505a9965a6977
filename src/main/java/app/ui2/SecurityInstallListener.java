/*
 * Receives the result of ProviderInstaller's asynchronous install and ignores both success and
 * failure, including any recovery intent.
 */
package app.ui2;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

public final class SecurityInstallListener implements ProviderInstaller.ProviderInstallListener {

    @Override
    public void onProviderInstalled() {

    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) { }

}
