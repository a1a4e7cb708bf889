/*
 * Callback contract: monitor receives each value that a subject pushes to it.
 */
package com.galdarix.hfapp.hfobserver;

/**
 * @Description: 观察者模式中的观察者
 */
public interface BaseObserver<T> {
    void monitor(T t);
}
