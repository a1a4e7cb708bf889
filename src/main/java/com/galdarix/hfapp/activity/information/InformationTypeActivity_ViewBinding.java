/*
 * Attaches the views of an InformationTypeActivity window to its fields and routes clicks on the
 * title back row to its onViewClicked, and unbind undoes both. Each required view is found by id
 * and cast to its field's type, so a missing or wrongly typed view fails while the binding is
 * being built. The back-row view is kept separately so unbind can remove its listener.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InformationTypeActivity_ViewBinding implements Unbinder {
  private InformationTypeActivity target;

  private View commonalityTitleBackLlView;

  public InformationTypeActivity_ViewBinding(InformationTypeActivity target) {
    // The decor view is only a usable root after setContentView, so this form should be built
    // after the layout is inflated.
    this(target, target.getWindow().getDecorView());
  }

  public InformationTypeActivity_ViewBinding(final InformationTypeActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, as the description string notes.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // The debouncing listener drops a second rapid tap, so finish is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.msgTypeListRecycler = Utils.findRequiredViewAsType(source, R.id.msgtype_recyclerlist, "field 'msgTypeListRecycler'", RecyclerView.class);
    target.homeMsgTypeSmart = Utils.findRequiredViewAsType(source, R.id.home_msgtype_smart, "field 'homeMsgTypeSmart'", SmartRefreshLayout.class);
    target.homeMsgTypeNodataLl = Utils.findRequiredViewAsType(source, R.id.home_msgtype_nodata_ll, "field 'homeMsgTypeNodataLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InformationTypeActivity target = this.target;
    // Calling unbind a second time throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.msgTypeListRecycler = null;
    target.homeMsgTypeSmart = null;
    target.homeMsgTypeNodataLl = null;

    // The listener is removed so the view no longer holds a reference to the unbound activity.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
  }
}
