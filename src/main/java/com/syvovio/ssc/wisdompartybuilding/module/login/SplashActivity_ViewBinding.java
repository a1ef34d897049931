/*
 * Binds SplashActivity's splash picture to its splashImage field and clears it again on unbind.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * Binding for SplashActivity, written by hand in the form of the checked-in ones: the splash picture.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no root given, it searches the activity's whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.splash or that view is not an ImageView. The quoted text
    // names the field in that error.
    target.splashImage = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splashImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImage = null;
  }
}
