package com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper;

/**
 * What NsdHelper reports while it discovers and resolves services.
 */
public interface NsdListener {
    void onNsdRegistered(NsdService service);

    void onNsdDiscoveryFinished();

    void onNsdServiceFound(NsdService service);

    void onNsdServiceResolved(NsdService service);

    void onNsdServiceLost(NsdService service);

    void onNsdError(String message, int errorCode, String method);
}
