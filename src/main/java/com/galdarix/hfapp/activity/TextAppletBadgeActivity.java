/*
 * Test page for applet badge refresh that pre-fills an edit box with a sample JSON message. On
 * send, it strips blanks from the edited text, posts the result as a sticky
 * RefreshMPaasAppletFromMqttUseEventBusMessage through EventBusManager, and closes. It also uses
 * data binding: a SendAppletTextBean is bound at start and bound again with a new label five
 * seconds later.
 */
package com.galdarix.hfapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;
import com.galdarix.hfapp.bean.home.SendAppletTextBean;
import com.galdarix.hfapp.databinding.ActivityTextAppletBadgeBinding;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.EventBusManager;

public class TextAppletBadgeActivity extends AppCompatActivity {
    private LinearLayout pageBack;
    private EditText etAppletJsonStr;
    private TextView tvSendAppletJsonStr;
    /**
     * Sample payload shown at start; the send handler overwrites it with the last edited text.
     */
    private String strAppletJson = "{\n" +
            "\t\"content\": {\n" +
            "\t\t\"gmtModified\": 1697922175000,\n" +
            "\t\t\"gmtCreated\": 1637915269000,\n" +
            "\t\t\"appletUrl\": \"pages/addSchedule/addSchedule\",\n" +
            "\t\t\"edition\": \"1\",\n" +
            "\t\t\"badgeSize\": \"1\",\n" +
            "\t\t\"pushDateTime\": 1689753696481,\n" +
            "\t\t\"isSupportTotal\": true,\n" +
            "\t\t\"appletName\": \"处置损益试算\",\n" +
            "\t\t\"appletIcon\": \"https://appuat.example/icon/chuzhisunyishisuan.png\",\n" +
            "\t\t\"isShowBadge\": true,\n" +
            "\t\t\"appId\": \"YOUR_APP_ID\",\n" +
            "\t\t\"badgeShowType\": 10,\n" +
            "\t\t\"appletId\": 22,\n" +
            "\t\t\"status\": 1\n" +
            "\t},\n" +
            "\t\"type\": 1\n" +
            "}";

    private ActivityTextAppletBadgeBinding textAppletBadgeBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout; the plain findViewById calls below look up views in
        // that same inflated layout.
        textAppletBadgeBinding = DataBindingUtil.setContentView(this,R.layout.activity_text_applet_badge);
        etAppletJsonStr = findViewById(R.id.et_applet_json_str);
        pageBack = findViewById(R.id.commonality_title_back_ll);
        pageBack.setOnClickListener((View v)->{
            finish();
        });

        etAppletJsonStr.setText(strAppletJson);

        SendAppletTextBean sendAppletTextBean = new SendAppletTextBean();
        sendAppletTextBean.setUiName("测试绑定");
        textAppletBadgeBinding.setAppletName(sendAppletTextBean);

        textAppletBadgeBinding.tvSendAppletJsonStr.setOnClickListener((View v)->{
            // Reads the current edit box text rather than the initial sample, so the user's edits
            // are what get sent.
            strAppletJson = etAppletJsonStr.getText().toString();
            strAppletJson = StringUtils.replaceBlank(strAppletJson);
            // If nothing remains after removing blanks, nothing is posted and the page stays open.
            if(!TextUtils.isEmpty(strAppletJson)){
                receiveMqttRefreshMpaas(strAppletJson);
                finish();
            }
        });

        // After 5000 ms the bean's label is changed and the bean is set on the binding again, so
        // the layout picks up the new label.
        textAppletBadgeBinding.tvSendAppletJsonStr.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        sendAppletTextBean.setUiName("我改动了！！！！");
                        textAppletBadgeBinding.setAppletName(sendAppletTextBean);
                    }
                },5000);

    }

    /**
     * Wraps the raw JSON text unparsed as the message content; parsing is left to whatever
     * subscribes to this message type.
     */
    private void receiveMqttRefreshMpaas(String sendJson){
        RefreshMPaasAppletFromMqttUseEventBusMessage mqttRefreshMpaas = new RefreshMPaasAppletFromMqttUseEventBusMessage();
        mqttRefreshMpaas.setContent(sendJson);
        EventBusManager.postSticky(mqttRefreshMpaas);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
