/*
 * Keeps the view and model only through weak references, so the presenter does not keep them
 * alive. attach replaces both, detach clears and drops them, and the getters return null after
 * detach or once either object has been collected.
 */
package com.galdarix.hfapp.Frame;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends ICommonView, M extends ICommonModel> {

    private WeakReference<V> view;
    private WeakReference<M> model;

    public void attach(V view, M model){
        this.view =  new WeakReference<V>(view);
        this.model =  new WeakReference<M>(model);
    }

    public void detach(){
        if (view!=null){
            view.clear();
            view = null;
        }
        if (model!=null){
            model.clear();
            model = null;
        }
    }

    public V getView(){
        return (view!=null) ? view.get():null;
    }

    public M getModel(){
        return (model!=null) ? model.get():null;
    }
}
