/*
 * Shows an animated splash image and, after SPLASH_DISPLAY_LENGHT milliseconds, replaces itself
 * with LoginActivity. A Handler created in initView holds that delayed step, and onDestroy removes
 * it so a splash closed early does not still open the login screen.
 */
package com.syvovio.ssc.wisdompartybuilding.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.tamsiree.rxkit.RxActivityTool;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
    private Handler handler;

    // 闪屏页停留时间(毫秒)
    private final int SPLASH_DISPLAY_LENGHT = 2000;

    @BindView(R.id.splash)
    ImageView splashImage;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The GIF is decoded straight from the drawable resource on every launch, since disk
        // caching is turned off.
        Glide.with(this).asGif().load(R.drawable.splash).apply(
                new RequestOptions()
                        // 不磁盘缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
        ).into(splashImage);
        // A Handler built without arguments posts to the looper of the creating thread, here the
        // main thread, so the delayed step runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RxActivityTool.skipActivityAndFinish(SplashActivity.this, LoginActivity.class);
                //结束掉当前的activity
            }
        }, SPLASH_DISPLAY_LENGHT);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // switch to LoginActivity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
