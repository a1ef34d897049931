package com.syvovio.ssc.wisdompartybuilding.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.contant.Service;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client for {@link ApiService}: the server's base URL, plain Gson, the
 * session of the signed-in user on every call (headers "token" and "mtoken", or version A's
 * stored session when version B holds none), and the callbacks
 * delivered on the main thread, where the screens update their views.
 */
public class RetrofitWrapper {
    private static RetrofitWrapper instance;
    private final ApiService apiService;

    private RetrofitWrapper(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = UserInfo.getInstance().getToken();
                    String mToken = UserInfo.getInstance().getmToken();
                    if (token != null) {
                        request.header("token", token);
                    } else if (!SPUtils.get(Constant.User_token, "").isEmpty()) {
                        // Signed in through version A only: its stored session, for the screens
                        // version A opens here.
                        request.header("Authorization", "Bearer " + SPUtils.get(Constant.User_token, ""));
                    }
                    if (mToken != null) {
                        request.header("mtoken", mToken);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Service.baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized RetrofitWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitWrapper(context.getApplicationContext());
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
