/*
 * Connects MineFragment to its inflated layout. The constructor looks up each required view in
 * source, assigns the fragment's bound fields, and sets a listener on each clickable view that
 * forwards the click to MineFragment.onClick. The clickable views are also kept in this class so
 * unbind can remove their listeners. unbind clears both the fragment's fields and these
 * references, and it may run only once per instance.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private MineFragment target;

  /**
   * Views kept only so unbind can detach their click listeners; mine_arr and the ll_id rows have
   * no fragment field and are reachable only through these.
   */
  private View ivHeadView;

  private View tvNameView;

  private View tvMemberPointView;

  private View tvMemberTypeView;

  private View tvDutyView;

  private View mineArrView;

  private View llIdView;

  private View llId1View;

  private View llId2View;

  private View llId3View;

  private View llId4View;

  private View llId5View;

  /**
   * Views are looked up by id under source. Utils.findRequiredView throws when a required id is
   * missing, and the description string names the field or method in that error. Views bound to
   * fields are cast to the field's type, so a layout type mismatch fails here rather than later.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    ivHeadView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick; MineFragment.onClick
    // adds its own one-second throttle on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_point, "field 'tvMemberPoint' and method 'onClick'");
    target.tvMemberPoint = Utils.castView(view, R.id.tv_member_point, "field 'tvMemberPoint'", TextView.class);
    tvMemberPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_type, "field 'tvMemberType' and method 'onClick'");
    target.tvMemberType = Utils.castView(view, R.id.tv_member_type, "field 'tvMemberType'", TextView.class);
    tvMemberTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_duty, "field 'tvDuty' and method 'onClick'");
    target.tvDuty = Utils.castView(view, R.id.tv_duty, "field 'tvDuty'", TextView.class);
    tvDutyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are only displayed or toggled, so they get a typed lookup and no listener.
    target.msgRed = Utils.findRequiredViewAsType(source, R.id.msg_red, "field 'msgRed'", ImageView.class);
    target.contributeRed = Utils.findRequiredViewAsType(source, R.id.contribute_red, "field 'contributeRed'", ImageView.class);
    target.llPersonInfo = Utils.findRequiredViewAsType(source, R.id.ll_person_info, "field 'llPersonInfo'", LinearLayout.class);
    // mine_arr and the ll_id views are bound for clicks only, since MineFragment has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.mine_arr, "method 'onClick'");
    mineArrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id, "method 'onClick'");
    llIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id1, "method 'onClick'");
    llId1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id2, "method 'onClick'");
    llId2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id3, "method 'onClick'");
    llId3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id4, "method 'onClick'");
    llId4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id5, "method 'onClick'");
    llId5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call because target is already null. Nulling the
   * fragment's fields leaves it holding no views, and removing the listeners stops the views from
   * referencing target.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvMemberPoint = null;
    target.tvMemberType = null;
    target.tvDuty = null;
    target.msgRed = null;
    target.contributeRed = null;
    target.llPersonInfo = null;

    // Each listener is removed before its field is nulled, because that field is the only
    // reference kept to the view.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvMemberPointView.setOnClickListener(null);
    tvMemberPointView = null;
    tvMemberTypeView.setOnClickListener(null);
    tvMemberTypeView = null;
    tvDutyView.setOnClickListener(null);
    tvDutyView = null;
    mineArrView.setOnClickListener(null);
    mineArrView = null;
    llIdView.setOnClickListener(null);
    llIdView = null;
    llId1View.setOnClickListener(null);
    llId1View = null;
    llId2View.setOnClickListener(null);
    llId2View = null;
    llId3View.setOnClickListener(null);
    llId3View = null;
    llId4View.setOnClickListener(null);
    llId4View = null;
    llId5View.setOnClickListener(null);
    llId5View = null;
  }
}
