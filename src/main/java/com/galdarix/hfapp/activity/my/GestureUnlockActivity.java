/*
 * Lock screen that checks a drawn gesture against the pattern saved in shared preferences.
 * initView reads the saved pattern once and installs a listener. Its onComplete rejects inputs
 * under four characters, accepts an exact match, and otherwise opens a full-screen popup that
 * clears the drawing when it closes. A match stores a skip-unlock flag; when the intent extra
 * "first" is true, it also opens HomeActivity with "pushjump" before finishing.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

public class GestureUnlockActivity extends BaseMvpActivity<MyModel> {
    @BindView(R.id.gesture_unlock_view)
    GestureLockView gestureUnlockView;
    @BindView(R.id.gesture_unlock_tv)
    TextView gestureUnlockTv;

    private boolean first;

    @Override
    public void initView() {
        first = getIntent().getBooleanExtra("first", false);

        // The pattern is read once here and captured by the listener, so a pattern saved while
        // this screen is open is not seen. The key includes its leading and trailing spaces.
        String gestureUnlock = SharedPrefrenceUtils.getString(this, " gestureUnlock ");
        gestureUnlockView.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(String result) {
                // Inputs shorter than four characters are cleared at once without counting as a
                // mismatch; a three-character result, for example, never reaches the comparison.
                if (result.length() < 4) {
                    gestureUnlockView.clearView();
                    ToastUtil.show(GestureUnlockActivity.this, "至少连接四个点,请重新绘制", 2);
                } else {
                    // equals is called on the drawn result, so a null saved pattern is simply a
                    // mismatch, and every input of four or more characters then opens the popup.
                    if (result.equals(gestureUnlock)) {
                        // Stores true under " whetherSkipUnlock ", surrounding spaces included.
                        SharedPrefrenceUtils.saveBoolean(GestureUnlockActivity.this, " whetherSkipUnlock ", true);
                        ToastUtil.show(GestureUnlockActivity.this, "手势解锁成功", 0);
                        if (first) {
                            Intent intent = new Intent(GestureUnlockActivity.this, HomeActivity.class);
                            intent.putExtra("pushjump", getIntent().getStringExtra("pushjump"));
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        initPopupWindow();
                    }
                }
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }

    private void initPopupWindow() {
        bgAlpha(0.5f);
        // A new popup is built for each mismatch, unlike the reused popup field in the fingerprint
        // screen.
        PopupWindow popupWindow = new PopupWindow(this);

        View view = View.inflate(this, R.layout.popup_gesture_unlock, null);
        TextView tv1 = view.findViewById(R.id.popup_gesture_unlock_tv1);
        TextView tv2 = view.findViewById(R.id.popup_gesture_unlock_tv2);

        // Both buttons dismiss the popup, and the dismiss listener also restores alpha and clears
        // the view, so the calls here repeat that work.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(1f);
                gestureUnlockView.clearView();
                popupWindow.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(1f);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
                gestureUnlockView.clearView();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(gestureUnlockView, 0, 0);
    }

    /**
     * Exactly 1f clears FLAG_DIM_BEHIND; any other value, such as 0.5f, adds it.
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

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    /**
     * The switch case for the text view has an empty body, so a tap has no effect.
     */
    @OnClick(R.id.gesture_unlock_tv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gesture_unlock_tv:

                break;
        }
    }

    /**
     * Empty override, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
