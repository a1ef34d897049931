/*
 * Fetches the organization tree from the server, flattens it into a list of Node objects and shows
 * it as an expandable list through the inner SimpleTreeAdapter. initView sets up the title bar,
 * then initData starts the request and builds the adapter over the still-empty mDatas. The success
 * callback appends every org to that same list and passes it to the adapter again. Tapping a row's
 * icon expands or collapses it. Tapping the row itself returns that node as the "data" extra with
 * RESULT_OK and closes the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.TreeListViewAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationInfoMainActivity extends BaseActivity implements View.OnClickListener {
    List<Node> mDatas = new ArrayList<>();
    ListView lv;
    List dataList;
    TextView orgTitle;
    SimpleTreeAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        lv = findViewById(R.id.lv);
        orgTitle = findViewById(R.id.title_org);
        initData();
    }

    private void initTitle() {
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("部门选择");
        // The organization title area is hidden on this screen, so orgTitle stays invisible.
        findViewById(R.id.title_org_layout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
        }
    }

    String type = "";

    private void initData() {
        type = getIntent().getStringExtra("type");
        dataList = new ArrayList();
        OkGoHelp.getInstance().requestGetDataToken(this, ConstantUrl.partyOrgInfoTreeData, new NetWorkCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                JSONObject jo = JSONObject.parseObject(json);
                JSONArray array = jo.getJSONArray("data");
                // An empty "data" array leaves mDatas untouched, so the list simply stays empty.
                if (!array.isEmpty()) {
                    addNodes(array);
                    // mDatas is the same list the adapter was built with, so this hands it the
                    // nodes that addNodes just appended.
                    mAdapter.setData(mDatas);
                }
            }

            @Override
            public void onFailToken(String url) {

            }
        });

        // The adapter is created right after the request is issued, before any response, with
        // default expand level 0 and the open/close icon resources; the success callback relies on
        // mAdapter already being set.
        mAdapter = new SimpleTreeAdapter(lv, this,
                mDatas, 0, R.mipmap.arror_open, R.mipmap.arror_close);
        lv.setAdapter(mAdapter);
    }

    /**
     * Adds each org of the tree data, each followed by its children down to the leaves.
     */
    private void addNodes(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // Parents are added before their children, so a tree A{B{D}, C} yields A, B, D, C in
            // mDatas; the Node keeps parentId, from which the tree can be rebuilt.
            mDatas.add(new Node(jsonObject.getString("id"), jsonObject.getString("parentId"), jsonObject.getString("orgName"), null));
            addNodes(jsonObject.getJSONArray("child"));
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.title_layout).keyboardEnable(true).init();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_organization_info_main;
    }

    class SimpleTreeAdapter extends TreeListViewAdapter {

        private Context context;

        public SimpleTreeAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel, int mIocOpen, int mIocClose) {
            super(mTree, context, datas, defaultExpandLevel, mIocOpen, mIocClose);
            this.context = context;
        }

        @Override
        public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard recycling: a row view is inflated only once, and its holder is cached in
            // the tag for reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_receiver_select_title, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_right);
                viewHolder.rootLayout = convertView.findViewById(R.id.rootLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An icon of -1 hides the image view, so that row shows no expand control.
            if (node.getIcon() == -1) {
                viewHolder.iv.setVisibility(View.GONE);
            } else {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.iv.setImageResource(node.getIcon());
            }
            viewHolder.tvName.setText(node.getName());
            // Listeners are set again on every bind because recycled views would otherwise keep
            // the position of the row they showed before.
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.expandOrCollapse(position);

                }
            });
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // mNodes comes from the superclass and is indexed by the same position this
                    // row was bound with.
                    intent.putExtra("data", (Serializable) mNodes.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tvName;
            View rootLayout;
        }
    }
}
