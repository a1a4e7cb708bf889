/*
 * Shows a form for a development server's IPv4 address (four octet fields), a port and a dev code,
 * and starts a preview from it. Every field and the radio choice are saved to the private
 * preferences file nebula.preview, keyed by the view's numeric id as text, and restored in
 * onCreate. The radio group decides whether the form is usable and, through
 * PreviewLoader.applyPresets, whether downloaded previews stay registered. The button or the
 * keyboard's Go action runs setupAndPreview, which validates the fields and then calls
 * PreviewLoader.startPreview.
 */
package com.alipay.k.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.KLogger;
import com.alipay.k.preview.PreviewLoader;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
public class KMinpPreviewActivity extends Activity {
    EditText ip1;
    EditText ip2;
    EditText ip3;
    EditText ip4;
    EditText port;
    EditText code;
    RadioGroup radioGroup;
    Button button;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(O.layout.kminp_preview);
        preferences = getSharedPreferences("nebula.preview", MODE_PRIVATE);
        button = (Button) findViewById(O.id.preview);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupAndPreview();
            }
        });
        code = (EditText) findViewById(O.id.code);

        ip1 = (EditText) findViewById(O.id.ip1);
        ip2 = (EditText) findViewById(O.id.ip2);
        ip3 = (EditText) findViewById(O.id.ip3);
        ip4 = (EditText) findViewById(O.id.ip4);
        port = (EditText) findViewById(O.id.port);

        radioGroup = (RadioGroup) findViewById(O.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is saved first so it survives a restart. Only r1 enables the form and
                // re-registers previews; any other id disables both.
                preferences.edit().putInt(String.valueOf(group.getId()), checkedId).apply();
                boolean enabled = checkedId == O.id.r1;
                ip1.setEnabled(enabled);
                ip2.setEnabled(enabled);
                ip3.setEnabled(enabled);
                ip4.setEnabled(enabled);
                port.setEnabled(enabled);
                code.setEnabled(enabled);
                button.setEnabled(enabled);
                PreviewLoader.applyPresets(enabled);
            }
        });
        // The listener is set before this call, so restoring a choice through check can run it at
        // startup. When nothing is saved, r1 is the default.
        radioGroup.check(preferences.getInt(String.valueOf(radioGroup.getId()),O.id.r1));

        // The watchers are attached before the saved text is restored, so each setText below
        // writes the same value straight back to preferences.
        ip1.addTextChangedListener(new IdTextWatcher(ip1.getId()));
        ip2.addTextChangedListener(new IdTextWatcher(ip2.getId()));
        ip3.addTextChangedListener(new IdTextWatcher(ip3.getId()));
        ip4.addTextChangedListener(new IdTextWatcher(ip4.getId()));
        port.addTextChangedListener(new IdTextWatcher(port.getId()));

        ip1.setText(preferences.getString(String.valueOf(ip1.getId()),""));
        ip2.setText(preferences.getString(String.valueOf(ip2.getId()),""));
        ip3.setText(preferences.getString(String.valueOf(ip3.getId()),""));
        ip4.setText(preferences.getString(String.valueOf(ip4.getId()),""));
        // The port falls back to 9002 when nothing is saved, while the IP fields start empty.
        port.setText(preferences.getString(String.valueOf(port.getId()),"9002"));


        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    setupAndPreview();
                }
                // Returning false leaves the action unconsumed, even after Go has started a
                // preview.
                return false;
            }
        });
        code.addTextChangedListener(new IdTextWatcher(code.getId()));
        code.setText(preferences.getString(String.valueOf(code.getId()),""));
    }

    private void setupAndPreview() {
        KLogger.e("setupAndPreview");
        // The four fields are joined with dots, so 1, 2, 3 and 4 give 1.2.3.4. Any empty field
        // leaves a string that cannot match the pattern.
        String ip = ip1.getText() + "." + ip2.getText() + "." + ip3.getText() + "." + ip4.getText();
        if (!isValidIp(ip)) {
            Toast.makeText(this, "ip illegal", Toast.LENGTH_SHORT).show();
            return;
        }
        // The port is only checked for being non-empty and is passed on as text with no numeric
        // check.
        if(TextUtils.isEmpty(port.getText().toString())){
            Toast.makeText(this, "port illegal", Toast.LENGTH_SHORT).show();
            return;
        }
        String devCode = code.getText().toString();
        if(TextUtils.isEmpty(devCode)){
            Toast.makeText(this, "empty dev code", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dev code is passed on as the appId that the preview server is asked for.
        PreviewLoader.startPreview(this,ip,port.getText().toString(),devCode);
    }


    /*** 使用正则表达式验证ip的合法性*/
    private boolean isValidIp(String ipAddress) {
        String ipRegex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pattern = Pattern.compile(ipRegex);
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
    final class IdTextWatcher implements TextWatcher {
        int viewId;

        public IdTextWatcher(int viewId) {
            this.viewId = viewId;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This runs on every edit, so each keystroke issues an asynchronous apply of the whole
            // field text.
            preferences.edit().putString(String.valueOf(viewId), editable.toString()).apply();
        }
    }
}
