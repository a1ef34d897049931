/*
 * Centred popup that lists unpaid members in a two-column grid and dims the host window while it
 * is open. The constructor turns each bean into a "name(staffNo)" string, builds the views and
 * shows the popup at once. The close button dismisses it and reports onCancel, and the instead_pay
 * button dismisses it and reports onSure. The context must be a BasicActivity, because
 * setBackgroundAlpha and showFromCenter cast it.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.unPaidMemberAdapter;
import com.syvovio.ssc.wisdompartybuilding.entity.WaitingPayBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UnPaidMemberPopWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private PopupWindowOnClickListener listener;
    private View containerView;
    private ImageView close;
    /**
     * Filled once by initMember and handed to the adapter; it is not refreshed later.
     */
    private List<String> member = new ArrayList<>();
    private RecyclerView recyclerview;
    private unPaidMemberAdapter adapter;
    private TextView insteadPay;

    public UnPaidMemberPopWindow(Context mContext, List<WaitingPayBean> list, PopupWindowOnClickListener listener){
        this.mContext = mContext;
        this.listener = listener;
        // Must run before createView because the adapter is built over member; a null list throws
        // NullPointerException in the loop.
        initMember(list);
        createView();
    }

    private void createView(){
        containerView = LayoutInflater.from(mContext).inflate(R.layout.layout_unpaid_member_popwindow,null);
        close = containerView.findViewById(R.id.close);
        recyclerview = containerView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext,2));
        adapter = new unPaidMemberAdapter(R.layout.item_unpaid_member,member);
        recyclerview.setAdapter(adapter);
        insteadPay = containerView.findViewById(R.id.instead_pay);
        this.setContentView(containerView);
        close.setOnClickListener(this);
        insteadPay.setOnClickListener(this);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        showFromCenter();
    }

    private void initMember(List<WaitingPayBean> list){
        for(WaitingPayBean bean:list){
            // A bean with full name "A" and staff number "001" gives the entry "A(001)".
            member.add(bean.getFullName() + "(" + bean.getStaffNo() + ")");
        }
    }


    public void showFromCenter() {
        // The width is 80% of the screen, truncated to int, so 1080 px gives 864 px, while the
        // height follows the content.
        this.setWidth((int) (CommonUtil.getScreenWidthPx()*0.8));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.3f);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the activity's decor view, which supplies the window token needed for
        // showing.
        this.showAtLocation(((BasicActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((BasicActivity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * dismiss runs first, so the window alpha is restored before the listener reacts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                listener.onCancel();
                break;
            case R.id.instead_pay:
                dismiss();
                listener.onSure();
                break;
        }
    }
}
