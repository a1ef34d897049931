package com.syvovio.ssc.wisdompartybuilding.utils.jpush;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push binding. Stand-in for the push service, which isn't rebuilt: the device's id stands for
 * its push registration id and is bound to the signed-in user through the app's own
 * pushDeviceInfo call, once the user has a session. A guest binds nothing.
 */
public class JPushManage {

    public static void bindDevices(Context context) {
        if (UserInfo.getInstance().getmToken() == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("registrationId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        param.put("platform", "android");
        Call<JsonObject> call = RetrofitWrapper.getInstance(context).getApiService().pushDeviceInfo(param);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
