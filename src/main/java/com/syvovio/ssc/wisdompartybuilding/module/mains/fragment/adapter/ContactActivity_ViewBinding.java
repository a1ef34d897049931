/*
 * Binds ContactActivity's no_data_layout view to noDataLayout and routes btn_back clicks to
 * onViewClicked, keeping that view so unbind can detach it. The one-argument constructor searches
 * from the window's decor view.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View view7f080081;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent, using the quoted text in its message.
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    view7f080081 = view;
    // DebouncingOnClickListener drops clicks that follow a delivered one too closely, so a double
    // tap finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataLayout = null;

    view7f080081.setOnClickListener(null);
    view7f080081 = null;
  }
}
