/*
 * Connects UserSetActivity's annotated fields and its back-click handler to the views in its
 * layout, and undoes that link on unbind. The one-argument constructor searches the window's decor
 * view and hands it to the two-argument constructor, which does the work. That constructor looks
 * up each field by id as its declared type and gives both back views a debouncing listener that
 * forwards to onViewClicked. unbind clears the fields and listeners and may run only once.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("all")
public class UserSetActivity_ViewBinding implements Unbinder {
  private UserSetActivity target;

  /**
   * The two clickable views are kept only so that unbind can detach their listeners.
   */
  private View view7f080059;

  private View view7f08005a;

  public UserSetActivity_ViewBinding(UserSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSetActivity_ViewBinding(final UserSetActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if the id is absent from source or has another type,
    // and the quoted text names the field or method in that error.
    target.mineIv = Utils.findRequiredViewAsType(source, R.id.mine_iv, "field 'mineIv'", CircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    target.bumenTv = Utils.findRequiredViewAsType(source, R.id.bumen_tv, "field 'bumenTv'", TextView.class);
    target.gangweiTv = Utils.findRequiredViewAsType(source, R.id.gangwei_tv, "field 'gangweiTv'", TextView.class);
    target.gonghaoTv = Utils.findRequiredViewAsType(source, R.id.gonghao_tv, "field 'gonghaoTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version_num, "field 'version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f080059 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so onViewClicked runs once per burst of taps.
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
  }

  @Override
  public void unbind() {
    UserSetActivity target = this.target;
    // A second unbind throws because target was nulled by the first, so each reference below is
    // released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineIv = null;
    target.nameTv = null;
    target.companyTv = null;
    target.bumenTv = null;
    target.gangweiTv = null;
    target.gonghaoTv = null;
    target.phoneTv = null;
    target.emailTv = null;
    target.version = null;

    view7f080059.setOnClickListener(null);
    view7f080059 = null;
    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
  }
}
