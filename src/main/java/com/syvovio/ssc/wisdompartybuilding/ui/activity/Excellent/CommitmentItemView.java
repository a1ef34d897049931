/*
 * A single commitment row whose layout depends on the type passed to the constructor. CommitEdit
 * shows an editable field with a counter label, a required marker and a delete button. CommitText
 * and EvaluationType show read-only content. A delete tap is reported to the registered
 * onItemChangeListener, which receives the row itself.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

public class CommitmentItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private Button sub; //删除按钮
    public static final int CommitEdit = 0;
    public static final int CommitText = 1;
    /**
     * Any type other than CommitEdit or CommitText falls into the evaluation layout branch.
     */
    public static final int EvaluationType = 2;

    private MyEditText commintmentEdit;
    private TextView content;

    private int type;

    private TextView nums;
    private TextView required;


    private onItemChangeListener listener;//删除事务

    public CommitmentItemView(Context context,int type) {
        this(context,type,null);
    }

    public CommitmentItemView(Context context, int type,@Nullable AttributeSet attrs) {
        this(context,type,attrs,0);
    }

    public CommitmentItemView(Context context, int type,@Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, type,attrs, defStyleAttr, 0);
    }

    public CommitmentItemView(Context context, int type,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;
        this.type = type;
        // onLoadLayout runs from inside the constructor, so an override runs before a subclass's
        // own field initialisers.
        onLoadLayout(type);
        onLoadData();
    }


    protected void onLoadLayout(int type){
        if (type == CommitEdit){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_commitment,this);
            commintmentEdit = view.findViewById(R.id.commitment_edit);
            sub = view.findViewById(R.id.sub);
            nums = (TextView) findViewById(R.id.nums);
            required = findViewById(R.id.required);

            sub.setOnClickListener(this);
        }else if (type == CommitText){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_commitment_detail,this);
            nums = (TextView) view.findViewById(R.id.nums);
            content = view.findViewById(R.id.content);

        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_evaluation_detail,this);
            nums = (TextView) view.findViewById(R.id.nums);
            content = view.findViewById(R.id.content);
        }

    }

    protected void onLoadData(){

    }

    public void setNums(int num){
        // For example, 3 shows 承诺事项3.
        nums.setText("承诺事项" + num);
    }

    /**
     * Takes a String, so it overloads View.setTag(Object) rather than overriding it: a String
     * argument changes the label text, not the view tag.
     */
    public void setTag(String nums){
        this.nums.setText(nums);
    }

    /**
     * Only for CommitEdit rows, because required is assigned only in that layout branch.
     */
    public void setRequired(boolean isfiles){
        if (isfiles){
            required.setVisibility(View.VISIBLE);
        }else {
            required.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnListener(onItemChangeListener l){
        this.listener = l;
    }

    public void setText(String s){
        // Editable rows write into the edit field; both read-only types write into content.
        if (type == CommitEdit){
            commintmentEdit.setText(s);
        }else {
            content.setText(s);
        }
    }

    /**
     * Trims whitespace; only CommitEdit rows have commintmentEdit assigned.
     */
    public String getText(){
        return  commintmentEdit.getText().toString().trim();
    }

    public void setItemBackgroud(){
    }
    /**
     * 删除item
     */
    private void subItem(){
        // Without a listener a delete tap does nothing; the row does not remove itself.
        if (listener != null){
            listener.onSub(this);
        }
    }

    /**
     * INVISIBLE keeps the button's space, so the row does not shift when the button is hidden.
     */
    public void showDeleteBtn(boolean show){
        if (show){
            sub.setVisibility(View.VISIBLE);
        }else {
            sub.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sub:
                subItem();
                break;
        }
    }
}
