package com.syvovio.ssc.wisdompartybuilding.base.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Root of every version-A screen: sets the subclass's layout, binds its views and runs its
 * initView inside onCreate; the subscriptions handed to addRxDestroy end with the screen.
 */
public abstract class BasicActivity extends AppCompatActivity {
    protected Context mContext;
    protected String TAG = getClass().getSimpleName();
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayout();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mContext = this;
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    public void addRxDestroy(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
