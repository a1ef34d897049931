package cn.com.elsatro.cashiersdk;

/**
 * The app's callback for payOrder. result is the JSON built by AppInterfaceHolder.buildResult:
 * resultCode 9000 paid, 9001 cancelled, 9002 failed, 9003 in process.
 */
public interface AppInterface {

    void getPayResult(String result);
}
