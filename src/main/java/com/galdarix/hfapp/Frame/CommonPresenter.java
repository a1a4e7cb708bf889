package com.galdarix.hfapp.Frame;

/**
 * Hands a view's request to its model. Failures go to the HTTP-error callback (the base screen's
 * exceptionHandling) first, then to the view.
 */
public class CommonPresenter extends BasePresenter<ICommonView, ICommonModel> implements ICommonPresenter {
    private CallbackForHttpCodeError httpCodeError;

    public void setHttpCodeError(CallbackForHttpCodeError httpCodeError) {
        this.httpCodeError = httpCodeError;
    }

    @Override
    public void getData(int whichApi, Object... t) {
        final ICommonView view = getView();
        ICommonModel model = getModel();
        if (view == null || model == null) {
            return;
        }
        model.getData(new ICommonView() {
            @Override
            public void onResponse(int whichApi, Object... r) {
                view.onResponse(whichApi, r);
            }

            @Override
            public void onError(int whichApi, Throwable e) {
                if (httpCodeError != null) {
                    httpCodeError.onError(whichApi, e);
                }
                view.onError(whichApi, e);
            }
        }, whichApi, t);
    }
}
