/*
 * Declares a type with no methods, taken as the parameter of the presenter's attachCallback.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

public interface EmptyCallback {

}
