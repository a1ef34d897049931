/*
 * A process-wide event bus. post pushes any object into one PublishSubject, and register returns
 * an Observable filtered to one class, so a subscriber sees only events posted after it
 * subscribes.
 */
package com.syvovio.ssc.wisdompartybuilding.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: a registration receives the bus's events of its type.
 */
public class RxBus {
    private static volatile RxBus instance;
    /**
     * toSerialized lets post be called from several threads at once.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> register(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
