/*
 * Stand-in for RxDNSSD, which no registry serves: only the members the app and the module
 * stand-in call. See RxDnssdBindable.
 */
package com.github.druk.rxdnssd;

import rx.Observable;

public interface RxDnssd {
    /** Services of the type in the domain: the ones already announced, then each change. */
    Observable<BonjourService> browse(String regType, String domain);

    /** Adds host name, port and TXT records to each found service. */
    Observable.Transformer<BonjourService, BonjourService> resolve();

    /** Adds the IPv4 address to each resolved service. */
    Observable.Transformer<BonjourService, BonjourService> queryRecords();

    /** Announces the service until the returned observable is unsubscribed. */
    Observable<BonjourService> register(BonjourService service);
}
