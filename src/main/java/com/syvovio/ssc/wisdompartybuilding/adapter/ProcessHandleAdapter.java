/*
 * Renders the steps of an approval flow, one FlowInfo per row, showing organisation, result,
 * operation time, contact name and phone. onBindViewHolder turns the numeric state into a result
 * label, falls back to 无 for empty fields, and gives the first row's time_line view its own top
 * margin. Each ViewHolder remembers the layout's original margin so recycled rows can get it back.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.FlowList;

import java.util.List;

public class ProcessHandleAdapter extends RecyclerView.Adapter<ProcessHandleAdapter.ViewHolder> {
    private Context mContext;
    private  List<FlowList.FlowInfo> eventList;
    public ProcessHandleAdapter(Context context,List<FlowList.FlowInfo> eventList){
        mContext=context;
        this.eventList=eventList;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView org;
        private TextView time;
        private TextView content;
        private TextView name;
        private TextView tel;
        private FrameLayout timeLine;
        /**
         * Top margin of time_line as inflated from XML, captured once per holder before any bind
         * changes it, so rows other than the first can be reset to it.
         */
        private int defaultTopMargin;
        public ViewHolder(View view) {
            super(view);
            org = (TextView)view.findViewById(R.id.org);
            time = (TextView)view.findViewById(R.id.time);
            content = (TextView)view.findViewById(R.id.content);
            name= (TextView)view.findViewById(R.id.name);
            tel= (TextView)view.findViewById(R.id.tel);
            timeLine=(FrameLayout)view.findViewById(R.id.time_line);
            defaultTopMargin=((FrameLayout.LayoutParams)timeLine.getLayoutParams()).topMargin;
        }
    }
    @Override
    public ProcessHandleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建了View，给ViewHolder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_process_handle_item, parent, false);
        return new ProcessHandleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProcessHandleAdapter.ViewHolder holder, final int position) {
        //给view设置数据
        holder.org.setText(eventList.get(position).getOrgName());
        // State 1 shows agreed, -1 refused and 0 not yet reviewed; for any other value this bind
        // sets no content text.
        if(eventList.get(position).getState()==1){
            holder.content.setText("处理结果：同意");
        }else if(eventList.get(position).getState()==-1){
            holder.content.setText("处理结果：拒绝");
            // A non-null remark is appended after a comma, so remark X shows 处理结果：拒绝,X, and an
            // empty remark still adds the trailing comma.
            if(eventList.get(position).getRemark()!=null){
                holder.content.setText("处理结果：拒绝,"+eventList.get(position).getRemark());
            }
        }else if(eventList.get(position).getState()==0){
            holder.content.setText("处理结果：未审批");
        }
        // TextUtils.isEmpty covers both null and empty, and every branch sets text, so a recycled
        // row never keeps an earlier row's time, contact or phone.
        if(!TextUtils.isEmpty(eventList.get(position).getOperateTime())){
            holder.time.setText("操作时间："+eventList.get(position).getOperateTime());
        }else{
            holder.time.setText("操作时间：无");
        }

        if(!TextUtils.isEmpty(eventList.get(position).getContactsName())){
            holder.name.setText("联系人："+eventList.get(position).getContactsName());
        }else{
            holder.name.setText("联系人：无");
        }
        if(!TextUtils.isEmpty(eventList.get(position).getTelPhone())){
            holder.tel.setText("电话："+eventList.get(position).getTelPhone());
        }else{
            holder.tel.setText("电话：无");
        }
        if(position==0){
            // Position 0 gets a fixed 25 px top margin and every other row gets the saved default,
            // which must be restored explicitly because holders move between positions.
            android.widget.FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)holder.timeLine.getLayoutParams();
            lp.topMargin=25;
            holder.timeLine.setLayoutParams(lp);
        }else{
            android.widget.FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)holder.timeLine.getLayoutParams();
            lp.topMargin=holder.defaultTopMargin;
            holder.timeLine.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

}
