/*
 * A focusable popup that shows a caller-supplied adapter as a vertical list, either centred over
 * an activity or dropped below an anchor view. setHeight clamps every height to MaxHeight,
 * including the ones set during construction and by showAsDropDown on API 24. showFromCenter and
 * setBackgroundAlpha cast the context to BasicActivity, so the popup must be built with one.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.DropDownPopWindowAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.WrapContentLinearLayoutManager;

public class DropDownPopWindow extends PopupWindow implements View.OnClickListener{
    private View containerView;
    private Context mContext;
    private DropDownPopWindowAdapter adapter;
    /**
     * Cap on the popup height, taken as 60% of the screen width; for example, a 1080 px wide
     * screen gives 648.
     */
    private int MaxHeight =  (int)(CommonUtil.getScreenWidthPx()*0.6);
    private RecyclerView recyclerview;

    public DropDownPopWindow(Context mContext, DropDownPopWindowAdapter adapter) {
        super(mContext);
        this.mContext = mContext;
        this.adapter = adapter;
        createView();
    }

    private void createView() {
        containerView = LayoutInflater.from(mContext).inflate(R.layout.layout_drop_down_popwindow, null);
        recyclerview = containerView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        //设置弹出窗体的View
        this.setContentView(containerView);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //点击外边可取消
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }
    /**
     * Width is 80% of the screen width (864 px on a 1080 px screen). Height stays wrap-content,
     * which setHeight leaves unchanged because that constant is negative.
     */
    public void showFromCenter() {
        setWidth((int) (CommonUtil.getScreenWidthPx()*0.8));
        setHeight(LayoutParams.WRAP_CONTENT);
        showAtLocation(((BasicActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void showAsDropDownBelwBtnView(View view) {
        // Works as a toggle: a second tap on the anchor closes the popup instead of reopening it.
        if(isShowing()){
            dismiss();
        }else {
            setWidth(view.getWidth());
            showAsDropDown(view);
        }
    }

    @Override
    public void setHeight(int height) {
        // Keeps the smaller of the request and MaxHeight; with MaxHeight 648, a request of 1000
        // becomes 648, while WRAP_CONTENT (-2) passes through unchanged.
        super.setHeight(MaxHeight < height?MaxHeight :height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 the height is set to the space from the anchor's visible bottom edge to the
        // bottom of the display, for example 1920 - 400 = 1520, and setHeight then clamps it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * 设置窗口添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = ((BasicActivity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:break;
        }
    }
}
