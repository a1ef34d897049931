/*
 * Shows a department tree, loaded from the getOrgManagerList call, inside this LinearLayout and
 * opens a detail screen when a row is tapped. Construction inflates the layout and starts the
 * request while the hosting BasicActivity shows a progress dialog, which both response paths
 * dismiss. The response fills the shared mDatas list, puts the root entry's name into the header
 * and passes the nodes to SimpleTreeAdapter. The arrow on a row expands or collapses it. The row
 * body launches OrganizationInfoDetailsHardCodeActivity with the row's name.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgInfoBean;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.Node;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.mutipleTreeList.TreeListViewAdapter;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 党组织架构
 */
public class PartyDepartmentView extends LinearLayout {

    private Context mContext;

    private List<CourseBean> eventList = new ArrayList();
    List dataList;
    /**
     * Node list shared by the adapter and the response handler; it is still empty when the adapter
     * is constructed.
     */
    List<Node> mDatas = new ArrayList<Node>();
    ListView lv;
    SimpleTreeAdapter mAdapter;
    TextView orgTitle;

    /**
     * All other constructors funnel into this one with null attributes and zero style values. The
     * context must be a BasicActivity, because initData casts it to show the progress dialog.
     */
    public PartyDepartmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int layoutResId) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initUi();
    }

    public PartyDepartmentView(Context context, AttributeSet attrs, int layoutResId) {
        this(context, attrs, 0, layoutResId);
    }

    public PartyDepartmentView(Context context, int layoutResId) {
        this(context, null, layoutResId);
    }

    public PartyDepartmentView(Context context, AttributeSet attrs, int defStyleAttr, int layoutResId) {
        this(context, attrs, defStyleAttr, 0, layoutResId);
    }

    private void initUi() {
        // Inflating with this as root makes the layout this view's children, which is where the
        // lookups below search.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_organization_info_main, this);

        lv = (ListView) view.findViewById(R.id.lv);
        orgTitle = (TextView) view.findViewById(R.id.title_org);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        initData();
    }


    /**
     * The adapter is built only after the request is queued. This relies on Retrofit's default
     * Android delivery of callbacks on the main thread, which cannot run onResponse until this
     * method has returned and mAdapter is set.
     */
    private void initData() {
        dataList = new ArrayList();

        ((BasicActivity) mContext).showProgressDialog();
        // The dialog shown just before this call stays up until onResponse or onFailure dismisses
        // it, so every outcome of the call must reach one of them.
        Call<Object> call = RetrofitWrapper.getInstance(mContext)
                .getApiService().getOrgManagerList();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                Object repos = response.body();
                JSONObject json = null;
                // Header text that remains only when no deptList entry has an empty parent id.
                String parentIdMian = "示例总部";
                try {
                    // The generic body is serialized to JSON text and parsed again to read
                    // deptList. For entries (deptId 1, parentId "", name "A") and (deptId 2,
                    // parentId "1", name "B"), the header becomes A and one node B under parent 1
                    // is added.
                    json = new JSONObject(JsonUtil.toJson(repos));
                    JSONArray jsonArray = json.getJSONArray("deptList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        OrgInfoBean data = JsonUtil.fromJson(temp.toString(),
                                OrgInfoBean.class);
                        // TextUtils.isEmpty treats both null and "" as a root. Each root
                        // overwrites the header, so the last one in the array decides it.
                        if (TextUtils.isEmpty(data.getParentId())) {
                            parentIdMian = data.getName();
                        } else {
                            // A null bean name yields an empty label; otherwise the name is taken
                            // from the raw JSON entry.
                            String name = data.getName() == null ? "" : temp.getString("name");
                            Node temNode = new Node(data.getDeptId(), data.getParentId(), name, null);
                            mDatas.add(temNode);

                        }
                    }
                    orgTitle.setText(parentIdMian);
                    // Reached only when the full array parsed. On a JSONException neither the
                    // header nor the adapter is updated, though nodes added before the bad entry
                    // remain in mDatas.
                    mAdapter.setData(mDatas);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The dialog is dismissed on failure as well, but the tree and header stay as they
            // were first inflated.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
            }
        });
        // Expand level 0 and the open and closed arrow drawables go to the base adapter together
        // with the still-empty mDatas.
        mAdapter = new SimpleTreeAdapter(lv, mContext, mDatas, 0, R.mipmap.arror_open, R.mipmap.arror_close);

        lv.setAdapter(mAdapter);
    }


    /**
     * Supplies only the row view for each Node; expanding and collapsing go through the inherited
     * expandOrCollapse.
     */
    class SimpleTreeAdapter extends TreeListViewAdapter {

        private Context context;

        public SimpleTreeAdapter(ListView mTree, Context context, List<Node> mDatas, int defaultExpandLevel, int iconOpened, int iconClosed) {
            super(mTree, context, mDatas, defaultExpandLevel, iconOpened, iconClosed);
            this.context = context;
        }

        @Override
        public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows handed back for reuse carry their ViewHolder in the tag, so inflation and child
            // lookups happen only for new rows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_receiver_select_title, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.iv = (ImageView) view.findViewById(R.id.iv_right);
                holder.rootLayout = view.findViewById(R.id.rootLayout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tvName.setText(node.getName());
            // An icon of -1 means the node has no arrow; INVISIBLE still reserves the arrow's
            // space in the row.
            if (node.getIcon() == -1) {
                holder.iv.setVisibility(View.INVISIBLE);
            } else {
                holder.iv.setVisibility(View.VISIBLE);
                holder.iv.setImageResource(node.getIcon());
            }
            // Both listeners are replaced on each bind so that a reused row never keeps the
            // handler of its previous position.
            holder.iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.expandOrCollapse(position);
                }
            });
            holder.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives only the name, read from the inherited mNodes
                    // entry at this position and sent under the "orgName" extra.
                    Intent intent = new Intent(mContext, OrganizationInfoDetailsHardCodeActivity.class);
                    intent.putExtra("orgName", mNodes.get(position).getName());
                    mContext.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tvName;
            ImageView iv;
            View rootLayout;
        }
    }
}
