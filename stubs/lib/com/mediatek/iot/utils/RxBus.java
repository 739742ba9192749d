/*
 * Stand-in for the MediaTek IoT SDK's RxBus (a device SDK no registry serves), written from the demo's calls: the bus
 * between the app and the device. There is no MediaTek device on this host: what is posted (the app's commands, the
 * device's data) goes only to the bus's own subscribers, so whoever plays the device subscribes to the commands and
 * posts the replies.
 */
package com.mediatek.iot.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static RxBus instance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The events of the given type posted from now on. */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
