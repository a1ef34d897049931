/*
 * Declares a fragment whose only behavior is supplying the home_page_fragment layout to its base
 * class.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;

public class MessgeFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.home_page_fragment;
    }
}
