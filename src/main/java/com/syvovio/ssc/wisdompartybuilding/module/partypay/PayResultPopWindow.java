/*
 * Full-screen popup that shows a payment result code and then settles it, calling listener.onSure
 * when it is done. The constructor builds and shows the window at once, and dims the host activity
 * until the window is dismissed. Code 9000 or 9003 starts a five-second delay and then calls
 * queryPayStatus. That method asks the server for the trade status by mergeId and retries once a
 * second while the server reports a wait remark, up to five times. Any other code calls onSure
 * after five seconds without a query. mContext is cast to BasicActivity, Activity and
 * IBaseStatusView, so it must be an activity of that kind.
 */
package com.syvovio.ssc.wisdompartybuilding.module.partypay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.IBaseStatusView;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;
import com.syvovio.ssc.wisdompartybuilding.net.OkGoHelp;

import java.util.HashMap;
import java.util.Map;

public class PayResultPopWindow extends PopupWindow implements View.OnClickListener {

    private View containerView;

    private Context mContext;
    private PopupWindowOnClickListener listener;
    /**
     * Result code from the caller; createView picks its branch from it.
     */
    int type;
    private TextView title, payFail;
    private TextView text;
    private ImageView img;

    CountDownTimer timer;
    String mergeId;
    String id = "";
    /**
     * Number of retries scheduled so far. A retry is allowed while it is below 5, so there are at
     * most five retries after the first query: six requests in all.
     */
    int countSearch = 0;

    public PayResultPopWindow(Context mContext, String mergeId, PopupWindowOnClickListener listener, int type) {
        this.mContext = mContext;
        this.listener = listener;
        this.type = type;
        this.mergeId = mergeId;
        // Shows the window inside the constructor, so the caller does not call show, but the
        // activity must already be able to host a popup.
        createView();
    }

    private void createView() {
        containerView = LayoutInflater.from(mContext).inflate(R.layout.activity_pay_result, null);
        this.setContentView(containerView);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        // Undoes the 0.3 dimming applied in showFromCenter whenever the popup closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        img = containerView.findViewById(R.id.img);
        text = containerView.findViewById(R.id.text);
        payFail = containerView.findViewById(R.id.pay_fail);
        // 9000: paid, 9003: still processing, anything else: failed
        if (type == 9000) {
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_success_logo));
            text.setText("您已完成支付操作");
            Log.v("queryPayStatus time: " , ""+System.currentTimeMillis());
            starTimer();
        } else if (type == 9003) {
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_fail));
            text.setText("交易处理中");
            starTimer();
        } else {
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_fail));
            text.setText("支付失败");
            payFail.setVisibility(View.VISIBLE);
            // On failure no query is made; after five seconds the listener is told to finish.
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    listener.onSure();
                }
            }.start();
        }
        showFromCenter();
    }

    private void starTimer() {
        // Ticks are empty, so the timer acts only as a one-shot five-second delay before the first
        // status query.
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                Log.v("queryPayStatus time: " , ""+System.currentTimeMillis());
                queryPayStatus();
                }
        }.start();
    }

    public void showFromCenter() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Dims the whole host window; the dismiss listener set in createView resets it to 1.
        setBackgroundAlpha(0.3f);

        setClippingEnabled(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.showAtLocation(getContentView(), Gravity.CENTER, 0 , 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts the context to BasicActivity and then to Activity, so any other context type
        // throws here.
        WindowManager.LayoutParams lp = ((BasicActivity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.backlayout:
                // dismiss runs first, cancelling the timer before onCancel is called.
                dismiss();
                listener.onCancel();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Cancelling stops a pending delayed query or onSure from firing after the popup closes.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.dismiss();
    }

    public void queryPayStatus() {
        Map<String, Object> paramers = new HashMap<>();
        // The merge id is sent only in the URL path; the parameter map is empty.
        String url = ConstantUrl.queryResult + "syvovio/" + mergeId;
        OkGoHelp.getInstance().requestDataToken((IBaseStatusView) mContext, paramers, url, new NetWorkCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("TAG", "onSuccess: "+response);
                JSONObject obj = JSONObject.parseObject(response).getJSONObject("queryRespInfo");
                // A tradeStatus of "SUCCESS" ends at once. Otherwise, a retry is made only when
                // chlRemark exactly matches the wait remark and countSearch is below 5.
                if (!TextUtils.equals("SUCCESS", obj.getString("tradeStatus"))) {

                    if (TextUtils.equals("请稍候查询", obj.getString("chlRemark")) && countSearch < 5) {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPayStatus();
                            }
                        }, 1000);
                        // Incremented after the retry is scheduled; going 0 to 4 allows five
                        // retries, and at 5 the else branch calls onSure.
                        countSearch++;
                    } else {
                        listener.onSure();
                    }
                } else {
                    listener.onSure();
                }
            }
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // A network failure also ends with onSure, so the caller is not left waiting;
                // token failures do nothing here.
                listener.onSure();
            }
            @Override
            public void onFailToken(String msg) {
            }
        });
    }

}
