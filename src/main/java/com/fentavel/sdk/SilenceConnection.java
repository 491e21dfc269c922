/*
 * Bridges Android service binding into Sys. On connect it stores the Silence binder interface and
 * marks it bound, and on disconnect it clears both. Either way it releases the latch that
 * bindSilenceService may be waiting on.
 */
package com.fentavel.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentavel.customized.Silence;

class SilenceConnection implements ServiceConnection {
    final Sys sys;

    SilenceConnection(Sys sys) {
        this.sys = sys;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        sys.silenceService = Silence.Stub.asInterface(service);
        sys.silenceBound = true;
        sys.bindLatch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        sys.silenceService = null;
        sys.silenceBound = false;
        sys.bindLatch.countDown();
    }
}
