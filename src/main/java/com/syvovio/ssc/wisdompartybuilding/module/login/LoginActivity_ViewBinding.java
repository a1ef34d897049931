/*
 * Connects LoginActivity's annotated fields and click handler to the views in its layout, and
 * releases them again. The constructor looks up each id in the source view, assigns the matching
 * field and attaches a debouncing click listener that forwards to LoginActivity.onClick. The click
 * views are kept so that unbind can detach the listeners and clear every field.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View savePwdClickView;

  private View loginClickView;

  private View ssidFlagClickView;

  private View forgetPwdClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view serves as the root in which all ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or of another type, and its message
    // names the field involved.
    target.loginMainEtPhone = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'loginMainEtPhone'", EditText.class);
    target.loginMainEtPwd = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'loginMainEtPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.savePwd, "field 'savePwd' and method 'onClick'");
    target.savePwd = Utils.castView(view, R.id.savePwd, "field 'savePwd'", ImageView.class);
    savePwdClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginMainTvLogin' and method 'onClick'");
    target.loginMainTvLogin = Utils.castView(view, R.id.btn_login, "field 'loginMainTvLogin'", TextView.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ssidFlag, "field 'ssidFlag' and method 'onClick'");
    target.ssidFlag = Utils.castView(view, R.id.ssidFlag, "field 'ssidFlag'", ImageView.class);
    ssidFlagClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The forget-password text has only a click listener and no field in LoginActivity.
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    forgetPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginMainEtPhone = null;
    target.loginMainEtPwd = null;
    target.savePwd = null;
    target.loginMainTvLogin = null;
    target.ssidFlag = null;

    // Removing each listener drops the reference from the view back to the activity.
    savePwdClickView.setOnClickListener(null);
    savePwdClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    ssidFlagClickView.setOnClickListener(null);
    ssidFlagClickView = null;
    forgetPwdClickView.setOnClickListener(null);
    forgetPwdClickView = null;
  }
}
