/*
 * Lock screen that asks for a four-digit code and compares it with a code stored in
 * SharedPreferences. Each change in the PwdEditText reaches onTextChange. At four digits, a match
 * saves the whetherSkipUnlock flag and closes the screen, opening HomeActivity first when the
 * intent had first=true. A mismatch shows a dimming popup that clears the entry when it closes. A
 * timer raises the keyboard each time the screen resumes and is cancelled on pause, and the back
 * key is disabled.
 */
package com.galdarix.hfapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.MyModel;
import com.galdarix.hfapp.utils.PwdEditText;
import com.galdarix.hfapp.utils.SoftKeyboardUtils;
import com.galdarix.hfapp.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordUnlockActivity extends BaseMvpActivity<MyModel> implements PwdEditText.OnTextChangeListener {

    @BindView(R.id.password_unlock_et)
    PwdEditText passwordUnlockEt;
    @BindView(R.id.password_unlock_tv)
    TextView passwordUnlockTv;

    private boolean first;//用于表示是否首次启动软件需要使用密码解锁

    /**
     * Read once in initView, not on each comparison.
     */
    private String passwordUnlock;

    /**
     * There is at most one pending keyboard timer: onResume cancels any earlier one before
     * scheduling, and onPause cancels it and clears this field.
     */
    private Timer timer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_password_unlock;
    }

    @Override
    public void initView() {
        first = getIntent().getBooleanExtra("first", false);

        passwordUnlock = SharedPrefrenceUtils.getString(this," passwordUnlock ");


        // 4 must match the length checked in onTextChange; change both together.
        passwordUnlockEt.setTextLength(4);//设置密码的长度
        passwordUnlockEt.setSpace(40);//设置每个密码的间隔
        passwordUnlockEt.setcheckedColorColor(ContextCompat.getColor(this, R.color.white));//设置选中背景颜色
        passwordUnlockEt.setdefaultColorColor(ContextCompat.getColor(this, R.color.white));//设置未选中背景颜色
        passwordUnlockEt.setBackColor(ContextCompat.getColor(this, R.color.blue));//设置背景颜色
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs once, 300 ms after resume, on the Timer's own background thread rather than the
        // main thread, and calls both showSoftInput and toggleSoftInput with SHOW_FORCED.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordUnlockEt, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }, 300);
    }

    @Override
    protected void onPause() {
        // Cancelled before super.onPause so that a pending task cannot raise the keyboard after
        // the screen has paused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    public void initData() {
        passwordUnlockEt.setOnTextChangeListener(this);
    }

    /**
     * Left empty and does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onTextChange(String pwd) {
        // Acts only at exactly four characters and ignores shorter input, so the check runs once
        // per complete entry.
        if (pwd.length() == 4) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
            if (pwd.equals(passwordUnlock)){
                SharedPrefrenceUtils.saveBoolean(this," whetherSkipUnlock ",true);
                ToastUtil.show(this,"密码解锁成功",0);
                // With first=true the home screen is started and given the incoming "pushjump"
                // string, which is null if absent. Otherwise the screen simply closes and shows
                // whatever was under it.
                if (first){
                    startActivity(new Intent(this, HomeActivity.class).putExtra("pushjump", getIntent().getStringExtra("pushjump")));
                    finish();
                }else {
                    finish();
                }
            }else {
                // Wrong code: the digits stay in the field until the popup clears them.
                initPopupWindow();

            }
        }
    }

    private void initPopupWindow(){
        // The popup is built only if the keyboard is reported hidden; otherwise nothing is shown
        // for this attempt and the digits remain.
        if (!SoftKeyboardUtils.isSoftShowing(this)) {
            bgAlpha(0.5f);
            PopupWindow popupWindow = new PopupWindow(this);
            View view = View.inflate(this, R.layout.popup_password_unlock, null);
            TextView popupTv1 = view.findViewById(R.id.popup_password_unlock_tv1);
            TextView popupTv2 = view.findViewById(R.id.popup_password_unlock_tv2);
            popupTv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bgAlpha(1f);
                    passwordUnlockEt.clearText();
                    popupWindow.dismiss();
                }
            });
            popupTv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bgAlpha(1f);
                    popupWindow.dismiss();
                }
            });
            // Every way of closing the popup ends here: either button, an outside tap or the back
            // key. So the entry is cleared and the background restored each time; the first button
            // also clears the entry itself beforehand.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgAlpha(1f);
                    passwordUnlockEt.clearText();
                }
            });

            popupWindow.setContentView(view);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Being outside-touchable and focusable lets a tap outside or the back key dismiss the
            // popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(null);
            // The popup fills the whole screen and is anchored under the code field.
            popupWindow.showAsDropDown(passwordUnlockEt, 0, 0);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The exact float comparison works because callers pass only 0.5f and 1f: 1 removes the
        // dim flag, and any other value adds it.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public void onResponse(int whichApi, Object... t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public MyModel getModel() {
        return new MyModel();
    }

    @OnClick(R.id.password_unlock_tv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }
}
