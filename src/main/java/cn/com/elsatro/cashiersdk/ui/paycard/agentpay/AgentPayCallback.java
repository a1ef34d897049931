package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

/**
 * Activity和Presenter之间的回调接口
 */
public interface AgentPayCallback {
}
