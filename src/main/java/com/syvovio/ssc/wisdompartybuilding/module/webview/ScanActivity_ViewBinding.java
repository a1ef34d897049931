/*
 * Connects ScanActivity's annotated fields and its back-button handler to views in its layout. The
 * one-argument constructor searches from the window's decor view, so the content view must already
 * be set when it runs. Each lookup throws if the ID is missing or has the wrong type. The back
 * view gets a debouncing listener that forwards taps to onViewClicked and filters rapid repeat
 * clicks. unbind nulls the three fields and detaches the listener, and a second call throws
 * IllegalStateException.
 */
package com.syvovio.ssc.wisdompartybuilding.module.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.syvovio.ssc.wisdompartybuilding.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View view7f080059;

  public ScanActivity_ViewBinding(ScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.qrZx = Utils.findRequiredViewAsType(source, R.id.qr_zx, "field 'qrZx'", ZXingView.class);
    target.txtQita = Utils.findRequiredViewAsType(source, R.id.txt_qita, "field 'txtQita'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f080059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrZx = null;
    target.txtQita = null;
    target.txtTitle = null;

    view7f080059.setOnClickListener(null);
    view7f080059 = null;
  }
}
