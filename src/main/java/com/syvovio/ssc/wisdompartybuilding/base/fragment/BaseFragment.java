/*
 * Gives each tab fragment one view lifecycle. onAttach keeps the context, onCreateView inflates
 * getLayout without attaching, binds the views and calls initView, and onDestroyView ends the
 * subscriptions and unbinds. As an IBaseStatusView, it lets requests show and hide the shared
 * loading indicator, toast the no-network notice and register subscriptions that end with the
 * view.
 */
package com.syvovio.ssc.wisdompartybuilding.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovio.ssc.wisdompartybuilding.base.interfaces.IBaseStatusView;
import com.syvovio.ssc.wisdompartybuilding.utils.LoadingDailog;
import com.tamsiree.rxkit.view.RxToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Root of version A's tab fragments: inflates the subclass's layout, binds its views, then runs
 * initView; offers the loading indicator and ends the subscriptions with the view.
 */
public abstract class BaseFragment extends Fragment implements IBaseStatusView {
    protected Context mContext;
    protected String TAG = getClass().getSimpleName();
    private Unbinder unbinder;
    /**
     * clear is used on it rather than dispose, so the container stays usable for subscriptions
     * added after the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayout();

    protected void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here so that showLoading has a context both before and after the view exists.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // Bound before initView so the annotated view fields are ready inside it.
        unbinder = ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        unbinder.unbind();
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    @Override
    public void showLoading(String msg) {
        LoadingDailog.show(mContext);
        LoadingDailog.setMessage(msg);
    }

    @Override
    public void hideLoading() {
        LoadingDailog.dismiss();
    }

    @Override
    public void noNet() {
        RxToast.normal("无网络连接,请检查网络");
    }

    @Override
    public void addRxDestroy(Disposable disposable) {
        disposables.add(disposable);
    }
}
