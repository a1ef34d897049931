/*
 * Links HomePageFragment's bridgeWebView field to the BridgeWebView with that id in the source
 * view, throwing if it is missing or of another type, and clears it on unbind.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

@SuppressWarnings("all")
public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.bridgeWebView = Utils.findRequiredViewAsType(source, R.id.bridgeWebView, "field 'bridgeWebView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bridgeWebView = null;
  }
}
