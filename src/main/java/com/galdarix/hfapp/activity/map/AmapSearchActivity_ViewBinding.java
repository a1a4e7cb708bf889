/*
 * Connects an AmapSearchActivity to its layout. The one-argument constructor searches the window's
 * decor view; the two-argument constructor looks up the back row, title text, search field, list
 * and refresh layout by id and stores them in the activity's fields. Only the back row gets a
 * click listener, and it forwards taps to onViewClicked. unbind clears those fields and the
 * listener, and a second call throws.
 */
package com.galdarix.hfapp.activity.map;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AmapSearchActivity_ViewBinding implements Unbinder {
  private AmapSearchActivity target;

  /**
   * Holds the back row so that unbind can remove the listener attached to it.
   */
  private View view7f09019b;

  public AmapSearchActivity_ViewBinding(AmapSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AmapSearchActivity_ViewBinding(final AmapSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout without this view fails
    // when binding rather than with a null field later.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    view7f09019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.mapEt = Utils.findRequiredViewAsType(source, R.id.map_et, "field 'mapEt'", EditText.class);
    target.mapRv = Utils.findRequiredViewAsType(source, R.id.map_rv, "field 'mapRv'", RecyclerView.class);
    target.mapSmart = Utils.findRequiredViewAsType(source, R.id.map_smart, "field 'mapSmart'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AmapSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.mapEt = null;
    target.mapRv = null;
    target.mapSmart = null;

    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
  }
}
