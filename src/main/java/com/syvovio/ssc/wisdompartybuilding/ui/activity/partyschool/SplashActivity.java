/*
 * Splash screen: plays a bundled GIF and, after a fixed delay, routes by the cached login state.
 * With no cached account, or with autologin not set to "true", it opens MainActivity and finishes.
 * With autologin "true", it hands over to LoginUtils gesture login instead. onDestroy drops the
 * pending runnable so that leaving early does not start the next screen. getSplashImg shows a
 * splash image URL cached in preferences, fetches a newer one from the server and prefetches the
 * file through Glide on a worker thread.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.MainActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.LoginUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.cache.ACache;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 启动广告页
 *
 */
public class SplashActivity extends BasicActivity {

	/**
	 * Delay in milliseconds before the routing runnable fires (4000 ms, four seconds).
	 */
	private final int SPLASH_DISPLAY_LENGHT = 4000; // 延迟4秒

	private ACache aCache;
	private Handler handler;
	private Context mContext;
	private ImageView splashImage;
	private SharedPreferences sp;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splashImage = (ImageView) findViewById(R.id.splash);
		mContext = getApplicationContext();
		aCache = ACache.get(this);
		// Private preferences; getSplashImg stores the last splash image URL here under "url".
		sp = getSharedPreferences("syvovio", MODE_PRIVATE);

		// 设置启动页图片
		Glide.with(this)
				.asGif()
				.load(R.drawable.splash)
				.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
				.into(splashImage);

		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Account and autologin flag are read from ACache when the delay ends. A null or
				// empty account counts as not logged in.
				String name = aCache.getAsString("account");
				String autoFlag = aCache.getAsString("autologin"); // 是否自动手势登陆标志
				if (name == null || name.equals("")) {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				} else {
					LoginUtils loginUtils = new LoginUtils(SplashActivity.this);
					// 自动登陆
					if(autoFlag !=null && autoFlag.equals("true")) {
						// The gesture path does not start an activity or finish this one here;
						// what follows is left to Login4Gesture.
						loginUtils.setLockLogin(true);
						loginUtils.Login4Gesture();
					}else{
						// With a stored account but no auto-login, resetLockLogin(true) is called
						// before opening MainActivity.
						loginUtils.resetLockLogin(true);
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// A null token removes every pending callback and message, so the delayed routing
			// cannot fire after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	  * 获取闪屏页图片信息
	  */
	 protected void getSplashImg() {

		 // 提前处理加载缓存
		 String cacheSplashImage = sp.getString("url", "");
		 Log.v("SplashActivity cache", "哈哈哈：" + cacheSplashImage);
		 // The empty-string default means no URL has been cached yet, so the bundled splash
		 // drawable is shown instead.
		 if(!cacheSplashImage.isEmpty()) {
			 Glide.with(mContext)
					 .load(cacheSplashImage)
					 .into(splashImage);

		 } else {
			 Glide.with(mContext)
					 .load(R.drawable.splash)
					 .into(splashImage);
		 }

		RetrofitWrapper wrapper_list = RetrofitWrapper.getInstance(this);
		Call<JsonObject> call_list = wrapper_list.getApiService().getSplashInfo(1, 0, 1, "app_welcome", 1, "order_num", "DESC");
		call_list.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				JsonObject repos = response.body();
				try {
					JSONObject jo = new JSONObject(repos.toString());
					int code = jo.optInt("code");
					// Only code 0 is handled. The first posPicList entry's url is appended to the
					// fixed host to form the full image address.
					if (code == 0) {
						JSONArray ja = jo.optJSONArray("posPicList");
						String imageUrl = "https://dj.partyapp.example/" + ja.getJSONObject(0).optString("url");
						Log.v("SplashActivity LH", imageUrl);

						// 缓存图片链接
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("url", imageUrl);
						// commit writes synchronously, so the new URL is stored before the
						// download starts and the next getSplashImg call loads it.
						editor.commit();

						// 缓存图片
						downloadImage(imageUrl);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		  });
	}

	private void downloadImage(final String imageUrl) {
		new Thread(new Runnable() {

			public void run() {
				try {
					// downloadOnly(720, 1280) returns a FutureTarget whose get() blocks until the
					// file is ready. This is why it runs on a new thread rather than the main one.
					// The resulting path is only logged.
					FutureTarget<File> future = Glide
							.with(getApplicationContext())
							.load(imageUrl)
							.downloadOnly(720, 1280);

					File cacheFile = future.get();
					String absolutePath = cacheFile.getAbsolutePath();
					Log.v("SplashActivity File", absolutePath);
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
