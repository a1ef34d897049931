/*
 * Contract for the balance payment presenter: setPayParams supplies the bean, and submitPassword
 * sends the typed password.
 */
package cn.com.elsatro.cashiersdk.ui.bal;

import cn.com.elsatro.cashiersdk.Listener;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;

public interface BalPresenter extends Listener {

    void submitPassword(String password);

    void setPayParams(BalPayBean payBean);
}
