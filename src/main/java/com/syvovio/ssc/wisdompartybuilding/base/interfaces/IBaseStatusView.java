package com.syvovio.ssc.wisdompartybuilding.base.interfaces;

import io.reactivex.disposables.Disposable;

/**
 * What a screen offers to the requests it starts (OkGoHelp): the loading indicator, the no-network
 * notice, and disposal of the requests' subscriptions together with the screen.
 */
public interface IBaseStatusView {

    void showLoading(String msg);

    void hideLoading();

    void noNet();

    void addRxDestroy(Disposable disposable);
}
