/*
 * Stand-in for RxDNSSD's RxDnssdBindable, which no registry serves. In place of the network's
 * mDNS it keeps the services announced through register() in this process: browse finds them,
 * resolve and queryRecords answer from what each one announced, and ending a registration makes
 * it lost to every browser.
 */
package com.github.druk.rxdnssd;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

public class RxDnssdBindable implements RxDnssd {
    private static final List<BonjourService> ANNOUNCED = new CopyOnWriteArrayList<>();
    private static final PublishSubject<BonjourService> CHANGES = PublishSubject.create();

    public RxDnssdBindable(Context context) {
    }

    @Override
    public Observable<BonjourService> browse(final String regType, final String domain) {
        return CHANGES.startWith(Observable.defer(() -> Observable.from(ANNOUNCED)))
                .filter(service -> same(service.getRegType(), regType) && same(service.getDomain(), domain))
                .map(service -> new BonjourService.Builder(service.getFlags(), service.getIfIndex(),
                        service.getServiceName(), service.getRegType(), service.getDomain()).build());
    }

    @Override
    public Observable.Transformer<BonjourService, BonjourService> resolve() {
        return answer((service, announced) -> new BonjourService.Builder(service).hostname(announced.getHostname())
                .port(announced.getPort()).dnsRecords(announced.getTxtRecords()).build());
    }

    @Override
    public Observable.Transformer<BonjourService, BonjourService> queryRecords() {
        return answer((service, announced) -> new BonjourService.Builder(service)
                .inet4Address(announced.getInet4Address()).build());
    }

    /**
     * Completes each service from what its announcer gave; lost services pass as they are, and one
     * no longer announced is dropped.
     */
    private static Observable.Transformer<BonjourService, BonjourService> answer(
            Func2<BonjourService, BonjourService, BonjourService> complete) {
        return services -> services.concatMap(service -> {
            if (service.isLost()) {
                return Observable.just(service);
            }
            BonjourService announced = find(service);
            return announced == null ? Observable.<BonjourService>empty()
                    : Observable.just(complete.call(service, announced));
        });
    }

    @Override
    public Observable<BonjourService> register(final BonjourService service) {
        return Observable.create(subscriber -> {
            ANNOUNCED.add(service);
            CHANGES.onNext(service);
            subscriber.add(Subscriptions.create(() -> {
                ANNOUNCED.remove(service);
                CHANGES.onNext(new BonjourService.Builder(service).flags(BonjourService.LOST).build());
            }));
            subscriber.onNext(service);
        });
    }

    private static BonjourService find(BonjourService service) {
        for (BonjourService announced : ANNOUNCED) {
            if (announced.getServiceName().equals(service.getServiceName())
                    && same(announced.getRegType(), service.getRegType())) {
                return announced;
            }
        }
        return null;
    }

    /** DNS names compare without case and without the closing dot. */
    private static boolean same(String a, String b) {
        return a.replaceAll("\\.$", "").equalsIgnoreCase(b.replaceAll("\\.$", ""));
    }
}
