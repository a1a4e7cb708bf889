package com.galdarix.hfapp.ability.push;

/**
 * Through HFPushAbility it only receives successful bindings, with responseCode 0.
 */
public interface PushBindAliasCallback {
    /**
     * 绑定别名结果上报接口
     *
     * @param paramsStr    绑定结果数据
     * @param responseCode 结果码
     */
    public void bindAliasCallBack(String paramsStr, int responseCode);
}
