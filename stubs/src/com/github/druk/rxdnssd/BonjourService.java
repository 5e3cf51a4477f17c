/*
 * Stand-in for RxDNSSD's BonjourService, which no registry serves: only the members the app, the
 * RxDnssdBindable stand-in and the module stand-in call.
 */
package com.github.druk.rxdnssd;

import java.net.Inet4Address;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An immutable record of one found or announced service, built through its Builder, with TXT
 * records copied into a read-only map; it holds only an IPv4 address, unlike RxDNSSD's
 * BonjourService, which also carries an IPv6 address.
 */
public class BonjourService {
    public static final int LOST = 1 << 8;

    private final int flags;
    private final int ifIndex;
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final String hostname;
    private final int port;
    private final Map<String, String> dnsRecords;
    private final Inet4Address inet4Address;

    private BonjourService(Builder builder) {
        flags = builder.flags;
        ifIndex = builder.ifIndex;
        serviceName = builder.serviceName;
        regType = builder.regType;
        domain = builder.domain;
        hostname = builder.hostname;
        port = builder.port;
        dnsRecords = Collections.unmodifiableMap(new HashMap<>(builder.dnsRecords));
        inet4Address = builder.inet4Address;
    }

    public int getFlags() {
        return flags;
    }

    public int getIfIndex() {
        return ifIndex;
    }

    public boolean isLost() {
        return (flags & LOST) == LOST;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    public String getDomain() {
        return domain;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getTxtRecords() {
        return dnsRecords;
    }

    public Inet4Address getInet4Address() {
        return inet4Address;
    }

    @Override
    public String toString() {
        return "BonjourService{name='" + serviceName + "', regType='" + regType + "', domain='" + domain
                + "', lost=" + isLost() + ", hostname='" + hostname + "', port=" + port + ", txt=" + dnsRecords
                + ", inet4Address=" + inet4Address + "}";
    }

    public static class Builder {
        private int flags;
        private final int ifIndex;
        private final String serviceName;
        private final String regType;
        private final String domain;
        private String hostname;
        private int port;
        private Map<String, String> dnsRecords = new HashMap<>();
        private Inet4Address inet4Address;

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        public Builder(BonjourService service) {
            this(service.flags, service.ifIndex, service.serviceName, service.regType, service.domain);
            hostname = service.hostname;
            port = service.port;
            dnsRecords = service.dnsRecords;
            inet4Address = service.inet4Address;
        }

        public Builder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder dnsRecords(Map<String, String> dnsRecords) {
            this.dnsRecords = dnsRecords;
            return this;
        }

        public Builder inet4Address(Inet4Address inet4Address) {
            this.inet4Address = inet4Address;
            return this;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }
}
