/*
 * On each broadcast it receives, reads the stored name of the login page that began the login and
 * posts a matching sticky event through EventBusManager. The verification-code page yields a
 * WeChatLoginToCodeEntity and the password page yields a WeChatLoginEntity, each carrying that
 * page name. Any other stored name posts nothing.
 */
package com.galdarix.hfapp.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.WeChatLoginEntity;
import com.galdarix.hfapp.bean.WeChatLoginToCodeEntity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.NormalConfig;

public class ReceiveBroadCastOfWechatLogin extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; the branch depends only on the page name saved in
        // shared preferences under NormalConfig.STARTWECHATPAGE.
        String loginPageName = SharedPrefrenceUtils.getString(Application10.getAppContext(), NormalConfig.STARTWECHATPAGE);
        // Matching ignores case, so a stored "verificationcodeloginactivity" still selects this
        // branch.
        if (loginPageName.equalsIgnoreCase("VerificationCodeLoginActivity")){
            //从验证码登录
            WeChatLoginToCodeEntity toCodeEntity = new WeChatLoginToCodeEntity();
            toCodeEntity.setActivityName(loginPageName);
            EventBusManager.postSticky(toCodeEntity);
        }else if (loginPageName.equalsIgnoreCase("PasswordLoginActivity")){
            //从密码登录
            WeChatLoginEntity loginEntity = new WeChatLoginEntity();
            loginEntity.setActivityName(loginPageName);
            EventBusManager.postSticky(loginEntity);

        }


    }
}
