/*
 * Holds what parseRpcResponse extracts from one package-info reply: kept app models, per-app
 * discarded versions, app ids to remove, and the result code and message.
 */
package com.alipay.k.wrapper.fetch;

import com.alipay.k.persistent.model.KAppModel;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public final class AppQueryResult
{
  public List<KAppModel> appModels;
  public Map<String, List<String>> discardMap;
  public List<String> removeAppIds;
  public int resultCode;
  public String resultMsg;
}
