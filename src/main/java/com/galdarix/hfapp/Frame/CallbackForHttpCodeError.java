/*
 * Abstract error hook; its onError does nothing until a subclass overrides it.
 */
package com.galdarix.hfapp.Frame;

/*
 * 网络请求错误回调类
 */
public abstract class CallbackForHttpCodeError {

  public void onError(int api, Throwable throwable) {
  }
}
