/*
 * Connects NextAddressActivity's annotated fields and its onClick method to the views of its
 * layout. The one-argument constructor searches the window's decor view. Each required view is
 * looked up by id and cast, and the lookup fails if the view is absent. The two clickable views
 * get debouncing listeners that forward to target.onClick. unbind reverses this once by clearing
 * the fields and the listeners, and a second call throws IllegalStateException.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

public class NextAddressActivity_ViewBinding implements Unbinder {
  private NextAddressActivity target;

  /**
   * The clickable views are kept here so unbind can detach the listeners from the exact views they
   * were set on.
   */
  private View viewBtnBack;

  private View viewAddressBookImage;

  public NextAddressActivity_ViewBinding(NextAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NextAddressActivity_ViewBinding(final NextAddressActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // DebouncingOnClickListener drops quick repeated taps, so one tap reaches target.onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addressBookId = Utils.findRequiredViewAsType(source, R.id.address_book_id, "field 'addressBookId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_book_image, "field 'addressBookImage' and method 'onClick'");
    target.addressBookImage = Utils.castView(view, R.id.address_book_image, "field 'addressBookImage'", ImageView.class);
    viewAddressBookImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addressBookView = Utils.findRequiredViewAsType(source, R.id.address_book_view, "field 'addressBookView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NextAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else, so any later unbind call fails the check above
    // instead of clearing twice.
    this.target = null;

    target.btnBack = null;
    target.addressBookId = null;
    target.addressBookImage = null;
    target.addressBookView = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewAddressBookImage.setOnClickListener(null);
    viewAddressBookImage = null;
  }
}
