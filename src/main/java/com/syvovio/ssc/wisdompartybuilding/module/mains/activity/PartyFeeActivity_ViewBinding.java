/*
 * Binds the two TextViews of PartyFeeActivity and routes clicks on seven views, the back button
 * and six menu layouts, to its onViewClicked. Lookups by id fail when a view is missing from
 * source. Each clickable view is stored in its own field so unbind can remove exactly the
 * listeners it set. unbind may run only once and throws IllegalStateException on a second call.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

public class PartyFeeActivity_ViewBinding implements Unbinder {
  private PartyFeeActivity target;

  /**
   * There is one field per clickable view, used only by unbind to clear that view's listener.
   */
  private View viewBack;

  private View viewPayApplyLayout;

  private View viewPayOnlineLayout;

  private View viewPayHistoryLayout;

  private View viewPayInsteadLayout;

  private View viewPayGatherLayout;

  private View viewPayDetailLayout;

  public PartyFeeActivity_ViewBinding(PartyFeeActivity target) {
    // The decor view holds the whole window content, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public PartyFeeActivity_ViewBinding(final PartyFeeActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.payTv = Utils.findRequiredViewAsType(source, R.id.payTv, "field 'payTv'", TextView.class);
    // Only the click handler needs this view, so it is not stored on target. The description
    // string names the method used in the failure message.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    // Every listener here forwards to the same onViewClicked, which tells the views apart by id.
    // Debouncing drops quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_apply_layout, "method 'onViewClicked'");
    viewPayApplyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_online_layout, "method 'onViewClicked'");
    viewPayOnlineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_history_layout, "method 'onViewClicked'");
    viewPayHistoryLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_instead_layout, "method 'onViewClicked'");
    viewPayInsteadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_gather_layout, "method 'onViewClicked'");
    viewPayGatherLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_detail_layout, "method 'onViewClicked'");
    viewPayDetailLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PartyFeeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails the check above.
    this.target = null;

    target.txtTitle = null;
    target.payTv = null;

    // Removing the listeners drops the anonymous listeners that hold the final target reference
    // from the constructor.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPayApplyLayout.setOnClickListener(null);
    viewPayApplyLayout = null;
    viewPayOnlineLayout.setOnClickListener(null);
    viewPayOnlineLayout = null;
    viewPayHistoryLayout.setOnClickListener(null);
    viewPayHistoryLayout = null;
    viewPayInsteadLayout.setOnClickListener(null);
    viewPayInsteadLayout = null;
    viewPayGatherLayout.setOnClickListener(null);
    viewPayGatherLayout = null;
    viewPayDetailLayout.setOnClickListener(null);
    viewPayDetailLayout = null;
  }
}
