/*
 * Declares a fragment that only supplies the viwpager_switch_fragment layout and binds its
 * recyclerView1; nothing here gives that list a layout manager, adapter or data.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;

public class DataFragment extends BaseFragment {
    @BindView(R.id.recyclerView1)
    RecyclerView recyclerView1;


    @Override
    protected int getLayout() {
        return R.layout.viwpager_switch_fragment;
    }
}
