/*
 * Copies the tab-bar views of MainActivity into the activity's fields and wires the four tab
 * layouts to its onClick. unbind undoes all of it. The constructor must run after the activity's
 * content view is set, because it looks up views by id in the window. unbind must be called at
 * most once and after the constructor.
 */
package com.syvovio.ssc.wisdompartybuilding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * Binding for MainActivity, written by hand in the form of the checked-in ones: the tab bar's views,
 * each tab routing its clicks to onClick.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind. This is also how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View mainpageLayoutView;

  private View myParticipationLayoutView;

  private View myPartyHistoryLayoutView;

  private View mySettingLayoutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so this needs a MainActivity whose layout has already
    // been inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the layout lacks the id or the
    // view has another type. Binding stops at the first missing view.
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.mainpageImg = Utils.findRequiredViewAsType(source, R.id.mainpage_img, "field 'mainpageImg'", ImageButton.class);
    target.myPartyHistoryImg = Utils.findRequiredViewAsType(source, R.id.parthistory_img, "field 'myPartyHistoryImg'", ImageButton.class);
    target.myParticipationImg = Utils.findRequiredViewAsType(source, R.id.id_my_participation_img, "field 'myParticipationImg'", ImageButton.class);
    target.mySettingImg = Utils.findRequiredViewAsType(source, R.id.id_my_setting_img, "field 'mySettingImg'", ImageButton.class);
    target.mainpageText = Utils.findRequiredViewAsType(source, R.id.mainpage_text, "field 'mainpageText'", TextView.class);
    target.myPartyHistoryText = Utils.findRequiredViewAsType(source, R.id.my_parthistory_text, "field 'myPartyHistoryText'", TextView.class);
    target.myParticipationText = Utils.findRequiredViewAsType(source, R.id.my_participation_text, "field 'myParticipationText'", TextView.class);
    target.mySettingText = Utils.findRequiredViewAsType(source, R.id.my_setting_text, "field 'mySettingText'", TextView.class);
    // Each tab layout is found once and used both for the field and for the click listener. The
    // description names both so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.mainpage_layout, "field 'mainpageLayout' and method 'onClick'");
    target.mainpageLayout = Utils.castView(view, R.id.mainpage_layout, "field 'mainpageLayout'", LinearLayout.class);
    mainpageLayoutView = view;
    // Butterknife's debouncing drops a click that arrives while an earlier debounced click is
    // still in the same frame. This applies across all four tabs, so a fast double tap triggers
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four tabs call the same onClick, so MainActivity must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_participation_layout, "field 'myParticipationLayout' and method 'onClick'");
    target.myParticipationLayout = Utils.castView(view, R.id.my_participation_layout, "field 'myParticipationLayout'", LinearLayout.class);
    myParticipationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_partyhistory_layout, "field 'myPartyHistoryLayout' and method 'onClick'");
    target.myPartyHistoryLayout = Utils.castView(view, R.id.my_partyhistory_layout, "field 'myPartyHistoryLayout'", LinearLayout.class);
    myPartyHistoryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_setting_layout, "field 'mySettingLayout' and method 'onClick'");
    target.mySettingLayout = Utils.castView(view, R.id.my_setting_layout, "field 'mySettingLayout'", LinearLayout.class);
    mySettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field means the activity holds no views after unbind.
    target.llParent = null;
    target.bottom = null;
    target.mainpageLayout = null;
    target.myParticipationLayout = null;
    target.myPartyHistoryLayout = null;
    target.mySettingLayout = null;
    target.mainpageImg = null;
    target.myPartyHistoryImg = null;
    target.myParticipationImg = null;
    target.mySettingImg = null;
    target.mainpageText = null;
    target.myPartyHistoryText = null;
    target.myParticipationText = null;
    target.mySettingText = null;

    // Each listener holds the target, so removing it stops the view from keeping the activity
    // alive.
    mainpageLayoutView.setOnClickListener(null);
    mainpageLayoutView = null;
    myParticipationLayoutView.setOnClickListener(null);
    myParticipationLayoutView = null;
    myPartyHistoryLayoutView.setOnClickListener(null);
    myPartyHistoryLayoutView = null;
    mySettingLayoutView.setOnClickListener(null);
    mySettingLayoutView = null;
  }
}
