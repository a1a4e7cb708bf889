package com.galdarix.hfapp.manager.hfamap;

import java.util.Map;

/**
 * 回调接口，作为地图参数设置引入回调
 *
 */
public interface OnHFMapMsgListener {
	/*
	 * 显示回到当前定位点按钮
	 */
	public void showResetLocationBtn(boolean showFlag);
	/*
	 * HFAMap 操作成功，回调msgValue
	 */
	public void onHFAMapSuccess(Map<String, Object> msgValue);
	/*
	 * HFAMap 操作出错，回调msgValue
	 */
	public void onHFAMapError(int errorCode, String msgValue);
	/*
	 * HFAMap 点击POI事件，回调msgValue
	 */
	public void onHFAMapClickMsg(Map<String, Object> msgValue);
}
