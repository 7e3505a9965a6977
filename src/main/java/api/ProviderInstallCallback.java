/*
 * Handles the security provider install result for an ApiRequestTask. Success does nothing, while
 * failure retries ProviderInstaller.installIfNeeded synchronously with the task's context.
 */
package api;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

public final class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {

	@Override
	public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
		// The error code and recovery intent are not used. A repairable error ends in a long
		// toast, and an unavailable error only prints its stack trace; both return without another
		// retry.
		try {
			ProviderInstaller.installIfNeeded(owner.contextRef.get());
			return;
		}
		catch (GooglePlayServicesRepairableException googlePlayServicesRepairableException) {
			GoogleApiAvailability.getInstance();
			// The user is told to install or update Play Services and restart the device.
			Toast.makeText(owner.contextRef.get(), "Favor de instalar o re-actualizar app Google Play Services y reiniciar el dispositivo, pues est\u00e1 app depende de dichos servicios", Toast.LENGTH_LONG).show();
			return;
		}
		catch (GooglePlayServicesNotAvailableException googlePlayServicesNotAvailableException) {
			googlePlayServicesNotAvailableException.printStackTrace();
			return;
		}
	}

	@Override
	public final void onProviderInstalled() {
	}

	public final ApiRequestTask owner;

	public ProviderInstallCallback(ApiRequestTask apiTask) {
		super();
		this.owner = apiTask;
	}
}
