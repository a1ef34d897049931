/*
 * Shows a full-screen popup for a payment result code, dims the host activity while it is open,
 * and always finishes by calling the listener. Constructing it shows it at once, because
 * createView ends with showFromCenter. For codes 9000 and 9003, a five-second countdown starts a
 * server status query for mergeId. The response either schedules a one-second retry or ends the
 * flow. Any other code waits five seconds and calls onSure without querying. The context must be a
 * BasicActivity because of the casts in setBackgroundAlpha and in the query callbacks, and dismiss
 * cancels both the countdown and any pending retry.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayResultPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private PopupWindowOnClickListener listener;
    private View containerView;
    private TextView text, title, payFail;
    private ImageView img;
    int type; //9000 支付成功  9003 交易处理中 其它均为失败
    String id = "";
    CountDownTimer timer;
    String mergeId;
    /**
     * Counts the delayed re-queries that have been scheduled and is never reset, so one popup
     * makes at most six queries: the first from the timer, then retries while the count is 0
     * through 4.
     */
    int countSearch = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the popup; dismiss clears it.
     */
    private Handler retryHandler = new Handler();

    /**
     * Fields are assigned before createView because createView reads type to choose the branch and
     * may start the timer that later reads mergeId.
     */
    public PayResultPopWindow(Context mContext, String mergeId, PopupWindowOnClickListener listener, int type) {
        this.mContext = mContext;
        this.listener = listener;
        this.type = type;
        this.mergeId = mergeId;
        createView();
    }

    private void createView() {
        containerView = LayoutInflater.from(mContext).inflate(R.layout.activity_pay_result, null);
        this.setContentView(containerView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Restores full window alpha on dismiss, undoing the 0.3 dimming applied by
        // showFromCenter.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        img = containerView.findViewById(R.id.img);
        text = containerView.findViewById(R.id.text);
        payFail = containerView.findViewById(R.id.pay_fail);

        if (type == 9000) { //成功
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_success_logo));
            text.setText("您已完成支付操作");
            Log.v("queryPayStatus time: ", System.currentTimeMillis() + "");
            starTimer();
        } else if (type == 9003) { //交易处理中
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_fail));
            text.setText("交易处理中");
            starTimer();
        } else { //失败
            img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pay_fail));
            text.setText("支付失败");
            payFail.setVisibility(View.VISIBLE);
            // Failure path: onTick does nothing, and after 5000 ms onFinish hands control back
            // through onSure without any query.
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    listener.onSure();
                }
            }.start();

        }
        showFromCenter();
    }

    /**
     * Only onFinish matters here; the 1000 ms tick interval does no work, so this is a single 5000
     * ms delay before the first query.
     */
    private void starTimer() {
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                Log.v("queryPayStatus time: ", "" + System.currentTimeMillis());
                queryPayStatus();
            }
        }.start();
    }


    public void showFromCenter() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundAlpha(0.3f);
        this.setClippingEnabled(true);
        // An empty BitmapDrawable background is set together with outside-touchable, so that
        // touches outside the content can close the popup on platform versions that need a
        // background for this.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Sets the alpha of the whole host window, where 0.3 dims it and 1 restores it; a context that
     * is not a BasicActivity throws ClassCastException.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((BasicActivity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Ids back and backlayout dismiss first, which also restores alpha and stops timers, then
     * report onCancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                dismiss();
                listener.onCancel();
                break;

        }
    }

    /**
     * Enqueues an asynchronous status request with the fixed first argument and mergeId; the
     * outcome arrives in the callback below.
     */
    public void queryPayStatus() {
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().queryPayStatus(
                "syvovio",
                mergeId
        );
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ((BasicActivity) mContext).dismissProgressDialog();
                JsonObject repos = response.body();
                // A missing body, for example from a non-2xx response, ends the flow at once.
                if (repos == null) {
                    listener.onSure();
                    return;
                }
                try {
                    Log.v("LH queryPayStatus", repos.toString());
                    JSONObject jo = new JSONObject(repos.toString());
                    // Codes other than 0 and 500, and a JSONException, end the flow through
                    // listener.onSure.
                    if (jo.optInt("code") == 0) {
                        JSONObject queryInfoJo = jo.optJSONObject("queryRespInfo");
                        // getString throws JSONException when tradeStatus is absent, which the
                        // catch turns into onSure; an exact "SUCCESS" also ends with onSure.
                        if (!queryInfoJo.getString("tradeStatus").equals("SUCCESS")) {
                            // 结果未出时每秒重查，最多 5 次
                            if (queryInfoJo.optString("chlRemark").equals("请稍候查询") && countSearch < 5) {
                                // The retry goes through retryHandler rather than a new timer so
                                // that dismiss can remove it with removeCallbacksAndMessages.
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryPayStatus();
                                    }
                                }, 1000);
                                countSearch++;

                            } else {
                                ((BasicActivity) mContext).showToast(queryInfoJo.optString("chlRemark"));
                                // This branch is also reached with the "please wait" remark once
                                // five retries are used, so that remark is shown as the toast.
                                listener.onSure();
                            }
                        } else {
                            listener.onSure();
                        }

                    } else if (jo.optInt("code") == 500) {
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                        // For code 500 the server's msg is shown before finishing.
                        listener.onSure();
                    } else {
                        listener.onSure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSure();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((BasicActivity) mContext).dismissProgressDialog();
                // Network failure still dismisses the progress dialog and ends the flow, like a
                // null body.
                listener.onSure();
            }

        });

    }

    @Override
    public void dismiss() {
        // Cancel the countdown and any pending re-query so that neither can query or call onSure
        // after the popup is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        retryHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

}
