/*
 * Binds CubeTestActivity's annotated fields and click handler: the constructor looks up each view
 * by id under the given root, stores it in the activity's field, and routes clicks on the back row
 * and both buttons to onViewClick. The three clickable views are also kept here, so unbind can
 * detach their listeners and clear every field it set; a second unbind throws.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class CubeTestActivity_ViewBinding implements Unbinder {
  private CubeTestActivity target;

  private View backClickView;
  private View btLoadClickView;
  private View btValueTransmissionClickView;

  public CubeTestActivity_ViewBinding(CubeTestActivity target) {
    // When only the activity is given, the window's decor view is used as the root for all
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  public CubeTestActivity_ViewBinding(final CubeTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in that error message.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.commonality_title_back_ll, "field 'back'", LinearLayout.class);
    backClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so only the first tap
    // in a burst reaches onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", EditText.class);
    target.etVersion = Utils.findRequiredViewAsType(source, R.id.et_version, "field 'etVersion'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_load, "field 'btLoad' and method 'onViewClick'");
    target.btLoad = Utils.castView(view, R.id.bt_load, "field 'btLoad'", Button.class);
    btLoadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_value_transmission, "field 'btValueTransmission' and method 'onViewClick'");
    target.btValueTransmission = Utils.castView(view, R.id.bt_value_transmission, "field 'btValueTransmission'", Button.class);
    btValueTransmissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CubeTestActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.etId = null;
    target.etVersion = null;
    target.btLoad = null;
    target.btValueTransmission = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    btLoadClickView.setOnClickListener(null);
    btLoadClickView = null;
    btValueTransmissionClickView.setOnClickListener(null);
    btValueTransmissionClickView = null;
  }
}
