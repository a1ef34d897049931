/*
 * Links IndustrialFragment's recyclerView1 field to the RecyclerView with that id in the source
 * view, throwing if it is absent or of another type, and nulls it on unbind.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.wisdompartybuilding.R;

@SuppressWarnings("all")
public class IndustrialFragment_ViewBinding implements Unbinder {
  private IndustrialFragment target;

  public IndustrialFragment_ViewBinding(IndustrialFragment target, View source) {
    this.target = target;

    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IndustrialFragment target = this.target;
    // Only one unbind is allowed; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView1 = null;
  }
}
