/*
 * A spinner-like view: a text field and a button open a DropDownPopWindow listing strings, and the
 * picked text is written back into the field. Nothing is clickable until setSpinnerList runs,
 * because that call registers the click listeners and builds the adapter and popup; before then
 * onClick returns early on the null popup. The selection is kept in selectedItem and
 * selectedPosition, which change through a tap in the list or through setSelectedItem. Only a tap
 * that picks a new text reaches the OnSelectedListener.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DropDownPopWindowAdapter;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MySpinner extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private DropDownPopWindow mDropDownPopWindow;
    private DropDownPopWindowAdapter adapter;
    private TextView spinner;
    private ImageView spinnerBtn;
    private List<String> spinnerList = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;
    /**
     * Empty text and -1 mean nothing has been selected yet.
     */
    private String selectedItem = "";
    private int selectedPosition = -1;

    public MySpinner(Context context) {
        super(context);
        mContext = context;
        initUi();
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUi();
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUi();
    }
    private void initUi() {
        // Inflated without a root, so the layout's own root params are dropped and addView
        // supplies match-parent width and wrap-content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner,null);
        spinner = view.findViewById(R.id.spinner);
        spinnerBtn = view.findViewById(R.id.spinner_btn);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view,lp);
    }

    private void initData() {
        spinner.setOnClickListener(this);
        spinnerBtn.setOnClickListener(this);
    }
    public void setHint(String hint){
        spinner.setHint(hint);
    }
    public void setSpinner(String spinner){
        this.spinner.setText(spinner);
    }
    public String getSpinner(){
        return this.spinner.getText().toString();
    }
    private void notifyDataSetChanged(){
        initData();
        // Each call builds a new adapter and popup over the list currently held, replacing the
        // earlier ones.
        adapter = new DropDownPopWindowAdapter(R.layout.item_drop_down_popwindow,getSpinnerList());
        mDropDownPopWindow = new DropDownPopWindow(mContext,adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking the text that is already selected just closes the list, with no state
                // change and no callback.
                if (selectedItem.equals(getSpinnerList().get(position))){
                    mDropDownPopWindow.dismiss();
                    return;
                }
                selectedPosition = position;
                selectedItem = getSpinnerList().get(position);
                spinner.setText(selectedItem);
                mDropDownPopWindow.dismiss();
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(getSpinnerList().get(position), view, position);
                }

            }
        });
    }

    /**
     * Returns the selection after the call; on an empty list nothing changes, so a fresh spinner
     * returns "". The listener is not called, and a position outside the list throws from
     * List.get.
     */
    public String setSelectedItem(int position) {
        if(!getSpinnerList().isEmpty()) {
            selectedItem = getSpinnerList().get(position);
            setSpinner(getSpinnerList().get(position));
            selectedPosition = position;
        }
        return selectedItem;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    public String getSelectedItem() {
        return selectedItem;
    }

    public List<String> getSpinnerList() {
        return spinnerList;
    }

    public void setSpinnerList(List<String> spinnerList) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up in
        // getSpinnerList and in the lookups done on an item tap.
        this.spinnerList =  spinnerList;
        notifyDataSetChanged();
        mDropDownPopWindow.update();
    }

    public void setOnSelectedListener(OnSelectedListener mOnSelectedListener) {
        this.mOnSelectedListener = mOnSelectedListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spinner:
            case R.id.spinner_btn:
                if(mDropDownPopWindow == null)
                    return;
                // The popup opens below the text field, not the button, and a tap while it is open
                // closes it.
                mDropDownPopWindow.showAsDropDownBelwBtnView(spinner);
                break;
        }

    }
}
