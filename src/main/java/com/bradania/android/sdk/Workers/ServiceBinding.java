/*
 * Connection callback that wires a PassiveWorker to the bound measurement service. On connect it
 * stores the service messenger and a new reply messenger, marks the worker bound and sends start
 * message 1 with the identifiers and location. On disconnect it clears the messenger and the bound
 * flag, which ends the worker's poll loop on its next pass.
 */
package com.bradania.android.sdk.Workers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bradania.android.sdk.Public.EDebug;

class ServiceBinding implements ServiceConnection {
    private final PassiveWorker worker;
    private final String uniqueId;
    private final String locationStr;
    private final String customerTag;
    private final String customerId;

    public ServiceBinding(PassiveWorker worker, String uniqueId, String locationStr, String customerTag, String customerId) {
        this.worker = worker;
        this.uniqueId = uniqueId;
        this.locationStr = locationStr;
        this.customerTag = customerTag;
        this.customerId = customerId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        EDebug.l("PassiveWorker::onServiceConnected() -> " + name.toString());
        // These callbacks run on the main thread, while the worker thread reads the fields set
        // here.
        worker.serviceMessenger = new Messenger(service);
        worker.replyMessenger = new Messenger(worker.new ServiceHandler());
        worker.isServiceBound = true;
        Bundle b = new Bundle();
        b.putString("uniqueID", uniqueId);
        b.putString("customerTag", customerTag);
        b.putString("customerID", customerId);
        b.putString("locationStr", locationStr);
        // start request for the measurement service
        Message msg = Message.obtain(null, 1, b);
        msg.replyTo = worker.replyMessenger;
        try {
            worker.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            EDebug.l(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        //handle unexpected disconnection
        EDebug.l("PassiveWorker::onServiceDisconnected() -> " + name.toString());
        worker.serviceMessenger = null;
        worker.isServiceBound = false;
    }
}
