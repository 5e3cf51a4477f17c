/*
 * Wraps one NsdManager discovery run: startDiscovery begins it and posts a stop on the main looper
 * after the timeout, and stopDiscovery ends it and tells the listener it finished. Found and lost
 * services go straight to the listener; with auto-resolve on, found ones are also queued, and
 * resolveNext and resolved pass that queue through NsdManager one service at a time. The
 * discoveryRunning flag makes start and stop no-ops when repeated.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;

/**
 * Discovers services of one type over Android's NsdManager and reports them to its NsdListener.
 * With auto-resolve on, every found service is resolved in turn (NsdManager resolves one at a
 * time). Discovery stops by itself once the discovery timeout, in seconds, has passed.
 */
public class NsdHelper implements NsdManager.DiscoveryListener {
    private static final String TAG = "NsdHelper";
    private final NsdManager nsdManager;
    private final NsdListener listener;
    /**
     * Bound to the main looper, so the timeout stop runs on the main thread whichever thread
     * started discovery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Services waiting to be resolved, oldest first; its monitor also guards the resolving flag.
     */
    private final LinkedList<NsdServiceInfo> toResolve = new LinkedList<>();
    private boolean logEnabled;
    private boolean autoResolveEnabled;
    private boolean discoveryRunning;
    /**
     * True while one resolveService call awaits its callback; meanwhile newly found services only
     * queue up.
     */
    private boolean resolving;
    /**
     * Seconds; zero or less posts no timeout, and discovery runs until stopDiscovery.
     */
    private long discoveryTimeout;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopDiscovery();
        }
    };

    public NsdHelper(Context context, NsdListener listener) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.listener = listener;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAutoResolveEnabled(boolean autoResolveEnabled) {
        this.autoResolveEnabled = autoResolveEnabled;
    }

    /**
     * Read by startDiscovery, so a change takes effect at the next start; 10 posts a stop 10 ×
     * 1000 = 10000 ms later.
     */
    public void setDiscoveryTimeout(int seconds) {
        this.discoveryTimeout = seconds;
    }

    public boolean isDiscoveryRunning() {
        return discoveryRunning;
    }

    /**
     * A call while a run is active is ignored, even for a different service type.
     */
    public void startDiscovery(String serviceType) {
        if (discoveryRunning) {
            return;
        }
        discoveryRunning = true;
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);
        if (discoveryTimeout > 0) {
            handler.postDelayed(timeout, discoveryTimeout * 1000);
        }
    }

    /**
     * Does nothing when no run is active, so the timeout and an explicit call never report the end
     * twice.
     */
    public void stopDiscovery() {
        if (!discoveryRunning) {
            return;
        }
        discoveryRunning = false;
        handler.removeCallbacks(timeout);
        nsdManager.stopServiceDiscovery(this);
        listener.onNsdDiscoveryFinished();
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        log("Discovery started: " + serviceType);
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        log("Discovery stopped: " + serviceType);
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // Clearing the flag and the pending timeout lets startDiscovery be called again; no
        // finished callback is sent for a run that never began.
        discoveryRunning = false;
        handler.removeCallbacks(timeout);
        listener.onNsdError("Starting discovery of " + serviceType + " failed", errorCode, "discoverServices");
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        listener.onNsdError("Stopping discovery of " + serviceType + " failed", errorCode, "stopServiceDiscovery");
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        log("Found: " + info.getServiceName());
        // Reported before any resolve, so this NsdService carries no host yet.
        listener.onNsdServiceFound(new NsdService(info));
        if (autoResolveEnabled) {
            synchronized (toResolve) {
                toResolve.add(info);
            }
            resolveNext();
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        log("Lost: " + info.getServiceName());
        listener.onNsdServiceLost(new NsdService(info));
    }

    /**
     * Takes the head of the queue under the lock but calls resolveService outside it. With A and B
     * found in quick succession, A resolves first and B waits in the queue until A's callback
     * calls resolved.
     */
    private void resolveNext() {
        NsdServiceInfo next;
        synchronized (toResolve) {
            if (resolving || toResolve.isEmpty()) {
                return;
            }
            resolving = true;
            next = toResolve.removeFirst();
        }
        nsdManager.resolveService(next, new NsdManager.ResolveListener() {
            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                log("Resolved: " + info.getServiceName() + " at " + info.getHost());
                listener.onNsdServiceResolved(new NsdService(info));
                resolved();
            }

            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                listener.onNsdError("Resolving " + info.getServiceName() + " failed", errorCode, "resolveService");
                resolved();
            }
        });
    }

    /**
     * Both the success and the failure callback end here, so a failed resolve still moves the
     * queue on.
     */
    private void resolved() {
        synchronized (toResolve) {
            resolving = false;
        }
        resolveNext();
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
