/*
 * Connects FingerprintUnlockActivity to its layout. The image view and the text view are looked up
 * in the given root and stored in the activity's fields. A click on either one calls the
 * activity's onViewClicked with the tapped view. The views are also kept here so unbind can detach
 * their listeners, and unbind may run only once per binding.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

/**
 * Binds the fingerprint icon and text; both route to onViewClicked.
 */
public class FingerprintUnlockActivity_ViewBinding implements Unbinder {
  private FingerprintUnlockActivity target;

  private View fingerprintUnlockIvView;

  private View fingerprintUnlockTvView;

  public FingerprintUnlockActivity_ViewBinding(FingerprintUnlockActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintUnlockActivity_ViewBinding(final FingerprintUnlockActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fingerprint_unlock_iv, "field 'fingerprintUnlockIv' and method 'onViewClicked'");
    target.fingerprintUnlockIv = Utils.castView(view, R.id.fingerprint_unlock_iv, "field 'fingerprintUnlockIv'", ImageView.class);
    fingerprintUnlockIvView = view;
    // A debouncing listener, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fingerprint_unlock_tv, "field 'fingerprintUnlockTv' and method 'onViewClicked'");
    target.fingerprintUnlockTv = Utils.castView(view, R.id.fingerprint_unlock_tv, "field 'fingerprintUnlockTv'", TextView.class);
    // Kept only so unbind can remove this view's click listener.
    fingerprintUnlockTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FingerprintUnlockActivity target = this.target;
    // A second unbind throws here instead of failing on the view fields nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerprintUnlockIv = null;
    target.fingerprintUnlockTv = null;

    fingerprintUnlockIvView.setOnClickListener(null);
    fingerprintUnlockIvView = null;
    fingerprintUnlockTvView.setOnClickListener(null);
    fingerprintUnlockTvView = null;
  }
}
