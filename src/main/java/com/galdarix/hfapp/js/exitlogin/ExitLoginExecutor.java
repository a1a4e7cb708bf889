/*
 * Ends the user's session whatever the action or parameters. It shows a "session expired" toast,
 * stores false under a preference key and clears the stored user info. It then sends the user to
 * the password login screen and always returns true.
 */
package com.galdarix.hfapp.js.exitlogin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.ToastUtil;

public class ExitLoginExecutor implements JSCommandExecutor {

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext bridgeContext) {
        ToastUtil.show(event.getActivity(), "会话已过期,请重新登录", 2);
        //清空数据并跳转到密码登录页面
        SharedPrefrenceUtils.saveBoolean(event.getActivity(), " whetherShowUnlock ", false);
        // User data is cleared before the jump, so the login screen opens with no stored user
        // info.
        UserDataStore.getInstance().clearUserInfo();
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(event.getActivity());
        return true;
    }

    @Override
    public void onRelease() {

    }
}
