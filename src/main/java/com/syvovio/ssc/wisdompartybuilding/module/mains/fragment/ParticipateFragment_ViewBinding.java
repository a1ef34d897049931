/*
 * Binds ParticipateFragment's header image to imgSt. It attaches a debouncing click listener to
 * each of the 14 entries, ll_id and ll_id1 through ll_id13, and every listener calls
 * target.onViewClicked with the clicked view, so that method must tell the entries apart by view
 * id. Each entry view is kept in a field so unbind can detach its listener. unbind also clears
 * target and imgSt and may run only once.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * Binding for ParticipateFragment, written by hand in the form of the checked-in ones: the header
 * picture, and the 14 entries routing their clicks to onViewClicked.
 */
public class ParticipateFragment_ViewBinding implements Unbinder {
  private ParticipateFragment target;

  /**
   * One field per entry, from llIdView to llId13View, holding the view whose listener unbind must
   * later set to null.
   */
  private View llIdView;

  private View llId1View;

  private View llId2View;

  private View llId3View;

  private View llId4View;

  private View llId5View;

  private View llId6View;

  private View llId7View;

  private View llId8View;

  private View llId9View;

  private View llId10View;

  private View llId11View;

  private View llId12View;

  private View llId13View;

  /**
   * source must be the fragment's inflated layout. Every id below must be present in it, or
   * binding throws before any later entry is wired.
   */
  public ParticipateFragment_ViewBinding(final ParticipateFragment target, View source) {
    this.target = target;

    // One scratch reference is reused for each entry in turn. It is stored in that entry's own
    // field before being reassigned.
    View view;
    // Throws if R.id.img_st is missing or not an ImageView. The quoted text names the field in
    // that error.
    target.imgSt = Utils.findRequiredViewAsType(source, R.id.img_st, "field 'imgSt'", ImageView.class);
    // findRequiredView throws when the id is missing. The quoted text names onViewClicked as the
    // method needing it.
    view = Utils.findRequiredView(source, R.id.ll_id, "method 'onViewClicked'");
    llIdView = view;
    // Butter Knife's debouncing listener ignores further clicks on any of these views until the
    // main thread runs its posted reset, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All 14 listeners forward the same way, so adding an entry means adding both its view id
        // and a branch in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id1, "method 'onViewClicked'");
    llId1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id2, "method 'onViewClicked'");
    llId2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id3, "method 'onViewClicked'");
    llId3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id4, "method 'onViewClicked'");
    llId4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same wiring for ll_id5. The order of entries matters only for which missing id is reported
    // first.
    view = Utils.findRequiredView(source, R.id.ll_id5, "method 'onViewClicked'");
    llId5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id6, "method 'onViewClicked'");
    llId6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id7, "method 'onViewClicked'");
    llId7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id8, "method 'onViewClicked'");
    llId8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id9, "method 'onViewClicked'");
    llId9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id10, "method 'onViewClicked'");
    llId10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id11, "method 'onViewClicked'");
    llId11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id12, "method 'onViewClicked'");
    llId12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last entry. Its view must also be cleared at the end of unbind, like the others.
    view = Utils.findRequiredView(source, R.id.ll_id13, "method 'onViewClicked'");
    llId13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ParticipateFragment target = this.target;
    // Guards against a second unbind. target is cleared next, so a later call fails here instead
    // of touching freed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference to the header image, so the view is not held after unbinding.
    target.imgSt = null;

    // Each listener is removed before its field is cleared. Otherwise the view would keep a
    // listener that still points at the fragment.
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
    llId6View.setOnClickListener(null);
    llId6View = null;
    llId7View.setOnClickListener(null);
    llId7View = null;
    llId8View.setOnClickListener(null);
    llId8View = null;
    llId9View.setOnClickListener(null);
    llId9View = null;
    llId10View.setOnClickListener(null);
    llId10View = null;
    llId11View.setOnClickListener(null);
    llId11View = null;
    llId12View.setOnClickListener(null);
    llId12View = null;
    // Finishes the teardown. All 14 entry fields are now null, matching the state before binding.
    llId13View.setOnClickListener(null);
    llId13View = null;
  }
}
