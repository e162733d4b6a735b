/*
 * Implements a ServiceConnection that takes the AntiAddictionWorker from its binder on connect. It
 * hands the worker a callback stored beforehand and forwards restart to it.
 */
package com.ixtalor.paysdk.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class AntiAddictionWorkerConnection implements ServiceConnection {

    private AntiAddictionWorker antiAddictionWorker;

    private OnAntiAddictionCallback callback;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        antiAddictionWorker = ((AntiAddictionWorker.AntiAddictionBinder) service).getService();
        if (callback != null) {
            antiAddictionWorker.setOnAntiAddictionCallback(callback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Does nothing until onServiceConnected has stored the worker.
     */
    public void restart(boolean identity) {
        if (antiAddictionWorker != null) {
            antiAddictionWorker.restart(identity);
        }
    }

    /**
     * Reaches the worker only if set before the connection completes; a later call only replaces
     * the stored value.
     */
    public void setOnAntiAddictionCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }
}
