/*
 * ButterKnife binding for My_CommonProblemActivity: it assigns the activity's text view, image and
 * WebView from the layout and sends clicks on the image to onViewClicked. The image view is also
 * kept here so unbind() can detach its listener.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;

public class My_CommonProblemActivity_ViewBinding implements Unbinder {
  private My_CommonProblemActivity target;

  private View iconClickView;

  public My_CommonProblemActivity_ViewBinding(My_CommonProblemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public My_CommonProblemActivity_ViewBinding(final My_CommonProblemActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from the layout, so binding fails right
    // away instead of leaving a null field.
    target.myCommonProblemTv = Utils.findRequiredViewAsType(source, R.id.my_common_problem_tv, "field 'myCommonProblemTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_common_problem_iv, "field 'myCommonProblemIv' and method 'onViewClicked'");
    target.myCommonProblemIv = Utils.castView(view, R.id.my_common_problem_iv, "field 'myCommonProblemIv'", ImageView.class);
    iconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up as the UC export WebView class, so the layout must declare that type or the cast
    // check fails at bind time.
    target.myCommonProblemWebview = Utils.findRequiredViewAsType(source, R.id.my_common_problem_webview, "field 'myCommonProblemWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    My_CommonProblemActivity target = this.target;
    // Calling unbind() twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myCommonProblemTv = null;
    target.myCommonProblemIv = null;
    target.myCommonProblemWebview = null;

    iconClickView.setOnClickListener(null);
    iconClickView = null;
  }
}
