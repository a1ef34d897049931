/*
 * Displays one score category: a title taken from the bean's category and a RecyclerView that
 * lists the bean's list entries through PublicScoreDetailAdapter. Every constructor forwards to
 * the four-argument one, which stores the bean and builds the content at once, so the bean must be
 * non-null when the view is created.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PublicScoreDetailAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.PublicScoreDetailBean;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 积分明细view
 */

public class ScoreDetailView extends LinearLayout {

    private Context mContext;
    private PublicScoreDetailBean bean;
    private List<PublicScoreDetailBean.ListBean> list;

    public ScoreDetailView(Context context,PublicScoreDetailBean bean) {
        this(context, bean,null);
    }

    public ScoreDetailView(Context context,PublicScoreDetailBean bean, AttributeSet attrs) {
        this(context, bean,attrs, 0);
    }

    public ScoreDetailView(Context context, PublicScoreDetailBean bean,AttributeSet attrs, int defStyleAttr) {
        this(context,bean, attrs, defStyleAttr,0);
    }

    public ScoreDetailView(Context context,PublicScoreDetailBean bean, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        // The four-argument LinearLayout constructor exists from API level 21, so this view needs
        // that level or above.
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.bean = bean;
        // bean is assigned before onLoadLayout because the layout reads its category and list
        // straight away.
        onLoadLayout();
    }

    protected void onLoadLayout(){
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // view.findViewById searches the newly inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_score_publish_detail,this);

        TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
        itemTitle.setText(bean.getCategory());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the bean's list as returned by getList; the row count comes from
        // that list.
        PublicScoreDetailAdapter adapter = new PublicScoreDetailAdapter(mContext,bean.getList());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
