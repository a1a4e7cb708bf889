/*
 * Lock screen that lets the user get past with a fingerprint or log out. Tapping the image runs
 * the biometric prompt, using hardware and enrollment flags cached in initData. On success the
 * stored token is sent as request 8, and onResponse routes the reply by its code. Tapping the text
 * opens a full-screen confirm popup whose confirm button sends request 7, and that reply leads to
 * initLogOut. The intent extra "first" decides whether a successful unlock opens HomeActivity or
 * just finishes.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velderel.biometriclib.BiometricPromptManager;
import com.google.gson.internal.LinkedTreeMap;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.login.SetNewPasswordActivity;
import com.galdarix.hfapp.bean.login.LoginSucceedBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.GsonUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.login.LoginUtil;

public class FingerprintUnlockActivity extends BaseMvpActivity<MyModel> {
    @BindView(R.id.fingerprint_unlock_iv)
    ImageView fingerprintUnlockIv;
    @BindView(R.id.fingerprint_unlock_tv)
    TextView fingerprintUnlockTv;

    private BiometricPromptManager promptManager;
    /**
     * Both flags are read once in initData, and initFingerprintUnlock checks these cached values
     * rather than asking promptManager again.
     */
    private boolean hardwareDetected, enrolledFingerprints;
    private PopupWindow popupWindow;
    /**
     * True when the intent carried "first"; a successful unlock then starts HomeActivity with the
     * "pushjump" extra passed through, instead of only closing.
     */
    private boolean first;
    private GsonUtil gsonUtil;

    @Override
    public void initView() {
        first = getIntent().getBooleanExtra("first", false);
        gsonUtil = new GsonUtil();
    }

    @Override
    public void initData() {
        promptManager = BiometricPromptManager.from(this);
        hardwareDetected = promptManager.isHardwareDetected();
        enrolledFingerprints = promptManager.hasEnrolledFingerprints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fingerprint_unlock;
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick({R.id.fingerprint_unlock_iv, R.id.fingerprint_unlock_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_unlock_iv:
                initFingerprintUnlock();
                break;
            case R.id.fingerprint_unlock_tv:
                initPopupWindow();
                break;
        }
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        switch (whichApi) {
            // Reply to the logout request sent from the popup's confirm button.
            case 7:
                hideLoadingDialog();
                initLogOut(whichApi);
                break;
            case 8:
                hideLoadingDialog();
                LoginSucceedBean bean = (LoginSucceedBean) t[0];
                Object data = bean.getData();
                // Success needs code 0 and a map-shaped body. A code 0 reply with a null or
                // non-map body falls through the later checks and ends in the generic error
                // branch.
                if (data != null && bean.getCode() == 0 && data instanceof LinkedTreeMap) {
                    // The flag is stored under the key " whetherCut" exactly as written, leading
                    // space included, so any reader must use the same key character for character.
                    SharedPrefrenceUtils.saveBoolean(this, " whetherCut", true);

                    LoginUtil.loginSuccessDeal(data);

                    ToastUtil.show(this, "指纹解锁成功", 0);
                    if (first) {
                        startActivity(new Intent(this, HomeActivity.class).putExtra("pushjump", getIntent().getStringExtra("pushjump")));
                        finish();
                    } else {
                        finish();
                    }
                } else if (bean.getCode() == 401) {
                    initLogOut(whichApi);
                } else if (bean.getCode() == -1) {
                    ToastUtil.show(this, bean.getMsg(), 2);

                } else if (bean.getCode() == 100) {
                    if (data instanceof String) {
                        Intent intent = new Intent(this, SetNewPasswordActivity.class);
                        intent.putExtra("key", (String) data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show(this, bean.getMsg(), 2);
                    Log.e("ErrorCodeInfo", "一键登录接口,code=" + bean.getCode() + ",msg=" + bean.getMsg());
                }
                break;
        }

    }

    @Override
    public void onError(int whichApi, Throwable e) {
        hideLoadingDialog();
    }

    //指纹解锁
    private void initFingerprintUnlock() {
        // The checks run in order: hardware, then enrolled fingerprints, then whether the prompt
        // is enabled. If the last check is false, the tap does nothing.
        if (!hardwareDetected) {
            ToastUtil.show(this, "该手机不支持指纹解锁", 2);
        } else {
            if (!enrolledFingerprints) {
                ToastUtil.show(this, "您尚未设置指纹密码，请在手机系统设置中添加指纹", 2);
            } else {
                if (promptManager.isBiometricPromptEnable()) {
                    promptManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                        @Override
                        public void onUsePassword() {

                        }

                        @Override
                        public void onSucceeded() {

                            try {

                                // The login is sent only when a non-empty token is stored. Any
                                // exception while reading it is logged and shown as a failure
                                // message.
                                String token = UserDataStore.getInstance().getUserInfo().getToken();
                                if (StringUtils.isNotEmpty(token)) {
                                    showLoadingDialog();
                                    // The reply arrives in onResponse under case 8, which also
                                    // hides this loading dialog.
                                    mPresenter.getData(8, true, token);
                                }
                            } catch (Exception e) {
                                Log.e("FingerprintUnlock", "token read failed", e);
                                ToastUtil.show(FingerprintUnlockActivity.this, "指纹解锁失败", 2);
                            }


                        }

                        @Override
                        public void onFailed() {
                            ToastUtil.show(FingerprintUnlockActivity.this, "指纹解锁失败", 2);
                        }

                        @Override
                        public void onError(int code, String reason) {
                            ToastUtil.show(FingerprintUnlockActivity.this, "指纹解锁失败", 2);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show(FingerprintUnlockActivity.this, "取消指纹解锁", 2);
                        }
                    });
                }
            }
        }
    }

    //退出登录
    private void initPopupWindow() {
        // Dims the window to half alpha while the popup is open. Cancel and the dismiss listener
        // both restore full alpha.
        bgAlpha(0.5f);
        // The popup object is created once and reused, but its content view is inflated again on
        // each call, so the listeners attach to fresh views.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        View view = View.inflate(this, R.layout.popup_logout, null);

        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView sureTv = view.findViewById(R.id.sure_tv);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgAlpha(1f);
                popupWindow.dismiss();
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the popup; the logout reply is handled in onResponse
                // case 7.
                showLoadingDialog();
                mPresenter.getData(7);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        // Sized to match the parent with no background drawable, and shown anchored to the text
        // view.
        popupWindow.showAsDropDown(fingerprintUnlockTv, 0, 0);
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND: exactly 1f clears the flag, and any other
     * value, such as 0.5f, adds it.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Empty override, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
