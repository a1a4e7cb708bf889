/*
 * Subject contract: register or drop observers, then push one value of type T to each.
 */
package com.galdarix.hfapp.hfobserver;

/**
 * @Description: 观察者模式中被观察者
 */
public interface BaseObservable<T> {
    void addObserver(BaseObserver<T> t);
    void removeObserver(BaseObserver<T> t);
    void notifyObservers(T t);
}
