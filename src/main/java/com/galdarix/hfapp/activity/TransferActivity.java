/*
 * Short-lived entry point for push-related intents, showing only an empty TextView while onCreate
 * picks a handler from the intent's action and then finishes. A push-click callback action just
 * closes the page. The badge action, and any intent HFPushAbility does not recognise as a push,
 * start notification-click handling with empty content. Recognised push intents are handed to
 * receivePushMsgUseIntent with this activity as context.
 */
package com.galdarix.hfapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.ability.push.HFPushAbility;

public class TransferActivity extends Activity{

    private static final String TAG = "TransferActivity";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        // The action checks come before checkIsPushIntent, so these two actions are handled by
        // action alone, whatever extras the intent carries.
        if("com.push.click.callback".equals(getIntent().getAction())){
            finish();
            return;
        }else if("notification.use.badge".equals(getIntent().getAction())){
            //点击角标
            HFPushAbility.getInstance().dealClickNotification(Application10.getAppContext(),"");
            finish();
            return;
        }
        else if(HFPushAbility.getInstance().checkIsPushIntent(getIntent())){
            HFPushAbility.getInstance().receivePushMsgUseIntent(this,getIntent());
            finish();
            return;
        }else{
            // Fallback for any other launch, including a plain start with no action, handled the
            // same way as a badge tap.
            HFPushAbility.getInstance().dealClickNotification(Application10.getAppContext(),"");
            finish();
            return;
        }
    }

    /**
     * Maps a channel code to its name: 1 to 6 and 8 give named vendors, and any other value, for
     * example 0 or 7, keeps the default "jpush".
     */
    private String getPushSDKName(byte whichPushSDK, String msgContent){
        // jpush 为默认通道
        String sdkName = "jpush";
        Log.i("TransferActivity","deal "+"1"+whichPushSDK);
        switch (whichPushSDK){
            // 厂商判断请严格按照以下设置，【sdkName字符串请勿随意改动】
            case 1:
                // 1->xiaomi sdk
                sdkName = "xiaomi";
                break;
            case 2:
                // 2->huawei sdk
                sdkName = "huawei";
                break;
            case 3:
                // 3->meizu sdk
                sdkName = "meizu";
                break;
            case 4:
                // 4->oppo sdk
                sdkName = "oppo";
                break;
            case 5:
                // 5->vivo sdk
                sdkName = "vivo";
                break;
            case 6:
                // 6->asus sdk
                sdkName = "asus";
                break;
            case 8:
                // 8->fcm sdk
                sdkName = "fcm";
                break;
        }
        return sdkName;
    }

    /**
     * Hands the content to dealClickNotification with this activity as context, then closes the
     * page.
     */
    private void clickPushDeal(String msgContent){
        HFPushAbility.getInstance().dealClickNotification(this,msgContent);
        finish();
    }
}
