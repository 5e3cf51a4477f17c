package com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

/**
 * One service found by NsdHelper. The host is null until the service has been resolved.
 */
public class NsdService {
    private final String name;
    private final InetAddress host;

    public NsdService(NsdServiceInfo info) {
        this.name = info.getServiceName();
        this.host = info.getHost();
    }

    public String getName() {
        return name;
    }

    public InetAddress getHost() {
        return host;
    }
}
