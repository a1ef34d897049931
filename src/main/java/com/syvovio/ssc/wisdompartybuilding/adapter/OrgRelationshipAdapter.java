/*
 * Lists organisation-relationship transfer requests in a RecyclerView, showing a direction title,
 * the apply date, the applicant and a coloured status badge. The flowType set through setFlowType
 * chooses between transfer-in and transfer-out wording. It also decides, together with the
 * applicant id, whether an end-process button appears. That button sends a request and, on
 * success, removes the row from the shared list. Item click and long-click callbacks are
 * registered through setters and forwarded with the row's current layout position.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgRelationDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgRelationshipAdapter extends RecyclerView.Adapter<OrgRelationshipAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;
        private TextView name;
        private TextView status;
        private Button endProcess;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            endProcess = (Button)view.findViewById(R.id.flow_over);
        }
    }

    private Context mContext;
    private List<OrgRelationDetailInfo> eventList;
    /**
     * 0 means transfer-in and any other value means transfer-out; it stays 0 until setFlowType is
     * called.
     */
    private int flowType;

    public OrgRelationshipAdapter(Context context, List<OrgRelationDetailInfo> mEventList) {
        mContext = context;
        eventList = mEventList;
    }

    @Override
    public OrgRelationshipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_org_relationship_item, parent, false);
        return new OrgRelationshipAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrgRelationshipAdapter.ViewHolder holder, final int position) {
        // With flowType 0 the title names the target organisation, otherwise the origin
        // organisation.
        if(flowType == 0){
            holder.title.setText("申请转入【" + eventList.get(position).getTargetOrgName() + "】");
        }else {
            holder.title.setText("申请转出【" + eventList.get(position).getOriginOrgName() + "】");
        }

        // Keeps only the first ten characters of the apply time, so it must be at least that long
        // or substring throws.
        holder.time.setText(eventList.get(position).getApplyTime().substring(0, 10));
        holder.name.setText(eventList.get(position).getUserName());
        // isOver 0 is pending (orange). isOver 1 uses state to choose passed (green, state 1) or
        // rejected (red, state -1). isOver -1 is closed (grey).
        if (eventList.get(position).getIsOver() == 0) {//待处理
            holder.status.setText("待处理");
            holder.status.setBackgroundResource(R.drawable.bg_orange_round_corner);
            holder.status.setTextColor(Color.parseColor("#fe7c41"));

        } else if (eventList.get(position).getIsOver() == 1) {//已处理
            if (eventList.get(position).getState() == 1) {//已通过
                holder.status.setText("已通过");
                holder.status.setBackgroundResource(R.drawable.bg_green_round_corner);
                holder.status.setTextColor(Color.parseColor("#03d78f"));
            } else if (eventList.get(position).getState() == -1) {//不通过
                holder.status.setText("不通过");
                holder.status.setBackgroundResource(R.drawable.bg_red_round_corner);
                holder.status.setTextColor(Color.parseColor("#f02c2c"));
            }
        }
        if (eventList.get(position).getIsOver() == -1) {//流程已关闭
            holder.status.setText("流程已关闭");
            holder.status.setBackgroundResource(R.drawable.bg_grey_round_corner);
            holder.status.setTextColor(Color.parseColor("#848ea5"));
        }

        eventList.get(position).getTargetOrgName();
        // The button shows only for the current member's own requests in flowType 0. It is hidden
        // otherwise so a recycled row does not keep it.
        if(eventList.get(position).getUserId().equals(UserInfo.getInstance().getMemberId()) &&
                flowType == 0){
            holder.endProcess.setVisibility(View.VISIBLE);
        }else {
            holder.endProcess.setVisibility(View.GONE);
        }

        holder.endProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requetEndProcess(position);
            }
        });

        // Listeners are attached only if they were set before this row is bound, so the setters
        // must be called before the list is shown or refreshed.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time gives the row's current place
                    // rather than the one captured at bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press so no normal click follows it.
                    return true;
                }
            });
        }

    }


    /**
     * Ends the process for the item at position. It shows a progress dialog on the hosting
     * activity, which must be a BasicActivity, then sends the item's id asynchronously. The
     * callbacks run later and report through toasts.
     */
    private void requetEndProcess(final int position){

        ((BasicActivity)mContext).showProgressDialog();
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext)
                .getApiService()
                .endProcess(eventList.get(position).getId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject repos = response.body();
                // An empty body counts as a network data failure and closes the dialog before
                // returning.
                if (repos == null) {
                    ((BasicActivity)mContext).showToast(mContext.getResources().getString(R.string.network_data_failure));
                    ((BasicActivity)mContext).dismissProgressDialog();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(repos.toString());
                    // code 0 removes the row and redraws the whole list, code 500 shows the
                    // server's msg, and any other code only closes the dialog.
                    int code = jo.optInt("code");
                    if (code == 0) {

                        ((BasicActivity)mContext).showToast("流程结束成功");
                        eventList.remove(position);
                        OrgRelationshipAdapter.this.notifyDataSetChanged();

                    } else if (code == 500) {
                        ((BasicActivity)mContext).showToast(jo.optString("msg"));
                    }

                    ((BasicActivity)mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity)mContext).dismissProgressDialog();
                // The dialog is closed first. A failure without a message ends silently; otherwise
                // the message is shown.
                if (TextUtils.isEmpty(t.getMessage())) {
                    return;
                }
                ((BasicActivity)mContext).showToast(t.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * item的(单击)点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Takes effect only on rows bound after the call.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * item的(长按)点击事件接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * Call before binding; rows already on screen keep their old title and button until they are
     * rebound.
     */
    public void setFlowType(int flowType){
        this.flowType = flowType;
    }
}
