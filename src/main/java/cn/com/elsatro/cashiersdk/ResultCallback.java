package cn.com.elsatro.cashiersdk;

/**
 * A screen's side of its presenter: the presenter hands itself over when it is attached.
 */
public interface ResultCallback<T> {

    void setPresenter(T presenter);

}
