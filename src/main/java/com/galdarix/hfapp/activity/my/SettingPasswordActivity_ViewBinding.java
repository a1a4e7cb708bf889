/*
 * Binds the password-setting screen's views to fields on its activity and routes three clicks to
 * that activity's single onViewClicked handler. The constructor finds each view by resource id
 * under a root view, casts it and assigns it to the matching field on the target. A view that
 * needs a click listener is also kept in a field here, so that unbind can later detach that
 * listener. Unbind clears both the target's fields and these listeners, and it may run only once
 * per binding.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.PwdEditText;

public class SettingPasswordActivity_ViewBinding implements Unbinder {
    private SettingPasswordActivity target;

    /**
     * Keeps the clickable views so unbind can remove their listeners; the same views are also
     * stored on the target.
     */
    private View view7f09019b;
    private View view7f09074a;
    private View view7f09074f;

    @UiThread
    public SettingPasswordActivity_ViewBinding(SettingPasswordActivity target) {
        // Without an explicit root, lookups start from the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message that a missing required view
        // raises.
        view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
        target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
        view7f09019b = view;
        // All three listeners call the same target method with the clicked view, so the activity
        // must tell the clicks apart by view id. The debouncing base class drops a second click
        // that arrives before the first one's frame has finished.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
        target.settingPasswordTv1 = Utils.findRequiredViewAsType(source, R.id.setting_password_tv1, "field 'settingPasswordTv1'", TextView.class);
        target.settingPasswordTv2 = Utils.findRequiredViewAsType(source, R.id.setting_password_tv2, "field 'settingPasswordTv2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_password_tv3, "field 'settingPasswordTv3' and method 'onViewClicked'");
        target.settingPasswordTv3 = Utils.castView(view, R.id.setting_password_tv3, "field 'settingPasswordTv3'", TextView.class);
        view7f09074f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.settingPasswordEt = Utils.findRequiredViewAsType(source, R.id.setting_password_et, "field 'settingPasswordEt'", PwdEditText.class);
        target.settingPasswordHintTv = Utils.findRequiredViewAsType(source, R.id.setting_password_hint_tv, "field 'settingPasswordHintTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_password_confirm_tv, "field 'setting_password_confirm_tv' and method 'onViewClicked'");
        target.setting_password_confirm_tv = Utils.castView(view, R.id.setting_password_confirm_tv, "field 'setting_password_confirm_tv'", TextView.class);
        view7f09074a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingPasswordActivity target = this.target;
        // A null target marks an already unbound instance, so a second unbind fails at once
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonalityTitleBackLl = null;
        target.commonalityTitleTitleTv = null;
        target.settingPasswordTv1 = null;
        target.settingPasswordTv2 = null;
        target.settingPasswordTv3 = null;
        target.settingPasswordEt = null;
        target.settingPasswordHintTv = null;
        target.setting_password_confirm_tv = null;

        // Removing the listeners matters because each anonymous listener holds the activity, and a
        // view that outlives the screen would otherwise keep the activity alive.
        view7f09019b.setOnClickListener(null);
        view7f09019b = null;
        view7f09074f.setOnClickListener(null);
        view7f09074f = null;
        view7f09074a.setOnClickListener(null);
        view7f09074a = null;
    }
}
