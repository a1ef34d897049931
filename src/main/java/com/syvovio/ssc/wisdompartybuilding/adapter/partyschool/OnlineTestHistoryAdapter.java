/*
 * RecyclerView adapter that shows the questions of a finished test for review. Each row shows a
 * numbered type label and the question text. It also shows the correct answer beside the user's
 * own, an optional analysis, and a right or wrong label in a matching colour. Below these, the
 * options are rebuilt as OptionItemView children inside a LinearLayout container.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.TestOptionsBean;
import com.syvovio.ssc.wisdompartybuilding.bean.TestQuestionsBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.OptionItemView;

import java.util.List;

/**
 * 测试历史题目列表的适配器
 */
public class OnlineTestHistoryAdapter extends RecyclerView.Adapter<OnlineTestHistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<TestQuestionsBean> eventList;

    public OnlineTestHistoryAdapter(Context mContext, List<TestQuestionsBean> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_online_test_history_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TestQuestionsBean mTestQuestionsBean = eventList.get(position);
        holder.title.setText(mTestQuestionsBean.getDesc());
        // Numbering is one-based: position 0 shows "1. " followed by the type string.
        holder.type.setText((position + 1) + ". " + mTestQuestionsBean.getTypeStr());
        // When there is no saved answer, the text 无 (none) is shown in place of the user's answer.
        if (mTestQuestionsBean.getMyAnswer() != null) {
            holder.answer.setText("正确答案：" + mTestQuestionsBean.getAnswerDesc() + "    我的答案：" + mTestQuestionsBean.getMyAnswerDesc());
        }else {
            holder.answer.setText("正确答案：" + mTestQuestionsBean.getAnswerDesc() + "    我的答案：" + "无");
        }
        // The analysis is hidden when it is null or empty. The else branch must set VISIBLE
        // explicitly, because a recycled holder may still be GONE from an earlier question.
        if (TextUtils.isEmpty(mTestQuestionsBean.getAnalysisDesc())) {
            holder.analysis.setVisibility(View.GONE);
        } else {
            holder.analysis.setText(mTestQuestionsBean.getAnalysisDesc());
            holder.analysis.setVisibility(View.VISIBLE);
        }
        // Only the value 1 counts as correct. Any other value, including 0, shows 回答错误 in the
        // error colour.
        if (mTestQuestionsBean.getResultIsCorrect() == 1) {
            holder.resultIsCorrect.setText("回答正确");
            holder.resultIsCorrect.setTextColor(mContext.getResources().getColor(R.color.correct));
        } else {
            holder.resultIsCorrect.setText("回答错误");
            holder.resultIsCorrect.setTextColor(mContext.getResources().getColor(R.color.error));
        }
        // The container is cleared before options are added. A reused holder would otherwise keep
        // the previous question's options and add the new ones after them.
        holder.container.removeAllViews();
        // One OptionItemView is created for each option, in list order. Each carries its content,
        // its option number and its correctness flag, so the view can mark the right options.
        for (TestOptionsBean mTestOptionsBean : mTestQuestionsBean.getOptions()) {
            OptionItemView itemView = new OptionItemView(mContext);
            itemView.setContent(mTestOptionsBean.getContent());
            itemView.setNums(mTestOptionsBean.getOptionNum());
            itemView.setIsCorrect(mTestOptionsBean.getIsCorrect());
            holder.container.addView(itemView);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list held by reference, so any change to the caller's list
        // needs a notify call on the adapter.
        return eventList.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind sets their content without searching
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type;
        private TextView title;
        private LinearLayout container;
        private TextView resultIsCorrect;
        private TextView answer;
        private TextView analysis;

        public ViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            container = (LinearLayout) view.findViewById(R.id.container);
            resultIsCorrect = (TextView) view.findViewById(R.id.result_is_correct);
            answer = (TextView) view.findViewById(R.id.answer);
            analysis = (TextView) view.findViewById(R.id.analysis);
        }
    }
}
