/*
 * One process-wide bus carries tag and event pairs. Observers receive only events posted after
 * they subscribe whose tag matches and whose payload is an instance of the requested type.
 */
package cn.miteren.utils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** An event bus: each event is posted under a tag and observed by tag and type. */
public class RxBus {
    private static final RxBus defaultBus = new RxBus();
    /**
     * Serialized so that post may be called from several threads at once.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    public static RxBus getDefault() {
        return defaultBus;
    }

    public void post(String tag, Object event) {
        bus.onNext(new Object[]{tag, event});
    }

    public <T> Observable<T> observe(final String tag, final Class<T> type) {
        return bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] event) {
                // A null event never matches, since isInstance(null) is false.
                return tag.equals(event[0]) && type.isInstance(event[1]);
            }
        }).map(new Func1<Object[], T>() {
            @Override
            public T call(Object[] event) {
                return type.cast(event[1]);
            }
        });
    }
}
