/*
 * Binds ModifyActivity's fields and click handlers to views in a given root view, and undoes that
 * binding in unbind. The constructor fills four text fields with views looked up by id. It gives
 * three other views a click listener that passes the clicked view to target.onViewClicked. It
 * keeps those three views so unbind can remove their listeners. A binding is single-use: unbind
 * clears the fields and listeners, and a second call throws.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  private ModifyActivity target;

  private View view7f080059;

  private View view7f08005a;

  private View view7f0802a0;

  public ModifyActivity_ViewBinding(ModifyActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyActivity_ViewBinding(final ModifyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // string names the field in that error.
    target.dqNum = Utils.findRequiredViewAsType(source, R.id.dq_num, "field 'dqNum'", TextView.class);
    target.oldSsid = Utils.findRequiredViewAsType(source, R.id.old_ssid, "field 'oldSsid'", EditText.class);
    target.newSsid = Utils.findRequiredViewAsType(source, R.id.new_ssid, "field 'newSsid'", EditText.class);
    target.okSsid = Utils.findRequiredViewAsType(source, R.id.ok_ssid, "field 'okSsid'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // Kept only so unbind can detach this listener later.
    view7f080059 = view;
    // The debouncing listener drops a rapid second tap on any of these views that comes before the
    // first tap is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    view7f08005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ssid_save, "method 'onViewClicked'");
    view7f0802a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyActivity target = this.target;
    // Clearing target first makes this method single-use; a repeated call fails here before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dqNum = null;
    target.oldSsid = null;
    target.newSsid = null;
    target.okSsid = null;

    // Removing the listeners stops the views from holding the anonymous classes that point back at
    // the activity.
    view7f080059.setOnClickListener(null);
    view7f080059 = null;
    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
    view7f0802a0.setOnClickListener(null);
    view7f0802a0 = null;
  }
}
