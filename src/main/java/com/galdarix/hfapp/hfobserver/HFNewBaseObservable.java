package com.galdarix.hfapp.hfobserver;

import android.database.Observable;

/**
 * Base of the app's observable stores: a list of observers (mObservers) with register / unregister.
 */
public class HFNewBaseObservable<T> extends Observable<T> {
}
