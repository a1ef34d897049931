/*
 * Fetches business type lists per group id from the server and caches them in memory.
 * getBusinessTypeList answers from businessTypeMap when an entry exists; otherwise
 * requestMeetingType sends an asynchronous Retrofit call. Its callback parses the reply, caches
 * the list under the group id and hands it to the listener. The cache lives in the one instance
 * that getInstance returns. Whenever the listener is answered, it gets a non-null list.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import android.content.Context;
import android.util.Log;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessTypeBean {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static BusinessTypeBean mBusinessTypeBean;
    /**
     * Only a reply with code 0 adds an entry, so after a failure, a null body or code 500 the next
     * call for that group id asks the server again; a cached empty list still counts as a hit.
     */
    private HashMap<String, List<BusinessTypeDetail>> businessTypeMap = new HashMap<>();
    private List<BusinessTypeDetail> businessDictInfoList;


    private int requestNum = 0;

    private BusinessTypeBean() {
    }

    public static BusinessTypeBean getInstance() {
        if (mBusinessTypeBean == null) {
            mBusinessTypeBean = new BusinessTypeBean();
        }
        return mBusinessTypeBean;
    }

    public void getBusinessTypeList(Context mContext, String GroupID, OnBusinessTypeListener mOnBusinessTypeListener) {
        // A hit calls the listener at once on the caller's thread with the cached list itself, so
        // changes the listener makes to that list change the cache.
        if (businessTypeMap.get(GroupID) == null) {
            requestMeetingType(mContext, GroupID, mOnBusinessTypeListener);
        } else {
            mOnBusinessTypeListener.onResult(businessTypeMap.get(GroupID));
        }
    }

    /**
     * 请求会议类型列表
     */
    public void requestMeetingType(Context mContext, String GroupId, OnBusinessTypeListener mOnMeetingTypeListener) {

        // mContext must be a BasicActivity, since the callbacks cast it to show toasts and close
        // the progress dialog.
        Call<JsonObject> call = RetrofitWrapper.getInstance(mContext).getApiService().businessType(GroupId);

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                List<BusinessTypeDetail> businessTypeList = new ArrayList<BusinessTypeDetail>();
                Object repos = response.body();
                // With a null body the listener gets an empty list and the method returns.
                if (repos == null) {
                    ((BasicActivity) mContext).showToast(mContext.getResources().getString(R.string.network_data_failure));
                    ((BasicActivity) mContext).dismissProgressDialog();
                    mOnMeetingTypeListener.onResult(businessTypeList);
                    return;
                }
                Log.v("LH", repos.toString());

                JSONObject jo;
                try {
                    jo = new JSONObject(repos.toString());
                    // optInt yields 0 when the reply has no code field, so such a reply counts as
                    // success; for example, a reply holding only msg is cached as an empty list.
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // The reply is parsed into its own object; the cache stays in this
                        // instance, which getInstance keeps returning.
                        BusinessTypeBean result = JsonUtil.fromJson(repos.toString(), BusinessTypeBean.class);
                        if (result.businessDictInfoList != null) {
                            businessTypeList.addAll(result.businessDictInfoList);
                        }
                        businessTypeMap.put(GroupId, businessTypeList);

                    } else if (code == 500) {
                        ((BasicActivity) mContext).showToast(jo.optString("msg"));
                    }
                    ((BasicActivity) mContext).dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every branch above, including other codes and a JSON parse error.
                mOnMeetingTypeListener.onResult(businessTypeList);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                List<BusinessTypeDetail> businessTypeList = new ArrayList<BusinessTypeDetail>();
                // The listener is answered first. When the throwable has no message, nothing is
                // logged.
                mOnMeetingTypeListener.onResult(businessTypeList);

                if (t.getMessage() != null) {
                    Log.v("LH error", t.getMessage());
                }
                ((BasicActivity) mContext).dismissProgressDialog();
                ((BasicActivity) mContext).showToast(mContext.getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * As a non-static inner class, a BusinessTypeDetail made with new needs an enclosing
     * BusinessTypeBean instance.
     */
    public class BusinessTypeDetail {
        private String dictDesc;
        private String groupDictCode;

        public String getDictDesc() {
            return dictDesc;
        }

        public String getGroupDictCode() {
            return groupDictCode;
        }
    }

    public interface OnBusinessTypeListener {
        void onResult(List<BusinessTypeDetail> businessTypeList);
    }
}
