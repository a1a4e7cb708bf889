/*
 * Binds the activity_text_applet_badge layout to an EditText and a TextView and holds one
 * SendAppletTextBean variable. The static inflate and bind methods create or attach an instance
 * through ViewDataBinding and DataBindingUtil. A subclass supplies the abstract setter that pushes
 * the bean into the views. The overloads without a component argument pass the default binding
 * component.
 */
package com.galdarix.hfapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.SendAppletTextBean;

public abstract class ActivityTextAppletBadgeBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAppletJsonStr;

  @NonNull
  public final TextView tvSendAppletJsonStr;

  /**
   * Written by the subclass's setAppletName and returned by getAppletName. It is null until a bean
   * is set.
   */
  @Bindable
  protected SendAppletTextBean mAppletName;

  protected ActivityTextAppletBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAppletJsonStr, TextView tvSendAppletJsonStr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAppletJsonStr = etAppletJsonStr;
    this.tvSendAppletJsonStr = tvSendAppletJsonStr;
  }

  public abstract void setAppletName(@Nullable SendAppletTextBean appletName);

  @Nullable
  public SendAppletTextBean getAppletName() {
    return mAppletName;
  }

  @NonNull
  public static ActivityTextAppletBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so every inflate path ends in the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTextAppletBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into a new binding. When attachToRoot is true and root is non-null, the
    // inflated view is added to root.
    return ViewDataBinding.<ActivityTextAppletBadgeBinding>inflateInternal(inflater, R.layout.activity_text_applet_badge, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTextAppletBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTextAppletBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view has no parent and the caller must add getRoot() to
    // a hierarchy itself.
    return ViewDataBinding.<ActivityTextAppletBadgeBinding>inflateInternal(inflater, R.layout.activity_text_applet_badge, null, false, component);
  }

  public static ActivityTextAppletBadgeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTextAppletBadgeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on this layout id producing an ActivityTextAppletBadgeBinding. The view must
    // be the root of that layout.
    return (ActivityTextAppletBadgeBinding)bind(component, view, R.layout.activity_text_applet_badge);
  }
}
