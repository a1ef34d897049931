/*
 * Shows a fixed table of scoring rules. Three parallel string arrays give each row's item, its
 * points and its daily cap, and InstructionAdapter builds row i from the i-th entry of each array.
 * The first entry of each array is the header row.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

/**
 * 积分说明
 */

public class ScoreInstructionActivity extends BasicActivity implements View.OnClickListener {

    private ImageView iv_instruction;
    private ListView listview;
    /**
     * items1, items2 and items3 must keep the same length, 10 each, because getCount uses only
     * items1's length while getView indexes all three arrays with the same position.
     */
    private String[] items1 ={"项目","登录","综合时讯\n基层动态","在线学习","在线测试","互动交流\n评论，点赞","互动交流\n发文","问卷调查","我的提案","我的投稿"};
    private String[] items2 ={"分值","1","阅读获得\n1分","根据课程\n分数增加","根据考试\n分数增加","1","3","3","3","3"};
    private String[] items3 ={"每天最多\n获得分数","1分","5分","5个课程","5个测试","5分","6分","6分","6分","6分"};
    private InstructionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_instruction);
        initView();
    }

    private void initView(){
        findViewById(R.id.backlayout).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("积分说明");
        listview = (ListView) findViewById(R.id.listview_instruction);
        adapter = new InstructionAdapter(this,items1,items2,items3);
        listview.setAdapter(adapter);
        CommonUtil.setListViewHeightBasedOnChildren(listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
        }
    }



    /**
     * A BaseAdapter over the three arrays. getItem and getItemId return fixed values, so row
     * content reaches the list only through getView.
     */
    public class InstructionAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private Context context;
        String[] data1,data2,data3;

        public InstructionAdapter(Context context,String[] data1,String[] data2,String[] data3){
            this.data1 = data1;
            this.data2 = data2;
            this.data3 = data3;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // The row count follows data1 alone, so a shorter data2 or data3 would throw
            // ArrayIndexOutOfBoundsException in getView.
            return data1.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row view is inflated only when no recycled view is passed in. The ViewHolder
            // constructor stores itself as the view's tag, and the else branch reads it back to
            // avoid repeated findViewById calls.
            if (convertView == null) {
                // Passing null as the parent means the row root's XML layout params are not
                // resolved against the list.
                convertView = inflater.inflate(R.layout.item_instruction, null);
                holder = new ViewHolder(convertView);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text1.setText(data1[position]);
            holder.text2.setText(data2[position]);
            holder.text3.setText(data3[position]);
            return convertView;
        }

        class ViewHolder {
            TextView text1,text2,text3;

            public ViewHolder(View view) {
                text1 = (TextView) view.findViewById(R.id.text1);
                text2 = (TextView) view.findViewById(R.id.text2);
                text3 = (TextView) view.findViewById(R.id.text3);
                view.setTag(this);
            }
        }

    }
}
